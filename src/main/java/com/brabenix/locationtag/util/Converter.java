package com.brabenix.locationtag.util;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.util.AttributeConverter;
import com.brabenix.locationtag.sdk.util.AttributeConverterFactory;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationIQ;

/**
 * Updates a PersistentLocation or ConfigurationIQ by converting values from Metric to Imperial or
 * vice versa.  For a PersistentLocation, updates the measurement set flag to reflect that of the
 * converted values.  Values of -1 are treated as unset and left untouched.
 */


public class Converter {
	
	/**
	 * Both converters are built once at class load and shared by every call.
	 */
	public static final AttributeConverter TO_IMPERIAL = AttributeConverterFactory.createConverter(AttributeConverterFactory.METRIC_TO_IMPERIAL);
	public static final AttributeConverter TO_METRIC = AttributeConverterFactory.createConverter(AttributeConverterFactory.IMPERIAL_TO_METRIC);
	
	public static void convertToImperial(ConfigurationIQ configIq) {
		convert(configIq, TO_IMPERIAL);
	}
	
	/**
	 * Each field is converted only when it is not -1, so unset values keep the -1 marker instead
	 * of being scaled into a false number.
	 */
	public static void convert(ConfigurationIQ configIq, AttributeConverter conv) {
		float value;
		
		value = configIq.getAlt();
		if (value != -1) 
			configIq.setAlt(conv.convertAltitude(value));
			
				
		value = configIq.getDistance();
		if (value != -1) 
			configIq.setDistance(conv.convertDistance(value));
		

		value = configIq.getOdometer();
		if (value != -1) 
			configIq.setOdometer(conv.convertOdometer(value));
			

		value = configIq.getProximity();
		if (value != -1) 
			configIq.setProximity(conv.convertProximity(value));
			

		value = configIq.getSpeed();
		if (value != -1) 
			configIq.setSpeed(conv.convertSpeed(value));
	}
		
	
	/**
	 * After converting, the current unit is set to imperial.
	 */
	public static void convertToImperial(PersistentLocation loc) {
		convert(loc, TO_IMPERIAL);
		loc.setCurrentUnit(PersistentLocation.IMPERIAL_UNIT);
	}
	
	
	/**
	 * Unlike the ConfigurationIQ overload, this converts max speed and skips proximity.
	 */
	public static void convert(PersistentLocation loc, AttributeConverter conv) {
		float value;
		
		value = loc.getAlt();
		if (value != -1) 
			loc.setAlt(conv.convertAltitude(value));
				
				
		value = loc.getDistance();
		if (value != -1) 
			loc.setDistance(conv.convertDistance(value));
				
				
		value = loc.getMaxspeed();
		if (value != -1) 
			loc.setMaxspeed(conv.convertMaxSpeed(value));
				
				
		value = loc.getOdometer();
		if (value != -1) 
			loc.setOdometer(conv.convertOdometer(value));

				
		value = loc.getSpeed();
		if (value != -1) 
			loc.setSpeed(conv.convertSpeed(value));
	}
	
	
	public static void convertToMetric(ConfigurationIQ configIq) {
		convert(configIq, TO_METRIC);
	}
	
	
	/**
	 * Sets the metric unit after converting to metric, the reverse of convertToImperial.
	 */
	public static void convertToMetric(PersistentLocation loc) {
		convert(loc, TO_METRIC);
		loc.setCurrentUnit(PersistentLocation.METRIC_UNIT);
	}
}
