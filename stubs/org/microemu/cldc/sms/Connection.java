/*
 * Stand-in for a phone network's SMS service, for phones run in MicroEmulator on one machine.
 * MicroEmulator opens "sms://..." through this class. Each running phone has its own number, the
 * system property sms.number (default 5550001). A message to "sms://number[:port]" is a file in
 * the folder <spool>/<number>/<port> (port 0 when none is given), where <spool> is the system
 * property sms.spool (default: sms-spool in the temporary folder). It waits there until the phone
 * with that number receives on that port.
 */
package org.microemu.cldc.sms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    private String number;
    private int port;
    private volatile boolean closed = false;

    public javax.microedition.io.Connection open(String name) throws IOException {
        String[] address = parse(name);
        this.number = address[0];
        this.port = Integer.parseInt(address[1]);
        return this;
    }

    /**
     * "sms://number[:port]" as its number (digits only, maybe empty) and port ("0" when none)
     */
    private static String[] parse(String address) {
        if (address == null || !address.startsWith("sms://")) {
            throw new IllegalArgumentException("not an sms address: " + address);
        }
        String rest = address.substring(6);
        int colon = rest.indexOf(':');
        String port = colon < 0 ? "0" : rest.substring(colon + 1);
        return new String[] {(colon < 0 ? rest : rest.substring(0, colon)).replaceAll("[^0-9]", ""), port};
    }

    private static String ownNumber() {
        return System.getProperty("sms.number", "5550001");
    }

    private static File folder(String number, String port) {
        String spool = System.getProperty("sms.spool", new File(System.getProperty("java.io.tmpdir"), "sms-spool").getPath());
        return new File(new File(spool, number), port);
    }

    public Message newMessage(String type, String address) {
        Text message = new Text();
        message.address = address;
        return message;
    }

    public void send(Message message) throws IOException {
        String[] to = parse(message.getAddress());
        if (to[0].length() == 0) {
            throw new IllegalArgumentException("no number in " + message.getAddress());
        }
        File folder = folder(to[0], to[1]);
        folder.mkdirs();
        long now = System.currentTimeMillis();
        File part = File.createTempFile(now + "-", ".part", folder);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(part));
        try {
            out.writeUTF("sms://" + ownNumber());
            out.writeLong(now);
            out.writeUTF(((TextMessage) message).getPayloadText());
        } finally {
            out.close();
        }
        // a whole file appears at once, so a receiver never reads half a message
        if (!part.renameTo(new File(folder, part.getName().replace(".part", ".sms")))) {
            throw new IOException("cannot deliver " + part);
        }
    }

    public Message receive() throws IOException {
        if (this.number.length() > 0) {
            throw new IOException("a client connection does not receive");
        }
        File folder = folder(ownNumber(), String.valueOf(this.port));
        while (!this.closed) {
            String[] names = folder.list();
            if (names != null) {
                Arrays.sort(names);
                for (int i = 0; i < names.length; i++) {
                    File file = new File(folder, names[i]);
                    if (names[i].endsWith(".sms")) {
                        Text message = new Text();
                        DataInputStream in = new DataInputStream(new FileInputStream(file));
                        try {
                            message.address = in.readUTF();
                            message.timestamp = new Date(in.readLong());
                            message.text = in.readUTF();
                        } finally {
                            in.close();
                        }
                        file.delete();
                        return message;
                    }
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new InterruptedIOException("connection closed");
    }

    public void close() {
        this.closed = true;
    }

    private static final class Text implements TextMessage {
        String address;
        Date timestamp;
        String text;

        public String getAddress() {
            return this.address;
        }

        public Date getTimestamp() {
            return this.timestamp;
        }

        public String getPayloadText() {
            return this.text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
