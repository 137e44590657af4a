/*
 * Work unit; TaskHandler runs execute and conclude only when prepare returns true.
 */
package com.brabenix.locationtag.util;

public interface Task {
	public String getDescription();
	
	public boolean prepare();

	public void execute();
	
	public void conclude();
}
