/*
 * Walks popnmusic1's title menu, options, help pages and song select by single key presses, and
 * reads the game's state back through popnmusic1's static getters and the canvas's fields. All
 * four tests share one game, booted once with the left soft key. Each test therefore ends by
 * waiting for the title and switches back any option it changed, so the next test starts from the
 * same place.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends Phone {

    @BeforeClass
    public static void start() {
        boot(LEFT_SOFT);
    }

    @Test
    public void titleCursorWrapsAndOpensItems() {
        // From cursor 0, '4' wraps to item 3 and RIGHT from 3 wraps to 0, so the title holds four
        // items and the number keys move the cursor as the arrows do.
        key('4');
        assertEquals(3, popnmusic1.getStage(m));
        key(RIGHT);
        assertEquals(0, popnmusic1.getStage(m));
        key('6');
        key(RIGHT);
        key(LEFT);
        assertEquals(1, popnmusic1.getStage(m));
        // FIRE opens the item under the cursor, item 1 here, which shows as scroll offset 1.
        key(FIRE);
        assertEquals(1, popnmusic1.getScrollOffset(m));
        key(RIGHT_SOFT);
        waitFor(Phone::atTitle);
    }

    @Test
    public void optionsToggleLanesSoundAndPlayMode() {
        key('6');
        key(LEFT_SOFT);
        assertEquals(1, popnmusic1.getScrollOffset(m));
        // '5' on row 0 turns the two outer lanes off, and the later steps turn every option back
        // so the other tests see the defaults.
        key('5');
        assertArrayEquals(new boolean[]{false, true, true, true, false}, popnmusic1.getLaneEnabled(m));
        key(DOWN);
        key(FIRE);
        assertFalse((Boolean) field("soundEnabled"));
        key('8');
        key(LEFT_SOFT);
        assertEquals(1, popnmusic1.getPlayMode(m));
        // From row 2, '8' moves down to row 3 and then wraps to row 0, and UP wraps back to 3, so
        // options has four rows.
        key('8');
        key('8');
        assertEquals(0, popnmusic1.getStage(m));
        key(UP);
        assertEquals(3, popnmusic1.getStage(m));
        key('2');
        key('5');
        assertEquals(0, popnmusic1.getPlayMode(m));
        key('2');
        key('5');
        assertTrue((Boolean) field("soundEnabled"));
        key(UP);
        key('5');
        assertArrayEquals(new boolean[]{true, true, true, true, true}, popnmusic1.getLaneEnabled(m));
        // Select on row 3 leaves options for the title.
        key(UP);
        key('5');
        waitFor(Phone::atTitle);
    }

    @Test
    public void helpTurnsTwoPagesAndReturns() {
        key('6');
        key('6');
        key('5');
        assertEquals(2, popnmusic1.getGameState(m));
        // '4' on the first page and RIGHT on the second leave the page as it is, so the two pages
        // do not wrap.
        key('4');
        assertEquals(0, canvas.spriteIndex);
        key('6');
        key(RIGHT);
        assertEquals(1, canvas.spriteIndex);
        key(LEFT);
        assertEquals(0, canvas.spriteIndex);
        key(RIGHT_SOFT);
        waitFor(Phone::atTitle);
        key('4');
        key('4');
        // The key pairs with FIRE and then with '5' must each end back at the title.
        key(FIRE);
        key(FIRE);
        waitFor(Phone::atTitle);
        key(LEFT);
        key(LEFT);
        key('5');
        key('5');
        waitFor(Phone::atTitle);
    }

    @Test
    public void songSelectWrapsAndStartsTheShownSong() {
        key('5');
        assertEquals(3, popnmusic1.getScrollOffset(m));
        // Sound was turned on at the prompt, so the song select's sound reached the player.
        assertNotNull(field("player"));
        // '4' wraps from the first song to index 10, so song select holds eleven songs.
        key('4');
        assertEquals(10, popnmusic1.getStage(m));
        key(RIGHT);
        assertEquals(0, popnmusic1.getStage(m));
        key(RIGHT_SOFT);
        waitFor(Phone::atTitle);
        startSong(1);
        // Song 1's chart holds an event that is not a note, which has no type byte to count.
        assertEquals(9, popnmusic1.getPlayableNotes(m));
        assertEquals(1600, popnmusic1.getFallTime(m));
        leavePlay();
    }
}
