/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

/**
 * A connection to a sensor, as Connector.open returns it for a sensor URL.
 */
public interface SensorConnection extends Connection {

    int STATE_OPENED = 1;
    int STATE_LISTENING = 2;
    int STATE_CLOSED = 4;

    /** The channel of this sensor that channelInfo, one of its SensorInfo's, describes. */
    Channel getChannel(ChannelInfo channelInfo);

    int getState();

    void setDataListener(DataListener listener, int bufferSize);

    void removeDataListener();
}
