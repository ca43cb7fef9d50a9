/*
 * Tests the widget classes directly, without the game's screens. The tests cover hit testing with
 * margins inside a parent, tap activation through a panel's pointer handlers, the column and grid
 * layouts of GameScreen, and the queue of pending actions that GameScreen.update plays one at a
 * time. The emulator is initialised once for the whole class.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import Prism.Core.Emulator;
import Prism.Core.SfxPlayer;

/** The widget toolkit rules that the menus rest on: hit test, taps, layouts, the action queue. */
public class ToolkitTest {

    @BeforeClass
    public static void device() {
        Emulator.init();
    }

    /**
     * Gives a position as "x,y", so each layout check needs only one assert.
     */
    private static String at(Widget w) {
        return w.getX() + "," + w.getY();
    }

    private static Widget box(int w, int h) {
        Widget box = new Widget(null);
        box.setBounds(0, 0, w, h);
        return box;
    }

    @Test
    public void hitTestAddsMarginsAndParentOffsets() {
        Panel parent = new Panel(null);
        parent.setBounds(100, 200, 240, 320);
        Widget w = new Widget(null);
        w.setBounds(10, 20, 30, 40);
        w.setHitMargins(2, 3, 4, 5);
        parent.add(w);
        // screen box x 110..140, y 220..260; the margins reach 2 left, 4 up and past the far edges
        assertTrue(w.containsPoint(108, 216));
        assertTrue(w.containsPoint(143, 265));
        // Points beyond each extended side, on the left, above, right and below, are outside.
        assertFalse(w.containsPoint(107, 230));
        assertFalse(w.containsPoint(120, 215));
        assertFalse(w.containsPoint(146, 230));
        assertFalse(w.containsPoint(120, 270));
        // A hidden widget matches no point, even one inside its own box.
        w.setVisible(false);
        assertFalse(w.containsPoint(120, 230));
    }

    @Test
    public void tapActivatesOnlyWhenPressAndReleaseStayInside() {
        Game game = new Game();
        game.sfxPlayer = SfxPlayer.getInstance();
        ColoredWidget item = new ColoredWidget(new GameScreen());
        item.setPalette(0, 0, 0);
        item.attachTarget(new TextLabel(null, "item", null, 0, 0), 0);
        item.setBounds(10, 10, 100, 40);
        item.select(5, 1); // command 5: Game.setScreenState(1)
        Panel root = new Panel(null);
        root.add(item);

        // A press inside with a release far outside does not activate the item. Neither does a
        // press that drags out and comes back to release inside, because sliding off cancels the
        // press.
        root.onPressed(50, 30);
        root.onReleased(200, 300);
        root.onPressed(50, 30);
        root.onDragged(200, 300); // slides off: onLeave
        root.onReleased(50, 30);
        assertEquals(0, game.getScreenState());
        // Only a press and a release that both stay inside run command 5.
        root.onPressed(50, 30);
        root.onReleased(50, 30);
        assertEquals(1, game.getScreenState());
    }

    @Test
    public void layoutColumnCentresEqualItemsAndLayoutGridFillsColumns() {
        Panel column = new Panel(null);
        // Three 39 px items take 117 of the 167 px height, leaving 50, so the first item starts at
        // 25 and each next one is 39 lower. x is (206 - 100) / 2 = 53.
        column.setBounds(6, 94, 206, 167);
        for (int i = 0; i < 3; i++) {
            column.add(box(100, 39));
        }
        GameScreen.layoutColumn(column, 0);
        assertEquals("53,25", at((Widget) column.getChild(0)));
        assertEquals("53,64", at((Widget) column.getChild(1)));
        assertEquals("53,103", at((Widget) column.getChild(2)));

        Panel grid = new Panel(null);
        grid.setBounds(0, 0, 200, 147);
        for (int i = 0; i < 7; i++) {
            grid.add(box(60, 54));
        }
        GameScreen.layoutGrid(grid, 2, 0, 16);
        // 3 columns of 60 (startX 10), two rows 70 apart (startY (147-140+16)/2 = 11), column-major
        assertEquals("10,11", at((Widget) grid.getChild(0)));
        assertEquals("10,81", at((Widget) grid.getChild(1)));
        assertEquals("70,11", at((Widget) grid.getChild(2)));
        assertEquals("130,81", at((Widget) grid.getChild(5)));
        // Two rows of three hold six boxes, so the seventh is not placed and keeps 0,0.
        assertEquals("0,0", at((Widget) grid.getChild(6)));
    }

    @Test
    public void queuedActionsPlayOneAfterAnother() throws Exception {
        new Game();
        GameSettings.vibration = false;
        GameScreen screen = new GameScreen();
        ColorOverlay overlay = new ColorOverlay();
        // The overlay's alpha and the screen's action queue are private, so they are read through
        // reflection.
        Field alpha = ColorOverlay.class.getDeclaredField("alpha");
        Field queue = GameScreen.class.getDeclaredField("pendingActions");
        alpha.setAccessible(true);
        queue.setAccessible(true);
        final int[] calls = {0};
        Vector actions = (Vector) queue.get(screen);
        actions.addElement(new Animator() { // done on its second update
            public void update(float dt) {
                finished = ++calls[0] == 2;
            }
        });
        // In queue order come the custom action, a fade of the overlay's alpha from 0 to 255 over
        // 0.5 s, command 18 and a fade back to 0.
        actions.addElement(new AnimatedSprite(overlay, 0, 255, 0.5f));
        actions.addElement(new TileHitAction(screen, 18, -1, null)); // toggles vibration
        actions.addElement(new AnimatedSprite(overlay, 255, 0, 0.5f));

        int last = 0;
        boolean on = false;
        int[] between = new int[2]; // frames with the fade in and the fade out part way
        // Forty frames of 0.05 s make 2 s, enough for the custom action's updates and both 0.5 s
        // fades.
        for (int frame = 0; frame < 40; frame++) {
            screen.update(0.05f);
            int a = alpha.getInt(overlay);
            // Alpha may become non-zero only after the custom action has had all its updates.
            assertTrue("the head ends before the next starts", a == 0 || calls[0] == 3);
            // Vibration turning on marks the frame in which the command ran. The previous frame's
            // alpha must already be full, and alpha may only rise before this point and only fall
            // after it.
            if (GameSettings.vibration && !on) {
                assertEquals("the command runs behind the full fade", 255, last);
                on = true;
            }
            assertTrue(last + " -> " + a, on ? a <= last : a >= last);
            // Counts the frames with alpha strictly between 0 and 255 before and after the
            // command, so each fade must show up part way in at least one frame.
            between[on ? 1 : 0] += a > 0 && a < 255 ? 1 : 0;
            last = a;
        }
        assertTrue(between[0] > 0 && between[1] > 0);
        assertTrue("the command ran once", GameSettings.vibration);
        assertEquals(0, last);
        // Each action leaves the queue once it has finished.
        assertTrue(actions.isEmpty());
    }
}
