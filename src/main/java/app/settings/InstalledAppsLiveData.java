/*
 * Builds a map of the device's launchable apps in three groups, keyed -1 for games, -2 for other
 * apps and -3 for apps with a TV launcher entry, each paired with a localized title and a list
 * sorted by saved order. refresh runs loadApps on a new thread, publishes the result through
 * postValue and then asks ItemListLiveData to refresh the app section. While the LiveData has
 * active observers, a package-change broadcast receiver is registered and triggers the same
 * refresh. getInstance lazily creates one shared instance and starts its first load.
 */
package app.settings;

import androidx.lifecycle.LiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InstalledAppsLiveData extends LiveData<LongSparseArray<Pair<String, ArrayList<AppDevice>>>> {

    public Context appContext;
    /**
     * Any matching package broadcast reloads the whole map, and exceptions are printed rather than
     * thrown into broadcast dispatch.
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static InstalledAppsLiveData instance;
    /**
     * Tracks whether the receiver is registered, so unregister only calls unregisterReceiver after
     * onActive has registered it; unregistering a receiver that is not registered throws.
     */
    public boolean registered = false;

    public InstalledAppsLiveData(Context app) {
        appContext = app.getApplicationContext();
        registered = false;
    }

    public static void preload(Context context) {
    }

    /**
     * Later calls return the same object without starting another load; only the first call's
     * context is used.
     */
    public static InstalledAppsLiveData getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledAppsLiveData(context.getApplicationContext());
            instance.refresh();
        }
        return instance;
    }

    @Override
    public void onActive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        appContext.registerReceiver(packageReceiver, filter);
        registered = true;
    }

    @Override
    public void onInactive() {
        unregister();
        registered = false;
    }


    public final void unregister() {
        if (packageReceiver != null && registered) {
            try {
                appContext.unregisterReceiver(packageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs off the main thread, which is why the result goes out with postValue; the item list
     * refresh is requested only after the new value is posted.
     */
    public Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            postValue(loadApps());
            ItemListLiveData.getInstance().refresh(Section.app);
        }
    };

    public final LongSparseArray<Pair<String, ArrayList<AppDevice>>> loadApps() {

        LongSparseArray<Pair<String, ArrayList<AppDevice>>> sparseCategoryArray = new LongSparseArray<>();

        ArrayList<PackageInfo> pInfo = AppUtils2.getLaunchableApps(appContext);
        ArrayList<PackageInfo> appPackages = new ArrayList<>();
        ArrayList<PackageInfo> gameppPackages = new ArrayList<>();
        ArrayList<PackageInfo> tvappPackages = new ArrayList<>();

        ArrayList<AppDevice> applicationsList;
        ArrayList<AppDevice> nonapplicationsList;
        ArrayList<AppDevice> gamesList;

        // The game check comes first, so a game that also has a TV launcher entry lands in games,
        // and only non-games are tested for the TV launcher.
        for (PackageInfo installedPackage : pInfo) {
            if (AppUtils2.isGameApp(appContext, installedPackage.packageName)) {
                gameppPackages.add(installedPackage);
            } else if (AppUtils2.hasLeanbackLauncher(appContext, installedPackage.packageName)) {
                tvappPackages.add(installedPackage);
            } else {
                appPackages.add(installedPackage);
            }
        }

        // An empty group gets no key at all, so readers must handle a missing -3, -2 or -1 entry.
        if (tvappPackages.size() > 0) {
            applicationsList = toAppDevices(tvappPackages);
            // A saved index under "(d_-3)_" plus the package name wins; zero means none, so the
            // app's own sortOrder is used. Example: A saved 5, B unsaved with sortOrder 2, gives 5
            // - 2 = 3, so B sorts before A.
            Collections.sort(applicationsList, (o1, o2) -> {
                int o1SortOrder = o1.sortOrder;
                int o2SortOrder = o2.sortOrder;
                if (ApplicationBase.getAppContext() != null) {
                    o1SortOrder = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), "(d_" + -3 + ")_" + o1.getPackageName());
                    o2SortOrder = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), "(d_" + -3 + ")_" + o2.getPackageName());
                }

                return (o1SortOrder == 0 ? o1.sortOrder : o1SortOrder) - (o2SortOrder == 0 ? o2.sortOrder : o2SortOrder);
            });
            sparseCategoryArray.put(-3, Pair.create(appContext.getResources().getString(R.string.applications_tv), applicationsList));
        }

        if (appPackages.size() > 0) {
            nonapplicationsList = toAppDevices(appPackages);
            // Same ordering rule as the TV group, with saved keys prefixed "(d_-2)_".
            Collections.sort(nonapplicationsList, (o1, o2) -> {
                int o1SortOrder = o1.sortOrder;
                int o2SortOrder = o2.sortOrder;
                if (ApplicationBase.getAppContext() != null) {
                    o1SortOrder = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), "(d_" + -2 + ")_" + o1.getPackageName());
                    o2SortOrder = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), "(d_" + -2 + ")_" + o2.getPackageName());
                }

                return (o1SortOrder == 0 ? o1.sortOrder : o1SortOrder) - (o2SortOrder == 0 ? o2.sortOrder : o2SortOrder);
            });
            sparseCategoryArray.put(-2, Pair.create(appContext.getResources().getString(R.string.applications_nontv), nonapplicationsList));
        }
        if (gameppPackages.size() > 0) {
            gamesList = toAppDevices(gameppPackages);
            // Same ordering rule again, with saved keys prefixed "(d_-1)_".
            Collections.sort(gamesList, (o1, o2) -> {
                int o1SortOrder = o1.sortOrder;
                int o2SortOrder = o2.sortOrder;
                if (ApplicationBase.getAppContext() != null) {
                    o1SortOrder = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), "(d_" + -1 + ")_" + o1.getPackageName());
                    o2SortOrder = PrefHelper.getSortIndex(ApplicationBase.getAppContext(), "(d_" + -1 + ")_" + o2.getPackageName());
                }

                return (o1SortOrder == 0 ? o1.sortOrder : o1SortOrder) - (o2SortOrder == 0 ? o2.sortOrder : o2SortOrder);
            });
            sparseCategoryArray.put(-1, Pair.create(appContext.getResources().getString(R.string.applications_games), gamesList));
        }

        return sparseCategoryArray;
    }

    /**
     * Each call starts its own thread, so overlapping loads can run at once; LiveData delivers
     * only the latest value posted before the main thread dispatches.
     */
    public void refresh() {
        new Thread(loadRunnable).start();
    }

    @Override
    public void postValue(LongSparseArray<Pair<String, ArrayList<AppDevice>>> value) {
        super.postValue(value);
    }

    /**
     * Makes one AppDevice per package and keeps the input order; sorting happens afterwards in
     * loadApps.
     */
    public final ArrayList<AppDevice> toAppDevices(ArrayList<PackageInfo> appPackages) {
        ArrayList<AppDevice> applicationsList = new ArrayList<>();
        for (PackageInfo info : appPackages) {
            AppDevice device = new AppDevice(info);
            applicationsList.add(device);
        }
        return applicationsList;
    }
}
