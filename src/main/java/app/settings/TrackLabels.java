package app.settings;

/** Names of the subtitle formats that the native engine reports for its sub channels. */
public final class TrackLabels {
    private static final String[] LABELS = {"Subtitles", "DVB subtitles", "Teletext", "Teletext subtitles", "Closed captions"};

    public static String labelFor(int type) {
        return type >= 0 && type < LABELS.length ? LABELS[type] : LABELS[0] + " " + type;
    }
}
