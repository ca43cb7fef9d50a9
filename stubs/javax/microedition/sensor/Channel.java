/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * A channel of a sensor connection; the project's ChannelImpl implements it.
 */
public interface Channel {

    void addCondition(ConditionListener listener, Condition condition);

    ChannelInfo getChannelInfo();

    String getChannelUrl();

    Condition[] getConditions(ConditionListener listener);

    void removeAllConditions();

    void removeCondition(ConditionListener listener, Condition condition);

    void removeConditionListener(ConditionListener listener);
}
