/*
 * Builds a leanback guided-step screen for editing the limits data source: an enable flag, a URL
 * or local file path, and an optional login and password. buildActions reads the stored values
 * from PrefHelper into the public fields and creates the rows. Click handlers open toggle, input
 * or file-browser dialogs that write back through setUrl, setLogin and setPassword, which update
 * both the field and the row's description. The Apply button validates the URL, persists the
 * fields, clears the cached limits_devices.json and starts a limits reload before leaving the
 * screen. Delete resets the stored source the same way. The fields are only valid once
 * onCreateActions has run buildActions.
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
import team.anterra.player.limits.LimitsWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class LimitSourceSettingsFragment extends BaseGuidedFragment2 {

    /**
     * Row and button ids, matched after an int cast in onGuidedActionClicked. ENABLE, LIMITURL,
     * AUTHLOGIN, AUTHPASS, FILE_PATH and FILE_COPY are list rows. RELOAD, SAVE, DELETE and PASTE
     * are built only in onCreateButtonActions.
     */
    private static final int ACTION_ID_ENABLE = 1;
    private static final int ACTION_ID_LIMITURL = 3;
    private static final int ACTION_ID_AUTHLOGIN = 5;
    private static final int ACTION_ID_AUTHPASS = 6;
    private static final int ACTION_ID_FILE_PATH = 7;
    private static final int ACTION_ID_FILE_COPY = 8;
    private static final int ACTION_ID_RELOAD = 9;
    private static final int ACTION_ID_SAVE = 10;
    private static final int ACTION_ID_DELETE = 11;
    private static final int ACTION_ID_PASTE = 12;

    /**
     * Passed to refreshActions on each resume; it holds only the enable row's id.
     */
    public int[] actionIds = {1};
    /**
     * Loaded in buildActions and flipped by the toggle dialog. It sets whether the URL, file and
     * auth rows can be used. On Apply it decides whether LimitsWork runs on the edited URL.
     */
    public boolean enabled;
    public String url;
    public String login;
    public String password;
    /**
     * Read from prefs in buildActions and written back unchanged on Apply, because nothing on this
     * screen edits it.
     */
    public Integer sourceDepth;

    /**
     * Static entry point used from the URL dialog callback, which passes true.
     */
    public static void loadCredentialsFor(LimitSourceSettingsFragment fragment, boolean b) {
        fragment.loadCredentials(b);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Configures the stylist before adding rows. getGuidedActionsStylist must return a
     * GuidedActionStylist, or the cast throws ClassCastException.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        int enableGroup = 1;
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setLayoutMode(1);
        stylist.setActionGroup(8, new int[]{enableGroup});
        stylist.setActionGroup(5, new int[]{7, 8});
        // buildActions also loads enabled, url, login, password and sourceDepth from prefs, so the
        // fields are filled before super runs and before any click arrives.
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Apply is always added. Delete appears when a source URL is already stored; otherwise Paste
     * appears, but only if the clipboard has text. Example: first visit with nothing stored and
     * text copied gives Apply and Paste.
     */
    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(new GuidedAction.Builder(getActivity())
                .id(ACTION_ID_SAVE)
                .title(getString(R.string.apply))
                .build());
        if (!isSourceUrlEmpty()) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_ID_DELETE)
                    .title(getString(R.string.del))
                    .build());
        } else if (AppUtils.hasClipboardText(getActivity())) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_ID_PASTE)
                    .title(getString(R.string.paste))
                    .build());
        }

        // Reload needs a stored URL, an editable source, and an edited url field that is a URL
        // rather than a file path. isSourceUrlEmpty reads the stored prefs, not the field being
        // edited.
        if (!isSourceUrlEmpty() && AppConfig.isSourceEditable() && AppUtils.isUrl(url)) {
            actions.add(new GuidedAction.Builder(getActivity())
                    .id(ACTION_ID_RELOAD)
                    .title(getString(R.string.reload))
                    .build());
        }

    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist() {
        // The button row uses the same stylist class as the main list.
        return new GuidedActionStylist();
    }

    /**
     * getArguments must be non-null and hold "source_name" and "id_source". An id_source of 0
     * means a new entry: the title is replaced by a fixed string and the add description is used
     * instead of the edit one.
     */
    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getArguments().getString("source_name");

        boolean inputMode = getArguments().getLong("id_source") == 0;
        if (inputMode) {
            title = getString(R.string.setting_sources_limit_user_title);
        }
        String description = getString(inputMode ? R.string.setting_sources_limit_user_title_description : R.string.setting_sources_limit_user_edit_title_description);
        String breadcrumb = getString(R.string.setting_sources_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_limit);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction guideAction) {

        // The base class handles shared rows such as back first; a true result ends handling here.
        if (super.handleCommonAction(guideAction)) {
            return;
        }

        final Context context = getActivity();
        // The current guidance title is reused as the header of the toggle and file-browser
        // dialogs.
        String title = getGuidanceStylist().getTitleView().getText().toString();

        switch ((int) guideAction.getId()) {
            // Focus moves to the URL row first. The clipboard is checked again because it may have
            // changed since the button was built. Pasted text is not validated here; Apply checks
            // it.
            case ACTION_ID_PASTE: {
                setSelectedActionPosition(findActionPositionById(ACTION_ID_LIMITURL));
                if (AppUtils.hasClipboardText(context)) {
                    setUrl(AppUtils.getClipboardText(context));
                }
                break;
            }
            // Resets the stored source to defaults: enabled, empty URL, login and password, depth
            // 0, and an empty limits_devices.json cache. Only prefs change; the fields are dropped
            // when the back stack pops.
            case ACTION_ID_DELETE: {
                PrefHelper.setSourceEnabled(context, true);
                PrefHelper.setSourceUrl(context, "");
                PrefHelper.setLimitsManualLogin(context, "");
                PrefHelper.setSourcePassword(context, "");
                PrefHelper.setSourceDepth(context, 0);
                FileStore.writeFile("limits_devices.json", "");

                // The same reload chain as Apply's disabled branch. Remote limits queue LimitsWork
                // with the second value of BaseDbHelper's "RO" pair. Local limits load through
                // LimitsLoader. Otherwise the refresh flag is cleared and null is posted to
                // UpdateLiveData.
                if (AppConfig.usesRemoteLimits()) {
                    LimitsWork.enqueue(BaseDbHelper.queryPair(context, "RO").second);
                } else if (AppConfig.usesLocalLimits()) {
                    LimitsLoader.load(context);
                } else {
                    PrefHelper.clearNeedRefreshUi();
                    UpdateLiveData.getInstance().postValue(null);
                }

                getFragmentManager().popBackStack();
                break;
            }
            case ACTION_ID_ENABLE: {
                // The dialog opens on the current enabled value. Only the field changes, and
                // nothing is persisted until Apply.
                ToggleDialog toggleDialog = ToggleDialog.newInstance(title,
                        getResources().getString(R.string.setting_sources_app_enable_title),
                        getResources().getString(R.string.setting_sources_app_enable_title_description),
                        getResources().getString(R.string.setting_sources_app_enable_content_description),
                        R.drawable.ic_guideaction_source_enable, null, enabled, null
                );
                toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                    @Override
                    public void onToggle(int position, Bundle transitionArg) {
                        // Position 0 means on. The auth rows are null-checked because they exist
                        // only when AppConfig.isAuthEnabled. The URL and file rows are always
                        // built, so they are not checked. The enable row's own on/off text is
                        // refreshed in onResume, not here.
                        enabled = position == 0;
                        findActionById(ACTION_ID_LIMITURL).setEnabled(enabled);
                        if (findActionById(ACTION_ID_AUTHPASS) != null) {
                            findActionById(ACTION_ID_AUTHPASS).setEnabled(enabled);
                        }
                        if (findActionById(ACTION_ID_AUTHLOGIN) != null) {
                            findActionById(ACTION_ID_AUTHLOGIN).setEnabled(enabled);
                        }
                        findActionById(ACTION_ID_FILE_PATH).setEnabled(enabled);
                        findActionById(ACTION_ID_FILE_COPY).setEnabled(enabled);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
                break;
            }
            case ACTION_ID_FILE_COPY: {

                // The browser is filtered to "json" files and starts from an empty path, unlike
                // the select-file browser, which starts at the current url.
                FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json",
                        ""
                );
                fileBrowserFragment.setListener(new FileBrowserFragment.FileActionListener() {

                    @Override
                    public void onFileSelected(File file, FileBrowser.FileItem selectedItem) {
                        // The folder and the item name are joined with "/" so the full path can be
                        // checked before the browser is closed.
                        boolean isValidPath = AppUtils.isLocalPath(file.toString() + "/" + selectedItem.getName());
                        if (!isValidPath) {
                            ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                            return;
                        }

                        getFragmentManager().popBackStack();
                        String fileName = selectedItem.getName();

                        File selectedFile = new File(file, fileName);

                        String extension = StringUtils.getExtension(fileName);
                        // Builds a numbered name pattern. Example: "limits.json" has extension
                        // "json", which gives "limits-copy{s}.json". String.replace rewrites every
                        // ".json" in the name, not only the last one.
                        String copyNameFmt = fileName.replace(".".concat(extension), "-copy{s}.".concat(extension));

                        File copyFileTmp = null;
                        boolean exists = true;
                        Integer i = 1;
                        // Find the first free "-copyN" name and copy the selected file there
                        while (exists) {
                            // Tries "limits-copy1.json", then "limits-copy2.json", and so on in
                            // the app's saved-file area. It copies into the first name that does
                            // not exist, which also ends the loop.
                            String name = copyNameFmt.replace("{s}", i.toString());
                            copyFileTmp = FileStore.savedAppFile(name);
                            exists = copyFileTmp.exists();
                            if (!exists) {
                                AppUtils.copyFile(selectedFile, copyFileTmp);
                            }
                            // The counter still advances after the copy, but copyFileTmp keeps the
                            // file that was just written.
                            ++i;
                        }

                        // The loop runs at least once because exists starts true, so this points
                        // the URL at the copy rather than the original file.
                        if(copyFileTmp != null) {
                            setUrl(copyFileTmp.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onFolderChosen(File file, FileBrowser.FileItem selectedItem) {
                    }
                });
                ActionIconFragment.add(getFragmentManager(), fileBrowserFragment);
                break;
            }
            case ACTION_ID_FILE_PATH: {
                // Unlike the copy action, the chosen file is used in place, and the browser opens
                // at the current url.
                ToastUtils.showToast(context, R.string.toast_load_from_file);
                FileBrowserFragment fileBrowserFragment = FileBrowserFragment.newInstance(getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json",
                        url
                );
                fileBrowserFragment.setListener(new FileBrowserFragment.FileActionListener() {

                    @Override
                    public void onFileSelected(File file, FileBrowser.FileItem selectedItem) {
                        // The URL becomes the exact joined path once isLocalPath accepts it.
                        String uri = file.toString() + "/" + selectedItem.getName();
                        boolean isValidPath = AppUtils.isLocalPath(uri);
                        if (!isValidPath) {
                            ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                            return;
                        }

                        getFragmentManager().popBackStack();
                        setUrl(uri);
                    }

                    @Override
                    public void onFolderChosen(File file, FileBrowser.FileItem selectedItem) {

                    }
                });
                ActionIconFragment.add(getFragmentManager(), fileBrowserFragment);
                break;
            }
            case ACTION_ID_RELOAD: {
                // Offers to save the current url field, which may not have been applied yet,
                // through SourceSaverWork.
                showSaveDialog(url);
                break;
            }
            case ACTION_ID_LIMITURL: {

                // The input is prefilled with the current url. It uses a URI keyboard with
                // suggestions off.
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_sources_limit_url_title),
                        context.getString(R.string.setting_sources_limit_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUrl(),
                        InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_URI
                                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String text) {
                                // Input is rejected, and the dialog stays open, unless it passes
                                // both isLocalPath and isSupportedSource.
                                if (!AppUtils.isLocalPath(text) || !AppUtils.isSupportedSource(text)) {
                                    ToastUtils.showWarning(context, R.string.toast_notvalid_urlorfile);
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onInput(String input) {
                                // For URL input, ConnectionChecks.isOnline is called before the
                                // value is applied.
                                if (AppUtils.isUrl(input)) {
                                    ConnectionChecks.isOnline();
                                }

                                setUrl(input);
                                // The URL is applied first so that loadCredentials parses the new
                                // value. The save prompt then receives the updated field.
                                loadCredentialsFor(LimitSourceSettingsFragment.this, true);
                                showSaveDialog(url);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
                break;
            }
            case ACTION_ID_SAVE: {
                // Checks run in order, and each failure moves focus to the URL row. A duplicate
                // check in BaseDbHelper runs only when no source is stored yet, so it runs before
                // the empty check and may receive an empty string.
                if (isSourceUrlEmpty() && BaseDbHelper.isUrlExists(requireContext(), getUrl())) {
                    ToastUtils.showWarning(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_LIMITURL));
                } else if (TextUtils.isEmpty(getUrl())) {
                    ToastUtils.showWarning(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_LIMITURL));
                } else if (AppUtils.isLocalPath(getUrl()) && AppUtils.isSupportedSource(getUrl())) {
                    PrefHelper.setSourceEnabled(context, enabled);
                    PrefHelper.setSourceUrl(context, url);
                    PrefHelper.setLimitsManualLogin(context, login);
                    PrefHelper.setSourcePassword(context, password);
                    PrefHelper.setSourceDepth(context, sourceDepth);
                    // The cached device list is emptied so the reload below rebuilds it.
                    FileStore.writeFile("limits_devices.json", "");

                    // When enabled, limits load from the edited url. When disabled, the same
                    // fallback as Delete is used.
                    if (enabled) {
                        LimitsWork.enqueue(url);
                    } else if (AppConfig.usesRemoteLimits()) {
                        LimitsWork.enqueue(BaseDbHelper.queryPair(context, "RO").second);
                    } else if (AppConfig.usesLocalLimits()) {
                        LimitsLoader.load(context);
                    } else {
                        PrefHelper.clearNeedRefreshUi();
                        UpdateLiveData.getInstance().postValue(null);
                    }
                    getFragmentManager().popBackStack();
                } else {
                    ToastUtils.showWarning(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(ACTION_ID_LIMITURL));
                }
                break;
            }
            case ACTION_ID_AUTHLOGIN: {
                // Login and password accept any text, including empty. The value stays in the
                // field until Apply persists it.
                DialogHelper.showInputDialog(context,
                        context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getLogin(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String text) {
                                setLogin(text);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String text) {
                                return true;
                            }
                        }
                );
                break;
            }
            case ACTION_ID_AUTHPASS: {
                // Prefilled with the current password. validate always accepts, so an empty value
                // is allowed.
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.password),
                        context.getString(R.string.password_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getPassword(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String text) {
                                setPassword(text);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String text) {
                                return true;
                            }
                        }
                );
                break;
            }
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);

        final long actionId = action.getId();

        if (actionId == ACTION_ID_SAVE) {

        } else if (actionId == ACTION_ID_DELETE) {

        } else if (actionId < 12) {

        } else if (actionId == ACTION_ID_PASTE) {

        } else {

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Index 0 of the on/off labels means on and index 1 means off. The enable row is
        // null-checked because it exists only when showEnabledToggle was true.
        super.onResume();

        if (findActionById(ACTION_ID_ENABLE) != null) {
            findActionById(ACTION_ID_ENABLE).setDescription(DefaultValues.getOnOffLabels()[enabled ? 0 : 1]);
            notifyActionChanged(findActionPositionById(ACTION_ID_ENABLE));
        }

        // Rebinds the rows listed in actionIds, which holds just the enable row.
        refreshActions(actionIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Actions were created in onCreate, which runs before onStart, so the auth rows can
        // already be looked up.
        loadCredentials(false);

        setContentDescription(getString(R.string.setting_sources_limit_user_content_description));
        // The subtitle shows the stored URL, not any unsaved edit.
        String sourceUrl = PrefHelper.getSourceUrl(requireActivity());
        setSubtitle(sourceUrl);
        // The limits header is added only when a limits URL is configured.
        if (!TextUtils.isEmpty(AppConfig.getLimitsUrl())) {
            setHeader(AppConfig.getLimitsUrl(), getResources().getString(R.string.setting_sources_limits_title));
        }
    }

    /**
     * Does nothing when the fragment is detached, has no activity, or the source is not editable.
     * The url is captured as the value at call time, not re-read on confirm.
     */
    public void showSaveDialog(final String url) {

        final Context context = getActivity();
        if (!isAdded() || context == null || !AppConfig.isSourceEditable()) {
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
                        // Hands the URL to SourceSaverWork with the type "limit" and the default
                        // source key.
                        SourceSaverWork.save(url, "limit", DefaultValues.sourceKey);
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
     * The auth rows exist only when AppConfig.isAuthEnabled. Without them, findActionById returns
     * null and this setter throws. loadCredentials checks for both rows before calling it.
     */
    public void setPassword(String password) {
        this.password = password;
        findActionById(ACTION_ID_AUTHPASS).setDescription(getPasswordDescription());
        notifyActionChanged(findActionPositionById(ACTION_ID_AUTHPASS));
    }

    /**
     * The URL row is always built, so this lookup is never null once the actions exist.
     */
    public void setUrl(String url) {
        this.url = url;
        findActionById(ACTION_ID_LIMITURL).setDescription(getUrlDescription());
        notifyActionChanged(findActionPositionById(ACTION_ID_LIMITURL));
    }

    /**
     * Reads the persisted URL, so it reflects the state before this screen's edits are applied.
     */
    public final boolean isSourceUrlEmpty() {
        return TextUtils.isEmpty(PrefHelper.getSourceUrl(getActivity()));
    }

    /**
     * Falls back to the not_define label when the login is null or empty.
     */
    public String getLoginDescription() {
        return !TextUtils.isEmpty(login) ? login : getActivity().getResources().getString(R.string.not_define);
    }

    /**
     * Returns null, so no description is shown, when the config hides source URLs.
     */
    public String getUrlDescription() {
        if (!AppConfig.isSourceUrlVisible()) {
            return null;
        }
        return !TextUtils.isEmpty(url) ? url : getActivity().getResources().getString(R.string.not_define);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Returns the password itself when set; otherwise it returns the not_define label.
     */
    public String getPasswordDescription() {
        return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
    }

    public String getLogin() {
        return login;
    }

    /**
     * Acts only when both auth rows exist and both login and password are non-empty. If HttpHelper
     * finds credentials in the url, they overwrite the fields and both rows are locked. Otherwise
     * both rows are enabled. With an empty login or password nothing changes.
     */
    public final void loadCredentials(boolean empty) {
        GuidedAction a5 = findActionById(ACTION_ID_AUTHLOGIN);
        GuidedAction a6 = findActionById(ACTION_ID_AUTHPASS);
        if (a5 != null && a6 != null && !TextUtils.isEmpty(getLogin()) && !TextUtils.isEmpty(getPassword())) {
            Pair<String, String> credentials = HttpHelper.parseCredentials(getUrl());
            if (credentials != null) {
                setLogin(credentials.first);
                setPassword(credentials.second);
                a5.setEnabled(false);
                a6.setEnabled(false);
            } else {
                a5.setEnabled(true);
                a6.setEnabled(true);
            }
        }
    }

    public final List<GuidedAction> buildActions() {
        // Shares the stylist cast from onCreateActions and needs the same stylist type.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        int enableGroup = 1;
        stylist.setActionGroup(ACTION_ID_FILE_COPY, new int[]{enableGroup});
        final FragmentActivity context = getActivity();
        final List<GuidedAction> actions = new ArrayList<GuidedAction>();

        // Header and back rows always come first, and the base class handles them.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        // With nothing stored, the source counts as enabled regardless of the manual-enable pref.
        // Example: an empty stored URL gives enabled = true.
        enabled = (isSourceUrlEmpty() || PrefHelper.isLimitsManualEnable(context));
        sourceDepth = PrefHelper.getLimitsManualRefresh(context);
        url = PrefHelper.getSourceUrl(context);
        login = PrefHelper.getLimitsManualLogin(context);
        password = PrefHelper.getLimitsManualPass(context);

        // With nothing stored, the toggle is shown and editable. Otherwise the config decides
        // both.
        boolean showEnabledToggle = (isSourceUrlEmpty() || AppConfig.isEnableToggleShown());
        boolean toggleEnabled = (isSourceUrlEmpty() || AppConfig.isEnableToggleEditable());

        if (showEnabledToggle) {
            actions.add(new GuidedAction.Builder(context)
                    .enabled(toggleEnabled)
                    .id(ACTION_ID_ENABLE)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(getString(enabled ? R.string.on : R.string.off))
                    .hasNext(false)
                    .build()
            );

            stylist.setActionEnabled(ACTION_ID_ENABLE, AppConfig2.getEnabledActionIds());
        }

        // A group title row. Both title rows on this screen use the same id, so findActionById
        // cannot tell them apart.
        actions.add(new GuidedAction.Builder(context)
                .id(-9223372036854775807L)
                .title(getString(R.string.setting_datasource_group)  + ":")
                .build()
        );

        // The URL, file and auth rows start enabled or disabled to match enabled, and the toggle
        // dialog flips them together.
        actions.add(new GuidedAction.Builder(context)
                .enabled(enabled)
                .id(ACTION_ID_LIMITURL)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlDescription())
                .build()
        );

        actions.add(new GuidedAction.Builder(context)
                .enabled(enabled)
                .id(ACTION_ID_FILE_PATH)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
                .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
                .build()
        );

        actions.add(new GuidedAction.Builder(context)
                .enabled(enabled)
                .id(ACTION_ID_FILE_COPY)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
                .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
                .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
                .build()
        );

        // The auth group and both credential rows exist only when auth is enabled, which is why
        // other methods null-check them.
        if (AppConfig.isAuthEnabled()) {

            actions.add(new GuidedAction.Builder(context)
                    .id(-9223372036854775807L)
                    .title(getString(R.string.setting_auth_group)  + ":")
                    .build()
            );


            actions.add(new GuidedAction.Builder(context)
                    .enabled(enabled)
                    .id(ACTION_ID_AUTHLOGIN)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getLoginDescription())
                    .build()
            );

            actions.add(new GuidedAction.Builder(context)
                    .enabled(enabled)
                    .id(ACTION_ID_AUTHPASS)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordDescription())
                    .build()
            );
            stylist.setActionsEnabled(AppConfig2.getAuthGroupKey(), new Integer[]{6, 5, 333, 222});
        }


        return actions;
    }

    /**
     * Requires the login row, built only when auth is enabled. It updates the field and the row's
     * description together.
     */
    public void setLogin(String login) {
        this.login = login;
        findActionById(ACTION_ID_AUTHLOGIN).setDescription(getLoginDescription());
        notifyActionChanged(findActionPositionById(ACTION_ID_AUTHLOGIN));
    }
}
