package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

import static app.SourceSettingsFragment.prefixTitle;

/**
 * The XMLTV programme guide sources: build (EB, EBP), cloud (EO, EOP) and user (E, EP) sources of sources/epgsources.
 * A user source (E) is added and edited in EpgEditStep; the other ones switch on and off and keep their logos in
 * EpgSourceEditFragment.
 */
public class EpgSourcesFragment extends BaseGuidedFragment2 {

    public static boolean canUse(Context context) {
        return AppConfig.isEpgEnabled() && (AppConfig.isEpgUserEnabled() || EpgSource.countEpgSources(context) > 0);
    }

    public static int getIconForType(String type) {
        if (type.startsWith("EB")) {
            return R.drawable.ic_guideaction_source_epg_build;
        } else if (type.startsWith("EO")) {
            return R.drawable.ic_guideaction_source_epg_cloud;
        }
        return R.drawable.ic_guideaction_source_epg_manual;
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.setting_sources_epg_title),
                getString(R.string.setting_sources_epg_title_description), getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_epg));
    }

    @Override
    public void onResume() {
        super.onResume();
        setActions(buildActions(getActivity()));
    }

    public List<GuidedAction> buildActions(Context context) {
        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));
        if (AppConfig.isEpgUserEnabled()) {
            actions.add(new GuidedAction.Builder(context)
                    .id(2147483646L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_add))
                    .title(getString(R.string.setting_sources_epg_add_title))
                    .description(getString(R.string.setting_sources_epg_add_title_description))
                    .hasNext(true)
                    .build());
        }
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        addGroup(context, actions, stylist, R.string.setting_sources_epg_build_group, "EB", "EBP");
        addGroup(context, actions, stylist, R.string.setting_sources_epg_cloud_group, "EO", "EOP");
        addGroup(context, actions, stylist, R.string.setting_sources_epg_user_group, "E", "EP");
        return actions;
    }

    public final void addGroup(Context context, List<GuidedAction> actions, GuidedActionStylist stylist, int title, String type, String playlistType) {
        SQLiteDatabase db = BaseDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id_source, name, url, type, enable, id_visual, logo FROM sources WHERE type=? OR type=? ORDER BY priority",
                new String[]{type, playlistType});
        try {
            if (cursor.moveToFirst()) {
                actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(title) + ":").build());
            }
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                long id = cursor.getLong(0);
                boolean enabled = cursor.getInt(4) == 1;
                String sourceType = cursor.getString(3);
                Drawable icon = BitmapUtils.getStateDrawable(context, AppCompatResources.getDrawable(context, getIconForType(sourceType)), enabled);
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .title(prefixTitle(String.valueOf(cursor.getInt(5)), cursor.getString(1)))
                        .description(AppConfig.isEpgUrlShown() ? cursor.getString(2) : null)
                        .icon(icon)
                        .inputType(getIconForType(sourceType))
                        .descriptionInputType(sourceType.equals("E") ? 1 : 0)
                        .hasNext(true)
                        .build());
                if (!enabled) {
                    stylist.setHiddenIds(new Long[]{id});
                }
                loadPicon(id, cursor.getString(6), enabled);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleCommonAction(action)) {
            return;
        }
        String url = TextUtils.isEmpty(action.getDescription()) ? null : action.getDescription().toString();
        if (action.getId() == 2147483646L) {
            ActionIconFragment.add(getFragmentManager(), EpgEditStep.newInstance(0L, "", "", null, R.drawable.ic_guideaction_source_epg_manual));
        } else if (action.getDescriptionInputType() == 1) {
            ActionIconFragment.add(getFragmentManager(), EpgEditStep.newInstance(action.getId(), action.getTitle().toString(), url,
                    getLogoUrl(action.getId()), action.getInputType()));
        } else {
            ActionIconFragment.add(getFragmentManager(), EpgSourceEditFragment.newInstance(action.getId(), action.getTitle().toString(), url,
                    getLogoUrl(action.getId()), action.getInputType()));
        }
    }

    public static Bundle arguments(long id, String name, String url, String logoUrl, int logoRes) {
        Bundle args = new Bundle();
        args.putLong("id_source", id);
        args.putString("source_name", name);
        args.putString("source_url", url);
        args.putString("logo_url", logoUrl);
        args.putInt("logo_res", logoRes);
        return args;
    }

    /**
     * Writes the same values into the sources row (base.db) and the epgsources row (epg.db) of a source
     */
    public static void updateSource(Context context, long id, ContentValues values) {
        BaseDbHelper.getInstance(context).getWritableDatabase().update("sources", values, "id_source=" + id, null);
        context.getContentResolver().update(EPGContentProvider.epgSourcesUri, values, "id_epgsource=" + id, null);
        ProgramListLiveData.getInstance().reload();
    }

    /**
     * Switch and logo of a build, cloud or playlist EPG source
     */
    public static class EpgSourceEditFragment extends BaseGuidedFragment2 {
        public boolean buttonsFocused;
        public long sourceId;
        public boolean enabled;
        public boolean useLogo;

        public static EpgSourceEditFragment newInstance(long id, String name, String url, String logoUrl, int logoRes) {
            EpgSourceEditFragment fragment = new EpgSourceEditFragment();
            fragment.setArguments(arguments(id, name, url, logoUrl, logoRes));
            return fragment;
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getArguments().getString("source_name"), getArguments().getString("source_url"),
                    getString(R.string.setting_sources_epg_title), AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            sourceId = getArguments().getLong("id_source");
            SourceConfig source = SourceConfig.load(context, sourceId);
            enabled = source != null && source.enabled;
            useLogo = source == null || source.useLogo;
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            actions.add(new GuidedAction.Builder(context).id(3L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getString(R.string.setting_sources_epg_enable_title))
                    .description(DefaultValues.getOnOffLabels()[enabled ? 0 : 1])
                    .enabled(AppConfig.isEnableAllowed())
                    .build());
            actions.add(new GuidedAction.Builder(context).id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_logo))
                    .title(getString(R.string.setting_sources_playlist_uselogo_title))
                    .description(DefaultValues.getOnOffLabels()[useLogo ? 0 : 1])
                    .enabled(enabled)
                    .build());
            buttonsFocused = false;
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            buttonsFocused = false;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }
            final int id = (int) action.getId();
            if (id != 3 && id != 4) {
                return;
            }
            ToggleDialog dialog = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(), action.getTitle().toString(),
                    getString(R.string.setting_sources_epg_edit_title_description), null, null, null, id == 3 ? enabled : useLogo, null);
            dialog.setListener((index, bundle) -> {
                ContentValues values = new ContentValues();
                if (id == 3) {
                    enabled = index == 0;
                    values.put("enable", enabled ? 1 : 0);
                } else {
                    useLogo = index == 0;
                    values.put("isuse_logo", useLogo ? 1 : 0);
                }
                updateSource(getActivity(), sourceId, values);
                if (id == 3 && enabled) {
                    EpgCheckerWork.scheduleImmediateWork();
                }
                SourceSettingsFragment3.needsRefresh = true;
            });
            ActionIconFragment.add(getFragmentManager(), dialog);
        }

        @Override
        public void onResume() {
            super.onResume();
            setActionDescription(3L, DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
            setActionDescription(4L, DefaultValues.getOnOffLabels()[useLogo ? 0 : 1]);
            setActionEnabled(4L, enabled);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                loadGuidanceIcon(logoUrl);
            }
        }
    }

    /**
     * Adds or edits a user XMLTV source (E): name, URL or local file, refresh hours, logo, login and password
     */
    public static class EpgEditStep extends BaseGuidedFragment2 {
        public boolean buttonsFocused;
        public long sourceId;
        public boolean isNew;
        public boolean enabled = true;
        public boolean useLogo = true;
        public String name = "";
        public String url = "";
        public String login = "";
        public String password = "";
        public int refreshHours;

        public static EpgEditStep newInstance(long id, String name, String url, String logoUrl, int logoRes) {
            EpgEditStep fragment = new EpgEditStep();
            fragment.setArguments(arguments(id, name, url, logoUrl, logoRes));
            return fragment;
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean add = getArguments().getLong("id_source") <= 0;
            return new GuidanceStylist.Guidance(add ? getString(R.string.setting_sources_epg_add_title) : getArguments().getString("source_name"),
                    getString(add ? R.string.setting_sources_epg_add_title_description : R.string.setting_sources_epg_edit_title_description),
                    getString(R.string.setting_sources_epg_title), AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            sourceId = getArguments().getLong("id_source");
            isNew = sourceId <= 0;
            refreshHours = EpgSource.refreshInterval / 3600;
            if (isNew) {
                url = getArguments().getString("source_url", "");
                name = EpgSource.getTypeName(context, BaseDbHelper.getNextVisualId(context, "E"), "E");
            } else {
                SourceConfig source = SourceConfig.load(context, sourceId);
                if (source != null) {
                    name = source.name;
                    url = source.url;
                    login = StringUtils.normalize(source.login);
                    password = StringUtils.normalize(source.password);
                    enabled = source.enabled;
                    useLogo = source.useLogo;
                    refreshHours = source.refreshDescription / 3600;
                }
            }
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            actions.add(action(context, 3L, R.drawable.ic_guideaction_source_enable, R.string.setting_sources_epg_enable_title, DefaultValues.getOnOffLabels()[enabled ? 0 : 1]));
            actions.add(action(context, 1L, R.drawable.ic_guideaction_source_name, R.string.setting_sources_playlist_name_title, name));
            actions.add(action(context, 2L, R.drawable.ic_guideaction_source_url, R.string.setting_sources_playlist_sourceurl_title, url));
            if (isNew) {
                actions.add(action(context, 11L, R.drawable.ic_guideaction_source_file, R.string.setting_sources_playlist_sourceselectfile_title,
                        getString(R.string.setting_sources_playlist_sourceselectfile_title_description)));
            }
            actions.add(action(context, 13L, R.drawable.ic_guideaction_source_notearly, R.string.setting_sources_playlist_refresh_title, String.valueOf(refreshHours)));
            actions.add(action(context, 4L, R.drawable.ic_guideaction_source_logo, R.string.setting_sources_playlist_uselogo_title, DefaultValues.getOnOffLabels()[useLogo ? 0 : 1]));
            if (AppConfig.isAuthEnabled()) {
                actions.add(action(context, 7L, R.drawable.ic_guideaction_source_auth_login, R.string.setting_sources_authlogin_title, login));
                actions.add(action(context, 8L, R.drawable.ic_guideaction_source_auth_pass, R.string.setting_sources_authpassword_title, password));
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        public final GuidedAction action(Context context, long id, int icon, int title, String description) {
            return new GuidedAction.Builder(context).id(id)
                    .icon(AppCompatResources.getDrawable(context, icon))
                    .title(getString(title))
                    .description(description)
                    .build();
        }

        // The buttons in the app's own list, as the playlist edit step has them: leanback's button list leaves its
        // rows a negative width on a narrow screen, and the Apply row's ripple asks for a bitmap of 16777212 pixels across
        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(9L).title(getString(R.string.apply)).build());
            if (getArguments().getLong("id_source") > 0) {
                actions.add(new GuidedAction.Builder(getActivity()).id(10L).title(getString(R.string.del)).build());
            }
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            buttonsFocused = action.getId() == 9L || action.getId() == 10L;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }
            final Context context = getActivity();
            final long id = action.getId();
            if (id == 3L || id == 4L) {
                ToggleDialog dialog = ToggleDialog.newInstance(getGuidanceStylist().getTitleView().getText().toString(), action.getTitle().toString(),
                        null, null, null, null, id == 3L ? enabled : useLogo, null);
                dialog.setListener((index, bundle) -> {
                    if (id == 3L) {
                        enabled = index == 0;
                    } else {
                        useLogo = index == 0;
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
            } else if (id == 1L || id == 2L || id == 7L || id == 8L || id == 13L) {
                String value = id == 1L ? name : id == 2L ? url : id == 7L ? login : id == 8L ? password : String.valueOf(refreshHours);
                DialogHelper.showInputDialog(context, action.getTitle().toString(), null, "",
                        getString(R.string.save), getString(R.string.cancel), value,
                        id == 13L ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String input) {
                                setValue(id, input);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String input) {
                                if (id == 2L && !(AppUtils.isLocalPath(input) && AppUtils.isSupportedSource(input))) {
                                    ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                                return id != 1L || AppUtils.isSupportedSource(input);
                            }
                        });
            } else if (id == 11L) {
                FileBrowserFragment dialog = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_playlist_sourceselectfile_title),
                        getString(R.string.setting_sources_playlist_sourceselectfile_title_description), null, "xml|gz|zip|xmltv", url);
                dialog.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFileSelected(File dir, FileBrowser.FileItem file) {
                        getFragmentManager().popBackStack();
                        setValue(2L, new File(dir, file.getName()).getAbsolutePath());
                    }

                    @Override
                    public void onFolderChosen(File dir, FileBrowser.FileItem file) {
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
            } else if (id == 9L) {
                save(context);
            } else if (id == 10L) {
                delete(context);
            }
        }

        public final void setValue(long id, String value) {
            if (id == 1L) {
                name = value;
            } else if (id == 2L) {
                url = value.trim();
            } else if (id == 7L) {
                login = value;
            } else if (id == 8L) {
                password = value;
            } else if (id == 13L) {
                try {
                    refreshHours = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    refreshHours = 0;
                }
                value = String.valueOf(refreshHours);
            }
            setActionDescription(id, value);
        }

        @Override
        public void onResume() {
            super.onResume();
            setActionDescription(3L, DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
            setActionDescription(4L, DefaultValues.getOnOffLabels()[useLogo ? 0 : 1]);
        }

        public final void save(Context context) {
            if (TextUtils.isEmpty(url) || !AppUtils.isLocalPath(url)) {
                ToastUtils.showToast(context, R.string.empty_playlist_url);
                setSelectedActionPosition(findActionPositionById(2L));
                return;
            }
            if (isNew && BaseDbHelper.isUrlExists(context, url)) {
                ToastUtils.showToast(context, R.string.list_url_exist);
                return;
            }
            EpgSource source = new EpgSource("E", "xmltv");
            if (!isNew) {
                source.load(sourceId);
            }
            source.name = name;
            source.url = url;
            source.login = login;
            source.password = password;
            source.enabled = enabled;
            source.useLogo = useLogo;
            source.refreshDescription = refreshHours * 3600;
            if (isNew) {
                sourceId = BaseDbHelper.nextSourceId(context);
                source.id = sourceId;
                source.idVisual = BaseDbHelper.getNextVisualId(context, "E");
                source.priority = SourceConfig.getPriority("E", sourceId);
                ContentValues values = new ContentValues();
                values.put("id_source", sourceId);
                values.put("id_visual", source.idVisual);
                values.put("type", "E");
                values.put("typeapi", source.premium.name());
                values.put("name", name);
                values.put("url", url);
                values.put("login", login);
                values.put("password", password);
                values.put("enable", enabled ? 1 : 0);
                values.put("isuse_logo", useLogo ? 1 : 0);
                values.put("refreshDescription", source.refreshDescription);
                values.put("visible", 1);
                values.put("priority", source.priority);
                BaseDbHelper.getInstance(context).getWritableDatabase().insert("sources", null, values);
                context.getContentResolver().insert(EPGContentProvider.epgSourcesUri, source.toContentValues(context));
                ProgramListLiveData.getInstance().reload();
            } else {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("url", url);
                values.put("login", login);
                values.put("password", password);
                values.put("enable", enabled ? 1 : 0);
                values.put("isuse_logo", useLogo ? 1 : 0);
                values.put("refreshDescription", source.refreshDescription);
                values.put("need_parse", 1);
                updateSource(context, sourceId, values);
            }
            if (enabled) {
                EpgCheckerWork.scheduleImmediateWork();
            }
            SourceSettingsFragment3.needsRefresh = true;
            getFragmentManager().popBackStack();
        }

        public final void delete(Context context) {
            BaseDbHelper.deleteSource(context, url, sourceId);
            EpgDatabaseHelper.deleteSourceByUrlOrId(context, url, sourceId);
            FileStore.deleteFile("epg_" + sourceId + ".gz");
            BaseDbHelper.renumberSourcesOfType(context, "E");
            ProgramListLiveData.getInstance().reload();
            SourceSettingsFragment3.needsRefresh = true;
            getFragmentManager().popBackStack();
        }
    }
}
