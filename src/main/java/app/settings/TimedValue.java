/*
 * Stores a millisecond value with the time it was last set, so getValue advances it by the time
 * elapsed since then and isExpired reports when more than 24 hours have passed.
 */
package app.settings;

import java.io.Serializable;

public class TimedValue implements Serializable {
    public long value;
    public long timestamp;
    public TimedValue(long value) {
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    public void setValue(long value) {
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }

    public boolean isExpired() {
         return System.currentTimeMillis() - this.getTimestamp() > 86400 * 1000L;
    }

    /**
     * Value plus elapsed milliseconds, e.g. value 5000 set 2000 ms ago gives 7000.
     */
    public Long getValue() {
        return this.value + System.currentTimeMillis() - this.timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
