/*
 * Supplies an empty static onSeekFinished hook for a timestamp seeker.
 */
package app.settings;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

public final class BinarySeekerDefaults {

    public static void $default$onSeekFinished(BinarySearchSeeker.TimestampSeeker seeker) {
        // No default lifecycle action.
    }
}
