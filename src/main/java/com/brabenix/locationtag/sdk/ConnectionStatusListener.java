/*
 * Callback that receives a ConnectionStatus when the connection state changes.
 */
package com.brabenix.locationtag.sdk;

public interface ConnectionStatusListener {
	
	void connectionChanged(ConnectionStatus status);

}
