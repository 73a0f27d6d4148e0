package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The rows page of a movies header (40 all, 43 cloud, 44 user sources, or one source) and of a labels header
 * (140 build, 141 cloud, 142 user labels, 149 all): a row of cards per loaded source, kept up to date with MovieStore
 * and SubscriptionStore. Movie cards open the movie's poster; label cards run their action (RowClickListener).
 */
public class ChannelRowsFragment extends RowsSupportFragmentCustom
        implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    public static final String ARG_HEADER_ID = "header_id";
    public static final String ARG_HEADER_TITLE = "header_title";
    public static final String ARG_PLAYER_ACTIVE = "player_active";

    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter =
            new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    public ArrayObjectAdapter rowsAdapter;
    public PresenterSelector presenterSelector;
    public HorizontalGridView selectedGrid;
    public Context context;
    public int headerId = -1;
    public String filter = "";
    public boolean playerActive;

    public static ChannelRowsFragment create(boolean playerActive, HeaderItem header) {
        return withArguments(new ChannelRowsFragment(), playerActive, header);
    }

    public static <T extends ChannelRowsFragment> T withArguments(T fragment, boolean playerActive, HeaderItem header) {
        Bundle args = new Bundle();
        args.putInt(ARG_HEADER_ID, (int) header.getId());
        args.putString(ARG_HEADER_TITLE, "");
        if (header instanceof ExtendedHeaderItem && ((ExtendedHeaderItem) header).getData() instanceof Pair) {
            Pair payload = (Pair) ((ExtendedHeaderItem) header).getData();
            args.putInt(ARG_HEADER_ID, (Integer) payload.first);
            args.putString(ARG_HEADER_TITLE, String.valueOf(payload.second));
        }
        args.putBoolean(ARG_PLAYER_ACTIVE, playerActive);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            headerId = getArguments().getInt(ARG_HEADER_ID, -1);
            filter = getArguments().getString(ARG_HEADER_TITLE, "");
            playerActive = getArguments().getBoolean(ARG_PLAYER_ACTIVE);
        }

        presenterSelector = new CardPresenterSelector(context);
        ClassPresenterSelector presenters = new ClassPresenterSelector();
        presenters.addClassPresenter(IndexedListRow.class, new RowHeaderPresenter2() {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                selectedGrid = ((ListRowPresenter.ViewHolder) holder).getGridView();
            }
        });

        if (rowsAdapter == null) {
            rowsAdapter = new ArrayObjectAdapter(presenters);
            setAdapter(rowsAdapter);
            observeContent();
        }

        if (getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }

        setAlignment(getResources().getDimensionPixelOffset(R.dimen.row_fragment_top_padding_apps));
        setOnItemViewClickedListener(new RowClickListener(getActivity(), playerActive));
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (rowViewHolder instanceof ListRowPresenter.ViewHolder) {
                selectedGrid = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView();
            }
        });
    }

    /** Builds the rows from the store of the header's content and again whenever it changes. */
    public void observeContent() {
        if (headerId >= 140 && headerId <= 149) {
            SubscriptionStore.getInstance(context).observe(this, labels -> setRows(buildLabelRows(labels)));
        } else {
            MovieStore.getInstance(context).observe(this, movies -> setRows(buildMovieRows(movies)));
        }
    }

    public void setRows(ArrayList<Object> rows) {
        if (rowsAdapter != null) {
            rowsAdapter.setItems(rows, null);
        }
    }

    public ArrayList<Object> buildMovieRows(HashMap<Long, MovieSource> movies) {
        ArrayList<Object> rows = new ArrayList<>();
        for (MovieSource source : MovieStore.getSorted(context, movies)) {
            boolean cloud = source.config != null && "FO".equals(source.config.type);
            if ((headerId == 43 && !cloud) || (headerId == 44 && cloud)
                    || (!filter.isEmpty() && !filter.equals(String.valueOf(source.id)))
                    || !source.hasCards()) {
                continue;
            }
            ArrayObjectAdapter cards = new ArrayObjectAdapter(presenterSelector);
            for (MovieCard card : source.cards) {
                cards.add(new ToggleItem(card));
            }
            rows.add(new IndexedListRow(new SortedHeaderItem(source.id, source.title,
                    cloud ? R.drawable.ic_menu_movie_cloud : R.drawable.ic_menu_movie_manual), cards, 1, Integer.MAX_VALUE));
        }
        return rows;
    }

    public ArrayList<Object> buildLabelRows(HashMap<Long, LabelSource> labels) {
        ArrayList<Object> rows = new ArrayList<>();
        if (labels == null || !PrefHelper.hasChannelData(context)) {
            return rows;
        }
        ArrayList<Pair<Long, String>> sources = new ArrayList<>();
        if (headerId == 140 || headerId == 149) {
            sources.add(Pair.create(FavoriteUtils.BUILD_SOURCE_ID, context.getString(R.string.main_labels_build)));
        }
        if (headerId == 141 || headerId == 149) {
            sources.addAll(BaseDbHelper.getSourceIds(context, "BSO"));
        }
        if (headerId == 142 || headerId == 149) {
            sources.addAll(BaseDbHelper.getSourceIds(context, "BS"));
        }
        for (Pair<Long, String> source : sources) {
            LabelSource label = labels.get(source.first);
            if (label == null || label.items == null) {
                continue;
            }
            ArrayObjectAdapter cards = new ArrayObjectAdapter(presenterSelector);
            for (GuidedActionEntry entry : label.items) {
                ChannelItem item = entry.createItem(context);
                if (item != null) {
                    cards.add(item);
                }
            }
            if (cards.size() > 0) {
                String title = label.title != null && !label.title.isEmpty() ? label.title : source.second;
                rows.add(new IndexedListRow(new SortedHeaderItem(source.first, title, R.drawable.ic_menu_header_label),
                        cards, 1, Integer.MAX_VALUE));
            }
        }
        return rows;
    }

    @Override
    public void requestStartPosition() {
        if (getActivity() instanceof ActivityMain && ((ActivityMain) getActivity()).screenMode != 2) {
            return;
        }
        super.requestStartPosition();
    }

    /**
     * The headers take the focus back (MainTvFragment.handleHeadersFocus): the banner pages slide their banner back
     * here; these rows have no banner, so nothing is done and the key is left to the host.
     */
    public boolean focusItem() {
        return false;
    }

    /** The headers were hidden: as for focusItem, there is no banner to move to the margin. */
    public boolean onContentShown() {
        return false;
    }

    /** Selects the card at the position in the selected row. */
    public void setRow(int position) {
        if (selectedGrid != null && position >= 0 && selectedGrid.getSelectedPosition() != position) {
            selectedGrid.setSelectedPosition(position);
        }
    }
}
