/*
 * Requests a device's configuration. sendQuery addresses a GET ConfigurationGetIQ to the device's
 * lt resource, sends it and blocks until the reply with the same packet ID arrives, then returns
 * it as a ConfigurationIQ.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/**
 * This class queries configuration to an LT device.
 */
public class ConfigurationGetQuery extends Query {

    public ConfigurationGetQuery(XMPPConnection xmppConnection) {
        super(xmppConnection);
    }

    /**
     * @see com.brabenix.locationtag.sdk.xmpp.Query#sendQuery(String)
     */
    @Override
    public IQ sendQuery(String deviceAddress) throws LocationTagException {

        // 1. sent GET request.
        ConfigurationGetIQ query = new ConfigurationGetIQ();
        query.setType(IQ.Type.GET);
        // Appends the lt resource to the address, so user@host becomes user@host/lt.
        query.setTo(deviceAddress + "/lt");

        // Registered before sending so that an early reply is still collected.
        PacketCollector packetCollector = createResponseCollector(query.getPacketID());
        xmppConnection.sendPacket(query);
        LTLogger.getInstance().log(this, "configurationGet() sent to: " + deviceAddress);

        // 2. waits for response packet.
        ConfigurationIQ configurationIQ = (ConfigurationIQ) this.waitForResponse(packetCollector);
        LTLogger.getInstance().log(this, "configurationGet() response from: " + configurationIQ.getFrom());

        return configurationIQ;
    }
}
