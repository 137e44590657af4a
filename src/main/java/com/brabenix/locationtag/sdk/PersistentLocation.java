/*
 * Holds one position report of a location tag, with coordinates, motion values, alert bits and
 * status strings, and carries it between XMPP messages, the Persistency database and XML output.
 * It can be built from a received GeolocationIQ, from raw coordinates, or empty and filled by
 * setters as Persistency does for each row. Numeric fields start at -1 to mark them as unset, and
 * toXML uses that to leave attributes out.
 */
package com.brabenix.locationtag.sdk;

import com.brabenix.locationtag.sdk.xmpp.GeolocationIQ;
import com.brabenix.locationtag.util.DisplayFormatter;

import java.sql.Timestamp;
import java.text.ParseException;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Object representing a location that needs to be 'seen'.
 * 
 */
public class PersistentLocation {

	public static final int METRIC_UNIT = 1;
	public static final int IMPERIAL_UNIT = 2;
	/**
	 * Sentinel for an unset numeric field; toXML compares lat, lon, alt and speed against it, so a
	 * real value of exactly -1 is also left out.
	 */
	public static final int UNDEFINED = -1;
	
	private int id = UNDEFINED;
	private String label = null;
	/**
	 * Bare XMPP address of the tag; Persistency uses it together with the timestamp to find
	 * duplicate reports.
	 */
	private String address = null;
	private double lat = -1;
	private double lon = -1;
	private float alt = -1;
	private float speed = -1;
	private float bearing = -1;
	private Timestamp timestamp = null;
	/**
	 * Alert bit field, stored in the ALERT_TYPE column and merged bit by bit by Persistency when a
	 * duplicate report arrives.
	 */
	private int status = 0;
	
	// Additional alert info
	private float distance = -1;
	private float odometer = -1;
	private float maxspeed = -1;
	private int currentUnit = METRIC_UNIT;
	private String navstat = null;
	private String gsm = null;
	
	public PersistentLocation() {
		
	}
	
	/**
	 * Copies the measurements from a received geolocation packet; label is not set here and stays
	 * null, and status stays 0.
	 */
	public PersistentLocation(GeolocationIQ geoloc) {
		// The bare address drops the resource part of the sender, e.g. "tag@host/res" gives
		// "tag@host", so reports from one tag share one address.
		this.address = StringUtils.parseBareAddress(geoloc.getFrom());
		this.lat = geoloc.getLat();
		this.lon = geoloc.getLon();
		this.alt = geoloc.getAlt();
		this.speed = geoloc.getSpeed();
		this.bearing = geoloc.getBearing();
		this.distance = geoloc.getDistance();
		this.odometer = geoloc.getOdometer();
		this.maxspeed = geoloc.getMaxspeed();
		this.navstat = geoloc.getNavstat();
		this.gsm = geoloc.getGsm();
		
		DateTimeProfile dtProfile = new DateTimeProfile();
		try {
			dtProfile.setXmppDate(geoloc.getTimestamp());
			this.timestamp = new Timestamp(dtProfile.getDate().getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets only the coordinates, altitude, speed and time; address and label stay null and the
	 * other numbers stay at -1.
	 */
	public PersistentLocation(double lat, double lon, float alt, float speed, Timestamp timestamp) {
		this.lat = lat;
		this.lon = lon;
		this.alt = alt;
		this.speed = speed;
		this.timestamp = timestamp;
	}
	
	public float getBearing() {
		return bearing;
	}
	
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public float getAlt() {
		return alt;
	}

	public void setAlt(float alt) {
		this.alt = alt;
	}

	public int getCurrentUnit() {
		return currentUnit;
	}

	public void setCurrentUnit(int currentUnit) {
		this.currentUnit = currentUnit;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Copies each field except bearing and currentUnit, which keep their defaults in the copy; the
	 * Timestamp object itself is shared, not copied.
	 */
	public PersistentLocation cloneLocation() {
		PersistentLocation loc = new PersistentLocation();
		loc.setId(id);
		loc.setLabel(label);
		loc.setAddress(address);
		loc.setLat(lat);
		loc.setLon(lon);
		loc.setAlt(alt);
		loc.setSpeed(speed);
		loc.setTimestamp(timestamp);
		loc.setStatus(status);
		loc.setDistance(distance);
		loc.setOdometer(odometer);
		loc.setMaxspeed(maxspeed);
		loc.setGsm(gsm);
		loc.setNavstat(navstat);
		return loc;
	}
	
	/**
	 * Builds a single empty "entry" element with an attribute for each set value, e.g. only a set
	 * lat and a timestamp gives an entry with just lat and timestamp attributes.
	 */
	public String toXML() {
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("<entry");
		
		if (lat != UNDEFINED) {
			buf.append(" lat=\"" + DisplayFormatter.formatLatitude(lat) + "\"");
		}
		
		if (lon != UNDEFINED) {
			buf.append(" lon=\"" + DisplayFormatter.formatLongitude(lon) + "\"");
		}
		
		if (alt != UNDEFINED) {
			buf.append(" alt=\"" + DisplayFormatter.formatAltitude(alt) + "\"");
		}
		
		if (speed != UNDEFINED) {
			buf.append(" speed=\"" + DisplayFormatter.formatSpeed(speed) + "\"");
		}
		
		if (timestamp != null) {
			// The timestamp is written in the XMPP date format produced by DateTimeProfile, which
			// the GeolocationIQ constructor also reads.
			DateTimeProfile dtProfile = new DateTimeProfile();
			dtProfile.setDate(timestamp);
			buf.append(" timestamp=\"" + dtProfile.getXmppDate() + "\"");
		}
		
		buf.append("/>");
		
		return buf.toString();
	}
}
