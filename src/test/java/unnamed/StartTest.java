/*
 * Checks startup and the main menu: first-run setup refuses bad names and then lists the
 * templates, quitting keeps the saved name and drawing for the next start, and the help and about
 * screens return to the graph through the back command. The quit test polls until
 * Controller.running drops before it calls Phone.start().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MG.MathGraph;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunSetupRefusesBadNamesThenShowsTheTemplates() throws Exception {
        Phone.startFresh();
        Form setup = (Form) Phone.current();
        assertEquals("Setup", setup.getTitle());

        Phone.save("");
        assertEquals("Error Saving", Phone.alertTitle());
        Phone.save("Ann3");
        // A name with a digit is rejected too: the setup store still holds no record.
        assertEquals(0, MathGraph.setupStore.recordCount());

        Phone.save("Ann Lee");
        ListCanvas templates = Phone.awaitList(0);
        // Only a valid name is stored, as exactly one record.
        assertEquals(1, MathGraph.setupStore.recordCount());
        assertEquals("f(x)=A", templates.itemAt(0).labels[templates.getCursor()]);
        // up from the first template wraps to the last, never to "return"
        templates.keyPressed(Phone.UP);
        assertEquals("f(x)=Acos(Bx)", templates.itemAt(0).labels[templates.getCursor()]);
    }

    @Test
    public void quitKeepsTheSetupAndTheDrawingForTheNextStart() throws Exception {
        Phone.startDrawing(5);
        Phone.graph().keyPressed(Phone.RIGHT);
        Phone.graph().keyPressed(Phone.UP);
        String drawing = Phone.graph().captureState().stats.type + " " + Phone.graph().captureState().stats.b;
        // Drawing 5 after RIGHT then UP has type 1 and b 4.0; this string is compared again after
        // the restart.
        assertEquals("1 4.0", drawing);

        Phone.mainMenu(8);
        // Quit stops the receiver and saves the drawing
        Phone.await(new Phone.Condition() {
            public boolean holds() {
                return !Controller.running;
            }
        });
        Phone.start();

        // With the setup saved, the second start goes straight to the graph instead of the setup
        // form.
        assertSame(Phone.graph(), Phone.current());
        assertEquals("Ann Lee", ScoreItem.fullName);
        assertEquals(drawing, Phone.graph().captureState().stats.type + " " + Phone.graph().captureState().stats.b);
    }

    @Test
    public void mainMenuShowsHelpAndAboutAndGoBackReturns() throws Exception {
        Phone.startDrawing(1);
        Phone.mainMenu(6);
        Phone.awaitCurrent(MathGraph.instance.get_Help_Form());
        assertTrue(MathGraph.instance.get_Help_Form().get(0).toString().length() > 0);
        MathGraph.instance.commandAction(Phone.command("getBackCommand"), Phone.current());
        Phone.awaitCurrent(Phone.graph());

        Phone.mainMenu(7);
        Phone.awaitCurrent(MathGraph.instance.get_About_Form());
        assertEquals("Graph2Go 0.84", Phone.current().getTitle());
        MathGraph.instance.commandAction(Phone.command("getBackCommand"), Phone.current());
        Phone.awaitCurrent(Phone.graph());
    }
}
