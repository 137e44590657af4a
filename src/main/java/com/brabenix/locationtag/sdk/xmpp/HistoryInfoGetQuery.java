/*
 * Sends an empty history_info GET to the device's "/lt" resource and waits for the reply with the
 * same packet id. The reply is returned as a HistoryInfoIQ.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Asks a device how many locations it has logged and between which dates.
 */
public class HistoryInfoGetQuery extends Query {

    public HistoryInfoGetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {
        HistoryInfoIQ query = new HistoryInfoIQ();
        query.setType(IQ.Type.GET);
        query.setTo(deviceAddress + "/lt");

        // The collector must exist before sendPacket, or a fast reply could arrive unseen.
        PacketCollector packetCollector = createResponseCollector(query.getPacketID());
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "historyInfoGet() sent to: " + deviceAddress);

        // The cast holds only when the reply was parsed into a HistoryInfoIQ.
        HistoryInfoIQ historyInfoIQ = (HistoryInfoIQ) waitForResponse(packetCollector);
        LTLogger.getInstance().log(this, "historyInfoGet() response from: " + historyInfoIQ.getFrom());
        return historyInfoIQ;
    }
}
