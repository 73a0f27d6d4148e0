package app.settings;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;

import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The rows page of the collections headers (80 all collections, 81 by channel): a card per collection of channels,
 * all channels first and, for all collections, one per channel group; a card opens the collection's channel grid
 * (ActivityPoster GRID_CHANNEL). Rebuilt whenever the channels change.
 */
public class PosterRowsFragment extends ChannelRowsFragment {

    public static PosterRowsFragment create(boolean playerActive, HeaderItem header) {
        return withArguments(new PosterRowsFragment(), playerActive, header);
    }

    @Override
    public void observeContent() {
        ChannelsLiveData.getInstance().observe(this, channels -> setRows(buildCollectionRows()));
    }

    public ArrayList<Object> buildCollectionRows() {
        ArrayList<Object> rows = new ArrayList<>();
        ArrayObjectAdapter cards = new ArrayObjectAdapter(presenterSelector);
        String all = getString(R.string.channels_all);
        cards.add(new ChannelCategoryItem(getString(R.string.by_channel), R.drawable.ic_menu_collections_bychannel, all));
        if (headerId != 81) {
            for (String group : ChannelsLiveData.getInstance().getCategories(2, "")) {
                cards.add(new ChannelCategoryItem(group, R.drawable.ic_menu_channels_group, group));
            }
        }
        rows.add(new IndexedListRow(new SortedHeaderItem(headerId, getString(R.string.collections), R.drawable.ic_menu_collections),
                cards, 1, Integer.MAX_VALUE));
        return rows;
    }
}
