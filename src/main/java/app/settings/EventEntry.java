package app.settings;

/** One DVB event that the native engine reports: the stream it came in, its type and when it is. */
public class EventEntry {
    public final int pid;
    public final int type;
    public final long timestamp;

    public EventEntry(int pid, int type, long timestamp) {
        this.pid = pid;
        this.type = type;
        this.timestamp = timestamp;
    }
}
