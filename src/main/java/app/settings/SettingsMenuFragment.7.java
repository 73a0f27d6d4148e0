package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class SettingsMenuFragment extends BaseGuidedFragment {

    public SettingsMenuFragment.LoadTask loadTask;

    public StringBuilder textBuilder;

    public SettingsMenuFragment.ListLoadTask listLoadTask;

    public SettingsMenuFragment.CheckBuildTask checkBuildTask;

    // Shows the message's text as HTML while the fragment is attached.
    public Handler crashlytics = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (isAdded()) {
                if (message.obj != null) {
                    showMessage(Html.fromHtml(message.obj.toString()));
                }
            }

            return true;
        }
    });

    public class InfoLine {
        public CheckKind kind;
        public String value;

        public InfoLine(CheckKind kind, String value) {
            this.kind = kind;
            this.value = value;
        }
    }

    public final InfoLine createInfoLine(Context context, int key, boolean live) {
        return buildToggleLine(context, key, 6, live, true, "");
    }


    public ArrayList getModuleItems() {
        FragmentActivity activity = getActivity();
        ArrayList items = new ArrayList();

        items.add(createToggleRow(activity, R.string.module_decoders_standart, AppConfig2.isDecodersStandard()));
        items.add(createToggleRow(activity, R.string.module_decoders_engine, AppConfig2.isDecodersEngine()));
        items.add(createToggleRow(activity, R.string.module_epg_extended, AppConfig2.isEpgExtended()));
        items.add(createToggleRow(activity, R.string.module_epg_fakedata, AppConfig2.isEpgFakeData()));
        items.add(createToggleRow(activity, R.string.module_subtitles, AppConfig2.isSubtitles()));

        items.add(createToggleRow(activity, R.string.module_sendbyemail, AppConfig2.isSendByEmail()));
        items.add(createToggleRow(activity, R.string.module_crashbyemail, AppConfig2.isCrashByEmail()));
        items.add(createToggleRow(activity, R.string.module_crashbysentry, AppConfig2.isCrashBySentry()));
        items.add(createToggleRow(activity, R.string.module_whitelabel, AppConfig2.isWhiteLabel()));
        items.add(createToggleRow(activity, R.string.module_webbrowser, AppConfig2.isReady()));
        items.add(createToggleRow(activity, R.string.module_webbrowserdownload, AppConfig2.isWebBrowserDownload()));
        items.add(createToggleRow(activity, R.string.module_ads, AppConfig2.isAds()));
        items.add(createToggleRow(activity, R.string.module_actiovationkeys, AppConfig2.isActivationKeys()));
        items.add(createToggleRow(activity, R.string.module_connectionchecker_build, AppConfig2.isTrueAlt()));
        items.add(createToggleRow(activity, R.string.module_connectionchecker_user, AppConfig2.isTrueDefault()));

        return items;
    }

    public ArrayList buildMenuItems() {
        ArrayList items = new ArrayList();

        items.addAll(getSourceItems());
        items.addAll(getPlaylistItems());
        items.addAll(getStreamItems());
        items.addAll(getBuildItems());
        items.addAll(getModuleItems());
        items.addAll(crashlytics());
        items.addAll(getOptionItems());
        items.addAll(getAboutItems());
        items.addAll(getCatalogItems());
        items.addAll(getSupportItems());
        items.addAll(getSubmoduleItems());
        items.addAll(getBuildParamItems());
        return items;
    }

    public ArrayList getBuildParamItems() {
        Context context = getActivity();
        ArrayList items = new ArrayList();
        // Empty when the section is allowed, otherwise the not-allowed note.
        String live;
        live = AppConfig2.isChannelsEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_channels), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url),
                formatHelperUrl(AppConfig2.getChannelsHelperUrl()), live));
        items.add(buildParamLine(context, R.string.build_param_exclude_channel,
                StringUtils.join(", ", AppConfig2.getExcludeChannelsList()), live));
        live = AppConfig2.isChannelsEnabled() && AppConfig2.isChannelsBuildEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_channels_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getChannelsBuildSort(), live));
        live = AppConfig2.isChannelsEnabled() && AppConfig2.isChannelsCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_channels_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getChannelsCloudSort(), live));
        live = AppConfig2.isChannelsEnabled() && AppConfig2.isChannelsUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_channels_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getChannelsUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isChannelsAllowSave(), live));
        live = AppConfig2.isEpgEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_epg), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url),
                formatHelperUrl(AppConfig2.getEpgHelperUrl()), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgBuildEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_epg_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgBuildSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgChannelsBuildEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_epg_channels_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgChannelsBuildSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_epg_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgCloudSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgChannelsCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_epg_channels_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgChannelsCloudSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_epg_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isEpgUserAllowSave(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgChannelsUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_epg_channels_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgChannelsUserSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgDvbEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_epg_dvb), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgDvbSort(), live));
        live = AppConfig2.isPiconsEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_picons), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url),
                formatHelperUrl(AppConfig2.getPiconsHelperUrl()), live));
        live = AppConfig2.isPiconsEnabled() && AppConfig2.isPiconsBuildEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_picons_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPiconsBuildSort(), live));
        live = AppConfig2.isPiconsEnabled() && AppConfig2.isPiconsCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_picons_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPiconsCloudSort(), live));
        live = AppConfig2.isPiconsEnabled() && AppConfig2.isPiconsUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_picons_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPiconsUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isPiconsUserAllowSave(), live));
        live = AppConfig2.isBaseChannelsEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_basechannels), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url),
                formatHelperUrl(AppConfig2.getBaseChannelsHelperUrl()), live));
        live = AppConfig2.isBaseChannelsEnabled() && AppConfig2.isBaseChannelsBuildEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_basechannels_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getBaseChannelsBuildSort(), live));
        live = AppConfig2.isBaseChannelsEnabled() && AppConfig2.isBaseChannelsCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_basechannels_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getBaseChannelsCloudSort(), live));
        live = AppConfig2.isBaseChannelsEnabled() && AppConfig2.isBaseChannelsUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_basechannels_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getBaseChannelsUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isBaseChannelsAllowSave(), live));
        live = AppConfig2.isCatchupEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_catchup), 4, live));

        items.add(buildValueLine(context, context.getString(R.string.option_helper_url),
                formatHelperUrl(AppConfig2.getCatchupHelperUrl()), live));

        items.add(buildParamLine(context, R.string.build_param_exclude_catchup,
                StringUtils.join(", ", AppConfig2.getExcludeCatchupList()), live));

        live = AppConfig2.isCatchupEnabled() && AppConfig2.isCatchupChannelBuildEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createSortLine(context, R.string.build_param_catchup_channelbuild_allowselect, AppConfig2.isCatchupChannelBuildAllowSelect(), live));
        live = AppConfig2.isCatchupEnabled() && AppConfig2.isCatchupChannelCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createSortLine(context, R.string.build_param_catchup_channelcloud_allowselect, AppConfig2.isCatchupChannelCloudAllowSelect(), live));
        live = AppConfig2.isCatchupEnabled() && AppConfig2.isCatchupChannelUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createSortLine(context, R.string.build_param_catchup_channeluser_allowselect, AppConfig2.isCatchupChannelUserAllowSelect(), live));

        live = AppConfig2.isMoviesEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_movies), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getMoviesHelperUrl()), live));
        live = AppConfig2.isMoviesEnabled() && AppConfig2.isMoviesCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_movies_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getMoviesCloudSort(), live));
        items.add(buildParamLine(context, R.string.option_movies_refresh, String.valueOf(AppConfig2.getCacheSecondsE()), live));

        live = AppConfig2.isMoviesEnabled() && AppConfig2.isMoviesUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_movies_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getMoviesUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isMoviesUserAllowSave(), live));
        live = AppConfig2.isAppEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_app), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getAppHelperUrl()), live));
        live = AppConfig2.isAppEnabled() && AppConfig2.isAppCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_app_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getAppCloudSort(), live));
        items.add(buildParamLine(context, R.string.option_app_refresh, String.valueOf(AppConfig2.getCacheSecondsC()), live));

        live = AppConfig2.isAppEnabled() && AppConfig2.isAppUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_app_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getAppUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isAppUserAllowSave(), live));
        live = AppConfig2.isPagesEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_pages), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getPagesHelperUrl()), live));
        live = AppConfig2.isPagesEnabled() && AppConfig2.isPagesCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_pages_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPagesCloudSort(), live));
        items.add(buildParamLine(context, R.string.option_pages_refresh, String.valueOf(AppConfig2.getCacheSecondsF()), live));

        live = AppConfig2.isPagesEnabled() && AppConfig2.isPagesUserEnabled() ? "" : DefaultValues.notallow_source;
        items.add(buildSectionLine(context.getString(R.string.module_pages_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPagesUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isPagesUserAllowSave(), live));


        live = AppConfig2.isBannersEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_banners), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getBannersHelperUrl()), live));
        live = AppConfig2.isLabelsEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_labels), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getLabelsHelperUrl()), live));
        live = AppConfig2.isBrandingEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_branding), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getBrandingHelperUrl()), live));
        live = AppConfig2.isProviderA() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_contacts), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getContactsHelperUrl()), live));
        live = AppConfig2.isAccountEnabled() && AppConfig2.isAccountCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_account), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getAccountHelperUrl()), live));
        items.add(buildParamLine(context, R.string.contact_byemail_title, AppConfig2.getHttpPrefix(), live));
        items.add(buildParamLine(context, R.string.contact_byphone_title, AppConfig2.getHttpScheme(), live));
        live = AppConfig2.isEventsEnabled() && AppConfig2.isEventsCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_events), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getEventsHelperUrl()), live));
        items.add(buildParamLine(context, R.string.option_events_refresh, String.valueOf(AppConfig2.getCacheSecondsD()), live));
        live = AppConfig2.isLimitsEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_limits), 4, live));
        items.add(buildValueLine(context, context.getString(R.string.option_helper_url), formatHelperUrl(AppConfig2.getLimitsHelperUrl()), live));
        live = AppConfig2.isAutoUpdateEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.module_autoupdate), 4, live));
        live = AppConfig2.isAutoUpdateEnabled() && AppConfig2.isAutoUpdateCloudEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.submodule_autoupdate_cloud), 5, live));

        items.add(buildParamLine(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig2.getThreeHourSecondsAlt()), live));

        live = AppConfig2.isAutoUpdateEnabled() && AppConfig2.isAutoUpdateMsAppCenterEnabled() ? "" : DefaultValues.notallow_source;
        items.add(createHeaderLine(context.getString(R.string.option_autoupdate_msappcenter), 5, live));
        items.add(buildValueLine(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEBUG",
                formatHelperUrl(AppConfig2.getEmptyString()), live));
        items.add(buildValueLine(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEV",
                formatHelperUrl(AppConfig2.getSecondaryUuid()), live));
        items.add(buildValueLine(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " STABLE",
                formatHelperUrl(AppConfig2.getQuaternaryUuid()), live));
        items.add(buildValueLine(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DAILY",
                formatHelperUrl(AppConfig2.getAppUuid()), live));
        items.add(buildValueLine(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " EARLY",
                formatHelperUrl(AppConfig2.getTertiaryUuid()), live));
        items.add(buildParamLine(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig2.getThreeHourSeconds()), live));
        return items;
    }

    public final InfoLine createHeaderLine(String title, int style, String help)
    {
        return buildHeaderLine(title, style, true, help);
    }

    public final InfoLine createWideInfoLine(Context context, int key, boolean live)
    {
        return buildToggleLine(context, key, 4, live, true, "");
    }

    public final List<GuidedAction> buildInfoActions() {
        Context context = this.getActivity();
        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_build_info);
        List<GuidedAction> items = new ArrayList<>();

        context.getString(R.string.notallow_source);
        items.add(ApplicationBase.createVersionAction(context));
        items.add(ApplicationBase.createDeviceAction(context));
        items.add(new GuidedAction.Builder(context).id(10144).icon(icon).title(R.string.buildinfo_argumentkey).build());
        items.add(new GuidedAction.Builder(context).id(10145).icon(icon).title(R.string.buildinfo_argumentbase).build());

        items.add(new GuidedAction.Builder(context).id(10142).icon(icon).title(R.string.buildinfo_customerbuild).build());
        items.add(new GuidedAction.Builder(context).id(10143).icon(icon).title(R.string.buildinfo_sources).build());
        items.add(new GuidedAction.Builder(context).id(10134).icon(icon).title(R.string.buildinfo_basis).build());
        items.add(new GuidedAction.Builder(context).id(10135).icon(icon).title(R.string.buildinfo_basisoptions).build());
        items.add(new GuidedAction.Builder(context).id(10136).icon(icon).title(R.string.buildinfo_modules).build());
        items.add(new GuidedAction.Builder(context).id(10137).icon(icon).title(R.string.buildinfo_options).build());
        items.add(new GuidedAction.Builder(context).id(10139).icon(icon).title(R.string.buildinfo_hiding_master).build());
        items.add(new GuidedAction.Builder(context).id(10140).icon(icon).title(R.string.buildinfo_hiding_root).build());
        items.add(new GuidedAction.Builder(context).id(10141).icon(icon).title(R.string.buildinfo_changing).build());
        items.add(new GuidedAction.Builder(context).id(10138).icon(icon).title(R.string.buildinfo_defaultparams).build());
        items.add(new GuidedAction.Builder(context).id(10146).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_build_info_all)).title(R.string.checkconnection_check_all).build());
        return items;
    }

}
