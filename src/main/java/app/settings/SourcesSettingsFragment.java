/*
 * Builds a tree of Leanback guided-step settings screens for picking content sources. The outer
 * fragment lists up to six category rows after a header and a back row. Clicking a row pushes
 * either a nested fragment declared here (TV channels, ads, operator, service) or another settings
 * fragment through ActionIconFragment.add, and each nested screen lists its own source rows the
 * same way. Every screen builds its list in buildActions, which returns new GuidedAction objects
 * and also writes enabled and group state into the screen's GuidedActionStylist keyed by action
 * id; onResume rebuilds both so a screen reflects changes made in its children. Rows appear when
 * their AppFeatures flags pass or the device is in developer mode, and the static canUse helpers
 * report whether matching sources exist.
 */
package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level sources screen. Its row ids 10290 to 10295 are written in buildActions and matched
 * again in onGuidedActionClicked; that id is the only link between a row and the screen it opens,
 * so both places have to change together.
 */
public class SourcesSettingsFragment extends BaseGuidedFragment2 {

    /**
     * Sets no arguments bundle, which is fine here because this screen's onCreateGuidance reads
     * only resources.
     */
    public static SourcesSettingsFragment newInstance() {
        return new SourcesSettingsFragment();
    }

    /**
     * Fills the list from buildActions before calling the base class, so the base sees the
     * complete list and the stylist state written during buildActions is already in place.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());

        FragmentActivity activity = getActivity();
        // Runtime permissions exist from API 23, so the check is skipped on older releases. When
        // WRITE_EXTERNAL_STORAGE is not yet granted the request is sent on every creation with
        // request code 0; this class defines no callback for the result.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
        // Runs after the list is filled so the base class works on the finished actions.
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Leanback's Guidance constructor takes title, description, breadcrumb and icon in that order.
     * Here the string held in breadcrumb therefore fills the description slot, and the general
     * settings title held in description fills the breadcrumb slot.
     */
    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_sources_title);
        String breadcrumb = getResources().getString(R.string.setting_sources_title_description);
        String description = getResources().getString(R.string.setting_title);
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_sources);

        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }

    /**
     * Order matters. The base class first gets to claim shared rows such as header and back. A row
     * the stylist reports as checked then only shows a toast and opens nothing. Only after both
     * checks does the id pick a child screen, and ids missing from the switch do nothing.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        if (super.handleCommonAction(action)) {
            return;
        }

        // Every id here comes from a small int constant, so narrowing the long id to int loses
        // nothing.
        int actionId = (int) action.getId();
        // The cast needs this fragment's actions stylist to be a GuidedActionStylist, the same
        // object buildActions writes enabled and group state into. Any other type throws
        // ClassCastException.
        GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
        // Looked up by the raw long id, the same key space used by setActionEnabled and
        // setActionGroup in buildActions.
        if (guidedActionStylist.isChecked(action.getId())) {
            ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
            return;
        }

        // Each case pushes a newly created child fragment, so a child never keeps state from an
        // earlier visit.
        switch (actionId) {
            case 10290:
                ActionIconFragment.add(getFragmentManager(), new SourcesTvChannelFragment());
                break;
            case 10291:
                ActionIconFragment.add(getFragmentManager(), new SourcesMoviesFragment());
                break;
            case 10292:
                ActionIconFragment.add(getFragmentManager(), new SourcesFragment());
                break;
            case 10293:
                ActionIconFragment.add(getFragmentManager(), new SourcesAdFragment());
                break;
            case 10294:
                ActionIconFragment.add(getFragmentManager(), new SourcesOperatorFragment());
                break;
            case 10295:
                ActionIconFragment.add(getFragmentManager(), new SourcesServiceFragment());
                break;
        }
    }

    /**
     * The list is rebuilt on every resume, so titles, icons, next arrows and stylist state follow
     * whatever a child screen changed. setActions replaces the shown list instead of merging into
     * it.
     */
    @Override
    public void onResume() {
        super.onResume();
        setActions(buildActions());
    }

    /**
     * Instance method, unlike the static checks below, so a caller needs a fragment instance.
     * buildActions uses it to decide whether the apps row can be opened.
     */
    public final boolean canUseSources(final Context context) {
        return SourcesFragment.hasAnySource(context);
    }

    /**
     * Answers from SourcesMoviesFragment.hasSources. The movies row uses it for both its next
     * arrow and its enabled flag.
     */
    public static boolean canUseMovies(final Context context) {
        return SourcesMoviesFragment.hasSources(context);
    }

    public static boolean canUseEpg(final Context context) {
        return EpgSourcesFragment.canUse(context);
    }

    /**
     * Returns exactly what canUseEpg returns. The nested TV channel and ad screens call these
     * Check variants.
     */
    public static boolean canUseEpgCheck(final Context context) {
        return canUseEpg(context);
    }

    /**
     * Delegates to SourcesPiconsFragment.hasPicons.
     */
    public static boolean canUsePicons(final Context context) {
        return SourcesPiconsFragment.hasPicons(context);
    }

    /**
     * Same result as canUsePicons.
     */
    public static boolean canUsePiconsCheck(final Context context) {
        return canUsePicons(context);
    }

    /**
     * Delegates to SourceLabelsFragment.hasSourceLabels. The ad screen's labels row uses it
     * through canUseLabelsCheck.
     */
    public static boolean canUseLabels(final Context context) {
        return SourceLabelsFragment.hasSourceLabels(context);
    }

    /**
     * Same result as canUseLabels.
     */
    public static boolean canUseLabelsCheck(final Context context) {
        return canUseLabels(context);
    }

    /**
     * Delegates to BaseChannelSourcesStep.hasBaseChannels.
     */
    public static boolean canUseBaseChannel(final Context context) {
        return BaseChannelSourcesStep.hasBaseChannels(context);
    }

    /**
     * Same result as canUseBaseChannel.
     */
    public static boolean canUseBaseChannelCheck(final Context context) {
        return canUseBaseChannel(context);
    }

    /**
     * Delegates to SourceSettingsFragment3.hasAnySource, the screen that the playlist row opens.
     */
    public static boolean canUsePlaylist(final Context context) {
        return SourceSettingsFragment3.hasAnySource(context);
    }

    /**
     * Same result as canUsePlaylist.
     */
    public static boolean canUsePlaylistCheck(final Context context) {
        return canUsePlaylist(context);
    }

    /**
     * Goes through canUseArchiveSource. On the TV channel screen this sets only the archive row's
     * enabled flag; that row's next arrow comes from its own database query instead.
     */
    public static boolean canUseArchive(final Context context) {
        return canUseArchiveSource(context);
    }

    /**
     * Asks ArchiveSettingsFragment whether catch-up sources exist.
     */
    public static boolean canUseArchiveSource(final Context context) {
        return ArchiveSettingsFragment.hasCatchupSources(context);
    }

    /**
     * Delegates to SourcesPagesFragment.hasAnySource.
     */
    public static boolean canUsePages(final Context context) {
        return SourcesPagesFragment.hasAnySource(context);
    }

    /**
     * Same result as canUsePages.
     */
    public static boolean canUsePagesCheck(final Context context) {
        return canUsePages(context);
    }

    /**
     * Returns a new list with the header and back rows first, then one row per category whose
     * feature test passes or which developer mode forces in. The setActionEnabled calls store
     * state in the stylist rather than in the GuidedAction, so the returned list and the stylist
     * stay in step only because both are produced together here.
     */
    public List<GuidedAction> buildActions() {
        FragmentActivity activity = getActivity();
        GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));

        // The TV channel row needs the TV channel feature plus at least one of five sub-features
        // that is both present and switched on. Example: hasTvChannels true, playlist off, EPG
        // present and on gives true no matter what the other three return.
        boolean enabled = 
        AppFeatures.hasTvChannels() &&
        (
            (AppFeatures.hasPlaylist() && AppFeatures.isPlaylistEnabled()) ||
            (AppFeatures.hasEpg() && AppFeatures.isEpgEnabled()) ||
            (AppFeatures.hasPicons() && AppFeatures.isPiconsEnabled()) ||
            (AppFeatures.hasBaseChannel() && AppFeatures.isBaseChannelsEnabled()) ||
            (AppFeatures.hasArchive() && AppFeatures.isArchiveEnabled())
        );

        // Developer mode shows the row even when the feature test fails.
        if (enabled || DeviceInfo.isDeveloperMode()) {
            // This row uses the two-flag form of buildTitle (enabled and paid state plus label).
            // The movies and apps rows use a three-flag form that also passes the AppFeatures
            // switch.
            String title = StringUtils.buildTitle(ModuleStates.isTvChannelEnabled(),ModuleStates.isTvChannelPaid(),getResources().getString(R.string.setting_sources_tvchannel_title));
            String breadcrumb = getResources().getString(R.string.setting_sources_tvchannel_title_description);
            Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_sources_tvchannels);
            // This row always gets a next arrow and has no donate variant.
            GuidedAction action = new GuidedAction.Builder(activity)
                    .id(10290L)
                    .icon(icon)
                    .title(title)
                    .description(breadcrumb)
                    .hasNext(true).build();
            actions.add(action);

            // The stylist receives the module's enabled state. The GuidedAction itself keeps the
            // builder's default enabled flag.
            guidedActionStylist.setActionEnabled(10290, ModuleStates.isTvChannelEnabled());
        }

        // donate is true only in developer mode with movies switched off. Example: developer mode
        // on and movies off gives the donate icon, no next arrow, enabled true (allowed or
        // donate), group 13 and disabled in the stylist. Developer mode off, movies on and no
        // movie sources gives enabled false and no arrow.
        enabled = AppFeatures.hasMovies() && AppFeatures.isMoviesEnabled();
        boolean donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isMoviesEnabled();
        if (enabled || DeviceInfo.isDeveloperMode()) {
            // allowed decides whether the row can be entered. Without sources the row is shown
            // disabled, unless it is a donate row.
            boolean allowed = canUseMovies(activity);
            Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_movie_donate : R.drawable.ic_guideaction_sources_movie);
            String title = StringUtils.buildTitle(AppFeatures.isMoviesEnabled(),ModuleStates.isMoviesEnabled(),ModuleStates.isMoviesPaid(),getResources().getString(R.string.setting_sources_movies_title));
            String breadcrumb = getResources().getString(R.string.setting_sources_movies_title_description);
            GuidedAction action = new GuidedAction.Builder(activity)
                    .icon(icon)
                    .id(10291L)
                    .title(title)
                    .description(breadcrumb)
                    .hasNext(allowed && !donate)
                    .enabled(allowed || donate).build();
            actions.add(action);

            // A donate row goes into action group 13 and is disabled in the stylist whatever the
            // module state is. Otherwise the stylist follows the movies module state.
            if (donate) {
                guidedActionStylist.setActionGroup(13, new int[]{10291});
                guidedActionStylist.setActionGroup(13, new int[] {10291});
                guidedActionStylist.setActionEnabled(10291, false);
            } else {
                guidedActionStylist.setActionEnabled(10291, ModuleStates.isMoviesEnabled());
            }
        }

        // Same pattern as movies, but allowed comes from the instance check canUseSources.
        enabled = AppFeatures.hasApps() && AppFeatures.isAppsEnabled();
        donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isAppsEnabled();
        if (enabled || DeviceInfo.isDeveloperMode()) {
            boolean allowed = canUseSources(activity);
            Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_apps_donate : R.drawable.ic_guideaction_sources_apps);
            String title = StringUtils.buildTitle(
                AppFeatures.isAppsEnabled(),
                ModuleStates.isAppsEnabled(),
                ModuleStates.isAppsPaid(),
                getResources().getString(R.string.setting_sources_app_title)
            );
            String breadcrumb = getResources().getString(R.string.setting_sources_app_title_description);
            GuidedAction action = new GuidedAction.Builder(activity)
                    .icon(icon)
                    .id(10292L)
                    .title(title)
                    .description(breadcrumb)
                    .hasNext(allowed && !donate)
                    .enabled(allowed || donate).build();
            actions.add(action);

            // In the donate case the row is grouped under 13 and disabled. Otherwise the apps
            // module state decides.
            if (donate) {
                guidedActionStylist.setActionGroup(13, new int[]{10292});
                guidedActionStylist.setActionGroup(13, new int[] {10292});
                guidedActionStylist.setActionEnabled(10292, false);
            } else {
                guidedActionStylist.setActionEnabled(10292, ModuleStates.isAppsEnabled());
            }
        }

        // The ads row needs the ads feature plus pages, banners or labels both present and
        // switched on. Example: hasAds true, only banners present and on gives true.
        enabled = 
        AppFeatures.hasAds() &&
        (
            (AppFeatures.hasPages() && AppFeatures.isPagesEnabled()) ||
            (AppFeatures.hasBanners() && AppFeatures.isBannersEnabled()) ||
            (AppFeatures.hasLabels() && AppFeatures.isLabelsEnabled())
        );

        // Like the TV channel row: no donate variant, always a next arrow, and the stylist follows
        // the ads module state.
        if (enabled || DeviceInfo.isDeveloperMode()) {
            String title = StringUtils.buildTitle(
                ModuleStates.isAdsEnabled(),
                ModuleStates.isAdsPaid(),
                getResources().getString(R.string.setting_sources_ad_title)
            );
            String breadcrumb = getResources().getString(R.string.setting_sources_ad_title_description);
            Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_sources_ad);
            GuidedAction action = new GuidedAction.Builder(activity)
                    .icon(icon)
                    .id(10293L)
                    .title(title)
                    .description(breadcrumb)
                    .hasNext(true)
                    .build();
            actions.add(action);

            guidedActionStylist.setActionEnabled(10293, ModuleStates.isAdsEnabled());
        }

        // The operator row needs the operator feature plus at least one of branding, contacts,
        // accounts or events both present and switched on.
        enabled = 
        AppFeatures.hasOperator() &&
        (
            (AppFeatures.hasBranding() && AppFeatures.isBrandingEnabled()) ||
            (AppFeatures.hasContacts() && AppFeatures.isContactsEnabled()) ||
            (AppFeatures.hasAccounts() && AppFeatures.isAccountEnabled()) ||
            (AppFeatures.hasEvents() && AppFeatures.isEventsEnabled())
        );

        // Developer mode forces the row in. The stylist then follows the operator module state.
        if (enabled || DeviceInfo.isDeveloperMode()) {
            String title = StringUtils.buildTitle(
                ModuleStates.isOperatorsEnabled(),
                ModuleStates.isOperatorPaid(),
                getResources().getString(R.string.setting_sources_operator_title)
            );
            String breadcrumb = getResources().getString(R.string.setting_sources_operator_title_description);
            Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_sources_operator);
            GuidedAction action = new GuidedAction.Builder(activity)
                    .id(10294L)
                    .icon(icon)
                    .title(title)
                    .description(breadcrumb)
                    .hasNext(true)
                    .build();
            actions.add(action);

            guidedActionStylist.setActionEnabled(10294, ModuleStates.isOperatorsEnabled());
        }

        // The service row needs hasService as well as the limits flags. The service sub-screen's
        // own limits row tests only the two limits flags.
        enabled = AppFeatures.hasService() && AppFeatures.hasLimits() && AppFeatures.isLimitsEnabled();
        if (enabled || DeviceInfo.isDeveloperMode()) {
            String title = StringUtils.buildTitle(
                ModuleStates.isServiceEnabled(),
                ModuleStates.isServicePaid(),
                getResources().getString(R.string.setting_sources_service_title)
            );
            String breadcrumb = getResources().getString(R.string.setting_sources_service_title_description);
            Drawable icon = AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_sources_service);
            GuidedAction action = new GuidedAction.Builder(activity)
                    .id(10295L)
                    .icon(icon)
                    .title(title)
                    .description(breadcrumb)
                    .hasNext(true)
                    .build();
            actions.add(action);

            guidedActionStylist.setActionEnabled(10295, ModuleStates.isServiceEnabled());
        }

        return actions;
    }


    /**
     * Sets the screen's content description each time it starts, after the base class has run its
     * own start.
     */
    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_sources_content_description);
    }


    /**
     * Nested screen for TV channel sources. Its rows use ids 10301 to 10305, which the switch
     * below maps to child screens. The outer screen creates it with new, so in that path there are
     * no arguments and the guidance falls back to the sources title.
     */
    public static class SourcesTvChannelFragment extends BaseGuidedFragment2 {

        /**
         * Stores the breadcrumb under the key "breadcrumb", which is the key onCreateGuidance
         * looks for.
         */
        public static SourcesTvChannelFragment newInstance(String breadCrumb) {
            SourcesTvChannelFragment fragment = new SourcesTvChannelFragment();
            Bundle arguments = new Bundle();
            arguments.putString("breadcrumb", breadCrumb);
            fragment.setArguments(arguments);
            return fragment;
        }

        /**
         * Same order as the outer screen: list first, then the storage permission request on API
         * 23 and later, then the base class.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * The breadcrumb comes from the arguments only when a bundle exists and holds the key. A
         * key stored with a null value yields null, not the fallback.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String breadcrumb = getArguments() != null && getArguments().containsKey("breadcrumb") ? getArguments().getString("breadcrumb") : getString(R.string.setting_sources_title);
            String title = getResources().getString(R.string.setting_sources_tvchannel_title);
            String description = getResources().getString(R.string.setting_sources_tvchannel_title_description);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_tvchannels);

            // Arguments are passed in Leanback's own order (title, description, breadcrumb, icon),
            // unlike the outer screen.
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        /**
         * Same gatekeeping as the outer screen: base-class rows first, then the checked-row toast,
         * then dispatch by id.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action)) {
                return;
            }

            int actionId = (int) action.getId();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            if (guidedActionStylist.isChecked(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }

            switch (actionId) {
                case 10301: {
                    ActionIconFragment.add(getFragmentManager(), new SourceSettingsFragment3());
                    break;
                }
                case 10303: {
                    ActionIconFragment.add(getFragmentManager(), new EpgSourcesFragment());
                    break;
                }
                case 10304: {
                    ActionIconFragment.add(getFragmentManager(), new SourcesPiconsFragment());
                    break;
                }
                case 10302: {
                    ActionIconFragment.add(getFragmentManager(), new BaseChannelSourcesStep());
                    break;
                }
                // The archive row's next arrow holds the result of the enabled-source query in
                // buildActions. Without it the click shows an error toast instead of opening the
                // archive screen.
                case 10305: {
                    if (action.hasNext()) {
                        ActionIconFragment.add(getFragmentManager(), new ArchiveSettingsFragment());
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.toast_archive_error_exist);
                    }
                    break;
                }
            }
        }

        /**
         * Rebuilding on resume also re-runs the archive query, so adding or enabling sources in a
         * child screen updates the archive row when the user comes back.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
        }

        /**
         * Builds five rows (playlist, EPG, picons, base channel, archive) in that order. Each row
         * is shown by its feature flags or developer mode, and each has a donate variant when
         * developer mode is on and its feature is switched off.
         */
        public List<GuidedAction> buildActions() {
            FragmentActivity activity = getActivity();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // The playlist row takes its title and stylist state from isPlaylistActive, where the
            // other rows use an isXEnabled method.
            boolean enabled = AppFeatures.hasPlaylist() && AppFeatures.isPlaylistEnabled();
            boolean donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isPlaylistEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                // With no playlist sources and no donate flag, the row is shown disabled and
                // without a next arrow.
                boolean allowed = canUsePlaylistCheck(activity);
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_channels_donate : R.drawable.ic_guideaction_sources_channels);
                String title = StringUtils.buildTitle(AppFeatures.isPlaylistEnabled(),ModuleStates.isPlaylistActive(),ModuleStates.isPlaylistPaid(),getResources().getString(R.string.setting_sources_playlist_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_playlist_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .id(10301L)
                        .icon(icon)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(allowed && !donate)
                        .enabled(allowed || donate).build();
                actions.add(action);

                // A donate row is grouped under 13 and disabled in the stylist. Otherwise the
                // playlist module's active state decides.
                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10301});
                    guidedActionStylist.setActionGroup(13, new int[] {10301});
                    guidedActionStylist.setActionEnabled(10301, false);
                } else {
                    guidedActionStylist.setActionEnabled(10301, ModuleStates.isPlaylistActive());
                }
            }

            // EPG follows the same pattern, with allowed taken from canUseEpgCheck.
            enabled = AppFeatures.hasEpg() && AppFeatures.isEpgEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isEpgEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                boolean allowed = canUseEpgCheck(activity);
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_epg_donate : R.drawable.ic_guideaction_sources_epg);
                String title = StringUtils.buildTitle(AppFeatures.isEpgEnabled(),ModuleStates.isEpgEnabled(),ModuleStates.isEpgPaid(),getResources().getString(R.string.setting_sources_epg_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_epg_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .icon(icon)
                        .id(10303L)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(allowed && !donate)
                        .enabled(allowed || donate).build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10303});
                    guidedActionStylist.setActionGroup(13, new int[] {10303});
                    guidedActionStylist.setActionEnabled(10303, false);
                } else {
                    guidedActionStylist.setActionEnabled(10303, ModuleStates.isEpgEnabled());
                }
            }

            // Picons follow the same pattern, with allowed taken from canUsePiconsCheck.
            enabled = AppFeatures.hasPicons() && AppFeatures.isPiconsEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isPiconsEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                boolean allowed = canUsePiconsCheck(activity);
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_picons_donate : R.drawable.ic_guideaction_sources_picons);
                String title = StringUtils.buildTitle(AppFeatures.isPiconsEnabled(),ModuleStates.isPiconsEnabled(),ModuleStates.isPiconsPaid(),getResources().getString(R.string.setting_sources_picons_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_picons_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .icon(icon)
                        .id(10304L)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(allowed && !donate)
                        .enabled(allowed || donate).build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10304});
                    guidedActionStylist.setActionGroup(13, new int[] {10304});
                    guidedActionStylist.setActionEnabled(10304, false);
                } else {
                    guidedActionStylist.setActionEnabled(10304, ModuleStates.isPiconsEnabled());
                }
            }

            // The base channel row has id 10302 but comes after picons (10304). The list shows
            // rows in code order, not id order.
            enabled = AppFeatures.hasBaseChannel() && AppFeatures.isBaseChannelsEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isBaseChannelsEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                boolean allowed = canUseBaseChannelCheck(activity);
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_basechannel_donate : R.drawable.ic_guideaction_sources_basechannel);
                String title = StringUtils.buildTitle(AppFeatures.isBaseChannelsEnabled(),ModuleStates.isBaseChannelsEnabled(),ModuleStates.isBaseChannelPaid(),getResources().getString(R.string.setting_sources_basechannel_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_basechannel_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .id(10302L)
                        .icon(icon)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(allowed && !donate)
                        .enabled(allowed || donate).build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10302});
                    guidedActionStylist.setActionGroup(13, new int[] {10302});
                    guidedActionStylist.setActionEnabled(10302, false);
                } else {
                    guidedActionStylist.setActionEnabled(10302, ModuleStates.isBaseChannelsEnabled());
                }
            }

            // Archive row. Its enabled flag comes from canUseArchive, but its next arrow needs an
            // enabled source of a type whose archive is allowed.
            enabled = AppFeatures.hasArchive() && AppFeatures.isArchiveEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isArchiveEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                boolean allowed = canUseArchive(activity);
                // The three flags start false. If a query throws, every flag not yet set stays
                // false, which removes that type's contribution to the next arrow.
                boolean innerPo = false;
                boolean innerP = false;
                boolean innerPb = false;
                Cursor cursor = null;
                // The three reads share one non-exclusive transaction, so no other connection's
                // write can land between them.
                SQLiteDatabase database = BaseDbHelper.getInstance(getActivity()).getReadableDatabase();
                database.beginTransactionNonExclusive();
                // look for enabled sources of each playlist type
                try {
                    // moveToFirst is true when at least one enabled source of that type exists.
                    // Each cursor is closed before the variable is reassigned, so only the last
                    // one can still be open in the finally block.
                    cursor = database.rawQuery("SELECT _id FROM sources WHERE enable=1 AND type='PO'", null);
                    innerPo = cursor.moveToFirst();
                    cursor.close();
                    cursor = database.rawQuery("SELECT _id FROM sources WHERE enable=1 AND type='P'", null);
                    innerP = cursor.moveToFirst();
                    cursor.close();
                    cursor = database.rawQuery("SELECT _id FROM sources WHERE enable=1 AND type='PB'", null);
                    innerPb = cursor.moveToFirst();
                    cursor.close();
                    // Marked successful only when all three queries finish. Nothing is written, so
                    // commit or rollback at endTransaction leaves the data the same.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // If rawQuery itself threw, cursor still refers to the previous, already
                    // closed cursor and is skipped here. If moveToFirst threw, the open cursor is
                    // closed here.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    // Always ends the transaction so the shared database is not left inside it
                    // after an error.
                    database.endTransaction();
                }

                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_catchup_donate : R.drawable.ic_guideaction_sources_catchup);
                String title = StringUtils.buildTitle(AppFeatures.isArchiveEnabled(),ModuleStates.isArchiveEnabled(),ModuleStates.isArchivePaid(),getResources().getString(R.string.setting_sources_archive_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_archive_title_description);
                // Example for the next arrow: an enabled PO source exists but PO archive is not
                // allowed, and an enabled P source exists with P archive allowed; the second term
                // is true, so with donate false the arrow is set. Donate always clears it.
                GuidedAction action = new GuidedAction.Builder(activity)
                        .icon(icon)
                        .id(10305L)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(
                            (
                                (AppFeatures.isPoArchiveAllowed() && innerPo) ||
                                (AppFeatures.isPArchiveAllowed() && innerP) ||
                                (AppFeatures.isPbArchiveAllowed() && innerPb)
                            ) &&
                            !donate
                        )
                        .enabled(allowed || donate).build();
                actions.add(action);

                // A donate row is grouped under 13 and disabled. Otherwise the archive module
                // state decides.
                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10305});
                    guidedActionStylist.setActionGroup(13, new int[] {10305});
                    guidedActionStylist.setActionEnabled(10305, false);
                } else {
                    guidedActionStylist.setActionEnabled(10305, ModuleStates.isArchiveEnabled());
                }
            }

            return actions;
        }


        /**
         * Sets this screen's own content description when it starts.
         */
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_tvchannel_content_description);
        }
    }

    /**
     * Nested screen for ad sources, with pages, banners and labels rows under ids 10306 to 10308.
     */
    public static class SourcesAdFragment extends BaseGuidedFragment2 {

        /**
         * Fills the list, asks for storage permission on API 23 and later, then calls the base
         * class.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * As on the outer screen, the breadcrumb string fills Leanback's description slot and the
         * sources title fills the breadcrumb slot.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getResources().getString(R.string.setting_sources_ad_title);
            String breadcrumb = getResources().getString(R.string.setting_sources_ad_title_description);
            String description = getResources().getString(R.string.setting_sources_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_ad);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }


        /**
         * Base-class rows first, then the checked-row toast, then dispatch. 10307 opens
         * SourceSettingsFragment2, the screen for the banners row.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action)) {
                return;
            }

            int actionId = (int) action.getId();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            if (guidedActionStylist.isChecked(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }

            switch (actionId) {
                case 10306: {
                    ActionIconFragment.add(getFragmentManager(), new SourcesPagesFragment());
                    break;
                }
                case 10307: {
                    ActionIconFragment.add(getFragmentManager(), new SourceSettingsFragment2());
                    break;
                }
                case 10308: {
                    ActionIconFragment.add(getFragmentManager(), new SourceLabelsFragment());
                    break;
                }
            }
        }

        /**
         * Rebuilds the rows and stylist state whenever the screen comes back into view.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
        }

        /**
         * Header and back come first, then the pages, banners and labels rows, each shown by its
         * feature flags or developer mode.
         */
        public List<GuidedAction> buildActions() {
            FragmentActivity activity = getActivity();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Pages follows the donate pattern, with allowed taken from canUsePagesCheck.
            boolean enabled = AppFeatures.hasPages() && AppFeatures.isPagesEnabled();
            boolean donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isPagesEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                boolean allowed = canUsePagesCheck(activity);
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_pages_donate : R.drawable.ic_guideaction_sources_pages);
                String title = StringUtils.buildTitle(AppFeatures.isPagesEnabled(),ModuleStates.isPagesEnabled(),ModuleStates.isPagesPaid(),getResources().getString(R.string.setting_sources_pages_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_pages_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .icon(icon)
                        .id(10306L)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(allowed && !donate)
                        .enabled(allowed || donate).build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10306});
                    guidedActionStylist.setActionGroup(13, new int[] {10306});
                    guidedActionStylist.setActionEnabled(10306, false);
                } else {
                    guidedActionStylist.setActionEnabled(10306, ModuleStates.isPagesEnabled());
                }
            }

            // Banners has no source check and no enabled() call, so outside donate mode it gets a
            // next arrow whenever it is shown, and its GuidedAction keeps the builder default.
            enabled = AppFeatures.hasBanners() && AppFeatures.isBannersEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isBannersEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_banners_donate : R.drawable.ic_guideaction_sources_banners);
                String title = StringUtils.buildTitle(AppFeatures.isBannersEnabled(),ModuleStates.isBannersEnabled(),ModuleStates.isBannersPaid(),getResources().getString(R.string.setting_sources_banners_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_banners_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .icon(icon)
                        .id(10307L)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(!donate)
                        .build();
                actions.add(action);

                // A donate row is grouped under 13 and disabled. Otherwise the banners module
                // state decides.
                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10307});
                    guidedActionStylist.setActionGroup(13, new int[] {10307});
                    guidedActionStylist.setActionEnabled(10307, false);
                } else {
                    guidedActionStylist.setActionEnabled(10307, ModuleStates.isBannersEnabled());
                }
            }

            // Labels needs one more condition for the next arrow: isLabelsAllowed. The enabled
            // flag does not depend on it, so with sources present and labels not allowed, the row
            // shows enabled but without an arrow.
            enabled = AppFeatures.hasLabels() && AppFeatures.isLabelsEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isLabelsEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                boolean allowed = canUseLabelsCheck(activity);
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_labels_donate : R.drawable.ic_guideaction_sources_labels);
                String title = StringUtils.buildTitle(AppFeatures.isLabelsEnabled(),ModuleStates.isLabelsEnabled(),ModuleStates.isLabelsPaid(),getResources().getString(R.string.setting_sources_labels_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_labels_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .icon(icon)
                        .id(10308L)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(allowed && !donate && AppFeatures.isLabelsAllowed())
                        .enabled(allowed || donate).build();
                actions.add(action);

                // A donate row is grouped under 13 and disabled. Otherwise the labels module state
                // decides.
                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10308});
                    guidedActionStylist.setActionGroup(13, new int[] {10308});
                    guidedActionStylist.setActionEnabled(10308, false);
                } else {
                    guidedActionStylist.setActionEnabled(10308, ModuleStates.isLabelsEnabled());
                }
            }

            return actions;
        }


        /**
         * Sets the ad screen's content description each time it starts.
         */
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_ad_content_description);
        }
    }

    /**
     * Nested screen for operator data: branding, contacts, accounts and events, under ids 10296 to
     * 10299.
     */
    public static class SourcesOperatorFragment extends BaseGuidedFragment2 {

        /**
         * Same order as the other screens: list, then storage permission request, then base class.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * The breadcrumb string fills Leanback's description slot, as on the outer and ad screens.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getResources().getString(R.string.setting_sources_operator_title);
            String breadcrumb = getResources().getString(R.string.setting_sources_operator_title_description);
            String description = getResources().getString(R.string.setting_sources_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_operator);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }


        /**
         * Base-class rows first, then the checked-row toast. The switch maps contacts (10296) to
         * SourceSettingsFragment4, branding (10297) to BrandingSourceFragment, accounts (10298) to
         * SourceSettingsFragment and events (10299) to SourceSettingsFragment5.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action)) {
                return;
            }

            int actionId = (int) action.getId();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            if (guidedActionStylist.isChecked(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }

            switch (actionId) {
                case 10296: {
                    ActionIconFragment.add(getFragmentManager(), new SourceSettingsFragment4());
                    break;
                }
                case 10297: {
                    ActionIconFragment.add(getFragmentManager(), new BrandingSourceFragment());
                    break;
                }
                case 10298: {
                    ActionIconFragment.add(getFragmentManager(), new SourceSettingsFragment());
                    break;
                }
                case 10299: {
                    ActionIconFragment.add(getFragmentManager(), new SourceSettingsFragment5());
                    break;
                }
            }
        }

        /**
         * Rebuilds on resume so changes made in an opened child screen show up here.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
        }

        /**
         * None of these rows checks whether sources exist and none calls enabled(), so the next
         * arrow depends only on donate and, for three of the four rows, an extra isXAllowed flag.
         */
        public List<GuidedAction> buildActions() {
            FragmentActivity activity = getActivity();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Branding gets a next arrow whenever it is not a donate row.
            boolean enabled = AppFeatures.hasBranding() && AppFeatures.isBrandingEnabled();
            boolean donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isBrandingEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_branding_donate : R.drawable.ic_guideaction_sources_branding);
                String title = StringUtils.buildTitle(AppFeatures.isBrandingEnabled(),ModuleStates.isBrandingEnabled(),ModuleStates.isBrandingPaid(),getResources().getString(R.string.setting_sources_branding_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_branding_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .id(10297L)
                        .icon(icon)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(!donate)
                        .build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10297});
                    guidedActionStylist.setActionGroup(13, new int[] {10297});
                    guidedActionStylist.setActionEnabled(10297, false);
                } else {
                    guidedActionStylist.setActionEnabled(10297, ModuleStates.isBrandingEnabled());
                }
            }

            // Contacts is listed second although its id, 10296, is the lowest. Its next arrow also
            // needs isContactsAllowed.
            enabled = AppFeatures.hasContacts() && AppFeatures.isContactsEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isContactsEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_contacts_donate : R.drawable.ic_guideaction_sources_contacts);
                String title = StringUtils.buildTitle(AppFeatures.isContactsEnabled(),ModuleStates.isContactsEnabled(),ModuleStates.isContactsPaid(),getResources().getString(R.string.setting_sources_contacts_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_contacts_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .id(10296L)
                        .icon(icon)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(!donate && AppFeatures.isContactsAllowed())
                        .build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10296});
                    guidedActionStylist.setActionGroup(13, new int[] {10296});
                    guidedActionStylist.setActionEnabled(10296, false);
                } else {
                    guidedActionStylist.setActionEnabled(10296, ModuleStates.isContactsEnabled());
                }
            }

            // Accounts takes the enabled flag from isAccountEnabled and the paid flag from
            // isAccountsPaid, and its next arrow needs isAccountsAllowed.
            enabled = AppFeatures.hasAccounts() && AppFeatures.isAccountEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isAccountEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_account_donate : R.drawable.ic_guideaction_sources_account);
                String title = StringUtils.buildTitle(AppFeatures.isAccountEnabled(),ModuleStates.isAccountEnabled(),ModuleStates.isAccountsPaid(),getResources().getString(R.string.setting_sources_accounts_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_accounts_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .id(10298L)
                        .icon(icon)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(!donate && AppFeatures.isAccountsAllowed())
                        .build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10298});
                    guidedActionStylist.setActionGroup(13, new int[] {10298});
                    guidedActionStylist.setActionEnabled(10298, false);
                } else {
                    guidedActionStylist.setActionEnabled(10298, ModuleStates.isAccountEnabled());
                }
            }

            // Events needs isEventsAllowed for its next arrow. In donate mode it is grouped under
            // 13 and disabled like the other rows.
            enabled = AppFeatures.hasEvents() && AppFeatures.isEventsEnabled();
            donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isEventsEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_event_donate : R.drawable.ic_guideaction_sources_event);
                String title = StringUtils.buildTitle(AppFeatures.isEventsEnabled(),ModuleStates.isEventsEnabled(),ModuleStates.isEventsPaid(),getResources().getString(R.string.setting_sources_events_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_events_title_description);
                GuidedAction action = new GuidedAction.Builder(activity)
                        .id(10299L)
                        .icon(icon)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(!donate && AppFeatures.isEventsAllowed())
                        .build();
                actions.add(action);

                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10299});
                    guidedActionStylist.setActionGroup(13, new int[] {10299});
                    guidedActionStylist.setActionEnabled(10299, false);
                } else {
                    guidedActionStylist.setActionEnabled(10299, ModuleStates.isEventsEnabled());
                }
            }

            return actions;
        }

        /**
         * Sets the operator screen's content description when it starts.
         */
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_operator_content_description);
        }
    }

    /**
     * Nested screen with a single limits row, id 10300, which opens LimitSourceSettingsFragment.
     */
    public static class SourcesServiceFragment extends BaseGuidedFragment2 {

        /**
         * Fills the list, asks for storage permission on API 23 and later, then calls the base
         * class.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            actions.addAll(buildActions());

            FragmentActivity activity = getActivity();
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * The breadcrumb string fills Leanback's description slot, as on the other non-TV screens.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getResources().getString(R.string.setting_sources_service_title);
            String breadcrumb = getResources().getString(R.string.setting_sources_service_title_description);
            String description = getResources().getString(R.string.setting_sources_title);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_sources_service);

            return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
        }


        /**
         * Base-class rows first, then the checked-row toast, and only id 10300 opens anything.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action)) {
                return;
            }

            int actionId = (int) action.getId();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            if (guidedActionStylist.isChecked(action.getId())) {
                ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
                return;
            }

            switch (actionId) {
                case 10300: {
                    ActionIconFragment.add(getFragmentManager(), new LimitSourceSettingsFragment());
                    break;
                }
            }
        }

        /**
         * Rebuilds the single row and its stylist state on every resume.
         */
        @Override
        public void onResume() {
            super.onResume();
            setActions(buildActions());
        }

        public List<GuidedAction> buildActions() {
            FragmentActivity activity = getActivity();
            GuidedActionStylist guidedActionStylist = (GuidedActionStylist) getGuidedActionsStylist();
            List<GuidedAction> actions = new ArrayList<>();
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Unlike the outer service row, this row does not test hasService. It needs only the
            // limits feature to be present and switched on, or developer mode.
            boolean enabled = AppFeatures.hasLimits() && AppFeatures.isLimitsEnabled();
            boolean donate = DeviceInfo.isDeveloperMode() && !AppFeatures.isLimitsEnabled();
            if (enabled || DeviceInfo.isDeveloperMode()) {
                Drawable icon = AppCompatResources.getDrawable(activity, donate ? R.drawable.ic_guideaction_sources_limit_donate : R.drawable.ic_guideaction_sources_limit);
                String title = StringUtils.buildTitle(AppFeatures.isLimitsEnabled(),ModuleStates.isLimitsEnabled(),ModuleStates.isLimitsPaid(),getResources().getString(R.string.setting_sources_limits_title));
                String breadcrumb = getResources().getString(R.string.setting_sources_limits_title_description);
                // The next arrow needs a non-donate row and isLimitsAllowed. There is no enabled()
                // call, so the GuidedAction keeps the builder default.
                GuidedAction action = new GuidedAction.Builder(activity)
                        .id(10300L)
                        .icon(icon)
                        .title(title)
                        .description(breadcrumb)
                        .hasNext(!donate && AppFeatures.isLimitsAllowed())
                        .build();
                actions.add(action);

                // A donate row is grouped under 13 and disabled. Otherwise the limits module state
                // decides.
                if (donate) {
                    guidedActionStylist.setActionGroup(13, new int[]{10300});
                    guidedActionStylist.setActionGroup(13, new int[] {10300});
                    guidedActionStylist.setActionEnabled(10300, false);
                } else {
                    guidedActionStylist.setActionEnabled(10300, ModuleStates.isLimitsEnabled());
                }
            }

            return actions;
        }

        /**
         * Sets the service screen's content description each time it starts.
         */
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_sources_service_content_description);
        }
    }
}
