/* Stand-in for OpenMap's BufferedMapBean: a small replacement written for this project. A Swing
 * component holding layers, painted in the order added through the bean's own projection, which
 * setScale, center, pan and zoom change. */
package com.bbn.openmap;

import com.bbn.openmap.event.CenterEvent;
import com.bbn.openmap.event.PanEvent;
import com.bbn.openmap.event.ZoomEvent;
import com.bbn.openmap.proj.Projection;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JComponent;

public class BufferedMapBean extends JComponent {

    private Vector layers    = new Vector();
    private float  centerLat = 0;
    private float  centerLon = 0;
    private float  scale     = 10000000;

    /** Keeps the layer; it is painted by this bean rather than laid out as a child. */
    public void add(Layer layer) {
        layers.add(layer);
        repaint();
    }

    public void setScale(float scale) {
        this.scale = scale;
        repaint();
    }

    public void center(CenterEvent event) {
        centerLat = event.getLatitude();
        centerLon = event.getLongitude();
        repaint();
    }

    public void pan(PanEvent event) {
        Projection proj = getProjection();
        proj.pan(event.getAzimuth());
        centerLat = proj.getCenter().getLatitude();
        centerLon = proj.getCenter().getLongitude();
        repaint();
    }

    /** ABSOLUTE sets the scale to the amount, RELATIVE multiplies it by the amount. */
    public void zoom(ZoomEvent event) {
        if (event.getType() == ZoomEvent.ABSOLUTE) {
            scale = event.getAmount();
        } else if (event.getType() == ZoomEvent.RELATIVE) {
            scale *= event.getAmount();
        }
        repaint();
    }

    /** The current view; before the bean is laid out its preferred size is used. */
    public Projection getProjection() {
        int width  = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            Dimension size = getPreferredSize();
            width  = size.width;
            height = size.height;
        }
        return new Projection(centerLat, centerLon, scale, width, height);
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        Projection proj = getProjection();
        for (int i = 0; i < layers.size(); i++) {
            Layer layer = (Layer) layers.get(i);
            if (layer.isVisible()) {
                layer.paintLayer((Graphics2D) g, proj);
            }
        }
    }
}
