package com.brabenix.locationtag.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.util.Utilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Providers from MapProviderFactory: their capabilities, the MapQuest hook opening the
 * browser and the virtual GPS hook writing NMEA sentences to its port.
 */
public class MapProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Each provider reports its own type and interfaces, and its getters agree with them. */
    @Test
    public void providersReportTheirOwnCapabilities() throws Exception {
        MapProvider local = MapProviderFactory.getProvider(new Properties(),
                MapProviderTypes.LOCAL_PROVIDER);
        assertCapabilities(local, 1, false, true, true);

        MapProvider mapQuest = MapProviderFactory.getProvider(new Properties(),
                MapProviderTypes.MAP_QUEST_PROVIDER);
        assertCapabilities(mapQuest, 0, true, false, false);

        // A port that already exists is opened, and the no-fix sentence is written to it.
        File port = folder.newFile("existing-port");
        MapProvider gps = MapProviderFactory.getProvider(gpsProperties(port),
                MapProviderTypes.VIRTUAL_GPS_PROVIDER);
        try {
            assertCapabilities(gps, 2, true, false, false);
            // Opening the port writes a GGA sentence with an empty position and fix quality 0.
            assertTrue(read(port).startsWith("$GPGGA,000000.00,,,,,0,0,"));
        } finally {
            gps.dispose();
        }

        // An unknown type gives null rather than an exception.
        assertNull(MapProviderFactory.getProvider(new Properties(), 99));

        // A port that cannot be created fails the provider for its caller.
        try {
            MapProviderFactory.getProvider(gpsProperties(new File(port.getPath(), "port")),
                    MapProviderTypes.VIRTUAL_GPS_PROVIDER);
            fail("a port under a file cannot be created");
        } catch (MapProviderException expected) {
        }
    }

    /** The MapQuest hook hands the browser the URL for the location and the configured zoom. */
    @Test
    public void mapQuestHookOpensUrlOfLocation() throws Exception {
        // record-url.sh, the BROWSER set in pom.xml, appends its argument to this file.
        String tmp = System.getenv("TMPDIR");
        // Must match the path record-url.sh writes to. Deleting it first leaves only this test's
        // lines.
        File log = new File(tmp == null || tmp.isEmpty() ? "/tmp" : tmp, "record-url.log");
        log.delete();
        Properties props = new Properties();
        props.setProperty("defaultZoom", "5");
        MapProvider provider = MapProviderFactory.getProvider(props,
                MapProviderTypes.MAP_QUEST_PROVIDER);

        provider.getMapHook().mapLocation(location(48.1173, -11.5));
        // Any other address keeps its case.
        Utilities.openURL("http://www.example.org/Maps?Zoom=5");

        // The regex matches exactly two newline-terminated lines, one per browser. It waits up to
        // 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && !(log.exists() && read(log).matches("(?s)[^\n]*\n[^\n]*\n")); i++) {
            Thread.sleep(50);
        }
        assertTrue("browser was not started", log.exists());
        // The two browsers are not waited for, so their lines may come in either order.
        List<String> urls = Files.readAllLines(log.toPath());
        Collections.sort(urls);
        // zoom=5 comes from the defaultZoom property set above.
        assertEquals(Arrays.asList("http://www.example.org/Maps?Zoom=5",
                "http://www.mapquest.com/maps/map.adp?searchtype=address&formtype=latlong"
                + "&latlongtype=decimal&zoom=5&latitude=48.1173&longitude=-11.5"), urls);
    }

    /** Each location given to the hook becomes an RMC then a GGA sentence on the port. */
    @Test
    public void virtualGpsHookWritesRmcAndGgaPerLocation() throws Exception {
        File port = new File(folder.getRoot(), "gps-port");
        MapProvider provider = MapProviderFactory.getProvider(gpsProperties(port),
                MapProviderTypes.VIRTUAL_GPS_PROVIDER);
        String[] lines = {};
        try {
            // The provider only takes locations once its port window has been hidden (3 s).
            Thread.sleep(2500);
            provider.getMapHook().mapLocation(location(48.1173, 11.5166667));
            provider.getMapHook().mapLocation(location(-33.5, -70.25));
            // Five lines: the no-fix sentence, then RMC and GGA for each of the two locations,
            // split on CRLF. It waits up to 5 s.
            for (int i = 0; i < 100 && lines.length < 5; i++) {
                Thread.sleep(50);
                lines = read(port).split("\r\n");
            }
        } finally {
            // Disposed in finally, so the port is closed even when the wait fails.
            provider.dispose();
        }

        assertEquals(5, lines.length);
        assertTrue(lines[0].startsWith("$GPGGA,000000.00,,,,,0,0,"));
        // The first location lies north-east, the second south-west; sentence content and
        // checksums are NmeaTest's.
        String[] expected = {"RMC,.*,N,.*", "GGA,.*,N,.*", "RMC,.*,S,.*", "GGA,.*,S,.*"};
        for (int i = 1; i < 5; i++) {
            // lines[0] is the no-fix sentence, so line i is checked against expected[i - 1].
            assertTrue(lines[i], lines[i].matches("\\$GP" + expected[i - 1]));
        }
    }

    /** A disabled interface must make its getter throw OperationNotSupportedException. */
    private static void assertCapabilities(MapProvider provider, int type, boolean hook,
            boolean component, boolean producer) throws Exception {
        MapProviderCapabilities caps = provider.getMapProviderCapabilities();
        assertEquals(type, caps.getProviderType());
        assertEquals(hook, caps.isMapHookEnabled());
        assertEquals(component, caps.isMapComponentEnabled());
        assertEquals(producer, caps.isMapImageProducerEnabled());
        boolean[] enabled = {hook, component, producer};
        for (int i = 0; i < 3; i++) {
            try {
                Object got = i == 0 ? provider.getMapHook()
                        : i == 1 ? provider.getMapComponent() : provider.getMapImageProducer();
                assertTrue("getter " + i + " of type " + type, enabled[i] && got != null);
            } catch (OperationNotSupportedException e) {
                assertFalse("getter " + i + " of type " + type, enabled[i]);
            }
        }
    }

    private static Properties gpsProperties(File port) {
        Properties props = new Properties();
        props.setProperty("comPort", port.getPath());
        return props;
    }

    private static PersistentLocation location(double lat, double lon) {
        // A fixed timestamp keeps the written sentences the same on every run.
        return new PersistentLocation(lat, lon, 545.4f, 41.5f,
                Timestamp.valueOf("2007-03-14 09:05:19"));
    }

    private static String read(File file) throws Exception {
        // ISO-8859-1 maps each byte to one char, so any bytes on the port read back without
        // decoding errors.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }
}
