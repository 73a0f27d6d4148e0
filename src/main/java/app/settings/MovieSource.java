/*
 * Parses a movie source description from a JSON string into a MovieSource holding its update
 * period, order, title, resolved image URLs and titled cards. parse reads the optional
 * block_technical and block_main objects independently, so a missing block just leaves its fields
 * at their defaults. Any parse error shows a toast naming the source and url and yields null
 * instead of a partial object.
 */
package app.settings;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MovieSource {
    /**
     * Null when block_main has no movie-source_cards key; an empty list when the key exists but no
     * usable card was parsed.
     */
    public ArrayList<MovieCard> cards;
    public SourceConfig config;
    public Long id;
    public String faviconUrl;
    /**
     * Stays null if block_main is absent; defaults to 0 when the block lacks the key.
     */
    public Integer order;
    /**
     * Zero when block_technical or its period key is absent.
     */
    public long updatePeriod;
    public String iconUrl;
    public String title;
    public String bannerUrl;

    public static MovieSource parse(final Context context, final String data, String name, String url) {
        MovieSource video = new MovieSource();

        try {
            // Passed as the third argument of every JsonUtils.getString call below.
            String date = DeviceInfo.getLanguage(context);
            JSONObject root = new JSONObject(data);

            // block_technical
            if (root.has("block_technical")) {
                JSONObject block = root.getJSONObject("block_technical");

                JsonUtils.getString(block, "movie-source_version", date, null);
                JsonUtils.getString(block, "movie-source_date", date, null);
                video.updatePeriod = JsonUtils.getLong(block, "movie-source_period_update", 0L);
                JsonUtils.getString(block, "_comment", date, null);
                JsonUtils.getString(block, "movie-source_location", date, null);
            }

            // block_main
            if (root.has("block_main")) {
                JSONObject blockMain = root.getJSONObject("block_main");
                video.order = JsonUtils.getInt(blockMain, "movie-source_order", 0);

                JsonUtils.getString(blockMain, "movie-source_limit_device", date, null);
                JsonUtils.getString(blockMain, "movie-source_limit_version", date, null);
                video.title = JsonUtils.getString(blockMain, "movie-source_title", date, null);
                JsonUtils.getString(blockMain, "movie-source_title_description", date, null);
                JsonUtils.getString(blockMain, "movie-source_content_description", date, null);
                video.faviconUrl = JsonUtils.getString(blockMain, "movie-source_favicon_url", date, null);
                video.iconUrl = JsonUtils.getString(blockMain, "movie-source_icon_url", date, null);
                video.bannerUrl = JsonUtils.getString(blockMain, "movie-source_banner_url", date, null);
                JsonUtils.getString(blockMain, "movie-source_badge", date, null);

                // Each raw URL, which may be null when its key is missing, passes through
                // AppConfig.resolveUrl before being stored.
                video.faviconUrl = AppConfig.resolveUrl(video.faviconUrl);
                video.iconUrl = AppConfig.resolveUrl(video.iconUrl);
                video.bannerUrl = AppConfig.resolveUrl(video.bannerUrl);

                if (blockMain.has("movie-source_cards")) {
                    // Created before iterating so an empty JSON array still marks the source as
                    // having cards.
                    video.cards = new ArrayList<>();
                    JSONArray array = blockMain.getJSONArray("movie-source_cards");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            MovieCard block = MovieCard.fromJson(context, array.getJSONObject(i));
                            // Cards that parse to null or have no title are dropped without
                            // failing the whole source.
                            if (block != null && block.hasTitle()) {
                                video.cards.add(block);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // name and url appear only in this error message.
            ToastUtils.showToast(context, ToastUtils.formatMessage(context.getString(R.string.toast_film_error_processing), name, url));
            // Discards any fields already filled so callers get either a full result or null.
            video = null;
        }

        return video;
    }

    /**
     * Also true for an empty list; it only checks that the cards key was present.
     */
    public boolean hasCards() {
        return this.cards != null;
    }
}
