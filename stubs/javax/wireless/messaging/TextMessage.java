/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry here serves: only
 * the members the app calls. On a phone the platform brings the real API.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String text);
}
