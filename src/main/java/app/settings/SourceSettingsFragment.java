/*
 * Shows a Leanback guided-step screen for editing one content source: its URL or local file, an
 * on/off switch, a login, a password and a refresh depth. buildActions copies the stored values
 * from PrefHelper into the public fields and builds the rows from them. Dialogs and file browsers
 * opened from onGuidedActionClicked write back through setUrl, setLogin and setPassword, which
 * also redraw the matching row. The Apply button (id 10) validates the URL, saves the fields back
 * to preferences and starts an account load. The Delete button (id 11) resets the stored values.
 * The fields are state shared between these callbacks, so buildActions (run from onCreateActions)
 * must fill them before any click handler or updateState reads them.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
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
import team.anterra.player.account.AccountWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SourceSettingsFragment extends BaseGuidedFragment2 {

    /**
     * Working copy of the source address, which may be a URL or a local file path. It is loaded
     * from PrefHelper.getPrimaryUrl in buildActions and saved only when Apply is pressed.
     */
    public String url;
    public String login;
    public String password;
    /**
     * When true, the URL, file, login and password rows are enabled; case 1 flips it and Apply
     * saves it as the manual-account flag.
     */
    public boolean enabled;
    /**
     * Loaded from PrefHelper.getAccountManualRefresh and saved unchanged through
     * PrefHelper.setDepth on Apply; nothing on this screen edits it.
     */
    public Integer depth;

    /**
     * Row ids that onResume passes to refreshActions, so only the on/off row (id 1) is refreshed
     * there.
     */
    public int[] rows = new int[]{1};

    public String getUrl() {
        return url;
    }

    /**
     * Does nothing unless both the login row (5) and the password row (6) exist, which requires
     * AppConfig.hasAuthGroup(). When both a login and a password are already set, credentials
     * parsed from the URL take their place and both rows are locked. Otherwise both rows are
     * unlocked. If either value is empty, nothing changes. The isInputted flag does not affect the
     * result.
     */
    public final void updateState(boolean isInputted ) {
        GuidedAction loginAction = findActionById(5);
        GuidedAction passAction = findActionById(6);
        if (loginAction == null || passAction == null) {
            return;
        }
        if ( !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
            // A non-null pair means the URL itself carries credentials, so its first and second
            // values replace the typed login and password.
            Pair<String, String> pair = HttpHelper.parseCredentials(getUrl());
            if (pair != null) {
                setLogin(pair.first);
                setPassword(pair.second);
                loginAction.setEnabled(false);
                passAction.setEnabled(false);
            } else {
                loginAction.setEnabled(true);
                passAction.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Same stylist instance that buildActions casts again, so the group set up here and there
        // applies to one object.
        GuidedActionStylist gas = (GuidedActionStylist) getGuidedActionsStylist();
        gas.setLayoutMode(1);
        gas.setActionGroup(8, new int[]{1});
        gas.setActionGroup(5, new int[]{7,8});
        // buildActions also loads the fields from preferences, so the rows and the state fields
        // are filled in the same step before the base class sees the list.
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Apply is always offered. Delete, Paste and Reload depend on whether a primary URL is
        // already stored in preferences, not on the edited field.
        GuidedAction action;
        action = new GuidedAction.Builder(getActivity())
                .id(10)
                .title(getString(R.string.apply))
                .build();
        actions.add(action);
        // A stored source gets Delete. A new one gets Paste instead, and only while the clipboard
        // holds text, so the two never show together.
        if (!isUrlEmpty()) {
            action = new GuidedAction.Builder(getActivity())
                    .id(11)
                    .title(getString(R.string.del))
                    .build();
            actions.add(action);
        } else {
            boolean hasClipboardText = AppUtils.hasClipboardText(getActivity());
            if (hasClipboardText) {
                action = new GuidedAction.Builder(getActivity())
                        .id(12)
                        .title(getString(R.string.paste))
                        .build();
                actions.add(action);
            }
        }
        // Reload needs all three: a stored source, permission to save sources, and a working url
        // that AppUtils.isUrl accepts. A local file path alone does not show it.
        if (!isUrlEmpty() && AppConfig.canSaveSources() && AppUtils.isUrl(url)) {
            action = new GuidedAction.Builder(getActivity())
                    .id(9)
                    .title(getString(R.string.reload))
                    .build();
            actions.add(action);
        }
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        return new GuidedActionStylist();
    }

    @Override
    @NonNull
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title;
        String breadCrumb;
        String description;
        // An "id_source" of 0 (or absent, since getLong defaults to 0) means a new source. Any
        // other id shows the "source_name" argument as the title. getArguments() must be non-null
        // here.
        boolean newAccount = getArguments().getLong("id_source") == 0;
        if (newAccount) {
            breadCrumb = getString(R.string.setting_sources_title);
            title = getString(R.string.setting_sources_account_user_title);
            description = getString(R.string.setting_sources_account_user_title_description);
        } else {
            breadCrumb = getString(R.string.setting_sources_title);
            title = getArguments().getString("source_name");
            description = getString(R.string.setting_sources_account_user_edit_title_description);
        }
        Drawable img = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_account);

        return new GuidanceStylist.Guidance(title, description, breadCrumb, img);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // Shared actions such as header or back are handled by the base class first; ids below are
        // only this screen's own rows and buttons.
        if (super.handleCommonAction(action)) {
            return;
        }
        final Context context = getActivity();
        // The current guidance title is reused as the heading of the toggle dialog.
        String title = getGuidanceStylist().getTitleView().getText().toString();
        switch ((int) action.getId()) {
            case 1:
                ToggleDialog toggleDialog = ToggleDialog.newInstance(
                        title,
                        getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable,
                        null,
                        enabled,
                        null
                );
                toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                    @Override
                    public void onToggle(int position, Bundle args) {
                        // Position 0 means on. Rows 3, 7 and 8 are always built, so they are not
                        // null-checked. Rows 5 and 6 exist only with the auth group, hence their
                        // checks.
                        enabled = position == 0;
                        findActionById(3).setEnabled(enabled);
                        if (findActionById(6) != null) findActionById(6).setEnabled(enabled);
                        if (findActionById(5) != null) findActionById(5).setEnabled(enabled);
                        findActionById(7).setEnabled(enabled);
                        findActionById(8).setEnabled(enabled);
                    }
                });
                // The dialog is shown through ActionIconFragment, so its result arrives only
                // through the listener above.
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
                break;
            case 3:
                DialogHelper.showInputDialog(
                        context,
                        context.getString(R.string.setting_sources_account_url_title),
                        context.getString(R.string.setting_sources_account_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUrl(),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String input) {
                                // Input is accepted only when AppUtils.isLocalPath and
                                // AppUtils.isSupportedSource both return true. Otherwise an error
                                // toast is shown and returning false keeps the dialog open.
                                if (!(AppUtils.isLocalPath(input) && AppUtils.isSupportedSource(input))) {
                                    ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onInput(String input) {
                                // The online check runs only for inputs that AppUtils.isUrl treats
                                // as URLs, not for local paths.
                                if (AppUtils.isUrl(input)) {
                                    ConnectionChecks.isOnline();
                                }
                                // The field is set before updateState, so credentials can be taken
                                // from the new address. showSaveDialog then reads the field that
                                // was just updated.
                                setUrl(input);
                                updateState(true);
                                showSaveDialog(url);
                            }
                            @Override
                            public void onCancel() {
                            }
                        }
                );
                break;
            case 5:
                // The login dialog accepts any text, including an empty string, and only updates
                // the field and row. Nothing is saved until Apply.
                DialogHelper.showInputDialog(
                        context,
                        context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String input) {
                                return true;
                            }

                            @Override
                            public void onInput(String input) {
                                setLogin(input);
                            }

                            @Override
                            public void onCancel() { }
                        }
                );
                break;
            case 6:
                // Works the same way as the login dialog: any input is accepted and kept in memory
                // until Apply.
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
                            public boolean validate(String input) {
                                return true;
                            }

                            @Override
                            public void onInput(String input) {
                                setPassword(input);
                            }

                            @Override
                            public void onCancel() { }
                        }
                );
                break;
            case 7: {
                ToastUtils.showToast(context, R.string.toast_load_from_file);
                // Opens a file browser limited to "json" files that starts from the current url.
                // The chosen file becomes the source address.
                FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json",
                        url);
                fileBrowserFragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFolderChosen(File currentLocation, FileBrowser.FileItem file) {

                    }

                    @Override
                    public void onFileSelected(File currentLocation, FileBrowser.FileItem file) {
                        // The path is built by joining the folder and the file name with "/". It
                        // is rechecked with isLocalPath before the browser is closed and the url
                        // replaced.
                        String path = currentLocation.toString() + "/" + file.getName();
                        if (AppUtils.isLocalPath(path)) {
                            getFragmentManager().popBackStack();
                            setUrl(path);
                        } else {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                        }
                    }
                });
                ActionIconFragment.add(getFragmentManager(), fileBrowserFragment);
                break;
            }
            case 8: {
                // Unlike case 7, the browser starts with an empty location. The chosen file is
                // copied into the app's own storage and the copy becomes the source.
                FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json",
                        "");
                fileBrowserFragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFolderChosen(File currentLocation, FileBrowser.FileItem file) {

                    }

                    @Override
                    public void onFileSelected(File currentLocation, FileBrowser.FileItem file) {
                        String path = currentLocation.toString() + "/" + file.getName();
                        if (AppUtils.isLocalPath(path)) {
                            getFragmentManager().popBackStack();
                            File source = new File(currentLocation, file.getName());
                            File dist = null;
                            String fileNameext = file.getName();
                            // Whatever StringUtils.extractName returns is used as the extension.
                            // For "list.json", if that value is "json", the name becomes
                            // "list-copy{s}.json". String.replace changes every occurrence of the
                            // extension text, not only the last one.
                            String fileExt = StringUtils.extractName(fileNameext);
                            fileNameext = fileNameext.replace("." + fileExt, "-copy{s}." + fileExt);
                            boolean notUniqie = true;
                            // The counter starts at 1, so candidates run "list-copy1.json",
                            // "list-copy2.json", and so on. The loop copies into the first name
                            // for which FileStore.savedAppFile gives a file that does not exist
                            // yet.
                            Integer cnt = 1;
                            // find the first free "-copyN" name and copy the file there
                            while (notUniqie) {
                                String fn = fileNameext.replace("{s}", cnt.toString());
                                dist = FileStore.savedAppFile(fn);
                                if( !dist.exists() ) {
                                    notUniqie = false;
                                    AppUtils.copyFile(source, dist);
                                }
                                cnt += 1;
                            }
                            // At least one pass of the loop always runs, so dist is set here and
                            // points at the copy just written.
                            if (dist != null) {
                                setUrl(dist.getAbsolutePath());
                            }
                        } else {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                        }
                    }
                });
                ActionIconFragment.add(getFragmentManager(), fileBrowserFragment);
                break;
            }
            case 9:
                // Offers to save the current url again without editing it. showSaveDialog does
                // nothing when saving sources isn't allowed.
                showSaveDialog(url);
                break;
            case 12:
                // Focus moves to the URL row first, so the pasted value is visible. The clipboard
                // is checked again because it may have changed since the button was built.
                setSelectedActionPosition(findActionPositionById(3));
                if (AppUtils.hasClipboardText(context)) {
                    setUrl(AppUtils.getClipboardText(context));
                }
                break;
            case 10:
                // The duplicate check applies only to a new source (no primary URL stored yet). An
                // edited source can keep an address that is already in the database.
                if (isUrlEmpty()) {
                    if (BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                        ToastUtils.showError(getActivity(), R.string.source_url_exist);
                        setSelectedActionPosition(findActionPositionById(3));
                        return;
                    }
                }
                // This runs after the duplicate check, so an empty url is reported as empty rather
                // than as a duplicate.
                if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(3));
                    return;
                }
                // Same rule as the URL dialog: the url must pass both isLocalPath and
                // isSupportedSource. Each failure puts focus back on the URL row and leaves
                // preferences untouched.
                if (!AppUtils.isLocalPath(getUrl()) || !AppUtils.isSupportedSource(getUrl())) {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(3));
                    return;
                }
                PrefHelper.setAccountManualEnable(context, enabled);
                PrefHelper.setAccountManualUrl(context, url);
                PrefHelper.setAccountManualLogin(context, login);
                PrefHelper.setAccountManualPass(context, password);
                PrefHelper.setDepth(context, depth);
                // The cached account source file is overwritten with empty content before the
                // reload is started.
                FileStore.writeFile("accounts_source.json", "");
                // An enabled source is loaded from its own url. When disabled, the fallback
                // depends on config: the database pair stored under "CO", the account URL source,
                // or no source at all, which clears the refresh flag and posts null.
                if (enabled) {
                    AccountWork.enqueue(url);
                } else {
                    if (AppConfig.usesCoAccount()) {
                        AccountWork.enqueue(BaseDbHelper.queryPair(
                                context, "CO"
                        ).second);
                    } else if (AppConfig.usesUrlAccount()) {
                        AccountSource.load(context);
                    } else {
                        PrefHelper.clearNeedRefreshUi();
                        SourceLiveData.getInstance().postValue(null);
                    }
                }
                // Leaves the screen after saving; the load itself continues in the queued work.
                getFragmentManager().popBackStack();
                break;
            case 11:
                // Delete stores an empty enabled manual account with depth 0 rather than a
                // disabled one, then runs the same fallback chain Apply uses when the source is
                // off.
                PrefHelper.setAccountManualEnable(context, true);
                PrefHelper.setAccountManualUrl(context, "");
                PrefHelper.setAccountManualLogin(context, "");
                PrefHelper.setAccountManualPass(context, "");
                PrefHelper.setDepth(context, 0);
                FileStore.writeFile("accounts_source.json", "");
                if (AppConfig.usesCoAccount()) {
                    AccountWork.enqueue(BaseDbHelper.queryPair(context, "CO").second);
                } else if (AppConfig.usesUrlAccount()) {
                    AccountSource.load(context);
                } else {
                    PrefHelper.clearNeedRefreshUi();
                    SourceLiveData.getInstance().postValue(null);
                }
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        long actionId = action.getId();
        if (actionId != 10 && actionId != 11) {
            int order = Long.compare(actionId, 12);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GuidedAction enabledAction = findActionById(1);
        if (enabledAction != null) {
            // Index 0 of the on/off labels means on, matching the position rule in case 1. The row
            // is redrawn because a toggle may have changed enabled while another fragment was on
            // top.
            enabledAction.setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(1));
        }
        refreshActions(rows);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateActions, so the login and password rows, if present, already exist
        // and can be locked when the URL carries credentials.
        updateState(false);
        setContentDescription(getString(R.string.setting_sources_account_user_content_description));
        // The header appears only when an account URL is configured.
        if (!TextUtils.isEmpty(AppConfig.getAccountUrl())) {
            setHeader(
                    AppConfig.getAccountUrl(),
                    getResources().getString(R.string.setting_sources_accounts_title)
            );
        }
    }

    /**
     * Asks the user to confirm, then hands the given url to SourceSaverWork under the "account"
     * type and DefaultValues.sourceKey. It returns silently when the fragment is detached, has no
     * activity, or saving sources isn't allowed.
     */
    public void showSaveDialog(final String url) {
        Context activity = getActivity();
        if (!isAdded() || activity == null || !AppConfig.canSaveSources()) {
            return;
        }
        DialogHelper.showConfirmDialog(activity,
                activity.getResources().getString(R.string.savesource_title),
                activity.getResources().getString(R.string.savesource_title_description),
                activity.getResources().getString(R.string.save),
                activity.getResources().getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                           // The url saved is the one passed in when the dialog was opened, not
                           // the field's value at confirm time.
                           SourceSaverWork.save(url, "account", DefaultValues.sourceKey);
                    }

                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onDismiss() {
                    }
                }
        );
    }

    /**
     * Requires the password row (id 6), which buildActions adds only when AppConfig.hasAuthGroup()
     * is true. The value is kept in memory until Apply.
     */
    public void setPassword(String password) {
        this.password = password;
        findActionById(6).setDescription(getPasswordDescription());
        notifyActionChanged(findActionPositionById(6));
    }

    /**
     * Updates the field and redraws row 3 with the new description. It is the only path the
     * dialogs, paste and file browsers use to change the address.
     */
    public void setUrl(String url) {
        this.url = url;
        findActionById(3).setDescription(getUrlDescription());
        notifyActionChanged(findActionPositionById(3));
    }

    /**
     * Reads the stored primary URL from preferences, so it reports whether a saved source exists,
     * not whether the edited url field is empty.
     */
    public final boolean isUrlEmpty() {
        return TextUtils.isEmpty(PrefHelper.getPrimaryUrl(getActivity()));
    }

    public String getLoginDescription() {
        if (!TextUtils.isEmpty(login)) {
            return login;
        }
        // Used for a null or empty login, as well as for the URL and password descriptions below.
        return getActivity().getResources().getString(R.string.not_define);
    }

    public String getUrlDescription() {
        // When source URLs are hidden by config, the row gets no description at all, even if a url
        // is set.
        if (!AppConfig.isSourceUrlVisible()) {
            return null;
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return getActivity().getResources().getString(R.string.not_define);
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordDescription() {
        // A non-empty password is shown as is as the row description.
        if (!TextUtils.isEmpty(password)) {
            return password;
        }
        return getActivity().getResources().getString(R.string.not_define);
    }

    public String getLogin() {
        return login;
    }

    public final List<GuidedAction> buildActions() {
        GuidedAction action;
        GuidedActionStylist gas = (GuidedActionStylist) getGuidedActionsStylist();
        gas.setActionGroup(8, new int[]{1});
        final FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        Resources res = getResources();

        Drawable icon;
        // The header and back rows come first, so the screen's own rows start at index 2.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));
        // A new source (nothing stored) starts enabled. A stored source uses the saved
        // manual-enable flag.
        enabled = isUrlEmpty() || PrefHelper.isAccountManualEnable(context);
        depth = PrefHelper.getAccountManualRefresh(context);
        url = PrefHelper.getPrimaryUrl(context);
        login = PrefHelper.getAccountManualLogin(context);
        password = PrefHelper.getAccountManualPass(context);
        // For a new source, both the on/off row and its enabled state are forced on. For a stored
        // source they depend on AppConfig.isOptionAvailable and AppConfig.isAuthAllowed.
        boolean isEnabled = isUrlEmpty() || AppConfig.isOptionAvailable();
        boolean isAuthLoginSupport = isUrlEmpty() || AppConfig.isAuthAllowed();
        if (isEnabled) {
            action = new GuidedAction.Builder(context)
                    .id(1)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(res.getString(R.string.setting_sources_app_enable_title))
                    .description(
                            getString(enabled ? R.string.on : R.string.off)
                    )
                    .enabled(isAuthLoginSupport)
                    .hasNext(false)
                    .build();
            actions.add(action);
            gas.setActionEnabled(1, AppConfig2.getRowsForEnable());
        }
        // Unclickable section label. Both label rows built here use this same id.
        actions.add(new GuidedAction.Builder(context)
                .id(-9223372036854775807L)
                .title(getString(R.string.setting_datasource_group) + ":")
                .build());
        // The URL, file and copy rows follow the enabled field, and case 1 changes them together
        // afterwards.
        action = new GuidedAction.Builder(context)
                .id(3)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                .title(res.getString(R.string.setting_sources_app_url_title))
                .description(getUrlDescription())
                .enabled(enabled)
                .build();
        actions.add(action);
        // load file
        icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file);
        action = new GuidedAction.Builder(context)
                .id(7)
                .icon(icon)
                .title(res.getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(res.getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .enabled(enabled)
                .build();
        actions.add(action);
        //copy file
        icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone);
        actions.add(new GuidedAction.Builder(context)
                .id(8)
                .icon(icon)
                .title(res.getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(res.getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .enabled(enabled)
                .build()
        );


        // The login and password rows exist only in this branch. updateState checks for them, and
        // setLogin and setPassword expect them.
        if (AppConfig.hasAuthGroup()) {
            actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L)
                    .title(getString(R.string.setting_auth_group) + ":")
                    .build()
            );

            action = new GuidedAction.Builder(context)
                    .id(5)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(res.getString(R.string.setting_sources_authlogin_title))
                    .description(getLoginDescription())
                    .enabled(enabled)
                    .build();
            actions.add(action);
            action = new GuidedAction.Builder(context)
                    .id(6)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(res.getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordDescription())
                    .enabled(enabled)
                    .build();
            actions.add(action);

            gas.setActionsEnabled(
                    AppConfig2.getAuthRows(),
                    new Integer[]{6,5,333,222});
        }
        return actions;
    }


    /**
     * Requires the login row (id 5), which is present only with the auth group. Like the other
     * setters, it changes memory and the row, not preferences.
     */
    public void setLogin(String login) {
        this.login = login;
        findActionById(5).setDescription(getLoginDescription());
        notifyActionChanged(findActionPositionById(5));
    }
}
