package unnamed;

import MG.MathGraph;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * sends one SMS each run, with the fields set before it: request type 1 a download link to
 * phoneNumber (event 10010), type 2 the drawing to the app on phoneNumber (event 10009); a failure
 * gives event 10011
 */
public final class SenderTask implements Runnable {
    /**
     * the port of the sender's own connection, which only sends
     */
    private static final int SENDER_PORT = MathGraph.SMS_PORT + 1;

    public MessageConnection connection = null;
    public String phoneNumber;
    public String senderName;
    public String appName;
    public ResultRecord drawing;
    public int requestType;

    private final GraphCanvas graphCanvas;

    public SenderTask(GraphCanvas graphCanvas) {
        this.graphCanvas = graphCanvas;

        try {
            this.connection = (MessageConnection) Connector.open("sms://:" + SENDER_PORT);
        } catch(IOException e) {}
    }

    public final void run() {
        try {
            TextMessage message;

            if(this.requestType == 2) {
                this.drawing.label = this.senderName;
                message = (TextMessage) this.connection.newMessage(MessageConnection.TEXT_MESSAGE, "sms://" + this.phoneNumber + ":" + MathGraph.SMS_PORT);
                message.setPayloadText(this.drawing.serialize());
            } else {
                message = (TextMessage) this.connection.newMessage(MessageConnection.TEXT_MESSAGE, "sms://" + this.phoneNumber);
                message.setPayloadText(this.senderName + " sends you " + this.appName + ", a function plotter for your phone: http://www.project-site.example");
            }

            this.connection.send(message);
            this.graphCanvas.HandleEvent(this.requestType == 2 ? 10009 : 10010, null, null, null);
        } catch(Exception e) {
            this.graphCanvas.HandleEvent(10011, null, null, null);
        }
    }
}
