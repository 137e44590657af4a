/*
 * LocationTagException subtype for a refused operation, carrying only a message.
 */
package com.brabenix.locationtag.sdk;

public class AccessDeniedException extends LocationTagException {

	public AccessDeniedException(String pMsg) {
		super(pMsg);
	}

}
