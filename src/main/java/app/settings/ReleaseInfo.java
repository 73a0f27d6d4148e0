package app.settings;

import android.net.Uri;

import com.microsoft.appcenter.distribute.ReleaseDetails;

// An App Center release (the Distribute SDK's ReleaseDetails) as the update prompt reads it
public class ReleaseInfo {
    public final ReleaseDetails details;

    public ReleaseInfo(ReleaseDetails details) {
        this.details = details;
    }

    public String getVersionName() {
        return details.getShortVersion();
    }

    public int getVersionCode() {
        return details.getVersion();
    }

    public String getReleaseNotes() {
        return details.getReleaseNotes();
    }

    public String getReleaseNotesUrl() {
        Uri url = details.getReleaseNotesUrl();
        return url != null ? url.toString() : null;
    }

    public boolean isMandatory() {
        return details.isMandatoryUpdate();
    }
}
