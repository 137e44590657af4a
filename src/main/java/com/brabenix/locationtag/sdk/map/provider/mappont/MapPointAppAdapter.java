/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.brabenix.locationtag.sdk.map.provider.mappont;

public class MapPointAppAdapter {
}
