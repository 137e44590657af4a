package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.Alert;
import com.brabenix.locationtag.sdk.DateTimeProfile;
import com.brabenix.locationtag.sdk.Peer;
import com.brabenix.locationtag.sdk.util.LTLogger;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A class to listen for LT alerts packet.
 * <p>The received geoloc data is turned into an Alert and passed to the peer.</p>
 */
public class AlertPacketListener implements PacketListener {

    private Peer peer;

    public AlertPacketListener(Peer peer) {
        super();

        this.peer = peer;
    }

    /**
     * Parses the alert message and notifies the peer with the contained position data.
     *
     * Messages carrying the geoloc extension are turned into alerts. If the position timestamp is too old
     * (no GPS fix), the time of the delay extension is used when present, otherwise the current time.
     *
     * @see org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware.smack.packet.Packet)
     */
    public void processPacket(Packet packet) {
        Message message = (Message)packet;
        // Strips the resource so the alert is keyed by the bare device address.
        String fromAddress = StringUtils.parseBareAddress(message.getFrom());
        Alert alert;

        alert = new Alert();
        alert.setAddress(fromAddress);

        // The cast assumes a provider registered for geoloc returns a GeolocPacketExtension.
        GeolocPacketExtension geoloc = ((GeolocPacketExtension)message.getExtension("geoloc",
            "http://jabber.org/protocol/geoloc"));

        if (geoloc != null) {
            // If we are here then we have a message coming from
            // a device.
            alert.setLat(geoloc.getLat());
            alert.setLon(geoloc.getLon());
            alert.setAlt(geoloc.getAlt());
            try {
                DateTimeProfile dtProfile = new DateTimeProfile();
                dtProfile.setXmppDate(geoloc.getTimestamp());

                Timestamp timestamp = new Timestamp(dtProfile.getDate().getTime());

                // Timestamps before 2000-02-01 are treated as coming from a device without GPS fix.
                GregorianCalendar calendar = new GregorianCalendar(2000,Calendar.FEBRUARY,1);

                Timestamp checkTimestamp = new Timestamp(calendar.getTimeInMillis());

                Timestamp delayTimestamp = null;

                // Delayed messages carry the jabber:x:delay extension with the time the message was created.
                DefaultPacketExtension packetExtension = (DefaultPacketExtension) message.getExtension("x", "jabber:x:delay");

                // A delay without a stamp gives no creation time, so it counts as no delay.
                if (packetExtension != null && packetExtension.getValue("stamp") != null) {
                    // Parse the time of message creation.
                    // A delayed message carries a timestamp with a different format from the XMPP-DateTime,
                    // following the pattern yyyyMMdd'T'HH:mm:ss in UTC.
                    SimpleDateFormat stampDateFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
                    stampDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // A malformed stamp throws ParseException. The catch then leaves the alert
                    // timestamp unset, but the alert is still delivered.
                    Date stampDate = stampDateFormat.parse(packetExtension.getValue("stamp"));

                    delayTimestamp = new Timestamp(stampDate.getTime());
                }

                // For a position without a fix, the delay stamp is preferred, since it records
                // when the message was created rather than when it arrived.
                if (timestamp.before(checkTimestamp) && delayTimestamp != null) {     // device without GPS fix at the moment.

                    alert.setTimestamp(delayTimestamp);
                    LTLogger.getInstance().log(this, "Alert delayed, no GPS fix Alert received, and stamped with delay time");
                } else if (timestamp.before(checkTimestamp)) {
                    // Without a fix or a delay stamp, the receipt time is the best approximation
                    // left.
                    alert.setTimestamp(new Timestamp(System.currentTimeMillis()));
                    LTLogger.getInstance().log(this, "No GPS fix Alert received, and stamped with current time");
                } else {
                    // A valid fix keeps the device's own timestamp, even when a delay stamp is
                    // present.
                    alert.setTimestamp(timestamp);
                }
            } catch (ParseException e) {
                LTLogger.getInstance().log(this, e);
            }

            alert.setStatus(geoloc.getAlert());
            alert.setSpeed(geoloc.getSpeed());
            alert.setBearing(geoloc.getBearing());
            alert.setDistance(geoloc.getDistance());
            alert.setOdometer(geoloc.getOdometer());
            alert.setMaxspeed(geoloc.getMaxspeed());
            alert.setNavstat(geoloc.getNavstat());
            alert.setGsm(geoloc.getGsm());

            // Listeners are notified even when the timestamp could not be determined.
            peer.fireAlertReceived(alert);
        } else {
            // Messages without geoloc are only logged and never reach the peer.
            LTLogger.getInstance().log(this, "Unparsable message received: '" +
                    message.getBody() + "' from " + fromAddress);
        }
    }
}
