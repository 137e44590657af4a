/*
 * Starts and stops an external prosody process so the XMPP tests have a server on local port 5222.
 * All state is static and the public methods are synchronized on the class, so the JVM runs at
 * most one such process. start returns early when the port already answers, and it launches with
 * one data directory, created once and passed in PROSODY_DATA, so accounts outlive a stop and
 * restart. A shutdown hook, registered at the first launch, destroys the process when the JVM
 * exits.
 */
package com.brabenix.locationtag.sdk;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Runs the prosody stand-in for the XMPP server (stubs/prosody) on localhost:5222 for the tests.
 * Accounts live in one temporary data directory for the whole JVM, so a stop() and start() keeps
 * them. If something already listens on the port, that server is used instead.
 */
public final class ProsodyServer {

    private static final int PORT = 5222;
    private static final long TIMEOUT_MILLIS = 20000;

    /**
     * Created on the first launch and reused for every later one; nothing here deletes it.
     */
    private static File dataDirectory;
    private static Process process;
    private static boolean hookRegistered;

    private ProsodyServer() {
    }

    public static synchronized void start() throws IOException, InterruptedException {
        // Any listener counts, even a server this class did not start; then process stays null and
        // stop does nothing.
        if (isListening()) {
            return;
        }
        if (dataDirectory == null) {
            dataDirectory = Files.createTempDirectory("prosody").toFile();
        }
        // Resolved against the basedir system property, or the working directory when it is unset.
        File config = new File(System.getProperty("basedir", "."), "stubs/prosody/prosody.cfg.lua");
        File log = new File(dataDirectory, "prosody.log");
        ProcessBuilder builder = new ProcessBuilder("prosody", "--config", config.getAbsolutePath());
        builder.environment().put("PROSODY_DATA", dataDirectory.getAbsolutePath());
        builder.redirectErrorStream(true);
        // Appended rather than overwritten, so the output of earlier launches stays in the log
        // after a restart.
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        process = builder.start();
        // Registered once, although start may launch the process several times.
        if (!hookRegistered) {
            Runtime.getRuntime().addShutdownHook(new Thread(ProsodyServer::destroy));
            hookRegistered = true;
        }

        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!isListening()) {
            // A dead process stops the wait at once instead of after the full 20 s.
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                destroy();
                throw new IllegalStateException("prosody did not start on port " + PORT + ", see " + log);
            }
            Thread.sleep(100);
        }
    }

    public static synchronized void stop() throws InterruptedException {
        if (process == null) {
            return;
        }
        destroy();
        // Waits for the port to close so that a following start does not see the old server and
        // return early.
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (isListening()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("port " + PORT + " still in use after stopping prosody");
            }
            Thread.sleep(100);
        }
    }

    private static synchronized void destroy() {
        if (process != null) {
            // Asks the process to end, then after 5 s kills it forcibly and waits for it.
            process.destroy();
            try {
                if (!process.waitFor(5, TimeUnit.SECONDS)) {
                    process.destroyForcibly().waitFor();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; process is still cleared below.
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static boolean isListening() {
        try (Socket socket = new Socket()) {
            // A 500 ms timeout; any IOException, refusal or timeout alike, counts as not
            // listening.
            socket.connect(new InetSocketAddress("localhost", PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
