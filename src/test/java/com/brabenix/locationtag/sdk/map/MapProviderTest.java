package com.brabenix.locationtag.sdk.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabenix.locationtag.sdk.PersistentLocation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Providers from MapProviderFactory: their capabilities (issue 6), the MapQuest hook opening the
 * browser and the virtual GPS hook writing NMEA sentences to its port.
 */
public class MapProviderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Each provider reports its own type and interfaces, and the getters agree with them. */
    @Test
    public void providersReportTheirOwnCapabilities() throws Exception {
        MapProvider local = MapProviderFactory.getProvider(new Properties(),
                MapProviderTypes.LOCAL_PROVIDER);
        MapProviderCapabilities caps = local.getMapProviderCapabilities();
        assertEquals(1, caps.getProviderType());
        assertTrue(caps.isMapComponentEnabled() && caps.isMapImageProducerEnabled());
        assertFalse(caps.isMapHookEnabled());
        assertNotNull(local.getMapComponent());
        assertNotNull(local.getMapImageProducer());
        assertUnsupported(() -> local.getMapHook());

        MapProvider mapQuest = MapProviderFactory.getProvider(new Properties(),
                MapProviderTypes.MAP_QUEST_PROVIDER);
        caps = mapQuest.getMapProviderCapabilities();
        assertEquals(0, caps.getProviderType());
        assertTrue(caps.isMapHookEnabled());
        assertFalse(caps.isMapComponentEnabled() || caps.isMapImageProducerEnabled());
        assertNotNull(mapQuest.getMapHook());
        assertUnsupported(() -> mapQuest.getMapComponent());
        assertUnsupported(() -> mapQuest.getMapImageProducer());

        // A port that already exists is opened, and the no-fix sentence is written to it.
        File port = folder.newFile("existing-port");
        MapProvider gps = MapProviderFactory.getProvider(gpsProperties(port),
                MapProviderTypes.VIRTUAL_GPS_PROVIDER);
        try {
            caps = gps.getMapProviderCapabilities();
            assertEquals(2, caps.getProviderType());
            assertTrue(caps.isMapHookEnabled());
            assertFalse(caps.isMapComponentEnabled() || caps.isMapImageProducerEnabled());
            assertNotNull(gps.getMapHook());
            assertUnsupported(() -> gps.getMapComponent());
            assertUnsupported(() -> gps.getMapImageProducer());
            assertTrue(read(port).startsWith("$GPGGA,000000.00,,,,,0,0,"));
        } finally {
            gps.dispose();
        }

        assertNull(MapProviderFactory.getProvider(new Properties(), 99));
    }

    /** The MapQuest hook hands the browser the URL for the location and the configured zoom. */
    @Test
    public void mapQuestHookOpensUrlOfLocation() throws Exception {
        String tmp = System.getenv("TMPDIR");
        File log = new File(tmp == null || tmp.isEmpty() ? "/tmp" : tmp, "record-url.log");
        log.delete();
        Properties props = new Properties();
        props.setProperty("defaultZoom", "5");
        MapProvider provider = MapProviderFactory.getProvider(props,
                MapProviderTypes.MAP_QUEST_PROVIDER);

        provider.getMapHook().mapLocation(location(48.1173, -11.5));

        String expected = "http://www.mapquest.com/maps/map.adp?searchtype=address"
                + "&formtype=latlong&latlongtype=decimal&zoom=5&latitude=48.1173&longitude=-11.5";
        for (int i = 0; i < 100 && !(log.exists() && read(log).contains("\n")); i++) {
            Thread.sleep(50);
        }
        assertTrue("browser was not started", log.exists());
        assertEquals(expected, read(log).trim());
    }

    /** Each location given to the hook becomes an RMC then a GGA sentence on the port. */
    @Test
    public void virtualGpsHookWritesRmcAndGgaPerLocation() throws Exception {
        File port = new File(folder.getRoot(), "gps-port");
        MapProvider provider = MapProviderFactory.getProvider(gpsProperties(port),
                MapProviderTypes.VIRTUAL_GPS_PROVIDER);
        List<String> lines;
        try {
            // The provider only takes locations once its port window has been hidden (3 s).
            Thread.sleep(2500);
            MapHook hook = provider.getMapHook();
            hook.mapLocation(location(48.1173, 11.5166667));
            hook.mapLocation(location(-33.5, -70.25));
            lines = new ArrayList<>();
            for (int i = 0; i < 100 && lines.size() < 5; i++) {
                Thread.sleep(50);
                lines = Arrays.asList(read(port).split("\r\n"));
            }
        } finally {
            provider.dispose();
        }

        assertEquals(5, lines.size());
        assertTrue(lines.get(0).startsWith("$GPGGA,000000.00,,,,,0,0,"));
        assertPosition(lines.get(1), "$GPRMC", 3, "4807.038,N,1131,E");
        assertPosition(lines.get(2), "$GPGGA", 2, "4807.038,N,1131,E");
        assertPosition(lines.get(3), "$GPRMC", 3, "3330,S,7015,W");
        assertPosition(lines.get(4), "$GPGGA", 2, "3330,S,7015,W");
        for (String line : lines) {
            int star = line.lastIndexOf('*');
            int sum = 0;
            for (char c : line.substring(1, star).toCharArray()) {
                sum ^= c;
            }
            assertEquals(line, sum, Integer.parseInt(line.substring(star + 1), 16));
        }
    }

    private interface Call {
        Object run() throws MapProviderException;
    }

    private static void assertUnsupported(Call call) throws MapProviderException {
        try {
            call.run();
            fail("OperationNotSupportedException expected");
        } catch (OperationNotSupportedException e) {
            // expected
        }
    }

    /** Latitude and longitude (ddmm.mmm, dddmm.mmm) are compared as numbers with hemispheres. */
    private static void assertPosition(String line, String type, int at, String position) {
        String[] got = line.split(",");
        String[] want = position.split(",");
        assertEquals(line, type, got[0]);
        for (int i = 0; i < 4; i += 2) {
            assertEquals(line, Double.parseDouble(want[i]), Double.parseDouble(got[at + i]), 1e-4);
            assertEquals(line, want[i + 1], got[at + i + 1]);
        }
    }

    private static Properties gpsProperties(File port) {
        Properties props = new Properties();
        props.setProperty("comPort", port.getPath());
        return props;
    }

    private static PersistentLocation location(double lat, double lon) {
        return new PersistentLocation(lat, lon, 545.4f, 41.5f,
                Timestamp.valueOf("2007-03-14 09:05:19"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }
}
