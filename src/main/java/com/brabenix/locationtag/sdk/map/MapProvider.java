package com.brabenix.locationtag.sdk.map;

import java.util.Properties;

/**
 * The base class that all map providers must extend. Instances are
 * created by {@link MapProviderFactory}, which then runs the
 * provider's <code>initialize()</code> method.
 * <p>
 * If this <code>initialize()</code> method fails for any reason, then
 * the plugin should throw an appropriate MapProviderException.
 */
public abstract class MapProvider {

  /**
   * Created empty with every interface disabled; subclasses fill it through setCapabilities.
   */
  private MapProviderCapabilities mapProviderCapabilities;
  protected Properties            providerProperties; 
  
  /**
   * The properties are kept as given and returned unchanged by getProviderProperties.
   */
  public MapProvider(Properties providerProperties) {
    this.providerProperties     = providerProperties;
    mapProviderCapabilities     = new MapProviderCapabilities();
    setCapabilities(mapProviderCapabilities);
  }

  /**
   * Return an informative string describing this MapProvider.
   */
  public abstract String getInfo();

  /**
   * Return an {@link MapComponent} associated with the plugin.
   */
  public abstract MapComponent getMapComponent() 
      throws MapProviderException;

  /**
   * Return an {@link MapHook} associated with the plugin.
   */
  public abstract MapHook getMapHook()
      throws MapProviderException;

  /**
   * Return an {@link MapImageProducer} associated with the plugin.
   */
  public abstract MapImageProducer getMapImageProducer() 
      throws MapProviderException;

  /**
   * Performs any initialization required by the map provider.
   */
  public abstract void initialize()
      throws MapProviderException;

  /**
   * Allows this MapProvider to dispose. This is where the provider can perform
   * last minute clean up.
   */
  public abstract void dispose();

  /**
   * Subclasses mark which of getMapComponent, getMapHook and getMapImageProducer they support, so
   * callers can check before calling.
   */
  protected abstract void setCapabilities(MapProviderCapabilities mapProviderCaps);

  /**
   * Returns MapProvider's capabilities.
   */
  public MapProviderCapabilities getMapProviderCapabilities() {
    // Returns the same instance each time, so changes made through it are seen by every caller.
    return mapProviderCapabilities;
  }

  /**
   * Returns the <code>Properties</code> object associated with
   * this plugin.
   */
  public Properties getProviderProperties() {
    return this.providerProperties;
  }
}
