package app.settings;

import android.app.Activity;
import android.util.Log;

import com.microsoft.appcenter.distribute.DistributeListener;
import com.microsoft.appcenter.distribute.ReleaseDetails;

// The App Center Distribute listener as the app's update prompt takes it: a new release is handed on as ReleaseInfo
public interface UpdatePrompter extends DistributeListener {

    boolean promptUpdate(Activity activity, ReleaseInfo releaseDetails);

    @Override
    default boolean onReleaseAvailable(Activity activity, ReleaseDetails releaseDetails) {
        return promptUpdate(activity, new ReleaseInfo(releaseDetails));
    }

    @Override
    default void onNoReleaseAvailable(Activity activity) {
        Log.i("ANT:UpdatePrompter", "no App Center release for " + activity.getPackageName());
    }
}
