/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * A channel of a sensor connection; the project's ChannelImpl implements it.
 */
public interface Channel {
}
