/*
 * Runs when the JVM shuts down and calls dispose on the given provider, which ends its
 * port-writing loop.
 */
package com.brabenix.locationtag.sdk.map.provider.virtualgps;

public class ShutdownHook extends Thread {
	private VirtualGpsMapProvider virtualGpsMapProvider;
	
	public ShutdownHook(VirtualGpsMapProvider virtualGpsMapProvider) {
		this.virtualGpsMapProvider = virtualGpsMapProvider;
	}
	
	public void run() {
		virtualGpsMapProvider.dispose();
	}
}
