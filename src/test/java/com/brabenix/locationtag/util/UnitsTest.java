/*
 * Covers unit and display helpers. Converter switches a PersistentLocation or a ConfigurationIQ
 * between metric and imperial and leaves unset -1 values alone. Both type factories throw
 * IllegalArgumentException for unknown codes. DisplayFormatter turns -1 into an empty string and
 * rounds each field to its own number of decimals. LTValidator accepts its ranges at their ends
 * plus zero, and AttributeDescriptor labels units by type.
 */
package com.brabenix.locationtag.util;

import static com.brabenix.locationtag.util.DisplayFormatter.*;
import static org.junit.Assert.*;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.util.AttributeConverterFactory;
import com.brabenix.locationtag.sdk.xmpp.ConfigurationIQ;

import java.util.function.Predicate;

import org.junit.Test;

/**
 * Unit conversion, display formatting, input validation and attribute descriptions.
 */
public class UnitsTest {

    @Test
    public void convertsLocationAndConfigurationToImperialAndBack() {
        // maxspeed is never set and keeps -1, which the conversion must not scale.
        PersistentLocation loc = new PersistentLocation(48.1, 11.5, 1000f, 100f, null);
        loc.setDistance(10f);
        loc.setOdometer(1000f);

        Converter.convertToImperial(loc);
        // 1000 m × 3.28084 gives 3280.84 ft, and 100 km/h × 0.6213712 gives 62.13712 mph. Distance
        // and odometer use the same mile factor: 10 becomes 6.213712, and 1000 becomes 621.3712.
        assertEquals("feet", 3280.84f, loc.getAlt(), 0.01);
        assertEquals("mph", 62.13712f, loc.getSpeed(), 1e-3);
        assertEquals(6.213712f, loc.getDistance(), 1e-4);
        assertEquals(621.3712f, loc.getOdometer(), 1e-2);
        assertEquals("unset stays unset", -1f, loc.getMaxspeed(), 0);
        assertEquals(PersistentLocation.IMPERIAL_UNIT, loc.getCurrentUnit());
        Converter.convertToMetric(loc);
        // Converting back restores the metric value within rounding and switches the unit marker
        // back.
        assertEquals(1000f, loc.getAlt(), 0.01);
        assertEquals(-1f, loc.getMaxspeed(), 0);
        assertEquals(PersistentLocation.METRIC_UNIT, loc.getCurrentUnit());

        ConfigurationIQ conf = new ConfigurationIQ();
        conf.setAlt(100f);
        conf.setSpeed(50f);
        conf.setProximity(1f);
        // Here 100 m becomes 328.084 ft, 50 km/h becomes 31.06856 mph and 1 km of proximity
        // becomes 0.6213712 mi. Distance was never set and stays -1.
        Converter.convertToImperial(conf);
        assertEquals(328.084f, conf.getAlt(), 1e-3);
        assertEquals(31.06856f, conf.getSpeed(), 1e-4);
        assertEquals(0.6213712f, conf.getProximity(), 1e-6);
        assertEquals(-1f, conf.getDistance(), 0);
    }

    @Test
    public void unknownTypesAreRejected() {
        for (int type : new int[] {-1, 2}) {
            assertRejected(() -> AttributeConverterFactory.createConverter(type));
        }
        for (int type : new int[] {0, 3}) {
            assertRejected(() -> new AttributeDescriptor(type));
        }
    }

    /**
     * fail throws an AssertionError, which the catch does not take. Only an
     * IllegalArgumentException counts as a rejection.
     */
    private static void assertRejected(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }

    @Test
    public void formatterBlanksMinusOneAndRounds() {
        // -1 is the unset marker, and every formatter turns it into an empty string.
        for (String unset : new String[] {formatLatitude(-1), formatLongitude(-1), formatZeroLatitude(-1),
                formatZeroLongitude(-1), formatAltitude(-1), formatSpeed(-1), formatDistance(-1),
                formatOdometer(-1), formatProximity(-1), formatBearing(-1)}) {
            assertEquals("", unset);
        }
        assertEquals("0", formatLatitude(0));
        // -1.0000001 is not the marker, so it is printed with all of its decimals. Altitude rounds
        // to one decimal (12.34 to 12.3), distance to three (1.23456 to 1.235), and bearing keeps
        // two.
        assertEquals("-1.0000001", formatLongitude(-1.0000001));
        assertEquals("12.3", formatAltitude(12.34f));
        assertEquals("1.235", formatDistance(1.23456f));
        assertEquals("359.99", formatBearing(359.99f));
    }

    @Test
    public void validatorBoundaries() {
        LTValidator v = LTValidator.getInstance();
        // Each range is checked at both ends and just outside them. Zero passes everywhere. -1
        // passes only for altitude, whose range is -1000 to 20000. Words, commas, fractional eval
        // times and null are rejected.
        check(v::validateAlt, true, "-1000", "20000", "0", "-1");
        check(v::validateAlt, false, "-1000.5", "20000.5", "high", "");
        check(v::validateDistance, true, "0.1", "100", "0");
        check(v::validateDistance, false, "0.09", "100.1", "-1", "1,5");
        check(v::validateProximity, true, "0.1", "100", "0");
        check(v::validateProximity, false, "0.09", "100.1", "-1", "x");
        check(v::validateOdometer, true, "0.1", "500000", "0");
        check(v::validateOdometer, false, "0.09", "500000.5", "-1", "x");
        check(v::validateSpeed, true, "0.05", "1300", "0");
        check(v::validateSpeed, false, "0.04", "1300.5", "-1", "x");
        check(v::validateEvalTime, true, "5", "14400", "0");
        check(v::validateEvalTime, false, "4", "14401", "-1", "5.5", null);
        check(v::validateZLat, true, "-90", "90", "0");
        check(v::validateZLat, false, "-90.5", "90.5", "N");
        check(v::validateZLon, true, "-180", "180", "0");
        check(v::validateZLon, false, "-180.5", "180.5", "E");
        check(v::validateDeviceName, true, "abcd");
        // A name padded with spaces is rejected, while a password padded with spaces is accepted,
        // so surrounding spaces are not treated the same way in the two checks.
        check(v::validateDeviceName, false, " abc ", null);
        check(v::validateDevicePassword, true, " abcd ");
        check(v::validateDevicePassword, false, "abc", null);
    }

    private static void check(Predicate<String> validator, boolean expected, String... inputs) {
        for (String input : inputs) {
            // Quotes around the input make empty and space-padded values visible in a failure
            // message.
            assertEquals("'" + input + "'", expected, validator.test(input));
        }
    }

    @Test
    public void descriptorUnitsFollowType() {
        AttributeDescriptor metric = new AttributeDescriptor(AttributeDescriptor.METRIC_TYPE);
        AttributeDescriptor imperial = new AttributeDescriptor(AttributeDescriptor.IMPERIAL_TYPE);
        assertEquals("Altitude (in m)", metric.getAltDescription());
        assertEquals("Altitude (in ft)", imperial.getAltDescription());
        assertEquals("Distance (in km)", metric.getDistanceDescription());
        assertEquals("Max Speed (in mi/h)", imperial.getMaxSpeedDescription());
    }
}
