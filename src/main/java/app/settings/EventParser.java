package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Reads the DVB events that the native engine reports for a service: text "onid=..,tsid=..,sid=..;pid:type:offset;..."
 * (offsets in seconds from time, shifted by zone minutes), sent on the stream pid.
 */
public class EventParser {
    public final int pid;
    public int onid;
    public int tsid;
    public int sid;
    public final ArrayList<EventEntry> events = new ArrayList<>();

    public EventParser(Context context, int pid, long time, int zone, String text) {
        this.pid = pid;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String[] records = text.split(";");
        for (Pair<String, String> pair : new KeyValueParser(records[0], ",", 2).parse()) {
            int value = KeyValueParser.toInt(pair.second);
            switch (pair.first) {
                case "onid":
                    onid = value;
                    break;
                case "tsid":
                    tsid = value;
                    break;
                case "sid":
                    sid = value;
                    break;
            }
        }
        for (int i = 1; i < records.length; i++) {
            String[] fields = records[i].trim().split(":");
            if (fields.length == 3) {
                try {
                    long start = time + Long.parseLong(fields[2]) * 1000 + zone * 60000L;
                    events.add(new EventEntry(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), start));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<EventEntry> getEvents() {
        return events;
    }

    public int getOnid() {
        return onid;
    }

    public int getTsid() {
        return tsid;
    }

    public int getSid() {
        return sid;
    }

    public int getPid() {
        return pid;
    }
}
