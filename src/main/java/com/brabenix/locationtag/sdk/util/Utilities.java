package com.brabenix.locationtag.sdk.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.ImageIcon;

import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

/**
 * This is a general utility class with convenience static method.
 */
public class Utilities {

    /**
     * Creates an ImageIcon (used to display images) given its relative path.
     *
     * @param path image relative path, if the image is under the root package
     * the path should be "/".
     * @return a ImageIcon instance if the given image exists, null otherwise.
     */
    public static ImageIcon createImageIcon(String path) {
        Image image = createImage(path);

        if (image != null) {
            return new ImageIcon(image);
        } else {
            // createImage has already printed this message, so a missing resource is reported
            // twice.
            System.err.println("Couldn't find file: " + path);
        }

        return null;
    }

    /**
     * Creates an Image given its relative path.
     *
     * @param path image relative path, if the image is under the root package
     * the path should be "/".
     * @return a Image instance if the given image exists, null otherwise.
     */
    public static Image createImage(String path) {
        URL imgURL = Utilities.class.getResource(path);

        if (imgURL != null) {
            return Toolkit.getDefaultToolkit().createImage(imgURL);
        } else {
            System.err.println("Couldn't find file: " + path);
        }

        return null;
    }

    /**
     * Returns an array containing the image data, i.e., the bytes necessary to draw the image.
     *
     * @param path image relative path.
     * @return the bytes necessary to draw the image.
     */
    public static byte[] getImageData(String path) {
        byte[] imageData = null;
        // The path is resolved relative to this class's package unless it starts with "/".
        URL imgURL = Utilities.class.getResource(path);
        URLConnection urlConnection = null;

        if (imgURL == null) {
            System.err.println("Couldn't find file: " + path);
            return null;
        }

        try {
            urlConnection = imgURL.openConnection();

            int contentLength = urlConnection.getContentLength();
            InputStream in = urlConnection.getInputStream();
            // The buffer size comes from the reported content length, so a length of -1 (unknown)
            // makes this throw NegativeArraySizeException, which the catch below does not handle.
            imageData = new byte[contentLength];

            for (int i = 0; i < contentLength; i++) {
                // read() returns -1 at end of stream, and casting that stores 0xFF bytes instead
                // of stopping.
                imageData[i] = (byte) in.read();
            }
            in.close();

        } catch (IOException e) {
            System.err.println("Couldn't find file: " + path);
        }

        return imageData;
    }

    /**
     * Sets the component screen location.
     *
     * @param component the component.
     */
    public static void setCentralScreenlLocation(Container component) {

        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = component.getSize();

        // A component larger than the screen gets a negative offset. No clamping happens here.
        component.setLocation(new Point((scrDim.width - dim.width) / 2, (scrDim.height - dim.height) / 2));
    }

    /**
     * Places the component near the top-left corner of the reference component,
     * keeping it inside the screen.
     *
     * @param referenceComp component reference.
     * @param component     the component.
     */
    public static void setRefLocation(Container referenceComp,
                                      Container component) {

        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = component.getSize();

        Rectangle parentRect = referenceComp.getBounds();
        Insets insets = referenceComp.getInsets();

        // The x offset uses the right inset, not the left one, plus a 5-pixel margin.
        int x = (parentRect.x + insets.right + 5);
        int y = (parentRect.y + insets.top + 5);

        if ((x + dim.width) > scrDim.width) {
            // Keeps a 5-pixel margin from the right screen edge.
            x = (scrDim.width - dim.width) - 5;
        }

        // When the component is wider than the screen, this resets x to 10 after the right-edge
        // adjustment.
        if (x < 0) {
            x = 10;
        }

        if ((y + dim.height) > scrDim.height) {
            // The 40-pixel bottom margin is larger than the horizontal one.
            y = (scrDim.height - dim.height) - 40;
        }

        if (y < 0) {
            y = 10;
        }

        component.setLocation(x, y);
    }

    /**
     * Sets the component screen location.
     *
     * @param referenceComp component reference.
     * @param component     the component.
     */
    public static void setCentralLocation(Container referenceComp,
                                          Container component) {

        Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = component.getSize();

        Rectangle parentRect = referenceComp.getBounds();

        // Centres over the reference. For example, a parent at x=100 with width 400 and a child of
        // width 200 gives x=200.
        int x = parentRect.x + (parentRect.width / 2) - (dim.width / 2);
        int y = parentRect.y + (parentRect.height / 2) - (dim.height / 2);

        if ((x + dim.width) > scrDim.width) {
            x = (scrDim.width - dim.width) - 5;
        }

        if (x < 0) {
            x = 10;
        }

        if ((y + dim.height) > scrDim.height) {
            y = (scrDim.height - dim.height) - 40;
        }

        if (y < 0) {
            y = 10;
        }

        component.setLocation(x, y);
    }

    /**
     * Opens an URL in a browser.
     *
     * @param url URL string to open in the browser
     * @throws IOException    if the local path or the URL cannot be resolved.
     * @throws DesktopException if an unexpected error occurs when invoking the browser.
     */
    public static void openURL(String url) throws IOException, DesktopException {
        URL realUrl = null;

        // Only the check of the scheme ignores case; paths and query strings keep theirs.
        String lowerUrl = url.toLowerCase();

        // Anything not starting with "http" (which also covers "https") is treated as a path
        // relative to the working directory.
        if (!lowerUrl.startsWith("http") && !lowerUrl.startsWith("https")) {
            String userPath = System.getProperty("user.dir") + "/" + url;
            File file = new File(userPath);
            userPath = file.getCanonicalPath();
            userPath = userPath.replace('\\', '/');
            realUrl = new URL("file:///" + userPath);

        } else {
            realUrl = new URL(url);
        }

        Desktop.browse(realUrl);
    }
}
