package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/**
 * The MIDI track is loaded to loop forever and plays (the sound toggle is OptionsTest's);
 * effects stay off while their flag is off. (MicroEmulator gives no Player for the AAC effects.)
 */
public class SoundTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void musicLoopsAndEffectsWaitForTheirFlag() throws Exception {
        start();
        Player music = music();
        assertEquals("audio/midi", music.getContentType());
        assertEquals(-1, get(music, "iLoopCount"));
        assertEquals(Player.STARTED, music.getState());

        tap(80, 157); // options
        // The tap asked for the click effect, which plays only with the effects flag (off here).
        assertEquals(-1, get(SfxPlayer.getInstance(), "count"));
    }
}
