/*
 * Pushes AAGPS satellite data to the server as a one-way SET. sendQuery wraps the stored AagpsData
 * in an AagpsIQ, sends it and returns null without waiting for any reply.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.AagpsData;
import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * This class sends Aagps data to the XMPP server.
 */
public class AagpsSetQuery extends Query {

    private AagpsData satelliteAagpsDataEntries;

    public AagpsSetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    /**
     * Must be called before sendQuery, since AagpsIQ iterates this data when it serialises a SET.
     */
    public void setSatelliteAagpsDataEntries(AagpsData satelliteAgpsDataEntries) {
        this.satelliteAagpsDataEntries = satelliteAgpsDataEntries;
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {

        // 1. sent SET request.
        AagpsIQ query = new AagpsIQ();
        query.setType(IQ.Type.SET);
        query.setAagpsData(satelliteAagpsDataEntries);

        // No recipient is set and deviceAddress is not read.
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "aagpsSet() sent to XMPP server");

        return null;
    }
}
