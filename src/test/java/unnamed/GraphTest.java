/*
 * Checks the graph canvas: the colours of a painted parabola, stepping the marked coefficient, and
 * the integral, min/max, axes, zoom and x-value views reached through the quick menu. The private
 * function, derivative and integral helpers of all 15 types are called by reflection. Before each
 * test the app starts fresh on template 5 with enhanced graphics on. header and bottom bound the
 * rows of the plot that Phone.count scans.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MG.MathGraph;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;

public class GraphTest {
    /**
     * Exactly pure blue, the curve's colour.
     */
    private static final Phone.Color CURVE = new Phone.Color() {
        public boolean is(int r, int g, int b) {
            return r == 0 && g == 0 && b == 255;
        }
    };
    private static final Phone.Color WHITE = new Phone.Color() {
        public boolean is(int r, int g, int b) {
            return r > 200 && g > 200 && b > 200;
        }
    };
    /**
     * Green above red above blue, with red between 60 and 160: the marked coefficient in the
     * formula.
     */
    private static final Phone.Color HIGHLIGHT = new Phone.Color() {
        public boolean is(int r, int g, int b) {
            return r > 60 && r < 160 && g > r && b < r;
        }
    };
    /**
     * Strong green with weaker red and blue: the integral's shading.
     */
    private static final Phone.Color SHADE = new Phone.Color() {
        public boolean is(int r, int g, int b) {
            return g > 200 && r < 180 && b < 180;
        }
    };
    /**
     * High red and blue with low green: the min/max mark, absent until that view is chosen.
     */
    private static final Phone.Color MARK = new Phone.Color() {
        public boolean is(int r, int g, int b) {
            return r > 200 && b > 200 && g < 150;
        }
    };

    private int header;
    private int bottom;
    /**
     * the quick menu's entry under its mark, which stays between uses
     */
    private int entry = 0;

    @Before
    public void parabola() throws Exception {
        Phone.startDrawing(5);
        MathGraph.m_bUseEnhancedGraphics = true;
        // The first plot row lies below the formula line: 17, plus one text line, plus 2.
        this.header = 17 + Phone.graph().lineHeight + 2;
        // The last plot row counted is 11 above the canvas bottom.
        this.bottom = Phone.graph().getHeight() - 11;
    }

    /**
     * an entry of the quick menu: 0 opens it, right moves the mark, fire picks
     */
    private void quickMenu(int entry) {
        Phone.graph().keyPressed('0');
        // The mark moves only rightward and wraps after entry 6. From entry 5 to entry 1 this
        // takes three presses: 5→6→0→1.
        for(; this.entry != entry; this.entry = (this.entry + 1) % 7) {
            Phone.graph().keyPressed(Phone.RIGHT);
        }
        Phone.graph().keyPressed(Phone.FIRE);
    }

    @Test
    public void aTemplateDrawsItsCurveAndItsFormulaWithTheCoefficientMarked() throws Exception {
        int[] pixels = Phone.paint();
        // More than 100 curve pixels must be in the plot, white and highlighted pixels in rows 17
        // to header, and no mark yet.
        assertTrue(Phone.count(pixels, this.header, this.bottom, CURVE) > 100);
        assertTrue(Phone.count(pixels, 17, this.header, WHITE) > 40);
        assertTrue(Phone.count(pixels, 17, this.header, HIGHLIGHT) > 20);
        assertEquals(0, Phone.count(pixels, this.header, this.bottom, MARK));
    }

    @Test
    public void keysMoveTheMarkAndStepTheMarkedCoefficient() throws Exception {
        // A copy, so the before values stay fixed while the keys change the coefficients.
        Stats before = new Stats(Phone.graph().captureState().stats);
        // The mark starts on A. RIGHT moves it to B and UP adds 1; RIGHT moves it to C and two
        // DOWNs take away 2.
        Phone.graph().keyPressed(Phone.RIGHT);
        Phone.graph().keyPressed(Phone.UP);
        Phone.graph().keyPressed(Phone.RIGHT);
        Phone.graph().keyPressed(Phone.DOWN);
        Phone.graph().keyPressed(Phone.DOWN);
        Stats after = Phone.graph().captureState().stats;
        assertEquals(before.a, after.a, 0);
        assertEquals(before.b + 1, after.b, 0);
        assertEquals(before.c - 2, after.c, 0);
        // right from the last coefficient wraps to A
        Phone.graph().keyPressed(Phone.RIGHT);
        Phone.graph().keyPressed(Phone.UP);
        assertEquals(before.a + 1, Phone.graph().captureState().stats.a, 0);
    }

    @Test
    public void eachTemplatesDerivativeAndIntegralMatchItsSlope() throws Exception {
        // The function and its derivative are invoked with a null target, so they are static. The
        // integral is invoked on the canvas.
        Method f = GraphCanvas.class.getDeclaredMethod("evaluateFunction", Stats.class, double.class);
        Method derivative = GraphCanvas.class.getDeclaredMethod("evaluateDerivative", Stats.class, double.class);
        Method integral = GraphCanvas.class.getDeclaredMethod("evaluateIntegral", Stats.class, double.class);
        f.setAccessible(true);
        derivative.setAccessible(true);
        integral.setAccessible(true);
        // The central difference (f(x+h) - f(x-h)) / 2h stands in for each slope, checked to
        // within 1e-4.
        double h = 1e-5;
        for(int type = 1; type <= 15; type++) {
            Stats s = new Stats(type, 1.5, 2, -3, 0.5);
            // x takes 0.7, 1.6 and 2.5 for every type, with the same four coefficients.
            for(double x = 0.7; x < 3; x += 0.9) {
                double slope = ((Double) f.invoke(null, s, x + h) - (Double) f.invoke(null, s, x - h)) / (2 * h);
                assertEquals("f' of " + type, slope, (Double) derivative.invoke(null, s, x), 1e-4);
                // The integral's slope must equal f itself, which checks it is an antiderivative.
                slope = ((Double) integral.invoke(Phone.graph(), s, x + h) - (Double) integral.invoke(Phone.graph(), s, x - h)) / (2 * h);
                assertEquals("I' of " + type, (Double) f.invoke(null, s, x), slope, 1e-4);
            }
        }
    }

    @Test
    public void theDerivativeTextOfThreeFactorsHasItsLinearTerm() throws Exception {
        Phone.pick(9);
        // f(x)=1(x+0)(x+3)(x-2) = x³+x²-6x
        Phone.graph().keyPressed(Phone.RIGHT);
        Phone.graph().keyPressed(Phone.UP);
        // The pending repaint finishes first, so the text the call below writes is what textLayer
        // holds when read.
        Phone.graph().serviceRepaints();
        Method text = GraphCanvas.class.getDeclaredMethod("drawDerivativeText");
        text.setAccessible(true);
        text.invoke(Phone.graph());
        // The derivative of x³+x²-6x is 3x²+2x-6.
        assertEquals("f'(x)=3x\u00b2+2x-6", new String(Phone.graph().textLayer.text));
    }

    @Test
    public void theIntegralShadesBetweenItsBoundsWhichKeysMove() throws Exception {
        quickMenu(4);
        // Entry 4 sets mode 2, the integral view.
        assertEquals(2, Phone.graph().captureState().mode);
        assertTrue(Phone.count(Phone.paint(), this.header, this.bottom, SHADE) > 200);

        Phone.graph().keyPressed('1');
        Phone.graph().keyPressed('9');
        ResultRecord view = Phone.graph().captureState();
        // After '1' and '9' the lower bound is -2 and the upper bound is 2.
        assertEquals(-2, view.secondaryValue, 0);
        assertEquals(2, view.tertiaryValue, 0);
        // S of f(x)=2 between them: the last of the 999 inner steps counts too
        Method area = GraphCanvas.class.getDeclaredMethod("integrate", Stats.class, double.class, double.class);
        area.setAccessible(true);
        // Height 2 times width 4 is exactly 8, and the tolerance is zero, so no inner step may be
        // dropped.
        assertEquals(8.0, (Double) area.invoke(null, new Stats(6, 2, 0, 0, 0), view.secondaryValue, view.tertiaryValue), 0);
        Phone.graph().keyPressed('7');
        Phone.graph().keyPressed('3');
        // One more press of '7' and '3' moves the bounds out to -3 and 3.
        assertEquals(-3, Phone.graph().captureState().secondaryValue, 0);
        assertEquals(3, Phone.graph().captureState().tertiaryValue, 0);
    }

    @Test
    public void minMaxMarksTheMinimum() throws Exception {
        quickMenu(5);
        // Entry 5 sets mode 3, and more than four mark pixels show where the minimum is marked.
        assertEquals(3, Phone.graph().captureState().mode);
        assertTrue(Phone.count(Phone.paint(), this.header, this.bottom, MARK) > 4);
    }

    @Test
    public void moveAxesAndZoomChangeTheView() throws Exception {
        Phone.Color grid = new Phone.Color() {
            public boolean is(int r, int g, int b) {
                return r == 0xEB && g == 0xEB && b == 0xEB;
            }
        };
        // Entry 0 moves the axes. After RIGHT and UP, FIRE and '0' leave the mode with rank 1 and
        // attempts -1. Later, '7' brings rank back to 0.
        quickMenu(0);
        Phone.graph().keyPressed(Phone.RIGHT);
        Phone.graph().keyPressed(Phone.UP);
        Phone.graph().keyPressed(Phone.FIRE);
        Phone.graph().keyPressed('0');
        assertEquals(1, Phone.graph().captureState().rank);
        assertEquals(-1, Phone.graph().captureState().attempts);
        quickMenu(0);
        Phone.graph().keyPressed('7');
        Phone.graph().keyPressed('0');
        assertEquals(0, Phone.graph().captureState().rank);

        // Grid pixels are counted by their exact grey, 0xEB in each channel.
        int lines = Phone.count(Phone.paint(), this.header, this.bottom, grid);
        quickMenu(1);
        Phone.graph().keyPressed(Phone.DOWN);
        // zoomed out, twice as many grid lines show
        assertTrue(Phone.count(Phone.paint(), this.header, this.bottom, grid) > lines * 3 / 2);
        Phone.graph().keyPressed(Phone.UP);
        // UP zooms back in and '0' leaves the zoom, so the count is exactly the same again.
        Phone.graph().keyPressed('0');
        assertEquals(lines, Phone.count(Phone.paint(), this.header, this.bottom, grid));
    }

    @Test
    public void xValuesStepWithKeys3And9() throws Exception {
        quickMenu(6);
        // Entry 6 sets mode 4, the x-value view, in which '3' and '9' step the x value.
        assertEquals(4, Phone.graph().captureState().mode);
        Phone.graph().keyPressed('3');
        Phone.graph().keyPressed('3');
        Phone.graph().keyPressed('9');
        assertEquals(1, Phone.graph().captureState().primaryValue, 0);
    }

    @Test
    public void theInformationListPicksTheView() throws Exception {
        Phone.graph().keyPressed('#');
        Phone.awaitList(0);
        // The second # goes to the list itself and moves it from template list 0 to list 1.
        Phone.graph().menuScreen.keyPressed('#');
        Phone.choose(1, 1);
        Phone.awaitCurrent(Phone.graph());
        assertEquals(1, Phone.graph().captureState().mode);
    }
}
