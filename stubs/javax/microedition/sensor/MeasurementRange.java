/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * A measurement range of a channel; the project only passes these along.
 */
public class MeasurementRange {
}
