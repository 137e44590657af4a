package com.brabenix.locationtag.sdk.xmpp;

import static org.junit.Assert.*;

import com.brabenix.locationtag.PeerFactory;
import com.brabenix.locationtag.sdk.Alert;
import com.brabenix.locationtag.sdk.DefaultPeer;
import com.brabenix.locationtag.sdk.Peer;
import com.brabenix.locationtag.sdk.PeerConfiguration;
import com.brabenix.locationtag.sdk.PersistentLocation;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;

/**
 * Alert messages from a device turned into Alerts for the peer's listeners, and the alert bits.
 */
public class AlertPacketListenerTest {

    private final List<Alert> received = new ArrayList<>();
    private AlertPacketListener listener;

    @Before
    public void setUp() throws Exception {
        PeerConfiguration configuration = new PeerConfiguration();
        configuration.setPeerType(DefaultPeer.class);
        Peer peer = PeerFactory.createPeer(configuration);
        peer.addAlertListener(received::add);
        listener = new AlertPacketListener(peer);
    }

    private static long utc(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    /** A jabber:x:delay element as DelayPacketExtensionProvider reads it; a null stamp leaves the attribute out. */
    private static DefaultPacketExtension delay(String stamp) {
        DefaultPacketExtension delay = new DefaultPacketExtension("x", "jabber:x:delay");
        if (stamp != null) {
            delay.setValue("stamp", stamp);
        }
        return delay;
    }

    private static Message message(String fixTime, DefaultPacketExtension delay) {
        GeolocPacketExtension geoloc = new GeolocPacketExtension();
        geoloc.setLat(-33.4489);
        geoloc.setLon(-70.6693);
        geoloc.setTimestamp(fixTime);
        geoloc.setAlert(Alert.GPS_ALERT);
        Message message = new Message();
        message.setFrom("tag1@example.com/lt");
        message.addExtension(geoloc);
        if (delay != null) {
            message.addExtension(delay);
        }
        return message;
    }

    private Alert receive(Message message) {
        received.clear();
        listener.processPacket(message);
        assertEquals(1, received.size());
        return received.get(0);
    }

    @Test
    public void deviceMessageReachesAlertListeners() {
        Alert sent = new Alert(48.1173, 11.5167, 545f, 41.5f, 84.4f, null);
        sent.setStatus(Alert.SPEED_ALERT | Alert.PANIC_ALERT);
        sent.setDistance(2.5f);
        sent.setGsm("-70");
        Message message = sent.getMessage();
        message.setFrom("tag1@example.com/lt");

        long before = System.currentTimeMillis() / 1000 * 1000;
        Alert alert = receive(message);

        assertEquals("bare address", "tag1@example.com", alert.getAddress());
        assertEquals(48.1173, alert.getLat(), 0);
        assertEquals(11.5167, alert.getLon(), 0);
        assertEquals(545f, alert.getAlt(), 0);
        assertEquals(41.5f, alert.getSpeed(), 0);
        assertEquals(84.4f, alert.getBearing(), 0);
        assertEquals(2.5f, alert.getDistance(), 0);
        assertEquals(-1f, alert.getOdometer(), 0);
        assertEquals("-70", alert.getGsm());
        assertEquals(Alert.SPEED_ALERT | Alert.PANIC_ALERT, alert.getStatus());
        assertTrue(alert.getTimestamp().getTime() >= before);
        assertTrue(alert.getTimestamp().getTime() <= System.currentTimeMillis());
    }

    @Test
    public void fixWithoutGpsTakesDelayStampOrNow() {
        // A fix keeps the device's time, even with a delay stamp.
        assertEquals(utc("2026-01-01T09:00:00Z"),
                receive(message("2026-01-01T09:00:00Z", delay("20260101T10:00:00"))).getTimestamp().getTime());

        // Older than 2000: no fix, so the time the message was created.
        assertEquals(utc("2026-01-01T10:00:00Z"),
                receive(message("1980-01-06T00:00:00Z", delay("20260101T10:00:00"))).getTimestamp().getTime());

        // No fix and no delay stamp, or a delay element without one: the time of receipt.
        for (DefaultPacketExtension noStamp : new DefaultPacketExtension[] {null, delay(null)}) {
            long before = System.currentTimeMillis();
            Timestamp stamp = receive(message("1980-01-06T00:00:00Z", noStamp)).getTimestamp();
            assertTrue(stamp.getTime() >= before && stamp.getTime() <= System.currentTimeMillis());
        }

        // An unreadable device time still reaches the listeners, without a timestamp.
        Alert unreadable = receive(message("yesterday", null));
        assertNull(unreadable.getTimestamp());
        assertEquals(Alert.GPS_ALERT, unreadable.getStatus());
    }

    @Test
    public void messageWithoutGeolocReachesNoListener() {
        Message chat = new Message();
        chat.setFrom("tag1@example.com/lt");
        chat.setBody("hello");
        chat.addExtension(delay("20260101T10:00:00"));

        listener.processPacket(chat);

        assertTrue(received.isEmpty());
    }

    @Test
    public void alertBitsIgnoreCombinedMasks() {
        assertEquals(9, Alert.setAlertBit(Alert.TIME_ALERT, Alert.SPEED_ALERT));
        assertEquals(1, Alert.setAlertBit(Alert.TIME_ALERT, Alert.SPEED_ALERT | Alert.PANIC_ALERT));
        assertEquals(1, Alert.setAlertBit(Alert.TIME_ALERT, 0x200));
        assertTrue(Alert.isAlertBitSet(9, Alert.SPEED_ALERT));
        assertFalse(Alert.isAlertBitSet(9, Alert.PROXIMITY_ALERT));
        assertFalse(Alert.isAlertBitSet(9, Alert.TIME_ALERT | Alert.SPEED_ALERT));

        PersistentLocation loc = new PersistentLocation();
        Alert.setAlertBit(loc, Alert.GPS_ALERT);
        Alert.setAlertBit(loc, Alert.BATTERY_ALERT);
        Alert.setAlertBit(loc, Alert.TIME_ALERT | Alert.DISTANCE_ALERT);
        assertEquals(Alert.GPS_ALERT | Alert.BATTERY_ALERT, loc.getStatus());
        assertTrue(Alert.isAlertBitSet(loc, Alert.BATTERY_ALERT));
        assertFalse(Alert.isAlertBitSet(loc, Alert.ALTITUDE_ALERT));
        assertFalse(Alert.isAlertBitSet(loc, Alert.GPS_ALERT | Alert.BATTERY_ALERT));
    }
}
