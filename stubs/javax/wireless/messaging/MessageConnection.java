/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry here serves: only
 * the members the app calls. On a phone the platform brings the real API.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * opened as "sms://:port" it receives on that port and sends to any address; opened as
 * "sms://number[:port]" it only sends
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type, String address);

    void send(Message message) throws IOException;

    /**
     * waits for the next message to this phone's number and the connection's port
     */
    Message receive() throws IOException;
}
