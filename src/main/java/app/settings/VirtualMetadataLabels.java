/*
 * Turns a StreamInfo.InfoKey into its display label by reading the string resource stored at the
 * key's ordinal in LABEL_RES_IDS.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class VirtualMetadataLabels {

    /**
     * Entry i labels the InfoKey constant with ordinal i, so decoder type sits at 0 and URL at 19.
     * The order must follow InfoKey's declaration order. Reordering either side shows wrong labels
     * without any error, and a key with ordinal 20 or more throws ArrayIndexOutOfBoundsException
     * in getLabel.
     */
    public static final int[] LABEL_RES_IDS = {
            R.string.virtualmetadata_decodertype_title,
            R.string.virtualmetadata_caption_title,
            R.string.virtualmetadata_language_title,
            R.string.virtualmetadata_ispresentsubtitle_title,
            R.string.virtualmetadata_ispresentteletext_title,
            R.string.virtualmetadata_ispresent3d_title,
            R.string.virtualmetadata_isrecording_title,
            R.string.virtualmetadata_playbackmode_title,
            R.string.virtualmetadata_networkbuffer_title,
            R.string.virtualmetadata_videosize_width_title,
            R.string.virtualmetadata_videosize_height_title,
            R.string.virtualmetadata_videobitrade_title,
            R.string.virtualmetadata_videoformat_title,
            R.string.virtualmetadata_videostreamratio_title,
            R.string.virtualmetadata_videosamplerate_title,
            R.string.virtualmetadata_videoframerate_title,
            R.string.virtualmetadata_videoframeskipped_title,
            R.string.virtualmetadata_audiobitrade_title,
            R.string.virtualmetadata_audioformat_title,
            R.string.virtualmetadata_url_title,
    };

    /**
     * A null key throws NullPointerException at ordinal().
     */
    public static String getLabel(Context context, StreamInfo.InfoKey key) {
        return context.getString(LABEL_RES_IDS[key.ordinal()]);
    }
}
