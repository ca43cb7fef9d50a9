package com.nokia.phone.ri.sensor;

import java.util.Hashtable;

import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.SensorConnection;

/**
 * As the push ConditionListener of channels, keeps the last met push Condition of each sensor
 * pending until the application asks for it with Channel.addCondition(listener, null).
 */
public class SensorManagerImpl implements ConditionListener {

  /** When set, ChannelImpl prints each met Condition. */
  static boolean isDebug = false;

  // Pending notification per sensor: { Data, Condition }
  private static final Hashtable pending = new Hashtable();

  public void conditionMet(SensorConnection sensor, Data data, Condition condition) {
    pending.put(sensor, new Object[] { data, condition });
  }

  /**
   * Sends the sensor's pending push notification, if there is one, to the listener; it is then
   * no longer pending.
   */
  static void sendPendingNotification(SensorConnection sensor, ConditionListener listener) {
    Object[] notification = (Object[]) pending.remove(sensor);
    if (notification != null) {
      listener.conditionMet(sensor, (Data) notification[0], (Condition) notification[1]);
    }
  }
}
