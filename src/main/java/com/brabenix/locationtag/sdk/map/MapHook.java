package com.brabenix.locationtag.sdk.map;

import com.brabenix.locationtag.sdk.PersistentLocation;

/**
 * SDK MapProvider Interface, whenever the map provider
 * offers a {@link com.brabenix.locationtag.sdk.map.MapHook} implementation
 * {@link com.brabenix.locationtag.sdk.map.MapProvider#getMapHook() } will
 * return an instance other wise a {@link 
 * com.brabenix.locationtag.sdk.map.OperationNotSupportedException}
 * is thrown.
 */
public interface MapHook {

  /**
   * Implementations place the given location on the provider's own map instead of returning a
   * panel or image.
   */
  public void mapLocation(PersistentLocation location)
      throws MapProviderException;
}
