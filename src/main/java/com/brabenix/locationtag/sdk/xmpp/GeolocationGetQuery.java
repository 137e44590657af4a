/*
 * Asks one device for its current position with a GET GeolocationIQ addressed to its "lt" resource
 * and returns the reply. The reply is cast to GeolocationIQ, so it must have been parsed into that
 * type. Any other packet returned for this ID would raise ClassCastException.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.util.LTLogger;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class GeolocationGetQuery extends Query{

    public GeolocationGetQuery( XMPPConnection xmppConnection ) {
       super( xmppConnection );
    }

    public IQ sendQuery( String deviceAddress )
            throws LocationTagException {

		GeolocationIQ query = new GeolocationIQ();
		query.setType( IQ.Type.GET );
		query.setTo( deviceAddress + "/lt" );

		// Registered before the send, so the reply is caught however fast it comes.
		PacketCollector packetCollector=createResponseCollector(query.getPacketID());

        // Logged before the send, unlike the other queries, which log after it.
        LTLogger.getInstance().log( this, "locationGet() sent to: " + deviceAddress );
        xmppConnection.sendPacket( query );

        // Waits for Smack's configured reply timeout, once rather than doubled.
        GeolocationIQ geolocationIQ = (GeolocationIQ) waitForResponse( packetCollector, SmackConfiguration.getPacketReplyTimeout()  );
        LTLogger.getInstance().log( this, "locationGet() response from: " + geolocationIQ.getFrom() );
        return geolocationIQ;
	}
}
