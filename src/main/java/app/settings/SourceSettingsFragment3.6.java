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
import android.text.TextUtils;
import android.util.Pair;

import io.requery.android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment3 extends BaseGuidedFragment2 {

    public static boolean needsRefresh = false;

    public static class ChannelUrlDialog extends BaseGuidedFragment2 {
        public long f_id = 0L;
        public boolean enabled = true;
        public boolean useLogo = true;
        public int[] actionIds = {
                1,
                3
        };

        public String userAgent = "";
        public String userAgentFromSource = "";
        public String url = "";
        public static boolean changed;
        public static ChannelUrlDialog newInstance(long id, String name, String url, String logo_url, int logo_res) {
            ChannelUrlDialog fragment = new ChannelUrlDialog();
            Bundle args = new Bundle();
            args.putLong("id_source", id);
            args.putString("name_source", name);
            args.putString("url_source", url);
            args.putString("logo_url", logo_url);
            args.putInt("logo_res", logo_res);
            fragment.setArguments(args);
            return fragment;
        }

        public String getUserAgentLabel() {
            return (TextUtils.isEmpty(userAgent)) ? getActivity().getResources().getString(R.string.def) : userAgent;
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());
            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            changed = false;
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_source_list_channels_cloud);
            if (getArguments()!=null&&getArguments().containsKey("logo_res")) {
                try {
                    icon = AppCompatResources.getDrawable(getActivity(), getArguments().getInt("logo_res"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new GuidanceStylist.Guidance(
                    getArguments().getString("name_source"),
                    getResources().getString(R.string.setting_sources_playlist_editlist_title_description),
                    getResources().getString(R.string.setting_sources_playlist_title),
                    icon
            );
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (changed) {
                changed = false;
                ChannelsLiveData.getInstance().reloadSource(f_id);
            }
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }
            final Context context = getActivity();
            final int id = (int) getArguments().getLong("id_source");
            final String title = getGuidanceStylist().getTitleView().getText().toString();
            TvgIdMode f_mode_tvgid = TvgIdMode.getDefault();
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=" + id, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                f_mode_tvgid = TvgIdMode.getInstance(
                        cursor.getString(cursor.getColumnIndex("mode_tvgid"))
                );
            }
            cursor.close();
            switch ((int) action.getId()) {
                case 1:
                    final boolean currentValue = enabled;
                    ToggleDialog enableDialog = ToggleDialog.newInstance(title,
                            getResources().getString(R.string.setting_sources_list_enable_title),
                            getResources().getString(R.string.setting_sources_list_enable_title_description),
                            getResources().getString(R.string.setting_sources_list_enable_content_description),
                            R.drawable.ic_guideaction_source_enable,
                            null,
                            enabled,
                            null
                    );
                    enableDialog.setListener((index, value) -> {
                        final boolean enableValue = (index == 0);
                        if (currentValue != enableValue) {
                            new Thread(() -> {
                                boolean _enabled = enableValue;
                                boolean isEmpty = !BaseDbHelper.isSourceEnabled(requireActivity(), url);
                                if (enabled || isEmpty) {
                                    ContentValues _values = new ContentValues();
                                    _values.put("enable", enableValue ? 1 : 0);
                                    db.update(
                                            "sources",
                                            _values,
                                            "id_source=" + id,
                                            null
                                    );
                                    db.update(
                                            "sources",
                                            _values,
                                            "id_list=" + id,
                                            null
                                    );
                                    ChannelOrderManager.getInstance().notifyChanged();
                                    ChannelsLiveData
                                            .getInstance()
                                            .setEnabled(
                                                    id,
                                                    enableValue
                                            );
                                    enabled = _enabled;
                                    try {
                                        ContentValues values = new ContentValues();
                                        values.put("enable", (enabled && useLogo) ? 1 : 0);
                                        db.update(
                                                "picons",
                                                values,
                                                "id_source=?",
                                                new String[]{String.valueOf(id)}
                                        );
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            findActionById(1L).setDescription(DefaultValues.getOnOffLabels()[!enableValue ? 1 : 0]);
                                            notifyActionChanged(findActionPositionById(1L));
                                            SourceSettingsFragment3.needsRefresh = true;
                                            onResume();
                                        });
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), R.string.empty_playlist_exist);
                                }
                            }).start();
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), enableDialog);
                    break;
                case 3:
                    ToggleDialog dialog = ToggleDialog.newInstance(title,
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_title_description),
                            getResources().getString(R.string.setting_sources_epg_modetvgid_content_description),
                            R.drawable.ic_guideaction_source_tvgid,
                            null,
                            f_mode_tvgid.getArrNames(context),
                            null,
                            TvgIdMode.getIconsRes(),
                            f_mode_tvgid.ordinal(),
                            null
                    );
                    dialog.setListener((index, value) -> {
                        ContentValues values = new ContentValues();
                        values.put("mode_tvgid", TvgIdMode.getInstanceByIndex(index).getKey());
                        db.update(
                                "sources",
                                values,
                                "id_source=" + id,
                                null
                        );
                        db.update(
                                "sources",
                                values,
                                "id_list=" + id,
                                null
                        );
                        ChannelsLiveData.getInstance().refresh();
                        findActionById(3L).setIcon(AppCompatResources.getDrawable(context, TvgIdMode.getIconRes(index)));
                        notifyActionChanged(findActionPositionById(3L));
                        SourceSettingsFragment3.needsRefresh = true;
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
                case 5:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_authlogin_title),
                            context.getString(R.string.setting_sources_authlogin_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getLogin(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    if (!getLogin().equalsIgnoreCase(value)) {
                                        setLogin(value);
                                        ContentValues values = new ContentValues();
                                        values.put("login", value);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        SourceSettingsFragment3.ChannelUrlDialog.changed = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                case 6:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_authpassword_title),
                            context.getString(R.string.setting_sources_authpassword_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            getPassword(),
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    if (!getPassword().equalsIgnoreCase(value)) {
                                        setPassword(value);
                                        ContentValues values = new ContentValues();
                                        values.put("password", value);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        SourceSettingsFragment3.ChannelUrlDialog.changed = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                case 4:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_refresh_title),
                            context.getString(R.string.setting_sources_playlist_refresh_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            findActionById(4L).getDescription().toString(),
                            2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    int id = (int) getArguments().getLong("id_source");
                                    SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();
                                    try {
                                        // Entered in hours, stored in seconds.
                                        int hours = Integer.parseInt(value);
                                        ContentValues values = new ContentValues();
                                        values.put("refreshDescription", hours * 3600);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        findActionById(4L).setDescription(String.valueOf(hours));
                                        notifyActionChanged(findActionPositionById(4L));
                                        SourceSettingsFragment3.ChannelUrlDialog.changed = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                case 7:
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_list_useragent_title),
                            context.getString(R.string.setting_sources_list_useragent_title_description),
                            getUserAgentLabel(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent,
                            userAgentFromSource,
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(final String value) {
                                    if (!userAgent.equalsIgnoreCase(value)) {
                                        userAgent = value;
                                        ContentValues values = new ContentValues();
                                        values.put("useragent_items", userAgent);
                                        db.update(
                                                "sources",
                                                values,
                                                "id_source=" + id,
                                                null
                                        );
                                        db.update(
                                                "sources",
                                                values,
                                                "id_list=" + id,
                                                null
                                        );
                                        findActionById(7L).setDescription(getUserAgentLabel());
                                        notifyActionChanged(findActionPositionById(7L));
                                        changed = true;
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public boolean validate(final String value) {
                                    return true;
                                }
                            }
                    );
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_playlist_editlist_content_description);
            String typeCode = SourceSettingsFragment3.getTypeCode(getArguments().getInt("logo_res"));
            boolean autoLoad = typeCode.equals("PB")
                    ? AppConfig.isPbLoadEnabled()
                    : typeCode.equals("PO")
                    ? AppConfig.isPoLoadEnabled()
                    : typeCode.equals("P")
                    ? AppConfig.isPLoadEnabled()
                    : false;
            if(autoLoad){
                loadSource(getArguments().getString("url_source"));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
            refreshActions(actionIds);
            String logoUrl = getArguments().getString("logo_url");
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader
                        .getInstance()
                        .load(logoUrl, getGuidanceStylist().getIconView());
            }
        }

        public void setLogin(final String login) {
            this.login = login;
            findActionById(5L).setDescription(getLoginLabel());
            notifyActionChanged(findActionPositionById(5L));
        }

        public String login;

        public String getLoginLabel() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }
        public String getPassword() {
            return password;
        }

        public String password;

        public String getPasswordLabel() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        public final List<GuidedAction> buildActions() {
            GuidedActionStylist actionsStylist = ((GuidedActionStylist) getGuidedActionsStylist());
            actionsStylist.setDefaultChevron(1);
            actionsStylist.putIcon(0, new int[]{1});
            final Context context = getActivity();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createDividerAction(context));

            f_id = getArguments().getLong("id_source", 0L);
            Integer refreshDescription = 0;
            TvgIdMode f_mode_tvgid = TvgIdMode.getDefault();
            userAgent = "";
            userAgentFromSource = "";
            login = "";
            password = "";
            // Credentials given in the source name take precedence over the stored ones.
            Pair<String, String> credentials = HttpHelper.parseCredentials(getArguments().getString("name_source"));
            String type = "";
            SQLiteDatabase db = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
            final Cursor cursor = db.rawQuery("SELECT * FROM sources WHERE id_source=" + f_id, null);
            if (cursor.moveToFirst()) {
                enabled = cursor.getInt(cursor.getColumnIndex("enable")) == 1;
                useLogo = cursor.getInt(cursor.getColumnIndex("isuse_logo")) == 1;
                refreshDescription = (int) (cursor.getInt(cursor.getColumnIndex("refreshDescription")) / 3600);
                login = credentials != null ? credentials.first : cursor.getString(cursor.getColumnIndex("login"));
                password = credentials != null ? credentials.second : cursor.getString(cursor.getColumnIndex("password"));
                f_mode_tvgid = TvgIdMode.getInstance(
                        cursor.getString(cursor.getColumnIndex("mode_tvgid"))
                );
                userAgent = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items")));
                userAgentFromSource = StringUtils.nullToEmpty(cursor.getString(cursor.getColumnIndex("useragent_items_fromsource")));
                type = cursor.getString(cursor.getColumnIndex("type"));
                url = cursor.getString(cursor.getColumnIndex("url"));
            }
            cursor.close();
            boolean isActionEnabledEnable = AppConfig.isEnableActionShown();
            boolean isActionSubEnabledEnable = AppConfig2.isEnableActionSubVisible();
            boolean isActionEnabled = AppConfig.isEnableItemEnabled();
            boolean isAuthVisible = AppConfig.isAuthShown();
            boolean isAuthVisibleAlt = AppConfig.isAuthShown();
            if(type.equals("PB")){
                isActionEnabledEnable = AppConfig.isPbEnableActionShown();
                isActionSubEnabledEnable = AppConfig2.isPbEnableSubVisible();
                isActionEnabled = AppConfig.isPbEnableActionEnabled();
                isAuthVisible = AppConfig.isPbAuthShown();
                isAuthVisibleAlt = AppConfig2.isPbAuthSubVisible();
            }else if(type.equals("P")){
                isActionEnabledEnable = AppConfig.isPEnableActionShown();
                isActionSubEnabledEnable = AppConfig2.isPEnableSubVisible();
                isActionEnabled = AppConfig.isPEnableActionEnabled();
                isAuthVisible = AppConfig.isPAuthShown();
                isAuthVisibleAlt = AppConfig2.isPAuthSubVisible();
            }
            if (isActionEnabledEnable) {
                actions.add(new GuidedAction.Builder(context)
                        .id(1L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_list_enable_title))
                        .description(getString(enabled ? R.string.on : R.string.off))
                        .enabled(isActionEnabled)
                        .hasNext(isActionEnabled)
                        .build()
                );
                actionsStylist.setActionEnabled(1, isActionSubEnabledEnable);
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(3L)
                    .icon(f_mode_tvgid.getIconDrawable(context))
                    .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                    .description(f_mode_tvgid.getName(context))
                    .hasNext(true)
                    .enabled(enabled)
                    .build()
            );
            if (AppConfig.isUserAgentShown()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(7L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_list_useragent_title))
                        .description(getUserAgentLabel())
                        .enabled(enabled)
                        .build()
                );
                actionsStylist.setActionEnabled(7, AppConfig2.isUserAgentSubVisible());
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(4L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshDescription.toString())
                    .enabled(enabled)
                    .build()
            );

            if (isAuthVisible) {
                actions.add(new GuidedAction.Builder(context)
                        .id(-9223372036854775807L)
                        .title(getString(R.string.setting_auth_group) + ":")
                        .build()
                );
                actions.add(new GuidedAction.Builder(context)
                        .id(222L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false)
                        .build()
                );
                actions.add(new GuidedAction.Builder(context)
                        .id(5L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginLabel())
                        .enabled(enabled && credentials == null)
                        .build()
                );
                actions.add(new GuidedAction.Builder(context)
                        .id(6L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordLabel())
                        .enabled(enabled && credentials == null)
                        .build()
                );
                actions.add(new GuidedAction.Builder(context)
                        .id(333L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false)
                        .build()
                );
                actionsStylist.setActionsEnabled(isAuthVisibleAlt, new Integer[]{
                        6,
                        5,
                        333,
                        222
                });
            }
            return actions;
        }

        public void setPassword(final String password) {
            this.password = password;
            findActionById(6L).setDescription(getPasswordLabel());
            notifyActionChanged(findActionPositionById(6L));
        }

    }
}
