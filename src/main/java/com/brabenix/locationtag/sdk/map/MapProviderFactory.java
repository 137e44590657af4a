package com.brabenix.locationtag.sdk.map;

import com.brabenix.locationtag.sdk.map.provider.local.LocalMapProvider;
import com.brabenix.locationtag.sdk.map.provider.mapquest.MapQuestProvider;
import com.brabenix.locationtag.sdk.map.provider.virtualgps.VirtualGpsMapProvider;

import java.util.Properties;

public class MapProviderFactory implements MapProviderTypes {

  /**
   * Builds the provider for the given MapProviderTypes constant and starts its initialize() on a
   * separate thread.
   */
  public static MapProvider getProvider(Properties providerProperties, int type)
      throws MapProviderException {

    MapProvider mapProvider = null;
    switch(type) {
      case(LOCAL_PROVIDER) :
        mapProvider = new LocalMapProvider(providerProperties);
        break;
      case(MAP_QUEST_PROVIDER) :
        mapProvider = new MapQuestProvider(providerProperties);
        break;
      case(VIRTUAL_GPS_PROVIDER) :
        mapProvider = new VirtualGpsMapProvider(providerProperties);
        break;
      // An unknown type leaves mapProvider null.
      default :
    }

    // Initialize the provider in the background and give it a moment to start
    MapProviderThread mapProviderThread = new MapProviderThread(mapProvider);
    mapProviderThread.start();
    try {
      // Waits until initialize() has finished, or one second at most, since the virtual GPS
      // provider's initialize() goes on writing to its port until it is disposed.
      mapProviderThread.join(1000);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    // A failed initialize() reaches the caller instead of a provider that cannot work.
    if (mapProviderThread.getException() != null) {
      throw mapProviderThread.getException();
    }
   
    return mapProvider;
  }
}
