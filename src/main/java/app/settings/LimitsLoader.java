/*
 * Reads a JSON limits document, from a cached file or from a bundled raw resource as AppConfig and
 * preferences choose, and applies the rules of each entry that matches this device to
 * UpdateLiveData. The load methods return the raw text read; parseLimits returns the refresh
 * interval from the document. For each entry, a device filter must match and UpdateLiveData must
 * call the data stale before a RuleSet is built and published.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import team.anterra.player.limits.LimitsWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class LimitsLoader {

    public static String load(Context context) {
        String fileContent;

        // The worker path needs all three: the feature on in AppConfig, limits manually enabled in
        // preferences, and a non-empty source URL.
        boolean useWorkerLimits = AppConfig.isWorkerLimitsEnabled() && PrefHelper.isLimitsManualEnable(context) && !PrefHelper.getSourceUrl(context).isEmpty();
        if (AppConfig.useCachedLimits() || useWorkerLimits) {
            fileContent = FileStore.readFile("limits_devices.json");
            // With an empty cache the raw resource is used only if allowed; otherwise whatever
            // readFile returned is passed back unparsed.
            if (!TextUtils.isEmpty(fileContent)) {
                // The interval parseLimits returns is dropped here and in both other load methods.
                parseLimits(DeviceInfo.getVersionCode(), fileContent);
            } else if (AppConfig.useRawLimits())
                fileContent = loadRawLimits(context);
        } else
            fileContent = loadRawLimits(context);

        return fileContent;
    }

    public static String loadCachedLimits(Context context) {
        String fileContent = FileStore.readFile("limits_devices.json");
        if (!TextUtils.isEmpty(fileContent))
            parseLimits(DeviceInfo.getVersionCode(), fileContent);

        return fileContent;
    }

    public static String loadRawLimits(Context context) {
        String fileContent = "";

        if (AppConfig.useRawLimits()) {
            fileContent = AppUtils.readRawResource(context, R.raw.limits);
            if (!TextUtils.isEmpty(fileContent))
                parseLimits(DeviceInfo.getVersionCode(), fileContent);

            // The raw copy is written only once; an existing file is left as it is.
            if (!TextUtils.isEmpty(fileContent) && !FileStore.exists("rawlimits_devices.json"))
                FileStore.writeFile("rawlimits_devices.json", fileContent);
        }

        return fileContent;
    }

    public static long parseLimits(Integer oldVersion, String fileContent) {
        UpdateLiveData updateLiveData = UpdateLiveData.getInstance();
        if (updateLiveData.getValue() != null) {
            int currentVersion = updateLiveData.getValue().limit;
        }

        // Kept when the document has no period key or parsing fails before it is read.
        long workInterval = LimitsWork.DEFAULT_INTERVAL;
        try {
            JSONObject jsonObject = new JSONObject(fileContent);
            JSONObject jsonTechnical = jsonObject.getJSONObject("block_technical");
            if (jsonTechnical.has("limit-source_period_update"))
                workInterval = jsonTechnical.getLong("limit-source_period_update");

            // Only a null argument falls back to the document's own version; the callers here
            // always pass DeviceInfo.getVersionCode().
            oldVersion = oldVersion == null ? jsonTechnical.getInt("limit-source_version") : oldVersion;

            JSONArray jsonArrayLimits = jsonObject.getJSONArray("limit-source_devices");
            for (int i = 0; i < jsonArrayLimits.length(); i++) {
                // Each element is cast straight to JSONObject; a non-object element throws
                // ClassCastException, which the JSONException handler below does not catch.
                JSONObject jsonElementLimit = (JSONObject) jsonArrayLimits.get(i);

                // Entries lacking either filters or rules are skipped without notice.
                if (jsonElementLimit.has("limit-device_filters") && jsonElementLimit.has("limit-device_rules")) {
                    JSONObject jsonDeviceFilter = jsonElementLimit.getJSONObject("limit-device_filters");
                    DeviceFilter deviceFilter = DeviceFilter.fromJson(jsonDeviceFilter);
                    if (deviceFilter != null && deviceFilter.matches()) {
                        boolean isSimpleUpdate = updateLiveData.isStale(oldVersion, deviceFilter);
                        if (isSimpleUpdate) {
                            JSONObject jsonDeviceLimits = jsonElementLimit.getJSONObject("limit-device_rules");
                            VoiceSearchRule channelLimits = VoiceSearchRule.parse(jsonDeviceLimits);
                            DisabledDecoders programLimits = DisabledDecoders.fromJson(jsonDeviceLimits);

                            // A RuleSet is built when at least one part parsed, so the other part
                            // may be null inside it.
                            if (channelLimits != null || programLimits != null) {
                                RuleSet ruleSet = new RuleSet();
                                ruleSet.setVoiceSearchRule(channelLimits);
                                ruleSet.setDisabledDecoders(programLimits);

                                // Every matching, stale entry calls update in array order, so
                                // several entries can each publish a rule set.
                                updateLiveData.update(oldVersion, deviceFilter, ruleSet);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop; entries already applied stay applied, and the
            // interval read so far is returned.
            e.printStackTrace();
        }

        return workInterval;
    }
}
