/*
 * Lists the seven player engines. Each constant's ordinal indexes the parallel arrays sKeys,
 * sIcons and sIconsHide, so constant order and array order must stay in step. The lookup methods
 * map keys or ordinals back to constants and fall back to MEDIAPLAYER when nothing matches.
 * getPrev and getNext step through the constants in a ring. The list builders add localized names
 * and availability filtering, but only ENGINE_AMCODEC is ever actually probed.
 */
package app.settings;

import android.content.Context;

import java.util.ArrayList;

public enum PlayerEngine {
    MEDIAPLAYER,
    EXOPLAYER,

    ENGINE_OPENMAX,
    ENGINE_FFMPEG,
    ENGINE_MEDIACODEC,
    ENGINE_AMCODEC,
    ENGINE_MEDIAPLAYERPLUS;

	/**
	 * Index i holds the key of the constant with ordinal i, for example EXOPLAYER has ordinal 1
	 * and key "EXO".
	 */
	public static String[] sKeys = { "AMP", "EXO",
			"ONM", "FFM", "MCP", "AML", "MPP" };

	/**
	 * Same ordinal order as sKeys, and used by getIconRes.
	 */
	public static int[] sIcons = { PlayerDrawableIds.ic_typeplayer_amp, PlayerDrawableIds.ic_typeplayer_exo, 
			PlayerDrawableIds.ic_typeplayer_onm, PlayerDrawableIds.ic_typeplayer_ffm, PlayerDrawableIds.ic_typeplayer_mcp, 
			PlayerDrawableIds.ic_typeplayer_aml, PlayerDrawableIds.ic_typeplayer_mpp };

	/**
	 * Alternate icon set in the same ordinal order, used by getIconResHide.
	 */
	public static int[] sIconsHide = { PlayerDrawableIds.ic_typeplayer_amp_hide_b, PlayerDrawableIds.ic_typeplayer_exo_hide_b,
			PlayerDrawableIds.ic_typeplayer_onm_hide_b, PlayerDrawableIds.ic_typeplayer_ffm_hide_b, PlayerDrawableIds.ic_typeplayer_mcp_hide_b,
			PlayerDrawableIds.ic_typeplayer_aml_hide_b, PlayerDrawableIds.ic_typeplayer_mpp_hide_b };
	
	public static int[] getIconsRes() {
		return sIcons;
	}
	
	/**
	 * Caller-supplied filter applied by getActiveListMediaPlayerId.
	 */
	public interface Checker {
		boolean check(PlayerEngine engine);
	}

	/**
	 * Every constant has a case, so "Unknow" is returned only for a constant added without one. A
	 * null id throws NullPointerException from the switch, as in the two methods below.
	 */
	public static String getShortNameMediaPlayer(Context context, PlayerEngine id) {
		switch (id) {

		case EXOPLAYER:
			return context.getResources().getString(PlayerStrings.player_virtual_short_exoplayer);
		case MEDIAPLAYER:
			return context.getResources().getString(PlayerStrings.player_virtual_short_android);

		case ENGINE_OPENMAX:
			return context.getResources().getString(PlayerStrings.player_virtual_short_engine_openmax);
		case ENGINE_FFMPEG:
			return context.getResources().getString(PlayerStrings.player_virtual_short_engine_ffmpeg);
		case ENGINE_MEDIACODEC:
			return context.getResources().getString(PlayerStrings.player_virtual_short_engine_mediacodec);
		case ENGINE_AMCODEC:
			return context.getResources().getString(PlayerStrings.player_virtual_short_engine_amcodec);
		case ENGINE_MEDIAPLAYERPLUS:
			return context.getResources().getString(PlayerStrings.player_virtual_short_engine_mediaplayerplus);
		default:
			return "Unknow";
		}
	}

	public static String getFullNameMediaPlayer(Context context, PlayerEngine id) {
		switch (id) {

		case EXOPLAYER:
			return context.getResources().getString(PlayerStrings.player_virtual_exoplayer);
		case MEDIAPLAYER:
			return context.getResources().getString(PlayerStrings.player_virtual_android);

		case ENGINE_OPENMAX:
			return context.getResources().getString(PlayerStrings.player_virtual_engine_openmax);
		case ENGINE_FFMPEG:
			return context.getResources().getString(PlayerStrings.player_virtual_engine_ffmpeg);
		case ENGINE_MEDIACODEC:
			return context.getResources().getString(PlayerStrings.player_virtual_engine_mediacodec);
		case ENGINE_AMCODEC:
			return context.getResources().getString(PlayerStrings.player_virtual_engine_amcodec);
		case ENGINE_MEDIAPLAYERPLUS:
			return context.getResources().getString(PlayerStrings.player_virtual_engine_mediaplayerplus);
		default:
			return "Unknow";
		}
	}

	public static String getDescriptionNameMediaPlayer(Context context, PlayerEngine id) {
		switch (id) {

		case EXOPLAYER:
			return context.getResources().getString(PlayerStrings.player_virtual_desc_exoplayer);
		case MEDIAPLAYER:
			return context.getResources().getString(PlayerStrings.player_virtual_desc_android);

		case ENGINE_OPENMAX:
			return context.getResources().getString(PlayerStrings.player_virtual_desc_engine_openmax);
		case ENGINE_FFMPEG:
			return context.getResources().getString(PlayerStrings.player_virtual_desc_engine_ffmpeg);
		case ENGINE_MEDIACODEC:
			return context.getResources().getString(PlayerStrings.player_virtual_desc_engine_mediacodec);
		case ENGINE_AMCODEC:
			return context.getResources().getString(PlayerStrings.player_virtual_desc_engine_amcodec);
		case ENGINE_MEDIAPLAYERPLUS:
			return context.getResources().getString(PlayerStrings.player_virtual_desc_engine_mediaplayerplus);
		default:
			return "Unknow";
		}
	}

	public String getKey() {
		return sKeys[ordinal()];
	}
	
	/**
	 * Out-of-range input falls back instead of throwing. For example, 2 gives ENGINE_OPENMAX,
	 * while -1 or 7 give MEDIAPLAYER.
	 */
	public static PlayerEngine byOrdinal(int ord) {
		if (ord < 0 || ord > ENGINE_MEDIAPLAYERPLUS.ordinal())
			return MEDIAPLAYER;
		return PlayerEngine.values()[ord];
	}
	
	/**
	 * Compared ignoring case, so "exo" gives EXOPLAYER. An unknown or null code matches nothing,
	 * because equalsIgnoreCase(null) is false, and MEDIAPLAYER is returned.
	 */
	public static PlayerEngine byKey(String code) {
		for (PlayerEngine cd : PlayerEngine.values()) {
			if (sKeys[cd.ordinal()].equalsIgnoreCase(code))
				return cd;
		}
		return MEDIAPLAYER;
	}

	/**
	 * Same matching as byKey(String), but the caller chooses the fallback. A null fallback makes a
	 * miss return null.
	 */
	public static PlayerEngine byKey(String code, PlayerEngine channel) {
		for (PlayerEngine cd : PlayerEngine.values()) {
			if (sKeys[cd.ordinal()].equalsIgnoreCase(code))
				return cd;
		}
		return channel;
	}
	
	public int getIconRes() {
		return sIcons[ordinal()];
	}
	
	public int getIconResHide() {
		return sIconsHide[ordinal()];
	}
	
	public PlayerEngine getPrev() {
		// Wraps from the first constant to the last. Every other ordinal minus one stays in range
		// for byOrdinal.
		if (this == MEDIAPLAYER)
			return ENGINE_MEDIAPLAYERPLUS;
		return byOrdinal(ordinal() - 1);
	}

	public PlayerEngine getNext() {
		// Wraps from the last constant back to MEDIAPLAYER.
		if (this == ENGINE_MEDIAPLAYERPLUS)
			return MEDIAPLAYER;
		return byOrdinal(ordinal() + 1);
	}

	public String getFullNameMediaPlayer(Context context) {
		return getFullNameMediaPlayer(context, this);
	}

	public String getShortNameMediaPlayer(Context context) {
		return getShortNameMediaPlayer(context, this);
	}
	
	public String getDescriptionNameMediaPlayer(Context context) {
		return getDescriptionNameMediaPlayer(context, this);
	}
	
	// The availability result is not used; every type counts as enabled.
	public static boolean isHardwareEnable(final PlayerEngine channel) {
		if (channel == PlayerEngine.ENGINE_AMCODEC) {
			isMediaPlayerAvailable(PlayerEngine.ENGINE_AMCODEC);
		}
		return true;
	}

	public static boolean isMediaPlayerAvailable(final PlayerEngine channel) {
		// Only ENGINE_AMCODEC is probed, through AmCodecSupport.isSupported(). Every other
		// constant, ENGINE_MEDIACODEC included, yields true.
		switch (channel) {
		case ENGINE_AMCODEC:
			return AmCodecSupport.isSupported();
		}
		return true;
	}
	
    /**
     * Fixed order matching the enum, with only ENGINE_AMCODEC able to drop out. The array then has
     * six entries, and ENGINE_MEDIAPLAYERPLUS sits at index 5 instead of its ordinal 6, so
     * positions here are not ordinals.
     */
    public static PlayerEngine[] getListMediaPlayerId() {
        ArrayList<PlayerEngine> list = new ArrayList<>();
    	list.add(PlayerEngine.MEDIAPLAYER);
    	list.add(PlayerEngine.EXOPLAYER);
        list.add(PlayerEngine.ENGINE_OPENMAX);
        list.add(PlayerEngine.ENGINE_FFMPEG);
        if (isMediaPlayerAvailable(PlayerEngine.ENGINE_MEDIACODEC)) {
        	list.add(PlayerEngine.ENGINE_MEDIACODEC);
        }
        if (isMediaPlayerAvailable(PlayerEngine.ENGINE_AMCODEC)) {
        	list.add(PlayerEngine.ENGINE_AMCODEC);
        }
        list.add(PlayerEngine.ENGINE_MEDIAPLAYERPLUS);
        return list.toArray(new PlayerEngine[0]);
    }

	public static PlayerEngine[] getActiveListMediaPlayerId(final PlayerEngine.Checker checker) {
        ArrayList<PlayerEngine> list = new ArrayList<>();
		// Walks the constants in ordinal order. isHardwareEnable always returns true, so the
		// checker alone decides which engines are kept.
		for (PlayerEngine id : PlayerEngine.values()) {
			if (checker.check(id)) {
				if (PlayerEngine.isHardwareEnable(id))
					list.add(id);
			}
		}
	    return list.toArray(new PlayerEngine[0]);
    }

    /**
     * Uses the same order and availability checks as getListMediaPlayerId, so index i here names
     * the engine at index i there. Change both together.
     */
    public static String[] getListMediaPlayerNames(Context context) {
        ArrayList<String> list = new ArrayList<>();
    	list.add(PlayerEngine.MEDIAPLAYER.getFullNameMediaPlayer(context));
    	list.add(PlayerEngine.EXOPLAYER.getFullNameMediaPlayer(context));
        list.add(PlayerEngine.ENGINE_OPENMAX.getFullNameMediaPlayer(context));
        list.add(PlayerEngine.ENGINE_FFMPEG.getFullNameMediaPlayer(context));
        if (isMediaPlayerAvailable(PlayerEngine.ENGINE_MEDIACODEC)) {
        	list.add(PlayerEngine.ENGINE_MEDIACODEC.getFullNameMediaPlayer(context));
        }
        if (isMediaPlayerAvailable(PlayerEngine.ENGINE_AMCODEC)) {
        	list.add(PlayerEngine.ENGINE_AMCODEC.getFullNameMediaPlayer(context));
        }
        list.add(PlayerEngine.ENGINE_MEDIAPLAYERPLUS.getFullNameMediaPlayer(context));
        return list.toArray(new String[0]);
    }
}
