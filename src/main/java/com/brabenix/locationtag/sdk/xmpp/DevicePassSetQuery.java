/*
 * Changes a device password. setOldPass and setNewPass supply the values, and sendQuery copies
 * them into a DevicePassIQ of type SET addressed to the device's "lt" resource. It then sends the
 * packet and returns the reply. Passwords that were never set are passed along as null.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class DevicePassSetQuery extends Query{

    private String oldPass;
    private String newPass;

    public DevicePassSetQuery( XMPPConnection xmppConnection ) {
       super( xmppConnection );
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public IQ sendQuery( String deviceAddress )
            throws LocationTagException {

		DevicePassIQ query = new DevicePassIQ();
		query.setType( IQ.Type.SET );
		query.setTo( deviceAddress + "/lt" );

        query.setOldpass(this.oldPass);
        query.setNewpass(this.newPass);

		// Created before sending, so something is already listening for this packet ID when the
		// reply arrives.
		PacketCollector packetCollector=createResponseCollector(query.getPacketID());

        xmppConnection.sendPacket( query );
        LTLogger.getInstance().log( this, "setPass() sent to: " + deviceAddress );

	    // Waits twice Smack's configured reply timeout; for example, a 5000 ms setting gives 10000
	    // ms.
	    IQ responseIQ = (IQ) waitForResponse( packetCollector, SmackConfiguration.getPacketReplyTimeout()*2  );
        LTLogger.getInstance().log( this, "setPass() response from: " + responseIQ.getFrom() );
        return responseIQ;
	}
}
