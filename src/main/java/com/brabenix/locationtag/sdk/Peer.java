/*
 * Base class for one XMPP client session. It wraps a Smack connection together with its
 * DeviceManager and AagpsRepository. The constructor sets Smack's process-wide settings and
 * registers parsers for the custom packets. After that, connect creates the connection and login
 * authenticates it, hands the connection to both helpers and notifies status listeners. Subclasses
 * supply initialize, which login runs before authenticating, and destroy, which disconnect runs
 * first. With reconnect enabled, a connection closed by an error is replaced and logged in again
 * with the stored credentials.
 */
package com.brabenix.locationtag.sdk;

import com.brabenix.locationtag.sdk.util.LTLogger;
import com.brabenix.locationtag.sdk.xmpp.AagpsProvider;
import com.brabenix.locationtag.sdk.xmpp.AlertPacketListener;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationIQ;
import com.brabenix.locationtag.sdk.xmpp.DelayPacketExtensionProvider;
import com.brabenix.locationtag.sdk.xmpp.DevicePassIQ;
import com.brabenix.locationtag.sdk.xmpp.GeolocPacketExtension;
import com.brabenix.locationtag.sdk.xmpp.GeolocationIQ;
import com.brabenix.locationtag.sdk.xmpp.HistoryInfoIQ;
import com.brabenix.locationtag.sdk.xmpp.HistoryProvider;
import com.brabenix.locationtag.sdk.xmpp.QuietIQ;
import com.brabenix.locationtag.sdk.xmpp.ResetIQ;
import com.brabenix.locationtag.sdk.xmpp.VersionIQ;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionEstablishedListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;

public abstract class Peer {
    /**
     * Resource sent on every login, both the first and each reconnect.
     */
    public static final String RESOURCE_NAME = "lt" ;

    /**
     * These three are kept from connect and login so reconnect can repeat them, and disconnect
     * sets all three to null.
     */
    protected String serverName = null ;
    protected String userName = null ;
    protected String password = null ;
    
    protected PeerConfiguration peerConfiguration ;
    protected XMPPConnection connection ;
    
    protected OpenConnectionListener openConnectionListener ;
    protected CloseConnectionListener closeConnectionListener ;
    
    protected AlertPacketListener alertPacketListener ;
    
    private List connectionStatusListeners = new ArrayList() ;
    private List alertListeners = new ArrayList() ;
    
    /**
     * Off by default, and read only when a connection closes on error.
     */
    private boolean enableReconnect = false ; 
    
    private DeviceManager deviceManager ;
    private AagpsRepository aagpsRepository ;
    
    protected Peer(PeerConfiguration pPeerConfiguration) {
        peerConfiguration = pPeerConfiguration ;
        
        // These Smack settings are static, so they apply to every connection in the JVM, and the
        // Peer constructed last decides their values. In manual mode, incoming subscription
        // requests are not answered automatically.
        Roster.setDefaultSubscriptionMode(Roster.SUBSCRIPTION_MANUAL) ;
        XMPPConnection.DEBUG_ENABLED = pPeerConfiguration.isDebugEnabled() ;
        
        //Parameterized
        SmackConfiguration.setPacketReplyTimeout(pPeerConfiguration.getPacketReplyTimeout()) ;
        SmackConfiguration.setKeepAliveInterval(pPeerConfiguration.getKeepAliveInterval()) ;
        
        //Define Custom IQ Object
        ProviderManager.addIQProvider("pass","http://brabenix.com/lt/pass", DevicePassIQ.class);
        ProviderManager.addIQProvider("reset","http://brabenix.com/lt/reset", ResetIQ.class);
        ProviderManager.addIQProvider("conf","http://brabenix.com/lt/conf", ConfigurationIQ.class);
        ProviderManager.addIQProvider("geoloc","http://jabber.org/protocol/geoloc",GeolocationIQ.class);
        ProviderManager.addIQProvider("history_info","http://brabenix.com/lt/history_info",HistoryInfoIQ.class);
        ProviderManager.addIQProvider("history","http://brabenix.com/lt/history",new HistoryProvider());
        ProviderManager.addIQProvider("aagps","http://brabenix.com/lt/aagps",new AagpsProvider());
        ProviderManager.addIQProvider("quiet","http://brabenix.com/lt/quiet",QuietIQ.class);
        ProviderManager.addIQProvider("query","jabber:iq:version", VersionIQ.class);

        //Define Custom Packet Extension
        ProviderManager.addExtensionProvider("geoloc","http://jabber.org/protocol/geoloc",GeolocPacketExtension.class);
        ProviderManager.addExtensionProvider("x","jabber:x:delay", new DelayPacketExtensionProvider());

        openConnectionListener = new OpenConnectionListener() ;
        closeConnectionListener = new CloseConnectionListener() ;
        // Built with this peer so alert messages can be handed back to it.
        alertPacketListener = new AlertPacketListener(this) ;
        
        deviceManager = new DeviceManager() ;
        aagpsRepository = new AagpsRepository() ;
    }

    public AagpsRepository getAagpsRepository() {
        return aagpsRepository ;
    }
    
    protected XMPPConnection getConnection() {
        return connection ;
    }
    
    public DeviceManager getDeviceManager() {
        return deviceManager ;
    }
    
    public void addAlertListener(AlertListener alertListener) {
        synchronized (alertListeners) {
            if (! alertListeners.contains(alertListener)) {
                alertListeners.add(alertListener) ;
            }
        }
    }
    
    public void addConnectionStatusListener(ConnectionStatusListener connectionStatusListener) {
        synchronized (connectionStatusListeners) {
            if (! connectionStatusListeners.contains(connectionStatusListener)) {
                connectionStatusListeners.add(connectionStatusListener) ;
            }
        }
    }
    
    public void changePassword(String newPassword) throws LocationTagException {
        // Needs an authenticated connection. On failure the stored password stays as it was and
        // the cause is not passed on.
        AccountManager manager = connection.getAccountManager() ;
        try {
            manager.changePassword(newPassword) ;
            // Kept so that a reconnect logs in with the new password.
            password = newPassword ;
        } catch (XMPPException ex) {
            throw new LocationTagException("Unable to change password due to exception") ;
        }
    }

    public void connect(String pServerName) throws LocationTagException {
        serverName = pServerName ;
        // The open listener is registered statically in Smack, so it is removed before being
        // added. That keeps a single registration however often connect runs, reconnect included.
        XMPPConnection.removeConnectionListener(openConnectionListener) ;
        XMPPConnection.addConnectionListener(openConnectionListener) ;
        try {
            // The constructor opens the connection here, so a server that cannot be reached fails
            // at this point.
            connection = new  XMPPConnection(pServerName) ;
        } catch (XMPPException ex) {
            throw new LocationTagException(
                      "Connection to the XMPP Server ["+pServerName+ "] failed.\n" 
                    + "Check if port 5222 is open for outbound traffic.") ;
        }
        // Registered per connection, so each new connection needs it again.
        connection.addConnectionListener(closeConnectionListener) ;
    }
    
    private void reconnect() throws LocationTagException {
        // The old connection is closed, then stripped of this peer's listeners, so it stops
        // reporting events.
        if (connection != null) {
            connection.close() ;
            connection.removeConnectionListener(closeConnectionListener) ;
            connection.removePacketListener(alertPacketListener) ;
        }
        
        connect(serverName) ;
        // Attached before login so messages that arrive right after authentication are caught.
        connection.addPacketListener(alertPacketListener, new PacketTypeFilter(Message.class)) ;
        try {
            connection.login(userName, password, RESOURCE_NAME) ;
        } catch (XMPPException ex) {
            throw new LocationTagException("Unable to login. User Name or Password wrong.") ;        
        }
        // The helpers get the connection only after login succeeds; on failure they still hold the
        // previous one.
        deviceManager.setConnection(connection) ;
        aagpsRepository.setConnection(connection);
        connectionChanged(new ConnectionStatus(connection.isConnected(), connection.isAuthenticated()));
    }

    public void createAccount(String newUserName, String newPassword) throws LocationTagException {
        AccountManager manager = connection.getAccountManager() ;
        if ( manager.supportsAccountCreation() ) {
            try {
                manager.createAccount(newUserName, newPassword) ;
            } catch (XMPPException ex) {
                throw new LocationTagException("Could not create account due to exception.") ;
            }
        } else {
            // Refused without a request when the server does not advertise account creation.
            throw new LocationTagException("Create account not supported by server") ;
        }
    }
    
    public void deleteAccount () throws LocationTagException {
        AccountManager manager = connection.getAccountManager() ;
        try {
            manager.deleteAccount() ;
        } catch (XMPPException ex) {
            throw new LocationTagException("Unable to delete account due to exception.") ;
        }
    }
    
    public void disconnect() {
        // destroy runs while the connection is still open and before the credentials are cleared.
        destroy();
        XMPPConnection.removeConnectionListener(openConnectionListener) ;
        // After this, a reconnect has no server or credentials until connect and login run again.
        serverName = null ; 
        userName = null ;
        password = null ;
        // The field keeps the closed connection, so isConnected and isAuthenticated then report
        // its state. Listeners are removed only after close(), so anything close() reports still
        // reaches them.
        if (connection != null) {
            connection.close() ;
            connection.removeConnectionListener(closeConnectionListener) ;
            connection.removePacketListener(alertPacketListener) ;
        }        
    }
    
    public void fireAlertReceived(Alert alert) {
        // Listeners run in registration order on the calling thread while the list is locked.
        synchronized(alertListeners) {
            for (Iterator i=alertListeners.iterator() ; i.hasNext(); ) {
                AlertListener a = (AlertListener)i.next() ;
                 a.alertReceived(alert) ;
            }
        }
    }
    
    public boolean isAuthenticated() {
        if (connection != null) {
            return connection.isAuthenticated() ;
        } else {
            return false ;
        }
    }
    
    public boolean isConnected() {
        if (connection != null) {
            return connection.isConnected() ;
        } else {
            return false ;
        }
    }
    
    public boolean isReconnectEnabled() {
        return enableReconnect ;
    }
    
    /**
     * Needs connect to have set the connection. The order is initialize, alert listener, login,
     * then the helpers and status listeners.
     */
    public void login(String pUserId, String pPassword) throws LocationTagException {
        userName = pUserId ;
        password = pPassword ;
        initialize();
        connection.addPacketListener(alertPacketListener, new PacketTypeFilter(Message.class)) ;
        try {
            connection.login(pUserId,pPassword,RESOURCE_NAME) ;
        } catch (XMPPException ex) {
            // The cause is only logged; the caller sees a fixed message.
            LTLogger.getInstance().log(this, ex) ;
            throw new LocationTagException("Unable to login. User Name or Password wrong.") ;        
        }
        // setConnection reads the roster, which is used only after login has succeeded.
        deviceManager.setConnection(connection) ;
        aagpsRepository.setConnection(connection);
        connectionChanged(new ConnectionStatus(connection.isConnected(), connection.isAuthenticated()));
    }
    
    protected abstract void initialize() throws LocationTagException;
    
    protected abstract void destroy();

    private void connectionChanged(ConnectionStatus connectionStatus){
        // Listeners are called on whichever thread reported the change, with the list locked.
        synchronized(connectionStatusListeners){
            for(Iterator i = connectionStatusListeners.iterator(); i.hasNext();){
                ConnectionStatusListener l = (ConnectionStatusListener)i.next();
                l.connectionChanged(connectionStatus);
            }
        }
    }
    
    public void removeAlertListener(AlertListener alertListener) {
        synchronized(alertListeners) {
            alertListeners.remove(alertListener);
        }
    }
    
    public void removeConnectionStatusListener(ConnectionStatusListener connectionStatusListener) {
        synchronized(connectionStatusListeners) {
            connectionStatusListeners.remove(connectionStatusListener);
        }
    }
    
    public void setReconnectEnabled(boolean value) {
        enableReconnect = value ;
    }

    private class OpenConnectionListener implements ConnectionEstablishedListener {

        /**
         * The parameter shadows the field. Since the listener is static in Smack, this runs for
         * any connection established in the JVM and reports that connection's authentication
         * state.
         */
        public void connectionEstablished(final XMPPConnection connection){
            connectionChanged(new ConnectionStatus(true, connection.isAuthenticated()));    
        }
    }

    private class CloseConnectionListener implements ConnectionListener {

        public void connectionClosed() {
            // A normal close reports both not connected and not authenticated.
            connectionChanged(new ConnectionStatus(false, false));    
        }

        /**
         * With reconnect enabled, this blocks the thread that reported the error until
         * isAuthenticated() is true, so a connection whose login failed is tried again. Failed
         * attempts wait 15 seconds, and interrupts are ignored. With reconnect disabled, the peer
         * stays disconnected.
         */
        public void connectionClosedOnError(Exception e) {
            connectionChanged(new ConnectionStatus(false, false));    
            LTLogger.getInstance().log(this, "Connection to Jabber server lost: " + e.getMessage()) ;
            if (enableReconnect) {
                // isAuthenticated reads the connection field, which reconnect replaces, so the
                // loop ends once a new connection has logged in.
                while (!isAuthenticated()) {
                    try {
                        LTLogger.getInstance().log(this, "Reconnecting ...") ;
                        reconnect() ;
                        LTLogger.getInstance().log(this, "Reconnected") ;
                    } catch (LocationTagException locationTagException) {
                        LTLogger.getInstance().log(this, "Reconnecting failed, retry in 15 sec") ;
                        try {Thread.sleep(15000) ;} catch (InterruptedException i) {}
                    }
                }
            }
        }
    }
}
