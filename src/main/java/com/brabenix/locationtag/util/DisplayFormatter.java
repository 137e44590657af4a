/*
 * Formats coordinates and measurements as strings with a fixed maximum of fractional digits per
 * attribute. The US symbols make the decimal separator a dot whatever the default locale is. Every
 * method returns UNDEFINED_VALUE for exactly -1 and formats any other value, other negatives
 * included.
 */
package com.brabenix.locationtag.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * DisplayFormatter provides a group of static methods that format attributes for display. 
 * A value of -1 indicates that the attribute has not had a value set, so the undefined
 * string is returned.
 */
public class DisplayFormatter {

    private static String UNDEFINED_VALUE = "";
    /**
     * The "#" patterns drop trailing zeros and round half-even, so oneDec turns 12.0 into "12" and
     * 12.46 into "12.5".
     */
    private static DecimalFormat oneDec = new DecimalFormat("#.#",new DecimalFormatSymbols(Locale.US));
    private static DecimalFormat twoDec = new DecimalFormat("#.##",new DecimalFormatSymbols(Locale.US));
    private static DecimalFormat threeDec = new DecimalFormat("#.###",new DecimalFormatSymbols(Locale.US));
    private static DecimalFormat fiveDec = new DecimalFormat("#.#####",new DecimalFormatSymbols(Locale.US));
    private static DecimalFormat sevenDec = new DecimalFormat("#.#######",new DecimalFormatSymbols(Locale.US));

    
	/**
	 * Seven fractional digits keep a coordinate such as -122.4194155 whole; a coordinate of
	 * exactly -1 is treated as unset like any other attribute.
	 */
	public static String formatLongitude(double longitude) {
		return (longitude != -1) ? sevenDec.format(longitude) : UNDEFINED_VALUE;
	}
	
	public static String formatLatitude(double latitude) {
		return (latitude != -1) ? sevenDec.format(latitude) : UNDEFINED_VALUE;
	}
	
	
	public static String formatZeroLongitude(double zeroLongitude) {
		return (zeroLongitude != -1) ? sevenDec.format(zeroLongitude) : UNDEFINED_VALUE;
	}
	
	public static String formatZeroLatitude(double zeroLatitude) {
		return (zeroLatitude != -1) ? sevenDec.format(zeroLatitude) : UNDEFINED_VALUE;
	}
	
	/**
	 * The float is widened to double before formatting, and one decimal is kept.
	 */
	public static String formatAltitude(float altitude) {
		return (altitude != -1) ? oneDec.format(altitude) : UNDEFINED_VALUE;
	}

	/**
	 * Speed, distance, odometer and proximity all keep at most three decimals, so 1.23456 becomes
	 * "1.235".
	 */
	public static String formatSpeed(float speed) {
		return (speed != -1) ? threeDec.format(speed) : UNDEFINED_VALUE;
	}
	
	public static String formatDistance(float distance) {
		return (distance != -1) ? threeDec.format(distance) : UNDEFINED_VALUE;
	}
	
	public static String formatOdometer(float odometer) {
		return (odometer != -1) ? threeDec.format(odometer) : UNDEFINED_VALUE;
	}
	
	public static String formatProximity(float proximity) {
		return (proximity != -1) ? threeDec.format(proximity) : UNDEFINED_VALUE;
	}
	
	public static String formatBearing(float bearing) {
		return (bearing != -1) ? twoDec.format(bearing) : UNDEFINED_VALUE;
	}
}
