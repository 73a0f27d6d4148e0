package app.settings;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import androidx.leanback.widget.GuidedAction;
import android.text.InputType;
import android.text.TextUtils;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import team.anterra.player.BaseContentProvider;
import team.anterra.player.works.ListWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment3 extends BaseGuidedFragment2 {
    // Set once a playlist source has been saved or deleted.
    public static boolean saved;

	private final static int GUIDEACTION_SAVE = 9;
	private final static int GUIDEACTION_NAME = 1;
	private final static int GUIDEACTION_URL = 2;
	private final static int GUIDEACTION_ENABLE = 3;
	private final static int GUIDEACTION_MODETVGID = 5;
	private final static int GUIDEACTION_TYPEAPI = 6;
	private final static int GUIDEACTION_COPY_NEWFILE = 12;

	public static class SourceEditFragment extends BaseGuidedFragment2 {
        public boolean isNew;
        public String originalUrl;

        public String typeApi;
        public boolean flag;
        public boolean enabled;
        public Integer refreshHours;
        public Long catchupTime;
        public String catchupTemplate;
        public String catchupType;
        public Long sourceId;
        public TvgIdMode tvgIdMode;
        public boolean useLogo;

        public String userAgent;
        public String userAgentDefault;

        public int[] actionIds = {3, 5};

        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action)) {
                return;
            }

            final Context context = getActivity();

            final String playlistName = findActionById(GUIDEACTION_NAME).getDescription().toString();
            final String playlistUrl = getPlaylistUrl();
            final String titleBreadcrumb = getGuidanceStylist().getTitleView().getText().toString();

            int actionId = (int) action.getId();

            final SQLiteDatabase db_1 = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

            switch (actionId)
            {
                case 16:
                    loadPlaylist(getPlaylistUrl());
                    break;

                case GUIDEACTION_TYPEAPI: {
                    ArrayList<String> typeApiList = new ArrayList<String>();
                    typeApiList.add(SourceConfig.SourceType.m3u.name());
                    typeApiList.add(SourceConfig.SourceType.tolkun.name());
                    String[] hideTypes = AppConfig.getServerListQuaternary();
                    for (String item : hideTypes) {
                        typeApiList.remove(item);
                    }

                    int checkedTypeApi = typeApiList.indexOf(typeApi);
                    if (checkedTypeApi == -1) {
                        checkedTypeApi = 0;
                    }

                    ToggleDialog typeapiDialog = ToggleDialog.newInstance(
                            titleBreadcrumb,
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title_description),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_content_description),

                            Integer.valueOf(R.drawable.ic_guideaction_source_type_channels), null,
                            typeApiList.toArray(new String[typeApiList.size()]), checkedTypeApi, null);

                    typeapiDialog.setListener((identifier, bundle) -> {
                        typeApi = typeApiList.get(identifier);
                    });

                    ActionIconFragment.add(getFragmentManager(), typeapiDialog);
                }
                break;

                case 11: {
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);
                    FileBrowserFragment fileBrowserDialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                            getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                            "txt", playlistUrl);

                    fileBrowserDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileChosen(File fileDir, FileBrowser.FileItem file) {
                            String fileName = fileDir.toString() + "/" + file.getName();
                            if (AppUtils.isLocalPath(fileName)) {
                                getFragmentManager().popBackStack();
                                setPlaylistUrl(fileName);
                            } else {
                                ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                            }
                        }

                        @Override
                        public void onFolderChosen(File currentFileDir, FileBrowser.FileItem file) {

                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowserDialog);
                }
                break;

                case GUIDEACTION_COPY_NEWFILE: {
                    FileBrowserFragment fileBrowserDialog = FileBrowserFragment.newInstance(
                            getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                            "txt", playlistUrl);
                    fileBrowserDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileChosen(File fileDir, FileBrowser.FileItem file) {
                            String fileName = fileDir.toString() + "/" + file.getName();
                            if (AppUtils.isLocalPath(fileName)) {
                                getFragmentManager().popBackStack();

                                File copyFile = null;
                                File file1 = new File(fileDir, file.getName());
                                String ext = StringUtils.getExtension(file.getName());

                                String templateFileRes = file.getName().replace(".".concat(ext), "-copy{s}.".concat(ext));
                                // Find the first free "-copy{n}" name and copy the file there
                                for (Integer s = 1; ; ++s) {
                                    copyFile = FileStore.sourceFile(templateFileRes.replace("{s}", s.toString()));
                                    if (!copyFile.exists()) {
                                        AppUtils.copyFile(file1, copyFile);
                                        break;
                                    }
                                }

                                if (copyFile != null) {
                                    setPlaylistUrl(copyFile.getAbsolutePath());
                                }
                            } else {
                                ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                            }
                        }

                        @Override
                        public void onFolderChosen(File currentFileDir, FileBrowser.FileItem file) {

                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), fileBrowserDialog);
                }
                break;

                case GUIDEACTION_NAME:
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_list_name_title),
                        context.getString(R.string.setting_sources_list_name_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        findActionById(GUIDEACTION_NAME).getDescription().toString(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                findActionById(GUIDEACTION_NAME).setDescription(value);
                                notifyActionChanged(findActionPositionById(GUIDEACTION_NAME));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                if (!AppUtils.isSafeString(arg)) {
                                    ToastUtils.show(context, R.string.invalid_source_name);
                                    return false;
                                }

                                return true;
                            }
                        });

                    break;

                case GUIDEACTION_URL:
                    DialogHelper.showInputDialog(
                        context,
                        context.getResources().getString(R.string.setting_sources_list_url_title),
                        context.getResources().getString(R.string.setting_sources_list_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPlaylistUrl(),
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {

                                if (AppUtils.isNetworkUrl(value)) {
                                    ConnectionChecks.isOnline();
                                }
                                setPlaylistUrl(value);
                                SourceEditFragment.setUrlChanged(SourceEditFragment.this, true);
                                loadPlaylist(value);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                if (AppUtils.isLocalPath(arg) && AppUtils.isSafeString(arg)) {
                                    return true;
                                }

                                ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                        }
                    );
                    break;

                case GUIDEACTION_ENABLE:
                    ToggleDialog enableDialog = ToggleDialog.newInstance(
                        titleBreadcrumb,
                        getResources().getString(R.string.setting_sources_list_enable_title),
                        getResources().getString(R.string.setting_sources_list_enable_title_description),
                        getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                        Integer.valueOf(R.drawable.ic_guideaction_source_enable),
                        null,
                        enabled,
                        null);

                    enableDialog.setListener((identifier, bundle) -> {
                        boolean isUsed = BaseDbHelper.isSourceEnabled(requireActivity(), originalUrl);
                        boolean isDuplicated = isUsed;
                        if (!enabled && isDuplicated) {
                            ToastUtils.show(getActivity(), R.string.list_url_exist);
                        } else {
                            enabled = identifier == 0;
                            setActionState(1L, enabled);
                            setActionState(2L, enabled);
                            setActionState(5L, enabled);
                            setActionState(12L, enabled);
                            setActionState(11L, enabled);
                            setActionState(13L, enabled);
                            setActionState(7L, enabled);
                            setActionState(8L, enabled);
                            setActionState(15L, enabled);
                        }
                    });

                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;

                case GUIDEACTION_MODETVGID:
                    ToggleDialog modeTvgIdDialog = ToggleDialog.newInstance(
                        titleBreadcrumb,
                        getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                        getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                        getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),

                        Integer.valueOf(R.drawable.ic_guideaction_source_tvgid),
                        null, tvgIdMode.getArrNames(context), null, TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null);

                    modeTvgIdDialog.setListener((identifier, bundle) -> {
                        if (TvgIdMode.values().length-1 > identifier) {
                            tvgIdMode = TvgIdMode.getInstanceByIndex(identifier);
                        }
                        GuidedAction guidedAction = findActionById(GUIDEACTION_MODETVGID);
                        guidedAction.setIcon(tvgIdMode.getIconDrawable(context));
                        guidedAction.setDescription(tvgIdMode.getName(context));
                        notifyActionChanged(findActionPositionById(GUIDEACTION_MODETVGID));
                    });

                    ActionIconFragment.add(getFragmentManager(), modeTvgIdDialog);
                    break;

                case 7:
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.login),
                        context.getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                setLogin(value);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 8:
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                        context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                setPassword(value);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 13:
                    DialogHelper.showInputDialog(context,
                        context.getResources().getString(R.string.setting_sources_playlist_refresh_title),
                        context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        String.valueOf(refreshHours),
                        InputType.TYPE_CLASS_NUMBER,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                try {
                                    refreshHours = Integer.parseInt(value);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    refreshHours = 0;
                                }
                                findActionById(13L).setDescription(String.valueOf(refreshHours));
                                notifyActionChanged(findActionPositionById(13L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 15:
                    DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_list_useragent_title),
                        context.getString(R.string.setting_sources_list_useragent_title_description),
                        getUserAgentDescription(),
                        context.getString(R.string.save),
                        context.getString(R.string.cancel),
                        userAgent,
                        userAgentDefault,
                        InputType.TYPE_CLASS_TEXT,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String value) {
                                userAgent = value;
                                findActionById(15L).setDescription(getUserAgentDescription());
                                notifyActionChanged(findActionPositionById(15L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String arg) {
                                return true;
                            }
                        });
                    break;

                case 14:
                    setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                    if (AppUtils.hasClipboardText(context)) {
                        String url = AppUtils.getClipboardText(context);
                        if (AppUtils.isLocalPath(url)) {

                            setPlaylistUrl(url);
                        } else {
                            ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                        }
                    }
                    break;

                case GUIDEACTION_SAVE :
                    if (TextUtils.isEmpty(playlistName)) {
                        ToastUtils.show(getActivity(), R.string.empty_list_name);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_NAME));
                        return;
                    }
                    if (TextUtils.isEmpty(playlistUrl)) {
                        ToastUtils.show(getActivity(), R.string.empty_list_url);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                        return;
                    }
                    if (!AppUtils.isLocalPath(playlistUrl)) {
                        ToastUtils.show(getActivity(), R.string.wrong_list_url);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                        return;
                    }
                    if (isNew) {
                        if (EpgDatabaseHelper.hasSourceByUrl(getActivity(), playlistUrl)) {
                            ToastUtils.show(getActivity(), R.string.list_url_exist);
                            setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                            return;
                        }
                    }
                    if (!(AppUtils.isLocalPath(playlistUrl) && AppUtils.isSafeString(playlistUrl))) {
                        ToastUtils.show(getActivity(), R.string.toast_notvalid_urlorfile);
                        setSelectedActionPosition(findActionPositionById(GUIDEACTION_URL));
                        return;
                    }
                    final ProgressDialog progressDialog_1 = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);

                    new Thread(() -> {
                        long resultId = -1L;
                        db_1.beginTransactionNonExclusive();

                        try {
                            ContentValues values = new ContentValues();
                            values.put("name", playlistName);
                            values.put("url", playlistUrl);

                            GuidedAction loginAction = findActionById(GUIDEACTION_ENABLE + 4);
                            if (loginAction != null) {
                                values.put("login", getLogin());
                            }

                            GuidedAction passwordAction = findActionById(GUIDEACTION_ENABLE + 5);
                            if (passwordAction != null) {
                                values.put("password", getPassword());
                            }

                            values.put("typeapi", typeApi);
                            values.put("enable", enabled ? 1 : 0);
                            values.put("refreshDescription", refreshHours * 60 * 60);
                            values.put("isuse_logo", useLogo ? 1 : 0);
                            values.put("catchup_type", catchupType);
                            values.put("catchup_time", catchupTime);
                            values.put("catchup_template", catchupTemplate);
                            values.put("mode_tvgid", tvgIdMode.getKey());

                            values.put("useragent_items", userAgent);

                            if (isNew) {
                                sourceId = BaseDbHelper.getNextSourceId(context);
                                int type_visual = BaseDbHelper.getNextVisualId(context, "PL");

                                values.put("id_visual", type_visual);
                                values.put("type", "PL");
                                values.put("id_source", sourceId);
                                values.put("visible", 1);
                                values.put("priority", (sourceId + 1000L));

                                resultId = db_1.insert("sources", null, values);
                            } else {
                                try {
                                    db_1.update("sources", values, "id_source=?", new String[]{sourceId.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                values = new ContentValues();
                                values.put("enable", enabled ? 1 : 0);
                                values.put("refreshDescription", refreshHours * 60 * 60);
                                values.put("isuse_logo", useLogo ? 1 : 0);
                                values.put("useragent_items", userAgent);
                                values.put("mode_tvgid", tvgIdMode.getKey());

                                if (loginAction != null) values.put("login", getLogin());
                                if (passwordAction != null) values.put("password", getPassword());
                                try {
                                    db_1.update("sources", values, "id_list=?", new String[]{sourceId.toString()});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            db_1.setTransactionSuccessful();

                        } finally {
                            AppUtils.logDebug("NOVAPLAY:FSourcesPL", (isNew ? "New" : "Update") + " list PL:" + playlistUrl + " " + sourceId + " " + resultId + " " + playlistName);
                            db_1.endTransaction();
                        }

                        ListWork.enqueue(sourceId);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDialog_1 != null && progressDialog_1.isShowing()) {
                                    try {
                                        progressDialog_1.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                SourceSettingsFragment3.saved = true;

                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;

                case GUIDEACTION_SAVE+1 :
                    final ProgressDialog progressDialog_2 = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);

                    new Thread(() -> {
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
                        ArrayList<Long> listChannels = BaseDbHelper.getSourcesIdByListId(context, sourceId);
                        EpgDatabaseHelper.deleteLinkedSources(getActivity(), playlistUrl);
                        String epgFilehash = EpgDatabaseHelper.getSourceIdByList(getActivity(), sourceId.toString());
                        if (!epgFilehash.isEmpty()) {
                            FileStore.deleteFile("epg_" + epgFilehash + ".gz");
                        }

                        SQLiteDatabase epg_db = EpgDatabaseHelper.getInstance(getActivity()).getWritableDatabase();

                        if (listChannels.isEmpty()) {
                            ChannelsLiveData.getInstance().removeSource(sourceId);
                            epg_db.delete("epgsources", "id_list='" + sourceId + "'", null);

                            context.getContentResolver().delete(BaseContentProvider.streamsUri,"uid_channel IN (SELECT _id FROM channels WHERE id_source='" + sourceId + "')", null);
                            context.getContentResolver().delete(BaseContentProvider.channelsUri,"id_source='" + sourceId + "'", null);

                        } else {
                            for(long id : listChannels) {
                                ChannelsLiveData.getInstance().removeSource(id);
                                epg_db.delete("epgsources", "id_list='" + id + "'", null);

                                context.getContentResolver().delete(BaseContentProvider.streamsUri,"uid_channel IN (SELECT _id FROM channels WHERE id_source='" + id + "')", null);
                                context.getContentResolver().delete(BaseContentProvider.channelsUri,"id_source='" + id + "'", null);
                            }
                        }

                        BaseDbHelper.deleteSource(context, playlistUrl, sourceId);
                        EpgDatabaseHelper.deleteSourceByUrlOrId(context, playlistUrl, sourceId);
                        BaseDbHelper.renumberSourcesOfType(context, "P");

                        AppUtils.logDebug("NOVAPLAY:FSourcesPL", "Delete PL:" + playlistUrl);
                        EpgDatabaseHelper.deleteUnusedSources(context);
                        ChannelOrderManager.getInstance().reload();
                        ProgramListLiveData.getInstance().reload();

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDialog_2 != null && progressDialog_2.isShowing()) {
                                    try {
                                        progressDialog_2.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                SourceSettingsFragment3.saved = true;

                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;

                default:
                    break;
            }
        }
    }

}
