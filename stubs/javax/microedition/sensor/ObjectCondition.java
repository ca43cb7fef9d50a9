/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * Met by an object value equal to the limit object.
 */
public class ObjectCondition implements Condition {

    private final Object limit;

    public ObjectCondition(Object limit) {
        this.limit = limit;
    }

    public boolean isMet(double value) {
        return false;
    }

    public boolean isMet(Object value) {
        return limit.equals(value);
    }
}
