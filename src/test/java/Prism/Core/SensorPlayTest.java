package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import org.microemu.cldc.sensor.Connection;

import unnamed.Ball;

/**
 * With the Sensor API present the accelerometer drives the ball in play, not in the menu,
 * also after the store page that the phone opens without ending the game.
 */
public class SensorPlayTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void readingsTiltTheBallOnlyInPlayAlsoAfterTheStorePage() throws Exception {
        System.setProperty("microedition.sensor.version", "1.2");
        start();
        Object listener = get(game, "accelerometer");
        assertTrue(get(listener, "m_sensorConn") instanceof Connection);

        play();
        Ball ball = (Ball) get(game, "ball");
        Connection.hardwareReading(0.5, -0.25, 1);
        assertEquals(-4.905f, ball.acceleration.x, 1e-4f);
        assertEquals(2.4525f, ball.acceleration.y, 1e-4f);

        back(); // pause menu
        tap(120, 198); // exit to menu
        assertEquals(1, state());
        ball.acceleration.x = 0;
        ball.acceleration.y = 0;
        Connection.hardwareReading(0.5, -0.25, 1);
        assertEquals(0, ball.acceleration.x, 0);
        assertEquals(0, ball.acceleration.y, 0);

        tap(60, 157); // options
        tap(60, 138); // the store item; the phone opens the page and the game stays
        tap(154, 292);
        play();
        assertEquals(9, state());
        ball = (Ball) get(game, "ball");
        Connection.hardwareReading(-1, 0.5, 1);
        assertEquals(9.81f, ball.acceleration.x, 1e-4f);
        assertEquals(-4.905f, ball.acceleration.y, 1e-4f);
    }
}
