/*
 * Checks the message that SAPIException builds from a status and a context word. The message is
 * the status name, a semicolon, the context, a colon and an explanation text for that status.
 * Three statuses have their own text, and every other status gets a shared unknown-error text.
 */
package com.nokia.mid.appl.sa.io.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The composed message for each status. */
public class SAPIExceptionTest {

    @Test
    public void composesStatusTypeAndExplanation() {
        assertEquals("SensorUnavailable; conditional: Sensor not available. Used in RegisterForDataNotification"
                + " and RegisterForConditionalNotification messages.",
                new SAPIException(SAPIException.Sensor_SensorUnavailable, "conditional").getMessage());
        assertEquals("NotificationAlreadyRegistered; data: This message indicates that the notification has"
                + " already been registered from the same user on the same channel. Used in"
                + " RegisterForDataNotification and RegisterForConditionalNotification messages.",
                new SAPIException(SAPIException.Sensor_NotificationAlreadyRegistered, "data").getMessage());
        // The expected text has two spaces after the colon, so the explanation for this status
        // begins with a space.
        assertEquals("InvalidSearchCriterion; find:  This message indicates that the channel search criterion"
                + " is invalid and does not fall within the specified range of search criterion strings."
                + " Used in FindSensorsmessage.",
                new SAPIException(SAPIException.Sensor_InvalidSearchCriterion, "find").getMessage());
        // The OK status, the generic failure and a name that differs from a known status only in
        // case all fall back to the unknown-error text, so the status lookup is case sensitive.
        for (String other : new String[] { SAPIException.Sensor_OK, SAPIException.SAPI_Fail, "sensorunavailable" }) {
            assertEquals(other + "; t: Unknown error message from server or sensor.",
                    new SAPIException(other, "t").getMessage());
        }
    }
}
