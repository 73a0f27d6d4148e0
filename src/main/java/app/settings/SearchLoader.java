/*
 * Filters the channel list held by ChannelsLiveData on a background thread, using the query last
 * given to setQuery.
 */
package app.settings;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.text.TextUtils;

import java.util.ArrayList;

public class SearchLoader extends AsyncTaskLoader<ArrayList<Channel3>> {

    public String query;

    public SearchLoader(Context mContext) {
        super(mContext);
    }

    /**
     * An empty or null query is ignored, so the previous query and its result stay in place.
     * Otherwise any running load is cancelled and a new one is forced.
     */
    public void setQuery(String query){
        if (!TextUtils.isEmpty(query)) {
            this.query = query;
            this.cancelLoad();
            this.forceLoad();
        }
    }

    @Override
    public ArrayList<Channel3> loadInBackground() {
        // Stays empty when the query is empty or no channel list is loaded yet.
        ArrayList<Channel3> result = new ArrayList<>();
        if (!TextUtils.isEmpty(query)) {
            try {
                ArrayList<Channel3> original = ChannelsLiveData.getInstance().getChannels();
                if (original != null) {
                    for (final Channel3 d : original) {
                        // Name and program title match anywhere in the text, ignoring case. The
                        // number check is a case-sensitive prefix, so the query "1" matches number
                        // "12" but not "21".
                        if (d.getName().toLowerCase().contains(query.toLowerCase())
                                || d.getProgramTitle(getContext()).toLowerCase().contains(query.toLowerCase())
                                || d.getNumber().startsWith(query)) {
                            result.add(d);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed, and the matches collected before it are still
                // returned.
                e.printStackTrace();
            }
        }
        return result;
    }
}
