/*
 * Edits one event source on a leanback guided-step screen and persists it to preferences only when
 * Apply is pressed. createActions loads the stored enabled flag, URL, login, password and refresh
 * value into the public fields and builds the rows from them. The setters and dialog callbacks
 * change those fields and redraw single rows. Apply and Delete write the preferences, clear
 * events_source.json, start a build-specific reload and pop the screen. The Enable toggle switches
 * the data-source and auth rows on or off together.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedAction.Builder;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.events.EventWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Guided step screen for editing the event source: URL, source file, credentials and the enabled state.
 */
public class SourceSettingsFragment5 extends BaseGuidedFragment2 {

    /**
     * Row and button ids; onGuidedActionClicked and the setters look rows up by these values, so
     * each one must match the id given to its Builder in createActions or onCreateButtonActions.
     */
    private static final int ACTION_ID_ENABLE = 1;
    private static final int ACTION_ID_URL = 3;
    private static final int ACTION_ID_USER = 5;
    private static final int ACTION_ID_USERPASSWORD = 6;
    private static final int ACTION_ID_LOADFILE = 7;
    private static final int ACTION_ID_COPYFILE = 8;
    private static final int ACTION_ID_RELOAD = 9;
    private static final int ACTION_ID_APPLY = 10;
    private static final int ACTION_ID_DELETE = 11;
    private static final int ACTION_ID_PASTE = 12;

    /**
     * Working copies of the source settings, filled from preferences in createActions; edits
     * change only these fields until Apply writes them back.
     */
    public String user, password, url;
    public boolean enabled;
    /**
     * Holds the value read by getEventManualRefresh and is written back unchanged by
     * setEventManualRefresh on Apply.
     */
    public Integer sourceId;
    /**
     * Ids passed to refreshActions in onResume; only the Enable row is listed.
     */
    public int[] actionIds = {
            ACTION_ID_ENABLE,
    };

    /**
     * Stores the password, then shows it (or the not-defined text when empty) as the row
     * description and notifies the row's position so the list redraws it.
     */
    public void setPassword(String password) {
        this.password = password;
        findActionById(ACTION_ID_USERPASSWORD).setDescription(getPasswordLabel());
        notifyActionChanged(findActionPositionById(ACTION_ID_USERPASSWORD));
    }

    /**
     * Same pattern as setPassword, for the URL row; the description may be null when URL sources
     * are not allowed.
     */
    public void setUrl(String url) {
        this.url = url;
        findActionById(ACTION_ID_URL).setDescription(getUrlLabel());
        notifyActionChanged(findActionPositionById(ACTION_ID_URL));
    }

    /**
     * Checks the stored preference rather than the url field, so a URL typed but not yet applied
     * does not make the source count as non-empty.
     */
    public final boolean isSourceEmpty() {
        return TextUtils.isEmpty(PrefHelper.getEventsSourceUrl(getActivity()));
    }

    public String getUserLabel() {
        return !TextUtils.isEmpty(user) ? user : getActivity().getResources().getString(R.string.not_define);
    }

    /**
     * Returns null when URL sources are disallowed, which leaves the URL row without a
     * description.
     */
    public String getUrlLabel() {
        if (!AppConfig.isUrlSourceAllowed())
            return null;
        return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordLabel() {
        return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
    }

    public String getUser() {
        return user;
    }

    public String getUrl() {
        return url;
    }

    public void setUser(String user) {
        this.user = user;
        findActionById(ACTION_ID_USER).setDescription(getUserLabel());
        notifyActionChanged(findActionPositionById(ACTION_ID_USER));
    }

    /**
     * Fills the login and password from credentials embedded in the current URL and locks both
     * rows, or unlocks them when the URL yields none.
     */
    public final void loadCredentials(boolean forceRefresh) {
        GuidedAction user = findActionById(ACTION_ID_USER);
        GuidedAction password = findActionById(ACTION_ID_USERPASSWORD);
        // The login and password rows exist only when AppConfig.isAuthVisible() was true in
        // createActions, so without them there is nothing to fill.
        if (user == null || password == null)
            return;
        // Returns without parsing when either stored field is empty.
        if (TextUtils.isEmpty(getUser()) || TextUtils.isEmpty(getPassword()))
            return;

        // A non-null pair means the URL carries credentials; they replace the fields and the rows
        // become read-only so the two cannot disagree.
        Pair<String, String> pair = HttpHelper.parseCredentials(getUrl());
        if (pair != null) {
            setUser(pair.first);
            setPassword(pair.second);
            user.setEnabled(false);
            password.setEnabled(false);
        } else {
            user.setEnabled(true);
            password.setEnabled(true);
        }
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast requires the main list stylist to be a GuidedActionStylist; any other type
        // throws ClassCastException here.
        GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
        // Stylist layout and groups are set before the rows are added so they apply from the first
        // bind.
        guidedActionStylist.setLayoutMode(1);
        guidedActionStylist.setActionGroup(8, new int[]{ACTION_ID_ENABLE});
        guidedActionStylist.setActionGroup(5, new int[]{ACTION_ID_LOADFILE, ACTION_ID_COPYFILE});
        // createActions also reads the preferences into the fields, so the fields are valid from
        // here on.
        actions.addAll(createActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Apply is always offered. Delete appears only for a stored source; for a new source,
        // Paste appears instead when the clipboard holds text.
        actions.add(new Builder(getActivity()).id(ACTION_ID_APPLY).title(getString(R.string.apply)).build());
        if (!isSourceEmpty()) {
            actions.add(new Builder(getActivity()).id(ACTION_ID_DELETE).title(getString(R.string.del)).build());
        } else {
            if (AppUtils.hasClipboardText(getActivity()))
                actions.add(new Builder(getActivity()).id(ACTION_ID_PASTE).title(getString(R.string.paste)).build());
        }
        // Reload needs a stored source, permission to save sources, and a current url field that
        // AppUtils.isUrl accepts.
        if (!isSourceEmpty() && AppConfig.canSaveSources() && AppUtils.isUrl(url))
            actions.add(new Builder(getActivity()).id(ACTION_ID_RELOAD).title(getString(R.string.reload)).build());
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        return new GuidedActionStylist();
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Bundle.getLong returns 0 when "id_source" is missing, so a missing id also selects the
        // generic title and description instead of "source_name".
        boolean showingAll = getArguments().getLong("id_source") == 0;
        Context context = getActivity();
        return new GuidanceStylist.Guidance(
                showingAll ? getString(R.string.setting_sources_event_user_title) : getArguments().getString("source_name"),
                getString(showingAll ? R.string.setting_sources_event_user_title_description : R.string.setting_sources_event_user_edit_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_event));
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // The base class gets the first chance at the click; a true result means it handled the
        // action.
        if (super.handleCommonAction(action))
            return;
        final Context context = getActivity();
        // Read once so the toggle dialog can reuse the current guidance title.
        String fragmentTitle = getGuidanceStylist().getTitleView().getText().toString();
        switch ((int) action.getId()) {
            case ACTION_ID_URL: {
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_event_url_title),
                        context.getString(R.string.setting_sources_event_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUrl(),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String text) {
                                // Input passes only when it is both a local path and a supported
                                // source, the same test Apply repeats before saving.
                                if (AppUtils.isLocalPath(text) && AppUtils.isSupportedSource(text)) {
                                    return true;
                                }
                                ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }

                            @Override
                            public void onInput(String text) {
                                if (AppUtils.isUrl(text))
                                    ConnectionChecks.isOnline();
                                // The URL is stored before loadCredentials runs, because
                                // loadCredentials parses getUrl().
                                setUrl(text);
                                loadCredentials(true);
                                // Passes the field just set; promptSave returns quietly when
                                // sources cannot be saved or the fragment is detached.
                                promptSave(url);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            }
            case ACTION_ID_ENABLE: {
                ToggleDialog toggleDialog = ToggleDialog.newInstance(
                        fragmentTitle,
                        getResources().getString(R.string.setting_sources_app_enable_title)/* TITLE */,
                        getResources().getString(R.string.setting_sources_app_enable_title_description)/* DESCRIPTION */,
                        getResources().getString(R.string.setting_sources_app_enable_content_description)/* STATE CONTENT DESCRIPTION */,
                        R.drawable.ic_guideaction_source_enable/* ICON */,
                        null,
                        enabled,
                        null);
                toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                    @Override
                    public void onToggle(int checkedId, Bundle args) {
                        // Choice 0 means on. For example, checkedId 1 gives enabled false and
                        // greys out the URL, file and auth rows.
                        enabled = checkedId == 0;
                        findActionById(ACTION_ID_URL).setEnabled(enabled);
                        // The auth rows exist only when auth is visible, so they are checked for
                        // null first; the URL, load-file and copy-file rows are always created.
                        if (findActionById(ACTION_ID_USER) != null) {
                            findActionById(ACTION_ID_USERPASSWORD).setEnabled(enabled);
                            findActionById(ACTION_ID_USER).setEnabled(enabled);
                        }
                        findActionById(ACTION_ID_LOADFILE).setEnabled(enabled);
                        findActionById(ACTION_ID_COPYFILE).setEnabled(enabled);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
                break;
            }
            case ACTION_ID_USER: {
                DialogHelper.showInputDialog(context,
                        context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUser(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String text) {
                                // Any login is accepted, including empty text; setUser then shows
                                // the not-defined label.
                                return true;
                            }

                            @Override
                            public void onInput(String text) {
                                setUser(text);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            }
            case ACTION_ID_USERPASSWORD: {
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                        context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String text) {
                                // Any password is accepted, including empty text.
                                return true;
                            }

                            @Override
                            public void onInput(String text) {
                                setPassword(text);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            }
            case ACTION_ID_PASTE: {
                // Moves focus to the URL row first, so the pasted value is visible where it lands.
                setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                if (AppUtils.hasClipboardText(context))
                    setUrl(AppUtils.getClipboardText(context));
                break;
            }
            case ACTION_ID_DELETE: {
                // Resets the stored source to defaults: enabled, empty URL and credentials,
                // refresh value 0, and an empty events_source.json.
                PrefHelper.setEventManualEnable(context, true);
                PrefHelper.setUrl(context, "");
                PrefHelper.setEventManualLogin(context, "");
                PrefHelper.setEventManualPass(context, "");
                PrefHelper.setEventManualRefresh(context, 0);
                FileStore.writeFile("events_source.json", "");

                // Reload path by build: VO builds queue EventWork with the second value of the
                // "VO" pair, Alt builds restart EventSource, and other builds clear the refresh
                // flag and post null to StateLiveData.
                if (AppConfig.isVoBuild()) {
                    EventWork.enqueue(BaseDbHelper.queryPair(context, "VO").second);
                } else if (AppConfig.isAltBuild()) {
                    EventSource.start(context);
                } else {
                    PrefHelper.clearNeedRefreshUi();
                    StateLiveData.getInstance().postValue(null);
                }
                getFragmentManager().popBackStack();
                break;
            }
            case ACTION_ID_APPLY: {
                // The duplicate check runs only while no source is stored, so re-applying an
                // existing source with its own URL is not rejected.
                if (isSourceEmpty() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                    return;
                }

                // Each failed check shows an error, moves focus to the URL row and returns before
                // any preference is written.
                if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                    return;
                }

                if (!AppUtils.isLocalPath(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_URL));
                    return;
                }

                // The fields are written back as a set, and the cached events_source.json is
                // emptied so the next load starts fresh.
                PrefHelper.setEventManualEnable(context, enabled);
                PrefHelper.setUrl(context, url);
                PrefHelper.setEventManualLogin(context, user);
                PrefHelper.setEventManualPass(context, password);
                PrefHelper.setEventManualRefresh(context, sourceId);
                FileStore.writeFile("events_source.json", "");
                // An enabled source is fetched from its own URL; a disabled one falls back to the
                // same build-specific reload as Delete.
                if (enabled) {
                    EventWork.enqueue(url);
                } else {
                    if (AppConfig.isVoBuild()) {
                        EventWork.enqueue(BaseDbHelper.queryPair(context, "VO").second);
                    } else if (AppConfig.isAltBuild()) {
                        EventSource.start(context);
                    } else {
                        PrefHelper.clearNeedRefreshUi();
                        StateLiveData.getInstance().postValue(null);
                    }
                }
                // Leaves the screen only after the settings are saved; the validation failures
                // above return earlier and keep it open.
                getFragmentManager().popBackStack();
                break;
            }
            case ACTION_ID_RELOAD: {
                // Asks again whether to save the current url field through SourceSaverWork.
                promptSave(url);
                break;
            }
            case ACTION_ID_LOADFILE: {
                ToastUtils.showInfo(context, R.string.toast_load_from_file);
                // Opens a file browser limited to "json" and starting from the current url value.
                FileBrowserFragment fragment = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json",
                        url);
                fragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFolderChosen(File directory, FileBrowser.FileItem item) {
                    }

                    @Override
                    public void onFileSelected(File directory, FileBrowser.FileItem item) {
                        // The full path is the chosen directory, a slash, then the item name; for
                        // example /sdcard and events.json give /sdcard/events.json.
                        final String value = directory.toString() + "/" + item.getName();
                        if (!AppUtils.isLocalPath(value)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                        } else {
                            // Pops the top back-stack entry before the URL row is updated.
                            getFragmentManager().popBackStack();
                            setUrl(value);
                        }
                    }
                });
                ActionIconFragment.add(getFragmentManager(), fragment);
                break;
            }
            case ACTION_ID_COPYFILE: {
                // Same browser, but it starts with an empty path and the chosen file is copied
                // instead of referenced.
                FileBrowserFragment fragment = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json",
                        "");
                fragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFolderChosen(File directory, FileBrowser.FileItem item) {
                    }

                    @Override
                    public void onFileSelected(File directory, FileBrowser.FileItem item) {
                        final String value = directory.toString() + "/" + item.getName();
                        if (!AppUtils.isLocalPath(value)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                        } else {
                            getFragmentManager().popBackStack();
                            File dest = null;
                            File source = new File(directory, item.getName());
                            String filename = item.getName();
                            // Assumes ext is the part after the final dot. For events.json with
                            // ext json, the template becomes events-copy{s}.json; replace changes
                            // every ".json" in the name, not only the last one.
                            String ext = StringUtils.extractName(filename);
                            filename = filename.replace("." + ext, "-copy{s}." + ext);
                            // find the first free "-copyN" name and copy the file there
                            for (Integer i = 1, doCheck = 1; doCheck != 0; ++i) {
                                String newFilename = filename.replace("{s}", i.toString());
                                dest = FileStore.savedAppFile(newFilename);
                                if (!dest.exists()) {
                                    doCheck = 0;
                                    AppUtils.copyFile(source, dest);
                                }
                            }
                            // dest holds the file that was just copied to, since the loop ends
                            // only after a copy; the URL then points at that copy.
                            if(dest != null)
                                setUrl(dest.getAbsolutePath());
                        }
                    }
                });
                ActionIconFragment.add(getFragmentManager(), fragment);
                break;
            }
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        switch ((int) action.getId()) {
            case ACTION_ID_DELETE:
            case ACTION_ID_APPLY:
            case ACTION_ID_PASTE:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the Enable row with the on/off label for the current flag (index 0 is on, 1 is
        // off), because the toggle dialog changes only the field and the enabled state of other
        // rows.
        GuidedAction groupEnable = findActionById(ACTION_ID_ENABLE);
        if (groupEnable != null) {
            groupEnable.setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_ID_ENABLE));
        }
        refreshActions(actionIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the rows exist, so the null checks in loadCredentials find the auth rows when
        // auth is visible.
        loadCredentials(false);
        setContentDescription(getString(R.string.setting_sources_event_user_content_description));
        // The subtitle shows the stored URL, not the edited field.
        setSubtitle(PrefHelper.getEventsSourceUrl(requireActivity()));
        // The header is set only when the app config provides a non-empty events URL.
        if (!TextUtils.isEmpty(AppConfig.getEventsUrl()))
            setHeader(AppConfig.getEventsUrl(), getResources().getString(R.string.setting_sources_events_title));
    }

    /**
     * Offers to save the given URL as an "event" source under DefaultValues.sourceKey; the work
     * starts only on confirm.
     */
    public void promptSave(final String url) {
        final Context context = getActivity();
        // Dialog callbacks can arrive after the fragment is detached, so a missing activity ends
        // the call.
        if (!isAdded() || context == null)
            return;
        if (!AppConfig.canSaveSources())
            return;
        DialogHelper.showConfirmDialog(context,
                context.getResources().getString(R.string.savesource_title),
                context.getResources().getString(R.string.savesource_title_description),
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(url, "event", DefaultValues.sourceKey);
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
     * Builds the row list and, as a side effect, reloads every editable field from preferences, so
     * it discards unsaved edits.
     */
    public final List<GuidedAction> createActions() {
        GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
        guidedActionStylist.setActionGroup(8, new int[]{ACTION_ID_ENABLE});
        FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));
        // A screen with no stored source starts enabled; otherwise the stored manual-enable flag
        // decides.
        enabled = isSourceEmpty() || PrefHelper.isEventManualEnable(context);
        sourceId = PrefHelper.getEventManualRefresh(context);
        url = PrefHelper.getEventsSourceUrl(context);
        user = PrefHelper.getEventManualLogin(context);
        password = PrefHelper.getEventManualPass(context);
        // For a new source the Enable row is always built and active; for a stored one, AppConfig
        // decides whether it is shown and whether it can be changed.
        boolean doCreateMenuActions = !isSourceEmpty() ? AppConfig.isSettingsVisible() : true;
        boolean enableActions = !isSourceEmpty() ? AppConfig.canEnableSource() : true;
        if (doCreateMenuActions) {
            actions.add(new Builder(context)
                    .id(ACTION_ID_ENABLE)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .enabled(enableActions)
                    .hasNext(false)
                    .build());
            guidedActionStylist.setActionEnabled(1, AppConfig2.getEnableRowIds());
        }
        // Non-selectable group heading; both headings share the same fixed id, so findActionById
        // is never used to reach them.
        actions.add(new Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_datasource_group) + ":").build());
        // The URL and file rows start enabled or disabled to match the enable flag, as the toggle
        // listener later sets them.
        actions.add(new Builder(context)
                .id(ACTION_ID_URL)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlLabel())
                .enabled(enabled)
                .build());
        actions.add(new Builder(context)
                .id(ACTION_ID_LOADFILE)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(enabled)
                .build());
        actions.add(new Builder(context)
                .id(ACTION_ID_COPYFILE)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(enabled)
                .build());
        // The login and password rows are added only here, so every later lookup of them must
        // allow for null when auth is hidden.
        if (AppConfig.isAuthVisible()) {
            actions.add(new Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_auth_group) + ":").build());
            actions.add(new Builder(context)
                    .id(ACTION_ID_USER)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getUserLabel())
                    .enabled(enabled)
                    .build());
            // The password description shows the stored password in plain text, or the not-defined
            // label when it is empty.
            actions.add(new Builder(context)
                    .id(ACTION_ID_USERPASSWORD)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordLabel())
                    .enabled(enabled)
                    .build());
            // Registers the auth row ids with the stylist under the configured auth group key,
            // together with the other ids in the array.
            guidedActionStylist.setActionsEnabled(AppConfig2.getAuthGroupKey(), new Integer[]{ACTION_ID_USERPASSWORD, ACTION_ID_USER, 333, 222});
        }
        return actions;
    }

}
