/* Stand-in for OpenMap's AbstractLocationHandler: a small replacement written for this project,
 * the base class for location handlers. */
package com.bbn.openmap.layer.location;

import java.util.Vector;

public abstract class AbstractLocationHandler implements LocationHandler {

    public abstract Vector get(float nwLat, float nwLon, float seLat, float seLon,
                               Vector graphicList);

    public abstract void reloadData();
}
