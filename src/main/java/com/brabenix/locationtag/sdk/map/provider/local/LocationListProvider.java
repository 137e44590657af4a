package com.brabenix.locationtag.sdk.map.provider.local;

import java.util.List;

/**
 * Supplies the list of locations to be shown on a map.
 */

public interface LocationListProvider {
	/**
	 * Return the persistent locations to display.
	 * @return the locations, or null if there are none
	 */
	List getLocations();
}
