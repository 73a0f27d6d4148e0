package app;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.*;
import team.anterra.player.ApplicationBase;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment extends BaseGuidedFragment2 {
    // Set once an action in the playlist sort screen has been clicked.
    public static boolean sortChanged = false;
    public static boolean hasPendingChanges;

    public static String prefixTitle(String id_visual, String title) {
        if (!PrefHelper.isVisualIdShown(ApplicationBase.getAppContext()) || TextUtils.isEmpty(id_visual)) {
            return title;
        }
        return "[".concat(id_visual).concat("] ").concat(title);
    }

    public static Drawable getSourceIcon(Context context, String type, boolean enabled) {
        return BitmapUtils.getTintedDrawable(context, AppCompatResources.getDrawable(context, getIconRes(type)), enabled);
    }

    public static String getTypeForIcon(int icon) {
        if (!(icon == R.drawable.ic_guideaction_source_epg_build || icon == R.drawable.ic_guideaction_source_epg_build_1)) {
            if (icon == R.drawable.ic_guideaction_source_epg_cloud || icon == R.drawable.ic_guideaction_source_epg_cloud_1) {
                return "PO";
            }
            if (!(icon == R.drawable.ic_guideaction_source_epg_manual || icon == R.drawable.ic_guideaction_source_epg_manual_1 || icon == R.drawable.ic_guideaction_source_epg_manual_2 || icon == R.drawable.ic_guideaction_source_epg_manual_3 || icon == R.drawable.ic_guideaction_source_epg_manual_4 || icon == R.drawable.ic_guideaction_source_epg_manual_5 || icon == R.drawable.ic_guideaction_source_epg_manual_6 || icon == R.drawable.ic_guideaction_source_epg_manual_7 || icon == R.drawable.ic_guideaction_source_epg_manual_8 || icon == R.drawable.ic_guideaction_source_epg_manual_9)) {
                return "E";
            }
            return "P";
        }
        return "PB";
    }

    public static class PlaylistSortFragment extends BaseGuidedFragment2 {
        public Handler mainHandler;
        public Runnable notifyRunnable = new Runnable() {
            public void run() {
                int position = PlaylistSortFragment.this.getSelectedActionPosition();
                if (position > -1) {
                    PlaylistSortFragment.this.notifyActionChanged(position);
                }
            }
        };
        public int previousPosition = 0;
        public long selectedSourceId = -1;
        public Handler sortHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                try {
                    PlaylistSortFragment.this.setSelectedActionPosition(PlaylistSortFragment.this.previousPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        public static int getPreviousPosition(PlaylistSortFragment screensFragment) {
            return screensFragment.previousPosition;
        }
        public boolean orderChanged;


        public PlaylistSortFragment() {
            new DiffCallback<GuidedAction>() {
                public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }

                public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                    return false;
                }
            };
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            this.mainHandler = new Handler();
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_sources_playlist_sort_title), getResources().getString(R.string.setting_sources_playlist_sort_title_description), getResources().getString(R.string.setting_sources_playlist_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_sort));
        }

        public void onDestroy() {
            super.onDestroy();
            if (orderChanged) {
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                for (Integer i = 0; i < getActions().size(); i = i + 1) {
                    db.execSQL("UPDATE sources SET priority=? WHERE id_source=?", new String[]{i.toString(), String.valueOf(((GuidedAction) getActions().get(i)).getId())});
                }
                ChannelOrderManager.getInstance().refresh();
            }
        }

        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }
            if (this.selectedSourceId == -1) {
                this.selectedSourceId = ((GuidedAction) getActions().get(getSelectedActionPosition())).getId();
                action.setChecked(true);
            } else {
                this.selectedSourceId = -1;
                action.setChecked(false);
                this.orderChanged = true;
            }
            this.mainHandler.post(this.notifyRunnable);
            SourceSettingsFragment.sortChanged = true;
        }

        public void onGuidedActionFocused(GuidedAction action) {
            int newPosition = getSelectedActionPosition();
            if (this.previousPosition < 2) {
                this.previousPosition = 2;
            }
            if (this.selectedSourceId != -1 && this.previousPosition != newPosition) {
                List<GuidedAction> actions = getActions();
                Collections.swap(actions, this.previousPosition, newPosition);
                if (!(getGuidedActionsStylist() == null || getGuidedActionsStylist().getActionsGridView() == null)) {
                    setActionsDiffCallback(null);
                }
                setActions(actions);
                scheduleSelectionUpdate();
                ChannelOrderManager.getInstance().refresh();
            }
            this.previousPosition = newPosition;
        }

        public void onResume() {
            super.onResume();
            refreshActions();
        }

        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_playlist_sort_content_description);
        }

        public void scheduleSelectionUpdate() {
            this.sortHandler.removeMessages(1);
            this.sortHandler.sendEmptyMessageDelayed(1, 200);
        }

        public List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setDefaultChevron(9);
            final FragmentActivity context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createDividerAction(context));
            Cursor cursor = BaseDbHelper.querySources4(BaseDbHelper.getInstance(context).getReadableDatabase(), AppConfig.hasPlaylistBuilder() && AppConfig.isPlaylistBuilderEnabled(), AppConfig.hasOnlinePlaylists() && AppConfig.isOnlinePlaylistsEnabled(), AppConfig.hasCloudPlaylists() && AppConfig.isCloudPlaylistsEnabled(), AppConfig.hasCloudPlaylists() && AppConfig.isCloudPlaylistsEnabled(), "PB", "PO", "P", "PC");
            if (cursor.moveToFirst()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    boolean enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    long sourceId = cursor.getLong(cursor.getColumnIndex("id_source"));
                    int id_visual = cursor.getInt(cursor.getColumnIndex("id_visual"));
                    String logo = cursor.getString(cursor.getColumnIndex("logo"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    boolean showUrls = type.equals("PO") ? AppConfig.showOnlineUrls() : AppConfig.showPlaylistUrls();
                    if (type.equals("PB")) {
                        showUrls = AppConfig.showBuildUrls();
                    }
                    actions.add(((GuidedAction.Builder) ((GuidedAction.Builder) ((GuidedAction.Builder) ((GuidedAction.Builder) new GuidedAction.Builder(context).id(sourceId)).title(SourceSettingsFragment.prefixTitle(String.valueOf(id_visual), cursor.getString(cursor.getColumnIndex("name")))).description(showUrls ? cursor.getString(cursor.getColumnIndex("url")) : null)).icon(SourceSettingsFragment.getSourceIcon(context, cursor.getString(cursor.getColumnIndex("type")), enabled))).checkSetId(1)).build());
                    if (cursor.getInt(cursor.getColumnIndex("enable")) != 1) {
                        stylist.addChecked(new Long[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("id_source")))});
                    }
                    if (!TextUtils.isEmpty(logo)) {
                        updateIcon(Long.valueOf(sourceId), logo, enabled);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return actions;
        }
    }

    public static class SourceEditFragment extends BaseGuidedFragment2 {
        public Long sourceId;
        public Long pendingId;
        public String titleText;
        public String urlText;
        public String pathText;
        public String nameText;
        public String hintText;
        public Integer codeValue;
        public String tagText;
        public boolean enabledFlag;
        public TvgIdMode tvgIdMode;
        public String label;
        public boolean readOnly;
        public boolean pasteMode;
        public boolean dirty;
        public int[] stepIds = new int[]{3, 5};
        public String sourcePath;

        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            this.dirty = false;
            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > 22) {
                boolean z = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0;
                if (z) {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity()).id(9).title(getString(R.string.apply)).build());
            if (!this.pasteMode) {
                this.sourceId = getArguments().getLong("id_source");
                Cursor list_cursor = BaseDbHelper.getInstance(getActivity()).getReadableDatabase().rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"P", this.sourceId.toString()});
                int id_list = 0;
                if (list_cursor.moveToFirst()) {
                    id_list = list_cursor.getInt(list_cursor.getColumnIndex("id_list"));
                }
                list_cursor.close();
                if (id_list == 0) {
                    actions.add(new GuidedAction.Builder(getActivity()).id(10).title(getString(R.string.del)).build());
                }
            } else if (AppUtils.hasClipboardText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(14).title(getString(R.string.paste)).build());
            }
            if (!this.pasteMode && AppConfig.isReloadEnabled() && AppUtils.isNetworkUrl(getSourcePath())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(16).title(getString(R.string.reload)).build());
            }
        }

        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean createMode;
            if (getArguments().getLong("id_source") == 0) {
                createMode = true;
            } else {
                createMode = false;
            }
            return new GuidanceStylist.Guidance(createMode ? getString(R.string.setting_sources_addlist_title) : getArguments().getString("source_name"), getString(createMode ? R.string.setting_sources_addlist_title_description : R.string.setting_sources_playlist_editlist_title_description), getString(R.string.setting_sources_playlist_title), AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));
        }

        public static void callUpdateState(SourceEditFragment frag, boolean enabled) {
            frag.updateState(enabled);
        }

        public String getSourcePath() {
            return this.sourcePath;
        }
    }


    public static class PlaylistEditStep extends BaseGuidedFragment2 {

        public Long id;
        public String url;
        public String useragentItems;
        public String useragentItemsFromSource;
        public String login;
        public String password;
        public String type = "P";

        public String typeApi;
        public Integer refreshHours;
        public boolean useLogo;
        public String catchupType;
        public Long catchupTime;
        public String catchupTemplate;
        public TvgIdMode tvgIdMode;

        public boolean enable;
        public boolean isNew;
        public boolean isSpecialFocus;
        public int[] disabledActionIds = {3, 5};


        @Override
        public void onGuidedActionFocused(final GuidedAction action) {
            super.onGuidedActionFocused(action);

            long id = action.getId();
            isSpecialFocus = id == 9L ||
                    id == 10L ||
                    id == 14L;

        }

        @Override
        public void onResume() {
            super.onResume();

            findActionById(3L).setDescription(DefaultValues.getOnOffLabels()[enable ? 0 : 1]);
            notifyActionChanged(findActionPositionById(3L));

            findActionById(6L).setDescription(typeApi);
            notifyActionChanged(findActionPositionById(6L));

            refreshActions(disabledActionIds);

            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {

                ImageLoader.getInstance().load(logoUrl, getGuidanceStylist().getIconView());
            }

        }

        public static PlaylistEditStep newInstance(long sourceId, int logoRes, String source_name,
                                                   String source_url, String logo_url) {
            PlaylistEditStep fragment = new PlaylistEditStep();

            Bundle args = new Bundle();
            args.putLong("id_source", sourceId);
            args.putString("source_name", source_name);
            args.putString("source_url", source_url);
            args.putString("logo_url", logo_url);
            args.putInt("logo_res", logoRes);
            fragment.setArguments(args);

            return fragment;
        }


        @Override
        public void onStart() {
            super.onStart();

            refreshAuth(false);

            final boolean isNewSource = getArguments().getLong("id_source") <= 0;

            setContentDescription(getString(isNewSource ?
                    R.string.setting_sources_playlist_add_content_description : R.string.setting_sources_playlist_edit_content_description));

            if (AppConfig.shouldLoadSourceUrl())
                setSubtitle(getArguments().getString("source_url"));
        }


        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

        }


        public void saveSource(final String url) {

            final Context activity = getActivity();
            if (!isAdded() || activity == null) return;
            if (!AppConfig.isSaveAllowed()) return;

            final String name = findActionById(1L).getDescription().toString();

            DialogHelper.showConfirmDialog(activity,
                    activity.getResources().getString(R.string.savesource_title),
                    activity.getResources().getString(R.string.savesource_title_description),
                    activity.getResources().getString(R.string.save),
                    activity.getResources().getString(R.string.cancel), new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {

                            SourceSaverWork.save(url, name, DefaultValues.sourceKey);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    });

        }


        public void setPassword(String password) {

            this.password = password;
            findActionById(8L)
                    .setDescription(getPasswordText());
            notifyActionChanged(findActionPositionById(8L));
        }


        public void setSourceUrl(String urlValue) {
            if (AppUtils.isLocalPath(urlValue) && AppUtils.isSafeString(urlValue)) {
                url = urlValue;

                findActionById(2L).setDescription(getUrlText());
                notifyActionChanged(findActionPositionById(2L));

            } else {
                ToastUtils.show(requireActivity(), R.string.toast_notvalid_urlorfile);
            }
        }

        public String getUseragentText() {

            return !TextUtils.isEmpty(useragentItems) ? useragentItems : getActivity().getResources().getString(R.string.def);
        }

        public String getLoginText() {

            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUrlText() {

            if (!AppConfig.isDbSupported()) return null;

            return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {

            return password;
        }

        public String getPasswordText() {

            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {

            return login;
        }

        public final void refreshAuth(boolean enableOnly) {

            GuidedAction gActionLogin = findActionById(7L);
            GuidedAction gActionPassword = findActionById(8L);

            if (gActionLogin == null || gActionPassword == null || TextUtils.isEmpty(getLogin()) || TextUtils.isEmpty(getPassword()))
                return;

            // credentials embedded in the source lock the login and password fields
            Pair<String, String> pairAuth = HttpHelper.parseCredentials(getCredentialsSource());

            if (pairAuth != null) {

                setLogin(pairAuth.first);
                setPassword(pairAuth.second);

                gActionLogin.setEnabled(false);
                gActionPassword.setEnabled(false);

            } else {
                gActionLogin.setEnabled(true);
                gActionPassword.setEnabled(true);
            }


        }

        public final List<GuidedAction> buildActions() {

            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

            stylist.setDefaultChevron(1);
            stylist.putIcon(8, new int[]{3, 5, 6});
            stylist.putIcon(5, new int[]{11, 12});

            final Context activity = getActivity();
            List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createDividerAction(activity));

            SQLiteDatabase database = BaseDbHelper.getInstance(activity).getReadableDatabase();

            isNew = (id = getArguments().getLong("id_source")) == 0;

            String name = "";
            if (getArguments().containsKey("source_url")) {
                url = getArguments().getString("source_url");
            } else {
                url = "";
            }
            login = password = "";
            refreshHours = 0;
            enable = true;
            useLogo = true;
            tvgIdMode = TvgIdMode.getDefault();

            typeApi = SourceConfig.SourceType.m3u.name();
            catchupType = "";
            catchupTime = 0L;
            catchupTemplate = "";

            useragentItems = "";
            useragentItemsFromSource = "";

            boolean isRefreshable = false;

            if (isNew) {

                Cursor cursor = database.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PC' OR type='PB'", null);
                Integer count = cursor.moveToFirst() ? ((Integer) cursor.getInt(0)) + 1 : 1;
                cursor.close();

                id = BaseDbHelper.getNextSourceId(activity);
                name = getString(R.string.source_channels_user) + " #" + count;

            } else {

                Cursor cursor = database.rawQuery("SELECT * from sources WHERE id_source=?", new String[]{id.toString()});
                if (cursor.moveToFirst()) {

                    name = cursor.getString(cursor.getColumnIndex("name"));
                    url = cursor.getString(cursor.getColumnIndex("url"));
                    login = cursor.getString(cursor.getColumnIndex("login"));
                    password = cursor.getString(cursor.getColumnIndex("password"));
                    typeApi = cursor.getString(cursor.getColumnIndex("typeapi"));
                    enable = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                    useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;

                    try {
                        refreshHours = cursor.getInt(cursor.getColumnIndexOrThrow("refreshDescription")) / 3600;
                    } catch (Exception ex) {
                        refreshHours = 1;
                    }

                    catchupType = cursor.getString(cursor.getColumnIndex("catchup_type"));
                    catchupTime = cursor.getLong(cursor.getColumnIndex("catchup_time"));
                    catchupTemplate = cursor.getString(cursor.getColumnIndex("catchup_template"));

                    useragentItems = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
                    useragentItemsFromSource = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));

                    tvgIdMode = TvgIdMode.getInstance(cursor.getString(cursor.getColumnIndex("mode_tvgid")));

                    isRefreshable = cursor.getLong(cursor.getColumnIndex("last_modifed")) > 0L;

                    type = cursor.getString(cursor.getColumnIndex("type"));
                }
                cursor.close();
            }

            final boolean showEnableSource = isNew || AppConfig.isAdvancedMode();
            final boolean isEnableEnabled = isNew || FeatureConfig.isEpgEnabled();
            final boolean isEnableAllowed = isNew || AppConfig.isEnableAllowed();

            if (showEnableSource) {
                GuidedAction actionEnable = new GuidedAction.Builder(activity)
                        .id(3L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enable ? R.string.on : R.string.off))
                        .enabled(isEnableAllowed)
                        .build();

                actions.add(actionEnable);

                stylist.setActionEnabled(3, isEnableEnabled);
            }

            if (!isNew) {

                GuidedAction actionEpgTvgId = new GuidedAction.Builder(activity)
                        .id(5L)
                        .icon(tvgIdMode.getIconDrawable(activity))
                        .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                        .description(tvgIdMode.getName(activity))
                        .enabled(enable)
                        .build();

                actions.add(actionEpgTvgId);
            }

            if (AppConfig.isUserAgentEnabled()) {

                GuidedAction actionSourceUseragent = new GuidedAction.Builder(activity)
                        .id(15L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUseragentText())
                        .enabled(enable)
                        .build();

                actions.add(actionSourceUseragent);

                stylist.setActionEnabled(15, FeatureConfig.getUseragentActionIds());
            }

            GuidedAction actionRefreshHours = new GuidedAction.Builder(activity)
                    .id(13L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enable)
                    .build();

            actions.add(actionRefreshHours);

            // section header row
            GuidedAction actionSourceFieldType = new GuidedAction.Builder(activity)
                    .id(-Long.MAX_VALUE)
                    .title(getString(R.string.setting_datasource_group) + ":")
                    .build();
            actions.add(actionSourceFieldType);

            List<String> sourceTypeApi = new ArrayList<>();
            sourceTypeApi.add(SourceConfig.SourceType.m3u.name());
            sourceTypeApi.add(SourceConfig.SourceType.tolkun.name());

            final String[] apiTypes = AppConfig.getServerListQuaternary();
            for (final String item : apiTypes) {
                sourceTypeApi.remove(item);
            }


            GuidedAction actionSourceType = new GuidedAction.Builder(activity)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_type_channels))
                    .title(getResources().getString(R.string.setting_sources_playlist_typeapi_title))
                    .description(typeApi)
                    .enabled(sourceTypeApi.size() > 1)
                    .build();
            actions.add(actionSourceType);

            GuidedAction actionSourceName = new GuidedAction.Builder(activity)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_playlist_name_title))
                    .description(name)
                    .enabled(isRefreshable && enable)
                    .build();
            actions.add(actionSourceName);


            GuidedAction actionSourceUrl = new GuidedAction.Builder(activity)
                    .id(2L)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_playlist_sourceurl_title))
                    .description(getUrlText())
                    .enabled(!type.equals("PC"))
                    .build();
            actions.add(actionSourceUrl);

            if (isNew) {

                GuidedAction actionSourceSelectFile = new GuidedAction.Builder(activity)
                        .id(11L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title_description))
                        .enabled(enable)
                        .build();

                actions.add(actionSourceSelectFile);

                GuidedAction actionSourceCopyFile = new GuidedAction.Builder(activity)
                        .id(12L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                        .title(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title))
                        .description(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title_description))
                        .enabled(enable)
                        .build();

                actions.add(actionSourceCopyFile);
            }

            if (AppConfig.isAuthEnabled()) {

                GuidedAction actionFieldGroup = new GuidedAction.Builder(activity)
                        .id(-Long.MAX_VALUE)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build();
                actions.add(actionFieldGroup);

                GuidedAction actionAuthType = new GuidedAction.Builder(activity)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_type))
                        .title(activity.getString(R.string.setting_sources_authtype_title))
                        .description(activity.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build();
                actions.add(actionAuthType);

                GuidedAction actionAuthLogin = new GuidedAction.Builder(activity)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginText())
                        .enabled(enable)
                        .build();
                actions.add(actionAuthLogin);

                GuidedAction actionAuthPassword = new GuidedAction.Builder(activity)
                        .id(8L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordText())
                        .enabled(enable)
                        .build();
                actions.add(actionAuthPassword);

                GuidedAction actionAuthKey = new GuidedAction.Builder(activity)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_key))
                        .title(activity.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build();
                actions.add(actionAuthKey);

                stylist.setActionsEnabled(FeatureConfig.getAuthActionsKey(),
                        new Integer[]{Integer.valueOf(8), Integer.valueOf(7), Integer.valueOf(333), Integer.valueOf(222)});
            }
            return actions;
        }


        public void setLogin(String s) {
            login = s;

            findActionById(7L).setDescription(getLoginText());
            notifyActionChanged(findActionPositionById(7L));


        }


    }
}
