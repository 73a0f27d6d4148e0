/*
 * Hosts a leanback guided-step screen for adding or editing one channel playlist source. onCreate
 * takes the path of the launching intent's data URI and strips a leading "/root/" prefix. It hands
 * that path to SourceEditFragment as the URL of a new source (id 0); without a path the activity
 * finishes with result 3333. buildActions fills the fragment's fields, either with defaults or
 * from a matching row of the "sources" table, and the dialogs opened from onGuidedActionClicked
 * edit those fields and the row descriptions. The apply button writes them back on a background
 * thread, reloads channels and opens the splash screen, while dispatchKeyEvent moves focus using
 * the fragment's focus state.
 */
package team.anterra.player.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.settings.AppConfig;
import app.settings.AppUtils;
import app.settings.ActionIconFragment;
import app.settings.BaseDbHelper;
import app.settings.BaseGuidedFragment2;
import app.settings.GuidedActionStylist;
import app.settings.ChannelOrderManager;
import app.settings.ChannelsLiveData;
import app.settings.ConnectionChecks;
import app.settings.DefaultValues;
import app.settings.DialogHelper;
import app.settings.EpgDatabaseHelper;
import app.settings.FileBrowser;
import app.settings.FileBrowserFragment;
import app.settings.FileStore;
import app.settings.GuidedActionStylist;
import app.settings.HttpHelper;
import app.settings.ImageLoader;
import app.settings.PosterActivity;
import app.settings.SourceConfig;
import app.settings.StringUtils;
import app.settings.TextFormatter;
import app.settings.ThemeColors;
import app.settings.ToastUtils;
import app.settings.ToggleDialog;
import app.settings.TvgIdMode;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettingsAddSource extends PosterActivity {

    /**
     * Set only in onCreate when the intent carries a data path; while it is null, dispatchKeyEvent
     * passes every key straight to super.
     */
    public SourceEditFragment sourceEditFragment;

    /**
     * Only key-down events are examined, so key-up events and every key not listed below reach the
     * normal dispatch in super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (sourceEditFragment != null) {
                keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_B:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Back, B and Escape close the whole screen only while the edit fragment
                        // is the current guided step; with a toggle dialog or file browser on top,
                        // the key falls through to super so that fragment can handle it. The exit
                        // sequence matches the one at the end of onCreate: exitApp, result 3333,
                        // finish.
                        if (getCurrentFragment() instanceof ActivitySettingsAddSource.SourceEditFragment) {
                            ActivityMain.exitApp();
                            setResult(3333);
                            finish();
                            return true;
                        }
                        break;
                    // While buttonFocused is set (apply or clipboard focused), Left sends focus
                    // back into the leanback action_fragment container; otherwise Left from the
                    // action list closes the screen like Back. This branch does not consult
                    // getCurrentFragment.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (sourceEditFragment.isActionsFocused()) {
                            if (sourceEditFragment.getView() != null) {
                                if (sourceEditFragment.getView().findViewById(androidx.leanback.app.R.id.action_fragment) != null) {
                                    sourceEditFragment.getView().findViewById(androidx.leanback.app.R.id.action_fragment).requestFocus();
                                }
                            }
                            // The key is consumed even when the view or container is missing, so
                            // super never sees this Left press.
                            return true;
                        } else {
                            ActivityMain.exitApp();
                            setResult(3333);
                            finish();
                            return true;
                        }
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Right is handled only when neither the button flag nor the actions grid
                        // holds focus, pulling focus into action_fragment; in every other case the
                        // break lets super move focus normally.
                        if (!sourceEditFragment.isButtonsFocused() && !sourceEditFragment.isActionsFocused()) {
                            if (sourceEditFragment.getView() != null) {
                                if (sourceEditFragment.getView().findViewById(androidx.leanback.app.R.id.action_fragment) != null) {
                                    sourceEditFragment.getView().findViewById(androidx.leanback.app.R.id.action_fragment).requestFocus();
                                }
                            }
                            return true;
                        }
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate so the window and views are created
        // with it; resolveTheme reads the styleSettings attribute and falls back to the
        // transparent settings style.
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(AppCompatResources.getDrawable(this, R.drawable.background_base_dimmed));

        // A data URI path such as "/root/storage/list.m3u" becomes "/storage/list.m3u"; the
        // startsWith check limits the replacement to a leading prefix, and replaceFirst removes
        // only that first occurrence.
        String templProtocol = "/root/";
        if (getIntent() != null) {
            Uri sourceUri = getIntent().getData();
            if (sourceUri != null) {
                String uriPath = sourceUri.getPath();
                if (uriPath != null) {
                    if (uriPath.startsWith(templProtocol)) {
                        uriPath = uriPath.replaceFirst(templProtocol, "/");
                    }

                    // Id 0 puts the fragment in add mode for onCreateGuidance, buildActions and
                    // onStart; the empty name and null logo URL mean onResume loads no logo.
                    sourceEditFragment = SourceEditFragment.newInstance(0, "", uriPath, null);
                    // The fragment becomes the root of the guided-step stack inside R.id.content,
                    // and the return skips the exit path below.
                    GuidedStepSupportFragment.addAsRoot(this, sourceEditFragment, R.id.content);
                    return;
                }
            }
        }

        // Reached when there is no intent, no data URI or no path, so the screen closes without
        // showing anything.
        ActivityMain.exitApp();
        setResult(3333);
        finish();
    }

    /**
     * Holds the editable state of one source row in public fields: buildActions initialises them,
     * dialog callbacks change them, and the apply click writes them to the database.
     */
    public static class SourceEditFragment extends BaseGuidedFragment2 {

        /**
         * Set in onGuidedActionFocused; true while the apply or clipboard action has focus and
         * read by the activity through isActionsFocused.
         */
        public boolean buttonFocused;
        /**
         * True when the id argument is 0; it selects insert over update on apply, adds the enable
         * row unconditionally and hides the tvg-id row.
         */
        public boolean isNew = false;
        /**
         * Loaded from the arguments in buildActions; for new sources it is replaced there by
         * BaseDbHelper.nextSourceId and then taken again from nextSourceId at apply time.
         */
        public Long sourceId;

        public String url;
        public String typeApi;
        public String login;
        public String password;
        public String catchupType;
        public String catchupTemplate;
        public boolean enabled;
        public boolean useLogo;

        /**
         * The ids whose rows onResume passes to refreshActions; the static constants are
         * compile-time values, so using them before their declaration is valid.
         */
        public int toggleIds[] = {ACTION_SOURCE_ENABLE, ACTION_SOURCE_USELOGO, ACTION_SOURCE_TVGID};
        public TvgIdMode tvgIdMode;
        /**
         * Read from the row and written back unchanged; no dialog here edits the catchup fields.
         */
        public Long catchupTime;
        public String userAgent;
        /**
         * Loaded from useragent_items_fromsource and handed to the user-agent dialog next to the
         * user's own value; apply does not write it back.
         */
        public String userAgentFromSource;

        /**
         * Kept in hours for display and editing; the database column refreshDescription stores
         * seconds, converted on load and on apply.
         */
        public Integer refreshHours;

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // An id argument of 0 selects add mode; in edit mode the title comes from the stored
            // name argument instead of a fixed string.
            boolean newSource = getArguments().getLong(KEY_IDSOURCE) == 0;
            String description = newSource ? getString(R.string.setting_sources_playlist_add_title_description) : getString(R.string.setting_sources_playlist_edit_title_description);
            String title = newSource ? getString(R.string.setting_sources_playlist_add_title) : getArguments().getString(KEY_NAMESOURCE);
            String breadcrumb = getString(R.string.setting_sources_playlist_title);

            int iconResId = R.drawable.ic_guideaction_source_channels_manual;
            // This default icon is replaced in onResume whenever a logo URL argument is present.
            Drawable icon = AppCompatResources.getDrawable(getActivity(), iconResId);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public GuidedActionsStylist onCreateButtonActionsStylist() {
            // The button column uses the app's stylist as well as the action list.
            return new GuidedActionStylist();
        }

        @Override
        public void onResume() {
            // The toggle listeners for enable, logo and server type change only their fields, so
            // these lines are where those rows get descriptions that match the fields; index 0 of
            // the on/off labels is used when the flag is true.
            super.onResume();

            findActionById(ACTION_SOURCE_ENABLE).setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_SOURCE_ENABLE));

            findActionById(ACTION_SOURCE_USELOGO).setDescription(DefaultValues.getOnOffLabels()[useLogo ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_SOURCE_USELOGO));

            findActionById(ACTION_SERVER_API).setDescription(typeApi);
            notifyActionChanged(findActionPositionById(ACTION_SERVER_API));

            // Lets the base class redraw the toggle-style rows so their state matches the fields.
            refreshActions(toggleIds);

            // The logo URL argument, when present, is loaded into the guidance icon view over the
            // default drawable.
            String imageLogoUrl = getArguments().getString(KEY_LOGO_URL);
            if (!TextUtils.isEmpty(imageLogoUrl)) {
                ImageLoader.getInstance().load(imageLogoUrl, getGuidanceStylist().getIconView());
            }
        }

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // buildActions also initialises every field, so the fields hold meaningful values only
            // after this call.
            actions.addAll(buildActions());
            // Focus starts in the action list, not on the button column.
            buttonFocused = false;

            FragmentActivity activity = getActivity();
            // Runtime permissions exist from API 23; the request uses code 0 and its result is not
            // handled in this class.
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }
            }
        }

        public boolean isBackEnabled() {
            return true;
        }

        /**
         * Row ids 3 to 6 are also listed under the general group in buildActions.
         */
        private static final int ACTION_SOURCE_ENABLE = 3;
        private static final int ACTION_SOURCE_USELOGO = 4;
        private static final int ACTION_SOURCE_TVGID = 5;
        private static final int ACTION_SERVER_API = 6;

        /**
         * Packs the four values into the argument bundle that every lifecycle method here reads
         * back; idSource 0 means a new source.
         */
        public static SourceEditFragment newInstance(long idSource, String nameSource, String sourceUrl, String urlLogo) {
            SourceEditFragment fragment = new SourceEditFragment();
            Bundle args = new Bundle();
            args.putLong(KEY_IDSOURCE, idSource);
            args.putString(KEY_NAMESOURCE, nameSource);
            args.putString(KEY_SOURCEURL, sourceUrl);
            args.putString(KEY_LOGO_URL, urlLogo);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // newInstance always puts KEY_SOURCEURL, even with a null value, so any instance it
            // builds opens with the URL row selected.
            if (getArguments().containsKey(KEY_SOURCEURL)) {
                setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_URL));
            }
        }

        public final List<GuidedAction> buildActions() {
            List<GuidedAction> actions = new ArrayList<>();

            // The cast requires the actions stylist supplied by the base fragment to be the app's
            // GuidedActionStylist; layout mode 1 and the two groups are settings of that stylist.
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            actionStylist.setLayoutMode(1);
            actionStylist.setActionGroup(ACTION_GENERAL, new int[]{
                    ACTION_SOURCE_ENABLE,
                    ACTION_SOURCE_USELOGO,
                    ACTION_SOURCE_TVGID,
                    ACTION_SERVER_API
            });
            actionStylist.setActionGroup(ACTION_TYPE_SOURCE, new int[]{
                    ACTION_LOAD_AS_FILE,
                    ACTION_COPY_AS_FILE
            });

            final Context context = getActivity();

            // Header and back rows always come first, ahead of every source row.
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            //name
            String name = "";

            SQLiteDatabase mReadableSQLdb = BaseDbHelper.getInstance(context).getReadableDatabase();

            // The field is read from the arguments again here, so the add/edit mode always matches
            // the bundle.
            sourceId = getArguments().getLong(KEY_IDSOURCE);
            isNew = sourceId == 0;

            // The URL argument seeds the field; in edit mode the stored row URL overwrites it
            // below.
            if (getArguments().containsKey(KEY_SOURCEURL)) {
                url = getArguments().getString(KEY_SOURCEURL);
            } else {
                url = "";
            }

            // Defaults for a new source; in edit mode they survive only when no matching row is
            // found.
            login = "";
            password = "";
            refreshHours = 0;
            enabled = true;
            useLogo = true;
            tvgIdMode = TvgIdMode.getDefault();
            typeApi = "m3u";
            catchupType = "";
            catchupTime = 0L;
            catchupTemplate = "";
            userAgent = "";
            userAgentFromSource = "";

            // The name row is editable only when the stored last_modifed value is positive; for
            // new sources it stays false, so the name row starts disabled.
            boolean lastModified = false;
            if (isNew) {
                // The visual number is the count of playlist rows of type P, PO or PB plus one;
                // with two such rows the new name reads "<source_channels_user> #3". The fallback
                // 1 is used only when the cursor has no row.
                Cursor cursor = mReadableSQLdb.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PB'", null);
                Integer sourceVisualId = 1;
                if (cursor.moveToFirst()) {
                    sourceVisualId = cursor.getInt(0) + 1;
                }
                cursor.close();
                // An id is reserved for display purposes; the apply thread asks nextSourceId again
                // before inserting.
                sourceId = BaseDbHelper.nextSourceId(context);

                name = getString(R.string.source_channels_user).concat(" #").concat(sourceVisualId.toString());
            } else {

                // The existing row is matched only with type 'P' and the given id; on no match the
                // defaults above remain.
                Cursor cursorName = mReadableSQLdb.rawQuery("SELECT * from sources WHERE type=? AND id_source=?", new String[]{"P", sourceId.toString()});
                if (cursorName.moveToFirst()) {
                    name = cursorName.getString(cursorName.getColumnIndex("name"));
                    url = cursorName.getString(cursorName.getColumnIndex("url"));
                    login = cursorName.getString(cursorName.getColumnIndex("login"));
                    password = cursorName.getString(cursorName.getColumnIndex("password"));
                    typeApi = cursorName.getString(cursorName.getColumnIndex("typeapi"));
                    enabled = (cursorName.getInt(cursorName.getColumnIndex("enable")) == 1);
                    useLogo = (cursorName.getInt(cursorName.getColumnIndex("isuse_logo")) == 1);
                    // Seconds become whole hours by integer division: 7200 gives 2 and 5400 gives
                    // 1. If the column is missing, getColumnIndexOrThrow throws and the hours fall
                    // back to 1.
                    try {
                        refreshHours = cursorName.getInt(cursorName.getColumnIndexOrThrow("refreshDescription")) / 3600;
                    }catch (Exception e){
                        refreshHours = 1;
                    }
                    catchupType = cursorName.getString(cursorName.getColumnIndex("catchup_type"));
                    catchupTime = cursorName.getLong(cursorName.getColumnIndex("catchup_time"));
                    catchupTemplate = cursorName.getString(cursorName.getColumnIndex("catchup_template"));
                    userAgent = StringUtils.normalize(cursorName.getString(cursorName.getColumnIndex("useragent_items")));
                    userAgentFromSource = StringUtils.normalize(cursorName.getString(cursorName.getColumnIndex("useragent_items_fromsource")));
                    // The stored mode_tvgid key is mapped back to its enum value, which drives the
                    // icon and name of the tvg-id row.
                    tvgIdMode = TvgIdMode.getInstance(cursorName.getString(cursorName.getColumnIndex("mode_tvgid")));
                    lastModified = cursorName.getLong(cursorName.getColumnIndex("last_modifed")) > 0;
                }
                cursorName.close();
            }

            // New sources always get the enable row; existing ones only when EPG is enabled in the
            // config. The row is clickable for new sources or when auth is available.
            boolean epgSupport = (isNew || AppConfig.isEpgEnabled());
            boolean epgSourcesSupport = (isNew || AppConfig.isAuthAvailable());

            if (epgSupport) {
                actions.add(new GuidedAction.Builder(context).id(ACTION_SOURCE_ENABLE)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                        .title(getResources().getString(R.string.setting_sources_playlist_enable_title))
                        .description(enabled ? getString(R.string.on) : getString(R.string.off))
                        .enabled(epgSourcesSupport).build());
            }


            // Rows built below with enabled(enabled) follow the flag as loaded; the enable toggle
            // later switches them through setActionEnabled.
            actions.add(new GuidedAction.Builder(context).id(ACTION_SOURCE_USELOGO)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_logo))
                    .title(getResources().getString(R.string.setting_sources_playlist_uselogo_title))
                    .description(useLogo ? getString(R.string.on) : getString(R.string.off))
                    .enabled(enabled).build());

            // The tvg-id row is built only for existing sources.
            if (!isNew) {
                actions.add(new GuidedAction.Builder(context).id(ACTION_SOURCE_TVGID)
                        .icon(tvgIdMode.getIconDrawable(context))
                        .title(getResources().getString(R.string.setting_sources_epg_modetvgid_title))
                        .description(tvgIdMode.getName(context))
                        .enabled(enabled).build());
            }

            // The user-agent row appears only when the config enables it; its description falls
            // back to the default label while no agent is set.
            if (AppConfig.isUserAgentEnabled()) {
                actions.add(new GuidedAction.Builder(context).id(ACTION_SOURCE_USERAGENT)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_useragent))
                        .title(getResources().getString(R.string.setting_sources_playlist_useragent_title))
                        .description(getUserAgentDisplay())
                        .enabled(enabled).build());
            }

            // The refresh row shows the interval as a plain hour count.
            actions.add(new GuidedAction.Builder(context).id(ACTION_SOURCE_AUTOUPDATE)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_notearly))
                    .title(getResources().getString(R.string.setting_sources_playlist_refresh_title))
                    .description(refreshHours.toString())
                    .enabled(enabled).build());

            //group source data
            actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_datasource_group).toUpperCase() + ":").build());

            // Offered server types are m3u and tolkun minus the config exclusions; the row is
            // clickable only if more than one remains, so excluding "tolkun" leaves only m3u and
            // the row disabled.
            List<String> availableServerType = new ArrayList<>();

            availableServerType.add(SourceConfig.SourceType.m3u.name());
            availableServerType.add(SourceConfig.SourceType.tolkun.name());
            String[] exclusions = AppConfig.getServerListQuaternary();

            // List.remove(Object) drops the first equal entry, and exclusion values that are not
            // in the list are ignored.
            for (String value : exclusions) {
                availableServerType.remove(value);
            }
            actions.add(new GuidedAction.Builder(context).id(ACTION_SERVER_API)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_type_channels))
                    .title(getResources().getString(R.string.setting_sources_playlist_typeapi_title))
                    .description(typeApi)
                    .enabled(availableServerType.size() > 1).build());
            // The name row description doubles as the stored name: the click handler and
            // promptSaveSource read it back from here.
            actions.add(new GuidedAction.Builder(context).id(ACTION_SOURCE_NAME)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_name))
                    .title(getResources().getString(R.string.setting_sources_playlist_name_title))
                    .description(name)
                    .enabled(lastModified && enabled).build());
            // getUrlDisplay returns null when networking is disabled in the config, leaving the
            // URL row without a description.
            actions.add(new GuidedAction.Builder(context).id(ACTION_SOURCE_URL)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                    .title(getResources().getString(R.string.setting_sources_playlist_sourceurl_title))
                    .description(getUrlDisplay()).build());

            // Login and password rows exist only in this branch, which is why the apply thread and
            // refreshAuthState check findActionById for null.
            if (AppConfig.isAuthEnabled()) {
                //group auth
                actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_auth_group).toUpperCase() + ":").build());
                // The auth-type and key rows have no id and are disabled, so they only display
                // fixed text.
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_type))
                        .title(context.getString(R.string.setting_sources_authtype_title))
                        .description(context.getString(R.string.auth_type_base))
                        .enabled(false).build());
                actions.add(new GuidedAction.Builder(context).id(ACTION_LOGIN)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                        .title(getResources().getString(R.string.setting_sources_authlogin_title))
                        .description(getLoginDisplay())
                        .enabled(enabled).build());
                actions.add(new GuidedAction.Builder(context).id(ACTION_PASSWORD)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                        .title(getResources().getString(R.string.setting_sources_authpassword_title))
                        .description(getPasswordDisplay())
                        .enabled(enabled).build());
                actions.add(new GuidedAction.Builder(context)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_key))
                        .title(context.getString(R.string.setting_sources_authkey_title))
                        .description(getActivity().getResources().getString(R.string.not_define))
                        .enabled(false).build());
            }
            return actions;
        }

        @Override
        public void onCreateButtonActions(@NonNull List<GuidedAction> buttonActions, Bundle savedInstanceState) {
            // The button column holds the apply button, whose click runs the validation and save
            // path.
            buttonActions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_APPLY_SOURCE).title(getString(R.string.apply)).build());

            AppUtils.hasClipboardText(getActivity());
        }

        /**
         * Argument keys shared by newInstance and the lifecycle methods that read the bundle.
         */
        final static String KEY_NAMESOURCE = "source_name";
        final static String KEY_SOURCEURL = "source_url";
        final static String KEY_LOGO_URL = "logo_url";

        final static String KEY_IDSOURCE = "id_source";

        private final static int ACTION_SOURCE_NAME = 1;
        private final static int ACTION_SOURCE_URL = 2;
        private final static int ACTION_SOURCE_AUTOUPDATE = 13;
        private static final int ACTION_LOGIN = 7;
        private static final int ACTION_PASSWORD = 8;
        private static final int ACTION_SOURCE_USERAGENT = 15;
        private static final int ACTION_SOURCE_CLIPBOARD = 14;

        // LOCAL FILE
        private static final int ACTION_LOAD_AS_FILE = 11;
        private static final int ACTION_COPY_AS_FILE = 12;

        private final static int ACTION_APPLY_SOURCE = 9;

        /**
         * Group ids passed to setActionGroup in buildActions, not ids of clickable rows.
         */
        private final static int ACTION_GENERAL = 8;

        private final static int ACTION_TYPE_SOURCE = 5;

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            final Context context = getActivity();
            // Read for every click: the name from its row description, the URL from the field, and
            // the guidance title, which is used as the header of the toggle dialogs.
            final String namePl = findActionById(ACTION_SOURCE_NAME).getDescription().toString();
            final String pathPl = getUrl();
            final String brandPl = getGuidanceStylist().getTitleView().getText().toString();
            final long id = action.getId();
            // The writable database is obtained on the main thread and captured by the apply
            // thread below.
            final SQLiteDatabase mWritableSQLdb = BaseDbHelper.getInstance(getActivity()).getWritableDatabase();

            switch ((int) id) {
                case ACTION_SOURCE_NAME:
                    // The name dialog is prefilled with the current row text; validate refuses
                    // input that AppUtils.isSupportedSource rejects, showing a toast and returning
                    // false.
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_sources_playlist_name_title), context.getString(R.string.setting_sources_playlist_name_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), findActionById(ACTION_SOURCE_NAME).getDescription().toString(), new DialogHelper.SingleInputCallback() {

                        @Override
                        public boolean validate(String input) {
                            if (!AppUtils.isSupportedSource(input)) {
                                ToastUtils.showToast(context, R.string.invalid_source_name);
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onInput(String input) {
                            // Only the row description changes; apply and promptSaveSource read
                            // the name back from it.
                            findActionById(ACTION_SOURCE_NAME).setDescription(input);
                            notifyActionChanged(findActionPositionById(ACTION_SOURCE_NAME));
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case ACTION_SOURCE_URL:

                    // The URL dialog uses a URI keyboard without suggestions and is prefilled with
                    // the current field value.
                    DialogHelper.showInputDialog(context, context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title), context.getResources().getString(R.string.setting_sources_playlist_sourceurl_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getUrl(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, new DialogHelper.SingleInputCallback() {

                        @Override
                        public boolean validate(String input) {
                            // Input is accepted only when AppUtils.isLocalPath approves it;
                            // otherwise a toast is shown and false is returned.
                            if (!AppUtils.isLocalPath(input)) {

                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }
                            return true;
                        }

                        @Override
                        public void onInput(String input) {
                            if (AppUtils.isLocalPath(input)) {
                                ConnectionChecks.isOnline();
                            }
                            // Order matters: setUrl updates the field and row first, so
                            // refreshAuthState parses credentials from the new URL, and only then
                            // is the save prompt shown.
                            setUrl(input);
                            refreshAuthState(true);
                            promptSaveSource(input);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case ACTION_SOURCE_ENABLE:
                    // A two-choice toggle preselected from the current flag, with choice 0 meaning
                    // on.
                    ToggleDialog dialogEnabled = ToggleDialog.newInstance(brandPl, getResources().getString(R.string.setting_sources_playlist_enable_title), getResources().getString(R.string.setting_sources_playlist_enable_title_description), getResources().getString(R.string.setting_sources_playlist_enable_content_description), R.drawable.ic_guideaction_source_enable, null, enabled, null);
                    dialogEnabled.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle options) {
                            // Flipping the flag immediately enables or disables every row that
                            // depends on it.
                            enabled = checkedId == 0;

                            setActionEnabled(ACTION_SOURCE_USELOGO, enabled);
                            setActionEnabled(ACTION_SOURCE_NAME, enabled);
                            setActionEnabled(ACTION_SOURCE_URL, enabled);
                            setActionEnabled(ACTION_SOURCE_TVGID, enabled);
                            setActionEnabled(ACTION_COPY_AS_FILE, enabled);
                            setActionEnabled(ACTION_LOAD_AS_FILE, enabled);
                            setActionEnabled(ACTION_SOURCE_AUTOUPDATE, enabled);
                            setActionEnabled(ACTION_LOGIN, enabled);
                            setActionEnabled(ACTION_PASSWORD, enabled);
                            setActionEnabled(ACTION_SOURCE_USERAGENT, enabled);

                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialogEnabled);
                    break;
                case ACTION_SOURCE_USELOGO:
                    ToggleDialog dialogUseLogo = ToggleDialog.newInstance(brandPl, getResources().getString(R.string.setting_sources_playlist_uselogo_title), getResources().getString(R.string.setting_sources_playlist_uselogo_title_description), getResources().getString(R.string.setting_sources_playlist_uselogo_content_description), R.drawable.ic_guideaction_source_logo, null, useLogo, null);
                    dialogUseLogo.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle options) {
                            // Only the field changes here; the row description catches up in
                            // onResume.
                            useLogo = checkedId == 0;
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialogUseLogo);
                    break;
                case ACTION_SOURCE_TVGID:
                    // Choices come from the mode names and icons, preselected by the current enum
                    // ordinal.
                    ToggleDialog dialogTvgId = ToggleDialog.newInstance(brandPl, getResources().getString(R.string.setting_sources_epg_modetvgid_title), getResources().getString(R.string.setting_sources_epg_modetvgid_title_description), getResources().getString(R.string.setting_sources_epg_modetvgid_content_description), R.drawable.ic_guideaction_source_tvgid, null, tvgIdMode.getArrNames(context), null, TvgIdMode.getIconsRes(), tvgIdMode.ordinal(), null);
                    dialogTvgId.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int checkedId, Bundle options) {
                            TvgIdMode oldMode = tvgIdMode;
                            // The chosen index is mapped back to the enum, and the row's icon and
                            // description are updated at once rather than waiting for onResume.
                            tvgIdMode = TvgIdMode.getInstanceByIndex(checkedId);
                            final GuidedAction action = findActionById(ACTION_SOURCE_TVGID);
                            action.setIcon(tvgIdMode.getIconDrawable(context));
                            action.setDescription(tvgIdMode.getName(context));
                            notifyActionChanged(findActionPositionById(ACTION_SOURCE_TVGID));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialogTvgId);
                    break;
                case ACTION_SERVER_API: {
                    // The same list as in buildActions is built again, so the dialog offers
                    // exactly the types that made the row clickable.
                    List<String> items = new ArrayList<>();
                    items.add(SourceConfig.SourceType.m3u.name());
                    items.add(SourceConfig.SourceType.tolkun.name());
                    String[] exclusions = AppConfig.getServerListQuaternary();

                    for (String value : exclusions) {
                        items.remove(value);
                    }

                    // The current type is preselected; if it is not offered, for instance because
                    // it is excluded, indexOf yields -1 and the first item is preselected instead.
                    int selectedItem = items.indexOf(typeApi);
                    selectedItem = (selectedItem == -1) ? 0 : selectedItem;

                    ToggleDialog dialogServerTypeApi = ToggleDialog.newInstance(brandPl, getResources().getString(R.string.setting_sources_playlist_uselogo_title), getResources().getString(R.string.setting_sources_playlist_uselogo_title_description), getResources().getString(R.string.setting_sources_playlist_uselogo_content_description), R.drawable.ic_guideaction_source_type_channels, null, items.toArray(new String[items.size()]), selectedItem, null);
                    // The chosen index is mapped back to the type name; the row description is
                    // refreshed in onResume.
                    dialogServerTypeApi.setListener((checkedId, options) -> typeApi = items.get(checkedId));
                    ActionIconFragment.add(getFragmentManager(), dialogServerTypeApi);
                    break;
                }
                case ACTION_SOURCE_AUTOUPDATE:
                    // Numeric keyboard, prefilled with the current hour count; validate accepts
                    // anything.
                    DialogHelper.showInputDialog(context, context.getResources().getString(R.string.setting_sources_playlist_refresh_title), context.getResources().getString(R.string.setting_sources_playlist_refresh_title_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), String.valueOf(refreshHours), InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {

                        @Override
                        public boolean validate(String input) {
                            return true;
                        }

                        @Override
                        public void onInput(String input) {
                            try {
                                // Non-numeric or overflowing input, such as an empty string, makes
                                // parseInt throw, and the hours become 0.
                                refreshHours = Integer.parseInt(input);
                            } catch (Exception e) {
                                e.printStackTrace();
                                refreshHours = 0;
                            }

                            // The row shows the parsed value, so an empty entry is displayed as
                            // "0".
                            findActionById(ACTION_SOURCE_AUTOUPDATE).setDescription(String.valueOf(refreshHours));
                            notifyActionChanged(findActionPositionById(ACTION_SOURCE_AUTOUPDATE));
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case ACTION_LOGIN:
                    // The login dialog is prefilled with the stored login; setLogin updates both
                    // the field and the row.
                    DialogHelper.showInputDialog(context, context.getString(R.string.login), context.getString(R.string.login_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getLogin(), new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String input) {
                            setLogin(input);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                    });
                    break;
                case ACTION_PASSWORD:

                    // Same flow as the login dialog; setPassword updates the field and shows the
                    // stored password as the row text.
                    DialogHelper.showInputDialog(context, context.getString(R.string.password), context.getString(R.string.password_description), "", context.getResources().getString(R.string.save), context.getResources().getString(R.string.cancel), getPassword(), new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String input) {
                            setPassword(input);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                    });
                    break;
                case ACTION_LOAD_AS_FILE:
                    ToastUtils.showInfo(context, R.string.toast_load_from_file);

                    // The browser shows m3u and m3u8 files and starts from the current URL.
                    FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_playlist_sourceselectfile_title), getString(R.string.setting_sources_playlist_sourceselectfile_title_description), getString(R.string.setting_sources_playlist_sourceselectfile_content_description), "m3u|m3u8", getUrl());
                    fileBrowserFragment.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File currentDir, FileBrowser.FileItem fileItem) {
                            // The selected path is built with "/" and must pass isLocalPath; on
                            // success the browser is popped off the back stack and the URL points
                            // at the original file.
                            String result = currentDir.toString() + "/" + fileItem.getName();
                            if (!AppUtils.isLocalPath(result)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();
                            setUrl(result);
                        }

                        @Override
                        public void onFolderChosen(File currentDir, FileBrowser.FileItem fileItem) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowserFragment);
                    break;
                case ACTION_COPY_AS_FILE:

                    // Same browser as loading, but the chosen file is copied into app storage and
                    // the URL then points at the copy.
                    fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(), getString(R.string.setting_sources_playlist_sourcecopyfile_title), getString(R.string.setting_sources_playlist_sourcecopyfile_title_description), getString(R.string.setting_sources_playlist_sourcecopyfile_content_description), "m3u|m3u8", getUrl());
                    fileBrowserFragment.setListener(new FileBrowserFragment.FileActionListener() {
                        @Override
                        public void onFileSelected(File currentDir, FileBrowser.FileItem fileItem) {
                            String result = currentDir.toString() + "/" + fileItem.getName();

                            if (!AppUtils.isLocalPath(result)) {
                                ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                                return;
                            }
                            getFragmentManager().popBackStack();

                            String fileName = fileItem.getName();
                            File appFile = null;
                            File file = new File(currentDir, fileName);

                            String fileExt = StringUtils.getExtension(fileName);
                            // For "list.m3u" the pattern is "list-copy{s}.m3u". String.replace
                            // swaps every ".m3u" in the name, not just the last one.
                            String resultFileName = fileName.replace(".".concat(fileExt), "-copy{s}.".concat(fileExt));
                            boolean fileEx = true;
                            Integer i = 1;
                            // pick the first free "-copyN" name and copy the file there
                            while (fileEx) {
                                // Tries list-copy1.m3u, list-copy2.m3u and so on through
                                // FileStore.savedAppFile until a name does not exist, then copies
                                // the file there and stops.
                                appFile = FileStore.savedAppFile(resultFileName.replace("{s}", i.toString()));
                                if (!appFile.exists()) {
                                    fileEx = false;
                                    AppUtils.copyFile(file, appFile);
                                }
                                i++;
                            }

                            // The loop body runs at least once, so appFile is set, and the URL now
                            // names the copy in app storage.
                            if (appFile != null) {
                                setUrl(appFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onFolderChosen(File currentDir, FileBrowser.FileItem fileItem) {
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), fileBrowserFragment);
                    break;
                case ACTION_SOURCE_USERAGENT:
                    // The dialog receives the current display text, the user's stored agent and
                    // the agent from the source as separate arguments.
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_sources_playlist_useragent_title),
                            context.getString(R.string.setting_sources_playlist_useragent_title_description),
                            getUserAgentDisplay(),
                            context.getString(R.string.save),
                            context.getString(R.string.cancel),
                            userAgent,
                            userAgentFromSource,
                            InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    // The raw input is stored; an empty entry makes the row show
                                    // the default label again.
                                    userAgent = input;
                                    findActionById(ACTION_SOURCE_USERAGENT).setDescription(getUserAgentDisplay());
                                    notifyActionChanged(findActionPositionById(ACTION_SOURCE_USERAGENT));
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
                case ACTION_SOURCE_CLIPBOARD:
                    // Clipboard text becomes the URL only when isLocalPath accepts it; otherwise a
                    // toast is shown and nothing changes.
                    if (AppUtils.hasClipboardText(context)) {
                        String patternUrl = AppUtils.getClipboardText(context);
                        if (AppUtils.isLocalPath(patternUrl)) {
                            setUrl(patternUrl);
                        } else {
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                        }
                    }
                    break;
                case ACTION_APPLY_SOURCE:
                    // Checks run in order: empty name, empty URL, then a duplicate URL for new
                    // sources only. Each failure shows a toast, selects the offending row and
                    // returns before anything is saved.
                    if (TextUtils.isEmpty(namePl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_name);
                        setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_NAME));
                        return;
                    } else if (TextUtils.isEmpty(pathPl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_url);
                        setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_URL));
                        return;
                    } else if (isNew && EpgDatabaseHelper.hasSourceByUrl(getActivity(), pathPl)) {
                        ToastUtils.showToast(getActivity(), R.string.empty_playlist_exist);
                        setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_URL));
                        return;
                    }

                    // The progress dialog stays up until the background thread posts back to the
                    // UI thread.
                    final ProgressDialog progressDialog = DialogHelper.showProgressDialog(getActivity(), getString(R.string.please_wait), getString(R.string.execution), true, false);

                    // The database work runs off the main thread inside a non-exclusive
                    // transaction, so the insert or update and the visual-number count commit
                    // together.
                    new Thread(() -> {
                        mWritableSQLdb.beginTransactionNonExclusive();
                        try {
                            ContentValues playlistValues = new ContentValues();
                            playlistValues.put("name", namePl);
                            playlistValues.put("url", pathPl);

                            // Credential columns are written only when their rows exist, so with
                            // auth disabled an update leaves the stored login and password
                            // unchanged.
                            if (findActionById(ACTION_LOGIN) != null) {
                                playlistValues.put("login", getLogin());
                            }
                            if (findActionById(ACTION_PASSWORD) != null) {
                                playlistValues.put("password", getPassword());
                            }

                            playlistValues.put("typeapi", typeApi);
                            playlistValues.put("enable", enabled ? 1 : 0);

                            // Hours are stored as seconds: 2 hours gives 7200.
                            playlistValues.put("refreshDescription", refreshHours * 3600);
                            playlistValues.put("isuse_logo", useLogo);
                            playlistValues.put("catchup_type", catchupType);
                            playlistValues.put("catchup_time", catchupTime);
                            playlistValues.put("catchup_template", catchupTemplate);
                            playlistValues.put("mode_tvgid", tvgIdMode.getKey());
                            playlistValues.put("useragent_items", userAgent);

                            // New rows get a fresh id and a recounted visual number, and the typed
                            // name is replaced by the generated "<source_channels_user> #N".
                            // Priority is id plus 1000, so id 5 gets 1005.
                            if (isNew) {
                                sourceId = BaseDbHelper.nextSourceId(context);
                                Cursor cursor = mWritableSQLdb.rawQuery("SELECT count(*) FROM sources WHERE type='P' OR type='PO' OR type='PB'", null);
                                Integer sourceVisualId = 1;
                                if (cursor.moveToFirst()) {
                                    sourceVisualId = cursor.getInt(0) + 1;
                                }
                                cursor.close();

                                playlistValues.put("name", getString(R.string.source_channels_user).concat(" #").concat(sourceVisualId.toString()));
                                playlistValues.put("id_visual", sourceVisualId);
                                playlistValues.put("type", "P");
                                playlistValues.put("id_source", sourceId);
                                playlistValues.put("visible", 1);
                                playlistValues.put("priority", sourceId + 1000);

                                mWritableSQLdb.insert("sources", null, playlistValues);
                            } else {
                                try {
                                    // Updates match on id and type 'P'; an exception is only
                                    // printed, and the transaction is still marked successful.
                                    mWritableSQLdb.update("sources", playlistValues, "id_source=? AND type=?", new String[]{sourceId.toString(), "P"});
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            mWritableSQLdb.setTransactionSuccessful();
                        } finally {
                            AppUtils.logDebug("ANT:ActivityModal", "New/update PL:" + pathPl);
                            // Without the setTransactionSuccessful call above, for example when
                            // the insert throws, endTransaction rolls the work back; the channel
                            // refresh runs in either case.
                            mWritableSQLdb.endTransaction();
                            // force refresh
                            ChannelsLiveData.getInstance().refreshChannels();
                        }

                        // These run only after the transaction has ended, so they see the
                        // committed row.
                        ChannelOrderManager.getInstance().refresh();
                        ChannelsLiveData.getInstance().loadSource(sourceId);

                        // when done, dismiss ProgressDialog and start new activity
                        if (getActivity() != null) {
                            // The progress dialog is cancelled only while the fragment is still
                            // added, and the splash activity is started only when an activity is
                            // still attached.
                            getActivity().runOnUiThread(() -> {
                                if (isAdded() && progressDialog != null && progressDialog.isShowing()) {
                                    try {
                                        progressDialog.cancel();
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (getActivity() != null) {
                                    ActivitySplash.startSplash(getActivity());
                                }
                            });
                        }
                    }).start();

                    break;
                default:
                    break;
            }
        }

        /**
         * Shown after a new URL is entered. It returns silently when detached or when the config
         * forbids editing; on confirm it passes the path, the current name row text and
         * DefaultValues.sourceKey to SourceSaverWork.save.
         */
        public void promptSaveSource(String pathPl) {
            Context activity = getActivity();
            if (!isAdded() || activity == null || !AppConfig.isEditingAllowed()) {
                return;
            }
            // The name is captured when the prompt is shown, so renaming the row afterwards does
            // not change what a later confirm saves.
            final String namePl = findActionById(ACTION_SOURCE_NAME).getDescription().toString();

            DialogHelper.showConfirmDialog(activity, activity.getResources().getString(R.string.savesource_title), activity.getResources().getString(R.string.savesource_title_description), activity.getResources().getString(R.string.save), activity.getResources().getString(R.string.cancel), new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    SourceSaverWork.save(pathPl, namePl, DefaultValues.sourceKey);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }
            });
        }

        @Override
        public void onGuidedActionFocused(GuidedAction action) {
            super.onGuidedActionFocused(action);
            long id = action.getId();

            // This flag decides how Left behaves in the activity: it returns to the action list
            // instead of closing the screen.
            buttonFocused = id == ACTION_APPLY_SOURCE || id == ACTION_SOURCE_CLIPBOARD;

            if (contentView != null) {
                // The footer hint follows focus: the toleft text on the buttons, the cancel text
                // in the list; contentView can be null, in which case nothing is shown.
                showText(contentView, TextFormatter.formatHeaderRes(getContext(), buttonFocused ? R.string.toleft : R.string.cancel));
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Credentials are re-derived from the URL every time the fragment starts; the subtitle
            // follows add or edit mode from the id argument.
            refreshAuthState(false);
            setSubtitle(getString(getArguments().getLong(KEY_IDSOURCE) == 0 ? R.string.setting_sources_playlist_add_content_description : R.string.setting_sources_playlist_edit_content_description));
        }

        /**
         * Acts only when both auth rows exist and both login and password are non-empty.
         * Credentials parsed from the URL then replace the fields and lock both rows; when the URL
         * has none, both rows are unlocked.
         */
        public final void refreshAuthState(boolean urlChanged) {
            GuidedAction actionLogin = findActionById(ACTION_LOGIN);
            GuidedAction actionPassword = findActionById(ACTION_PASSWORD);

            // login and password
            if (actionLogin != null && actionPassword != null && (!TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword()))) {
                Pair authCredentials = HttpHelper.parseCredentials(getUrl());
                if (authCredentials != null) {
                    setLogin((String) authCredentials.first);
                    setPassword((String) authCredentials.second);
                    actionLogin.setEnabled(false);
                    actionPassword.setEnabled(false);
                } else {
                    actionLogin.setEnabled(true);
                    actionPassword.setEnabled(true);
                }
            }
        }

        // The button actions (apply, paste) have the focus: D-pad left goes back to the actions
        public boolean isActionsFocused() {
            return buttonFocused;
        }

        // The list of actions has the focus
        public boolean isButtonsFocused() {
            // Used by the activity's Right handling; it returns false when the grid view has not
            // been created yet.
            return getGuidedActionsStylist().getActionsGridView() != null && getGuidedActionsStylist().getActionsGridView().hasFocus();
        }

        public String getUserAgentDisplay() {
            // The default label stands in for an empty or null agent.
            return !TextUtils.isEmpty(userAgent) ? userAgent : getActivity().getResources().getString(R.string.def);
        }

        public String getLoginDisplay() {
            return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
        }

        public String getLogin() {
            return login;
        }

        /**
         * Assumes the login row exists; callers are that row's dialog and refreshAuthState after
         * its null check.
         */
        public void setLogin(String login) {
            this.login = login;

            findActionById(ACTION_LOGIN).setDescription(getLoginDisplay());
            notifyActionChanged(findActionPositionById(ACTION_LOGIN));
        }

        public String getPasswordDisplay() {
            return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
        }

        public String getPassword() {
            return password;
        }

        /**
         * Like setLogin, this requires the password row to exist and shows the password itself as
         * the row text.
         */
        public void setPassword(String password) {
            this.password = password;

            findActionById(ACTION_PASSWORD).setDescription(getPasswordDisplay());
            notifyActionChanged(findActionPositionById(ACTION_PASSWORD));
        }

        public String getUrlDisplay() {
            // With networking disabled the URL row gets a null description regardless of the
            // stored URL.
            if (!AppConfig.isNetworkEnabled()) {
                return null;
            }
            return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
        }

        public String getUrl() {
            return url;
        }

        /**
         * Updates the field, which apply saves, and the visible row together.
         */
        public void setUrl(String url) {
            this.url = url;

            findActionById(ACTION_SOURCE_URL).setDescription(getUrlDisplay());
            notifyActionChanged(findActionPositionById(ACTION_SOURCE_URL));
        }
    }

}
