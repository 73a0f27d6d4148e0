/*
 * Shared constants for source keys, type tags and a gray color. It also has helpers that build
 * fresh label arrays from the application context's string resources, and fresh color drawables
 * for empty and dimmed backgrounds.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DefaultValues {
    public static String sourceKey = "source";
    public static String grayHex = "#4a4a4a";
    public static ColorDrawable emptyDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
    public static String appType = "app";
    public static String jsonType = "json";
    public static String ruType = "ru";
    public static String m3uType = "m3u";
    // Local EPG language that follows the app language.
    public static final String DEFAULT_LOCAL_EPG_LANG = "default";
    // Value of the local EPG language's first "Default" entry ("App value"), ahead of the system language ("").
    public static final String DEFAULT_LANGUAGE = DEFAULT_LOCAL_EPG_LANG;
    // Mark of a build parameter whose module is not allowed.
    public static String[] getOnOffLabels() {
        // The application context must already be available. The array order is the contract:
        // index 0 holds the on label and index 1 the off label.
        Context context = ApplicationBase.getAppContext();
        return new String[]{context.getResources().getString(R.string.on), context.getResources().getString(R.string.off)};
    }

    public static String[] getYesNoLabels() {
        Context context = ApplicationBase.getAppContext();
        // Same two-slot contract as the on/off labels: index 0 yes, index 1 no.
        return new String[]{context.getResources().getString(R.string.yes), context.getResources().getString(R.string.no)};
    }

    public static String[] supportedOptions() {
        Context context = ApplicationBase.getAppContext();
        return new String[]{context.getResources().getString(R.string.supported), context.getResources().getString(R.string.notsupported)};
    }
    public static String[] onOffAskOptions() {
        Context context = ApplicationBase.getAppContext();
        // Same order as getOnOffLabels, with the ask label appended at index 2.
        return new String[]{context.getResources().getString(R.string.on), context.getResources().getString(R.string.off), context.getResources().getString(R.string.ask)};
    }

    public static ColorDrawable dimDrawable() {
        // ARGB 0xcc000000 is black at alpha 204 of 255, about 80 percent opaque. Like
        // emptyDrawable, each call returns a new drawable, so one caller changing bounds or alpha
        // does not affect another.
        return new ColorDrawable(0xcc000000);
    }
}
