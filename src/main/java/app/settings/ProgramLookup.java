package app.settings;

import android.text.TextUtils;

import team.anterra.player.epg.ListMultiKeyValue;

public class ProgramLookup {
    public String actors;
    public String genres;
    public String keywords;
    public String key;
    public String ratings;

    public ProgramLookup(EpgProgram program, String key) {
        this.actors = "";
        this.genres = "";
        this.keywords = "";
        this.key = "";
        this.ratings = "";

        this.key = key;

        if (TextUtils.isEmpty(key) || program == null) {
            return;
        }

        ListMultiKeyValue programKeywords = program.keywords;
        if (programKeywords != null && !programKeywords.isEmpty() && program.keywords.getValue(key, false, false) != null) {
            this.keywords = program.keywords.getValue(key, false, false).get(0);
        }

        ListMultiKeyValue programGenres = program.genres;
        if (programGenres != null && !programGenres.isEmpty() && program.genres.getValue(key, false, false) != null) {
            this.genres = program.genres.getValue(key, false, false).get(0);
        }

        ListMultiKeyValue programActors = program.actors;
        if (programActors != null && !programActors.isEmpty() && program.actors.getValue(key, false, false) != null) {
            this.actors = program.actors.getValue(key, false, false).get(0);
        }

        ListMultiKeyValue programRatings = program.mistakes;
        if (programRatings != null && !programRatings.isEmpty() && program.mistakes.getValue(key, false, false) != null) {
            this.ratings = program.mistakes.getValue(key, false, false).get(0);
        }

    }
}
