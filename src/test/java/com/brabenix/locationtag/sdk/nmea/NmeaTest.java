/*
 * Checks the NMEA reader and writer. NmeaParser turns a .nme file into PersistentLocation objects
 * from RMC and GGA sentences that pair up, and drops sentences left without a partner. NmeaRMC and
 * NmeaGGA write a location as sentences that parse back to the same values and carry a valid
 * checksum. The write test runs under a German default locale, so a decimal comma in a sentence
 * would show up as a failure.
 */
package com.brabenix.locationtag.sdk.nmea;

import static org.junit.Assert.*;

import com.brabenix.locationtag.sdk.PersistentLocation;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading .nme tracks into locations, and the RMC and GGA sentences written for a location.
 */
public class NmeaTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the
     * hand-written sw.nme never outlives its test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Turns an ISO-8601 instant ending in Z into epoch milliseconds, so expected times can be
     * written as readable UTC.
     */
    private static long utc(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    @Test
    public void parsesOneLocationPerRmcGgaPair() throws Exception {
        // A relative File resolves against the working directory, so this test only finds the
        // track when run from the project root.
        List locations = NmeaParser.parse(new File("stubs/data/track.nme"));

        assertEquals(5, locations.size());
        PersistentLocation first = (PersistentLocation) locations.get(0);
        // NMEA positions are degrees and minutes, with minutes divided by 60: 48 degrees and 7.038
        // minutes gives about 48.1173.
        assertEquals(48 + 7.038 / 60, first.getLat(), 1e-5);
        assertEquals(11 + 31.0 / 60, first.getLon(), 1e-5);
        // RMC speed is in knots and comes back in km/h at 1.852 per knot, so 10 knots is 18.52.
        assertEquals("knots to km/h", 10 * 1.852, first.getSpeed(), 1e-3);
        assertEquals(84.4f, first.getBearing(), 1e-3);
        assertEquals(545f, first.getAlt(), 1e-3);
        // The timestamp joins the RMC date with the time of day, both read as UTC.
        assertEquals(utc("2026-06-01T10:00:00Z"), first.getTimestamp().getTime());
        PersistentLocation last = (PersistentLocation) locations.get(4);
        assertEquals(549f, last.getAlt(), 1e-3);
        // The five locations lie ten seconds apart, so the one at index 4 is 40 seconds after the
        // first.
        assertEquals(utc("2026-06-01T10:00:40Z"), last.getTimestamp().getTime());
    }

    @Test
    public void pairsInEitherOrderAndReadsSouthWest() throws Exception {
        File file = tmp.newFile("sw.nme");
        // An RMC without a date gives no location; times may come without a fraction.
        Files.write(file.toPath(), Arrays.asList(
                "$GPRMC,235949.00,A,3326.934,S,07040.158,W,,,,,,A*40",
                "  $GPGGA,235959,3326.934,S,07040.158,W,1,08,0.9,,M,46.9,M,,*6D  ",
                "$GPRMC,235959,A,3326.934,S,07040.158,W,,,311226,,,A*7E",
                "$GPRMC,000009.00,A,3326.934,S,07040.158,W,000.5,010.0,010127,,,A*5C"));

        List locations = NmeaParser.parse(file);

        // The first RMC has an empty date field and is dropped. The padded GGA pairs with the RMC
        // after it, although the GGA comes first. The final RMC has no GGA left, so one location
        // remains.
        assertEquals("a lone RMC at the end is no location", 1, locations.size());
        PersistentLocation loc = (PersistentLocation) locations.get(0);
        // S and W make the value negative: 3326.934 S is -(33 + 26.934/60) = -33.4489, and
        // 07040.158 W is -(70 + 40.158/60) = -70.6693.
        assertEquals(-33.4489, loc.getLat(), 1e-5);
        assertEquals(-70.6693, loc.getLon(), 1e-5);
        // The time comes from the paired sentences, not from the dropped RMC stamped ten seconds
        // earlier.
        assertEquals(utc("2026-12-31T23:59:59Z"), loc.getTimestamp().getTime());
    }

    @Test
    public void writtenSentencesParseBackWithValidChecksum() {
        // A decimal comma in the default locale must not reach the sentence.
        Locale locale = Locale.getDefault();
        // Locale.setDefault affects the whole JVM, so the finally block puts it back even when an
        // assertion fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            writeAndParseBack();
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void writeAndParseBack() {
        Timestamp time = new Timestamp(utc("2026-03-04T05:06:07Z"));
        // The three positions cover north-east, south-west and values under one degree, where the
        // degree digits are all zero.
        for (double[] pos : new double[][] {{48.1173, 11.5167}, {-33.4489, -70.6693}, {0.5, -0.25}}) {
            PersistentLocation loc = new PersistentLocation(pos[0], pos[1], 520.3f, 50f, time);
            loc.setBearing(270.5f);

            String rmc = new NmeaRMC(loc).toNmea();
            assertChecksum(rmc);
            // toNmea ends the sentence in CRLF, and trim removes it before the sentence is parsed
            // back.
            NmeaRMC readRmc = new NmeaRMC(rmc.trim());
            assertEquals(rmc, pos[0], readRmc.getLatitude(), 1e-5);
            assertEquals(rmc, pos[1], readRmc.getLongitude(), 1e-5);
            // The looser tolerance allows for rounding in the written speed field.
            assertEquals(rmc, 50f, readRmc.getSpeed(), 0.1);
            assertEquals(rmc, 270.5f, readRmc.getBearing(), 1e-3);
            assertEquals(rmc, time.getTime(), readRmc.getTime().getTime());

            String gga = new NmeaGGA(loc).toNmea();
            assertChecksum(gga);
            NmeaGGA readGga = new NmeaGGA(gga.trim());
            assertEquals(gga, pos[0], readGga.getLatitude(), 1e-5);
            assertEquals(gga, pos[1], readGga.getLongitude(), 1e-5);
            assertEquals(gga, 520.3f, readGga.getAltitude(), 1e-3);
            // GGA carries only the time of day, so the parsed time falls on day zero of the epoch.
            assertEquals("time of day", utc("1970-01-01T05:06:07Z"), readGga.getTime().getTime());
        }
        assertChecksum(NmeaGGA.getThrottleMessage());
    }

    /** The sentence ends in CRLF and carries the XOR of everything between $ and * as two hex digits. */
    private static void assertChecksum(String sentence) {
        assertTrue(sentence, sentence.startsWith("$") && sentence.endsWith("\r\n"));
        int star = sentence.indexOf('*');
        int xor = 0;
        // Starts at index 1 to skip the $ and stops before the *, which marks where the checksum
        // begins.
        for (int i = 1; i < star; i++) {
            xor ^= sentence.charAt(i);
        }
        // %02X gives two uppercase hex digits, so an XOR of 10 must appear as "0A". Trim removes
        // the CRLF after it.
        assertEquals(sentence, String.format("%02X", xor), sentence.substring(star + 1).trim());
    }
}
