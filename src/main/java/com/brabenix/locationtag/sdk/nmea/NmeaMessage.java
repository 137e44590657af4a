package com.brabenix.locationtag.sdk.nmea;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An abstract class that serves as base for all NMEA messages. At present it represents GGA and RMC messages.
 * 
 *
 */
public abstract class NmeaMessage {
	protected static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");
	
	/**
	 * Numbers in a sentence always take a dot as decimal separator, whatever the default locale.
	 */
	protected static final DecimalFormatSymbols NMEA_SYMBOLS = new DecimalFormatSymbols(Locale.US);
	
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
		
		// Always two hex digits: a checksum of 0x07 is written as "*07".
		return nmeaMessage + "*" + String.format("%02X", (int) checkSum); 
	}
	
	/**
	 * Reverse method to parse - formats this message as an NMEA sentence
	 * @return the NMEA sentence including checksum and line ending
	 */
	public abstract String toNmea();
}
