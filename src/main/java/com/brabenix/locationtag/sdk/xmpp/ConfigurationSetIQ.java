/*
 * Limits the configuration element to SET packets. When the type is SET, getChildElementXML
 * produces the same conf element as ConfigurationIQ; for any other type it returns null.
 * ConfigurationSetQuery builds one of these, copies values into it and sends it.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.util.DisplayFormatter;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class ConfigurationSetIQ extends ConfigurationIQ{

    /**
     * The element list repeats the parent's method line for line, so a change to the element
     * layout must be made in both classes to keep them alike.
     */
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        // Only a SET carries the configuration. Calling equals on the constant means a null type
        // gives false rather than an exception.
        if ( IQ.Type.SET.equals( this.getType() ) ) {
            buf.append("<conf xmlns=\"http://brabenix.com/lt/conf\">");
            if (this.sop > 0){
                buf.append("<sop>").append(this.sop).append("</sop>");
            }
            buf.append("<sms_unit>").append(StringUtils.escapeForXML(this.sms_unit)).append("</sms_unit>");
            if (this.sms_dest != null){
                buf.append("<sms_dest>").append(StringUtils.escapeForXML(this.sms_dest)).append("</sms_dest>");
            } else {
                buf.append("<sms_dest></sms_dest>");
            }
            if (this.evaltime != -1){
                buf.append("<evaltime>").append(this.evaltime).append("</evaltime>");
            }
            if (this.zlat != null){
                buf.append("<zlat>").append(StringUtils.escapeForXML(this.zlat)).append("</zlat>");
            }
            if (this.zlon != null){
                buf.append("<zlon>").append(StringUtils.escapeForXML(this.zlon)).append("</zlon>");
            }

            buf.append("<mtime>").append(this.mtime).append("</mtime>");
            if (this.speed != -1){
                buf.append("<speed>").append(DisplayFormatter.formatSpeed(this.speed)).append("</speed>");
            }
            if (this.alt != -1){
                buf.append("<alt>").append(DisplayFormatter.formatAltitude(this.alt)).append("</alt>");
            }
            if (this.proximity != -1){
                buf.append("<proximity>").append(DisplayFormatter.formatProximity(this.proximity)).append("</proximity>");
            }
            if (this.distance != -1){
                buf.append("<distance>").append(DisplayFormatter.formatDistance(this.distance)).append("</distance>");
            }
            if (this.odometer != -1){
                buf.append("<odometer>").append(DisplayFormatter.formatOdometer(this.odometer)).append("</odometer>");
            }
            buf.append("<gps>").append(this.gps).append("</gps>");

            if (this.navstat != null){
                buf.append("<navstat>").append(StringUtils.escapeForXML(this.navstat)).append("</navstat>");
            }

            if (this.memstat != null){
                buf.append("<memstat>").append(StringUtils.escapeForXML(this.memstat)).append("</memstat>");
            }

            if (this.batstat != null){
                buf.append("<batstat>").append(StringUtils.escapeForXML(this.batstat)).append("</batstat>");
            }

            buf.append("</conf>");
            return buf.toString();
        }
        // Any other type, including GET and RESULT, yields null, so no conf element is produced
        // for it.
        return null;
    }

}
