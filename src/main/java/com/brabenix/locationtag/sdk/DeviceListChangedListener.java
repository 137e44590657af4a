package com.brabenix.locationtag.sdk;

import java.util.Iterator;

/************************************************************************************
 * This interface is used to notify listeners about changes in the device list      *
 *                                                                                  *
 ************************************************************************************/
public interface DeviceListChangedListener {
	/**
	 * Called with an iterator over the updated device list.
	 */
	void listChanged(Iterator list);
}
