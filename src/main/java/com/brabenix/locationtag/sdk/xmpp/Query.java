package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.NoResponseException;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Base of the request/response exchanges with a device or the server: a subclass builds its IQ,
 * sends it and waits for the reply carrying the same packet id.
 */
public abstract class Query {

    protected XMPPConnection xmppConnection;

    public Query(XMPPConnection xmppConnection) {
        this.xmppConnection = xmppConnection;
    }

    /**
     * Sends the request to deviceAddress and returns the reply.
     */
    public abstract IQ sendQuery(String deviceAddress) throws LocationTagException;

    /**
     * Matches only the packet id of this request, so unrelated traffic is ignored. It must be
     * created before sending.
     */
    protected PacketCollector createResponseCollector(String packetID) {
        return xmppConnection.createPacketCollector(new PacketIDFilter(packetID));
    }

    protected Packet waitForResponse(PacketCollector packetCollector) throws NoResponseException {
        // Uses Smack's global reply timeout.
        return waitForResponse(packetCollector, SmackConfiguration.getPacketReplyTimeout());
    }

    /**
     * Never returns null: with no reply within timeout milliseconds it throws. The collector is
     * cancelled either way.
     */
    protected Packet waitForResponse(PacketCollector packetCollector, long timeout) throws NoResponseException {
        Packet response = packetCollector.nextResult(timeout);
        // Cancelled before the null check, so the collector is removed after a timeout as well.
        packetCollector.cancel();
        if (response == null) {
            throw new NoResponseException("No response from the device");
        }
        return response;
    }
}
