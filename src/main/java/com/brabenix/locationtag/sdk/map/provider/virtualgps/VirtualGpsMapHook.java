/*
 * Adapter that passes each location given to mapLocation on to the provider's writeNmeaLocation.
 * That method queues the location for the provider's port-writing loop and ignores null.
 */
package com.brabenix.locationtag.sdk.map.provider.virtualgps;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.map.MapHook;
import com.brabenix.locationtag.sdk.map.MapProviderException;

/**
 * Implementation of the MapHook provider for VirtualGps map provider.
 * 
 *
 */
public class VirtualGpsMapHook implements MapHook {
	private VirtualGpsMapProvider mapProvider;

	public VirtualGpsMapHook(VirtualGpsMapProvider mapProvider) {
		this.mapProvider = mapProvider;
	}

	public void mapLocation(PersistentLocation location)
			throws MapProviderException {
		mapProvider.writeNmeaLocation(location);
	}
}
