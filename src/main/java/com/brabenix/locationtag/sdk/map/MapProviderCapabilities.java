package com.brabenix.locationtag.sdk.map;

/**
 * Describes which map interfaces a map provider supports and the provider's type.
 */
public class MapProviderCapabilities {

  /**
   * All three flags start false, so an interface counts as supported only once a setter enables
   * it.
   */
  private boolean                 mapHookEnabled;
  private boolean                 mapComponentEnabled;
  private boolean                 mapImageProducerEnabled;
  /**
   * Left at 0 unless set, and 0 equals MAP_QUEST_PROVIDER in MapProviderTypes.
   */
  private int                     providerType;

  public MapProviderCapabilities() {
    mapHookEnabled          = false;
    mapComponentEnabled     = false;
    mapImageProducerEnabled = false;
  }

  public int getProviderType() {
    return providerType;
  }

  /**
   * Expected to hold one of the MapProviderTypes constants; no range check is made.
   */
  public void setProviderType(int providerType) {
    this.providerType = providerType;
  }

  /**
   * Returns <code>true</code> indicating that the plugin supports the map component
   * interface, otherwise false is returned.
   */
  public boolean isMapComponentEnabled() {
    return mapComponentEnabled;
  }

  /**
   * Set if the plugin supports the map component interface, true indicates
   * that this interface is supported otherwise, set to false.
   */
  public void setMapComponentEnabled(boolean mapComponentEnabled) {
    this.mapComponentEnabled = mapComponentEnabled;
  }

  /**
   * Returns <code>true</code> indicating that the plugin supports the map hook
   * interface, otherwise false is returned.
   */
  public boolean isMapHookEnabled() {
    return mapHookEnabled;
  }

  /**
   * Set if the plugin supports the map hook interface, true indicates
   * that this interface is supported otherwise, set to false.
   */
  public void setMapHookEnabled(boolean mapHookEnabled) {
    this.mapHookEnabled = mapHookEnabled;
  }

  /**
   * Returns <code>true</code> indicating that the plugin supports the map image producer
   * interface, otherwise false is returned.
   */
  public boolean isMapImageProducerEnabled() {
    return mapImageProducerEnabled;
  }

  /**
   * Set if the plugin supports the map image producer interface, true indicates
   * that this interface is supported otherwise, set to false.
   */
  public void setMapImageProducerEnabled(boolean mapImageProducerEnabled) {
    this.mapImageProducerEnabled = mapImageProducerEnabled;
  }
}
