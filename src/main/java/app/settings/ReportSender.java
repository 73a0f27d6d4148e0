package app.settings;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

// Sends a report e-mail, with its attachment if any, over SMTP: the build's mail server, port and account
// (AppConfig2 smtpHost/smtpPort, the vendor mailbox of that server with smtpPassword, replies to logEmailSecondary)
public class ReportSender {

    public interface Listener {
        void onSent(boolean success);
    }

    // The mail goes from a thread of its own; the listener hears on the main thread whether it went
    public static void send(final String appName, final String[] recipients, final String subject, final String body,
                            final File attachment, final Listener listener) {
        new Thread(() -> {
            boolean success = false;
            try {
                Transport.send(createMessage(appName, recipients, subject, body, attachment));
                success = true;
                Log.i("ANT:ReportSender", "sent: " + subject);
            } catch (Exception e) {
                Log.e("ANT:ReportSender", "not sent: " + subject, e);
            }
            if (listener != null) {
                final boolean sent = success;
                new Handler(Looper.getMainLooper()).post(() -> listener.onSent(sent));
            }
        }).start();
    }

    public static Session createSession() {
        final String login = AppConfig.logEmailVendor();
        final String password = AppConfig.smtpPassword();
        Properties props = new Properties();
        props.put("mail.smtp.host", AppConfig.smtpHost());
        props.put("mail.smtp.port", AppConfig.smtpPort());
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "15000");
        // 465 is SMTP over SSL; other ports start TLS on the plain connection
        if ("465".equals(AppConfig.smtpPort())) {
            props.put("mail.smtp.ssl.enable", "true");
        } else {
            props.put("mail.smtp.starttls.enable", "true");
        }
        return Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(login, password);
            }
        });
    }

    public static MimeMessage createMessage(String appName, String[] recipients, String subject, String body, File attachment)
            throws Exception {
        MimeMessage message = new MimeMessage(createSession());
        message.setFrom(new InternetAddress(AppConfig.logEmailVendor(), appName, "UTF-8"));
        if (!TextUtils.isEmpty(AppConfig.logEmailSecondary())) {
            message.setReplyTo(InternetAddress.parse(AppConfig.logEmailSecondary()));
        }
        for (String recipient : recipients) {
            message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
        }
        message.setSubject(subject, "UTF-8");

        MimeBodyPart text = new MimeBodyPart();
        text.setText(body, "UTF-8");
        MimeMultipart content = new MimeMultipart();
        content.addBodyPart(text);
        if (attachment != null && attachment.exists()) {
            MimeBodyPart file = new MimeBodyPart();
            file.attachFile(attachment);
            content.addBodyPart(file);
        }
        message.setContent(content);
        message.setSentDate(new java.util.Date());
        return message;
    }
}
