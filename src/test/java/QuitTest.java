/*
 * Follows the quit path from the title. '4' then '5' opens state -2, which the right soft key or
 * key -22 cancels back to the title. After LEFT, two left soft presses reach state -3, and one
 * more left soft press ends the MIDlet. An emulator message listener collects each shown text so
 * the request to open the site can be found.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class QuitTest extends Phone {

    @Test
    public void quitAsksThenOpensTheSiteAndEnds() {
        boot(LEFT_SOFT);
        List<String> requests = new Vector<>();
        Message.addListener((level, title, text, error) -> requests.add(text));
        key('4');
        key('5');
        assertEquals(-2, popnmusic1.getGameState(m));
        key(RIGHT_SOFT);
        waitFor(Phone::atTitle);
        // A handset whose right soft key is -22 answers No too.
        key(LEFT);
        key('5');
        assertEquals(-2, popnmusic1.getGameState(m));
        key(-22);
        waitFor(Phone::atTitle);
        key(LEFT);
        key(LEFT_SOFT);
        key(LEFT_SOFT);
        assertEquals(-3, popnmusic1.getGameState(m));
        synchronized (canvas) {
            canvas.keyPressed(LEFT_SOFT);
            canvas.keyReleased(LEFT_SOFT);
        }
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != m && requests.toString().contains("http://games.example"));
    }
}
