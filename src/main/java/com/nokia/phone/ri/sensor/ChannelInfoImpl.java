/*
 * Holds fixed metadata for one sensor channel: name, scale, unit, accuracy, data type and
 * measurement ranges. The constructor checks each argument and throws on nulls or bad values, so
 * an instance exists only with valid fields.
 */
package com.nokia.phone.ri.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.Unit;

public class ChannelInfoImpl implements ChannelInfo {

  private final float accuracy;
  private final int dataType;

  private final String name;
  private final int scale;
  private final Unit unit;
  private final MeasurementRange[] ranges;

  public ChannelInfoImpl(String name, int scale, Unit unit, float accuracy, int dataType,
      MeasurementRange[] ranges) {

    if (name == null)
      throw new NullPointerException("Channel name cannot be null.");
    this.name = name;
    this.scale = scale;

    if (unit == null) {
      throw new NullPointerException("Channel unit cannot be null.");
    } else {
      this.unit = unit;
    }

    // checks accuracy
    if (0 > accuracy | accuracy >= 1) {
      // The accepted range is half-open: 0 and 0.25 pass, while 1.0 or -0.01 reach this throw.
      throw new IllegalArgumentException("Channel accuracy " +
          "should be 0<=accuracy<1 - the " + "given accuracy was " +
          accuracy + ".");
    } else {
      this.accuracy = accuracy;
    }

    // checks dataType (4 = object, 2 = int, 1 = double)
    if (dataType == 4 ||
        dataType == 2 ||
        dataType == 1) {
      this.dataType = dataType;
    } else {
      // Only 1, 2 and 4 are accepted; a value such as 3 ends here.
      throw new IllegalArgumentException("Channel dataType was not TYPE_INT/" +
          "TYPE_DOUBLE/TYPE_OBJECT");
    }

    // checks ranges
    if (ranges == null) {
      throw new NullPointerException();
    } else {
      this.ranges = ranges;
    }
  }

  public float getAccuracy() {
    return accuracy;
  }

  public int getDataType() {
    return dataType;
  }

  public String getName() {
    return name;
  }

  public MeasurementRange[] getMeasurementRanges() {
    // object channels have no measurement ranges
    if (dataType == 4) {
      // Object channels get the shared empty array even though the constructor required a non-null
      // ranges array.
      return NO_RANGES;
    } else {
      // Returns the array passed to the constructor itself, not a copy.
      return ranges;
    }
  }

  public int getScale() {
    return scale;
  }

  public Unit getUnit() {
    return unit;
  }

  private static final MeasurementRange[] NO_RANGES = new MeasurementRange[0];
}
