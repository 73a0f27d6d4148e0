/*
 * Builds an AccountSource from JSON, preferring the stored file accounts_source.json when the
 * config allows a remote or manually enabled source, and falling back to a bundled raw resource.
 * Any parsed result is posted to SourceLiveData for observers. parse reads the location from
 * block_technical and the valid items from block_main. On malformed JSON it shows a toast and
 * yields null, which sends load on to the bundled fallback.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AccountSource {

    public String location;
    public ArrayList<AccountItem> items;

    public static AccountSource load(Context context) {
        // All three conditions must hold: account sources allowed, manual entry enabled and a
        // non-empty primary URL. The result also picks "C" rather than "CO" as the third argument
        // to parse.
        boolean hasLocal = AppConfig.isAccountSourceAllowed() && PrefHelper.isAccountManualEnable(context) && !PrefHelper.getPrimaryUrl(context).isEmpty();

        AccountSource source = null;
        if ((AppConfig.isAccountSourceRemote() || hasLocal)) {
            String jsonString = FileStore.readFile("accounts_source.json");
            if (!TextUtils.isEmpty(jsonString)) {
                source = parse(context, jsonString, hasLocal ? "C" : "CO");
            }
        }

        // The bundled resource is tried only while source is still null, meaning the stored file
        // was skipped, empty or failed to parse.
        if (AppConfig.isBuiltInAccountSource() && source == null) {
            String jsonString = AppUtils.readRawResource(context, R.raw.build_account_source);
            if (!TextUtils.isEmpty(jsonString))
                source = AccountSource.parse(context, jsonString, "CB");

            // Copies the bundled JSON to rawaccounts_source.json once; an existing copy is never
            // overwritten.
            if (!TextUtils.isEmpty(jsonString) && !FileStore.fileExists("rawaccounts_source.json")) {
                FileStore.writeFile("rawaccounts_source.json", jsonString);
            }
        }

        // postValue hands the source to observers on the main thread later, not during this call.
        if (source != null)
            SourceLiveData.getInstance().postValue(source);

        return null;
    }


    /**
     * Does the same as the fallback in load but ignores any stored file, and returns the parsed
     * source, or null when the feature is off or parsing fails.
     */
    public static AccountSource loadBuiltIn(Context context) {
        AccountSource source = null;
        if (AppConfig.isBuiltInAccountSource()) {
            String jsonString = AppUtils.readRawResource(context, R.raw.build_account_source);
            if (!TextUtils.isEmpty(jsonString))
                source = AccountSource.parse(context, jsonString, "BRB");

            if (!TextUtils.isEmpty(jsonString) && !FileStore.fileExists("rawaccounts_source.json")) {
                FileStore.writeFile("rawaccounts_source.json", jsonString);
            }
        }

        if (source != null)
            SourceLiveData.getInstance().postValue(source);

        return source;
    }

    /**
     * Both blocks are mandatory: getJSONObject throws if either is missing, which lands in the
     * catch and returns null. A missing or empty items array leaves items null rather than an
     * empty list.
     */
    public static AccountSource parse(Context context, String jsonString, String prefix) {
        AccountSource source = new AccountSource();
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONObject blockTechnical = json.getJSONObject("block_technical");
            JSONObject blockMain = json.getJSONObject("block_main");

            source.location = JsonUtils.getString(blockTechnical, "account-source_location", null);
            JsonUtils.getInt(blockTechnical, "account-source_period_update", 0);

            if (blockMain.has("account-source_items")) {
                JSONArray jsonArray = blockMain.getJSONArray("account-source_items");
                if (jsonArray != null && jsonArray.length() > 0) {
                    source.items = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.getJSONObject(i);
                        AccountItem item = AccountItem.fromJson(context, itemObj);
                        // Entries that fail conversion or validation are dropped silently, so
                        // items can be empty but non-null when every entry is rejected.
                        if (item != null && item.isValid())
                            source.items.add(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, context.getString(R.string.toast_account_error_processing));
            return null;
        }

        return source;
    }


}
