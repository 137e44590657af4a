/*
 * Carries an old and a new device password in a pass child element. Only a SET packet gets the
 * element; for any other type getChildElementXML returns null. Both values are passed through
 * escapeForXML before being placed in the XML.
 */
package com.brabenix.locationtag.sdk.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class DevicePassIQ extends IQ{

    private String oldpass = null;
    private String newpass = null;

    public String getNewpass() {
        return newpass;
    }

    public void setNewpass(String newpass) {
        this.newpass = newpass;
    }

    public String getOldpass() {
        return oldpass;
    }

    public void setOldpass(String oldpass) {
        this.oldpass = oldpass;
    }    

    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        // Both fields are written unconditionally, so both should be set before the packet is
        // sent.
        if ( IQ.Type.SET.equals( this.getType() ) ) {
            buf.append("<pass xmlns=\"http://brabenix.com/lt/pass\">");
            buf.append("<oldpass>").append(StringUtils.escapeForXML(this.oldpass)).append("</oldpass>");
            buf.append("<newpass>").append(StringUtils.escapeForXML(this.newpass)).append("</newpass>");
            buf.append("</pass>");
            return buf.toString();            
        } else{
            return null;
        }
    }

}
