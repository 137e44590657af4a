/*
 * Declares the map operations a provider's panel or image producer offers: centering on one stored
 * location, zooming, panning four ways, resetting, and replacing or clearing the location list,
 * each able to fail with MapProviderException.
 */
package com.brabenix.locationtag.sdk.map;

import java.util.List;

public interface Map {

  public void setCenter(int index)
      throws MapProviderException;

  public void zoomIn() 
      throws MapProviderException;

  public void zoomOut() 
      throws MapProviderException;

  public void panNorth()
      throws MapProviderException;

  public void panEast()
      throws MapProviderException;

  public void panSouth()
      throws MapProviderException;

  public void panWest()
      throws MapProviderException;

  public void resetMap() 
      throws MapProviderException;

  public void addLocations(List locations)
      throws MapProviderException;

  public void clearLocations() 
      throws MapProviderException;
}
