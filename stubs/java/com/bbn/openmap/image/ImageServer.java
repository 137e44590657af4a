/* Stand-in for OpenMap's ImageServer: a small replacement written for this project. It paints its
 * layers, in array order on a white background, into an image of the projection's size and
 * returns what the formatter makes of it. */
package com.bbn.openmap.image;

import com.bbn.openmap.Layer;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ImageServer {

    private Layer[]        layers;
    private ImageFormatter formatter;

    public ImageServer(Layer[] layers, ImageFormatter formatter) {
        this.layers    = layers;
        this.formatter = formatter;
    }

    public byte[] createImage(Projection proj) {
        int           width  = Math.max(1, proj.getWidth());
        int           height = Math.max(1, proj.getHeight());
        BufferedImage image  = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D    g      = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            for (int i = 0; i < layers.length; i++) {
                if (layers[i] != null && layers[i].isVisible()) {
                    layers[i].paintLayer(g, proj);
                }
            }
        } finally {
            g.dispose();
        }
        return formatter.formatImage(image);
    }
}
