/*
 * For one key, takes the first value stored under that key in an EpgEntry's keywords, categories,
 * people and mistakes maps. These become keywords, genres, role and ratings. Every field starts as
 * an empty string and stays empty when the key is empty, the program is null, or a map has no
 * entry for the key.
 */
package app.settings;

import android.text.TextUtils;

import team.anterra.player.epg.ListMultiKeyValue;

public class ProgramLookup {
    public String role;
    public String genres;
    public String keywords;
    public String key;
    public String ratings;

    public ProgramLookup(EpgEntry program, String key) {
        this.role = "";
        this.genres = "";
        this.keywords = "";
        this.key = "";
        this.ratings = "";

        // key keeps the argument as given, so it is null when a null key is passed.
        this.key = key;

        if (TextUtils.isEmpty(key) || program == null) {
            return;
        }

        ListMultiKeyValue programKeywords = program.keywords;
        // getValue runs twice with both flags false, once to test for null and once to read. Only
        // the first element of the list is kept.
        if (programKeywords != null && !programKeywords.isEmpty() && program.keywords.getValue(key, false, false) != null) {
            this.keywords = program.keywords.getValue(key, false, false).get(0);
        }

        ListMultiKeyValue programGenres = program.categories;
        if (programGenres != null && !programGenres.isEmpty() && program.categories.getValue(key, false, false) != null) {
            this.genres = program.categories.getValue(key, false, false).get(0);
        }

        ListMultiKeyValue programActors = program.people;
        if (programActors != null && !programActors.isEmpty() && program.people.getValue(key, false, false) != null) {
            this.role = program.people.getValue(key, false, false).get(0);
        }

        // Ratings are taken from the mistakes map.
        ListMultiKeyValue programRatings = program.mistakes;
        if (programRatings != null && !programRatings.isEmpty() && program.mistakes.getValue(key, false, false) != null) {
            this.ratings = program.mistakes.getValue(key, false, false).get(0);
        }

    }
}
