/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * The unit of a channel's values.
 */
public final class Unit {

    private final String symbol;

    private Unit(String symbol) {
        this.symbol = symbol;
    }

    public static Unit getUnit(String symbol) {
        return new Unit(symbol);
    }

    public String toString() {
        return symbol;
    }
}
