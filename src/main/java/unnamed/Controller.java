package unnamed;

import MG.MathGraph;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * receives the drawings that other phones send to SMS_PORT and hands each to the graph canvas as
 * event 10008: the drawing's text, the sender's number and the time it was sent
 */
public final class Controller implements Runnable {
    public static boolean running = false;

    private final GraphCanvas graphCanvas;
    private MessageConnection connection = null;

    public Controller(GraphCanvas graphCanvas) {
        this.graphCanvas = graphCanvas;
        running = true;
        new Thread(this).start();
    }

    public final void run() {
        try {
            this.connection = (MessageConnection) Connector.open("sms://:" + MathGraph.SMS_PORT);

            while(running) {
                Message message = this.connection.receive();

                if(message instanceof TextMessage) {
                    // "sms://number[:port]" gives the number
                    String sender = message.getAddress().substring(6);

                    if(sender.indexOf(':') >= 0) {
                        sender = sender.substring(0, sender.indexOf(':'));
                    }

                    this.graphCanvas.HandleEvent(10008, ((TextMessage) message).getPayloadText(), sender, message.getTimestamp());
                }
            }
        } catch(IOException e) {
            // stop() closed the connection
        }
    }

    public final void stop() {
        running = false;

        try {
            if(this.connection != null) {
                this.connection.close();
            }
        } catch(IOException e) {}
    }
}
