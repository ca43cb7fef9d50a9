/*
 * Builds ChannelInfoImpl from a name, a scale, a unit, an accuracy, a data type and measurement
 * ranges. It checks which values are accepted and which constructor calls throw. Data types 1 and
 * 2 are numeric and 4 holds objects, as in the javax.microedition.sensor API.
 */
package com.nokia.phone.ri.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.Unit;

import org.junit.Test;

/** Channel descriptions are validated. */
public class ChannelInfoImplTest {

    private static final Unit G = Unit.getUnit("g");
    private static final MeasurementRange[] RANGES = { new MeasurementRange() };

    @Test
    public void acceptsValidMetadataAndGivesObjectChannelsNoRanges() {
        // The numeric types keep the given ranges array itself, while the object type gets an
        // empty array instead.
        assertSame(RANGES, new ChannelInfoImpl("x", 2, G, 0, 1, RANGES).getMeasurementRanges());
        assertSame(RANGES, new ChannelInfoImpl("i", 0, G, 0.99f, 2, RANGES).getMeasurementRanges());
        assertEquals(0, new ChannelInfoImpl("o", 0, G, 0, 4, RANGES).getMeasurementRanges().length);
    }

    @Test
    public void refusesBadMetadata() {
        assertThrows(NullPointerException.class, () -> new ChannelInfoImpl(null, 0, G, 0, 1, RANGES));
        assertThrows(NullPointerException.class, () -> new ChannelInfoImpl("x", 0, null, 0, 1, RANGES));
        // Accuracy must lie in [0, 1): 0.99 is accepted, while 1 and -0.1 are refused. Data type 3
        // is none of 1, 2 or 4.
        assertThrows(IllegalArgumentException.class, () -> new ChannelInfoImpl("x", 0, G, 1, 1, RANGES));
        assertThrows(IllegalArgumentException.class, () -> new ChannelInfoImpl("x", 0, G, -0.1f, 1, RANGES));
        assertThrows(IllegalArgumentException.class, () -> new ChannelInfoImpl("x", 0, G, 0, 3, RANGES));
        // A numeric channel refuses a null ranges array.
        assertThrows(NullPointerException.class, () -> new ChannelInfoImpl("x", 0, G, 0, 2, null));
    }
}
