/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * A condition on the readings of a channel.
 */
public interface Condition {

    /** The operators of limit and range conditions, as they are written in condition URLs. */
    String OP_EQUALS = "eq";
    String OP_GREATER_THAN = "gt";
    String OP_GREATER_THAN_OR_EQUALS = "ge";
    String OP_LESS_THAN = "lt";
    String OP_LESS_THAN_OR_EQUALS = "le";

    boolean isMet(double value);

    boolean isMet(Object value);
}
