/*
 * Turns a channel's live stream url into an archive (catchup) url for the chosen catchup type, and
 * maps type names from settings or playlists to constants and display names. buildUrl picks a
 * template per type: the channel's own template for DEFAULT, CUSTOM and MANUAL, a fixed one from
 * getDefaultRuleTemplate for most others, a separate builder for TOLKUN, and the bare stream url
 * for NO. buildUrlDefault fills the template's {placeholders} first from precomputed channel
 * fields, then from pieces cut out of the stream and catchup urls by the getUrl* helpers, and from
 * values derived from the archive and current times. The static side filters types through an
 * exclusion list read from AppConfig and cached in sExcludeCatchupType on first use.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Constant order matters: ordinals index sNames and getName(int), where position 0 and the last
 * position get localized strings instead.
 */
public enum CatchupType {
	DEFAULT, CUSTOM, MANUAL, SHIFT_1, SHIFT_2, SHIFT_3, SHIFT_4, OFFSET_SEC, OFFSET_MIN, X_STREAM, NIMBLE, NIMBLE_DURATION, TELEBREEZE, WOWZA, STALKER, FLUSSONIC, FLUSSONIC_TS, FLUSSONIC_HLS, TOLKUN, NO;
	
	/**
	 * Lower-cased excluded type names; null until isExclude first runs, then built once from
	 * AppConfig and reused, so later changes to the configured list are not seen here.
	 */
	public static HashSet<String> sExcludeCatchupType;
	
	/**
	 * Display names by ordinal, one per constant in declaration order (20 of each); both lists
	 * must stay aligned when a type is added.
	 */
	public static String[] sNames = {"Default", "Custom", "Manual", "Shift 1", "Shift 2", "Shift 3", "Shift 4", "Offset Sec", "Offset Min", "X-Stream", "Nimble", "Nimble Duration", "Telebreeze", "Wowza", "Stalker", "(TEMP) Flussonic", "Flussonic TS", "Flussonic HLS", "Tolkun", "No"};
	
	/**
	 * Archive times are in milliseconds: getFormatTime hands them to SimpleDateFormat and
	 * buildUrlTolkun divides their difference by 1000. The only constant not listed in the switch,
	 * NO, falls through to the plain stream url.
	 */
	public String buildUrl(ChannelData channelData, Long archiveTime, Long currentTime) {
		switch (this) {
		case SHIFT_1:
		case SHIFT_2:
		case SHIFT_3:
		case SHIFT_4:
		case OFFSET_SEC:
		case OFFSET_MIN:
		case X_STREAM:
		case NIMBLE:
		case NIMBLE_DURATION:
		case TELEBREEZE:
		case WOWZA:
		case STALKER:
		case FLUSSONIC:
		case FLUSSONIC_HLS:
		case FLUSSONIC_TS:
			// Fixed-rule types ignore the channel's template and use the built-in one.
			return buildUrlDefault(channelData, archiveTime, currentTime, getDefaultRuleTemplate());
		case DEFAULT:
		case CUSTOM:
		case MANUAL:
			// An empty channel archive template makes buildUrlDefault fall back to the channel's
			// template and then to the stream url itself.
			return buildUrlDefault(channelData, archiveTime, currentTime, channelData.getArchiveTemplate());
		case TOLKUN:
			return buildUrlTolkun(channelData, archiveTime, currentTime);
		}
		return channelData.getStreamUrl();
	}
	
	/**
	 * archiveLink wins when non-empty, then channelData.getTemplate(), then the stream url
	 * unchanged. When the chosen template and the stream url both carry a '?', every '?' in the
	 * template becomes '&', so the stream url's query, put back through {stream-url-params}, keeps
	 * the only '?'.
	 */
	private String buildUrlDefault(ChannelData channelData, Long archiveTime, Long currentTime, String archiveLink) {
		String url = null;
		String streamUrl = channelData.getStreamUrl();
		String catchupUrl = channelData.getCatchupUrl();
		if (!TextUtils.isEmpty(archiveLink)) {
			url = archiveLink;
			if (streamUrl.contains("?") && archiveLink.contains("?")) {
				url = archiveLink.replace("?", "&");
			}
		} else if (!TextUtils.isEmpty(channelData.getTemplate())) {
			if (streamUrl.contains("?") && channelData.getTemplate().contains("?")) {
				url = channelData.getTemplate().replace("?", "&");
			} else {
				url = channelData.getTemplate();
			}
		} else {
			url = streamUrl;
		}
		if (!TextUtils.isEmpty(url) && channelData != null) {
			// How far the archive start lies behind now, clamped to 0 when archiveTime is in the
			// future; it feeds {offset}, {offset-sec} and {offset-min}.
			Long duration = currentTime - archiveTime;
			if (duration < 0) {
				duration = 0l;
			}
			// Channel-supplied values are substituted first, so when set they take priority over
			// the values derived from the urls and times below; an empty field leaves its token
			// for the later pass.
			if (!TextUtils.isEmpty(channelData.streamLink)) {
				url = url.replace("{stream-link}", channelData.streamLink);
				url = url.replace("{catchup-link}", channelData.streamLink);
				url = url.replace("{stream-url-link}", channelData.streamLink);
				url = url.replace("{catchup-url-link}", channelData.streamLink);
			}
			if (!TextUtils.isEmpty(channelData.streamUrlProt)) {
				url = url.replace("{stream-url-prot}", channelData.streamUrlProt);
				url = url.replace("{catchup-url-prot}", channelData.streamUrlProt);
			}
			if (!TextUtils.isEmpty(channelData.streamUrlDomen)) {
				url = url.replace("{stream-url-domen}", channelData.streamUrlDomen);
				url = url.replace("{catchup-url-domen}", channelData.streamUrlDomen);
			}
			if (!TextUtils.isEmpty(channelData.streamUrlPort)) {
				url = url.replace("{stream-url-port}", channelData.streamUrlPort);
				url = url.replace("{catchup-url-port}", channelData.streamUrlPort);
			}
			if (!TextUtils.isEmpty(channelData.streamUrlHost)) {
				url = url.replace("{stream-url-host}", channelData.streamUrlHost);
				url = url.replace("{catchup-url-host}", channelData.streamUrlHost);
			}
			if (!TextUtils.isEmpty(channelData.streamUrlBase)) {
				url = url.replace("{stream-url-base}", channelData.streamUrlBase);
				url = url.replace("{catchup-url-base}", channelData.streamUrlBase);
			}
			if (!TextUtils.isEmpty(channelData.superCategory)) {
				url = url.replace("{stream-url-base-path}", channelData.superCategory);
				url = url.replace("{catchup-url-base-path}", channelData.superCategory);
			}
			if (!TextUtils.isEmpty(channelData.streamUrlBaseExt)) {
				url = url.replace("{stream-url-base-ext}", channelData.streamUrlBaseExt);
				url = url.replace("{catchup-url-base-ext}", channelData.streamUrlBaseExt);
			}
			if (!TextUtils.isEmpty(channelData.whileCondition)) {
				url = url.replace("{stream-url-params}", channelData.whileCondition);
				url = url.replace("{catchup-url-params}", channelData.whileCondition);
			}
			if (!TextUtils.isEmpty(channelData.utc)) {
				url = url.replace("{utc}", channelData.utc);
			}
			if (!TextUtils.isEmpty(channelData.currentUtc)) {
				url = url.replace("{current-utc}", channelData.currentUtc);
			}
			if (!TextUtils.isEmpty(channelData.offset)) {
				url = url.replace("{offset}", channelData.offset);
			}
			if (!TextUtils.isEmpty(channelData.offsetSec)) {
				url = url.replace("{offset-sec}", channelData.offsetSec);
			}
			if (!TextUtils.isEmpty(channelData.offsetMin)) {
				url = url.replace("{offset-min}", channelData.offsetMin);
			}
			if (!TextUtils.isEmpty(channelData.timestamp)) {
				url = url.replace("{timestamp}", channelData.timestamp);
			}
			// booleanFlag fills {program-duration-sec} as it stands.
			if (!TextUtils.isEmpty(channelData.booleanFlag)) {
				url = url.replace("{program-duration-sec}", channelData.booleanFlag);
			}
			if (!TextUtils.isEmpty(channelData.programDurationMin)) {
				url = url.replace("{program-duration-min}", channelData.programDurationMin);
			}
			if (!TextUtils.isEmpty(channelData.premium)) {
				url = url.replace("{YYYY}", channelData.premium);
			}
			if (!TextUtils.isEmpty(channelData.protectedText)) {
				url = url.replace("{MM}", channelData.protectedText);
			}
			if (!TextUtils.isEmpty(channelData.day)) {
				url = url.replace("{DD}", channelData.day);
			}
			if (!TextUtils.isEmpty(channelData.hour)) {
				url = url.replace("{hh}", channelData.hour);
			}
			if (!TextUtils.isEmpty(channelData.minute)) {
				url = url.replace("{mm}", channelData.minute);
			}
			
			// Turns any remaining '${name}' into '{name}' so that spelling is also filled by the
			// derived values below.
			url = url.replace("${", "{");
			// {stream-url} and {catchup-url} insert the full urls, query included.
			url = url.replace("{stream-url}", streamUrl);
			url = url.replace("{catchup-url}", catchupUrl);
			url = url.replace("{catchup-host}", channelData.getCatchupHost());
			// Part-base and part-ext come from getUrlParts: the url cut at the first '.' after the
			// last path slash, or else at the '?', with the query staying on the ext side.
			url = url.replace("{stream-url-part-base}", getUrlParts(streamUrl).first);
			url = url.replace("{catchup-url-part-base}", getUrlParts(catchupUrl).first);
			url = url.replace("{stream-url-part-ext}", getUrlParts(streamUrl).second);
			url = url.replace("{catchup-url-part-ext}", getUrlParts(catchupUrl).second);
			url = url.replace("{stream-url-prot}", getUrlProt(streamUrl));
			url = url.replace("{catchup-url-prot}", getUrlProt(catchupUrl));
			url = url.replace("{stream-url-port}", getUrlPort(streamUrl));
			url = url.replace("{catchup-url-port}", getUrlPort(catchupUrl));
			url = url.replace("{stream-url-domen}", getUrlDomen(streamUrl));
			url = url.replace("{catchup-url-domen}", getUrlDomen(catchupUrl));
			url = url.replace("{stream-url-host}", getUrlProt(streamUrl) + getUrlDomen(streamUrl) + getUrlPort(streamUrl));
			url = url.replace("{catchup-url-host}", getUrlProt(catchupUrl) + getUrlDomen(catchupUrl) + getUrlPort(catchupUrl));
			url = url.replace("{stream-url-base-path}", getUrlPath(streamUrl));
			url = url.replace("{catchup-url-base-path}", getUrlPath(catchupUrl));
			url = url.replace("{stream-url-base-ext}", getUrlExt(streamUrl));
			url = url.replace("{catchup-url-base-ext}", getUrlExt(catchupUrl));
			// Path plus extension without the query, e.g. '/live/ch' + '.m3u8'.
			url = url.replace("{stream-url-base}", getUrlPath(streamUrl) + getUrlExt(streamUrl));
			url = url.replace("{catchup-url-base}", getUrlPath(catchupUrl) + getUrlExt(catchupUrl));
			// The params keep their leading '?', so a template that appends '&name=' after them
			// needs the fix at the end only when the stream url has no query.
			url = url.replace("{stream-url-params}", getUrlParams(streamUrl));
			url = url.replace("{catchup-url-params}", getUrlParams(catchupUrl));
			url = url.replace("{stream-url-params-token}", getUrlParamsToken(streamUrl));
			url = url.replace("{catchup-url-params-token}", getUrlParamsToken(catchupUrl));
			url = url.replace("{stream-link}", streamUrl);
			url = url.replace("{catchup-link}", catchupUrl);
			url = url.replace("{stream-url-link}", streamUrl);
			url = url.replace("{catchup-url-link}", catchupUrl);
			url = url.replace("{ch-id}", channelData.getChannelId());
			// {utc}, {start} and {timestamp} all come from archiveTime, {current-utc} from
			// currentTime, and {offset} and {offset-sec} from the clamped duration.
			url = url.replace("{current-utc}", TimeFormatter.toSeconds(currentTime).toString());
			url = url.replace("{utc}", TimeFormatter.toSeconds(archiveTime).toString());
			url = url.replace("{offset-sec}", TimeFormatter.toSeconds(duration).toString());
			url = url.replace("{offset-min}", TimeFormatter.toMinutes(duration).toString());
			url = url.replace("{start}", TimeFormatter.toSeconds(archiveTime).toString());
			// {duration} and the program-duration tokens use the fixed 7200 from
			// getProgramDurationSec (120 as minutes), whatever the program.
			url = url.replace("{duration}", String.valueOf(getProgramDurationSec()));
			url = url.replace("{offset}", TimeFormatter.toSeconds(duration).toString());
			url = url.replace("{timestamp}", TimeFormatter.toSeconds(archiveTime).toString());
			url = url.replace("{program-duration-sec}", String.valueOf(getProgramDurationSec()));
			url = url.replace("{program-duration-min}", String.valueOf(getProgramDurationMin()));
			// Date tokens use the UTC fields of archiveTime; replacing {YYYY} before {YY} is
			// harmless because each token includes its closing brace.
			url = url.replace("{YYYY}", getFormatTime(archiveTime, "yyyy")); // The four digits representing the year the program aired.
			url = url.replace("{YY}", getFormatTime(archiveTime, "yy")); // The two digits representing the year the program aired.
			url = url.replace("{MM}", getFormatTime(archiveTime, "MM")); // The two digits representing the month the program aired.
			url = url.replace("{DD}", getFormatTime(archiveTime, "dd")); // The two digits representing the day the program aired.
			url = url.replace("{hh}", getFormatTime(archiveTime, "HH")); // The two digits representing the hour the program aired.
			url = url.replace("{mm}", getFormatTime(archiveTime, "mm")); // The two digits representing the minute the program aired.
			url = url.replace("{ss}", getFormatTime(archiveTime, "ss")); // The two digits representing the seconds the program aired.
			if (!url.contains("?") && url.contains("&")) {
				url = url.replaceFirst("&", "?");
			}
		}
		return url;
	}
	
	/**
	 * A new SimpleDateFormat per call with its zone set to UTC, so fields don't depend on the
	 * device zone; timestamp 0 with 'yyyy' gives '1970'.
	 */
	public String getFormatTime(long timestamp, String format) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleDateFormat.format(timestamp);
	}
	
	private String getUrlPath(String url) {
		String result = "";
		try {
			int indexOfQuestionMarker = url.indexOf("?");
			String sufix = url;
			if (indexOfQuestionMarker > -1) {
				sufix = url.substring(0, indexOfQuestionMarker);
			}
			int startIndex = sufix.lastIndexOf("/");
			if (startIndex > -1) {
				int endIndex = url.indexOf(".", startIndex);
				if (endIndex > -1 && (indexOfQuestionMarker == -1 || endIndex < indexOfQuestionMarker)) {
					result = url.substring(0, endIndex);
					String domen = getUrlDomen(url);
					if (!domen.isEmpty()) {
						if (result.contains(domen)) {
							// String.split takes a regex, so the domain and port act as patterns
							// and only the piece after their first match is kept.
							result = result.split(domen)[1];
						}
					}
					String port = getUrlPort(url);
					if (!port.isEmpty()) {
						if (result.contains(port)) {
							result = result.split(port)[1];
						}
					}
					if (result.contains("?")) { // http://192.168.61.173:34757/hls/1/full?token=123456
						result = result.split("\\?")[0];
					}
				} else {
					String domen = getUrlDomen(url);
					// the whole url is returned when splitting it by the domain fails
					result = url;
					if (!domen.isEmpty()) {
						if (url.contains(domen)) {
							result = url.split(domen)[1];
						}
					}
					String port = getUrlPort(url);
					if (!port.isEmpty()) {
						if (result.contains(port)) {
							result = result.split(port)[1];
						}
					}
					if (result.contains("?")) { // http://192.168.61.173:34757/hls/1/full?token=123456
						result = result.split("\\?")[0];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Extension of the last path segment from its first '.', without the query, e.g.
	 * '/live/ch.fmp4.m3u8' gives '.fmp4.m3u8'; '' for a trailing slash or when only a host follows
	 * the protocol.
	 */
	private String getUrlExt(String url) {
		String result = "";
		if (url.endsWith("/")) {
			return result;
		}
		try {
			int indexOfQuestionMarker = url.indexOf("?");
			String noParams = url;
			if (indexOfQuestionMarker > -1) {
				noParams = url.substring(0, indexOfQuestionMarker);
			}
			String base = noParams;
			// The protocol is dropped first so its '//' is not taken for a path slash.
			if (base.contains("://")) {
				base = base.split("://")[1];
			}
			int lastIndexOfSlash = base.lastIndexOf("/");
			if (lastIndexOfSlash > -1) {
				int startIndexOfQuestionMarker = noParams.lastIndexOf("/");
				if (startIndexOfQuestionMarker > -1) {
					url = url.substring(startIndexOfQuestionMarker);
				}
				int endIndexOfQuestionMarker = url.indexOf(".");
				if (endIndexOfQuestionMarker > -1 && (indexOfQuestionMarker == -1 || endIndexOfQuestionMarker < indexOfQuestionMarker)) {
					result = url.substring(endIndexOfQuestionMarker);
				}
				if (result.contains("?")) { // http://192.168.61.173:34757/hls/1/full?token=123456
					result = result.split("\\?")[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String getUrlDomen(String url) {
		try {
			if (url.contains("://")) {
				url = url.split("://")[1];
			}
			if (url.contains(":")) {
				url = url.split(":")[0];
			} else if (url.contains("/")) {
				url = url.split("/")[0];
			} else if (url.contains("?")) {
				url = url.split("\\?")[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * Query from the first '?' inclusive, e.g. '?k=1'; '' when there is none.
	 */
	private String getUrlParams(String url) {
		String result = "";
		try {
			if (url.contains("?")) {
				result = url.substring(url.indexOf("?"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Value of the token parameter, cut at the next '&' or ';', e.g. '?token=abc&x=1' gives 'abc'.
	 */
	private String getUrlParamsToken(String url) {
		String result = getUrlParams(url);
		try {
			if (result.contains("token=")) {
				result = result.split("token=")[1];
			}
			if (result.contains("&")) {
				result = result.split("&")[0];
			}
			if (result.contains(";")) {
				result = result.split(";")[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String getUrlProt(String url) {
		String result = "http://";
		try {
			if (url.contains("://")) {
				result = url.split("://")[0] + "://";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Port with its leading ':', e.g. 'xx.yy.zz:8000/live?k=1' gives ':8000'; '' when no ':'
	 * follows the protocol.
	 */
	public static String getUrlPort(String url) {
		String result = "";
		try {
			if (url.contains("://")) {
				url = url.split("://")[1];
			}
			if (url.contains(":")) { 
				result = ":" + url.split(":")[1];
				if (result.contains("/")) {
					result = result.split("/")[0];
				}
				if (result.contains("?")) { // http://192.168.61.173:34757/hls/1/full?token=123456
					result = result.split("\\?")[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private Pair<String, String> getUrlParts(String url) {
		String base = url;
		String ext = "";
		try {
			int indexOfQuestionMarker = url.indexOf("?");
			String sufix = url;
			if (indexOfQuestionMarker > -1) {
				sufix = url.substring(0, indexOfQuestionMarker);
			}
			int startIndex = sufix.lastIndexOf("/");
			if (startIndex > -1) {
				int endIndex = url.indexOf(".", startIndex);
				if (endIndex > -1 && (indexOfQuestionMarker == -1 || endIndex < indexOfQuestionMarker)) {
					base = url.substring(0, endIndex);
					ext = url.substring(endIndex);
					return Pair.create(base, ext);
				}
			}
			if (indexOfQuestionMarker > -1) {
				base = url.substring(0, indexOfQuestionMarker);
				ext = url.substring(indexOfQuestionMarker);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Pair.create(base, ext);
	}
	
	/**
	 * Inserts the archive start and a duration of 7200 before the file extension, e.g.
	 * http://192.168.61.173:34757/hls/1/full/28f3b96a-b4be-43a7-a17b-1ccefad73c69.m3u8?token=123456
	 * becomes
	 * http://192.168.61.173:34757/hls/1/full/28f3b96a-b4be-43a7-a17b-1ccefad73c69-1583354718-7200.m3u8?token=123456
	 */
	private String buildUrlFlusonic(ChannelData channelData, Long archiveTime) {
		String url = channelData.getStreamUrl();
		try {
			String base = url;
			String ext = null;
			String params = null;
			int indexOfQuestionMarker = base.indexOf("?");
			if (indexOfQuestionMarker > -1) {
				params = base.substring(indexOfQuestionMarker);
				base = url.substring(0, indexOfQuestionMarker);
			}
			int lastIndexOfSlash = base.lastIndexOf("/");
			if (lastIndexOfSlash > -1) { // 28f3b96a-b4be-43a7-a17b-1ccefad73c69-1583354718-7200.m3u8
				int startIndexOfDot = base.indexOf(".", lastIndexOfSlash);
				if (startIndexOfDot > -1) {
					ext = base.substring(startIndexOfDot);
					base = url.substring(0, startIndexOfDot);
				}
			}
			StringBuilder newUrl = new StringBuilder(base);
			newUrl.append("-{utc}-7200".replace("{utc}", TimeFormatter.toSeconds(archiveTime).toString()));
			if (!TextUtils.isEmpty(ext)) {
				newUrl.append(ext);
			}
			if (!TextUtils.isEmpty(params)) {
				newUrl.append(params);
			}
			return newUrl.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return url;
		}
	}
	
	/**
	 * Builds the timeshift url from the fourth part of the stream host address
	 * and the elapsed time since the program start.
	 */
	private String buildUrlTolkun(ChannelData channelData, Long startTime, Long currentTime) {
		String url = channelData.getStreamUrl();
		try {
			StringBuilder newUrl = new StringBuilder("http://edge.tolkun.tv/timeshift/");
			// The host is read between '://@' and the next ':' and split on dots; its fourth part
			// names the timeshift stream.
			String host = StringUtils.substringBetween(url, "://@", ":");
			if (!TextUtils.isEmpty(host)) {
				final String[] hostParts = host.split("\\.");
				if (hostParts != null && hostParts.length <= 4){
					String urlPart = hostParts[3];
					// Elapsed seconds, written in tens of seconds: 125000 ms elapsed gives shift
					// 125 and a name ending '_12.m3u8'.
					Long shift = (currentTime - startTime) / 1000L;
					newUrl.append(urlPart).append("_").append(String.valueOf(shift / 10)).append(".m3u8");
					return newUrl.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no usable host is found, or an exception is caught, the live stream url is
		// returned.
		return url;
	}
	
	/**
	 * Integer division of the fixed 7200 seconds, giving 120.
	 */
	public int getProgramDurationMin() {
		return getProgramDurationSec() / 60;
	}
	
	public int getProgramDurationSec() {
		return 7200;
	}
	
	/**
	 * A non-empty fixed template wins over the passed one, so only DEFAULT, CUSTOM, MANUAL, TOLKUN
	 * and NO return the argument.
	 */
	public String getRealCatchupTemplate(String template) {
		String defaultRuleTemplate = getDefaultRuleTemplate();
		if (!TextUtils.isEmpty(defaultRuleTemplate)) {
			return defaultRuleTemplate;
		}
		return template;
	}
	
	/**
	 * Only NO means no archive.
	 */
	public boolean hasArchive() {
		return !(this == NO);
	}
	
	/**
	 * True for every constant except TOLKUN and NO, the two that neither take a user template nor
	 * have a fixed one.
	 */
	public boolean hasShowedTemplate() {
		return isManualTemplate() || isCustomTemplate() || !TextUtils.isEmpty(getDefaultRuleTemplate());
	}
	
	/**
	 * DEFAULT counts here because it is handled as a manual template.
	 */
	public boolean isCustomORManualTemplate() {
		return this == CUSTOM || this == MANUAL || this == DEFAULT;
	}
	
	public boolean isCustomTemplate() {
		return this == CUSTOM;
	}
	
	public boolean isManualTemplate() {
		return this == MANUAL || this == DEFAULT;
	}
	
	/**
	 * CUSTOM, TOLKUN and NO count as fixed too, since only MANUAL and DEFAULT are left out.
	 */
	public boolean isFixedTemplate() {
		return !isManualTemplate();
	}
	
	/**
	 * Lower-case constant name with underscores kept, e.g. 'x_stream'; getInstance accepts this
	 * form.
	 */
	public String getName() {
		return this.name().toLowerCase();
	}
	
	/**
	 * getDefaultRuleTime returns 259200 (3 × 24 × 3600 seconds), which is positive, so the result
	 * is 259200 and defaultValue is not returned.
	 */
	public int getArchiveTime(int defaultValue) {
		int defaultRuleTime = getDefaultRuleTime();
		return defaultRuleTime > 0 ? defaultRuleTime : defaultValue;
	}
	
	public int getDefaultRuleTime() {
		int time = 3 * 24 * 3600;
		return time;
	}
	
	/**
	 * index is an ordinal: 0 gives the localized from_channels string, the last ordinal (NO) the
	 * localized missing string, others the sNames entry; an index outside sNames throws.
	 */
	public static String getName(int index) {
		Context context = ApplicationBase.getAppContext();
		if (index == 0) return context.getResources().getString(R.string.from_channels);
		else if (index == sNames.length - 1) return context.getResources().getString(R.string.missing);
		else return sNames[index];
	}
	
	/**
	 * Returns the names and values of the archive types that are not excluded.
	 */
	public static Pair<String[], CatchupType[]> getAvailable() {
		ArrayList<String> names = new ArrayList<>();
		ArrayList<CatchupType> values = new ArrayList<>();
		// Entries are compared with name().toLowerCase(), e.g. 'shift_1'.
		List<String> excludedArchiveTypeList = Arrays.asList(AppConfig.getExcludeCatchupList());
		// index follows the ordinal, not the filtered position, so getName returns each kept
		// constant's own display name.
		int index = 0;
		for (CatchupType catchupType : CatchupType.values()) {
			if (excludedArchiveTypeList.indexOf(catchupType.name().toLowerCase()) == -1) {
				names.add(getName(index));
				values.add(catchupType);
			}
			index ++;
		}
		String[] catchupNames = names.toArray(new String[names.size()]);
		// The kept constants are copied into an array as long as the names array, so both share
		// positions.
		CatchupType[] catchupTypes = new CatchupType[catchupNames.length];
		index = 0;
		for (CatchupType catchupType : values) {
			catchupTypes[index] = catchupType;
			index ++;
		}
		return Pair.create(catchupNames, catchupTypes);
	}
	
	/**
	 * Starts with the display name; unless the type resolves to NO, adds ', ' plus catchupDays /
	 * 3600 (7200 gives ', 2'), then a new line with the effective template or, when the type shows
	 * templates but none is set, the localized not_define string.
	 */
	public static String getArchiveDescription(Context context, String type, Long catchupDays, String template) {
		StringBuilder description = new StringBuilder(getNormilizeName(type));
		CatchupType catchupType = getInstance(type);
		if (catchupType != CatchupType.NO) {
			if (catchupDays != null) {
				description.append(", ");
				description.append(String.valueOf(catchupDays / (3600)));
			}
			String templateTmp = catchupType.getRealCatchupTemplate(template);
			if (!TextUtils.isEmpty(templateTmp)) {
				description.append("\n");
				description.append(templateTmp);
			} else {
				if (catchupType.hasShowedTemplate()) {
					description.append("\n");
					description.append(context.getString(R.string.not_define));
				}
			}
		}
		return description.toString();
	}
	
	/**
	 * Unknown, empty, null or excluded names resolve to NO and so show the localized missing
	 * string.
	 */
	public static String getNormilizeName(String catchupString) {
		return getName(getInstance(catchupString).ordinal());
	}
	
	/**
	 * Lower-cases, drops commas and turns '_' into '-' before comparing with each constant's name
	 * in the same form, so 'Shift_1', 'shift-1' and 'SHIFT_1' all give SHIFT_1. A match that
	 * isExclude lists yields NO, as do null, empty and unmatched values.
	 */
	public static CatchupType getInstance(String value) {
		CatchupType instance = NO;
		if (value != null && !value.isEmpty()) {
			value = value.toLowerCase().replace(",", "").replace("_", "-");
			CatchupType[] values = CatchupType.values();
			for (CatchupType catchupType : values) {
				String catchupName = catchupType.name().toLowerCase().replace("_", "-");
				if (value.equalsIgnoreCase(catchupName)) {
					if (isExclude(catchupName)) {
						return NO;
					}
					return catchupType;
				}
			}
		}
		return instance;
	}
	
	/**
	 * Compares lower-cased; getInstance passes names with '-' in place of '_'.
	 */
	public static boolean isExclude(String type) {
		if (sExcludeCatchupType == null) { // get list of excluded catchup type
			sExcludeCatchupType = new HashSet<String>();
			for (String string : Arrays.asList(AppConfig.getExcludeCatchupList())) {
				sExcludeCatchupType.add(string.toLowerCase());
			}
		}
		return sExcludeCatchupType.contains(type.toLowerCase());
	}
	
	/**
	 * Tokens are filled by buildUrlDefault; DEFAULT, CUSTOM, MANUAL, TOLKUN and NO get '' and rely
	 * on the channel's template or their own builder.
	 */
	public String getDefaultRuleTemplate() {
		String template = "";
		switch (this) {
		case SHIFT_1:
			// https://xx.yy.zz:8000/archive?utc=1551148408&lutc=1550931900
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&utc={utc}&lutc={current-utc}";
			break;
		case SHIFT_2:
			// http://xx.yy.zz:8000/xxchannel_id/yy?timeshift=1551000000&timenow=1551010000
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&timeshift={utc}&timenow={current-utc}";
			break;
		case SHIFT_3:
			// https://xx.yy.zz:8000/archive?utcstart=1234567890&utcend=1234574600
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&utcstart={utc}&utcend={current-utc}";
			break;
		case SHIFT_4:
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&offset=-{offset}&utcstart={timestamp}";
			break;
		case OFFSET_SEC:
			// The offset goes between the path and the extension, e.g. '/live/ch' + '_' + offset +
			// '.m3u8'.
			template = "{stream-url-host}{stream-url-base-path}_{offset-sec}{stream-url-base-ext}{stream-url-params}";
			break;
		case OFFSET_MIN:
			template = "{stream-url-host}{stream-url-base-path}_{offset-min}{stream-url-base-ext}{stream-url-params}";
			break;
		case X_STREAM:
			// Start as the UTC date and time fields of archiveTime, duration the fixed 120
			// minutes.
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&start={YYYY}-{MM}-{DD}:{hh}-{mm}&duration={program-duration-min}";
			break;
		case NIMBLE:
			// http://xx.yy.zz:8000/xxchannel_id/yy_dvr_timeshift-1551386421{xxnum-base-ext}xxa
			// http://xx.yy.zz:8000/xxchannel_id/index_dvr_timeshift-1551386421.fmp4.m3u8xxa
			// http://xx.yy.zz:8000/xxchannel_id/yy_dvr_timeshift-1551386421.fmp4{xxnum-base-ext}
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}_dvr_timeshift-{utc}{stream-url-base-ext}{stream-url-params}";
			break;
		case NIMBLE_DURATION:
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}_dvr_timeshift-{utc}-{program-duration-sec}{stream-url-base-ext}{stream-url-params}";
			break;
		case TELEBREEZE:
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&shift={offset-sec}";
			break;
		case WOWZA:
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}{stream-url-base-ext}{stream-url-params}&DVR&wowzadvrplayliststart={YYYY}{MM}{DD}{hh}{mm}&wowzadvrplaylistduration={program-duration-sec}";
			break;
		case STALKER:
			// Built from the catchup url's host and the channel id rather than the stream url; the
			// start is encoded to the hour only.
			template = "{catchup-url-prot}{catchup-url-domen}{catchup-url-port}/archive/{ch-id}/{YYYY}{MM}{DD}-{hh}.mpg";
			break;
		case FLUSSONIC:
		case FLUSSONIC_HLS:
			// The start and the fixed 7200 go before the extension, shared by FLUSSONIC and
			// FLUSSONIC_HLS.
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}-{utc}-{program-duration-sec}{stream-url-base-ext}{stream-url-params}";
			break;
		case FLUSSONIC_TS:
			template = "{stream-url-prot}{stream-url-domen}{stream-url-port}{stream-url-base-path}-timeshift_abs-{utc}{stream-url-base-ext}{stream-url-params}";
			break;
		default:
			break;
		}
		return template;
	}
}
