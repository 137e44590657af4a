/*
 * Declares the local OpenMap-based provider. getMapComponent and getMapImageProducer each build a
 * new object with this provider passed in, so it can read the provider properties. It declares the
 * local provider capabilities. The hook and both trace overloads throw, and initialize and dispose
 * do nothing.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.map.MapComponent;
import com.brabenix.locationtag.sdk.map.MapHook;
import com.brabenix.locationtag.sdk.map.MapImageProducer;
import com.brabenix.locationtag.sdk.map.MapProvider;
import com.brabenix.locationtag.sdk.map.MapProviderCapabilities;
import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.brabenix.locationtag.sdk.map.MapProviderTypes;
import com.brabenix.locationtag.sdk.map.OperationNotSupportedException;

import java.util.List;
import java.util.Properties;

/**
 * This <code>LocalMapProvider</code> is a local map provider
 * implementation using shape file and scanned maps.
 */

public class LocalMapProvider extends MapProvider {
	public static final String MAP_SET_DESCRIPTION_FILE = "map-desc.xml";
	
	/**
	 * Property key whose value LocalMapImageProducer reads as the map description path.
	 */
	public static final String DESCRIPTION_FILE_PATH = "map-desc-path";
	
	public LocalMapProvider(Properties providerProperties) {
		super(providerProperties);
	}

	public void dispose() {
	}
	
	public String getInfo() {
		return "Generate maps from scanned and georeferenced maps and ESRI shape files. Supports multiple locations.";
	}

	public MapComponent getMapComponent() throws MapProviderException {
		return new LocalMapComponent(this);
	}

	public MapHook getMapHook() throws MapProviderException {
		throw new OperationNotSupportedException();
	}

	/**
	 * Every call builds a fresh producer that reloads its layers and starts at the default view;
	 * construction failures surface as MapProviderException.
	 */
	public MapImageProducer getMapImageProducer() throws MapProviderException {
		return new LocalMapImageProducer(this);
	}

	public void initialize() throws MapProviderException {
	}

	/**
	 * Provider type LOCAL_PROVIDER with the map component and image producer enabled; the map hook
	 * stays off and getMapHook throws.
	 */
	protected void setCapabilities(MapProviderCapabilities capabilities) {
		capabilities.setProviderType(MapProviderTypes.LOCAL_PROVIDER);
		capabilities.setMapComponentEnabled(true);
		capabilities.setMapImageProducerEnabled(true);
	}

	/**
	 * This overload wraps OperationNotSupportedException in a MapProviderException, while the list
	 * overload throws it directly, so callers that catch by type see different exceptions.
	 */
	public void trace(PersistentLocation persistentLocation) throws MapProviderException {
		throw new MapProviderException(new OperationNotSupportedException());
	}

	public void trace(List persistentLocations, int pauseInSeconds) throws MapProviderException {
		throw new OperationNotSupportedException();
	}
}
