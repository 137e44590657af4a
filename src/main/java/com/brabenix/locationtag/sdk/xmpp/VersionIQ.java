package com.brabenix.locationtag.sdk.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Software version request (jabber:iq:version); the reply names the device's software, its
 * version and operating system.
 */
public class VersionIQ extends IQ {

    /**
     * Null until a reply sets them; null fields are not written.
     */
    private String name = null;
    private String version = null;
    private String os = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * Fields left null are left out, so a GET is the empty query element.
     */
    public String getChildElementXML() {
        StringBuffer buf = new StringBuffer();
        buf.append("<query xmlns=\"jabber:iq:version\">");
        if (this.name != null) {
            buf.append("<name>").append(StringUtils.escapeForXML(this.name)).append("</name>");
        }
        if (this.version != null) {
            buf.append("<version>").append(StringUtils.escapeForXML(this.version)).append("</version>");
        }
        if (this.os != null) {
            buf.append("<os>").append(StringUtils.escapeForXML(this.os)).append("</os>");
        }
        buf.append("</query>");
        return buf.toString();
    }
}
