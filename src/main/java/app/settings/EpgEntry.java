/*
 * Holds one programme-guide entry: a start/end span plus many localized value holders, each
 * MultiKeyValue or ListMultiKeyValue tagged with a numeric field id. Parsing code fills an entry
 * through setStart/setEnd, which turn text times into numbers with parseDate, and through
 * setValueByField, which finds the holder via getField and merges each locale-keyed value into it.
 * Before reading, prepare loads the shared locale, subtitlesEnabled and useDefaultLocale settings,
 * and every getter passes those three to the holders' getValue. The display methods join the
 * resolved strings with separators, and the view builders inflate rating and age-rating views from
 * the same holders. init must run before any setter or getter because it creates every holder;
 * each constructor calls it.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.ListMultiKeyValue;
import team.anterra.player.epg.MultiKeyValue;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Serializable, so every field below is written along with the entry; the holder types must also
 * be serializable for that to succeed.
 */
public class EpgEntry implements Serializable {
    /**
     * Identifier string set by init or setKey; reset clears it to null.
     */
    public String key;

    /**
     * Span bounds: containsTime, isSameSpan, getDuration and the time-line formatters all read
     * these two boxed values.
     */
    public Long start;
    public Long end;

    public Long entryId;

    public MultiKeyValue title;
    public MultiKeyValue plot;
    public MultiKeyValue altTitle;
    public ListMultiKeyValue writers;
    public ListMultiKeyValue categories;
    public ListMultiKeyValue voices;
    public ListMultiKeyValue countries;
    public MultiKeyValue programTitle;
    public ListMultiKeyValue tags;
    public ListMultiKeyValue people;
    public ListMultiKeyValue keywords;
    public ListMultiKeyValue quotes;
    public ListMultiKeyValue trivia;
    public ListMultiKeyValue mistakes;
    public MultiKeyValue season;
    public MultiKeyValue episode;
    public MultiKeyValue producers;
    public MultiKeyValue composers;
    public MultiKeyValue editors;
    public MultiKeyValue artists;
    public MultiKeyValue genres;
    public MultiKeyValue liveFlag;
    public MultiKeyValue newFlag;
    public MultiKeyValue newFlagDefault;
    public MultiKeyValue durationValue;
    public MultiKeyValue subtitles;
    public MultiKeyValue kinopoiskRating;
    public MultiKeyValue imdbRating;
    public ListMultiKeyValue awards;
    public MultiKeyValue rating;
    public MultiKeyValue studioInfo;
    public MultiKeyValue posters;
    public MultiKeyValue ratingSource;
    public MultiKeyValue links;
    public MultiKeyValue notice;
    public ListMultiKeyValue languages;
    public MultiKeyValue runtime;
    public MultiKeyValue network;
    public MultiKeyValue scenarists;
    public MultiKeyValue ageHint;
    public ListMultiKeyValue sources;

    public Long updated;
    /**
     * Third argument to every holder getValue call; filled from preferences by prepare.
     */
    public boolean useDefaultLocale;

    /**
     * Locale code used to pick values; an empty string makes getDurationText call prepare first,
     * so the label gets a real locale.
     */
    public String locale = "";
    /**
     * Second argument to every holder getValue call; filled from preferences by prepare.
     */
    public boolean subtitlesEnabled;

    /**
     * Archive offset of the channel, set by EpgListBuilder on the entries it builds
     */
    public long shift;

    /**
     * Runs init with a null key and 0 bounds, which replaces every holder with a new empty one and
     * drops all stored values.
     */
    public void reset() {
        init(null, 0L, 0L);
    }

    public Long getEntryId() {
        return entryId;
    }

    /**
     * Copies the three EPG language preferences into the fields that all getters use. Call it
     * before reading text, or lookups use the empty default locale.
     */
    public void prepare(Context context) {
        setLocale(PrefHelper.getLocalEpgLang(context));
        subtitlesEnabled = PrefHelper.isLocalEpgShowLang(context);
        useDefaultLocale = PrefHelper.isLocalEpgShowNoLang(context);
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Shared null guard: a null holder or a null lookup result both become "", so callers can
     * concatenate without checks.
     */
    public final String value(MultiKeyValue holder) {
        String value = holder != null ? holder.getValue(locale, subtitlesEnabled, useDefaultLocale) : null;
        return value != null ? value : "";
    }

    public String getTitle() {
        return value(programTitle);
    }

    public String getSubtitle() {
        return value(altTitle);
    }

    public String getSubtitle(Context context) {
        return getSubtitle();
    }

    public String getSubtitle2() {
        return getDetailsLine();
    }

    /**
     * Joins every writers entry for the current locale with newlines, so a holder with two entries
     * gives a two-line description; a null writers holder gives "".
     */
    public String getDescription() {
        String description = writers != null ? writers.getDelimeterValue("\n", locale) : null;
        return description != null ? description : "";
    }

    public String getPoster() {
        return value(posters);
    }

    public String getImageUrl() {
        return getPoster();
    }

    /**
     * True when the newFlagDefault holder yields any non-empty text for the current settings; the
     * text itself is not examined.
     */
    public boolean isPeriod() {
        return !value(newFlagDefault).isEmpty();
    }

    public String getPeriod() {
        return TimeFormatter.formatRange(getStartTime(), getEndTime());
    }

    /**
     * One-line summary of genre, network, duration, countries and voices, all joined with " • ".
     * Holders are dereferenced directly, so init must have run.
     */
    public String getDetailsLine() {
        return StringUtils.join(" • ", new String[] {
            genres.getValue(locale, subtitlesEnabled, useDefaultLocale),
            network.getValue(locale, subtitlesEnabled, useDefaultLocale),
            getDurationText(),
            countries.getDelimeterValue(" • ", locale),
            voices.getDelimeterValue(" • ", locale)
        });
    }

    /**
     * Same parts as getDetailsLine but laid out in three lines: countries, then genre • network •
     * duration, then voices.
     */
    public String getFullInfo() {
        return StringUtils.join("\n", new String[] {
            countries.getDelimeterValue(" • ", locale),
            StringUtils.join(" • ", new String[] {
                genres.getValue(locale, subtitlesEnabled, useDefaultLocale),
                network.getValue(locale, subtitlesEnabled, useDefaultLocale),
                getDurationText()

            }),
            voices.getDelimeterValue(" • ", locale)
        });
    }

    /**
     * The separator goes in only when both parts are non-empty; otherwise plain concatenation
     * returns whichever part has text, so no stray " • " is produced.
     */
    public String getTitleLine() {
        String title = getProgramTitleName();
        String writers = getWritersLine();
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(writers) ? title.concat(" • ").concat(writers) : title.concat(writers);
    }

    /**
     * Day/date of the start followed by the start–end range, e.g. the day label, then " • ", then
     * the range from TimeFormatter.
     */
    public String getTimeLine() {
        return TimeFormatter.formatDayDate(getStartTime()) + " • " + TimeFormatter.formatRange(getStartTime(), getEndTime());
    }

    /**
     * The season and episode parts each get a localized label word in front and stay "" when their
     * holder has no text; the title and both parts are then joined with ", ".
     */
    public String getTitleWithNumbers(Context context) {
        String result = "";
        String season = "";
        String episode = "";
        if (!TextUtils.isEmpty(this.season.getValue(locale, subtitlesEnabled, useDefaultLocale))) {
            season = StringUtils.join(" ", new String[] {context.getString(R.string.season), this.season.getValue(locale, subtitlesEnabled, useDefaultLocale)});
        }
        if (!TextUtils.isEmpty(this.episode.getValue(locale, subtitlesEnabled, useDefaultLocale))) {
            episode = StringUtils.join(" ", new String[] {context.getString(R.string.episode), this.episode.getValue(locale, subtitlesEnabled, useDefaultLocale)});
        }
        String title = this.title.getValue(locale, subtitlesEnabled, useDefaultLocale);
        result = StringUtils.join(", ", new String[] {title, season, episode});
        return result;
    }

    /**
     * Cleans the program title through StringUtils.extractName; stays "" when the holder is null
     * or has no value for the current settings.
     */
    public String getProgramTitleName() {
        String result = "";
        if (programTitle != null && programTitle.getValue(locale, subtitlesEnabled, useDefaultLocale) != null) {
            result = StringUtils.extractName(programTitle.getValue(locale, subtitlesEnabled, useDefaultLocale));
        }
        return result;
    }

    /**
     * reset creates every holder first, so the id is set on a fully built entry.
     */
    public EpgEntry(Long id) {
        reset();
        entryId = id;
    }

    /**
     * Builds a placeholder entry with id 0 and a fixed "ru" and "en" program title; isNoData
     * recognizes these same two strings.
     */
    public EpgEntry() {
        reset();
        entryId = 0L;
        setProgramTitle("ru", "Нет данных");
        setProgramTitle("en", "No data");
    }

    /**
     * init creates every holder, as reset does, but keeps the given key and bounds instead of null
     * and 0.
     */
    public EpgEntry(Long id, String key, Long start, Long end) {
        init(key, start, end);
        entryId = id;
    }

    // Builds an empty entry covering the slot that contains the given time
    public static EpgEntry createPlaceholder(long time) {
        long slotEnd = TimeFormatter.getDayStart(time);
        long step = PrefHelper.getEpgEmptyMs(ApplicationBase.getAppContext());
        for (; slotEnd <= time; slotEnd += step) {}
        EpgEntry entry = new EpgEntry();
        entry.setStart(Long.valueOf(slotEnd - step));
        entry.setEnd(Long.valueOf(slotEnd));
        return entry;
    }

    /**
     * Creates a fresh holder for every field, passing the id that getField uses to route parsed
     * values; the boolean second argument is given only to some holders. Holders marked with
     * setShowSticker/showSticker are the ones that carry sticker text. Every call discards all
     * previously stored values.
     */
    public void init(String key, Long start, Long end) {
        this.key = key;
        this.start = start;
        this.end = end;

        programTitle = new MultiKeyValue(10);
        programTitle.setShowSticker();

        altTitle = new MultiKeyValue(11);
        altTitle.setShowSticker();

        plot = new MultiKeyValue(13);

        season = new MultiKeyValue(20, true);
        episode = new MultiKeyValue(21, true);
        title = new MultiKeyValue(22);
        title.setShowSticker();

        producers = new MultiKeyValue(23);
        producers.setShowSticker();
        composers = new MultiKeyValue(24);
        composers.setShowSticker();
        editors = new MultiKeyValue(25);
        editors.setShowSticker();
        artists = new MultiKeyValue(26);
        artists.setShowSticker();

        genres = new MultiKeyValue(27, true);
        liveFlag = new MultiKeyValue(28, true);
        newFlagDefault = new MultiKeyValue(45, true);
        ageHint = new MultiKeyValue(44, true);
        newFlag = new MultiKeyValue(29, true);
        durationValue = new MultiKeyValue(30, true);
        subtitles = new MultiKeyValue(31, true);

        kinopoiskRating = new MultiKeyValue(32, true);
        imdbRating = new MultiKeyValue(33, true);
        awards = new ListMultiKeyValue(34, true);
        rating = new MultiKeyValue(35, true);
        studioInfo = new MultiKeyValue(36, true);
        posters = new MultiKeyValue(37, true);
        ratingSource = new MultiKeyValue(38, true);
        links = new MultiKeyValue(38, true);
        notice = new MultiKeyValue(39, true);
        runtime = new MultiKeyValue(42, true);
        network = new MultiKeyValue(41, true);
        scenarists = new MultiKeyValue(43, true);

        writers = new ListMultiKeyValue(12);
        writers.showSticker();
        categories = new ListMultiKeyValue(50);
        categories.showSticker();
        voices = new ListMultiKeyValue(51);
        voices.showSticker();
        countries = new ListMultiKeyValue(52);
        countries.showSticker();
        tags = new ListMultiKeyValue(53);
        tags.showSticker();
        people = new ListMultiKeyValue(54,  true);
        keywords = new ListMultiKeyValue(55);
        quotes = new ListMultiKeyValue(56);
        trivia = new ListMultiKeyValue(57);
        mistakes = new ListMultiKeyValue(58);
        sources = new ListMultiKeyValue(59, true);
        languages = new ListMultiKeyValue(40, true);
    }

    @Override
    public String toString() {
        // Debug form with fields separated by colons; it reads start and end directly, so both
        // must be set.
        return entryId + ":" + key + ":" + start.toString() + ":" + end.toString() + ":" +
                programTitle + ":" + writers + ":" +
                altTitle;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setShift(long shift) {
        this.shift = shift;
    }

    /**
     * Text-to-number variants; the choice between the two formats and the fallback to 0 happen in
     * parseDate.
     */
    public void setStart(SimpleDateFormat formatShort, SimpleDateFormat formatLong, String start) {
        this.start = parseDate(formatShort, formatLong, start);
    }

    public void setEnd(SimpleDateFormat formatShort, SimpleDateFormat formatLong, String end) {
        this.end = parseDate(formatShort, formatLong, end);
    }

    /**
     * Plain difference end - start, in the same unit as the stored bounds; unboxing means both
     * must be non-null.
     */
    public Long getDuration() {
        return end - start;
    }

    public Long getStartTime() {
        return start;
    }

    public Long getEndTime() {
        return end;
    }

    public void setProgramTitle(String locale, String value) {
        programTitle.setValue(locale, value);
    }

    public void setAltTitle(String locale, String value) {
        altTitle.setValue(locale, value);
    }

    public void setScenarist(String locale, String value) {
        scenarists.setValue(locale, value);
    }

    /**
     * Joins every writers entry with " • " and passes the result through extractName; gives ""
     * when there is no writers value for the current settings.
     */
    public String getWritersLine() {
        return writers != null && writers.getValue(locale, subtitlesEnabled, useDefaultLocale) != null ? StringUtils.extractName(writers.getDelimeterValue(" • ", locale)) : "";
    }

    /**
     * Title and scenarist joined with " / "; a missing part becomes "" before the join.
     */
    public String getTitleAndScenarists() {
        String title = "";
        String scenarist = "";
        if (programTitle != null && programTitle.getValue(locale, subtitlesEnabled, useDefaultLocale) != null) {
            title = programTitle.getValue(locale, subtitlesEnabled, useDefaultLocale);
        }
        if (scenarists != null && scenarists.getValue(locale, subtitlesEnabled, useDefaultLocale) != null) {
            scenarist = scenarists.getValue(locale, subtitlesEnabled, useDefaultLocale);
        }
        return StringUtils.join(" / ", new String[]{title, scenarist});
    }

    public String getNotice() {
        return notice!=null && notice.getValue(locale, subtitlesEnabled, useDefaultLocale) != null ? notice.getValue(locale, subtitlesEnabled, useDefaultLocale) : "";
    }

    /**
     * Appends the localized minutes label to the runtime text, e.g. runtime "95" gives "95 "
     * followed by the label in the current locale; an empty or null runtime gives "". The locale
     * is loaded from preferences first if it is still empty, since the label is looked up through
     * new Locale(locale).
     */
    public final String getDurationText() {
        String duration = runtime.getValue(locale, subtitlesEnabled, useDefaultLocale);
        if (locale.isEmpty()) {
            prepare(ApplicationBase.getAppContext());
        }
        String min = LocaleUtils.getLocalizedString(new Locale(locale), R.string.min, ApplicationBase.getAppContext());
        if (TextUtils.isEmpty(duration)) {
            duration = "";
        } else {
            duration += " " + min;
        }
        return duration;
    }

    /**
     * Builds a ProgramLookup for every people entry and keeps those whose role contains "actor";
     * getCrew keeps the rest, so together the two lists cover each entry exactly once.
     * getValue("", true, true) reads people independent of the entry's locale settings.
     */
    public ArrayList<ProgramLookup> getActors() {
        final ArrayList<ProgramLookup> resultList = new ArrayList<>();
        if (people.mValues != null) {
            for (final String key: people.getValue("", true, true)) {
                final ProgramLookup lookup = new ProgramLookup(this, key);
                if (lookup.role.contains("actor")){
                    resultList.add(lookup);
                }
            }
        }
        return resultList;
    }

    public ArrayList<ProgramLookup> getCrew() {
        final ArrayList<ProgramLookup> resultList = new ArrayList<>();
        if (people.mValues != null) {
            for (final String key: people.getValue("", true, true)) {
                final ProgramLookup lookup = new ProgramLookup(this, key);
                if (!lookup.role.contains("actor")){
                    resultList.add(lookup);
                }
            }
        }
        return resultList;
    }

    /**
     * Passes the rating-source text, program title and alt title for the current settings to
     * AgeRating.detectFromText, which decides the rating.
     */
    public final AgeRating getAgeRating() {
        return AgeRating.detectFromText(this.ratingSource.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale), this.programTitle.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale), this.altTitle.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale));
    }

    /**
     * The three has-checks read each holder's default value, so they ignore the current locale.
     */
    public boolean hasAgeHint() {
        return !TextUtils.isEmpty(ageHint.getDefaultValue());
    }

    public boolean hasLiveDefault() {
        return !TextUtils.isEmpty(liveFlag.getDefaultValue());
    }

    public boolean hasNewDefault() {
        return !TextUtils.isEmpty(newFlag.getDefaultValue());
    }

    /**
     * Live takes precedence: a non-empty liveFlag gives the live badge even when newFlag is also
     * set. Returns null when neither holder has text.
     */
    public Badge getBadge() {
        Badge result = null;
        Resources res = ApplicationBase.getAppContext().getResources();
        if (!TextUtils.isEmpty(liveFlag.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale))) {
            result = new Badge(res.getString(R.string.epg_badge_live).toUpperCase(), res.getColor(R.color.white_soft), res.getColor(R.color.badge_live));
        } else if (!TextUtils.isEmpty(newFlag.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale))) {
            result = new Badge(res.getString(R.string.epg_badge_new).toUpperCase(), res.getColor(R.color.white_soft), res.getColor(R.color.badge_premiere));
        }
        return result;
    }

    /**
     * Matches the two titles set by the no-argument constructor, ignoring case.
     */
    public boolean isNoData() {
        return this.getProgramTitleName().equalsIgnoreCase("No data") || this.getProgramTitleName().equalsIgnoreCase("Нет данных");
    }

    /**
     * Returns null when no age rating is detected, so callers must handle a missing view.
     */
    public View buildAgeRatingView(Context context, ViewGroup container, int id) {
        AgeRating age = getAgeRating();
        return age != null ? age.buildView(context, container, id) : null;
    }

    /**
     * Inflates the vertical rating layout and fills the two numeric ratings, their combined
     * indicator, a star indicator from the links holder, and up to five award badges.
     */
    public View buildRatingView(Context context) {
        View result = null;

        LayoutInflater inflater = LayoutInflater.from(context);
        int count = 0;
        float rating = 0.0f;
        result = inflater.inflate(R.layout.include_rating_vertical, (ViewGroup)null);
        float kinopoiskRating = 0.0f;
        try {
            // Commas become dots so "7,5" parses as 7.5. A null or non-numeric value throws inside
            // the try, which skips this rating and leaves count unchanged.
            String sKinopolisk = this.kinopoiskRating.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale).replace(",", ".");
            kinopoiskRating = Float.parseFloat(sKinopolisk);
            kinopoiskRating = AppUtils.roundFloat(kinopoiskRating, 1);
            rating += kinopoiskRating;
            ++count;
        } catch (Exception e) {
        }

        // Only a positive value shows the container (visibility 0 is View.VISIBLE).
        if (kinopoiskRating > 0.0f) {
            result.findViewById(R.id.kinopoisk_container).setVisibility(0);
            ((TextView)result.findViewById(R.id.kinopoisk)).setText(String.valueOf(kinopoiskRating));
        }

        float imdbRating = 0.0f;

        float average;
        try {
            imdbRating = Float.parseFloat(this.imdbRating.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale).replace(",", "."));
            imdbRating = AppUtils.roundFloat(imdbRating, 1);
            rating += imdbRating;
            ++count;
        } catch (Exception e) {
        }

        if (imdbRating > 0.0f) {
            result.findViewById(R.id.imdb_container).setVisibility(0);
            ((TextView)result.findViewById(R.id.imdb)).setText(String.valueOf(imdbRating));
        }

        // Averages the parsed ratings and halves the result. Example: 7.5 and 8.1 give rating 15.6
        // and count 2, so 15.6 / 4 = 3.9. With no parsed rating the indicator is left as inflated.
        if (count > 0) {
            average = rating / (float)(count * 2);
            RoundedBackground.setRating((LinearLayout)result.findViewById(R.id.rating_linear_layout), average);
        }

        // A missing or non-numeric links value is skipped silently, just as with the two ratings
        // above.
        try {
            float value = Float.parseFloat(this.links.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale).replace(",", "."));
            average = AppUtils.roundFloat(value, 1);
            RoundedBackground.setRating((LinearLayout)result.findViewById(R.id.rating_star_linear_layout), average, R.color.red_soft);
        } catch (Exception e) {
        }

        ViewStyler.applyStyle(result, ViewStyler.FontStyle.light);
        LinearLayout ratingList = (LinearLayout)result.findViewById(R.id.awards_container);
        // Clears any views the layout brought with it before award rows are added.
        ratingList.removeAllViews();
        int rowNewIndex = 0;
        boolean isNewRow = true;
        LinearLayout linearRow = null;
        HashMap<String, ListMultiKeyValue.ValueList> hashMap = awards.getValues();
        // HashMap iteration order is unspecified, so which awards are shown and in what order is
        // not stable between runs.
        for (String aKey : hashMap.keySet()) {
            // New horizontal rows use wrap-content sizing (-2); a row is started on the first pass
            // and again once the previous row holds two badges.
            if (isNewRow) {
                linearRow = new LinearLayout(context);
                linearRow.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                linearRow.setOrientation(LinearLayout.HORIZONTAL);
                ratingList.addView(linearRow);
            }

            ListMultiKeyValue.ValueList values = hashMap.get(aKey);
            if (values != null && values.size() > 0) {
                // The post-increment lets five non-empty awards through: the sixth finds the
                // counter at 5 and returns the view early, and the remaining rows are not built.
                if (rowNewIndex++ > 4) {
                    return result;
                }

                String value = values.get(0);
                // Awards whose key Award.find does not know still count toward the five but add no
                // badge.
                Award a = Award.find(aKey);
                if (a != null) {
                    linearRow.addView(a.createView(context, value));
                }
            }

            if (linearRow.getChildCount() == 2) {
                isNewRow = true;
            } else {
                isNewRow = false;
            }
        }

        return result;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setKey(String key) {
        this.key = key;
    }
    public String getKey() {
        return key.toString();
    }


    /**
     * Joins editors, alt title, composers and producers for the current settings with " • ", in
     * that order.
     */
    public String getCredits() {
        ArrayList<String> result = new ArrayList<>();
        result.add(editors.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale));
        result.add(altTitle.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale));
        result.add(composers.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale));
        result.add(producers.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale));
        return StringUtils.join(" • ", result.toArray(new String[result.size()]));
    }

    public MultiKeyValue getProgramTitle() {
        return programTitle;
    }

    public MultiKeyValue getAltTitle() {
        return altTitle;
    }

    /**
     * The list getters return the list for the current locale settings; the holders are
     * dereferenced directly.
     */
    public ListMultiKeyValue.ValueList getWriters() {
        return writers.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale);
    }

    public ListMultiKeyValue.ValueList getCategories() {
        return categories.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale);
    }

    public ListMultiKeyValue.ValueList getTags() {
        return tags.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale);
    }

    public ListMultiKeyValue.ValueList getLanguages() {
        return languages.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale);
    }

    /**
     * Collects lowercase, de-duplicated name keys from the program title, alt title, producers and
     * composers holders, in that order.
     */
    public ArrayList<String> getSearchNames() {
        ArrayList<String> result = new ArrayList<>();
        addLowerCaseNames(result, programTitle);
        addLowerCaseNames(result, altTitle);
        addLowerCaseNames(result, producers);
        addLowerCaseNames(result, composers);
        return result;
    }

    /**
     * Any key with an underscore is cut at the first one, so "name_en" becomes "name". Lowercasing
     * happens before the duplicate check, so keys that differ only in case are added once.
     */
    public final void addLowerCaseNames(ArrayList<String> dst, MultiKeyValue values) {
        for (String key: values.getValuesList()) {
            if (key.contains("_")) {
                String[] keys = key.split("_");
                key = keys[0];
            }
            if (!dst.contains(key.toLowerCase())) {
                dst.add(key.toLowerCase());
            }
        }
    }

    /**
     * Keeps only source entries that AppUtils.isLocalPath accepts, excluding two fixed rating-site
     * URLs whose id segment is empty.
     */
    public ArrayList<String> getLinks() {
        ArrayList<String> result = new ArrayList<>();
        if (sources.mValues != null) {
            for (final String key: sources.getValue(this.locale, this.subtitlesEnabled, this.useDefaultLocale)) {
                if(AppUtils.isLocalPath(key) && !(key.equalsIgnoreCase("https://www.imdb.com/title//") || key.equalsIgnoreCase("https://www.kinopoisk.ru/film//"))) {
                    result.add(key);
                }
            }
        }
        return result;
    }

    /**
     * Strings longer than 14 characters go to the long format and the rest to the short one. Any
     * failure, including a null string, is caught, the trace is printed and 0 is returned.
     */
    public Long parseDate(SimpleDateFormat formatShort, SimpleDateFormat formatLong, String date) {
        Long result = 0L;
        try {
            if(date.length() > 14) {
                result = formatLong.parse(date).getTime();
            } else {
                result = formatShort.parse(date).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Routes one parsed value into the holder for field; returns false only when getField knows no
     * holder for that id, and true otherwise, whether or not the value was stored.
     */
    public boolean setValueByField(
        boolean isDefault,
        String locale, int field,
        String key,
        String value,
        String sticker) {
        Object container = getField(field);
        if (container != null) {
            if (container instanceof MultiKeyValue) {
                MultiKeyValue kv = (MultiKeyValue) container;
                // For a single-value holder, the first value becomes the default along with its
                // sticker when no default exists yet and the holder has mNoKey set. Otherwise the
                // value is stored under its key only when isValidKey rejects the key, so a later
                // value for a key it accepts is dropped.
                if (TextUtils.isEmpty(kv.getDefaultValue()) && kv.mNoKey) {
                    kv.setDefault(key, value);
                    kv.setDefaultSticker(sticker);
                } else if (!kv.isValidKey(key)) {
                    kv.setValue(key, value);
                    kv.setStickerValue(key, sticker);
                }
            } else if (container instanceof ListMultiKeyValue) {
                ListMultiKeyValue lv = (ListMultiKeyValue) container;
                String lastKey = lv.getDefaultKey();
                // For lists, a holder with mNoKey, or a non-default value, becomes the default
                // only while no default key exists or the key matches the current one. A keyed
                // default value replaces it only when its key is empty or equals the requested
                // locale.
                if (lv.mNoKey || !isDefault) {
                    if (TextUtils.isEmpty(lastKey) || lastKey.equalsIgnoreCase(key)) {
                        lv.setDefault(key, value);
                    }
                } else if (TextUtils.isEmpty(key) || locale.equalsIgnoreCase(key)) {
                    lv.setDefault(key, value);
                }
                // The value is then appended under its key, with its sticker, unless it is already
                // in that key's list, so repeated values are not duplicated.
                if (lv.isValidKey(key)){
                    ListMultiKeyValue.ValueList result = lv.getValueNoStick(key);
                    if (!result.contains(value)) {
                        lv.setStickerValue(key, sticker);
                        lv.setValue(key, value);
                    }
                } else {
                    lv.setStickerValue(key, sticker);
                    lv.setValue(key, value);
                }
            }
            return true;
        }
        return false;
    }

    // Maps a field id to the value holder it is stored in
    public Object getField(int field) {
        switch (field){
            case 22: {
                return title;
            }
            case 10: {
                return programTitle;
            }
            case 13: {
                return plot;
            }
            case 20: {
                return season;
            }
            case 21: {
                return episode;
            }
            case 11: {
                return altTitle;
            }
            case 23: {
                return producers;
            }
            case 24: {
                return composers;
            }
            case 25: {
                return editors;
            }
            case 26: {
                return artists;
            }
            case 27: {
                return genres;
            }
            case 28: {
                return liveFlag;
            }
            case 29: {
                return newFlag;
            }
            case 30: {
                return durationValue;
            }
            case 31: {
                return subtitles;
            }
            case 32: {
                return kinopoiskRating;
            }
            case 33: {
                return imdbRating;
            }
            case 34: {
                return awards;
            }
            case 35: {
                return rating;
            }
            case 36: {
                return studioInfo;
            }
            case 37: {
                return posters;
            }
            case 38: {
                return ratingSource;
            }
            case 39: {
                return notice;
            }
            case 40: {
                return languages;
            }
            case 41: {
                return network;
            }
            case 42: {
                return runtime;
            }
            case 43: {
                return scenarists;
            }
            case 12: {
                return writers;
            }
            case 50: {
                return categories;
            }
            case 51: {
                return voices;
            }
            case 52: {
                return countries;
            }
            case 53: {
                return tags;
            }
            case 54: {
                return people;
            }
            case 55: {
                return keywords;
            }
            case 56: {
                return quotes;
            }
            case 57: {
                return trivia;
            }
            case 58: {
                return mistakes;
            }
            case 59: {
                return sources;
            }
            case 44: {
                return ageHint;
            }
            case 45: {
                return newFlagDefault;
            }
            case 46: {
                return links;
            }
            default:
                return null;
        }
    }

    /**
     * Both ends are exclusive: a time equal to start or end is not contained.
     */
    public boolean containsTime(long time) {
        return this.start < time && time < this.end;
    }

    public boolean isSameSpan(EpgEntry epg) {
        if (epg == null) {
            return false;
        }
        // equals compares the boxed Long values; == would compare object references and could fail
        // for equal times.
        return this.start.equals(epg.start) && this.end.equals(epg.end);
    }

    /**
     * Empty in this class; the method is public and not final, so a subclass can react to clock
     * updates here.
     */
    public void onTimeUpdate(long current) {
    }
}
