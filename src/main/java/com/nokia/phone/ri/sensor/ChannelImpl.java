package com.nokia.phone.ri.sensor;

import javax.microedition.sensor.Channel;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Condition;
import javax.microedition.sensor.ConditionListener;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.LimitCondition;
import javax.microedition.sensor.ObjectCondition;
import javax.microedition.sensor.RangeCondition;
import javax.microedition.sensor.SensorConnection;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.PushRegistry;

/**
 * Keeps listener Conditions in two parallel vectors, where entry i of conditionListenerConditions
 * is the Condition Vector of listener i, plus a separate list of push Conditions that is never
 * removed on being met.
 */
class ChannelImpl implements Channel {

  private final ChannelInfo channelInfo;

  private final SensorConnection sensor;

  // Holds the listener for the PushRegistry - ie. this is the push condition
  // listener
  private ConditionListener conditionListenerPush = null;

  // Holds listener for calls to Channel.addCondition
  private Vector conditionListeners;

  // Holds conditions per ConditionListeners
  // Both vectors are run parallel
  private Vector conditionListenerConditions;

  /**
   * Stays null until the first addPushCondition; removeAllPushConditions empties it but leaves it
   * non-null.
   */
  private Vector pushConditions = null;

  // State bits of the sensor connection that mean it is closed
  private static final int CLOSED = 12;

  /**
   * Channel constructor.
   */

  public ChannelImpl(SensorConnection sensor, ChannelInfo channelInfo) {
    this.channelInfo = channelInfo;
    this.sensor = sensor;
  }

  /**
   * Adds a monitoring Condition for this channel. Conditions added will be
   * removed after they have been met.
   * <p>
   * Adding the same Condition object for a single ConditionListener has no
   * effect.
   * </p>
   * <p>
   * If <code>condition</code> is <code>null</code> and there are registered
   * push connections, the pending push notification is sent to the
   * <code>listener</code> instead of adding a condition.
   * </p>
   *
   * @param listener
   * @param condition
   * @throws NullPointerException
   *           if the listener was null
   * @throws NullPointerException
   *           if the condition was null and there are no push connections
   * @throws IllegalStateException
   *           if the connection has been closed
   * @throws IllegalArgumentException
   *           if the condition was numeric but the channel data type was
   *           object, or vice versa
   */

  public synchronized void addCondition(ConditionListener listener,
      Condition condition) {
    if (listener == null) {
      throw new NullPointerException("Channel: listener was null");
    }
    if (condition == null) {
      /*
       * A null condition is only accepted when push connections are
       * registered; the pending push notification is then sent to the
       * listener.
       */
      Object[] pushIds = PushRegistry.listConnections(true);
      // A null condition is accepted only when PushRegistry lists at least one connection.
      if ((pushIds == null) || (pushIds.length < 1)) {
        throw new NullPointerException("Channel: condition was null");
      } else {
        SensorManagerImpl.sendPendingNotification(sensor, listener);
        return;
      }
    }

    // A connection counts as closed when any bit of CLOSED is set in its state.
    if ((sensor.getState() & CLOSED) > 0) {
      throw new IllegalStateException("Condition tried to be added to "
          + "the CLOSED connection");
    }

    int dataType = channelInfo.getDataType();
    // 4 is the object data type
    if (4 == dataType) {
      // A Condition that is neither limit, range nor object passes this check for either data
      // type.
      if (condition instanceof LimitCondition
          | condition instanceof RangeCondition) {
        throw new IllegalArgumentException(
            "Channel: numeric condition not " + "accepted to object type of channel");
      }
    } else {
      if (condition instanceof ObjectCondition) {
        throw new IllegalArgumentException(
            "Channel: ObjectCondition not " + "accepted to numeric value channel");
      }
    }

    // Both vectors are created together and nulled together in removeAllConditions, which keeps
    // their indices aligned.
    if (conditionListeners == null) {
      conditionListeners = new Vector();
      conditionListenerConditions = new Vector();
    }

    int index = conditionListeners.indexOf(listener);
    if (index < 0) {
      // First channel in listener AND condition
      conditionListeners.addElement(listener);
      Vector tmpConditions = new Vector();
      tmpConditions.addElement(condition);
      conditionListenerConditions.addElement(tmpConditions);

      // Start monitoring
      ((AbstractSensor) this.sensor).setMonitoring(true);
      return;
    } else {
      // Listener register already
      Vector tmpConditions = (Vector) conditionListenerConditions
          .elementAt(index);
      // contains() compares with equals, so an equal but distinct Condition also counts as already
      // added.
      if (tmpConditions.contains(condition)) {
        return; // Channel in condition registered already
      } else {
        tmpConditions.addElement(condition);
        conditionListenerConditions.setElementAt(tmpConditions, index);
      }
    }
  }

  /**
   * Gives an object implementing ChannelInfo interface with suitable settings
   * for this channel.
   *
   * @return the metadata telling the properties of the channel
   */

  public ChannelInfo getChannelInfo() {
    return channelInfo;
  }

  /**
   * Give all Conditions added for the given ConditionListener.
   * <p>
   * The list of conditions is in the same order how they were added by
   * {@link #addCondition(ConditionListener, Condition) addCondition}
   * </p>
   *
   * @param listener
   * @return Condition array of all Conditions added. Or Condition[0] if no
   *         Conditions were added.
   * @throws NullPointerException
   *           if the listener is <code>null</code>
   */

  public synchronized Condition[] getConditions(ConditionListener listener) {
    if (listener == null)
      throw new NullPointerException("getConditions() called with null listener");

    if (conditionListeners == null)
      return NO_CONDITIONS;

    int index = -1;
    if ((index = conditionListeners.indexOf(listener)) < 0)
      return NO_CONDITIONS;

    Object obj = conditionListenerConditions.elementAt(index);
    if (obj == null)
      return NO_CONDITIONS;

    Vector tmpConditions = (Vector) obj;
    int cSize = tmpConditions.size();
    if (cSize < 1)
      return NO_CONDITIONS;

    // A new array is returned each time, so callers cannot change the stored list.
    Condition[] conds = new Condition[cSize];
    for (int i = 0; i < cSize; i++) {
      conds[i] = (Condition) tmpConditions.elementAt(i);
    }

    return conds;
  }

  /**
   * Returns the URL string of this Channel including what kind of Conditions
   * have been added.
   *
   * @return URL String representing this ChannelImpl. An empty String "" if
   *         there are no Conditions set.
   */
  public String getChannelUrl() {
    // The order of the condition parts is not fixed, because they are taken from a Hashtable. For
    // a channel named "temp" with one LimitCondition of 5.0 the result is
    // "channel=temp&limit=5.0&op=" followed by the operator.
    if (conditionListenerConditions == null)
      return "";

    int cRegs = conditionListenerConditions.size();
    if (cRegs < 1)
      return "";

    StringBuffer urlBuf = new StringBuffer(SCHEME_CHANNEL
        + channelInfo.getName() + SCHEME_SEP2);

    /*
     * Remove duplicates from Conditions before making URL out of those
     * conditions. Use Hashtable to cull the duplicates.
     */
    Hashtable uniqueConditions = new Hashtable();
    for (int i = 0; i < cRegs; i++) {
      Vector tmpConditions = (Vector) conditionListenerConditions.elementAt(i);
      int cCond = tmpConditions.size();
      for (int cCondi = 0; cCondi < cCond; cCondi++) {
        Condition condition = (Condition) tmpConditions.elementAt(cCondi);
        String conditionUrl = getUrl(condition);
        // The encoded URL is the key, so equal Conditions held by different listeners appear only
        // once; all Conditions that are neither limit nor range encode to "" and collapse into a
        // single empty part.
        if (!uniqueConditions.containsKey(conditionUrl))
          uniqueConditions.put(conditionUrl, conditionUrl);
      }
    }
    Enumeration en = uniqueConditions.elements();
    while (en.hasMoreElements()) {
      urlBuf
          .append((String) en.nextElement() + (en.hasMoreElements() ? SCHEME_SEP2 : ""));
    }
    return urlBuf.toString();
  }

  /**
   * Removed all monitoring Conditions.
   *
   * @throws IllegalStateException
   *           if the connection has been closed
   */

  public synchronized void removeAllConditions() {
    if ((sensor.getState() & CLOSED) > 0) {
      throw new IllegalStateException("removeAllCondition "
          + "called  - connection CLOSED");
    }

    // Push Conditions and the push listener are kept.
    conditionListeners = null;
    conditionListenerConditions = null;
    ((AbstractSensor) this.sensor).setMonitoring(false);
  }

  /**
   * Remove the given Condition related to given ConditionListener. This method
   * does nothing if the given Channel is not registered for the given listener
   * or condition. When the listener has no conditions left, it is removed.
   *
   * @param listener
   *          to which the Condition is related to and which is to be removed
   * @param condition
   *          the Condition that is to be removed
   * @throws IllegalStateException
   *           if the conditions was being removed from a connection that has
   *           been closed
   * @throws NullPointerException
   *           if the listener or condition was <code>null</code>
   */

  public synchronized void removeCondition(ConditionListener listener,
      Condition condition) {
    if (listener == null)
      throw new NullPointerException("Channel:removeCondition - listener is null");
    if (condition == null)
      throw new NullPointerException(
          "Channel:removeCondition - condition is null");
    if ((sensor.getState() & CLOSED) > 0) {
      throw new IllegalStateException("removeCondition called  - connection CLOSED");
    }

    if (conditionListeners == null) {
      return;
    } else {
      int index = conditionListeners.indexOf(listener);
      if (index < 0)
        return;
      Vector tmpConditions = (Vector) conditionListenerConditions
          .elementAt(index);
      int cindex = tmpConditions.indexOf(condition);
      if (cindex < 0)
        return;
      // Only the first equal Condition is removed; addCondition keeps each listener's list free of
      // duplicates.
      tmpConditions.removeElementAt(cindex);
      if (tmpConditions.size() < 1) {
        removeConditionListener(listener);
      } else {
        conditionListenerConditions.setElementAt(tmpConditions, index);
      }
    }
  }

  /**
   * Remove the ConditionListener from being notified of this channel and
   * related conditions. This method does not affect the PushRegistry
   * conditions at all.
   *
   * @param listener
   *          to be removed from the channel
   * @throws IllegalStateException
   *           if the channel has been closed
   * @throws NullPointerException
   *           if the listener is <code>null</code>
   */
  public synchronized void removeConditionListener(ConditionListener listener) {

    // The closed check comes first, so a closed connection raises IllegalStateException even for a
    // null listener.
    if ((sensor.getState() & CLOSED) > 0) {
      throw new IllegalStateException("removeConditionListener " +
          "called  - connection CLOSED");
    }

    if (listener == null)
      throw new NullPointerException("removeConditionListener() called "
          + "with null listener");

    if (conditionListeners == null) {
      return;
    } else {
      int index = -1;
      if ((index = conditionListeners.indexOf(listener)) < 0)
        return;
      // Remove the channel from Conditions and from listener
      conditionListeners.removeElementAt(index);
      conditionListenerConditions.removeElementAt(index);

      // Monitoring is switched off when the last listener goes, whether or not a push listener is
      // set.
      if (conditionListeners.size() < 1) {
        ((AbstractSensor) this.sensor).setMonitoring(false);
      }
    }
  }

  /**
   * Add a Condition for PushRegistry. The same Condition is added only once.
   */
  synchronized void addPushCondition(Condition condition) {

    if (pushConditions == null) {
      pushConditions = new Vector();
    }

    if (pushConditions.contains(condition)) {
      return;
    } else {
      pushConditions.addElement(condition);
    }
  }

  // Condition URLs
  private static final String SCHEME_CHANNEL = "channel=";

  private static final String SCHEME_SEP2 = "&";

  private static final String SCHEME_LIMIT = "limit=";

  private static final String SCHEME_OP = "op=";

  private static final String SCHEME_LOWER = "lowerLimit=";

  private static final String SCHEME_LOWER_OP = "lowerOp=";

  private static final String SCHEME_UPPER = "upperLimit=";

  private static final String SCHEME_UPPER_OP = "upperOp=";

  /*
   * Static fields for Condition URL parsing
   */

  private static final int L_LIMIT = "limit=".length();

  private static final int L_OP = "op=".length();

  private static final int L_LOWER = "lowerLimit=".length();

  private static final int L_UPPER = "upperLimit=".length();

  /**
   * Only Limit and Range URLs are parsed, and the range branch is tested first. The value is read
   * from a fixed offset, so each URL must start with its own prefix, for example "limit=5.0&op=X"
   * gives limit 5.0 from characters 6 to 9 and op "X". Every failure, including parse errors and
   * the corrupted-URL case, is rethrown as the final IllegalArgumentException.
   */
  static Condition getCondition(final String condStr) {
    if (condStr == null) {
      throw new NullPointerException();
    }
    String intStr = null;
    try {
      if (condStr.indexOf(SCHEME_LOWER) > -1) {
        // RangeCondition
        int endi = condStr.indexOf(SCHEME_SEP2);
        intStr = condStr.substring(L_LOWER, endi);
        double lower = Double.parseDouble(intStr);

        endi = condStr.indexOf(SCHEME_LOWER_OP) + SCHEME_LOWER_OP.length();
        String lowerOp = condStr.substring(endi, condStr.indexOf(SCHEME_SEP2, endi));

        endi = condStr.indexOf(SCHEME_UPPER);
        intStr = condStr.substring(endi + L_UPPER, condStr.indexOf(SCHEME_SEP2, endi));
        double upper = Double.parseDouble(intStr);

        String upperOp = condStr.substring(condStr.indexOf(SCHEME_UPPER_OP)
            + SCHEME_UPPER_OP.length());

        return new RangeCondition(lower, lowerOp, upper, upperOp);
      } else if (condStr.indexOf(SCHEME_LIMIT) > -1) {
        // LimitCondition
        if (condStr.indexOf(SCHEME_OP) > -1) {
          int endi = condStr.indexOf(SCHEME_SEP2);
          intStr = condStr.substring(L_LIMIT, endi);
          double limit = Double.parseDouble(intStr);
          endi = condStr.indexOf(SCHEME_OP);
          String op = condStr.substring(endi + L_OP);
          return new LimitCondition(limit, op);
        }
      } else {
        throw new IllegalArgumentException(
            "Given Condition URL " + condStr + " was corrupted.");
      }
    } catch (Exception e) {
    } // throw throwable below
    throw new IllegalArgumentException(
        "getCondition() with url " + condStr + " failed.");
  }

  /**
   * Obtain the registered ConditionListener that is to receive push
   * notifications.
   */
  synchronized ConditionListener getPushConditionListener() {
    return conditionListenerPush;
  }

  /**
   * Obtain the registered Conditions for PushRegistry notification.
   */
  synchronized Condition[] getPushConditions() {
    if (pushConditions == null) {
      return NO_CONDITIONS;
    } else {
      // Copied into a new array so that the caller does not iterate the live Vector.
      Condition[] conditions = new Condition[pushConditions.size()];
      int cindex = 0;
      for (Enumeration en = pushConditions.elements(); en.hasMoreElements(); cindex++) {
        conditions[cindex] = (Condition) en.nextElement();
      }
      return conditions;
    }
  }

  /**
   * Returns the URL String that this Condition is presented with.
   *
   * @param condition
   *          to be encoded as a URL String
   * @return URL String presenting the Condition
   */
  static String getUrl(Condition condition) {
    // A double concatenates in Java form, so a limit of 5 is written as "5.0". Any other Condition
    // type yields "".
    if (condition instanceof LimitCondition) {
      LimitCondition limitCondition = (LimitCondition) condition;
      return SCHEME_LIMIT + limitCondition.getLimit() + SCHEME_SEP2 + SCHEME_OP
          + limitCondition.getOperator();
    } else if (condition instanceof RangeCondition) {
      RangeCondition rangeCondition = (RangeCondition) condition;
      return SCHEME_LOWER + rangeCondition.getLowerLimit() + SCHEME_SEP2
          + SCHEME_LOWER_OP + rangeCondition.getLowerOp() + SCHEME_SEP2
          + SCHEME_UPPER + rangeCondition.getUpperLimit() + SCHEME_SEP2
          + SCHEME_UPPER_OP + rangeCondition.getUpperOp();
    } else { // Custom or corrupted Conditions
      return "";
    }
  }

  /**
   * Return boolean whether this Channel has ConditionListeners whose
   * conditions are checked.
   *
   * @return <code>true</code> if at least one ConditionListener has been added
   */
  synchronized boolean isMonitoring() {
    if (conditionListeners == null)
      return false;
    else if (conditionListeners.size() > 0)
      return true;
    return false;
  }

  /**
   * Checks a double reading against the added Conditions.
   *
   * @param sensorValue
   */
  void monitorDoubleValue(SensorConnection sensor, double sensorValue) {

    // Wrapped in a one-element array, the form DataImpl takes for a single reading.
    double[] tmpValues = { sensorValue };

    checkConditions(sensor, tmpValues, sensorValue);
  }

  /**
   * Checks an int reading against the added Conditions.
   *
   * @param sensorValue
   */
  void monitorIntValue(SensorConnection sensor, int sensorValue) {

    int[] tmpValues = { sensorValue };

    checkConditions(sensor, tmpValues, sensorValue);
  }

  /**
   * Checks an object reading against the added Conditions. Met Conditions are
   * notified and removed; then the first met push Condition is notified.
   *
   * @param sensorValue
   */
  synchronized void monitorObjectValue(SensorConnection sensor, Object sensorValue) {

    Object[] tmpValues = { sensorValue };

    // Each met Condition is first removed inside triggerConditionMet, which may also drop the
    // whole listener entry, so both loop indices are stepped back after a match to avoid skipping
    // the entry that shifted down.
    if (conditionListenerConditions != null) {
      for (int lcon = 0; lcon < conditionListenerConditions.size(); lcon++) {
        Vector tmpConditions = (Vector) conditionListenerConditions
            .elementAt(lcon);
        ConditionListener tmpListener = (ConditionListener) conditionListeners
            .elementAt(lcon);

        for (int ccon = 0; ccon < tmpConditions.size(); ccon++) {
          Condition cond = (Condition) tmpConditions.elementAt(ccon);

          if (cond.isMet(sensorValue)) {
            if (SensorManagerImpl.isDebug)
              System.out.println(cond + " met: " + sensorValue);
            triggerConditionMet(sensor, tmpListener, tmpValues, cond);

            tmpConditions.removeElement(cond);
            // The met Condition is already gone from tmpConditions, so decrementing revisits the
            // element that moved into its slot.
            ccon--;
          }
        }
        if (tmpConditions.size() == 0) {
          // An emptied list means removeConditionListener dropped this listener and its list, so
          // every later entry moved down by one.
          lcon--;
        }
        // A listener callback may have called removeAllConditions, which sets this vector to null,
        // so the loop must stop before the next size() call.
        if (conditionListenerConditions == null
            || conditionListenerConditions.size() < 1) {
          break; // No need for further looping
        }
      }
    }

    /* Check PushRegistry conditions NOT removing them after they've been met */
    ConditionListener tmpListenerPush = getPushConditionListener();
    if (tmpListenerPush == null) {
      return;
    }

    Condition[] tmpPushConditions = getPushConditions();
    // Push Conditions are never removed when met, and at most one push notification is sent per
    // reading.
    for (int ccon = 0; ccon < tmpPushConditions.length; ccon++) {
      if (tmpPushConditions[ccon].isMet(sensorValue)) {
        triggerConditionMetPush(sensor, tmpValues, tmpPushConditions[ccon]);
        break; // one notification is enough
      }
    }
  }

  /**
   * Remove all PUSHED conditions.
   */
  synchronized void removeAllPushConditions() {
    if (pushConditions == null) {
      return;
    } else {
      pushConditions.removeAllElements();
    }
  }

  /**
   * Remove PUSHED conditionListener and turn monitoring off.
   */
  synchronized void removePushConditionListener() {
    conditionListenerPush = null;
    ((AbstractSensor) this.sensor).setMonitoring(false);
  }

  /**
   * Sets ConditionListener for PushRegistry notifications and turns
   * monitoring on.
   *
   * @param listener
   */
  synchronized void setPushConditionListener(ConditionListener listener) {
    conditionListenerPush = listener;
    ((AbstractSensor) this.sensor).setMonitoring(true);
  }

  /**
   * Checks conditions that need to be met.
   * <p>
   * Every met Condition notifies its ConditionListener and is removed; a
   * listener without Conditions left is removed too. Afterwards the first met
   * push Condition, if any, is notified without being removed.
   *
   * @param tmpValues
   */
  private synchronized void checkConditions(SensorConnection sensor, Object tmpValues,
      double sensorValue) {
    // Exceptions from listener callbacks or from removeCondition on a closed connection are caught
    // here so that the push Conditions below are still checked; monitorObjectValue has no such
    // catch.
    try {
      if (conditionListenerConditions != null) {
        for (int lcon = 0; lcon < conditionListenerConditions.size(); lcon++) {
          Vector tmpConditions = (Vector) conditionListenerConditions
              .elementAt(lcon);

          ConditionListener tmpListener = (ConditionListener) conditionListeners
              .elementAt(lcon);
          for (int ccon = 0; ccon < tmpConditions.size(); ccon++) {
            Condition cond = (Condition) tmpConditions.elementAt(ccon);
            // Int readings arrive here widened to double, so int and double channels share
            // isMet(double).
            if (cond.isMet(sensorValue)) {
              if (SensorManagerImpl.isDebug)
                System.out.println(cond + " met: " + sensorValue);
              triggerConditionMet(sensor, tmpListener, tmpValues, cond);

              tmpConditions.removeElement(cond);
              ccon--;
            }
          }

          if (tmpConditions.size() == 0) {
            lcon--;
          }
          if (conditionListenerConditions == null
              || conditionListenerConditions.size() < 1) {
            break; // No need for further looping
          }
        }

      } // end if
    } catch (Exception e) {
      e.printStackTrace();
    }

    /* Check PushRegistry conditions NOT removing them after they've been met */
    ConditionListener tmpListenerPush = getPushConditionListener();
    if (tmpListenerPush == null) {
      return;
    }

    Condition[] tmpPushConditions = getPushConditions();
    for (int ccon = 0; ccon < tmpPushConditions.length; ccon++) {
      if (tmpPushConditions[ccon].isMet(sensorValue)) {
        triggerConditionMetPush(sensor, tmpValues, tmpPushConditions[ccon]);
        break; // one notification is enough
      }
    }
  }

  /**
   * Notifies the push ConditionListener, if one is set.
   *
   * @param incomingData
   * @param metCondition
   */
  private void conditionMetPush(SensorConnection sensor, Data incomingData,
      Condition metCondition) {
    if (getPushConditionListener() != null) {
      getPushConditionListener().conditionMet(sensor, incomingData, metCondition);
    }
  }

  private void triggerConditionMet(SensorConnection sensor,
      ConditionListener tmpListenerPush, Object tmpValues, Condition metCondition) {
    // The single timestamp slot is left at 0, and the reading time is passed separately as
    // currentTs.
    int[] timestamps = new int[1];
    long currentTs = System.currentTimeMillis();

    boolean[] validities = { true };

    Data sensorData = new DataImpl(channelInfo, tmpValues, currentTs, timestamps,
        validities);

    tmpListenerPush.conditionMet(sensor, sensorData, metCondition);
    // This removes the met Condition and, if it was the last one, the listener entry as well; both
    // callers step their indices back to match.
    removeCondition(tmpListenerPush, metCondition);
  }

  private void triggerConditionMetPush(SensorConnection sensor, Object tmpValues,
      Condition metCondition) {
    // Push notifications carry the reading only, with no timestamps or validities.
    Data sensorData = DataImpl.valueOf(channelInfo, tmpValues, NO_TIMESTAMPS,
        NO_VALIDITIES);
    conditionMetPush(sensor, sensorData, metCondition);
  }

  private static final Condition[] NO_CONDITIONS = new Condition[0];
  private static final int[] NO_TIMESTAMPS = new int[0];
  private static final boolean[] NO_VALIDITIES = new boolean[0];
}
