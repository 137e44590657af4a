/*
 * Renders JPEG map images locally through OpenMap. The constructor builds a projection and a fixed
 * layer stack of graticule, location and scale-filter layers, followed by the shape layers the
 * LayerFactory reads from the configured description path. The location layer is handed an
 * LTLocationHandler built with this producer, which serves the current location list through
 * getLocations. Pan methods move the shared projection in place, while reset, centering and zoom
 * replace it with a new one. getData renders whatever projection is current at the moment it is
 * called. The scale field carries zoom across setCenter calls until resetMap restores the default.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.map.MapImageProducer;
import com.brabenix.locationtag.sdk.map.MapProvider;
import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.brabenix.locationtag.sdk.map.OperationNotSupportedException;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.image.ImageFormatter;
import com.bbn.openmap.image.ImageServer;
import com.bbn.openmap.image.SunJPEGFormatter;
import com.bbn.openmap.layer.GraticuleLayer;
import com.bbn.openmap.layer.ScaleFilterLayer;
import com.bbn.openmap.layer.location.LocationHandler;
import com.bbn.openmap.layer.location.LocationLayer;
import com.bbn.openmap.layer.shape.ShapeLayer;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;

import java.net.URL;
import java.util.List;

/**
 * This <code>LocalMapImageProducer</code> is a local map image provider
 * implementation using shape file and scanned maps through the OpenMap API.
 * This implementation supports multiple locations.
 */
public class LocalMapImageProducer extends MapImageProducer implements
        LocationListProvider {
    /**
     * Pixel size used for every projection built here, and the size reported by getWidth and
     * getHeight.
     */
    private static int WIDTH = 400;

    private static int HEIGHT = 400;

    // Pan directions as azimuths in degrees.
    private static float PAN_NORTH = 0;

    private static float PAN_SOUTH = 180;

    private static float PAN_EAST = 90;

    private static float PAN_WEST = -90;

    /**
     * Starting scale for the constructor and resetMap; zoom steps of 5000 are counted from it.
     */
    private static float DEFAULT_SCALE = 9500;

    private ImageServer imageServer;

    private Projection projection;

    private GraticuleLayer graticuleLayer;

    private LocationLayer locationLayer;

    private ScaleFilterLayer scaleFilterLayer;

    private ShapeLayer[] shapeLayers;

    /**
     * Current scale, kept by setCenter and the zoom methods and restored to DEFAULT_SCALE by
     * resetMap.
     */
    private float scale = DEFAULT_SCALE;

    /**
     * The list object passed to addLocations is itself kept here, or null before any call and
     * after clearLocations; its elements are cast to PersistentLocation when read.
     */
    private List locLst = null;

    public LocalMapImageProducer(MapProvider mapProvider)
            throws MapProviderException {
        super(mapProvider);
        // The first view is centered at latitude 0, longitude 0 at the default scale.
        projection = ProjectionFactory.makeProjection(
                "com.bbn.openmap.proj.LLXY", 0, 0, scale, WIDTH, HEIGHT);
        // The description path comes from the provider property DESCRIPTION_FILE_PATH and goes to
        // the LayerFactory together with the projection.
        String mapDescPath = mapProvider.getProviderProperties().getProperty(
                LocalMapProvider.DESCRIPTION_FILE_PATH);
        LayerFactory layerFactory = new LayerFactory(projection, mapDescPath);

        graticuleLayer = layerFactory.createGraticuleLayer();
        locationLayer = layerFactory
                .createLocationLayer(new LocationHandler[] { new LTLocationHandler(
                        this) });

        scaleFilterLayer = layerFactory.createScaleFilterLayer();
        shapeLayers = layerFactory.createShapeLayers();

        // The array holds the three fixed layers, then the shape layers from index 3 in factory
        // order; for example, two shape layers give an array of 5.
        Layer[] layers = new Layer[3 + shapeLayers.length];
        layers[0] = graticuleLayer;
        layers[1] = locationLayer;
        layers[2] = scaleFilterLayer;

        int ndx = 3;

        for (int i = 0; i < shapeLayers.length; i++) {
            layers[ndx++] = shapeLayers[i];
        }

        ImageFormatter imageFormatter = new SunJPEGFormatter();
        imageServer = new ImageServer(layers, imageFormatter);
    }

    public List getLocations() {
        return locLst;
    }

    /**
     * After the list is swapped, the location layer reloads, then resetMap centers on the last
     * entry at the default scale, dropping any earlier pan or zoom.
     */
    public void addLocations(List locations) throws MapProviderException {
        locLst = locations;

        locationLayer.reloadData();
        resetMap();
    }

    /**
     * With the list null, the reload runs with no locations and resetMap centers the view on 0,0.
     */
    public void clearLocations() throws MapProviderException {
        locLst = null;
        locationLayer.reloadData();

        resetMap();
    }

    /**
     * Panning moves the existing projection by an azimuth and leaves the scale unchanged.
     */
    public void panEast() throws MapProviderException {
        projection.pan(PAN_EAST);
    }

    public void panNorth() throws MapProviderException {
        projection.pan(PAN_NORTH);
    }

    public void panSouth() throws MapProviderException {
        projection.pan(PAN_SOUTH);
    }

    public void panWest() throws MapProviderException {
        projection.pan(PAN_WEST);
    }

    /**
     * Centers on the last list entry, or on 0,0 when the list is null or empty; with three
     * locations it centers on index 2.
     */
    public void resetMap() throws MapProviderException {
        float lat = 0;
        float lon = 0;

        if (null != locLst && !locLst.isEmpty()) {
            PersistentLocation loc = (PersistentLocation) locLst.get(locLst
                    .size() - 1);

            lat = (float) loc.getLat();
            lon = (float) loc.getLon();
        }

        scale = DEFAULT_SCALE;

        projection = ProjectionFactory.makeProjection(
                "com.bbn.openmap.proj.LLXY", lat, lon, scale, WIDTH, HEIGHT);
    }

    /**
     * Throws unless a list is present and index lies in 0..size-1; a list of 3 accepts 0, 1 and 2.
     */
    public void setCenter(int index) throws MapProviderException {
        if (null == locLst || index < 0 || index >= locLst.size()) {
            throw new MapProviderException(
                    "Location cannot be centered");
        }

        PersistentLocation loc = (PersistentLocation) locLst.get(index);

        // Keep the same scaling.
        projection = ProjectionFactory.makeProjection(
                "com.bbn.openmap.proj.LLXY", (float) loc.getLat(),
                (float) loc.getLon(), scale, WIDTH, HEIGHT);
    }

    /**
     * Each step lowers the scale by 5000 while it stays above zero, so from the default 9500 a
     * second zoom in keeps 4500.
     */
    public void zoomIn() throws MapProviderException {
        // Maintain the same center position.
        LatLonPoint llp = projection.getCenter();

        // Decrease the scaling (i.e., zooming in).
        if (scale > 5000) {
            // A scale of exactly 5000 or less is left as is, but the projection is still rebuilt
            // around the current center.
            scale -= 5000;
        }
        projection = ProjectionFactory.makeProjection(
                "com.bbn.openmap.proj.LLXY", llp.getLatitude(), llp
                        .getLongitude(), scale, WIDTH, HEIGHT);
    }

    /**
     * There is no upper bound: 9500 becomes 14500, then 19500. The center is read from the current
     * projection, so earlier pans are kept.
     */
    public void zoomOut() throws MapProviderException {
        // Maintain the same center position.
        LatLonPoint llp = projection.getCenter();

        // Increase the scaling (i.e., zooming out).
        scale += 5000;
        projection = ProjectionFactory.makeProjection(
                "com.bbn.openmap.proj.LLXY", llp.getLatitude(), llp
                        .getLongitude(), scale, WIDTH, HEIGHT);
    }

    /**
     * Each call renders the current projection again into JPEG bytes.
     */
    public byte[] getData() {
        return imageServer.createImage(projection);
    }

    public int getHeight() {
        return HEIGHT;
    }

    /**
     * Local images have no URL, so this always throws with an OperationNotSupportedException
     * inside.
     */
    public URL getURL() throws MapProviderException {
        throw new MapProviderException(new OperationNotSupportedException());
    }

    public int getWidth() {
        return WIDTH;
    }
}
