/*
 * Serialises a configuration IQ. A GET gives an empty conf element as the request, and a RESULT
 * gives a conf element filled from the fields inherited from ConfigurationIQ. Any other type gives
 * an empty string.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.util.DisplayFormatter;

import org.jivesoftware.smack.packet.IQ;

/**
 * This class represents and IQ packet used to request a LT device configuration.
 */
public class ConfigurationGetIQ extends ConfigurationIQ {

    /**
     * @see ConfigurationIQ#getChildElementXML()
     */
    @Override
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();

        // 1. <conf> element:
        if (this.getType() == IQ.Type.RESULT) {
            buf.append("<conf xmlns=\"http://brabenix.com/lt/conf\">");

            // Only positive values are written, so 0 and negative sop values are left out.
            if (sop > 0) {
                buf.append("<sop>").append(sop).append("</sop>");
            }

            // sms_unit, mtime and gps have no unset check and are always written.
            buf.append("<sms_unit>").append(sms_unit).append("</sms_unit>");

            // A null sms_dest still yields an empty element instead of leaving it out.
            if (sms_dest != null) {
                buf.append("<sms_dest>").append(sms_dest).append("</sms_dest>");
            } else {
                buf.append("<sms_dest></sms_dest>");
            }

            // -1 marks an unset evaltime.
            if (evaltime != -1) {
                buf.append("<evaltime>").append(evaltime).append("</evaltime>");
            }

            if (zlat != null) {
                buf.append("<zlat>").append(zlat).append("</zlat>");
            }

            if (zlon != null) {
                buf.append("<zlon>").append(zlon).append("</zlon>");
            }

            buf.append("<mtime>").append(mtime).append("</mtime>");

            // In these five fields -1.0f marks an unset value. Set values are formatted by
            // DisplayFormatter, so their text depends on that class.
            if (speed != -1.0f) {
                buf.append("<speed>").append(DisplayFormatter.formatSpeed(speed)).append("</speed>");
            }

            if (alt != -1.0f) {
                buf.append("<alt>").append(DisplayFormatter.formatAltitude(alt)).append("</alt>");
            }

            if (proximity != -1.0f) {
                buf.append("<proximity>").append(DisplayFormatter.formatProximity(proximity)).append("</proximity>");
            }

            if (distance != -1.0f) {
                buf.append("<distance>").append(DisplayFormatter.formatDistance(distance)).append("</distance>");
            }

            if (odometer != -1.0f) {
                buf.append("<odometer>").append(DisplayFormatter.formatOdometer(odometer)).append("</odometer>");
            }

            buf.append("<gps>").append(gps).append("</gps>");

            if (navstat != null) {
                buf.append("<navstat>").append(navstat).append("</navstat>");
            }

            if (memstat != null) {
                buf.append("<memstat>").append(memstat).append("</memstat>");
            }

            if (batstat != null) {
                buf.append("<batstat>").append(batstat).append("</batstat>");
            }

            buf.append("</conf>");
        } else if (this.getType() == IQ.Type.GET) {
            // The request carries no child elements.
            buf.append("<conf xmlns=\"http://brabenix.com/lt/conf\"/>");
        }

        return buf.toString();
    }
}
