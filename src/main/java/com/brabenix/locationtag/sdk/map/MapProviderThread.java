package com.brabenix.locationtag.sdk.map;

import com.brabenix.locationtag.sdk.util.LTLogger;

import java.util.Properties;

/**
 * Runs initialize() off the caller's thread; a MapProviderException is only logged, so the
 * factory's caller is never told of the failure.
 */
public class MapProviderThread extends Thread {

  private MapProvider   mapProvider;
  private Properties    properties;

  public MapProviderThread(MapProvider mapProvider) {
    this.mapProvider = mapProvider;
    properties       = new Properties();
    
  }

  public void run() {
    try {
      mapProvider.initialize();
    } catch(MapProviderException e) {
      LTLogger.getInstance().log(this, e);
    }
  }
}
