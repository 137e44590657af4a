/*
 * Supplies fixed English labels for location and configuration attributes, adding a metric or
 * imperial unit suffix to the altitude, distance, odometer, proximity, speed and max speed labels.
 * The unit type is checked once in the constructor and afterwards only chooses between two
 * suffixes, so every other label reads the same for both types.
 */
package com.brabenix.locationtag.util;

/**
 * AttributeDescriptor provides display descriptions for configuration parameters,
 * with unit suffixes depending on the chosen unit type.
 */


public class AttributeDescriptor {
	// constants
	public static final int IMPERIAL_TYPE = 1;
	/**
	 * Both constants are the only values the constructor accepts.
	 */
	public static final int METRIC_TYPE = 2;
	
	private int type;
	
	public AttributeDescriptor(int type) {
		// Any other value is rejected here, so the suffix methods can treat every non-metric type
		// as imperial.
		if (type != IMPERIAL_TYPE && type != METRIC_TYPE)
			throw new IllegalArgumentException("Invalid unit type");
		
		this.type = type;
	}
	
	public String getAltDescription() {
		return "Altitude " + ((type == METRIC_TYPE) ? "(in m)" : "(in ft)");
	}

	public String getDateTimeDescription() {
		return "Date and time";
	}

	public String getDistanceDescription() {
		return "Distance " + getDistanceSuffix();
	}
	
	/**
	 * Shared by the distance, odometer and proximity labels; type 2 gives "Distance (in km)", type
	 * 1 gives "Distance (in mi)".
	 */
	private String getDistanceSuffix() {
		return ((type == METRIC_TYPE) ? "(in km)" : "(in mi)");
	}
	
	/**
	 * The stated 5 second minimum matches LTValidator.validateEvalTime, which accepts 5 to 14400
	 * or 0.
	 */
	public String getEvalTimeDescription() {
		return "Evaluation Time (in sec, 5 sec min)";
	}

	public String getGPSDescription() {
		return "GPS Signal Notification";
	}

	public String getLatitudeDescription() {
		return "Latitude"; 
	}

	public String getLongitudeDescription() {
		return "Longitude"; 
	}

	public String getMTimeDescription() {
		return "Time-based Monitoring";
	}

	public String getMaxSpeedDescription() {
		return "Max Speed " + getSpeedSuffix();
	}
	
	/**
	 * Shared by the speed and max speed labels, e.g. "Speed (in km/h)" for type 2.
	 */
	private String getSpeedSuffix() {
		return ((type == METRIC_TYPE) ? "(in km/h)" : "(in mi/h)");
	}

	public String getBatStatDescription() {
		return "Battery Status (voltage)";
	}

	public String getFreeMemDescription() {
		return "Free log memory (in number of records)";
	}

	public String getUsedMemDescription() {
		return "Used log memory (in number of records)";
	}
	
	public String getSatelliteDescription() {
		return "Number of visible satellites";
	}
	
	public String getLockDescription() {
		return "Location determined / with or without AAGPS";
	}
	
	public String getOdometerDescription() {
		return "Odometer " + getDistanceSuffix();
	}
	
	public String getProximityDescription() {
		return "Proximity " + getDistanceSuffix();
	}
	
	public String getSpeedDescription() {
		return "Speed " + getSpeedSuffix();
	}
	
	public String getUnitDescription() {
		return "Distance Unit for SMS alerts";
	}

	public String getDestDescription() {
		return "Cell phone where alerts are sent. Leave blank to turn off.";
	}

	public String getZeroLatitudeDescription() {
		return "Zero Latitude";
	}
	
	public String getZeroLongitudeDescription() {
		return "Zero Longitude";
	}
}
