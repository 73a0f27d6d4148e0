/*
 * Renders read-only reports of build parameters, module switches, data sources and current app
 * settings as HTML text in a leanback guided-step screen. A click on an info action clears the
 * previous report, and the action id then picks a row builder. Each builder turns config getters
 * into Row2 records: a LineStyle plus an HTML fragment whose # marks show nesting and whose font
 * colors show on, off, unset or disabled. setItems or showItems walks those rows into the shared
 * htmlBuffer, and every append posts a snapshot of the buffer to the crashlytics Handler, which
 * passes it to setContentDescription while the fragment is added. Short reports are built and
 * flushed on the main thread; the tree and all-in-one reports run as AsyncTasks on the serial
 * executor and show the buffer once more in onPostExecute.
 */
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
import android.text.TextUtils;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;
import o.AppLanguageUpdater;
import team.anterra.player.ApplicationBase;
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
public class SettingsMenuFragment extends BaseGuidedFragment2 {
    /**
     * Fills the action column. The stylist is cast to this app's GuidedActionStylist and set to
     * layout mode 3 before any action exists, then the entries from buildInfoActions are appended
     * to the list the framework passed in. Calling super afterwards means the superclass hook
     * receives the list with these entries already in it. The cast throws ClassCastException if
     * the fragment was given a stylist of any other type.
     */
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setLayoutMode(3);
        actions.addAll(buildInfoActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Entry point for every click in the action column. When handleCommonAction reports the action
     * as handled, nothing else runs, not even the refresh at the end. Otherwise the previous
     * report is wiped, a loading text is shown, and the action id picks a report builder. The ids
     * are the ones assigned in buildInfoActions, so for example 10143, the sources entry, leads to
     * buildSourceCheckList and then to showItems.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleCommonAction(action)) {
            return;
        }
        // Must run before any builder. clearItems removes snapshot messages still queued for the
        // crashlytics Handler from the previous report, so a late snapshot of old text cannot land
        // on top of the new report. It also gives htmlBuffer a fresh StringBuilder, so appends
        // start from empty.
        clearItems();
        // The loading text stays visible while a background report is being assembled. Synchronous
        // branches replace it before this method returns, because showItems ends with flush.
        setContentDescription(R.string.loading);
        // GuidedAction ids are long values. Every id assigned in buildInfoActions lies between
        // 10134 and 10146, well inside int range, so the narrowing cast keeps them exact for the
        // switch.
        int actionId = (int) action.getId();
        switch (actionId) {
            // Ten ids build their rows right here on the main thread and pass them to showItems:
            // 10134 to 10138 and 10141 to 10145. Only 10139, 10140 and the default branch move the
            // work to a background task.
            case 10134:
                showItems(getModuleItems());
                break;
            case 10135:
                // This calls the crashlytics() builder method, not the Handler field of the same
                // name. Java keeps field and method names apart, so the parentheses select the
                // method.
                showItems(crashlytics());
                break;
            case 10136:
                showItems(getModuleRows());
                break;
            case 10137:
                showItems(getSettingsRows());
                break;
            case 10138:
                showItems(getBuildParamItems());
                break;
            case 10139:
                // Ids 10139 and 10140 both rebuild the full visibility tree of buildRows, through
                // DetailTask and DefaultLoadTask respectively. Each click creates a new task and
                // overwrites the field, so the field points at the latest one.
                // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in submission order, so a
                // second click queues behind a running report instead of rendering into htmlBuffer
                // at the same time.
                detailTask = new DetailTask();
                detailTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
            case 10140:
                defaultLoadTask = new DefaultLoadTask();
                defaultLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
            case 10141:
                showItems(buildSettingsRows());
                break;
            case 10142:
                showItems(getBuildInfoRows());
                break;
            case 10143:
                showItems(buildSourceCheckList());
                break;
            case 10144:
                showItems(buildKeystoreRows());
                break;
            case 10145:
                showItems(getCheckRows());
                break;
            default:
                // Every id without a case lands here, including 10146 from the check-all entry and
                // any action the base class did not handle. The combined report of buildMenuItems
                // runs every builder in turn, so both building and rendering happen on the
                // ListLoadTask worker thread.
                listLoadTask = new ListLoadTask();
                listLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
        }
        // The stylist is fetched again and asked to refresh the clicked action, with this fragment
        // as the argument. For the background branches this happens as soon as the task is queued,
        // so the report may still be loading when the action is refreshed.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.refreshAction(action.getId(), this);
    }

    public final void showMessage(String message) {
        // Sets the text directly and leaves htmlBuffer untouched. If a report is still posting
        // snapshots, the next snapshot handled by the crashlytics Handler replaces this message.
        setContentDescription(message);
    }

    public ArrayList buildSourceCheckList() {
        // Lists where each data source is read from. The root host comes first, then fifteen
        // sources from banners to update. For each source the pair enabled-and-valid in
        // BuildParams both picks the style passed as sourceKey and is passed as the fromPrefs
        // flag. A source that passes both checks shows a plain label and a green path; one that
        // fails either check has its label and path colored with Constants.DISABLED_STYLE. Each
        // entry adds two rows, so the list holds 2 + 15 × 2 = 32 rows.
        FragmentActivity context = getActivity();
        ArrayList<Row2> list = new ArrayList<Row2>();

        // createTextLines returns an oldline label row followed by a text value row. Oldline adds
        // no line break when rendered, so the label and the host print on one line. An empty base
        // path prints the missing-source text in yellow instead.
        list.addAll(createTextLines(context, R.string.buildinfo_roothost, BuildParams.getBasePath()));

        String sourceKey = "";

        // Every block below repeats one pattern: the if/else turns the two BuildParams checks into
        // a style string, and the same two checks are evaluated again as the boolean argument. The
        // label color follows the style string and the value color follows the boolean, so the two
        // must stay in step for a source's label and path to agree.
        if (BuildParams.isBannersEnabled() && BuildParams.isBannersValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        // Worked case for banners: enabled but not valid gives flag false and sourceKey
        // DISABLED_STYLE. createSourceCheck then colors the label with that style and prints the
        // banner sources path in the same style, or the missing-source text if the path is empty.
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_banners, BuildParams.getBannerSourcesPath(), BuildParams.isBannersEnabled() && BuildParams.isBannersValid(), sourceKey));

        if (BuildParams.isLabelsEnabled() && BuildParams.isLabelsValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_labels, BuildParams.getLabelSourcesPath(), BuildParams.isLabelsEnabled() && BuildParams.isLabelsValid(), sourceKey));

        if (BuildParams.isBrandingEnabled() && BuildParams.isBrandingValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_branding, BuildParams.getBrandingSourcesPath(), BuildParams.isBrandingEnabled() && BuildParams.isBrandingValid(), sourceKey));

        if (BuildParams.isPlaylistEnabled() && BuildParams.isPlaylistValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        // The playlist entry prints the channel list URL rather than a sources path. The row pair
        // and its coloring follow the same rules as the entries before it.
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_playlist, BuildParams.getChannelListUrl(), BuildParams.isPlaylistEnabled() && BuildParams.isPlaylistValid(), sourceKey));

        if (BuildParams.isEpgEnabled() && BuildParams.isEpgValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_epg, BuildParams.getEpgListUrl(), BuildParams.isEpgEnabled() && BuildParams.isEpgValid(), sourceKey));

        if (BuildParams.isPiconsEnabled() && BuildParams.isPiconsValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_picons, BuildParams.getPiconsSourcePath(), BuildParams.isPiconsEnabled() && BuildParams.isPiconsValid(), sourceKey));

        if (BuildParams.isBaseChannelsEnabled() && BuildParams.isBaseChannelsValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_basechannels, BuildParams.getBaseChannelsSourcePath(), BuildParams.isBaseChannelsEnabled() && BuildParams.isBaseChannelsValid(), sourceKey));

        if (BuildParams.isMovieEnabled() && BuildParams.isMovieValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_movie, BuildParams.getMovieListUrl(), BuildParams.isMovieEnabled() && BuildParams.isMovieValid(), sourceKey));

        if (BuildParams.isAppEnabled() && BuildParams.isAppValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_app, BuildParams.getAppListUrl(), BuildParams.isAppEnabled() && BuildParams.isAppValid(), sourceKey));

        if (BuildParams.isDealsEnabled() && BuildParams.isDealsValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_deals, BuildParams.getPageListUrl(), BuildParams.isDealsEnabled() && BuildParams.isDealsValid(), sourceKey));

        if (BuildParams.isContactEnabled() && BuildParams.isContactValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_contact, BuildParams.getContactSourcesPath(), BuildParams.isContactEnabled() && BuildParams.isContactValid(), sourceKey));

        if (BuildParams.isAccountEnabled() && BuildParams.isAccountValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_account, BuildParams.getAccountListUrl(), BuildParams.isAccountEnabled() && BuildParams.isAccountValid(), sourceKey));

        if (BuildParams.isEventEnabled() && BuildParams.isEventValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_event, BuildParams.getEventListUrl(), BuildParams.isEventEnabled() && BuildParams.isEventValid(), sourceKey));

        if (BuildParams.isLimitEnabled() && BuildParams.isLimitValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_limits, BuildParams.getLimitListUrl(), BuildParams.isLimitEnabled() && BuildParams.isLimitValid(), sourceKey));

        if (BuildParams.isUpdateEnabled() && BuildParams.isUpdateValid()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        // The update source can hold several URLs. They are joined with <br>, so each URL shows on
        // its own line inside the single HTML value row. A null array becomes an empty string,
        // which createSourceCheck turns into the missing-source text, in yellow or in the disabled
        // style.
        list.addAll(createSourceCheck(context, R.string.checkconnection_check_source_update, (BuildParams.getUpdateUrls() != null) ? StringUtils.join("<br>", BuildParams.getUpdateUrls()) : "", BuildParams.isUpdateEnabled() && BuildParams.isUpdateValid(), sourceKey));

        // The rows are returned without rendering. The click handler hands them to showItems, and
        // buildMenuItems appends them to the combined report.
        return list;
    }

    /**
     * Reports the basis options: web-browser MIME exclusions, ads, two decoder families, crash
     * reporting by mail and by Sentry, and the connection checker. Each module block recomputes
     * sourceKey from its own switch and passes it to its header and to the rows under it. A
     * disabled module therefore colors the labels of its whole block, while the values keep their
     * own green, yellow or red.
     */
    public ArrayList crashlytics() {
        Context context = getActivity();
        ArrayList<Row2> list = new ArrayList<Row2>();

        // Rows of a disabled module carry Constants.DISABLED_STYLE.
        String sourceKey = "";

        sourceKey = "";
        // The first row is tied to BuildParams.isReady rather than to a module switch. An empty
        // exclusion array prints the not-defined text in yellow. Otherwise the entries are joined
        // with a comma and a space, so {"text/html", "image/png"} prints as "text/html,
        // image/png".
        if (!BuildParams.isReady()) {
            sourceKey = Constants.DISABLED_STYLE;
        }

        list.add(createRow(context,
                R.string.build_param_exclude_internalwebbrowser_mimetypes,
                (BuildParams.getInternalWebBrowserMimeTypes().length > 0) ? StringUtils.join(", ", BuildParams.getInternalWebBrowserMimeTypes()) : yellow(context.getString(R.string.not_define)),
                sourceKey));

        if (BuildParams.isAdsEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        // createModuleRow draws an upper-cased header; the 4 is the number of # marks on each
        // side, not a LineStyle. The refresh period goes through String.valueOf, so a period of 0
        // prints as a green 0. createRow prints its red no text only for an empty string.
        list.add(createModuleRow(context.getString(R.string.module_ads), 4, sourceKey));
        list.add(createRow(context, R.string.build_param_ads_period_sec, String.valueOf(BuildParams.getRefreshSeconds()), sourceKey));

        if (BuildParams.isStandardDecodersEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.add(createModuleRow(context.getString(R.string.module_decoders_standart), 4, sourceKey));
        // Decoder rows take their labels from PlayerEngine.getFullNameMediaPlayer and their values
        // as strings. createFieldRow prints the not-defined and by-build texts in yellow and
        // anything else in green, and it colors the label when sourceKey is set.
        list.add(createFieldRow(context, PlayerEngine.getFullNameMediaPlayer(context, PlayerEngine.MEDIAPLAYER), BuildParams.getMediaPlayerValue(), sourceKey));
        list.add(createFieldRow(context, PlayerEngine.getFullNameMediaPlayer(context, PlayerEngine.EXOPLAYER), BuildParams.getExoPlayerValue(), sourceKey));

        if (BuildParams.isEngineDecodersEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        // The engine decoder block lists five engines under one 4-# header. Every engine row
        // shares the style taken from isEngineDecodersEnabled, so switching that off colors all
        // five labels together, while each value keeps its own color.
        list.add(createModuleRow(context.getString(R.string.module_decoders_engine), 4, sourceKey));
        list.add(createFieldRow(context, PlayerEngine.getFullNameMediaPlayer(context, PlayerEngine.ENGINE_OPENMAX), BuildParams.getOpenMaxValue(), sourceKey));
        list.add(createFieldRow(context, PlayerEngine.getFullNameMediaPlayer(context, PlayerEngine.ENGINE_FFMPEG), BuildParams.getFfmpegValue(), sourceKey));
        list.add(createFieldRow(context, PlayerEngine.getFullNameMediaPlayer(context, PlayerEngine.ENGINE_AMCODEC), BuildParams.getAmcodecValue(), sourceKey));
        list.add(createFieldRow(context, PlayerEngine.getFullNameMediaPlayer(context, PlayerEngine.ENGINE_MEDIACODEC), BuildParams.getMediaCodecValue(), sourceKey));
        list.add(createFieldRow(context, PlayerEngine.getFullNameMediaPlayer(context, PlayerEngine.ENGINE_MEDIAPLAYERPLUS), BuildParams.getMediaPlayerPlusValue(), sourceKey));

        // The crash section header gets no style, so it stays uncolored even when both crash
        // channels below are off. The bug-tracker row uses createInfoRow, which prints its value
        // in green whatever it holds.
        list.add(createSectionRow(context.getString(R.string.build_crash), 4));
        list.add(createInfoRow(context.getString(R.string.checkbuild_bugtrackerappname), BuildParams.getBugTrackerAppName()));
        if (BuildParams.isCrashByEmailEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        // The mail sub-group uses 5 # marks, one more than the module headers, to show it sits
        // inside the crash section. Its values go through createRow, so an empty setting prints a
        // red no and a not-defined text prints in yellow.
        list.add(createModuleRow(context.getString(R.string.build_crashbyemail_group), 5, sourceKey));
        list.add(createRow(context, R.string.build_crashbyemail_smtp, BuildParams.getSmtpHost(), sourceKey));
        list.add(createRow(context, R.string.build_crashbyemail_port, BuildParams.getSmtpPort(), sourceKey));
        list.add(createRow(context, R.string.build_crashbyemail_login, BuildParams.getLogsEmail(), sourceKey));
        list.add(createRow(context, R.string.build_crashbyemail_password, BuildParams.getMailPassword(), sourceKey));
        list.add(createRow(context, R.string.build_crashbyemail_targetemail, BuildParams.getTargetEmail(), sourceKey));
        list.add(createRow(context, R.string.build_crashbyemail_replyto, BuildParams.getLogsEmailAlt(), sourceKey));
        if (BuildParams.isCrashBySentryEnabled()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        // The Sentry sub-group mirrors the mail one: a 5-# header styled from
        // isCrashBySentryEnabled, then two createRow lines for the host and the project id, each
        // printing a red no when its value is empty.
        list.add(createModuleRow(context.getString(R.string.build_crashbysentry_group), 5, sourceKey));
        list.add(createRow(context, R.string.build_crashbysentry_host, BuildParams.getSentryHost(), sourceKey));
        list.add(createRow(context, R.string.build_crashbysentry_id, BuildParams.getSentryProjectId(), sourceKey));

        // The connection-checker block takes its style from BuildParams.isTrueAlt.
        // createConnectionLines adds a header row plus one row per configured value, so this is
        // the only block in this method whose row count depends on data.
        if (BuildParams.isTrueAlt()) {
            sourceKey = "";
        } else {
            sourceKey = Constants.DISABLED_STYLE;
        }
        list.add(createModuleRow(context.getString(R.string.module_connectionchecker_option), 4, sourceKey));
        list.addAll(createConnectionLines(context, R.string.module_connectionchecker_build, BuildParams.getConnectionCheckerValue(), sourceKey));

        return list;
    }

    /**
     * Receives the HTML snapshots posted by appendHtml and appendNewline. new Handler(Callback)
     * binds to the looper of the thread that constructs the fragment, so messages sent from a
     * task's doInBackground are handled on that thread and not on the worker. The isAdded check
     * drops snapshots that arrive after the fragment has left its activity, and a null obj is
     * ignored. Returning true marks the message as consumed, so Handler.handleMessage is not
     * called as well.
     */
    public Handler crashlytics = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isAdded()) {
                if (msg.obj != null) {
                    // Html.fromHtml turns the <b>, <font color> and <br> markup produced by the
                    // row builders into a styled Spanned. Each message carries the whole buffer as
                    // it stood when posted, so the newest snapshot handled always holds the most
                    // text.
                    setContentDescription(Html.fromHtml(msg.obj.toString()));
                }
            }
            return true;
        }
    });

    /**
     * Builds the guidance header. The title and breadcrumb come from string resources and the icon
     * is the banner drawable. The description is chosen once, when the guidance is created: online
     * gives a fixed literal followed by a newline (the concatenated empty string adds nothing),
     * offline gives the connection-check title. It is not re-evaluated when connectivity changes
     * later.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        GuidanceStylist.Guidance guidance = new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_info_buildinfo_title),
                ConnectionChecks.isOnline()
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
        setContentDescription(R.string.setting_reference_content_description);
        setLoading(false);
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    /**
     * Latest task started for the combined report. It stays null until the first click that
     * reaches the default branch, and cancelTasks passes it to AppUtils.cancelTask.
     */
    public ListLoadTask listLoadTask;

    /**
     * Chooses how setItems and showItems render a row. Title wraps the upper-cased text in ###
     * marks, subtitle prefixes # and upper-cases, text is printed bold followed by a line break,
     * and oldline is printed bold with no break, so it joins the next row on the same visual line.
     * The rows built in this file use only text and oldline.
     */
    public enum LineStyle {
        title,
        subtitle,
        text,
        oldline
    }

    public final Row2 createStatusLine(Context context, int titleRes, boolean flag) {
        // A yes/no line with no style: createSortLine with an empty key gives "# Title: " followed
        // by a green yes or a red no.
        return createSortLine(context, titleRes, flag, "");
    }

    public final String green(String text) {
        // Shorthand for colorize with the fixed color name green. The builders use it for enabled
        // states and for defined values.
        return colorize(text, "green");
    }

    /**
     * Latest DefaultLoadTask, started from action 10140. Each such click replaces the reference.
     */
    public DefaultLoadTask defaultLoadTask;

    public static SettingsMenuFragment newInstance() {
        // Plain factory with no arguments. Construction also creates the crashlytics Handler, and
        // Handler(Callback) throws when the constructing thread has no looper, so the fragment has
        // to be created on a looper thread such as the main one. A new instance starts with null
        // task fields and a null htmlBuffer.
        return new SettingsMenuFragment();
    }

    /**
     * Loads the visibility-tree report of buildRows on a worker thread. doInBackground both builds
     * and renders: applyItems calls setItems, which fills htmlBuffer and posts a snapshot after
     * each append, so the screen updates while the rows are rendered. onPostExecute then runs on
     * the main thread and shows the final buffer, but only while the fragment is added and has a
     * context.
     */
    public class DefaultLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // buildRows returns an empty list when getActivity is null. A fragment detached before
            // this runs therefore ends with an empty buffer instead of failing in getString.
            applyItems(SettingsMenuFragment.this, buildRows());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (isAdded() && getContext() != null) {
                // The task's result type is Void, so the rendered HTML reaches the main thread
                // through the htmlBuffer field, not through a return value.
                setContentDescription(Html.fromHtml(htmlBuffer.toString()));
            }
        }
    }

    /**
     * Static bridge that the tasks' doInBackground uses to call setItems on the enclosing
     * fragment. The list is a raw ArrayList, so element types are not checked here; setItems
     * iterates it as Row2, and any other element type fails there with ClassCastException.
     */
    public static void applyItems(SettingsMenuFragment item, ArrayList items) {
        item.setItems(items);
    }

    /**
     * Latest DetailTask, started from action 10139. Each such click replaces the reference, and
     * cancelTasks passes it to AppUtils.cancelTask.
     */
    public DetailTask detailTask;

    /**
     * Same steps as DefaultLoadTask, but started by action 10139 instead of 10140: buildRows and
     * setItems run on the worker, and the final buffer is shown in onPostExecute when the fragment
     * is still attached.
     */
    public class DetailTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            applyItems(SettingsMenuFragment.this, buildRows());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (isAdded() && getContext() != null) {
                setContentDescription(Html.fromHtml(htmlBuffer.toString()));
            }
        }
    }

    /**
     * Background loader for the combined report of buildMenuItems, used for every click that no
     * other case handles. All the reports are rendered in a single setItems pass, so each snapshot
     * posted during rendering holds everything appended so far, up to the size of all the reports
     * together.
     */
    public class ListLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            applyItems(SettingsMenuFragment.this, buildMenuItems());
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (isAdded() && getContext() != null) {
                // The isAdded and context checks cover a fragment detached while the worker ran.
                // In that case the rendered buffer is not shown, and the snapshots posted during
                // rendering are already dropped by the Handler's own isAdded check.
                setContentDescription(Html.fromHtml(htmlBuffer.toString()));
            }
        }
    }

    /**
     * Reports the current user-facing settings read from AppConfig2, grouped under section headers
     * whose # count marks depth: 7 for a screen, 6 for a settings row, 4 for a group, then 3, 2
     * and 1 for smaller subsections. Switches become on/off lines through createSwitchRow, strings
     * go through createRow, and colors go through createColorRow, which adds a swatch. Values
     * wrapped in valueOrDefault turn an empty setting into the yellow not-defined text instead of
     * a red no.
     */
    public ArrayList getSettingsRows() {

        // getActivity is read once and is not null-checked. The method relies on the fragment
        // being attached: the click handler calls it on the main thread, and buildMenuItems calls
        // it after its own activity check.
        Context context = getActivity();

        ArrayList settingsRows = new ArrayList();

        // createSectionRow upper-cases the title and surrounds it with marks, so this first header
        // renders as seven #, a space, the upper-cased title, a space and seven # again. Numeric
        // settings such as the HTTP timeout pass through String.valueOf and print as green digits.
        // Browser user agent values pass through subs, so an empty one prints the by-build text in
        // yellow.
        settingsRows.add(createSectionRow(context.getString(R.string.build_param_screen_settings), 7));

        // ===================== НАСТРОЙКИ ПРИЛОЖЕНИЯ ====================

        settingsRows.add(createSectionRow(context.getString(R.string.setting_title_row1), 6));

        // ========== ОСНОВНЫЕ ==========
        settingsRows.add(createSectionRow(context.getString(R.string.setting_base_title), 4));

        // Стартовый экран: настройки
        settingsRows.add(createSectionRow(context.getString(R.string.setting_base_startscreen_settings_title), 3));

        // Стартовый экран: каналы
        settingsRows.add(createSectionRow(context.getString(R.string.setting_base_startscreen_channels_title), 2));

        // Последний канал
        settingsRows.add(createSwitchRow(context, R.string.setting_player_playlastchannel_title, AppConfig2.getFullLabel()));

        // Архив при запуске
        settingsRows.add(createRow(context, R.string.setting_player_playlastarchive_title, AppConfig2.getOffLabel()));

        // Автозапуск приложения
        settingsRows.add(createSwitchRow(context, R.string.setting_base_startonboot_title, AppConfig2.isStartOnBoot()));

        // Скрыть навигацию
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_hidenavigationbar_title, AppConfig2.isHideNavigationBar()));

        // Предпочитать голосовой ввод
        settingsRows.add(createSwitchRow(context, R.string.setting_base_voicepreffer_title, AppConfig2.getVoicePreference(context)));

        // Использовать сторонний браузер
        settingsRows.add(createSwitchRow(context, R.string.setting_base_externalwebbrowser_title, AppConfig2.isExternalWebBrowser()));

        // Остановить плеер
        settingsRows.add(createSwitchRow(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.isWebBrowserStopPlayer()));

        // User-Agent вэб брузера
        settingsRows.add(createRow(context, R.string.setting_base_webbrowseruseragent_title, subs(AppConfig2.getWebBrowserUserAgent())));

        // Домашняя страница
        settingsRows.add(createRow(context, R.string.setting_base_webbrowserhomepage_title, valueOrDefault(AppConfig2.getWebBrowserHomePage())));

        // Вспомогательная домашняя страница
        settingsRows.add(createRow(context, R.string.setting_base_webbrowserhelperpage_title, valueOrDefault(AppConfig2.getWebBrowserHelperPage())));

        // Диалоги в веб брауезере
        settingsRows.add(createSwitchRow(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.isWebBrowserDialog()));

        // Объединить каналы
        settingsRows.add(createSwitchRow(context, R.string.setting_base_mergechannels_title, AppConfig2.isMergeChannels()));

        // Таймаут соединения
        settingsRows.add(createRow(context, R.string.setting_base_httptimeout_title, String.valueOf(AppConfig2.getTimeoutSeconds())));

        // ========== РЕГИОНАЛЬНЫЕ ==========
        settingsRows.add(createSectionRow(context.getString(R.string.setting_region_title), 4));

        // Язык интерфейса
        settingsRows.add(createRow(context, R.string.setting_info_language_title, AppConfig2.getLanguage()));

        // Временная зона
        settingsRows.add(createRow(context, R.string.setting_region_timezone_title, AppConfig2.getTimeZone()));

        // Возрастное ограничение
        settingsRows.add(createRow(context, R.string.setting_region_agelimit_title, AppConfig2.getAgeLimit()));

        // Язык телепрограммы
        settingsRows.add(createSwitchRow(context, R.string.setting_region_epglanguage_title, AppConfig2.isEpgLanguage()));

        // Время от NTP серверов
        settingsRows.add(createRow(context, R.string.setting_info_ntptime_title, valueOrDefault(AppConfig2.getNtpTime())));

        // Проверка соединения
        settingsRows.add(createSwitchRow(context, R.string.checkconnection_gen_title, AppConfig2.isCheckConnection()));

        // Адрес проверки соединения
        settingsRows.add(createRow(context, R.string.checkconnection_title_url, valueOrDefault(AppConfig2.getCheckConnectionUrl())));

        // =============== ИНТЕРФЕЙС ==============
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_title), 4));

        // Телепрограмма в списке
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_epglist_title, AppConfig2.isEpgList()));

        // Телепрограмма в деталях
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_epgdetails_title, AppConfig2.isEpgDetails()));

        //========================= ТЕМЫ ===============================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_theme_title), 3));

        // Выбор темы
        settingsRows.add(createRow(context, R.string.setting_interface_theme_title, valueOrDefault(AppConfig2.getFlavor())));

        // ================ ЦВЕТА =================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));

        // Основной цвет 1
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_interfacemain1_title, valueOrDefault(AppConfig2.getInterfaceMainColor1()), AppConfig2.getInterfaceMainColor1()));

        // Основной цвет 2
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_interfacemain2_title, valueOrDefault(AppConfig2.getInterfaceMainColor2()), AppConfig2.getInterfaceMainColor2()));

        // Основной цвет 3
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_interfacemain3_title, valueOrDefault(AppConfig2.getInterfaceMainColor3()), AppConfig2.getInterfaceMainColor3()));

        // Цвета выделения
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_selectcolors_title), 1));

        // Цвет выбора из списка ( выделение )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_selectitem_title, valueOrDefault(AppConfig2.getSelectItemColor()), AppConfig2.getSelectItemColor()));

        // Цвет выбора из списка ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_selectcard_title, valueOrDefault(AppConfig2.getSelectCardColor()), AppConfig2.getSelectCardColor()));

        // Цвет текста при выборе ( выделение )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_selecttext_title, valueOrDefault(AppConfig2.getSelectTextColor()), AppConfig2.getSelectTextColor()));

        // Цвета карточек
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_cardcolors_title), 1));

        // Цвет карточки 1
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_cardmain1_title, valueOrDefault(AppConfig2.getCardMainColor1()), AppConfig2.getCardMainColor1()));

        // Цвет карточки 2
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_cardmain2_title, valueOrDefault(AppConfig2.getCardMainColor2()), AppConfig2.getCardMainColor2()));

        // Цвет карточки 3
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_cardmain3_title, valueOrDefault(AppConfig2.getCardMainColor3()), AppConfig2.getCardMainColor3()));

        // Цвета прогресс бара
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_pbcolors_title), 1));

        // Цвет прогресс бара
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_pbmain_title, valueOrDefault(AppConfig2.getProgressBarMainColor()), AppConfig2.getProgressBarMainColor()));

        // Цвет активного прогресс бара
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_pbactive_title, valueOrDefault(AppConfig2.getProgressBarActiveColor()), AppConfig2.getProgressBarActiveColor()));

        // Цвет буфера прогресс бара
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_pbbuffer_title, valueOrDefault(AppConfig2.getProgressBarBufferColor()), AppConfig2.getProgressBarBufferColor()));

        // Цвета кнопок
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));

        // Поиска
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonsearch_title, valueOrDefault(AppConfig2.getButtonSearchColor()), AppConfig2.getButtonSearchColor()));

        // Поиска ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonsearcha_title, valueOrDefault(AppConfig2.getButtonSearchActiveColor()), AppConfig2.getButtonSearchActiveColor()));

        // Меню
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonmenu_title, valueOrDefault(AppConfig2.getButtonMenuColor()), AppConfig2.getButtonMenuColor()));

        // Меню ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonmenua_title, valueOrDefault(AppConfig2.getButtonMenuActiveColor()), AppConfig2.getButtonMenuActiveColor()));

        // Навигация
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonnav_title, valueOrDefault(AppConfig2.getButtonNavColor()), AppConfig2.getButtonNavColor()));

        // Навигация ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonnava_title, valueOrDefault(AppConfig2.getButtonNavActiveColor()), AppConfig2.getButtonNavActiveColor()));

        // Кнопка действия
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonact_title, valueOrDefault(AppConfig2.getButtonActColor()), AppConfig2.getButtonActColor()));

        // Кнопка действия ( подсветка )
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_buttonacta_title, valueOrDefault(AppConfig2.getButtonActActiveColor()), AppConfig2.getButtonActActiveColor()));

        // Цвета всплывающих сообщений
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_toast_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_warning_title, valueOrDefault(AppConfig2.getToastWarningColor()), AppConfig2.getToastWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_notif_title, valueOrDefault(AppConfig2.getToastNotifColor()), AppConfig2.getToastNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_error_title, valueOrDefault(AppConfig2.getToastErrorColor()), AppConfig2.getToastErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_debug_title, valueOrDefault(AppConfig2.getToastDebugColor()), AppConfig2.getToastDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_toast_wait_title, valueOrDefault(AppConfig2.getToastWaitColor()), AppConfig2.getToastWaitColor()));

        // Цвета сетевой иконки
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_warning_title, valueOrDefault(AppConfig2.getNetIconWarningColor()), AppConfig2.getNetIconWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_notif_title, valueOrDefault(AppConfig2.getNetIconNotifColor()), AppConfig2.getNetIconNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_error_title, valueOrDefault(AppConfig2.getNetIconErrorColor()), AppConfig2.getNetIconErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_debug_title, valueOrDefault(AppConfig2.getNetIconDebugColor()), AppConfig2.getNetIconDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_nicon_wait_title, valueOrDefault(AppConfig2.getNetIconWaitColor()), AppConfig2.getNetIconWaitColor()));

        // Цвета диалоговых окон
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_warning_title, valueOrDefault(AppConfig2.getDialogWarningColor()), AppConfig2.getDialogWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_notif_title, valueOrDefault(AppConfig2.getDialogNotifColor()), AppConfig2.getDialogNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_error_title, valueOrDefault(AppConfig2.getDialogErrorColor()), AppConfig2.getDialogErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_debug_title, valueOrDefault(AppConfig2.getDialogDebugColor()), AppConfig2.getDialogDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_dialog_wait_title, valueOrDefault(AppConfig2.getDialogWaitColor()), AppConfig2.getDialogWaitColor()));

        // Цвета статусов главного окна
        settingsRows.add(createSectionRow(context.getString(R.string.setting_interface_color_status_colors_title), 1));

        // Предупреждения
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_warning_title, valueOrDefault(AppConfig2.getStatusWarningColor()), AppConfig2.getStatusWarningColor()));

        // Уведомления
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_notif_title, valueOrDefault(AppConfig2.getStatusNotifColor()), AppConfig2.getStatusNotifColor()));

        // Ошибки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_error_title, valueOrDefault(AppConfig2.getStatusErrorColor()), AppConfig2.getStatusErrorColor()));

        // Отладки
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_debug_title, valueOrDefault(AppConfig2.getStatusDebugColor()), AppConfig2.getStatusDebugColor()));

        // Ожидания
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_wait_title, valueOrDefault(AppConfig2.getStatusWaitColor()), AppConfig2.getStatusWaitColor()));

        // Ввод канала
        settingsRows.add(createColorRow(context, R.string.setting_interface_color_status_enterchannel_title, valueOrDefault(AppConfig2.getStatusEnterChannelColor()), AppConfig2.getStatusEnterChannelColor()));

        // Прозрачность окон интерфейса
        settingsRows.add(createRow(context, R.string.setting_interface_transparent_title, AppConfig2.getTransparency()));

        // ========== EPG ==========
        // Глубина интеграции EPG: период в прошлое
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_period_title_past, String.valueOf(AppConfig2.getEpgDepthPastPeriod())));

        // Глубина интеграции EPG: Приоритет
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_priority_title_past, String.valueOf(AppConfig2.getEpgDepthPastPriority())));

        // Глубина интеграции EPG: период в будущее
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_period_title_future, String.valueOf(AppConfig2.getEpgDepthFuturePeriod())));

        // Глубина интеграции EPG: Приоритет
        settingsRows.add(createRow(context, R.string.setting_interface_depthepg_priority_title_future, String.valueOf(AppConfig2.getEpgDepthFuturePriority())));

        // Нарезка EPG
        settingsRows.add(createRow(context, R.string.setting_interface_epgslicing_title, String.valueOf(AppConfig2.getEpgSlicing())));

        // Включить отображение следующей программы в списке изменения канала
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.isShowNextEpgInChannel()));

        // Включить отображение следующей программы в информационной строке
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.isShowNextEpgInInfo()));

        // =========== ВРЕМЯ ===========
        // Показывать время на экране
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_datetime_title, AppConfig2.isShowDateTime()));

        // Показывать расширенное время: в плеере
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showextendedtime_playerclock_title, AppConfig2.isShowPlayerClock()));

        // Показывать расширенное время: угол
        settingsRows.add(createRow(context, R.string.setting_interface_showextendedtime_playerclockangle_title, AppConfig2.getPlayerClockAngle()));

        // =========== ШРИФТЫ ==========
        // Интерфейс: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_interfaceuppercase_title, AppConfig2.isInterfaceUppercase()));

        // Интерфейс: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_interfacestylewide_title, AppConfig2.isInterfaceStyleWide()));

        // Заголовок: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_titleuppercase_title, AppConfig2.isTitleUppercase()));

        // Заголовок: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_titlestylewide_title, AppConfig2.isTitleStyleWide()));

        // Подзаголовок: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_subtitleuppercase_title, AppConfig2.isSubtitleUppercase()));

        // Подзаголовок: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_subtitlestylewide_title, AppConfig2.isSubtitleStyleWide()));

        // Описание заголовка: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_desctitleuppercase_title, AppConfig2.isDescTitleUppercase()));

        // Описание заголовка: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_desctitlestylewide_title, AppConfig2.isDescTitleStyleWide()));

        // Описание: заглавные буквы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_descriptionuppercase_title, AppConfig2.isDescriptionUppercase()));

        // Описание: ширина букв
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_fonts_descriptionstylewide_title, AppConfig2.isDescriptionStyleWide()));

        // ========== ПОЗИЦИИ ===========
        // Отображать имя декодера
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showdecodername_title, AppConfig2.isShowDecoderName()));

        // Показывать значок архива
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showcatchupicon_title, AppConfig2.isShowCatchupIcon()));

        // Показывать значок выбора аудио дорожки
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showaudioicon_title, AppConfig2.isShowAudioIcon()));

        // Показывать значок родительского контроля
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showparentcontrol_title, AppConfig2.isShowParentControl()));

        // Отобразить кнопку выбора субтитров
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showsubtitleicon_title, AppConfig2.isShowSubtitleIcon()));

        // Отобразить кнопку выбора телетекста
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showteletexticon_title, AppConfig2.isShowTeletextIcon()));

        // Отобразить иконку действий
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showactionicon_title, AppConfig2.isShowActionIcon()));

        // Отобразить иконку рекламы
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_showadsicon_title, AppConfig2.isShowAdsIcon()));


        // =================== ПЛЕЕР ================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_player_title), 4));

        // Рестарт канала при сбоях показа
        settingsRows.add(createSwitchRow(context, R.string.setting_player_restartchannel_title, AppConfig2.isRestartChannel()));

        // Плеер по умолчанию
        settingsRows.add(createRow(context, R.string.setting_player_default_title, AppConfig2.getDefaultPlayer()));

        // Обрабатывать звук программно
        settingsRows.add(createSwitchRow(context, R.string.setting_info_softaudio_title, AppConfig2.isSoftAudio()));

        // Формат экрана при воспроизведении
        settingsRows.add(createRow(context, R.string.setting_player_aspectdefault_title, AppConfig2.getAspectDefault()));

        // Скриншот плеера
        settingsRows.add(createSwitchRow(context, R.string.setting_player_playerscreenshoot_title, AppConfig2.isPlayerScreenshot()));

        // Чёрный экран
        settingsRows.add(createRow(context, R.string.setting_player_blackscreen_title, String.valueOf(AppConfig2.getMaxRetries())));

        // Переопределение пользовательского агента
        settingsRows.add(createRow(context, R.string.setting_player_useragent_title, AppConfig2.getPlayerUserAgent()));

        // =============== ПУЛЬТ УПРАВЛЕНИЯ ==============
        settingsRows.add(createSectionRow(context.getString(R.string.setting_navigation_title), 4));

        // Фокус на списке жанров
        settingsRows.add(createSwitchRow(context, R.string.setting_interface_focusgenrelist_title, AppConfig2.isFocusGenreList()));

        // Кнопка ОК нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_ok_title, AppConfig2.getNavigationOk()));

        // Кнопка Back нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_back_title, AppConfig2.getNavigationBack()));

        // Кнопка Menu нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_menu_title, AppConfig2.getNavigationMenu()));

        // Кнопка DPAD ВПРАВО нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpadright_title, AppConfig2.getNavigationDpadRight()));

        // Кнопка DPAD ВЛЕВО нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpadleft_title, AppConfig2.getNavigationDpadLeft()));

        // Кнопка DPAD ВВЕРХ нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpadup_title, AppConfig2.getNavigationDpadUp()));

        // Кнопка DPAD ВНИЗ нажата
        settingsRows.add(createRow(context, R.string.setting_navigation_dpaddown_title, AppConfig2.getNavigationDpadDown()));

        // ===================== ДОПОЛНИТЕЛЬНЫЕ НАСТРОЙКИ ========================
        settingsRows.add(createSectionRow(context.getString(R.string.setting_title_row2), 6));

        //========= ИСТОЧНИКИ ПРОГРАММ ==========
        settingsRows.add(createSectionRow(context.getString(R.string.setting_sources_title), 4));

        // DVB EPG
        settingsRows.add(createSwitchRow(context, R.string.epg_dvb, AppConfig2.isEpgDvbEnabled()));

        // Встроенный EPG приложения
        settingsRows.add(createSwitchRow(context, R.string.setting_sources_app_internal_title, AppConfig2.isAppInternalEpg()));

        //===== ЗАГРУЗКА
        settingsRows.add(createSectionRow(context.getString(R.string.setting_data_title), 4));

        // Обновление плейлистов
        settingsRows.add(createRow(context, R.string.setting_base_refreshplaylist_title, String.valueOf(AppConfig2.getRefreshPlaylist())));

        // Загрузка телепередач
        settingsRows.add(createRow(context, R.string.setting_base_refreshepg_title, String.valueOf(AppConfig2.getRefreshEpg())));

        // Игнорировать ошибки при анализе телепрограммы.
        settingsRows.add(createSwitchRow(context, R.string.setting_data_parser_ignoreepgerror_title, AppConfig2.isIgnoreEpgError()));

        // Поля телепрограммы

        // Название программы
        settingsRows.add(createFieldRow(context, "title", AppConfig2.getEpgFieldTitle()));

        // Описание программы
        settingsRows.add(createFieldRow(context, "desc", AppConfig2.getEpgFieldDesc()));

        // Категория
        settingsRows.add(createFieldRow(context, "category", AppConfig2.getEpgFieldCategory()));

        // Оригинальное название
        settingsRows.add(createFieldRow(context, "title-orig", AppConfig2.getEpgFieldTitleOrig()));

        // Подзаголовок
        settingsRows.add(createFieldRow(context, "subtitle", AppConfig2.getEpgFieldSubtitle()));

        // Описание подзаголовка
        settingsRows.add(createFieldRow(context, "desc-subtitle", AppConfig2.getEpgFieldDescSubtitle()));

        // Тема программы
        settingsRows.add(createFieldRow(context, "topic", AppConfig2.getEpgFieldTopic()));

        // Жанр
        settingsRows.add(createFieldRow(context, "genre", AppConfig2.getEpgFieldGenre()));

        // Страна
        settingsRows.add(createFieldRow(context, "country", AppConfig2.getEpgFieldCountry()));

        // Производство
        settingsRows.add(createFieldRow(context, "production", AppConfig2.getEpgFieldProduction()));

        // Награды
        settingsRows.add(createFieldRow(context, "award", AppConfig2.getEpgFieldAward()));

        // Постер
        settingsRows.add(createFieldRow(context, "poster", AppConfig2.getEpgFieldPoster()));

        // Кадр
        settingsRows.add(createFieldRow(context, "frame", AppConfig2.getEpgFieldFrame()));

        // Дата выхода
        settingsRows.add(createFieldRow(context, "date", AppConfig2.getEpgFieldDate()));

        // Год выхода
        settingsRows.add(createFieldRow(context, "year", AppConfig2.getEpgFieldYear()));

        // Сериал
        settingsRows.add(createFieldRow(context, "serial", AppConfig2.getEpgFieldSerial()));

        // Номер сезона
        settingsRows.add(createFieldRow(context, "season", AppConfig2.getEpgFieldSeason()));

        // Номер серии
        settingsRows.add(createFieldRow(context, "episode-number", AppConfig2.getEpgFieldEpisodeNumber()));

        // Премьера
        settingsRows.add(createFieldRow(context, "premier", AppConfig2.getEpgFieldPremier()));

        // Регулярная программа
        settingsRows.add(createFieldRow(context, "regular", AppConfig2.getEpgFieldRegular()));

        // Прямой эфир
        settingsRows.add(createFieldRow(context, "live", AppConfig2.getEpgFieldLive()));

        // Бюджет
        settingsRows.add(createFieldRow(context, "budget", AppConfig2.getEpgFieldBudget()));

        // Хронометраж
        settingsRows.add(createFieldRow(context, "timing", AppConfig2.getEpgFieldTiming()));

        // Сборы
        settingsRows.add(createFieldRow(context, "fees", AppConfig2.getEpgFieldFees()));

        // Сборы в России
        settingsRows.add(createFieldRow(context, "fees-ros", AppConfig2.getEpgFieldFeesRos()));

        // URL
        settingsRows.add(createFieldRow(context, "url", AppConfig2.getEpgFieldUrl()));

        // Кинопоиск
        settingsRows.add(createFieldRow(context, "kinopoisk", AppConfig2.getEpgFieldKinopoisk()));

        // IMDB
        settingsRows.add(createFieldRow(context, "imdb", AppConfig2.getEpgFieldImdb()));

        // Родительский контроль
        settingsRows.add(createFieldRow(context, "parental", AppConfig2.getEpgFieldParental()));

        // Рейтинг
        settingsRows.add(createFieldRow(context, "rating", AppConfig2.getEpgFieldRating()));

        //======================== СИСТЕМНЫЕ НАСТРОЙКИ==================

        settingsRows.add(createSectionRow(context.getString(R.string.build_param_screen_system), 7));

        //============ СЕРВИС =============
        settingsRows.add(createSectionRow(context.getString(R.string.service), 6));

        // ========== ПРОФИЛЬ
        settingsRows.add(createSectionRow(context.getString(R.string.profile), 4));

        // =====================ГЛАВНЫЙ ПАРОЛЬ
        // Заголовок
        settingsRows.add(createSectionRow(context.getString(R.string.setting_profile_master_title), 2));

        // Пароль
        settingsRows.add(createRow(context, R.string.pin, valueOrDefault(AppConfig2.getDefaultPin())));

        // Пароль включен
        settingsRows.add(createSwitchRow(context, R.string.setting_profile_master_enablepin_title, AppConfig2.isMasterPinEnabled()));

        // Цвет системы
        settingsRows.add(createColorRow(context, R.string.setting_profile_master_colorsystem_title, valueOrDefault(AppConfig2.getMasterColorSystem()), AppConfig2.getMasterColorSystem()));

        // Список цветов
        settingsRows.add(createRow(context, R.string.setting_profile_master_colorsystem_list_title, StringUtils.join(", ", AppConfig2.getMasterColorSystemList())));

        // ROOT
        settingsRows.add(createSectionRow(context.getString(R.string.setting_profile_root_title), 2));

        // Пароль
        settingsRows.add(createRow(context, R.string.pin, valueOrDefault(AppConfig2.getRootPin())));

        // Пароль включен
        settingsRows.add(createSwitchRow(context, R.string.setting_profile_root_enablepin_title, AppConfig2.isRootPinEnabled()));

        // Цвет системы
        settingsRows.add(createColorRow(context, R.string.setting_profile_root_colorsystem_title, valueOrDefault(AppConfig2.getRootColorSystem()), AppConfig2.getRootColorSystem()));

        // Список цветов
        settingsRows.add(createRow(context, R.string.setting_profile_root_colorsystem_list_title, StringUtils.join(", ", AppConfig2.getRootColorSystemList())));

        // ===================================================

        // КОНТАКТ
        settingsRows.add(createSectionRow(context.getString(R.string.contact), 4));

        // АККАУНТ
        settingsRows.add(createSectionRow(context.getString(R.string.account), 4));

        // ===================== ИНФОРМАЦИЯ
        settingsRows.add(createSectionRow(context.getString(R.string.information), 6));

        // ССЫЛКА
        settingsRows.add(createSectionRow(context.getString(R.string.reference), 4));

        // ============= ОТЛАДКА

        settingsRows.add(createSectionRow(context.getString(R.string.setting_debug_title), 4));

        // Запись логирования
        settingsRows.add(createSwitchRow(context, R.string.setting_debug_loggingplayer_title, DeviceInfo.isDeveloperMode()));

        // Показывать сообщения программиста
        settingsRows.add(createSwitchRow(context, R.string.setting_debug_showmessages_title, DeviceInfo.isDeveloperMode()));

        // Экран разработчика
        settingsRows.add(createSwitchRow(context, R.string.setting_debug_dev_title, DeviceInfo.isDeveloperMode()));

        // ====================== ANDROID ==================

        settingsRows.add(createSectionRow(context.getString(R.string.android), 6));

        // Настройки TV
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_settings_tv), 4));

        // Настройки
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_settings), 4));

        // Домашняя страница
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_home), 4));

        // Перезагрузка
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_reloading), 4));

        // Выход
        settingsRows.add(createSectionRow(context.getString(R.string.setting_system_exit), 4));

        // ===================================================
        settingsRows.add(createSectionRow(context.getString(R.string.build_param_new_unsorted), 7));

        // Кнопка для смены канала
        settingsRows.add(createRow(context, R.string.setting_interface_channels_button_title, AppConfig2.getChannelsButton()));

        // Список источников каналов
        settingsRows.add(createRow(context, R.string.setting_interface_channels_groupsource_title, AppConfig2.getChannelsGroupSource()));

        // Список каналов сгруппированных по группам
        settingsRows.add(createRow(context, R.string.setting_interface_channels_groupgroups_title, AppConfig2.getChannelsGroupGroups()));

        // Название приложения
        settingsRows.add(createRow(context, R.string.app_name_title, AppConfig2.getAppName()));

        // Версия приложения
        settingsRows.add(createRow(context, R.string.app_version_title, AppConfig2.getAppVersion()));

        // Color rows pass two values: the valueOrDefault text for display and the raw setting for
        // the swatch. For an empty color setting the display text is the not-defined text, which
        // createColorRow prints in yellow without any swatch.
        return settingsRows;
    }

    // Пустое значение заменяется строкой «не определено»; без активности возвращается пустая строка
    public final String valueOrDefault(String value) {
        // The not-defined text returned here is the same string that createRow, createColorRow and
        // createFieldRow compare against, ignoring case. That comparison is how an unset value
        // ends up yellow instead of green.
        if (getActivity() != null) {
            return TextUtils.isEmpty(value) ? getActivity().getString(R.string.not_define) : value;
        }

        // Without an activity there is no resource to read the not-defined text from, so an empty
        // string is passed on instead.
        return "";
    }

    /**
     * Customer-build report. The application name and the package file name come from the runtime,
     * followed by fixed literals for the package, brand, app mode, product and release type. Every
     * row uses createInfoRow, so each value prints green and there is no special case for an empty
     * value.
     */
    public ArrayList getBuildInfoRows() {

        Context context = getActivity();

        ArrayList buildRows = new ArrayList();

        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_appname), ApplicationBase.getAppName()));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_appfilename), DeviceInfo.getPackageFileName()));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_packagename),
                "team.sampletv.android.stb.home.atvcenter.stable"));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_brand), "SampleTV"));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_appmode), "STB"));
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_product), "Home.ATVCenter"));
        // toUpperCase uses the default locale at run time. For this literal, which has no letter
        // whose case mapping depends on the locale, the result is always STABLE.
        buildRows.add(createInfoRow(context.getString(R.string.checkbuild_typeversion), "stable".toUpperCase()));

        return buildRows;
    }

    /**
     * Builds the tree of menu items and states for each whether it is shown. A 7-# header opens
     * each screen, and the # count of each line gives its depth: 6 for a settings row, 4 for a
     * group, 3 for a toggle, 2 for a list and 1 for a leaf. Every line ends in the green show-on
     * text or the red show-off text, taken from its SettingsItems boolean. When an optional style
     * argument is passed, the label is colored with Constants.DISABLED_STYLE once the module the
     * item depends on is off.
     */
    public ArrayList buildRows() {

        Context context = getActivity();
        ArrayList list = new ArrayList();

        // This builder runs on worker threads in DetailTask, DefaultLoadTask and ListLoadTask,
        // where the fragment may already be detached. Returning the empty list then leaves the
        // buffer empty instead of failing on context.getString.
        if (context == null) {
            return list;
        }

        // The indentation of this method is only visual. The depth a reader sees comes from the #
        // count each add* helper writes, not from the layout of the source.
        list.add(createSectionRow(context.getString(R.string.build_param_screen_menu), 7));
        // The system partition is the only line under the menu screen header. It gets no style
        // argument, so its label is always plain.
        list.add(addItem(context, R.string.setting_interface_main_partitions_system_title, SettingsItems.systemPartition()));

            /*Main*/
            list.add(createSectionRow(context.getString(R.string.build_param_screen_main), 7));
                // The value of the banners row comes from SettingsItems.bannerModule, while its
                // label color depends on a separate switch, isBannersEnabled. A shown item can
                // therefore still carry a disabled label, and an enabled module can still have its
                // item hidden.
                list.add(addSectionItem(context,R.string.module_banners, SettingsItems.bannerModule(),SettingsItems.isBannersEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addSectionItem(context, R.string.main_partitions, SettingsItems.mainPartitions()));
                // Each main partition is a group line followed by its parameter lines, and all of
                // them take their style from the same module switch. Turning playlists off
                // therefore colors the channels group and its four children together.
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_channels_title, SettingsItems.channelsPartitionSetting(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addToggleItem(context, R.string.show_menu_channel_params, SettingsItems.channelsMenuParams(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.params, SettingsItems.channelParams(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.show_menu_channel_params_labelsettings, SettingsItems.channelLabelSettings(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_sources_tvchannel_title, SettingsItems.tvChannelSource(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_movies_title, SettingsItems.moviesPartition(), SettingsItems.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addToggleItem(context, R.string.show_menu_movie_params, SettingsItems.moviesMenuParams(), SettingsItems.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.params, SettingsItems.movieParams(), SettingsItems.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.show_menu_movie_params_labelsettings, SettingsItems.movieLabelSettings(), SettingsItems.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_collections_title, SettingsItems.collectionsPartition(), SettingsItems.isCollectionsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addToggleItem(context, R.string.show_menu_collection_params, SettingsItems.collectionMenuParams(), SettingsItems.isCollectionsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.params, SettingsItems.collectionParams(), SettingsItems.isCollectionsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.show_menu_collection_params_labelsettings, SettingsItems.collectionLabelSettings(), SettingsItems.isCollectionsEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_apps_title, SettingsItems.appsPartition(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.applications_tv, SettingsItems.appsTv(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.applications_nontv, SettingsItems.appsNonTv(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.applications_games, SettingsItems.appsGames(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addToggleItem(context, R.string.show_menu_app_params, SettingsItems.appMenuParams(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.params, SettingsItems.appParams(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.show_menu_app_params_labelsettings, SettingsItems.appLabelSettings(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_pages_title, SettingsItems.pagesPartition(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addToggleItem(context, R.string.show_menu_page_params, SettingsItems.pageMenuParams(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.params, SettingsItems.pageParams(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.show_menu_page_params_labelsettings, SettingsItems.pageLabelSettings(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addSectionItem(context,R.string.main_extra, SettingsItems.mainExtra()));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_wizard_title, SettingsItems.wizardPartition(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_browser_title, SettingsItems.browserPartition(), SettingsItems.isReady() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_helper_title, SettingsItems.helperPartition(), SettingsItems.isReady() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_interface_main_partitions_settings_title, SettingsItems.settingsPartition()));
                // Label rows combine the labels module with the switch for that label source: a
                // label row keeps a plain label only when both are on.
                list.add(addSectionItem(context,R.string.main_labels_build, SettingsItems.buildLabel(), SettingsItems.isLabelsEnabled() && SettingsItems.isBuildLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addSectionItem(context,R.string.main_labels_cloud, SettingsItems.cloudLabel(), SettingsItems.isLabelsEnabled() && SettingsItems.isCloudLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addSectionItem(context,R.string.main_labels_user, SettingsItems.userLabel(), SettingsItems.isLabelsEnabled() && SettingsItems.isUserLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addSectionItem(context,R.string.params, SettingsItems.mainParams()));
                list.add(addListItem(context, R.string.show_menu_main_params, SettingsItems.mainMenuParams()));
                list.add(addItem(context, R.string.show_menu_main_params_labelsettings, SettingsItems.mainLabelSettings()));

            /*Settings*/
            list.add(createSectionRow(context.getString(R.string.build_param_screen_settings), 7));
                // The settings screen starts with its first settings row, then the base group.
                // Inside the base group, the start-screen toggle holds entries keyed to the module
                // each start screen needs; for example the movies start screen takes its style
                // from isMoviesEnabled.
                list.add(addSectionItem(context,R.string.setting_title_row1, SettingsItems.settingsRow1()));
                list.add(addGroupItem(context, R.string.setting_base_title, SettingsItems.baseTitle()));
                    // The start-screen toggle has 3 # marks. Its entries use 2 # for whole start
                    // screens and 1 # for what happens at start, such as playing the last channel
                    // or the last archive.
                    list.add(addToggleItem(context, R.string.setting_base_startscreen_title, SettingsItems.startScreen()));
                        list.add(addListItem(context, R.string.setting_base_startscreen_main_title, SettingsItems.startScreenMain()));
                        list.add(addListItem(context, R.string.setting_base_startscreen_channels_title, SettingsItems.startScreenChannels(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_player_playlastchannel_title, SettingsItems.playLastChannel(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_player_playlastarchive_title, SettingsItems.playLastArchive(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.setting_base_startscreen_movies_title, SettingsItems.startScreenMovies(), SettingsItems.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.setting_base_startscreen_collections_title, SettingsItems.startScreenCollections(), SettingsItems.isCollectionsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.setting_base_startscreen_apps_title, SettingsItems.startScreenApps(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.setting_base_startscreen_pages_title, SettingsItems.startScreenPages(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_base_startscreen_settings_title,SettingsItems.startScreenSettings()));
                    list.add(addListItem(context, R.string.setting_base_startonboot_title, SettingsItems.startOnBoot()));
                    list.add(addListItem(context, R.string.setting_interface_hidenavigationbar_title, SettingsItems.hideNavigationBar()));
                    list.add(addListItem(context, R.string.setting_base_voicepreffer_title, SettingsItems.voicePreferred()));
                    list.add(addListItem(context, R.string.setting_base_webbrowser_title, SettingsItems.webBrowser()));
                        list.add(addItem(context, R.string.setting_base_externalwebbrowser_title, SettingsItems.externalWebBrowser()));
                        list.add(addItem(context, R.string.setting_base_webbrowserstopplayer_title, SettingsItems.webBrowserStopPlayer()));
                        list.add(addItem(context, R.string.setting_base_webbrowseruseragent_title, SettingsItems.webBrowserUserAgent()));
                        list.add(addItem(context, R.string.setting_base_webbrowserhomepage_title, SettingsItems.webBrowserHomePage()));
                        list.add(addItem(context, R.string.setting_base_webbrowserhelperpage_title, SettingsItems.webBrowserHelperPage()));
                        list.add(addItem(context, R.string.setting_base_webbrowserdialog_title, SettingsItems.webBrowserDialog()));
                    list.add(addListItem(context, R.string.setting_base_mergechannels_title, SettingsItems.mergeChannels()));
                    list.add(addListItem(context, R.string.setting_base_httptimeout_title, SettingsItems.voicePreferred()));
                // The region group lists its settings as 1-# leaves with no style argument, so
                // their labels stay plain whatever the module switches say.
                list.add(addGroupItem(context, R.string.setting_region_title, SettingsItems.regionSetting()));
                    list.add(addItem(context, R.string.setting_region_applanguage_title, SettingsItems.appLanguage()));
                    list.add(addItem(context, R.string.setting_region_timezone_title, SettingsItems.timeZone()));
                    list.add(addItem(context, R.string.setting_region_agelimit_title, SettingsItems.ageLimit()));
                    list.add(addItem(context, R.string.setting_region_epglanguage_title, SettingsItems.epgLanguage()));
                    list.add(addItem(context, R.string.setting_info_ntptime_title, SettingsItems.ntpTime()));
                    list.add(addItem(context, R.string.checkconnection_gen_title, SettingsItems.isVolatileEnabled()));
                    list.add(addItem(context, R.string.checkconnection_title_url, SettingsItems.checkUrl()));
                list.add(addGroupItem(context, R.string.setting_interface_title, SettingsItems.interfaceSetting()));
                    list.add(addToggleItem(context, R.string.setting_interface_screens_title, SettingsItems.screensSetting()));
                    list.add(addItem(context, R.string.setting_interface_epglist_title, SettingsItems.epgList()));
                    list.add(addItem(context, R.string.setting_interface_epgdetails_title, SettingsItems.epgDetails()));
                    list.add(addToggleItem(context, R.string.setting_interface_theme_title, SettingsItems.themeSetting()));
                        list.add(addListItem(context, R.string.theme_base, SettingsItems.baseTheme()));
                        list.add(addListItem(context, R.string.theme_custom, SettingsItems.customTheme()));
                    // The color subsections reuse createSectionRow with a single #, so they render
                    // as "# TITLE #", the smallest header in the tree, between the toggle line
                    // above and the leaf items below.
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_interfacecolors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_interfacemain1_title, SettingsItems.interfaceMain1()));
                        list.add(addItem(context, R.string.setting_interface_color_interfacemain2_title, SettingsItems.interfaceMain2()));
                        list.add(addItem(context, R.string.setting_interface_color_interfacemain3_title, SettingsItems.interfaceMain3()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_selectcolors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_selectitem_title, SettingsItems.selectItemColor()));
                        list.add(addItem(context, R.string.setting_interface_color_selectcard_title, SettingsItems.selectCardColor()));
                        list.add(addItem(context, R.string.setting_interface_color_selecttext_title, SettingsItems.selectTextColor()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_cardcolors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_cardmain1_title, SettingsItems.cardMain1()));
                        list.add(addItem(context, R.string.setting_interface_color_cardmain2_title, SettingsItems.cardMain2()));
                        list.add(addItem(context, R.string.setting_interface_color_cardmain3_title, SettingsItems.cardMain3()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_pbcolors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_pbmain_title, SettingsItems.pbMain()));
                        list.add(addItem(context, R.string.setting_interface_color_pbactive_title, SettingsItems.pbActive()));
                        list.add(addItem(context, R.string.setting_interface_color_pbbuffer_title, SettingsItems.pbBuffer()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_buttoncolors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_buttonsearch_title, SettingsItems.buttonSearch()));
                        list.add(addItem(context, R.string.setting_interface_color_buttonsearcha_title, SettingsItems.buttonSearchA()));
                        list.add(addItem(context, R.string.setting_interface_color_buttonmenu_title, SettingsItems.buttonMenu()));
                        list.add(addItem(context, R.string.setting_interface_color_buttonmenua_title, SettingsItems.buttonMenuA()));
                        list.add(addItem(context, R.string.setting_interface_color_buttonnav_title, SettingsItems.buttonNav()));
                        list.add(addItem(context, R.string.setting_interface_color_buttonnava_title, SettingsItems.buttonNavA()));
                        list.add(addItem(context, R.string.setting_interface_color_buttonact_title, SettingsItems.buttonAct()));
                        list.add(addItem(context, R.string.setting_interface_color_buttonacta_title, SettingsItems.buttonActA()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_toast_colors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_toast_warning_title, SettingsItems.toastWarning()));
                        list.add(addItem(context, R.string.setting_interface_color_toast_notif_title, SettingsItems.toastNotif()));
                        list.add(addItem(context, R.string.setting_interface_color_toast_error_title, SettingsItems.toastError()));
                        list.add(addItem(context, R.string.setting_interface_color_toast_debug_title, SettingsItems.toastDebug()));
                        list.add(addItem(context, R.string.setting_interface_color_toast_wait_title, SettingsItems.toastWait()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_nicon_colors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_nicon_warning_title, SettingsItems.nIconWarning()));
                        list.add(addItem(context, R.string.setting_interface_color_nicon_notif_title, SettingsItems.nIconNotif()));
                        list.add(addItem(context, R.string.setting_interface_color_nicon_error_title, SettingsItems.nIconError()));
                        list.add(addItem(context, R.string.setting_interface_color_nicon_debug_title, SettingsItems.nIconDebug()));
                        list.add(addItem(context, R.string.setting_interface_color_nicon_wait_title, SettingsItems.nIconWait()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_dialog_colors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_dialog_warning_title, SettingsItems.dialogWarning()));
                        list.add(addItem(context, R.string.setting_interface_color_dialog_notif_title, SettingsItems.dialogNotif()));
                        list.add(addItem(context, R.string.setting_interface_color_dialog_error_title, SettingsItems.dialogError()));
                        list.add(addItem(context, R.string.setting_interface_color_dialog_debug_title, SettingsItems.dialogDebug()));
                        list.add(addItem(context, R.string.setting_interface_color_dialog_wait_title, SettingsItems.dialogWait()));
                    list.add(createSectionRow(context.getString(R.string.setting_interface_color_status_colors_title), 1));
                        list.add(addItem(context, R.string.setting_interface_color_status_warning_title, SettingsItems.statusWarning()));
                        list.add(addItem(context, R.string.setting_interface_color_status_notif_title, SettingsItems.statusNotif()));
                        list.add(addItem(context, R.string.setting_interface_color_status_error_title, SettingsItems.statusError()));
                        list.add(addItem(context, R.string.setting_interface_color_status_debug_title, SettingsItems.statusDebug()));
                        list.add(addItem(context, R.string.setting_interface_color_status_wait_title, SettingsItems.systemPartition()));
                        list.add(addItem(context, R.string.setting_interface_color_status_enterchannel_title, SettingsItems.statusEnterChannel()));
                    // The transparency, EPG depth, date-time, fonts and info-icon toggles each
                    // have 3 # marks, with their details at 1 or 2 #. None of them takes a style
                    // argument, so in this method their labels never change color.
                    list.add(addToggleItem(context, R.string.setting_interface_transparent_title, SettingsItems.transparentSetting()));
                        list.add(addItem(context, R.string.setting_interface_transparentmenu_title, SettingsItems.transparentMenu()));
                    list.add(addToggleItem(context, R.string.setting_interface_depthepg_title, SettingsItems.depthEpg()));
                        list.add(addListItem(context, R.string.setting_interface_depthepgpast_title, SettingsItems.depthEpgPast()));
                        list.add(addItem(context, R.string.setting_interface_depthepg_priority_title_past, SettingsItems.depthEpgPriorityPast()));
                        list.add(addItem(context, R.string.setting_interface_depthepg_period_title_past, SettingsItems.depthEpgPeriodPast()));
                        list.add(addListItem(context, R.string.setting_interface_depthepgfuture_title, SettingsItems.depthEpgFuture()));
                        list.add(addItem(context, R.string.setting_interface_depthepg_priority_title_future, SettingsItems.depthEpgPriorityFuture()));
                        list.add(addItem(context, R.string.setting_interface_depthepg_period_title_future, SettingsItems.depthEpgPeriodFuture()));
                    list.add(addItem(context, R.string.setting_interface_epgslicing_title, SettingsItems.epgSlicing()));
                    list.add(addItem(context, R.string.setting_interface_showepg_nextepg_channel_title, SettingsItems.nextEpgChannel()));
                    list.add(addItem(context, R.string.setting_interface_showepg_nextepg_info_title, SettingsItems.nextEpgInfo()));
                    list.add(addToggleItem(context, R.string.setting_interface_datetime_title, SettingsItems.dateTimeSetting()));
                        list.add(addItem(context, R.string.setting_interface_showextendedtime_title, SettingsItems.extendedTime()));
                        list.add(addItem(context, R.string.setting_interface_showextendedtime_playerclock_title, SettingsItems.playerClock()));
                        list.add(addItem(context, R.string.setting_interface_showextendedtime_playerclockangle_title, SettingsItems.playerClockAngle()));
                    list.add(addToggleItem(context, R.string.setting_interface_fonts_title, SettingsItems.fontsSetting()));
                        list.add(addItem(context, R.string.setting_interface_fonts_interfaceuppercase_title, SettingsItems.interfaceUppercase()));
                        list.add(addItem(context, R.string.setting_interface_fonts_interfacestylewide_title, SettingsItems.interfaceStyleWide()));
                        list.add(addItem(context, R.string.setting_interface_fonts_titleuppercase_title, SettingsItems.titleUppercase()));
                        list.add(addItem(context, R.string.setting_interface_fonts_titlestylewide_title, SettingsItems.titleStyleWide()));
                        list.add(addItem(context, R.string.setting_interface_fonts_subtitleuppercase_title, SettingsItems.subtitleUppercase()));
                        list.add(addItem(context, R.string.setting_interface_fonts_subtitlestylewide_title, SettingsItems.subtitleStyleWide()));
                        list.add(addItem(context, R.string.setting_interface_fonts_desctitleuppercase_title, SettingsItems.descTitleUppercase()));
                        list.add(addItem(context, R.string.setting_interface_fonts_desctitlestylewide_title, SettingsItems.descTitleStyleWide()));
                        list.add(addItem(context, R.string.setting_interface_fonts_descriptionuppercase_title, SettingsItems.descriptionUppercase()));
                        list.add(addItem(context, R.string.setting_interface_fonts_descriptionstylewide_title, SettingsItems.descriptionStyleWide()));
                    list.add(addToggleItem(context, R.string.setting_interface_infoicon_title, SettingsItems.infoIcon()));
                        list.add(addItem(context, R.string.setting_interface_showdecodername_title, SettingsItems.showDecoderName()));
                        list.add(addItem(context, R.string.setting_interface_showaudioicon_title, SettingsItems.showAudioIcon()));
                        list.add(addItem(context, R.string.setting_interface_showsubtitleicon_title, SettingsItems.showSubtitleIcon()));
                        list.add(addItem(context, R.string.setting_interface_showteletexticon_title, SettingsItems.showTeletextIcon()));
                        list.add(addItem(context, R.string.setting_interface_showcatchupicon_title, SettingsItems.showCatchupIcon()));
                        list.add(addItem(context, R.string.setting_interface_showparentcontrol_title, SettingsItems.showParentControl()));
                        list.add(addItem(context, R.string.setting_interface_showactionicon_title, SettingsItems.showActionIcon()));
                        list.add(addItem(context, R.string.setting_interface_showadsicon_title, SettingsItems.showAdsIcon()));
                // The player group holds 1-# leaves directly under its 4-# group line, with no
                // intermediate toggle.
                list.add(addGroupItem(context, R.string.setting_player_title, SettingsItems.playerSetting()));
                    list.add(addItem(context, R.string.setting_player_restartchannel_title, SettingsItems.restartChannel()));
                    list.add(addItem(context, R.string.setting_player_default_title, SettingsItems.playerDefault()));
                        list.add(addItem(context, R.string.setting_info_softaudio_title, SettingsItems.softAudio()));
                    list.add(addItem(context, R.string.setting_player_aspectdefault_title, SettingsItems.aspectDefault()));
                    list.add(addItem(context, R.string.setting_player_playerscreenshoot_title,SettingsItems.playerScreenshot()));
                    list.add(addItem(context, R.string.setting_player_blackscreen_title, SettingsItems.blackScreen()));
                    list.add(addItem(context, R.string.setting_player_useragent_title, SettingsItems.playerUserAgent()));
                // The navigation group holds a 2-# remote list whose seven 1-# leaves are the
                // key-press settings, from OK to DPAD down.
                list.add(addGroupItem(context, R.string.setting_navigation_title, SettingsItems.navigationSetting()));
                    list.add(addItem(context, R.string.setting_interface_focusgenrelist_title, SettingsItems.focusGenreList()));
                    list.add(addListItem(context,R.string.setting_navigation_remote_title, SettingsItems.navigationRemote()));
                        list.add(addItem(context, R.string.setting_navigation_ok_title, SettingsItems.navOk()));
                        list.add(addItem(context, R.string.setting_navigation_back_title, SettingsItems.navBack()));
                        list.add(addItem(context, R.string.setting_navigation_menu_title, SettingsItems.navMenu()));
                        list.add(addItem(context, R.string.setting_navigation_dpadright_title, SettingsItems.dpadRight()));
                        list.add(addItem(context, R.string.setting_navigation_dpadleft_title, SettingsItems.dpadLeft()));
                        list.add(addItem(context, R.string.setting_navigation_dpadup_title, SettingsItems.dpadUp()));
                        list.add(addItem(context, R.string.setting_navigation_dpaddown_title, SettingsItems.dpadDown()));

                /*Settings-Row2*/
                list.add(addSectionItem(context,R.string.setting_title_row2, SettingsItems.settingTitleRow2()));
                // The sources tree repeats one shape per module: a 2-# list line keyed to the
                // module switch, then one 2-# line per build, cloud and user source keyed to the
                // module and the source together, and under each source its 1-# leaves, most
                // sharing that combined key.
                list.add(addGroupItem(context, R.string.setting_sources_title, SettingsItems.sourcesSetting()));
                    list.add(addToggleItem(context, R.string.setting_sources_tvchannel_title, SettingsItems.tvChannelSourceSetting()));
                    list.add(addListItem(context, R.string.module_channels, SettingsItems.channelsModule(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                        // In A && B ? "" : Constants.DISABLED_STYLE, && binds tighter than ?:, so
                        // the label stays plain only when both switches are true. Playlists on
                        // with build channels off gives the disabled style, and so does playlists
                        // off with build channels on.
                        list.add(addListItem(context, R.string.module_channels_build, SettingsItems.channelsBuildModule(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_enable_title, SettingsItems.playlistEnable()));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.visibleInfo(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_useragent_title, SettingsItems.playlistUserAgent(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.authGroupBuild(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_channels_cloud, SettingsItems.channelsCloud(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_enable_title, SettingsItems.playlistEnableCloud(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.visibleInfoCloud(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_useragent_title, SettingsItems.playlistUserAgentCloud(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.authGroupCloud(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_channels_user, SettingsItems.channelsUser(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_enable_title, SettingsItems.playlistEnableUser(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.visibleInfoUser(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_useragent_title, SettingsItems.playlistUserAgentUser(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.authGroupUser(), SettingsItems.isPlaylistEnabled() && SettingsItems.isChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                    // The EPG module follows the channel shape and adds a DVB source, whose only
                    // leaf is its enable switch. Every EPG source line depends on isEpgEnabled
                    // combined with that source's own switch.
                    list.add(addListItem(context, R.string.module_epg, SettingsItems.epgModule(), SettingsItems.isEpgEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_epg_build, SettingsItems.epgBuild(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_epg_enable_title, SettingsItems.epgEnable(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.epgVisibleInfo(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.epgAuthGroup(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_epg_cloud, SettingsItems.epgCloud(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_epg_enable_title, SettingsItems.epgCloudEnable(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.epgCloudVisible(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.epgCloudAuth(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_epg_user, SettingsItems.epgUser(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_epg_enable_title, SettingsItems.epgUserEnable(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.epgUserVisible(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.epgUserAuth(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgUserEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_epg_dvb, SettingsItems.epgDvb(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgDvbEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_epg_enable_title, SettingsItems.epgDvbEnable(), SettingsItems.isEpgEnabled() && SettingsItems.isEpgDvbEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.module_picons, SettingsItems.piconsModule(), SettingsItems.isPiconsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_picons_build, SettingsItems.piconsBuild(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_picons_enable_title, SettingsItems.piconsEnable(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.piconsVisibleInfo(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.piconsAuthGroup(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_picons_cloud, SettingsItems.piconsCloud(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_picons_enable_title, SettingsItems.piconsCloudEnable(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.piconsCloudVisible(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.piconsCloudAuth(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_picons_user, SettingsItems.piconsUser(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_picons_enable_title, SettingsItems.piconsUserEnable(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.piconsUserVisible(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.piconsUserAuth(), SettingsItems.isPiconsEnabled() && SettingsItems.isPiconsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.module_basechannels, SettingsItems.baseChannels(), SettingsItems.isBaseChannelsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_basechannels_build, SettingsItems.baseChannelsBuild(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_enable_title, SettingsItems.baseChannelsEnable(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.baseChannelsVisible(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.baseChannelsAuth(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_basechannels_cloud, SettingsItems.baseChannelsCloud(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_enable_title, SettingsItems.baseChannelsCloudEnable(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.baseChannelsCloudVisible(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.baseChannelsCloudAuth(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_basechannels_user, SettingsItems.baseChannelsUser(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_enable_title, SettingsItems.baseChannelsUserEnable(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.baseChannelsUserVisible(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.baseChannelsUserAuth(), SettingsItems.isBaseChannelsEnabled() && SettingsItems.isBaseChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.module_catchup, SettingsItems.catchup(), SettingsItems.isCatchupEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_catchup_build, SettingsItems.catchupBuild(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.catchupVisible(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_enable_title, SettingsItems.catchupEnable(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showtemplate, SettingsItems.catchupTemplate(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupBuildEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_catchup_cloud, SettingsItems.catchupCloud(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.catchupCloudVisible(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_enable_title, SettingsItems.catchupCloudEnable(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showtemplate, SettingsItems.catchupCloudTemplate(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_catchup_user, SettingsItems.catchupUser(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.catchupUserVisible(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_playlist_enable_title, SettingsItems.catchupUserEnable(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showtemplate, SettingsItems.catchupUserTemplate(), SettingsItems.isCatchupEnabled() && SettingsItems.isCatchupUserEnabled() ? "" : Constants.DISABLED_STYLE));
                    // Movies and apps open with a 3-# toggle line instead of a 2-# list line, so
                    // in the printed tree they sit one level above the modules beside them.
                    list.add(addToggleItem(context, R.string.module_movies, SettingsItems.moviesModule(), SettingsItems.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_movies_cloud, SettingsItems.moviesCloudModule(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_movies_enable_title, SettingsItems.moviesCloudEnable(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.moviesCloudVisible(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.moviesCloudAuth(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_movies_user, SettingsItems.moviesUserModule(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_movies_enable_title, SettingsItems.moviesUserEnable(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.moviesUserVisible(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.moviesUserAuth(), SettingsItems.isMoviesEnabled() && SettingsItems.isMoviesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addToggleItem(context, R.string.module_app, SettingsItems.appsModule(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_app_cloud, SettingsItems.appCloudModule(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.appCloudEnable(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.appCloudVisible(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.appCloudAuth(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_app_user, SettingsItems.appUserModule(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.appUserEnable(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.appUserVisible(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.appUserAuth(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsUserEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_app_internal, SettingsItems.appInternalModule(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsInternalEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.appInternalEnable(), SettingsItems.isAppsEnabled() && SettingsItems.isAppsInternalEnabled() ? "" : Constants.DISABLED_STYLE));
                    // The ad toggle has no style argument, so its label is plain whatever state
                    // the ads module is in.
                    list.add(addToggleItem(context, R.string.setting_sources_ad_title, SettingsItems.adSetting()));
                    list.add(addListItem(context, R.string.module_pages, SettingsItems.pagesModule(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_pages_cloud, SettingsItems.pagesCloudModule(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_pages_enable_title, SettingsItems.pagesCloudEnable(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.pagesCloudVisible(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.pagesCloudAuth(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesCloudEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_pages_user, SettingsItems.pagesUserModule(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_pages_enable_title, SettingsItems.pagesUserEnable(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.pagesUserVisible(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.pagesUserAuth(), SettingsItems.isPagesEnabled() && SettingsItems.isPagesUserEnabled() ? "" : Constants.DISABLED_STYLE));
                    // Banner and label sources carry their enable and auth leaves directly under
                    // the module line. The label cloud and user sources add their own 2-# lines,
                    // keyed to isLabelsEnabled together with the switch for that label source.
                    list.add(addListItem(context, R.string.module_banners, SettingsItems.bannersSourceModule(), SettingsItems.isBannersEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.bannersEnable(), SettingsItems.isBannersEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_auth_group, SettingsItems.bannersAuth(), SettingsItems.isBannersEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addListItem(context, R.string.module_labels, SettingsItems.labelsModule(), SettingsItems.isLabelsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.labelsEnable(), SettingsItems.isLabelsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_auth_group, SettingsItems.labelsAuth(), SettingsItems.isLabelsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_labels_cloud, SettingsItems.labelsCloudModule(), SettingsItems.isLabelsEnabled() && SettingsItems.isCloudLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.labelsCloudEnable(), SettingsItems.isLabelsEnabled() && SettingsItems.isCloudLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.labelsCloudVisible(), SettingsItems.isLabelsEnabled() && SettingsItems.isCloudLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_labels_user, SettingsItems.labelsUserModule(), SettingsItems.isLabelsEnabled() && SettingsItems.isUserLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.labelsEnable(), SettingsItems.isLabelsEnabled() && SettingsItems.isUserLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.build_param_showvisibleinfo, SettingsItems.labelsUserVisible(), SettingsItems.isLabelsEnabled() && SettingsItems.isUserLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.labelsAuth(), SettingsItems.isLabelsEnabled() && SettingsItems.isUserLabelEnabled() ? "" : Constants.DISABLED_STYLE));
                    // The operator toggle groups the branding, contacts, account and events
                    // modules. Each takes its style from its own module switch alone, with no
                    // separate source switches.
                    list.add(addToggleItem(context, R.string.setting_sources_operator_title, SettingsItems.operatorSetting()));
                        list.add(addListItem(context, R.string.module_branding, SettingsItems.brandingModule(), SettingsItems.isBrandingEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.brandingEnable(), SettingsItems.isBrandingEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.brandingAuth(), SettingsItems.isBrandingEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_contacts, SettingsItems.contactsModule(), SettingsItems.isContactsEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.contactsEnable(), SettingsItems.isContactsEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.contactsAuth(), SettingsItems.isContactsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_account, SettingsItems.accountModule(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.accountEnable(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.accountAuth(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addListItem(context, R.string.module_events, SettingsItems.eventsModule(), SettingsItems.isEventsEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.eventsEnable(), SettingsItems.isEventsEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.eventsAuth(), SettingsItems.isEventsEnabled() ? "" : Constants.DISABLED_STYLE));
                    // The service toggle holds only the limits module, styled by isLimitsEnabled.
                    list.add(addToggleItem(context, R.string.setting_sources_service_title, SettingsItems.serviceSetting()));
                        list.add(addListItem(context, R.string.module_limits, SettingsItems.limitsModule(), SettingsItems.isLimitsEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_sources_app_enable_title, SettingsItems.limitsEnable(), SettingsItems.isLimitsEnabled() ? "" : Constants.DISABLED_STYLE));
                            list.add(addItem(context, R.string.setting_auth_group, SettingsItems.limitsAuth(), SettingsItems.isLimitsEnabled() ? "" : Constants.DISABLED_STYLE));
                // The data group has three toggles: refreshing, whose leaves are keyed to the
                // module each refresh feeds; parser; and the clear and delete entries. Base
                // refresh intervals sit between the toggles as 1-# leaves keyed to playlists and
                // EPG.
                list.add(addGroupItem(context, R.string.setting_data_title, SettingsItems.dataSetting()));
                    list.add(addToggleItem(context, R.string.setting_data_refreshing_title, SettingsItems.refreshingData()));
                        list.add(addItem(context, R.string.setting_refreshingplaylist_title, SettingsItems.refreshingPlaylist(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.setting_refreshingepg_title, SettingsItems.refreshingEpg(), SettingsItems.isEpgEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.seting_refreshingmovies_title, SettingsItems.refreshingMovies(), SettingsItems.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.seting_refreshingrecomendedapps_title, SettingsItems.epgLanguage(), SettingsItems.isAppsEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.seting_refreshingpages_title, SettingsItems.refreshingPages(), SettingsItems.isPagesEnabled() ? "" : Constants.DISABLED_STYLE));
                        list.add(addItem(context, R.string.seting_refreshallsources_title, SettingsItems.refreshAllSources()));
                    list.add(addItem(context, R.string.setting_base_refreshplaylist_title, SettingsItems.refreshBasePlaylist(), SettingsItems.isPlaylistEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_base_refreshepg_title, SettingsItems.refreshBaseEpg(), SettingsItems.isEpgEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addToggleItem(context, R.string.setting_data_parser_title, SettingsItems.parserSetting()));
                        list.add(addListItem(context, R.string.setting_data_parser_ignoreepgerror_title, SettingsItems.parserIgnoreEpgError()));
                        list.add(addListItem(context, R.string.setting_data_parser_fields_title, SettingsItems.parserFields()));
                            // The parser field leaves use literal field names as titles instead of
                            // string resources, so these titles are never translated.
                            // addItem(Context, String, boolean) prints each one with a single #.
                            list.add(addItem(context, "title", SettingsItems.titleField()));
                            list.add(addItem(context, "desc", SettingsItems.descField()));
                            list.add(addItem(context, "category", SettingsItems.categoryField()));
                            list.add(addItem(context, "title-orig", SettingsItems.titleOrigField()));
                            list.add(addItem(context, "subtitle", SettingsItems.subtitleField()));
                            list.add(addItem(context, "desc-subtitle", SettingsItems.descTitleUppercase()));
                            list.add(addItem(context, "topic", SettingsItems.topicField()));
                            list.add(addItem(context, "genre", SettingsItems.genreField()));
                            list.add(addItem(context, "country", SettingsItems.countryField()));
                            list.add(addItem(context, "production", SettingsItems.productionField()));
                            list.add(addItem(context, "award", SettingsItems.awardField()));
                            list.add(addItem(context, "poster", SettingsItems.posterField()));
                            list.add(addItem(context, "frame", SettingsItems.pageParams()));
                            list.add(addItem(context, "date", SettingsItems.dateField()));
                            list.add(addItem(context, "year", SettingsItems.yearField()));
                            list.add(addItem(context, "serial", SettingsItems.serialField()));
                            list.add(addItem(context, "season", SettingsItems.seasonField()));
                            list.add(addItem(context, "episode-number", SettingsItems.episodeField()));
                            list.add(addItem(context, "premier", SettingsItems.premierField()));
                            list.add(addItem(context, "regular", SettingsItems.pagesUserEnable()));
                            list.add(addItem(context, "live", SettingsItems.liveField()));
                            list.add(addItem(context, "budget", SettingsItems.budgetField()));
                            list.add(addItem(context, "timing", SettingsItems.timingField()));
                            list.add(addItem(context, "fees", SettingsItems.feesField()));
                            list.add(addItem(context, "fees-ros", SettingsItems.feesRosField()));
                            list.add(addItem(context, "url", SettingsItems.urlField()));
                            list.add(addItem(context, "kinopoisk", SettingsItems.kinopoiskField()));
                            list.add(addItem(context, "imdb", SettingsItems.imdbField()));
                            list.add(addItem(context, "parental", SettingsItems.parentalField()));
                            list.add(addItem(context, "rating", SettingsItems.ratingField()));
                    // The clear toggle and the delete toggle list their actions as 1-# leaves with
                    // no style argument.
                    list.add(addToggleItem(context, R.string.setting_data_clear_title, SettingsItems.dataClear()));
                        list.add(addItem(context, R.string.setting_clear_decoder_title, SettingsItems.clearDecoder()));
                        list.add(addItem(context, R.string.setting_clear_aspect_title, SettingsItems.clearAspect()));
                        list.add(addItem(context, R.string.setting_clear_crop_title, SettingsItems.clearAspect()));
                        list.add(addItem(context, R.string.setting_clear_tracks_title, SettingsItems.clearTracks()));
                        list.add(addItem(context, R.string.setting_clear_useragent_title, SettingsItems.clearUserAgent()));
                        list.add(addItem(context, R.string.setting_clear_all_title, SettingsItems.clearAll()));
                    list.add(addToggleItem(context, R.string.setting_data_delete_title, SettingsItems.dataDelete()));
                        list.add(addItem(context, R.string.setting_clear_cache_title, SettingsItems.clearCache()));
                        list.add(addItem(context, R.string.setting_clear_epg_title, SettingsItems.clearEpg()));
                        list.add(addItem(context, R.string.setting_clear_downloaded_title, SettingsItems.clearDownloaded()));
                        list.add(addItem(context, R.string.setting_delete_events_title, SettingsItems.deleteEvents()));
                        list.add(addItem(context, R.string.setting_clear_appdata_title, SettingsItems.clearAppData()));

            /*System*/
            list.add(createSectionRow(context.getString(R.string.build_param_screen_system), 7));
                // The system screen begins with the service row and the profile group, whose
                // master and root lists each hold six 1-# leaves.
                list.add(addSectionItem(context, R.string.service, SettingsItems.serviceItem()));
                list.add(addGroupItem(context, R.string.setting_profile_title, SettingsItems.profileSetting()));
                    list.add(addListItem(context, R.string.setting_profile_master_title, SettingsItems.profileMaster()));
                        list.add(addItem(context, R.string.setting_profile_master_enablepin_title, SettingsItems.masterEnablePin()));
                        list.add(addItem(context, R.string.setting_profile_master_changepin_title, SettingsItems.masterChangePin()));
                        list.add(addItem(context, R.string.setting_profile_master_removepin_title, SettingsItems.masterRemovePin()));
                        list.add(addItem(context, R.string.setting_profile_master_iconsystem_title, SettingsItems.masterIconSystem()));
                        list.add(addItem(context, R.string.setting_profile_master_colorsystem_title, SettingsItems.masterColorSystem()));
                        list.add(addItem(context, R.string.setting_profile_master_colorsystem_custom_title, SettingsItems.masterColorSystemCustom()));
                    list.add(addListItem(context, R.string.setting_profile_root_title, SettingsItems.profileRoot()));
                        list.add(addItem(context, R.string.setting_profile_root_enablepin_title, SettingsItems.rootEnablePin()));
                        list.add(addItem(context, R.string.setting_profile_root_changepin_title, SettingsItems.rootChangePin()));
                        list.add(addItem(context, R.string.setting_profile_root_removepin_title, SettingsItems.rootRemovePin()));
                        list.add(addItem(context, R.string.setting_profile_root_iconsystem_title, SettingsItems.rootIconSystem()));
                        list.add(addItem(context, R.string.setting_profile_root_colorsystem_title, SettingsItems.rootColorSystem()));
                        list.add(addItem(context, R.string.setting_profile_root_colorsystem_custom_title, SettingsItems.rootColorSystemCustom()));
                // The contact and account groups take their style from their modules. The two
                // logcat leaves under account share isAccountEnabled.
                list.add(addGroupItem(context, R.string.contact, SettingsItems.contact(), SettingsItems.isContactsEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.account, SettingsItems.accountItem(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_debug_emaillogcat_email_title, SettingsItems.emailLogcat(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_debug_emaillogcat_telega_title, SettingsItems.telegaLogcat(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addSectionItem(context, R.string.android, SettingsItems.androidItem()));
                list.add(addGroupItem(context, R.string.setting_system_settings_tv, SettingsItems.settingsTv()));
                list.add(addGroupItem(context, R.string.setting_system_settings, SettingsItems.systemSettings()));
                list.add(addGroupItem(context, R.string.setting_system_home, SettingsItems.systemHome()));
                list.add(addGroupItem(context, R.string.setting_system_reloading, SettingsItems.systemReloading()));
                list.add(addGroupItem(context, R.string.setting_system_power, SettingsItems.systemPower()));
                    list.add(addItem(context, R.string.setting_system_power_stop_stream_title, SettingsItems.powerStopStream(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_system_power_reload_app_title, SettingsItems.powerReloadApp(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_system_power_exit_app_title, SettingsItems.powerExitApp(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_system_power_reload_tv_title, SettingsItems.powerReloadTv(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                    list.add(addItem(context, R.string.setting_system_power_exit_tv_title, SettingsItems.powerExitTv(), SettingsItems.isAccountEnabled() ? "" : Constants.DISABLED_STYLE));
                list.add(addGroupItem(context, R.string.setting_system_exit, SettingsItems.systemExit()));
                // The information row introduces the device, reference, APK, branding and debug
                // entries. Apart from the styles set elsewhere in this method, these labels are
                // printed plain.
                list.add(addSectionItem(context, R.string.information, SettingsItems.information()));
                list.add(addGroupItem(context, R.string.setting_device_title, SettingsItems.deviceSetting()));
                    list.add(addItem(context, R.string.setting_info_devicememory_title, SettingsItems.deviceMemory()));
                    list.add(addItem(context, R.string.setting_info_enabledac3_title, SettingsItems.enabledAc3()));
                    list.add(addItem(context, R.string.setting_info_enabled_hdmi_title, SettingsItems.enabledHdmi()));
                    list.add(addItem(context, R.string.setting_info_enabled_display_title, SettingsItems.enabledDisplay()));
                    list.add(addItem(context, R.string.setting_info_deviceinfo_title, SettingsItems.deviceInfo()));
                    list.add(addItem(context, R.string.setting_info_buildfull_title, SettingsItems.buildFull()));
                    list.add(addItem(context, R.string.setting_info_systemfeatures_title, SettingsItems.systemFeatures()));
                list.add(addGroupItem(context, R.string.reference, SettingsItems.reference()));
                    list.add(addItem(context, R.string.setting_info_authid_title, SettingsItems.authId()));
                    list.add(addItem(context, R.string.setting_info_androidid_title, SettingsItems.androidId()));
                    list.add(addItem(context, R.string.setting_info_serial_title, SettingsItems.serialInfo()));
                    list.add(addItem(context, R.string.setting_info_ip_title, SettingsItems.webBrowser()));
                    list.add(addItem(context, R.string.setting_info_ipexternal_title, SettingsItems.ipExternal()));
                    list.add(addItem(context, R.string.setting_info_networkadapter_title, SettingsItems.networkAdapter()));
                    list.add(addItem(context, R.string.setting_info_networkstatus_title, SettingsItems.networkStatus()));
                    list.add(addItem(context, R.string.checkconnection_con_title, SettingsItems.connectionCon()));
                    list.add(addItem(context, R.string.setting_info_ntptime_title, SettingsItems.ntpTimeInfo()));
                    list.add(addItem(context, R.string.setting_info_systemtime_title, SettingsItems.systemTime()));
                list.add(addGroupItem(context, R.string.setting_apk_title, SettingsItems.apkSetting()));
                    list.add(addItem(context, R.string.checkconnection_title, SettingsItems.connectionCheck()));
                    list.add(addItem(context, R.string.system_apk_license_title, SettingsItems.apkLicense()));
                    list.add(addItem(context, R.string.setting_info_headers_title, SettingsItems.infoHeaders()));
                    list.add(addItem(context, R.string.setting_info_buildinfo_title, SettingsItems.buildInfo()));
                    list.add(addItem(context, R.string.refreshing_app_title, SettingsItems.refreshingApp()));
                    list.add(addItem(context, R.string.system_apk_installer_title, SettingsItems.apkInstaller()));
                    list.add(addItem(context, R.string.setting_info_version_title, SettingsItems.infoVersion()));
                    list.add(addItem(context, R.string.system_apk_developer_title, SettingsItems.dataDelete()));
                list.add(addItem(context, R.string.setting_branding_title, SettingsItems.branding()));
                list.add(addGroupItem(context, R.string.setting_debug_title, SettingsItems.debugSetting()));
                    list.add(addItem(context, R.string.setting_debug_dev_title, SettingsItems.debugDev()));
                    list.add(addItem(context, R.string.setting_debug_testwebbrowser_title, SettingsItems.authGroupUser()));
                    list.add(addItem(context, R.string.setting_debug_testcrash_title, SettingsItems.debugTestCrash()));
                    list.add(addItem(context, R.string.setting_info_testads_title, SettingsItems.parserFields()));

            /*Player*/
            list.add(createSectionRow(context.getString(R.string.build_param_screen_player), 7));
                // The player screen lists its control groups at 4 # with no style, followed by a
                // single 1-# leaf for the virtual metadata URL.
                list.add(addGroupItem(context, R.string.build_param_playercontrol_streaminfo, SettingsItems.streamInfo()));
                list.add(addItem(context, R.string.virtualmetadata_url_title, SettingsItems.virtualMetadataUrl()));
                list.add(addGroupItem(context, R.string.build_param_playercontrol_mute, SettingsItems.mute()));
                list.add(addGroupItem(context, R.string.setting_decoder_switch_title, SettingsItems.labelsModule()));
                list.add(addGroupItem(context, R.string.build_param_playercontrol_aspectscream, SettingsItems.aspectScream()));
                list.add(addGroupItem(context, R.string.build_param_playercontrol_crop, SettingsItems.playerCrop()));
                list.add(addGroupItem(context, R.string.build_param_playercontrol_audiotrackstream, SettingsItems.audioTrackStream()));
                list.add(addGroupItem(context, R.string.build_param_playercontrol_playeruseragent, SettingsItems.playerUserAgentItem()));

            // The unsorted screen comes last. Its five leaves have no style and mirror the
            // unsorted rows of getSettingsRows.
            list.add(createSectionRow(context.getString(R.string.build_param_new_unsorted), 7));
                list.add(addItem(context, R.string.setting_interface_channels_button_title, SettingsItems.channelsButton()));
                list.add(addItem(context, R.string.setting_interface_channels_groupsource_title, SettingsItems.groupSource()));
                list.add(addItem(context, R.string.setting_interface_channels_groupgroups_title, SettingsItems.groupGroups()));
                list.add(addItem(context, R.string.app_name_title, SettingsItems.appName()));
                list.add(addItem(context, R.string.app_version_title, SettingsItems.appVersion()));

        // The list is returned unrendered. Callers run it through setItems on a worker thread.
        return list;
    }

    /**
     * Module report. For each module there is a toggle line ending in the green show-on text or
     * the red forbidden text, followed by yes/no lines for its sources. The style string is
     * computed once per module from the module switch and is shared by the module line and all its
     * source lines. For example, with EPG off and DVB on, five lines get the disabled label color;
     * the module line ends in forbidden and the DVB line in yes.
     */
    public ArrayList getModuleRows() {

        FragmentActivity activity = getActivity();
        ArrayList list = new ArrayList<>();

        // Holds the label style for the branding block: empty when branding is on,
        // Constants.DISABLED_STYLE otherwise. The next four lines share it.
        String url_branding = (AppConfig2.isBrandingEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_branding, AppConfig2.isBrandingEnabled(), url_branding));
        list.add(createSortLine(activity, R.string.module_branding_build, AppConfig2.isBrandingBuild(), url_branding));
        list.add(createSortLine(activity, R.string.module_branding_cloud, AppConfig2.isBrandingCloud(), url_branding));
        list.add(createSortLine(activity, R.string.module_branding_user, AppConfig2.isBrandingUserEnabled(), url_branding));

        String url_banners = (AppConfig2.isBannersEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_banners, AppConfig2.isBannersEnabled(), url_banners));
        list.add(createSortLine(activity, R.string.module_banners_build, AppConfig2.isBannersBuild(), url_banners));
        list.add(createSortLine(activity, R.string.module_banners_cloud, AppConfig2.isBannersCloud(), url_banners));
        list.add(createSortLine(activity, R.string.module_banners_user, AppConfig2.isBannersUserEnabled(), url_banners));

        String url_labels = (AppConfig2.isLabelsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_labels, AppConfig2.isLabelsEnabled(), url_labels));
        list.add(createSortLine(activity, R.string.module_labels_build, AppConfig2.isLabelsBuild(), url_labels));
        list.add(createSortLine(activity, R.string.module_labels_cloud, AppConfig2.isLabelsCloudEnabled(), url_labels));
        list.add(createSortLine(activity, R.string.module_labels_user, AppConfig2.isLabelsUserEnabled(), url_labels));

        String url_channels = (AppConfig2.isChannelsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_channels, AppConfig2.isChannelsEnabled(), url_channels));
        list.add(createSortLine(activity, R.string.module_channels_build, AppConfig2.isChannelsBuildEnabled(), url_channels));
        list.add(createSortLine(activity, R.string.module_channels_cloud, AppConfig2.isChannelsCloudEnabled(), url_channels));
        list.add(createSortLine(activity, R.string.module_channels_user, AppConfig2.isChannelsUserEnabled(), url_channels));

        String url_epg = (AppConfig2.isEpgEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_epg, AppConfig2.isEpgEnabled(), url_epg));
        list.add(createSortLine(activity, R.string.module_epg_build, AppConfig2.isEpgBuildEnabled(), url_epg));
        list.add(createSortLine(activity, R.string.module_epg_cloud, AppConfig2.isEpgCloudEnabled(), url_epg));
        list.add(createSortLine(activity, R.string.module_epg_user, AppConfig2.isEpgUserEnabled(), url_epg));
        // EPG is the only module in this report with a fifth line, for its DVB source.
        list.add(createSortLine(activity, R.string.module_epg_dvb, AppConfig2.isEpgDvbEnabled(), url_epg));

        String url_picons = (AppConfig2.isPiconsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_picons, AppConfig2.isPiconsEnabled(), url_picons));
        list.add(createSortLine(activity, R.string.module_picons_build, AppConfig2.isPiconsBuildEnabled(), url_picons));
        list.add(createSortLine(activity, R.string.module_picons_cloud, AppConfig2.isPiconsCloudEnabled(), url_picons));
        list.add(createSortLine(activity, R.string.module_picons_user, AppConfig2.isPiconsUserEnabled(), url_picons));

        String url_basechannels = (AppConfig2.isBaseChannelsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_basechannels, AppConfig2.isBaseChannelsEnabled(), url_basechannels));
        list.add(createSortLine(activity, R.string.module_basechannels_build, AppConfig2.isBaseChannelsBuildEnabled(), url_basechannels));
        list.add(createSortLine(activity, R.string.module_basechannels_cloud, AppConfig2.isBaseChannelsCloudEnabled(), url_basechannels));
        list.add(createSortLine(activity, R.string.module_basechannels_user, AppConfig2.isBaseChannelsUserEnabled(), url_basechannels));

        String url_catchup = (AppConfig2.isCatchupEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_catchup, AppConfig2.isCatchupEnabled(), url_catchup));
        list.add(createSortLine(activity, R.string.module_catchup_build, AppConfig2.isCatchupBuildEnabled(), url_catchup));
        list.add(createSortLine(activity, R.string.module_catchup_cloud, AppConfig2.isCatchupCloudEnabled(), url_catchup));
        list.add(createSortLine(activity, R.string.module_catchup_user, AppConfig2.isCatchupUserEnabled(), url_catchup));

        String url_movies = (AppConfig2.isMoviesEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_movies, AppConfig2.isMoviesEnabled(), url_movies));
        list.add(createSortLine(activity, R.string.module_movies_cloud, AppConfig2.isMoviesCloudEnabled(), url_movies));
        list.add(createSortLine(activity, R.string.module_movies_user, AppConfig2.isMoviesUserEnabled(), url_movies));

        // Collections prints only its module line, with no source lines under it.
        String url_collections = (AppConfig2.isCollectionsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_collections, AppConfig2.isCollectionsEnabled(), url_collections));

        String url_app = (AppConfig2.isAppsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_app, AppConfig2.isAppsEnabled(), url_app));
        list.add(createSortLine(activity, R.string.module_app_cloud, AppConfig2.isAppCloudEnabled(), url_app));
        list.add(createSortLine(activity, R.string.module_app_user, AppConfig2.isAppUserEnabled(), url_app));
        list.add(createSortLine(activity, R.string.module_app_internal, AppConfig2.isAppInternalEnabled(), url_app));

        String url_pages = (AppConfig2.isPagesEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_pages, AppConfig2.isPagesEnabled(), url_pages));
        list.add(createSortLine(activity, R.string.module_pages_cloud, AppConfig2.isPagesCloudEnabled(), url_pages));
        list.add(createSortLine(activity, R.string.module_pages_user, AppConfig2.isPagesUserEnabled(), url_pages));

        String url_providers = (AppConfig2.isContactsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_contacts, AppConfig2.isContactsEnabled(), url_providers));
        list.add(createSortLine(activity, R.string.module_contacts_build, AppConfig2.isContactsBuild(), url_providers));
        list.add(createSortLine(activity, R.string.module_contacts_cloud, AppConfig2.isContactsCloud(), url_providers));
        list.add(createSortLine(activity, R.string.module_contacts_user, AppConfig2.isContactsUserEnabled(), url_providers));

        String url_account = (AppConfig2.isAccountEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_account, AppConfig2.isAccountEnabled(), url_account));
        list.add(createSortLine(activity, R.string.module_account_build, AppConfig2.isAccountBuild(), url_account));
        list.add(createSortLine(activity, R.string.module_account_cloud, AppConfig2.isAccountCloudEnabled(), url_account));
        list.add(createSortLine(activity, R.string.module_account_user, AppConfig2.isAccountUserEnabled(), url_account));
        // The account block adds a fifth line, for account requests, styled like its source lines.
        list.add(createSortLine(activity, R.string.module_account_request, AppConfig2.isAccountRequest(), url_account));

        String url_events = (AppConfig2.isEventsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_events, AppConfig2.isEventsEnabled(), url_events));
        list.add(createSortLine(activity, R.string.module_events_build, AppConfig2.isEventsBuild(), url_events));
        list.add(createSortLine(activity, R.string.module_events_cloud, AppConfig2.isEventsCloudEnabled(), url_events));
        list.add(createSortLine(activity, R.string.module_events_user, AppConfig2.isEventsUserEnabled(), url_events));

        String url_limits = (AppConfig2.isLimitsEnabled()) ? "" : Constants.DISABLED_STYLE;
        list.add(buildToggleLine(activity, R.string.module_limits, AppConfig2.isLimitsEnabled(), url_limits));
        list.add(createSortLine(activity, R.string.module_limits_build, AppConfig2.isLimitsBuild(), url_limits));
        list.add(createSortLine(activity, R.string.module_limits_cloud, AppConfig2.isLimitsCloud(), url_limits));
        list.add(createSortLine(activity, R.string.module_limits_user, AppConfig2.isLimitsUserEnabled(), url_limits));

        String url_autoupdate = (AppConfig2.isAutoUpdateEnabled()) ? "" : Constants.DISABLED_STYLE;
        // Auto-update has a cloud line and a second update-channel line under its module line,
        // both sharing its style.
        list.add(buildToggleLine(activity, R.string.module_autoupdate, AppConfig2.isAutoUpdateEnabled(), url_autoupdate));
        list.add(createSortLine(activity, R.string.submodule_autoupdate_cloud, AppConfig2.isAutoUpdateCloudEnabled(), url_autoupdate));
        list.add(createSortLine(activity, R.string.submodule_autoupdate_msappcenter, AppConfig2.isAutoUpdateMsAppCenterEnabled(), url_autoupdate));

        return list;
    }

    /**
     * Base-arguments report. Two yes/no checks come first: whether this app is the default
     * launcher and whether the engine is ready. Then come three info rows: two fixed literals and
     * the payer name from AppConfig2. This method uses the createInfoLine overload that takes a
     * String title, so each title is read with activity.getString first.
     */
    public ArrayList getCheckRows() {
        Context activity = getActivity();
        ArrayList list = new ArrayList<>();
        // isDefaultLauncher is called with the activity itself as its argument. The result is
        // printed as a green yes or a red no.
        list.add(createInfoLine(activity, activity.getString(R.string.checkbuild_launcher), AppLanguageUpdater.isDefaultLauncher(activity)));
        list.add(createInfoLine(activity, activity.getString(R.string.checkbuild_engine), AppConfig2.isEngineReady()));
        // These two values are fixed literals in the code, not read from any stored account.
        // createInfoRow prints them in green like any other value.
        list.add(createInfoRow(activity.getString(R.string.checkbuild_username), "Sample User"));
        list.add(createInfoRow(activity.getString(R.string.checkbuild_userid), "com.example.useraccount"));
        list.add(createInfoRow(activity.getString(R.string.checkbuild_payername), AppConfig2.getPayerName()));
        return list;
    }

    // Line of style 3 with an empty source key
    public final Row2 createFlagLine(Context context, int titleRes, boolean enabled) {
        // The 3 is the number of # marks, so the result reads "### Title: " followed by the green
        // show-on text or the red show-off text.
        return createFullLine(context, titleRes, 3, enabled, true, "");
    }

    public final void cancelTasks() {
        // Hands the combined-report task and the 10139 task to AppUtils.cancelTask. Either field
        // can still be null if its report was never started.
        AppUtils.cancelTask(listLoadTask);
        AppUtils.cancelTask(detailTask);
    }

    public final void appendNewline() {
        // Ends the current visual line with <br> and posts a snapshot of the whole buffer to the
        // crashlytics Handler with what = 1. toString copies the buffer, so the posted text is
        // fixed at this moment even if more is appended afterwards.
        htmlBuffer.append("<br>");
        crashlytics.sendMessage(crashlytics.obtainMessage(1, 0, 0, htmlBuffer.toString()));
    }

    /**
     * Counts of # marks used by buildSettingsRows for its headers, named after what each level
     * holds. A larger count means a higher level, from 7 for a screen down to 3 for a subsection
     * header. Other builders pass the same numbers as literals.
     */
    private static final int OVERVIEW_STYLE_HEADER = 3;
    private static final int OVERVIEW_STYLE_MODULE_HEADER = 4;
    private static final int OVERVIEW_STYLE_SUBMODULE_HEADER = 5;
    private static final int OVERVIEW_STYLE_LINE2 = 6;
    private static final int OVERVIEW_STYLE_LINE = 7;

    /**
     * Report of which settings may be changed. It starts with six-# info lines for single options.
     * Then each data-source module gets a header and, for each of its build, cloud or user
     * sources, a submodule header followed by lines stating whether the sources and the active
     * source may be changed. It ends with the master and root profile options.
     */
    public ArrayList buildSettingsRows() {
        Context context = getActivity();
        final ArrayList rows = new ArrayList();


        // The screen header uses seven # marks and the row header below it six, matching the
        // screen and row levels of buildRows.
        rows.add(createSectionRow(context.getString(R.string.build_param_screen_settings), OVERVIEW_STYLE_LINE));
        rows.add(createSectionRow(context.getString(R.string.setting_title_row1), OVERVIEW_STYLE_LINE2));

        rows.add(createSectionRow(context.getString(R.string.setting_base_title), OVERVIEW_STYLE_MODULE_HEADER));
        // createInfoLine(Context, int, boolean) prints six #, the title and the show state. A
        // false stop-player option, for example, gives "###### Title: " followed by the red
        // show-off text.
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserstopplayer_title, AppConfig2.optionWebBrowserStopPlayer()));
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserhomepage_title, AppConfig2.optionWebBrowserHomePage()));
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserhelperpage_title, AppConfig2.optionWebBrowserHelperPage()));
        rows.add(createInfoLine(context, R.string.setting_base_webbrowserdialog_title, AppConfig2.optionWebBrowserDialog()));
        rows.add(createSectionRow(context.getString(R.string.setting_region_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_info_ntptime_title, AppConfig2.optionNtpTime()));
        rows.add(createInfoLine(context, R.string.checkconnection_gen_title, AppConfig2.optionCheckConnection()));
        rows.add(createInfoLine(context, R.string.checkconnection_title_url, AppConfig2.optionCheckConnectionUrl()));

        rows.add(createSectionRow(context.getString(R.string.setting_interface_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createSectionRow(context.getString(R.string.setting_interface_screens_title), OVERVIEW_STYLE_SUBMODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_interface_epglist_title, AppConfig2.optionEpgListScreen()));
        rows.add(createInfoLine(context, R.string.setting_interface_epgdetails_title, AppConfig2.optionEpgDetailsScreen()));
        // EPG depth is a 5-# subsection of the interface group. Its lines cover past and future
        // depth, each with its own priority and period.
        rows.add(createSectionRow(context.getString(R.string.setting_interface_depthepg_title), OVERVIEW_STYLE_SUBMODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_title, AppConfig2.optionEpgDepth()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepgpast_title, AppConfig2.optionEpgDepthPast()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_priority_title_past, AppConfig2.optionEpgPriorityPast()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_period_title_past, AppConfig2.optionEpgPeriodPast()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepgfuture_title, AppConfig2.optionEpgDepthFuture()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_priority_title_future, AppConfig2.optionEpgPriorityFuture()));
        rows.add(createInfoLine(context, R.string.setting_interface_depthepg_period_title_future, AppConfig2.optionEpgPeriodFuture()));
        rows.add(createInfoLine(context, R.string.setting_interface_epgslicing_title, AppConfig2.optionEpgSlicing()));
        rows.add(createInfoLine(context, R.string.setting_interface_showepg_nextepg_channel_title, AppConfig2.optionNextEpgChannel()));
        rows.add(createInfoLine(context, R.string.setting_interface_showepg_nextepg_info_title, AppConfig2.optionNextEpgInfo()));

        // Carries the style of the block currently being written. It is reassigned before each
        // module or submodule header, so every toggle line takes the value assigned last.
        String defaultLinesLevel2;

        rows.add(createSectionRow(context.getString(R.string.setting_title_row2), OVERVIEW_STYLE_LINE2));

        // The sources title is upper-cased here and again inside createSectionRow; the second pass
        // changes nothing. It gets OVERVIEW_STYLE_HEADER marks, three on each side.
        rows.add(createSectionRow(context.getString(R.string.setting_sources_title).toUpperCase(), OVERVIEW_STYLE_HEADER));

        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_channels), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        // The build-channels submodule keeps a plain label only when both the channels module and
        // its build source are on. Its two toggle lines below reuse that style.
        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_channels_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeChannelsBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeChannelsBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_channels_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeChannelsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeChannelsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isChannelsModuleEnabled() && AppConfig2.isChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_channels_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeChannelsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeChannelsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_epg), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_epg_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_epg_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_epg_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEpgModuleEnabled() && AppConfig2.isEpgDvbEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_epg_dvb), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeEpgDvbSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEpgDvbActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_picons), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_picons_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePiconsBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePiconsBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_picons_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePiconsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePiconsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPiconsModuleEnabled() && AppConfig2.isPiconsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_picons_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePiconsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePiconsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeBaseChannelsBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBaseChannelsBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeBaseChannelsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBaseChannelsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBaseChannelsModuleEnabled() && AppConfig2.isBaseChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_basechannels_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeBaseChannelsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBaseChannelsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isCatchupModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_catchup), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isCatchupBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_catchup_build), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeCatchupBuildSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeCatchupBuildActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isCatchupCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_catchup_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeCatchupCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeCatchupCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isCatchupUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_catchup_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeCatchupUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeCatchupUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isMoviesModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_movies), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isMoviesCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_movies_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeMoviesCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeMoviesCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isMoviesUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_movies_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeMoviesUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeMoviesUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAppModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_app), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isAppCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_app_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeAppCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAppCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAppUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_app_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeAppUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAppUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAppInternalEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_app_internal), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeAppInternalSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAppInternalActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPagesModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_pages), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isPagesCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_pages_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePagesCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePagesCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isPagesUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_pages_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangePagesUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangePagesUserActiveSource(), defaultLinesLevel2));

        // Branding, banners, contacts, account, events and limits each print only a user source,
        // and under it only the active-source line.
        defaultLinesLevel2 = AppConfig2.isBrandingModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_branding), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isBrandingModuleEnabled() && AppConfig2.isBrandingUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_branding_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBrandingUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isBannersModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_banners), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isBannersModuleEnabled() && AppConfig2.isBannersUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_banners_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeBannersUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isLabelsModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_labels), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isLabelsModuleEnabled() && AppConfig2.isLabelsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_labels_cloud), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeLabelsCloudSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeLabelsCloudActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isLabelsModuleEnabled() && AppConfig2.isLabelsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_labels_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_sources, AppConfig2.canChangeLabelsUserSources(), defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeLabelsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isContactsModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_contacts), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isContactsModuleEnabled() && AppConfig2.isContactsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_contacts_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeContactsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isAccountModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_account), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isAccountModuleEnabled() && AppConfig2.isAccountUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_account_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeAccountUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isEventsModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_events), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isEventsModuleEnabled() && AppConfig2.isEventsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_events_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeEventsUserActiveSource(), defaultLinesLevel2));

        defaultLinesLevel2 = AppConfig2.isLimitsModuleEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_limits), OVERVIEW_STYLE_MODULE_HEADER, defaultLinesLevel2));
        defaultLinesLevel2 = AppConfig2.isLimitsModuleEnabled() && AppConfig2.isLimitsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        rows.add(createModuleRow(context.getString(R.string.module_limits_user), OVERVIEW_STYLE_SUBMODULE_HEADER, defaultLinesLevel2));
        rows.add(buildToggleLine(context, R.string.build_param_option_change_activesource, AppConfig2.canChangeLimitsUserActiveSource(), defaultLinesLevel2));

        // The data section lists the two refresh options under a 5-# refreshing header.
        rows.add(createSectionRow(context.getString(R.string.setting_data_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createSectionRow(context.getString(R.string.setting_data_refreshing_title), OVERVIEW_STYLE_SUBMODULE_HEADER));
        rows.add(createInfoLine(context, R.string.setting_base_refreshplaylist_title, AppConfig2.optionRefreshPlaylist()));
        rows.add(createInfoLine(context, R.string.setting_base_refreshepg_title, AppConfig2.optionRefreshEpg()));


        rows.add(createSectionRow(context.getString(R.string.build_param_screen_system), OVERVIEW_STYLE_LINE));
        rows.add(createSectionRow(context.getString(R.string.service), OVERVIEW_STYLE_LINE2));

        // The master and root profile blocks each list the PIN, whether the PIN is enabled, the
        // icon system and the color system as six-# info lines.
        rows.add(createSectionRow(context.getString(R.string.setting_profile_master_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createInfoLine(context, R.string.pin, AppConfig2.optionMasterPin()));
        rows.add(createInfoLine(context, R.string.setting_profile_master_enablepin_title, AppConfig2.optionMasterEnablePin()));
        rows.add(createInfoLine(context, R.string.setting_profile_master_iconsystem_title, AppConfig2.optionMasterIconSystem()));
        rows.add(createInfoLine(context, R.string.setting_profile_master_colorsystem_title, AppConfig2.optionMasterColorSystem()));
        rows.add(createSectionRow(context.getString(R.string.setting_profile_root_title), OVERVIEW_STYLE_MODULE_HEADER));
        rows.add(createInfoLine(context, R.string.pin, AppConfig2.optionRootPin()));
        rows.add(createInfoLine(context, R.string.setting_profile_root_enablepin_title, AppConfig2.optionRootEnablePin()));
        rows.add(createInfoLine(context, R.string.setting_profile_master_iconsystem_title, AppConfig2.optionRootIconSystem()));
        rows.add(createInfoLine(context, R.string.setting_profile_root_colorsystem_title, AppConfig2.optionRootColorSystem()));
        return rows;
    }

    /**
     * Argument-key report: two info rows whose values are fixed literals written into this method.
     * createInfoRow prints both in green.
     */
    public ArrayList buildKeystoreRows() {
        Context context = getActivity();
        final ArrayList rows = new ArrayList();
        rows.add(createInfoRow(context.getString(R.string.checkbuild_keystore), "SampleVision"));
        rows.add(createInfoRow(context.getString(R.string.checkbuild_keystore_s), "9F53DEA45FE54EFB439224DB33A89365D1CB5200"));
        return rows;
    }

    public final Row2 createInfoLine(Context context, int key, boolean live) {
        // A six-# show-state line with a plain label. For example, a title of Update with live
        // true gives "###### Update: " followed by the green show-on text.
        return createFullLine(context, key, 6, live, true, "");
    }


    /**
     * Basis report: one createToggleRow line per build module. Each line is "### ", the
     * upper-cased title, then the green activate text or the red deactivate text. No style
     * argument is passed, so none of these labels is colored.
     */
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
        // The last two lines read the connection-checker switches isTrueAlt and isTrueDefault. The
        // same isTrueAlt switch styles the connection-checker block in crashlytics().
        items.add(createToggleRow(activity, R.string.module_connectionchecker_build, AppConfig2.isTrueAlt()));
        items.add(createToggleRow(activity, R.string.module_connectionchecker_user, AppConfig2.isTrueDefault()));

        return items;
    }

    /**
     * Combined report for the check-all action. The report builders are called one after another
     * and their rows are appended to one list, starting with the key, base and customer-build
     * reports and ending with the default parameters. It runs on the ListLoadTask worker.
     */
    public ArrayList buildMenuItems() {
        ArrayList items = new ArrayList();

        // The activity check covers only the start of the run. Each builder reads getActivity
        // again on its own.
        if (getActivity() == null) {
            return items;
        }

        items.addAll(buildKeystoreRows());
        items.addAll(getCheckRows());
        items.addAll(getBuildInfoRows());
        items.addAll(buildSourceCheckList());
        items.addAll(getModuleItems());
        items.addAll(crashlytics());
        items.addAll(getModuleRows());
        items.addAll(getSettingsRows());
        items.addAll(buildRows());
        items.addAll(buildRows());
        items.addAll(buildSettingsRows());
        items.addAll(getBuildParamItems());
        return items;
    }

    /**
     * Default-parameters report. Each module gets a 4-# header and its helper URL through
     * valueOrDefault. Each of its sources then gets a 5-# header and a line saying whether sorting
     * is allowed, with allow-save added on the user source. The live string is recomputed before
     * each header and styles every row after it until the next assignment.
     */
    public ArrayList getBuildParamItems() {
        Context context = getActivity();
        ArrayList items = new ArrayList();
        // Empty when the section is allowed, otherwise the not-allowed note.
        String live;
        live = AppConfig2.isChannelsEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_channels), 4, live));
        // createFieldRow receives the output of valueOrDefault, so an empty helper URL arrives as
        // the not-defined text and prints in yellow, while a set URL prints in green.
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url),
                valueOrDefault(AppConfig2.getChannelsHelperUrl()), live));
        // The excluded channels are joined with a comma and a space. If the join gives an empty
        // string, createRow prints the red no text instead.
        items.add(createRow(context, R.string.build_param_exclude_channel,
                StringUtils.join(", ", AppConfig2.getExcludeChannelsList()), live));
        // Source submodules use five # marks, one more than their module, and are plain only when
        // the module and the source are both on.
        live = AppConfig2.isChannelsEnabled() && AppConfig2.isChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_channels_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getChannelsBuildSort(), live));
        live = AppConfig2.isChannelsEnabled() && AppConfig2.isChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_channels_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getChannelsCloudSort(), live));
        live = AppConfig2.isChannelsEnabled() && AppConfig2.isChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_channels_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getChannelsUserSort(), live));
        // The allow-save line shares the user source's style, since live is not reassigned between
        // the two lines.
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isChannelsAllowSave(), live));
        live = AppConfig2.isEpgEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url),
                valueOrDefault(AppConfig2.getEpgHelperUrl()), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgBuildSort(), live));
        // EPG has separate channel-bound sources for build, cloud and user. Each has its own 5-#
        // header and sort line, styled by the EPG module together with that source.
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg_channels_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgChannelsBuildSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgCloudSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg_channels_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgChannelsCloudSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isEpgUserAllowSave(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg_channels_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgChannelsUserSort(), live));
        live = AppConfig2.isEpgEnabled() && AppConfig2.isEpgDvbEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_epg_dvb), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getEpgDvbSort(), live));
        live = AppConfig2.isPiconsEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_picons), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url),
                valueOrDefault(AppConfig2.getPiconsHelperUrl()), live));
        live = AppConfig2.isPiconsEnabled() && AppConfig2.isPiconsBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_picons_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPiconsBuildSort(), live));
        live = AppConfig2.isPiconsEnabled() && AppConfig2.isPiconsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_picons_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPiconsCloudSort(), live));
        live = AppConfig2.isPiconsEnabled() && AppConfig2.isPiconsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_picons_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPiconsUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isPiconsUserAllowSave(), live));
        live = AppConfig2.isBaseChannelsEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_basechannels), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url),
                valueOrDefault(AppConfig2.getBaseChannelsHelperUrl()), live));
        live = AppConfig2.isBaseChannelsEnabled() && AppConfig2.isBaseChannelsBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_basechannels_build), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getBaseChannelsBuildSort(), live));
        live = AppConfig2.isBaseChannelsEnabled() && AppConfig2.isBaseChannelsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_basechannels_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getBaseChannelsCloudSort(), live));
        live = AppConfig2.isBaseChannelsEnabled() && AppConfig2.isBaseChannelsUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_basechannels_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getBaseChannelsUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isBaseChannelsAllowSave(), live));
        // Catchup has no source headers. After its helper URL and its exclusion list come three
        // allow-select lines, each styled by the catchup module combined with the matching channel
        // source.
        live = AppConfig2.isCatchupEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_catchup), 4, live));

        items.add(createFieldRow(context, context.getString(R.string.option_helper_url),
                valueOrDefault(AppConfig2.getCatchupHelperUrl()), live));

        items.add(createRow(context, R.string.build_param_exclude_catchup,
                StringUtils.join(", ", AppConfig2.getExcludeCatchupList()), live));

        live = AppConfig2.isCatchupEnabled() && AppConfig2.isCatchupChannelBuildEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createSortLine(context, R.string.build_param_catchup_channelbuild_allowselect, AppConfig2.isCatchupChannelBuildAllowSelect(), live));
        live = AppConfig2.isCatchupEnabled() && AppConfig2.isCatchupChannelCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createSortLine(context, R.string.build_param_catchup_channelcloud_allowselect, AppConfig2.isCatchupChannelCloudAllowSelect(), live));
        live = AppConfig2.isCatchupEnabled() && AppConfig2.isCatchupChannelUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createSortLine(context, R.string.build_param_catchup_channeluser_allowselect, AppConfig2.isCatchupChannelUserAllowSelect(), live));

        live = AppConfig2.isMoviesEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_movies), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getMoviesHelperUrl()), live));
        live = AppConfig2.isMoviesEnabled() && AppConfig2.isMoviesCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_movies_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getMoviesCloudSort(), live));
        // Refresh periods are numbers turned into text with String.valueOf. createRow therefore
        // prints them as green digits, never as the red no text.
        items.add(createRow(context, R.string.option_movies_refresh, String.valueOf(AppConfig2.getCacheSecondsE()), live));

        live = AppConfig2.isMoviesEnabled() && AppConfig2.isMoviesUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_movies_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getMoviesUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isMoviesUserAllowSave(), live));
        live = AppConfig2.isAppsEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_app), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getAppHelperUrl()), live));
        live = AppConfig2.isAppsEnabled() && AppConfig2.isAppCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_app_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getAppCloudSort(), live));
        items.add(createRow(context, R.string.option_app_refresh, String.valueOf(AppConfig2.getCacheSecondsC()), live));

        live = AppConfig2.isAppsEnabled() && AppConfig2.isAppUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_app_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getAppUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isAppUserAllowSave(), live));
        live = AppConfig2.isPagesEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_pages), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getPagesHelperUrl()), live));
        live = AppConfig2.isPagesEnabled() && AppConfig2.isPagesCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_pages_cloud), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPagesCloudSort(), live));
        items.add(createRow(context, R.string.option_pages_refresh, String.valueOf(AppConfig2.getCacheSecondsF()), live));

        live = AppConfig2.isPagesEnabled() && AppConfig2.isPagesUserEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_pages_user), 5, live));
        items.add(createSortLine(context, R.string.build_param_allow_sort, AppConfig2.getPagesUserSort(), live));
        items.add(createSortLine(context, R.string.allowsave_souce, AppConfig2.isPagesUserAllowSave(), live));


        live = AppConfig2.isBannersEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_banners), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getBannersHelperUrl()), live));
        live = AppConfig2.isLabelsEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_labels), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getLabelsHelperUrl()), live));
        live = AppConfig2.isBrandingEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_branding), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getBrandingHelperUrl()), live));
        // The contacts header takes its style from AppConfig2.isProviderA, not from a contacts
        // switch.
        live = AppConfig2.isProviderA() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_contacts), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getContactsHelperUrl()), live));
        // The account and events headers are plain only when the module and its cloud source are
        // both on. The rows after each header share that style.
        live = AppConfig2.isAccountEnabled() && AppConfig2.isAccountCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_account), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getAccountHelperUrl()), live));
        items.add(createRow(context, R.string.contact_byemail_title, AppConfig2.getHttpPrefix(), live));
        items.add(createRow(context, R.string.contact_byphone_title, AppConfig2.getHttpScheme(), live));
        live = AppConfig2.isEventsEnabled() && AppConfig2.isEventsCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_events), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getEventsHelperUrl()), live));
        items.add(createRow(context, R.string.option_events_refresh, String.valueOf(AppConfig2.getCacheSecondsD()), live));
        live = AppConfig2.isLimitsEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_limits), 4, live));
        items.add(createFieldRow(context, context.getString(R.string.option_helper_url), valueOrDefault(AppConfig2.getLimitsHelperUrl()), live));
        // Auto-update has a 4-# module header and two 5-# channel headers. The refresh row after
        // the cloud header takes the cloud style.
        live = AppConfig2.isAutoUpdateEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.module_autoupdate), 4, live));
        live = AppConfig2.isAutoUpdateEnabled() && AppConfig2.isAutoUpdateCloudEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.submodule_autoupdate_cloud), 5, live));

        items.add(createRow(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig2.getThreeHourSecondsAlt()), live));

        live = AppConfig2.isAutoUpdateEnabled() && AppConfig2.isAutoUpdateMsAppCenterEnabled() ? "" : Constants.DISABLED_STYLE;
        items.add(createModuleRow(context.getString(R.string.option_autoupdate_msappcenter), 5, live));
        // The five id rows share one label resource and differ only in the suffix added after a
        // space, so they read as one title tagged DEBUG, DEV, STABLE, DAILY and EARLY.
        items.add(createFieldRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEBUG",
                valueOrDefault(AppConfig2.getEmptyString()), live));
        items.add(createFieldRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DEV",
                valueOrDefault(AppConfig2.getSecondaryUuid()), live));
        items.add(createFieldRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " STABLE",
                valueOrDefault(AppConfig2.getQuaternaryUuid()), live));
        items.add(createFieldRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " DAILY",
                valueOrDefault(AppConfig2.getAppUuid()), live));
        items.add(createFieldRow(context, context.getString(R.string.option_autoupdate_msappcenter_id) + " EARLY",
                valueOrDefault(AppConfig2.getTertiaryUuid()), live));
        items.add(createRow(context, R.string.option_autoupdate_refresh, String.valueOf(AppConfig2.getThreeHourSeconds()), live));
        return items;
    }

    public final Row2 createModuleRow(String title, int style, String help)
    {
        // An upper-cased hash header with an optional style. The int is the number of # marks on
        // each side, so style 5 gives "##### TITLE #####", and a non-empty help string wraps the
        // whole header in a font tag of that color.
        return createHashLineFull(title, style, true, help);
    }

    public final Row2 createWideInfoLine(Context context, int key, boolean live)
    {
        // Four-# counterpart of createInfoLine(Context, int, boolean); the label stays plain.
        return createFullLine(context, key, 4, live, true, "");
    }

    public final List<GuidedAction> buildInfoActions() {
        // Builds the action list: the header and back actions from ApplicationBase, twelve report
        // entries that share the build-info icon, and a final check-all entry with its own icon.
        // Their ids are what onGuidedActionClicked switches on. The list order, which is the
        // display order, does not follow the numbers; 10144 comes first. An id with no matching
        // case falls through to the combined report.
        Context context = this.getActivity();
        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_build_info);
        List<GuidedAction> items = new ArrayList<>();

        context.getString(R.string.notallow_source);
        items.add(ApplicationBase.createHeaderAction(context));
        items.add(ApplicationBase.createBackAction(context));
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
        // 10146 has no case of its own in onGuidedActionClicked, so it reaches the default branch
        // and the combined report.
        items.add(new GuidedAction.Builder(context).id(10146).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_build_info_all)).title(R.string.checkconnection_check_all).build());
        return items;
    }

    public final String subs(String value) {
        // Works like valueOrDefault, but an empty value becomes the by-build text. createRow
        // prints that text in yellow, and a detached fragment gets an empty string.
        if (getActivity() != null) {
            return TextUtils.isEmpty(value) ? getActivity().getString(R.string.by_build) : value;
        } else {
            return "";
        }
    }

    public final Row2 createSectionRow(String title, int marks) {
        // An upper-cased header with no style. For example, createSectionRow("Player", 4) gives
        // "#### PLAYER ####" as a text row.
        return createHashLineFlag(title, marks, true);
    }

    public final Row2 createHashLineFlag(String title, int marks, boolean uppercase) {
        // Fixes the note to empty, so the header is never wrapped in a font tag.
        return createHashLineFull(title, marks, uppercase, "");
    }

    public final Row2 createHashLineWithNote(String title, int marks, String note) {
        // Keeps the title's case and passes the note on as the color of the font tag.
        return createHashLineFull(title, marks, false, note);
    }

    public final Row2 createHashLineFull(String title, int marks, boolean uppercase, String note) {
        // Builds "#" repeated marks times, a space, the title, a space and the same marks again.
        String prefix = StringUtils.repeat("#", marks);
        String header = prefix.concat(" ").concat(title).concat(" ").concat(prefix);
        // Upper-casing uses the default locale and runs before colorize. Only the header text is
        // capitalised; the font tag and its color value are added afterwards and left as given.
        if (uppercase) header = header.toUpperCase();

        String line;
        // With a non-empty note the whole header, marks included, is wrapped in a font tag of that
        // color. Either way the row is a text row, so it ends with a line break when rendered.
        if (!note.isEmpty()) {
            line = colorize(header, note);
            return new Row2(LineStyle.text, line);
        } else {
            return new Row2(LineStyle.text, header);
        }
    }

    public final Row2 createNumberedLine(Context ctx, int strId, int marks) {
        // Resource-title variant with no note; the header is upper-cased.
        return createNumberedLineNote(ctx, strId, marks, "");
    }

    public final Row2 createNumberedLineNote(Context ctx, int strId, int marks, String note) {
        // Resolves the title through ctx.getString and builds an upper-cased header, colored when
        // note is non-empty.
        return createHashLineFull(ctx.getString(strId), marks, true, note);
    }

    public final Row2 addItem(Context ctx, int strId, boolean flag) {
        // A leaf line with one #, a resource title and the show state, with no label style.
        return createFullLine(ctx, strId, 1, flag, false, "");
    }

    public final Row2 addItem(Context ctx, String title, boolean flag) {
        // The same leaf line with a literal title, as used for the parser field names.
        return createFullNamedLine(ctx, title, 1, flag, false, "");
    }

    public final Row2 addItem(Context ctx, int strId, boolean flag, String note) {
        // A one-# leaf whose label is colored with note when note is not empty.
        return createFullLine(ctx, strId, 1, flag, false, note);
    }

    public final Row2 createSwitchRow(Context ctx, int strId, boolean flag) {
        // An on/off line for a setting: "# Title" followed by the green on text or the red off
        // text, with no style option. Unlike the add* helpers it uses the on/off texts, not
        // show-on and show-off.
        return createOnOffLine(ctx, ctx.getString(strId), flag);
    }

    public final Row2 addListItem(Context ctx, int strId, boolean flag) {
        // A two-# list line with a plain label.
        return createFullLine(ctx, strId, 2, flag, true, "");
    }

    public final Row2 addToggleItem(Context ctx, int strId, boolean flag) {
        // A three-# toggle line with a plain label.
        return createFullLine(ctx, strId, 3, flag, true, "");
    }

    public final Row2 addToggleItem(Context ctx, int strId, boolean flag, String text) {
        // A three-# toggle line whose label is colored with text when text is not empty.
        return createFullLine(ctx, strId, 3, flag, true, text);
    }

    public final Row2 addGroupItem(Context ctx, int strId, boolean flag) {
        // A four-# group line with a plain label.
        return createFullLine(ctx, strId, 4, flag, true, "");
    }

    public final Row2 addGroupItem(Context ctx, int strId, boolean flag, String text) {
        // A four-# group line whose label is colored with text when text is not empty.
        return createFullLine(ctx, strId, 4, flag, true, text);
    }

    public final Row2 addSectionItem(Context ctx, int strId, boolean flag) {
        // A six-# settings-row line with a plain label.
        return createFullLine(ctx, strId, 6, flag, true, "");
    }

    public final Row2 addSectionItem(Context ctx, int strId, boolean flag, String text) {
        // A six-# settings-row line whose label is colored with text when text is not empty.
        return createFullLine(ctx, strId, 6, flag, true, text);
    }

    public final Row2 addListItem(Context ctx, int strId, boolean flag, String text) {
        // A two-# list line whose label is colored with text when text is not empty.
        return createFullLine(ctx, strId, 2, flag, true, text);
    }

    // The uppercase flag is not passed on; the named line is always built without it.
    public final Row2 createFullLine(Context ctx, int strId, int marks, boolean flag, boolean uppercase, String text) {
        return createFullNamedLine(ctx, ctx.getString(strId), marks, flag, false, text);
    }

    public final Row2 createFullNamedLine(Context ctx, String title, int marks, boolean flag, boolean uppercase, String text) {
        // The label is "#" repeated marks times, a space, the title, then ": ". For example, marks
        // 2, title EPG, flag false and an empty text give "## EPG: " followed by the show-off text
        // in a red font tag.
        String label = StringUtils.repeat("#", marks).concat(" ").concat(title) + ": ";
        if (uppercase) label = label.toUpperCase();

        String line;
        // A non-empty text colors only the label. The show state after it keeps its own green or
        // red font tag.
        if (!text.isEmpty()) {
            line = colorize(label, text);
        } else {
            line = label;
        }

        if (flag) {
            // The show-on and show-off texts are read from resources on every call, so they follow
            // the current locale.
            return new Row2(LineStyle.text, line + green(ctx.getString(R.string.show_on)));
        } else {
            return new Row2(LineStyle.text, line + red(ctx.getString(R.string.show_off)));
        }
    }

    public final Row2 createColorRow(Context ctx, int strId, String source, String text) {
        // There are three outcomes. An empty source prints a red no. The not-defined or by-build
        // text prints in yellow without a swatch. Any other source prints in green followed by a
        // swatch colored with text.
        String label = "# " + ctx.getString(strId);
        if (!TextUtils.isEmpty(source)) {
            // The comparison ignores case and uses getActivity rather than ctx, so it needs an
            // attached fragment; every caller in this class passes the activity as ctx.
            if (source.equalsIgnoreCase(getActivity().getString(R.string.not_define)) ||
                    source.equalsIgnoreCase(getActivity().getString(R.string.by_build))) {
                return new Row2(LineStyle.text, label + ": " + yellow(source));
            } else {
                // The two full-block characters form the swatch. colorize paints them with the raw
                // setting, so the configured color shows right after its green value.
                return new Row2(LineStyle.text, label + ": " + green(source) +
                        colorize(" \u2588\u2588", text));
            }
        }
        return new Row2(LineStyle.text, label + ": " +
                red(ctx.getString(R.string.no)));
    }

    public final Row2 createRow(Context ctx, int strId, String source) {
        // Shorthand for createRow with no label style.
        return createRow(ctx, strId, source, "");
    }

    public final Row2 createRow(Context ctx, int strId, String source, String text) {
        // The label is "# " plus the resource title, colored with text when text is not empty.
        String label = "# " + ctx.getString(strId);
        if (!TextUtils.isEmpty(text)) label = colorize(label, text);

        // An empty source prints a red no. The not-defined and by-build texts print in yellow,
        // matched without regard to case. Anything else prints in green. The yellow check reads
        // getActivity, so the fragment must be attached.
        if (!TextUtils.isEmpty(source)) {
            if (source.equalsIgnoreCase(getActivity().getString(R.string.not_define)) ||
                    source.equalsIgnoreCase(getActivity().getString(R.string.by_build))) {
                return new Row2(LineStyle.text, label + ": " + yellow(source));
            } else {
                return new Row2(LineStyle.text, label + ": " + green(source));
            }
        }
        return new Row2(LineStyle.text, label + ": " + red(ctx.getString(R.string.no)));
    }

    public final Row2 createYesNoLine(Context ctx, String title, boolean flag, String text) {
        // The label is "# " plus the title plus ": ", colored with text when text is not empty. It
        // is followed by a green yes or a red no.
        String label = "# ".concat(title) + ": ";
        if (!text.isEmpty()) label = colorize(label, text);

        if (flag) {
            return new Row2(LineStyle.text, label + green(ctx.getString(R.string.yes)));
        } else {
            return new Row2(LineStyle.text, label + red(ctx.getString(R.string.no)));
        }
    }

    public final Row2 createInfoLine(Context ctx, String title, boolean flag) {
        // A yes/no line with a literal title and a plain label.
        return createYesNoLine(ctx, title, flag, "");
    }

    public final Row2 createSortLine(Context ctx, int strId, boolean flag, String text) {
        // Resolves the title from resources and builds a yes/no line styled by text.
        return createYesNoLine(ctx, ctx.getString(strId), flag, text);
    }

    public final Row2 createInfoRow(String key, String value) {
        // Prints "# key: " and the value in green, with no empty or not-defined check. Through
        // string concatenation, a null value prints as the word null.
        String label = "# ".concat(key) + ": ";
        return new Row2(LineStyle.text, label + green(value));
    }

    public final ArrayList<Row2> createTextLines(Context ctx, int strId, String source) {
        // Returns two rows: an oldline label ending in ": " and a text row with the value, so both
        // render on one line.
        ArrayList<Row2> lines = new ArrayList<>();
        String label = "# " + ctx.getString(strId);

        lines.add(new Row2(LineStyle.oldline, label + ": "));

        // An empty source is shown as the missing-source text in yellow instead of an empty green
        // tag.
        String value = !TextUtils.isEmpty(source) ? green(source) : yellow(ctx.getString(R.string.missing_source));
        lines.add(new Row2(LineStyle.text, value));

        return lines;
    }

    public final ArrayList<Row2> createConnectionLines(Context ctx, int strId, String[] values, String color) {
        // The label is colored with color when color is not empty; that prefix is reused for every
        // row the method emits.
        ArrayList<Row2> lines = new ArrayList<>();
        String label = "# " + ctx.getString(strId) + ": ";

        String prefix = !TextUtils.isEmpty(color) ? colorize(label, color) : label;

        // With no values, a single text row is emitted, built from the prefix.
        if (values.length == 0) {
            ctx.getString(R.string.not_define);
            String value;
            if (!TextUtils.isEmpty(color)) {
                value = colorize(prefix, color);
            } else {
                value = red(prefix);
            }
            lines.add(new Row2(LineStyle.text, prefix + value));
        } else {
            // The header and every value are oldline rows, which add no <br>, so the label and the
            // values follow each other on one visual line until the next text row ends it.
            lines.add(new Row2(LineStyle.oldline, prefix));

            for (String item : values) {
                String entry;
                if (!TextUtils.isEmpty(color)) {
                    entry = colorize(item, color);
                } else {
                    entry = green(item);
                }
                lines.add(new Row2(LineStyle.oldline, entry));
            }
        }

        return lines;
    }

    public final ArrayList<Row2> createSourceCheck(Context ctx, int strId, String value, boolean fromPrefs, String color) {
        // Returns an oldline header and a text body, so each source renders as one line.
        ArrayList<Row2> lines = new ArrayList<>();
        String label = "# " + ctx.getString(strId) + ": ";

        String header = !color.isEmpty() ? colorize(label, color) : label;
        String body;
        // When fromPrefs is false, the body uses Constants.DISABLED_STYLE whatever the value is,
        // and an empty value becomes the missing-source text. When fromPrefs is true, a set value
        // is green and an empty one is the missing-source text in yellow.
        if (!fromPrefs) {
            body = colorize(TextUtils.isEmpty(value) ? ctx.getString(R.string.missing_source) : value, Constants.DISABLED_STYLE);
        } else {
            body = !TextUtils.isEmpty(value) ? green(value) : yellow(ctx.getString(R.string.missing_source));
        }

        // The header goes in first; since it is oldline, the body continues on the same line and
        // its text style ends the line.
        lines.add(new Row2(LineStyle.oldline, header));
        lines.add(new Row2(LineStyle.text, body));

        return lines;
    }

    public final Row2 createFieldRow(Context ctx, String title, boolean value) {
        // A boolean variant that prints on or off through createOnOffLine.
        return createOnOffLine(ctx, title, value);
    }

    public final Row2 createFieldRow(Context ctx, String title, String value, String color) {
        // The label is colored with color when color is not empty.
        String label = "# ".concat(title) + ": ";
        if (!color.isEmpty()) label = colorize(label, color);

        // Only the not-defined and by-build texts, read through ctx and matched without regard to
        // case, print in yellow; every other value, even an empty string, prints in green. A
        // caller that wants an empty value shown in yellow has to pass it through valueOrDefault
        // first.
        if (!value.equalsIgnoreCase(ctx.getString(R.string.not_define)) &&
                !value.equalsIgnoreCase(ctx.getString(R.string.by_build))) {
            return new Row2(LineStyle.text, label + green(value));
        } else {
            return new Row2(LineStyle.text, label + yellow(value));
        }
    }

    public final Row2 createOnOffLine(Context ctx, String title, boolean flag) {
        // Prints "# " and the title, then ": " and either the green on text or the red off text.
        String label = "# ".concat(title);
        if (flag) {
            return new Row2(LineStyle.text, label + ": " + green(ctx.getString(R.string.on)));
        } else {
            return new Row2(LineStyle.text, label + ": " + red(ctx.getString(R.string.off)));
        }
    }

    public final Row2 createToggleRow(Context ctx, int strId, boolean flag) {
        // A toggle line with a plain label.
        return createToggleRow(ctx, strId, flag, "");
    }

    public final Row2 createToggleRow(Context ctx, int strId, boolean flag, String color) {
        // The label is "### " plus the title upper-cased in the default locale plus ": ", colored
        // with color when color is not empty. It is followed by the green activate text or the red
        // deactivate text.
        String label = "### " + ctx.getString(strId).toUpperCase() + ": ";
        if (!color.isEmpty()) label = colorize(label, color);

        if (flag) {
            return new Row2(LineStyle.text, label + green(ctx.getString(R.string.activate)));
        } else {
            return new Row2(LineStyle.text, label + red(ctx.getString(R.string.deactivate)));
        }
    }

    public final Row2 buildToggleLine(Context ctx, int strId, boolean flag, String color) {
        // Prints "# Title: " and then the green show-on text or the red forbidden text, not
        // show-off. The label is colored when color is not empty.
        String label = "# " + ctx.getString(strId) + ": ";
        if (!color.isEmpty()) label = colorize(label, color);

        if (flag) {
            return new Row2(LineStyle.text, label + green(ctx.getString(R.string.show_on)));
        } else {
            return new Row2(LineStyle.text, label + red(ctx.getString(R.string.forbidden)));
        }
    }

    public final String bold(String text) {
        // Wraps text in <b> tags. The renderers apply it to every row, so the whole report is
        // bold.
        return "<b>" + text + "</b>";
    }

    public final String fontColor(String text, String color) {
        // Builds <font color='…'> around text. The color is inserted as given between single
        // quotes, so it has to be a color value Html.fromHtml understands.
        return "<font color='" + color + "'>" + text + "</font>";
    }

    public final String colorize(String text, String color) {
        // The single entry point the builders use for styling; it currently only delegates to
        // fontColor.
        return fontColor(text, color);
    }

    public final String yellow(String text) {
        // A yellow font tag, used for not-defined, by-build and missing-source values.
        return fontColor(text, "yellow");
    }

    public final String red(String text) {
        // A red font tag, used for off, no, show-off, forbidden and deactivate states.
        return fontColor(text, "red");
    }

    // Builds the HTML of the given rows into a fresh buffer.
    public final synchronized void setItems(ArrayList<Row2> rows) {
        // Unlike showItems it does not flush. It is the path used from worker threads through
        // applyItems, and the tasks show the final buffer in onPostExecute. Being synchronized on
        // the fragment means a worker render and a main-thread showItems never append to the
        // buffer at the same time.
        htmlBuffer = new StringBuilder();
        for (Row2 row : rows) {
            // Each row becomes bold HTML. Title and subtitle rows get marks and upper-casing added
            // here, while text rows, which already carry their # marks from the builders, print as
            // they are. Every append posts a snapshot through appendHtml, and a text row posts a
            // second one through appendNewline.
            switch (row.style) {
                case title:
                    appendHtml(bold("### " + row.text.toUpperCase() + " ###"));
                    appendNewline();
                    break;
                case subtitle:
                    appendHtml(bold("# " + row.text.toUpperCase()));
                    appendNewline();
                    break;
                case text:
                    appendHtml(bold(row.text));
                    appendNewline();
                    break;
                // An oldline row gets no break, so the next row's text follows it directly.
                case oldline:
                    appendHtml(bold(row.text));
                    break;
                default:
                    break;
            }
        }
    }

    // Builds the HTML of the given rows into a fresh buffer, then flushes it.
    public final synchronized void showItems(ArrayList<Row2> rows) {
        // Uses the same rendering as setItems, but runs on the main thread from the click handler,
        // and flush then shows the full buffer at once. The snapshots posted during rendering are
        // still queued and are handled after the click handler returns. Each replaces the
        // description in turn, and the last one again holds the full text.
        htmlBuffer = new StringBuilder();
        for (Row2 row : rows) {
            switch (row.style) {
                case title:
                    appendHtml(bold("### " + row.text.toUpperCase() + " ###"));
                    appendNewline();
                    break;
                case subtitle:
                    appendHtml(bold("# " + row.text.toUpperCase()));
                    appendNewline();
                    break;
                case text:
                    appendHtml(bold(row.text));
                    appendNewline();
                    break;
                case oldline:
                    appendHtml(bold(row.text));
                    break;
                default:
                    break;
            }
        }
        // Shows the complete result right away instead of waiting for the queued snapshots.
        flush();
    }

    public final void appendHtml(String line) {
        // Appends without a trailing break; separate line breaks come from appendNewline.
        appendHtml(line, false);
    }

    // Shows the whole buffer at once (rows built on the main thread).
    public final void flush() {
        // Uses the same single-argument Html.fromHtml as the Handler, so flushed text and posted
        // snapshots render alike.
        setContentDescription(Html.fromHtml(htmlBuffer.toString()));
    }

    // Drops the rows of the last list and any of its lines still queued for display.
    public final void clearItems() {
        // A null token makes removeCallbacksAndMessages drop every pending message and callback on
        // this Handler. Because the snapshots are string copies, replacing htmlBuffer leaves
        // nothing behind from the previous report.
        crashlytics.removeCallbacksAndMessages(null);
        htmlBuffer = new StringBuilder();
        setContentDescription("");
    }

    // While a list loads, its info actions can't be clicked again.
    public final void setLoading(boolean loading) {
        // Applies to every action in the list, including the header and back actions. The flag is
        // inverted, so setLoading(true) disables them and setLoading(false) enables them again.
        for (GuidedAction action : getActions()) {
            action.setEnabled(!loading);
        }
    }

    public final void appendHtml(String line, boolean breaks) {
        // With breaks true, a <br> follows the line in the same append, so only one snapshot is
        // posted instead of the two that appendHtml plus appendNewline produce.
        htmlBuffer.append(line);
        if (breaks) {
            htmlBuffer.append("<br>");
        }
        // Every append posts the entire buffer so far as a copied string, so the message for row n
        // carries rows 1 through n. Snapshots therefore grow with the report, and the last one
        // posted is complete.
        crashlytics.sendMessage(crashlytics.obtainMessage(1, 0, 0, htmlBuffer.toString()));
    }

    /**
     * The shared render buffer. It is null until setItems, showItems or clearItems first assigns
     * it, and appendHtml, appendNewline and flush dereference it, so none of them may run before
     * one of those.
     */
    public StringBuilder htmlBuffer;

    @Override
    public boolean subs() {
        return true;
    }

    /**
     * A non-static inner class, so every row keeps a reference to the fragment that built it.
     * style selects the rendering in setItems and showItems, and text holds the already formatted
     * HTML fragment. Both fields are public and can be reassigned after construction.
     */
    public class Row2 {
        public LineStyle style;
        public String text;

        public Row2(LineStyle style, String text) {
            this.style = style;
            this.text = text;
        }
    }
}
