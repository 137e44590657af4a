package com.brabenix.locationtag.sdk.nmea;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.util.LTLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

/**
 * You can feed this utility class by .nme file and it will return the List of PersistentLocation objects
 * which represent all positions saved in .nme file.
 * 
 * 
 *
 */
public class NmeaParser {
	
	/**
	 * Pairs each RMC with the next GGA, in either order, into one PersistentLocation; a repeated
	 * sentence type overwrites the earlier values.
	 */
	public static List parse(File file) throws FileNotFoundException {
		String nmea;
		boolean rmcFound = false, ggaFound = false;
		NmeaRMC nmeaRMC;
		NmeaGGA nmeaGGA;
		
		List nmeaLocations = new Vector();
		PersistentLocation persistentLocation = new PersistentLocation();
		
		// The reader is closed at end of file.
		BufferedReader in = new BufferedReader(new FileReader(file));
		while (true) {
			// a failed read is logged and reading goes on
			try {
				nmea = in.readLine();
				if (nmea == null) {
					in.close();
					return nmeaLocations;
				}
				nmea = nmea.trim();
				if (nmea.startsWith("$GPRMC")) {
					nmeaRMC = new NmeaRMC(nmea);
					// An RMC whose date or time could not be read gives no location.
					if (nmeaRMC.getTime() == null) {
						continue;
					}
					persistentLocation.setTimestamp(new Timestamp(nmeaRMC.getTime().getTime()));
					persistentLocation.setLat(nmeaRMC.getLatitude());
					persistentLocation.setLon(nmeaRMC.getLongitude());
					persistentLocation.setSpeed(nmeaRMC.getSpeed());
					persistentLocation.setBearing(nmeaRMC.getBearing());
					
					rmcFound = true;
				}
				else if (nmea.startsWith("$GPGGA")) {
					nmeaGGA = new NmeaGGA(nmea);
					persistentLocation.setAlt(nmeaGGA.getAltitude());
					
					ggaFound = true;
					
				}
				
				// A location is added only after both an RMC and a GGA have been seen since the
				// last added one.
				if (rmcFound && ggaFound) {
					nmeaLocations.add(persistentLocation);
					
					rmcFound = false;
					ggaFound = false;
					persistentLocation = new PersistentLocation();
				}
			} catch (IOException e) {
				LTLogger.getInstance().log(NmeaParser.class, e);
			}
		}
	}
}
