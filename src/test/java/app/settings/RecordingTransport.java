package app.settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;

/** The SMTP transport of ReportTest (named in its javamail.providers): keeps each message the app sends. */
public class RecordingTransport extends Transport {

    public static final List<Message> sent = new CopyOnWriteArrayList<>();

    public RecordingTransport(Session session, URLName url) {
        super(session, url);
    }

    @Override
    protected boolean protocolConnect(String host, int port, String user, String password) {
        return true;
    }

    @Override
    public void sendMessage(Message message, Address[] addresses) {
        sent.add(message);
    }
}
