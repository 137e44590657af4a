/*
 * Reads the local map description XML into two lists of full file paths: shape files with their
 * spatial indexes, and tiled map files with their transition scales. The constructor first
 * resolves the descriptor's location, which also records its directory, then parses it and fills
 * both iterators from the first shapes and maps elements. I/O and parse failures are rethrown as
 * MapProviderException carrying only the original message.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

import com.brabenix.locationtag.sdk.map.MapProviderException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LocalMapConfiguration {

  private static final String   MAP_PATH      =
      "/data/monitor/maps/";
  private static final String   XML_DESC      = "map-desc.xml";
  
  private static final String   SHAPES        = "shapes";
  private static final String   SHAPE         = "shape";
  private static final String   SHAPE_FILE    = "shape-file";
  private static final String   SPATIAL_INDX  = "spatial-index";
  private static final String   MAPS          = "maps";
  private static final String   MAP           = "map";
  private static final String   TRANSITION    = "transition-scale";

  private ShapeFileIterator shapeIterator;
  private MapFileIterator   mapIterator;
  private String            mapDescPath;
  private String            mapDescFile;

  LocalMapConfiguration()
      throws MapProviderException {
    this(null);
  }

  LocalMapConfiguration(String configPath)
      throws MapProviderException {
    try {

      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // External general and parameter entities are turned off, so the parser does not fetch
      // outside content the descriptor refers to.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder        = factory.newDocumentBuilder();
      Document settings              =
      builder.parse(initMapDescriptorPath(configPath));

      Element elem  =  settings.getDocumentElement();

      shapeIterator = new ShapeFileIterator();
      initShapes((Element)elem.getElementsByTagName(SHAPES).item(0));

      mapIterator   = new MapFileIterator();
      initMaps((Element)elem.getElementsByTagName(MAPS).item(0));

    } catch(IOException e) {
      throw new MapProviderException(e.getMessage());
    } catch(SAXException e ) {
      throw new MapProviderException(e.getMessage());
    } catch(ParserConfigurationException e) {
      throw new MapProviderException(e.getMessage());
    }
  }

  protected void initShapes(Element shapes) {
    NodeList lst  = shapes.getElementsByTagName(SHAPE);
    for(int x=0;x<lst.getLength();x++) {
      Element shape = (Element)lst.item(x);
      // Only the first shape-file and spatial-index element of each shape is read, taking the text
      // of its first child.
      Node file     =
          shape.getElementsByTagName(SHAPE_FILE).item(0).getFirstChild();
      Node spatial  =
          shape.getElementsByTagName(SPATIAL_INDX).item(0).getFirstChild();
      shapeIterator.add(mapDescPath + file.getNodeValue(), mapDescPath + spatial.getNodeValue());
    }
  }

  protected void initMaps(Element maps) {
    NodeList mapLst  = maps.getElementsByTagName(MAP);
    // Transition scales pair with maps by position: with three maps and two transition-scale
    // elements, the third map gets -1. Both lists include nested descendants, not only direct
    // children.
    NodeList traLst  = maps.getElementsByTagName(TRANSITION);
    for(int x=0; x<mapLst.getLength();x++) {
      Node file    = mapLst.item(x).getFirstChild();
      Node transition = null;
      if( x < traLst.getLength()) {
        transition  = traLst.item(x).getFirstChild();
      }
      mapIterator.add(mapDescPath + file.getNodeValue(), transition == null ? -1f : Float.parseFloat(transition.getNodeValue()));
    }
  }

  public MapFileIterator getMapIterator() {
    return mapIterator;
  }

  public ShapeFileIterator getShapeFileIterator() {
    return shapeIterator;
  }

  protected String initMapDescriptorPath(String configPath) {

    String   path = configPath;
    if (configPath == null || configPath.trim().length() == 0) {
      // A null or blank path falls back to the descriptor bundled on the classpath under the maps
      // resource directory.
      path = getClass().getResource(MAP_PATH + XML_DESC).getPath();
    }
    File        descFile = new File(path);
    // Keeps the parent directory with a trailing separator: for maps/map-desc.xml it becomes
    // maps/, so a shape file named world.shp resolves to maps/world.shp.
    mapDescPath          = descFile.getParent() + File.separator;
    mapDescFile          = descFile.getName();
    
    return path;
  }
}
