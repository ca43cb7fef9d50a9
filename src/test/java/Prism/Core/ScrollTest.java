/*
 * Opens the help screen and the about screen from the main menu and checks that a finger drag
 * scrolls each one. Both tests go through dragScrolls, which starts the emulator, taps the menu
 * item and takes the last child of the overlay's first page as the scrolling content. It records
 * the content's y and its scrollbar's offsetY, drags upward in 20 px steps from 240 to 120, runs
 * one frame and expects both values to have moved. tearDown stops the emulator so each test starts
 * afresh.
 */
package Prism.Core;

import static Prism.Core.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import unnamed.Panel;
import unnamed.Widget;

/** Help and about: a drag flick-scrolls the content and moves the scrollbar image. */
public class ScrollTest {

    @After
    public void tearDown() {
        Emulator.stop();
    }

    /** Drags the content of the screen that the menu item at itemY opens up by 120 px. */
    private static void dragScrolls(int itemY, int state, String barField) throws Exception {
        start();
        tap(60, itemY);
        assertEquals(state, state());
        Panel page = (Panel) ((Panel) get(overlay(), "rootGroup")).getChild(0);
        // The content is taken as the page's last child, and its scrollbar is read through the
        // field name the caller passes.
        Widget content = (Widget) page.getChild(page.getChildCount() - 1);
        Object bar = get(content, barField);
        int contentY = content.getY();
        int barY = ((Integer) get(bar, "offsetY")).intValue();
        Emulator.pointerPressed(100, 240);
        for (int y = 220; y >= 120; y -= 20) {
            Emulator.pointerDragged(100, y);
        }
        Emulator.pointerReleased(100, 120);
        frames(1);
        // The content must move farther than the 120 px dragged, so the release has to carry it on
        // as a flick rather than only follow the finger.
        assertTrue(content.getY() + " < " + (contentY - 120), content.getY() < contentY - 120);
        int moved = ((Integer) get(bar, "offsetY")).intValue();
        // The bar's offsetY grows as the content moves up.
        assertTrue(moved + " > " + barY, moved > barY);
    }

    @Test
    public void helpScrolls() throws Exception {
        dragScrolls(196, 6, "scrollbar");
    }

    @Test
    public void aboutScrolls() throws Exception {
        dragScrolls(235, 5, "scrollbar");
    }
}
