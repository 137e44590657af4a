/*
 * Provides MapQuest support through a map hook only. initialize builds the hook, using the
 * defaultZoom property or "8" when it is absent. getMapHook returns null until initialize has run,
 * and getMapComponent and getMapImageProducer always throw.
 */
package com.brabenix.locationtag.sdk.map.provider.mapquest;

import com.brabenix.locationtag.sdk.map.MapComponent;
import com.brabenix.locationtag.sdk.map.MapHook;
import com.brabenix.locationtag.sdk.map.MapImageProducer;
import com.brabenix.locationtag.sdk.map.MapProvider;
import com.brabenix.locationtag.sdk.map.MapProviderCapabilities;
import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.brabenix.locationtag.sdk.map.MapProviderTypes;
import com.brabenix.locationtag.sdk.map.OperationNotSupportedException;

import java.util.Properties;

/**
 * This <code>MapQuestProvider</code> is a implementation using the MapQuest
 * service.
 */

public class MapQuestProvider extends MapProvider {
	/**
	 * Property key for the zoom value written into MapQuest URLs.
	 */
	public static final String DEFAULT_ZOOM_PROPERTY = "defaultZoom";
	
	private MapHook mapHook;
	
	public MapQuestProvider(Properties providerProperties) {
		super(providerProperties);
	}

	public void dispose() {
	}
	
    public String getInfo() {
        return "Gets maps from MapQuest web site, from their Longitude/Latitude search page. Supports single location only.";
    }

    public MapComponent getMapComponent() throws MapProviderException {
		throw new OperationNotSupportedException();
	}

	public MapHook getMapHook() throws MapProviderException {
		// Returns null if initialize has not been called yet.
		return mapHook;
	}
	
	public MapImageProducer getMapImageProducer() throws MapProviderException {
		throw new OperationNotSupportedException();
	}	

	public void initialize() throws MapProviderException {
		// Each call replaces the hook, reading the zoom property again.
		this.mapHook =  new MapQuestHook(providerProperties.getProperty(DEFAULT_ZOOM_PROPERTY, "8"));
	}

	/**
	 * Provider type MAP_QUEST_PROVIDER with only the map hook enabled, which matches getMapComponent
	 * and getMapImageProducer both throwing.
	 */
	protected void setCapabilities(MapProviderCapabilities capabilities) {
		capabilities.setProviderType(MapProviderTypes.MAP_QUEST_PROVIDER);
		capabilities.setMapHookEnabled(true);
	}	
}
