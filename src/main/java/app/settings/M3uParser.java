/*
 * Parses M3U playlist text into a list of Channel3 objects, each holding one ChannelData per
 * stream URL, and registers EPG sources named in the playlist header. parse splits the text into
 * lines and hands each to parseLine, which dispatches tag lines (#EXTM3U to parseHeader, #EXTINF
 * to parseChannelLine, #EXTBADGE, #EXTGRP, #EXTVLCOPT) and turns plain lines into stream records
 * for the current channel. Header attributes write into the shared config or into the header*
 * defaults, and resetState copies those defaults into the per-channel fields, which #EXTINF
 * attributes then override. flushChannel closes the current channel and starts the next, so state
 * set between one #EXTINF and the next belongs to one channel.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;

/**
 * Holds mutable parsing state across parseLine calls, so one instance must be fed one playlist's
 * lines in file order.
 */
public class M3uParser extends BaseProvider {
	/**
	 * Finished channels in playlist order; flushChannel appends to it and parse returns this same
	 * list.
	 */
	public ArrayList<Channel3> channels = new ArrayList<Channel3>();
	/**
	 * group-title, class-title and #EXTGRP values for the channel being built; resetState sets
	 * them back to the header values.
	 */
	public String groupTitle;  // for channels
	public String classTitle;  // for channels
	public String extGroup;
    /**
     * Channel being built; null until the first #EXTINF, so stream lines before it are ignored.
     */
    public Channel3 currentChannel;
    /**
     * Id of the EPG source last inserted by addEpgSource; 0 until one is added.
     */
    public long sourceId = 0;
    public Integer playlistId;
    /**
     * Counter starting at 1 and bumped by each flushed channel, so the n-th channel created is
     * offered number n.
     */
    public Integer nextNumber = 1;
    /**
     * Per-channel overrides read from #EXTINF attributes; null makes parseLine fall back to the
     * matching config value.
     */
    public String catchupHost;
	public String userAgent;
	public Boolean catchupEnabled;
	public String catchupParams;
	public Integer catchupTime;
	public String catchupType;
	/**
	 * Set by parse; when true, a header-level user agent is also saved as
	 * config.userAgentFromSource, which resetState then gives to every channel.
	 */
	public boolean catchupHours;
	public String decoder;
	/**
	 * Header-level defaults from #EXTM3U, and from #EXTGRP and #EXTBADGE before the first #EXTINF;
	 * resetState copies them into the per-channel fields.
	 */
	public String headerGroupTitle = null;
	public String headerClassTitle = null;
	public String headerGroup = null;
	public String aspectRatio;
	public String cropPadd;
	public String headerAspectRatio = null;
	public String headerCropPadd = null;
	public String headerDecoder = null;
	/**
	 * Per-channel icon flags, positive meaning on; null falls back to config.spareInt1 to
	 * spareInt7 in parseLine, and a non-numeric attribute sets 0.
	 */
	public Integer catchupIcon;
	public Integer audiotrackIcon;
	public Integer parentControlIcon;
	public Integer subtitleIcon;
	public Integer actionIcon;
	public Integer teletextIcon;
	public Integer adsIcon;
	public String catchupUrl;
	public String channelId;
    /**
     * A badge from an #EXTBADGE after #EXTINF wins over headerBadge in flushChannel and is cleared
     * after each flush.
     */
    public Badge channelBadge = null;
    public Badge headerBadge = null;
    /**
     * Set by the first #EXTINF; decides whether #EXTBADGE, #EXTGRP and user-agent lines apply to
     * the channel or to the header. resetState does not touch it.
     */
    public boolean inExtinf = false;
	/**
	 * tvg-logo from the header, used as a pattern with %name%, %tvg-id%, %tvg-name%, %num% and
	 * %tvg% placeholders for each channel's logo.
	 */
	public String logoTemplate;
	
	/**
	 * Delegates with no marker.
	 */
	public M3uParser(SourceConfig config) {
		this(config, null);
	}
	
	public M3uParser(SourceConfig config, BaseProvider.Marker marker) {
		super(config, marker);
	}

	/**
	 * Applies #EXTM3U attributes, matched case-insensitively; unknown keys are ignored. Catchup
	 * settings overwrite the config only when the stored value is empty or catchupEdited is false,
	 * and only with a non-empty value, so user-edited settings survive a re-parse. Ends with
	 * resetState so the new header defaults reach the first channel.
	 */
	public void parseHeader(String s) {
		ArrayList<Pair<String, String>> params = parseAttributes(s);
		for (Pair<String, String> p: params) {
			// Three key spellings lead to the same comma-separated EPG URL list; all are skipped
			// when isEpgAllowed is false.
			if (isEpgAllowed() && p.first.equalsIgnoreCase("url-tvg")) {
				String[] urls = p.second.split(",");
				addEpgSources(urls);
			} else if (isEpgAllowed() && p.first.equalsIgnoreCase("tvg-url")) {
				String[] urls = p.second.split(",");
				addEpgSources(urls);
			} else if (isEpgAllowed() && p.first.equalsIgnoreCase("x-tvg-url")) {
				String[] urls = p.second.split(",");
				addEpgSources(urls);
			} else if (p.first.equalsIgnoreCase("playlist-logo")) {
				config.logo = p.second;
			} else if (p.first.equalsIgnoreCase("tvg-logo")) {
				logoTemplate = p.second;
			} else if (p.first.equalsIgnoreCase("playlist-name")) {
				label = p.second;
			} else if (p.first.equalsIgnoreCase("group-title")) {
				headerGroupTitle = p.second;
			} else if (p.first.equalsIgnoreCase("class-title")) {
				headerClassTitle = p.second;
			} else if (p.first.equalsIgnoreCase("playlist-refreshtime")) {
				// A non-numeric refresh time is logged and the previous value kept.
				try {
					refreshTime = Integer.parseInt(p.second);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p.first.equalsIgnoreCase("catchup-icon")) {
				// Header icon flags go to config.spareInt1 to spareInt3 and act as fallbacks for
				// channels without their own *-icon attribute.
				try {
					config.spareInt1 = Integer.parseInt(p.second);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p.first.equalsIgnoreCase("audiotrack-icon")) {
				try {
					config.spareInt2 = Integer.parseInt(p.second);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p.first.equalsIgnoreCase("parentcontrol-icon")) {
				try {
					config.spareInt3 = Integer.parseInt(p.second);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p.first.equalsIgnoreCase("catchup-enable") || p.first.equalsIgnoreCase("tvg-rec")) {
				try {
					// Any positive number enables catchup; 0 or a negative number disables it.
					config.catchupEnabled = Integer.parseInt(p.second) > 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (p.first.equalsIgnoreCase("catchup-host")) {
				// Same guard as the catchup-url-* keys below: write only if unset or not edited by
				// the user, and never with an empty value.
				if (TextUtils.isEmpty(config.catchupHost) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second))
						config.catchupHost = p.second;
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-link")) {
				if (TextUtils.isEmpty(config.link) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.link = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-prot")) {
				if (TextUtils.isEmpty(config.prot) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.prot = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-domen")) {
				if (TextUtils.isEmpty(config.domen) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.domen = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-port")) {
				if (TextUtils.isEmpty(config.port) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.port = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-host")) {
				if (TextUtils.isEmpty(config.host) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.host = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-base")) {
				if (TextUtils.isEmpty(config.base) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.base = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-base-path")) {
				if (TextUtils.isEmpty(config.basePath) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.basePath = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-base-ext")) {
				if (TextUtils.isEmpty(config.baseExt) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.baseExt = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-url-params")) {
				if (TextUtils.isEmpty(config.params) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.params = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-utc")) {
				if (TextUtils.isEmpty(config.utc) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.utc = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-current_utc")) {
				if (TextUtils.isEmpty(config.currentUtc) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.currentUtc = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-offset")) {
				if (TextUtils.isEmpty(config.offset) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.offset = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-offset-sec")) {
				if (TextUtils.isEmpty(config.offsetSec) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.offsetSec = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-offset-min")) {
				if (TextUtils.isEmpty(config.offsetMin) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.offsetMin = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-timestamp")) {
				if (TextUtils.isEmpty(config.timestamp) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.timestamp = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-program-duration-sec")) {
				if (TextUtils.isEmpty(config.programDurationSec) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.programDurationSec = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-program-duration-min")) {
				if (TextUtils.isEmpty(config.programDurationMin) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.programDurationMin = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-YYYY")) {
				if (TextUtils.isEmpty(config.year) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.year = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-DD")) {
				if (TextUtils.isEmpty(config.date) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.date = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-MM")) {
				if (TextUtils.isEmpty(config.month) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.month = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-hh")) {
				if (TextUtils.isEmpty(config.hour) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.hour = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-mm")) {
				if (TextUtils.isEmpty(config.min) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.min = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-type")) {
				if (TextUtils.isEmpty(config.catchupType) || !config.catchupEdited) {
					// Types excluded by CatchupType.isExclude are dropped before the empty check.
					if (!CatchupType.isExclude(p.second)) {
						if (!TextUtils.isEmpty(p.second))
							config.catchupType = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-template")) {
				if (TextUtils.isEmpty(config.catchupTemplate) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						config.catchupTemplate = p.second;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-source")) {
				if (TextUtils.isEmpty(config.catchupTemplate) || !config.catchupEdited) {
					if (!TextUtils.isEmpty(p.second)) {
						String source = p.second;
						// Turns a bare query into a template on the stream URL: utc={utc} becomes
						// {stream-url-link}?utc={utc}, and &utc={utc} becomes
						// {stream-url-link}&utc={utc}, then {stream-url-link}?utc={utc} through
						// the replace below. It shares config.catchupTemplate with
						// catchup-template, so when the config is not user-edited, whichever of
						// the two comes last wins.
						if (!source.contains("{stream-url-link}") && !source.contains("://")) {
							if (source.startsWith("&") || source.startsWith("?")) {
								source = "{stream-url-link}" + source;
							} else {
								source = "{stream-url-link}" + "?" + source;
							}
						}
						source = source.replace("{stream-url-link}&", "{stream-url-link}?");
						config.catchupTemplate = source;
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-time")) {
				// The value is stored unscaled; catchup-days below converts days to seconds
				// instead.
				if (!config.hasCatchupTime() || !config.catchupEdited) {
					try {
						Integer days = Integer.parseInt(p.second);
						config.setCatchupTime(days);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (p.first.equalsIgnoreCase("catchup-days")) {
				// Also applies when the stored time is 0. Days become seconds: 7 gives 7*3600*24 =
				// 604800. When the config is not edited, a catchup-days after catchup-time
				// replaces it.
				if (!config.hasCatchupTime() || config.getCatchupTime() == 0 || !config.catchupEdited) {
					try {
						Integer hours = Integer.parseInt(p.second);
						config.setCatchupTime(hours * 3600 * 24);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (p.first.equalsIgnoreCase("aspect-ratio")) {
				// Invalid aspect tags are ignored, not stored.
				if (AspectMode.isValidTag(p.second))
					headerAspectRatio = p.second;
			} else if (p.first.equalsIgnoreCase("croppadd")) {
				headerCropPadd = p.second;
			} else if (p.first.equalsIgnoreCase("ch-decoder")) {
				headerDecoder = p.second;
			}
		}
		resetState();
	}

	// EPG links of the playlist header (url-tvg ...) are registered when the build takes EPG from playlists of this type
	public boolean isEpgAllowed() {
		// The global EPG switch comes first; PB and PO playlists then use their own switches and
		// every other type uses the user one.
		if (!AppConfig.isEpgEnabled()) {
			return false;
		}
		if (config.type.equals("PB")) {
			return AppConfig.isEpgChannelsBuildEnabled();
		} else if (config.type.equals("PO")) {
			return AppConfig.isEpgChannelsCloudEnabled();
		}
		return AppConfig.isEpgChannelsUserEnabled();
	}

	/**
	 * Splits on spaces outside quotes and returns name=value pairs through splitPair. Both ' and "
	 * toggle one flag and are dropped, so tvg-name="A B" group-title=News yields (tvg-name, A B)
	 * and (group-title, News), while a token without '=' such as #EXTINF:-1 is discarded. Quotes
	 * need not pair by type, and an unclosed quote runs to the end of the string.
	 */
	public ArrayList<Pair<String, String>> parseAttributes(String s) {
		boolean inQuotes = false;
		StringBuilder nameBuilder = new StringBuilder();
		ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\'') {
				inQuotes = !inQuotes;
			} else if (c == ' ') {
				if (inQuotes) {
					nameBuilder.append(c);
				} else {
					Pair<String, String> param = splitPair(nameBuilder.toString());
					if (param != null)
						params.add(param);
					nameBuilder = new StringBuilder();
					inQuotes = false;
				}
			} else {
				nameBuilder.append(c);
			}
		}
		// Adds the last token, which has no trailing space.
		Pair<String, String> param = splitPair(nameBuilder.toString());
		if (param != null)
			params.add(param);
		return params;
	}

	@Override
	public ArrayList<Channel3> parse(Context cx, String s, Integer playlistId, boolean catchupHours) {
		this.catchupHours = catchupHours;
		this.playlistId = playlistId;
		if (!TextUtils.isEmpty(s)) {
			// Splitting on \n and stripping \r accepts both Unix and Windows line endings.
			String[] lines = s.split("\n");
			if (lines != null) {
				for (String line: lines) {
					parseLine(line.replace("\r", ""));
				}
				// Adds the last channel; this also leaves a fresh empty currentChannel that is not
				// added.
				flushChannel();
			}
		}
		return channels;
	}
	
	/**
	 * Handles one trimmed line. Any exception is logged and costs only that line, so a bad line
	 * does not stop the parse.
	 */
	public void parseLine(String text) {
		String line = text.trim();
		line.getBytes();
		try {
			if (line.startsWith("#")) {
				if (line.startsWith("#EXTINF")) {
					inExtinf = true;
					parseChannelLine(line);
				} else if (line.startsWith("#EXTM3U")) {
					parseHeader(line);
				} else if (line.startsWith("#EXTBADGE")) {
					// Before the first #EXTINF the badge becomes the default for all channels.
					if (inExtinf) {
						channelBadge = parseBadge(line);
					} else {
						headerBadge = parseBadge(line);
					}
				} else if (line.startsWith("#EXTGRP")) {
					String group = parseGroup(line);
					if (!TextUtils.isEmpty(group)) {
						if (inExtinf) {
							extGroup = group;
						} else {
							headerGroup = group;
						}
					}
				}
				// A separate if rather than else-if, but the tag prefixes cannot overlap, so at
				// most one branch runs per line.
				if (line.startsWith("#EXTVLCOPT")) {
					Pair<String, String> p = parseVlcOpt(line);
					if (p != null) {
						if (p.first.equalsIgnoreCase("http-user-agent")) {
							if (inExtinf) {
								userAgent = p.second;
							} else {
								// Header user agent: with catchupHours it is also kept as
								// userAgentFromSource, which resetState copies into each channel's
								// userAgent.
								if (catchupHours) {
									config.userAgentFromSource = p.second;
								}
								config.userAgent = p.second;
							}
						}
					}
				}
			} else {
				// A non-tag line is a stream URL for the current channel; a channel collects one
				// record per such line.
				if (currentChannel != null && !TextUtils.isEmpty(line)) {
					ChannelData channelData = new ChannelData(line);
					channelData.setLocked(locked);
					// Config URL pieces and the template are copied into each record when it is
					// created, so header values that appear later do not reach earlier records.
					channelData.setCatchupTemplate(config.catchupTemplate);
					channelData.streamLink = config.link;
					channelData.streamUrlProt = config.prot;
					channelData.streamUrlDomen = config.domen;
					channelData.streamUrlPort = config.port;
					channelData.streamUrlHost = config.host;
					channelData.streamUrlBase = config.base;
					channelData.superCategory = config.basePath;
					channelData.streamUrlBaseExt = config.baseExt;
					channelData.whileCondition = config.params;
					// Catchup comes from the source only if the config allows it and the build
					// enables catchup for this playlist type (PB, PO or P); otherwise the record
					// gets catchup cleared. Inside, each per-channel value wins over its config
					// counterpart.
					if (config.catchupFromSource
							&& (!config.type.equals("PB") || AppConfig.hasPbCatchup())
							&& (!config.type.equals("PO") || AppConfig.hasPoCatchup())
							&& (!config.type.equals("P") || AppConfig.hasPCatchup())) {
						if (catchupEnabled != null) {
							channelData.setCatchupEnabled(catchupEnabled.booleanValue());
						} else {
							channelData.setCatchupEnabled(config.catchupEnabled.booleanValue());
						}
						// No config fallback for params here; the config template already went in
						// through setCatchupTemplate above.
						if (catchupParams != null) {
							channelData.setCatchupParams(catchupParams);
						}
						if (catchupHost != null) {
							channelData.setCatchupHost(catchupHost);
						} else {
							channelData.setCatchupHost(config.catchupHost);
						}
						if (catchupType != null && !catchupType.isEmpty()) {
							channelData.setCatchupTypeKey(catchupType);
						} else {
							channelData.setCatchupTypeKey(config.catchupType);
						}
						// Time falls back from channel to config and then to the default of the
						// catchup type just set, so setCatchupTypeKey must run first.
						if (catchupTime != null) {
							channelData.setCatchupTime(catchupTime.intValue());
						} else if (config.hasCatchupTime()) {
							channelData.setCatchupTime(config.getCatchupTime());
						} else {
							channelData.setCatchupTime(channelData.getCatchupType().getDefaultRuleTime());
						}
					} else {
						channelData.setCatchupEnabled(false);
						channelData.setCatchupHost("");
						channelData.setCatchupParams("");
						channelData.setCatchupTypeKey("");
						channelData.setCatchupTime(0);
					}
					// Each icon flag uses the channel attribute if given, else the matching
					// config.spareInt value; positive means enabled.
					if (catchupIcon != null) {
						channelData.setCatchupIconEnabled(catchupIcon.intValue() > 0);
					} else {
						channelData.setCatchupIconEnabled(config.spareInt1.intValue() > 0);
					}

					if (audiotrackIcon != null) {
						channelData.setAudiotrackEnabled(audiotrackIcon.intValue() > 0);
					} else {
						channelData.setAudiotrackEnabled(config.spareInt2.intValue() > 0);
					}
					if (parentControlIcon != null) {
						channelData.setParentControlEnabled(parentControlIcon.intValue() > 0);
					} else {
						channelData.setParentControlEnabled(config.spareInt3.intValue() > 0);
					}
					if (subtitleIcon != null) {
						channelData.setSubtitleEnabled(subtitleIcon.intValue() > 0);
					} else {
						channelData.setSubtitleEnabled(config.spareInt4.intValue() > 0);
					}
					if (actionIcon != null) {
						channelData.setActionEnabled(actionIcon.intValue() > 0);
					} else {
						channelData.setActionEnabled(config.spareInt5.intValue() > 0);
					}
					if (teletextIcon != null) {
						channelData.setTeletextEnabled(teletextIcon.intValue() > 0);
					} else {
						channelData.setTeletextEnabled(config.spareInt6.intValue() > 0);
					}
					if (adsIcon != null) {
						channelData.setAdEnabled(adsIcon.intValue() > 0);
					} else {
						channelData.setAdEnabled(config.spareInt7.intValue() > 0);
					}
					// Optional overrides are applied only when set, leaving the record's existing
					// value otherwise.
					if (userAgent != null) {
						channelData.setUserAgent(userAgent);
					}
					if (decoder != null) {
						channelData.setPlayerKey(decoder);
					}
					if( !TextUtils.isEmpty(aspectRatio) ) {
						channelData.setAspectRatio( aspectRatio );
					}
					if( !TextUtils.isEmpty(cropPadd) ) {
						channelData.setCropPadd( cropPadd );
					}
					if( !TextUtils.isEmpty(channelId) ) {
						channelData.setChannelId( channelId );
					}
					if (!TextUtils.isEmpty(catchupUrl)) {
						channelData.setCatchupUrl(catchupUrl);
					}
					currentChannel.addChannelData(channelData);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Badge from an #EXTBADGE line. With a comma, the title is the text between the first
	 * and second comma, and color/background come from attributes before it; since the first token
	 * includes the tag, attributes need a space after it, as in #EXTBADGE:-1 color=red,HD. Without
	 * a comma the title is everything after the first space. Returns null for empty input or when
	 * neither form applies.
	 */
	public Badge parseBadge(String line) {
        if (!TextUtils.isEmpty(line)) {
            String[] lines = line.split(",");
            if (lines != null) {
				if (lines.length > 1) {
					String attrs = lines[0];
					String title = lines[1];
					Badge badge = new Badge(title.trim());
					ArrayList<Pair<String, String>> params = parseAttributes(attrs);
					for (Pair<String, String> p: params) {
						if (!TextUtils.isEmpty(p.second)) {
							if (p.first.equalsIgnoreCase("color")) {
								badge.setColor(p.second);
							} else if (p.first.equalsIgnoreCase("background")) {
								badge.setBackground(p.second);
							}
						}
					}
					return badge;
				} else if (lines.length == 1) {
					int pos = lines[0].indexOf(' ');
					if (pos > -1) {
						return new Badge(lines[0].substring(pos).trim());
					} else {
						pos = lines[0].indexOf(' ');
						if (pos > -1) {
							return new Badge(lines[0].substring(pos).trim());
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Splits an #EXTINF line into attributes and title, flushes the previous channel and fills the
	 * new one. The separator is the first comma after the last double quote, so commas inside
	 * quoted values stay in the attributes: for #EXTINF:-1 tvg-name="A, B",News the title is News.
	 * Without quotes, or with no comma after them, the first comma is used; a line with no comma
	 * is ignored and starts no channel.
	 */
	public void parseChannelLine(String text) {
		boolean hasQuotes = text.contains("\"");
		int qPos = -1;
		int cPos = -1;
		String attrs = "";
		if (hasQuotes) {
			qPos = text.lastIndexOf("\"");
			if (qPos > -1) {
				cPos = text.indexOf(",", qPos);
				if (cPos > -1) {
					attrs = text.substring(0, cPos);
				}
			}
		}
		if (TextUtils.isEmpty(attrs)) {
			cPos = text.indexOf(",");
			if (cPos > -1) {
				attrs = text.substring(0, cPos);
			}
		}
		if (!TextUtils.isEmpty(attrs)) {
			// attrs ends just before the separating comma, so length + 1 skips it.
			String title = text.substring(attrs.length() + 1).trim();

			// Must run before any setter here: it hands the previous channel to the list and
			// resets per-channel state, which the attributes below then override.
			flushChannel();
			currentChannel.setName(title);
			ArrayList<Pair<String, String>> params = parseAttributes(attrs);
			// hidden is passed to setVisible below, so true means visible; ch-visible=0 or false
			// clears it.
			boolean hidden = true;
			boolean encrypted = false;
			boolean enabled = true;
			boolean show = true;
			String code = "";
			for (Pair<String, String> p: params) {
				if (!TextUtils.isEmpty(p.second)) {
					if (p.first.equalsIgnoreCase("tvg-name")) {
						currentChannel.setTvgName(p.second);
					} else if (p.first.equalsIgnoreCase("tvg-id")) {
						currentChannel.setTvgId(p.second);
					} else if (p.first.equalsIgnoreCase("tvg-logo")) {
						currentChannel.setLogo(p.second);
					} else if (p.first.equalsIgnoreCase("group-title")) {
						groupTitle = p.second;
					} else if (p.first.equalsIgnoreCase("class-title")) {
						classTitle = p.second;
					} else if (p.first.equalsIgnoreCase("ch-visible")) {
						// The four ch-* flags accept 0/1 or true/false; other numbers and other
						// text leave the default.
						String val = p.second;
						if (!TextUtils.isEmpty(val)) {
							try {
								int i = Integer.parseInt(val);
								if ((i == 0) || (i == 1)) {
									if (i == 1) {
										hidden = true;
									} else {
										hidden = false;
									}
								}
							} catch (Exception e) {
								if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false")) {
									hidden = val.equalsIgnoreCase("true");
								}
							}
						}
					} else if (p.first.equalsIgnoreCase("ch-enable")) {
						String val = p.second;
						if (!TextUtils.isEmpty(val)) {
							try {
								int i = Integer.parseInt(val);
								if ((i == 0) || (i == 1)) {
									if (i == 1) {
										enabled = true;
									} else {
										enabled = false;
									}
								}
							} catch (Exception e) {
								if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false"))
									enabled = val.equalsIgnoreCase("true");
							}
						}
					} else if (p.first.equalsIgnoreCase("ch-encrypt")) {
						String val = p.second;
						if (!TextUtils.isEmpty(val)) {
							try {
								int i = Integer.parseInt(val);
								if ((i == 0) || (i == 1)) {
									if (i == 1) {
										encrypted = true;
									} else {
										encrypted = false;
									}
								}
							} catch (Exception e) {
								if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false"))
									encrypted = val.equalsIgnoreCase("true");
							}
						}
					} else if (p.first.equalsIgnoreCase("ch-show")) {
						String val = p.second;
						if (!TextUtils.isEmpty(val)) {
							try {
								int i = Integer.parseInt(val);
								if ((i == 0) || (i == 1)) {
									if (i == 1) {
										show = true;
									} else {
										show = false;
									}
								}
							} catch (Exception e) {
								if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false"))
									show = val.equalsIgnoreCase("true");
							}
						}
					} else if (p.first.equalsIgnoreCase("ch-code")) {
						code = p.second;
					} else if (p.first.equalsIgnoreCase("catchup-enable") || p.first.equalsIgnoreCase("tvg-rec")) {
						try {
							catchupEnabled = Integer.parseInt(p.second) > 0;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("catchup-icon")) {
						try {
							catchupIcon = Integer.parseInt(p.second);
						} catch (Exception e) {
							catchupIcon = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("audiotrack-icon")) {
						try {
							audiotrackIcon = Integer.parseInt(p.second);
						} catch (Exception e) {
							audiotrackIcon = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("parentcontrol-icon")) {
						try {
							parentControlIcon = Integer.parseInt(p.second);
						} catch (Exception e) {
							parentControlIcon = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("subtitle-icon")) {
						try {
							subtitleIcon = Integer.parseInt(p.second);
						} catch (Exception e) {
							subtitleIcon = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("action-icon")) {
						try {
							actionIcon = Integer.parseInt(p.second);
						} catch (Exception e) {
							actionIcon = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("teletext-icon")) {
						try {
							teletextIcon = Integer.parseInt(p.second);
						} catch (Exception e) {
							teletextIcon = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("ads-icon")) {
						try {
							adsIcon = Integer.parseInt(p.second);
						} catch (Exception e) {
							adsIcon = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("catchup-host")) {
						catchupHost = p.second;
					} else if (p.first.equalsIgnoreCase("catchup-type")) {
						if (!CatchupType.isExclude(p.second))
							catchupType = p.second;
					} else if (p.first.equalsIgnoreCase("catchup-template")) {
						catchupParams = p.second;
					} else if (p.first.equalsIgnoreCase("catchup-source") && TextUtils.isEmpty(catchupParams)) {
						String source = p.second;
						if (!source.contains("{stream-url-link}") && !source.contains("://")) {
							if (source.startsWith("&") || source.startsWith("?")) {
								source = "{stream-url-link}" + source;
							} else {
								source = "{stream-url-link}" + "?" + source;
							}
						}
						source = source.replace("{stream-url-link}&", "{stream-url-link}?");
						catchupParams = source;
					} else if (p.first.equalsIgnoreCase("catchup-time")) {
						// catchup-time is kept unscaled; a non-numeric value sets 0, which lets a
						// later catchup-days apply.
						try {
							Integer days = Integer.parseInt(p.second);
							catchupTime = days;
						} catch (Exception e) {
							catchupTime = 0;
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("catchup-days") && (catchupTime == null || catchupTime == 0)) {
						try {
							Integer hours = Integer.parseInt(p.second);
							catchupTime = hours * 3600 * 24;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("ch-number")) {
						try {
							currentChannel.setNumber(p.second);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("ch-color-number")) {
						currentChannel.setColor(p.second);
					} else if (p.first.equalsIgnoreCase("ch-order")) {
						try {
							int order = Integer.parseInt(p.second);
							currentChannel.setOrderPosition(order);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("ch-decoder")) {
						try {
							decoder = p.second;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (p.first.equalsIgnoreCase("aspect-ratio") ) {
						if (AspectMode.isValidTag(p.second))
							aspectRatio = p.second;
					} else if( p.first.equalsIgnoreCase("croppadd")) {
						cropPadd = p.second;
					} else if( p.first.equalsIgnoreCase("ch-id") ) {
						channelId = p.second;
					} else if (p.first.equalsIgnoreCase("catchup-url")) {
						catchupUrl = p.second;
					}
				}
			}
			Context context = ApplicationBase.getContext();
			if (context != null) {
				// Visibility is written once per playlist id and lower-cased name; when a
				// preference already exists, setVisible is not called here.
				if (!PrefHelper.containsKey(context, "show_ch_" + config.id + currentChannel.getName().toLowerCase())) {
					currentChannel.setVisible(hidden);
					PrefHelper.setShowChFlag(context, config.id + currentChannel.getName().toLowerCase(), hidden);
				}
			}
			currentChannel.setEnabled(enabled);
			currentChannel.setShow(show);
			currentChannel.setEncrypted(encrypted);
			currentChannel.setCode(code);
			// Runs after the attributes, so a header logo template replaces the channel's own
			// tvg-logo, and only while getRecords is empty. %name% is the lower-cased, URL-encoded
			// name (News 24 gives news+24); %tvg% prefers tvg-id over tvg-name. Placeholders whose
			// source is empty stay in the text.
			if (!TextUtils.isEmpty(logoTemplate) &&  currentChannel.getRecords().size() == 0) {
				String logo = logoTemplate;
				if (!TextUtils.isEmpty(currentChannel.getName())) {
					try {
						logo = logo.replace("%name%", URLEncoder.encode(currentChannel.getName().toLowerCase(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						logo = logo.replace("%name%", currentChannel.getName().toLowerCase());
					}
				}
				if (!TextUtils.isEmpty(currentChannel.getTvgId())) {
					logo = logo.replace("%tvg-id%", currentChannel.getTvgId());
				}
				if (!TextUtils.isEmpty(currentChannel.getTvgName())) {
					logo = logo.replace("%tvg-name%", currentChannel.getTvgName());
				}
				if (!TextUtils.isEmpty(currentChannel.getNumber())) {
					logo = logo.replace("%num%", currentChannel.getNumber());
				}
				if (!TextUtils.isEmpty(currentChannel.getTvgId())) {
					logo = logo.replace("%tvg%", currentChannel.getTvgId());
				} else if (!TextUtils.isEmpty(currentChannel.getTvgName())) {
					logo = logo.replace("%tvg%", currentChannel.getTvgName());
				}
				currentChannel.setLogo(logo);
			}
		}
	}

	/**
	 * Splits at the first '=' and trims both sides, so a=b=c gives (a, b=c); returns null when
	 * there is no '=' or it is the first character, and callers skip null.
	 */
	public final Pair<String, String> splitPair(String s) {
		Pair<String, String> param = null;
		int pos = s.indexOf('=');
		if (pos > 0) {
			param = Pair.create(s.substring(0, pos).trim(), s.substring(pos + 1).trim());
		}
		return param;
	}

	/**
	 * Returns the untrimmed text after the first ':' of an #EXTGRP line, but only while extGroup
	 * is empty. Because resetState sets extGroup from headerGroup, a header group blocks
	 * per-channel ones, and only the first #EXTGRP for a channel counts.
	 */
	public String parseGroup(String s) {
		if (TextUtils.isEmpty(extGroup)) {
			int pos = s.indexOf(':');
			if (pos > -1) {
				return s.substring(pos + 1);
			}
		}
		return null;
	}

	/**
	 * Finalises the current channel, if any, and always starts a new one. The channel badge beats
	 * the header badge; group and class titles are set only when non-empty, otherwise Channel3
	 * keeps its own value. playlistId must be set, as parse does, or toString throws a
	 * NullPointerException.
	 */
	public void flushChannel() {
		if (currentChannel != null) {
			currentChannel.setSourceId(config.id);
			if (channelBadge != null) {
				currentChannel.setBadge(channelBadge);
			} else {
				currentChannel.setBadge(headerBadge);
			}
			if (!TextUtils.isEmpty(groupTitle)) {
				currentChannel.setGroupTitle(groupTitle);
			}
			if (!TextUtils.isEmpty(classTitle)) {
				currentChannel.setClassTitle(classTitle);
			}
			if (!TextUtils.isEmpty(extGroup)) {
				currentChannel.setGroup(extGroup);
			}
			channels.add(currentChannel);
			channelBadge = null;
			nextNumber = nextNumber + 1;
		}
		currentChannel = new Channel3(config.name, playlistId.toString());
		// The number is applied only when the new channel already reports one.
		if (!TextUtils.isEmpty(currentChannel.getNumber()))
			currentChannel.setNumber(nextNumber.toString());
		resetState();
	}

	/**
	 * Syncs the list's EPG sources with the header: stored URLs of this list that are not among
	 * the trimmed new entries are deleted from both the source table and the EPG database, then
	 * each entry goes to addEpgSource, which skips URLs the list already has. Entries are compared
	 * exactly as written, including any trailing flags.
	 */
	public final void addEpgSources(String[] urls) {
		if( urls != null && urls.length > 0 ) {
			ArrayList<String> epgUrls = new ArrayList<String>();
			for (String url: urls) {
				epgUrls.add(url.trim());
			}

			for( String epgSource : BaseDbHelper.getSourceUrlsByListId(ApplicationBase.getContext(), config.id.toString()) ) {
				if (!epgUrls.contains(epgSource)) {
					long idSource = BaseDbHelper.findSourceIdByUrlAndList(ApplicationBase.getContext(), epgSource, config.id);
					BaseDbHelper.deleteSourcesById(ApplicationBase.getContext(), idSource);
					EpgDatabaseHelper.deleteSourceById(ApplicationBase.getContext(), idSource);
				}
			}

			for( String epgLink : epgUrls ) {
				addEpgSource(epgLink.trim());
			}
		}
	}

	/**
	 * Returns the key and value around the '=' after the first ':', with double quotes stripped
	 * from the value and only the text up to a second '=' kept: #EXTVLCOPT:http-user-agent="Foo"
	 * gives (http-user-agent, Foo). Returns null if there is no ':' or no value after '='.
	 */
	public Pair<String, String> parseVlcOpt(String line) {
		int pos = line.indexOf(':');
		if (pos > -1) {
			String val = line.substring(pos + 1);
			String[] props = val.split("=");
			if (props != null) {
				if (props.length >= 2) {
					return Pair.create(props[0], props[1].replace("\"", ""));
				}
			}
		}
		return null;
	}

	/**
	 * Adds one header EPG URL to this playlist's sources unless it is already listed. Flags after
	 * " -" adjust it: -u leaves it disabled and -p turns off its logos, so <url> -p gives keys -p,
	 * where enable depends only on isTimetable and isuse_logo is 0.
	 */
	public final void addEpgSource(String epgLink) {
		String url = epgLink;
		Context mContext = ApplicationBase.getContext();
		String keys = "";
		
		if( epgLink.contains(" -") ) {
			keys = "-" + epgLink.split(" -")[1];
			url = epgLink.split(" -")[0];
		}

		// True when the URL is not yet known in any list; only then is the new source enabled and
		// an EPG check scheduled.
		boolean isTimetable = !BaseDbHelper.isUrlExists(mContext, url.trim());
		
		if( !BaseDbHelper.hasUrlInList(mContext, url, config.id) ) {
			setReady(true);
			// The block type follows the playlist type, with EO for any other type.
			String blockType = "EO";
			if (config.type.equals("PB")) {
				blockType = "EBP";
			} else if (config.type.equals("PO")) {
				blockType = "EOP";
			} else if (config.type.equals("P")) {
				blockType = "EP";
			}
			int getVisual = BaseDbHelper.getNextVisualId(mContext,blockType);
			EpgSource newEpgSource = new EpgSource(blockType, "xmltv");
			newEpgSource.refreshDescription = EpgSource.refreshInterval;
			newEpgSource.url = url.trim();
			newEpgSource.enabled = isTimetable && !keys.contains("-u");
			newEpgSource.useLogo = !keys.contains("-p");
			
			// A transaction wraps the insert and the renumbering; it commits only if the renumber
			// loop finishes, and endTransaction in finally rolls it back otherwise.
			SQLiteDatabase db = BaseDbHelper.getInstance(mContext).getReadableDatabase();
			db.beginTransactionNonExclusive();
			
			final Long sourceId = BaseDbHelper.nextSourceId(mContext);
			String epgSourceName = EpgSource.getTypeName(mContext,
					(int)(BaseDbHelper.countSources(mContext, blockType)),
					blockType);
			
			// Row for the sources table, keyed by the freshly allocated sourceId.
			ContentValues values2 = new ContentValues();
			values2.put("id_list", config.id);
			values2.put("id_source", sourceId);
			values2.put("id_visual", getVisual);
			values2.put("refreshDescription", newEpgSource.refreshDescription);
			values2.put("url", newEpgSource.url);
			values2.put("name", epgSourceName);
			values2.put("typeapi", newEpgSource.premium.name());
			values2.put("type", blockType);
			values2.put("visible", 1);
			values2.put("enable", (isTimetable && !keys.contains("-u")) ? 1 : 0);
			values2.put("isuse_logo", !keys.contains("-p") ? 1 : 0);
			values2.put("priority", SourceConfig.getPriority(blockType, sourceId));
			db.insert("sources", null, values2);
			
			this.sourceId = sourceId;
			newEpgSource.priority = SourceConfig.getPriority(blockType, sourceId);
			
			// Reuses the same values for the EPG provider row, adding the EpgSource fields and
			// renaming id_source to id_epgsource.
			values2.putAll(newEpgSource.toContentValues(mContext));
			values2.remove("id_source");
			values2.put("id_epgsource", this.sourceId);
			values2.put("name", epgSourceName);
			values2.put("id_visual", getVisual);
			mContext.getContentResolver().insert(EPGContentProvider.epgSourcesUri, values2);
			
			// renumber the visual ids of all EPG sources, renaming numbered ones
			Cursor cursor = null;
			Matcher matches = null;
			int visual = 1;
			try {
				// Only these E* types are renumbered; rows are visited by type descending, then
				// priority, and get id_visual 1, 2, 3 and so on in that order, both in the table
				// and in the EPG provider.
				cursor = db.rawQuery("SELECT id_source, name, type FROM sources WHERE type='E' OR type='EP' OR type='EO' OR type='EOP' OR type='EDVB' ORDER BY type DESC, priority", null);
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					long idList2 = cursor.getLong(cursor.getColumnIndex("id_source"));
					String typeSource = cursor.getString(cursor.getColumnIndex("type"));
					String typeName = cursor.getString(cursor.getColumnIndex("name"));
					// Names with a space, '#' and a single digit count as numbered and are rebuilt
					// with the new position and a recomputed priority; other names keep their
					// text.
					Pattern pattern = Pattern.compile("\\s#\\d\\b");
					matches = pattern.matcher(typeName);
					ContentValues values = new ContentValues();
					values.put("id_visual", visual);
					if( matches.find() ) {
						epgSourceName = SourceConfig.buildNumberedName(mContext, typeName, typeSource, visual);
						values.put("name", epgSourceName);
						values.put("priority", SourceConfig.getPriority(typeSource,idList2));
						
						values.put("name", epgSourceName);
					}
					db.update("sources", values, "id_source=" + idList2, null);
					values.put("id_visual", visual);
					mContext.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=" + idList2, null);
					visual++;
					cursor.moveToNext();
				}
				db.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				db.endTransaction();
			}
			
			// Schedules an immediate EPG check only for a URL new to the app.
			if (isTimetable) {
				EpgCheckerWork.scheduleImmediateWork();
			}
		}
	}
	
	/**
	 * Restores per-channel state for the next channel: group, class, aspect, crop and decoder go
	 * back to the header defaults, the user agent to config.userAgentFromSource, and the catchup,
	 * icon, id and catchup URL overrides to null, so parseLine uses the config values. The badge
	 * and inExtinf are not touched here.
	 */
	public void resetState() {
		groupTitle = headerGroupTitle;
		classTitle = headerClassTitle;
		extGroup = headerGroup;
		aspectRatio = headerAspectRatio;
		cropPadd = headerCropPadd;
		userAgent = config.userAgentFromSource;
		catchupHost = null;
		catchupEnabled = null;
		catchupType = null;
		catchupTime = null;
		catchupParams = null;
		channelId = null;
		catchupIcon = null;
		catchupUrl = null;
		audiotrackIcon = null;
		parentControlIcon = null;
		subtitleIcon = null;
		actionIcon = null;
		teletextIcon = null;
		adsIcon = null;
		decoder = headerDecoder;
	}

}
