/*
 * Sends a reset SET carrying the configured action to the device's "/lt" resource and waits for
 * the reply with the same packet id. The action is passed on unchecked.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Asks a device to reset what its action names: DEVICE, ODOMETER or LIST.
 */
public class ResetSetQuery extends Query {

    /**
     * Stays null unless setAction is called; a null action sends an empty reset element.
     */
    private String action;

    public ResetSetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {
        ResetIQ query = new ResetIQ();
        query.setType(IQ.Type.SET);
        query.setTo(deviceAddress + "/lt");
        query.setAction(this.action);

        PacketCollector packetCollector = createResponseCollector(query.getPacketID());
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "reset() sent to: " + deviceAddress);

        // The reply is cast only to IQ, so an error IQ with the matching id is returned rather
        // than thrown.
        IQ responseIQ = (IQ) waitForResponse(packetCollector);
        LTLogger.getInstance().log(this, "reset() response from: " + responseIQ.getFrom());
        return responseIQ;
    }
}
