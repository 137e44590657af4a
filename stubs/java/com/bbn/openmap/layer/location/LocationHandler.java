/* Stand-in for OpenMap's LocationHandler: a small replacement written for this project. A handler
 * supplies a LocationLayer with the markers inside a lat/lon box. */
package com.bbn.openmap.layer.location;

import java.util.Vector;

public interface LocationHandler {

    /** Puts into graphicList the markers inside the box and returns the list. */
    Vector get(float nwLat, float nwLon, float seLat, float seLon, Vector graphicList);

    void reloadData();
}
