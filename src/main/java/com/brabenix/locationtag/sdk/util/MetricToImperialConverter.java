/*
 * Converts metric readings to imperial by routing each AttributeConverter method through one of
 * two multipliers. Altitude goes through meters-to-feet. Distance, maximum speed, odometer,
 * proximity and speed all go through kilometers-to-miles.
 */
package com.brabenix.locationtag.sdk.util;

/**
 * This class converts units of measure from Metric to Imperial system.
 */
class MetricToImperialConverter implements AttributeConverter {

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertAltitude(float)
     */
    public float convertAltitude(float altitude) {

        return metersToFeet(altitude);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertDistance(float)
     */
    public float convertDistance(float distance) {

        return kilometersToMiles(distance);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertMaxSpeed(float)
     */
    public float convertMaxSpeed(float speed) {

        // Speeds reuse the kilometer factor, so km/h come out as mph; 100 gives about 62.14.
        return kilometersToMiles(speed);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertOdometer(float)
     */
    public float convertOdometer(float odometer) {

        return kilometersToMiles(odometer);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertProximity(float)
     */
    public float convertProximity(float proximity) {

        return kilometersToMiles(proximity);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertSpeed(float)
     */
    public float convertSpeed(float speed) {

        return kilometersToMiles(speed);
    }

    protected float kilometersToMiles(float kilometers) {

        // 0.6213712 is a rounded reciprocal of 1.609344, so a round trip through both converters
        // returns close to the input, but not always exactly.
        return (kilometers * 0.6213712f);
    }

    protected float metersToFeet(float meters) {

        // 3.28084 is roughly 1/0.3048, so 100 m gives about 328.08 ft.
        return (meters * 3.28084f);
    }
}
