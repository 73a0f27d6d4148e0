/*
 * Turns one JSON description of a guided settings action into a ChannelItem card. fromJson copies
 * six text fields from the object, reading all but the icon URL with the device language.
 * createItem then switches on the id to pick a fixed numeric key and a built-in drawable, and
 * fills any empty text field from string resources or an empty string. An entry with no id, or
 * with an id outside the listed cases, yields no card.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Plain holder of the parsed values; every field stays null until fromJson fills it, and
 * createItem treats null and empty alike.
 */
public class GuidedActionEntry {

    public String iconUrl = null;
    public String id = null;
    public String title = null;
    public String subtitle = null;
    public String titleDescription = null;
    public String description = null;

    /**
     * Never returns null: whatever the JSON holds, a new entry comes back, possibly with all
     * fields still null.
     */
    public static GuidedActionEntry fromJson(Context context, JSONObject object){

        GuidedActionEntry guidedActionEntry = new GuidedActionEntry();

        // The language is looked up once and passed to every localized read below, so all texts of
        // one entry use the same language.
        String lang = DeviceInfo.getLanguage(context);

        // If a read throws, the fields assigned before it keep their values and the later ones
        // stay null; the exception is only printed, not rethrown.
        try {

            guidedActionEntry.id = JsonUtils.getString(object, "label-item_id", lang, null);
            // The icon URL is read without the language argument, unlike the other five fields.
            guidedActionEntry.iconUrl = JsonUtils.getString(object, "label-item_icon_url", null);
            guidedActionEntry.title = JsonUtils.getString(object, "label-item_title", lang, null);
            guidedActionEntry.subtitle = JsonUtils.getString(object, "label-item_subtitle", lang, null);
            guidedActionEntry.description = JsonUtils.getString(object, "label-item_description", lang, null);
            guidedActionEntry.titleDescription = JsonUtils.getString(object, "label-item_title_description", lang, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return guidedActionEntry;
    }

    /**
     * Returns null when the id is empty or unknown, so callers must check the result. For each
     * known id, a null or empty title or subtitle is replaced from string resources, and a null or
     * empty title description or description becomes an empty string.
     */
    public ChannelItem createItem(Context context){

        if (TextUtils.isEmpty(id)) return null;

        // Matching is exact and case-sensitive: an id of add_channels falls through to the final
        // null.
        switch (id){
            case "ADD_CHANNELS":
                // Example: with id ADD_CHANNELS and no title or subtitle, the card gets the
                // channels label as title and the sources title, a bullet and the playlist title
                // as subtitle, with key 403 and the manual channels drawable; iconUrl is passed
                // through even when null.
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.main_labels_chanels),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_sources_title) + " • " + context.getString(R.string.setting_sources_playlist_title),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        403,
                        iconUrl, R.drawable.ic_guideaction_source_channels_manual, PrefHelper.isEntryVisible(context, 403L) );
            // The default title here is the add-source resource text with " EPG" appended.
            case "ADD_EPG":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.setting_sources_epg_add_title) + " EPG",
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_sources_title) + " • " + context.getString(R.string.setting_sources_epg_title),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        404,
                        iconUrl, R.drawable.ic_guideaction_source_epg_manual, PrefHelper.isEntryVisible(context, 404L));
            case "ADD_CATCHUP":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.setting_sources_archive_add),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_sources_title) + " • " + context.getString(R.string.setting_sources_archive_title),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        405,
                        iconUrl, R.drawable.ic_guideaction_source_catchup_manual, PrefHelper.isEntryVisible(context, 405L) );
            case "SETTINGS_CONTROL_REMOTE":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.setting_navigation_remote_title),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_navigation_remote_title_description),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        411,
                        iconUrl, R.drawable.ic_settings_remote, PrefHelper.isEntryVisible(context, 411L) );
            case "SETTINGS_CONTROL":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.setting_navigation_setting),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_navigation_title),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        406,
                        iconUrl, R.drawable.ic_card_setting_navigation, PrefHelper.isEntryVisible(context, 406L) );
            case "SETTINGS_PLAYBACK":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.setting_player_setting),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_player_title),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        408,
                        iconUrl, R.drawable.ic_card_setting_player, PrefHelper.isEntryVisible(context, 406L) );
            case "DATA_DELETE":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.setting_data_delete_title),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_data_delete_title_description),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        407,
                        iconUrl, R.drawable.ic_guideaction_clear_cache, PrefHelper.isEntryVisible(context, 407L) );

            case "SYSTEM_CONTACT":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.contact),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.contact),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        410,
                        iconUrl, R.drawable.orb_contact_def_l, PrefHelper.isEntryVisible(context, 410L) );
            case "SYSTEM_ACCOUNT":
                return new  ChannelItem(
                        !TextUtils.isEmpty(title)?title:context.getString(R.string.setting_account_title),
                        !TextUtils.isEmpty(subtitle)?subtitle:context.getString(R.string.setting_account_title),
                        !TextUtils.isEmpty(titleDescription)?titleDescription:"",
                        !TextUtils.isEmpty(description)?description:"",
                        409,
                        iconUrl, R.drawable.ic_card_setting_account_l, PrefHelper.isEntryVisible(context, 409L) );
        }

        // Reached only for a non-empty id that matches none of the cases above.
        return null;
    }

    /**
     * Same emptiness test that makes createItem return null at its first step, so false here means
     * no card can be built.
     */
    public boolean hasId(){
       return !TextUtils.isEmpty(id);
    }

}
