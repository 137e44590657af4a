/*
 * Builds a history GET for a device from the configured date, count and interval, sends it, and
 * blocks until the reply with the same packet id arrives. Configure the query with the setters
 * before calling sendQuery. A null date leaves the date attribute out; count and interval default
 * to 0 and are always sent.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import java.util.Date;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * Asks a device for the locations it logged from a date on.
 */
public class HistoryGetQuery extends Query {

    private Date date;
    private int count;
    private int interval;

    public HistoryGetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {
        HistoryIQ query = new HistoryIQ();
        query.setType(IQ.Type.GET);
        // The "/lt" resource is appended, so deviceAddress must be the bare address without a
        // resource.
        query.setTo(deviceAddress + "/lt");
        query.setDate(this.date);
        query.setCount(this.count);
        query.setInterval(this.interval);

        // The collector is created before sending, so a reply that arrives right away is not
        // missed.
        PacketCollector packetCollector = createResponseCollector(query.getPacketID());
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "historyGet() sent to: " + deviceAddress);

        // The cast holds only when the reply was parsed into a HistoryIQ.
        HistoryIQ historyIQ = (HistoryIQ) waitForResponse(packetCollector);
        LTLogger.getInstance().log(this, "historyGet() response from: " + historyIQ.getFrom());
        return historyIQ;
    }
}
