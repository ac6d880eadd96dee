/*
 * Plays song 0 through Phone's timed presses, each one landing a set number of milliseconds from a
 * note's due time, and checks how the game sorts them into four hit counts, the combo, the gauge
 * and the result. The tests share one game, booted once. Each test leaves play by the right soft
 * key or the result menu, and the option tests flip their setting back at the end. Hit counts are
 * read as copies, so a snapshot is not changed by later judgements.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest extends Phone {

    @BeforeClass
    public static void start() {
        boot(LEFT_SOFT);
    }

    /** Toggles an options row (0 three lanes, 2 play mode) and goes back to the title. */
    private static void toggleOption(int row) {
        // '6' then '5' opens options from the title, each '8' moves one row down, and '5' flips
        // that row.
        key('6');
        key('5');
        for (int i = 0; i < row; i++) {
            key('8');
        }
        key('5');
        key(RIGHT_SOFT);
        waitFor(Phone::atTitle);
    }

    private static int[] hits() {
        return popnmusic1.getHitCounts(m).clone();
    }

    @Test
    public void laneKeysHitTheirLanesAndBuildTheCombo() {
        startSong(0);
        assertEquals(26, popnmusic1.getPlayableNotes(m));
        assertEquals(13, popnmusic1.getGauge(m)[1]);
        // Notes 0 to 4 take the five lane keys in order. Notes 5 and 6 fall on lanes 3 and 2 and
        // are pressed with '6' and '8', so '8' judges lane 2 just as its LANE_KEYS key '5' does.
        int[] keys = {'7', '4', '5', '6', '9', '6', '8'};
        for (int n = 0; n < keys.length; n++) {
            hit(n, 0, keys[n]);
        }
        assertArrayEquals(new int[]{7, 0, 0, 0}, hits());
        assertEquals(7, popnmusic1.getCombo(m));
        leavePlay();
    }

    @Test
    public void judgementWindowsComboAndGaugeSteps() {
        startSong(0);
        // Pressed 60 ms early, the note still counts in the first bucket.
        hit(0, -60);
        assertArrayEquals(new int[]{1, 0, 0, 0}, hits());
        assertEquals(1, popnmusic1.getCombo(m));
        assertEquals(2, popnmusic1.getGauge(m)[2]);
        // Lane 1's next unjudged note is about 1.5 s away: the press judges nothing.
        hit(0, 130);
        assertArrayEquals(new int[]{1, 0, 0, 0}, hits());
        // Pressed 130 ms late, the note lands in the second bucket: the combo stays at 1 and does
        // not rise, while gauge[2] still climbs from 2 to 3.
        hit(1, 130);
        assertArrayEquals(new int[]{1, 1, 0, 0}, hits());
        assertEquals(1, popnmusic1.getCombo(m));
        assertEquals(3, popnmusic1.getGauge(m)[2]);
        // Pressed 250 ms early, the note lands in the third bucket, which resets the combo and
        // gauge[2] to 0 and takes one step off gauge[1], from 13 to 12. The max combo keeps the
        // earlier 1.
        hit(4, -250);
        assertArrayEquals(new int[]{1, 1, 1, 0}, hits());
        assertEquals(0, popnmusic1.getCombo(m));
        assertEquals(1, popnmusic1.getMaxCombo(m));
        assertEquals(12, popnmusic1.getGauge(m)[1]);
        assertEquals(0, popnmusic1.getGauge(m)[2]);
        // Note 2, due at 2900 ms, is let pass: a miss once 300 ms are gone.
        waitFor(() -> popnmusic1.getHitCounts(m)[3] == 1);
        assertTrue(System.currentTimeMillis() - (Long) field("musicStartTime") >= 2900 + 300);
        // The miss takes one more step, from 12 to 11.
        assertEquals(11, popnmusic1.getGauge(m)[1]);
        leavePlay();
    }

    @Test
    public void allGreatPlayScoresFullCapsTheGaugeAndClears() {
        startSong(0);
        // Gauge[1] gains one step per two greats, so 26 greats would lift it from 13 to 26, but it
        // stops at 24.
        for (int n = 0; n < 26; n++) {
            hit(n, 0);
        }
        waitFor(() -> popnmusic1.getLastKey(m) != 0);
        // A last key of 2 follows a clear and 1 follows a fail, as the next test shows.
        assertEquals(2, popnmusic1.getLastKey(m));
        assertEquals(24, popnmusic1.getGauge(m)[1]);
        assertEquals(26, popnmusic1.getMaxCombo(m));
        // The score shown is 100000 * greats' bonus / maximum, plus 80 % of goods' bonus.
        assertEquals(popnmusic1.getMaxBonus(m), popnmusic1.getScoreTotals(m)[0]);
        assertEquals(0, popnmusic1.getScoreTotals(m)[1]);
        leavePlay();
    }

    @Test
    public void resultOffersRetryAndBack() {
        startSong(0);
        // Twenty greats raise the gauge from 13 to 23; six misses leave it at 17, a clear.
        for (int n = 0; n < 20; n++) {
            hit(n, 0);
        }
        // Notes 20 to 25 go unhit, and the menu count reaching 2 marks the result screen.
        waitFor(() -> popnmusic1.getMenuCount(m) == 2);
        assertEquals(2, popnmusic1.getLastKey(m));
        assertEquals(17, popnmusic1.getGauge(m)[1]);
        assertArrayEquals(new int[]{20, 0, 0, 6}, hits());
        assertEquals(20, popnmusic1.getMaxCombo(m));
        waitFor(() -> popnmusic1.getTickCount(m) > 60);
        key('6');
        assertEquals(-1, popnmusic1.getResultChoice(m));
        // '4' then '5' restarts the same song with all four hit counts back at zero.
        key('4');
        key('5');
        waitFor(() -> popnmusic1.getMenuCount(m) == 0 && popnmusic1.isSetupDone(m));
        assertArrayEquals(new int[]{0, 0, 0, 0}, hits());
        // Every note let pass: the gauge stops at 1, a fail.
        waitFor(() -> popnmusic1.getMenuCount(m) == 2);
        assertArrayEquals(new int[]{0, 0, 0, 26}, hits());
        assertEquals(1, popnmusic1.getGauge(m)[1]);
        assertEquals(1, popnmusic1.getLastKey(m));
        waitFor(() -> popnmusic1.getTickCount(m) > 60);
        // RIGHT then FIRE takes the other choice, which goes back to the title.
        key(RIGHT);
        key(FIRE);
        waitFor(Phone::atTitle);
    }

    @Test
    public void rightSoftKeyPauseAndHidingLeavePlay() {
        startSong(0);
        // Pressing and asserting under the canvas's lock keeps a frame from running in between, so
        // state 6 is seen before the game moves on to the title.
        synchronized (canvas) {
            canvas.keyPressed(RIGHT_SOFT);
            canvas.keyReleased(RIGHT_SOFT);
            assertEquals(6, popnmusic1.getGameState(m));
        }
        waitFor(Phone::atTitle);
        startSong(0);
        synchronized (canvas) {
            // Pausing the MIDlet leaves play the same way, and startApp has to show the canvas
            // again before the next song.
            m.pauseApp();
            assertEquals(6, popnmusic1.getGameState(m));
        }
        waitFor(Phone::atTitle);
        synchronized (canvas) {
            m.startApp();
        }
        waitFor(() -> Display.getDisplay(m).getCurrent() == canvas);
        startSong(0);
        synchronized (canvas) {
            // Hiding the canvas is the third way out of play.
            canvas.hideNotify();
            assertEquals(6, popnmusic1.getGameState(m));
        }
        waitFor(Phone::atTitle);
    }

    @Test
    public void threeLaneModeDropsOuterLanesFromPlayAndCount() {
        toggleOption(0);
        startSong(0);
        // Under CYCLE, lane 0 holds notes 0, 8, 16 and 24 and lane 4 holds notes 4, 12 and 20, so
        // dropping both lanes leaves 26 - 7 = 19.
        assertEquals(19, popnmusic1.getPlayableNotes(m));
        // Note 0, on lane 1, neither shows nor counts as a miss.
        hit(1, 0);
        hit(2, 0);
        assertArrayEquals(new int[]{2, 0, 0, 0}, hits());
        leavePlay();
        // Flips back to five lanes for the other tests.
        toggleOption(0);
    }

    @Test
    public void playModeOneAddsLevelOneNotesAndStartsTheGaugeAt11() {
        toggleOption(2);
        startSong(0);
        assertEquals(29, popnmusic1.getPlayableNotes(m));
        assertEquals(11, popnmusic1.getGauge(m)[1]);
        // The level-1 note at 2100 ms of the chart, on lane 1, is due 1500 ms later.
        keyAt('7', (Long) field("musicStartTime") + 3600);
        assertEquals(1, hits()[0]);
        leavePlay();
        // Flips back to play mode 0 for the other tests.
        toggleOption(2);
    }
}
