/*
 * Loads label sources from JSON and publishes each parsed source through a new ItemLiveData
 * registered with SubscriptionStore. load first handles the bundled raw resource. Then, for each
 * feature flag that is on, it reads a labels_<id>.json file for every BSO or BS source id from the
 * database. parse turns one JSON text into a LabelSource with a localized title, location, update
 * period and item list, or returns null on any error. Only the bundled source is returned;
 * file-based sources reach callers only through their live data.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class LabelSource {
    /**
     * Stays null when the JSON has no label-source_items array or that array is empty. Entries
     * without an id are dropped.
     */
    public ArrayList<GuidedActionEntry> items;
    public String title;
    public String location;
    public int priority = 0;
    public Long periodUpdate;

    public String type;
    public Long id;

    public static LabelSource load(Context context) {
        LabelSource label = loadBuildLabels(context);
        if (AppConfig.isLabelsBsoEnabled()) {
            for (Pair<Long, String> src : BaseDbHelper.getSourceIds(context, "BSO")) {
                // The file name uses the source id, so id 12 reads labels_12.json. Missing or
                // empty files are skipped.
                String json = FileStore.readFile("labels_" + src.first.intValue() + ".json");
                if (!TextUtils.isEmpty(json)) {
                    LabelSource parsed = parse(context, json, src.second, src.first, "BSB");
                    if (parsed != null) {
                        ItemLiveData liveData = new ItemLiveData();
                        SubscriptionStore.getInstance(context).register(liveData);
                        liveData.postValue(parsed);
                    }
                }
            }
        }

        if (AppConfig.isLabelsBsEnabled()) {
            for (Pair<Long, String> src : BaseDbHelper.getSourceIds(context, "BS")) {
                String json = FileStore.readFile("labels_" + src.first.intValue() + ".json");
                if (!TextUtils.isEmpty(json)) {
                    LabelSource parsed = parse(context, json, src.second, src.first, "BSB");
                    if (parsed != null) {
                        ItemLiveData liveData = new ItemLiveData();
                        SubscriptionStore.getInstance(context).register(liveData);
                        liveData.postValue(parsed);
                    }
                }
            }
        }
        return label;
    }

    public static LabelSource loadBuildLabels(Context context) {
        LabelSource label = null;
        if (AppConfig.isLabelsBuild()) {
            String json = AppUtils.readRawResource(context, R.raw.build_labels_source);
            if (!TextUtils.isEmpty(json)) {
                // The bundled source has no database title or id, so its title comes from the JSON
                // and its id is 0.
                label = parse(context, json, "", 0L, "BSB");
            }

            // Copies the raw JSON to rawlabels.json only when that file does not exist yet, so an
            // existing file is never overwritten.
            if (!TextUtils.isEmpty(json) && !FileStore.fileExists("rawlabels.json")) {
                FileStore.writeFile("rawlabels.json", json);
            }
        }
        if (label != null) {
            ItemLiveData liveData = new ItemLiveData();
            SubscriptionStore.getInstance(context).register(liveData);
            liveData.postValue(label);
        }
        return label;
    }

    public static LabelSource parse(Context context, String json, String title, Long id, String type) {
        LabelSource item = new LabelSource();
        try {
            String preferences = DeviceInfo.getLanguage(context);
            JSONObject source = new JSONObject(json);
            JSONObject technical = source.getJSONObject("block_technical");

            item.type = type;
            item.id = id;
            // A title from the database takes priority over the one in block_technical. Localized
            // strings use the device language.
            if (!TextUtils.isEmpty(title))
                item.title = title;
            else
                item.title = JsonUtils.getString(technical, "label-source_title", preferences, null);
            item.location = JsonUtils.getString(technical, "label-source_location", preferences, null);
            item.periodUpdate = JsonUtils.getLong(technical, "label-source_period_update", 0L);

            if (source.has("label-source_items")) {
                JSONArray nodes = source.getJSONArray("label-source_items");
                if (nodes != null && nodes.length() > 0) {
                    item.items = new ArrayList<>();
                    JSONObject obj;
                    for (int i = 0; i < nodes.length(); i++) {
                        obj = nodes.getJSONObject(i);
                        GuidedActionEntry mixedItem = GuidedActionEntry.fromJson(context, obj);
                        if (mixedItem != null && mixedItem.hasId()) {
                            item.items.add(mixedItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON error, such as a missing block_technical object, makes the whole source
            // null rather than partly filled. The toast appears only when debug is on and the BSO
            // flag is set.
            e.printStackTrace();
            if (PrefHelper.isDebugEnabled(context)) {
                if (AppConfig.isLabelsBsoEnabled()) {
                    ToastUtils.showToast(context, context.getString(R.string.toast_labels_error_processing));
                }
            }
            item = null;
        }
        return item;
    }
}
