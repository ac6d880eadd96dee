import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void pacedSplashAsksForSoundThenShowsTheTitle() {
        launch();
        waitFor(() -> popnmusic1.getGameState(m) == -1);
        long firstFrame = System.currentTimeMillis();
        waitFor(Phone::soundPrompt);
        assertTrue(System.currentTimeMillis() - firstFrame >= 15 * 80);
        synchronized (canvas) {
            // '5' is not a soft key, so the prompt stays open. The right soft key then answers it
            // with sound off.
            canvas.keyPressed('5');
            canvas.keyReleased('5');
            assertFalse(canvas.softKeyChosen);
            canvas.keyPressed(RIGHT_SOFT);
            canvas.keyReleased(RIGHT_SOFT);
        }
        long answered = System.currentTimeMillis();
        assertFalse((Boolean) field("soundEnabled"));
        waitFor(() -> canvas.splashDone);
        // The splash runs at least 19 × 80 = 1520 ms after the answer, just as the prompt appeared
        // at least 15 × 80 = 1200 ms after state -1 was first seen.
        assertTrue(System.currentTimeMillis() - answered >= 19 * 80);
        waitFor(Phone::atTitle);
        // Song select plays its sound effect only with sound on.
        key('5');
        assertNull(field("player"));
    }
}
