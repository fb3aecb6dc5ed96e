/*
 * Drives the Setup form from the main menu. The saved date and time formats show in a received
 * drawing's time and survive a restart. A rejected name leaves the stored one in place. The
 * enhanced graphics choice decides whether the vector target also draws the curve. Each test
 * starts from a fresh first run with a saved name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MG.MathGraph;

import java.util.Calendar;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SetupMenuTest {
    private static final Phone.Color CURVE = new Phone.Color() {
        public boolean is(int r, int g, int b) {
            return r == 0 && g == 0 && b == 255;
        }
    };

    private static Form setupFromTheMenu() throws Exception {
        // Row 5 of the main menu opens Setup.
        Phone.mainMenu(5);
        return Phone.awaitForm("Setup");
    }

    @Test
    public void savedFormatsShowInTheInboxAndSurviveARestart() throws Exception {
        Phone.startDrawing(1);
        Form setup = setupFromTheMenu();
        assertEquals("Ann Lee", MathGraph.instance.get_txtFullName().getString());
        // Date format 2 and time format 1 give the year-first date and the 12-hour time checked
        // below.
        MathGraph.instance.get_choiceDateFrmt().setSelectedIndex(2, true);
        MathGraph.instance.get_choiceTimeFrmt().setSelectedIndex(1, true);
        MathGraph.instance.commandAction(MathGraph.instance.get_saveCommand(), setup);
        Phone.awaitCurrent(Phone.graph());
        Phone.restart();

        Calendar sent = Calendar.getInstance();
        sent.set(2026, Calendar.MARCH, 2, 15, 5);
        // Event 10008 brings in a serialized drawing with a sender and a sent time. Event 10006
        // then opens inbox list 4.
        Phone.graph().HandleEvent(10008, new ResultRecord(new Stats(6, 2, 0, 0, 0)).serialize(), "5550002", sent.getTime());
        Phone.awaitAlert("New Drawing Recieved");
        Phone.graph().HandleEvent(10006, null, null, null);
        // The afternoon time shows on a 12-hour clock after the year-first date.
        assertEquals("    2026.3.2 3:05", Phone.awaitList(4).itemAt(4).subLabels[1][1]);

        setupFromTheMenu();
        assertEquals(2, MathGraph.instance.get_choiceDateFrmt().getSelectedIndex());
        assertEquals(1, MathGraph.instance.get_choiceTimeFrmt().getSelectedIndex());
    }

    @Test
    public void aBadNameIsNotSaved() throws Exception {
        Phone.startDrawing(1);
        setupFromTheMenu();
        // The save is refused with an alert, and the stored full name stays the one saved before.
        Phone.save("Ann 3");
        Phone.awaitAlert("Error Saving");
        assertEquals("Ann Lee", ScoreItem.fullName);
    }

    @Test
    public void enhancedGraphicsSwitchesTheCurveToTheVectorEngine() throws Exception {
        Phone.startDrawing(5);
        // These are the same plot rows as in GraphTest.
        int top = 17 + Phone.graph().lineHeight + 2;
        int bottom = Phone.graph().getHeight() - 11;
        for(int yes = 0; yes < 2; yes++) {
            Form setup = setupFromTheMenu();
            // Index 0 turns enhanced graphics off and index 1 turns it on.
            MathGraph.instance.get_choiceUseEnhancedGraphics().setSelectedIndex(yes, true);
            MathGraph.instance.commandAction(MathGraph.instance.get_saveCommand(), setup);
            Phone.awaitCurrent(Phone.graph());

            // The canvas paint shows the curve either way.
            assertTrue(Phone.count(Phone.paint(), top, bottom, CURVE) > 100);
            int vector = Phone.count(Phone.graph().renderTarget.getPixels(), top, bottom, CURVE);
            // The vector target holds the curve only when enhanced graphics is on.
            assertEquals(yes == 1, vector > 100);
        }
    }
}
