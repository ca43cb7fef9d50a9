/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * The samples of one channel.
 */
public interface Data {

    ChannelInfo getChannelInfo();

    double[] getDoubleValues();

    int[] getIntValues();
}
