/*
 * Progress callbacks: TaskHandler sets the description, then brackets execute with taskStarted and
 * taskEnded.
 */
package com.brabenix.locationtag.util;

public interface TaskProgress {
	public void setDescription(String desc);
	
	public void taskStarted();
	
	public void taskEnded();
}
