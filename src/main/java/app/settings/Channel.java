package app.settings;

import android.content.Context;

import java.util.ArrayList;

public enum Channel {
    MEDIAPLAYER,
    EXOPLAYER,

    ENGINE_OPENMAX,
    ENGINE_FFMPEG,
    ENGINE_MEDIACODEC,
    ENGINE_AMCODEC,
    ENGINE_MEDIAPLAYERPLUS;

	public static String[] sKeys = { "AMP", "EXO",
			"ONM", "FFM", "MCP", "AML", "MPP" };

	public static int[] sIcons = { PlayerDrawableIds.ic_typeplayer_amp, PlayerDrawableIds.ic_typeplayer_exo, 
			PlayerDrawableIds.ic_typeplayer_onm, PlayerDrawableIds.ic_typeplayer_ffm, PlayerDrawableIds.ic_typeplayer_mcp, 
			PlayerDrawableIds.ic_typeplayer_aml, PlayerDrawableIds.ic_typeplayer_mpp };

	public static int[] sIconsHide = { PlayerDrawableIds.ic_typeplayer_amp_hide_b, PlayerDrawableIds.ic_typeplayer_exo_hide_b,
			PlayerDrawableIds.ic_typeplayer_onm_hide_b, PlayerDrawableIds.ic_typeplayer_ffm_hide_b, PlayerDrawableIds.ic_typeplayer_mcp_hide_b,
			PlayerDrawableIds.ic_typeplayer_aml_hide_b, PlayerDrawableIds.ic_typeplayer_mpp_hide_b };
	
	public static int[] getIconsRes() {
		return sIcons;
	}
	
	public interface Checker {
		boolean isAvailable(Channel channel);
	}

	public static String getShortNameMediaPlayer(Context context, Channel id) {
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

	public static String getFullNameMediaPlayer(Context context, Channel id) {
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

	public static String getDescriptionNameMediaPlayer(Context context, Channel id) {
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
	
	public static Channel byOrdinal(int ord) {
		if (ord < 0 || ord > ENGINE_MEDIAPLAYERPLUS.ordinal())
			return MEDIAPLAYER;
		return Channel.values()[ord];
	}
	
	public static Channel byKey(String code) {
		for (Channel cd : Channel.values()) {
			if (sKeys[cd.ordinal()].equalsIgnoreCase(code))
				return cd;
		}
		return MEDIAPLAYER;
	}

	public static Channel byKey(String code, Channel channel) {
		for (Channel cd : Channel.values()) {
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
	
	public Channel getPrev() {
		if (this == MEDIAPLAYER)
			return ENGINE_MEDIAPLAYERPLUS;
		return byOrdinal(ordinal() - 1);
	}

	public Channel getNext() {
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
	public static boolean isHardwareEnable(final Channel channel) {
		if (channel == Channel.ENGINE_AMCODEC) {
			isMediaPlayerAvailable(Channel.ENGINE_AMCODEC);
		}
		return true;
	}

	public static boolean isMediaPlayerAvailable(final Channel channel) {
		switch (channel) {
		case ENGINE_AMCODEC:
			return AmCodecSupport.isSupported();
		}
		return true;
	}
	
    public static Channel[] getListMediaPlayerId() {
        ArrayList<Channel> list = new ArrayList<>();
    	list.add(Channel.MEDIAPLAYER);
    	list.add(Channel.EXOPLAYER);
        list.add(Channel.ENGINE_OPENMAX);
        list.add(Channel.ENGINE_FFMPEG);
        if (isMediaPlayerAvailable(Channel.ENGINE_MEDIACODEC)) {
        	list.add(Channel.ENGINE_MEDIACODEC);
        }
        if (isMediaPlayerAvailable(Channel.ENGINE_AMCODEC)) {
        	list.add(Channel.ENGINE_AMCODEC);
        }
        list.add(Channel.ENGINE_MEDIAPLAYERPLUS);
        return list.toArray(new Channel[0]);
    }

	public static Channel[] getActiveListMediaPlayerId(final Channel.Checker checker) {
        ArrayList<Channel> list = new ArrayList<>();
		for (Channel id : Channel.values()) {
			if (checker.isAvailable(id)) {
				if (Channel.isHardwareEnable(id))
					list.add(id);
			}
		}
	    return list.toArray(new Channel[0]);
    }

    public static String[] getListMediaPlayerNames(Context context) {
        ArrayList<String> list = new ArrayList<>();
    	list.add(Channel.MEDIAPLAYER.getFullNameMediaPlayer(context));
    	list.add(Channel.EXOPLAYER.getFullNameMediaPlayer(context));
        list.add(Channel.ENGINE_OPENMAX.getFullNameMediaPlayer(context));
        list.add(Channel.ENGINE_FFMPEG.getFullNameMediaPlayer(context));
        if (isMediaPlayerAvailable(Channel.ENGINE_MEDIACODEC)) {
        	list.add(Channel.ENGINE_MEDIACODEC.getFullNameMediaPlayer(context));
        }
        if (isMediaPlayerAvailable(Channel.ENGINE_AMCODEC)) {
        	list.add(Channel.ENGINE_AMCODEC.getFullNameMediaPlayer(context));
        }
        list.add(Channel.ENGINE_MEDIAPLAYERPLUS.getFullNameMediaPlayer(context));
        return list.toArray(new String[0]);
    }
}
