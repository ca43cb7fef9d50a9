/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

public interface ConditionListener {

    void conditionMet(SensorConnection sensor, Data data, Condition condition);
}
