/*
 * Integration tests that drive a Peer against an XMPP server on localhost. They cover account
 * creation, login and logout events, password change, account deletion, automatic reconnect and
 * the AAGPS ephemeris exchange. startServer runs once before any test, and ProsodyServer.start
 * returns at once when the port already answers. Each test takes its own account name from
 * newAccount, so tests never share an account even though the server's accounts persist across
 * stop and start. The reconnect tests stop and restart that shared server, so they rely on
 * accounts surviving a restart.
 */
package com.brabenix.locationtag.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brabenix.locationtag.PeerFactory;

import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The connection, account and AAGPS jobs of a monitor application against the prosody stand-in.
 */
public class PeerJobsTest {

    static final String SERVER = "localhost";
    /**
     * Counter shared by every test in the JVM; with the nanoTime suffix it keeps names unique
     * within one run and across runs, e.g. the third call newAccount("login") when nanoTime ends
     * in 12345 gives "login3x12345".
     */
    private static final AtomicInteger accounts = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        ProsodyServer.start();
    }

    /** A peer joined as a monitor application joins it: from a PeerConfiguration, connected. */
    static Peer connectedPeer(int packetReplyTimeout) throws Exception {
        // Every caller in this class passes 10000 as the reply timeout; the peer is connected but
        // not logged in when returned.
        PeerConfiguration configuration = new PeerConfiguration();
        configuration.setPeerType(DefaultPeer.class);
        configuration.setPacketReplyTimeout(packetReplyTimeout);
        Peer peer = PeerFactory.createPeer(configuration);
        peer.connect(SERVER);
        return peer;
    }

    /** A new account on the server, logged in on a fresh peer. */
    static Peer loggedInPeer(String account) throws Exception {
        // The account is created over a separate connection, and the caller gets only the second
        // peer, the one that is logged in.
        connectedPeer(10000).createAccount(account, "pw");
        Peer peer = connectedPeer(10000);
        peer.login(account, "pw");
        return peer;
    }

    static String newAccount(String prefix) {
        return prefix + accounts.incrementAndGet() + "x" + System.nanoTime() % 100000;
    }

    /**
     * Checks the condition first and sleeps 50 ms between checks, so a condition already true
     * returns at once; past the deadline fail throws an AssertionError, which ends the loop.
     */
    static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Only LocationTagException counts as a refusal; the AssertionError from fail is not caught,
     * so a successful login fails the test, and any other exception errors it.
     */
    private static void assertLoginFails(String account, String password) throws Exception {
        try {
            connectedPeer(10000).login(account, password);
            fail("login as " + account + " should fail");
        } catch (LocationTagException expected) {
        }
    }

    @Test
    public void createAccountOnceOnly() throws Exception {
        String account = newAccount("create");
        connectedPeer(10000).createAccount(account, "pw");
        try {
            // The second creation uses a different password and must still be refused.
            connectedPeer(10000).createAccount(account, "other");
            fail("the account exists already");
        } catch (LocationTagException expected) {
        }
    }

    @Test
    public void loginIsHeardAndWrongPasswordThrows() throws Exception {
        String account = newAccount("login");
        connectedPeer(10000).createAccount(account, "pw");
        Peer peer = connectedPeer(10000);
        // Collects every ConnectionStatus the listener delivers, in delivery order, so the test
        // can wait for specific transitions.
        BlockingQueue statuses = new LinkedBlockingQueue();
        peer.addConnectionStatusListener(statuses::add);
        peer.login(account, "pw");
        ConnectionStatus status;
        // Skips statuses until one is authenticated; poll returns null after 5 s of silence, which
        // ends the loop and makes the next line error on the null.
        do {
            status = (ConnectionStatus) statuses.poll(5, TimeUnit.SECONDS);
        } while (status != null && !status.isAuthenticated());
        assertTrue(status.isConnected());
        // The wrong password is tried on its own fresh connection, so the logged-in peer stays
        // untouched.
        assertLoginFails(account, "wrong");

        peer.disconnect();
        // Drains statuses until one reports the connection gone.
        do {
            status = (ConnectionStatus) statuses.poll(5, TimeUnit.SECONDS);
        } while (status != null && status.isConnected());
        assertFalse(status.isAuthenticated());
        assertFalse(peer.isConnected());
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() throws Exception {
        String account = newAccount("change");
        Peer peer = loggedInPeer(account);
        // The password changes while logged in, so after disconnecting the old one must be refused
        // and the new one accepted.
        peer.changePassword("new");
        peer.disconnect();
        assertLoginFails(account, "pw");
        Peer again = connectedPeer(10000);
        again.login(account, "new");
        assertTrue(again.isAuthenticated());
        again.disconnect();
    }

    @Test
    public void deletedAccountCannotLogIn() throws Exception {
        String account = newAccount("delete");
        Peer peer = loggedInPeer(account);
        peer.deleteAccount();
        assertLoginFails(account, "pw");
    }

    @Test
    public void reconnectsByItselfAfterServerRestart() throws Exception {
        Peer peer = loggedInPeer(newAccount("reconnect"));
        peer.setReconnectEnabled(true);
        // The reconnect logs in with the password changed last.
        peer.changePassword("new");
        // stop waits for the port to close, so the peer sees its connection drop before the server
        // comes back.
        ProsodyServer.stop();
        waitFor("the connection to drop", () -> !peer.isConnected(), 10000);
        ProsodyServer.start();
        // The 40 s allow for the server restart plus the peer's own reconnect attempts.
        waitFor("the peer to log in again", () -> peer.isConnected() && peer.isAuthenticated(), 40000);
        peer.disconnect();
    }

    /** A login refused on reconnecting is tried again until it succeeds. */
    @Test
    public void reconnectRetriesAFailedLogin() throws Exception {
        String account = newAccount("retry");
        Peer peer = loggedInPeer(account);
        peer.setReconnectEnabled(true);
        // The server closes the session of a deleted account, and the next login fails.
        peer.deleteAccount();
        // After deletion the peer gets a new connection but its login is refused, so it is
        // connected yet not authenticated.
        waitFor("a reconnect", () -> peer.isConnected() && !peer.isAuthenticated(), 10000);
        // Gives the peer time to be refused before the account exists again.
        Thread.sleep(1000);
        // Recreated with "pw", the same password the peer logged in with, so the next retry can
        // succeed.
        connectedPeer(10000).createAccount(account, "pw");
        waitFor("the peer to log in again", peer::isAuthenticated, 30000);
        peer.disconnect();
    }

    @Test
    public void aagpsGivesOnlyNewerEphemerides() throws Exception {
        Peer peer = loggedInPeer(newAccount("aagps"));
        // Stores ephemerides for satellites 3 and 4, both dated at the same instant.
        Date stored = new Date(1780000000000L);
        AagpsData update = new AagpsData();
        update.add(new SatelliteAagpsData(3, stored, "EPHEMERIS3"));
        update.add(new SatelliteAagpsData(4, stored, "EPHEMERIS4"));
        peer.getAagpsRepository().setAagps(update);

        AagpsData request = new AagpsData();
        request.setGsm("262,01,1234,5678");
        // The client claims satellite 3 one minute older than the stored copy and satellite 4 one
        // minute newer, so only satellite 3 should come back.
        request.add(new SatelliteAagpsData(3, new Date(stored.getTime() - 60000)));
        request.add(new SatelliteAagpsData(4, new Date(stored.getTime() + 60000)));
        // The server reads its clock in whole seconds, from a coarser clock that may lag a moment.
        long before = System.currentTimeMillis() / 1000 * 1000 - 1000;
        AagpsData answer = (AagpsData) peer.getAagpsRepository().getAagps(request);
        assertEquals(1, answer.size());
        assertEquals(3, answer.get(0).getSatId());
        assertEquals("EPHEMERIS3", answer.get(0).getSatEphemerisData());
        long serverTime = answer.getListTimestamp().getTime();
        // The server's list timestamp must fall between that lower bound and the moment the answer
        // arrived.
        assertTrue(serverTime >= before && serverTime <= System.currentTimeMillis());
        peer.disconnect();
    }
}
