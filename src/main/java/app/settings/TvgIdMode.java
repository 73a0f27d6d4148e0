package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * How the tvg-id of the playlist channels is matched to the EPG channels (column sources.mode_tvgid).
 * The last mode is set by the parser for playlists with internal ids and is not offered to the user.
 */
public enum TvgIdMode {

	all, none, internal;

	public static final String[] sKeys = new String[] {"a", "n", "i"};

	public static final int[] sNames = new int[] {R.string.tvgid_mode_all, R.string.tvgid_mode_none, R.string.tvgid_mode_internal};

	public static final int[] sIcons = new int[] {R.drawable.ic_tvgid_mode_all, R.drawable.ic_tvgid_mode_none, R.drawable.ic_tvgid_mode_internal};

	public static TvgIdMode getDefault() {
		return none;
	}

	public String getKey() {
		return sKeys[ordinal()];
	}

	public static TvgIdMode getInstance(String key) {
		for (TvgIdMode mode : values()) {
			if (mode.getKey().equalsIgnoreCase(key)) {
				return mode;
			}
		}
		return getDefault();
	}

	public static TvgIdMode getInstanceByIndex(int i) {
		try {
			return TvgIdMode.values()[i];
		} catch (Exception err) {
			err.printStackTrace();
			return getDefault();
		}
	}

	public static int[] getIconsRes() {
		return sIcons;
	}

	public static int getIconRes(int index) {
		return sIcons[getInstanceByIndex(index).ordinal()];
	}

	public Drawable getIconDrawable(Context context) {
		return AppCompatResources.getDrawable(context, sIcons[ordinal()]);
	}

	public String getName(Context context) {
		return context.getString(sNames[ordinal()]);
	}

	public String[] getArrNames(Context context) {
		String[] names = new String[sNames.length];
		for (int i = 0; i < sNames.length; i++) {
			names[i] = context.getString(sNames[i]);
		}
		return names;
	}
}
