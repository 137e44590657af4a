/*
 * Shows locations on an OpenMap map inside a Swing panel. The constructor builds a lat/lon
 * projection centered at 0,0 and puts graticule, location, tiled image and shape layers from
 * LayerFactory into a buffered map bean. The location layer's handler calls back into
 * getLocations, so addLocations and clearLocations only swap the held list, ask the layer to
 * reload and reset the view. Pan, zoom and center calls go straight to the map bean as events.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.map.MapComponent;
import com.brabenix.locationtag.sdk.map.MapProvider;
import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.event.CenterEvent;
import com.bbn.openmap.event.PanEvent;
import com.bbn.openmap.event.ZoomEvent;
import com.bbn.openmap.layer.GraticuleLayer;
import com.bbn.openmap.layer.ScaleFilterLayer;
import com.bbn.openmap.layer.location.LocationHandler;
import com.bbn.openmap.layer.location.LocationLayer;
import com.bbn.openmap.layer.shape.ShapeLayer;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;

public class LocalMapComponent extends MapComponent 
                               implements LocationListProvider {
 
  private static int WIDTH  = 500;
  private static int HEIGHT = 500;

  /**
   * Pan directions are azimuths in degrees measured clockwise from north.
   */
  private static float PAN_NORTH  =   0;
  private static float PAN_SOUTH  = 180;
  private static float PAN_EAST   =  90;
  private static float PAN_WEST   = -90;
  private static float DEFAULT_SCALE = 9500;


  private BufferedMapBean         mapBean;
  private Projection              projection;
  private GraticuleLayer          graticuleLayer;
  private LocationLayer           locationLayer;
  private ScaleFilterLayer        scaleFilterLayer;
  private ShapeLayer              shapeLayers[];
  private float                   scale       = DEFAULT_SCALE;
  private List                    locLst      = null;

  public LocalMapComponent(MapProvider mapProvider)
      throws MapProviderException {

    super(mapProvider);

    projection  =
      ProjectionFactory.makeProjection("com.bbn.openmap.proj.LLXY", 0f, 0f, scale, WIDTH, HEIGHT);

    // When this property is absent, LayerFactory falls back to the bundled map description.
    String path = mapProvider.getProviderProperties().getProperty(LocalMapProvider.DESCRIPTION_FILE_PATH);	
    LayerFactory factory = new LayerFactory(projection, path);

    mapBean = new BufferedMapBean();
    mapBean.setBackground(new Color(0xf1fdfd));
    mapBean.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
    mapBean.setPreferredSize(new Dimension(WIDTH, HEIGHT));
    mapBean.setScale(DEFAULT_SCALE);

    graticuleLayer   = factory.createGraticuleLayer();
    mapBean.add(graticuleLayer);

    // The handler keeps a reference to this component and reads the current list through
    // getLocations each time the layer asks it for graphics.
    locationLayer    = 
      factory.createLocationLayer(new LocationHandler[]{ new LTLocationHandler(this) });
    mapBean.add(locationLayer);

    scaleFilterLayer = factory.createScaleFilterLayer();
    mapBean.add(scaleFilterLayer);

    shapeLayers      = factory.createShapeLayers();
    for( int x=0; x<shapeLayers.length; x++) {
      mapBean.add(shapeLayers[x]);
    }
    add(mapBean);
  }

  public List getLocations() {
    return locLst;
  }

  public void addLocations(List locations)
      throws MapProviderException {
    // The caller's list is kept by reference, not copied.
    locLst = locations;
    locationLayer.reloadData();
    resetMap();
  }

  public void clearLocations() 
      throws MapProviderException {
    locLst = null;
    locationLayer.reloadData();
    resetMap();
  }

  public void panEast()
      throws MapProviderException {
    mapBean.pan(new PanEvent("", PAN_EAST));
  }

  public void panNorth()
      throws MapProviderException {
    mapBean.pan(new PanEvent("", PAN_NORTH));
  }

  public void panSouth()
      throws MapProviderException {
    mapBean.pan(new PanEvent("", PAN_SOUTH));
  }

  public void panWest()
      throws MapProviderException {
    mapBean.pan(new PanEvent("", PAN_WEST));
  }

  public void resetMap() 
      throws MapProviderException {

    // With locations present the view centers on the last one, for example index 2 of three;
    // otherwise on latitude 0, longitude 0. Either way the zoom then returns to the starting
    // scale.
    if (locLst != null && !locLst.isEmpty()) {
      setCenter(locLst.size() - 1);
    } else {
      mapBean.center(new CenterEvent("", 0, 0));
    }
    mapBean.zoom(new ZoomEvent("", ZoomEvent.ABSOLUTE, DEFAULT_SCALE));
  }

  public void setCenter(int index) 
      throws MapProviderException {
    // Rejects a missing list or an index outside 0 to size-1; index 3 on a three-entry list
    // throws.
    if (locLst == null || index < 0 || index >= locLst.size()) {
      throw new MapProviderException("Location cannot be centered");
    }
    PersistentLocation location  = (PersistentLocation) locLst.get(index);
    CenterEvent event            = new CenterEvent("", (float) location.getLat(), (float) location.getLon());
    mapBean.center(event);
  }

  public void zoomIn() 
      throws MapProviderException {
    // A relative factor multiplies the current scale: 0.7 turns 9500 into 6650, bringing the map
    // closer, while zoomOut's 1.3 turns 9500 into 12350.
    mapBean.zoom(new ZoomEvent("", ZoomEvent.RELATIVE, .7f));
  }
 
  public void zoomOut() 
      throws MapProviderException {
    mapBean.zoom(new ZoomEvent("", ZoomEvent.RELATIVE, 1.3f));
  }
}
