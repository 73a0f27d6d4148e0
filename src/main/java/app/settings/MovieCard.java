/*
 * Holds one movie or series card parsed from a JSON object whose keys all start with
 * "movie-card_", and turns it into display strings and Android views. fromJson reads the preferred
 * language and two display flags from PrefHelper. It then creates one MultiKeyValue holder per
 * localized field, fills each from its JSON key, and parses the optional badge, awards and items.
 * Every text getter resolves a holder through getValue with the same language, deviceFlag and
 * versionFlag, so those three fields decide which localized value is shown. Most getters
 * dereference the holders directly, so a card is expected to come from fromJson rather than the
 * bare constructor.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.epg.MultiKeyValue;
import team.halvatv.android.stb.home.atvcenter.stable.R;

@SuppressWarnings({"ConstantConditions", "unused"})
public class MovieCard implements Serializable {
    // versionFlag comes from isLocalEpgShowNoLang and deviceFlag from isLocalEpgShowLang; both are
    // passed as the second and third arguments of every getValue call in this class.
    public boolean versionFlag;
    public boolean deviceFlag;
    // Stays null until setLanguage runs; after that it always starts with "lang-".
    public String language = null;
    public MultiKeyValue date = null;
    // Тип контента  regular/series
    public boolean regular = false;
    public boolean serial = false;
    public MultiKeyValue title = null;
    public MultiKeyValue titleDescription = null;
    public MultiKeyValue season = null;
    public MultiKeyValue seasonDetail = null;
    public MultiKeyValue episode = null;
    public MultiKeyValue episodeDescription = null;
    public MultiKeyValue content = null;
    public MultiKeyValue contentDescription = null;
    // Иконка маленькая
    public MultiKeyValue favicon = null;
    public MultiKeyValue banner = null;
    public MultiKeyValue poster = null;
    public MultiKeyValue wallpaper = null;
    public MultiKeyValue frameUrl = null;
    public MultiKeyValue trailerUrl = null;

    public MultiKeyValue category = null;
    public MultiKeyValue genre = null;
    public MultiKeyValue topic = null;
    public MultiKeyValue announcementTitle = null;
    public MultiKeyValue announcementContent = null;
    // Both timestamps default to 0 when their key is missing, and getShowDate treats any value of
    // 0 or less as absent.
    public long showDateStart = 0;
    public long showDateEnd = 0;
    public MultiKeyValue timing = null;
    public MultiKeyValue country = null;
    public MultiKeyValue production = null;
    public MultiKeyValue ageLimits = null;

    public String ratingStar = null;
    public String ratingKp = null;
    public String ratingImdb = null;
    public String ratingTmdb = null;
    public String ratingRt = null;
    public String moviestoreId = null;
    public boolean inMoviestore = false;
    public MultiKeyValue contentUrl = null;

    // Stays null when the JSON has no awards array or an empty one, so callers must check for null
    // as well as for empty; buildRatingView does both.
    public ArrayList<MovieAward> awards;
    public MultiKeyValue badgeText = null;
    public String badgeColor = null;
    public String badgeTextColor = null;

    // Same rule as awards: null unless a non-empty "movie-card_items" array is present, and it
    // holds only items whose isValid returns true.
    public ArrayList<MovieItem> items;
    public MultiKeyValue year = null;
    // Defaults to 0 when the key is missing.
    public int minVersion = 0;
    // languages that have a content URL / a trailer URL
    public ArrayList<String> sources = new ArrayList<>();
    // Replaced in fromJson by getValues of trailerUrl; the initial empty lists remain only when
    // fromJson fails before that point.
    public ArrayList<String> links = new ArrayList<>();

    // Builds a card from one JSON object and never throws: any exception inside the try block is
    // printed, and the card is returned with whatever was filled in before the failure.
    public static MovieCard fromJson(Context context, JSONObject json) {
        final MovieCard card = new MovieCard();
        // Language and flags are set outside the try block, so they are in place even when parsing
        // fails; setLanguage needs a non-null string here.
        card.setLanguage(PrefHelper.getLocalEpgLang(context));
        card.deviceFlag = PrefHelper.isLocalEpgShowLang(context);
        card.versionFlag = PrefHelper.isLocalEpgShowNoLang(context);
        try {
            final String limitDevice = JsonUtils.getString(json, "movie-card_limit_device", null);
            final String limitVersion = JsonUtils.getString(json, "movie-card_limit_version", null);
            card.minVersion = JsonUtils.getInt(json, "movie-card_limit_version", 0);
            final int order = JsonUtils.getInt(json, "movie-card_order", 0);
            final String version = JsonUtils.getString(json, "movie-card_version", null);
            card.regular = JsonUtils.getBoolean(json, "movie-card_regular", false);
            card.serial = JsonUtils.getBoolean(json, "movie-card_serial", false);

            // All holders are created before any readValue call, so once this block finishes every
            // holder field is non-null even if a later read throws. setShowSticker is called on
            // title, content, contentDescription and both announcement holders.
            card.title = new MultiKeyValue(1);
            card.title.setShowSticker();
            card.titleDescription = new MultiKeyValue(2);
            card.season = new MultiKeyValue(3);
            card.seasonDetail = new MultiKeyValue(4);
            card.episode = new MultiKeyValue(5);
            card.episodeDescription = new MultiKeyValue(6);
            card.content = new MultiKeyValue(7);
            card.content.setShowSticker();
            card.contentDescription = new MultiKeyValue(8);
            card.contentDescription.setShowSticker();
            card.favicon = new MultiKeyValue(9);
            card.banner = new MultiKeyValue(10);
            card.poster = new MultiKeyValue(11);
            card.wallpaper = new MultiKeyValue(12);
            card.frameUrl = new MultiKeyValue(13);
            card.trailerUrl = new MultiKeyValue(14);

            card.category = new MultiKeyValue(15);
            card.genre = new MultiKeyValue(16);
            card.topic = new MultiKeyValue(17);
            card.country = new MultiKeyValue(18);
            card.production = new MultiKeyValue(19);
            card.announcementTitle = new MultiKeyValue(20);
            card.announcementTitle.setShowSticker();
            card.announcementContent = new MultiKeyValue(21);
            card.announcementContent.setShowSticker();
            card.badgeText = new MultiKeyValue(22);
            card.date = new MultiKeyValue(23);
            card.year = new MultiKeyValue(24);
            card.timing = new MultiKeyValue(25);
            card.ageLimits = new MultiKeyValue(26);
            card.contentUrl = new MultiKeyValue(27);
            // Each readValue fills one holder from one key, and the key must match exactly; the
            // timing holder is read from "movie-card_timming".
            JsonUtils.readValue(card.title, json, "movie-card_title");
            JsonUtils.readValue(card.titleDescription, json, "movie-card_title_description");
            JsonUtils.readValue(card.season, json, "movie-card_season");
            JsonUtils.readValue(card.seasonDetail, json, "movie-card_season_description");
            JsonUtils.readValue(card.episode, json, "movie-card_episode");
            JsonUtils.readValue(card.episodeDescription, json, "movie-card_episode_description");

            JsonUtils.readValue(card.content, json, "movie-card_content");
            JsonUtils.readValue(card.contentDescription, json, "movie-card_content_description");
            JsonUtils.readValue(card.favicon, json, "movie-card_favicon_url");
            JsonUtils.readValue(card.banner, json, "movie-card_banner_url");
            JsonUtils.readValue(card.poster, json, "movie-card_poster_url");
            JsonUtils.readValue(card.wallpaper, json, "movie-card_wallpaper_url");
            JsonUtils.readValue(card.frameUrl, json, "movie-card_frame_url");
            JsonUtils.readValue(card.trailerUrl, json, "movie-card_trailer_url");
            JsonUtils.readValue(card.category, json, "movie-card_category");
            JsonUtils.readValue(card.genre, json, "movie-card_genre");
            JsonUtils.readValue(card.topic, json, "movie-card_topic");
            JsonUtils.readValue(card.date, json, "movie-card_date");
            JsonUtils.readValue(card.year, json, "movie-card_year");
            JsonUtils.readValue(card.timing, json, "movie-card_timming");
            JsonUtils.readValue(card.ageLimits, json, "movie-card_age-limits");
            JsonUtils.readValue(card.contentUrl, json, "movie-card_content_url");

            JsonUtils.readValue(card.country, json, "movie-card_country");
            JsonUtils.readValue(card.production, json, "movie-card_production");
            JsonUtils.readValue(card.announcementTitle, json, "movie-card_announcement_title");
            JsonUtils.readValue(card.announcementContent, json, "movie-card_announcement_content");
            card.showDateStart = JsonUtils.getLong(json, "movie-card_showdate_start", 0L);
            card.showDateEnd = JsonUtils.getLong(json, "movie-card_showdate_end", 0L);
            card.ratingStar = JsonUtils.getString(json, "movie-card_rating-star", null);
            card.ratingKp = JsonUtils.getString(json, "movie-card_rating-kp", null);
            card.ratingImdb = JsonUtils.getString(json, "movie-card_rating-imdb", null);
            card.ratingTmdb = JsonUtils.getString(json, "movie-card_rating-tmdb", null);
            card.ratingRt = JsonUtils.getString(json, "movie-card_rating-rt", null);
            card.moviestoreId = JsonUtils.getString(json, "movie-card_moviestore-id", null);
            card.inMoviestore = JsonUtils.getBoolean(json, "movie-card_inmoviestore", false);
            // These run after contentUrl and trailerUrl are read, so sources and links reflect the
            // values just parsed.
            card.sources = card.getValues(card.contentUrl);
            card.links = card.getValues(card.trailerUrl);

            // The colours come from the nested "movie-card_badge" object, while the badge text is
            // read from the top-level object. When the nested key is absent, none of the three is
            // read and both colours stay null.
            if (json.has("movie-card_badge")) {
                JSONObject jsonBadge = json.getJSONObject("movie-card_badge");
                JsonUtils.readValue(card.badgeText, json, "movie-card_badge_text");
                card.badgeColor = JsonUtils.getString(jsonBadge, "movie-card_badge_color", null);
                card.badgeTextColor = JsonUtils.getString(jsonBadge, "movie-card_badge_text_color",
                        null);
            }

            MovieAward award;
            {
                // An award is kept only when fromJson returns non-null and isValid is true. An
                // element that is not an object makes getJSONObject throw, which ends parsing for
                // the rest of the card.
                if (json.has("movie-card_awards")) {
                    JSONArray jsonArray = json.getJSONArray("movie-card_awards");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        card.awards = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            award = MovieAward.fromJson(context, jsonArray.getJSONObject(i));
                            if (award != null && award.isValid()) {
                                card.awards.add(award);
                            }
                        }
                    }
                }
            }
            MovieItem item;
            {
                // Same filtering as awards; because items are parsed after awards, a failure in
                // the awards array leaves items null.
                if (json.has("movie-card_items")) {
                    JSONArray jsonArray = json.getJSONArray("movie-card_items");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        card.items = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            item = MovieItem.fromJson(context, jsonArray.getJSONObject(i));
                            if (item != null && item.isValid()) {
                                card.items.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return card;
    }

    // Unlike value, this returns whatever getValue gives, which can be null; getTitleValue behaves
    // the same.
    public String getTitle() {
        return title.getValue(language, deviceFlag, versionFlag);
    }

    // Null-safe lookup: a null holder and a null result both become "", so callers can display or
    // concatenate the result without checks.
    public final String value(MultiKeyValue holder) {
        String value = holder != null ? holder.getValue(language, deviceFlag, versionFlag) : null;
        return value != null ? value : "";
    }

    public String getSubtitle() {
        return value(titleDescription);
    }

    public String getSection() {
        return value(category);
    }

    public String getYear() {
        return value(year);
    }

    public String getDuration() {
        return value(timing);
    }

    // the age rating badge at the subtitle size, or null
    public View getRating(Context context) {
        // The null container leaves the built view unattached; the result is null when no age
        // rating is detected.
        return buildAgeRatingView(context, null, context.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
    }

    public String getPoster() {
        return poster.getValue(language, deviceFlag, versionFlag);
    }

    // Joins season, episode, seasonDetail and episodeDescription in that order with " • "; how
    // null or empty parts are treated depends on StringUtils.join.
    public String getSeriesInfo() {
        return StringUtils.join(" • ", new String[]{season.getValue(language, deviceFlag,
                versionFlag),
                episode.getValue(language, deviceFlag, versionFlag),
                seasonDetail.getValue(language, deviceFlag, versionFlag),
                episodeDescription.getValue(language, deviceFlag, versionFlag)});
    }

    public String getTitleValue() {
        return title.getValue(language, deviceFlag, versionFlag);
    }

    // Produces up to three lines. The first is production, the second is date, year and timing
    // joined by a bare "•" without spaces, and the third is country.
    public String getProductionInfo() {
        return StringUtils.join("\n", new String[]{
                this.production.getValue(language, deviceFlag, versionFlag),
                StringUtils.join("•", new String[]{
                        this.date.getValue(language, deviceFlag, versionFlag),
                        this.year.getValue(language, deviceFlag, versionFlag),
                        this.timing.getValue(language, deviceFlag, versionFlag)
                }),
                this.country.getValue(language, deviceFlag, versionFlag)
        });
    }

    // Uses the same five values as getProductionInfo, but on one line in the order date, year,
    // timing, production, country, separated by " • ".
    public String getInfoLine() {
        return StringUtils.join(" • ", new String[]{
                this.date.getValue(language, deviceFlag, versionFlag),
                this.year.getValue(language, deviceFlag, versionFlag),
                this.timing.getValue(language, deviceFlag, versionFlag),
                this.production.getValue(language, deviceFlag, versionFlag),
                this.country.getValue(language, deviceFlag, versionFlag)
        });
    }

    public String getAnnouncement() {
        return StringUtils.join(": ", new String[]{
                this.announcementTitle.getValue(language, deviceFlag, versionFlag),
                this.announcementContent.getValue(language, deviceFlag, versionFlag)
        });
    }

    // The description comes before the main content, separated by a newline.
    public String getContentText() {
        return StringUtils.join("\n", new String[]{
                this.contentDescription.getValue(language, deviceFlag, versionFlag),
                this.content.getValue(language, deviceFlag, versionFlag)
        });
    }

    // True only when the resolved title is neither null nor empty.
    public boolean hasTitle() {
        return !TextUtils.isEmpty(this.title.getValue(language, deviceFlag, versionFlag));
    }

    // Concatenates the getValues lists of four text holders. Each list is deduplicated on its own,
    // but the combined result is not. Example: title values "en" and "ru_x" plus content value
    // "EN" give ["en", "ru", "en"].
    public ArrayList<String> getLanguages() {
        ArrayList<String> keywords = new ArrayList<>();
        keywords.addAll(getValues(this.title));
        keywords.addAll(getValues(this.contentDescription));
        keywords.addAll(getValues(this.content));
        keywords.addAll(getValues(this.titleDescription));
        return keywords;
    }

    // Returns the raw resolved text, which may be null; buildBadge uppercases it instead.
    public String getBadgeText() {
        return this.badgeText.getValue(language, deviceFlag, versionFlag);
    }

    public String getTitleLine() {
        return StringUtils.join(" • ", new String[]{
                this.title.getValue(language, deviceFlag, versionFlag),
                this.titleDescription.getValue(language, deviceFlag, versionFlag)
        });
    }

    public String getGenres() {
        return value(genre);
    }

    // There are four cases. Both timestamps set gives formatGmtOffset(start) + " • " +
    // formatRange(start, end); only start gives formatGmtOffset(start); only end gives
    // formatGmtOffset(end); neither gives "". The separator is appended only when a start part
    // exists and an end follows, which also makes the end branch choose formatRange.
    public String getShowDate() {
        String date = "";
        if (this.showDateStart > 0) {
            date = TimeFormatter.formatGmtOffset(showDateStart);
        }
        if (!date.isEmpty() && this.showDateEnd > 0) {
            date = date + " • ";
        }
        if (this.showDateEnd > 0) {
            if (!date.isEmpty()) {
                date = date + TimeFormatter.formatRange(this.showDateStart,
                        this.showDateEnd);
            } else {
                date = TimeFormatter.formatGmtOffset(this.showDateEnd);
            }
        }
        return date;
    }

    // Builds a tag list led by a generic "all" tag, followed by category tags with the category
    // icon, then genre tags with no icon, then topic tags. Each comma-separated part becomes one
    // trimmed tag, so genre "Drama, Comedy" gives "Drama" and "Comedy".
    public ArrayList<ContentItem2> getTags(Context context) {
        ArrayList<ContentItem2> tags = new ArrayList<>();
        // The list is filled only if at least one of genre, topic or category resolves to
        // non-empty text.
        if (!TextUtils.isEmpty(this.genre.getValue(language, deviceFlag, versionFlag)) || !TextUtils.isEmpty(topic.getValue(language, deviceFlag, versionFlag)) || !TextUtils.isEmpty(category.getValue(language, deviceFlag, versionFlag))) {
            tags.add(new TagItem(context.getString(R.string.tags_all),
                    Integer.valueOf(R.drawable.ic_tag)));
            if (!TextUtils.isEmpty(category.getValue(language, deviceFlag, versionFlag))) {
                if (category.getValue(language, deviceFlag, versionFlag).contains(",")) {
                    for (String item : this.category.getValue(language, deviceFlag,
                            versionFlag).split(",")) {
                        tags.add(new TagItem(item.trim(), Integer.valueOf(R.drawable.ic_category),
                                TagItem.TagType.CATEGORY));
                    }
                } else {
                    tags.add(new TagItem(this.category.getValue(language, deviceFlag,
                            versionFlag).trim(), Integer.valueOf(R.drawable.ic_category),
                            TagItem.TagType.CATEGORY));
                }
            }
            if (!TextUtils.isEmpty(this.genre.getValue(language, deviceFlag, versionFlag))) {
                if (this.genre.getValue(language, deviceFlag, versionFlag).contains(",")) {
                    for (String item : this.genre.getValue(language, deviceFlag,
                            versionFlag).split(",")) {
                        tags.add(new TagItem(item.trim(), null, TagItem.TagType.GENRE));
                    }
                } else {
                    tags.add(new TagItem(this.genre.getValue(language, deviceFlag,
                            versionFlag).trim(), null, TagItem.TagType.GENRE));
                }
            }
            if (!TextUtils.isEmpty(this.topic.getValue(language, deviceFlag, versionFlag))) {
                if (this.topic.getValue(language, deviceFlag, versionFlag).contains(",")) {
                    for (String item : topic.getValue(language, deviceFlag,
                            versionFlag).split(",")) {
                        tags.add(new TagItem(item.trim()));
                    }
                } else {
                    tags.add(new TagItem(this.topic.getValue(language, deviceFlag,
                            versionFlag).trim()));
                }
            }
        }
        // A list holding only the leading "all" tag is replaced by an empty one. This happens, for
        // example, when a field is just ",", because split then yields no parts.
        return tags.size() > 1 ? tags : new ArrayList<ContentItem2>();
    }

    // Inflates the vertical rating layout with no parent, so its root layout params are ignored.
    // It then reveals one container per rating that parses to a positive number.
    public View buildRatingView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.include_rating_vertical,
                null);
        float value;
        // Commas are turned into dots before parsing, so "7,85" parses as 7.85 before
        // AppUtils.roundFloat is applied with 1. value is reset to 0 for each rating, so a failed
        // parse cannot reuse the previous rating's number, and the container then stays as
        // inflated.
        if (!TextUtils.isEmpty(ratingKp)) {
            value = 0;
            try {
                value = Float.parseFloat(ratingKp.replace(",", "."));
                value = AppUtils.roundFloat(value, 1);
            } catch (Exception ex) {
                // an unparsable rating is not shown
            }
            if (value > 0) {
                View v = view.findViewById(R.id.kinopoisk_container);
                v.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.kinopoisk);
                tv.setText(String.valueOf(value));
            }
        }
        // Same parse-and-show steps as the previous block, writing to the imdb views; the two
        // blocks below do the same for tmdb and rt.
        if (!TextUtils.isEmpty(ratingImdb)) {
            value = 0;
            try {
                value = Float.parseFloat(ratingImdb.replace(",", "."));
                value = AppUtils.roundFloat(value, 1);
            } catch (Exception ex) {
                // an unparsable rating is not shown
            }
            if (value > 0) {
                View v = view.findViewById(R.id.imdb_container);
                v.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.imdb);
                tv.setText(String.valueOf(value));
            }
        }
        if (!TextUtils.isEmpty(ratingTmdb)) {
            value = 0;
            try {
                value = Float.parseFloat(ratingTmdb.replace(",", "."));
                value = AppUtils.roundFloat(value, 1);
            } catch (Exception ex) {
                // an unparsable rating is not shown
            }
            if (value > 0) {
                View v = view.findViewById(R.id.tmdb_container);
                v.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.tmdb);
                tv.setText(String.valueOf(value));
            }
        }
        if (!TextUtils.isEmpty(ratingRt)) {
            value = 0;
            try {
                value = Float.parseFloat(ratingRt.replace(",", "."));
                value = AppUtils.roundFloat(value, 1);
            } catch (Exception ex) {
                // an unparsable rating is not shown
            }
            if (value > 0) {
                View v = view.findViewById(R.id.rt_container);
                v.setVisibility(View.VISIBLE);
                TextView tv = view.findViewById(R.id.rt);
                tv.setText(String.valueOf(value));
            }
        }
        // The star rating is neither reset nor checked for being positive. Any parsed value goes
        // to RoundedBackground.setRating, and a parse failure skips that call.
        if (!TextUtils.isEmpty(ratingStar)) {
            try {
                value = Float.parseFloat(ratingStar.replace(",", "."));
                LinearLayout llRatings = view.findViewById(R.id.rating_linear_layout);
                RoundedBackground.setRating(llRatings, value);
            } catch (Exception ex) {
                // an unparsable rating is not shown
            }
        }
        ViewStyler.applyStyle(view, ViewStyler.FontStyle.light);
        if (awards != null && !awards.isEmpty()) {
            LinearLayout awardsContainer = view.findViewById(R.id.awards_container);
            // Clears whatever the inflated layout put in the awards container before any rows are
            // added.
            awardsContainer.removeAllViews();
            LinearLayout llAwardsContainer = null;
            // awards are laid out in rows of two
            boolean local = true;
            // A new row starts for the first award and whenever the previous row holds exactly two
            // views. With three recognized awards, the first goes into row one (count 1), the
            // second fills it (count 2), and the third opens row two. An award whose title is
            // empty or unknown to Award.find adds no view, so the next award takes its slot.
            for (MovieAward award : awards) {
                if (local) {
                    llAwardsContainer = new LinearLayout(context);
                    llAwardsContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    llAwardsContainer.setOrientation(LinearLayout.HORIZONTAL);
                    awardsContainer.addView(llAwardsContainer);
                }
                if (!TextUtils.isEmpty(award.title)) {
                    Award adv = Award.find(award.title);
                    if (adv != null) {
                        llAwardsContainer.addView(adv.createView(context, award.value));
                    }
                }
                local = llAwardsContainer.getChildCount() == 2;
            }
        }
        return view;
    }

    // Adds the "lang-" prefix when it is missing: "en" becomes "lang-en", while "lang-en" is kept
    // as is. A null argument throws a NullPointerException on startsWith.
    public void setLanguage(String language) {
        if (!language.startsWith("lang-")) {
            this.language = "lang-" + language;
        } else {
            this.language = language;
        }
    }

    // Cuts each entry of getValuesList to the part before its first underscore, lowercases it, and
    // keeps only first occurrences, in order. Example: "EN", "en_hd", "ru" give ["en", "ru"]. A
    // null holder throws.
    public final ArrayList<String> getValues(MultiKeyValue kv) {
        ArrayList<String> items = new ArrayList<>();
        for (String value : kv.getValuesList()) {
            if (value.contains("_")) {
                value = value.split("_")[0];
            }
            if (!items.contains(value.toLowerCase())) {
                items.add(value.toLowerCase());
            }
        }
        return items;
    }

    // Passes the age-limit text plus the title and subtitle texts to AgeRating.detectFromText. The
    // result may be null, which buildAgeRatingView checks before building a view.
    public final AgeRating getAgeRating() {
        return AgeRating.detectFromText(this.ageLimits.getValue(language, deviceFlag, versionFlag),
                this.title.getValue(language, deviceFlag, versionFlag), this.titleDescription.getValue(language, deviceFlag, versionFlag));
    }

    public View buildAgeRatingView(Context context, ViewGroup container, int size) {
        AgeRating ageRating = getAgeRating();
        if (ageRating != null) {
            return ageRating.buildView(context, container, size);
        }
        return null;
    }


    // Returns null when the resolved badge text is empty. Otherwise the text is uppercased and the
    // badge starts with the white_soft and badge_live resource colours. setColor and setTextColor
    // then override these when badgeColor or badgeTextColor is non-empty.
    public Badge buildBadge(Context context) {
        Badge badge = null;
        if (!TextUtils.isEmpty(badgeText.getValue(language, deviceFlag, versionFlag))) {
            badge = new Badge(badgeText.getValue(language, deviceFlag, versionFlag).toUpperCase(), context.getResources().getColor(R.color.white_soft), context.getResources().getColor(R.color.badge_live));
            if (!TextUtils.isEmpty(badgeColor)) {
                badge.setColor(badgeColor);
            }
            if (!TextUtils.isEmpty(badgeTextColor)) {
                badge.setTextColor(badgeTextColor);
            }
        }

        return badge;
    }
}
