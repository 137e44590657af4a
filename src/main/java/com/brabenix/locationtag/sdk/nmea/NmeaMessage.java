package com.brabenix.locationtag.sdk.nmea;

import java.util.TimeZone;

/**
 * An abstract class that serves as base for all NMEA messages. At present it represents GGA and RMC messages.
 * 
 *
 */
public abstract class NmeaMessage {
	protected static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");
	
	/**
	 * Needs at least two characters; XORs everything after the first character, so the leading '$'
	 * must not be included.
	 */
	protected static String calcChecksum(String nmeaMessage) {
		char checkSum = nmeaMessage.charAt(1);
		int count = nmeaMessage.length();
		
		// XOR of all characters after the leading '$'
		for (int i = 2; i < count; i++) {
			checkSum ^= nmeaMessage.charAt(i);
		}
		
		// The hex is not zero-padded: a checksum of 0x07 is written as "*7", not "*07".
		return nmeaMessage + "*" + Integer.toHexString(checkSum).toUpperCase(); 
	}
	
	/**
	 * Reverse method to parse - formats this message as an NMEA sentence
	 * @return the NMEA sentence including checksum and line ending
	 */
	public abstract String toNmea();
}
