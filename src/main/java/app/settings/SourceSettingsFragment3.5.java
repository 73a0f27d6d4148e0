package app.settings;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import androidx.leanback.widget.GuidedAction;
import android.text.InputType;
import android.text.TextUtils;

import androidx.work.WorkManager;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import team.anterra.player.BaseContentProvider;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// This file holds one section of the settings source screen class. The section covers the
// playlist editing step: its action handling, its dialogs and the saving or deleting of a playlist.
public class SourceSettingsFragment3 extends BaseGuidedFragment2 {
    public static boolean playlistSaved;


    public static class PlaylistEditStep extends BaseGuidedFragment2 {
        public Long sourceId;
        public boolean isNewSource;
        public String typeApi;
        public boolean validated;
        public Integer refreshHours;
        public String userAgentItems;
        public String userAgentDefault;
        public String sourceType = "P";
        public TvgIdMode tvgIdMode;

        public Long catchupTime;
        public boolean enabled;
        public boolean useLogo;
        public String catchupType;
        public String catchupTemplate;
        public String playlistName;
        public int[] uncheckedActions = {3, 5};

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) return;
            final Context context = getActivity();

            String playlistName = findActionById(1).getDescription().toString();
            String playlistUrl = getSourceUrl();
            String playlistOrigin = getGuidanceStylist().getTitleView().getText().toString();

            int id = (int) action.getId();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
            switch (id) {
                case 1:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_name_title),
                            context.getString(R.string.setting_sources_playlist_name_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            findActionById(1).getDescription().toString(), new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String desc) {
                                    if (!AppUtils.isSafeString(desc)) {
                                        ToastUtils.show(context, R.string.invalid_source_name);
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onInput(String desc) {
                                    findActionById(1).setDescription(desc);
                                    notifyActionChanged(findActionPositionById(1));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 2:
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title),
                            context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getSourceUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String url) {
                                    if (AppUtils.isLocalPath(url) && AppUtils.isSafeString(url))
                                        return true;
                                    ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }

                                @Override
                                public void onInput(String url) {
                                    if (AppUtils.isAbsolutePath(url)) ConnectionChecks.isOnline();
                                    setSourceUrl(url);
                                    PlaylistEditStep.setDirty(PlaylistEditStep.this, true);
                                    applyUrl(url);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 3:
                    ToggleDialog toggleDialog = ToggleDialog.newInstance(playlistOrigin,
                            getResources().getString(R.string.setting_sources_playlist_enable_title),
                            getResources().getString(R.string.setting_sources_playlist_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null,
                            this.enabled, null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int i, Bundle bundle) {
                            boolean exists = BaseDbHelper.isSourceEnabled(requireActivity(), PlaylistEditStep.this.playlistName);

                            if (!enabled && exists) {
                                ToastUtils.show(getActivity(), R.string.empty_playlist_exist);
                            } else {
                                enabled = i == 0;
                                setActionState(1, enabled);
                                setActionState(2, enabled);
                                setActionState(5, enabled);
                                setActionState(12, enabled);
                                setActionState(11, enabled);
                                setActionState(13, enabled);
                                setActionState(7, enabled);
                                setActionState(8, enabled);
                                setActionState(15, enabled);
                            }
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                case 5:
                    toggleDialog = ToggleDialog.newInstance(playlistOrigin,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid, null,
                            tvgIdMode.getArrNames(context), null,
                            TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int i, Bundle bundle) {
                            if (TvgIdMode.values().length - 1 > i) {
                                tvgIdMode = TvgIdMode.getInstanceByIndex(i);
                            }
                            GuidedAction guideAction = findActionById(5);
                            guideAction.setIcon(tvgIdMode.getIconDrawable(context));
                            guideAction.setDescription(tvgIdMode.getName(context));
                            notifyActionChanged(findActionPositionById(5));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                case 6:
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(SourceConfig.SourceType.m3u.name());
                    arrayList.add(SourceConfig.SourceType.tolkun.name());
                    for (String exclude : AppConfig.getServerListQuaternary()) {
                        arrayList.remove(exclude);
                    }

                    int indexOf = arrayList.indexOf(typeApi);
                    if (indexOf == -1) {
                        indexOf = 0;
                    }
                    toggleDialog = ToggleDialog.newInstance(playlistOrigin, getResources().getString(R.string.setting_sources_playlist_uselogo_title),
                            getResources().getString(R.string.setting_sources_playlist_uselogo_title_description), getResources().getString(R.string.setting_sources_playlist_uselogo_content_description),
                            R.drawable.ic_guideaction_source_type_channels, null,
                            arrayList.toArray(new String[arrayList.size()]), indexOf, null);
                    toggleDialog.setListener((i, bundle) -> typeApi = arrayList.get(i));
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                case 7:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.login),
                            context.getString(R.string.login_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String login) {
                                    setLogin(login);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String login) {
                                    return true;
                                }
                            });
                    break;
                case 8:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.password),
                            context.getString(R.string.password_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String password) {
                                    setPassword(password);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String password) {
                                    return true;
                                }
                            });
                    break;
                case 9:
                    if (TextUtils.isEmpty(playlistName)) {
                        ToastUtils.show(getActivity(), R.string.empty_playlist_name);
                        setSelectedActionPosition(findActionPositionById(1));
                        return;
                    } else if (TextUtils.isEmpty(playlistUrl)) {
                        ToastUtils.show(getActivity(), R.string.empty_playlist_url);
                        setSelectedActionPosition(findActionPositionById(2));
                        return;
                    } else {
                        if (isNewSource && BaseDbHelper.hasSourceUrl(getActivity(), playlistUrl)) {
                            ToastUtils.show(getActivity(), R.string.empty_playlist_exist);
                            setSelectedActionPosition(findActionPositionById(2));
                            return;
                        } else if (AppUtils.isLocalPath(playlistUrl) && AppUtils.isSafeString(playlistUrl)) {
                            final ProgressDialog progressDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                            new Thread(() -> {
                                db.beginTransactionNonExclusive();
                                try {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("name", playlistName);
                                    contentValues.put("url", playlistUrl);
                                    if (findActionById(7) != null)
                                        contentValues.put("login", getLogin());
                                    if (findActionById(8) != null)
                                        contentValues.put("password", getPassword());
                                    contentValues.put("typeapi", typeApi);
                                    contentValues.put("enable", enabled ? 1 : 0);
                                    contentValues.put("refreshDescription", refreshHours * 3600);
                                    contentValues.put("isuse_logo", useLogo ? 1 : 0);
                                    contentValues.put("catchup_type", catchupType);
                                    contentValues.put("catchup_time", catchupTime);
                                    contentValues.put("catchup_template", catchupTemplate);
                                    contentValues.put("mode_tvgid", tvgIdMode.getKey());
                                    contentValues.put("useragent_items", userAgentItems);
                                    //update all picons
                                    try {
                                        ContentValues values = new ContentValues();
                                        values.put("enable", enabled && useLogo ? 1 : 0);
                                        db.update("picons", values, "id_source=?", new String[]{sourceId.toString()});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (isNewSource) {
                                        sourceId = BaseDbHelper.getNextSourceId(context);
                                        Cursor cursor = db.rawQuery("SELECT count(*) FROM sources WHERE type='" + sourceType + "'", null);
                                        int count = 1;
                                        if (cursor.moveToFirst()) {
                                            count = cursor.getInt(0);
                                            count++;
                                        }
                                        cursor.close();
                                        contentValues.put("name", getString(R.string.source_channels_user).concat(" #").concat(Integer.toString(count)));
                                        contentValues.put("id_visual", BaseDbHelper.getNextVisualId(context, sourceType));
                                        contentValues.put("type", sourceType);
                                        contentValues.put("id_source", sourceId);
                                        contentValues.put("visible", 1);
                                        contentValues.put("priority", sourceId + 1000L);

                                        db.insert("sources", null, contentValues);
                                    } else {
                                        try {
                                            db.update("sources", contentValues, "id_source=? AND type=?", new String[]{sourceId.toString(), sourceType});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    db.setTransactionSuccessful();
                                } finally {
                                    AppUtils.logDebug("VIEWCAST:FSourcesPL", "New/update PL:" + playlistUrl);
                                    db.endTransaction();
                                    ChannelsLiveData.getInstance().reload();
                                }
                                ChannelOrderManager.getInstance().rebuild();
                                ChannelsLiveData.getInstance().refreshSource(sourceId);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                            try {
                                                progressDialog.cancel();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        playlistSaved = true;
                                        // Clear the guided fragment stack
                                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                            getFragmentManager().popBackStack();
                                        } else if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    });
                                }
                            }).start();
                            break;
                        } else {
                            ToastUtils.show(getActivity(), R.string.toast_notvalid_urlorfile);
                            setSelectedActionPosition(findActionPositionById(2));
                            return;
                        }
                    }
                case 10:
                    final ProgressDialog progressDelete = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);
                    new Thread(() -> {
                        WorkManager.getInstance().cancelAllWorkByTag("EpgWork");
                        ArrayList<Long> listSources = BaseDbHelper.getSourcesIdByListId(context, sourceId);
                        EpgDatabaseHelper.deleteLinkedSources(getActivity(), playlistUrl);

                        String localPath = EpgDatabaseHelper.getSourceIdByList(getActivity(), sourceId.toString());

                        if (!localPath.isEmpty()) {
                            FileStore.deleteFile("epg_" + localPath + ".gz");
                        }

                        SQLiteDatabase epgDb = EpgDatabaseHelper.getInstance(getActivity()).getWritableDatabase();

                        if (listSources.isEmpty()) {
                            ChannelsLiveData.getInstance().removeSourceChannels(sourceId);
                            epgDb.delete("epgsources", "id_list='" + sourceId + "'", null);
                            context.getContentResolver().delete(BaseContentProvider.streamsUri, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + sourceId + "')", null);
                            context.getContentResolver().delete(BaseContentProvider.channelsUri, "id_source='" + sourceId + "'", null);
                        } else {
                            for (long source : listSources) {
                                ChannelsLiveData.getInstance().removeSourceChannels(source);
                                epgDb.delete("epgsources", "id_list='" + source + "'", null);
                                context.getContentResolver().delete(BaseContentProvider.streamsUri, "uid_channel IN (SELECT _id FROM channels WHERE id_source='" + source + "')", null);
                                context.getContentResolver().delete(BaseContentProvider.channelsUri, "id_source='" + source + "'", null);
                            }
                        }

                        BaseDbHelper.deleteSource(context, playlistUrl, sourceId);
                        EpgDatabaseHelper.deleteSourceByUrlOrId(context, playlistUrl, sourceId);
                        BaseDbHelper.renumberSourcesOfType(context, sourceType);

                        AppUtils.logDebug("VIEWCAST:FSourcesPL", "Delete PL:" + playlistUrl);
                        EpgDatabaseHelper.deleteUnusedSources(context);
                        ChannelOrderManager.getInstance().rebuild();
                        ProgramListLiveData.getInstance().refresh();

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDelete != null && progressDelete.isShowing()) {
                                    try {
                                        progressDelete.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                playlistSaved = true;
                                // Clear the guided fragment stack
                                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                                    getFragmentManager().popBackStack();
                                } else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }).start();
                    break;
                case 11:
                    ToastUtils.showLong(context, R.string.toast_load_from_file);
                    FileBrowserFragment fileDialog = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title),
                            getString(R.string.setting_sources_playlist_sourceselectfile_title_description),
                            getString(R.string.setting_sources_playlist_sourceselectfile_content_description),
                            "m3u|m3u8",
                            playlistUrl);
                    fileDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileChosen(File currentDir, FileBrowser.FileItem file) {
                            final String localPath = currentDir.toString() + "/" + file.getName();
                            if (!AppUtils.isLocalPath(localPath)) {
                                ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setSourceUrl(localPath);
                        }

                        @Override
                        public void onFolderChosen(File currentDir, FileBrowser.FileItem file) {}
                    });
                    ActionIconFragment.add(getFragmentManager(), fileDialog);
                    break;
                case 12:
                    // Choose file To Copy Dialog
                    FileBrowserFragment copyFileDialog = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_title_description),
                            getString(R.string.setting_sources_playlist_sourcecopyfile_content_description),
                            "m3u|m3u8",
                            playlistUrl);
                    copyFileDialog.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileChosen(File currentDir, FileBrowser.FileItem file) {
                            final String localPath = currentDir.toString() + "/" + file.getName();
                            if (!AppUtils.isLocalPath(localPath)) {
                                ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            String filename = file.getName();
                            File filePath = null;
                            File src = new File(currentDir, filename);
                            String fileSuffix = StringUtils.getExtension(filename);
                            String fileExists = filename.replace(".".concat(fileSuffix), "-copy{s}.".concat(fileSuffix));

                            Integer i = 1;
                            boolean fileExist = true;
                            // Find the first free "-copyN" name in the cache and copy the file there
                            while (fileExist) {
                                filename = fileExists.replace("{s}", i.toString());
                                filePath = FileStore.sourceFile(filename);
                                fileExist = filePath.exists();
                                if (!fileExist) {
                                    AppUtils.copyFile(src, filePath);
                                }
                                i++;
                            }
                            if (filePath != null) {
                                setSourceUrl(filePath.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderChosen(File currentDir, FileBrowser.FileItem file) {}
                    });
                    ActionIconFragment.add(getFragmentManager(), copyFileDialog);
                    break;
                case 13:
                    DialogHelper.showInputDialog(context,
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title),
                            context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description),
                            "", context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(refreshHours),
                            InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String hour) {
                                    try {
                                        refreshHours = Integer.parseInt(hour);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        refreshHours = 0;
                                    }
                                    findActionById(13).setDescription(String.valueOf(refreshHours));
                                    notifyActionChanged(findActionPositionById(13));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String name) {
                                    return true;
                                }
                            });
                    break;
                case 14:
                    setSelectedActionPosition(findActionPositionById(2));
                    if (AppUtils.hasClipboardText(context)) {
                        String clipboardText = AppUtils.getClipboardText(context);
                        if (AppUtils.isLocalPath(clipboardText)) {
                            setSourceUrl(clipboardText);
                            break;
                        }
                        ToastUtils.show(context, R.string.toast_notvalid_urlorfile);
                    }
                    break;
                case 15:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_sources_playlist_useragent_title),
                            context.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUserAgentDisplay(), context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgentItems, userAgentDefault, InputType.TYPE_CLASS_TEXT,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String agentUser) {
                                    userAgentItems = agentUser;
                                    findActionById(15).setDescription(getUserAgentDisplay());
                                    notifyActionChanged(findActionPositionById(15));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String useragent) {
                                    return true;
                                }
                            });
                    break;
                case 16:
                    applyUrl(getSourceUrl());
                    break;
            }
        }
    }
}
