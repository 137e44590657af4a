/*
 * Sends a stored configuration to one device and waits for its reply. setConfiguration must be
 * called first, because sendQuery reads each value from that object. It copies them into a fresh
 * ConfigurationSetIQ of type SET addressed to the device's "lt" resource. navstat, memstat and
 * batstat are not copied, so they are never sent.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class ConfigurationSetQuery extends Query{

    /**
     * Source of the values. It is read on each sendQuery call, so later changes to it affect the
     * next send.
     */
    private ConfigurationIQ configurationIQ;

    public ConfigurationSetQuery( XMPPConnection xmppConnection ) {
       super( xmppConnection );
    }

    public IQ sendQuery( String deviceAddress )
            throws LocationTagException {

		ConfigurationSetIQ query = new ConfigurationSetIQ();
		query.setType( IQ.Type.SET );
		query.setTo( deviceAddress + "/lt" );

		// The collector is created from the packet ID before sending, so a reply that arrives
		// quickly is still caught.
		PacketCollector packetCollector=createResponseCollector(query.getPacketID());

		query.setSop(this.configurationIQ.getSop());
        query.setSms_unit(this.configurationIQ.getSms_unit());
        query.setSms_dest(this.configurationIQ.getSms_dest());
        query.setEvaltime(this.configurationIQ.getEvaltime());
        // Copied through the double setters, which also rebuild zlat and zlon with
        // DisplayFormatter.
        query.setZeroLat(configurationIQ.getZeroLat());
        query.setZeroLon(configurationIQ.getZeroLon());
        query.setMtime(this.configurationIQ.isMtime());
        query.setSpeed(this.configurationIQ.getSpeed());
        query.setAlt(this.configurationIQ.getAlt());
        query.setProximity(this.configurationIQ.getProximity());
        query.setDistance(this.configurationIQ.getDistance());
        query.setOdometer(this.configurationIQ.getOdometer());
        query.setGps(this.configurationIQ.isGps());

        xmppConnection.sendPacket( query );
        LTLogger.getInstance().log( this, "configurationSet() sent to: " + deviceAddress );

	    // Waits with Query's default wait, unlike the password query, which passes twice the reply
	    // timeout.
	    IQ responseIQ = (IQ) waitForResponse( packetCollector );
        LTLogger.getInstance().log( this, "configurationSet() response from: " + responseIQ.getFrom() );
        return responseIQ;
	}

    public void setConfiguration(ConfigurationIQ configurationIQ) {
        this.configurationIQ = configurationIQ;
    }
}
