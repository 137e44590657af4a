/*
 * Represents one remote device reachable over XMPP and sends it commands. Each operation creates a
 * new query object on the shared connection, sets its parameters and sends it to the stored
 * address. Reads cast the reply to the expected IQ type. Commands return true on a RESULT reply
 * and otherwise throw NoResponseException. Name and online flag are local state only and are not
 * sent by any method here.
 */
package com.brabenix.locationtag.sdk;

import com.brabenix.locationtag.sdk.xmpp.ConfigurationGetQuery;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationIQ;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationSetQuery;
import com.brabenix.locationtag.sdk.xmpp.DevicePassSetQuery;
import com.brabenix.locationtag.sdk.xmpp.GeolocationGetQuery;
import com.brabenix.locationtag.sdk.xmpp.GeolocationIQ;
import com.brabenix.locationtag.sdk.xmpp.HistoryGetQuery;
import com.brabenix.locationtag.sdk.xmpp.HistoryIQ;
import com.brabenix.locationtag.sdk.xmpp.HistoryInfoGetQuery;
import com.brabenix.locationtag.sdk.xmpp.HistoryInfoIQ;
import com.brabenix.locationtag.sdk.xmpp.QuietSetQuery;
import com.brabenix.locationtag.sdk.xmpp.ResetSetQuery;
import com.brabenix.locationtag.sdk.xmpp.VersionGetQuery;
import com.brabenix.locationtag.sdk.xmpp.VersionIQ;

import java.util.Date;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/************************************************************************************
 * This class represents the mobile devices handled by LocationTag                   * 
 *                                                                                   *
 ************************************************************************************/
public class Device {

	/**
	 * Supplied at construction and never replaced, so every query from this device goes over the
	 * same connection.
	 */
	private XMPPConnection connection = null;

	/**
	 * Target of every query; the one-argument constructor leaves it null until setAddress is
	 * called.
	 */
	private String address;

	private String name;
	private boolean online;

	public Device(XMPPConnection connection) {
		this.connection = connection;
	}

	public Device(XMPPConnection connection, String address, String name, boolean online) {
		this(connection);

		this.address = address;
		this.name = name;
		this.online = online;
	}

	/**
	 * Returns the device JID
	 *
	 * @return a String representing the device address
	 */
	public String getAddress() {
		return this.address;
	}
	
	public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Queries the device for its location
     *
     * @return a PersistentLocation built from the device response
     *
     * @throws LocationTagException when location retrieval fails
     */
    public PersistentLocation getLocation() throws LocationTagException {
        GeolocationGetQuery query = new GeolocationGetQuery(connection);
        // The reply is cast to GeolocationIQ and wrapped in a new PersistentLocation, so each call
        // asks the device again rather than reusing a stored position.
        return new PersistentLocation((GeolocationIQ) query.sendQuery(address));
    }
	

	/**
	 * Returns the device friendly name
	 *
	 * @return a String representing the device name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the device friendly name
	 *
	 * @param name a String representing the device name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Checks whether the device is online
	 *
	 * @return true if device is online and false if not
	 */
	public boolean isOnline() {
		return this.online;
	}

	/**
	 * Sets the current device status online/offline
	 *
	 * @param isOnline true if the device is online
	 */
	public void setOnline(boolean isOnline) {
		this.online = isOnline;
	}

	public String toString() {
		// Falls back to the address only when the name is null; an empty name still counts as set
		// and is returned.
		return null!=name?name:address;
	}
	
	
	public boolean changePassword(String oldPass, String newPass) throws LocationTagException {
	    DevicePassSetQuery query = new DevicePassSetQuery(connection);
	    query.setOldPass(oldPass);
	    query.setNewPass(newPass);    
	    IQ responseIq = query.sendQuery(address);
	    // Any reply type other than RESULT, including an error reply, becomes NoResponseException
	    // rather than false, so this method returns true or throws.
	    if (responseIq.getType() == IQ.Type.RESULT) {
	        return true;
	    } else {
	        throw new NoResponseException("No response from the device");
	    }	    	    
	}
	
	
	/**
	 * Returns the raw configuration reply, which has the same type setConfiguration accepts, so it
	 * can be edited and sent back.
	 */
	public ConfigurationIQ getConfiguration() throws LocationTagException {
	    ConfigurationGetQuery query = new ConfigurationGetQuery(connection);
	    return (ConfigurationIQ) query.sendQuery(address);
	}
	
	
	/**
	 * History info and history fetches return the IQ reply without converting it.
	 */
	public HistoryInfoIQ getHistoryInfo() throws LocationTagException {
	    HistoryInfoGetQuery query = new HistoryInfoGetQuery(connection);
	    return (HistoryInfoIQ) query.sendQuery(address);
	}
	
	
    /**
     * All three parameters go to the history query unchanged; no range or null checks happen here.
     */
    public HistoryIQ getHistory(Date date, int count, int interval) throws LocationTagException {
        HistoryGetQuery query = new HistoryGetQuery(connection);
        query.setDate(date);
        query.setCount(count);
        query.setInterval(interval);
        return (HistoryIQ) query.sendQuery(address);
    }

    
   public VersionIQ getVersion() throws LocationTagException {
       VersionGetQuery query = new VersionGetQuery(connection);
       return (VersionIQ) query.sendQuery(address);     
   }
   
   
   public boolean resetDevice() throws LocationTagException {     
       ResetSetQuery query = new ResetSetQuery(connection);
       // The action string selects which reset the device performs; DEVICE, ODOMETER and LIST are
       // the three values used in this class, each with the same RESULT-or-throw handling.
       query.setAction("DEVICE");
       IQ responseIq = query.sendQuery(address);
       if (responseIq.getType() == IQ.Type.RESULT) {
           return true;
       } else {
           throw new NoResponseException("No response from the device");
       }             
   }
   
   
   public boolean resetOdometer() throws LocationTagException {    
      ResetSetQuery query = new ResetSetQuery(connection);
      query.setAction("ODOMETER");
      IQ responseIq = query.sendQuery(address);
      if (responseIq.getType() == IQ.Type.RESULT) {
           return true;
       } else {
           throw new NoResponseException("No response from the device");
       }             
   }
   
   
   public boolean resetMonitorsList() throws LocationTagException {   
      ResetSetQuery query = new ResetSetQuery(connection);
      query.setAction("LIST");
      IQ responseIq = query.sendQuery(address);
      if (responseIq.getType() == IQ.Type.RESULT) {
           return true;
       } else {
           throw new NoResponseException("No response from the device");
       }                
   }
   
   
   public boolean setConfiguration(ConfigurationIQ configurationIQ) throws LocationTagException {
      ConfigurationSetQuery query = new ConfigurationSetQuery(connection);
      // The given IQ is handed to the set query as is.
      query.setConfiguration(configurationIQ);
      IQ responseIq = query.sendQuery(address);
      if (responseIq.getType() == IQ.Type.RESULT) {
           return true;
       } else {
           throw new NoResponseException("No response from the device");
       } 
   }
   
   
   public boolean quiet(int period) throws LocationTagException {
      QuietSetQuery query = new QuietSetQuery(connection);
      // The period is passed through without validation.
      query.setPeriod(period);
      IQ responseIq = query.sendQuery(address);
      if (responseIq.getType() == IQ.Type.RESULT) {
           return true;
       } else {
           throw new NoResponseException("No response from the device");
       }     
   }
}
