/*
 * Thrown when a device sends no reply to a subscription request.
 */
package com.brabenix.locationtag.sdk;

public class NoResponseException extends LocationTagException {

    /*
     * Constructor 
     */
    public NoResponseException(String aMsg) {
        super(aMsg);
    }
}
