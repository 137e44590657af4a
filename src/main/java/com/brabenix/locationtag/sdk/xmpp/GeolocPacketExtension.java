/*
 * Describes one position report as the geoloc packet extension. Setters fill the fields and toXML
 * writes them. Each numeric field starts at -1 and each string at null, and toXML skips any field
 * still at that value, so a report holds only what was set. Numbers are formatted by
 * DisplayFormatter and text is escaped with escapeForXML. Elements always appear in one fixed
 * order.
 */
package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.util.DisplayFormatter;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class GeolocPacketExtension implements PacketExtension{

    /**
     * -1 marks unset for each numeric field, so a value of exactly -1 is never written, whatever
     * it would mean.
     */
    private double lat = -1.0d;
    private double lon = -1.0d;
    private float alt = -1.0f;
    private String timestamp = null;
    private String description = null;
    private float bearing = -1.0f;
    private String datum = null;
    /**
     * Written as a plain integer with no formatting.
     */
    private int alert = -1;
    private float speed = -1.0f;
    private float distance = -1.0f;
    private float odometer = -1.0f;
    private float maxspeed = -1.0f;
    /**
     * Strings are written only when non-null; an empty string still produces an empty element.
     */
    private String navstat = null;
    private String gsm = null;

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public float getAlt() {
        return alt;
    }

    public void setAlt(float alt) {
        this.alt = alt;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getGsm() {
        return gsm;
    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(float maxspeed) {
        this.maxspeed = maxspeed;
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

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    

    /**
     * Must match the tag that toXML writes, since toXML hard-codes "geoloc" for the opening and
     * closing tags.
     */
    public String getElementName() {
            return "geoloc";
	}

    public String getNamespace() {
            return "http://jabber.org/protocol/geoloc";
	}

    /**
     * Elements come out in this order: lat, lon, alt, description, timestamp, datum, bearing,
     * alert, speed, distance, odometer, maxspeed, navstat, gsm.
     */
    public String toXML() {
        StringBuffer buf = new StringBuffer();   
        // The namespace comes from getNamespace, so changing that method changes the written xmlns
        // too.
        buf.append("<geoloc xmlns=\"").append(this.getNamespace()).append("\">");
        // Compared against -1.0 exactly: a lat of 0.0 is written, a lat of -1.0 is not.
        if (this.lat != -1.0){
            buf.append("<lat>").append(DisplayFormatter.formatLatitude(this.lat)).append("</lat>");
        }
        if (this.lon != -1.0){
            buf.append("<lon>").append(DisplayFormatter.formatLongitude(this.lon)).append("</lon>");
        }
        if (this.alt != -1.0){
            buf.append("<alt>").append(DisplayFormatter.formatAltitude(this.alt)).append("</alt>");
        }
        if (this.description != null){
            buf.append("<description>").append(StringUtils.escapeForXML(this.description)).append("</description>");
        }
        if (this.timestamp != null){
            buf.append("<timestamp>").append(StringUtils.escapeForXML(this.timestamp)).append("</timestamp>");            
        }
        if (this.datum != null){
            buf.append("<datum>").append(StringUtils.escapeForXML(this.datum)).append("</datum>");
        }
        // bearing goes through the same formatter as speed and maxspeed.
        if (this.bearing != -1.0){
            buf.append("<bearing>").append(DisplayFormatter.formatSpeed(this.bearing)).append("</bearing>");
        }
        if (this.alert != -1){
            buf.append("<alert>").append(this.alert).append("</alert>");
        }
        if (this.speed != -1.0){
            buf.append("<speed>").append(DisplayFormatter.formatSpeed(this.speed)).append("</speed>");
        }
        if (this.distance != -1.0){
            buf.append("<distance>").append(DisplayFormatter.formatDistance(this.distance)).append("</distance>");
        }
        if (this.odometer != -1.0){
            buf.append("<odometer>").append(DisplayFormatter.formatOdometer(this.odometer)).append("</odometer>");
        }
        if (this.maxspeed != -1.0){
            buf.append("<maxspeed>").append(DisplayFormatter.formatSpeed(this.maxspeed)).append("</maxspeed>");
        }
        if (this.navstat != null){
            buf.append("<navstat>").append(StringUtils.escapeForXML(this.navstat)).append("</navstat>");
        }
        if (this.gsm != null){
            buf.append("<gsm>").append(StringUtils.escapeForXML(this.gsm)).append("</gsm>");
        }
        buf.append("</geoloc>");
        return buf.toString();
	}

}
