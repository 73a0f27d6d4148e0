package app.settings;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment3 extends BaseGuidedFragment2 {
    public static boolean configured;


    public static class SourceEditFragment extends BaseGuidedFragment2 {
        public Long sourceId;
        public Long catchupTime;
        public String login;
        public String typeApi;
        public String userAgentFromSource;
        public boolean enabled;
        public Integer refreshHours;
        public TvgIdMode tvgIdMode;
        public String userAgent;
        public String url;
        public String catchupTemplate;
        public boolean buttonFocused;
        public String catchupType;
        public boolean isNew;
        public boolean useLogo;
        public String label;

        public int[] disabledActionIds = {3, 5};

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();
            buttonFocused = (id == 9L) || (id == 10L) || (id == 14L);
        }


        @Override
        public void onResume() {
            super.onResume();
            findActionById(3L).setDescription(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0]);
            notifyActionChanged(findActionPositionById(3L));

            refreshActions(disabledActionIds);

            Bundle arguments = getArguments();

            String logo_uri = arguments.getString("logo_url", "");
            if (!TextUtils.isEmpty(logo_uri)) {
                ImageLoader.getInstance().load(logo_uri, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            refreshAuthActions(false);
            setContentDescription(getString(getArguments().getLong("id_source", 0L) == 0L ? R.string.setting_sources_addlist_content_description : R.string.setting_sources_playlist_editlist_content_description));

            if (AppConfig.isAutoLoadEnabled()) {
                loadSource(getArguments().getString("source_url"));
            }

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }


        public final void refreshAuthActions(boolean enabled) {
            GuidedAction ac = findActionById(7L);
            GuidedAction ap = findActionById(8L);
            if ((ac != null && ap != null) &&
                    !TextUtils.isEmpty(getLogin())
                    && !TextUtils.isEmpty(getLabel())) {
                // Credentials embedded in the source URL take precedence and lock the fields
                Pair<String, String> authApple = HttpHelper.parseCredentials(getSourceUrl());
                if (authApple != null) {
                    setLogin(authApple.first);
                    setLabel(authApple.second);
                    ac.setEnabled(false);
                    ap.setEnabled(false);
                } else {
                    ac.setEnabled(true);
                    ap.setEnabled(true);
                }
            }


        }

        public final List<GuidedAction> buildActions() {

            GuidedActionStylist ch_stylist = (GuidedActionStylist) getGuidedActionsStylist();
            ch_stylist.setDefaultChevron(1);
            ch_stylist.putIcon(8, new int[]{3, 5, 6});
            ch_stylist.putIcon(5, new int[]{11, 12});

            Context c = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(c));
            actions.add(ApplicationBase.createDividerAction(c));
            String name = "";


            SQLiteDatabase db = BaseDbHelper.getInstance(c).getReadableDatabase();

            sourceId = getArguments().getLong("id_source");
            isNew = sourceId == 0L;

            if (getArguments().containsKey("source_name")) {
                name = getArguments().getString("source_name");
            }

            if (getArguments().containsKey("source_url")) {
                url = getArguments().getString("source_url");
            } else {
                url = "";
            }


            login = "";
            typeApi = "m3u";
            label = "";
            refreshHours = 0;
            enabled = true;
            useLogo = true;
            tvgIdMode = TvgIdMode.getDefault();
            catchupType = "";
            catchupTime = 0L;
            catchupTemplate = "";
            userAgent = "";
            userAgentFromSource = "";

            if (isNew) {
                Cursor cc = db.rawQuery("SELECT count(*) FROM sources WHERE type='PL'", null);
                int pls = 1;
                if (cc.moveToFirst()) {
                    pls += cc.getInt(0);
                }

                cc.close();
                sourceId = BaseDbHelper.getNextSourceId(c);
                name = getString(R.string.source_channels_list_user) + " #" + pls;


            } else {
                Cursor c2 = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"PL", sourceId.toString()});

                if (c2.moveToFirst()) {
                    name = c2.getString(c2.getColumnIndex("name"));
                    url = c2.getString(c2.getColumnIndex("url"));
                    login = c2.getString(c2.getColumnIndex("login"));
                    label = c2.getString(c2.getColumnIndex("password"));
                    typeApi = c2.getString(c2.getColumnIndex("typeapi"));
                    enabled = c2.getInt(c2.getColumnIndex("enable")) == 1;
                    useLogo = c2.getInt(c2.getColumnIndex("isuse_logo")) == 1;


                    try {
                        refreshHours = c2.getInt(c2.getColumnIndexOrThrow("refreshDescription")) / 3600;
                    } catch (Exception e) {
                        refreshHours = 1;
                    }

                    catchupType = c2.getString(c2.getColumnIndex("catchup_type"));
                    catchupTime = c2.getLong(c2.getColumnIndex("catchup_time"));
                    catchupTemplate = c2.getString(c2.getColumnIndex("catchup_template"));
                    userAgent = StringUtils.nullToEmpty(c2.getString(c2.getColumnIndex("useragent_items")));
                    userAgentFromSource = StringUtils.nullToEmpty(c2.getString(c2.getColumnIndex("useragent_items_fromsource")));
                    tvgIdMode = TvgIdMode.getInstance(c2.getString(c2.getColumnIndex("mode_tvgid")));

                    long lastModified = c2.getLong(c2.getColumnIndex("last_modifed"));
                }
                c2.close();
            }


            boolean enableEnable = (isNew) || (AppConfig.canToggleSources());
            boolean enableAction = (isNew) || AppConfig2.canDisableSources();
            boolean epgSettingsSourceEnable = (isNew) || AppConfig.canEditSourceState();


            if (enableEnable) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(3L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_enable))
                                .title(getResources().getString(R.string.setting_sources_list_enable_title))
                                .description(getString(enabled ? R.string.on : R.string.off))
                                .enabled(epgSettingsSourceEnable)
                                .build()
                );


                ch_stylist.setActionEnabled(3, enableAction);
            }


            if (!isNew) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(5L)
                                .icon(tvgIdMode.getIconDrawable(c))
                                .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                                .description(tvgIdMode.getName(c))
                                .enabled(enabled)
                                .build()
                );
            }


            if (AppConfig.isUserAgentEnabled()) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(15L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_useragent))
                                .title(getResources().getString(R.string.setting_sources_list_useragent_title))
                                .description(getUserAgentDescription())
                                .enabled(enabled)
                                .build()
                );
                ch_stylist.setActionEnabled(15, AppConfig2.canEditUserAgent());
            }


            actions.add(
                    new GuidedAction.Builder(c)
                            .id(13L)
                            .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_notearly))
                            .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                            .description(refreshHours.toString())
                            .enabled(enabled)
                            .build()
            );


            actions.add(
                    new GuidedAction.Builder(c)
                            .id(-9223372036854775807L)
                            .title(getString(R.string.setting_datalist_group) + ":")
                            .build()
            );


            ArrayList<String> qqq = new ArrayList<String>();
            qqq.add(SourceConfig.SourceType.m3u.name());
            qqq.add(SourceConfig.SourceType.tolkun.name());

            String src[] = AppConfig.getServerListQuaternary();
            for (String s : src) {
                qqq.remove(s);
            }

            actions.add(
                    new GuidedAction.Builder(c)
                            .id(1L)
                            .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_name))
                            .title(getResources().getString(R.string.setting_sources_list_name_title))
                            .description(name)
                            .enabled(!isNew && enabled)
                            .build()
            );

            actions.add(
                    new GuidedAction.Builder(c)
                            .id(2L)
                            .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_url))
                            .title(getResources().getString(R.string.setting_sources_list_url_title))
                            .description(getUrlDescription())
                            .enabled(enabled)
                            .build()
            );


            if (isNew) {

                actions.add(
                        new GuidedAction.Builder(c)
                                .id(11L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_file))
                                .title(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title))
                                .description(getResources().getString(R.string.setting_sources_playlist_sourceselectfile_title_description))
                                .enabled(enabled)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(c)
                                .id(12L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_file_clone))
                                .title(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title))
                                .description(getResources().getString(R.string.setting_sources_playlist_sourcecopyfile_title_description))
                                .enabled(enabled)
                                .build()
                );


            }

            if (AppConfig.isAuthEnabled()) {
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(-9223372036854775807L)
                                .title(getString(R.string.setting_auth_group) + ":")
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(222L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_type))
                                .title(c.getString(R.string.setting_sources_authtype_title))
                                .description(c.getString(R.string.auth_type_base))
                                .enabled(false)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(7L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_login))
                                .title(getResources().getString(R.string.setting_sources_authlogin_title))
                                .description(getLoginDescription())
                                .enabled(enabled)
                                .build()
                );

                actions.add(
                        new GuidedAction.Builder(c)
                                .id(8L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_pass))
                                .title(getResources().getString(R.string.setting_sources_authpassword_title))
                                .description(getLabelDescription())
                                .enabled(enabled)
                                .build()
                );
                actions.add(
                        new GuidedAction.Builder(c)
                                .id(333L)
                                .icon(AppCompatResources.getDrawable(c, R.drawable.ic_guideaction_source_auth_key))
                                .title(c.getString(R.string.setting_sources_authkey_title))
                                .description(getActivity().getResources().getString(R.string.not_define))
                                .enabled(false)
                                .build()
                );
                ch_stylist.setActionsEnabled(AppConfig2.canEditAuth(), new Integer[]{8, 7, 333, 222});

            }
            return actions;
        }

        public String getUserAgentDescription() {
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);

        }


        public String getLoginDescription() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);

        }

        public String getUrlDescription() {
            if (AppConfig.isUrlVisible()) {
                return (TextUtils.isEmpty(url) ? getActivity().getResources().getString(R.string.not_define) : url);
            } else {
                return null;
            }

        }

        public String getLabelDescription() {
            return !TextUtils.isEmpty(label) ? label : getActivity().getResources().getString(R.string.not_define);

        }


        public static SourceEditFragment newInstance(long sourceId, int icon_res, String source_name, String source_url, String logo_url) {
            SourceEditFragment fragment = new SourceEditFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("id_source", sourceId);
            arguments.putString("source_name", source_name);
            arguments.putString("source_url", source_url);
            arguments.putString("logo_url", logo_url);
            arguments.putInt("logo_res", icon_res);
            fragment.setArguments(arguments);
            return fragment;
        }

        public String getLogin() {
            return login;
        }

        public String getLabel() {
            return label;
        }


        public void setLogin(String sub) {
            login = sub;
            findActionById(7L).setDescription(getLoginDescription());
            notifyActionChanged(findActionPositionById(7L));
        }

        public void setLabel(String auth_password) {
            label = auth_password;
            findActionById(8L).setDescription(getLabelDescription());
            notifyActionChanged(findActionPositionById(8L));
        }

        public void setUrl(String url) {
            if (AppUtils.isLocalPath(url) && AppUtils.isLocalPath(url)) {
                this.url = url;
                findActionById(2L).setDescription(getUrlDescription());
                notifyActionChanged(findActionPositionById(2L));
            } else {
                ToastUtils.show(requireActivity(), R.string.toast_notvalid_urlorfile);
            }
        }

        public void showSaveDialog(String finalSourceUrl) {
            Context activity = getActivity();
            if (!isAdded() || activity == null) {
                return;
            }


            boolean unlock = AppConfig.canSaveSources();

            if (unlock) {
                String finalSourceUrl1 = findActionById(1L).getDescription().toString();
                DialogHelper.showConfirmDialog(activity, activity.getResources().getString(R.string.savesource_title), activity.getResources().getString(R.string.savesource_title_description), activity.getResources().getString(R.string.save), activity.getResources().getString(R.string.cancel), new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.enqueue(finalSourceUrl, finalSourceUrl1, DefaultValues.sourceKey);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }

        // Throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    public static class PlaylistEditStep extends BaseGuidedFragment2 {
        public boolean buttonFocused;
        public String login;
        public String password;

        public String url;

        public String typeApi;
        public boolean useLogo;
        public Long sourceId;
        public boolean isNew;
        public boolean enabled;
        public Long catchupTime;
        public String catchupTemplate;
        public Integer refreshHours;
        public TvgIdMode tvgIdMode;
        public String catchupType;
        public String userAgent;
        public String userAgentFromSource;

        public int[] disabledActionIds = {3, 5};

        public String sourceType = "P";

        public static void callRefreshAuthActions(PlaylistEditStep step, boolean enabled) {
            step.refreshAuthActions(enabled);
        }

        public String getSourceUrl() {
            return url;
        }


        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            return new GuidedActionStylist();
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());

            buttonFocused = false;
            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(9L)
                    .title(getString(R.string.apply))
                    .build());

            if (!isNew) {
                sourceId = getArguments().getLong("id_source");
                SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                Cursor cc = db.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{sourceType, sourceId.toString()});
                int id_list = 0;
                if (cc.moveToFirst()) {
                    id_list = cc.getInt(cc.getColumnIndex("id_list"));
                }
                cc.close();
                // Only sources that do not belong to a list can be deleted
                if (id_list == 0) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(10L)
                            .title(getString(R.string.del))
                            .build());
                }
            } else {
                if (AppUtils.hasClipboardText(getActivity())) {
                    actions.add(new GuidedAction.Builder(getActivity())
                            .id(14L)
                            .title(getString(R.string.paste))
                            .build());
                }

            }
            if (!isNew && AppConfig.canSaveSources() && AppUtils.isNetworkUrl(getSourceUrl())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(16L)
                        .title(getString(R.string.reload))
                        .build());
            }
        }


        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            boolean newSource = getArguments().getLong("id_source") <= 0L;
            return new GuidanceStylist.Guidance(newSource ?
                    getString(R.string.setting_sources_playlist_add_title) :
                    getArguments().getString("source_name"),
                    newSource ?
                            getString(R.string.setting_sources_playlist_add_title_description) :
                            getString(R.string.setting_sources_playlist_edit_title_description),
                    getString(R.string.setting_sources_playlist_title),
                    AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res")));

        }
    }
}
