/* Stand-in for OpenMap's LatLonPoint: a small replacement written for this project, holding one
 * latitude/longitude pair in degrees. */
package com.bbn.openmap;

public class LatLonPoint {

    private float lat;
    private float lon;

    /**
     * Stores the values as given, unlike OpenMap's LatLonPoint, which normalizes latitude and
     * wraps longitude.
     */
    public LatLonPoint(float lat, float lon) {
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
