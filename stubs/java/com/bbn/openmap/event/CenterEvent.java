/* Stand-in for OpenMap's CenterEvent: a small replacement written for this project, asking a map
 * to centre on a latitude and longitude. */
package com.bbn.openmap.event;

import java.util.EventObject;

public class CenterEvent extends EventObject {

    private float lat;
    private float lon;

    public CenterEvent(Object source, float lat, float lon) {
        super(source);
        this.lat = lat;
        this.lon = lon;
    }

    public float getLatitude() {
        return lat;
    }

    public float getLongitude() {
        return lon;
    }
}
