package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.AagpsData;
import com.brabenix.locationtag.sdk.DateTimeProfile;
import com.brabenix.locationtag.sdk.SatelliteAagpsData;

import org.jivesoftware.smack.packet.IQ;

/**
 * This class represents the AAGPS iq/RPC packet.
 */
public class AagpsIQ extends IQ {

    // <aagps> element content
    private AagpsData aagpsData;

    /**
     * Returns the aagps being transported in its raw form, that is the structure necessary
     * to be transmitted.
     *
     * @return the aagps being transported in its raw form.
     */
    public AagpsData getAagpsData() {
            return aagpsData;
    }

    /**
     * Sets the aagps data encapsulated by this IQ packet.
     *
     * @param satelliteAagpsDataEntries the aagps data that is to be encapsulated by this IQ packet.
     */
    public void setAagpsData(AagpsData satelliteAagpsDataEntries) {

        this.aagpsData = satelliteAagpsDataEntries;
    }

    /**
     * @see IQ#getChildElementXML()
     */
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();

        // 1. <aagps> element:
        if (this.getType() == IQ.Type.SET) {
            // SET lists each satellite as an element named "s" plus its id, with the ephemeris
            // time attribute and the ephemeris data as text. For example, satellite 5 becomes <s5
            // time="...">data</s5>.
            buf.append("<aagps xmlns=\"http://brabenix.com/lt/aagps\">");

            for (int i = 0; i < aagpsData.size(); i++) {

                SatelliteAagpsData satAagpsData = aagpsData.get(i);

                DateTimeProfile dateTimeProfile = new DateTimeProfile(satAagpsData.getSatEphemerisTime());

                buf.append("<s").append(satAagpsData.getSatId()).append(" time=\"" + dateTimeProfile.getXmppDate() + "\"" + ">");
                // The ephemeris data is appended without XML escaping.
                buf.append(satAagpsData.getSatEphemerisData());
                buf.append("</s" + satAagpsData.getSatId() + ">");
            }

            buf.append("</aagps>");
        } else if (this.getType() == IQ.Type.GET) {
            buf.append("<aagps xmlns=\"http://brabenix.com/lt/aagps\">");

            // GET sends the GSM info and, for each satellite, an empty element carrying the time
            // of the data already held.
            buf.append("<gsm>" + aagpsData.getGsm() + "</gsm>");

            for (int i = 0; i < aagpsData.size(); i++) {

                SatelliteAagpsData satelliteAagpsData = aagpsData.get(i);

                DateTimeProfile dateTimeProfile = new DateTimeProfile(satelliteAagpsData.getTime());

                buf.append("<s" + satelliteAagpsData.getSatId() + " time=\"" +
                    dateTimeProfile.getXmppDate() + "\"" + "/>");
            }

            buf.append("</aagps>");
        }

        return buf.toString();
    }
}
