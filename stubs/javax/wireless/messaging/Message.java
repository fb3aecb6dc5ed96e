/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry here serves: only
 * the members the app calls. On a phone the platform brings the real API.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {
    /**
     * "sms://number[:port]": where a message goes, or, for a received one, who sent it
     */
    String getAddress();

    /**
     * when a received message was sent
     */
    Date getTimestamp();
}
