package com.brabenix.locationtag.sdk;

/**
 * Carries two optional extras, a short user message and a URL for longer text. Both stay null
 * until set.
 */
public class LocationTagException extends Exception {

    private String userShortMessage = null;
    private String longMessageUrl = null;

    /** 
     * Creates a new instance of LocationTagException 
     */
    public LocationTagException() {
        super();
    }
    
    public LocationTagException(String pMsg) {
        super(pMsg);
    }

    /**
     * @return the longMessageUrl
     */
    public String getLongMessageUrl() {
        return longMessageUrl;
    }

    /**
     * @param longMessageUrl the longMessageUrl to set
     */
    public void setLongMessageUrl(String longMessageUrl) {
        this.longMessageUrl = longMessageUrl;
    }

    /**
     * @return the userShortMessage
     */
    public String getUserShortMessage() {
        return userShortMessage;
    }

    /**
     * @param userShortMessage the userShortMessage to set
     */
    public void setUserShortMessage(String userShortMessage) {
        this.userShortMessage = userShortMessage;
    }

    /**
     * Set means non-null; an empty string still counts as set.
     */
    public boolean isLongMessageSet(){
        return longMessageUrl != null;
    }
    
    public boolean isShortMessageSet(){
        return userShortMessage != null;        
    }
    
}
