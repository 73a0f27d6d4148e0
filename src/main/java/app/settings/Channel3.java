package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;

/**
 * A playable channel as the lists show it: one row of base.db channels with its first stream,
 * its multidata (tvg-id, tvg-name, groups, languages) and the picons attached to it.
 */
public class Channel3 implements Serializable, Cloneable {

    /**
     * channels_multidata field types
     */
    public static final String FIELD_TVG_ID = "I";
    public static final String FIELD_TVG_NAME = "N";
    public static final String FIELD_GROUP = "G";
    public static final String FIELD_CLASS = "C";
    public static final String FIELD_EXTGRP = "E";
    public static final String FIELD_LANGUAGE = "L";

    /**
     * channels._id
     */
    public Long id;
    public Long sourceId;

    /**
     * The playlist the channel is kept in (a custom PC playlist for copied channels)
     */
    public long channelId;

    public String key;
    public String name;
    public String logo;
    public String number;
    public String subs = "";
    public String label = "";
    public String color = "";
    public String code = "";
    public int order;

    /**
     * Position of the source in the order of the playlists, and "position-index" inside it
     */
    public String position = "";
    public String groupId = "";

    public boolean enabled = true;
    public boolean visible = true;
    public boolean encrypted;
    public boolean allowed = true;

    public boolean haveArchive;
    public int archiveDuration;

    public String badgeText = "";
    public int badgeColor;
    public int badgeBackground;

    /**
     * First stream of the channel
     */
    public String url = "";
    public boolean catchupEnabled;
    public boolean timeshift;
    public String catchupType = "";
    public String playerType = "";
    public String userAgent = "";
    public boolean audioTrackIcon, subtitleIcon, teletextIcon, actionIcon, adsIcon, parentControlIcon;

    public String epgKey = "";
    public String epgKeyAlt = "";
    public TvgIdMode idMode = TvgIdMode.getDefault();
    public boolean internalFlag;
    public long internalId;
    public long updateTime;

    /**
     * Watching interval written to the channel usage log
     */
    public String from, to;

    public ArrayList<String> categories = new ArrayList<>();
    public ArrayList<String> countries = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> languages = new ArrayList<>();
    public ArrayList<ChannelRecord> picons = new ArrayList<>();
    public ArrayList<Channel3> channels = new ArrayList<>();

    public Channel3() {
    }

    public Channel3(Channel3 channel) {
        copyFrom(channel);
    }

    public final void copyFrom(Channel3 c) {
        id = c.id;
        sourceId = c.sourceId;
        channelId = c.channelId;
        key = c.key;
        name = c.name;
        logo = c.logo;
        number = c.number;
        subs = c.subs;
        label = c.label;
        color = c.color;
        code = c.code;
        order = c.order;
        position = c.position;
        groupId = c.groupId;
        enabled = c.enabled;
        visible = c.visible;
        encrypted = c.encrypted;
        allowed = c.allowed;
        haveArchive = c.haveArchive;
        archiveDuration = c.archiveDuration;
        badgeText = c.badgeText;
        badgeColor = c.badgeColor;
        badgeBackground = c.badgeBackground;
        url = c.url;
        catchupEnabled = c.catchupEnabled;
        timeshift = c.timeshift;
        catchupType = c.catchupType;
        playerType = c.playerType;
        userAgent = c.userAgent;
        audioTrackIcon = c.audioTrackIcon;
        subtitleIcon = c.subtitleIcon;
        teletextIcon = c.teletextIcon;
        actionIcon = c.actionIcon;
        adsIcon = c.adsIcon;
        parentControlIcon = c.parentControlIcon;
        epgKey = c.epgKey;
        epgKeyAlt = c.epgKeyAlt;
        idMode = c.idMode;
        internalFlag = c.internalFlag;
        internalId = c.internalId;
        updateTime = c.updateTime;
        from = c.from;
        to = c.to;
        categories = new ArrayList<>(c.categories);
        countries = new ArrayList<>(c.countries);
        tags = new ArrayList<>(c.tags);
        languages = new ArrayList<>(c.languages);
        picons = new ArrayList<>(c.picons);
        channels = new ArrayList<>(c.channels);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Channel3 copy = (Channel3) super.clone();
        copy.copyFrom(this);
        return copy;
    }

    // ---- loading from base.db

    public static final String QUERY = "SELECT c._id, c.id_source, c.name, c.logo_url, c.have_archive, c.archive_past_duration, " +
            "c.id_epgsource, c.show_number, c.color_number, c.order_pos, c.badge_text, c.badge_color, c.badge_background, " +
            "c.visible, c.enable, c.encrypt, c.code, s.mode_tvgid, s.internal_sources, s.last_modifed, " +
            "st.url, st.catchup_enable, st.catchup_type, st.catchup_seconds, st.player_type, st.audiotrack_icon, st.subtitle_icon, " +
            "st.teletext_icon, st.action_icon, st.ads_icon, st.parentcontrol_icon, st.useragent " +
            "FROM channels c JOIN sources s ON c.id_source=s.id_source LEFT JOIN streams st ON st.uid_channel=c._id ";

    public static Channel3 getById(Context context, long uid) {
        ArrayList<Channel3> list = query(context, "c._id=" + uid, "c._id=" + uid);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Channels of one source (its id), or of all sources for the key "s.id_source", in source priority order
     */
    public static ArrayList<Channel3> getBySource(Context context, String sourceKey) {
        return query(context, "c.id_source=" + sourceKey, "c.id_source=" + sourceKey);
    }

    public static ArrayList<Channel3> query(Context context, String where, String multidataWhere) {
        ArrayList<Channel3> result = new ArrayList<>();
        HashMap<Long, Channel3> byId = new HashMap<>();
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        ArrayList<Long> sourceOrder = BaseDbHelper.getSourceIdsByFourTypes(context, "P", "PO", "PB", "PC");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(QUERY + "WHERE " + where + " GROUP BY c._id ORDER BY s.priority, c._id", null);
            while (cursor.moveToNext()) {
                Channel3 ch = new Channel3();
                ch.id = cursor.getLong(0);
                ch.sourceId = cursor.getLong(1);
                ch.channelId = ch.sourceId;
                ch.position = String.valueOf(sourceOrder.indexOf(ch.sourceId) + 1);
                ch.name = cursor.getString(2);
                ch.logo = cursor.getString(3);
                ch.haveArchive = cursor.getInt(4) > 0;
                ch.archiveDuration = cursor.getInt(5);
                ch.internalId = cursor.getLong(6);
                ch.number = cursor.getString(7);
                ch.color = cursor.getString(8);
                ch.order = cursor.getInt(9);
                ch.badgeText = cursor.getString(10);
                ch.badgeColor = cursor.getInt(11);
                ch.badgeBackground = cursor.getInt(12);
                ch.visible = cursor.getInt(13) == 1;
                ch.enabled = cursor.getInt(14) == 1;
                ch.encrypted = cursor.getInt(15) == 1;
                ch.code = cursor.getString(16);
                ch.idMode = TvgIdMode.getInstance(cursor.getString(17));
                ch.internalFlag = cursor.getInt(18) > 0;
                ch.updateTime = cursor.getLong(19);
                if (!cursor.isNull(20)) {
                    ch.url = cursor.getString(20);
                    ch.catchupEnabled = cursor.getInt(21) > 0;
                    ch.catchupType = cursor.getString(22);
                    ch.timeshift = ch.catchupEnabled && CatchupType.getInstance(ch.catchupType).name().startsWith("SHIFT");
                    if (ch.archiveDuration == 0) {
                        ch.archiveDuration = cursor.getInt(23);
                    }
                    ch.playerType = cursor.getString(24);
                    ch.audioTrackIcon = cursor.getInt(25) > 0;
                    ch.subtitleIcon = cursor.getInt(26) > 0;
                    ch.teletextIcon = cursor.getInt(27) > 0;
                    ch.actionIcon = cursor.getInt(28) > 0;
                    ch.adsIcon = cursor.getInt(29) > 0;
                    ch.parentControlIcon = cursor.getInt(30) > 0;
                    ch.userAgent = cursor.getString(31);
                }
                result.add(ch);
                byId.put(ch.id, ch);
            }
            cursor.close();
            cursor = db.rawQuery("SELECT cm.uid_channel, cm.field_type, cm.value FROM channels_multidata cm, channels c, sources s " +
                    "WHERE cm.uid_channel=c._id AND c.id_source=s.id_source AND " + multidataWhere + " ORDER BY cm._id", null);
            while (cursor.moveToNext()) {
                Channel3 ch = byId.get(cursor.getLong(0));
                if (ch != null) {
                    ch.addData(cursor.getString(1), cursor.getString(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public final void addData(String type, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        switch (type) {
            case FIELD_TVG_ID:
                epgKey = value;
                break;
            case FIELD_TVG_NAME:
                epgKeyAlt = value;
                break;
            case FIELD_GROUP:
                categories.add(value);
                break;
            case FIELD_CLASS:
                countries.add(value);
                break;
            case FIELD_EXTGRP:
                tags.add(value);
                break;
            case FIELD_LANGUAGE:
                languages.add(value);
                break;
        }
    }

    /**
     * Another channel merged into this one (virtual playlist)
     */
    public void addChannel(Channel3 channel) {
        channels.add(channel);
    }

    public boolean isBaseChannel() {
        return !channels.isEmpty();
    }

    /**
     * The channel as it is saved into another playlist
     */
    public Channel3 toChannel(long playlistId, String lineup) {
        Channel3 copy = new Channel3(this);
        copy.id = null;
        copy.sourceId = playlistId;
        copy.channelId = playlistId;
        copy.setSubs(lineup);
        // the copy is saved with the stream that the channel plays (a channel of the store holds it in its own fields)
        ChannelData stream = new ChannelData(url);
        stream.catchup = catchupEnabled;
        stream.catchupTypeKey = catchupType;
        stream.catchupTime = archiveDuration;
        stream.playerKey = playerType;
        stream.userAgent = userAgent;
        stream.audiotrackEnabled = audioTrackIcon;
        stream.subtitleEnabled = subtitleIcon;
        stream.teletextEnabled = teletextIcon;
        stream.actionEnabled = actionIcon;
        stream.adEnabled = adsIcon;
        stream.parentControlEnabled = parentControlIcon;
        copy.streams.add(stream);
        return copy;
    }

    // ---- ids and keys

    public Long getId() {
        return id;
    }

    public String getUid() {
        return String.valueOf(id);
    }

    public Long getSourceId() {
        return sourceId;
    }

    public String getSourceKey() {
        return String.valueOf(sourceId);
    }

    /**
     * Key part of the per-channel preferences (aspect, crop, user agent ...)
     */
    public String getType() {
        return getSourceKey() + "_" + getName().toLowerCase();
    }

    public String getKey() {
        return key != null ? key : getUid();
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Id of the channel in the DVB EPG written by EpgDataManager
     */
    public String getChannelKey() {
        return TextUtils.isEmpty(epgKey) ? getName() : epgKey;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    // ---- names and numbers

    public String getName() {
        return name != null ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Name to show; a channel without a name shows the file name of its stream
     */
    public String getDisplayName(Context context) {
        return TextUtils.isEmpty(name) ? StringUtils.extractName(url) : name;
    }

    public String getNumber() {
        return number != null ? number : "";
    }

    /**
     * Number to show: the user's number for the channel if set, else the number with its lineup prefix
     */
    public String getNumber(Context context) {
        String custom = PrefHelper.getCustomNumber(context, this);
        if (!"-1".equals(custom)) {
            return custom;
        }
        return TextUtils.isEmpty(subs) ? getNumber() : subs + "-" + getNumber();
    }

    public void setNumber(int number) {
        this.number = String.valueOf(number);
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSubs(String subs) {
        this.subs = subs;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Integer getOrderPosition() {
        return order;
    }

    public void setOrderPosition(int order) {
        this.order = order;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public ArrayList<String> getCategories() {
        return categories;
    }

    public ArrayList<String> getCountries() {
        return countries;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getCountry() {
        return countries.isEmpty() ? "" : countries.get(0);
    }

    public String getLanguage() {
        return languages.isEmpty() ? "" : languages.get(0);
    }

    public String getSourceName(Context context) {
        SourceConfig source = SourceConfig.load(context, sourceId);
        return source != null ? source.name : "";
    }

    /**
     * Title of the programme on air now
     */
    public String getProgramTitle(Context context) {
        EpgProgram program = ChannelsLiveData.getInstance().getProgram(this, ApplicationBase.getCurrentTime());
        if (program != null && !program.isNoData()) {
            // the guide's list gives the times; the title is read with the programme's details
            program.load(context);
        }
        return program != null && !program.isNoData() ? program.getTitle() : "";
    }

    /**
     * The channel as an entry of a custom M3U playlist (see FileStore.removeChannelFromPlaylist)
     */
    public String toPlaylistEntry(Context context) {
        String group = getTags().isEmpty() ? "" : "#EXTGRP:" + getTags().get(0) + '\n';
        return group + "#EXTINF:0 tvg-id=\"" + epgKey + "\" tvg-logo=\"" + getLogoPath() + "\"," + getName() + '\n' + getMrl() + '\n';
    }

    // ---- stream

    public String getMrl() {
        return url;
    }

    public PlayerEngine getPlayer(Context context) {
        PlayerEngine engine = TextUtils.isEmpty(playerType) ? null : PlayerEngine.byKey(playerType, null);
        if (engine != null && !PrefHelper.hasChannelPlayer(context, this)) {
            return engine;
        }
        return PrefHelper.getChannelPlayer(context, this);
    }

    public boolean hasAudioTracks() {
        return audioTrackIcon;
    }

    public boolean hasSubtitles() {
        return subtitleIcon;
    }

    public boolean hasTeletext() {
        return teletextIcon;
    }

    public boolean hasAction() {
        return actionIcon;
    }

    public boolean hasAds() {
        return adsIcon;
    }

    public boolean isParentControl() {
        return parentControlIcon;
    }

    /**
     * A channel opened from outside the lists, not stored in the database
     */
    public boolean isTemporary() {
        return id == null || id <= 0;
    }

    // ---- logo

    public ArrayList<ChannelRecord> getRecords() {
        return picons;
    }

    public void addPicon(ChannelRecord record) {
        picons.add(record);
    }

    public void clearPicons() {
        picons.clear();
    }

    /**
     * The first enabled picon, else the logo of the playlist
     */
    public String getLogoPath() {
        for (ChannelRecord record : picons) {
            if (record != null && record.isEnabled() && !TextUtils.isEmpty(record.getUrl())) {
                return record.getUrl();
            }
        }
        return logo != null ? logo : "";
    }

    public String getLogoText() {
        return TextUtils.isEmpty(label) ? getName() : label;
    }

    public Badge getBadge() {
        return TextUtils.isEmpty(badgeText) ? null : new Badge(badgeText, badgeColor, badgeBackground);
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Colour of the number, white when the playlist sets none
     */
    public String getColor() {
        return TextUtils.isEmpty(color) ? "#ffffffff" : color;
    }

    // The channel cards (ChannelCardView, VirtualChannelCardView) read the channel under these names: the text, badge
    // and colour they hand to LogoLoader, the lock (encrypted) and archive flags, the shown name, the same channel
    public String getLogoUrl(Context context) {
        return getLogoText();
    }

    public Badge getFallbackUrl() {
        return getBadge();
    }

    public Badge getLogoId() {
        return getBadge();
    }

    public String getBackgroundHex() {
        return getColor();
    }

    public String getTextColor() {
        return getColor();
    }

    public boolean isEncrypted(Context context) {
        return isLocked(context);
    }

    public boolean isSubscribed(Context context) {
        return isLocked(context);
    }

    public boolean hasArchive(Context context) {
        return isArchiveEnabled(context);
    }

    public boolean isArchive(Context context) {
        return isArchiveEnabled(context);
    }

    public String getName(Context context) {
        return getDisplayName(context);
    }

    public String getDisplayName() {
        return getDisplayName(null);
    }

    public boolean isSameAs(Channel3 other) {
        return other != null && getId() != null && getId().equals(other.getId());
    }

    // ---- state set by the playlist and the user

    public boolean isDisabled() {
        return !enabled;
    }

    public boolean isEnabled(Context context) {
        return enabled && PrefHelper.isChannelEnableFlag(context, this);
    }

    public boolean isVisible(Context context) {
        return visible && PrefHelper.isCropOrChannelFlag(context, this);
    }

    /**
     * Shown in the lists: visible and not in a hidden group
     */
    public boolean isAvailable(Context context) {
        return allowed && isVisible(context);
    }

    public boolean isLocked(Context context) {
        return encrypted || PrefHelper.isEncrChannel(context, this);
    }

    /**
     * PIN of the channel: the user's one, else the one of the playlist
     */
    public String getCode(Context context) {
        String pass = PrefHelper.getPassChannel(context, this);
        return !TextUtils.isEmpty(pass) ? pass : (code != null ? code : "");
    }

    public boolean hasCode(Context context) {
        return !getCode(context).isEmpty();
    }

    // ---- archive

    public boolean hasCatchup() {
        return catchupEnabled && CatchupType.getInstance(catchupType).hasArchive();
    }

    public boolean hasTimeshift() {
        return timeshift;
    }

    public boolean isCatchupAvailable() {
        return (haveArchive || hasCatchup()) && archiveDuration > 0;
    }

    /**
     * The user's show switch of the channel (action 69; ChannelsLiveData hides the channel from the lists when off)
     */
    public boolean isArchiveEnabled(Context context) {
        return PrefHelper.isShowChFlag(context, sourceId + getName().toLowerCase());
    }

    /**
     * Archive depth in seconds
     */
    public int getArchiveSeconds() {
        return isCatchupAvailable() ? archiveDuration : 0;
    }

    public long getArchiveDepth() {
        return getArchiveSeconds() * 1000L;
    }

    public int getArchiveDays() {
        return (getArchiveSeconds() + 86399) / 86400;
    }

    public int getDaysAgo(long time) {
        return (int) ((ApplicationBase.getCurrentTime() - time) / 86400000L);
    }

    public boolean isInArchive(long time) {
        long now = ApplicationBase.getCurrentTime();
        return time <= now && time > now - getArchiveDepth();
    }

    public boolean canPlayArchive(long age) {
        return age <= getArchiveDepth();
    }

    public boolean isSeekable(long offset) {
        return (hasCatchup() || hasTimeshift()) && getArchiveDepth() > offset;
    }

    // ---- built by the playlist parsers (M3uParser, GroupParser) and saved by ChannelWork

    /**
     * The "show" flag of the playlist (ch-show) and the streams parsed for the channel
     */
    public boolean show = true;
    public ArrayList<ChannelData> streams = new ArrayList<>();

    /**
     * A channel being parsed: key of its source and position of the playlist in the order of the playlists
     */
    public Channel3(String key, String position) {
        this.key = key;
        this.position = position;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
        this.channelId = sourceId;
    }

    public String getKeySuffix() {
        return position;
    }

    public String getTvgId() {
        return epgKey;
    }

    public void setTvgId(String tvgId) {
        epgKey = tvgId;
    }

    public String getTvgName() {
        return epgKeyAlt;
    }

    public void setTvgName(String tvgName) {
        epgKeyAlt = tvgName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoUrl() {
        return logo != null ? logo : "";
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTimestamp(long time) {
        updateTime = time;
    }

    public void setBadge(Badge badge) {
        if (badge != null) {
            badgeText = badge.text;
            badgeColor = badge.textColor;
            badgeBackground = badge.backgroundColor;
        }
    }

    public void setGroupTitle(String group) {
        categories.add(group);
    }

    public void setClassTitle(String group) {
        countries.add(group);
    }

    public void setGroup(String group) {
        tags.add(group);
    }

    public void addChannelData(ChannelData data) {
        streams.add(data);
        if (TextUtils.isEmpty(url)) {
            url = data.getStreamUrl();
            catchupEnabled = data.isCatchup();
            catchupType = data.catchupTypeKey;
            archiveDuration = data.catchupTime;
        }
    }

    /**
     * A channel is saved when it has a name and a stream
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !streams.isEmpty();
    }

    /**
     * The channels row (base.db)
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id_source", sourceId);
        values.put("name", getName());
        values.put("name_low", getName().toLowerCase());
        values.put("logo_url", getLogoUrl());
        values.put("have_archive", catchupEnabled ? 1 : 0);
        values.put("archive_past_duration", catchupEnabled ? archiveDuration : 0);
        values.put("show_number", getNumber());
        values.put("color_number", color);
        values.put("order_pos", order);
        values.put("badge_text", badgeText);
        values.put("badge_color", badgeColor);
        values.put("badge_background", badgeBackground);
        values.put("show", show ? 1 : 0);
        values.put("visible", visible ? 1 : 0);
        values.put("enable", enabled ? 1 : 0);
        values.put("encrypt", encrypted ? 1 : 0);
        values.put("code", code);
        return values;
    }

    /**
     * The streams rows of the saved channel (its id set)
     */
    public ArrayList<ContentValues> getStreams() {
        ArrayList<ContentValues> list = new ArrayList<>();
        for (ChannelData data : streams) {
            ContentValues values = new ContentValues();
            values.put("uid_channel", id);
            values.put("url", data.getStreamUrl());
            values.put("aspect", data.aspectRatio);
            values.put("catchup_host", data.getCatchupHost());
            values.put("catchup_url", data.getCatchupUrl());
            values.put("catchup_enable", data.isCatchup() ? 1 : 0);
            values.put("catchup_type", data.catchupTypeKey);
            values.put("catchup_template", data.getTemplate());
            values.put("catchup_template_u", data.getArchiveTemplate());
            values.put("catchup_seconds", data.catchupTime);
            values.put("player_type", data.playerKey);
            values.put("catchup_icon", data.catchupIconEnabled ? 1 : 0);
            values.put("audiotrack_icon", data.audiotrackEnabled ? 1 : 0);
            values.put("parentcontrol_icon", data.parentControlEnabled ? 1 : 0);
            values.put("subtitle_icon", data.subtitleEnabled ? 1 : 0);
            values.put("action_icon", data.actionEnabled ? 1 : 0);
            values.put("teletext_icon", data.teletextEnabled ? 1 : 0);
            values.put("ads_icon", data.isAdEnabled() ? 1 : 0);
            values.put("useragent", data.userAgent);
            list.add(values);
        }
        return list;
    }

    /**
     * The channels_multidata rows of the saved channel: tvg-id, tvg-name, groups, classes, EXTGRP groups
     */
    public ArrayList<ContentValues> getMultidata() {
        ArrayList<ContentValues> list = new ArrayList<>();
        addMultidata(list, FIELD_TVG_ID, epgKey);
        addMultidata(list, FIELD_TVG_NAME, epgKeyAlt);
        for (String value : categories) {
            addMultidata(list, FIELD_GROUP, value);
        }
        for (String value : countries) {
            addMultidata(list, FIELD_CLASS, value);
        }
        for (String value : tags) {
            addMultidata(list, FIELD_EXTGRP, value);
        }
        return list;
    }

    public final void addMultidata(ArrayList<ContentValues> list, String type, String value) {
        if (!TextUtils.isEmpty(value)) {
            ContentValues values = new ContentValues();
            values.put("uid_channel", id);
            values.put("field_type", type);
            values.put("value", value);
            list.add(values);
        }
    }
}
