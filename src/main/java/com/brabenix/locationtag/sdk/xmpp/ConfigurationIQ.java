/*
 * Holds one device configuration as plain fields and turns it into the conf child element of a
 * Smack XMPP IQ. Callers fill the fields through setters, and Smack calls getChildElementXML when
 * the packet is sent. A numeric field set to -1 or 0, or a string field set to null, means "not
 * set", and that field is left out of the XML. sms_unit, sms_dest, mtime, gps and odometer are
 * written every time. The zero point is held twice, as doubles and as strings, and the setters
 * keep the two in step; only the strings reach the XML.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.util.DisplayFormatter;

import java.io.Serializable;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class ConfigurationIQ extends IQ implements Serializable{

    /**
     * Codes for sms_unit. The field starts metric and is written as given, with no check that it
     * is one of these two.
     */
    public static final String METRIC_UNITS="M";
    public static final String IMPERIAL_UNITS="I";

    /**
     * Values for sop. Nothing checks that a value set later is one of these; any positive number
     * is written.
     */
    public static final int SOP_POWER_SAVING = 1;
    public static final int SOP_STANDARD = 2;
    public static final int SOP_CONTINUAL = 3;

    /**
     * 0 means not set, since only values above zero are written.
     */
    protected int sop = 0;
    protected String sms_unit = METRIC_UNITS;
    /**
     * A null destination still produces an empty sms_dest element rather than no element.
     */
    protected String sms_dest=null;
    /**
     * -1 leaves evaltime out of the XML; 0 and all other values are written.
     */
    protected int evaltime = -1;
    /**
     * zlat and zlon stay null until one of the zero-point setters is called. Until then no zero
     * point is written, even though these doubles read 0.0.
     */
    protected double zeroLat = 0.0d;
    protected double zeroLon = 0.0d;
    protected String zlat = null;
    protected String zlon = null;
    protected boolean mtime = false;

    // -1 means not set and is left out of the XML
    protected float speed = -1;
    protected float alt = -1;
    protected float proximity = -1;
    protected float distance = -1;
    /**
     * Starts at 0 rather than -1, so an odometer element is written unless setOdometer(-1) is
     * called.
     */
    protected float odometer = 0.0f;

    /**
     * mtime and gps are booleans with no unset state, so both are always written.
     */
    protected boolean gps = false;

    /**
     * Status strings; each is written only when non-null.
     */
    protected String navstat = null;
    protected String memstat = null;
    protected String batstat = null;

    public int getSop() {
        return sop;
    }

    public void setSop(int sop) {
        this.sop = sop;
    }

    public float getAlt() {
        return alt;
    }

    public void setAlt(float alt) {
        this.alt = alt;
    }

    public String getBatstat() {
        return batstat;
    }

    public void setBatstat(String batstat) {
        this.batstat = batstat;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getEvaltime() {
        return evaltime;
    }

    public void setEvaltime(int evaltime) {
        this.evaltime = evaltime;
    }

    public String getMemstat() {
        return memstat;
    }

    public void setMemstat(String memstat) {
        this.memstat = memstat;
    }

    public String getNavstat() {
        return navstat;
    }

    public void setNavstat(String navstat) {
        this.navstat = navstat;
    }

    public float getOdometer() {
        return odometer;
    }

    public void setOdometer(float odometer) {
        this.odometer = odometer;
    }

    public float getProximity() {
        return proximity;
    }

    public void setProximity(float proximity) {
        this.proximity = proximity;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getSms_unit() {
        return sms_unit;
    }

    public void setSms_unit(String sms_unit) {
        this.sms_unit = sms_unit;
    }

    public String getSms_dest() {
        return sms_dest;
    }

    public void setSms_dest(String sms_dest) {
        this.sms_dest = sms_dest;
    }

    public double getZeroLat() {
        return zeroLat;
    }

    public void setZeroLat(double zeroLat) {
        this.zeroLat = zeroLat;
        // The string form is what goes into the XML, so it is rebuilt here from the double.
        this.zlat = DisplayFormatter.formatZeroLatitude(zeroLat);
    }

    public double getZeroLon() {
        return zeroLon;
    }

    public void setZeroLon(double zeroLon) {
        this.zeroLon = zeroLon;
        this.zlon = DisplayFormatter.formatZeroLongitude(zeroLon);
    }

    public String getZlat() {
        return zlat;
    }

    public void setZlat(String zlat) {
        this.zlat = zlat;
        // A null string leaves zeroLat at its previous value. Text that is not a number makes
        // Double.valueOf throw NumberFormatException after zlat has already been stored. Example:
        // "48.25" sets zeroLat to 48.25.
        if (zlat != null){
            this.zeroLat = Double.valueOf(zlat).doubleValue();
        }
    }

    public String getZlon() {
        return zlon;
    }

    public void setZlon(String zlon) {
        this.zlon = zlon;
        // Same rule as setZlat: null keeps the old zeroLon, and non-numeric text throws after zlon
        // is stored.
        if (zlon != null){
            this.zeroLon = Double.valueOf(zlon).doubleValue();
        }
    }

    public boolean isGps() {
        return gps;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public boolean isMtime() {
        return mtime;
    }

    public void setMtime(boolean mtime) {
        this.mtime = mtime;
    }

    /**
     * Builds the element in a fixed order by appending to a StringBuffer. Text values pass through
     * escapeForXML; numbers go through DisplayFormatter or a plain append.
     */
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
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
        // The float fields are compared to -1 exactly: a speed of -1 is omitted, while 0 or -0.5
        // is written.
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
        // append(boolean) writes the literal text true or false.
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

}
