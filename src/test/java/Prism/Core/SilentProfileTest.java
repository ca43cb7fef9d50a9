package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

import com.nokia.mid.setting.Setting;

import unnamed.ColoredWidget;
import unnamed.GameSettings;

/** A silent profile mutes the game and relabels the sound item; leaving it restores both. */
public class SilentProfileTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void silentProfileMutesAndRestoresInOptionsAndPause() throws Exception {
        start();
        tap(80, 157); // options
        assertEquals(2, state());
        silentAndBack();

        back(); // main menu
        play();
        back(); // pause menu: its sound item is relabelled another way while a game runs
        assertEquals(10, state());
        silentAndBack();
    }

    private static void silentAndBack() throws Exception {
        Setting.change(1, 1);
        assertFalse(GameSettings.music);
        assertEquals("sound: off", soundLabel());
        assertEquals(Player.PREFETCHED, music().getState());

        Setting.change(1, 0);
        assertTrue(GameSettings.music);
        assertEquals("sound: music", soundLabel());
        assertEquals(Player.STARTED, music().getState());
    }

    private static String soundLabel() throws Exception {
        ColoredWidget item = (ColoredWidget) get(overlay(), "soundButton");
        return (String) get(item.getTarget(), "sText");
    }
}
