package com.brabenix.locationtag.sdk.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks a device to send no alerts for a period, in seconds.
 */
public class QuietIQ extends IQ {

    private int period = 0;

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<quiet xmlns=\"http://brabenix.com/lt/quiet\">");
        // Always written, so an unset period goes out as 0.
        buf.append("<period>").append(this.period).append("</period>");
        buf.append("</quiet>");
        return buf.toString();
    }
}
