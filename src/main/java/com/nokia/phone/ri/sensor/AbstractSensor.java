package com.nokia.phone.ri.sensor;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

/**
 * A sensor connection of this implementation, with one ChannelImpl per channel. Each reading goes
 * to the DataListener as one Data per channel and, while monitoring is on, to the channels that
 * check Conditions.
 */
public abstract class AbstractSensor implements SensorConnection {

  /** One per channel, in the order of the ChannelInfos given. */
  final ChannelImpl[] channels;

  private DataListener dataListener = null;

  private int state = STATE_OPENED;

  // Switched by the channels as Condition listeners come and go
  private boolean monitoring = false;

  protected AbstractSensor(ChannelInfo[] channelInfos) {
    channels = new ChannelImpl[channelInfos.length];
    for (int i = 0; i < channels.length; i++) {
      channels[i] = new ChannelImpl(this, channelInfos[i]);
    }
  }

  public Channel getChannel(ChannelInfo channelInfo) {
    for (int i = 0; i < channels.length; i++) {
      if (channels[i].getChannelInfo() == channelInfo) {
        return channels[i];
      }
    }
    throw new IllegalArgumentException("not a channel of this sensor");
  }

  public int getState() {
    return state;
  }

  /** Every reading delivers one sample per channel, whatever the buffer size. */
  public void setDataListener(DataListener listener, int bufferSize) {
    dataListener = listener;
    state = STATE_LISTENING;
  }

  public void removeDataListener() {
    dataListener = null;
    state = STATE_OPENED;
  }

  public void close() {
    dataListener = null;
    monitoring = false;
    state = STATE_CLOSED;
  }

  void setMonitoring(boolean monitoring) {
    this.monitoring = monitoring;
  }

  /**
   * One reading of the sensor: for each channel, its sample as a one-element array of the
   * channel's data type (double[], int[] or Object[]).
   */
  protected void deliver(Object[] reading) {
    Data[] data = new Data[channels.length];
    for (int i = 0; i < channels.length; i++) {
      data[i] = DataImpl.valueOf(channels[i].getChannelInfo(), reading[i], null, null);
    }
    DataListener listener = dataListener;
    if (listener != null) {
      listener.dataReceived(this, data, false);
    }
    for (int i = 0; monitoring && i < channels.length; i++) {
      ChannelImpl channel = channels[i];
      if (channel.isMonitoring() || channel.getPushConditionListener() != null) {
        int dataType = channel.getChannelInfo().getDataType();
        if (dataType == ChannelInfo.TYPE_DOUBLE) {
          channel.monitorDoubleValue(this, ((double[]) reading[i])[0]);
        } else if (dataType == ChannelInfo.TYPE_INT) {
          channel.monitorIntValue(this, ((int[]) reading[i])[0]);
        } else {
          channel.monitorObjectValue(this, ((Object[]) reading[i])[0]);
        }
      }
    }
  }
}
