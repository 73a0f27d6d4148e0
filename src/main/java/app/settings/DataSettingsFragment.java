/*
 * Builds a leanback guided settings screen whose actions delete stored data: cache, EPG data,
 * downloaded files, saved events and channel sources, plus one action that only calls
 * AppUtils2.openSettings. buildActions chooses which actions appear from AppConfig flags, onStart
 * appends current storage sizes to their descriptions, and onGuidedActionClicked dispatches on the
 * numeric action id. EPG and channel deletion ask for confirmation, then run as AsyncTasks that
 * show a progress dialog, work in the background and report the result while refreshing
 * ChannelsLiveData. The ids 10176 to 10181 are shared by buildActions, updateDescriptions and the
 * click switch, so a change to one must be made in all three.
 */
package app.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.channels.ChannelWork;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.works.loader.LoaderWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DataSettingsFragment extends BaseGuidedFragment2 {

    /**
     * Keeps each action's description as it was before any size was appended, so a later onStart
     * replaces the size line instead of stacking another one. Example: "Clear cache" becomes
     * "Clear cache\n12 MB", and on the next start it becomes "Clear cache\n8 MB", not "Clear
     * cache\n12 MB\n8 MB".
     */
    private final Map<Integer, CharSequence> baseDescriptions = new HashMap<>();

    public static DataSettingsFragment newInstance() {
        return new DataSettingsFragment();
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The fragment's own actions are put into the list before super.onCreateActions runs, so
        // the base class receives the filled list.
        List<GuidedAction> guidedActions = buildActions();
        actions.addAll(guidedActions);

        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_data_delete_title),
                getResources().getString(R.string.setting_data_delete_title_description),
                getResources().getString(R.string.setting_data_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_clear_cache));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base class handles end here; only the remaining ids reach the switch below.
        if (super.handleCommonAction(action)) return;

        Context context = getContext();
        // Action ids are long; the cast to int is exact because every id built here fits in an
        // int. Ids not listed below do nothing.
        switch ((int) action.getId()) {
            case 10178: // clear EPG
                confirmClearEpg();
                break;
            // Runs on the UI thread without confirmation; clearCache shows its own info message
            // before this toast appears.
            case 10177: // clear cache
                clearCache();
                ToastUtils.showToast(context, R.string.done);
                break;
            case 10180: // delete events
                EventNotice.clearAll(getActivity());
                ToastUtils.showToast(context, R.string.done);
                break;
            // Nothing is deleted here; the action only calls AppUtils2.openSettings with the
            // activity.
            case 10176: // clear app data
                AppUtils2.openSettings(getActivity());
                break;
            // Deletes the download folder synchronously on the UI thread and then shows the info
            // message.
            case 10179: // clear downloaded files
                AppUtils.clearDirectory(FileStore.downloadedFolder());
                ToastUtils.showInfo(getActivity(), R.string.toast_deleted_download_data);
                break;
            case 10181: // delete channels
                // Channel deletion needs confirmation; only onConfirm starts the work, and cancel
                // or dismiss leave everything unchanged.
                DialogHelper.showConfirmDialog(context, context.getString(R.string.setting_clear_channel_title), context.getString(R.string.setting_clear_channel_title_description) + "?", getString(R.string.yes), getString(R.string.no), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // The serial executor runs these tasks one at a time, so a confirmed EPG
                        // clear and a confirmed channel clear never run at the same moment.
                        new ClearChannelsTask(getActivity()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_data_clear_content_description);

        // Sizes are measured again on each start, so coming back to this screen after a deletion
        // shows the smaller value.
        updateDescriptions();
    }

    public final void appendDescription(int actionId, String description) {
        // findActionById gives null for an id that is not on screen, for example when an AppConfig
        // flag hid that action, and such ids are skipped.
        final GuidedAction action = findActionById(actionId);
        if (action != null) {
            CharSequence base = baseDescriptions.get(actionId);
            if (base == null) {
                base = action.getDescription();
                baseDescriptions.put(actionId, base);
            }
            // The size always goes on its own line under the original text.
            action.setDescription(base + "\n" + description);
        }
    }

    /**
     * Opens a yes/no dialog; only a confirmed answer starts ClearEpgTask on the serial executor.
     */
    public void confirmClearEpg() {
        Context context = getActivity();
        DialogHelper.showConfirmDialog(context, context.getString(R.string.setting_clear_epg_title), context.getString(R.string.setting_clear_epg_title_description) + "?", getString(R.string.yes), getString(R.string.no), new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                new ClearEpgTask(getActivity()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Each size is measured on the UI thread. For 10176 the parent of the files directory is
     * walked, which is the app's whole data directory. For 10178 only the length of the epg.db
     * file counts. For 10180 the size comes from the "events" preferences.
     */
    public void updateDescriptions() {
        appendDescription(10176, StringUtils.formatSize(StorageUtils.getDirectorySize(requireActivity().getFilesDir().getParentFile())));
        appendDescription(10177, StringUtils.formatSize(StorageUtils.getDirectorySize(ApplicationBase.getInstance().getCacheDir())));
        appendDescription(10179, StringUtils.formatSize(StorageUtils.getDirectorySize(FileStore.downloadedFolder())));
        appendDescription(10178, StringUtils.formatSize(requireActivity().getDatabasePath("epg.db").length()));
        appendDescription(10180, StringUtils.formatPrefsSize(requireActivity(), "events"));
    }

    /**
     * The order matters: caches and loader data are removed, the loader-finished flag is set to
     * false, and only then is LoaderWork enqueued, so the loader starts again from an unfinished
     * state.
     */
    public void clearCache() {
        FileStore.clearCaches(getActivity());
        LoaderWork.clearData(getActivity());
        PrefHelper.setLoaderFinished(getActivity(), false);
        LoaderWork.enqueue();
        ToastUtils.showInfo(getActivity(), R.string.toast_deleted_cache_data);
    }

    /**
     * The header and back actions always come first, and the channel action is always added; the
     * others appear only when their AppConfig flag is set. The order of the add calls is the order
     * on screen, and for each optional action setMarked is given that id with the matching
     * AppConfig2 text.
     */
    public final List<GuidedAction> buildActions() {
        ((GuidedActionStylist) getGuidedActionsStylist()).setLayoutMode(3);

        final FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        if (AppConfig.hasCacheClear()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10177L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_clear_cache_title)
                    .description(R.string.setting_clear_cache_title_description)
                    .build());
            ((GuidedActionStylist) getGuidedActionsStylist()).setMarked(10177, AppConfig2.getCacheDescription());
        }

        if (AppConfig.hasEpgClear()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10178L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_clear_epg_title)
                    .description(R.string.setting_clear_epg_title_description)
                    .build());
            ((GuidedActionStylist) getGuidedActionsStylist()).setMarked(10178, AppConfig2.getEpgDescription());
        }

        actions.add(new GuidedAction.Builder(context)
                .id(10181L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                .title(R.string.setting_clear_channel_title)
                .description(R.string.setting_clear_channel_title_description)
                .build());

        if (AppConfig.hasDownloadClear()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10179L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_clear_downloaded_title)
                    .description(R.string.setting_clear_downloaded_title_description)
                    .build());
            ((GuidedActionStylist) getGuidedActionsStylist()).setMarked(10179, AppConfig2.getDownloadDescription());
        }

        if (AppConfig.hasEventsClear()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10180L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                    .title(R.string.setting_delete_events_title)
                    .description(R.string.setting_delete_events_title_description)
                    .build());
            ((GuidedActionStylist) getGuidedActionsStylist()).setMarked(10180, AppConfig2.getEventsDescription());
        }

        if (AppConfig.hasAppDataClear()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(10176L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_app))
                    .title(R.string.setting_clear_appdata_title)
                    .description(R.string.setting_clear_appdata_title_description)
                    .build());
            ((GuidedActionStylist) getGuidedActionsStylist()).setMarked(10176, AppConfig2.getAppDataDescription());
        }

        return actions;
    }

    /**
     * An inner, non-static class, so it can use the fragment's isAdded and getActivity when it
     * finishes.
     */
    public class ClearEpgTask extends AsyncTask<Void, Void, Boolean> {
        public ProgressDialog progressDialog;
        public Context context;
        public String name;

        public ClearEpgTask(Context context) {
            this.context = context;
            name = context.getString(R.string.toast_debug_epg);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogHelper.showProgressDialog(context, context.getString(R.string.setting_clear_epg_title), context.getString(R.string.execution), true, false);
        }

        @Override
        public Boolean doInBackground(Void... schedulers) {
            // Deletes the downloaded archive epg_<id>.gz for each source of types "EO"/"E", then
            // for "EOP"/"EP"; for example source 12 loses "epg_12.gz".
            for (Pair<Long, String> id : BaseDbHelper.getEpgSourceIds(context, "EO", "E")) {
                FileStore.deleteFile("epg_" + id.first + ".gz");
            }

            for (Pair<Long, String> id : BaseDbHelper.getEpgSourceIds(context, "EOP", "EP")) {
                FileStore.deleteFile("epg_" + id.first + ".gz");
            }

            EpgCheckerWork.clearAll();

            try {
                EpgDatabaseHelper dbHelper = EpgDatabaseHelper.getInstance(context);
                SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
                // The three tables are emptied in one transaction; if any call throws, the
                // exception is caught, printed, and the task returns false.
                dbWriter.beginTransaction();
                dbWriter.delete("channels", null, null);
                dbWriter.delete("multidata", null, null);
                dbWriter.delete("programs", null, null);
                dbWriter.setTransactionSuccessful();
                dbWriter.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The dialog is closed only while the fragment is still attached and the dialog is
            // showing, and any failure while cancelling it is printed instead of thrown.
            if (isAdded() && context != null && progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On success the toast needs an attached fragment, but the channel refresh,
            // clearEpgCache and markAllNeedParse run even after the fragment is detached.
            if (result && context != null) {
                if (isAdded()) {
                    ToastUtils.showInfo(getActivity(), context.getString(R.string.toast_deleted_data, name));
                }

                ChannelsLiveData.getInstance().refresh();

                EpgDatabaseHelper.clearEpgCache(context);
                EpgDatabaseHelper.markAllNeedParse(context);
            } else if (isAdded() && context != null) {
                ToastUtils.showToast(context, context.getString(R.string.toast_deleted_data_error, name));
            }
        }
    }

    public class ClearChannelsTask extends AsyncTask<Void, Void, Boolean> {
        public ProgressDialog progressDialog;
        public Context context;
        public String name;

        public ClearChannelsTask(Context context) {
            this.context = context;
            name = context.getString(R.string.toast_debug_channels);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogHelper.showProgressDialog(context, context.getString(R.string.setting_clear_channel_title), context.getString(R.string.execution), true, false);
        }

        @Override
        public Boolean doInBackground(Void... schedulers) {
            // Source ids and URLs of types "PO", "P" and "PB" are read before anything is deleted,
            // so the loop below still has them.
            ArrayList<Pair<Long, String>> ids = BaseDbHelper.getIdUrlPairsByThreeTypes(context, "PO", "P", "PB");

            // The virtual playlist rows are removed through the content provider.
            context.getContentResolver().delete(BaseContentProvider.virtualPlaylistUri, null, null);

            for (Pair<Long, String> item : ids) {
                // For each source, queued work tagged with the prefix plus the id is cancelled
                // first, then the source and its playlist file are removed; for example id 7 uses
                // tag prefix+"7" and file "playlist_7.m3u".
                WorkManager.getInstance().cancelAllWorkByTag(ChannelWork.CHANNEL_TAG_PREFIX + item.first);
                BaseDbHelper.deleteSource(context, item.second, item.first);
                FileStore.deleteFile("playlist_" + item.first + ".m3u");
            }

            // After the loop, deleteAllSources removes any sources that remain.
            BaseDbHelper.deleteAllSources(context);

            // Success is reported whenever every step above finishes without throwing.
            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Unlike ClearEpgTask, the dialog is closed without checking isAdded, and an exception
            // from cancel is not caught.
            if (context != null && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            if (result) {
                if (isAdded()) {
                    ToastUtils.showInfo(getActivity(), context.getString(R.string.toast_deleted_data, name));
                }

                // Observers get an empty list at once, and reload then loads the channels again
                // from storage.
                ChannelsLiveData.getInstance().postValue(new ArrayList<Channel3>());
                ChannelsLiveData.getInstance().reload();
            } else if (isAdded()) {
                ToastUtils.showToast(getActivity(), context.getString(R.string.toast_deleted_data_error, name));
            }
        }
    }
}
