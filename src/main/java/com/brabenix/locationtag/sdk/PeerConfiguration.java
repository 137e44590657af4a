/*
 * Holds settings that the Peer constructor reads once and copies into Smack's global
 * configuration. Values must be set before that Peer is built.
 */
package com.brabenix.locationtag.sdk;

import org.jivesoftware.smack.SmackConfiguration;

public class PeerConfiguration {

    //Parameterized
    private Class peerType ;
    /**
     * In milliseconds, so 60000 is one minute.
     */
    private int packetReplyTimeout = 60000 ;
    /**
     * Copies Smack's global value at the time this object is created.
     */
    private int keepAliveInterval = SmackConfiguration.getKeepAliveInterval() ;
    private boolean debugEnabled = false ;
    
    public int getKeepAliveInterval() {
        return keepAliveInterval ;
    }
    
    public void setKeepAliveInterval(int pKeepAliveInterval) {
        keepAliveInterval = pKeepAliveInterval ;
    }
    
    public int getPacketReplyTimeout() {
        return packetReplyTimeout ;
    }
    
    public void setPacketReplyTimeout(int pPacketReplyTimeout) {
        packetReplyTimeout = pPacketReplyTimeout ;
    }
    
    public Class getPeerType() {
        return peerType ;
    }
    
    public void setPeerType(Class pPeerType) {
        peerType = pPeerType ;
    }
    
    public boolean isDebugEnabled() {
        return debugEnabled ;
    }
    
    public void setDebugEnabled(boolean pDebugEnabled) {
        debugEnabled = pDebugEnabled ;
    }
}
