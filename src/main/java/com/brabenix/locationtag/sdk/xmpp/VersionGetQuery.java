/*
 * Sends an empty jabber:iq:version GET to the device's "/lt" resource and waits for the reply with
 * the same packet id. The reply is returned as a VersionIQ.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Asks a device for its software name, version and operating system.
 */
public class VersionGetQuery extends Query {

    public VersionGetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {
        VersionIQ query = new VersionIQ();
        query.setType(IQ.Type.GET);
        query.setTo(deviceAddress + "/lt");

        // The collector is registered before sending so that a quick reply is caught.
        PacketCollector packetCollector = createResponseCollector(query.getPacketID());
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "versionGet() sent to: " + deviceAddress);

        // The cast holds only when the reply was parsed into a VersionIQ.
        VersionIQ versionIQ = (VersionIQ) waitForResponse(packetCollector);
        LTLogger.getInstance().log(this, "versionGet() response from: " + versionIQ.getFrom());
        return versionIQ;
    }
}
