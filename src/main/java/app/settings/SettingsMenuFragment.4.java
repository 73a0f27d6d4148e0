package app.settings;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsMenuFragment extends BaseGuidedFragment {

    public ListLoadTask listLoadTask;
    public DetailTask detailTask;

    public class Row2 {

        public LineStyle style;
        public String text;

        public Row2(LineStyle Style, String Text) {
            style = Style;
            text = Text;
        }

    }

    public ArrayList getModuleRows() {

        FragmentActivity activity = getActivity();
        ArrayList list = new ArrayList<>();

        String url_branding = (AppConfig2.isBrandingEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_branding, AppConfig2.isBrandingEnabled(), url_branding));
        list.add(createSubLine(activity, R.string.module_branding_build, AppConfig2.isBrandingBuild(), url_branding));
        list.add(createSubLine(activity, R.string.module_branding_cloud, AppConfig2.isBrandingCloud(), url_branding));
        list.add(createSubLine(activity, R.string.module_branding_user, AppConfig2.isBrandingUser(), url_branding));

        String url_banners = (AppConfig2.isBannersEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_banners, AppConfig2.isBannersEnabled(), url_banners));
        list.add(createSubLine(activity, R.string.module_banners_build, AppConfig2.isBannersBuild(), url_banners));
        list.add(createSubLine(activity, R.string.module_banners_cloud, AppConfig2.isBannersCloud(), url_banners));
        list.add(createSubLine(activity, R.string.module_banners_user, AppConfig2.isBannersUser(), url_banners));

        String url_labels = (AppConfig2.isLabelsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_labels, AppConfig2.isLabelsEnabled(), url_labels));
        list.add(createSubLine(activity, R.string.module_labels_build, AppConfig2.isLabelsBuild(), url_labels));
        list.add(createSubLine(activity, R.string.module_labels_cloud, AppConfig2.isLabelsCloud(), url_labels));
        list.add(createSubLine(activity, R.string.module_labels_user, AppConfig2.isLabelsUser(), url_labels));

        String url_channels = (AppConfig2.isChannelsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_channels, AppConfig2.isChannelsEnabled(), url_channels));
        list.add(createSubLine(activity, R.string.module_channels_build, AppConfig2.isChannelsBuild(), url_channels));
        list.add(createSubLine(activity, R.string.module_channels_cloud, AppConfig2.isChannelsCloud(), url_channels));
        list.add(createSubLine(activity, R.string.module_channels_user, AppConfig2.isChannelsUser(), url_channels));

        String url_epg = (AppConfig2.isEpgEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_epg, AppConfig2.isEpgEnabled(), url_epg));
        list.add(createSubLine(activity, R.string.module_epg_build, AppConfig2.isEpgBuild(), url_epg));
        list.add(createSubLine(activity, R.string.module_epg_cloud, AppConfig2.isEpgCloud(), url_epg));
        list.add(createSubLine(activity, R.string.module_epg_user, AppConfig2.isEpgUser(), url_epg));
        list.add(createSubLine(activity, R.string.module_epg_dvb, AppConfig2.isEpgDvb(), url_epg));

        String url_picons = (AppConfig2.isPiconsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_picons, AppConfig2.isPiconsEnabled(), url_picons));
        list.add(createSubLine(activity, R.string.module_picons_build, AppConfig2.isPiconsBuild(), url_picons));
        list.add(createSubLine(activity, R.string.module_picons_cloud, AppConfig2.isPiconsCloud(), url_picons));
        list.add(createSubLine(activity, R.string.module_picons_user, AppConfig2.isPiconsUser(), url_picons));

        String url_basechannels = (AppConfig2.isBaseChannelsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_basechannels, AppConfig2.isBaseChannelsEnabled(), url_basechannels));
        list.add(createSubLine(activity, R.string.module_basechannels_build, AppConfig2.isBaseChannelsBuild(), url_basechannels));
        list.add(createSubLine(activity, R.string.module_basechannels_cloud, AppConfig2.isBaseChannelsCloud(), url_basechannels));
        list.add(createSubLine(activity, R.string.module_basechannels_user, AppConfig2.isBaseChannelsUser(), url_basechannels));

        String url_catchup = (AppConfig2.isCatchupEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_catchup, AppConfig2.isCatchupEnabled(), url_catchup));
        list.add(createSubLine(activity, R.string.module_catchup_build, AppConfig2.isCatchupBuild(), url_catchup));
        list.add(createSubLine(activity, R.string.module_catchup_cloud, AppConfig2.isCatchupCloud(), url_catchup));
        list.add(createSubLine(activity, R.string.module_catchup_user, AppConfig2.isCatchupUser(), url_catchup));

        String url_movies = (AppConfig2.isMoviesEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_movies, AppConfig2.isMoviesEnabled(), url_movies));
        list.add(createSubLine(activity, R.string.module_movies_cloud, AppConfig2.isMoviesCloud(), url_movies));
        list.add(createSubLine(activity, R.string.module_movies_user, AppConfig2.isMoviesUser(), url_movies));

        String url_collections = (AppConfig2.isCollectionsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_collections, AppConfig2.isCollectionsEnabled(), url_collections));

        String url_app = (AppConfig2.isAppEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_app, AppConfig2.isAppEnabled(), url_app));
        list.add(createSubLine(activity, R.string.module_app_cloud, AppConfig2.isAppCloud(), url_app));
        list.add(createSubLine(activity, R.string.module_app_user, AppConfig2.isAppUser(), url_app));
        list.add(createSubLine(activity, R.string.module_app_internal, AppConfig2.isAppInternal(), url_app));

        String url_pages = (AppConfig2.isPagesEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_pages, AppConfig2.isPagesEnabled(), url_pages));
        list.add(createSubLine(activity, R.string.module_pages_cloud, AppConfig2.isPagesCloud(), url_pages));
        list.add(createSubLine(activity, R.string.module_pages_user, AppConfig2.isPagesUser(), url_pages));

        String url_providers = (AppConfig2.isContactsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_contacts, AppConfig2.isContactsEnabled(), url_providers));
        list.add(createSubLine(activity, R.string.module_contacts_build, AppConfig2.isContactsBuild(), url_providers));
        list.add(createSubLine(activity, R.string.module_contacts_cloud, AppConfig2.isContactsCloud(), url_providers));
        list.add(createSubLine(activity, R.string.module_contacts_user, AppConfig2.isContactsUser(), url_providers));

        String url_account = (AppConfig2.isAccountEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_account, AppConfig2.isAccountEnabled(), url_account));
        list.add(createSubLine(activity, R.string.module_account_build, AppConfig2.isAccountBuild(), url_account));
        list.add(createSubLine(activity, R.string.module_account_cloud, AppConfig2.isAccountCloud(), url_account));
        list.add(createSubLine(activity, R.string.module_account_user, AppConfig2.isAccountUser(), url_account));
        list.add(createSubLine(activity, R.string.module_account_request, AppConfig2.isAccountRequest(), url_account));

        String url_events = (AppConfig2.isEventsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_events, AppConfig2.isEventsEnabled(), url_events));
        list.add(createSubLine(activity, R.string.module_events_build, AppConfig2.isEventsBuild(), url_events));
        list.add(createSubLine(activity, R.string.module_events_cloud, AppConfig2.isEventsCloud(), url_events));
        list.add(createSubLine(activity, R.string.module_events_user, AppConfig2.isEventsUser(), url_events));

        String url_limits = (AppConfig2.isLimitsEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_limits, AppConfig2.isLimitsEnabled(), url_limits));
        list.add(createSubLine(activity, R.string.module_limits_build, AppConfig2.isLimitsBuild(), url_limits));
        list.add(createSubLine(activity, R.string.module_limits_cloud, AppConfig2.isLimitsCloud(), url_limits));
        list.add(createSubLine(activity, R.string.module_limits_user, AppConfig2.isLimitsUser(), url_limits));

        String url_autoupdate = (AppConfig2.isAutoupdateEnabled()) ? "" : SourceConfig.sourceKey;
        list.add(buildToggleLine(activity, R.string.module_autoupdate, AppConfig2.isAutoupdateEnabled(), url_autoupdate));
        list.add(createSubLine(activity, R.string.submodule_autoupdate_cloud, AppConfig2.isAutoupdateCloud(), url_autoupdate));
        list.add(createSubLine(activity, R.string.submodule_autoupdate_msappcenter, AppConfig2.isAutoupdateMsAppCenter(), url_autoupdate));

        return list;
    }

    public ArrayList getCheckRows() {
        Context activity = getActivity();
        ArrayList list = new ArrayList<>();
        list.add(createInfoLine(activity, activity.getString(R.string.checkbuild_launcher), DeviceInfo.getHeaderMap(activity)));
        list.add(createInfoLine(activity, activity.getString(R.string.checkbuild_engine), AppConfig2.isEngineReady()));
        list.add(createTextLine(activity.getString(R.string.checkbuild_username), "Sample User"));
        list.add(createTextLine(activity.getString(R.string.checkbuild_userid), "com.example.useraccount"));
        list.add(createTextLine(activity.getString(R.string.checkbuild_payername), AppConfig2.getPayerName()));
        return list;
    }

    // Line of style 3 with an empty source key
    public final Row2 createFlagLine(Context context, int titleRes, boolean enabled) {
        return createLine(context, titleRes, 3, enabled, true, "");
    }

    public final void cancelTasks() {
        AppUtils.cancelTask(listLoadTask);
        AppUtils.cancelTask(detailTask);
    }

}
