/*
 * Edits the one manual contacts source kept in PrefHelper preferences: an enabled flag, a URL or
 * local JSON file, and an optional login and password, shown as Leanback guided-step rows.
 * buildActions reloads every field from preferences and builds the rows. Clicks open dialogs or
 * file browsers whose callbacks call the setters, and each setter stores the value and redraws its
 * row's description. Apply (id 10) checks the URL, writes every field back, empties contacts.json
 * and starts a reload, while Delete (id 11) resets the preferences to blank values. The source
 * counts as new whenever the last-source-URL preference is empty.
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
import team.anterra.player.contacts.ContactWork;
import team.anterra.player.works.SourceSaverWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The public fields are a working copy of the preferences: edits change only these fields until
 * Apply writes them back.
 */
public class SourceSettingsFragment4 extends BaseGuidedFragment2
{
    /**
     * Read from getContactsManualRefresh and written back through setContactsManualRefresh, so it
     * carries that preference's value.
     */
    public Integer sourceId;
    public String sourceUrl;
    public String user;
    public String password;
    /**
     * Drives the enabled state of the URL, file, copy, login and password rows, and picks which
     * source Apply reloads from.
     */
    public boolean enabled;
    /**
     * Passed to refreshActions in onResume, so only the toggle row (id 1) is refreshed there.
     */
    public int[] actionIds = {
            1
    };

    public String getSourceUrl() {return sourceUrl;}

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // The cast requires the base class to supply a GuidedActionStylist; any other stylist
        // throws ClassCastException here.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setLayoutMode(1);
        stylist.setActionGroup(8, new int[]{1});
        stylist.setActionGroup(5, new int[]{7, 8});

        // buildActions reassigns every field from preferences, so recreating the actions throws
        // away unsaved edits.
        List<GuidedAction> mGuidedActions = buildActions();
        actions.addAll(mGuidedActions);
        // The super call comes after the rows are added, so the base class receives the full list.
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onCreateButtonActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        // Button ids 10 (apply), 11 (delete), 12 (paste) and 9 (reload) share the switch in
        // onGuidedActionClicked with the row ids.
        actions.add(new GuidedAction.Builder(getActivity()).id(10L).title(getString(R.string.apply)).build());
        // An existing source offers Delete; a new one offers Paste, and only while the clipboard
        // holds text.
        if (!isNewSource()) {
            actions.add(new GuidedAction.Builder(getActivity()).id(11L).title(getString(R.string.del)).build());
        } else {
            if (AppUtils.hasClipboardText(getActivity())) {
                actions.add(new GuidedAction.Builder(getActivity()).id(12L).title(getString(R.string.paste)).build());
            }
        }
        // Reload appears only for a saved source whose value passes isUrl and only when AppConfig
        // allows editing.
        if (!isNewSource() && AppConfig.isSourceEditable() && AppUtils.isUrl(sourceUrl)) {
            actions.add(new GuidedAction.Builder(getActivity()).id(9L).title(getString(R.string.reload)).build());
        }
    }

    @Override
    public GuidedActionsStylist onCreateButtonActionsStylist(){
        return new GuidedActionStylist();
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Here newness comes from the "id_source" argument being 0, not from the preference that
        // isNewSource reads; getArguments must be set or this throws.
        boolean newSource = getArguments().getLong("id_source") == 0L;
        String title = newSource ? getString(R.string.setting_sources_contacts_user_title) : getArguments().getString("source_name");
        String breadcrumb = getString(R.string.setting_sources_title);
        // The description string depends on whether a source is being added or edited.
        String description = getString(newSource ? R.string.setting_sources_contacts_user_title_description : R.string.setting_sources_contacts_user_edit_title_description);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_contacts);
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Actions the base class handles stop here, before any id is matched.
        if(super.handleCommonAction(action)) return;
        final Context context = getActivity();
        // The current guidance title is passed to the dialogs and file browsers so they keep the
        // same heading.
        String title = getGuidanceStylist().getTitleView().getText().toString();
        // Ids are cast to int; every id used here is small, so nothing is lost.
        switch ((int) action.getId()) {
            case 1:
                // The dialog opens on the current enabled value.
                final ToggleDialog toggleDialog = ToggleDialog.newInstance(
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
                    public void onToggle(int id, Bundle payload) {
                        // Choice id 0 means "on": picking it sets enabled to true and turns rows
                        // 3, 5, 6, 7 and 8 on, and any other id turns them off.
                        enabled = (id == 0);
                        // Rows 3, 7 and 8 are always built, but 5 and 6 exist only with auth
                        // settings, hence the null checks on those two.
                        findActionById(3L).setEnabled(enabled);
                        if (findActionById(6L) != null) findActionById(6L).setEnabled(enabled);
                        if (findActionById(5L) != null) findActionById(5L).setEnabled(enabled);
                        findActionById(7L).setEnabled(enabled);
                        findActionById(8L).setEnabled(enabled);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
                break;
            case 3:
                // The input is prefilled with the current URL and uses a URI keyboard without
                // suggestions.
                DialogHelper.showInputDialog(
                        context,
                        context.getString(R.string.setting_sources_contacts_url_title),
                        context.getString(R.string.setting_sources_contacts_url_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getSourceUrl(),
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String userInput) {
                                // Input is accepted only when isLocalPath and isSupportedSource
                                // both hold; otherwise an error toast is shown and false is
                                // returned.
                                if (AppUtils.isLocalPath(userInput) && AppUtils.isSupportedSource(userInput)) {
                                    return true;
                                }
                                ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                                return false;
                            }

                            @Override
                            public void onInput(String sourceUrl) {
                                if (AppUtils.isUrl(sourceUrl)) {
                                    ConnectionChecks.isOnline();
                                }
                                // The URL is stored before updateAuthActions and confirmSave run,
                                // because both read it back through getSourceUrl.
                                setSourceUrl(sourceUrl);
                                // updateAuthActions may pull the login and password out of the new
                                // URL and lock those rows.
                                updateAuthActions(true);
                                confirmSave(getSourceUrl());
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case 5:
                // The login dialog accepts any text, including an empty string.
                DialogHelper.showInputDialog(
                        context,
                        context.getResources().getString(R.string.login),
                        context.getResources().getString(R.string.login_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        getUser(),
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String userInput) {
                                return true;
                            }

                            @Override
                            public void onInput(String result) {
                                setUser(result);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case 6:
                // The password dialog also accepts any text, empty included.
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
                            public boolean validate(String userInput) {
                                return true;
                            }

                            @Override
                            public void onInput(String sourceAuthPassword) {
                                setPassword(sourceAuthPassword);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case 11:
                // Delete writes back defaults: enabled true, empty URL, login and password,
                // refresh 0. It then empties the cached contacts.json.
                PrefHelper.setContactsManualEnable(context, true);
                PrefHelper.setContactsManualUrl(context, "");
                PrefHelper.setContactsManualLogin(context, "");
                PrefHelper.setContactsManualPass(context, "");
                PrefHelper.setContactsManualRefresh(context, 0);
                FileStore.writeFile("contacts.json", "");

                // Fallback order: the "CNO" pair from the database, then ContactSource, and
                // otherwise posting null to RecordLiveData.
                if (AppConfig.usesCnoContacts()) {
                    ContactWork.enqueue(BaseDbHelper.queryPair(context, "CNO").second);
                } else if (AppConfig.usesContactSource()) {
                    ContactSource.load(context);
                } else {
                    RecordLiveData.getInstance().postValue(null);
                }
                // Leaves this screen after the reset.
                getFragmentManager().popBackStack();
                break;
            case 10:
                // Apply checks in order: duplicate URL for a new source, empty URL, then not local
                // or unsupported. Each failure shows a toast, selects the URL row (3) and returns
                // without saving.
                if (isNewSource() && BaseDbHelper.isUrlExists(requireContext(),getSourceUrl())) {
                    ToastUtils.showError(getActivity(), R.string.source_url_exist);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                }
                if (TextUtils.isEmpty(getSourceUrl())) {
                    ToastUtils.showError(getActivity(), R.string.empty_app_url);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                }
                if (!AppUtils.isLocalPath(getSourceUrl()) || !AppUtils.isSupportedSource(getSourceUrl())) {
                    ToastUtils.showError(getActivity(), R.string.toast_notvalid_urlorfile);
                    setSelectedActionPosition(findActionPositionById(3L));
                    return;
                }

                // All five fields are written only after every check has passed.
                PrefHelper.setContactsManualEnable(context, enabled);
                PrefHelper.setContactsManualUrl(context, sourceUrl);
                PrefHelper.setContactsManualLogin(context, user);
                PrefHelper.setContactsManualPass(context, password);
                PrefHelper.setContactsManualRefresh(context, sourceId);
                // The cached contacts.json is emptied before any reload is queued.
                FileStore.writeFile("contacts.json", "");
                // An enabled source reloads from its own URL; a disabled one uses the same
                // fallback chain as Delete.
                if (enabled) {
                    ContactWork.enqueue(sourceUrl);
                } else if (AppConfig.usesCnoContacts()) {
                    ContactWork.enqueue(BaseDbHelper.queryPair(context, "CNO").second);
                } else if (AppConfig.usesContactSource()) {
                    ContactSource.load(context);
                } else {
                    RecordLiveData.getInstance().postValue(null);
                }
                getFragmentManager().popBackStack();
                break;
            case 7:
                ToastUtils.showInfo(context, R.string.toast_load_from_file);
                // Opens a JSON-filtered file browser that starts at the current source URL.
                final FileBrowserFragment fileFragment=FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourceselectfile_title),
                        getString(R.string.setting_sources_app_sourceselectfile_title_description),
                        getString(R.string.setting_sources_app_sourceselectfile_content_description),
                        "json",
                        sourceUrl
                );
                fileFragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFileSelected(File directory, FileBrowser.FileItem item) {
                        // The path joins the folder and file name with "/".
                        String path = directory.toString() + "/" + item.getName();
                        if (!AppUtils.isLocalPath(path)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                        } else {
                            // The browser is popped first, then the URL row on this screen is
                            // updated.
                            getFragmentManager().popBackStack();
                            setSourceUrl(path);
                        }
                    }
                    @Override
                    public void onFolderChosen(File directory, FileBrowser.FileItem item) {}
                });
                ActionIconFragment.add(getFragmentManager(),fileFragment);
                break;
            case 8:
                // Picks a JSON file and copies it into app storage under a new name, then makes
                // the copy the source.
                final FileBrowserFragment saveFragment = FileBrowserFragment.newInstance(
                        getGuidanceStylist().getTitleView().getText().toString(),
                        getString(R.string.setting_sources_app_sourcecopyfile_title),
                        getString(R.string.setting_sources_app_sourcecopyfile_title_description),
                        getString(R.string.setting_sources_app_sourcecopyfile_content_description),
                        "json",
                        ""
                );
                saveFragment.setListener(new FileBrowserFragment.FileActionListener() {
                    @Override
                    public void onFileSelected(File directory, FileBrowser.FileItem item) {
                        String path = directory.toString() + "/" + item.getName();
                        if (!AppUtils.isLocalPath(path)) {
                            ToastUtils.showError(context, R.string.toast_notvalid_urlorfile);
                        } else {
                            getFragmentManager().popBackStack();
                            File loadFile = new File(directory, item.getName());
                            String name = item.getName(), saveName = StringUtils.extractName(name);
                            // "-copy{s}" goes before "." + saveName: if saveName is "json",
                            // "list.json" becomes "list-copy{s}.json". replace changes every
                            // match, not just the last.
                            name = name.replace("." + saveName, "-copy{s}." + saveName);
                            File targetFile = null;
                            Integer attempt = 1;
                            boolean notExist = true;
                            // try "-copy1", "-copy2", ... until a free file name is found
                            while(notExist) {
                                // attempt 1 gives "list-copy1.json"; if that file exists, attempt
                                // 2 gives "list-copy2.json", and so on. The copy runs once, for
                                // the first free name.
                                saveName = name.replace("{s}", attempt.toString());
                                targetFile = FileStore.savedAppFile(saveName);
                                if (!targetFile.exists()) {
                                    notExist = false;
                                    AppUtils.copyFile(loadFile, targetFile);
                                }
                                attempt++;
                            }
                            // The loop body runs at least once, so targetFile is set by now and
                            // the URL points at the new copy.
                            if (targetFile != null) {
                                setSourceUrl(targetFile.getAbsolutePath());
                            }
                        }
                    }
                    @Override
                    public void onFolderChosen(File directory, FileBrowser.FileItem item) {}
                });
                ActionIconFragment.add(getFragmentManager(),saveFragment);
                break;
            case 12:
                // Paste selects the URL row and puts the clipboard text in as-is; it is checked
                // only on Apply.
                setSelectedActionPosition(findActionPositionById(3L));
                if (AppUtils.hasClipboardText(context)) {
                    setSourceUrl(AppUtils.getClipboardText(context));
                }
                break;
            case 9:
                // Reload asks to save the current URL, then falls into default, which only breaks.
                confirmSave(sourceUrl);
            default:
                break;
        }
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        final long id = action.getId();
        // The Apply and Delete buttons return before the id-based branch below.
        if(id == 10L || id == 11L) return;
        long remainingActions = id >= 12L ? id == 12L ? 0 : 1 : -1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getOnOffLabels index 0 is used when enabled and index 1 when disabled, matching the
        // on/off text set in buildActions.
        GuidedAction action = findActionById(1L);
        if (action != null) {
            action.setDescription(DefaultValues.getOnOffLabels()[!enabled ? 1 : 0]);
            notifyActionChanged(findActionPositionById(1L));
        }
        refreshActions(actionIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before the header and subtitle are set, so the login and password rows follow any
        // credentials found in the URL.
        updateAuthActions(false);
        setContentDescription(getString(R.string.setting_sources_contacts_user_content_description));
        // The subtitle shows the saved last source URL, not the URL being edited.
        String url = PrefHelper.getLastSourceUrl(requireActivity());
        setSubtitle(url);
        // The header is set only when a contacts URL is configured.
        if (!TextUtils.isEmpty(AppConfig.getContactsUrl())) {
            setHeader(AppConfig.getContactsUrl(), getResources().getString(R.string.setting_sources_contacts_title));
        }
    }

    /**
     * Does nothing when the fragment is detached, has no activity or AppConfig disallows editing.
     * Otherwise it asks for confirmation, and on confirm saves the given value (a URL at both
     * callers) under "contacts" with DefaultValues.sourceKey.
     */
    public void confirmSave(String sourceName) {
        Context context = getActivity();
        if (!isAdded() || context == null || !AppConfig.isSourceEditable()) return;
        DialogHelper.showConfirmDialog(context,
                context.getResources().getString(R.string.savesource_title),
                context.getResources().getString(R.string.savesource_title_description),
                context.getResources().getString(R.string.save),
                context.getResources().getString(R.string.cancel),
                new DialogHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        SourceSaverWork.save(sourceName, "contacts", DefaultValues.sourceKey);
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
     * Each setter stores its field first, so the display getter used for the row description reads
     * the new value.
     */
    public void setPassword(String s) {
        password = s;
        findActionById(6L).setDescription(getPasswordDisplay());
        notifyActionChanged(findActionPositionById(6L));
    }

    /**
     * Row 3 is always built, so no null check is needed here.
     */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        findActionById(3L).setDescription(getUrlDisplay());
        notifyActionChanged(findActionPositionById(3L));
    }

    /**
     * Rechecked on every call, so once Apply stores a URL the screen no longer counts as new.
     */
    public final boolean isNewSource() {
        String url = PrefHelper.getLastSourceUrl(getActivity());
        return TextUtils.isEmpty(url);
    }

    /**
     * Falls back to the not_define string when no login is set.
     */
    public String getUserDisplay() {
        return !TextUtils.isEmpty(user) ? user : getActivity().getResources().getString(R.string.not_define);
    }

    /**
     * Returns null when URL sources are not supported, so the URL row gets a null description.
     */
    public String getUrlDisplay() {
        if(!AppConfig.supportsUrlSource())return null;
        return !TextUtils.isEmpty(sourceUrl) ? sourceUrl : getActivity().getResources().getString(R.string.not_define);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Falls back to not_define when no password is set; otherwise the stored password text is
     * returned.
     */
    public String getPasswordDisplay() {
        return !TextUtils.isEmpty(password) ? password : getActivity().getResources().getString(R.string.not_define);
    }

    public String getUser() {
        return user;
    }

    /**
     * Needs both auth rows and a non-empty login and password, or it returns early. If
     * parseCredentials finds a pair in the URL, that pair replaces the login and password and both
     * rows are locked; otherwise both rows are unlocked.
     */
    public final void updateAuthActions(boolean isSourceChanged) {
        GuidedAction action = findActionById(5L), action1 = findActionById(6L);
        if (action == null || action1 == null) return;
        if (TextUtils.isEmpty(getUser()) || TextUtils.isEmpty(getPassword())) return;
        Pair authPair = HttpHelper.parseCredentials(getSourceUrl());
        if (authPair != null) {
            setUser((String) authPair.first);
            setPassword((String) authPair.second);
            action.setEnabled(false);
            action1.setEnabled(false);
        } else {
            action.setEnabled(true);
            action1.setEnabled(true);
        }
    }

    public final List<GuidedAction> buildActions() {

        // Re-registers action group 8 for row 1, as onCreateActions also does.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setActionGroup(8, new int[]{1});

        final FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        // The header and back rows always come first, before any setting rows.
        GuidedAction actionLead = ApplicationBase.createHeaderAction(context);
        actions.add(actionLead);
        GuidedAction actionTrail = ApplicationBase.createBackAction(context);
        actions.add(actionTrail);


        // A new source starts enabled; a saved one uses the stored enable flag.
        enabled = isNewSource() || PrefHelper.isContactsManualEnable(context);
        sourceId = PrefHelper.getContactsManualRefresh(context);
        sourceUrl = PrefHelper.getLastSourceUrl(context);
        user = PrefHelper.getContactsManualLogin(context);
        password = PrefHelper.getContactsManualPass(context);

        // The toggle row is built for a new source or when AppConfig.isEnableHidden is true, and
        // can be changed for a new source or when isSourceLocked is true.
        boolean enableHidden = isNewSource() || AppConfig.isEnableHidden();
        boolean sourceChangeable = isNewSource() || AppConfig.isSourceLocked();

        if (enableHidden) {
            actions.add(
                (new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_enable))
                    .title(getResources().getString(R.string.setting_sources_app_enable_title))
                    .description(enabled ? getString(R.string.on) : getString(R.string.off))
                    .enabled(sourceChangeable)
                )
                .hasNext(false)
                .build()
            );
            stylist.setActionEnabled(1, AppConfig2.getEnabledActionIds());
        }

        // group header rows
        actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_datasource_group) + ":").build());
        // The URL, file and copy rows follow the enabled flag, matching what the toggle listener
        // changes later.
        actions.add(
            (new GuidedAction.Builder(context)
                .id(3L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_url))
                .title(getResources().getString(R.string.setting_sources_app_url_title))
                .description(getUrlDisplay())
                .enabled(enabled)
            )
            .build()
        );
        actions.add((new GuidedAction.Builder(context)
            .id(7L)
            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file))
            .title(getResources().getString(R.string.setting_sources_app_sourceselectfile_title))
            .description(getResources().getString(R.string.setting_sources_app_sourceselectfile_title_description))
            .enabled(enabled)).build());
        actions.add((new GuidedAction.Builder(context)
            .id(8L)
            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_file_clone))
            .title(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title))
            .description(getResources().getString(R.string.setting_sources_app_sourcecopyfile_title_description))
            .enabled(enabled)).build());

        // The auth header, login and password rows are added only when AppConfig has auth
        // settings, which is why other code checks rows 5 and 6 for null.
        if (AppConfig.hasAuthSettings()) {
            actions.add(new GuidedAction.Builder(context).id(-9223372036854775807L).title(getString(R.string.setting_auth_group) + ":").build());
            actions.add((new GuidedAction.Builder(context)
                    .id(5L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_login))
                    .title(getResources().getString(R.string.setting_sources_authlogin_title))
                    .description(getUserDisplay())
                    .enabled(enabled)
            ).build());
            actions.add((new GuidedAction.Builder(context)
                    .id(6L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_source_auth_pass))
                    .title(getResources().getString(R.string.setting_sources_authpassword_title))
                    .description(getPasswordDisplay())
                    .enabled(enabled)
            ).build());
            // Passes the VIP action group and a fixed id list to the stylist.
            stylist.setActionsEnabled(AppConfig2.getVipActionGroup(), new Integer[]{6, 5, 333, 222});
        }

        return actions;
    }

    /**
     * Row 5 exists at every caller: updateAuthActions checks for it, and the login dialog opens
     * only from that row.
     */
    public void setUser(String s) {
        user = s;
        findActionById(5L).setDescription(getUserDisplay());
        notifyActionChanged(findActionPositionById(5L));
    }
}
