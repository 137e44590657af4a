/*
 * Wraps one GeolocPacketExtension and forwards every bean property to it. The IQ and its extension
 * therefore share a single set of location fields, and the child element is whatever that
 * extension serializes. Setters called while Smack fills a reply, or by a caller building a
 * request, all end up in the same object that getChildElementXML writes out.
 */
package com.brabenix.locationtag.sdk.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Location request and reply: a GET carries the empty geoloc element, a reply its children. Smack
 * fills it through the bean properties, one per child element; the fields and their XML are those
 * of GeolocPacketExtension.
 */
public class GeolocationIQ extends IQ {

    /**
     * Created with the IQ, so no getter or setter ever meets a null extension. Each accessor reads
     * or writes this one object and keeps no copy of its own.
     */
    private GeolocPacketExtension geoloc = new GeolocPacketExtension();

    /**
     * Latitude and longitude are doubles, while altitude, bearing and the motion values are
     * floats, matching the extension's own setters.
     */
    public double getLat() {
        return geoloc.getLat();
    }

    public void setLat(double lat) {
        geoloc.setLat(lat);
    }

    public double getLon() {
        return geoloc.getLon();
    }

    public void setLon(double lon) {
        geoloc.setLon(lon);
    }

    public float getAlt() {
        return geoloc.getAlt();
    }

    public void setAlt(float alt) {
        geoloc.setAlt(alt);
    }

    public String getTimestamp() {
        return geoloc.getTimestamp();
    }

    public void setTimestamp(String timestamp) {
        geoloc.setTimestamp(timestamp);
    }

    public String getDescription() {
        return geoloc.getDescription();
    }

    public void setDescription(String description) {
        geoloc.setDescription(description);
    }

    public float getBearing() {
        return geoloc.getBearing();
    }

    public void setBearing(float bearing) {
        geoloc.setBearing(bearing);
    }

    public String getDatum() {
        return geoloc.getDatum();
    }

    public void setDatum(String datum) {
        geoloc.setDatum(datum);
    }

    /**
     * The alert value is an int, taken as is from the extension.
     */
    public int getAlert() {
        return geoloc.getAlert();
    }

    public void setAlert(int alert) {
        geoloc.setAlert(alert);
    }

    public float getSpeed() {
        return geoloc.getSpeed();
    }

    public void setSpeed(float speed) {
        geoloc.setSpeed(speed);
    }

    public float getDistance() {
        return geoloc.getDistance();
    }

    public void setDistance(float distance) {
        geoloc.setDistance(distance);
    }

    public float getOdometer() {
        return geoloc.getOdometer();
    }

    public void setOdometer(float odometer) {
        geoloc.setOdometer(odometer);
    }

    public float getMaxspeed() {
        return geoloc.getMaxspeed();
    }

    public void setMaxspeed(float maxspeed) {
        geoloc.setMaxspeed(maxspeed);
    }

    public String getNavstat() {
        return geoloc.getNavstat();
    }

    public void setNavstat(String navstat) {
        geoloc.setNavstat(navstat);
    }

    public String getGsm() {
        return geoloc.getGsm();
    }

    public void setGsm(String gsm) {
        geoloc.setGsm(gsm);
    }

    /**
     * The IQ type plays no part here: the XML depends only on which fields were set on the
     * extension.
     */
    public String getChildElementXML() {
        return geoloc.toXML();
    }
}
