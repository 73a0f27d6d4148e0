/*
 * Loads the contacts screen configuration from JSON and publishes it through RecordLiveData. It
 * prefers a cloud or protected contacts.json in FileStore and falls back to the bundled raw
 * resource. parse reads the technical and main blocks into the public fields, passing the device
 * language for localized keys, then resolves the logo URLs and keeps only valid items. sourceTag
 * records which path produced the data: "CN", "CNO", "CNB" or empty.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ContactSource {

    public String sourceTag;
    public Long updatePeriod;
    public String location;

    public String brandLogo;
    public String brandTitle;
    public String brandTitleDescription;
    public String brandContentDescription;

    public String legalLogo;
    public String legalTitle;
    public String legalTitleDescription;

    public ArrayList<ContactItem> items;

    public static ContactSource load(Context context) {
        // useProtected needs the feature flag, the manual preference and a non-empty last source
        // URL. It also switches the tag from "CNO" to "CN".
        boolean useProtected = AppConfig.isContactsFeatureEnabled() && PrefHelper.isContactsManualEnable(context) && !PrefHelper.getLastSourceUrl(context).isEmpty();
        ContactSource source = null;
        String cloudText;

        // The assignment inside the condition runs only when one of the first two flags holds, so
        // contacts.json is read only then. An empty file falls through to the built-in source.
        if ((AppConfig.isContactsCloud() || useProtected) && !TextUtils.isEmpty(cloudText = FileStore.readFile("contacts.json"))) {
            source = parse(context, cloudText, useProtected ? "CN" : "CNO");
        }

        // This branch also runs when the cloud file existed but failed to parse, since parse then
        // returns null.
        if (AppConfig.isBuiltInContactsEnabled() && source == null) {
            String text = AppUtils.readRawResource(context, R.raw.build_contacts_source);

            if (!TextUtils.isEmpty(text)) {
                source = parse(context, text, "CNB");
            }

            // This method never overwrites an existing rawcontacts.json, so only the first copy is
            // kept.
            if (!TextUtils.isEmpty(text) && !FileStore.exists("rawcontacts.json")) {
                FileStore.writeFile("rawcontacts.json", text); //save raw input json from builtin raw resource file
            }
        }

        // Only a non-null result is posted, so a failed load leaves the previous LiveData value in
        // place.
        if (source != null) {
            RecordLiveData.getInstance().postValue(source);
        }

        return source;
    }

    /**
     * Developer contacts get an empty sourceTag and are not posted to RecordLiveData.
     */
    public static ContactSource loadDeveloper(Context context) {

        String text = AppUtils.readRawResource(context, R.raw.build_contacts_developer);
        if (!TextUtils.isEmpty(text)) {
            return parse(context, text);
        }

        return null;
    }

    //built-in contacts only
    public static ContactSource loadRaw(Context context) {
        // Repeats the built-in branch of load, without first trying the cloud file.
        ContactSource source = null;

        if (AppConfig.isBuiltInContactsEnabled()) {
            String text = AppUtils.readRawResource(context, R.raw.build_contacts_source);

            if (!TextUtils.isEmpty(text)) {
                source = parse(context, text, "CNB");
            }

            if (!TextUtils.isEmpty(text) && !FileStore.exists("rawcontacts.json")) {
                FileStore.writeFile("rawcontacts.json", text); //save raw input json from builtin raw resource file
            }
        }

        if (source != null) {
            RecordLiveData.getInstance().postValue(source);
        }

        return source;
    }

    public static ContactSource parse(Context context, String text) {
        return parse(context, text, "");
    }

    /**
     * Both block_technical and block_main are required, because getJSONObject throws when either
     * is missing. Any exception makes parse return null rather than a partly filled object.
     */
    public static ContactSource parse(Context context, String text, String sourceTag) {
        ContactSource result = new ContactSource();

        try {
            String locale = DeviceInfo.getLanguage(context);

            JSONObject root = new JSONObject(text);
            JSONObject technical = root.getJSONObject("block_technical");
            JSONObject main = root.getJSONObject("block_main");

            result.sourceTag = sourceTag;
            result.location = JsonUtils.getString(technical, "contact-source_location", locale, null);
            // A missing update period reads as 0.
            result.updatePeriod = JsonUtils.getLong(technical, "contact-source_period_update", 0L);

            result.brandLogo = JsonUtils.getString(main, "contact-source_brandname_contactscreen_logo", null);
            result.brandTitle = JsonUtils.getString(main, "contact-source_brandname_contactscreen_title", locale, null);
            result.brandTitleDescription = JsonUtils.getString(main, "contact-source_brandname_contactscreen_title_description", locale, null);
            result.brandContentDescription = JsonUtils.getString(main, "contact-source_brandname_contactscreen_content_description", locale, null);

            result.legalLogo = JsonUtils.getString(main, "contact-source_legalname_contactscreen_logo", null);
            result.legalTitle = JsonUtils.getString(main, "contact-source_legalname_contactscreen_title", locale, null);
            result.legalTitleDescription = JsonUtils.getString(main, "contact-source_legalname_contactscreen_title_description", locale, null);
            JsonUtils.getString(main, "contact-source_legalname_contactscreen_content_description", locale, null);

            result.brandLogo = AppConfig.resolveUrl(result.brandLogo);
            result.legalLogo = AppConfig.resolveUrl(result.legalLogo);

            // items stays null when the key is absent or the array is empty, but becomes an empty
            // list when every entry fails. For example, with three entries of which one fails
            // isValid, items holds two.
            if (root.has("contact-source_items")) {
                JSONArray value = root.getJSONArray("contact-source_items");

                if (value != null && value.length() > 0) {
                    result.items = new ArrayList<>();

                    for (int a = 0; a < value.length(); a++) {
                        ContactItem item = ContactItem.parse(context, value.getJSONObject(a));

                        if (item != null && item.isValid()) {
                            result.items.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The error toast appears only when debug is enabled and cloud contacts are
            // configured.
            if (PrefHelper.isDebugEnabled(context) && AppConfig.isContactsCloud()) {
                ToastUtils.showToast(context, context.getString(R.string.toast_contacts_error_processing));
            }

            return null;
        }

        return result;
    }

    public boolean hasLegalTitle() {
        return !TextUtils.isEmpty(legalTitle);
    }
}
