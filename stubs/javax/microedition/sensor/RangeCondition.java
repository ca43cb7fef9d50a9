/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * Met by a numeric value that meets both the lower limit with its operator and the upper limit
 * with its operator.
 */
public class RangeCondition implements Condition {

    private final double lowerLimit;
    private final String lowerOp;
    private final double upperLimit;
    private final String upperOp;

    public RangeCondition(double lowerLimit, String lowerOp, double upperLimit, String upperOp) {
        this.lowerLimit = lowerLimit;
        this.lowerOp = lowerOp;
        this.upperLimit = upperLimit;
        this.upperOp = upperOp;
    }

    public double getLowerLimit() {
        return lowerLimit;
    }

    public String getLowerOp() {
        return lowerOp;
    }

    public double getUpperLimit() {
        return upperLimit;
    }

    public String getUpperOp() {
        return upperOp;
    }

    public boolean isMet(double value) {
        return LimitCondition.compare(value, lowerOp, lowerLimit)
                && LimitCondition.compare(value, upperOp, upperLimit);
    }

    public boolean isMet(Object value) {
        return false;
    }
}
