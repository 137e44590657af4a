package com.brabenix.locationtag.sdk.nmea;

/**
 * NmeaLocation is a representation of the set of NMEA messages, e.g. one NmeaGGA and one NmeaRMC.
 * These two messages have the necessary parameters to form the PersistentLocation POJO.
 * 
 *
 */
public class NmeaLocation {
	/**
	 * Either message may be null when built by the no-argument constructor.
	 */
	private NmeaRMC nmeaRMC;
	private NmeaGGA nmeaGGA;
	
	public NmeaLocation() {
		
	}

	public NmeaLocation(NmeaGGA nmeaGGA, NmeaRMC nmeaRMC) {
		this.nmeaGGA = nmeaGGA;
		this.nmeaRMC = nmeaRMC;
	}

	public NmeaGGA getNmeaGGA() {
		return nmeaGGA;
	}

	public void setNmeaGGA(NmeaGGA nmeaGGA) {
		this.nmeaGGA = nmeaGGA;
	}

	public NmeaRMC getNmeaRMC() {
		return nmeaRMC;
	}

	public void setNmeaRMC(NmeaRMC nmeaRMC) {
		this.nmeaRMC = nmeaRMC;
	}
	
	
}
