/*
 * Holds one playlist channel as a mutable, serializable record: its stream addresses, display and
 * state flags, sizes, and the catch-up settings that are filled in while a playlist is read.
 * Nearly all methods are plain field accessors. A few derive values: the URL to hand to the
 * player, halved sizes taken from a "WxH" resolution, a player engine resolved from playerKey
 * through PlayerEngine and AppConfig, and catch-up templates resolved through the CatchupType
 * chosen by catchupTypeKey. Nothing is synchronized, so sharing one instance across threads needs
 * outside coordination.
 */
package app.settings;

import android.text.TextUtils;

import java.io.Serializable;

public class ChannelData implements Serializable {
    /**
     * State flags; each has its own setter and, for most, an is-getter, and none of them affects
     * the others.
     */
    public boolean enabled, adEnabled, hidden, subscribed, favorite, catchup, timeshift, recording, locked;
    public String url, directUrl, altUrl, fallbackUrl, groupTitle, imageUrl, booleanFlag, resolution, playerKey;
    public String name, epgId, tvgId, group, logo, number, language, superCategory, description, catchupTypeKey;
    public String catchupTemplate, whileCondition, archiveTemplate, extraKey, sourceName, protectedText, sourceId;
    public String channelId, attribute, extraInfo, tag, epgUrl, sortKey;
    /**
     * width/height and displayWidth/displayHeight can be set one by one through setters, or all
     * four at once, to halved values, by applyResolution.
     */
    public int displayWidth, displayHeight, width, height, position, sortIndex;

    /**
     * Parts of the catch-up URL that the playlist header fixes (catchup-url-link ...) and the ones that
     * CatchupType puts into the archive template in place of its placeholders
     */
    public String streamLink, streamUrlProt, streamUrlDomen, streamUrlPort, streamUrlHost, streamUrlBase, streamUrlBaseExt;
    /**
     * Values only ever read or written directly as public fields; no method of this class touches
     * them.
     */
    public String utc, currentUtc, offset, offsetSec, offsetMin, timestamp, programDurationMin, premium, day, hour, minute;

    public String catchupHost, catchupUrl, userAgent, aspectRatio, cropPadd, timeRange, range;
    public int catchupTime, epgDays, epgTimeshift;
    public boolean catchupIconEnabled, audiotrackEnabled, parentControlEnabled, subtitleEnabled, actionEnabled, teletextEnabled;
    public boolean restartEnabled, archiveEnabled;

    /**
     * Only url is set here, so every other field starts at null, false or 0 until a setter or a
     * direct field write changes it.
     */
    public ChannelData(String url) {
        this.url = url;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isCatchupSupported() {
        // Depends only on catchupTypeKey, not on the catchup flag, so a channel can report support
        // while isCatchup() is false, and the reverse.
        return CatchupType.getInstance(catchupTypeKey) != CatchupType.NO;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPlayableUrl() {
        // Returns url only when directUrl is empty and url does not start with "udp"; any other
        // case returns directUrl as it is, so a udp stream is played only through directUrl. url
        // must be non-null when directUrl is empty, since startsWith is then called on it; a
        // non-empty directUrl always wins without url being read.
        if (TextUtils.isEmpty(directUrl) && !url.startsWith("udp"))
            return url;
        else
            return directUrl;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isHidden() {
        return hidden;
    }

    // Parses a "WxH" string and stores half of each dimension as the default sizes.
    public void applyResolution(String resolution) {
        // The same split is repeated in the condition and in both reads; a string with no "x" or
        // with more than one part count other than two leaves all sizes unchanged.
        if (!TextUtils.isEmpty(resolution) && resolution.contains("x") && resolution.split("x").length == 2) {
            String width = resolution.split("x")[0];
            String height = resolution.split("x")[1];
            // Parsing is done in order width, displayWidth, height, displayHeight, so a bad height
            // still leaves the halved width set: "1920xabc" gives width = displayWidth = 960 while
            // height and displayHeight keep their old values. "1920x1080" gives 960 and 540.
            try {
                this.width = Integer.parseInt(width) / 2;
                this.displayWidth = Integer.parseInt(width) / 2;
                this.height = Integer.parseInt(height) / 2;
                this.displayHeight = Integer.parseInt(height) / 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The raw string is stored whatever the parse outcome, including null, empty or malformed
        // values; getResolution maps only null to "".
        this.resolution = resolution;
    }

    public String getDescription() {
        // getDescription, getResolution, getLogo, getCatchupHost, getCatchupUrl and getChannelId
        // turn null into "", while getStreamUrl, getEpgUrl, getTemplate and getArchiveTemplate can
        // return null.
        return (description == null) ? "" : description;
    }

    public String getStreamUrl() {
        return url;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public PlayerEngine getPlayerEngine() {
        // Returns null both when no key is set and when AppConfig reports the looked-up engine
        // unavailable, so callers cannot tell these two cases apart.
        if (!TextUtils.isEmpty(playerKey)) {
            PlayerEngine engine = PlayerEngine.byKey(playerKey, null);
            return AppConfig.isPlayerAvailable(engine) ? engine : null;
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPlayerKey(String playerKey) {
        this.playerKey = playerKey;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setCatchupTypeKey(String catchupTypeKey) {
        this.catchupTypeKey = catchupTypeKey;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public CatchupType getCatchupType() {
        // Looked up anew from catchupTypeKey on each call, so a later setCatchupTypeKey changes
        // the result at once.
        return CatchupType.getInstance(catchupTypeKey);
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setCatchupTemplate(String catchupTemplate) {
        this.catchupTemplate = catchupTemplate;
    }

    public void setCatchupEnabled(boolean catchup) {
        // Writes the field named catchup, which isCatchup reads.
        this.catchup = catchup;
    }

    public void setTimeshift(boolean timeshift) {
        this.timeshift = timeshift;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getRealCatchupTemplate() {
        // Resolves catchupTemplate through the current catch-up type; getRealArchiveTemplate does
        // the same for archiveTemplate.
        return getCatchupType().getRealCatchupTemplate(catchupTemplate);
    }

    public boolean isCatchup() {
        return catchup;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public String getResolution() {
        return (resolution == null) ? "" : resolution;
    }

    public String getLogo() {
        return logo == null ? "" : logo;
    }

    public boolean isTimeshift() {
        return timeshift;
    }

    public void setCatchupParams(String archiveTemplate) {
        // Stores into archiveTemplate, the value getArchiveTemplate and getRealArchiveTemplate
        // read.
        this.archiveTemplate = archiveTemplate;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getRealArchiveTemplate() {
        return getCatchupType().getRealCatchupTemplate(archiveTemplate);
    }

    public String getCatchupHost() {
        return catchupHost == null ? "" : catchupHost;
    }

    public void setCatchupHost(String catchupHost) {
        this.catchupHost = catchupHost;
    }

    public String getCatchupUrl() {
        return catchupUrl == null ? "" : catchupUrl;
    }

    public void setCatchupUrl(String catchupUrl) {
        this.catchupUrl = catchupUrl;
    }

    /**
     * Catch-up depth in seconds
     */
    public void setCatchupTime(int catchupTime) {
        this.catchupTime = catchupTime;
    }

    public String getChannelId() {
        return channelId == null ? "" : channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Catch-up template of the source; getArchiveTemplate is the channel's own one
     */
    public String getTemplate() {
        return catchupTemplate;
    }

    public String getArchiveTemplate() {
        return archiveTemplate;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCropPadd(String cropPadd) {
        this.cropPadd = cropPadd;
    }

    public void setCatchupIconEnabled(boolean catchupIconEnabled) {
        this.catchupIconEnabled = catchupIconEnabled;
    }

    public void setAudiotrackEnabled(boolean audiotrackEnabled) {
        this.audiotrackEnabled = audiotrackEnabled;
    }

    public void setParentControlEnabled(boolean parentControlEnabled) {
        this.parentControlEnabled = parentControlEnabled;
    }

    public void setSubtitleEnabled(boolean subtitleEnabled) {
        this.subtitleEnabled = subtitleEnabled;
    }

    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }

    public void setTeletextEnabled(boolean teletextEnabled) {
        this.teletextEnabled = teletextEnabled;
    }

    public void setRestartEnabled(boolean restartEnabled) {
        this.restartEnabled = restartEnabled;
    }

    public void setArchiveEnabled(boolean archiveEnabled) {
        this.archiveEnabled = archiveEnabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    /**
     * Set independently of timeRange; the class links the two in no way.
     */
    public void setRange(String range) {
        this.range = range;
    }
}
