/*
 * Tests the local map provider's image producer and Swing map component, using two locations
 * 0.0015 degrees apart in each direction. One provider is created for the whole class, and both
 * tests take their producer or component from it. The image test decodes the JPEG bytes from
 * getData and counts dark pixels to tell whether markers were drawn. The component test shows the
 * component in a frame, takes the BufferedMapBean as its first child, and reads the projection's
 * centre and scale after each move.
 */
package com.brabenix.locationtag.sdk.map.provider.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.proj.Projection;
import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.map.MapComponent;
import com.brabenix.locationtag.sdk.map.MapImageProducer;
import com.brabenix.locationtag.sdk.map.MapProvider;
import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.brabenix.locationtag.sdk.map.MapProviderFactory;
import com.brabenix.locationtag.sdk.map.MapProviderTypes;
import com.brabenix.locationtag.sdk.util.Utilities;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The local provider's image producer and map component, drawing two nearby locations.
 */
public class LocalMapTest {

    /**
     * Created once in createProvider and shared by both tests.
     */
    private static MapProvider provider;

    // About 50 pixels apart at the default scale, so both markers are in view.
    private static final List<PersistentLocation> LOCATIONS = Arrays.asList(
            location("first", 48.1000, 11.5000), location("last", 48.1015, 11.5015));

    @BeforeClass
    public static void createProvider() throws Exception {
        provider = MapProviderFactory.getProvider(new Properties(),
                MapProviderTypes.LOCAL_PROVIDER);
    }

    /** The producer gives a JPEG of its stated size, and panning or zooming changes it. */
    @Test
    public void imageProducerRendersLocationsAndFollowsPanAndZoom() throws Exception {
        MapImageProducer producer = provider.getMapImageProducer();
        producer.addLocations(LOCATIONS);

        // The first rendering is kept as the baseline for the byte comparisons below.
        byte[] first = producer.getData();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(first));
        assertEquals(producer.getWidth(), image.getWidth());
        assertEquals(producer.getHeight(), image.getHeight());
        assertTrue("no marker drawn", darkPixels(image) > 0);

        producer.panEast();
        // Panning changes the bytes, and resetMap restores exactly the same bytes, so rendering
        // the same view twice gives identical JPEG data.
        assertFalse(Arrays.equals(first, producer.getData()));
        producer.resetMap();
        assertTrue(Arrays.equals(first, producer.getData()));
        producer.zoomIn();
        assertFalse(Arrays.equals(first, producer.getData()));
        // A second step keeps a valid scale: the first location still lies to the lower left.
        producer.zoomIn();
        BufferedImage zoomed = ImageIO.read(new ByteArrayInputStream(producer.getData()));
        // The region x 0–199, y 200–399 needs an image at least 400 pixels high; after two zoom
        // steps the first, south-western location must still fall there.
        assertTrue(darkPixels(zoomed.getSubimage(0, 200, 200, 200)) > 0);

        producer.clearLocations();
        // With no locations, no pixel is dark at all.
        assertEquals(0, darkPixels(ImageIO.read(new ByteArrayInputStream(producer.getData()))));
        // A marker image missing from the classpath gives no data rather than an exception.
        assertNull(Utilities.getImageData("/NoSuchMarker.png"));
    }

    /**
     * The component, shown in a frame, centres on the last location, pans, zooms, centres on a
     * chosen location and resets; a bad index is refused.
     */
    @Test
    public void componentInFrameMovesItsView() throws Exception {
        MapComponent component = provider.getMapComponent();
        JFrame frame = new JFrame("map");
        try {
            // The frame is built and shown on the event thread; invokeAndWait returns only after
            // that is done.
            SwingUtilities.invokeAndWait(() -> {
                frame.getContentPane().add(component);
                frame.pack();
                frame.setVisible(true);
            });
            // Relies on the map bean being the component's first child.
            BufferedMapBean bean = (BufferedMapBean) component.getComponent(0);

            component.addLocations(LOCATIONS);
            // Adding locations centres the view on the last one, 48.1015/11.5015, at scale 9500.
            assertView(bean, 48.1015, 11.5015, 9500);

            component.panNorth();
            component.panEast();
            Projection view = bean.getProjection();
            // A pan north and east must move the centre past 48.102/11.502, beyond the last
            // location.
            assertTrue(view.getCenter().getLatitude() > 48.102);
            assertTrue(view.getCenter().getLongitude() > 11.502);
            component.resetMap();
            component.panSouth();
            component.panWest();
            view = bean.getProjection();
            assertTrue(view.getCenter().getLatitude() < 48.101);
            assertTrue(view.getCenter().getLongitude() < 11.501);

            component.zoomIn();
            // One zoom step from 9500 gives 9500 × 0.7 = 6650; zooming out then gives 6650 × 1.3 =
            // 8645, not 9500 again.
            assertEquals(6650, bean.getProjection().getScale(), 1e-2);
            component.zoomOut();
            assertEquals(8645, bean.getProjection().getScale(), 1e-2);

            component.setCenter(0);
            // Centring on location 0 moves the view but keeps the current scale.
            assertView(bean, 48.1000, 11.5000, bean.getProjection().getScale());
            component.resetMap();
            assertView(bean, 48.1015, 11.5015, 9500);

            // With two locations, -1 and 2 are out of range; after clearLocations even 0 is, and
            // the view returns to 0/0 at scale 9500.
            for (int index : new int[] {-1, 2, 0}) {
                if (index == 0) {
                    component.clearLocations();
                    assertView(bean, 0, 0, 9500);
                }
                try {
                    component.setCenter(index);
                    fail("setCenter(" + index + ") should throw");
                } catch (MapProviderException e) {
                    // expected
                }
            }
        } finally {
            // In finally so the frame is disposed on the event thread even when an assertion
            // fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /**
     * Centre within 1e-5 degrees and scale within 1e-3.
     */
    private static void assertView(BufferedMapBean bean, double lat, double lon, float scale) {
        Projection view = bean.getProjection();
        assertEquals(lat, view.getCenter().getLatitude(), 1e-5);
        assertEquals(lon, view.getCenter().getLongitude(), 1e-5);
        assertEquals(scale, view.getScale(), 1e-3);
    }

    /** Markers and labels are the only dark things on the otherwise white map. */
    private static int darkPixels(BufferedImage image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                // A pixel is dark when its red, green and blue sum below 384, an average under
                // 128; white (765) never counts, black (0) always does.
                count += ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 384 ? 1 : 0;
            }
        }
        return count;
    }

    private static PersistentLocation location(String label, double lat, double lon) {
        PersistentLocation loc = new PersistentLocation(lat, lon, 0f, 12.5f,
                Timestamp.valueOf("2007-03-14 09:05:00"));
        loc.setLabel(label);
        return loc;
    }
}
