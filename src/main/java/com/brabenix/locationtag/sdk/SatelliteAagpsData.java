/*
 * Holds data for one satellite, keyed by its ID, together with either a single time value or
 * ephemeris data with an optional ephemeris time.
 */
package com.brabenix.locationtag.sdk;

import java.util.Date;

public class SatelliteAagpsData {
	
	private int satId;
	private Date time;
	private Date satEphemerisTime;
	private String satEphemerisData;
	
	/**
	 * Each constructor fills the satellite ID and a different subset of the other three fields;
	 * fields that a constructor does not set stay null until a setter is called.
	 */
	public SatelliteAagpsData(int satId, String satEphemerisData) {
		this.satId = satId;
		this.satEphemerisData = satEphemerisData;
	}
	
	public SatelliteAagpsData(int satId, Date time) {
		this.satId = satId;
		this.time = time;
	}
	
	public SatelliteAagpsData(int satId, Date satEphemerisTime, String satEphemerisData) {
		this.satId = satId;
		this.satEphemerisTime = satEphemerisTime;
		this.satEphemerisData = satEphemerisData;
	}
	
	public String getSatEphemerisData() {
		return satEphemerisData;
	}
	
	public void setSatEphemerisData(String satEphemerisData) {
		this.satEphemerisData = satEphemerisData;
	}
	
	public Date getSatEphemerisTime() {
		return satEphemerisTime;
	}
	
	public void setSatEphemerisTime(Date satEphemerisTime) {
		this.satEphemerisTime = satEphemerisTime;
	}
	
	public int getSatId() {
		return satId;
	}
	
	public void setSatId(int satId) {
		this.satId = satId;
	}
	
	public Date getTime() {
		return time;
	}
	
	public void setTime(Date time) {
		this.time = time;
	}
}
