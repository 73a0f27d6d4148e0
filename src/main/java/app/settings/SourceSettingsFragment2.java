/*
 * Builds and runs a leanback guided settings screen for a manually entered banners source: a URL
 * or local file, optional login and password, and an on/off switch. buildSourceActions copies the
 * saved preferences into the public fields and builds the action rows from them. The dialogs and
 * file browsers then change those fields through setters that rewrite the matching row's
 * description. Apply checks the URL, writes every field back to PrefHelper, blanks banners.json
 * and reloads banners. Delete resets the preferences and falls back to the configured default
 * banners. The setters look rows up by id, so the rows must already exist; onCreateActions builds
 * them.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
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
import team.anterra.player.banners.BannersWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The public fields hold the edit in progress. Nothing reaches the preferences until Apply or
 * Delete runs, so leaving the screen any other way discards changes. The one exception is the save
 * dialog, which acts on its own.
 */
public class SourceSettingsFragment2 extends BaseGuidedFragment2 {
    /**
     * Drives the enabled state of the URL, file and auth rows, both when they are built and when
     * the toggle dialog changes it.
     */
    public boolean enabled;
    public String url;
    public String username;
    public String password;
    /**
     * Read from getBannersManualRefresh when the rows are built and written back through
     * setSourceTypeId on Apply.
     */
    public Integer sourceTypeId;

    /**
     * Handed to refreshActions on every resume; it holds only the enable row's id.
     */
    public int[] defaultActionIds = new int[]{ACTION_ID_ENABLED};

    public String getUrl() {
        return url;
    }

    /**
     * These ids are matched in the click switch and passed to the stylist's group calls.
     * onGuidedActionFocused compares them numerically against ACTION_ID_PASTE (12), so renumbering
     * one changes which side of that comparison it falls on.
     */
    private final static int ACTION_ID_ENABLED = 1;
    private final static int ACTION_ID_AUTH_USERNAME = 5;
    private final static int ACTION_ID_AUTH_PASSWORD = 6;
    private final static int ACTION_ID_SOURCE_URL = 3;
    private final static int ACTION_ID_SOURCE_SELECT_LOCAL = 7;
    private final static int ACTION_ID_SOURCE_SELECT_LOCAL_COPY = 8;
    private final static int ACTION_ID_RELOAD = 9;
    private final static int ACTION_ID_APPLY = 10;
    private final static int ACTION_ID_DELETE = 11;
    private final static int ACTION_ID_PASTE = 12;

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast holds only while the actions stylist is this app's GuidedActionStylist. Any
        // other stylist type throws ClassCastException here.
        final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        stylist.setLayoutMode(1);
        // Group 8 holds only the enable row and group 5 holds the two file-browser rows.
        // buildSourceActions registers group 8 again with the same id.
        stylist.setActionGroup(8, new int[]{ACTION_ID_ENABLED});
        stylist.setActionGroup(5, new int[]{ACTION_ID_SOURCE_SELECT_LOCAL,
                ACTION_ID_SOURCE_SELECT_LOCAL_COPY});

        // The source rows are added before the super call, so the base class receives the complete
        // list.
        actions.addAll(buildSourceActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Apply is always added. Delete appears only when a source is saved; otherwise Paste appears,
     * and only if the clipboard has text, so the two never show together. Reload needs a saved
     * source, saving allowed, and a url that passes isUrl. Example: with a saved web address and
     * saving allowed, the buttons are Apply, Delete and Reload.
     */
    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // apply button
        actions.add(new GuidedAction.Builder(getActivity())
                .id(ACTION_ID_APPLY)
                .title(getString(R.string.apply)).build());

        // delete button
        if (!isSavedSourceEmpty()) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_ID_DELETE)
                    .title(getString(R.string.del)).build());
        } else if (AppUtils.hasClipboardText(getActivity())) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_ID_PASTE)
                    .title(getString(R.string.paste)).build());
        }

        // reload button
        if (!isSavedSourceEmpty() && AppConfig.isSaveAllowed()) {
            // Reads the url field that buildSourceActions fills, so this depends on
            // onCreateActions having already run.
            if (AppUtils.isUrl(url)) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(ACTION_ID_RELOAD)
                        .title(getString(R.string.reload)).build());
            }
        }
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        // Button rows use the same stylist class as the main rows.
        return new GuidedActionStylist();
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // A source id of 0 in the arguments means a new source is being added; any other id means
        // an existing one is being edited. getArguments() must not be null here.
        boolean isAddAction = getArguments().getLong("id_source") == 0L;
        String titleText = isAddAction
                ? getString(R.string.setting_sources_banners_user_title)
                : getArguments().getString("source_name");

        // The description string is chosen by the same add-or-edit flag as the title.
        String description = getString(isAddAction
                ? R.string.setting_sources_banners_user_title_description
                : R.string.setting_sources_banners_user_edit_title_description);

        String breadcrumbString = getString(R.string.setting_sources_title);
        Drawable drawable = AppCompatResources.getDrawable(getActivity(), R.drawable
                .ic_guideaction_sources_banners);
        return new GuidanceStylist.Guidance(titleText, description, breadcrumbString, drawable);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // Actions the base class handles, such as header and back, stop here when it reports them
        // consumed.
        if (super.handleCommonAction(action)) {
            return;
        }

        final Context context = getActivity();

        // The current guidance title is reused as the header of the dialogs and browsers opened
        // below.
        String headerText = getGuidanceStylist().getTitleView().getText().toString();

        switch ((int) action.getId()) {
            case ACTION_ID_ENABLED:
                ToggleDialog dialog = ToggleDialog.newInstance(
                        headerText,
                        getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable,
                        null,
                        enabled,
                        null
                );
                dialog.setListener(new ToggleDialog.ToggleListener() {
                    @Override
                    public void onToggle(int selectedPosition, Bundle successStateBundle) {
                        // Position 0 of the toggle means on; any other position means off. The URL
                        // and file rows always exist, so they are updated directly. The two auth
                        // rows exist only when AppConfig.hasAuthSettings() held at build time, so
                        // they are null-checked first.
                        enabled = (selectedPosition == 0);
                        findActionById(ACTION_ID_SOURCE_URL).setEnabled(enabled);
                        if (findActionById(ACTION_ID_AUTH_PASSWORD) != null) {
                            findActionById(ACTION_ID_AUTH_PASSWORD).setEnabled(enabled);
                        }
                        if (findActionById(ACTION_ID_AUTH_USERNAME) != null) {
                            findActionById(ACTION_ID_AUTH_USERNAME).setEnabled(enabled);
                        }
                        findActionById(ACTION_ID_SOURCE_SELECT_LOCAL).setEnabled(enabled);
                        findActionById(ACTION_ID_SOURCE_SELECT_LOCAL_COPY).setEnabled(enabled);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            case ACTION_ID_AUTH_USERNAME:
                // validate accepts any text, empty included. The value is stored through
                // setUsername, which also refreshes the row. Cancel leaves the field unchanged.
                DialogHelper.showInputDialog(
                        context,
                        context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUsername(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String text) {
                                return true;
                            }

                            @Override
                            public void onInput(String text) {
                                setUsername(text);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case ACTION_ID_AUTH_PASSWORD:
                // Works like the login dialog. getPasswordDescription then shows the stored
                // password itself as the row description.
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
                            public boolean validate(String text) {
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
            // Picking a file only points the url at it; nothing is copied. The current url is
            // passed to the browser as its last argument.
            case ACTION_ID_SOURCE_SELECT_LOCAL: {
                ToastUtils.showInfo(context, R.string.toast_load_from_file);
                FileBrowserFragment fragment = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json", url);

                fragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFileSelected(File currentFolder, FileBrowser.FileItem selectedItem) {
                        // The path joins folder and file name with "/". A path that fails
                        // isLocalPath shows an error and keeps the browser open.
                        String path = currentFolder.toString() + "/" + selectedItem.getName();
                        if (AppUtils.isLocalPath(path)) {
                            // The browser is popped first, then the url is set, so the updated URL
                            // row is visible when the settings list returns.
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        } else {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                        }
                    }

                    @Override
                    public void onFolderChosen(File currentFolder, FileBrowser.FileItem selectedItem) {
                    }
                });

                ActionIconFragment.add(getFragmentManager(), fragment);
                break;
            }
            // Unlike the select action, this copies the chosen file into the app's storage and
            // points the url at the copy. The browser is opened with an empty last argument.
            case ACTION_ID_SOURCE_SELECT_LOCAL_COPY: {
                FileBrowserFragment fragment = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json", "");
                fragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFileSelected(File currentFolder, FileBrowser.FileItem selectedItem) {
                        String path = currentFolder.toString() + "/" + selectedItem.getName();
                        if (!AppUtils.isLocalPath(path)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                            return;
                        }

                        getFragmentManager().popBackStack();

                        String filename = selectedItem.getName();
                        File selectedFile = new File(currentFolder, filename);

                        String ext = StringUtils.getExtension(filename);
                        // Inserts a numbered "-copy" marker before the extension. Example:
                        // "list.json" with extension "json" becomes "list-copy{s}.json", and the
                        // loop then fills in the number.
                        String outputFilename = filename.replace("." + ext, "-copy{s}." + ext);
                        File copiedFile = null;
                        Integer loopIndex = 1;
                        boolean needIncrement = true;
                        // find the first free "-copyN" name and copy the selected file there
                        while (needIncrement) {
                            copiedFile = FileStore.savedAppFile(outputFilename.replace("{s}", loopIndex.toString()));
                            if (!copiedFile.exists()) {
                                needIncrement = false;
                                AppUtils.copyFile(selectedFile, copiedFile);
                            }
                            loopIndex++;
                        }

                        if (copiedFile != null) {
                            // The url becomes the absolute path of the app-side copy, not the file
                            // the user picked.
                            setUrl(copiedFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onFolderChosen(File currentFolder, FileBrowser.FileItem selectedItem) {
                    }
                });

                ActionIconFragment.add(getFragmentManager(), fragment);
                break;
            }
            case ACTION_ID_RELOAD:
                // Offers to save the current url through the same confirmation as a URL edit.
                showSaveDialog(url);
                break;
            case ACTION_ID_DELETE:
                // Resets the manual-banner preferences to their empty state: enabled, empty URL,
                // login and password, and source type 0. It also blanks the cached banners.json,
                // so the old banners are not shown again.
                PrefHelper.setBannersManualEnable(context, true);
                PrefHelper.setBannersManualUrl(context, "");
                PrefHelper.setBannersManualLogin(context, "");
                PrefHelper.setBannersManualPass(context, "");
                PrefHelper.setSourceTypeId(context, 0);
                FileStore.writeFile("banners.json", "");

                // The fallback is chosen in this order: a BNO entry from the database, file
                // banners, or posting null to InstanceLiveData when neither applies. The same
                // chain appears in Apply.
                if (AppConfig.usesBnoBanners()) {
                    Pair bnoPair = BaseDbHelper.queryPair(context, "BNO");
                    // The pair's second value must be a String, or the cast throws.
                    BannersWork.load((String) bnoPair.second);
                } else if (AppConfig.usesFileBanners()) {
                    BannerSource.loadBanners(context);
                } else {
                    InstanceLiveData.getInstance().postValue(null);
                }
                getFragmentManager().popBackStack();
                break;
            case ACTION_ID_PASTE:
                // Focus moves to the URL row so the user sees the pasted value. The pasted text is
                // not validated here; Apply checks it later.
                setSelectedActionPosition(findActionPositionById(ACTION_ID_SOURCE_URL));
                if (AppUtils.hasClipboardText(context)) {
                    setUrl(AppUtils.getClipboardText(context));
                }
                break;
            case ACTION_ID_SOURCE_URL: {
                DialogHelper.SingleInputCallback inputCallback = new DialogHelper.SingleInputCallback() {
                    @Override
                    public boolean validate(String text) {
                        // Accepts only text that passes both isLocalPath and isSupportedSource;
                        // anything else shows an error and returns false.
                        if (AppUtils.isLocalPath(text) && AppUtils.isSupportedSource(text)) {
                            return true;
                        } else {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                            return false;
                        }
                    }

                    @Override
                    public void onInput(String text) {
                        if (AppUtils.isUrl(text)) {
                            ConnectionChecks.isOnline();
                        }
                        // The field is set before refreshActionsState runs, because that method
                        // parses the new url through getUrl().
                        setUrl(text);

                        refreshActionsState(true);

                        // After each accepted edit the user is offered saving of the new url;
                        // showSaveDialog does nothing if saving is not allowed.
                        showSaveDialog(url);
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                // The URI input type with no suggestions keeps the keyboard from changing typed
                // addresses.
                DialogHelper.showInputDialog(
                        context,
                        context.getString(R.string.setting_sources_banners_url_title),
                        context.getString(R.string.setting_sources_banners_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUrl(),
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_CLASS_TEXT,
                        inputCallback);
                break;
            }
            case ACTION_ID_APPLY:
                // The duplicate check runs only when no source is saved yet, that is, while
                // adding. The checks then run in order: already-known URL, empty URL, invalid URL
                // or file. The first failure shows its error and moves focus back to the URL row.
                if (isSavedSourceEmpty() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_SOURCE_URL));
                } else if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_SOURCE_URL));
                } else if (!AppUtils.isLocalPath(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_SOURCE_URL));
                } else {
                    // All five edited fields are written together, so the stored source always
                    // matches what the screen showed at Apply.
                    PrefHelper.setBannersManualEnable(context, enabled);
                    PrefHelper.setBannersManualUrl(context, url);
                    PrefHelper.setBannersManualLogin(context, username);
                    PrefHelper.setBannersManualPass(context, password);
                    PrefHelper.setSourceTypeId(context, sourceTypeId);

                    // banners.json is blanked before reloading, so stale banners are not shown
                    // while the new source loads.
                    FileStore.writeFile("banners.json", "");
                    // The manual url is loaded only when the source is enabled and URL banners are
                    // configured. Otherwise the same fallback chain as Delete runs.
                    if (enabled && AppConfig.usesUrlBanners()) {
                        BannersWork.load(url);
                    } else {
                        if (AppConfig.usesBnoBanners()) {
                            Pair bnoPair = BaseDbHelper.queryPair(context, "BNO");
                            BannersWork.load((String) bnoPair.second);
                        } else if (AppConfig.usesFileBanners()) {
                            BannerSource.loadBanners(context);
                        } else {
                            InstanceLiveData.getInstance().postValue(null);
                        }
                    }
                    // Popping the back stack leaves the screen only on success; every failed check
                    // keeps the user on the form.
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);

        long focusedItemId = action.getId();
        if (focusedItemId != ACTION_ID_APPLY && focusedItemId != ACTION_ID_DELETE) {
            int tabDirection = 0;
            if (focusedItemId < ACTION_ID_PASTE) {
                tabDirection = -1;
            } else if (focusedItemId == ACTION_ID_PASTE) {
                tabDirection = 0;
            } else if (focusedItemId > ACTION_ID_PASTE) {
                tabDirection = 1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The enable row is absent when it was not built, so the lookup is null-checked. Label
        // index 0 is used when enabled and index 1 when off.
        GuidedAction action = findActionById(ACTION_ID_ENABLED);
        if (action != null) {
            int enableTitleDescriptionId = enabled ? 0 : 1;
            action.setDescription(DefaultValues.getOnOffLabels()[enableTitleDescriptionId]);
            notifyActionChanged(findActionPositionById(ACTION_ID_ENABLED));
        }

        refreshActions(defaultActionIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing false marks this as a refresh on start rather than after a URL edit.
        refreshActionsState(false);

        setContentDescription(getString(R.string.setting_sources_banners_user_content_description));
        // The subtitle shows the saved URL from the preferences, not the unsaved url field.
        setSubtitle(PrefHelper.getBannerMainUrl(requireActivity()));

        // The header is set only when AppConfig supplies a non-empty banner URL.
        if (!TextUtils.isEmpty(AppConfig.getBannerUrl())) {
            setHeader(AppConfig.getBannerUrl(), getResources().getString(R.string.setting_sources_banners_title));
        }
    }

    /**
     * A null or empty saved URL counts as no saved source. This flag picks add or edit behaviour
     * across the class: buttons, lock modes, the enable default and the duplicate check.
     */
    public final boolean isSavedSourceEmpty() {
        return TextUtils.isEmpty(PrefHelper.getBannerMainUrl(getActivity()));
    }

    /**
     * Returns silently when the fragment is detached, has no context, or saving is not allowed. On
     * confirm, the url passed in, the "banners" label and DefaultValues.sourceKey go to
     * SourceSaverWork.save. Cancel and dismiss do nothing.
     */
    public void showSaveDialog(final String url) {
        final Context context = getActivity();
        if (!isAdded() || context == null || !AppConfig.isSaveAllowed()) {
            return;
        }

        DialogHelper.showConfirmDialog(context,
                context.getResources().getString(R.string.savesource_title),
                context.getResources().getString(R.string.savesource_title_description),
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(url, "banners", DefaultValues.sourceKey);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }


    public String getUsernameDescription() {
        if (!TextUtils.isEmpty(username)) {
            return username;
        } else {
            return getActivity().getResources().getString(R.string.not_define);
        }
    }

    /**
     * Returns null, giving the row no description, when the URL setting is unavailable; otherwise
     * it shows the url or the not-defined placeholder.
     */
    public String getUrlDescription() {
        if (!AppConfig.isUrlSettingAvailable()) {
            return null;
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            return getActivity().getResources().getString(R.string.not_define);
        }
    }

    public String getPasswordDescription() {
        if (!TextUtils.isEmpty(password)) {
            return password;
        } else {
            return getActivity().getResources().getString(R.string.not_define);
        }
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Each setter updates its field, rewrites its row's description and notifies the adapter of
     * that row's position. Its row must exist; for the auth setters that means hasAuthSettings
     * held when the rows were built.
     */
    public void setUsername(String value) {
        this.username = value;
        findActionById(ACTION_ID_AUTH_USERNAME).setDescription(getUsernameDescription());
        notifyActionChanged(findActionPositionById(ACTION_ID_AUTH_USERNAME));
    }

    public void setPassword(String value) {
        this.password = value;
        findActionById(ACTION_ID_AUTH_PASSWORD).setDescription(getPasswordDescription());
        notifyActionChanged(findActionPositionById(ACTION_ID_AUTH_PASSWORD));
    }

    public void setUrl(String value) {
        this.url = value;
        findActionById(ACTION_ID_SOURCE_URL).setDescription(getUrlDescription());
        notifyActionChanged(findActionPositionById(ACTION_ID_SOURCE_URL));
    }

    /**
     * Acts only when both auth rows exist and both username and password are non-empty. If
     * credentials can be parsed from the url, they overwrite both fields and lock both rows.
     * Otherwise both rows are unlocked for editing.
     */
    public final void refreshActionsState(boolean isUrlChanged) {
        GuidedAction authUsernameAction = findActionById(ACTION_ID_AUTH_USERNAME);
        GuidedAction authPasswordAction = findActionById(SourceSettingsFragment2.ACTION_ID_AUTH_PASSWORD);
        if (authPasswordAction != null && authUsernameAction != null
                && !TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getPassword())) {
            Pair<String, String> credentials = HttpHelper.parseCredentials(getUrl());
            if (credentials != null) {
                setUsername(credentials.first);
                setPassword(credentials.second);
                authUsernameAction.setEnabled(false);
                authPasswordAction.setEnabled(false);
            } else {
                authUsernameAction.setEnabled(true);
                authPasswordAction.setEnabled(true);
            }
        }
    }

    public final List<GuidedAction> buildSourceActions() {
        final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        // Group 8 is registered here too, so callers other than onCreateActions get the same
        // grouping for the enable row.
        stylist.setActionGroup(8, new int[]{ACTION_ID_ENABLED});

        FragmentActivity activity = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        // Every list starts with the header row and then the back row, ahead of the source rows.
        actions.add(ApplicationBase.createHeaderAction(activity));

        actions.add(ApplicationBase.createBackAction(activity));

        // With no saved source, enabled is forced to true whatever the stored flag says. Example:
        // an empty saved URL with the stored flag off still gives enabled == true.
        enabled = (isSavedSourceEmpty() || PrefHelper.isBannersManualEnable(activity));
        sourceTypeId = PrefHelper.getBannersManualRefresh(activity);
        url = PrefHelper.getBannerMainUrl(activity);
        username = PrefHelper.getBannersManualLogin(activity);
        password = PrefHelper.getBannersManualPass(activity);

        // Both lock flags are true whenever no source is saved. sourceLockMode decides whether the
        // enable row is added, and appLockMode decides whether that row can be used.
        boolean sourceLockMode = isSavedSourceEmpty() || AppConfig.isSourceLocked();
        boolean appLockMode = isSavedSourceEmpty() || AppConfig.isAppLocked();

        if (sourceLockMode) {
            // enable
            actions.add(
                    new GuidedAction.Builder(activity)
                            .id(ACTION_ID_ENABLED)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_enable))
                            .title(getResources().getString(R.string.setting_sources_app_enable_title))
                            .description(getString(enabled ? R.string.on : R.string.off))
                            .enabled(appLockMode)
                            .hasNext(false)
                            .build()
            );

            // Passes AppConfig2's enable-action ids to the stylist for the enable row.
            stylist.setActionEnabled(ACTION_ID_ENABLED, AppConfig2.getEnableActionIds());
        }

        // group source
        actions.add(
                new GuidedAction.Builder(activity).id(-9223372036854775807L)
                        .title(getString(R.string.setting_datasource_group) + ":").build());

        // source url
        actions.add(new GuidedAction.Builder(activity)
                .id(ACTION_ID_SOURCE_URL)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlDescription())
                .enabled(enabled)
                .build()
        );

        // select source file
        actions.add(new GuidedAction.Builder(activity)
                .id(ACTION_ID_SOURCE_SELECT_LOCAL)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(enabled)
                .build()
        );

        // copy source file
        actions.add(new GuidedAction.Builder(activity)
                .id(ACTION_ID_SOURCE_SELECT_LOCAL_COPY)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(enabled)
                .build()
        );

        // The auth group label and the login and password rows are added only under this
        // condition. Lookups elsewhere null-check these rows for this reason.
        if (AppConfig.hasAuthSettings()) {
            // group auth
            actions.add(
                    new GuidedAction.Builder(activity).id(-9223372036854775807L)
                            .title(getString(R.string.setting_auth_group) + ":").build());

            // login
            actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_ID_AUTH_USERNAME)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getUsernameDescription())
                    .enabled(enabled)
                    .build());

            // password
            actions.add(new GuidedAction.Builder(activity)
                    .id(ACTION_ID_AUTH_PASSWORD)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordDescription())
                    .enabled(enabled)
                    .build()
            );

            // Registers the two auth row ids, along with the two other listed ids, with the
            // stylist under the category id from AppConfig2.
            stylist.setActionsEnabled(AppConfig2.getAuthCategoryId(), new Integer[]{
                    ACTION_ID_AUTH_PASSWORD,
                    ACTION_ID_AUTH_USERNAME,
                    333,
                    222
            });
        }

        return actions;
    }
}
