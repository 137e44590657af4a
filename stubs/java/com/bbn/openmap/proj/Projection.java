/* Stand-in for OpenMap's Projection: a small replacement written for this project. It is a plain
 * linear lat/lon-to-pixel mapping around its centre; the degrees per pixel grow with the scale
 * (1:scale on a 72 dpi screen, one degree taken as 111319.49 metres everywhere). */
package com.bbn.openmap.proj;

import com.bbn.openmap.LatLonPoint;

import java.awt.Point;

public class Projection {

    private static final double PIXELS_PER_METER  = 72 / 0.0254;
    private static final double METERS_PER_DEGREE = 111319.49;

    private float centerLat;
    private float centerLon;
    private float scale;
    private int   width;
    private int   height;

    public Projection(float centerLat, float centerLon, float scale, int width, int height) {
        this.centerLat = centerLat;
        this.centerLon = centerLon;
        this.scale     = scale;
        this.width     = width;
        this.height    = height;
    }

    public LatLonPoint getCenter() {
        return new LatLonPoint(centerLat, centerLon);
    }

    public float getScale() {
        return scale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private double degreesPerPixel() {
        return scale / (PIXELS_PER_METER * METERS_PER_DEGREE);
    }

    /** Pixel of a point; the centre is in the middle of the view, north is up. */
    public Point forward(float lat, float lon) {
        double dpp = degreesPerPixel();
        return new Point((int) Math.round(width / 2.0 + (lon - centerLon) / dpp),
                         (int) Math.round(height / 2.0 - (lat - centerLat) / dpp));
    }

    /** Point at a pixel, the reverse of forward. */
    public LatLonPoint inverse(int x, int y) {
        double dpp = degreesPerPixel();
        return new LatLonPoint((float) (centerLat - (y - height / 2.0) * dpp),
                               (float) (centerLon + (x - width / 2.0) * dpp));
    }

    /**
     * Moves the centre by half the view towards the azimuth (degrees clockwise from north).
     * The latitude stops at the poles and the longitude wraps around the date line.
     */
    public void pan(float azimuth) {
        double dpp = degreesPerPixel();
        double rad = Math.toRadians(azimuth);
        double lat = centerLat + Math.cos(rad) * height / 2.0 * dpp;
        double lon = centerLon + Math.sin(rad) * width / 2.0 * dpp;
        centerLat = (float) Math.max(-90, Math.min(90, lat));
        lon = (lon + 180) % 360;
        centerLon = (float) (lon < 0 ? lon + 180 : lon - 180);
    }
}
