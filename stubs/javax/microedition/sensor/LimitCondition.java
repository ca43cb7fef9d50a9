/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * Met by a numeric value that stands in the operator's relation to the limit.
 */
public class LimitCondition implements Condition {

    private final double limit;
    private final String operator;

    public LimitCondition(double limit, String operator) {
        this.limit = limit;
        this.operator = operator;
    }

    public double getLimit() {
        return limit;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isMet(double value) {
        return compare(value, operator, limit);
    }

    public boolean isMet(Object value) {
        return false;
    }

    /** Whether value op limit holds; an unknown operator never holds. */
    static boolean compare(double value, String op, double limit) {
        if (OP_EQUALS.equals(op)) {
            return value == limit;
        } else if (OP_GREATER_THAN.equals(op)) {
            return value > limit;
        } else if (OP_GREATER_THAN_OR_EQUALS.equals(op)) {
            return value >= limit;
        } else if (OP_LESS_THAN.equals(op)) {
            return value < limit;
        }
        return OP_LESS_THAN_OR_EQUALS.equals(op) && value <= limit;
    }
}
