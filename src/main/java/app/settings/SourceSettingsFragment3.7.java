package app.settings;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment3 extends BaseGuidedFragment2 {
    public static boolean actionsChanged;

    // Guided step that builds and handles the settings actions of one playlist source.
    public static class PlaylistSourceStep extends BaseGuidedFragment2 {
        public static boolean needsReload = false;

        public String url;
        public String login;
        public String password;
        public String userAgent;
        public String userAgentFromSource;
        public long sourceId;
        public boolean enabled;
        public boolean useLogo;

        public int[] visibleActionIds;


        public static PlaylistSourceStep newInstance(final long id, final String name, final String url, final String logo_url, final int logo_res) {
            PlaylistSourceStep f = new PlaylistSourceStep();

            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name_source", name);
            args.putString("url_source", url);
            args.putString("logo_url", logo_url);
            args.putInt("logo_res", logo_res);
            f.setArguments(args);

            return f;
        }


        public void setPassword(String password) {
            this.password = password;
            findActionById(6).setDescription(getPasswordOrDefault());
            notifyActionChanged(findActionPositionById(6));
        }

        public void setLogin(String login) {
            this.login = login;
            findActionById(5).setDescription(getLoginOrDefault());
            notifyActionChanged(findActionPositionById(5));
        }

        public PlaylistSourceStep() {
            visibleActionIds = new int[] { 1, 3 };
            userAgent = "";
            userAgentFromSource = "";
            sourceId = 0;
            enabled = true;
            useLogo = true;
            url = "";
        }

        public final List<GuidedAction> buildActions() {
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setDefaultChevron(1);
            stylist.putIcon(0, new int[]{1});

            final Context ctx = getActivity();

            final List<GuidedAction> actions = new ArrayList<>();

            actions.add(ApplicationBase.createHeaderAction(ctx));
            actions.add(ApplicationBase.createDividerAction(ctx));

            sourceId = getArguments().getLong("id_source", 0);
            String name = getArguments().getString("name_source");

            int refreshHours = 0;
            TvgIdMode mode = TvgIdMode.getDefault();
            userAgent = "";
            userAgentFromSource = "";
            login = "";
            password = "";
            String type = "";

            // login and password embedded in the source name, if any
            Pair<String, String> pair = HttpHelper.parseCredentials(name);
            boolean haveUrlInName = 	pair != null;

            final SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();

            String sql = "SELECT * FROM sources WHERE id_source=" + sourceId;
            Cursor c = db.rawQuery(sql, null);

            if (c.moveToFirst()) {
                enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                useLogo = c.getInt(c.getColumnIndex("isuse_logo")) == 1;
                refreshHours = c.getInt(c.getColumnIndex("refreshDescription")) / 3600;
                login = (pair == null ? c.getString(c.getColumnIndex("login")) : pair.first);
                password = (pair == null ? c.getString(c.getColumnIndex("password")) : pair.second);
                mode = TvgIdMode.getInstance(c.getString(c.getColumnIndex("mode_tvgid")));
                userAgent = StringUtils.nullToEmpty(c.getString(c.getColumnIndex("useragent_items")));
                userAgentFromSource = StringUtils.nullToEmpty(c.getString(c.getColumnIndex("useragent_items_fromsource")));
                type = c.getString(c.getColumnIndex("type"));
                url = c.getString(c.getColumnIndex("url"));
            }

            c.close();

            //Флаги доступности
            boolean canEnable = AppConfig.canEnableSource();
            boolean canEnableLogo = AppConfig2.canEnableLogo();
            boolean canEditRefresh = AppConfig.canEditRefresh();
            boolean canEditInputAuthChange = AppConfig.canEditAuth();
            boolean canViewAuthKey = AppConfig.canEditAuth();
            boolean canUseUserAgent = AppConfig.canUseUserAgent();
            if (type.equals("PB")) {
                canEnable = AppConfig.canEnablePbSource();
                canEnableLogo = AppConfig2.canEnablePbLogo();
                canEditRefresh = AppConfig.canEditPbRefresh();
                canEditInputAuthChange = AppConfig.canEditPbAuth();
                canViewAuthKey = AppConfig2.canViewPbAuthKey();
            }
            else if (type.equals("P")) {
                canEnable = AppConfig.canEnablePSource();
                canEnableLogo = AppConfig2.canEnablePLogo();
                canEditRefresh = AppConfig.canEditPRefresh();
                canEditInputAuthChange = AppConfig.canEditPAuth();
                canViewAuthKey = AppConfig2.canViewPAuthKey();
            }

            if (canEnable) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(1)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(canEditRefresh)
                        .hasNext(canEditRefresh)
                        .build());

                stylist.setActionEnabled(1, canEnableLogo);
            }

            actions.add(new GuidedAction.Builder(ctx)
                    .id(3)
                    .icon(mode.getIconDrawable(ctx))
                    .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                    .description(mode.getName(ctx))
                    .hasNext(true)
                    .enabled(enabled)
                    .build());

            if (canUseUserAgent) {
                actions.add(new GuidedAction.Builder(ctx)
                        .id(7)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUserAgent())
                        .enabled(enabled)
                        .build());

                stylist.setActionEnabled(7, AppConfig2.canEditUserAgent());
            }

            actions.add(new GuidedAction.Builder(ctx)
                    .id(4)
                    .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(String.valueOf(refreshHours))
                    .enabled(enabled)
                    .build());


            if (canEditInputAuthChange) {


                actions.add(new GuidedAction.Builder(ctx)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build()
                );

                actions.add(new GuidedAction.Builder(ctx)
                        .enabled(false)
                        .id(222)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_type))
                        .title(ctx.getString(R.string.setting_sources_authtype_title))
                        .description(ctx.getString(R.string.auth_type_base))
                        .build());

                //Имя
                actions.add(new GuidedAction.Builder(ctx)
                        .id(5)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginOrDefault())
                        .enabled(enabled && (!haveUrlInName))
                        .build());

                //Пароль
                actions.add(new GuidedAction.Builder(ctx)
                        .id(6)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordOrDefault())
                        .enabled(enabled && (!haveUrlInName))
                        .build());


                actions.add(new GuidedAction.Builder(ctx)
                        .enabled(false)
                        .id(333)
                        .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_guideaction_source_auth_key))
                        .title(ctx.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .build());

                stylist.setActionsEnabled(canViewAuthKey, new Integer[]{6, 5, 333, 222});


            }

            return actions;
        }

        public String getLoginOrDefault() {
            return (TextUtils.isEmpty(login) ? getActivity().getResources().getString(R.string.not_define) :  login);
        }

        public String getPasswordOrDefault() {
            return (TextUtils.isEmpty(password) ? getActivity().getResources().getString(R.string.not_define) :   password);
        }

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }


        public String getUserAgent() {
            return (TextUtils.isEmpty(userAgent) ? getActivity().getResources().getString(R.string.def) : userAgent);
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            //Build option
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            needsReload = false;

            Drawable d = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_middleware_operator);

            try {
                if (getArguments() != null && getArguments().containsKey("logo_res"))
                    d = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return new GuidanceStylist.Guidance(getArguments().getString("name_source"),
                    getResources().getString(R.string.setting_sources_playlist_edit_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title), d);
        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            if (needsReload) {
                needsReload = false;
                ChannelsLiveData.getInstance().reloadSource(sourceId);
            }
        }


        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            SQLiteDatabase db;

            if (super.handleCommonAction(action))
                return;

            final Context ctx = getActivity();
            final int sourceId = (int) getArguments().getLong("id_source");
            String sourceName = getGuidanceStylist().getTitleView().getText().toString();

            TvgIdMode mode = TvgIdMode.getDefault();

            db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            String sql = "SELECT * FROM sources WHERE id_source=" + sourceId;
            Cursor c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                enabled = c.getInt(c.getColumnIndex("enable")) == 1;
                useLogo = c.getInt(c.getColumnIndex("isuse_logo")) == 1;
                mode = TvgIdMode.getInstance(c.getString(c.getColumnIndex("mode_tvgid")));
            }
            c.close();

            int actionId = (int) action.getId();
            switch (actionId) {

                case 1: //Включить/выключить
                    boolean toggleOnStartState = enabled;
                    ToggleDialog tv = ToggleDialog.newInstance(sourceName, getResources().getString(R.string.setting_sources_playlist_enable_title),
                            getResources().getString(R.string.setting_sources_playlist_enable_title_description),
                            getResources().getString(R.string.setting_sources_playlist_enable_content_description),
                            R.drawable.ic_guideaction_source_enable, null,
                            enabled, null);

                    tv.setListener((state, data) -> {
                        boolean newState = (state == 0);

                        if (toggleOnStartState == newState)
                            return;

                        final boolean newEnable = newState;

                        new Thread(() -> {
                            boolean notEmpty = !BaseDbHelper.isSourceEnabled(PlaylistSourceStep.this.requireActivity(), url);

                            if (enabled || notEmpty) {

                                ContentValues cv = new ContentValues();
                                cv.put("enable", newEnable ? 1 : 0);
                                db.update("sources", cv, "id_source=" + sourceId, null);

                                ChannelOrderManager.getInstance().clear();

                                ChannelsLiveData.getInstance().setSourceEnabled(sourceId, newEnable);
                                enabled = newEnable;

                                try { //Picons
                                    ContentValues cvPicon = new ContentValues();
                                    cvPicon.put("enable", (enabled && useLogo) ? 1 : 0);
                                    db.update("picons", cvPicon, "id_source=?", new String[]{String.valueOf(sourceId)});
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        findActionById(1).setDescription(DefaultValues.getOnOffLabels()[newEnable ? 0 : 1]);
                                        notifyActionChanged(findActionPositionById(1));
                                        actionsChanged = true;
                                        onResume();
                                    });
                                }
                            } else {

                                ToastUtils.show(PlaylistSourceStep.this.getActivity(), R.string.empty_playlist_exist);

                            }
                        }).start();
                    });

                    ActionIconFragment.add(getFragmentManager(), tv);
                    break;

                case 3: //TVG ID

                    ToggleDialog tm = ToggleDialog.newInstance(sourceName, getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid, null,
                            mode.getArrNames(ctx), null,
                            TvgIdMode.getIconsRes(), mode.ordinal(), null);

                    tm.setListener((state, data) -> {


                        final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                        ContentValues cv = new ContentValues();
                        cv.put("mode_tvgid", TvgIdMode.getInstanceByIndex(state).getKey());

                        writeIt.update("sources", cv, "id_source=" + sourceId, null);


                        ChannelsLiveData.getInstance().refresh();

                        //UPDATE OPTIONS GUI
                        findActionById(3).setIcon(AppCompatResources.getDrawable(ctx, TvgIdMode.getIconRes(state)));
                        notifyActionChanged(findActionPositionById(3));
                        actionsChanged = true;

                    });

                    ActionIconFragment.add(getFragmentManager(), tm);
                    break;

                case 4: //Интервал обновления

                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_playlist_refresh_title),
                            ctx.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "", ctx.getResources().getString(R.string.save),
                            ctx.getResources().getString(R.string.cancel),
                            findActionById(4).getDescription().toString(),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    int sourceId = (int) getArguments().getLong("id_source");
                                    final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

                                    try {

                                        int s = Integer.parseInt(value);
                                        ContentValues cv = new ContentValues();
                                        cv.put("refreshDescription", s * 3600);
                                        writeIt.update("sources", cv, "id_source=" + sourceId, null);

                                        findActionById(4).setDescription(String.valueOf(s));
                                        notifyActionChanged(findActionPositionById(4));
                                        needsReload = true;

                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case 7: //UserAgent
                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_playlist_useragent_title),
                            ctx.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUserAgent(), ctx.getString(R.string.save),
                            ctx.getString(R.string.cancel),
                            userAgent, userAgentFromSource,
                            InputType.TYPE_CLASS_TEXT,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    if (!userAgent.equalsIgnoreCase(value)) {

                                        userAgent = value;

                                        SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                        ContentValues cv = new ContentValues();
                                        cv.put("useragent_items", userAgent);
                                        db.update("sources", cv, "id_source=" + sourceId, null);

                                        findActionById(7).setDescription(getUserAgent());
                                        notifyActionChanged(findActionPositionById(7));
                                        needsReload = true;
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case 5: //Имя
                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_authlogin_title),
                            ctx.getString(R.string.setting_sources_authlogin_title_description),
                            "", ctx.getResources().getString(R.string.save),
                            ctx.getResources().getString(R.string.cancel), getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    if (!getLogin().equalsIgnoreCase(value)) {

                                        setLogin(value);

                                        ContentValues cv = new ContentValues();
                                        cv.put("login", value);
                                        final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                        writeIt.update("sources", cv, "id_source=" + sourceId, null);
                                        needsReload = true;
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;

                case 6: //Пароль

                    DialogHelper.showInputDialog(ctx, ctx.getString(R.string.setting_sources_authpassword_title),
                            ctx.getString(R.string.setting_sources_authpassword_title_description),
                            "", ctx.getResources().getString(R.string.save),
                            ctx.getResources().getString(R.string.cancel), getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String value) {

                                    if (!getPassword().equalsIgnoreCase(value)) {

                                        setPassword(value);

                                        ContentValues cv = new ContentValues();
                                        cv.put("password", value);
                                        final SQLiteDatabase writeIt = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                        writeIt.update("sources", cv, "id_source=" + sourceId, null);
                                        needsReload = true;
                                    }

                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();


            setActions(buildActions());
            refreshActions(visibleActionIds);

            final String logo = getArguments().getString("logo_url");

            if (!TextUtils.isEmpty(logo)) {
                ImageLoader.getInstance().load(logo, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_sources_playlist_edit_content_description);

            boolean canUserEditUrl = getArguments().getInt("logo_res") == R.drawable.ic_guideaction_source_channels_cloud_1
                    ? AppConfig.canEditCloudUrl()
                    : getArguments().getInt("logo_res") == R.drawable.ic_guideaction_source_channels_build_1 && AppConfig.canEditBuildUrl();

            if (canUserEditUrl)
                setEditableUrl(getArguments().getString("url_source"));
        }

    }
}
