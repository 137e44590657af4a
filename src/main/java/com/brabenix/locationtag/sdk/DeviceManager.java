/*
 * Keeps a sorted map of devices built from the XMPP roster of one connection, and tells registered
 * listeners each time the map changes. setConnection must run first. It prunes the roster,
 * attaches this object as roster listener and builds the map. After that, each roster callback
 * rebuilds the map, while a presence change only flips the online flag of the matching device.
 * Registering sends a roster item and a subscribe presence that carries a password, then waits for
 * the reply. If the device refuses or stays silent, the subscription and the roster item are
 * undone.
 */
package com.brabenix.locationtag.sdk;

import com.brabenix.locationtag.sdk.util.LTLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

public class DeviceManager implements RosterListener {
    private XMPPConnection connection;
    /**
     * Set by setConnection from a non-null connection; methods that read it need that call to have
     * happened.
     */
    private Roster roster ;  

    /**
     * Maps device address to Device, so snapshots list devices in address order. It holds only TO
     * entries and is cleared and refilled on each rebuild.
     */
    private TreeMap devices = new TreeMap();
    
    /**
     * Rejects duplicates on add, and every access locks on the list itself.
     */
    private List deviceListChangedListeners = new ArrayList();

    public DeviceManager() {
        super();
    }

    public void setConnection(XMPPConnection pConnection) {
        connection = pConnection ;
        if (connection != null) {
            roster = connection.getRoster() ;
            
            // Drop roster entries left without a TO or FROM subscription
            for (Iterator i=roster.getEntries() ; i.hasNext() ;) {
                RosterEntry r = (RosterEntry)i.next() ;
                // Only entries of exactly TO or FROM survive, so NONE and BOTH entries are removed
                // too. A failed removal is only logged, and setup continues.
                if ((r.getType() != RosterPacket.ItemType.TO) && (r.getType() != RosterPacket.ItemType.FROM))  {
                    try {
                        roster.removeEntry(r) ;
                        LTLogger.getInstance().log(this, "Dead entry [" + r.getUser() +"] removed from roster.") ;
                    } catch (XMPPException e) {
                        LTLogger.getInstance().log(this, "Removing dead entry [" + r.getUser() +"] from roster failed.") ;                    
                    }
                }
            }
            // Attached only after the pruning loop. The call below builds the map at once rather
            // than waiting for a roster callback.
            roster.addRosterListener(this);
        }
        updateDeviceList();
    }
    
    /**
     * All three roster callbacks ignore the address collection and rebuild the whole map, so a
     * change to one entry costs a full pass over the roster.
     */
    public void entriesAdded(Collection addresses) {
        updateDeviceList();
    }

    public void entriesUpdated(Collection addresses) {
        updateDeviceList();
    }

    public void entriesDeleted(Collection addresses) {
        updateDeviceList();
    }

    public void presenceChanged(String XMPPAddress) {
        // Looks up by the bare address: "dev@host/lt" becomes "dev@host". A device is found only
        // if its key equals that form.
        Device d = (Device)devices.get(StringUtils.parseBareAddress(XMPPAddress)) ;
        Presence p = roster.getPresence(XMPPAddress) ;
        if (d!=null) {
            // Online means a presence exists and its type is AVAILABLE. The Device is changed in
            // place, so snapshots already handed out, which hold the same objects, show the new
            // state.
            d.setOnline((p != null) && (p.getType() == Presence.Type.AVAILABLE)) ;
            listChanged(getDevices()) ;
        }
    }
    
    public void addDeviceListChangedListener(DeviceListChangedListener deviceListChangedListener){
        synchronized(deviceListChangedListeners){
            if(!deviceListChangedListeners.contains(deviceListChangedListener)){
                deviceListChangedListeners.add(deviceListChangedListener);
            }
        }
    }

    public void updateDeviceList() {
        synchronized(devices) {
            // Clearing and refilling under the devices lock keeps getDevices on another thread
            // from seeing a half-built map.
            devices.clear();
            for (Iterator i=roster.getEntries(); i.hasNext();) {
                RosterEntry r = (RosterEntry)i.next();
                // Only TO entries become devices; FROM entries stay in the roster but are not
                // listed.
                if (r.getType() == RosterPacket.ItemType.TO) {
                    Presence p = roster.getPresence(r.getUser()) ;
                    Device d = new Device(connection, r.getUser(), r.getName(), (p!=null) && (p.getType() == Presence.Type.AVAILABLE));
                    String deviceIdentifier = d.getAddress() ;
                    devices.put(deviceIdentifier, d);
                }
            }
            // Listeners run on the rebuilding thread while both the devices lock and the listener
            // lock are held.
            listChanged(getDevices());
        }        
    }

    private void listChanged(Iterator deviceList){
        synchronized(deviceListChangedListeners){
            for(Iterator i = deviceListChangedListeners.iterator(); i.hasNext();){
                DeviceListChangedListener l =(DeviceListChangedListener) i.next();
                l.listChanged(deviceList);
            }
        }
    }

    /**
     * Returns a read-only copy of the devices taken under the lock, so a later rebuild of the map
     * does not disturb the caller's iteration.
     */
    public Iterator getDevices(){
        synchronized(devices){
            return Collections.unmodifiableList(new ArrayList(devices.values())).iterator();   
        }
    }
    
    public boolean isDeviceAccessible(String userAddress) {
        // True for any roster entry, including FROM entries that are not in the device map.
        return roster.contains(userAddress) ;
    }
    
    public void unregisterDevice(Device selectedDevice) throws LocationTagException{
        // The map is not touched here; it changes only when a roster callback triggers a rebuild.
        Presence unsubPacket = new Presence(Presence.Type.UNSUBSCRIBE) ;
        unsubPacket.setTo(selectedDevice.getAddress()) ;
        connection.sendPacket(unsubPacket) ;

        if (roster.contains(selectedDevice.getAddress())) {
            removeFromRoster(selectedDevice.getAddress(),selectedDevice.getName()) ;
        }
        LTLogger.getInstance().log(this, "Device " + selectedDevice.getAddress() + " successfully removed.") ;
    }
    
    
    public boolean registerDevice(String deviceAddress, String deviceName, String password) throws LocationTagException{
        // A blank or whitespace-only address such as "  " is rejected before anything is sent.
        if (deviceAddress.trim().length() == 0) {
            throw new LocationTagException("Device Address not valid.") ;
        }
        
        // Checked against the device map, which holds only TO entries, so an address that sits in
        // the roster as FROM passes.
        if (devices.containsKey(deviceAddress)) {
            throw new LocationTagException("Device " + deviceAddress + " is already registered.") ;
        }
        
        addToRoster(deviceAddress, deviceName) ;
        return xSubscription(deviceAddress, deviceName, password) ;
    }

    /**
     * Undoes a registration attempt the same way unregisterDevice removes a device: an unsubscribe
     * presence, then roster removal if the entry exists.
     */
    private void rollBack(String deviceAddress, String deviceName) throws LocationTagException {
        Presence unsubPacket = new Presence(Presence.Type.UNSUBSCRIBE) ;
        unsubPacket.setTo(deviceAddress) ;
        connection.sendPacket(unsubPacket) ;

        if (roster.contains(deviceAddress)) {
            removeFromRoster(deviceAddress, deviceName) ;
        }

        LTLogger.getInstance().log(this, "Device " + deviceName + " registration rolled back.") ;
    }

    /**
     * Returns true on every path that does not throw, including a reply that is neither SUBSCRIBED
     * nor UNSUBSCRIBED. Failures show only as exceptions.
     */
    private boolean xSubscription(String deviceAddress, String deviceName, String password) throws LocationTagException {
        boolean returnStatus = true ;
        Presence subPacket = new Presence(Presence.Type.SUBSCRIBE) ;
        subPacket.setTo(deviceAddress) ;
        DefaultPacketExtension packet = new DefaultPacketExtension("x-presence", "http://brabenix.com/lt/x-presence") ;
        packet.setValue("password", password) ;
        subPacket.addExtension(packet) ;
        
        // Created before sending so a fast reply is not missed; it collects only a packet with the
        // same packet ID.
        PacketCollector subCollector = connection.createPacketCollector(new PacketIDFilter(subPacket.getPacketID()));
        connection.sendPacket(subPacket) ;
        // Waits up to Smack's reply timeout, which Peer sets from PeerConfiguration (60000 ms by
        // default). A null result means nothing arrived in that time.
        Presence subResponse = (Presence)subCollector.nextResult(SmackConfiguration.getPacketReplyTimeout()) ;
        // Cancelled before the reply is inspected, so the collector stops queueing packets
        // whatever happens next.
        subCollector.cancel() ;
        if (subResponse == null) {
            rollBack(deviceAddress, deviceName) ;
            throw new NoResponseException("No response from the device.") ;
        }
        
        if (subResponse.getType()==Presence.Type.UNSUBSCRIBED) {
            rollBack(deviceAddress, deviceName) ;
            throw new AccessDeniedException("Access Denied. Wrong password or maximum number of Monitors reached.") ;
        }
        
        if (subResponse.getType()==Presence.Type.SUBSCRIBED) {
            LTLogger.getInstance().log(this, "Device " + deviceAddress + " successfully added.") ;            
        }
       
        return returnStatus ;
    }
    
    private void addToRoster(String deviceAddress, String deviceName) throws LocationTagException {
        RosterPacket r = new RosterPacket() ;
        r.setType(IQ.Type.SET) ;
        r.addRosterItem(new RosterPacket.Item(deviceAddress, deviceName)) ;
        // No result is awaited here, and the subscription step follows at once.
        connection.sendPacket(r) ;
    }

    private void removeFromRoster(String deviceAddress, String deviceName) throws LocationTagException {
        RosterPacket r = new RosterPacket() ;
        r.setType(IQ.Type.SET) ;
        RosterPacket.Item it = new RosterPacket.Item(deviceAddress,deviceName) ;
        // A REMOVE item in a roster set asks the server to delete that item.
        it.setItemType(RosterPacket.ItemType.REMOVE) ;
        r.addRosterItem(it) ;
        connection.sendPacket(r) ;
    }

    public void removeDeviceListChangedListener(DeviceListChangedListener deviceListChangedListener){
        synchronized(deviceListChangedListeners){
            deviceListChangedListeners.remove(deviceListChangedListener);   
        }
    }
    
    /**
     * Scans a snapshot and returns null when no device has exactly this address.
     */
    public String resolveDeviceName(String address){
        String retVal = null;
        for(Iterator i = getDevices(); i.hasNext();){
            Device d = (Device)i.next();
            if(d.getAddress().equals(address)){
                retVal = d.getName();
                break;
            }
        }
        return retVal;
    }
    
    public void refreshDeviceList() {
        // The map is rebuilt only when the roster callbacks caused by the reload arrive.
        roster.reload() ;
    }
}
