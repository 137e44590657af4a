/*
 * Runs one monitor session from the command line. It connects and logs in a Peer, registers the
 * device if the account cannot reach it yet, and lists the known devices. It prints the tracked
 * device's current location, then prints and archives incoming alerts for the given number of
 * seconds. At the end it reports how many archived locations the device has and closes the archive
 * and the connection. The archive must be initialized before the listener is added, because alerts
 * are inserted from the listener as they arrive.
 */
package com.brabenix.locationtag.example;

import com.brabenix.locationtag.PeerFactory;
import com.brabenix.locationtag.sdk.Alert;
import com.brabenix.locationtag.sdk.AlertListener;
import com.brabenix.locationtag.sdk.DefaultPeer;
import com.brabenix.locationtag.sdk.Device;
import com.brabenix.locationtag.sdk.DeviceManager;
import com.brabenix.locationtag.sdk.Peer;
import com.brabenix.locationtag.sdk.PeerConfiguration;
import com.brabenix.locationtag.sdk.Persistency;
import com.brabenix.locationtag.sdk.PersistentLocation;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * A monitor in a few lines: logs in, registers a device, prints where it is, then prints and
 * archives the alerts it sends for a while.
 *
 * Arguments: server account password deviceAddress deviceName devicePassword seconds
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String deviceAddress = args[3];

        PeerConfiguration configuration = new PeerConfiguration();
        configuration.setPeerType(DefaultPeer.class);
        configuration.setPacketReplyTimeout(10000);
        Peer peer = PeerFactory.createPeer(configuration);
        peer.connect(args[0]);
        peer.login(args[1], args[2]);

        // Registration runs only when the account cannot reach the device yet, so args[4] and
        // args[5] are ignored for a device that is already registered.
        if (!peer.getDeviceManager().isDeviceAccessible(deviceAddress)) {
            peer.getDeviceManager().registerDevice(deviceAddress, args[4], args[5]);
        }
        // The roster and the devices' presence arrive a moment after login and registration.
        Thread.sleep(1000);
        Device tracked = null;
        System.out.println("Devices:");
        // The iterator is raw, so each element is cast to Device.
        for (Iterator i = peer.getDeviceManager().getDevices(); i.hasNext();) {
            Device device = (Device) i.next();
            System.out.println("  " + device.getAddress() + " (" + device + ")" + (device.isOnline() ? " online" : " offline"));
            // Addresses are compared as exact strings, so tracked stays null unless one listed
            // address equals args[3] character for character.
            if (device.getAddress().equals(deviceAddress)) {
                tracked = device;
            }
        }

        PersistentLocation location = tracked.getLocation();
        System.out.println("Location of " + deviceAddress + ": " + location.getLat() + ", " + location.getLon()
                + " at " + location.getTimestamp());

        // These locals are final so that the anonymous listener below can use them.
        final DeviceManager deviceManager = peer.getDeviceManager();
        final Persistency archive = new Persistency("example");
        archive.initialize();
        peer.addAlertListener(new AlertListener() {
            public void alertReceived(Alert alert) {
                System.out.println("Alert " + alert.getStatus() + " from " + alert.getAddress() + ": "
                        + alert.getLat() + ", " + alert.getLon() + " at " + alert.getTimestamp());
                // The archive files each location under a label: the device's name.
                alert.setLabel(deviceManager.resolveDeviceName(alert.getAddress()));
                // alertReceived declares no checked exceptions, so a failed insert is printed and
                // the listener goes on receiving later alerts.
                try {
                    archive.insertLocation(alert);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
        // The 1000L literal makes the multiplication long, so a large second count does not
        // overflow int; for example, 3600 becomes 3600000 ms.
        Thread.sleep(Integer.parseInt(args[6]) * 1000L);

        System.out.println("Archived locations of " + deviceAddress + ": " + archive.getLocations(deviceAddress).size());
        archive.shutdown();
        peer.disconnect();
    }
}
