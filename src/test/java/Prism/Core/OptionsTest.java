/*
 * Drives the options screen: the sound item switches the music setting and the music Player, the
 * vibra item switches its setting and its check box's frame, and the store item makes a
 * platformRequest whose answer decides whether the MIDlet ends. A tap at the options item's y
 * (157) opens the screen each time.
 */
package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

import unnamed.ColoredWidget;
import unnamed.GameSettings;
import unnamed.Panel;

/** Options: sound and vibra toggles, the store item, the back button. */
public class OptionsTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    /**
     * Reads the text of the label inside the sound button, for example "sound: music" or "sound:
     * off".
     */
    private static String soundLabel() throws Exception {
        return (String) get(((ColoredWidget) get(overlay(), "soundButton")).getTarget(), "sText");
    }

    @Test
    public void soundAndVibraToggleAndBackReturns() throws Exception {
        start();
        tap(60, 157);
        assertEquals(2, state());
        assertEquals("sound: music", soundLabel());
        // Music plays from the start, since resetSettings turns it on.
        assertEquals(Player.STARTED, music().getState());
        // Each tap on the sound item flips the label, GameSettings.music and the Player together;
        // off leaves the Player in some state other than STARTED.
        tap(60, 177);
        assertEquals("sound: off", soundLabel());
        assertFalse(GameSettings.music);
        assertTrue(Player.STARTED != music().getState());
        tap(60, 177);
        assertEquals("sound: music", soundLabel());
        assertTrue(GameSettings.music);
        assertEquals(Player.STARTED, music().getState());

        // The options list is the second child of the page, and the page is rootGroup's first
        // child; the vibra row's check box is the second child of the list's third row.
        Panel options = (Panel) ((Panel) ((Panel) get(overlay(), "rootGroup")).getChild(0)).getChild(1);
        Object check = ((Panel) options.getChild(2)).getChild(1);
        // The check box's frame index switches to another value when vibration turns on, and back
        // when it turns off.
        assertEquals(0x23C008, get(check, "frameIndex"));
        tap(60, 216);
        assertTrue(GameSettings.vibration);
        assertEquals(0x228008, get(check, "frameIndex"));
        tap(60, 216);
        assertFalse(GameSettings.vibration);
        assertEquals(0x23C008, get(check, "frameIndex"));

        // The back button sits where the main menu's exit button is and returns to the menu.
        tap(154, 292);
        assertEquals(1, state());
    }

    @Test
    public void storeItemOpensTheStoreAndExitsWhenThePhoneAsks() throws Exception {
        start();
        tap(60, 157);
        // The store item hands its URL to the phone; while exitForRequest is false the MIDlet
        // keeps running.
        tap(60, 138);
        assertEquals("http://store.ovi.mobi", Emulator.requestedUrl);
        assertFalse(Emulator.destroyed());
        // From now on the phone answers that the MIDlet must exit before the request is handled.
        Emulator.exitForRequest = true;
        Emulator.pointerPressed(60, 138);
        // The release ends the MIDlet inside the event; its display then runs no event that
        // Emulator.sync could wait for, so the release goes to the canvas directly.
        ((PrismCanvas) Emulator.current()).pointerReleased(60, 138);
        assertTrue(Emulator.destroyed());
    }
}
