package app.settings;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ActivityMain;

/**
 * The build's own labels (the label source read from the app's raw resources, source id 0) for the home page, and the
 * page of the labels headers.
 */
public class FavoriteUtils {
    public static final long BUILD_SOURCE_ID = 0L;

    public static ArrayList<ChannelItem> buildFavoriteItems(Context context, HashMap<Long, LabelSource> labelSources) {
        ArrayList<ChannelItem> items = new ArrayList<>();
        if (labelSources != null && PrefHelper.hasChannelData(context) && AppConfig.isBuildEnabled()) {
            LabelSource source = labelSources.get(BUILD_SOURCE_ID);
            if (source != null && source.items != null) {
                for (GuidedActionEntry entry : source.items) {
                    ChannelItem item = entry.createItem(context);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    public static boolean hasFavoriteItems(Context context, HashMap<Long, LabelSource> labelSources) {
        for (ChannelItem item : buildFavoriteItems(context, labelSources)) {
            if (PrefHelper.isEntryVisible(context, item.getId()) && PrefHelper.isEntryMarked(context, item.getId())) {
                return true;
            }
        }
        return false;
    }

    /** The page of a labels header (140 build, 141 cloud, 142 user, 149 all labels). */
    public static Fragment create(ExtendedHeaderItem header) {
        return ChannelRowsFragment.create(ActivityMain.isPlayerActive(), header);
    }
}
