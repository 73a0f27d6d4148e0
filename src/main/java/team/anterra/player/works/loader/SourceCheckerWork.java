/*
 * Runs per-source refresh checks through WorkManager and dispatches the reload or follow-up work
 * that a change calls for. Each request is tagged with its source URL, so schedule and enqueue
 * first cancel any pending check for that URL, then queue one carrying the URL and type. doWork
 * marks the URL as in progress while checkSource runs. checkSource loads the stored config, runs
 * the type's loader and asks the cache whether the source changed; a changed source goes to
 * handleSource, and otherwise the next check is scheduled after the configured delay.
 * getSourceLabel and logDebug turn a type into a readable label for the debug toast and the log.
 */
package team.anterra.player.works.loader;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import app.settings.SourceLoader;
import app.settings.ToastUtils;
import app.settings.BaseDbHelper;
import app.settings.SourceCache;
import app.settings.RecentSearchLiveData;
import app.settings.AppConfig;
import app.settings.SourceConfig;
import app.settings.PrefHelper;
import app.settings.ConnectionChecks;

import team.anterra.player.account.AccountWork;
import team.anterra.player.banners.BannersWork;
import team.anterra.player.branding.BrandingWork;
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.events.EventWork;
import team.anterra.player.limits.LimitsWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceCheckerWork extends Worker {

    /**
     * Input data keys shared by buildRequest, which writes them, and doWork, which reads them
     * back.
     */
    public static String URL_KEY = "url";
    public static String TYPE_KEY = "type";

    public SourceCheckerWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * timeDiff is in seconds, and zero or a negative value builds a request with no initial delay.
     * The per-URL tag is what schedule and enqueue cancel by, while the two fixed tags name every
     * check request at once, whatever its URL.
     */
    public static OneTimeWorkRequest buildRequest(long timeDiff, Pair<String, String> sourceData) {
        OneTimeWorkRequest.Builder wr = new OneTimeWorkRequest.Builder(SourceCheckerWork.class);
        wr.addTag("SourceCheckerWork" + sourceData.first);
        wr.addTag("work_deleteonexit");
        wr.addTag("work_loadsource");
        wr.setInputData(
                new Data.Builder()
                        .putString(URL_KEY, sourceData.first)
                        .putString(TYPE_KEY, sourceData.second)
                        .build()
        );

        if (timeDiff > 0) {
            wr.setInitialDelay(timeDiff, TimeUnit.SECONDS);
        }

        return wr.build();
    }

    public static void schedule(long timeDiff, Pair<String, String> sourceData) {
        // Cancelling by the per-URL tag keeps a single pending check per URL among requests queued
        // here. Removing the query clears the in-progress mark that doWork sets for the same URL.
        WorkManager.getInstance().cancelAllWorkByTag("SourceCheckerWork" + sourceData.first);
        RecentSearchLiveData.getInstance().removeQuery("SourceCheckerWork" + sourceData.first);

        OneTimeWorkRequest workRequest = buildRequest(timeDiff, sourceData);
        WorkManager.getInstance().enqueue(workRequest);
    }

    public static void schedule(SourceConfig config) {
        // No delay set means 6 hours; otherwise check at most every 10 minutes
        long refreshDelay = config.refreshDescription;
        if (refreshDelay == 0) {
            refreshDelay = 21600L;
        } else {
            // Only zero selects the default, so any other value below 600, negative ones included,
            // is raised: 120 becomes 600, while 3600 stays 3600 seconds.
            if (refreshDelay < 600) {
                refreshDelay = 600L;
            }
        }
        schedule(refreshDelay, new Pair<>(config.url, config.type));
    }

    /**
     * Channel types are matched ignoring case, while page, movie and app types must match exactly.
     * Any other type, the guide types among them, loads nothing here.
     */
    public static void loadSource(Context ctx, String sourceType) {
        if (sourceType.equalsIgnoreCase("PB") ||
                sourceType.equalsIgnoreCase("PO") ||
                sourceType.equalsIgnoreCase("P")) {
            SourceLoader.loadChannels(ctx);
        } else if (sourceType.equals("DO") ||
                sourceType.equals("D")) {
            SourceLoader.loadPages(ctx);
        } else if (sourceType.equals("FO") ||
                sourceType.equals("F")) {
            SourceLoader.loadMovies(ctx);
        } else if (sourceType.equals("AO") ||
                sourceType.equals("AU")) {
            SourceLoader.loadApps(ctx);
        }
    }

    /**
     * Works the same as schedule but with no delay, so the check runs right away while still
     * replacing a pending one for the URL.
     */
    public static void enqueue(Pair<String, String> sourceData) {
        WorkManager.getInstance().cancelAllWorkByTag("SourceCheckerWork" + sourceData.first);
        RecentSearchLiveData.getInstance().removeQuery("SourceCheckerWork" + sourceData.first);

        OneTimeWorkRequest workRequest = buildRequest(0, sourceData);
        WorkManager.getInstance().enqueue(workRequest);
    }

    // Each enabled source checked now, its saved size forgotten so that the check loads it again (the loader's full load,
    // the data refreshing screen's "reload all")
    public static void reloadAll(Context context) {
        for (Pair<String, String> entry : BaseDbHelper.getEnabledSources(context)) {
            BaseDbHelper.resetSourceCache(context, entry.first);
            // Each enqueue cancels that URL's pending timed check, so a reload leaves no second
            // check queued beside the new one.
            enqueue(entry);
        }
    }

    //====================== Main Check Logic =========================================================

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Context ctx = getApplicationContext();
        String url = getInputData().getString(URL_KEY);
        String sourceType = getInputData().getString(TYPE_KEY);
        // The URL is marked in progress only while checkSource runs. Success is returned whatever
        // the check found, so WorkManager never retries a check.
        RecentSearchLiveData.getInstance().addQuery("SourceCheckerWork" + url);
        checkSource(ctx, url, sourceType);
        RecentSearchLiveData.getInstance().removeQuery("SourceCheckerWork" + url);
        return Result.success();
    }

    public void checkSource(Context ctx, String url, String sourceType) {
        // Each early return below ends the run without scheduling another check from it. This
        // covers being offline, a missing type or URL, any guide type, an unknown URL and a
        // disabled source.
        if (!ConnectionChecks.isOnline(false)) {
            return;
        }

        if (TextUtils.isEmpty(sourceType)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (sourceType.equals("EP") ||
                sourceType.equals("EOP") ||
                sourceType.equals("EBP") ||
                sourceType.equals("E") ||
                sourceType.equals("EO") ||
                sourceType.equals("EB") ||
                sourceType.equals("EDVB")) {
            return;
        }

        SourceConfig config = null;
        // The config is found through the source id stored for the URL, so a URL with no id yields
        // a null config and stops the run.
        Long sourceId = BaseDbHelper.findSourceIdByUrl(ctx, url);
        if (sourceId != null) {
            config = SourceConfig.load(ctx, sourceId);
        }

        if (config == null) {
            return;
        }

        if (!config.enabled) {
            return;
        }

        // The type's loader runs on every check that gets this far, before the change lookup and
        // whatever that lookup returns.
        loadSource(ctx, sourceType);

        Pair<Long, Long> cacheInfo = null;
        // Online state is tested a second time here. Credentials are passed only when both login
        // and password are non-empty, and an exception from the lookup leaves cacheInfo null,
        // which the code below treats as unchanged.
        if (ConnectionChecks.isOnline(false)) {
            try {
                if (!config.login.isEmpty() && !config.password.isEmpty()) {
                    cacheInfo = SourceCache.lookup(ctx, url, config.login, config.password);
                } else {
                    cacheInfo = SourceCache.lookup(ctx, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String tagDebug = ctx.getString(R.string.toast_debug_source);
        String tagSrc = getSourceLabel(ctx, config.type);

        // A non-null lookup result counts as changed: the source goes to handleSource and this
        // branch schedules no further check.
        if (cacheInfo != null) {
            logDebug(ctx, ctx.getString(R.string.toast_debug_changed, tagDebug, tagSrc), config.name, url);
            handleSource(config);
            return;
        }

        // Unchanged page, movie and app sources are rescheduled only when the config allows
        // loading them; otherwise the skip call runs and no check is queued. These three branches
        // log nothing, unlike the fallback.
        if (sourceType.equals("DO") ||
                sourceType.equals("D")) {

            if (config.canLoadPages(ctx)) {
                schedule(config);
            } else {
                config.skipPages();
            }

        } else if (sourceType.equals("FO") ||
                sourceType.equals("F")) {

            if (config.canLoadMovies(ctx)) {
                schedule(config);
            } else {
                config.skipMovies();
            }

        } else if (sourceType.equals("AO") ||
                sourceType.equals("AU")) {

            if (config.canLoadApps(ctx)) {
                schedule(config);
            } else {
                config.skipApps();
            }

        } else {
            // Every other unchanged type, channels included, is logged as not changed and checked
            // again after the config's delay.
            logDebug(ctx, ctx.getString(R.string.toast_debug_notchanged, tagDebug, tagSrc), config.name, url);
            schedule(config);
        }
    }

    /**
     * Types are matched exactly, unlike loadSource's channel test, so "po" gets an empty label
     * here even though loadSource loads channels for it. Any unlisted type, such as the channel
     * quality types that handleSource accepts, also returns an empty string.
     */
    public static String getSourceLabel(Context ctx, String sourceType) {
        switch (sourceType) {
            case "PB":
            case "PO":
            case "P":
                return ctx.getString(R.string.toast_debug_channels);
            case "DO":
            case "D":
                return ctx.getString(R.string.toast_debug_pages);
            case "FO":
            case "F":
                return ctx.getString(R.string.toast_debug_movies);
            case "AO":
            case "AU":
                return ctx.getString(R.string.toast_debug_apps);
            case "EP":
            case "EOP":
            case "EBP":
            case "E":
            case "EO":
            case "EB":
            case "EDVB":
                return ctx.getString(R.string.toast_debug_epg);
            case "ZB":
            case "ZO":
            case "Z":
                return ctx.getString(R.string.toast_debug_picon);
            case "C":
            case "CB":
            case "CO":
                return ctx.getString(R.string.toast_debug_accounts);
            case "BR":
            case "BRB":
            case "BRO":
                return ctx.getString(R.string.toast_debug_branding);
            case "BN":
            case "BNB":
            case "BNO":
                return ctx.getString(R.string.toast_debug_banners);
            case "CN":
            case "CNB":
            case "CNO":
                return ctx.getString(R.string.toast_debug_contacts);
            case "BS":
            case "BSB":
            case "BSO":
                return ctx.getString(R.string.toast_debug_labels);
            case "V":
            case "VB":
            case "VO":
                return ctx.getString(R.string.toast_debug_events);
            case "R":
            case "RB":
            case "RO":
                return ctx.getString(R.string.toast_debug_limits);
        }
        return "";
    }

    public static void logDebug(Context ctx, String tag, String sourceName, String sourceUrl) {
        // The message is always written to the log at warning level under the class name, and it
        // is shown as a toast only when the debug preference is on.
        String toastMsg = ToastUtils.formatMessage(tag, sourceName, sourceUrl);
        if (PrefHelper.isDebugEnabled(ctx)) {
            ToastUtils.showToast(ctx, toastMsg);
        }
        Log.w("SourceCheckerWork", toastMsg);
    }

    /**
     * Switches on the stored config type rather than the type from the work input. Plain types
     * reload directly or queue their follow-up work. For RO, VO, CNO, CO, BNO and BRO, the
     * follow-up runs only when the feature is enabled in AppConfig, its URL preference is
     * non-empty and its manual-enable preference is set; otherwise the matching skip, sync or subs
     * method on the config runs. Page, movie and app types only call their skip method, and
     * unlisted types do nothing.
     */
    public final void handleSource(SourceConfig source) {
        switch (source.type) {
            case "PB":
            case "PO":
            case "P":
                source.reloadChannels();
                break;
            case "CHQ":
            case "CHQB":
            case "CHQO":
                source.reloadChannelQuality();
                break;
            case "Z":
            case "ZB":
            case "ZO":
                source.reloadPicons();
                break;
            case "BS":
            case "BSO":
                source.reloadLabels();
                break;
            case "D":
            case "DO":
                source.skipPages();
                break;
            case "F":
            case "FO":
                source.skipMovies();
                break;
            case "AO":
            case "AU":
                source.skipApps();
                break;
            case "RO":
                // The URL preference is read once for the emptiness test and again for the
                // enqueue. This differs from the plain R case below, which enqueues with whatever
                // the preference holds and tests no condition.
                if (AppConfig.isLimitsEnabled() &&
                        !PrefHelper.getSourceUrl(getApplicationContext()).isEmpty() &&
                        PrefHelper.isLimitsManualEnable(getApplicationContext())) {
                    LimitsWork.enqueue(PrefHelper.getSourceUrl(getApplicationContext()));
                } else {
                    source.skipLimits();
                }
                break;
            case "R":
                LimitsWork.enqueue(PrefHelper.getSourceUrl(getApplicationContext()));
                break;
            case "VO":
                if (AppConfig.isEventsEnabled() &&
                        !PrefHelper.getEventsSourceUrl(getApplicationContext()).isEmpty() &&
                        PrefHelper.isEventManualEnable(getApplicationContext())) {
                    EventWork.enqueue(PrefHelper.getEventsSourceUrl(getApplicationContext()));
                } else {
                    source.skipEvents();
                }
                break;
            case "V":
                EventWork.enqueue(PrefHelper.getEventsSourceUrl(getApplicationContext()));
                break;
            case "CNO":
                if (AppConfig.isContactsEnabled() &&
                        !PrefHelper.getLastSourceUrl(getApplicationContext()).isEmpty() &&
                        PrefHelper.isContactsManualEnable(getApplicationContext())) {
                    ContactWork.enqueue(PrefHelper.getLastSourceUrl(getApplicationContext()));
                } else {
                    source.skipContacts();
                }
                break;
            case "CN":
                ContactWork.enqueue(PrefHelper.getLastSourceUrl(getApplicationContext()));
                break;
            case "CO":
                if (AppConfig.isAccountEnabled() &&
                        !PrefHelper.getPrimaryUrl(getApplicationContext()).isEmpty() &&
                        PrefHelper.isAccountManualEnable(getApplicationContext())) {
                    AccountWork.enqueue(PrefHelper.getPrimaryUrl(getApplicationContext()));
                } else {
                    source.syncAccount();
                }
                break;
            case "C":
                AccountWork.enqueue(PrefHelper.getPrimaryUrl(getApplicationContext()));
                break;
            case "BNO":
                if (AppConfig.isBannersEnabled() &&
                        !PrefHelper.getBannerMainUrl(getApplicationContext()).isEmpty() &&
                        PrefHelper.isBannersManualEnable(getApplicationContext())) {
                    BannersWork.load(PrefHelper.getBannerMainUrl(getApplicationContext()));
                } else {
                    source.skipBanners();
                }
                break;
            case "BN":
                BannersWork.load(PrefHelper.getBannerMainUrl(getApplicationContext()));
                break;
            case "BRO":
                if (AppConfig.isBrandingEnabled() &&
                        !PrefHelper.getBrandingMainUrl(getApplicationContext()).isEmpty() &&
                        PrefHelper.isBrandingManualEnable(getApplicationContext())) {
                    BrandingWork.apply(PrefHelper.getBrandingMainUrl(getApplicationContext()));
                } else {
                    source.subs();
                }
                break;
            case "BR":
                BrandingWork.apply(PrefHelper.getBrandingMainUrl(getApplicationContext()));
                break;
            default:
                break;
        }
    }
}
