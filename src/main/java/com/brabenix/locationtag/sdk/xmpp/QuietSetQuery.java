/*
 * Sends a quiet SET carrying the configured period in seconds to the device's "/lt" resource and
 * waits for the reply with the same packet id. Call setPeriod first; otherwise a period of 0 is
 * sent.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Asks a device to send no alerts for a period, in seconds.
 */
public class QuietSetQuery extends Query {

    private int period;

    public QuietSetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {
        QuietIQ query = new QuietIQ();
        // SET is used because the request changes the device's state.
        query.setType(IQ.Type.SET);
        query.setTo(deviceAddress + "/lt");
        query.setPeriod(this.period);

        PacketCollector packetCollector = createResponseCollector(query.getPacketID());
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "quiet() sent to: " + deviceAddress);

        // The reply is cast only to IQ, so any IQ with the matching id, including an error, is
        // returned to the caller as it is.
        IQ responseIQ = (IQ) waitForResponse(packetCollector);
        LTLogger.getInstance().log(this, "quiet() response from: " + responseIQ.getFrom());
        return responseIQ;
    }
}
