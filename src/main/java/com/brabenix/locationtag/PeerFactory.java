/*
 * Builds a Peer reflectively from a PeerConfiguration, so the configuration picks the concrete
 * peer class; the private constructor stops the factory itself from being instantiated.
 */
package com.brabenix.locationtag;

import com.brabenix.locationtag.sdk.Peer;
import com.brabenix.locationtag.sdk.PeerConfiguration;

import java.lang.reflect.InvocationTargetException;

public class PeerFactory {

	private PeerFactory() {
		super();
	}

	public static Peer createPeer(PeerConfiguration configuration) 
		throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {

		// The peer type needs a public constructor taking one PeerConfiguration; otherwise
		// NoSuchMethodException is thrown, and constructor failures arrive wrapped in
		// InvocationTargetException.
		return (Peer) configuration.getPeerType().getConstructor(new Class[] { PeerConfiguration.class }).newInstance(new Object[] { configuration });
	}
}
