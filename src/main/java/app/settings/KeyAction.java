/*
 * Maps each key action to a stored key string, a list position and a display string.
 */
package app.settings;

import android.content.Context;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public enum KeyAction {

	volumedown, catchupprev, channelslist, lastchannel, off;
	
	
	/**
	 * Indexed by ordinal, so entries must follow the constant order above.
	 */
	public static final int[] sNames = new int[] {R.string.setting_dpadleftright_volume_down, R.string.setting_dpadleftright_seek_prev, R.string.setting_action_show_playlist, R.string.setting_action_swap_channel, R.string.off};

	
	public static KeyAction getDefault() {
		return volumedown;
	}
	
	public String getKey() {
		return this.name();
	}
	
	public static KeyAction getInstance(String key) {
		try {
			// valueOf throws for null or an unknown name, so such keys come back as volumedown.
			return KeyAction.valueOf(key);
		} catch (Exception err) {
			err.printStackTrace();
			return getDefault();
		}
	}
	
	public static KeyAction getInstance(int i) {
		try {
			// An out-of-range index such as 5 or -1 also gives volumedown, while 2 gives
			// channelslist.
			return KeyAction.values()[i];
		} catch (Exception err) {
			err.printStackTrace();
			return getDefault();
		}
		
	}
	
	public static int[] getNameRes() {
		return sNames;
	}
	
	public String getName(Context context) {
		return context.getString(sNames[ordinal()]);
	}
	
}
