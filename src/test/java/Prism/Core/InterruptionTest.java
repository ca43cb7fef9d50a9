package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** Hiding the canvas during play stops the music; showing it pauses the game, music on. */
public class InterruptionTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void hiddenDuringPlayStopsMusicAndReturnsToPauseMenu() throws Exception {
        start();
        play();
        assertEquals(9, state());
        // From here the canvas's own frame loop runs the game, as on the phone.
        canvas.running = true;
        Thread frames = new Thread(canvas);
        frames.setDaemon(true);
        frames.start();
        try {
            Thread.sleep(1000);
            Display display = Display.getDisplay(midlet);
            display.setCurrent(new Form("incoming call"));
            Emulator.sync(); // shows the form and queues the canvas's hideNotify
            Emulator.sync();
            assertEquals(Player.PREFETCHED, music().getState());
            Thread.sleep(1500); // the call: the loop idles, paused

            display.setCurrent(canvas);
            Emulator.sync();
            assertEquals(Player.STARTED, music().getState());
            for (int i = 0; i < 100 && state() != 10; i++) {
                Thread.sleep(20);
            }
            assertEquals(10, state());
        } finally {
            canvas.running = false;
            frames.join(1000);
        }
    }
}
