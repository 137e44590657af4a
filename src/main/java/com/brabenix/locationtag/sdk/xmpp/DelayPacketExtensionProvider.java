/*
 * Parses a delay extension (element x, namespace jabber:x:delay) into a generic
 * DefaultPacketExtension. Only the stamp and from attributes are kept; other attributes are
 * dropped, and the element's content is not read.
 */
package com.brabenix.locationtag.sdk.xmpp;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class DelayPacketExtensionProvider implements PacketExtensionProvider{

    public DelayPacketExtensionProvider(){}

    public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
        DefaultPacketExtension extension = new DefaultPacketExtension("x", "jabber:x:delay");
        for (int i=0;i<parser.getAttributeCount();i++){
            String name = parser.getAttributeName(i);
            // equalsIgnoreCase accepts STAMP or Stamp too, but the value is always stored under
            // the lower-case key.
            if (name.equalsIgnoreCase("stamp")){
                extension.setValue("stamp", parser.getAttributeValue(i));
            }else if (name.equalsIgnoreCase("from")){
                extension.setValue("from", parser.getAttributeValue(i));
            }
        }
        return extension;
    }

}
