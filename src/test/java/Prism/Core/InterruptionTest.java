package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** J16: hiding the canvas during play stops the music; showing it pauses the game, music on. */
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
        assertEquals(Player.STARTED, music().getState());

        Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form("incoming call"));
        Emulator.sync(); // shows the form and queues the canvas's hideNotify
        Emulator.sync();
        assertEquals(Player.PREFETCHED, music().getState());

        display.setCurrent(canvas);
        Emulator.sync();
        assertEquals(Player.STARTED, music().getState());
        until(() -> pending() == 0, 5);
        assertEquals(10, state());
    }
}
