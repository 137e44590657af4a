/* Stand-in for OpenMap's ProjectionFactory: a small replacement written for this project. Every
 * projection name gives the same plain linear Projection. */
package com.bbn.openmap.proj;

public class ProjectionFactory {

    public static Projection makeProjection(String name, float centerLat, float centerLon,
                                            float scale, int width, int height) {
        // The name is ignored; OpenMap's factory builds the projection type the name selects.
        return new Projection(centerLat, centerLon, scale, width, height);
    }
}
