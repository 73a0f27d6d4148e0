/*
 * Builds a Leanback guided-step settings screen where the user picks which section the app opens
 * on, plus a nested sub-screen for the channel start options. Each rebuild reads the stored
 * start-screen value from PrefHelper, creates one radio-style row per section that AppConfig
 * enables, and registers each row's group and mark on the shared GuidedActionStylist. A click
 * either shows a toast for a locked row, opens the nested LastPlayedFragment, or stores the
 * clicked row's id as the new start screen. After every click the list is rebuilt so the checked
 * row and icon dimming follow the stored value.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class StartScreenSettingsFragment extends BaseGuidedFragment2
{
    /**
     * Takes no arguments and sets no bundle, so all displayed state comes from preferences when
     * the actions are built.
     */
    public static StartScreenSettingsFragment newInstance()
    {
        final StartScreenSettingsFragment instance = new StartScreenSettingsFragment();
        return instance;
    }

    /* ---------------------------------------------------------------------------------------------
     * -------------------------------------- Events -----------------------------------------------
     * --------------------------------------------------------------------------------------------- */

    @Override
    public void onCreateActions(@NonNull final List<GuidedAction> actions, Bundle savedInstanceState)
    {
         // The list Leanback passes in is left unused; the actions come from createActions, the
         // same path onResume uses, so first display and later rebuilds produce identical rows.
         setActions(createActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
    {
        // Create fragment header
        final String title = getResources().getString(R.string.setting_base_startscreen_title);
        final String breadcrumbs = getString(R.string.setting_base_title);
        final String description = getResources().getString(R.string.setting_base_startscreen_title_description);
        final Context context = getActivity();

        // The header icon is resolved against the hosting activity, so this needs the fragment to
        // be attached.
        return new GuidanceStylist.Guidance(title, description, breadcrumbs,
                                            AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen));
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action)
    {
        // Only assigned in the channels branch below, where it holds the sub-screen being pushed.
        BaseGuidedFragment2 d;

        final Context context = getActivity();
        // The cast needs the fragment's stylist to be a GuidedActionStylist, otherwise a
        // ClassCastException is thrown on the first click.
        final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
        // Every row id used here is a small long literal, so narrowing to int keeps the value and
        // the switch and preference calls see the same number.
        final int aId = (int)action.getId();

        // The lock check runs first, so a locked row only shows the toast and nothing is stored,
        // even if the row would otherwise open a sub-screen.
        if (stylist.hasLockIcon(aId))
        {
            ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
        }
        else if (action.hasNext())
        {
            // Open the sub-settings of the selected start screen
            switch (aId)
            {
                // In createActions only the channels row can have hasNext set, and only while it
                // is the current choice and AppConfig2.hasChannelSubmenu() is true; any other id
                // reaching this switch does nothing.
                case 100021:
                    d = LastPlayedFragment.newInstance();
                    ActionIconFragment.add(getFragmentManager(), d);
                    break;
            }
        }
        else
        {
            // The row id itself is the stored value: clicking the Movies row saves 100026, and the
            // next createActions pass sees 100026 == 100026 and checks that row.
            PrefHelper.setStartPartitions(context, aId);
        }

        // Runs after every branch, including the toast and sub-screen cases, so the list is
        // rebuilt from the stored value each time.
        onResume();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Rebuilding here also refreshes the list when the user comes back from
        // LastPlayedFragment.
        setActions(createActions());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        setContentDescription(R.string.setting_base_startscreen_content_description);
    }

    /* ---------------------------------------------------------------------------------------------
     * ---------------------------- Creation of actions --------------------------------------------
     * --------------------------------------------------------------------------------------------- */

    public final ArrayList<GuidedAction> createActions()
    {
        // Each section is built the same way: compare the stored value with the row id, dim or
        // light the icon, optionally call an AppConfig activation method, build a check-set row,
        // then register its group and mark on the stylist.
        final Context context = getActivity();
        // Holds one row id, and that row is drawn as checked; a value matching no added row leaves
        // every row unchecked.
        final int availableStartScreens = PrefHelper.getStartPartitions(context);

        GuidedAction.Builder b;
        GuidedAction a;
        Drawable icon;
        final ArrayList<GuidedAction> actions = new ArrayList<>();
        final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
        // This method runs on every resume and every click, so the stylist is reset before this
        // pass registers any groups or marks.
        stylist.resetActions();

        // Header and back come first, so section rows begin at index 2 in the order main,
        // channels, movies, collections, apps, pages, settings, each added only when its AppConfig
        // check is true.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        if (AppConfig.isMainEnabled())
        {
            final boolean enabled = (availableStartScreens == 100020);
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen);
            if (icon != null)
            {
                // 255 is full opacity; 51 is a fifth of 255, so rows that are not the current
                // start screen get a faint icon.
                icon.setAlpha(enabled ? 255 : 51);
            }

            if (enabled)
            {
                // Runs on every rebuild while Main is the stored choice, not only when it is first
                // selected.
                AppConfig.setMainAsStartScreen();
            }

            // All section rows share check set 1, which Leanback treats as a radio group, so only
            // one row can be checked at a time.
            b = new GuidedAction.Builder(context)
                    .id(100020L)
                    .checkSetId(1)
                    .checked(enabled)
                    .hasNext(false)
                    .icon(icon)
                    .title(StringUtils.buildTitle(AppConfig2.getMainKey(), AppConfig2.getMainSuffix(),
                                                    getResources().getString(R.string.setting_base_startscreen_main_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_main_title_description));
            a = b.build();
            actions.add(a);

            // Main always uses group 9, whatever the configuration.
            stylist.setActionGroup(9, new int[] { 100020 });
            stylist.setMarked(100020, AppConfig2.getMainKey());
        }

        if (AppConfig.isChannelsEnabled())
        {
            final boolean enabled = (availableStartScreens == 100021);
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen);
            if (icon != null)
            {
                icon.setAlpha(enabled ? 255 : 51);
            }

            // Example: with stored value 100021 and a channel submenu the row gets a next arrow
            // and a click opens LastPlayedFragment; with stored value 100020 the row has no arrow
            // and a click saves 100021 instead.
            final boolean hasNext = enabled && AppConfig2.hasChannelSubmenu();
            b = new GuidedAction.Builder(context)
                    .id(100021L)
                    .checkSetId(1)
                    .checked(enabled)
                    .hasNext(hasNext)
                    .icon(icon)
                    .title(StringUtils.buildTitle(AppConfig2.getChannelsKey(), AppConfig2.getChannelsSuffix(),
                                                    getResources().getString(R.string.setting_base_startscreen_channels_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_channels_title_description));
            a = b.build();
            actions.add(a);

            // The group depends only on hasChannelSubmenu, 9 when true and 13 otherwise, and not
            // on whether this row is the current choice.
            stylist.setActionGroup(AppConfig2.hasChannelSubmenu() ? 9 : 13,
                                      new int[] { 100021 });
            stylist.setMarked(100021, AppConfig2.getChannelsKey());
        }

        if (AppConfig.isMoviesEnabled())
        {
            final boolean enabled = (availableStartScreens == 100026);
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen);
            if (icon != null)
            {
                icon.setAlpha(enabled ? 255 : 51);
            }

            if (enabled)
            {
                // Called only when Movies is the stored start screen, before the row is built.
                AppConfig2.activateMovies();
            }

            b = new GuidedAction.Builder(context)
                    .id(100026L)
                    .checkSetId(1)
                    .checked(enabled)
                    .hasNext(false)
                    .icon(icon)
                    .title(StringUtils.buildTitle(AppConfig2.getMoviesKey(), AppConfig2.getMoviesSuffix(),
                                                    getResources().getString(R.string.setting_base_startscreen_movies_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_movies_title_description));
            a = b.build();
            actions.add(a);

            // activateMovies is called here on every pass, whether or not Movies is current, and
            // its result picks group 9 when true and 13 when false.
            stylist.setActionGroup(AppConfig2.activateMovies() ? 9 : 13,
                                      new int[] { 100026 });
            stylist.setMarked(100026, AppConfig2.getMoviesKey());
        }

        if (AppConfig.isCollectionsEnabled())
        {
            final boolean enabled = (availableStartScreens == 100032);
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen);
            if (icon != null)
            {
                icon.setAlpha(enabled ? 255 : 51);
            }

            if (enabled)
            {
                // Collections, Apps and Pages follow the Movies pattern: an activation call when
                // the row is current, then a second call to the same method to choose group 9 or
                // 13.
                AppConfig2.activateCollections();
            }

            b = new GuidedAction.Builder(context)
                    .id(100032L)
                    .checkSetId(1)
                    .checked(enabled)
                    .hasNext(false)
                    .icon(icon)
                    .title(StringUtils.buildTitle(AppConfig2.getCollectionsKey(), AppConfig2.getCollectionsSuffix(),
                                                    getResources().getString(R.string.setting_base_startscreen_collections_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_collections_title_description));
            a = b.build();
            actions.add(a);

            stylist.setActionGroup(AppConfig2.activateCollections() ? 9 : 13,
                                      new int[] { 100032 });
            stylist.setMarked(100032, AppConfig2.getCollectionsKey());
        }

        if (AppConfig.isAppsEnabled())
        {
            final boolean enabled = (availableStartScreens == 100024);
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen);
            if (icon != null)
            {
                icon.setAlpha(enabled ? 255 : 51);
            }

            if (enabled)
            {
                AppConfig2.activateApps();
            }

            b = new GuidedAction.Builder(context)
                    .id(100024L)
                    .checkSetId(1)
                    .checked(enabled)
                    .hasNext(false)
                    .icon(icon)
                    .title(StringUtils.buildTitle(AppConfig2.getAppsKey(), AppConfig2.getAppsSuffix(),
                                                    getResources().getString(R.string.setting_base_startscreen_apps_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_apps_title_description));
            a = b.build();
            actions.add(a);

            stylist.setActionGroup(AppConfig2.activateApps() ? 9 : 13,
                                      new int[] { 100024 });
            stylist.setMarked(100024, AppConfig2.getAppsKey());
        }

        if (AppConfig.isPagesEnabled())
        {
            final boolean enabled = (availableStartScreens == 100025);
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen);
            if (icon != null)
            {
                icon.setAlpha(enabled ? 255 : 51);
            }

            if (enabled)
            {
                AppConfig2.activatePages();
            }

            b = new GuidedAction.Builder(context)
                    .id(100025L)
                    .checkSetId(1)
                    .checked(enabled)
                    .hasNext(false)
                    .icon(icon)
                    .title(StringUtils.buildTitle(AppConfig2.getPagesKey(), AppConfig2.getPagesSuffix(),
                                                    getResources().getString(R.string.setting_base_startscreen_pages_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_pages_title_description));
            a = b.build();
            actions.add(a);

            stylist.setActionGroup(AppConfig2.activatePages() ? 9 : 13,
                                      new int[] { 100025 });
            stylist.setMarked(100025, AppConfig2.getPagesKey());
        }

        if (AppConfig.isSettingsEnabled())
        {
            // The Settings row works like Main: no activation call and a fixed group 9.
            final boolean enabled = (availableStartScreens == 100027);
            icon = AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen);
            if (icon != null)
            {
                icon.setAlpha(enabled ? 255 : 51);
            }

            b = new GuidedAction.Builder(context)
                    .id(100027L)
                    .checkSetId(1)
                    .checked(enabled)
                    .hasNext(false)
                    .icon(icon)
                    .title(StringUtils.buildTitle(AppConfig2.getSettingsKey(), AppConfig2.getSettingsSuffix(),
                                                    getResources().getString(R.string.setting_base_startscreen_settings_title)))
                    .description(getResources().getString(R.string.setting_base_startscreen_settings_title_description));
            a = b.build();
            actions.add(a);

            stylist.setActionGroup(9, new int[] { 100027 });
            stylist.setMarked(100027, AppConfig2.getSettingsKey());
        }

        // When no section is enabled, the list holds only the header and back actions.
        return actions;
    }

    /**
     * Nested screen reached from the channels row, offering two channel start options that are
     * each edited in a ToggleDialog.
     */
    public static class LastPlayedFragment extends BaseGuidedFragment2
    {
        /**
         * Passed to refreshActions in onResume; it lists both option ids even when one of them was
         * not added.
         */
        public int[] actionIds = new int[] { 10241, 10242 };


        public static LastPlayedFragment newInstance()
        {
            final LastPlayedFragment instance = new LastPlayedFragment();
            return instance;
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
        {
            // Unlike the outer fragment, this one fills the list Leanback supplies and then calls
            // the base implementation.
            actions.addAll(createActions());

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            // Create fragment header
            final String title = getResources().getString(R.string.setting_base_startscreen_channels_title);
            final String breadcrumbs = getResources().getString(R.string.setting_base_startscreen_title);
            final String description = getResources().getString(R.string.setting_base_startscreen_channels_title_description);

            return new GuidanceStylist.Guidance(title, description, breadcrumbs,
                                                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_startscreen));
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action)
        {
            // When the base class reports the click as handled, no dialog is opened.
            if (super.handleCommonAction(action))
            {
                return;
            }

            ToggleDialog d;

            // Captured by the dialog listeners below, so the preference writes use this fragment's
            // context.
            final Context context = getContext();
            final int aId = (int)action.getId();

            switch (aId)
            {
                case 10241:
                    // The dialog opens with the currently stored boolean for playing the last
                    // channel.
                    d = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_base_startscreen_channels_title),
                            getResources().getString(R.string.setting_player_playlastchannel_title),
                            getResources().getString(R.string.setting_player_playlastchannel_title_description),
                            getResources().getString(R.string.setting_player_playlastchannel_content_description),
                            R.drawable.ic_guideaction_autolanchchannel,
                            null, PrefHelper.isPlayLastChannel(context), null
                    );
                    // Index 0 is stored as true and any other index as false, matching the on/off
                    // label order used in onResume.
                    d.setListener((which, bundle) -> PrefHelper.setPlayLastChannel(context, which == 0));
                    ActionIconFragment.add(getFragmentManager(), d);
                    break;

                case 10242:
                    // This dialog takes the on/off/ask option list and opens at the stored option
                    // index.
                    d = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_base_startscreen_channels_title),
                            getResources().getString(R.string.setting_player_playlastarchive_title),
                            getResources().getString(R.string.setting_player_playlastarchive_title_description),
                            getResources().getString(R.string.setting_player_playlastarchive_content_description),
                            R.drawable.ic_guideaction_autolancharchive,
                            null, DefaultValues.onOffAskOptions(), PrefHelper.getPlayAlastArchive(context), null
                    );
                    // The chosen index is stored unchanged, and onResume uses that same number to
                    // index onOffAskOptions().
                    d.setListener((which, bundle) -> PrefHelper.setPlayAlastArchive(context, which));
                    ActionIconFragment.add(getFragmentManager(), d);
                    break;
            }
        }

        @Override
        public void onResume()
        {
            // The row descriptions are refreshed after the base resume, so they show values saved
            // from a dialog that was just closed.
            super.onResume();

            final Context context = getActivity();
            GuidedAction a;

            a = findActionById(10241L);
            // Null when AppConfig kept this option out of the list, so the update is skipped.
            if (a != null)
            {
                // true picks label 0 and false picks label 1, the same order the toggle listener
                // uses when it saves.
                a.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isPlayLastChannel(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10241L));
            }

            a = findActionById(10242L);
            if (a != null)
            {
                // The stored int is used directly as an array index, so it must lie between 0 and
                // the option count minus one, or this throws ArrayIndexOutOfBoundsException.
                a.setDescription(DefaultValues.onOffAskOptions()[PrefHelper.getPlayAlastArchive(context)]);
                notifyActionChanged(findActionPositionById(10242L));
            }

            // Runs after the description updates, using both ids from actionIds.
            refreshActions(actionIds);
        }

        @Override
        public void onStart()
        {
            super.onStart();

            setContentDescription(R.string.setting_base_startscreen_channels_content_description);
        }

        /* ---------------------------------------------------------------------------------------------
         * ---------------------------- Creation of actions --------------------------------------------
         * --------------------------------------------------------------------------------------------- */

        public final List<GuidedAction> createActions()
        {
            final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
            // The layout mode is set before any row is built, so it applies to every row of this
            // sub-screen.
            stylist.setLayoutMode(3);

            final Context context = getActivity();
            final List<GuidedAction> actions = new ArrayList<>();
            GuidedAction.Builder b;
            GuidedAction a;

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            if (AppConfig.isPlayLastChannelEnabled())
            {
                // With hasNext true and editing off, a click on this row goes to
                // onGuidedActionClicked, which opens the ToggleDialog instead of an inline editor.
                b = new GuidedAction.Builder(context)
                        .id(10241L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_autolanchchannel))
                        .title(getResources().getString(R.string.setting_player_playlastchannel_title))
                        .hasNext(true)
                        .editable(false);
                a = b.build();
                actions.add(a);
                stylist.setMarked(10241, AppConfig2.getPlayLastChannelKey());
            }

            if (AppConfig.isPlayLastArchiveEnabled())
            {
                b = new GuidedAction.Builder(context)
                        .id(10242L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_autolancharchive))
                        .title(getResources().getString(R.string.setting_player_playlastarchive_title))
                        .hasNext(true)
                        .editable(false);
                a = b.build();
                actions.add(a);
                // Each option row is marked with its own AppConfig2 key, in the same way the outer
                // screen marks its section rows.
                stylist.setMarked(10242, AppConfig2.getPlayLastArchiveKey());
            }

            // When neither option is enabled, only the header and back actions are shown.
            return actions;
        }
    }
}
