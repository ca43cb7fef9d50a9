/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * Description of one channel of a sensor.
 */
public interface ChannelInfo {

    int TYPE_DOUBLE = 1;
    int TYPE_INT = 2;

    int getDataType();

    String getName();
}
