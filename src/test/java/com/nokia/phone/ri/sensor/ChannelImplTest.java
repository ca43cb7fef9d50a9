/*
 * Before each test, opens the first user acceleration sensor through Connector, as a MIDlet does,
 * and takes its first channel as x; the connection is closed after each test. Readings are
 * injected with Connection.hardwareReading, whose first value reaches x. The shared listener
 * stores each notification in met. Ordinary conditions are removed once met. Push conditions stay
 * registered, and their notifications wait until the application asks for them. Further tests
 * cover the URL form of conditions, object conditions, and the checks on null arguments and a
 * closed connection.
 */
package com.nokia.phone.ri.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.microedition.sensor.Channel;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.LimitCondition;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.ObjectCondition;
import javax.microedition.sensor.RangeCondition;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;
import javax.microedition.sensor.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sensor.Connection;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.io.PushRegistryDelegate;

/** Conditions on the channels of the phone's accelerometer connection, as a MIDlet opens it. */
public class ChannelImplTest {

    private SensorConnection sensor;
    private Channel x;
    /**
     * Each notification in arrival order, as {connection, data, condition}.
     */
    private final List<Object[]> met = new ArrayList<Object[]>();
    private final ConditionListener listener = (s, data, c) -> met.add(new Object[] { s, data, c });

    @Before
    public void open() throws Exception {
        SensorInfo accelerometer = SensorManager.findSensors("acceleration", "user")[0];
        sensor = (SensorConnection) Connector.open(accelerometer.getUrl());
        x = sensor.getChannel(accelerometer.getChannelInfos()[0]);
    }

    @After
    public void close() throws Exception {
        sensor.close();
    }

    @Test
    public void conditionIsNotifiedOnceWhenMetAndThenRemoved() {
        Condition above = new LimitCondition(1.0, Condition.OP_GREATER_THAN);
        Condition inside = new RangeCondition(0.0, Condition.OP_GREATER_THAN_OR_EQUALS, 1.0, Condition.OP_LESS_THAN);
        x.addCondition(listener, above);
        x.addCondition(listener, inside);
        // Adding an equal listener and condition pair a second time is ignored, so two conditions
        // are registered, not three.
        x.addCondition(listener, above); // the same condition again: no effect
        assertEquals(2, x.getConditions(listener).length);

        // The reading 1.0 is neither above 1 nor inside [0, 1), so it meets nothing. The reading
        // 1.5 meets above, which is then removed, so 2.0 produces no second notification.
        Connection.hardwareReading(1.0, 5, 5);
        Connection.hardwareReading(1.5, 5, 5);
        Connection.hardwareReading(2.0, 5, 5);
        assertEquals(1, met.size());
        assertSame(sensor, met.get(0)[0]);
        assertArrayEquals(new double[] { 1.5 }, ((Data) met.get(0)[1]).getDoubleValues(), 0);
        assertSame(above, met.get(0)[2]);
        assertArrayEquals(new Condition[] { inside }, x.getConditions(listener));

        // The reading 0.5 lies in [0, 1) and meets inside. With no conditions left, the channel
        // stops monitoring.
        Connection.hardwareReading(0.5, 5, 5);
        assertEquals(2, met.size());
        assertSame(inside, met.get(1)[2]);
        assertEquals(0, x.getConditions(listener).length);
        assertEquals(false, ((ChannelImpl) x).isMonitoring());
    }

    @Test
    public void pushConditionsStayAndTheirNotificationWaitsForTheApplication() throws Exception {
        Condition above = new LimitCondition(1.0, Condition.OP_GREATER_THAN);
        ChannelImpl x = (ChannelImpl) this.x;
        x.addPushCondition(above);
        x.setPushConditionListener(new SensorManagerImpl());
        Field registry = PushRegistry.class.getDeclaredField("impl");
        registry.setAccessible(true);
        Object phoneRegistry = registry.get(null);
        // While the phone's registry does not list this connection, a null condition is refused as
        // it normally is.
        assertThrows(NullPointerException.class, () -> x.addCondition(listener, null));
        // The push registry is replaced by a proxy that answers every call with this connection's
        // URL, so the channel acts as if the MIDlet had been launched for it; the finally block
        // puts the phone's registry back.
        registry.set(null, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PushRegistryDelegate.class, Implementation.class },
                (proxy, method, args) -> new String[] { Connection.URL }));
        try {
            for (int i = 0; i < 2; i++) {
                Connection.hardwareReading(2.0 + i, 0, 0);
                // Here a null condition adds nothing but delivers the pending push notification,
                // so each reading, 2.0 and then 3.0, gives exactly one notification carrying that
                // value.
                x.addCondition(listener, null);
                assertEquals(i + 1, met.size());
                assertSame(above, met.get(i)[2]);
                assertArrayEquals(new double[] { 2.0 + i }, ((Data) met.get(i)[1]).getDoubleValues(), 0);
            }
            // Once delivered, a notification is not handed over again, yet the push condition
            // itself stays registered.
            x.addCondition(listener, null); // nothing pending any more
            assertEquals(2, met.size());
            assertArrayEquals(new Condition[] { above }, x.getPushConditions());
        } finally {
            registry.set(null, phoneRegistry);
        }
    }

    @Test
    public void conditionsEncodeToAndDecodeFromUrls() {
        // getCondition parses a parameter string and getUrl writes it back in the same key order.
        // A limit condition uses limit and op, and a range condition uses both limits and both
        // operators.
        String limit = "limit=5.0&op=gt";
        String range = "lowerLimit=-1.5&lowerOp=ge&upperLimit=2.0&upperOp=lt";
        assertEquals(limit, ChannelImpl.getUrl(ChannelImpl.getCondition(limit)));
        assertEquals(range, ChannelImpl.getUrl(ChannelImpl.getCondition(range)));
        // With no conditions the channel URL is empty. With one, it is the channel name followed
        // by the condition's parameters, and the equal condition added next changes nothing.
        assertEquals("", x.getChannelUrl());
        x.addCondition(listener, new LimitCondition(5, Condition.OP_GREATER_THAN));
        x.addCondition(listener, new LimitCondition(5, Condition.OP_GREATER_THAN));
        assertEquals("channel=x&" + limit, x.getChannelUrl());
        // A string with no condition, a limit that is not a number and a range lacking its other
        // parts are each refused.
        for (String bad : new String[] { "channel=x", "limit=five&op=gt", "lowerLimit=1.0" }) {
            assertThrows(bad, IllegalArgumentException.class, () -> ChannelImpl.getCondition(bad));
        }
    }

    @Test
    public void objectConditionsOnObjectChannelsOnlyAndIsMetByAnEqualObject() {
        // Data type 4 makes this an object channel, and the anonymous sensor around it lets the
        // test deliver values directly.
        ChannelInfo info = new ChannelInfoImpl("orientation", 0, Unit.getUnit("none"), 0, 4, new MeasurementRange[0]);
        AbstractSensor orientation = new AbstractSensor(new ChannelInfo[] { info }) {};
        Channel objects = orientation.getChannel(info);
        Condition up = new ObjectCondition("up");
        // Object conditions are refused on the numeric x channel, and limit and range conditions
        // are refused on the object channel.
        assertThrows(IllegalArgumentException.class, () -> x.addCondition(listener, up));
        assertThrows(IllegalArgumentException.class, () -> objects.addCondition(listener, new LimitCondition(1, "eq")));
        assertThrows(IllegalArgumentException.class,
                () -> objects.addCondition(listener, new RangeCondition(0, "ge", 1, "le")));
        objects.addCondition(listener, up);
        // Each delivery holds one value array per channel. "down" does not equal "up", and the
        // first "up" meets the condition, so the second "up" gives no further notification.
        orientation.deliver(new Object[] { new Object[] { "down" } });
        orientation.deliver(new Object[] { new Object[] { "up" } });
        orientation.deliver(new Object[] { new Object[] { "up" } });
        assertEquals(1, met.size());
        assertSame(up, met.get(0)[2]);
    }

    @Test
    public void refusesNullArgumentsAndAClosedConnection() throws Exception {
        Condition one = new LimitCondition(1, "eq");
        // A null listener, a null listener given to getConditions, a null condition given to
        // removeCondition and a null string given to getCondition each throw NullPointerException.
        assertThrows(NullPointerException.class, () -> x.addCondition(null, one));
        assertThrows(NullPointerException.class, () -> x.getConditions(null));
        assertThrows(NullPointerException.class, () -> x.removeCondition(listener, null));
        assertThrows(NullPointerException.class, () -> ChannelImpl.getCondition(null));
        // After close, the calls throw IllegalStateException even when given a null listener, so
        // the state is checked before the arguments.
        sensor.close();
        assertThrows(IllegalStateException.class, () -> x.addCondition(listener, one));
        assertThrows(IllegalStateException.class, () -> x.removeConditionListener(null));
        assertThrows(IllegalStateException.class, () -> x.removeAllConditions());
    }
}
