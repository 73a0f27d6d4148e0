package app.settings;

import android.content.Context;
import android.text.TextUtils;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Rows of a programme's details for the player overlay and the poster screens: screenshots,
 * cast and crew, links, the episode and the reviews.
 */
public class DetailRows {

    /**
     * Reviews of the programme whose rows were built last (the review list screen shows them)
     */
    public static ArrayList<ReviewItem> reviews = new ArrayList<>();

    public static ArrayList<ReviewItem> getReviews() {
        return reviews;
    }

    /**
     * Cast, crew and links of the programme as cards
     */
    public static ArrayList<ContentItem2> buildDetailsEntry(Context context, EpgProgram program) {
        ArrayList<ContentItem2> items = new ArrayList<>();
        if (program == null || program.isNoData()) {
            return items;
        }
        items.addAll(buildPersons(program));
        items.addAll(buildLinks(program));
        return items;
    }

    public static ArrayList<ContentItem2> buildPersons(EpgProgram program) {
        ArrayList<ContentItem2> persons = new ArrayList<>();
        ArrayList<ProgramLookup> people = new ArrayList<>(program.getActors());
        people.addAll(program.getCrew());
        for (ProgramLookup person : people) {
            if (!TextUtils.isEmpty(person.key)) {
                persons.add(new PersonContact(person.key, person.role, person.genres, person.keywords));
            }
        }
        return persons;
    }

    public static ArrayList<ContentItem2> buildLinks(EpgProgram program) {
        ArrayList<ContentItem2> links = new ArrayList<>();
        for (String url : program.getLinks()) {
            links.add(new LinkItem(url, program.getTitle(), url));
        }
        return links;
    }

    public static ArrayList<ListRow> buildRows(Context context, EpgProgram program, PresenterSelector presenterSelector) {
        if (program == null || program.isNoData()) {
            return null;
        }
        ArrayList<ListRow> rows = new ArrayList<>();

        ArrayList<ContentItem2> screenshots = new ArrayList<>();
        for (String path : program.getScreenshots()) {
            screenshots.add(new Screenshot(program.getTitle(), "", path));
        }
        addRow(context, rows, R.string.screenshots, screenshots, presenterSelector);
        addRow(context, rows, R.string.detail_persons, buildPersons(program), presenterSelector);
        addRow(context, rows, R.string.detail_links, buildLinks(program), presenterSelector);
        return rows;
    }

    /**
     * The episode of a series and the reviews of the programme, below the other rows
     */
    public static ArrayList<ListRow> buildBottomRows(Context context, EpgProgram program, PresenterSelector presenterSelector) {
        ArrayList<ListRow> rows = new ArrayList<>();
        reviews = new ArrayList<>();
        if (program == null || program.isNoData()) {
            return rows;
        }
        String season = program.value(program.season);
        String episode = program.value(program.episode);
        if (!TextUtils.isEmpty(season) || !TextUtils.isEmpty(episode)) {
            ArrayList<Object> episodes = new ArrayList<>();
            episodes.add(new EpisodeItem(program.getTitleWithNumbers(context), program.getTitle(), program.getPeriod(), program.getDescription()));
            addRow(context, rows, R.string.episode, episodes, presenterSelector);
        }
        addRow(context, rows, R.string.detail_reviews, reviews, presenterSelector);
        return rows;
    }

    public static void addRow(Context context, ArrayList<ListRow> rows, int titleRes, ArrayList<?> items, PresenterSelector presenterSelector) {
        if (items.isEmpty()) {
            return;
        }
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
        adapter.addAll(0, items);
        rows.add(new ListRow(new HeaderItem(TextFormatter.formatHeaderRes(context, titleRes)), adapter));
    }
}
