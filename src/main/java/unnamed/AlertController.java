/*
 * Builds and shows modal MIDP alerts of one of three kinds fixed at construction, and turns the
 * user's command into an event code for the EventListener. showAlert creates the Alert, registers
 * this object as its command listener, shows it and vibrates. commandAction later maps the pressed
 * Command to a code that depends on the kind. Kind 2 alerts are counted in the static
 * pendingAlerts, which goes up when one is shown and down on any command. showTimedAlert is a
 * separate static helper that needs no instance.
 */
package unnamed;

import MG.MathGraph;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class AlertController implements CommandListener {
    private short kind = 0;
    private EventListener listener = null;
    private Alert alert;
    private Command yesCommand;
    private Command noCommand;
    private Command okCommand;

    /**
     * Shared by every instance; it rises for each kind-2 alert shown, and commandAction never
     * lowers it below zero.
     */
    public static int pendingAlerts = 0;

    public AlertController(short t, EventListener l) {
        yesCommand = new Command("Yes", Command.OK, 1);
        noCommand = new Command("No", Command.BACK, 1);
        okCommand = new Command("OK", Command.OK, 1);

        kind = t;
        listener = l;
    }

    public final Alert showAlert(String title, String string) {
        switch (kind) {
            case 1:
                alert = new Alert(title , string, null, AlertType.WARNING);
                alert.addCommand(okCommand);
                break;
            case 3:
                alert = new Alert(title, string, null, AlertType.CONFIRMATION);
                alert.addCommand(yesCommand);
                alert.addCommand(noCommand);
                break;
            case 2:
                pendingAlerts++;
                alert = new Alert(title, null, null, AlertType.INFO);
                // With the graph canvas present the alert asks a yes/no question; otherwise it
                // only offers OK.
                if (MathGraph.graphCanvas != null) {
                    alert.addCommand(yesCommand);
                    alert.addCommand(noCommand);
                    string = string + " \n\rOpen inbox now?";
                } else {
                    alert.addCommand(okCommand);
                }
                alert.setString(string);
                break;
            default:
                break;
        }

        
        // Once a listener is set, MIDP no longer dismisses the alert itself, so the next screen is
        // chosen in commandAction or by the listener.
        alert.setCommandListener(this);
        alert.setTimeout(Alert.FOREVER);

        MathGraph.display.setCurrent(alert);
        MathGraph.display.vibrate(100);
        return alert;
    }

    public final void commandAction(Command c, Displayable d) {
        if (listener != null) {
            switch (kind) {
                case 2:
                    if (c == yesCommand) {
                        listener.HandleEvent(10006, null, null, null);
                    } else if ((c == noCommand) || (c == okCommand)) {
                        listener.HandleEvent(10007, null, null, null);
                    }
                    break;
                case 3:
                    if (c == yesCommand) {
                        listener.HandleEvent(10004, null, null, null);
                    } else {
                        listener.HandleEvent(10005, null, null, null);
                    }
                    break;
            }
        } else {
            // Without a listener, any command returns to the graph canvas.
            MathGraph.display.setCurrent(MathGraph.graphCanvas);
        }
        if ((kind == 2) && (pendingAlerts > 0)) {
            pendingAlerts--;
        }
    }

    /**
     * After the given timeout, MIDP shows next in place of the alert.
     */
    public static Alert showTimedAlert(String title, String string, int milliseconds, AlertType type, Displayable next)  {
        Alert alert = new Alert(title, string, null, type);
        alert.setTimeout(milliseconds);
        MathGraph.display.setCurrent(alert, next);
        return alert;
    }
}
