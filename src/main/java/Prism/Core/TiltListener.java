package Prism.Core;

/**
 * Receives one acceleration value per axis from the first three sensor channels.
 */
public interface TiltListener {

    /**
     * Triggered on accelerometer events.
     *
     * @param    x
     * @param    y
     * @param    z
     */
    public void onAcceleration(float x, float y, float z);
}
