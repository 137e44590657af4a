/*
 * Pairs a connected flag with an authenticated flag; only same-package or subclass code can create
 * or change it.
 */
package com.brabenix.locationtag.sdk;

/**
 * 
 * ConnectionStatus class represents connection status.
 * 
 *
 */
public class ConnectionStatus {
	
	/**
	 * Package-visible, so same-package code can also read or write the flags directly.
	 */
	boolean connected = false;
	boolean authenticated = false;
	
	protected ConnectionStatus(boolean connected, boolean authenticated) {
		this.connected = connected;
		this.authenticated = authenticated;
	}
	
	public boolean isAuthenticated() {
		return authenticated;
	}
	
	protected void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	protected void setConnected(boolean connected) {
		this.connected = connected;
	}
	
}
