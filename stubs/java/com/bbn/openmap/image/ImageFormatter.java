/* Stand-in for OpenMap's ImageFormatter: a small replacement written for this project. A formatter
 * turns a rendered map image into the bytes of an image file. */
package com.bbn.openmap.image;

import java.awt.image.BufferedImage;

public interface ImageFormatter {

    byte[] formatImage(BufferedImage image);
}
