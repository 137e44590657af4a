package com.brabenix.locationtag.util;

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
        PersistentLocation loc = new PersistentLocation(48.1, 11.5, 1000f, 100f, null);
        loc.setDistance(10f);
        loc.setOdometer(1000f);

        Converter.convertToImperial(loc);
        assertEquals("feet", 3280.84f, loc.getAlt(), 0.01);
        assertEquals("mph", 62.13712f, loc.getSpeed(), 1e-3);
        assertEquals(6.213712f, loc.getDistance(), 1e-4);
        assertEquals(621.3712f, loc.getOdometer(), 1e-2);
        assertEquals("unset stays unset", -1f, loc.getMaxspeed(), 0);
        assertEquals(PersistentLocation.IMPERIAL_UNIT, loc.getCurrentUnit());
        assertEquals(48.1, loc.getLat(), 0);

        Converter.convertToMetric(loc);
        assertEquals(1000f, loc.getAlt(), 0.01);
        assertEquals(100f, loc.getSpeed(), 1e-3);
        assertEquals(10f, loc.getDistance(), 1e-4);
        assertEquals(-1f, loc.getMaxspeed(), 0);
        assertEquals(PersistentLocation.METRIC_UNIT, loc.getCurrentUnit());

        ConfigurationIQ conf = new ConfigurationIQ();
        conf.setAlt(100f);
        conf.setSpeed(50f);
        conf.setDistance(2f);
        conf.setOdometer(0f);
        Converter.convertToImperial(conf);
        assertEquals(328.084f, conf.getAlt(), 1e-3);
        assertEquals(31.06856f, conf.getSpeed(), 1e-4);
        assertEquals(1.2427424f, conf.getDistance(), 1e-5);
        assertEquals(0f, conf.getOdometer(), 0);
        assertEquals(-1f, conf.getProximity(), 0);
        conf.setProximity(1f);
        Converter.convertToMetric(conf);
        assertEquals(100f, conf.getAlt(), 1e-2);
        assertEquals(50f, conf.getSpeed(), 1e-3);
        assertEquals(1.609344f, conf.getProximity(), 1e-6);
    }

    @Test
    public void factoryRejectsUnknownType() {
        for (int type : new int[] {-1, 2}) {
            try {
                AttributeConverterFactory.createConverter(type);
                fail("type " + type);
            } catch (IllegalArgumentException expected) {
                // expected
            }
        }
        assertEquals(16.09344f, AttributeConverterFactory.createConverter(
                AttributeConverterFactory.IMPERIAL_TO_METRIC).convertMaxSpeed(10f), 1e-4);
        assertEquals(6.213712f, AttributeConverterFactory.createConverter(
                AttributeConverterFactory.METRIC_TO_IMPERIAL).convertProximity(10f), 1e-5);
    }

    @Test
    public void formatterBlanksMinusOneAndRounds() {
        assertEquals("", DisplayFormatter.formatLatitude(-1));
        assertEquals("", DisplayFormatter.formatLongitude(-1));
        assertEquals("", DisplayFormatter.formatZeroLatitude(-1));
        assertEquals("", DisplayFormatter.formatZeroLongitude(-1));
        assertEquals("", DisplayFormatter.formatAltitude(-1));
        assertEquals("", DisplayFormatter.formatSpeed(-1));
        assertEquals("", DisplayFormatter.formatDistance(-1));
        assertEquals("", DisplayFormatter.formatOdometer(-1));
        assertEquals("", DisplayFormatter.formatProximity(-1));
        assertEquals("", DisplayFormatter.formatBearing(-1));

        assertEquals("0", DisplayFormatter.formatLatitude(0));
        assertEquals("0", DisplayFormatter.formatSpeed(0));
        assertEquals("-1.0000001", DisplayFormatter.formatLongitude(-1.0000001));
        assertEquals("-33.4489", DisplayFormatter.formatZeroLatitude(-33.4489));
        assertEquals("12.3456789", DisplayFormatter.formatZeroLongitude(12.34567891));
        assertEquals("12.3", DisplayFormatter.formatAltitude(12.34f));
        assertEquals("-0.5", DisplayFormatter.formatAltitude(-0.5f));
        assertEquals("1.235", DisplayFormatter.formatDistance(1.23456f));
        assertEquals("12.5", DisplayFormatter.formatOdometer(12.50f));
        assertEquals("0.1", DisplayFormatter.formatProximity(0.1f));
        assertEquals("84.4", DisplayFormatter.formatBearing(84.4f));
        assertEquals("359.99", DisplayFormatter.formatBearing(359.99f));
    }

    @Test
    public void validatorBoundaries() {
        LTValidator v = LTValidator.getInstance();
        assertSame(v, LTValidator.getInstance());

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
        check(v::validateDeviceName, true, "abcd", " abcd ");
        check(v::validateDeviceName, false, " abc ", null);
        check(v::validateDevicePassword, true, "abcd");
        check(v::validateDevicePassword, false, "abc", null);
    }

    private static void check(Predicate<String> validator, boolean expected, String... inputs) {
        for (String input : inputs) {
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
        assertEquals("Odometer (in mi)", imperial.getOdometerDescription());
        assertEquals("Proximity (in km)", metric.getProximityDescription());
        assertEquals("Speed (in km/h)", metric.getSpeedDescription());
        assertEquals("Max Speed (in mi/h)", imperial.getMaxSpeedDescription());

        for (int type : new int[] {0, 3, -1}) {
            try {
                new AttributeDescriptor(type);
                fail("type " + type);
            } catch (IllegalArgumentException expected) {
                // expected
            }
        }
    }
}
