package app.settings;

import android.util.Pair;

import java.util.List;

/**
 * A subtitle/teletext track of the native engine's sub channels ("pid=..,type=..,st=..,cur=1"): streamType 1 and 64
 * are subtitles, 2 switches them off; type is the subtitle format (TrackLabels).
 */
public class EngineTrack {
    public int pid;
    public int type;
    public int streamType;
    public boolean current;

    public EngineTrack(List<Pair<String, String>> properties) {
        for (Pair<String, String> pair : properties) {
            switch (pair.first) {
                case "pid":
                    pid = KeyValueParser.toInt(pair.second);
                    break;
                case "type":
                    type = KeyValueParser.toInt(pair.second);
                    break;
                case "st":
                    streamType = KeyValueParser.toInt(pair.second);
                    break;
                case "cur":
                    current = KeyValueParser.toInt(pair.second) != 0;
                    break;
            }
        }
    }

    public int getPid() {
        return pid;
    }

    public int getType() {
        return type;
    }

    // The engine marks the track it shows now: switching away from it flushes the shown text
    public boolean getIndex() {
        return current;
    }
}
