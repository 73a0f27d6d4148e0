/*
 * Loads event notices from JSON and publishes the result through StateLiveData. start reads the
 * stored events_source.json when remote or local events are enabled and, if that yields nothing,
 * may fall back to the bundled raw resource; loadRaw uses only the bundled resource. Both hand the
 * text to parse, which returns null on any error, and both post only a non-null result.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EventSource {

    public ArrayList<EventNotice> events;
    public int updatePeriod;

    public static EventSource start(Context context) {

        EventSource source = null;
        String data;
        // Local events count only when the feature is enabled, the user has turned it on and a
        // source URL is stored.
        boolean local = AppConfig.isLocalEventsEnabled() && PrefHelper.isEventManualEnable(context) && !PrefHelper.getEventsSourceUrl(context).isEmpty();

        // The assignment inside the condition reads the file only once either flag allows it; a
        // blank file leaves source null.
        if ((AppConfig.isRemoteEventsEnabled() || local) && !TextUtils.isEmpty(data = FileStore.readFile("events_source.json")))
            source = parse(context, data, local ? "V" : "VO");

        // Also taken when the stored file existed but failed to parse, since parse returns null in
        // that case.
        if (AppConfig.isRawFallbackEnabled() && source == null) {
            String raw = AppUtils.readRawResource(context, R.raw.build_events_source);
            if (!TextUtils.isEmpty(raw)) source = parse(context, raw, "VB");

            // Cache the built-in resource unless a copy is already stored.
            if (!TextUtils.isEmpty(raw) && !FileStore.fileExists("rawevents_source.json"))
                FileStore.writeFile("rawevents_source.json", raw);
        }

        if (source != null)
            StateLiveData.getInstance().postValue(source);

        return source;
    }

    public static EventSource loadRaw(Context context) {
        boolean local = AppConfig.isRawFallbackEnabled();
        EventSource source = null;

        if (local) {
            String data = AppUtils.readRawResource(context, R.raw.build_events_source);
            if (!TextUtils.isEmpty(data)) source = parse(context, data, "VB");

            // Cache the built-in resource unless a copy is already stored.
            if (!TextUtils.isEmpty(data) && !FileStore.fileExists("rawevents_source.json"))
                FileStore.writeFile("rawevents_source.json", data);
        }

        if (source != null)
            StateLiveData.getInstance().postValue(source);

        return source;
    }

    public static EventSource parse(Context context, String json, String version) {
        EventSource source = new EventSource();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONObject throws when block_technical is missing, which the catch turns into a
            // toast and a null result.
            JSONObject blockTechnical = jsonObject.getJSONObject("block_technical");

            JsonUtils.getString(blockTechnical, "event-source_location", null);
            source.updatePeriod = JsonUtils.getInt(blockTechnical, "event-source_period_update", 0);

            // Without block_main, events stays null rather than an empty list.
            if (jsonObject.has("block_main")) {
                JSONObject blockMain = jsonObject.getJSONObject("block_main");
                String eventId = JsonUtils.getString(blockMain, "event-prefix", "");

                source.events = new ArrayList<>();
                if (blockMain.has("event-items")) {
                    JSONArray jArrayItems = blockMain.getJSONArray("event-items");

                    if (jArrayItems != null && jArrayItems.length() > 0) {
                        for (int i = 0; i < jArrayItems.length(); i++) {
                            // Each item gets the event-prefix value, empty if absent; items that
                            // are null or not valid are dropped.
                            EventNotice item = EventNotice.parse(context, jArrayItems.getJSONObject(i), eventId);
                            if (item != null && item.isValid())
                                source.events.add(item);
                        }
                    }
                }
            }

        } catch (Exception e0) {
            e0.printStackTrace();
            ToastUtils.showToast(context, context.getString(R.string.toast_events_error_processing));
            // Any exception, even one from a single malformed item, discards the whole source.
            source = null;
        }

        return source;
    }

}
