/*
 * Holds a list of per-satellite assistance-GPS entries together with the cell position, GSM string
 * and list timestamp that go with them; AagpsRepository passes it into its get and set queries.
 */
package com.brabenix.locationtag.sdk;

import java.util.Date;
import java.util.Vector;

/**
 * Extends Vector, so entries are added and iterated with the usual list methods, while the extra
 * fields are plain properties that start as null or 0.
 */
public class AagpsData extends Vector<SatelliteAagpsData> {

	private Date listTimestamp;
	private String gsm;
	private float cellLatitude; 
	private float cellLongitude; 
	private float cellAltitude;
	
	public AagpsData() {
		super();
	}

	public float getCellLatitude() {
		return cellLatitude;
	}

	public void setCellLatitude(float cellLatitude) {
		this.cellLatitude = cellLatitude;
	}

	public float getCellLongitude() {
		return cellLongitude;
	}

	public void setCellLongitude(float cellLongitude) {
		this.cellLongitude = cellLongitude;
	}

	public float getCellAltitude() {
		return cellAltitude;
	}

	public void setCellAltitude(float cellAltitude) {
		this.cellAltitude = cellAltitude;
	}

	public String getGsm() {
		return gsm;
	}

	public void setGsm(String gsm) {
		this.gsm = gsm;
	}


	public Date getListTimestamp() {
		return listTimestamp;
	}

	public void setListTimestamp(Date listTimestamp) {
		this.listTimestamp = listTimestamp;
	}


	
}
