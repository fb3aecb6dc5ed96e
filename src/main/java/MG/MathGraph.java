/*
 * Runs a MIDP application that builds one graph canvas and a set of lcdui forms around it, and
 * moves the user between them. The constructor opens the setup store and the last-drawing store,
 * restores the saved drawing into the canvas, starts a controller on it and shows a splash screen.
 * The splash end arrives through HandleEvent, and splashFinished then opens either the first-run
 * setup form or the canvas. commandAction is the one listener for every form and for the canvas;
 * each form hands the screen and the listener back to the canvas when it closes. Settings are
 * shared through static fields, and destroyApp saves the drawing that the next start loads.
 */
package MG;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.AlertController;
import unnamed.Controller;
import unnamed.ItemFactory;
import unnamed.EventListener;
import unnamed.GraphCanvas;
import unnamed.RecordCache;
import unnamed.ResultRecord;
import unnamed.ScoreItem;
import unnamed.SenderTask;
import unnamed.SetupStore;
import unnamed.SplashCanvas;

public class MathGraph extends MIDlet implements EventListener, CommandListener {

    /**
     * Inserted into the about form text, so changing it changes what that form reports.
     */
    public final String APPLICATION_VERSION = "0.84";

    public static final int SMS_PORT = 5323;
    public static final String CODEC_STRING_VERSION_1 = "1";

    /**
     * Record capacities. The last-drawing store is created with a capacity of one, so its slot 0
     * is the only place the drawing is saved and restored.
     */
    public static final int MAX_LAST_GRAPH_RMS_SIZE = 1;
    public static final int MAX_ARCHIVE_RMS_SIZE = 5;
    public static final int MAX_SMS_INBOX_RMS_SIZE = 5;
    public static final int MAX_SETUP_RMS_SIZE = 1;

    public static final String SETUP_REC_STORE = "setup_db";
    /**
     * Opened in the constructor. Slot 0 holds the setup record, and splashFinished treats a null
     * slot 0 as a first run.
     */
    public static SetupStore setupStore = null;
    /**
     * Read in the constructor and written in destroyApp, both at slot 0, which carries the drawing
     * from one run to the next.
     */
    private static ItemFactory lastDrawingStore = null;

    public static final String CURRENT_CODEC_STRING_VERSION
            = CODEC_STRING_VERSION_1;

    public static Display display;

    public static GraphCanvas graphCanvas = null;
    private static Controller controller = null;
    public static SplashCanvas splashScreen;
    private Spacer spacer;
    private StringItem welcomeText;
    private Form sendDrawingForm;
    private Form sendGraphForm;
    private Command sendCommand;
    private Command goBackCommand;
    private Form helpForm;
    private Form aboutForm;
    private SenderTask senderTask;
    /**
     * Set in the constructor so that splashFinished can reach the running MIDlet as the canvas
     * command listener.
     */
    public static MathGraph instance;

    private TextField drawingPhoneField, graphPhoneField;
    private TextField sendFullNameField, sendNameField;

    private Command saveCommand;
    private Command applyCommand;
    private Form coefsForm;
    /**
     * Created eagerly because get_formCoefs writes and commandAction parses all four fields, even
     * when a field is not on the form.
     */
    private TextField fieldA = new TextField("A = ", null, 20, TextField.DECIMAL);
    private TextField fieldB = new TextField("B = ", null, 20, TextField.DECIMAL);
    private TextField fieldC = new TextField("C = ", null, 20, TextField.DECIMAL);
    private TextField fieldD = new TextField("D = ", null, 20, TextField.DECIMAL);
    /**
     * Each label is parsed with Double.parseDouble, both to preselect the current step and to set
     * the new step, so every label must be a plain number.
     */
    private ChoiceGroup precisionChoice = new ChoiceGroup("Precision", Choice.POPUP, new String[]{"10", "1", "0.1", "0.01"}, null);

    private Form setupForm;
    private TextField fullNameSetupField;
    private ChoiceGroup dateFormatChoice;
    private ChoiceGroup timeFormatChoice;
    private ChoiceGroup enhancedGraphicsChoice;
    private Command exitCommand;

    /**
     * Setup record kept in slot 0 of the setup store. The settings themselves live in static
     * ScoreItem fields fullName, dateFormat, timeFormat and enhancedGraphics.
     */
    public static ScoreItem m_rsSetupRecordset = null;
    /**
     * True from the first-run branch of splashFinished until the first valid save. It picks Exit
     * or Go Back for the setup form and adds the warning suffix to the enhanced-graphics choice.
     */
    public static boolean m_bIsFirstTime = false;
    /**
     * Set from the speed test on a first run, otherwise from the stored enhancedGraphics value,
     * and set again after each save.
     */
    public static boolean m_bUseEnhancedGraphics = false;

    /**
     * The order matters: the display must exist before the splash is shown, the setup store before
     * slot 0 is read, and the canvas before a drawing is loaded into it or the controller is built
     * on it.
     */
    public MathGraph() {
        instance = this;
        display = Display.getDisplay(this);
        setupStore = new SetupStore(SETUP_REC_STORE);
        // On a first run slot 0 is null. splashFinished replaces the null with a fresh record.
        m_rsSetupRecordset = (ScoreItem)setupStore.slots[0];
        graphCanvas = new GraphCanvas();
        lastDrawingStore = new ItemFactory("last_drawing_db", MAX_LAST_GRAPH_RMS_SIZE);
        // A drawing is loaded only when one was saved. Otherwise the canvas keeps its own starting
        // state.
        if(lastDrawingStore.slots[0] != null)
            graphCanvas.loadDrawing(lastDrawingStore, 0);
        controller = new Controller(graphCanvas);
        splashScreen = new SplashCanvas(this);
        display.setCurrent(splashScreen);
    }

    /**
     * All startup work is done in the constructor and splashFinished, so this method has nothing
     * to do.
     */
    protected void startApp() {

    }

    protected void pauseApp() {
    }

    /**
     * destroyApp runs before notifyDestroyed, so the connection is closed and the drawing is saved
     * before the application ends.
     */
    public final void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Clears the splash reference and calls System.gc so that the splash screen's memory can be
     * reclaimed before the next screen is built.
     */
    public void splashFinished() {
        splashScreen = null;
        System.gc();
        if(setupStore.slots[0] == null) {
            // There are records but none of them loaded into slot 0. The store is closed, deleted,
            // reopened and reloaded, so recordCount becomes zero and the first Save uses addEntry
            // instead of updateEntry(0). Any exception is ignored, and the first-run setup runs
            // either way.
            if(setupStore.recordCount() > 0) {
                // Records exist but no usable setup entry: recreate the store
                RecordCache cache = setupStore;
                try {
                    cache.store.closeRecordStore();
                    RecordStore.deleteRecordStore(cache.storeName);
                    cache.store = RecordCache.openStore(cache.storeName);
                    cache.reload();
                } catch (Exception e) {
                }
            }
            m_bIsFirstTime = true;
            m_rsSetupRecordset = new ScoreItem();
            // Index 0 ties the record to slot 0 and to updateEntry(0) in commandAction.
            m_rsSetupRecordset.index = 0;
            // The default for enhanced graphics comes from device speed. enhancedGraphics doubles as
            // the selected index of the No/Yes choice: 0 means No, 1 means Yes.
            m_bUseEnhancedGraphics = RunSpeedTest();
            // For example, a speed test that returns true stores 1, and get_formSetup then
            // preselects "Yes" through setSelectedIndex(1).
            ScoreItem.enhancedGraphics = (short)(m_bUseEnhancedGraphics ? 1 : 0);
            // Filling slot 0 lets the slots[0] != null check in the Save branch of commandAction
            // pass.
            setupStore.slots[0] = m_rsSetupRecordset;
            // m_bIsFirstTime is already true here, so the setup form is built with Exit instead of
            // Go Back and keeps the welcome text.
            display.setCurrent(instance.get_formSetup());
        }
        else {
            // A stored value of 1 turns enhanced graphics on and 0 turns them off.
            m_bUseEnhancedGraphics = (ScoreItem.enhancedGraphics > 0);
            display.setCurrent(graphCanvas);
            // The canvas gets this MIDlet as its listener, so canvas commands also arrive in
            // commandAction.
            graphCanvas.setCommandListener(instance);
            graphCanvas.repaint();
        }


    }

    protected void destroyApp(boolean arg0) {
        try {
            // senderTask exists only after a send has been started. An IOException on close is
            // ignored so that the rest of the shutdown still runs.
            if (senderTask != null) {
                senderTask.connection.close();
            }
        } catch (IOException iOE) {
        }

        if (controller != null) {
            // The static running flag is cleared before stop is called on the controller.
            Controller.running = false;
            controller.stop();
        }
        // Writes the drawing to slot 0, which the constructor loads on the next start.
        graphCanvas.saveDrawing(lastDrawingStore, 0);
    }

    /**
     * Dispatches first on the screen that raised the command and then on the command. Commands are
     * compared by reference, which is why every command getter returns the same instance each
     * time.
     */
    public void commandAction(Command command, Displayable displayable) {
        if(displayable == setupForm) {
            // Go Back is on the setup form only outside a first run. The screen returns to the
            // canvas without saving any edits.
            if(command == goBackCommand) {
                display.setCurrent(graphCanvas);
                graphCanvas.repaint();
                graphCanvas.setCommandListener(this);
            }
            else if(command == get_saveCommand()) {
                // Nothing is stored unless the name is non-empty and made only of ASCII letters
                // and spaces.
                if(isValidName(get_txtFullName().getString())) {
                    if(setupStore.slots[0] != null) {
                        ScoreItem.fullName = get_txtFullName().getString();
                        // Selected indexes are stored as shorts: dateFormat (0..2), timeFormat (0..1)
                        // and enhancedGraphics (0..1).
                        ScoreItem.dateFormat = (short)get_choiceDateFrmt().getSelectedIndex();
                        ScoreItem.timeFormat = (short)get_choiceTimeFrmt().getSelectedIndex();
                        ScoreItem.enhancedGraphics = (short)get_choiceUseEnhancedGraphics().getSelectedIndex();
                        // A record count of zero means the store is empty, as on a first run or
                        // after the store is rebuilt in splashFinished, so the record is added.
                        // Otherwise slot 0 is rewritten in place.
                        if(setupStore.recordCount() <= 0)
                            setupStore.addEntry(m_rsSetupRecordset);
                        else
                            setupStore.updateEntry(0);
                        // After the first save, Exit is swapped for Go Back and the heading
                        // becomes "Setup Page", so later visits show an ordinary settings page.
                        if(m_bIsFirstTime) {
                            setupForm.removeCommand(get_exitCommand());
                            setupForm.addCommand(getBackCommand());
                            get_stringWelcome().setText("Setup Page\n");
                        }
                        m_bUseEnhancedGraphics = (ScoreItem.enhancedGraphics > 0);
                        m_bIsFirstTime = false;
                    }

                    display.setCurrent(graphCanvas);
                    // The canvas inbox menu is refreshed before the repaint that follows the
                    // return from setup.
                    graphCanvas.refreshInboxMenu();
                    graphCanvas.repaint();
                    graphCanvas.setCommandListener(this);
                }
                else {
                    AlertController.showTimedAlert("Error Saving",
                                                   "\"Full Name\" field cannot be empty or contain non-english letters",
                                            4000, AlertType.ERROR,
                                            setupForm);
                }
            }
            else if(command == get_exitCommand()) {
                exitApp();
            }
        }
        // A separate if, not an else-if. The setup form is never one of these screens, so no
        // command is handled twice.
        if(displayable == coefsForm || displayable == sendDrawingForm
           || displayable == sendGraphForm || displayable == helpForm
           || displayable == aboutForm) {
            if ((command == goBackCommand)) {
                display.setCurrent(graphCanvas);
                graphCanvas.setCommandListener(this);
            } else if (displayable == coefsForm &&
                       (command == saveCommand || command == applyCommand)) {
                // Fields that get_formCoefs left off the form still hold the values it wrote; a
                // shown field left empty, or holding only a sign or a dot, keeps the form open.
                try {
                    // All four strings are parsed before setCoefficients is called, so one bad
                    // field leaves every coefficient unchanged.
                    graphCanvas.setCoefficients(Double.parseDouble(fieldA.getString()),
                                            Double.parseDouble(fieldB.getString()),
                                            Double.parseDouble(fieldC.getString()),
                                            Double.parseDouble(fieldD.getString()));
                } catch (NumberFormatException e) {
                    AlertController.showTimedAlert("Error", "Each coefficient must be a number",
                                            2000, AlertType.ERROR, coefsForm);
                    // Returns before the step is changed, so the form stays open with its alert.
                    return;
                }
                // The selected label is used as the step. For example, picking "0.01" gives a step
                // of 0.01.
                GraphCanvas.setStep(Double.parseDouble(
                        precisionChoice.getString(precisionChoice.
                        getSelectedIndex())));
                display.setCurrent(graphCanvas);
                graphCanvas.setCommandListener(this);
            } else if (command == sendCommand) {
                // Only the name on the form that sent the command is checked. The phone number is
                // passed on as entered.
                boolean b = false;
                if (displayable == sendGraphForm &&
                    isValidName(getSendNameField().getString())) {
                    b = true;
                }
                if (displayable == sendDrawingForm &&
                    isValidName(getSendFullNameField().getString())) {
                    b = true;
                }
                if (b) {
                    display.setCurrent(graphCanvas);
                    graphCanvas.repaint();
                    graphCanvas.setCommandListener(this);
                    // One SenderTask is created and reused. Its fields are overwritten before each
                    // new thread starts, so every send carries the values from the latest form.
                    if (senderTask == null) {
                        senderTask = new SenderTask(graphCanvas);
                    }
                    if (displayable == sendGraphForm) {
                        String name = getSendNameField().getString();
                        String phone = getGraphPhoneField().getString();
                        senderTask.phoneNumber = phone;
                        senderTask.senderName = name;
                        // The graph form sends request type 1 with an application name, and the
                        // drawing form sends type 2 with a captured drawing.
                        senderTask.appName = "Graph2Go";
                        senderTask.requestType = 1;
                        new Thread(senderTask).start();
                    } else if (displayable == sendDrawingForm) {
                        // The canvas state is captured on this thread before the sending thread
                        // starts, so the drawing sent is the one on screen when Send was pressed.
                        ResultRecord drawing = graphCanvas.captureState();
                        String name = getSendFullNameField().getString();
                        String phone = getDrawingPhoneField().getString();
                        senderTask.phoneNumber = phone;
                        senderTask.senderName = name;
                        senderTask.drawing = drawing;
                        senderTask.requestType = 2;
                        new Thread(senderTask).start();
                    }
                } else {
                    // The alert returns to whichever send form failed validation, so the user can
                    // correct the name.
                    AlertController.showTimedAlert("Error Saving",
                                                   "\"Full Name\" field cannot be empty or contain non-english letters",
                                            4000, AlertType.ERROR,
                                            displayable == sendDrawingForm ?
                                            sendDrawingForm : sendGraphForm);
                }
            }
        }
    }

    // Decides whether the device is fast enough for enhanced graphics
    public static boolean RunSpeedTest() {
        // Times 10000 calls to System.currentTimeMillis and reports the device as fast enough only
        // if they take 110 ms or less. For example, 80 ms gives true and 150 ms gives false.
        int cycles = 10000;
        long lSum = 0;
        long lStartTime = System.currentTimeMillis();
        for(int i = 0; i < cycles; i++) {
            lSum+=System.currentTimeMillis();
        }
        long lEndTime = System.currentTimeMillis();
        // The sum of the timestamps must also be positive for the result to be true.
        return (((lEndTime - lStartTime) <= 110) && (lSum > 0));
    }

    /**
     * Accepts a non-empty string made only of ASCII letters and spaces. For example, "Ann Lee"
     * passes, while "Ann2", "José" and "" fail; a string of one space passes.
     */
    private static boolean isValidName(String s) {
        boolean flag = true;
        if ( s.equals("") ) {
            flag = false;
        } else {
            for ( int i = 0, len = s.length(); i < len; i++ ) {
                char c = s.charAt(i);
                if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c != ' ')) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * The form is built once. On every call the name is refilled from the stored full name and
     * focus moves to the phone field.
     */
    public final Form getSendDrawingForm() {
        if (sendDrawingForm == null) {
            sendDrawingForm = new Form("Send Drawing");
            sendDrawingForm.append(getSendFullNameField());
            sendDrawingForm.append(getDrawingPhoneField());
            sendDrawingForm.addCommand(getSendCommand());
            sendDrawingForm.addCommand(getBackCommand());
            sendDrawingForm.setCommandListener(this);
        }
        getSendFullNameField().setString(ScoreItem.fullName);
        display.setCurrentItem(getDrawingPhoneField());
        return sendDrawingForm;
    }

    /**
     * Built once like the drawing form, with its own name and phone fields, so entries typed on
     * one form do not show up on the other.
     */
    public final Form getSendGraphForm() {
        if (sendGraphForm == null) {
            sendGraphForm = new Form("Send Graph2Go");
            sendGraphForm.append("Send a download link of this program to a friend!\n");
            sendGraphForm.append(getSendNameField());
            sendGraphForm.append(getGraphPhoneField());
            sendGraphForm.addCommand(getSendCommand());
            sendGraphForm.addCommand(getBackCommand());
            sendGraphForm.setCommandListener(this);
            // Item 0 is the StringItem created by the append of the introduction text.
            sendGraphForm.get(0).setLayout(Item.LAYOUT_LEFT);
        }
        getSendNameField().setString(ScoreItem.fullName);
        display.setCurrentItem(getGraphPhoneField());
        return sendGraphForm;
    }

    /**
     * Commands are chosen only when the form is first built, using m_bIsFirstTime at that moment.
     * Every call refills the controls from the stored settings.
     */
    public Form get_formSetup() {
        if (setupForm == null) {
            setupForm = new Form("Setup", new Item[] {
                                 new Spacer(1, 20),
                                 get_stringWelcome(),
                                 get_spacer(),
                                 get_txtFullName(),
                                 get_choiceDateFrmt(),
                                 get_choiceTimeFrmt(),
                                 get_choiceUseEnhancedGraphics()
            });
            if(m_bIsFirstTime)
                setupForm.addCommand(get_exitCommand());
            else {
                get_stringWelcome().setText("Setup Page\n");
                setupForm.addCommand(getBackCommand());
            }
            setupForm.addCommand(get_saveCommand());
            setupForm.setCommandListener(this);
        }

        get_stringWelcome().setLayout(Item.LAYOUT_CENTER);
        get_txtFullName().setString(ScoreItem.fullName);
        // The stored shorts are used directly as choice indexes, so dateFormat must stay within
        // 0..2 and timeFormat and enhancedGraphics within 0..1.
        get_choiceDateFrmt().setSelectedIndex(ScoreItem.dateFormat, true);
        get_choiceTimeFrmt().setSelectedIndex(ScoreItem.timeFormat, true);
        get_choiceUseEnhancedGraphics().setSelectedIndex(ScoreItem.enhancedGraphics, true);
        return setupForm;
    }

    /**
     * count chooses how many coefficient fields are shown. For example, count 2 shows A, B and the
     * precision choice, while C and D are still filled with c and d so that commandAction can
     * parse them.
     */
    public Form get_formCoefs(int count, double a, double b, double c,
                             double d, double step) {
        if (coefsForm == null) {
            coefsForm = new Form("Set Coefficients", new Item[] {
                                 fieldA, fieldB, fieldC, fieldD
            });
            fieldA.setLayout(Item.LAYOUT_LEFT);
            fieldB.setLayout(Item.LAYOUT_LEFT);
            fieldC.setLayout(Item.LAYOUT_LEFT);
            fieldD.setLayout(Item.LAYOUT_LEFT);
            precisionChoice.setLayout(Item.LAYOUT_LEFT);
            coefsForm.addCommand(getBackCommand());
            coefsForm.addCommand(get_applyCommand());
            coefsForm.setCommandListener(this);
        }
        // String concatenation gives Java's double text, for example 2.0 becomes "2.0".
        fieldA.setString(a + "");
        fieldB.setString(b + "");
        fieldC.setString(c + "");
        fieldD.setString(d + "");
        // Selects the precision whose label equals step. For example, a step of 0.1 selects "0.1".
        for (int i = 0; i < precisionChoice.size(); i++) {
            double num = Double.parseDouble(precisionChoice.getString(i));
            precisionChoice.setSelectedIndex(i, step == num);
        }
        // The form is rebuilt on every call because count can differ from one call to the next.
        coefsForm.deleteAll();
        coefsForm.append(fieldA);
        if (count >= 2)
            coefsForm.append(fieldB);
        if (count >= 3)
            coefsForm.append(fieldC);
        if (count >= 4)
            coefsForm.append(fieldD);
        coefsForm.append(precisionChoice);
        return coefsForm;
    }

    /**
     * The help text is built once, and item 0 is the StringItem holding it.
     */
    public Form get_Help_Form() {
        if (helpForm == null) {
            String bugs = "Graph Screen\n\nRight/Left keys:\nCycle between coefficients.\nIf in integral mode, cycle also through the C coefficient\n\nUp/Down keys:\nIncrease/decrease the value of the marked coefficient\n\nFire key (center of joystick):\nShow a list of coefficiants for changing their value. Also, the step precision of the up\\down and the 1\\7\\3\\9 keys (when used for value changing) can be set using the \"Precision\" parameter that appears in the list.\n\n0 Key:\nShow/hide the quickMenu\n\n1 Key:\nSet random coefficients (if not in integral view).\n\n1/7 Keys:\nIf in integral view:\nUse the 1/7 keys to move the left boundary of the area under the curve according to the step precision (see Fire key).\n\n3/9 Keys:\nIf in integral view:\nUse the 3/9 keys to move the right boundary according to the step precision (see Fire key).\nIf in x values view:\nUse the 3/9 keys to increase/decrease the x value according to the step precision (see Fire key).\n\n7 Key:\nMove Axes/Zoom mode: Reset the axes and zoom values\n\nPound Key (#):\nPress once for the Template Menu.\nPress twice for the Information Menu.\n\nStar Key (*):\nShow/hide the Main Menu.\n\nquickMenu\n\nUse the left/right keys to cycle through menu options.\nPress fire key (center of joystick) to enter your selection.\n\nMove Axes:\nUse the arrow keys to move to the desired location (press 7 to reset location)\n\nZoom:\nUse the up/down keys to zoom in/out\n\nFunction:\nClear all information and show only the function\n\nDerivative:\nShow the derivative function.\n\nIntegral:\nShow a possible integral function and the value of the area under the curve in an interval\n\nMin/Max/Inflection:\nShow minimum, maximum, and inflection points.\n\nx Values:\nProvides the function value for a given x value.\n\nMain Menu\n\nSMS Center\n\nInbox: Shows a list of recieved drawings. Press right \\ left to cycle through details or press right soft button for more options.\nSend Drawing: Sends the graph to another cellular phone.\nSend Graph2Go: Sends a download link to another cellular phone.\n\nArchive\n\nLoad: Load a previously saved drawing from the archive.\nSave: Save the current drawing.\nDelete: Delete a previously saved drawing from the archive.";
            helpForm = new Form("Help");
            helpForm.append(bugs);
            helpForm.get(0).setLayout(Item.LAYOUT_LEFT);
            helpForm.addCommand(getBackCommand());
            helpForm.setCommandListener(this);
        }
        return helpForm;
    }

    public Form get_About_Form() {
        if (aboutForm == null) {
            // The text uses APPLICATION_VERSION twice; the form title has its own literal version.
            String s = "Graph2Go" + "\nVersion: " + APPLICATION_VERSION +  "\nLicense: Freeware (non-commercial use)."
                   + "\n\n" +  "Graph2Go" + " is part of the Pocket Learning project - for more details and updates, please visit:\nhttp://www.project-site.example\n\nCredits (version "
                   + APPLICATION_VERSION + ")" +
                   "\n\nJane Doe,\nProf. of Mathematics Education, Example University.\njane.doe@university.example" +
                   "\n\nJohn Roe,\nSoftware Developer\njohn.roe@developer.example";

            aboutForm = new Form("Graph2Go 0.84");
            aboutForm.append(s);
            aboutForm.addCommand(getBackCommand());
            aboutForm.setCommandListener(this);
            aboutForm.get(0).setLayout(Item.LAYOUT_LEFT);
        }
        return aboutForm;
    }

    /**
     * First-run greeting. It is replaced with "Setup Page" after the first save, or when the setup
     * form is first built outside a first run.
     */
    public StringItem get_stringWelcome() {
        if(welcomeText == null) {
            welcomeText = new StringItem(null, "Welcome!\nBefore starting Graph2Go, please fill-in the following form -\n");
        }
        return welcomeText;
    }

    public Spacer get_spacer() {
        if(spacer == null) {
            spacer = new Spacer(1, 20);
        }
        return spacer;
    }

    public TextField get_txtFullName() {
        if(fullNameSetupField == null) {
            fullNameSetupField = new TextField("Full Name:", null, 26,
                                    TextField.INITIAL_CAPS_SENTENCE);
        }
        return fullNameSetupField;
    }

    /**
     * The position of each entry is the value stored in dateFormat, so reordering the entries
     * changes the meaning of saved settings.
     */
    public ChoiceGroup get_choiceDateFrmt() {
        if(dateFormatChoice == null) {
            dateFormatChoice = new ChoiceGroup("Date Format:", Choice.POPUP,
                                               new String[] {
                                               "DD.MM.YYYY",
                                               "MM.DD.YYYY",
                                               "YYYY.MM.DD"
            },
                                               new Image[] {
                                               null,
                                               null,
                                               null
            });
            dateFormatChoice.setSelectedFlags(new boolean[] {false,
                                              false,
                                              false});
        }
        return dateFormatChoice;
    }

    /**
     * Entry 0 is the 24-hour format and entry 1 the 12-hour format, matching the stored timeFormat
     * values.
     */
    public ChoiceGroup get_choiceTimeFrmt() {
        if(timeFormatChoice == null) {
            timeFormatChoice = new ChoiceGroup("Time Format:", Choice.POPUP,
                                               new String[] {
                                               "24 hours",
                                               "12 hours (AM\\PM)"
            },
                                               new Image[] {
                                               null,
                                               null
            });
            timeFormatChoice.setSelectedFlags(new boolean[] {false,
                                              false});
        }
        return timeFormatChoice;
    }

    /**
     * The label is fixed when the choice is created. It carries the warning only if that happens
     * on a first run where the speed test returned false.
     */
    public ChoiceGroup get_choiceUseEnhancedGraphics() {
        String s = "Yes";
        if(enhancedGraphicsChoice == null) {
            if(!m_bUseEnhancedGraphics && m_bIsFirstTime)
                s += " (Not Recommanded)";
            enhancedGraphicsChoice = new ChoiceGroup("Enhanced Graphics?:", Choice.POPUP,
                                               new String[] {
                                               "No",
                                               s
            },
                                               new Image[] {
                                               null,
                                               null
            });
            enhancedGraphicsChoice.setSelectedFlags(new boolean[] {false,
                                              false});
        }
        return enhancedGraphicsChoice;
    }
    
    /**
     * Shown on the setup form only during the first run, where Go Back has no screen to return to.
     */
    public Command get_exitCommand() {
        if(exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }

    public Command get_saveCommand() {
        if (saveCommand == null) {
            saveCommand = new Command("Save", Command.OK, 1);
        }
        return saveCommand;
    }

    /**
     * The coefficient form uses Apply, and commandAction handles it the same way as Save.
     */
    public Command get_applyCommand() {
        if (applyCommand == null) {
            applyCommand = new Command("Apply", Command.OK, 1);
        }
        return applyCommand;
    }

    /**
     * Separate from the graph form's phone field, so each form keeps its own number.
     */
    private TextField getDrawingPhoneField() {
        if (drawingPhoneField == null) {
            drawingPhoneField = new TextField("Send to phone #:", null, 20, TextField.PHONENUMBER);
        }
        return drawingPhoneField;
    }

    private TextField getGraphPhoneField() {
        if (graphPhoneField == null) {
            graphPhoneField = new TextField("Send to phone #:", null, 20, TextField.PHONENUMBER);
        }
        return graphPhoneField;
    }

    /**
     * Prefilled from the stored full name each time the drawing form is requested.
     */
    private TextField getSendFullNameField() {
        if (sendFullNameField == null) {
            sendFullNameField = new TextField("Your full name:", null, 15, TextField.ANY);
        }
        return sendFullNameField;
    }

    private TextField getSendNameField() {
        if (sendNameField == null) {
            sendNameField = new TextField("Your name:", null, 15, TextField.ANY);
        }
        return sendNameField;
    }

    /**
     * One instance is shared by every form, so the single goBackCommand comparison in
     * commandAction covers all of them.
     */
    private Command getBackCommand() {
        if (goBackCommand == null) {
            goBackCommand = new Command("Go Back", Command.CANCEL, 1);
        }
        return goBackCommand;
    }

    private Command getSendCommand() {
        if (sendCommand == null) {
            sendCommand = new Command("Send", Command.OK, 1);
        }
        return sendCommand;
    }

    /**
     * Only event type 10001 is handled, and it hands control to splashFinished. Every other event
     * type is ignored.
     */
    public void HandleEvent(int iEventType, Object objArg1, Object objArg2, Object objArg3) {
        switch(iEventType) {
            case 10001:
                splashFinished();
            break;
        }
    }
}
