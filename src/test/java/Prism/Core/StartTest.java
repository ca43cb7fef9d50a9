/*
 * Starts the MIDlet in the emulator and polls the scene's screen state every 50 ms, for up to 15
 * s, until it goes from 0 to 1. At least 3 s must have passed by then. The test then opens the
 * settings record store, which must hold a single record. It skips two booleans, expects the third
 * to be true and expects the UTF string after it to be "-".
 */
package Prism.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import unnamed.Game;
import unnamed.RecordStoreHelper;

/** The MIDlet starts, loads in ten steps behind the splash and opens the main menu. */
public class StartTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    @Test
    public void startShowsSplashThenMenuAndWritesSettings() throws Exception {
        long t0 = System.currentTimeMillis();
        Emulator.start(PrismMidlet.class.getName());
        Game game = ((PrismCanvas) Emulator.current()).getScene();
        assertEquals(0, game.getScreenState());
        while (game.getScreenState() != 1 && System.currentTimeMillis() - t0 < 15000) {
            Thread.sleep(50);
        }
        assertEquals(1, game.getScreenState());
        // The menu may not appear sooner than 3 s after start, even if loading finishes earlier.
        assertTrue(System.currentTimeMillis() - t0 >= 3000);

        RecordStore store = RecordStore.openRecordStore(RecordStoreHelper.recordStoreName, false);
        assertEquals(1, store.getNumRecords());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // The first two booleans are read only to reach the third, so the record's field order
        // must stay as written.
        in.readBoolean();
        in.readBoolean();
        assertTrue("sound is on by default", in.readBoolean());
        assertEquals("-", in.readUTF());
    }
}
