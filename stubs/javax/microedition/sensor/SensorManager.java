/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

import java.util.Vector;

/**
 * Finds the phone's sensors. The phone of this stand-in has one: its accelerometer.
 */
public final class SensorManager {

    private static final SensorInfo[] SENSORS = {
        new SensorInfo("acceleration", "user", org.microemu.cldc.sensor.Connection.URL,
                org.microemu.cldc.sensor.Connection.CHANNELS) };

    private SensorManager() {
    }

    /** The phone's sensors of the given quantity and context type. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        Vector found = new Vector();
        for (int i = 0; i < SENSORS.length; i++) {
            if (SENSORS[i].quantity.equals(quantity) && SENSORS[i].contextType.equals(contextType)) {
                found.addElement(SENSORS[i]);
            }
        }
        SensorInfo[] result = new SensorInfo[found.size()];
        found.copyInto(result);
        return result;
    }
}
