/*
 * Parses an update-source JSON document into a serializable model and chooses the version to
 * offer. newInstance fills the flags and texts from two required blocks and builds the item and
 * version lists, keeping only entries whose isValid passes. getVersion then scans the versions,
 * and the description, title and isValid methods all build on its choice. isForceUpdate reads only
 * the technical flag.
 */
package team.anterra.player.update.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import app.settings.DeviceInfo;
import app.settings.JsonUtils;
import app.settings.StringUtils;
import app.settings.UpdateItem;
import app.settings.VersionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class Update implements Serializable {

    public static final String TAG_BLOCK_TECHNICAL = "block_technical";
    public static final String TAG_BLOCK_MAIN = "block_main";

    public static final String TAG_UPDATE_ITEMS = "update-source_items";
    public static final String TAG_UPDATE_VERSIONS = "update-source_versions";

    public Integer mIdServer;
    public String mUrlSourceJson;
    public ArrayList<UpdateItem> mUpdateItems;
    public ArrayList<VersionInfo> mUpdateVersions;
    public String update_date;
    public String update_description;
    public Boolean update_force_always;
    public Boolean update_check_hard; // true — версия подходит, только если её пакет совпадает с пакетом приложения

    public static Update newInstance(Context context, String updateSource) {
        Update update = null;
        try {
            // The object exists before parsing starts, so a parse error returns it with just the
            // fields set before the failure, not null.
            update = new Update();
            JSONObject updateSourceJson = new JSONObject(updateSource);
            String deviceLanguage = DeviceInfo.getLanguage(context);

            // getJSONObject throws when either block is missing, and the catch below then ends
            // parsing.
            JSONObject technicalBlock = updateSourceJson.getJSONObject(TAG_BLOCK_TECHNICAL);
            JSONObject mainBlock = updateSourceJson.getJSONObject(TAG_BLOCK_MAIN);

            update.update_force_always = JsonUtils.getBoolean(technicalBlock, "update-source_force_always", false);
            update.update_check_hard = JsonUtils.getBoolean(technicalBlock, "update-source_check_hard", false);
            // The date and description are looked up with the device language and a null default.
            update.update_date = JsonUtils.getString(technicalBlock, "update-source_date", deviceLanguage, null);

            update.update_description = JsonUtils.getString(mainBlock, "update-source_description", deviceLanguage, null);

            // The list stays null when the key is absent or the array is empty. Entries that fail
            // to build or are not valid are dropped, so an array of three with one invalid entry
            // yields a list of two.
            if (updateSourceJson.has(TAG_UPDATE_ITEMS)) {
                JSONArray array = updateSourceJson.getJSONArray(TAG_UPDATE_ITEMS);

                if (array != null && array.length() > 0) {
                    update.mUpdateItems = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        UpdateItem item = UpdateItem.fromJson(context, obj);

                        if (item != null && item.isValid()) {
                            update.mUpdateItems.add(item);
                        }
                    }
                }
            }

            // Same filtering as for the items; getVersion searches only this list.
            if (updateSourceJson.has(TAG_UPDATE_VERSIONS)) {
                JSONArray array = updateSourceJson.getJSONArray(TAG_UPDATE_VERSIONS);

                if (array != null && array.length() > 0) {
                    update.mUpdateVersions = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        VersionInfo version = VersionInfo.fromJson(context, obj);

                        if (version != null && version.isValid()) {
                            update.mUpdateVersions.add(version);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return update;
    }

    /**
     * Возвращает описание обновления
     */
    public String getUpdateDescription(Context context) {
        // A non-empty description on the chosen version wins over the block-level
        // update_description.
        if (!TextUtils.isEmpty(getVersion(context).description)) {
            return StringUtils.normalize(getVersion(context).description);
        }
        return StringUtils.normalize(update_description);
    }

    /**
     * Возвращает заголовок сообщения обновлении
     */
    public String getUpdateTitle(Context context) {
        // Fills the localized template with the chosen version's name, then the update date and
        // the server id, the last two passed through StringUtils.normalize.
        return String.format(
                context.getResources().getString(R.string.update_app_found_description),
                getVersion(context).versionName,
                StringUtils.normalize(update_date),
                StringUtils.normalize(mIdServer.toString()));
    }

    /**
     * Находит актуальную версию приложения для установки
     */
    public VersionInfo getVersion(Context context) {
        // Returns the first version in list order that is valid, enabled and on the channel
        // "stable", ignoring case. With update_check_hard set, its package name must also equal
        // this app's package name, ignoring case. For example, if the first stable entry names
        // another package and the second names this app, hard checking returns the second and
        // otherwise the first. A null context or a missing list gives null.
        if (context != null && mUpdateVersions != null) {
            for (VersionInfo version : mUpdateVersions) {
                if (version.isValid() && version.channel.equalsIgnoreCase("stable") && version.enabled) {
                    if (update_check_hard == true) {
                        if (context.getPackageName().equalsIgnoreCase(version.packageName)) {
                            return version;
                        }
                    } else {
                        return version;
                    }
                }
            }
        }
        return null;
    }

    public boolean isForceUpdate() {
        // если параметр не указан то считается, что принудительное обновление отключено
        return (update_force_always != null && update_force_always) ? true : false;
    }

    public boolean isValid(Context context) {
        // An update counts as usable only when getVersion finds a matching version.
        return getVersion(context) != null;
    }
}
