/*
 * Represents an alert as a location record whose status integer is a bit mask of alert kinds.
 * Static helpers set and test single bits on either a location or a raw mask. getMessage turns the
 * alert into an XMPP message carrying a geolocation extension built from its fields.
 */
package com.brabenix.locationtag.sdk;

import com.brabenix.locationtag.sdk.xmpp.GeolocPacketExtension;
import com.brabenix.locationtag.sdk.xmpp.GeolocationIQ;

import java.sql.Timestamp;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;

public class Alert extends PersistentLocation {

	/**
	 * Each alert kind is a distinct single bit, so several combine in one status value, e.g.
	 * SPEED_ALERT | GPS_ALERT = 0x108.
	 */
	public final static int TIME_ALERT     = 0x00000001;

	public final static int PROXIMITY_ALERT   = 0x00000002;

	public final static int DISTANCE_ALERT = 0x00000004;

	public final static int SPEED_ALERT    = 0x00000008;

	public final static int ALTITUDE_ALERT = 0x00000010;

	public final static int ODOMETER_ALERT = 0x00000020;

	public final static int PANIC_ALERT    = 0x00000040;
	
	public final static int BATTERY_ALERT  = 0x00000080;

	public final static int GPS_ALERT 	   = 0x00000100;

	/**
	 * Only the nine listed single-bit constants are accepted; any other value, including a
	 * combined mask or 0, leaves the status untouched, and the OR keeps bits already set.
	 */
	public static void setAlertBit(PersistentLocation loc, int alertBit) {
		switch(alertBit) {
			case TIME_ALERT :
			case PROXIMITY_ALERT :
			case DISTANCE_ALERT :
			case SPEED_ALERT :
			case ALTITUDE_ALERT :
			case ODOMETER_ALERT :
			case PANIC_ALERT :
			case BATTERY_ALERT :
			case GPS_ALERT :

					loc.setStatus(loc.getStatus() | alertBit);
		}
	}

	/**
	 * Same filtering as the location variant but on a raw mask, returning the result:
	 * setAlertBit(0x01, SPEED_ALERT) gives 0x09, while setAlertBit(0x01, 0x03) returns 0x01
	 * unchanged.
	 */
	public static int setAlertBit(int alertStatus, int alertBit) {
		switch(alertBit) {
			case TIME_ALERT :
			case PROXIMITY_ALERT :
			case DISTANCE_ALERT :
			case SPEED_ALERT :
			case ALTITUDE_ALERT :
			case ODOMETER_ALERT :
			case PANIC_ALERT :
			case BATTERY_ALERT :
			case GPS_ALERT :
					alertStatus |= alertBit;
		}
		return alertStatus;
	}

	/**
	 * Returns false for any value outside the nine constants, even when those bits are present in
	 * the status.
	 */
	public static boolean isAlertBitSet(PersistentLocation loc, int alertBit) {
		boolean retVal = false;
		switch(alertBit) {
			case TIME_ALERT :
			case PROXIMITY_ALERT :
			case DISTANCE_ALERT :
			case SPEED_ALERT :
			case ALTITUDE_ALERT :
			case ODOMETER_ALERT :
			case PANIC_ALERT :
			case BATTERY_ALERT :
			case GPS_ALERT :
					retVal  = ((loc.getStatus() & alertBit)!=0);
		}
		return retVal;
	}

	/**
	 * Example: isAlertBitSet(0x48, PANIC_ALERT) is true, but isAlertBitSet(0x48, 0x48) is false
	 * because a combined mask misses every case.
	 */
	public static boolean isAlertBitSet(int alertStatus, int alertBit) {
		boolean retVal = false;
		switch(alertBit) {
			case TIME_ALERT :
			case PROXIMITY_ALERT :
			case DISTANCE_ALERT :
			case SPEED_ALERT :
			case ALTITUDE_ALERT :
			case ODOMETER_ALERT :
			case PANIC_ALERT :
			case BATTERY_ALERT :
			case GPS_ALERT :
					retVal  = ((alertStatus & alertBit)!=0);
		}
		return retVal;
	}

	public Alert() {
		super();
	}

	public Alert(GeolocationIQ geoloc) {
		super(geoloc);
	}
	
	public Alert(double lat, double lon, float alt, float speed,float bearing, Timestamp timestamp) {
		super(lat, lon,alt,speed,timestamp);
		// The superclass constructor takes no bearing, so it is set afterwards.
		setBearing(bearing);
	}


	public Message getMessage() {
		Message message = new Message();
		
		GeolocPacketExtension geoloc = new GeolocPacketExtension();

		geoloc.setAlt(getAlt());
		geoloc.setLat(getLat());
		geoloc.setLon(getLon());
		
		// The extension timestamp is the moment the message is built, not the location's own
		// timestamp.
		DateTimeProfile dateTimeProfile = new DateTimeProfile(new java.util.Date());
		geoloc.setTimestamp(dateTimeProfile.getXmppDate());
		
		// The whole status mask is sent as the alert value, so several alert kinds travel in one
		// message.
		geoloc.setAlert(getStatus());
		geoloc.setSpeed(getSpeed());
        geoloc.setBearing(getBearing());
		geoloc.setDistance(getDistance());
		geoloc.setOdometer(getOdometer());
		geoloc.setMaxspeed(getMaxspeed());
		geoloc.setNavstat(getNavstat());
		geoloc.setGsm(getGsm());
		
		message.setType(Message.Type.NORMAL);
		// The body is empty; all alert data travels in the extension.
		message.setBody("");
		message.addExtension(geoloc);
		
		return message;
	}

}
