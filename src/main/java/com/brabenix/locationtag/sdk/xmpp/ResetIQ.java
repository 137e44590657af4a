/*
 * Serializes a reset request, with the action as an escaped child element.
 */
package com.brabenix.locationtag.sdk.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Reset request; the action (DEVICE, ODOMETER or LIST) chooses what the device resets.
 */
public class ResetIQ extends IQ {

    private String action = null;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<reset xmlns=\"http://brabenix.com/lt/reset\">");
        // A null action leaves the reset element empty.
        if (this.action != null) {
            buf.append("<action>").append(StringUtils.escapeForXML(this.action)).append("</action>");
        }
        buf.append("</reset>");
        return buf.toString();
    }
}
