/*
 * Feeds hand-built Smack messages to AlertPacketListener and checks the Alert it passes to the
 * peer's alert listeners. The checks cover the sender reduced to a bare address, the copied
 * position and status bits, and a timestamp taken from the fix, a jabber:x:delay stamp or the time
 * of receipt. It also checks Alert's static helpers, which set or test one status bit at a time.
 * Each test builds a fresh peer whose only alert listener appends to received.
 */
package com.brabenix.locationtag.sdk.xmpp;

import static org.junit.Assert.*;

import com.brabenix.locationtag.PeerFactory;
import com.brabenix.locationtag.sdk.Alert;
import com.brabenix.locationtag.sdk.DefaultPeer;
import com.brabenix.locationtag.sdk.Peer;
import com.brabenix.locationtag.sdk.PeerConfiguration;
import com.brabenix.locationtag.sdk.PersistentLocation;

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

    /**
     * Filled by the peer's alert listener. receive clears it first, so its size counts only the
     * alerts from one message.
     */
    private final List<Alert> received = new ArrayList<>();
    private AlertPacketListener listener;

    @Before
    public void setUp() throws Exception {
        PeerConfiguration configuration = new PeerConfiguration();
        configuration.setPeerType(DefaultPeer.class);
        // The listener is registered on the peer before AlertPacketListener is built, so every
        // alert the packet listener raises lands in received.
        Peer peer = PeerFactory.createPeer(configuration);
        peer.addAlertListener(received::add);
        listener = new AlertPacketListener(peer);
    }

    private static long utc(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    /** A jabber:x:delay element as DelayPacketExtensionProvider reads it. */
    private static DefaultPacketExtension delay(String stamp) {
        // The stamp uses the compact form yyyyMMddTHH:mm:ss, and the expected values in the tests
        // read it as UTC.
        DefaultPacketExtension delay = new DefaultPacketExtension("x", "jabber:x:delay");
        delay.setValue("stamp", stamp);
        return delay;
    }

    private static Message message(String fixTime, DefaultPacketExtension delay) {
        GeolocPacketExtension geoloc = new GeolocPacketExtension();
        geoloc.setTimestamp(fixTime);
        Message message = new Message();
        // The resource after the slash is dropped from the alert's address.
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
        // Exactly one alert per message. A message that yields none fails here, so tests expecting
        // no alert call processPacket directly.
        assertEquals(1, received.size());
        return received.get(0);
    }

    private long timeOf(String fixTime, DefaultPacketExtension delay) {
        return receive(message(fixTime, delay)).getTimestamp().getTime();
    }

    @Test
    public void deviceMessageReachesAlertListeners() {
        // The null timestamp is filled in on receipt.
        Alert sent = new Alert(48.1173, 11.5167, 545f, 41.5f, 84.4f, null);
        sent.setStatus(Alert.SPEED_ALERT | Alert.PANIC_ALERT);
        sent.setGsm("-70");
        Message message = sent.getMessage();
        message.setFrom("tag1@example.com/lt");

        // before is rounded down to a whole second, so a time carried at second precision still
        // counts as not earlier than the send.
        long before = System.currentTimeMillis() / 1000 * 1000;
        Alert alert = receive(message);

        assertEquals("bare address", "tag1@example.com", alert.getAddress());
        // A tolerance of zero requires the values to pass through the message unchanged.
        assertEquals(48.1173, alert.getLat(), 0);
        assertEquals(41.5f, alert.getSpeed(), 0);
        assertEquals(84.4f, alert.getBearing(), 0);
        assertEquals("-70", alert.getGsm());
        assertEquals(Alert.SPEED_ALERT | Alert.PANIC_ALERT, alert.getStatus());
        long time = alert.getTimestamp().getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void fixWithoutGpsTakesDelayStampOrNow() {
        // A fix keeps the device's time, even with a delay stamp.
        assertEquals(utc("2026-01-01T09:00:00Z"), timeOf("2026-01-01T09:00:00Z", delay("20260101T10:00:00")));

        // Older than 2000: no fix, so the time the message was created.
        assertEquals(utc("2026-01-01T10:00:00Z"), timeOf("1980-01-06T00:00:00Z", delay("20260101T10:00:00")));

        // A delay without its stamp is no delay: the fix keeps the device's time.
        assertEquals(utc("2026-01-01T09:00:00Z"), timeOf("2026-01-01T09:00:00Z", delay(null)));

        // No fix and no delay stamp: the time of receipt.
        long before = System.currentTimeMillis();
        long time = timeOf("1980-01-06T00:00:00Z", null);
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void messageWithoutGeolocReachesNoListener() {
        // The message has a body and a delay but no geoloc extension, so no Alert is produced and
        // received stays empty.
        Message chat = new Message();
        chat.setFrom("tag1@example.com/lt");
        chat.setBody("hello");
        chat.addExtension(delay("20260101T10:00:00"));
        listener.processPacket(chat);
        assertTrue(received.isEmpty());
    }

    @Test
    public void alertBitsIgnoreCombinedMasks() {
        // Adding SPEED_ALERT to TIME_ALERT gives 9. A mask with two bits leaves the status at 1,
        // TIME_ALERT's value, unchanged.
        assertEquals(9, Alert.setAlertBit(Alert.TIME_ALERT, Alert.SPEED_ALERT));
        assertEquals(1, Alert.setAlertBit(Alert.TIME_ALERT, Alert.SPEED_ALERT | Alert.PANIC_ALERT));
        assertTrue(Alert.isAlertBitSet(9, Alert.SPEED_ALERT));
        // Testing with 9, a combined mask, returns false even though both of its bits are set.
        assertFalse(Alert.isAlertBitSet(9, Alert.PROXIMITY_ALERT) || Alert.isAlertBitSet(9, 9));

        PersistentLocation loc = new PersistentLocation();
        Alert.setAlertBit(loc, Alert.GPS_ALERT);
        // The location overloads change the status in place. The two-bit mask is ignored, so only
        // GPS_ALERT remains.
        Alert.setAlertBit(loc, Alert.TIME_ALERT | Alert.DISTANCE_ALERT);
        assertEquals(Alert.GPS_ALERT, loc.getStatus());
        assertTrue(Alert.isAlertBitSet(loc, Alert.GPS_ALERT));
        loc.setStatus(9);
        assertFalse(Alert.isAlertBitSet(loc, Alert.ALTITUDE_ALERT) || Alert.isAlertBitSet(loc, 9));
    }
}
