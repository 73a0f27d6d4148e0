/*
 * Appends timestamped lines of the form "dd.MM.yyyy HH:mm:ss : (tag) message" to a file, creating
 * the file if needed. log flattens key/value pairs into the message before calling write; the
 * enabled flag is only stored and returned by this class.
 */
package app.settings;

import android.os.Handler;
import android.util.Pair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

// Simple logger writing tag and serialized key/value params.
public class FileLogger {

    public File file;

    public boolean enabled;

    public FileLogger(File file) {
        super();
        new Handler();
        this.file = file;
        enabled = false;
    }

    public void log(String tag, String message, Pair<String, Object>... params) {
        StringBuilder paramsStr = new StringBuilder();
        // Pairs with a null value are skipped, so log("Net", "start", (code, 200), (x, null))
        // gives "start code:200".
        for (Pair<String, Object> param : params) {
            if (param.second != null)
                paramsStr.append(" ").append(param.first).append(":").append(param.second.toString());
        }
        final String text = message + paramsStr.toString();

        write(tag, text);
    }

    public boolean isEnabled() {
        return enabled;
    }

    // Serializes one line synchronously.
    public void write(String tag, String message) {
        try {
            // Lazily create the file before each synchronous write attempt.
            if (!file.exists()) {
                file.createNewFile();
            }

            StringBuilder messageStr = new StringBuilder();
            messageStr.append(getTimestamp())
                    .append(" : (")
                    .append(tag)
                    .append(") ")
                    .append(message)
                    .append("\n");

            if (!file.exists()) {
                file.createNewFile();
            }
            // The second argument opens the file in append mode, so earlier lines are kept; a
            // writer is opened and closed for each line.
            FileWriter fileWriter = new FileWriter(file, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(messageStr.toString());
            bufferedWriter.close();

        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed write loses that line without reaching
            // the caller.
            e.printStackTrace();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getTimestamp() {
        // Formats in the default time zone and locale.
        final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return dateFormat.format(System.currentTimeMillis());
    }
}
