/*
 * Finds the first sensor the Sensor API lists for quantity "acceleration" in context "user" and
 * passes its readings to a TiltListener as three floats. The constructor opens the connection,
 * setListening starts or stops delivery, dataReceived turns each batch into x, y and z values, and
 * release detaches and closes everything. setListening expects the connection to have opened; when
 * no sensor is found, m_sensorConn stays null.
 */
package Prism.Core;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public final class AccelerometerListener implements DataListener {

    /** The connection to the Sensor API */
    private SensorConnection m_sensorConn = null;
    /**
     * All sensors matching the search; only element 0 is ever opened.
     */
    private SensorInfo[] m_sensorInfo = null;

    /** Accelerometer listener interface listener */
    private TiltListener m_listener = null;

    private Data[] m_data = null;
    private int[] m_i = null;
    /**
     * Static, so every instance shares it; each constructor replaces it and release sets it to
     * null.
     */
    private static double values[] = null; 
    
    private double m_d[] = null;
    /**
     * Creates new instance of AccelerometerListener
     *
     * @param    listener   Receives the acceleration values
     *
     */
    public AccelerometerListener(TiltListener listener) {
        values = new double[] {0,0,0};
    	m_i = new int[1];
        m_d = new double[1];
        try {

            // Any exception here, including one from the search itself, is printed and leaves
            // m_sensorConn null.
            m_sensorInfo = SensorManager.findSensors("acceleration", "user");

            // An empty result skips opening, so m_sensorConn stays null.
            if (m_sensorInfo.length != 0) {
                try {
                    m_sensorConn =
                    (SensorConnection) Connector.open(m_sensorInfo[0].getUrl());

                } catch (IOException e) {
                    e.printStackTrace();
                }

             }
        } catch (Exception e) {
            e.printStackTrace();
        }
		 
        // Stored even when opening failed, so the listener is set whatever the sensor state.
        m_listener = listener;
    }

    /**
     * Sets listening state.
     *
     * @param    listening   Sets listening state
     */
    public final void setListening(boolean listening) {
        // A buffer size of 1 asks for one value per channel in each callback.
        if (listening)
            m_sensorConn.setDataListener(this, 1);
        else
            m_sensorConn.removeDataListener();
    }

    /**
     * Implementation of Sensor API listener.
     *
     * @param    sensor
     * @param    data
     * @param    dataLost
     */
    public final synchronized void dataReceived(SensorConnection sensor,
    Data[] data, boolean dataLost) {
        
        // Once release has cleared the listener, later callbacks return here without touching the
        // cleared arrays.
        if(m_listener == null)return;
        // A batch flagged as lost is dropped whole and the listener is not called.
        if (!dataLost) {
            m_data = data;
            // Channel 0's type decides how all three channels are read; a type that is neither
            // double nor int leaves values as they were, and the listener still gets the previous
            // x, y and z.
            if (m_data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_DOUBLE) {
                double tempValue = 0;
                for(int i=0;i < 3; i++){
                    m_d = data[i].getDoubleValues(); 
                    tempValue = 0;
                    // The bound i1 <= 0 runs the body once, so only the first buffered value
                    // counts; a channel 0 buffer of {0.5, 0.7} gives values[0] = 0.5.
                    for(int i1=0;i1 <= 0; i1++){
                        tempValue += m_d[i1]; 
                    }
                    values[i] = tempValue;
                }
                
            } else if (m_data[0].getChannelInfo().getDataType() == ChannelInfo.TYPE_INT) {
                double tempValue = 0;
                for(int i=0;i < 3; i++){
                    m_i = data[i].getIntValues(); 
                    tempValue = 0;
                    for(int i1=0;i1 <= 0; i1++){
                        tempValue += m_i[i1]; 
                    }
                    values[i] = tempValue;
                }
            }
           
            // Doubles are narrowed to float for the listener.
            m_listener.onAcceleration((float)values[0], (float)values[1], (float)values[2]);
        }
    }
    public final void release(){
        if(m_sensorConn != null){
        try{
            // The listener is removed only while the connection is listening.
            if(m_sensorConn.getState() == SensorConnection.STATE_LISTENING){
                m_sensorConn.removeDataListener();
            }
            
            // Cleared before closing so a later dataReceived returns at once.
            m_listener = null;
            m_sensorConn.close();
            m_sensorConn = null; 
            values = null;
            m_i = null;
            m_d = null;
        }catch(Throwable e){
            // A failure part-way leaves the fields after the failing step unchanged.
            e.printStackTrace();
        }
        }
    }
}
