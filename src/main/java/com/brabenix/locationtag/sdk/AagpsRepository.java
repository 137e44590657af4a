/*
 * Exchanges assistance-GPS data over XMPP: each call builds a fresh get or set query on whatever
 * connection setConnection stored last, sends it, and for reads unwraps the list from the reply
 * packet.
 */
package com.brabenix.locationtag.sdk;

import com.brabenix.locationtag.sdk.xmpp.AagpsGetQuery;
import com.brabenix.locationtag.sdk.xmpp.AagpsIQ;
import com.brabenix.locationtag.sdk.xmpp.AagpsSetQuery;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

public class AagpsRepository {

	private XMPPConnection connection;

	public AagpsRepository() {
        super();
    }

	public void setConnection(XMPPConnection connection) {
	    this.connection = connection;
    }

	public List getAagps(AagpsData satellitesData) throws LocationTagException {
		AagpsGetQuery aagpsGetQuery = new AagpsGetQuery(connection);
		aagpsGetQuery.setAagpsDataRequest(satellitesData);
		// A null target is passed to sendQuery, and the reply is cast to AagpsIQ, so a reply of
		// another packet type raises ClassCastException.
		AagpsIQ aagpsIQ =  (AagpsIQ) aagpsGetQuery.sendQuery(null);
		return aagpsIQ.getAagpsData();
	}

	public void setAagps(AagpsData satellitesData) throws LocationTagException {
	     AagpsSetQuery aagpsSetQuery = new AagpsSetQuery(connection);
	     aagpsSetQuery.setSatelliteAagpsDataEntries(satellitesData);
	     // The reply is discarded.
	     aagpsSetQuery.sendQuery(null);
	}

    
}
