package com.brabenix.locationtag.sdk.map.provider.local;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.util.Utilities;
import com.brabenix.locationtag.util.DisplayFormatter;
import com.bbn.openmap.layer.location.AbstractLocationHandler;
import com.bbn.openmap.layer.location.ByteRasterLocation;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Supplies OpenMap markers from the component's current location list.
 */
public class LTLocationHandler extends AbstractLocationHandler {

  private SimpleDateFormat          dateFmt;
  private LocationListProvider      provider;
  private byte[]                    image;

  LTLocationHandler(LocationListProvider locLstProv) {
    provider = locLstProv;
    // Marker text shows the timestamp in this format, for example 03/14/07 09:05.
    dateFmt  = new SimpleDateFormat("MM/dd/yy HH:mm");
    image    = Utilities.getImageData("/Location.png");
  }

  /**
   * Place into the graphics list a marker for every location supplied
   * by the location list provider.
   * @param nwLat the northwest latitude boundary
   * @param nwLon the northwest longitude boundary
   * @param seLat the southeast latitude boundary
   * @param seLon the southeast longitude boundary
   * @param graphicList graphicList to add graphics to.
   * @return the Vector with added location markers.
   */
  public Vector get(float nwLat,
                     float nwLon,
                     float seLat,
                     float seLon,
                     Vector graphicList) {
    // OpenMap may pass null here; a new Vector is made so the caller always gets a list back.
    if (graphicList == null) {
      graphicList = new Vector();
    }
    // Earlier markers are dropped so only the current locations are shown.
    graphicList.clear();
    List locationLst = provider.getLocations();
    // A null list, as after clearLocations, yields an empty marker list.
    if (locationLst != null) {
      Iterator iterator = locationLst.iterator();
      while (iterator.hasNext()) {
        PersistentLocation loc = (PersistentLocation)iterator.next();
        // Each marker uses the shared Location.png image and a description built below.
        graphicList.add( new ByteRasterLocation((float)loc.getLat(),
                                                (float)loc.getLon(),
                                                getDescription(loc),
                                                image));
      }
    }
    return graphicList;
  }

  /**
   * Locations are read from the provider on every call to get(), so
   * there is nothing to reload.
   */
  public void reloadData() {
  }
  
  private String getDescription(PersistentLocation loc) {
    StringBuffer  retVal = new StringBuffer();
    // Any unit other than metric is shown in miles.
    boolean       metric = (loc.getCurrentUnit() == PersistentLocation.METRIC_UNIT);

    retVal.append(loc.getLabel())
          .append("\n");
    retVal.append(dateFmt.format(loc.getTimestamp()));
    float spd = loc.getSpeed();
    // An undefined speed is left out.
    if (spd != PersistentLocation.UNDEFINED) {
      retVal.append("\n").append(DisplayFormatter.formatSpeed(spd))
            .append(metric ? " km/h": " miles/h");
    }
    return retVal.toString();
  }
}
