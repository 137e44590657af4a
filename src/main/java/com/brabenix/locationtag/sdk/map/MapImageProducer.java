package com.brabenix.locationtag.sdk.map;

import java.net.URL;
import java.util.List;
import java.util.Vector;

/**
 * SDK Map Provider Interface, whenever the {@link MapProvider}
 * offers a {@link MapImageProducer} implementation {@link
 * MapProvider#getMapImageProducer()} will return an instance other
 * wise a {@link OperationNotSupportedException} is thrown.
 */
public abstract class MapImageProducer implements Map {

  /**
   * As in MapComponent, these fields are only set, never read by this class.
   */
  private MapProvider             mapProvider;
  private List                    locations;

  protected MapImageProducer(MapProvider mapProvider) {
    this.mapProvider = mapProvider;
    locations        = new Vector();
  }

  /**
   * Subclasses expose the rendered map either as a URL or as raw bytes, with its pixel size.
   */
  public abstract URL getURL() 
      throws MapProviderException;

  public abstract byte[] getData();

  public abstract int getWidth();

  public abstract int getHeight();
}
