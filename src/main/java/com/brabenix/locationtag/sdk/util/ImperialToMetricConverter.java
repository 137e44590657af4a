/*
 * Converts imperial readings to metric by routing each AttributeConverter method through one of
 * two multipliers. Altitude goes through feet-to-meters. Distance, maximum speed, odometer,
 * proximity and speed all go through miles-to-kilometers.
 */
package com.brabenix.locationtag.sdk.util;

/**
 * This class converts units of measure from Imperial to Metric system.
 */
class ImperialToMetricConverter implements AttributeConverter {

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertAltitude(float)
     */
    public float convertAltitude(float altitude) {

        return feetToMeters(altitude);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertDistance(float)
     */
    public float convertDistance(float distance) {

        return milesToKilometers(distance);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertMaxSpeed(float)
     */
    public float convertMaxSpeed(float speed) {

        // Speeds reuse the miles factor, so miles per hour come out as kilometers per hour; 60
        // gives about 96.56.
        return milesToKilometers(speed);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertOdometer(float)
     */
    public float convertOdometer(float odometer) {

        return milesToKilometers(odometer);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertProximity(float)
     */
    public float convertProximity(float proximity) {

        return milesToKilometers(proximity);
    }

    /**
     * @see com.brabenix.locationtag.sdk.util.AttributeConverter#convertSpeed(float)
     */
    public float convertSpeed(float speed) {

        return milesToKilometers(speed);
    }

    protected float milesToKilometers(float miles) {

        // One mile is exactly 1.609344 km, but float results keep only about seven significant
        // digits.
        return (miles * 1.609344f);
    }

    protected float feetToMeters(float feet) {

        // One foot is exactly 0.3048 m, so 1000 ft gives 304.8 m.
        return (feet * 0.3048f);
    }
}
