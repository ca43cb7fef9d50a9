/*
 * Exercises the main menu and the quit dialog through Drive, which starts the MIDlet on default
 * settings and an empty record store, taps screen points or sends the Exit command, runs frames
 * until no overlay action is pending, and then reads GameScreen's state by reflection.
 */
package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import unnamed.GameSettings;
import unnamed.RecordStoreHelper;

/** The main menu and the quit dialog, driven by taps and the Exit command. */
public class MenuTest {

    /**
     * Destroys the MIDlet after every test, even a failed one, so that none is still running when
     * the next test starts.
     */
    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void menuItemsAndBackOpenTheirScreens() throws Exception {
        start();
        // Pairs of item y and the state that item opens: play 3, options 2, help 6, about 5; back
        // from each must return to the menu (1).
        int[][] itemYAndState = {{118, 3}, {157, 2}, {196, 6}, {235, 5}};
        for (int[] item : itemYAndState) {
            tap(60, item[0]);
            assertEquals(item[1], state());
            back();
            assertEquals(1, state());
        }
        // Back closes the quit dialog, and back on the main menu opens the dialog again.
        tap(154, 292); // exit button
        assertEquals(4, state());
        back();
        assertEquals(1, state());
        back();
        assertEquals(4, state());
    }

    @Test
    public void quitDialogCancelsOrFadesOutSavesAndEnds() throws Exception {
        start();
        tap(154, 292);
        tap(50, 258); // cancel
        assertEquals(1, state());
        tap(154, 292);
        // Set before the quit, so that only the save made by quitting can put it into the record
        // store.
        GameSettings.vibration = true; // to be found in the record store after the quit
        // Pressed by hand rather than by tap(), whose frames would run past the fade that is
        // checked midway.
        Emulator.pointerPressed(190, 258); // quit
        Emulator.pointerReleased(190, 258);
        frames(0.4f);
        assertFalse(Emulator.destroyed());
        int alpha = ((Integer) get(get(overlay(), "fadeOverlay"), "alpha")).intValue();
        assertTrue("fading out: " + alpha, alpha > 0 && alpha < 255);
        frames(1);
        assertTrue(Emulator.destroyed());
        RecordStore store = RecordStore.openRecordStore(RecordStoreHelper.recordStoreName, false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // The first boolean of record 1 is skipped; the second must hold the vibration flag set
        // above.
        in.readBoolean();
        assertTrue("vibra saved", in.readBoolean());
    }
}
