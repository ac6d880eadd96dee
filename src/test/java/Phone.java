import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs popnmusic1 in MicroEmulator's headless mode and drives it as the phone does: key events
 * are delivered under the canvas's lock, one after the other with paint, and a frame sees each
 * press and each release.
 */
class Phone {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    static final int[] LANE_KEYS = {'7', '4', '5', '6', '9'};
    // Song 0's chart, /p5.asi: note n is due 2500 + 200 n ms into the song, on lane CYCLE[n % 8].
    static final int[] CYCLE = {0, 1, 2, 3, 4, 3, 2, 1};

    static popnmusic1 m;
    static popnmusic1.GameCanvas canvas;

    /** The host creates the MIDlet and starts it. */
    static void launch() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--appclassloader", "system", "popnmusic1"});
        m = (popnmusic1) MIDletBridge.getCurrentMIDlet();
        canvas = popnmusic1.getCanvas(m);
        waitFor(() -> Display.getDisplay(m).getCurrent() == canvas);
    }

    /** Starts the game, answers the sound prompt with the given soft key and waits for the title. */
    static void boot(int soundKey) {
        launch();
        waitFor(Phone::soundPrompt);
        synchronized (canvas) {
            canvas.keyPressed(soundKey);
            canvas.keyReleased(soundKey);
        }
        waitFor(Phone::atTitle);
    }

    static boolean soundPrompt() {
        return canvas.phaseIndex == 2 && !canvas.softKeyChosen;
    }

    static boolean atTitle() {
        return popnmusic1.getGameState(m) == 1 && popnmusic1.getScrollOffset(m) == 0 && !popnmusic1.isRunning(m);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            synchronized (canvas) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleepUntil(System.currentTimeMillis() + 2);
        }
    }

    static void key(int keyCode) {
        keyAt(keyCode, 0);
    }

    /** Holds the canvas until the given time, presses the key there, and lets it go a frame later. */
    static void keyAt(int keyCode, long time) {
        sleepUntil(time - 100);
        synchronized (canvas) {
            sleepUntil(time);
            canvas.keyPressed(keyCode);
        }
        nextFrame();
        synchronized (canvas) {
            canvas.keyReleased(keyCode);
        }
        nextFrame();
    }

    static void nextFrame() {
        Object step = field("spinStep");
        waitFor(() -> !field("spinStep").equals(step));
    }

    /** Opens song select from the title, moves right to the song and starts it. */
    static void startSong(int song) {
        key('5');
        for (int i = 0; i < song; i++) {
            key('6');
        }
        key('5');
        waitFor(() -> popnmusic1.getGameState(m) == 3 && popnmusic1.getMenuCount(m) == 0 && popnmusic1.isSetupDone(m));
    }

    /** Hits song 0's note n with its lane's key, offset ms after it is due. */
    static void hit(int n, int offset) {
        hit(n, offset, LANE_KEYS[CYCLE[n % 8]]);
    }

    static void hit(int n, int offset, int keyCode) {
        keyAt(keyCode, (Long) field("musicStartTime") + 2500 + 200 * n + offset);
    }

    static void leavePlay() {
        key(RIGHT_SOFT);
        waitFor(Phone::atTitle);
    }

    static Object field(String name) {
        try {
            Field f = popnmusic1.GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleepUntil(long time) {
        try {
            for (long left; (left = time - System.currentTimeMillis()) > 0; ) {
                Thread.sleep(Math.min(5, left));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
