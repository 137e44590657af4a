/*
 * Turns a history element into a HistoryIQ. It skips ahead to the opening history tag, reads the
 * date, count and interval attributes, and then adds one PersistentLocation per entry start tag
 * until the closing history tag. A single DateTimeProfile parses the request date and every entry
 * timestamp. Text in any other date format throws ParseException, and non-numeric values throw
 * NumberFormatException; either one ends the whole parse, so no partial result is returned.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.DateTimeProfile;
import com.brabenix.locationtag.sdk.PersistentLocation;

import java.sql.Timestamp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a history request or reply: the date, count and interval attributes of the history
 * element and one PersistentLocation per entry.
 */
public class HistoryProvider implements IQProvider {

    /**
     * @see IQProvider#parseIQ(org.xmlpull.v1.XmlPullParser)
     */
    public IQ parseIQ(XmlPullParser parser) throws Exception {

        HistoryIQ historyIQ = new HistoryIQ();
        DateTimeProfile dateTimeProfile = new DateTimeProfile();

        int eventType = parser.getEventType();
        // Tag names are matched ignoring case, so HISTORY is accepted as well.
        while ((eventType != XmlPullParser.START_TAG) || !parser.getName().equalsIgnoreCase("history")) {
            eventType = parser.next();
        }

        String attr = parser.getAttributeValue(null, "date");
        if (attr != null) {
            dateTimeProfile.setXmppDate(attr);
            historyIQ.setDate(dateTimeProfile.getDate());
        }
        attr = parser.getAttributeValue(null, "count");
        if (attr != null) {
            historyIQ.setCount(Integer.parseInt(attr));
        }
        attr = parser.getAttributeValue(null, "interval");
        if (attr != null) {
            historyIQ.setInterval(Integer.parseInt(attr));
        }

        // Start tags other than entry are skipped, and their attributes are never read.
        while (true) {
            eventType = parser.next();
            if ((eventType == XmlPullParser.START_TAG) && parser.getName().equalsIgnoreCase("entry")) {
                // Attributes left out keep the PersistentLocation defaults.
                PersistentLocation location = new PersistentLocation();
                attr = parser.getAttributeValue(null, "lat");
                if (attr != null) {
                    location.setLat(Double.parseDouble(attr));
                }
                attr = parser.getAttributeValue(null, "lon");
                if (attr != null) {
                    location.setLon(Double.parseDouble(attr));
                }
                attr = parser.getAttributeValue(null, "alt");
                if (attr != null) {
                    location.setAlt(Float.parseFloat(attr));
                }
                attr = parser.getAttributeValue(null, "speed");
                if (attr != null) {
                    location.setSpeed(Float.parseFloat(attr));
                }
                attr = parser.getAttributeValue(null, "timestamp");
                if (attr != null) {
                    dateTimeProfile.setXmppDate(attr);
                    // The parsed Date is turned into a java.sql.Timestamp through its millisecond
                    // value.
                    location.setTimestamp(new Timestamp(dateTimeProfile.getDate().getTime()));
                }
                historyIQ.addLocation(location);
            } else if ((eventType == XmlPullParser.END_TAG) && parser.getName().equalsIgnoreCase("history")) {
                // Parsing stops on the closing history tag, so anything after it is left for the
                // caller's parser.
                break;
            }
        }

        return historyIQ;
    }
}
