package com.brabenix.locationtag.sdk.map;

import com.brabenix.locationtag.sdk.util.LTLogger;

import java.util.Properties;

/**
 * Runs initialize() off the caller's thread; a MapProviderException is logged and kept for the
 * factory, which throws it to its caller.
 */
public class MapProviderThread extends Thread {

  private MapProvider   mapProvider;
  private Properties    properties;
  private volatile MapProviderException exception;

  public MapProviderThread(MapProvider mapProvider) {
    this.mapProvider = mapProvider;
    properties       = new Properties();
    
  }

  public void run() {
    try {
      mapProvider.initialize();
    } catch(MapProviderException e) {
      LTLogger.getInstance().log(this, e);
      exception = e;
    }
  }

  public MapProviderException getException() {
    return exception;
  }
}
