package Prism.Core;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.GameScreen;
import unnamed.GameSettings;
import unnamed.Panel;
import unnamed.TextLabel;

/**
 * Test helper: the game started in the emulator with its frame loop stopped, so that the tests
 * drive its frames (50 a second) between taps, keys and commands.
 */
final class Drive {
    static MIDlet midlet;
    static PrismCanvas canvas;
    static Game game;

    private Drive() {
    }

    /** GameSettings' static fields back to their defaults (they outlive a MIDlet in this JVM). */
    static void resetSettings() {
        GameSettings.music = true;
        GameSettings.sfx = GameSettings.vibration = GameSettings.compact = false;
        GameSettings.savedPack = "-";
        GameSettings.savedLevel = GameSettings.savedScore = GameSettings.savedLives = 0;
        GameSettings.packScores.clear();
        GameSettings.packProgress.clear();
    }

    /** Starts on default settings and an empty record store, and drives it into the main menu. */
    static Game start() throws Exception {
        resetSettings();
        Emulator.exitForRequest = false;
        set(PrismCanvas.class, null, "instance", null);
        return toMenu(Emulator.start(PrismMidlet.class.getName()));
    }

    /** Starts the game again on the record store of the last start, as a phone does. */
    static Game restart() throws Exception {
        return toMenu(Emulator.restart());
    }

    private static Game toMenu(MIDlet started) throws Exception {
        midlet = started;
        canvas = (PrismCanvas) Emulator.current();
        canvas.running = false;
        ((Thread) get(midlet, "tEngine")).join(10000); // a loading step may take long
        game = canvas.getScene();
        until(() -> game.getScreenState() == 1 && pending() == 0, 10);
        return game;
    }

    static void frames(float seconds) {
        for (int i = 0; i < seconds * 50; i++) {
            game.updateFrame(0.02f);
        }
    }

    /** Drives frames until cond holds; fails after maxSeconds of game time. */
    static void until(BooleanSupplier cond, float maxSeconds) {
        for (int i = 0; !cond.getAsBoolean(); i++) {
            if (i > maxSeconds * 50) {
                throw new AssertionError("not reached in " + maxSeconds + " s");
            }
            game.updateFrame(0.02f);
        }
    }

    /** A tap (press and release at one point), then the frames its transitions take. */
    static void tap(int x, int y) {
        Emulator.pointerPressed(x, y);
        Emulator.pointerReleased(x, y);
        until(() -> pending() == 0, 5);
    }

    /** The Exit command (back), as the phone delivers it, then the frames it takes. */
    static void back() {
        game.commandAction(new Command("", Command.EXIT, 0), canvas);
        until(() -> pending() == 0, 5);
    }

    /** A button's command, then the frames its transitions take. */
    static void command(int command, int arg) throws Exception {
        overlay().handleCommand(command, arg);
        until(() -> pending() == 0, 5);
    }

    /** Main menu, play, new game, level 1, its intro: the level is played (state 9). */
    static void play() {
        play(177);
    }

    /** As play(), through the mode item at modeY (new game 177, quick game 216). */
    static void play(int modeY) {
        tap(60, 118);
        tap(60, modeY);
        tap(50, 167);
        tap(120, 160);
    }

    /** Holds a key from the ball's next free flight until cond holds, then releases it. */
    static void hold(int key, BooleanSupplier cond, float maxSeconds) {
        until(() -> num("subState") == 4, 10);
        Emulator.keyPressed(key);
        until(cond, maxSeconds);
        Emulator.keyReleased(key);
    }

    static GameScreen overlay() throws Exception {
        return (GameScreen) get(game, "overlay");
    }

    /** GameScreen's state: 1 menu, 2 options, 3 mode, 4 quit, 5 about, 6 help, 7 levels... */
    static int state() throws Exception {
        return ((Integer) get(overlay(), "currentState")).intValue();
    }

    static int pending() {
        return ((Vector<?>) get(get(game, "overlay"), "pendingActions")).size();
    }

    /** An int field of the game, such as "score", "lives" or "subState". */
    static int num(String name) {
        return ((Integer) get(game, name)).intValue();
    }

    /** The music track's Player as MicroEmulator keeps it. */
    static Player music() {
        return (Player) get(MusicPlayer.getInstance(), "m_player");
    }

    /** The text of every label under a widget field of the game ("rootPanel") or overlay ("rootGroup"). */
    static String texts(Object owner, String field) {
        return texts(get(owner, field));
    }

    private static String texts(Object w) {
        if (w instanceof TextLabel) {
            return get(w, "sText") + "|";
        }
        StringBuilder b = new StringBuilder();
        if (w instanceof Panel) {
            for (int i = 0; i < ((Panel) w).getChildCount(); i++) {
                b.append(texts(((Panel) w).getChild(i)));
            }
        }
        return b.toString();
    }

    static Object get(Object o, String name) {
        try {
            return field(o.getClass(), name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        field(c, name).set(o, value);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
