package com.nokia.phone.ri.sensor;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;

/**
 * The Data of one channel: its values as a double[], int[] or Object[] after the channel's data
 * type. The reading time, timestamps and validities that callers pass are not kept, since nothing
 * reads them.
 */
final class DataImpl implements Data {

  private final ChannelInfo channelInfo;

  private final Object values;

  DataImpl(ChannelInfo channelInfo, Object values, long time, int[] timestamps,
      boolean[] validities) {
    this.channelInfo = channelInfo;
    this.values = values;
  }

  static Data valueOf(ChannelInfo channelInfo, Object values, int[] timestamps,
      boolean[] validities) {
    return new DataImpl(channelInfo, values, 0, timestamps, validities);
  }

  public ChannelInfo getChannelInfo() {
    return channelInfo;
  }

  public double[] getDoubleValues() {
    return (double[]) values;
  }

  public int[] getIntValues() {
    return (int[]) values;
  }
}
