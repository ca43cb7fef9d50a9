/*
 * Exception that carries a text message for sensor errors. One constructor builds the message from
 * a status string and a type, the other from a type and raw bytes. getMessage returns that field
 * rather than a message passed to Exception.
 */
package com.nokia.mid.appl.sa.io.common;

public class SAPIException extends Exception
{
    /**
     * Numeric codes; getErrorText returns null for every one of them.
     */
    public static final int     ERR_SENSOR_CHANNEL_TYPE = 1;
    public static final int     ERR_SENSOR_CONNECTION = 2;
    public static final int     ERR_SENSOR_COMMUNICATION = 3;
    public static final int     ERR_INTERNAL_DATA_CREATION = 4;


    /**
     * These status strings are not final, so the constructor compares against whatever values they
     * hold at that moment.
     */
    public static String                SAPI_OK                                     = "OK";
    public static String                SAPI_Fail                                   = "Fail";
    public static String                SAPI_NoneFound                              = "NoneFound";
    public static String                SAPI_RegistrationNotFound                   = "RegistrationNotFound";

    public static String                SAPI_Active                                 = "Active";
    public static String                SAPI_Available                              = "Available";
    public static String                SAPI_Suspended                              = "Suspended";
    public static String                SAPI_Deregistered                           = "Deregistered";

    public static String                Sensor_OK                                   = "OK";
    public static String                Sensor_InvalidSearchCriterion               = "InvalidSearchCriterion";
    public static String                Sensor_NotificationAlreadyRegistered        = "NotificationAlreadyRegistered";
    public static String                Sensor_SensorUnavailable                    = "SensorUnavailable";
    public static String                Sensor_IncorrectSensorID                    = "IncorrectSensorID";
    public static String                Sensor_IncorrectRequestID                   = "IncorrectRequestID";
    public static String                Sensor_IncorrectSubscriptionID              = "IncorrectSubscriptionID";
    public static String                Sensor_InvalidCondition                     = "InvalidCondition";


    /**
     * Public and set only by the constructors; the superclass message is never set.
     */
    public String message                                               = null;

    public SAPIException( String status, String type)
    {
        // status must not be null, because equals is called on it.
        if(status.equals(Sensor_InvalidSearchCriterion))
        {
            // Status "InvalidSearchCriterion" with type "T" gives a message that begins
            // "InvalidSearchCriterion; T:".
            this.message = status + "; " + type + ":  This message indicates that the channel search criterion is invalid and does not fall within the specified range of search criterion strings. Used in FindSensorsmessage.";
        }
        else if(status.equals(Sensor_NotificationAlreadyRegistered))
        {
            this.message = status + "; " + type + ": This message indicates that the notification has already been registered from the same user on the same channel. Used in RegisterForDataNotification and RegisterForConditionalNotification messages.";
        }
        else if(status.equals(Sensor_SensorUnavailable))
        {
            this.message = status + "; " + type + ": Sensor not available. Used in RegisterForDataNotification and RegisterForConditionalNotification messages.";
        }
        else
        {
            // Any status not matched above, including "OK", gets the generic text.
            this.message = status + "; " + type + ": Unknown error message from server or sensor.";
        }
    }

    public SAPIException( String type, byte[] data)
    {
        // The bytes are decoded with the platform's default character encoding.
        this.message = type + ": \n" + new String(data);
    }

    public String getMessage()
    {
        return message;
    }

   
   /**
    * Returns null whatever the code.
    */
   public static String getErrorText(int errorCode) {
         return null;
     }

}
