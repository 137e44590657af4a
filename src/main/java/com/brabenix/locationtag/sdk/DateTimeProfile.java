package com.brabenix.locationtag.sdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * XMPP date-time profile (XEP-0082): yyyy-MM-dd'T'HH:mm:ss'Z', always in UTC.
 */
public class DateTimeProfile {

    /**
     * Stays null until set or parsed; getXmppDate needs a date, since formatting null throws
     * NullPointerException.
     */
    private Date date;

    public DateTimeProfile() {
        super();
    }

    public DateTimeProfile(Date date) {
        this.date = date;
    }

    private static SimpleDateFormat createFormat() {
        // SimpleDateFormat is not thread safe, so each call gets its own.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // With UTC the literal 'Z' is true. A local zone would write local time with a Z suffix,
        // e.g. two hours off in UTC+2.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getXmppDate() {
        return createFormat().format(date);
    }

    /**
     * Null or text in another format throws ParseException and leaves the date unchanged.
     */
    public void setXmppDate(String xmppDate) throws ParseException {
        if (xmppDate == null) {
            throw new ParseException("No XMPP date-time given", 0);
        }
        this.date = createFormat().parse(xmppDate);
    }
}
