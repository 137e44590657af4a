/*
 * Tests of Persistency, the local HSQLDB archive of alerts, with each test on a fresh database.
 * setUp points the JVM-wide user.home at a temporary folder before constructing the archive, so
 * its files are created there. tearDown shuts the archive down before restoring user.home. The
 * tests cover a round trip of one alert, the merging of status bits for rows with the same address
 * and timestamp, time ordering and deletion, and reopening a file whose label column was dropped.
 */
package com.brabenix.locationtag.sdk;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local archive: an HSQLDB file under a temporary user.home, never the real one.
 */
public class PersistencyTest {

    private static final String TAG = "tag1@example.com";

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /**
     * user.home is a JVM-wide property, so the real value is saved and restored in tearDown, where
     * other tests would otherwise see the temporary folder.
     */
    private String realHome;
    private Persistency archive;

    @Before
    public void setUp() throws Exception {
        realHome = System.getProperty("user.home");
        // Must precede the constructor: the test below checks that the archive's files lie under
        // this folder.
        System.setProperty("user.home", home.getRoot().getPath());
        // "test" names the database; the properties file checked below is named after it.
        archive = new Persistency("test");
        archive.initialize();
    }

    @After
    public void tearDown() throws Exception {
        // The archive closes first, while user.home still points at its folder.
        archive.shutdown();
        System.setProperty("user.home", realHome);
    }

    /**
     * Builds an alert at a fixed position and label; seconds become a millisecond timestamp, e.g.
     * 1000 gives a Timestamp of 1 000 000 ms.
     */
    private static Alert alert(String address, long seconds, int status) {
        Alert alert = new Alert(48.1173, -11.5167, 545f, 41.5f, 84.4f, new Timestamp(seconds * 1000));
        alert.setLabel("Car");
        alert.setAddress(address);
        alert.setStatus(status);
        return alert;
    }

    @Test
    public void storesAndReadsBackAnAlert() throws Exception {
        Alert alert = alert(TAG, 1767261600L, Alert.SPEED_ALERT);
        archive.insertLocation(alert);

        // Looked up by address and timestamp, the pair that identifies a row.
        PersistentLocation stored = archive.getLocation(TAG, alert.getTimestamp());
        assertEquals("Car", stored.getLabel());
        assertEquals(48.1173, stored.getLat(), 1e-5);
        assertEquals(-11.5167, stored.getLon(), 1e-5);
        assertEquals(84.4f, stored.getBearing(), 1e-3);
        assertEquals(Alert.SPEED_ALERT, stored.getStatus());
        assertEquals(alert.getTimestamp(), stored.getTimestamp());
        assertTrue("file lies under user.home",
                new File(home.getRoot(), ".Brabenix/Monitor/Archive/test.properties").exists());

        assertEquals(TAG, archive.getLocation(stored.getId()).getAddress());
        // An id 1000 past the only row in this fresh archive matches nothing and yields null.
        assertNull(archive.getLocation(stored.getId() + 1000));
    }

    @Test
    public void sameAddressAndTimestampMergesAlertBits() throws Exception {
        archive.insertLocation(alert(TAG, 1000, Alert.SPEED_ALERT | Alert.TIME_ALERT));
        Alert again = alert(TAG, 1000, Alert.PANIC_ALERT | Alert.SPEED_ALERT);
        again.setLat(10);
        // Same address and timestamp as the first row: the status is ORed into it, and the other
        // fields, such as lat 10, are dropped.
        archive.insertLocation(again);
        // Same timestamp, other device: a row of its own.
        archive.insertLocation(alert("tag2@example.com", 1000, Alert.GPS_ALERT));

        // tag1 still has one row with status SPEED|TIME|PANIC, the OR of both inserts.
        List rows = archive.getLocations(TAG);
        assertEquals(1, rows.size());
        PersistentLocation row = (PersistentLocation) rows.get(0);
        assertEquals(Alert.SPEED_ALERT | Alert.TIME_ALERT | Alert.PANIC_ALERT, row.getStatus());
        assertEquals("other fields keep the first values", 48.1173, row.getLat(), 1e-5);

        // Bits are only ever added.
        archive.insertLocation(alert(TAG, 1000, 0));
        // ORing status 0 leaves the bits unchanged; 1000 * 1000 ms is the timestamp alert(TAG,
        // 1000, ...) built.
        assertEquals(Alert.SPEED_ALERT | Alert.TIME_ALERT | Alert.PANIC_ALERT,
                archive.getLocation(TAG, new Timestamp(1000 * 1000)).getStatus());
        assertEquals(1, archive.getLocations("tag2@example.com").size());
    }

    @Test
    public void listsInTimeOrderAndDeletes() throws Exception {
        // Inserted out of order to show that getLocations sorts by ascending timestamp.
        archive.insertLocation(alert(TAG, 3000, 0));
        archive.insertLocation(alert(TAG, 1000, 0));
        archive.insertLocation(alert(TAG, 2000, 0));
        archive.insertLocation(alert("tag2@example.com", 1500, 0));

        List rows = archive.getLocations(TAG);
        assertEquals(3, rows.size());
        for (int i = 0; i < 3; i++) {
            // Row i must be at (i + 1) × 1000 s, i.e. 1 000 000, 2 000 000 and 3 000 000 ms.
            assertEquals((i + 1) * 1000L * 1000, ((PersistentLocation) rows.get(i)).getTimestamp().getTime());
        }
        assertTrue(archive.getLocations("nobody@example.com").isEmpty());

        // One entry per distinct address: tag1 and tag2.
        assertEquals(2, archive.getLocationTags().size());

        // Deletes the 2000 s row, so the 3000 s row moves to index 1.
        archive.deleteLocation(((PersistentLocation) rows.get(1)).getId());
        rows = archive.getLocations(TAG);
        assertEquals(2, rows.size());
        assertEquals(3000L * 1000, ((PersistentLocation) rows.get(1)).getTimestamp().getTime());
    }

    @Test
    public void reopeningTheFileKeepsTheRows() throws Exception {
        archive.insertLocation(alert(TAG, 1000, Alert.BATTERY_ALERT));
        archive.shutdown();
        // Closes the database itself, so the next initialize reads it back from the file.
        String url = "jdbc:hsqldb:" + home.getRoot().getPath() + "/.Brabenix/Monitor/Archive/test";
        // Opens the file directly over JDBC with the default sa user and an empty password, after
        // the archive has released it.
        try (Connection conn = DriverManager.getConnection(url, "sa", "")) {
            // An older file without the label column gets it back, as 'Unknown'.
            conn.createStatement().execute("alter table LOCATIONS drop column LT_LABEL");
            // SHUTDOWN writes the altered schema to the file and closes the database so the next
            // initialize opens it afresh.
            conn.createStatement().execute("SHUTDOWN");
        }

        // A new instance reads the file; initialize adds the label column back with 'Unknown' for
        // existing rows.
        archive = new Persistency("test");
        archive.initialize();
        List rows = archive.getLocations(TAG);
        assertEquals(1, rows.size());
        assertEquals(Alert.BATTERY_ALERT, ((PersistentLocation) rows.get(0)).getStatus());
        assertEquals("Unknown", ((PersistentLocation) rows.get(0)).getLabel());
    }
}
