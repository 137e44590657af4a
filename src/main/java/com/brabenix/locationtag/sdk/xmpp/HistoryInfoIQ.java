/*
 * Holds a history summary and writes it as the history_info element. Only a RESULT carries the
 * count and dates, so the same class serves as the empty request and as the reply.
 */
package com.brabenix.locationtag.sdk.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * History summary: how many entries the device has logged and the XMPP date-times of its oldest
 * and newest one. A GET is the empty element.
 */
public class HistoryInfoIQ extends IQ {

    /**
     * An unset summary reads as a count of 0 with both dates null.
     */
    private int count = 0;
    private String first = null;
    private String last = null;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<history_info xmlns=\"http://brabenix.com/lt/history_info\">");
        // Any type other than RESULT, such as the GET sent by HistoryInfoGetQuery, gives the bare
        // element.
        if (IQ.Type.RESULT.equals(this.getType())) {
            buf.append("<count>").append(this.count).append("</count>");
            // A null date is left out, while the count is written even when it is 0.
            if (this.first != null) {
                buf.append("<first>").append(StringUtils.escapeForXML(this.first)).append("</first>");
            }
            if (this.last != null) {
                buf.append("<last>").append(StringUtils.escapeForXML(this.last)).append("</last>");
            }
        }
        buf.append("</history_info>");
        return buf.toString();
    }
}
