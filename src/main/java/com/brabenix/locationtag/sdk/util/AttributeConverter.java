package com.brabenix.locationtag.sdk.util;

/**
 * This interface defines a set of methods to
 * convert an attribute of LocationTagProperty class.
 * <p>The attributes are converted assuming an unit of measure as input.</p>
 */
public interface AttributeConverter {

    /**
     * Converts an altitude value from an original unit of measure
     * to another.
     *
     * @param origValue value to be converted.
     * @return the converted value.
     */
    float convertAltitude(float origValue);

    /**
     * Converts a distance value from an original unit of measure
     * to another.
     *
     * @param origValue value to be converted.
     * @return the converted value.
     */
    float convertDistance(float origValue);

    /**
     * Converts a maximum speed value from an original unit of measure
     * to another.
     *
     * @param origValue value to be converted.
     * @return the converted value.
     */
    float convertMaxSpeed(float origValue);

    /**
     * Converts an odometer value from an original unit of measure
     * to another.
     *
     * @param origValue value to be converted.
     * @return the converted value.
     */
    float convertOdometer(float origValue);

    /**
     * Converts a proximity value from an original unit of measure
     * to another.
     *
     * @param origValue value to be converted.
     * @return the converted value.
     */
    float convertProximity(float origValue);

    /**
     * Converts a speed value from an original unit of measure
     * to another.
     *
     * @param origValue value to be converted.
     * @return the converted value.
     */
    float convertSpeed(float origValue);

}
