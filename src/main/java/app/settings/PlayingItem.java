/*
 * Holds the data shown for one playable item: text, color, image, rank, playback flags and times,
 * and lists of channels, badges, records, tags, keywords, categories and pages. The add methods
 * skip null or empty input and create their list if it is null. The index getters return null
 * instead of throwing when the list is missing or the index is out of range. Durations come from
 * the enabled channels, and pages are kept free of duplicates through a companion set.
 */
package app.settings;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Serializing an item also serializes its channel, badge and record lists, so their element types
 * must be serializable too.
 */
public class PlayingItem implements Serializable {
    public String color = "";
    public ArrayList<ChannelData> channels = null;
    public ArrayList<String> tags = new ArrayList();
    public ArrayList<String> keywords = new ArrayList();
    public ArrayList<String> categories = new ArrayList();
    /**
     * Null until a page is added or set, or getPages is called; pageSet mirrors its contents for
     * duplicate checks.
     */
    public ArrayList<String> pages = null;
    public ArrayList<Badge> badges = null;
    public ArrayList<ChannelRecord> records = new ArrayList();
    public String title;
    /**
     * Stays null until setPlayedAt is called, so getPlayedAt can return null.
     */
    public Long playedAt;
    public String subtitle = "";
    public String imageUrl = "";
    public Integer rank = 0;
    public int subCount;
    public boolean started;
    public boolean paused;
    public HashSet<String> pageSet = new HashSet();
    public String author;
    public long startTime;
    public long position;
    /**
     * Id of the channel that plays the item
     */
    public Long id;

    public Long getId() {
        return this.id;
    }

    public void setAuthor(String str) {
        this.author = str;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
    }

    /**
     * getPage returns null for a missing or empty list, and that null becomes an empty string
     * here.
     */
    public String getFirstPage() {
        String page = getPage(0);
        return page == null ? "" : page;
    }

    public void setPaused(boolean z) {
        this.paused = z;
    }

    public ArrayList<ChannelRecord> getRecords() {
        return this.records;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(this.title);
    }

    /**
     * Creates the list but not pageSet and returns the live list, so pages added through it skip
     * the duplicate check in addPage.
     */
    public ArrayList<String> getPages() {
        if (this.pages == null) {
            this.pages = new ArrayList();
        }
        return this.pages;
    }

    public ChannelData getFirstChannel() {
        return (this.channels == null || this.channels.size() <= 0) ? null : this.channels.get(0);
    }

    public Long getPlayedAt() {
        return this.playedAt;
    }

    public String getTitle() {
        return this.title;
    }

    public void setPlayedAt(long j) {
        this.playedAt = Long.valueOf(j);
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getFullTitle() {
        // Passes the subtitle before the title, with ". " as the separator argument.
        return StringUtils.join(". ", new String[]{this.subtitle, this.title});
    }

    public void setColor(String str) {
        this.color = str;
    }

    public Integer getRank() {
        return this.rank;
    }

    public long getDurationMillis() {
        // Casting to long before multiplying stops int overflow, since 3,000,000 times 1000
        // exceeds Integer.MAX_VALUE; a max duration of 90 gives 90000.
        return ((long) getMaxDuration()) * 1000;
    }

    public String getFirstChannelImageUrl() {
        String channelImageUrl = getChannelImageUrl(0);
        // Also gives an empty string when the first channel exists but its imageUrl is null.
        return channelImageUrl == null ? "" : channelImageUrl;
    }

    public void setStarted(boolean z) {
        this.started = z;
    }

    public String getColorOrDefault() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the fixed hex
        // color.
        return TextUtils.isEmpty(this.color) ? "#eeeeee" : this.color;
    }

    // Longest duration among the active channels, 0 if there is none.
    public int getMaxDuration() {
        int itemTime = 0;
        // Starting from 0 means negative times never win, and a channel whose isEnabled is false
        // is skipped even if longest: enabled 30, disabled 60, enabled 45 gives 45.
        if (this.channels != null) {
            int i;
            for (ChannelData channelData : this.channels) {
                i = channelData.catchupTime;
                if (channelData.isEnabled() && i > itemTime) {
                    itemTime = i;
                }
            }
        }
        return itemTime;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setImageUrl(String str) {
        this.imageUrl = str;
    }

    public String getAuthor() {
        return this.author;
    }

    public ArrayList<String> getCategories() {
        return this.categories;
    }

    public long getLengthMillis() {
        return ((long) getMaxDuration()) * 1000;
    }

    public ArrayList<String> getTags() {
        return this.tags;
    }

    public String getChannelImageUrl(int i) {
        // Returns null for a missing list or an index outside 0..size-1; the channel's own
        // imageUrl may also be null.
        return (this.channels == null || i < 0 || i >= this.channels.size()) ? null : this.channels.get(i).imageUrl;
    }

    public String getColor() {
        return this.color;
    }

    public void setPosition(long j) {
        this.position = j;
    }

    /**
     * Replaces pages and pageSet with fresh collections that hold only this page; null or empty
     * input leaves the current pages as they are.
     */
    public void setPage(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.pages = new ArrayList();
            this.pageSet = new HashSet();
            this.pages.add(str);
            this.pageSet.add(str);
        }
    }

    public boolean isPlayingStarted() {
        return this.started;
    }

    public void setStartTime(long j) {
        this.startTime = j;
    }

    public void setRank(int i) {
        this.rank = Integer.valueOf(i);
    }

    public void addTag(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (this.tags == null) {
                this.tags = new ArrayList();
            }
            // Stores the result of StringUtils.extractName rather than the raw string, and keeps
            // duplicates, unlike addPage.
            this.tags.add(StringUtils.extractName(str));
        }
    }

    public void setSubCount(int i) {
        this.subCount = i;
    }

    /**
     * Null channels are ignored, so this method never adds a null entry.
     */
    public void addChannel(ChannelData channelData) {
        if (channelData != null) {
            if (this.channels == null) {
                this.channels = new ArrayList();
            }
            this.channels.add(channelData);
        }
    }

    public ArrayList<String> getKeywords() {
        return this.keywords;
    }

    /**
     * Both collections are recreated if null, and pageSet is checked first so a repeated page
     * keeps its first position: adding "a", "b", "a" leaves [a, b].
     */
    public void addPage(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (this.pages == null) {
                this.pages = new ArrayList();
            }
            if (this.pageSet == null) {
                this.pageSet = new HashSet();
            }
            if (!this.pageSet.contains(str)) {
                this.pages.add(str);
                this.pageSet.add(str);
            }
        }
    }

    public void addCategory(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (this.categories == null) {
                this.categories = new ArrayList();
            }
            this.categories.add(StringUtils.extractName(str));
        }
    }

    public void setRecords(ArrayList<ChannelRecord> arrayList) {
        // Null or empty input is ignored, and the previous records list is kept.
        if (!(arrayList == null || arrayList.isEmpty())) {
            this.records = arrayList;
        }
    }

    public String getPage(int i) {
        return (this.pages == null || i < 0 || i >= this.pages.size()) ? null : this.pages.get(i);
    }

    public void addBadge(Badge badge) {
        if (badge != null) {
            if (this.badges == null) {
                this.badges = new ArrayList();
            }
            this.badges.add(badge);
        }
    }

    public Badge getFirstBadge() {
        return getBadge(0);
    }

    public Badge getBadge(int i) {
        return (this.badges == null || i < 0 || i >= this.badges.size()) ? null : this.badges.get(i);
    }

    public void addKeyword(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (this.keywords == null) {
                this.keywords = new ArrayList();
            }
            // Uses the same extractName conversion as tags and categories; duplicates are kept.
            this.keywords.add(StringUtils.extractName(str));
        }
    }
}
