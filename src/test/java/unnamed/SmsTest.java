/*
 * Drives the app's SMS sending and inbox through the file spool the SMS connection writes to.
 * send() picks a menu row and fills the form's last two fields. The tests then read the folders
 * under sms.spool, or move a file between them to deliver it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MG.MathGraph;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SmsTest {
    /**
     * new File(null) throws, so the sms.spool property must be set or the class fails to load; it
     * must name the same spool the connection writes to.
     */
    private static final File SPOOL = new File(System.getProperty("sms.spool"));

    /**
     * the form of the SMS Center's row, its name and number filled, sent
     */
    private static void send(int row, String title, String name, String number) throws Exception {
        Phone.mainMenu(3);
        Phone.choose(3, row);
        // The name and number fields are found from the end of the form, as its last two items, so
        // they must stay last.
        Form form = Phone.awaitForm(title);
        ((TextField) form.get(form.size() - 2)).setString(name);
        ((TextField) form.get(form.size() - 1)).setString(number);
        MathGraph.instance.commandAction(Phone.command("getSendCommand"), form);
    }

    private static ListCanvas inbox() throws Exception {
        Phone.graph().HandleEvent(10006, null, null, null);
        return Phone.awaitList(4);
    }

    @Test
    public void aDrawingSentToAPhoneArrivesInItsInbox() throws Exception {
        Phone.startDrawing(13);
        send(2, "Send Drawing", "Ann Lee", "5550002");
        assertEquals("Drawing Successfully Sent", Phone.awaitAlert("Message Sent"));
        Phone.awaitCurrent(Phone.graph());
        Phone.pick(1);

        // the network hands it to this phone (5550001) as to the phone with that number
        File to = new File(SPOOL, "5550001/" + MathGraph.SMS_PORT);
        // renameTo below fails when the target folder is missing, so the folder is created first.
        to.mkdirs();
        File[] sent = new File(SPOOL, "5550002/" + MathGraph.SMS_PORT).listFiles();
        assertEquals(1, sent.length);
        // Moving the sent file into this phone's folder is the delivery. The file's sender address
        // is this phone's own number, since this phone sent it, which is why the notice names
        // 5550001.
        assertTrue(sent[0].renameTo(new File(to, sent[0].getName())));
        String notice = Phone.awaitAlert("New Drawing Recieved");
        assertTrue(notice.startsWith("A new drawing was recived from Ann Lee (5550001)"));
        Phone.graph().HandleEvent(10007, null, null, null);

        Phone.mainMenu(3);
        Phone.choose(3, 1);
        ListCanvas list = Phone.awaitList(4);
        MenuItem messages = list.itemAt(4);
        assertEquals("1) f(x)=5sin(2x)", messages.labels[1]);
        assertEquals("    Ann Lee (5550001)", messages.subLabels[0][1]);
        assertEquals(0xFF0000FF, messages.colors[1]);

        list.setCursor(1);
        list.keyPressed(-7);
        Phone.choose(5, 1);
        Phone.awaitCurrent(Phone.graph());
        assertEquals(14, Phone.graph().captureState().stats.type);
        // Opening the drawing turns its inbox entry from 0xFF0000FF to 0xFF000000.
        assertEquals(0xFF000000, inbox().itemAt(4).colors[1]);
    }

    @Test
    public void theLinkWaitsForTheNumberItWasSentTo() throws Exception {
        Phone.startDrawing(1);
        send(3, "Send Graph2Go", "Ann Lee", "5550002");
        assertEquals("Link Successfully Sent", Phone.awaitAlert("Message Sent"));
        // The link address carries no port, so the connection files it under port folder 0.
        File[] waiting = new File(SPOOL, "5550002/0").listFiles();
        assertEquals(1, waiting.length);
        // The file holds writeUTF length prefixes and a timestamp around the text, so the checks
        // use contains rather than equals.
        String text = new String(Files.readAllBytes(waiting[0].toPath()), "UTF-8");
        assertTrue(text.contains("Ann Lee sends you Graph2Go"));
        assertTrue(text.contains("http://www.project-site.example"));
    }

    @Test
    public void nothingIsSentWithoutANameOrANumber() throws Exception {
        Phone.startDrawing(1);
        send(2, "Send Drawing", "", "5550002");
        Phone.awaitAlert("Error Saving");
        MathGraph.display.setCurrent(Phone.graph());
        send(2, "Send Drawing", "Ann Lee", "");
        assertEquals("Sending Failed", Phone.awaitAlert("Error"));
        // The connection creates a number's folder only when it writes a message there, so its
        // absence shows that neither attempt was sent.
        assertTrue(!new File(SPOOL, "5550002").exists());
    }

    @Test
    public void theInboxKeepsFiveDrawingsNewestFirst() throws Exception {
        Phone.startDrawing(1);
        // Six arrivals against a five-entry inbox: drawings 1 to 5 are kept and the sixth is
        // discarded with the alert checked below.
        for(int a = 1; a <= 6; a++) {
            ResultRecord drawing = new ResultRecord(new Stats(6, a, 0, 0, 0));
            Phone.graph().HandleEvent(10008, drawing.serialize(), "5550002", new Date());
            // each notice shows before the next drawing comes
            Phone.settle();
        }
        assertEquals("A new drawing sent by 5550002 was discarded - Delete items from the inbox!", Phone.awaitAlert("SMS Inbox Full!"));
        Phone.restart();

        Phone.mainMenu(3);
        assertEquals("Inbox (full)", Phone.awaitList(3).itemAt(3).labels[1]);
        String[] messages = inbox().itemAt(4).labels;
        // Five entries sit at indexes 1 to 5, newest first, so drawing 5 leads and drawing 1 ends
        // the list.
        assertEquals(6, messages.length);
        assertEquals("1) f(x)=5", messages[1]);
        assertEquals("5) f(x)=1", messages[5]);
    }
}
