package com.brabenix.locationtag.sdk.xmpp;

import com.brabenix.locationtag.sdk.DateTimeProfile;
import com.brabenix.locationtag.sdk.PersistentLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * History request and reply. The request asks for at most count entries logged at or after date,
 * each at least interval seconds after the one before; the reply holds one entry per location.
 */
public class HistoryIQ extends IQ {

    /**
     * Only the date is optional in the XML; count and interval are written even when 0.
     */
    private Date date = null;
    private int count = 0;
    private int interval = 0;
    /**
     * Holds PersistentLocation objects only; toXML casts each one.
     */
    private List locations = new ArrayList();

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * The PersistentLocation entries of the reply, oldest first.
     */
    public List getLocations() {
        return locations;
    }

    public void addLocation(PersistentLocation location) {
        locations.add(location);
    }

    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<history xmlns=\"http://brabenix.com/lt/history\"");
        if (this.date != null) {
            buf.append(" date=\"").append(new DateTimeProfile(this.date).getXmppDate()).append("\"");
        }
        buf.append(" count=\"").append(this.count).append("\"");
        buf.append(" interval=\"").append(this.interval).append("\">");
        // A request has no entries, so it serialises with nothing between the history tags.
        for (Iterator i = locations.iterator(); i.hasNext();) {
            buf.append(((PersistentLocation) i.next()).toXML());
        }
        buf.append("</history>");
        return buf.toString();
    }
}
