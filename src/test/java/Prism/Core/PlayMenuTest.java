/*
 * Walks through the screens between the main menu and play: game mode (3), level select (7), the
 * level intro (13), play (9) and pause (10). Widgets and the fade overlay are read by reflection.
 * Where a test checks a fade midway, it presses and releases by hand and counts frames itself,
 * because tap() would run until the fade has finished.
 */
package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import unnamed.ColoredWidget;
import unnamed.GameSettings;
import unnamed.Level;
import unnamed.LevelPack;
import unnamed.Panel;

/** Game mode, level select, level intro and pause. */
public class PlayMenuTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    /**
     * The page now shown; its second child holds that page's items.
     */
    private static Panel page() throws Exception {
        return (Panel) ((Panel) get(overlay(), "rootGroup")).getChild(0);
    }

    /**
     * While a fade runs it is strictly between 0 and 255, and it is 0 once the fade is over.
     */
    private static int alpha() throws Exception {
        return ((Integer) get(get(overlay(), "fadeOverlay"), "alpha")).intValue();
    }

    /** Main menu, play, new game, level 1: the level intro. */
    private static void toIntro() throws Exception {
        start();
        tap(60, 118);
        tap(60, 177);
        tap(50, 167);
        assertEquals(13, state());
    }

    @Test
    public void modeContinueIsGreyedAndNewOrQuickGameOpenTheLevels() throws Exception {
        start();
        tap(60, 118);
        assertEquals(3, state());
        // With an empty record store there is no saved game, so continue, the first item, keeps
        // colour 0x373737 and a tap on it leaves the mode page open.
        ColoredWidget resume = (ColoredWidget) ((Panel) page().getChild(1)).getChild(0);
        assertEquals(0x373737, get(resume.getTarget(), "iColor"));
        tap(60, 138);
        assertEquals(3, state());
        // New game (177) and quick game (216) both open level select; back returns to the mode
        // page.
        tap(60, 177);
        assertEquals(7, state());
        back();
        assertEquals(3, state());
        tap(60, 216);
        assertEquals(7, state());
    }

    @Test
    public void levelGridShowsTwoOpenLevelsAndTheFirstOpensItsIntro() throws Exception {
        start();
        tap(60, 118);
        tap(60, 177);
        // Each grid cell's first child is visible only for an open level: levels 1 and 2 on fresh
        // progress, and level 3 is locked.
        Panel grid = (Panel) page().getChild(1);
        boolean[] shown = new boolean[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = (Boolean) get(((Panel) grid.getChild(i)).getChild(0), "visible");
        }
        assertArrayEquals(new boolean[] {true, true, false}, shown);
        tap(117, 167); // level 3
        assertEquals(7, state());
        tap(50, 167); // level 1
        assertEquals(13, state());
    }

    @Test
    public void progressOfAnotherPackIsKeptAndUnlocksItsLevels() throws Exception {
        start();
        // Progress 3 was already stored for pack2; starting the pack and moving on one level must
        // not lower it.
        GameSettings.packProgress.put("pack2", Integer.valueOf(3));
        game.levelPack = new LevelPack("pack2", "/levels");
        game.levelPack.nextLevel();
        assertEquals(Integer.valueOf(3), GameSettings.packProgress.get("pack2"));
        tap(60, 118);
        tap(60, 177);
        // With pack2 as the current pack, level 3 now opens its intro, where the test above found
        // it locked.
        tap(117, 167); // level 3
        assertEquals(13, state());
    }

    @Test
    public void introTapStartsTheLevelBehindAFade() throws Exception {
        toIntro();
        Emulator.pointerPressed(120, 160);
        Emulator.pointerReleased(120, 160);
        frames(0.4f);
        // After 0.4 s the intro is still shown under the fade; 3 s later the level is in play,
        // with screen state 2 and the fade gone.
        assertEquals(13, state());
        assertTrue("fading: " + alpha(), alpha() > 0 && alpha() < 255);
        frames(3);
        assertEquals(9, state());
        assertEquals(2, game.getScreenState());
        assertEquals(0, alpha());
    }

    /**
     * Button items hold their label in the ColoredWidget's target; plain labels are read directly.
     */
    private static String[] pauseTexts() throws Exception {
        Panel items = (Panel) get(overlay(), "pauseGroup");
        String[] texts = new String[items.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.getChild(i);
            texts[i] = (String) get(item instanceof ColoredWidget ? ((ColoredWidget) item).getTarget() : item, "sText");
        }
        return texts;
    }

    @Test
    public void backPausesWithPersonalBestOnlyWhenThereIsOneAndBackResumes() throws Exception {
        toIntro();
        back(); // starts the level, as a tap does
        assertEquals(9, state());
        back();
        assertEquals(10, state());
        // The second line stays empty while savedScore is 0, its value after resetSettings.
        assertArrayEquals(new String[] {"pause", "", "sound: music", "restart level", "exit to menu"},
                pauseTexts());
        back();
        // Back from the pause menu resumes play and unlocks input.
        assertEquals(9, state());
        assertFalse((Boolean) get(game, "inputLocked"));
        GameSettings.savedScore = 1200;
        back();
        assertEquals(10, state());
        assertEquals("personal best: 1200", pauseTexts()[1]);
    }

    @Test
    public void restartLevelDrawsEveryEmptyCellAgain() throws Exception {
        toIntro();
        back();
        Level level = game.levelPack.getCurrentLevel();
        int old = 1 << 20; // a value that no reset draws
        // Every cell whose low five bits are 0 is marked with old, across the 12 columns the loops
        // assume per row.
        for (int y = 0; y < level.getRows(); y++) {
            for (int x = 0; x < 12; x++) {
                if ((level.getCell(x, y) & 0x1f) == 0) {
                    level.setCell(x, y, old);
                }
            }
        }
        back();
        // Restarting must write each marked cell again, so none of them can still hold old.
        tap(120, 159); // restart level
        assertEquals(9, state());
        for (int y = 0; y < level.getRows(); y++) {
            for (int x = 0; x < 12; x++) {
                assertTrue(level.getCell(x, y) != old);
            }
        }
    }

    @Test
    public void exitToMenuIgnoresTapsDuringItsFadeAndTheMenuTakesTapsAfter() throws Exception {
        toIntro();
        back();
        back();
        // Pressed by hand, so that 0.2 s later the fade to the menu is still running.
        Emulator.pointerPressed(120, 198); // exit to menu
        Emulator.pointerReleased(120, 198);
        frames(0.2f);
        // This tap, on the restart item's spot, is ignored: the game still ends up in the main
        // menu, and a later tap on options works.
        tap(120, 159); // restart level, during the fade
        assertEquals(1, state());
        assertEquals(1, game.getScreenState());
        tap(60, 157);
        assertEquals(2, state());
    }
}
