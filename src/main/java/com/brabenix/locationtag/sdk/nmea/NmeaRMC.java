/*
 * Converts between a location and an RMC sentence. One constructor copies time, position, speed
 * and bearing from a PersistentLocation for toNmea to write; the other parses a received sentence
 * for NmeaParser. Positions are kept as signed decimal degrees and speed in km/h, and are
 * converted to degrees-and-minutes and knots only in the sentence text.
 */
package com.brabenix.locationtag.sdk.nmea;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.util.LTLogger;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * POJO representation of the NMEA RMC message.
 */
public class NmeaRMC extends NmeaMessage {
	/**
	 * Signed: south latitudes and west longitudes are negative.
	 */
	private double latitude;
	private double longitude;
	private Date time;
	private float speed; // km/h
	private float bearing;
			
	/**
	 * 
	 *  
	 *  		RMC          Recommended Minimum sentence C
				123519       Fix taken at 12:35:19 UTC
				A            Status A=active or V=Void
				4807.038,N   Latitude 48 deg 07.038' N
				01131.000,E  Longitude 11 deg 31.000' E
				022.4        Speed over the ground in knots
				084.4        Track angle in degrees True
				230394       Date - 23rd of March 1994
				003.1,W      Magnetic Variation
				*6A          The checksum data
	 * @param location
	 */
	public NmeaRMC(PersistentLocation location) {
		// toNmea needs time to be non-null, since it formats it twice.
		time = location.getTimestamp();
		latitude = location.getLat();
		longitude = location.getLon();
		speed = location.getSpeed();
		bearing = location.getBearing();
	}
	
	/**
	 * 
	 * @param message - $GPRMC
	 */
	public NmeaRMC(String message) {
		// The sentence needs at least ten fields, since index 9 holds the date; with fewer, the
		// lookup throws ArrayIndexOutOfBoundsException.
		String[] messageElements = message.split(",");
		
		// The fraction of a second is optional.
		SimpleDateFormat dateFormat = new SimpleDateFormat(messageElements[1].indexOf('.') < 0 ? "ddMMyy HHmmss" : "ddMMyy HHmmss.SS");
		dateFormat.setTimeZone(UTC_TIME_ZONE);
		try {
			// Date and time are joined, e.g. "230394 123519" becomes 23 March 1994 12:35:19 UTC.
			// On a parse failure time stays null, which NmeaParser uses to skip the sentence.
			time = dateFormat.parse(messageElements[9] + " " + messageElements[1]);
		} catch (ParseException e) {
			LTLogger.getInstance().log(this, e);
		}
		
		if (messageElements[3].length() > 0) {
			double tempLat = Double.parseDouble(messageElements[3]);
			double degrees = Math.floor(tempLat/100);
			// Converts ddmm.mmm to degrees: 4807.038 gives 48 + 7.038/60 = 48.1173. An empty field
			// leaves the value at 0.
			tempLat = degrees + (tempLat-(degrees*100))/60;
			
			// Any letter other than S counts as north, and the float cast drops precision.
			if (messageElements[4].equalsIgnoreCase("S")) {
				latitude = (float)(-1.0*tempLat);
			} else {
				latitude = (float)tempLat;
			}
		}
		
		if (messageElements[5].length() > 0) {
			double tempLon = Double.parseDouble(messageElements[5]);
			double degrees = Math.floor(tempLon/100);
			tempLon = degrees + (tempLon-(degrees*100))/60;
			
			if (messageElements[6].equalsIgnoreCase("W")) {
				longitude = (float)(-1.0*tempLon);
			} else {
				longitude = (float)tempLon;
			}
		}
		
		if (messageElements[7].length() > 0) {
			speed = Float.parseFloat(messageElements[7]);
			// Knots to km/h: 22.4 knots gives 41.48 km/h.
			speed = speed * 1.852f;
		}
		
		if (messageElements[8].length() > 0) {
			bearing = Float.parseFloat(messageElements[8]);
		}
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

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
	
	public String toNmea() {
		StringBuffer nmeaMessage = new StringBuffer("$GPRMC,");
		
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss.SSS");
		timeFormat.setTimeZone(UTC_TIME_ZONE);
		nmeaMessage.append(timeFormat.format(time)).append(',');
		nmeaMessage.append("A,");
		
		// latitude
		DecimalFormat latFormat = new DecimalFormat("0000.#####", NMEA_SYMBOLS);
		double tempLat = Math.abs(latitude);
		// Decimal degrees back to ddmm.mmm without the sign: 48.1173 gives 4800 + 0.1173*60 =
		// 4807.038, which the pattern writes with at least four integer digits.
		tempLat = Math.floor(tempLat)*100 + (tempLat - Math.floor(tempLat))*60;
		nmeaMessage.append(latFormat.format(tempLat)).append(",");
		nmeaMessage.append(latitude >= 0 ? 'N' : 'S').append(",");
		
		// longitude
		DecimalFormat lonFormat = new DecimalFormat("00000.#####", NMEA_SYMBOLS);
		double tempLon = Math.abs(longitude);
		// Longitude takes five integer digits, so 11.5 degrees becomes 1100 + 30 = 1130 and prints
		// as 01130.
		tempLon = Math.floor(tempLon)*100 + (tempLon - Math.floor(tempLon))*60;
		
		nmeaMessage.append(lonFormat.format(tempLon)).append(",");
		nmeaMessage.append(longitude >= 0 ? 'E' : 'W').append(",");
				
		// speed over the ground in knots
		DecimalFormat speedFormat = new DecimalFormat("#####.#", NMEA_SYMBOLS);
		// Stored km/h back to knots, the unit the sentence carries.
		float locSpeed = speed / 1.852f;
		nmeaMessage.append(speedFormat.format(locSpeed)).append(",");
		
		// track angle in degrees
		DecimalFormat bearingFormat = new DecimalFormat("###.##", NMEA_SYMBOLS);
		// Zero or negative bearings are written as 0.
		nmeaMessage.append(bearingFormat.format((bearing>0 ? bearing : 0.0))).append(",");
	
		// finally date
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy");
		dateFormat.setTimeZone(UTC_TIME_ZONE);
		nmeaMessage.append(dateFormat.format(time)).append(',');

		// omit magnetic variaton and its direction
		nmeaMessage.append(",,A");
		
		// Appends * and the two-digit XOR checksum, then CRLF.
		return calcChecksum(nmeaMessage.toString()) + "\r\n";
	}
}
