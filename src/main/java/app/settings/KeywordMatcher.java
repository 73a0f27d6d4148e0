/*
 * Maps age ratings to keyword strings and numeric ids through parallel arrays, where keywords[i],
 * ageRatings[i] and ids[i] describe one entry. findAgeRating scans a text for a keyword, either in
 * marked whole-word positions or as any substring depending on wholeWord; the other lookups go
 * from rating to keyword or id, and from keyword to rating. In every lookup the lowest matching
 * index wins, so array order sets precedence.
 */
package app.settings;

import android.text.TextUtils;

public class KeywordMatcher {
    public AgeRating[] ageRatings;
    public String[] keywords;
    public String name;
    public int[] ids;
    public int priority;
    public boolean wholeWord;

    public KeywordMatcher(String name, boolean wholeWord, int priority, AgeRating[] ageRatings, String[] keywords, int[] ids) {
        this.name = name;
        this.wholeWord = wholeWord;
        this.priority = priority;
        this.ageRatings = ageRatings;
        this.keywords = keywords;
        this.ids = ids;
    }

    public final boolean containsAround(String text, String before, String sub, String after) {
        return text.contains(StringUtils.joinFormatted(before, sub, after));
    }

    /**
     * Returns null for a null or empty text or when keywords is null; the text is uppercased once
     * before any test.
     */
    public AgeRating findAgeRating(String data) {
        if (this.keywords == null || TextUtils.isEmpty(data)) {
            return null;
        }
        data = data.toUpperCase();
        int i;
        // In whole-word mode each uppercased keyword is tried with bracket and parenthesis
        // wrappers, then as a prefix followed by a space or a suffix preceded by one, each pattern
        // built by StringUtils.joinFormatted.
        if (this.wholeWord) {
            i = 0;
            while (i < this.keywords.length) {
                String kw = this.keywords[i].toUpperCase();
                if (containsAround(data, "[", kw, "]") || containsAround(data, "(", kw, ")") || data.startsWith(StringUtils.joinFormatted(kw, " ")) || data.endsWith(StringUtils.joinFormatted(" ", kw))) {
                    return this.ageRatings[i];
                }
                i++;
            }
            return null;
        }
        // Otherwise any occurrence anywhere in the text counts, compared against the keyword as
        // stored.
        i = 0;
        while (i < this.keywords.length) {
            if (data.contains(this.keywords[i])) {
                return this.ageRatings[i];
            }
            i++;
        }
        return null;
    }

    public String getText(AgeRating ageRating) {
        if (this.keywords == null || ageRating == null) {
            return null;
        }
        for (int i = 0; i < this.ageRatings.length; i++) {
            if (ageRating.equals(this.ageRatings[i])) {
                return this.keywords[i];
            }
        }
        return null;
    }

    public AgeRating getAgeRatingByKeyword(String keyword) {
        if (this.keywords == null) {
            return null;
        }
        for (int i = 0; i < this.keywords.length; i++) {
            // Comparison ignores case, so a keyword in any letter case finds its rating.
            if (this.keywords[i].equalsIgnoreCase(keyword)) {
                return this.ageRatings[i];
            }
        }
        return null;
    }

    /**
     * Returns null when ids or the rating is null or no entry has that rating; the result is boxed
     * so null can signal absence.
     */
    public Integer getId(AgeRating ageRating) {
        if (this.ids == null || ageRating == null) {
            return null;
        }
        for (int i = 0; i < this.ageRatings.length; i++) {
            if (ageRating.equals(this.ageRatings[i])) {
                return Integer.valueOf(this.ids[i]);
            }
        }
        return null;
    }
}
