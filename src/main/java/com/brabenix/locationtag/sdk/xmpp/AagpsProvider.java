/*
 * Parses an incoming aagps IQ into an AagpsIQ that holds an AagpsData. It skips events up to the
 * aagps start tag, stores that tag's time attribute as the list timestamp, then reads child
 * elements until the aagps end tag. An le child supplies optional cell latitude, longitude and
 * altitude. Every other child is a satellite entry whose text is its ephemeris data.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.AagpsData;
import com.brabenix.locationtag.sdk.DateTimeProfile;
import com.brabenix.locationtag.sdk.SatelliteAagpsData;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class parses an IQ packet used to bring update AAGPS information to a LT device.
 */
public class AagpsProvider implements IQProvider {

    /**
     * @see IQProvider#parseIQ(org.xmlpull.v1.XmlPullParser)
     */
    public IQ parseIQ(XmlPullParser parser) throws Exception {

        AagpsIQ aagpsIQ = new AagpsIQ();
        AagpsData aagpsData = new AagpsData();

        int eventType = parser.getEventType();

        // Skips any enclosing elements; the name match ignores case.
        while ((eventType != XmlPullParser.START_TAG) || !parser.getName().equalsIgnoreCase("aagps")) {
            eventType = parser.next();
            // by-pass tags
        }

        // The attribute is passed to setXmppDate unchecked, so a missing time hands it null.
        String serverTime = parser.getAttributeValue(null, "time");
        DateTimeProfile dateTimeProfile = new DateTimeProfile();
        dateTimeProfile.setXmppDate(serverTime);
        aagpsData.setListTimestamp(dateTimeProfile.getDate());

        while (true) {
            eventType = parser.next();

            // location estimation
            if ((eventType == XmlPullParser.START_TAG) && parser.getName().equalsIgnoreCase("le")) {
                String attr = parser.getAttributeValue(null, "lat");
                if (attr != null) {
                    float cellLatitude = Float.parseFloat(attr);
                    aagpsData.setCellLatitude(cellLatitude);
                }

                attr = parser.getAttributeValue(null, "lon");
                if (attr != null) {
                    float cellLongitude = Float.parseFloat(attr);
                    aagpsData.setCellLongitude(cellLongitude);
                }

                attr = parser.getAttributeValue(null, "alt");
                if (attr != null) {
                    float cellAltitude = Float.parseFloat(attr);
                    aagpsData.setCellAltitude(cellAltitude);
                }

                // le must be empty: the very next event has to be its end tag, so even whitespace
                // inside it raises the exception.
                eventType = parser.next();
                if ((eventType != XmlPullParser.END_TAG) || !parser.getName().equalsIgnoreCase("le")) {
                    throw new Exception("XML not well formatted. Missing end tag.");
                }
            } else if (eventType == XmlPullParser.START_TAG) {
                // Any other start tag counts as a satellite entry, such as s12, and its text must
                // follow directly.
                String satId = parser.getName();

                eventType = parser.next();
                if (eventType != XmlPullParser.TEXT) {
                    throw new Exception("XML not well formatted. Missing start tag.");
                }

                String efemerisData = parser.getText();

                // substring(1) drops the first character, so s12 gives ID 12; a non-numeric rest
                // throws NumberFormatException out of parseIQ.
                SatelliteAagpsData satelliteAagpsData = new SatelliteAagpsData(Integer.parseInt(satId.substring(1)), efemerisData);
                aagpsData.add(satelliteAagpsData);

                eventType = parser.next();
                if ((eventType != XmlPullParser.END_TAG) || !parser.getName().equalsIgnoreCase(satId)) {
                    throw new Exception("XML not well formatted. Missing end tag.");
                }
            }

            // Runs after either branch. Text between children matches neither branch and is passed
            // over until the closing aagps tag ends the loop.
            if ((eventType == XmlPullParser.END_TAG) && parser.getName().equalsIgnoreCase("aagps")) {
                break;
            }
        }

        aagpsIQ.setAagpsData(aagpsData);

        return aagpsIQ;
    }
}
