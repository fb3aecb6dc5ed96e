/*
 * Checks the Set Coefficients form, which fire opens on the graph, and the random coefficients
 * that key 1 gives. The number of items follows the template: two for template 1 and four for
 * template 6. Apply with an empty field keeps the form open with an error alert. Apply with
 * numbers returns to the graph with the new values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MG.MathGraph;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class CoefficientsTest {
    @Test
    public void theFormHasAFieldPerCoefficientInTheSignsShownAndApplyRedraws() throws Exception {
        Phone.startDrawing(1);
        Phone.graph().keyPressed(Phone.FIRE);
        assertEquals(2, Phone.awaitForm("Set Coefficients").size());
        // Only the form holds the back command, so it is fetched by reflection.
        MathGraph.instance.commandAction(Phone.command("getBackCommand"), Phone.current());

        Phone.pick(6);
        Phone.graph().keyPressed(Phone.FIRE);
        Form form = Phone.awaitForm("Set Coefficients");
        assertEquals(4, form.size());
        // f(x)=1(x-2)(x-3) shows B as -2
        assertEquals("-2.0", ((TextField) form.get(1)).getString());
        // a shown field left empty keeps the form open and the coefficients as they were
        ((TextField) form.get(0)).setString("");
        MathGraph.instance.commandAction(MathGraph.instance.get_applyCommand(), form);
        assertEquals("Each coefficient must be a number", Phone.awaitAlert("Error"));
        Phone.awaitCurrent(form);
        // The first 13 characters are the type and A, B, C. They are unchanged after the rejected
        // Apply.
        assertEquals("9 1.0 2.0 3.0", Phone.view().substring(0, 13));
        ((TextField) form.get(0)).setString("1");
        ((TextField) form.get(1)).setString("-4");
        ((ChoiceGroup) form.get(3)).setSelectedIndex(2, true);
        MathGraph.instance.commandAction(MathGraph.instance.get_applyCommand(), form);
        Phone.awaitCurrent(Phone.graph());
        // The typed -4 is stored as B = 4.0, the same sign flip by which the field showed the
        // stored 2.0 as -2.0.
        assertEquals("9 1.0 4.0 3.0", Phone.view().substring(0, 13));

        Phone.graph().keyPressed(Phone.UP);
        // After the choice group's index 2 was applied, UP steps A by 0.1, not by the 1 seen in
        // GraphTest: 1.0 becomes 1.1.
        assertEquals(1.1, Phone.graph().captureState().stats.a, 1e-9);
    }

    @Test
    public void key1GivesRandomWholeCoefficients() throws Exception {
        Phone.startDrawing(13);
        String before = Phone.view();
        // There are up to five presses, since a random draw may repeat the coefficients already
        // shown.
        for(int i = 0; i < 5 && before.equals(Phone.view()); i++) {
            Phone.graph().keyPressed('1');
        }
        Stats random = Phone.graph().captureState().stats;
        assertTrue(!before.equals(Phone.view()));
        assertEquals(14, random.type);
        assertEquals(Math.rint(random.a), random.a, 0);
        // Only A and B are checked to lie within 8 either way.
        assertTrue(Math.abs(random.a) <= 8 && Math.abs(random.b) <= 8);
    }
}
