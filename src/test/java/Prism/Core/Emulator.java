package Prism.Core;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: runs MIDlet classes inside MicroEmulator 2.0.4 with no window (as its Headless
 * runner does): a 240x320 device and an empty in-memory record store per init/start.
 */
public final class Emulator {
    /** The last URL that the MIDlet asked the phone to open (platformRequest), or null. */
    public static String requestedUrl;
    /** The phone's answer to platformRequest: whether the MIDlet must exit first. */
    public static boolean exitForRequest;
    private static MIDlet midlet;
    private static DisplayAccess display;

    private Emulator() {
    }

    /** A fresh device and empty record store, with no MIDlet: enough for Font, Image, RMS. */
    public static void init() {
        init(null);
    }

    private static Common init(String midletClass) {
        stop();
        requestedUrl = null;
        Common common = new Common(new EmulatorContext() {
            final DisplayComponent component = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return Emulator.class.getResourceAsStream(name);
            }
            public boolean platformRequest(String url) {
                requestedUrl = url;
                return exitForRequest;
            }
        });
        List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system",
                "--resizableDevice", "240", "320", "--rms", "memory"));
        if (midletClass != null) {
            args.add(midletClass);
        }
        common.initParams(args, null, J2SEDevice.class);
        return common;
    }

    /** Starts the MIDlet class as the emulator does (startApp) and waits for its first events. */
    public static MIDlet start(String midletClass) {
        return start(midletClass, null);
    }

    /**
     * Starts the game's MIDlet again in this JVM on the record store of the last start, as a
     * phone starts it after an exit: its canvas singleton is dropped first.
     */
    public static MIDlet restart() throws Exception {
        RecordStoreManager store = MIDletBridge.getMicroEmulator().getRecordStoreManager();
        stop();
        java.lang.reflect.Field canvas = PrismCanvas.class.getDeclaredField("instance");
        canvas.setAccessible(true);
        canvas.set(null, null);
        return start(PrismMidlet.class.getName(), store);
    }

    private static MIDlet start(String midletClass, RecordStoreManager store) {
        Common common = init(midletClass);
        if (store != null) {
            common.setRecordStoreManager(store);
        }
        common.initMIDlet(true);
        midlet = common.getLauncher().getCurrentMIDlet();
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) {
            throw new IllegalStateException(midletClass + " did not start (see the log)");
        }
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        sync();
        return midlet;
    }

    /** What the MIDlet's Display shows now. */
    public static Displayable current() {
        return display.getCurrent();
    }

    /** Whether the started MIDlet has ended (notifyDestroyed). */
    public static boolean destroyed() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    public static void keyPressed(int keyCode) {
        display.keyPressed(keyCode);
        sync();
    }

    public static void keyReleased(int keyCode) {
        display.keyReleased(keyCode);
        sync();
    }

    public static void pointerPressed(int x, int y) {
        display.pointerPressed(x, y);
        sync();
    }

    public static void pointerDragged(int x, int y) {
        display.pointerDragged(x, y);
        sync();
    }

    public static void pointerReleased(int x, int y) {
        display.pointerReleased(x, y);
        sync();
    }

    /** Waits until the display's event thread has handled every event queued so far. */
    public static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        display.getDisplay().callSerially(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("display events not handled within 10 s");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the running MIDlet, if any, and stops its display's threads. */
    public static void stop() {
        if (midlet == null) {
            return;
        }
        try {
            if (!destroyed()) {
                // The canvas is hidden first, while its players are still open, as on a phone.
                display.clean();
                MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
            }
        } catch (MIDletStateChangeException e) {
            throw new IllegalStateException(e);
        } finally {
            midlet = null;
        }
    }
}
