/* Stand-in for OpenMap's ByteRasterLocation: a small replacement written for this project. A map
 * marker drawn as its image (decoded from bytes with ImageIO) centred on the point, with its name
 * (one line per '\n') to the right. */
package com.bbn.openmap.layer.location;

import com.bbn.openmap.layer.DeclutterMatrix;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ByteRasterLocation {

    private float         lat;
    private float         lon;
    private String        name;
    /** The decoded image, or null when there are no bytes or ImageIO cannot read them. */
    private BufferedImage image;

    public ByteRasterLocation(float lat, float lon, String name, byte[] imageData) {
        this.lat  = lat;
        this.lon  = lon;
        this.name = name;
        if (imageData != null) {
            try {
                image = ImageIO.read(new ByteArrayInputStream(imageData));
            } catch (IOException e) {
                image = null;
            }
        }
    }

    /**
     * Draws the marker at its projected point; without an image a red dot stands for it. With a
     * matrix the label is moved off labels already drawn.
     */
    public void paint(Graphics2D g, Projection proj, DeclutterMatrix matrix) {
        Point         p    = proj.forward(lat, lon);
        BufferedImage img  = image;
        int           half = 4;
        if (img != null) {
            half = img.getWidth() / 2;
            g.drawImage(img, p.x - half, p.y - img.getHeight() / 2, null);
        } else {
            g.setColor(Color.RED);
            g.fillOval(p.x - half, p.y - half, 2 * half, 2 * half);
        }
        if (name == null || name.length() == 0) {
            return;
        }
        String[]    lines = name.split("\n");
        FontMetrics fm    = g.getFontMetrics();
        int         width = 0;
        for (int i = 0; i < lines.length; i++) {
            width = Math.max(width, fm.stringWidth(lines[i]));
        }
        int       height = lines.length * fm.getHeight();
        Rectangle box    = new Rectangle(p.x + half + 2, p.y - height / 2, width, height);
        if (matrix != null) {
            box = matrix.place(box);
        }
        g.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], box.x, box.y + fm.getAscent() + i * fm.getHeight());
        }
    }
}
