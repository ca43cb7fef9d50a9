/*
 * Stand-in for the Mobile Sensor API (javax.microedition.sensor): only what this project uses.
 */
package javax.microedition.sensor;

/**
 * Description of one of the phone's sensors.
 */
public final class SensorInfo {

    final String quantity;
    final String contextType;
    private final String url;
    private final ChannelInfo[] channelInfos;

    SensorInfo(String quantity, String contextType, String url, ChannelInfo[] channelInfos) {
        this.quantity = quantity;
        this.contextType = contextType;
        this.url = url;
        this.channelInfos = channelInfos;
    }

    /** The sensor's channels, as its connections' getChannel takes them. */
    public ChannelInfo[] getChannelInfos() {
        return channelInfos;
    }

    /** The URL that Connector.open takes to open this sensor. */
    public String getUrl() {
        return url;
    }
}
