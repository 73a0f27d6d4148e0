/*
 * Keeps one shared LiveData map of page sources keyed by source id, and changes it by posting an
 * edited or new map. putPage builds on the last posted map held in latest, while filterEnabled and
 * removePage edit the value that getValue() returns. Removing or reloading a page cancels the
 * background work tagged with its id, and reloads enqueue a source check through
 * SourceCheckerWork. checkAllSources queues checks for every enabled source and then empties both
 * the map and the pages section of ItemListLiveData.
 */
package app.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Pair;

import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import team.anterra.player.pages.PageWork;
import team.anterra.player.works.loader.SourceCheckerWork;

public class PagesLiveData extends MutableLiveData<HashMap<Long, PageSource>> {
    public static PagesLiveData instance;
    public Context appContext;
    /**
     * Sorts by order in ascending order. If either page or either order is null, the pair compares
     * as equal.
     */
    public static Comparator ORDER_COMPARATOR = (Comparator<PageSource>) (left, right) -> (left != null && right != null && left.order != null && right.order != null) ? left.order.compareTo(right.order) : 0;

    public PagesLiveData(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * The first call empties the pages section of ItemListLiveData before it creates the instance.
     * Later calls return that same object and ignore their context.
     */
    public static PagesLiveData getInstance(Context context) {
        if (instance == null) {
            ItemListLiveData.getInstance().clear(Section.pages);
            instance = new PagesLiveData(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The id and order are copied from the config, so the map key always matches the page's id and
     * sortPages orders pages by source priority.
     */
    public synchronized void putPage(SourceConfig source, PageSource pageSource) {
        pageSource.config = source;
        pageSource.id = source.id;
        pageSource.order = source.priority;
        HashMap<Long, PageSource> pageSourceMap = latest;
        if (pageSourceMap == null) {
            pageSourceMap = new HashMap<>();
        }
        pageSourceMap.put(source.id, pageSource);
        postValue(pageSourceMap);
    }

    /**
     * The map last posted: a put builds on it, as getValue() keeps the one before until the main thread takes the post
     */
    public HashMap<Long, PageSource> latest;

    @Override
    public void postValue(HashMap<Long, PageSource> value) {
        latest = value;
        super.postValue(value);
    }

    /**
     * Keeps only the pages whose ids are in the enabled list, and drops enabled ids that have no
     * loaded page. Nothing is posted while no map has been set.
     */
    public void filterEnabled() {
        ArrayList<Long> enabled = BaseDbHelper.getEnabledSourceIds(appContext, "DO", "DO");
        HashMap<Long, PageSource> pageSourceMap = getValue();

        if (pageSourceMap != null) {
            HashMap<Long, PageSource> newPageSourceMap = new HashMap<>();

            for (Long savedId : enabled) {
                PageSource pageSource = pageSourceMap.get(savedId);
                if (pageSource != null) {
                    newPageSourceMap.put(savedId, pageSource);
                }
            }

            postValue(newPageSourceMap);
        }
    }

    /**
     * Copies the map's values into a list and sorts them with ORDER_COMPARATOR. A null map gives
     * an empty list.
     */
    public static ArrayList<PageSource> sortPages(Context context, HashMap<Long, PageSource> pageSources) {
        ArrayList<PageSource> pages = new ArrayList<>();
        if (pageSources != null) {
            for (Map.Entry<Long, PageSource> entry : pageSources.entrySet()) {
                pages.add(entry.getValue());
            }
        }

        Collections.sort(pages, ORDER_COMPARATOR);
        return pages;
    }

    public void removePage(Long id) {
        removePage(id, true);
    }

    /**
     * The same map is edited in place and posted again, but only when it holds the id. When
     * removeFile is set, the stored file named after the id is deleted; for example, id 7 gives
     * pages_7.json.
     */
    public void removePage(Long id, boolean removeFile) {
        WorkManager.getInstance().cancelAllWorkByTag(PageWork.TAG_PREFIX + id);
        HashMap<Long, PageSource> pageSourceMap = getValue();
        if (pageSourceMap != null && pageSourceMap.containsKey(id)) {
            pageSourceMap.remove(id);
            postValue(pageSourceMap);
        }
        if (removeFile) {
            FileStore.deleteFile("pages_" + id + ".json");
        }
    }

    public static void clear(Context context) {
        ItemListLiveData.getInstance().clear(Section.pages);
        PagesLiveData.getInstance(context).postValue(new HashMap<>());
    }

    /**
     * When updatePage is false, this cancels the page's work and drops the page but keeps its
     * file. When it is true, it looks up the source config and enqueues a check of its url and
     * type, leaving the map as it is.
     */
    public void reloadPage(Long id, boolean updatePage) {
        if (!updatePage) {
            WorkManager.getInstance().cancelAllWorkByTag(PageWork.TAG_PREFIX + id);
        }
        if (updatePage) {
            SourceConfig selected = SourceConfig.getEpgSource(appContext, id);
            SourceCheckerWork.enqueue(Pair.create(selected.url, selected.type));
        } else {
            removePage(id, false);
        }
    }

    /**
     * Drops the page but keeps its file, then enqueues a fresh check of the same source.
     */
    public void reloadPage(Long exceptId) {
        removePage(exceptId, false);
        SourceConfig selected = SourceConfig.getEpgSource(appContext, exceptId);
        SourceCheckerWork.enqueue(Pair.create(selected.url, selected.type));
    }

    public void checkAllSources() {
        ArrayList<Pair<String, String>> enabled = BaseDbHelper.getEnabledSourcePairs(appContext, "DO", "D");
        for (Pair<String, String> pair : enabled) {
            SourceCheckerWork.enqueue(pair);
        }
        PagesLiveData.clear(appContext);
    }
}
