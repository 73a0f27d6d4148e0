/*
 * A leanback guided-step settings screen for one branding source: an on/off state, a source URL or
 * local file, and an optional login and password. buildActions loads the stored values from
 * PrefHelper into the public fields and builds the rows from them. Dialogs and file browsers
 * opened from onGuidedActionClicked change only those fields and the row descriptions, through the
 * setters. Preferences are written only when the apply button passes its checks; apply then blanks
 * the cached branding file and re-applies branding, while the delete button resets every stored
 * value to its default.
 */
package app.settings;

import android.content.Context;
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
import team.anterra.player.branding.BrandingWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

@SuppressWarnings("ALL")
public class BrandingSourceFragment extends BaseGuidedFragment2 {

    /**
     * Working copy of the source settings, filled from PrefHelper in buildActions and written back
     * to preferences only by BTN_APPLY.
     */
    public boolean enabled;
    public Integer sourceId;
    public String sourceUrl;
    public String username;
    public String password;

    /**
     * Passed to refreshActions on every onResume.
     */
    public int[] rowOrder = { 1 };

    // Override
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        GuidedActionStylist sub = (GuidedActionStylist) getGuidedActionsStylist();
        sub.setLayoutMode(1);
        // Groups are registered before buildActions fills the list; buildActions registers the
        // ROW_SOURCE group again on its own.
        sub.setActionGroup(ROW_SOURCE, new int[]{ROW_TITLE});
        sub.setActionGroup(ROW_DIVIDER, new int[]{ROW_DIVIDER_1,ROW_DIVIDER_2});

        // buildActions also reloads every field from preferences, so each rebuild of this list
        // discards edits that were not applied.
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Apply is always the first button; the other buttons depend on state.
        actions.add(new GuidedAction.Builder(getActivity())
                .id(BTN_APPLY)
                .title(getString(R.string.apply))
                .build());

        // isSourceUrlEmpty reads the stored preference, not the working field, so a URL typed but
        // not applied still counts as empty here and paste is offered instead of delete.
        if (!isSourceUrlEmpty()) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(BTN_DELETE)
                    .title(getString(R.string.del))
                    .build());
        } else {
            if (AppUtils.hasClipboardText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity())
                        .id(BTN_PASTE)
                        .title(getString(R.string.paste))
                        .build());
            }
        }

        // Reload needs a stored URL, permission to save sources and a working URL that is a URL
        // rather than a local path.
        if (!isSourceUrlEmpty() && AppConfig.canSaveSources() && AppUtils.isUrl(sourceUrl)) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_SOURCE_RELOAD)
                    .title(getString(R.string.reload))
                    .build());
        }
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        return new GuidedActionStylist();
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Bundle.getLong returns 0 for a missing key, so arguments without KEY_SOURCE_ID are
        // treated as a new source; the arguments bundle itself must be set.
        boolean isNewSource = getArguments().getLong(KEY_SOURCE_ID) == 0;

        return new GuidanceStylist.Guidance(
                isNewSource ? getString(R.string.setting_sources_branding_user_title) : getArguments().getString(KEY_SOURCE_TITLE),
                getString(isNewSource ? R.string.setting_sources_branding_user_title_description : R.string.setting_sources_branding_user_edit_title_description),
                getString(R.string.setting_sources_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_branding)
        );
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base class handles stop here.
        if (super.handleCommonAction(action)) return;

        Context context = getActivity();
        // The current guidance title is reused as the heading of every dialog opened below.
        String sourceTitle = getGuidanceStylist().getTitleView().getText().toString();

        // Every id handled by the switch is a small int, so the narrowing cast keeps its value.
        int actionId = (int) action.getId();

        switch (actionId) {
            case ACTION_SOURCE_ENABLE:
                ToggleDialog toggleDialog = ToggleDialog.newInstance(
                        sourceTitle,
                        getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable,
                        null,
                        enabled,
                        null);

                toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                    @Override
                    public void onToggle(int index, Bundle data) {
                        // Index 0 of the toggle means on. The URL, file and clone rows are always
                        // built, but the login and password rows exist only with the auth group,
                        // hence their null checks.
                        enabled = index == 0 ? true : false;

                        findActionById(ACTION_SOURCE_URL).setEnabled(enabled);
                        if (findActionById(ACTION_ENTER_PASS) != null) findActionById(ACTION_ENTER_PASS).setEnabled(enabled);
                        if (findActionById(ACTION_ENTER_USER) != null) findActionById(ACTION_ENTER_USER).setEnabled(enabled);
                        findActionById(ACTION_SOURCE_FILE).setEnabled(enabled);
                        findActionById(ACTION_SOURCE_CLONE).setEnabled(enabled);
                    }
                });

                ActionIconFragment.add(getFragmentManager(), toggleDialog);
                break;

            case ACTION_SOURCE_URL:
                DialogHelper.showInputDialog(
                    context,
                    context.getString(R.string.setting_sources_branding_url_title),
                    context.getString(R.string.setting_sources_branding_url_title_description),
                    "",
                    context.getResources().getString(R.string.save),
                    context.getResources().getString(R.string.cancel),
                    getSourceUrl(),
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                    new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String inputText) {
                            if (AppUtils.isUrl(inputText)) {
                                ConnectionChecks.isOnline();
                            }

                            // The URL is stored first so refreshActions can read credentials from
                            // it, then the save dialog is offered for the same value.
                            setSourceUrl(inputText);
                            refreshActions(true);
                            saveSource(sourceUrl);
                        }

                        @Override
                        public void onCancel() {}

                        @Override
                        public boolean validate(String inputText) {
                            // Input is accepted only when it is a local path of a supported
                            // source; anything else gets a toast and validate returns false.
                            if (AppUtils.isLocalPath(inputText) && AppUtils.isSupportedSource(inputText)) {
                                return true;
                            }

                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);

                            return false;
                        }
                    }
                );
                break;

            case ACTION_SOURCE_FILE:
                ToastUtils.showInfo(context, R.string.toast_load_from_file);

                // The browser lists "json" files and starts from the current working URL.
                FileBrowserFragment fileBrowser = FileBrowserFragment.newInstance(
                    getGuidanceStylist().getTitleView().getText().toString(),
                    getString(R.string.setting_sources_app_sourceselectfile_title),
                    getString(R.string.setting_sources_app_sourceselectfile_title_description),
                    getString(R.string.setting_sources_app_sourceselectfile_content_description),
                    "json",
                    sourceUrl
                );

                fileBrowser.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFileSelected(File rootDir, FileBrowser.FileItem item) {
                        // The path joins the folder and file name with "/", e.g. folder /sdcard/b
                        // and file x.json give /sdcard/b/x.json.
                        String fileSelectedPath = rootDir.toString() + "/" + item.getName();

                        if (AppUtils.isLocalPath(fileSelectedPath)) {
                            // The browser is closed only for a valid local path; the choice
                            // becomes the working URL but is not saved until apply.
                            getFragmentManager().popBackStack();
                            setSourceUrl(fileSelectedPath);
                        } else {
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);
                        }
                    }

                    @Override
                    public void onFolderChosen(File rootDir, FileBrowser.FileItem item) {}
                });

                ActionIconFragment.add(getFragmentManager(), fileBrowser);
                break;

            case ACTION_SOURCE_CLONE:
                FileBrowserFragment fileBrowserClone = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json",
                        ""
                );

                // Cloning copies the chosen file under a free name in FileStore's app-file
                // location and then points the working URL at the copy.
                fileBrowserClone.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFileSelected(File rootDir, FileBrowser.FileItem item) {
                        String fileSelectedPath = rootDir.toString() + "/" + item.getName();

                        if (AppUtils.isLocalPath(fileSelectedPath)) {
                            // The browser is popped only for a local path; otherwise a toast is
                            // shown and nothing is copied.
                            getFragmentManager().popBackStack();
                        } else {
                            ToastUtils.showToast(context, R.string.toast_notvalid_urlorfile);

                            return;
                        }

                        File sourceFile = null;
                        File outputFile = null;

                        sourceFile = new File(rootDir, item.getName());

                        boolean clonning = true;
                        Integer count = 1;

                        String name = item.getName();
                        String extension = StringUtils.getExtension(name);
                        // Example: "brand.json" has the extension "json" and gives the template
                        // "brand-copy{s}.json".
                        String nameTemplate = name.replace("." + extension, "-copy{s}." + extension);

                        // Numbers are tried from 1 upward until a name is free: if
                        // brand-copy1.json exists, brand-copy2.json is created. outputFile ends as
                        // the name that was free, which is the one the file was copied to.
                        while (clonning) {
                            outputFile = FileStore.savedAppFile(nameTemplate.replace("{s}", count.toString()));

                            if (!outputFile.exists()) {
                                clonning = false;

                                AppUtils.copyFile(sourceFile, outputFile);
                            }

                            count++;
                        }

                        if (outputFile != null) {
                            // Apply will then use the copy rather than the file that was picked.
                            setSourceUrl(outputFile.getAbsolutePath());
                        }
                    }

                    @Override public void onFolderChosen(File rootDir, FileBrowser.FileItem item) {}
                });

                ActionIconFragment.add(getFragmentManager(), fileBrowserClone);
                break;

            case ACTION_ENTER_PASS:
                // Any text is accepted, including an empty string; it updates only the working
                // field and the row description.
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

                    @Override public void onCancel() {}
                    @Override public boolean validate(String text) {
                        return true;
                    }
                });
                break;

            case ACTION_ENTER_USER:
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
                            public void onInput(String inputText) {
                                setUsername(inputText);
                            }

                            @Override public void onCancel() {}
                            @Override public boolean validate(String text) {
                                return true;
                            }
                        }
                );
                break;
            case ACTION_SOURCE_RELOAD:
                // Offers to save the current working URL again through the confirm dialog in
                // saveSource.
                saveSource(sourceUrl);
                break;
            case BTN_PASTE:
                // Focus moves to the URL row first so the pasted value is visible; the clipboard
                // text is not validated until apply.
                setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_URL));

                if (AppUtils.hasClipboardText(context)) {
                    setSourceUrl(AppUtils.getClipboardText(context));
                }
                break;
            case BTN_APPLY:
                // Apply runs three checks in order, each ending with a toast and focus on the URL
                // row: a new source whose URL is already in the database, an empty working URL,
                // then a value that is not a local path of a supported source.
                if (isSourceUrlEmpty() && BaseDbHelper.isUrlExists(requireContext(), getSourceUrl())) {
                    ToastUtils.showToast(getActivity(), R.string.source_url_exist);

                    setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_URL));

                    return;
                } else if (TextUtils.isEmpty(getSourceUrl())) {
                    ToastUtils.showToast(getActivity(), R.string.empty_app_url);

                    setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_URL));

                    return;
                } else if (!AppUtils.isLocalPath(getSourceUrl()) || !AppUtils.isSupportedSource(getSourceUrl())) {
                    ToastUtils.showToast(getActivity(), R.string.toast_notvalid_urlorfile);

                    setSelectedActionPosition(findActionPositionById(ACTION_SOURCE_URL));

                    return;
                }

                // Only after every check passes are all five working fields written to
                // preferences.
                PrefHelper.setEnabled(context, enabled);
                PrefHelper.setBrandingUrl(context, sourceUrl);
                PrefHelper.setUsername(context, username);
                PrefHelper.setPassword(context, password);
                PrefHelper.setSourceId(context, sourceId);

                // The cached branding file is blanked and the cache cleared so branding is loaded
                // afresh rather than reused.
                FileStore.writeFile("branding.json", "");
                BrandingSource.clearCache(context);

                // The refresh flag is raised before branding is re-applied. An enabled source
                // applies its own URL; otherwise the flavour decides the fallback, and the last
                // branch clears the flag again and posts null so BrandingLive observers drop the
                // branding.
                PrefHelper.needRefreshUi();
                if (enabled) {
                    BrandingWork.apply(sourceUrl);
                } else if (AppConfig.isBroFlavor()) {
                    // The raw Pair's second value is cast to String and used as the branding URL.
                    Pair custom = BaseDbHelper.queryPair(context, "BRO");
                    BrandingWork.apply((String) custom.second);
                } else if (AppConfig.isCachedLogoFlavor()) {
                    BrandingSource.loadBuildBranding(context);
                } else {
                    PrefHelper.clearNeedRefreshUi();
                    BrandingLive.getInstance().postValue(null);
                }

                // Closing the screen happens only after a successful apply; each failed check
                // above returns and leaves it open.
                getFragmentManager().popBackStack();

                break;
            case BTN_DELETE:
                // Delete restores the defaults: enabled, empty URL and credentials, source id 0.
                PrefHelper.setEnabled(context, true);
                PrefHelper.setBrandingUrl(context, "");
                PrefHelper.setUsername(context, "");
                PrefHelper.setPassword(context, "");
                PrefHelper.setSourceId(context, 0);

                FileStore.writeFile("branding.json", "");
                BrandingSource.clearCache(context);

                PrefHelper.needRefreshUi();
                // The same fallback chain as apply, without the branch for an enabled custom
                // source.
                if (AppConfig.isBroFlavor()) {
                    Pair custom = BaseDbHelper.queryPair(context, "BRO");
                    BrandingWork.apply((String) custom.second);
                } else if (AppConfig.isCachedLogoFlavor()) {
                    BrandingSource.loadBuildBranding(context);
                } else {
                    PrefHelper.clearNeedRefreshUi();
                    BrandingLive.getInstance().postValue(null);
                }

                getFragmentManager().popBackStack();

                break;
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);

        long id = action.getId();

        int newOrder;
        if (id == BTN_APPLY || id == BTN_DELETE) {
            newOrder = 1;
        } else if (id < BTN_PASTE) {
            newOrder = -1;
        } else if(id == BTN_PASTE){
            newOrder = 0;
        }
        else {
            newOrder = 1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        GuidedAction actionSourceEnable = findActionById(ACTION_SOURCE_ENABLE);

        // The enable row exists only when buildActions made it visible.
        if (actionSourceEnable != null) {
            // Index 0 of the on/off labels is used when enabled and index 1 when disabled.
            actionSourceEnable.setDescription(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0]);

            // The row is redrawn so the new description shows.
            notifyActionChanged(findActionPositionById(ACTION_SOURCE_ENABLE));
        }

        refreshActions(rowOrder);
    }

    @Override
    public void onStart() {
        super.onStart();

        refreshActions(false);
        setContentDescription(getString(R.string.setting_sources_branding_user_content_description));
        // The subtitle shows the stored URL, not the working one.
        setSubtitle(PrefHelper.getBrandingMainUrl(requireActivity()));
        // A header appears only when AppConfig supplies a branding URL.
        if(!TextUtils.isEmpty(AppConfig.getBrandingUrl())) {
            setHeader(AppConfig.getBrandingUrl(), getResources().getString(R.string.setting_sources_branding_title));
        }
    }

    // Methods
    public final List<GuidedAction> buildActions() {
        GuidedActionStylist sub = (GuidedActionStylist) getGuidedActionsStylist();
        sub.setActionGroup(ROW_SOURCE,new int[]{ROW_TITLE});
        FragmentActivity context = getActivity();

        List<GuidedAction> actions = new ArrayList<>();

        // Header and back rows come first; later rows are found by id, so their positions need not
        // be fixed.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        // A screen with no stored URL always starts enabled so a new source can be edited;
        // otherwise the stored flag is used. The working fields are loaded from preferences here.
        enabled = isSourceUrlEmpty() ?
            true : PrefHelper.isBrandingManualEnable(context);
        sourceId = PrefHelper.getSourceId(context);
        sourceUrl =  PrefHelper.getBrandingMainUrl(context);
        username = PrefHelper.getBrandingManualLogin(context);
        password = PrefHelper.getPassword(context);

        // The enable row is hidden only when a URL is stored and the config hides it: no stored
        // URL gives true, stored with the row visible gives true, stored with the row hidden gives
        // false.
        boolean enableRowVisible =
             !isSourceUrlEmpty() && !AppConfig.isEnableRowVisible() ? false : true;

        // A new source always has an editable toggle; a stored one follows the config.
        boolean enableEditable =
            isSourceUrlEmpty() ? true : AppConfig.isEnableEditable();

        // Source.Enable
        if (enableRowVisible) {
            actions.add(
                new GuidedAction.Builder(context)
                    .id(ACTION_SOURCE_ENABLE)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .enabled(enableEditable)
                    .hasNext(false)
                    .build());

            sub.setActionEnabled(ROW_ENABLE,AppConfig2.getEnableRowIds());
        }

        // A label row heading the source data group.
        actions.add(
            new GuidedAction.Builder(context)
                .id(TITLE_SOURCE_DATA)
                .title(getString(R.string.setting_datasource_group) + ":")
                .build());

        // These three rows start enabled only while the source is enabled; the toggle handler
        // switches them later.
        actions.add(
            new GuidedAction.Builder(context)
                .id(ACTION_SOURCE_URL)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getSourceUrlDescription())
                .enabled(enabled)
                .build());

        actions.add(
            new GuidedAction.Builder(context)
                .id(ACTION_SOURCE_FILE)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(enabled)
                .build());

        actions.add(
            new GuidedAction.Builder(context)
                .id(ACTION_SOURCE_CLONE)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(enabled)
                .build());

        // The login and password rows exist only with the auth group, which is why other code
        // checks them for null.
        if (AppConfig.hasAuthGroup()) {
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(TITLE_AUTH_CREDENTIALS)
                            .title(getString(R.string.setting_auth_group) + ":")
                            .build());
            actions.add(
                    new GuidedAction.Builder(context)
                            .id(ACTION_ENTER_USER)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                            .title(getResources().getString(R.string.setting_sources_authlogin_title))
                            .description(getUsernameDescription())
                            .enabled(enabled)
                            .build()

            );

            actions.add(
                    new GuidedAction.Builder(context)
                            .id(ACTION_ENTER_PASS)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                            .title(getResources().getString(R.string.setting_sources_authpassword_title))
                            .description(getPasswordDescription())
                            .enabled(enabled)
                            .build()

            );
            sub.setActionsEnabled(AppConfig2.getAuthGroupKey(), new Integer[]{ACTION_ENTER_PASS,ACTION_ENTER_USER,333,222});
        }

        return actions;
    }

    public final boolean isSourceUrlEmpty() {
        // Reflects the saved state in preferences, not the working sourceUrl, until apply writes
        // it.
        return TextUtils.isEmpty(PrefHelper.getBrandingMainUrl(getActivity()));
    }

    /**
     * Only does anything when both login rows exist and both a username and a password are already
     * set.
     */
    public final void refreshActions(boolean setBtn) {
        GuidedAction actionUser = findActionById(ACTION_ENTER_USER);
        GuidedAction actionPass = findActionById(ACTION_ENTER_PASS);

        if(actionUser != null && actionPass != null && !TextUtils.isEmpty(getUsername()) && !TextUtils.isEmpty(getPassword())){

            // Credentials taken from the source URL fill and lock the login fields
            Pair<String,String> credentials = HttpHelper.parseCredentials(getSourceUrl());

            if(credentials != null){
                setUsername(credentials.first);
                setPassword(credentials.second);

                // Both credential rows are locked so the values parsed from the URL cannot be
                // edited by hand.
                actionUser.setEnabled(false);
                actionPass.setEnabled(false);
            } else {
                // Without credentials in the URL the rows stay editable.
                actionUser.setEnabled(true);
                actionPass.setEnabled(true);

            }
        }
    }

    // Leanback stuff
    public void setUsername(String username) {
        // Each setter updates the field, then the row description, then redraws that row;
        // setUsername and setPassword expect their rows, which buildActions adds only with the
        // auth group.
        this.username = username;

        findActionById(ACTION_ENTER_USER).setDescription(getUsernameDescription());

        notifyActionChanged(findActionPositionById(ACTION_ENTER_USER));
    }
    public void setPassword(String password) {
        this.password = password;

        findActionById(ACTION_ENTER_PASS).setDescription(getPasswordDescription());

        notifyActionChanged(findActionPositionById(ACTION_ENTER_PASS));
    }
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;

        findActionById(ACTION_SOURCE_URL).setDescription(getSourceUrlDescription());

        notifyActionChanged(findActionPositionById(ACTION_SOURCE_URL));
    }
    /**
     * An empty or null value is shown as the not_define string; otherwise the value itself is the
     * description.
     */
    public String getUsernameDescription() {
        return !TextUtils.isEmpty(username)
            ? username
            : getActivity().getResources().getString(R.string.not_define);
    }
    /**
     * Same rule as the username: empty or null gives not_define, anything else is shown as it is.
     */
    public String getPasswordDescription() {
        return !TextUtils.isEmpty(password)
            ? password
            : getActivity().getResources().getString(R.string.not_define);
    }
    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
    public String getSourceUrl() {
        return sourceUrl;
    }
    public String getSourceUrlDescription() {
        // A null description hides the URL when the config says not to show it; otherwise the URL
        // or not_define is shown.
        if (!AppConfig.showSourceUrl()) {
            return null;
        }

        return !TextUtils.isEmpty(sourceUrl)
            ? sourceUrl
            : getActivity().getResources().getString(R.string.not_define);
    }

    public void saveSource(final String url) {
        Context context = getActivity();

        // Nothing is offered when the fragment is detached, has no activity or the config forbids
        // saving sources.
        if (isAdded() && context != null && AppConfig.canSaveSources()) {
            DialogHelper.showConfirmDialog(
                context,
                context.getResources().getString(R.string.savesource_title),
                context.getResources().getString(R.string.savesource_title_description),
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // The url parameter is captured when the dialog opens, so later edits do
                        // not change what is saved on confirm; it is stored under the "branding"
                        // label with DefaultValues.sourceKey.
                        SourceSaverWork.save(
                            url,
                            "branding",
                            DefaultValues.sourceKey
                        );
                    }

                    @Override public void onCancel() {}
                    @Override public void onDismiss() {}
                }
            );
        }
    }

    // Constants
    public static final String KEY_SOURCE_ID = "id_source";
    public static final String KEY_SOURCE_TITLE = "source_name";

    /**
     * Ids of the editable rows, matched in onGuidedActionClicked after narrowing to int.
     */
    private static final int ACTION_SOURCE_URL = 3;
    private static final int ACTION_SOURCE_ENABLE = 1;

    private static final int ACTION_ENTER_USER = 5;
    private static final int ACTION_ENTER_PASS = 6;
    private static final int ACTION_SOURCE_RELOAD = 9;
    private static final int ACTION_SOURCE_FILE = 7;
    private static final int ACTION_SOURCE_CLONE = 8;

    /**
     * Ids of the button row, placed above the editable row ids.
     */
    private static final int BTN_APPLY = 10;
    private static final int BTN_DELETE = 11;
    private static final int BTN_PASTE = 12;
    private static final long TITLE_SOURCE_DATA = Long.MIN_VALUE + 1;
    private static final long TITLE_AUTH_CREDENTIALS = Long.MIN_VALUE + 1;

    /**
     * Row group ids passed to the stylist's setActionGroup and setActionEnabled.
     */
    private static final int ROW_SOURCE = 8;
    private static final int ROW_TITLE = 1;
    private static final int ROW_DIVIDER = 5;
    private static final int ROW_DIVIDER_1 = 7;
    private static final int ROW_DIVIDER_2 = 8;
    private static final int ROW_ENABLE = 1;
}
