package app.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// This file holds one section of a larger settings info class: the build parameter,
// decoder, crash-report and source-check rows, plus the background tasks that load them.
// Members used here that are declared in other sections:
//   buildDefaultList(), buildNetworkList(), buildPlaybackList(), buildExtraList(),
//   buildCheckList(), buildDecoderList(), buildAboutList(), buildUpdateList(),
//   buildListItems(), buildDetailList(), buildInfoList(), buildActions(),
//   createTextLines, createSourceCheck, createConnectionLines, createValueLine,
//   createHeaderLine, createPlainLine, createInfoLine(Context, int, boolean, String),
//   createStatusLine(Context, int, boolean, String), formatUnset, colorize, concatText,
//   asRed, showItems, showStatus, setItems, setDescription, setLoading,
//   showMessage(String, boolean), clearItems
public class SettingsMenuFragment extends BaseGuidedFragment {

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setColumns(3);
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleClick(action)) {
            return;
        }
        clearItems();
        showStatus(R.string.loading);
        int actionId = (int) action.getId();
        switch (actionId) {
            case 10134:
                showItems(buildDefaultList());
                break;
            case 10135:
                showItems(crashlytics());
                break;
            case 10136:
                showItems(buildNetworkList());
                break;
            case 10137:
                showItems(buildPlaybackList());
                break;
            case 10138:
                showItems(buildExtraList());
                break;
            case 10139:
                detailTask = new DetailTask();
                detailTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
            case 10140:
                defaultLoadTask = new DefaultLoadTask();
                defaultLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
            case 10141:
                showItems(buildCheckList());
                break;
            case 10142:
                showItems(buildDecoderList());
                break;
            case 10143:
                showItems(buildSourceCheckList());
                break;
            case 10144:
                showItems(buildAboutList());
                break;
            case 10145:
                showItems(buildUpdateList());
                break;
            default:
                listLoadTask = new ListLoadTask();
                listLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
        }
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.refreshAction(action.getId(), this);
    }

    public final void showMessage(String message) {
        showMessage(message, true);
    }

    public ArrayList buildSourceCheckList() {
        FragmentActivity context = getActivity();
        ArrayList<InfoLine> list = new ArrayList<InfoLine>();

        list.addAll(createTextLines(context, R.string.buildinfo_roothost, BuildParams.getBasePath()));

        String sourceKey = "";

        if (BuildParams.isBannersEnabled() && BuildParams.isBannersValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_banners, BuildParams.getBannerSourcesPath(), BuildParams.isBannersEnabled() && BuildParams.isBannersValid(), sourceKey));

        if (BuildParams.isLabelsEnabled() && BuildParams.isLabelsValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_labels, BuildParams.getLabelSourcesPath(), BuildParams.isLabelsEnabled() && BuildParams.isLabelsValid(), sourceKey));

        if (BuildParams.isBrandingEnabled() && BuildParams.isBrandingValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_branding, BuildParams.getBrandingSourcesPath(), BuildParams.isBrandingEnabled() && BuildParams.isBrandingValid(), sourceKey));

        if (BuildParams.isPlaylistEnabled() && BuildParams.isPlaylistValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_playlist, BuildParams.getChannelListUrl(), BuildParams.isPlaylistEnabled() && BuildParams.isPlaylistValid(), sourceKey));

        if (BuildParams.isEpgEnabled() && BuildParams.isEpgValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_epg, BuildParams.getEpgListUrl(), BuildParams.isEpgEnabled() && BuildParams.isEpgValid(), sourceKey));

        if (BuildParams.isPiconsEnabled() && BuildParams.isPiconsValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_picons, BuildParams.getPiconsSourcePath(), BuildParams.isPiconsEnabled() && BuildParams.isPiconsValid(), sourceKey));

        if (BuildParams.isBaseChannelsEnabled() && BuildParams.isBaseChannelsValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_basechannels, BuildParams.getBaseChannelsSourcePath(), BuildParams.isBaseChannelsEnabled() && BuildParams.isBaseChannelsValid(), sourceKey));

        if (BuildParams.isMovieEnabled() && BuildParams.isMovieValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_movie, BuildParams.getMovieListUrl(), BuildParams.isMovieEnabled() && BuildParams.isMovieValid(), sourceKey));

        if (BuildParams.isAppEnabled() && BuildParams.isAppValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_app, BuildParams.getAppListUrl(), BuildParams.isAppEnabled() && BuildParams.isAppValid(), sourceKey));

        if (BuildParams.isDealsEnabled() && BuildParams.isDealsValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_deals, BuildParams.getPageListUrl(), BuildParams.isDealsEnabled() && BuildParams.isDealsValid(), sourceKey));

        if (BuildParams.isContactEnabled() && BuildParams.isContactValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_contact, BuildParams.getContactSourcesPath(), BuildParams.isContactEnabled() && BuildParams.isContactValid(), sourceKey));

        if (BuildParams.isAccountEnabled() && BuildParams.isAccountValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_account, BuildParams.getAccountListUrl(), BuildParams.isAccountEnabled() && BuildParams.isAccountValid(), sourceKey));

        if (BuildParams.isEventEnabled() && BuildParams.isEventValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_event, BuildParams.getEventListUrl(), BuildParams.isEventEnabled() && BuildParams.isEventValid(), sourceKey));

        if (BuildParams.isLimitEnabled() && BuildParams.isLimitValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_limits, BuildParams.getLimitListUrl(), BuildParams.isLimitEnabled() && BuildParams.isLimitValid(), sourceKey));

        if (BuildParams.isUpdateEnabled() && BuildParams.isUpdateValid()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_update, (BuildParams.getUpdateUrls() != null) ? TextUtil.join("<br>", BuildParams.getUpdateUrls()) : "", BuildParams.isUpdateEnabled() && BuildParams.isUpdateValid(), sourceKey));

        return list;
    }

    public ArrayList crashlytics() {
        Context context = getActivity();
        ArrayList<InfoLine> list = new ArrayList<InfoLine>();

        // Rows of a disabled module carry BuildMarkers.sourceKey.
        String sourceKey = "";

        sourceKey = "";
        if (!BuildParams.isReady()) {
            sourceKey = BuildMarkers.sourceKey;
        }

        list.add(createValueLine(context,
                R.string.build_param_exclude_internalwebbrowser_mimetypes,
                (BuildParams.getInternalWebBrowserMimeTypes().length > 0) ? TextUtil.join(", ", BuildParams.getInternalWebBrowserMimeTypes()) : formatUnset(context.getString(R.string.not_define)),
                sourceKey));

        if (BuildParams.isAdsEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.add(createHeaderLine(context.getString(R.string.module_ads), 4, sourceKey));
        list.add(createValueLine(context, R.string.build_param_ads_period_sec, String.valueOf(BuildParams.getRefreshSeconds()), sourceKey));

        if (BuildParams.isStandardDecodersEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.add(createHeaderLine(context.getString(R.string.module_decoders_standart), 4, sourceKey));
        list.add(createValueLine(context, Channel.MEDIAPLAYER.getFullNameMediaPlayer(context), BuildParams.getMediaPlayerValue(), sourceKey));
        list.add(createValueLine(context, Channel.EXOPLAYER.getFullNameMediaPlayer(context), BuildParams.getExoPlayerValue(), sourceKey));

        if (BuildParams.isEngineDecodersEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.add(createHeaderLine(context.getString(R.string.module_decoders_engine), 4, sourceKey));
        list.add(createValueLine(context, Channel.ENGINE_OPENMAX.getFullNameMediaPlayer(context), BuildParams.getOpenMaxValue(), sourceKey));
        list.add(createValueLine(context, Channel.ENGINE_FFMPEG.getFullNameMediaPlayer(context), BuildParams.getFfmpegValue(), sourceKey));
        list.add(createValueLine(context, Channel.ENGINE_AMCODEC.getFullNameMediaPlayer(context), BuildParams.getAmcodecValue(), sourceKey));
        list.add(createValueLine(context, Channel.ENGINE_MEDIACODEC.getFullNameMediaPlayer(context), BuildParams.getMediaCodecValue(), sourceKey));
        list.add(createValueLine(context, Channel.ENGINE_MEDIAPLAYERPLUS.getFullNameMediaPlayer(context), BuildParams.getMediaPlayerPlusValue(), sourceKey));

        list.add(createHeaderLine(context.getString(R.string.build_crash), 4));
        list.add(createPlainLine(context.getString(R.string.checkbuild_bugtrackerappname), BuildParams.getBugTrackerAppName()));
        if (BuildParams.isCrashByEmailEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.add(createHeaderLine(context.getString(R.string.build_crashbyemail_group), 5, sourceKey));
        list.add(createValueLine(context, R.string.build_crashbyemail_smtp, BuildParams.getSmtpHost(), sourceKey));
        list.add(createValueLine(context, R.string.build_crashbyemail_port, BuildParams.getSmtpPort(), sourceKey));
        list.add(createValueLine(context, R.string.build_crashbyemail_login, BuildParams.getLogsEmail(), sourceKey));
        list.add(createValueLine(context, R.string.build_crashbyemail_password, BuildParams.getMailPassword(), sourceKey));
        list.add(createValueLine(context, R.string.build_crashbyemail_targetemail, BuildParams.getTargetEmail(), sourceKey));
        list.add(createValueLine(context, R.string.build_crashbyemail_replyto, BuildParams.getLogsEmailAlt(), sourceKey));
        if (BuildParams.isCrashBySentryEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.add(createHeaderLine(context.getString(R.string.build_crashbysentry_group), 5, sourceKey));
        list.add(createValueLine(context, R.string.build_crashbysentry_host, BuildParams.getSentryHost(), sourceKey));
        list.add(createValueLine(context, R.string.build_crashbysentry_id, BuildParams.getSentryProjectId(), sourceKey));

        if (BuildParams.isTrueAlt()) {
            sourceKey = "";
        } else {
            sourceKey = BuildMarkers.sourceKey;
        }
        list.add(createHeaderLine(context.getString(R.string.module_connectionchecker_option), 4, sourceKey));
        list.addAll(createConnectionLines(context, R.string.module_connectionchecker_build, BuildParams.getConnectionCheckerValue(), sourceKey));

        return list;
    }

    public Handler crashlytics = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isAdded()) {
                if (msg.obj != null) {
                    setDescription(Html.fromHtml(msg.obj.toString()));
                }
            }
            return true;
        }
    });

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_info_buildinfo_title),
                NetworkUtil.isOnline()
                        ? "team.example.android.stb.home.atvcenter.stable".concat("\n").concat("")
                        : getResources().getString(R.string.checkconnection_title),
                getResources().getString(R.string.setting_apk_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.banner)
        );
        return guidance;
    }

    @Override
    public void onStart() {
        super.onStart();
        showStatus(R.string.setting_reference_content_description);
        setLoading(false);
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    public ListLoadTask listLoadTask;

    public enum LineStyle {
        title,
        subtitle,
        text,
        oldline
    }

    public class InfoLine {
        public LineStyle lineStyle;
        public String text;

        public InfoLine(LineStyle style, String text) {
            this.lineStyle = style;
            this.text = text;
        }
    }

    public final InfoLine createInfoLine(Context context, int titleRes, boolean flag) {
        return createInfoLine(context, titleRes, flag, "");
    }

    public final InfoLine createStatusLine(Context context, int titleRes, boolean flag) {
        return createStatusLine(context, titleRes, flag, "");
    }

    public final InfoLine buildToggleLine(Context context, int titleRes, boolean flag, String suffix) {
        String text = "# " + context.getString(titleRes).toUpperCase() + ": ";
        if (!suffix.isEmpty()) {
            text = concatText(text, suffix);
        }
        if (flag) {
            text = text + asGreen(context.getString(R.string.activate));
            return new InfoLine(LineStyle.text, text);
        } else {
            text = text + asRed(context.getString(R.string.deactivate));
            return new InfoLine(LineStyle.text, text);
        }
    }

    public final String asGreen(String text) {
        return colorize(text, "green");
    }

    public DefaultLoadTask defaultLoadTask;

    public static SettingsMenuFragment newInstance() {
        return new SettingsMenuFragment();
    }

    public class DefaultLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            applyItems(SettingsMenuFragment.this, buildInfoList());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (isAdded() && getContext() != null) {
                setDescription(Html.fromHtml(infoBuilder.toString()));
            }
        }
    }

    public static void applyItems(SettingsMenuFragment item, ArrayList items) {
        item.setItems(items);
    }

    public DetailTask detailTask;
    public StringBuilder infoBuilder;

    public class DetailTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            applyItems(SettingsMenuFragment.this, buildDetailList());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (isAdded() && getContext() != null) {
                setDescription(Html.fromHtml(infoBuilder.toString()));
            }
        }
    }

    public class ListLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            applyItems(SettingsMenuFragment.this, buildListItems());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (isAdded() && getContext() != null) {
                setDescription(Html.fromHtml(infoBuilder.toString()));
            }
        }
    }
}
