/* Stand-in for OpenMap's LocationLayer: a small replacement written for this project. It asks its
 * handlers for the markers inside the projection's bounds and draws each ByteRasterLocation. */
package com.bbn.openmap.layer.location;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.layer.DeclutterMatrix;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * This stub asks every handler again for the markers in the view's bounds each time it paints and
 * draws only ByteRasterLocation markers, skipping anything else a handler returns; OpenMap's
 * LocationLayer builds its graphics list when the projection changes and renders every graphic in
 * that list.
 */
public class LocationLayer extends Layer {

    private LocationHandler[] handlers           = new LocationHandler[0];
    private DeclutterMatrix   declutterMatrix    = null;
    private boolean           useDeclutterMatrix = false;

    public void setLocationHandlers(LocationHandler[] handlers) {
        this.handlers = handlers == null ? new LocationHandler[0] : handlers;
        repaint();
    }

    public void setDeclutterMatrix(DeclutterMatrix matrix) {
        declutterMatrix = matrix;
    }

    public void setUseDeclutterMatrix(boolean use) {
        useDeclutterMatrix = use;
    }

    /** Lets every handler reload, then redraws. */
    public void reloadData() {
        for (int i = 0; i < handlers.length; i++) {
            handlers[i].reloadData();
        }
        repaint();
    }

    public void paintLayer(Graphics2D g, Projection proj) {
        LatLonPoint     nw     = proj.inverse(0, 0);
        LatLonPoint     se     = proj.inverse(proj.getWidth(), proj.getHeight());
        DeclutterMatrix matrix = useDeclutterMatrix ? declutterMatrix : null;
        if (matrix != null) {
            matrix.clear();
        }
        for (int i = 0; i < handlers.length; i++) {
            Vector markers = handlers[i].get(nw.getLatitude(), nw.getLongitude(),
                                             se.getLatitude(), se.getLongitude(), new Vector());
            for (int j = 0; markers != null && j < markers.size(); j++) {
                Object marker = markers.get(j);
                if (marker instanceof ByteRasterLocation) {
                    ((ByteRasterLocation) marker).paint(g, proj, matrix);
                }
            }
        }
    }
}
