package unnamed;

import MG.MathGraph;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * runs the app in MicroEmulator without a window, its record stores in files under user.home as a
 * phone keeps them, and presses its keys and commands
 */
final class Phone {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * starts the app and waits until its splash has gone
     */
    static void start() throws Exception {
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "MG.MathGraph"});
        await(new Condition() {
            public boolean holds() {
                return current() instanceof SplashCanvas;
            }
        });
        await(new Condition() {
            public boolean holds() {
                return current() != null && !(current() instanceof SplashCanvas);
            }
        });
    }

    /**
     * quits the running app, drops its record stores and the waiting messages, and starts it on
     * its first run
     */
    static void startFresh() throws Exception {
        if(MathGraph.instance != null) {
            MathGraph.instance.exitApp();
        }
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        delete(new File(System.getProperty("sms.spool")));
        // a new start of the phone's Java would also forget these
        GraphCanvas.setStep(1);
        Field archive = GraphCanvas.class.getDeclaredField("archiveDb");
        archive.setAccessible(true);
        archive.set(null, null);
        start();
    }

    /**
     * quits the app and starts it again
     */
    static void restart() throws Exception {
        MathGraph.instance.exitApp();
        start();
    }

    /**
     * a first run that saves the setup with this name, then picks a template
     */
    static void startDrawing(int template) throws Exception {
        startFresh();
        save("Ann Lee");
        pick(template);
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        for(int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    static Displayable current() {
        return MathGraph.display.getCurrent();
    }

    static GraphCanvas graph() {
        return MathGraph.graphCanvas;
    }

    static String alertTitle() throws Exception {
        await(new Condition() {
            public boolean holds() {
                return current() instanceof Alert;
            }
        });
        return current().getTitle();
    }

    /**
     * waits for the alert with this title and gives its text
     */
    static String awaitAlert(final String title) throws Exception {
        await(new Condition() {
            public boolean holds() {
                return current() instanceof Alert && title.equals(current().getTitle());
            }
        });
        return ((Alert) current()).getString();
    }

    /**
     * the function, view, axes and values of the drawing on screen
     */
    static String view() {
        ResultRecord r = graph().captureState();
        Stats s = r.stats;
        return s.type + " " + s.a + " " + s.b + " " + s.c + " " + s.d + " view " + r.mode + " " + r.rank
            + " " + r.attempts + " " + r.primaryValue + " " + r.secondaryValue + " " + r.tertiaryValue;
    }

    static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while(!condition.holds()) {
            if(System.currentTimeMillis() > end) {
                ListCanvas list = graph() == null ? null : graph().menuScreen;
                throw new AssertionError("timed out, showing " + current() + " " + current().getTitle() + (list == null ? "" : ", list " + list.getSelectedIndex() + " row " + list.getCursor()));
            }
            Thread.sleep(20);
        }
    }

    /**
     * waits for a form with this title
     */
    static Form awaitForm(final String title) throws Exception {
        await(new Condition() {
            public boolean holds() {
                return current() instanceof Form && title.equals(current().getTitle());
            }
        });
        return (Form) current();
    }

    /**
     * waits until the screens asked for so far have been shown
     */
    static void settle() throws Exception {
        final boolean[] done = {false};
        MathGraph.display.callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        await(new Condition() {
            public boolean holds() {
                return done[0];
            }
        });
    }

    static void awaitCurrent(final Displayable d) throws Exception {
        await(new Condition() {
            public boolean holds() {
                return current() == d;
            }
        });
    }

    /**
     * waits until the list with this index is on screen
     */
    static ListCanvas awaitList(final int index) throws Exception {
        await(new Condition() {
            public boolean holds() {
                ListCanvas list = graph().menuScreen;
                return list != null && current() == list && list.getSelectedIndex() == index && list.isShown();
            }
        });
        return graph().menuScreen;
    }

    /**
     * the row under the cursor of list index, then fire
     */
    static void choose(int index, int row) throws Exception {
        ListCanvas list = awaitList(index);
        list.setCursor(row);
        list.keyPressed(FIRE);
    }

    /**
     * a template from the template list (opened with # when the graph shows)
     */
    static void pick(int template) throws Exception {
        await(new Condition() {
            public boolean holds() {
                return current() == graph() || current() == graph().menuScreen;
            }
        });
        if(current() == graph()) {
            graph().keyPressed('#');
        }
        choose(0, template);
        awaitCurrent(graph());
    }

    /**
     * a row of the main menu, opened with * on the graph or a list
     */
    static void mainMenu(int row) throws Exception {
        await(new Condition() {
            public boolean holds() {
                return current() == graph() || current() == graph().menuScreen && graph().menuScreen.isShown();
            }
        });
        if(current() == graph()) {
            graph().keyPressed('*');
        } else if(graph().menuScreen.getSelectedIndex() != 2) {
            graph().menuScreen.keyPressed('*');
        }
        choose(2, row);
    }

    /**
     * the Setup form's Save with this name
     */
    static void save(String name) throws Exception {
        Form setup = MathGraph.instance.get_formSetup();
        MathGraph.instance.get_txtFullName().setString(name);
        MathGraph.instance.commandAction(MathGraph.instance.get_saveCommand(), setup);
    }

    /**
     * one of MathGraph's commands that only its forms hold, such as getSendCommand
     */
    static Command command(String getter) throws Exception {
        Method method = MathGraph.class.getDeclaredMethod(getter);
        method.setAccessible(true);
        return (Command) method.invoke(MathGraph.instance);
    }

    /**
     * the graph as paint draws it
     */
    static int[] paint() {
        GraphCanvas graph = graph();
        // the phone's own repaint draws into the same buffer
        graph.serviceRepaints();
        Image image = Image.createImage(graph.getWidth(), graph.getHeight());
        graph.paint(image.getGraphics());
        int[] pixels = new int[graph.getWidth() * graph.getHeight()];
        image.getRGB(pixels, 0, graph.getWidth(), 0, 0, graph.getWidth(), graph.getHeight());
        return pixels;
    }

    interface Color {
        boolean is(int r, int g, int b);
    }

    /**
     * how many pixels of the rows from top to bottom have the color
     */
    static int count(int[] pixels, int top, int bottom, Color color) {
        int n = 0;
        int width = graph().getWidth();
        for(int i = top * width; i < bottom * width; i++) {
            if(color.is((pixels[i] >> 16) & 255, (pixels[i] >> 8) & 255, pixels[i] & 255)) {
                n++;
            }
        }
        return n;
    }
}
