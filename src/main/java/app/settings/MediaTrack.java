package app.settings;

import android.util.Pair;

import java.util.List;

/** An audio/video track of the native engine's media properties ("idx=1,lng=eng,lid=..,vc=h264,vw=720,..."). */
public class MediaTrack {
    public int index;
    public int languageId;
    public String language;
    public String codec;
    public int width;
    public int height;
    public int bitrate;
    public boolean present3d;

    public MediaTrack(List<Pair<String, String>> properties) {
        for (Pair<String, String> pair : properties) {
            switch (pair.first) {
                case "idx":
                    index = KeyValueParser.toInt(pair.second);
                    break;
                case "lid":
                    languageId = KeyValueParser.toInt(pair.second);
                    break;
                case "lng":
                    language = pair.second;
                    break;
                case "vc":
                case "ac":
                    codec = pair.second;
                    break;
                case "vw":
                    width = KeyValueParser.toInt(pair.second);
                    break;
                case "vh":
                    height = KeyValueParser.toInt(pair.second);
                    break;
                case "vb":
                case "ab":
                    bitrate = KeyValueParser.toInt(pair.second);
                    break;
                case "3d":
                    present3d = "1".equals(pair.second);
                    break;
            }
        }
    }
}
