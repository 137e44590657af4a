/*
 * Checks DateTimeProfile's conversion between Date and the UTC timestamp string, with seconds
 * precision and a Z suffix. It also round-trips HistoryIQ through its own XML: a request holding
 * date, count and interval, and a reply holding two locations, are written with
 * getChildElementXML, read back by HistoryProvider, and compared field by field.
 */
package com.brabenix.locationtag.sdk.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brabenix.locationtag.sdk.DateTimeProfile;
import com.brabenix.locationtag.sdk.PersistentLocation;

import java.io.StringReader;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * The history and date-time rules that no device job shows alone.
 */
public class HistoryProviderTest {

    private static HistoryIQ readBack(HistoryIQ written) throws Exception {
        XmlPullParser parser = new MXParser();
        // With namespace processing on, the parser reports element names without prefixes and
        // gives their namespace separately.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(written.getChildElementXML()));
        return (HistoryIQ) new HistoryProvider().parseIQ(parser);
    }

    @Test
    public void dateTimeProfileWritesAndReadsUtc() throws Exception {
        // 10^12 ms is exactly 10^9 seconds after the epoch, and that instant is what the expected
        // string shows in UTC.
        DateTimeProfile profile = new DateTimeProfile(new Date(1000000000000L));
        assertEquals("2001-09-09T01:46:40Z", profile.getXmppDate());
        profile.setXmppDate("1970-01-02T00:00:01Z");
        // One day plus one second is 86401 s, or 86401000 ms, so the string is read as UTC
        // regardless of the local zone.
        assertEquals(86401000L, profile.getDate().getTime());
    }

    @Test
    public void providerReadsBackRequestAndReply() throws Exception {
        HistoryIQ request = new HistoryIQ();
        request.setDate(new Date(1780000000000L));
        request.setCount(7);
        request.setInterval(30);
        HistoryIQ parsed = readBack(request);
        assertEquals(1780000000000L, parsed.getDate().getTime());
        assertEquals(7, parsed.getCount());
        assertEquals(30, parsed.getInterval());
        // A request has no locations, and parsing gives an empty list rather than null.
        assertEquals(0, parsed.getLocations().size());

        HistoryIQ reply = new HistoryIQ();
        reply.addLocation(new PersistentLocation(48.1173, 11.5167, 545f, 18.5f, new Timestamp(1780000000000L)));
        // Southern and western coordinates check that the minus sign survives the XML.
        PersistentLocation south = new PersistentLocation(-33.8688, -151.2093, 12f, 0f, new Timestamp(1780000060000L));
        reply.addLocation(south);
        List locations = readBack(reply).getLocations();
        assertEquals(2, locations.size());
        PersistentLocation first = (PersistentLocation) locations.get(0);
        assertEquals(48.1173, first.getLat(), 1e-6);
        assertEquals(11.5167, first.getLon(), 1e-6);
        assertEquals(545f, first.getAlt(), 1e-3);
        assertEquals(18.5f, first.getSpeed(), 1e-3);
        assertEquals(1780000000000L, first.getTimestamp().getTime());
        PersistentLocation second = (PersistentLocation) locations.get(1);
        assertEquals(-33.8688, second.getLat(), 1e-6);
        assertEquals(-151.2093, second.getLon(), 1e-6);
        assertEquals(1780000060000L, second.getTimestamp().getTime());
        // The reply never had a date set, so parsing it leaves the date null.
        assertNull(readBack(reply).getDate());
    }
}
