/*
 * Callback through which a received Alert is handed to interested code.
 */
package com.brabenix.locationtag.sdk;

public interface AlertListener {
	void alertReceived(Alert alert);
}
