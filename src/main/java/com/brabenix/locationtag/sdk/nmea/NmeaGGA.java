package com.brabenix.locationtag.sdk.nmea;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.util.LTLogger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Nmea GGA message POJO
 * 
 * where:
 *	 GGA           Global Positioning System Fix Data
 *	 123519        Fix taken at 12:35:19 UTC
 *	 4807.038,N    Latitude 48 deg 07.038' N
 *	 01131.000,E   Longitude 11 deg 31.000' E
 *	 1             Fix quality: 0 = invalid
 *	                              1 = GPS fix (SPS)
 *	                              2 = DGPS fix
 *	                              3 = PPS fix
 *	                              4 = Real Time Kinematic
 *	                              5 = Float RTK
 *	                              6 = estimated (dead reckoning)
 *	                              7 = Manual input mode
 *	                              8 = Simulation mode
 *	 08            Number of satellites being tracked
 *	 0.9           Horizontal dilution of position
 *	 545.4,M       Altitude, Meters, above mean sea level
 *	 46.9,M        Height of geoid (mean sea level) above WGS84 ellipsoid
 *	 (empty field) time in seconds since last DGPS update
 *	 (empty field) DGPS station ID number
 *	 *47           the checksum data, always begins with *
 */
public class NmeaGGA extends NmeaMessage {
	private float altitude;
	private double latitude;
	private double longitude;
	private Date time;
	
	/**
	 * A GGA sentence with fix quality 0, meaning no valid position, with checksum and CRLF
	 * appended.
	 */
	public static String getThrottleMessage() {
		String msg = "$GPGGA,000000.00,,,,,0,0,,,M,,M,,";
		return calcChecksum(msg) + "\r\n";
	}
	
	public NmeaGGA(PersistentLocation location) {
		time = location.getTimestamp();
		latitude = location.getLat();
		longitude = location.getLon();
		altitude = location.getAlt();
	}
	
	public NmeaGGA(String message) {
		String[] messageElements = message.split(",");
		
		// The fraction of a second is optional.
		SimpleDateFormat dateFormat = new SimpleDateFormat(messageElements[1].indexOf('.') < 0 ? "HHmmss" : "HHmmss.SS");
		dateFormat.setTimeZone(UTC_TIME_ZONE);
		try {
			time = dateFormat.parse(messageElements[1]);
		} catch (ParseException e) {
			LTLogger.getInstance().log(this, e);
		}
		
		// The field is numbered from 0 with "$GPGGA" at index 0, so hemisphere at 3 guards
		// latitude at 2.
		if (messageElements[3].length() > 0) {
			double tempLat = Double.parseDouble(messageElements[2]);
			// ddmm.mmmm to degrees, for example 4807.038 gives 48 + 7.038/60 = 48.1173.
			double degrees = Math.floor(tempLat/100);
			tempLat = degrees + (tempLat-(degrees*100))/60;
			
			if (messageElements[3].equalsIgnoreCase("S")) {
				// The float cast drops precision below about 1e-5 degrees before it is stored as a
				// double.
				latitude = (float)(-1.0*tempLat);
			} else {
				latitude = (float)tempLat;
			}
		}
		
		if (messageElements[5].length() > 0) {
			double tempLon = Double.parseDouble(messageElements[4]);
			double degrees = Math.floor(tempLon/100);
			tempLon = degrees + (tempLon-(degrees*100))/60;
			
			if (messageElements[5].equalsIgnoreCase("W")) {
				longitude = (float)(-1.0*tempLon);
			} else {
				longitude = (float)tempLon;
			}
		}
		
		// Index 9 is altitude in meters; an empty field leaves altitude at 0.
		if (messageElements[9].length() > 0) {
			altitude = Float.parseFloat(messageElements[9]);
		}
	}

	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
	
	/**
	 * Fix quality 1 and 3 satellites are fixed values, not taken from the location.
	 */
	public String toNmea() {
		StringBuffer nmeaMessage = new StringBuffer("$GPGGA,");
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss.SSS");
		dateFormat.setTimeZone(UTC_TIME_ZONE);
		nmeaMessage.append(dateFormat.format(time)).append(',');
		
		// latitude
		DecimalFormat latFormat = new DecimalFormat("0000.#####", NMEA_SYMBOLS);
		double tempLat = Math.abs(latitude);
		// Degrees to ddmm.mmmm, for example 48.1173 gives 4800 + 0.1173*60 = 4807.038.
		tempLat = Math.floor(tempLat)*100 + (tempLat - Math.floor(tempLat))*60;
		nmeaMessage.append(latFormat.format(tempLat)).append(",");
		// Zero counts as north; the sign goes in the hemisphere letter, not the number.
		nmeaMessage.append(latitude >= 0 ? 'N' : 'S').append(",");
		
		// longitude
		DecimalFormat lonFormat = new DecimalFormat("00000.#####", NMEA_SYMBOLS);
		double tempLon = Math.abs(longitude);
		tempLon = Math.floor(tempLon)*100 + (tempLon - Math.floor(tempLon))*60;
		
		nmeaMessage.append(lonFormat.format(tempLon)).append(",");
		nmeaMessage.append(longitude >= 0 ? 'E' : 'W').append(",");
		
		// quality - GPS fix
		// number of satellites used
		// horizontal dilution of position (empty)
		nmeaMessage.append("1,3,,");
		
		//altitude
		DecimalFormat altFormat = new DecimalFormat("#####.#", NMEA_SYMBOLS);
		nmeaMessage.append(altFormat.format(altitude)).append(',');
		//measured in meters (M)
		nmeaMessage.append("M,,M,,");
		
		return calcChecksum(nmeaMessage.toString()) + "\r\n";
	}	
}
