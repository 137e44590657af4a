/*
 * Builds the OpenMap layers for the local map, all bound to the one projection given at
 * construction. The constructor reads the map description through LocalMapConfiguration, whose map
 * and shape iterators then feed createScaleFilterLayer and createShapeLayers. The graticule and
 * location layers need only the projection and the given handlers. Each create method returns a
 * new layer for the caller to add to its map bean.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.bbn.openmap.layer.DeclutterMatrix;
import com.bbn.openmap.layer.GraticuleLayer;
import com.bbn.openmap.layer.ScaleFilterLayer;
import com.bbn.openmap.layer.location.LocationHandler;
import com.bbn.openmap.layer.location.LocationLayer;
import com.bbn.openmap.layer.shape.ShapeLayer;
import com.bbn.openmap.plugin.CSVTiledImagePlugIn;
import com.bbn.openmap.plugin.PlugInLayer;
import com.bbn.openmap.proj.Projection;

import java.util.Properties;
import java.util.Vector;

public class LayerFactory {

  private Projection projection;
  private LocalMapConfiguration config;

  LayerFactory(Projection proj)
      throws MapProviderException {
    this(proj, null);
  }

  /**
   * A null or blank path makes LocalMapConfiguration use the description bundled on the classpath;
   * an unreadable descriptor surfaces here as MapProviderException.
   */
  LayerFactory(Projection proj, String path)
      throws MapProviderException {
    projection    = proj;
    config        = new LocalMapConfiguration(path);
  }

  GraticuleLayer createGraticuleLayer() {

    GraticuleLayer graticuleLayer      = new GraticuleLayer();

    Properties graticuleLayerProps = new Properties();

    graticuleLayerProps.put("graticule.showRuler", "true");
    graticuleLayerProps.put("graticule.show1And5Lines", "true");
    graticuleLayerProps.put("graticule.threshold", "2");

    graticuleLayerProps.put("graticule.10DegreeColor",   "22000000");
    graticuleLayerProps.put("graticule.5DegreeColor",   "22000000");
    graticuleLayerProps.put("graticule.1DegreeColor",   "22000000");
    graticuleLayerProps.put("graticule.equatorColor",   "22000000");
    graticuleLayerProps.put("graticule.datelineColor",  "22000000");

    graticuleLayerProps.put("graticule.textColor",      "88000000");
    // Each key above starts with the graticule prefix, so that setProperties with that same prefix
    // picks it up.
    graticuleLayer.setProperties("graticule", graticuleLayerProps);
    graticuleLayer.setProjection(projection);
    return graticuleLayer;
  }

  LocationLayer createLocationLayer(LocationHandler[] handlers) {
    LocationLayer locationLayer = new LocationLayer();
    locationLayer.setLocationHandlers(handlers);
    // The declutter matrix lets the layer move overlapping location labels apart instead of
    // drawing them over each other.
    locationLayer.setDeclutterMatrix(new DeclutterMatrix());
    locationLayer.setUseDeclutterMatrix(true);
    locationLayer.setProjection(projection);
    return locationLayer;
  }

  ScaleFilterLayer createScaleFilterLayer() {
    ScaleFilterLayer scaleFilterLayer  = new ScaleFilterLayer();
    
    MapFileIterator itr = config.getMapIterator();
    Vector imageLayers = new Vector();
    // One transition scale sits between each pair of consecutive image layers, so there is one
    // fewer scale than layers; for three map files the array holds two entries.
    float scales[] = new float[itr.size() - 1];
    int x              = 0;
    while(itr.hasNext()) {
      // next is called only to advance the iterator; the file and scale are then read through
      // getMapFile and getTransitionScale.
      itr.next();

      CSVTiledImagePlugIn imagePlugin = new CSVTiledImagePlugIn();

      Properties imageLayerProps = new Properties();
      imageLayerProps.put("plugin.fileHasHeader", "true");
      imageLayerProps.put("plugin.tileFile", itr.getMapFile());

      imagePlugin.setProperties("plugin", imageLayerProps);
      PlugInLayer imageLayer =  new PlugInLayer();
      imageLayer.setPlugIn(imagePlugin);
      imageLayer.setProjection(projection);
      imageLayer.setVisible(true);
      imageLayers.add(imageLayer);

      float scale = itr.getTransitionScale();
      // A map without a transition-scale element comes back as -1 and leaves its slot at the array
      // default of 0.
      if(scale != -1) {
        scales[x] = scale;
      }
      x++;
    }
    scaleFilterLayer.setLayersAndScales(imageLayers, scales);
    return scaleFilterLayer;
  }

  ShapeLayer[] createShapeLayers() {
    ShapeFileIterator itr = config.getShapeFileIterator();
    // One shape layer per shape entry, all with the same name and colors, differing only in their
    // shape and spatial index files.
    ShapeLayer shapeLayer[] = new ShapeLayer[itr.size()];
    int x          = 0;
    while(itr.hasNext()) {
      itr.next();
      Properties shapeLayerProps = new Properties();
      shapeLayerProps.put("shape.prettyName", "World");
      shapeLayerProps.put("shape.lineColor", "B9E4EC");
      shapeLayerProps.put("shape.fillColor", "EFEFCF");
      shapeLayerProps.put("shape.shapeFile", itr.getShapeFile());
      shapeLayerProps.put("shape.spatialIndex", itr.getSpatialIndexFile());

      ShapeLayer layer = new ShapeLayer();
      layer.setProperties("shape", shapeLayerProps);
      layer.setProjection(projection);
      layer.setVisible(true);
      shapeLayer[x] = layer;
      x++;
    }
    return shapeLayer;
  }
}
