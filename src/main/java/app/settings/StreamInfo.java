/*
 * Collects nullable attributes of the playing stream, where null means unknown and such fields are
 * left out of every output. getEntries turns the set fields into InfoKey/value pairs. describe
 * joins them into one text, optionally putting a localized label and a separator before each
 * value. Integer fields count as set only when above zero, except height and width, which only
 * need to be non-null. The constructor runs reset, which returns every field to null; valueOrZero
 * and parseInt are helpers for formatting and reading numbers.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

public class StreamInfo implements Serializable {

    /**
     * Each constant tags one field's entry in getEntries, which uses all twenty.
     */
    public enum InfoKey {
        playertype,
        caption,
        language,
        ispresentsubtitle,
        ispresentteletext,
        ispresent3d,
        isrecording,
        playbackmode,
        networkbuffer,
        videowidth,
        videoheight,
        videobitrade,
        videoformat,
        videostreamratio,
        videosamplerate,
        videoframerate,
        videoframeskip,
        audiobitrade,
        audioformat,
        url
    }

    /**
     * Entries come out in a fixed order, one per set field, so a freshly reset object yields an
     * empty list. Boolean flags yield the localized yes string in place of their value. Only the
     * sample rate and the audio bitrate get unit suffixes; every other number is plain toString
     * text.
     */
    public ArrayList<Pair<InfoKey, String>> getEntries(Context context) {
        ArrayList<Pair<InfoKey, String>> ret = new ArrayList<>();
        // The resource lookups run on every call and need a Context with resources; a null context
        // throws.
        String strmbit = context.getResources().getString(PlayerStrings.mbitsec);
        String strhz = context.getResources().getString(PlayerStrings.hz);
        String yes = context.getResources().getString(PlayerStrings.yes);
        if (!TextUtils.isEmpty(playerType)) {
            ret.add(Pair.create(InfoKey.playertype, playerType));
        }

        if (!TextUtils.isEmpty(caption)) {
            ret.add(Pair.create(InfoKey.caption, ""));
        }

        if (!TextUtils.isEmpty(language)) {
            ret.add(Pair.create(InfoKey.language, language));
        }

        // Boxed Booleans are checked for null first, because unboxing null would throw a
        // NullPointerException.
        if (isPresentSubtitle != null && isPresentSubtitle) {
            ret.add(Pair.create(InfoKey.ispresentsubtitle, yes));
        }

        if (isPresentTeletext != null && isPresentTeletext) {
            ret.add(Pair.create(InfoKey.ispresentteletext, yes));
        }

        if (present3d != null && present3d) {
            ret.add(Pair.create(InfoKey.ispresent3d, yes));
        }

        if (isRecording != null && isRecording) {
            ret.add(Pair.create(InfoKey.isrecording, yes));
        }

        if (!TextUtils.isEmpty(playbackMode)) {
            ret.add(Pair.create(InfoKey.playbackmode, playbackMode));
        }

        // Zero and negative counts are treated like unknown and skipped.
        if (networkBuffer != null && networkBuffer > 0) {
            ret.add(Pair.create(InfoKey.networkbuffer, networkBuffer.toString()));
        }

        // Height and width are tested separately here, so either can appear without the other, and
        // height is listed first.
        if (height != null) {
            ret.add(Pair.create(InfoKey.videoheight, height.toString()));
        }

        if (width != null) {
            ret.add(Pair.create(InfoKey.videowidth, width.toString()));
        }

        if (videoBitrate != null && videoBitrate > 0) {
            ret.add(Pair.create(InfoKey.videobitrade, videoBitrate.toString()));
        }

        if (!TextUtils.isEmpty(videoFormat)) {
            ret.add(Pair.create(InfoKey.videoformat, videoFormat));
        }

        if (videoStreamRatio != null && videoStreamRatio > 0) {
            ret.add(Pair.create(InfoKey.videostreamratio, videoStreamRatio.toString()));
        }

        // Frame rate, frame skip and stream ratio are emitted as bare numbers, with no unit.
        if (videoFrameRate != null && videoFrameRate > 0) {
            ret.add(Pair.create(InfoKey.videoframerate, videoFrameRate.toString()));
        }

        if (videoFrameSkip != null && videoFrameSkip > 0) {
            ret.add(Pair.create(InfoKey.videoframeskip, videoFrameSkip.toString()));
        }

        // Example: a rate of 48000 becomes "48000" followed by the hz string.
        if (videoSampleRate != null && videoSampleRate > 0) {
            ret.add(Pair.create(InfoKey.videosamplerate, videoSampleRate + strhz));
        }


        if (audioBitrate != null && audioBitrate > 0) {
            ret.add(Pair.create(InfoKey.audiobitrade, audioBitrate + strmbit));
        }

        if (!TextUtils.isEmpty(audioFormat)) {
            ret.add(Pair.create(InfoKey.audioformat, audioFormat));
        }

        if (!TextUtils.isEmpty(url)) {
            ret.add(Pair.create(InfoKey.url, url));
        }

        return ret;
    }

    /**
     * Public fields with no setters; each stays null until assigned.
     */
    public String playerType;

    public String caption;
    public String language;
    public Boolean isPresentSubtitle;
    public Boolean isPresentTeletext;
    public Boolean present3d;
    public Boolean isRecording;
    public String playbackMode;
    /**
     * Numbers are boxed so that null can mark a value that was never reported.
     */
    public Integer networkBuffer;
    public Integer height;
    public Integer width;
    public Integer videoBitrate;
    public String videoFormat;
    public Integer videoStreamRatio;
    public Integer videoSampleRate;
    public Integer videoFrameRate;
    public Integer videoFrameSkip;
    public Integer audioBitrate;
    public String audioFormat;
    public String url;

    public StreamInfo() {
        reset();
    }

    /**
     * Being final, it can't be overridden by a subclass while the constructor calls it. It sets
     * every field, so clearing leaves the object as if newly built.
     */
    public final void reset() {
        playerType = null;
        caption = null;
        language = null;
        isPresentSubtitle = null;
        isPresentTeletext = null;
        present3d = null;
        isRecording = null;
        playbackMode = null;
        networkBuffer = null;
        height = null;
        width = null;
        videoBitrate = null;
        videoFormat = null;
        videoStreamRatio = null;
        audioBitrate = null;
        videoSampleRate = null;
        videoFrameRate = null;
        videoFrameSkip = null;
        audioFormat = null;
        url = null;
    }


    /**
     * Short form: values only, no labels, so the label separator is empty.
     */
    public String describe(Context context, String sep) {
        return describe(context, false, "", sep);
    }

    /**
     * With needKey, each labelled value is preceded by its localized name and separator. sep
     * follows every item, including the last, until the trim below.
     */
    public String describe(Context context, boolean needKey, String separator, String sep) {
        StringBuilder ret = new StringBuilder();

        // The unit strings are loaded up front, even when no numeric field is set.
        String strmbit = context.getResources().getString(PlayerStrings.mbitsec);
        String strhz = context.getResources().getString(PlayerStrings.hz);

        if (!TextUtils.isEmpty(playerType)) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_player));
                ret.append(separator);
            }
            ret.append(playerType);
            ret.append(sep);
        }

        // Caption and the four flags have no label. Caption prints as it is, and each true flag
        // prints its localized name in place of a value.
        if (!TextUtils.isEmpty(caption)) {
            ret.append(caption);
            ret.append(sep);
        }

        if (!TextUtils.isEmpty(language)) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_language));
                ret.append(separator);
            }
            ret.append(language);
            ret.append(sep);
        }

        if (isPresentSubtitle != null && isPresentSubtitle) {
            ret.append(context.getResources().getString(PlayerStrings.virtualmetada_ispresentsubtitle));
            ret.append(sep);
        }

        if (isPresentTeletext != null && isPresentTeletext) {
            ret.append(context.getResources().getString(PlayerStrings.virtualmetada_ispresentteletext));
            ret.append(sep);
        }

        if (present3d != null && present3d) {
            ret.append(context.getResources().getString(PlayerStrings.virtualmetada_ispresent3d));
            ret.append(sep);
        }

        if (isRecording != null && isRecording) {
            ret.append(context.getResources().getString(PlayerStrings.virtualmetada_isrecording));
            ret.append(sep);
        }

        if (!TextUtils.isEmpty(playbackMode)) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_playbackmode));
                ret.append(separator);
            }
            ret.append(playbackMode);
            ret.append(sep);
        }

        if (networkBuffer != null && networkBuffer > 0) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_networkbuffer));
                ret.append(separator);
            }
            ret.append(networkBuffer);
            ret.append(sep);
        }

        // Unlike the other numbers, the size prints when either side is known, with the missing
        // side as 0: height 1080 and width null give "1080x0".
        if (height != null || width != null) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_videosize));
                ret.append(separator);
            }

            ret.append(valueOrZero(height));
            ret.append("x");
            ret.append(valueOrZero(width));
            ret.append(sep);
        }

        // Both bitrates share the mbitsec suffix, and the value itself is appended unscaled.
        if (videoBitrate != null && videoBitrate > 0) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_videobitrade));
                ret.append(separator);
            }
            ret.append(videoBitrate);
            ret.append(strmbit);
            ret.append(sep);
        }

        if (!TextUtils.isEmpty(videoFormat)) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_videoformat));
                ret.append(separator);
            }
            ret.append(videoFormat);
            ret.append(sep);
        }

        if (videoStreamRatio != null && videoStreamRatio > 0) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_videostreamratio));
                ret.append(separator);
            }
            ret.append(videoStreamRatio);
            ret.append(sep);
        }

        if (videoFrameRate != null && videoFrameRate > 0) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_videoframerate));
                ret.append(separator);
            }
            ret.append(videoFrameRate);
            ret.append(sep);
        }

        if (videoFrameSkip != null && videoFrameSkip > 0) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_videoframeskipped));
                ret.append(separator);
            }
            ret.append(videoFrameSkip);
            ret.append(sep);
        }

        if (videoSampleRate != null && videoSampleRate > 0) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_videosamplerate));
                ret.append(separator);
            }
            ret.append(videoSampleRate);
            ret.append(strhz);
            ret.append(sep);
        }


        if (audioBitrate != null && audioBitrate > 0) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_audiobitrade));
                ret.append(separator);
            }
            ret.append(audioBitrate);
            ret.append(strmbit);
            ret.append(sep);
        }

        if (!TextUtils.isEmpty(audioFormat)) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_audioformat));
                ret.append(separator);
            }
            ret.append(audioFormat);
            ret.append(sep);
        }

        if (!TextUtils.isEmpty(url)) {
            if (needKey) {
                ret.append(context.getResources().getString(PlayerStrings.virtualmetada_url));
                ret.append(separator);
            }
            ret.append(url);
            ret.append(sep);
        }

        // cut off the trailing two characters of the last separator
        if (ret.length() > 0) {
            // Example: with only playerType "Exo" and sep ", ", the builder holds "Exo, " and
            // "Exo" is returned.
            return ret.toString().substring(0, ret.length() -2);
        }

        // Reached only when no field was set, so the result is an empty string.
        return ret.toString();
    }

    /**
     * Never returns null: a missing value prints as "0".
     */
    public static String valueOrZero(Integer v) {
        if (v != null) {
            return v.toString();
        }
        return "0";
    }

    /**
     * Returns null instead of throwing for null, empty or non-numeric text such as "12a", so check
     * the result before unboxing it.
     */
    public static Integer parseInt(String str) {
        Integer ret = null;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
