/*
 * Drives the running app through Phone to check the drawing archive: a save restores its view and
 * axes after a restart, a sixth save is refused, and delete asks for confirmation. Each test
 * begins with startDrawing, so the archive starts empty, and each step waits for the named list or
 * the graph before it presses the next key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArchiveTest {
    /**
     * Main menu row 4 and then row 1 of list 6 open list 7. Callers read the drawings from index 1
     * on, newest first.
     */
    private static String[] drawings() throws Exception {
        Phone.mainMenu(4);
        Phone.choose(6, 1);
        return Phone.awaitList(7).itemAt(7).labels;
    }

    @Test
    public void aSavedDrawingLoadsWithItsViewAndAxesAfterARestart() throws Exception {
        Phone.startDrawing(5);
        Phone.graph().keyPressed('#');
        Phone.awaitList(0).keyPressed('#');
        // Row 2 of list 1 sets the view to mode 2, which the saved string shows after "view".
        Phone.choose(1, 2);
        Phone.awaitCurrent(Phone.graph());
        // '1' steps an integral bound. The quick menu's first entry then moves the axes, so the
        // saved state holds values other than the defaults, and the reload must bring them back.
        Phone.graph().keyPressed('1');
        Phone.graph().keyPressed('0');
        Phone.graph().keyPressed(Phone.FIRE);
        Phone.graph().keyPressed(Phone.LEFT);
        Phone.graph().keyPressed(Phone.FIRE);
        Phone.graph().keyPressed('0');
        String saved = Phone.view();
        assertTrue(saved, saved.startsWith("1 2.0 3.0 -5.0 0.0 view 2 -1 ") && saved.endsWith(" 0.0 -2.0 3.0"));

        Phone.mainMenu(4);
        // Row 1 of list 6 reports whether the archive is empty or full, and row 2 saves.
        assertEquals("Load (archive empty)", Phone.awaitList(6).itemAt(6).labels[1]);
        Phone.choose(6, 2);
        Phone.awaitCurrent(Phone.graph());
        // Template 1 replaces the drawing, so the final check can only pass if the state was
        // loaded from the archive.
        Phone.pick(1);
        Phone.restart();

        assertEquals("f(x)=2x\u00b2+3x-5", drawings()[1]);
        Phone.choose(7, 1);
        Phone.awaitCurrent(Phone.graph());
        assertEquals(saved, Phone.view());
    }

    @Test
    public void fiveDrawingsFillTheArchiveNewestFirstAndDeleteAsksFirst() throws Exception {
        Phone.startDrawing(1);
        // Each UP raises the constant before its save, so the five saves hold five different
        // formulas, from f(x)=3 to f(x)=7.
        for(int i = 0; i < 5; i++) {
            Phone.graph().keyPressed(Phone.UP);
            Phone.mainMenu(4);
            Phone.choose(6, 2);
            Phone.awaitCurrent(Phone.graph());
        }
        Phone.mainMenu(4);
        assertEquals("Load (archive full)", Phone.awaitList(6).itemAt(6).labels[1]);
        Phone.choose(6, 2);
        // The refused save leaves the archive and the graph as they were.
        assertEquals("No more saving space - please delete some drawings", Phone.awaitAlert("Error Saving"));
        Phone.awaitCurrent(Phone.graph());
        assertEquals("f(x)=7", drawings()[1]);
        assertEquals("f(x)=3", drawings()[5]);

        Phone.graph().menuScreen.keyPressed('*');
        Phone.choose(2, 4);
        Phone.choose(6, 3);
        Phone.choose(8, 2);
        Phone.awaitAlert("Confirmation");
        // Event 10005 declines, so nothing is deleted and the request must be made again. Event
        // 10004 then confirms it.
        Phone.graph().HandleEvent(10005, null, null, null);
        Phone.choose(8, 2);
        Phone.awaitAlert("Confirmation");
        Phone.graph().HandleEvent(10004, null, null, null);
        String[] left = Phone.awaitList(8).itemAt(8).labels;
        // The five labels are row 0 plus four drawings: f(x)=6 at row 2 is gone and the older ones
        // have moved up.
        assertEquals(5, left.length);
        assertEquals("f(x)=7", left[1]);
        assertEquals("f(x)=5", left[2]);
    }
}
