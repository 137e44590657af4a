/*
 * Tests device management, device queries and alerts end to end against a local XMPP server and a
 * DeviceStandIn. Each test creates fresh accounts through newAccount, so rosters and device lists
 * are not shared between tests. Most tests obtain a device through registeredDevice, which waits
 * until the device is listed and online. The @After hook then disconnects whatever was started.
 * Roster and presence changes arrive asynchronously, so checks on list contents go through waitFor
 * with a 10000 ms limit.
 */
package com.brabenix.locationtag.sdk;

import static com.brabenix.locationtag.sdk.PeerJobsTest.connectedPeer;
import static com.brabenix.locationtag.sdk.PeerJobsTest.loggedInPeer;
import static com.brabenix.locationtag.sdk.PeerJobsTest.newAccount;
import static com.brabenix.locationtag.sdk.PeerJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabenix.locationtag.device.DeviceStandIn;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationIQ;
import com.brabenix.locationtag.sdk.xmpp.HistoryInfoIQ;
import com.brabenix.locationtag.sdk.xmpp.VersionIQ;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device and alert jobs of a monitor against the prosody stand-in and a device stand-in
 * replaying stubs/data/track.nme (five fixes ten seconds apart, the last at 2026-06-01 10:00:40).
 */
public class DeviceJobsTest {

    /**
     * The last fix, in epoch milliseconds; the history tests step back from it in multiples of
     * 10000 ms.
     */
    private static final long LAST_FIX = 1780308040000L;
    /**
     * The password the device accepts for registration; changeDevicePassword replaces it on its
     * own fresh device only.
     */
    private static final String DEVICE_PASSWORD = "devpass";

    private DeviceStandIn device;
    private String deviceAddress;
    private Peer monitor;

    /**
     * The server starts once for the whole class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ProsodyServer.start();
    }

    /**
     * Both disconnects are null-checked because a test can fail before assigning them, or can set
     * device to null itself.
     */
    @After
    public void disconnect() {
        if (device != null) {
            device.disconnect();
        }
        if (monitor != null) {
            monitor.disconnect();
        }
    }

    /**
     * "pw" is the device account's login password, while DEVICE_PASSWORD is the one monitors must
     * give to register it. The track path falls back to the working directory when basedir is
     * unset.
     */
    private void startDevice() throws Exception {
        String account = newAccount("device");
        deviceAddress = account + "@" + PeerJobsTest.SERVER;
        device = DeviceStandIn.start(PeerJobsTest.SERVER, account, "pw", DEVICE_PASSWORD,
                new File(System.getProperty("basedir", "."), "stubs/data/track.nme"));
    }

    /** A device stand-in and a monitor that has registered it. */
    private Device registeredDevice() throws Exception {
        startDevice();
        monitor = loggedInPeer(newAccount("monitor"));
        monitor.getDeviceManager().registerDevice(deviceAddress, "Car", DEVICE_PASSWORD);
        // The wait ends only when the device is both listed and online, because presence can come
        // after the list entry.
        waitFor("the device in the list", () -> listed() != null && listed().isOnline(), 10000);
        return listed();
    }

    /**
     * Returns null when the device is not listed.
     */
    private Device listed() {
        for (Iterator i = monitor.getDeviceManager().getDevices(); i.hasNext();) {
            Device d = (Device) i.next();
            if (d.getAddress().equals(deviceAddress)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void registerDevice() throws Exception {
        startDevice();
        monitor = loggedInPeer(newAccount("monitor"));
        DeviceManager manager = monitor.getDeviceManager();
        BlockingQueue heard = new LinkedBlockingQueue();
        // The listener only records events; the test checks just that at least one arrived.
        manager.addDeviceListChangedListener(heard::add);

        try {
            manager.registerDevice(deviceAddress, "Car", "wrong");
            fail("a wrong device password must be refused");
        } catch (AccessDeniedException expected) {
        }
        // The pause lets any late roster change settle before the test checks that the refused
        // device stayed inaccessible.
        Thread.sleep(500);
        assertFalse(manager.isDeviceAccessible(deviceAddress));
        try {
            manager.registerDevice("  ", "Blank", DEVICE_PASSWORD);
            fail("a blank address must be refused");
        } catch (LocationTagException expected) {
        }

        assertTrue(manager.registerDevice(deviceAddress, "Car", DEVICE_PASSWORD));
        waitFor("the device online in the list", () -> listed() != null && listed().isOnline(), 10000);
        assertTrue(heard.size() > 0);
        // A list already handed out stays readable while the map is rebuilt.
        Iterator kept = manager.getDevices();
        manager.updateDeviceList();
        // The kept iterator still returns the device after updateDeviceList, since it is the only
        // one registered.
        assertEquals(deviceAddress, ((Device) kept.next()).getAddress());
        assertEquals("Car", manager.resolveDeviceName(deviceAddress));
        manager.refreshDeviceList();
        Thread.sleep(500);
        assertEquals("Car", listed().getName());
    }

    @Test
    public void registeringAnOfflineDeviceTimesOut() throws Exception {
        startDevice();
        device.disconnect();
        device = null;
        String account = newAccount("monitor");
        // The account is created through a peer given 10000, and the monitor then logs in on a
        // peer given 1500, so the expected NoResponseException comes after a short wait.
        connectedPeer(10000).createAccount(account, "pw");
        monitor = connectedPeer(1500);
        monitor.login(account, "pw");
        try {
            monitor.getDeviceManager().registerDevice(deviceAddress, "Off", DEVICE_PASSWORD);
            fail("an offline device gives no answer");
        } catch (NoResponseException expected) {
        }
    }

    @Test
    public void unregisterDevice() throws Exception {
        Device car = registeredDevice();
        monitor.getDeviceManager().unregisterDevice(car);
        // The list entry and the roster entry go away separately, so the test waits for each on
        // its own.
        waitFor("the device to leave the list", () -> listed() == null, 10000);
        waitFor("the roster entry to go", () -> !monitor.getDeviceManager().isDeviceAccessible(deviceAddress), 10000);
    }

    @Test
    public void location() throws Exception {
        PersistentLocation location = registeredDevice().getLocation();
        assertEquals(deviceAddress, location.getAddress());
        // The track gives degrees and minutes, so the expected value is 48 + 7.438/60 ≈
        // 48.1239667; the longitude is 11 + 31.4/60 ≈ 11.5233333.
        assertEquals(48 + 7.438 / 60, location.getLat(), 1e-5);
        assertEquals(11 + 31.4 / 60, location.getLon(), 1e-5);
        assertEquals(549f, location.getAlt(), 1e-3);
        // The current location is expected to be the newest fix.
        assertEquals(LAST_FIX, location.getTimestamp().getTime());
    }

    @Test
    public void configurationAndResets() throws Exception {
        Device car = registeredDevice();
        ConfigurationIQ configuration = car.getConfiguration();
        assertEquals(ConfigurationIQ.METRIC_UNITS, configuration.getSms_unit());
        configuration.setSop(ConfigurationIQ.SOP_CONTINUAL);
        configuration.setEvaltime(30);
        configuration.setSpeed(120f);
        configuration.setOdometer(1234f);
        // A negative latitude checks that the sign survives the round trip.
        configuration.setZeroLat(-33.5);
        assertTrue(car.setConfiguration(configuration));
        ConfigurationIQ changed = car.getConfiguration();
        assertEquals(ConfigurationIQ.SOP_CONTINUAL, changed.getSop());
        assertEquals(30, changed.getEvaltime());
        assertEquals(120f, changed.getSpeed(), 1e-3);
        assertEquals(-33.5, changed.getZeroLat(), 1e-6);
        assertEquals(1234f, changed.getOdometer(), 1e-3);

        assertTrue(car.resetOdometer());
        assertEquals(0f, car.getConfiguration().getOdometer(), 1e-3);
        assertTrue(car.resetDevice());
        // After resetDevice the test expects evaltime to read -1.
        assertEquals(-1, car.getConfiguration().getEvaltime());
        assertTrue(car.resetMonitorsList());
        // Resetting the monitors list ends the subscription, so the device drops out of this
        // monitor's list.
        waitFor("the subscription to end", () -> listed() == null, 10000);
    }

    @Test
    public void changeDevicePassword() throws Exception {
        Device car = registeredDevice();
        try {
            // A wrong old password is expected to get no answer at all, not an
            // AccessDeniedException.
            car.changePassword("wrong", "other");
            fail("a wrong old password must be refused");
        } catch (NoResponseException expected) {
        }
        assertTrue(car.changePassword(DEVICE_PASSWORD, "newpass"));
        // A second monitor checks that the old password is refused and the new one accepted.
        Peer second = loggedInPeer(newAccount("monitor"));
        try {
            second.getDeviceManager().registerDevice(deviceAddress, "Car", DEVICE_PASSWORD);
            fail("the old device password no longer works");
        } catch (AccessDeniedException expected) {
        }
        assertTrue(second.getDeviceManager().registerDevice(deviceAddress, "Car", "newpass"));
        second.disconnect();
    }

    @Test
    public void historyInfoAndHistory() throws Exception {
        Device car = registeredDevice();
        HistoryInfoIQ info = car.getHistoryInfo();
        assertEquals(5, info.getCount());
        assertEquals("2026-06-01T10:00:00Z", info.getFirst());
        assertEquals("2026-06-01T10:00:40Z", info.getLast());

        // Fixes lie at 0, 10, 20, 30 and 40 s after the start date. With an interval of 15 s the
        // chosen entries are at 0, then 20 (the first at least 15 s later), then 40, giving three
        // entries with the middle one at LAST_FIX - 20000.
        List all = car.getHistory(new Date(LAST_FIX - 40000), 10, 15).getLocations();
        assertEquals(3, all.size());
        assertEquals(LAST_FIX - 20000, ((PersistentLocation) all.get(1)).getTimestamp().getTime());
        // Starting 10 s after the first fix with a count of 2 and no interval keeps the fixes at
        // 10 and 20 s, so the first is LAST_FIX - 30000.
        List two = car.getHistory(new Date(LAST_FIX - 30000), 2, 0).getLocations();
        assertEquals(2, two.size());
        assertEquals(LAST_FIX - 30000, ((PersistentLocation) two.get(0)).getTimestamp().getTime());
    }

    @Test
    public void version() throws Exception {
        VersionIQ version = registeredDevice().getVersion();
        assertEquals("1.0", version.getVersion());
        // The test expects the device to report the os.name of this JVM.
        assertEquals(System.getProperty("os.name"), version.getOs());
    }

    @Test
    public void alertsAndQuiet() throws Exception {
        Device car = registeredDevice();
        BlockingQueue alerts = new LinkedBlockingQueue();
        monitor.addAlertListener(alerts::add);
        // Two bits are ORed into one status, and isAlertBitSet checks each of them separately.
        device.sendAlert(Alert.SPEED_ALERT | Alert.PANIC_ALERT);
        Alert alert = (Alert) alerts.poll(10, TimeUnit.SECONDS);
        assertEquals(deviceAddress, alert.getAddress());
        assertTrue(Alert.isAlertBitSet(alert, Alert.SPEED_ALERT));
        assertTrue(Alert.isAlertBitSet(alert, Alert.PANIC_ALERT));
        assertFalse(Alert.isAlertBitSet(alert, Alert.TIME_ALERT));
        assertEquals(48 + 7.438 / 60, alert.getLat(), 1e-5);
        assertEquals(549f, alert.getAlt(), 1e-3);

        // During the 2 s quiet period the alert below must not arrive within 1 s.
        assertTrue(car.quiet(2));
        device.sendAlert(Alert.TIME_ALERT);
        assertNull(alerts.poll(1, TimeUnit.SECONDS));
        // After the 1 s poll and this 1.5 s pause, about 2.5 s have passed, so the quiet period is
        // over and the next alert gets through.
        Thread.sleep(1500);
        device.sendAlert(Alert.TIME_ALERT);
        alert = (Alert) alerts.poll(10, TimeUnit.SECONDS);
        // Equality with TIME_ALERT alone shows that no bits from the earlier alert carried over.
        assertEquals(Alert.TIME_ALERT, alert.getStatus());
    }
}
