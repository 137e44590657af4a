/*
 * Sends an AAGPS GET request that carries the stored AagpsData and blocks until the matching reply
 * arrives, then returns it as an AagpsIQ. setAagpsDataRequest must be called first, because
 * AagpsIQ reads the GSM value and the satellite entries from that data when it builds the GET
 * element.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.AagpsData;
import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * This class queries Aagps data from the XMPP server.
 */
public class AagpsGetQuery extends Query {

    /**
     * Request payload. It is null until setAagpsDataRequest is called and is handed to the IQ as
     * it is.
     */
    private AagpsData aagpsData;

    public AagpsGetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {
        // 1. sent GET request.
        AagpsIQ query = new AagpsIQ();
        query.setType(IQ.Type.GET);
        query.setAagpsData(aagpsData);

        // The collector is keyed on the request's packet ID and is created before sending, so a
        // reply that arrives right after sendPacket is still caught.
        PacketCollector packetCollector = createResponseCollector(query.getPacketID());
        // No recipient is set on the packet, so deviceAddress plays no part in this query.
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "aagpsGet() sent to XMPP Server");

        // 2. wait for response packet.
        AagpsIQ aagpsIQ = (AagpsIQ)waitForResponse(packetCollector);
        LTLogger.getInstance().log(this, "aagpsGet() response received from XMPP Server");

        return aagpsIQ;
    }

    public void setAagpsDataRequest(AagpsData aagpsDataRequest) {
        this.aagpsData = aagpsDataRequest;
    }

}
