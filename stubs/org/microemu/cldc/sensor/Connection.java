/*
 * Stand-in for the phone's accelerometer, the device behind the Mobile Sensor API's "sensor:"
 * connections. MicroEmulator opens a URL of scheme X through the class
 * org.microemu.cldc.X.Connection, so Connector.open of the accelerometer's URL lands here.
 */
package org.microemu.cldc.sensor;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.Unit;

import org.microemu.microedition.io.ConnectionImplementation;

import com.nokia.phone.ri.sensor.AbstractSensor;
import com.nokia.phone.ri.sensor.ChannelInfoImpl;

/**
 * The accelerometer ("acceleration", context "user"): channels x, y, z of type double, in g.
 */
public class Connection extends AbstractSensor implements ConnectionImplementation {

    public static final String URL = "sensor:acceleration;contextType=user";

    public static final ChannelInfo[] CHANNELS = { axis("x"), axis("y"), axis("z") };

    /** The connections opened and not closed yet; each gets every reading. */
    private static final Vector opened = new Vector();

    public Connection() {
        super(CHANNELS);
    }

    private static ChannelInfo axis(String name) {
        return new ChannelInfoImpl(name, 0, Unit.getUnit("g"), 0, ChannelInfo.TYPE_DOUBLE,
                new MeasurementRange[0]);
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        if (!URL.equals(name)) {
            throw new ConnectionNotFoundException(name);
        }
        opened.addElement(this);
        return this;
    }

    public void close() {
        super.close();
        opened.removeElement(this);
    }

    /** The hardware: one reading of the accelerometer, sent to every open connection. */
    public static void hardwareReading(double x, double y, double z) {
        Object[] reading = { new double[] { x }, new double[] { y }, new double[] { z } };
        for (int i = 0; i < opened.size(); i++) {
            ((Connection) opened.elementAt(i)).deliver(reading);
        }
    }
}
