package com.brabenix.locationtag.sdk.map;

/**
 * List of MapProviders currently supported
 * MapQuest Provider.
 * Local Map Provider using Open Map API
 * Virtual GPS Provider, GUI interface to submit simulated location updates to LocationTag Publishing
 * framework.
 */
public interface MapProviderTypes {
  /**
   * These values are the type argument accepted by MapProviderFactory.getProvider.
   */
  public static final int MAP_QUEST_PROVIDER    = 0;
  public static final int LOCAL_PROVIDER        = 1;
  public static final int VIRTUAL_GPS_PROVIDER  = 2;
}
