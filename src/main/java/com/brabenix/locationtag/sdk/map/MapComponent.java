package com.brabenix.locationtag.sdk.map;

import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Map providers that implement MapComponent supply a panel that the
 * caller may add to its own application.
 */
public abstract class MapComponent extends JPanel implements Map {

  /**
   * The provider and location list are set here but never read by this class.
   */
  private MapProvider             mapProvider;
  private List                    locations;

  /**
   * Subclasses must pass their provider; the location list always starts empty.
   */
  protected MapComponent(MapProvider mapProvider) {
    this.mapProvider = mapProvider;
    locations        = new Vector();
  }
}
