/*
 * Minimal concrete Peer whose initialize and destroy steps do nothing.
 */
package com.brabenix.locationtag.sdk;

public class DefaultPeer extends Peer {

	public DefaultPeer(PeerConfiguration peerConfiguration) {
		super(peerConfiguration);
	}

	protected void initialize() throws LocationTagException {}

	protected void destroy() {}
}
