package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

// One version of the app in an update source (update-source_versions): its channel, package, code, APK url
public class VersionInfo implements Serializable {
    public String channel = null;
    public boolean enabled = false;
    public String packageName = null;
    public String versionName = null;
    public int versionCode = 0;
    public String url = null;
    public String description = null;

    public static VersionInfo fromJson(Context ctx, JSONObject jo) {
        VersionInfo version = new VersionInfo();
        String locale = DeviceInfo.getLanguage(ctx);
        try {
            version.channel = JsonUtils.getString(jo, "update-version_channel", null);
            version.enabled = JsonUtils.getBoolean(jo, "update-version_enabled", false);
            version.packageName = JsonUtils.getString(jo, "update-version_package", null);
            version.versionName = JsonUtils.getString(jo, "update-version_name", null);
            version.versionCode = JsonUtils.getInt(jo, "update-version_code", 0);
            version.url = JsonUtils.getString(jo, "update-version_url", null);
            version.description = JsonUtils.getString(jo, "update-version_description", locale, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionName)
                && versionCode > 0 && !TextUtils.isEmpty(url);
    }
}
