/*
 * Stand-in for a LocationTag tracking device, which is hardware: a program that logs in to the
 * XMPP server as a device and answers the SDK's requests from an NMEA track, so that the device
 * jobs can run without one. It is not part of the SDK.
 */
package com.brabenix.locationtag.device;

import com.brabenix.locationtag.sdk.Alert;
import com.brabenix.locationtag.sdk.DateTimeProfile;
import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.Peer;
import com.brabenix.locationtag.sdk.PeerConfiguration;
import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.nmea.NmeaParser;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationGetIQ;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationIQ;
import com.brabenix.locationtag.sdk.xmpp.DevicePassIQ;
import com.brabenix.locationtag.sdk.xmpp.GeolocationIQ;
import com.brabenix.locationtag.sdk.xmpp.HistoryIQ;
import com.brabenix.locationtag.sdk.xmpp.HistoryInfoIQ;
import com.brabenix.locationtag.sdk.xmpp.QuietIQ;
import com.brabenix.locationtag.sdk.xmpp.ResetIQ;
import com.brabenix.locationtag.sdk.xmpp.VersionIQ;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;

public class DeviceStandIn extends Peer {

    private String devicePassword;
    private List track;
    private ConfigurationIQ configuration = new ConfigurationIQ();
    private long quietUntil = 0;

    public DeviceStandIn(PeerConfiguration peerConfiguration) {
        super(peerConfiguration);
    }

    /**
     * Connects, creates the account when it is missing and logs in with resource "lt".
     */
    public static DeviceStandIn start(String server, String account, String accountPassword,
            String devicePassword, File trackFile) throws Exception {
        PeerConfiguration peerConfiguration = new PeerConfiguration();
        peerConfiguration.setPeerType(DeviceStandIn.class);
        DeviceStandIn device = new DeviceStandIn(peerConfiguration);
        device.devicePassword = devicePassword;
        device.track = NmeaParser.parse(trackFile);
        device.connect(server);
        try {
            device.createAccount(account, accountPassword);
        } catch (LocationTagException e) {
            // The account exists already.
        }
        device.getConnection().addPacketListener(device.new RequestListener(), new PacketTypeFilter(IQ.class));
        device.getConnection().addPacketListener(device.new SubscriptionListener(), new PacketTypeFilter(Presence.class));
        device.login(account, accountPassword);
        return device;
    }

    protected void initialize() {
    }

    protected void destroy() {
    }

    /**
     * The current position: the last fix of the track.
     */
    private PersistentLocation position() {
        return (PersistentLocation) track.get(track.size() - 1);
    }

    /**
     * Sends an alert with the given status bits for the current position to every monitor holding
     * a subscription, unless the device is quiet.
     */
    public void sendAlert(int bits) {
        if (System.currentTimeMillis() < quietUntil) {
            return;
        }
        PersistentLocation p = position();
        Alert alert = new Alert(p.getLat(), p.getLon(), p.getAlt(), p.getSpeed(), p.getBearing(), p.getTimestamp());
        alert.setStatus(bits);
        alert.setOdometer(configuration.getOdometer());
        for (Iterator i = monitors(); i.hasNext();) {
            Message message = alert.getMessage();
            message.setTo(((RosterEntry) i.next()).getUser());
            getConnection().sendPacket(message);
        }
    }

    private Iterator monitors() {
        List monitors = new ArrayList();
        for (Iterator i = getConnection().getRoster().getEntries(); i.hasNext();) {
            RosterEntry entry = (RosterEntry) i.next();
            if (entry.getType() == RosterPacket.ItemType.FROM || entry.getType() == RosterPacket.ItemType.BOTH) {
                monitors.add(entry);
            }
        }
        return monitors.iterator();
    }

    private void reply(Packet request, IQ response, IQ.Type type) {
        response.setType(type);
        response.setPacketID(request.getPacketID());
        response.setTo(request.getFrom());
        getConnection().sendPacket(response);
    }

    private static IQ emptyIQ() {
        return new IQ() {
            public String getChildElementXML() {
                return null;
            }
        };
    }

    private GeolocationIQ geolocation() {
        PersistentLocation p = position();
        GeolocationIQ geoloc = new GeolocationIQ();
        geoloc.setLat(p.getLat());
        geoloc.setLon(p.getLon());
        geoloc.setAlt(p.getAlt());
        geoloc.setSpeed(p.getSpeed());
        geoloc.setBearing(p.getBearing());
        geoloc.setOdometer(configuration.getOdometer());
        geoloc.setTimestamp(new DateTimeProfile(p.getTimestamp()).getXmppDate());
        return geoloc;
    }

    private ConfigurationGetIQ configurationResult() {
        ConfigurationGetIQ result = new ConfigurationGetIQ();
        result.setSop(configuration.getSop());
        result.setSms_unit(configuration.getSms_unit());
        result.setSms_dest(configuration.getSms_dest());
        result.setEvaltime(configuration.getEvaltime());
        result.setZlat(configuration.getZlat());
        result.setZlon(configuration.getZlon());
        result.setMtime(configuration.isMtime());
        result.setSpeed(configuration.getSpeed());
        result.setAlt(configuration.getAlt());
        result.setProximity(configuration.getProximity());
        result.setDistance(configuration.getDistance());
        result.setOdometer(configuration.getOdometer());
        result.setGps(configuration.isGps());
        return result;
    }

    /**
     * At most count fixes logged at or after date, each at least interval seconds after the one
     * before.
     */
    private HistoryIQ history(HistoryIQ request) {
        HistoryIQ result = new HistoryIQ();
        long next = request.getDate() == null ? 0 : request.getDate().getTime();
        for (Iterator i = track.iterator(); i.hasNext() && result.getLocations().size() < request.getCount();) {
            PersistentLocation p = (PersistentLocation) i.next();
            if (p.getTimestamp().getTime() >= next) {
                result.addLocation(p);
                next = p.getTimestamp().getTime() + request.getInterval() * 1000L;
            }
        }
        return result;
    }

    private class RequestListener implements PacketListener {

        public void processPacket(Packet packet) {
            IQ iq = (IQ) packet;
            if (iq.getType() == IQ.Type.GET) {
                if (iq instanceof GeolocationIQ) {
                    reply(iq, geolocation(), IQ.Type.RESULT);
                } else if (iq instanceof ConfigurationIQ) {
                    reply(iq, configurationResult(), IQ.Type.RESULT);
                } else if (iq instanceof VersionIQ) {
                    VersionIQ version = new VersionIQ();
                    version.setName("LocationTag device stand-in");
                    version.setVersion("1.0");
                    version.setOs(System.getProperty("os.name"));
                    reply(iq, version, IQ.Type.RESULT);
                } else if (iq instanceof HistoryInfoIQ) {
                    HistoryInfoIQ info = new HistoryInfoIQ();
                    info.setCount(track.size());
                    info.setFirst(new DateTimeProfile(((PersistentLocation) track.get(0)).getTimestamp()).getXmppDate());
                    info.setLast(new DateTimeProfile(position().getTimestamp()).getXmppDate());
                    reply(iq, info, IQ.Type.RESULT);
                } else if (iq instanceof HistoryIQ) {
                    reply(iq, history((HistoryIQ) iq), IQ.Type.RESULT);
                }
            } else if (iq.getType() == IQ.Type.SET) {
                if (iq instanceof ConfigurationIQ) {
                    configuration = (ConfigurationIQ) iq;
                } else if (iq instanceof DevicePassIQ) {
                    DevicePassIQ pass = (DevicePassIQ) iq;
                    if (!devicePassword.equals(pass.getOldpass())) {
                        IQ error = emptyIQ();
                        error.setError(new XMPPError(401, "Wrong device password"));
                        reply(iq, error, IQ.Type.ERROR);
                        return;
                    }
                    devicePassword = pass.getNewpass();
                } else if (iq instanceof ResetIQ) {
                    String action = ((ResetIQ) iq).getAction();
                    if ("ODOMETER".equals(action)) {
                        configuration.setOdometer(0);
                    } else if ("DEVICE".equals(action)) {
                        configuration = new ConfigurationIQ();
                    } else if ("LIST".equals(action)) {
                        for (Iterator i = monitors(); i.hasNext();) {
                            Presence unsubscribed = new Presence(Presence.Type.UNSUBSCRIBED);
                            unsubscribed.setTo(((RosterEntry) i.next()).getUser());
                            getConnection().sendPacket(unsubscribed);
                        }
                    }
                } else if (iq instanceof QuietIQ) {
                    quietUntil = System.currentTimeMillis() + ((QuietIQ) iq).getPeriod() * 1000L;
                } else {
                    return;
                }
                reply(iq, emptyIQ(), IQ.Type.RESULT);
            }
        }
    }

    /**
     * Accepts a subscription whose x-presence password is the device password, answering with the
     * request's packet id; the device does not subscribe back.
     */
    private class SubscriptionListener implements PacketListener {

        public void processPacket(Packet packet) {
            Presence presence = (Presence) packet;
            if (presence.getType() != Presence.Type.SUBSCRIBE) {
                return;
            }
            DefaultPacketExtension x = (DefaultPacketExtension) presence.getExtension("x-presence", "http://brabenix.com/lt/x-presence");
            boolean granted = x != null && devicePassword.equals(x.getValue("password"));
            Presence answer = new Presence(granted ? Presence.Type.SUBSCRIBED : Presence.Type.UNSUBSCRIBED);
            answer.setPacketID(presence.getPacketID());
            answer.setTo(presence.getFrom());
            getConnection().sendPacket(answer);
        }
    }

    /**
     * Arguments: server, account, account password, device password, NMEA track file. Every
     * standard-input line "alert BITS" sends an alert with those status bits.
     */
    public static void main(String[] args) throws Exception {
        DeviceStandIn device = start(args[0], args[1], args[2], args[3], new File(args[4]));
        System.out.println("Device " + args[1] + "@" + args[0] + " online");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words.length == 2 && words[0].equals("alert")) {
                device.sendAlert(Integer.parseInt(words[1]));
            }
        }
        device.disconnect();
    }
}
