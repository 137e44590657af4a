/* Stand-in for OpenMap's Layer: a small replacement written for this project. A layer is a Swing
 * component that keeps its properties and its projection; paintLayer is the one routine through
 * which the map bean, the image server and the layer itself draw it. */
package com.bbn.openmap;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Properties;

import javax.swing.JComponent;

public class Layer extends JComponent {

    private Projection projection;
    private String     propertyPrefix;
    private Properties properties = new Properties();

    public void setProjection(Projection projection) {
        this.projection = projection;
        repaint();
    }

    public Projection getProjection() {
        return projection;
    }

    /** Keeps the properties; their keys start with prefix and a dot. */
    public void setProperties(String prefix, Properties props) {
        propertyPrefix = prefix;
        properties     = props;
    }



    /** Draws the layer through the given projection; the base layer draws nothing. */
    public void paintLayer(Graphics2D g, Projection proj) {
    }

    protected void paintComponent(Graphics g) {
        if (projection != null) {
            paintLayer((Graphics2D) g, projection);
        }
    }
}
