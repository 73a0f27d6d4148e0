/*
 * Builds a Leanback guided-step screen that checks the app's configured content sources and shows
 * the result as an HTML report in the guidance content description. buildActions creates one
 * action per check, each with a fixed numeric id. onGuidedActionClicked maps that id either to a
 * ready-made ReportItem list or to a ReportCollectTask with the matching section flag set. The
 * collect task gathers rows on a background thread from config, local files, databases and
 * downloaded lists, then passes them on the main thread to a ReportCallback, which starts a
 * ReportWriteTask. The write task probes each row's URLs or paths, appends HTML to the shared
 * reportBuilder and posts a full snapshot to handler after each step. Both tasks run on
 * AsyncTask.SERIAL_EXECUTOR and are kept in fields so cancelTasks can stop the previous run before
 * a new click starts another.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class CheckConnectionFragment extends BaseGuidedFragment2 {
    /**
     * Shared HTML report buffer. Every ReportWriteTask constructor and startCheck replace it with
     * an empty builder. The write task appends to it from its background thread through appendText
     * and flushReport, and each call posts a string copy of the whole buffer.
     */
    public StringBuilder reportBuilder;
    /**
     * The latest write and collect tasks. Each new run overwrites these references, so cancelTasks
     * only reaches the most recent pair. Both are null until the first run.
     */
    public ReportWriteTask reportWriteTask;
    public ReportCollectTask collectTask;

    /**
     * Callback shared by the single-section checks: the collected rows go straight to a new write
     * task. It is invoked from ReportCollectTask.onPostExecute, so runWriteTask is called on the
     * main thread.
     */
    public ReportCallback reportCallback = new ReportCallback() {
        @Override
        public void onReport(ArrayList<ReportItem> items) {
            runWriteTask(items);
        }
    };

    /**
     * Delivers report snapshots to the UI. Built without a Looper argument, it binds to the looper
     * of the thread that constructs the fragment, so handleMessage runs there even though the
     * background tasks send the messages. The what value of 1 passed by the senders is not read.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Snapshots that arrive after the fragment is detached are dropped instead of touching
            // its views. The message still counts as handled.
            if (isAdded()) {
                if (msg.obj != null) {
                    String message = msg.obj.toString();
                    // Html.fromHtml turns the <b>, <font color> and <br> markup built by boldText,
                    // colorText and appendText into styled text for the description.
                    setContentDescription(Html.fromHtml(message));
                }
            }
            return true;
        }
    });

    /**
     * Refreshes a fixed list of seventeen action ids with the same pair of arguments. The
     * connection observer and onResume both call it. It returns early while the fragment is
     * detached or has no activity, so it is harmless to call during teardown.
     */
    public final void updateActionStates() {
        final FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) return;
        updateAction(10147L, true, false);
        updateAction(10149L, true, false);
        updateAction(10150L, true, false);
        updateAction(10151L, true, false);
        updateAction(10152L, true, false);
        updateAction(10164L, true, false);
        updateAction(10154L, true, false);
        updateAction(10155L, true, false);
        updateAction(10156L, true, false);
        updateAction(10160L, true, false);
        updateAction(10161L, true, false);
        updateAction(10158L, true, false);
        updateAction(10159L, true, false);
        updateAction(10157L, true, false);
        updateAction(10163L, true, false);
        updateAction(10165L, true, false);
        updateAction(10166L, true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the lifecycle owner, so this observer stops when the fragment is
        // destroyed. onResume removes it and registers a replacement that also rebuilds the action
        // list.
        ConnectionLiveData.getInstance().observe(this, new Observer<StateTransition>() {
            @Override
            public void onChanged(@Nullable StateTransition stateTransition) {
                updateActionStates();
            }
        });
    }

    /**
     * Back navigation from this screen is always allowed.
     */
    public boolean isBackEnabled() {
        return true;
    }

    /**
     * Sets the stylist's layout mode first. The screen's actions are then appended before the base
     * implementation runs, so the base class sees the complete list.
     */
    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        ((GuidedActionStylist) getGuidedActionsStylist()).setLayoutMode(3);
        actions.addAll(buildActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.checkconnection_title);
        // Outside developer mode the title string doubles as the description. In developer mode
        // the description shows the package name instead.
        String description = DeviceInfo.isDeveloperMode()
                ? "team.halvatv.android.stb.home.atvcenter.stable".concat("\n").concat("")
                : getResources().getString(R.string.checkconnection_title);
        String breadcrumb = getResources().getString(R.string.setting_apk_title);
        // The breadcrumb comes from the settings title resource. The icon is loaded through
        // AppCompatResources so vector drawables resolve on older platforms.
        return new GuidanceStylist.Guidance(
                title,
                description,
                breadcrumb,
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_apk)
        );
    }

    /**
     * Dispatches a click, and the order of steps matters. The base class handles common actions
     * first. When offline the method returns before cancelling anything, so a running report keeps
     * going. Otherwise the running tasks are cancelled before the checked-state test, so clicking
     * an action the stylist reports as checked stops the current report and only shows a toast. In
     * every branch that does not return early, the clicked action is marked selected at the end.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (super.handleCommonAction(action)) {
            return;
        }
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        if (!ConnectionChecks.isOnline()) return;
        cancelTasks();
        if (stylist.isChecked(action.getId())) {
            ToastUtils.showToast(getActivity(), R.string.toast_build_module_disable);
            return;
        }
        // Ids match those built in buildActions. Each section case builds a ReportCollectTask with
        // positional flags in constructor order: playlists, basechannels, epg, picons, archive,
        // pages, apps, limits, accounts, events, two reserved flags, movies, contacts, branding,
        // banners, labels. Most cases test isOnline again before starting.
        switch ((int) action.getId()) {
            // Source-list check: the rows come straight from buildSourceChecks, so no collect task
            // runs.
            case 10147:
                if (ConnectionChecks.isOnline()) {
                    runWriteTask(buildSourceChecks());
                }
                break;
            // Contacts and branding logo rows from buildContactItems. This case does not test
            // connectivity again before starting.
            case 10148:
                runWriteTask(buildContactItems());
                break;
            // Only the eleventh argument is true, and it is one of the two reserved flags.
            case 10149:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Playlists check: only the first flag is set.
            case 10150:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Base channels check: only the second flag is set.
            case 10151:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // EPG check: only the third flag is set.
            case 10152:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Catch-up check: only the fifth flag is set, which the task stores as archive. Unlike
            // the neighbouring cases, this one starts without testing connectivity again.
            case 10153:
                collectTask = new ReportCollectTask(
                        false,
                        false,
                        false,
                        false,
                        true,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        false,
                        reportCallback);
                collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                break;
            // Movies check: only the thirteenth flag is set.
            case 10154:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Apps check: only the seventh flag is set.
            case 10155:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Pages check: only the sixth flag is set.
            case 10156:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Accounts check: only the ninth flag is set.
            case 10157:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Events check: only the tenth flag is set.
            case 10158:
                if (ConnectionChecks.isOnline()) {
                    // Any exception thrown while creating or starting this task is swallowed. The
                    // click then ends with no new report, and the selection below is still
                    // applied.
                    try {
                        collectTask = new ReportCollectTask(
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                true,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false,
                                reportCallback);
                        collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    } catch (Exception ignored) {
                    }
                }
                break;
            // Limits check: only the eighth flag is set.
            case 10159:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Contacts check: only the fourteenth flag is set.
            case 10160:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Branding check: only the fifteenth flag is set.
            case 10161:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Banners check: only the sixteenth flag is set.
            case 10162:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Labels check: only the seventeenth flag is set.
            case 10163:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            true,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Picons check: only the fourth flag is set.
            case 10164:
                if (ConnectionChecks.isOnline()) {
                    collectTask = new ReportCollectTask(
                            false,
                            false,
                            false,
                            true,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            false,
                            reportCallback);
                    collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
                break;
            // Update-server check: the rows from buildUpdateItems go straight to a write task.
            case 10165:
                if (ConnectionChecks.isOnline()) {
                    runWriteTask(buildUpdateItems());
                }
                break;
            // Any other id, including the check-all action 10166, runs the full startCheck.
            default:
                startCheck();
                break;
        }
        ((GuidedActionStylist) getGuidedActionsStylist()).setSelectedAction(action.getId(), this);
    }

    /**
     * Starts rendering a row list. The ReportWriteTask constructor clears reportBuilder on the
     * calling thread. The serial executor runs one task at a time, so this render starts only
     * after earlier tasks queued on that executor finish.
     */
    public final void runWriteTask(ArrayList<ReportItem> items) {
        reportWriteTask = new ReportWriteTask(items);
        reportWriteTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Renders ReportItem rows into HTML on a background thread. It probes URLs and files as it
     * goes and streams each partial result to handler.
     */
    public class ReportWriteTask extends AsyncTask<Void, Void, Boolean> {
        public ArrayList<ReportItem> items;

        public ReportWriteTask(ArrayList<ReportItem> reportItems) {
            items = reportItems;
            // Clearing the buffer here makes every report start blank when its write task is
            // created. It also discards the loading line that startCheck appended.
            reportBuilder = new StringBuilder();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Context context = ApplicationBase.getAppContext();
            // In developer mode raw URLs and paths are shown. Otherwise values are replaced by
            // labels or numbers.
            boolean devBuild = DeviceInfo.isDeveloperMode();

            for (ReportItem item : items) {
                if (isCancelled()) {
                    break;
                }

                switch (item.type) {
                    // A newline row adds only a line break, posted immediately.
                    case newline:
                        flushReport();
                        break;
                    // A title row becomes a bold upper-case heading followed by a blank line. For
                    // text Sources it appends <b>### SOURCES ###</b><br><br>.
                    case title:
                        appendLine(boldText("### " + item.text.toUpperCase() + " ###"));
                        flushReport();
                        break;
                    // Text rows keep their case. They may already carry font markup, as rows from
                    // notDefinedItem do, and that markup ends up nested inside the bold tag.
                    case text:
                        appendLine(boldText(item.text));
                        flushReport();
                        break;
                    // A subtitle gets a single # prefix and upper case, then a blank line as
                    // titles do.
                    case subtitle:
                        appendLine(boldText("# " + item.text.toUpperCase()));
                        flushReport();
                        break;
                    // Writes a bullet label line, then all values joined by a comma and a space on
                    // the next line. Rows built from byBuildText with fileInfo or cacheInfo carry
                    // one value that already contains <br> breaks.
                    case delimetertext:
                        appendLine(" • " + item.text.toUpperCase());
                        appendLine(StringUtils.join(", ", item.values));
                        flushReport();
                        break;
                    // Writes name and value on one line, with the value in green. Only values[0]
                    // is read; valueItem and boolItem always supply a one-element array.
                    case textvalue:
                        appendText(boldText(item.text), false);
                        appendText(": ", false);
                        appendText(greenText(item.values[0]), false);
                        flushReport();
                        break;
                    // Probes every value and reports reachability plus a comparison with the
                    // cache. This case differs from the url case below only in the wording and
                    // colouring of the comparison and status lines.
                    case urlOne:
                        if (item.values != null) {
                            // Counter for rows labelled by number. It advances only when such a
                            // label is written.
                            int index = 1;
                            for (String val : item.values) {
                                // Tested for each value, so a long list of probes stops promptly
                                // after cancelTasks.
                                if (isCancelled()) {
                                    break;
                                }
                                boolean isValueNotEmpty = !TextUtils.isEmpty(val);
                                appendText(" • ", false);
                                // Rows with isUrl use the upper-cased text as the label, and in
                                // developer mode the raw value follows after a break. Rows without
                                // isUrl label a non-empty value with the value itself in developer
                                // mode, or with the text and the counter otherwise. Example: text
                                // Mirror with values a, empty, b writes Mirror 1, then an
                                // unlabelled bullet, then Mirror 2.
                                if (item.isUrl) {
                                    appendText(item.text.toUpperCase(), false);
                                    if (isValueNotEmpty && devBuild) {
                                        // The flush appends a break, so the raw value starts on
                                        // its own line.
                                        flushReport();
                                        appendText(val, false);
                                    }
                                } else if (isValueNotEmpty) {
                                    if (devBuild) {
                                        appendText(val, false);
                                    } else {
                                        appendText(item.text.concat(" ").concat(String.valueOf(index)), false);
                                        index++;
                                    }
                                }
                                appendText(": ", false);
                                if (isValueNotEmpty) {
                                    // With resolveUrl set, the value is resolved before the URL
                                    // test and before the cache lookups that follow.
                                    if (item.resolveUrl) {
                                        val = AppConfig.resolveUrl(val);
                                    }
                                    if (AppUtils.isUrl(val)) {
                                        // The request always goes to the resolved form of val. The
                                        // cache lookups below use val itself, which is resolved
                                        // only when resolveUrl is set.
                                        HttpResult result = HttpHelper.head(AppConfig.resolveUrl(val));
                                        // Breaking leaves the value loop. The row's closing flush
                                        // below still runs, and the outer loop then stops on its
                                        // own cancellation test.
                                        if (isCancelled()) {
                                            break;
                                        }
                                        // On success Ok is written. When headers came back, the
                                        // cached length and modification time are then compared
                                        // with the response headers.
                                        if (result.isSuccess()) {
                                            appendLine(greenText(boldText("Ok")));

                                            if (result.headers != null) {
                                                final Pair<Long, Long> cacheInfo = SourceCache.getCacheInfo(context, val);
                                                // Missing cache info, or a missing entry in the
                                                // pair, counts as 0. That 0 compares equal to a
                                                // header that is also missing.
                                                Long cacheLenght = 0L;
                                                Long cacheDate = 0L;
                                                if (cacheInfo != null) {
                                                    if (cacheInfo.first != null) {
                                                        cacheLenght = cacheInfo.first;
                                                    }
                                                    if (cacheInfo.second != null) {
                                                        cacheDate = cacheInfo.second;
                                                    }
                                                }
                                                Long lenght = 0L;
                                                Long date = 0L;
                                                // A missing or non-numeric Content-Length leaves 0,
                                                // and the exception is ignored.
                                                try {
                                                    lenght = Long.parseLong(result.headers.get("Content-Length"));
                                                } catch (Exception ignore) {

                                                }
                                                try {
                                                    final String key = "Last-Modified";
                                                    // Last-Modified is parsed in the HTTP date form of
                                                    // day name, day, month, year, time and zone. The US
                                                    // locale lets English day and month names parse on
                                                    // any device. A missing or malformed header leaves
                                                    // 0.
                                                    date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(result.headers.get(key)).getTime();
                                                } catch (Exception ignore) {

                                                }
                                                // Green when the header value equals the cached one,
                                                // red otherwise. Cached length 1024 with header 1024
                                                // gives a green 1024; a missing header against a
                                                // cached 1024 gives a red 0.
                                                String lenghtcolored = cacheLenght.equals(lenght)
                                                        ? greenText(lenght.toString())
                                                        : redText(lenght.toString());
                                                String datecolored = cacheDate.equals(date)
                                                        ? greenText(date.toString())
                                                        : redText(date.toString());
                                                appendLine("Content length: ".concat(lenghtcolored));
                                                appendLine("Last modified: ".concat(datecolored));
                                            }
                                            // A null lookup result is reported as no need update,
                                            // and any other result as need update. Both are shown
                                            // in yellow after a blank line.
                                            if (null == SourceCache.lookup(context, val)) {
                                                appendLine("<br>Status : " + yellowText("no need update"));
                                            } else {
                                                appendLine("<br>Status : " + yellowText("need update"));
                                            }
                                        } else {
                                            // A failed request prints the error text from the HTTP
                                            // result in bold red.
                                            appendLine(redText(boldText(result.getError())));
                                        }
                                    } else if (AppUtils.isAbsolutePath(val)) {
                                        // Values that are not URLs but absolute paths are checked
                                        // only for existence. Anything else is reported as unknow.
                                        if (AppUtils.fileExists(val)) {
                                            appendLine(greenText(boldText("Ok")));
                                        } else {
                                            appendLine(redText(boldText("Error")));
                                        }
                                    } else {
                                        appendLine(redText(boldText("unknow")));
                                    }
                                } else {
                                    // Empty values report the missing-source string in yellow.
                                    appendLine(yellowText(context.getString(R.string.missing_source)));
                                }
                            }
                            // One extra break closes the row, including after a cancelled probe.
                            flushReport();
                        } else {
                            // A row with no values prints a single line. toUpperCase is applied
                            // before the coloured not-defined text is appended, so only the label
                            // and colon are upper-cased and the markup keeps its case.
                            appendText(" • ".concat(item.text).concat(": ").toUpperCase().concat(yellowText(context.getString(R.string.not_define))), true);
                        }
                        break;
                    // Labels and probes values exactly as urlOne does. The header lines show the
                    // cached old value and the fetched new value side by side. The status line is
                    // green or red instead of yellow and has no leading break.
                    case url:
                        if (item.values != null) {
                            int index = 1;
                            for (String val : item.values) {
                                if (isCancelled()) {
                                    break;
                                }
                                boolean isValueNotEmpty = !TextUtils.isEmpty(val);
                                appendText(" • ", false);
                                if (item.isUrl) {
                                    appendText(item.text.toUpperCase(), false);
                                    if (isValueNotEmpty && devBuild) {
                                        flushReport();
                                        appendText(val, false);
                                    }
                                } else if (isValueNotEmpty) {
                                    if (devBuild) {
                                        appendText(val, false);
                                    } else {
                                        appendText(item.text.concat(" ").concat(String.valueOf(index)), false);
                                        index++;
                                    }
                                }
                                appendText(": ", false);
                                if (isValueNotEmpty) {
                                    if (item.resolveUrl) {
                                        val = AppConfig.resolveUrl(val);
                                    }
                                    if (AppUtils.isUrl(val)) {
                                        HttpResult result = HttpHelper.head(AppConfig.resolveUrl(val));
                                        if (isCancelled()) {
                                            break;
                                        }
                                        if (result.isSuccess()) {
                                            appendLine(greenText(boldText("Ok")));

                                            if (result.headers != null) {
                                                final Pair<Long, Long> cacheInfo = SourceCache.getCacheInfo(context, val);
                                                Long cacheLenght = 0L;
                                                Long cacheDate = 0L;
                                                if (cacheInfo != null) {
                                                    if (cacheInfo.first != null) {
                                                        cacheLenght = cacheInfo.first;
                                                    }
                                                    if (cacheInfo.second != null) {
                                                        cacheDate = cacheInfo.second;
                                                    }
                                                }
                                                Long lenght = 0L;
                                                Long date = 0L;
                                                try {
                                                    lenght = Long.parseLong(result.headers.get("Content-Length"));
                                                } catch (Exception ignore) {

                                                }
                                                try {
                                                    final String key = "Last-Modified";
                                                    date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).parse(result.headers.get(key)).getTime();
                                                } catch (Exception ignore) {

                                                }
                                                String lenghtcolored = cacheLenght.equals(lenght)
                                                        ? greenText(lenght.toString())
                                                        : redText(lenght.toString());
                                                String datecolored = cacheDate.equals(date)
                                                        ? greenText(date.toString())
                                                        : redText(date.toString());
                                                // Example: cached length 2048 and header 4096 print
                                                // old: 2048 in green and new: 4096 in red.
                                                appendLine("Content length " + boldText("old: ") + greenText(cacheLenght.toString()) + boldText(" new: ") + lenghtcolored);
                                                appendLine("Last modified " + boldText("old: ") + greenText(cacheDate.toString()) + boldText(" new: ") + datecolored);
                                            }
                                            // Same null test as in urlOne: no need update is shown
                                            // in green, need update in red.
                                            if (null == SourceCache.lookup(context, val)) {
                                                appendLine("Status : " + greenText("no need update"));
                                            } else {
                                                appendLine("Status : " + redText("need update"));
                                            }
                                        } else {
                                            appendLine(redText(boldText(result.getError())));
                                        }
                                    } else if (AppUtils.isAbsolutePath(val)) {
                                        if (AppUtils.fileExists(val)) {
                                            appendLine(greenText(boldText("Ok")));
                                        } else {
                                            appendLine(redText(boldText("Error")));
                                        }
                                    } else {
                                        appendLine(redText(boldText("unknow")));
                                    }
                                } else {
                                    appendLine(yellowText(context.getString(R.string.missing_source)));
                                }
                            }
                            flushReport();
                        } else {
                            appendText(" • ".concat(item.text).concat(": ").toUpperCase().concat(yellowText(context.getString(R.string.not_define))), true);
                        }
                        break;
                    default:
                        break;
                }

            }
            return true;
        }


        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Receives the collected rows from ReportCollectTask.onPostExecute on the main thread. It is
     * not called when the task was cancelled.
     */
    public interface ReportCallback {
        void onReport(ArrayList<ReportItem> items);
    }

    /**
     * Runs the full check and does nothing while detached. It resets the report and immediately
     * shows an upper-cased loading line, then queues the source-list rows. It then starts a
     * collect task whose flags come from AppConfig, with both reserved flags false.
     */
    public void startCheck() {
        if (!isAdded()) return;
        reportBuilder = new StringBuilder();
        appendLine(ApplicationBase.getAppContext().getString(R.string.loading).toUpperCase());
        final ArrayList<ReportItem> items = new ArrayList<>();
        items.addAll(buildSourceChecks());
        collectTask =
                new ReportCollectTask(
                        AppConfig.isPlaylistEnabled(),
                        AppConfig.isBaseChannelsEnabled(),
                        AppConfig.isEpgEnabled(),
                        AppConfig.isPiconsEnabled(),
                        AppConfig.isCatchupEnabled(),
                        AppConfig.isPagesEnabled(),
                        AppConfig.isAppsEnabled(),
                        AppConfig.isLimitsEnabled(),
                        AppConfig.isAccountEnabled(),
                        AppConfig.isEventsEnabled(),
                        false,
                        false,
                        AppConfig.isMoviesEnabled(),
                        AppConfig.isContactsEnabled(),
                        AppConfig.isBrandingEnabled(),
                        AppConfig.isBannersEnabled(),
                        AppConfig.isLabelsEnabled(),
                        new ReportCallback() {
                            @Override
                            public void onReport(ArrayList<ReportItem> reportItems) {
                                // The captured list is extended on the main thread once collection
                                // ends. The report therefore reads source checks first, then the
                                // collected sections, then the update rows. Creating the write
                                // task clears the loading line.
                                items.addAll(reportItems);
                                items.addAll(buildUpdateItems());
                                runWriteTask(items);
                            }
                        });
        collectTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * One report row. type selects the rendering branch in ReportWriteTask, text is the label or
     * content, and values holds the URLs, paths or strings to show or probe. The constructors set
     * isUrl and resolveUrl.
     */
    public static class ReportItem {
        public ReportItem(ItemType type, String text, String[] values) {
            this.type = type;
            this.text = text;
            this.values = values;
            // Defaults: the row is not labelled as a URL and its values are not resolved.
            this.isUrl = false;
            this.resolveUrl = false;
        }

        /**
         * A bare string makes a title row.
         */
        public ReportItem(String text) {
            this(ItemType.title, text, null);
        }

        public ReportItem(ItemType type, String text) {
            this(type, text, null);
        }

        /**
         * A single URL row labelled by text and probed without resolution.
         */
        public ReportItem(String text, String value) {
            this(ItemType.url, text, new String[]{value});
            this.isUrl = true;
        }

        /**
         * As above, with resolve deciding whether AppConfig.resolveUrl is applied before the URL
         * test and the cache lookups.
         */
        public ReportItem(String text, String value, boolean resolve) {
            this(ItemType.url, text, new String[]{value});
            this.isUrl = true;
            this.resolveUrl = resolve;
        }

        /**
         * The urlOne variant. Resolution is on only when type is 1, which is what urlOneItemsFrom
         * passes.
         */
        public ReportItem(String text, String value, int type) {
            this(ItemType.urlOne, text, new String[]{value});
            this.isUrl = true;
            this.resolveUrl = type == 1;
        }

        /**
         * A multi-value url row with isUrl false, so each value is labelled by itself in developer
         * mode or by the text plus a counter.
         */
        public ReportItem(String text, String[] values) {
            this(ItemType.url, text, values);
        }

        public ItemType type;
        public String text;
        public String[] values;
        public boolean isUrl;
        public boolean resolveUrl;
    }

    /**
     * Each kind has a case in ReportWriteTask.doInBackground. A new kind also needs a case there;
     * otherwise its rows fall to the default branch and print nothing.
     */
    public enum ItemType {
        title, subtitle, text, textvalue, delimetertext, url, urlOne, newline
    }

    /**
     * Collects report rows for the sections whose flags are set. doInBackground builds them in a
     * fixed order whatever the argument order, and onPostExecute hands them to callback.
     */
    public class ReportCollectTask extends AsyncTask<Void, Void, ArrayList<ReportItem>> {
        /**
         * One flag per section, read only by doInBackground. The output order is banners, labels,
         * playlists, epg, picons, base channels, archive, movies, apps, pages, contacts, branding,
         * accounts, events, limits.
         */
        public boolean playlists;
        public boolean basechannels;
        public boolean epg;
        public boolean picons;
        public boolean archive;
        public boolean movies;
        public boolean apps;
        public boolean pages;
        public boolean limits;
        public boolean accounts;
        public boolean events;
        public boolean contacts;
        public boolean branding;
        public boolean banners;
        public boolean labels;
        public ReportCallback callback;

        // reservedFlag and reservedFlag2 are accepted but not used.
        public ReportCollectTask(boolean playlists,
                                 boolean basechannels,
                                 boolean epg,
                                 boolean picons,
                                 boolean archive,
                                 boolean pages,
                                 boolean apps,
                                 boolean limits,
                                 boolean accounts,
                                 boolean events,
                                 boolean reservedFlag,
                                 boolean reservedFlag2,
                                 boolean movies,
                                 boolean contacts,
                                 boolean branding,
                                 boolean banners,
                                 boolean labels,
                                 ReportCallback callback) {
            this.playlists = playlists;
            this.basechannels = basechannels;
            this.epg = epg;
            this.picons = picons;
            this.archive = archive;
            this.movies = movies;
            this.apps = apps;
            this.pages = pages;
            this.limits = limits;
            this.accounts = accounts;
            this.events = events;
            this.contacts = contacts;
            this.branding = branding;
            this.banners = banners;
            this.labels = labels;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloads the list at url and returns the first non-empty line that is a URL once
         * trimmed. Trimming also strips a trailing carriage return or padding spaces. A failed
         * download, or a list without such a line, returns the input url unchanged.
         */
        public final String firstValidLine(String url){
            HttpResult result = HttpHelper.get(url);
            if (result.isSuccess()) {
                String[] lines = result.body.split("\n");
                for (String line : lines) {
                    if (!TextUtils.isEmpty(line)){
                        String url_trim = line.trim();
                        if (AppUtils.isUrl(url_trim)) {
                            return url_trim;
                        }
                    }
                }
            }
            return url;
        }

        /**
         * Describes a cached list file. When the file exists, its size and modification time are
         * read from disk. Otherwise a red file-not-exists note is followed by the length and date
         * recorded by SourceCache.
         */
        public final String cacheInfo(Context context, File file, String url) {
            String aprior = "";
            if (!file.exists()) {
                aprior = ": ".concat(redText("file not exists"));
            }
            // The cache is keyed by url when the file exists. Otherwise it is keyed by the first
            // URL line of the list at url, which costs a network request.
            final Pair<Long, Long> cacheInfo = SourceCache.getCacheInfo(context, file.exists() ? url : firstValidLine(url));
            Long cacheLenght = 0L;
            Long cacheDate = 0L;
            if (cacheInfo != null) {
                if (cacheInfo.first != null) {
                    cacheLenght = cacheInfo.first;
                }
                if (cacheInfo.second != null) {
                    cacheDate = cacheInfo.second;
                }
            }
            // When the file exists the cache values are not shown. When it does not, any absent
            // cache entry is printed as 0.
            return file.exists()
                    ? "<br> Content length: "
                        .concat(greenText(String.valueOf(file.length())))
                        .concat("<br>Last modified: ")
                        .concat(greenText(String.valueOf(file.lastModified())))
                    : aprior.concat("<br> Database info <br>Content length: ")
                        .concat(greenText(String.valueOf(cacheLenght)))
                        .concat("<br>Last modified: ")
                        .concat(greenText(String.valueOf(cacheDate)));
        }

        /**
         * Downloads a newline-separated list and makes each non-empty line into a resolvable url
         * row labelled key #n, counting from index. Lines are not trimmed, and blank lines do not
         * advance the counter. Example: body a, empty, b with key Cloud gives Cloud #1 and Cloud
         * #2. A failed request returns an empty list.
         */
        public final ArrayList<ReportItem> urlItemsFrom(int index, String url, String key) {
            HttpResult result = HttpHelper.get(url);
            if (result.isSuccess()) {
                String[] lines = result.body.split("\n");
                if (lines != null) {
                    ArrayList<ReportItem> items = new ArrayList<>();
                    for (String line : lines) {
                        if (!TextUtils.isEmpty(line)){
                            items.add(new ReportItem(key + " #" + index, line, true));
                            index++;
                        }
                    }
                    return items;
                }
            }
            return new ArrayList<>();
        }

        /**
         * Numbering starts at 1.
         */
        public final ArrayList<ReportItem> urlItems(String url, String key) {
            return urlItemsFrom(1, url, key);
        }

        /**
         * Same as urlItemsFrom, but produces urlOne rows with resolution on, through the int
         * constructor with value 1.
         */
        public final ArrayList<ReportItem> urlOneItemsFrom(int index, String url, String key) {
            HttpResult result = HttpHelper.get(url);
            if (result.isSuccess()) {
                String[] lines = result.body.split("\n");
                if (lines != null) {
                    ArrayList<ReportItem> items = new ArrayList<>();
                    for (String line : lines) {
                        if (!TextUtils.isEmpty(line)) {
                            items.add(new ReportItem(key + " #" + index, line, 1));
                            index++;
                        }
                    }
                    return items;
                }
            }
            return new ArrayList<>();
        }

        /**
         * Numbering starts at 1.
         */
        public final ArrayList<ReportItem> urlOneItems(String url, String key) {
            return urlOneItemsFrom(1, url, key);
        }

        /**
         * Lists the catch-up settings of every source id stored under the given type code. For
         * each source it adds, in order: the from-source switch labelled with the upper-cased
         * source name, the enable switch, type, time divided by 3600, host and template, then a
         * blank separator. With no sources it returns a single not-defined row.
         */
        public final ArrayList<ReportItem> pairItems(Context context, String type) {
            ArrayList<ReportItem> items = new ArrayList<>();
            ArrayList<Pair<Long, String>> sourceRows = BaseDbHelper.getSourceIds(context, type);
            if (sourceRows.size() > 0) {
                for (Pair<Long, String> sourceRow : sourceRows) {
                    SourceConfig config = SourceConfig.load(context, sourceRow.first);
                    items.add(boolItem(context, sourceRow.second.toUpperCase(), config.catchupFromSource));
                    items.add(boolItem(context, context.getString(R.string.setting_archive_enable_title), config.catchupEnabled));
                    items.add(valueItem(context.getString(R.string.setting_sources_archive_type_title), String.valueOf(config.catchupType)));
                    items.add(valueItem(context.getString(R.string.setting_sources_archive_time_title), String.valueOf(config.getCatchupTime() / 3600)));
                    items.add(valueItem(context.getString(R.string.setting_sources_archive_host), String.valueOf(config.catchupHost)));
                    items.add(valueItem(context.getString(R.string.setting_sources_archive_template_title), String.valueOf(config.catchupTemplate)));
                    items.add(newLineItem());
                }
            } else {
                items.add(notDefinedItem(context));
            }
            return items;
        }

        /**
         * Gathers rows for each enabled section in fixed order. Build files are read through
         * FileStore, downloaded lists through urlItems or urlOneItems, and user sources from the
         * database helpers.
         */
        @Override
        public ArrayList<ReportItem> doInBackground(Void... params) {
            File file;
            ArrayList<ReportItem> items = new ArrayList<>();
            // getActivity is read once here. Without an activity the task cancels itself, so
            // onPostExecute and the callback are skipped and no report appears.
            final Context context = getActivity();
            if (context == null) {
                cancel(true);
                return items;
            }

            // Banners section: the build file, then the cached file, then the cloud URL and the
            // user URL as probe rows, each only when its config switch is on.
            if (banners) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.checkconnection_banners);
                items.add(new ReportItem(title));
                // Build file details are added only for banner builds. A null file from FileStore
                // skips the row.
                if (AppConfig.isBannersBuild()) {
                    file = FileStore.getFile("rawbanners.json");
                    if (file != null) {
                        items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_banners_build),
                                new String[]{byBuildText(context, canonicalPath(file)).concat(fileInfo(file))}));
                    }
                }
                // The cached-file row is added whenever FileStore returns a file. It shows disk
                // details or, when the file is absent, cache details looked up through the banner
                // sources URL.
                file = FileStore.getFile("banners.json");
                if (file != null) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_banners_cache),
                            new String[]{byBuildText(context, canonicalPath(file)).concat(cacheInfo(context, file, AppConfig.getBannerSourcesUrl()))}));
                }
                if (AppConfig.isBannersCloud()) {
                    String bannerUrl = context.getString(R.string.checkconnection_banners_cloud);
                    String bannerValue = AppConfig.getBannerSourcesUrl();
                    items.add(new ReportItem(bannerUrl, bannerValue));
                }
                if (AppConfig.isBannersUserEnabled()) {
                    String bannerUrl = context.getString(R.string.checkconnection_banners_user);
                    String bannerUserValue = PrefHelper.getBannerMainUrl(context);
                    items.add(new ReportItem(bannerUrl, bannerUserValue));
                }
            }

            // Labels section: build file details, the downloaded cloud list and the user sources
            // from the database.
            if (labels) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.checkconnection_labels);
                items.add(new ReportItem(title));
                if (AppConfig.isLabelsBuild()) {
                    file = FileStore.getFile("rawlabels.json");
                    if (file != null) {
                        items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_labels_build),
                                new String[]{byBuildText(context, canonicalPath(file)).concat(fileInfo(file))}));
                    }
                }
                // The cloud label list is downloaded, and each non-empty line becomes a resolvable
                // url row numbered from 1. A failed download or an empty list shows the
                // not-defined row.
                if (AppConfig.isLabelsCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.checkconnection_labels_cloud)));
                    ArrayList<ReportItem> serverItems = urlItems(AppConfig.getLabelSourcesUrl(), context.getString(R.string.source_labels_cloud));
                    if (serverItems != null && serverItems.size() > 0) {
                        items.addAll(serverItems);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                // User label sources are read from the database by type code. Each name and URL
                // pair becomes a single url row.
                if (AppConfig.isLabelsUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.checkconnection_labels_user)));
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "BS");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }
            }

            // Playlists section: database sources for the build and user groups, and a downloaded
            // server list for the operator group. Each group falls back to the not-defined row
            // when empty.
            if (playlists) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_playlist_title);
                items.add(new ReportItem(title));

                if (AppConfig.isBuildPlaylistEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_playlists_build_group)));
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "PB");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isChannelSourceEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_playlists_operators_group)));
                    ArrayList<ReportItem> serverItems = urlItems(AppConfig.getChannelServerListUrl(), context.getString(R.string.source_channels_cloud));
                    if (serverItems != null && serverItems.size() > 0) {
                        items.addAll(serverItems);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isPlaylistsUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_playlists_users_group)));
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "P");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }
            }

            // Each EPG group merges sources from EpgDatabaseHelper and from BaseDbHelper under two
            // type codes. The not-defined row appears only when both are empty.
            if (epg) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_epg_title);
                items.add(new ReportItem(title));
                if (AppConfig.isEpgBuildEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_epg_build_group)));
                    ArrayList<ReportItem> epgs = new ArrayList<>();
                    ArrayList<Pair<String, String>> names = EpgDatabaseHelper.getSourcesByType(context, "EBP");

                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            epgs.add(new ReportItem(name.first, name.second));
                        }
                    }

                    names = BaseDbHelper.getSourceNamePairs(context, "EB");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            epgs.add(new ReportItem(name.first, name.second));
                        }
                    }
                    if (epgs.size() > 0) {
                        items.addAll(epgs);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isEpgCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_epg_cloud_group)));

                    ArrayList<ReportItem> epgs = new ArrayList<>();
                    ArrayList<Pair<String, String>> names = EpgDatabaseHelper.getSourcesByType(context, "EOP");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            epgs.add(new ReportItem(name.first, name.second));
                        }
                    }

                    names = BaseDbHelper.getSourceNamePairs(context, "EO");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            epgs.add(new ReportItem(name.first, name.second));
                        }
                    }

                    if (epgs.size() > 0) {
                        items.addAll(epgs);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isEpgUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_epg_user_group)));
                    ArrayList<ReportItem> epgs = new ArrayList<>();
                    ArrayList<Pair<String, String>> names = EpgDatabaseHelper.getSourcesByType(context, "EP");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            epgs.add(new ReportItem(name.first, name.second));
                        }
                    }

                    names = BaseDbHelper.getSourceNamePairs(context, "E");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            epgs.add(new ReportItem(name.first, name.second));
                        }
                    }
                    if (epgs.size() > 0) {
                        items.addAll(epgs);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                // The DVB EPG group shows green or yellow text depending on
                // EpgDatabaseHelper.isInDb.
                if (AppConfig.isEpgDvbEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_dvbepg_group)));
                    if (EpgDatabaseHelper.isInDb(context)) {
                        items.add(new ReportItem(ItemType.text, greenText(" • ".concat(context.getString(R.string.in_db)))));
                    } else {
                        items.add(new ReportItem(ItemType.text, yellowText(" • ".concat(context.getString(R.string.not_in_db)))));
                    }
                }
            }

            // Picons section: database sources for the build and user groups, and a downloaded
            // server list for the operator group.
            if (picons) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_picons_title);
                items.add(new ReportItem(title));

                if (AppConfig.isPiconsBuildEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_picons_build_group)));
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "ZB");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isPiconsCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_picons_operators_group)));
                    ArrayList<ReportItem> serverItems = urlItems(AppConfig.getPiconsServerListUrl(), context.getString(R.string.source_picons_cloud));
                    if (serverItems != null && serverItems.size() > 0) {
                        items.addAll(serverItems);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isPiconsUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_picons_users_group)));
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "Z");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }
            }

            // Base channels section: the build, cloud and user groups are all read from the
            // database by type code. The section then repeats the DVB EPG status block from the
            // EPG section.
            if (basechannels) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_basechannel_title);
                items.add(new ReportItem(title));

                if (AppConfig.isBaseChannelsBuildEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_basechannel_build_group)));
                    // Within these blocks the local list named basechannels shadows the field of
                    // the same name.
                    ArrayList<ReportItem> basechannels = new ArrayList<>();
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "CHQB");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            basechannels.add(new ReportItem(name.first, name.second));
                        }
                    }
                    if (basechannels.size() > 0) {
                        items.addAll(basechannels);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isBaseChannelsCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_basechannel_cloud_group)));
                    ArrayList<ReportItem> basechannels = new ArrayList<>();
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "CHQO");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            basechannels.add(new ReportItem(name.first, name.second));
                        }
                    }

                    if (basechannels.size() > 0) {
                        items.addAll(basechannels);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isBaseChannelsUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_basechannel_user_group)));
                    ArrayList<ReportItem> basechannels = new ArrayList<>();
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "CHQ");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            basechannels.add(new ReportItem(name.first, name.second));
                        }
                    }
                    if (basechannels.size() > 0) {
                        items.addAll(basechannels);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isEpgDvbEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_dvbepg_group)));
                    if (EpgDatabaseHelper.isInDb(context)) {
                        items.add(new ReportItem(ItemType.text, greenText(" • ".concat(context.getString(R.string.in_db)))));
                    } else {
                        items.add(new ReportItem(ItemType.text, yellowText(" • ".concat(context.getString(R.string.not_in_db)))));
                    }
                }
            }

            // Archive groups list per-source catch-up settings from pairItems, which itself adds
            // the not-defined row when a group has no sources.
            if (archive) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_archive_title);
                items.add(new ReportItem(title));

                if (AppConfig.isArchiveBuildEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_archive_build)));
                    items.addAll(pairItems(context, "PB"));
                }

                if (AppConfig.isArchiveCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_archive_cloud)));
                    items.addAll(pairItems(context, "PO"));
                }

                if (AppConfig.isArchiveUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_archive_user)));
                    items.addAll(pairItems(context, "P"));
                }
            }

            // Movies section: a downloaded operator list and user sources from the database.
            if (movies) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_movies_title);
                items.add(new ReportItem(title));

                if (AppConfig.isMoviesCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_movies_operators_group)));

                    ArrayList<ReportItem> serverItems = urlItems(AppConfig.getMovieServerListUrl(), context.getString(R.string.source_movies_cloud));
                    if (serverItems != null && serverItems.size() > 0) {
                        items.addAll(serverItems);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isMoviesUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_movies_users_group)));

                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "F");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }
            }

            // Apps section: a downloaded operator list, user sources from the database, and an
            // internal group that just shows an on row.
            if (apps) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_app_title);
                items.add(new ReportItem(title));

                if (AppConfig.isAppCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_app_operators_group)));
                    ArrayList<ReportItem> serverItems = urlItems(AppConfig.getAppServerListUrl(), context.getString(R.string.source_app_cloud));
                    if (serverItems != null && serverItems.size() > 0) {
                        items.addAll(serverItems);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isAppUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_app_users_group)));
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "AU");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isAppInternalEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_app_internal_title)));
                    items.add(enabledItem(context));
                }
            }

            // Pages section: a downloaded operator list and user sources from the database.
            if (pages) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.setting_sources_pages_title);
                items.add(new ReportItem(title));

                if (AppConfig.isPagesCloudEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_pages_operators_group)));
                    ArrayList<ReportItem> serverItems = urlItems(AppConfig.getPageServerListUrl(), context.getString(R.string.source_pages_cloud));
                    if (serverItems != null && serverItems.size() > 0) {
                        items.addAll(serverItems);
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }

                if (AppConfig.isPagesUserEnabled()) {
                    items.add(new ReportItem(ItemType.subtitle, context.getString(R.string.setting_sources_pages_users_group)));
                    ArrayList<Pair<String, String>> names = BaseDbHelper.getSourceNamePairs(context, "D");
                    if (names.size() > 0) {
                        for (Pair<String, String> name : names) {
                            items.add(new ReportItem(name.first, name.second));
                        }
                    } else {
                        items.add(notDefinedItem(context));
                    }
                }
            }

            // Contacts section, laid out like banners: build file, cached file compared through
            // the contact sources URL, then cloud and user URLs as probe rows.
            if (contacts) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.checkconnection_contacts);
                items.add(new ReportItem(title));
                if (AppConfig.isContactsBuild()) {
                    file = FileStore.getFile("rawcontacts.json");
                    if (file != null) {
                        items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_contacts_build),
                                new String[]{byBuildText(context, canonicalPath(file)).concat(fileInfo(file))}));

                    }
                }
                file = FileStore.getFile("contacts.json");
                if (file != null) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_contacts_cache),
                            new String[]{byBuildText(context, canonicalPath(file)).concat(cacheInfo(context, file, AppConfig.getContactSourcesUrl()))}));
                }
                if (AppConfig.isContactsCloud()) {
                    String contactsUrl = context.getString(R.string.checkconnection_contacts_cloud);
                    String contactsValue = AppConfig.getContactSourcesUrl();
                    items.add(new ReportItem(contactsUrl, contactsValue));
                }
                if (AppConfig.isContactsUserEnabled()) {
                    String contactsUrl = context.getString(R.string.checkconnection_contacts_user);
                    String userContactsValue = PrefHelper.getLastSourceUrl(context);
                    items.add(new ReportItem(contactsUrl, userContactsValue));
                }
            }

            // Branding section, laid out like banners, with the branding sources URL for the cache
            // lookup.
            if (branding) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.checkconnection_branding);
                items.add(new ReportItem(title));
                if (AppConfig.isBrandBuildEnabled()) {
                    file = FileStore.getFile("rawbranding.json");
                    if (file != null) {
                        items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_brand_build)
                                , new String[]{byBuildText(context, canonicalPath(file)).concat(fileInfo(file))}));

                    }
                }
                file = FileStore.getFile("branding.json");
                if (file != null) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_brand_cache)
                            , new String[]{byBuildText(context, canonicalPath(file)).concat(cacheInfo(context, file, AppConfig.getBrandingSourcesUrl()))}));
                }
                if (AppConfig.isBrandCloudEnabled()) {
                    String brandingUrl = context.getString(R.string.checkconnection_brand_cloud);
                    String brandingValue = AppConfig.getBrandingSourcesUrl();
                    items.add(new ReportItem(brandingUrl, brandingValue));
                }
                if (AppConfig.isBrandUserEnabled()) {
                    String brandingUrl = context.getString(R.string.checkconnection_brand_user);
                    String userBrandingValue = PrefHelper.getBrandingMainUrl(context);
                    items.add(new ReportItem(brandingUrl, userBrandingValue));
                }
            }

            // Accounts section. The build and cached files are listed whenever FileStore returns
            // them, with no build-config test. The cloud and user lists go through urlOneItems, so
            // an empty or failed download adds nothing and shows no not-defined row.
            if (accounts) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.checkconnection_check_accounts);
                items.add(new ReportItem(title));
                file = FileStore.getFile("rawaccounts_source.json");
                if (file != null) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_account_build)
                            , new String[]{byBuildText(context, canonicalPath(file)).concat(fileInfo(file))}));
                }
                file = FileStore.getFile("accounts_source.json");
                if (null != file) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_account_cache)
                            , new String[]{byBuildText(context, canonicalPath(file)).concat(cacheInfo(context, file, AppConfig.getAccountServerListUrl()))}));
                }
                if (AppConfig.isAccountCloudEnabled()) {
                    items.addAll(urlOneItems(AppConfig.getAccountServerListUrl(), context.getString(R.string.source_account_cloud)));
                }
                if (AppConfig.isAccountUserEnabled()) {
                    items.addAll(urlOneItems(PrefHelper.getPrimaryUrl(context), context.getString(R.string.source_account_user)));
                }
            }

            // Events section, laid out like accounts, using the event list URLs.
            if (events) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.checkconnection_check_events);
                items.add(new ReportItem(title));
                file = FileStore.getFile("rawevents_source.json");
                if (file != null) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_event_build)
                            , new String[]{byBuildText(context, canonicalPath(file)).concat(fileInfo(file))}));
                }
                file = FileStore.getFile("events_source.json");
                if (null != file) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_event_cache)
                            , new String[]{byBuildText(context, canonicalPath(file)).concat(cacheInfo(context, file, AppConfig.getEventServerListUrl()))}));
                }
                if (AppConfig.isEventsCloudEnabled()) {
                    items.addAll(urlOneItems(AppConfig.getEventServerListUrl(), context.getString(R.string.source_event_cloud)));
                }
                if (AppConfig.isEventsUserEnabled()) {
                    items.addAll(urlOneItems(PrefHelper.getEventsSourceUrl(context), context.getString(R.string.source_event_user)));
                }
            }

            // Limits section, laid out like accounts, using the limit list URLs.
            if (limits) {
                if (context == null) {
                    cancel(true);
                }
                String title = context.getString(R.string.checkconnection_check_limits);
                items.add(new ReportItem(title));
                file = FileStore.getFile("rawlimits_devices.json");
                if (file != null) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_limits_build)
                            , new String[]{byBuildText(context, canonicalPath(file)).concat(fileInfo(file))}));
                }
                file = FileStore.getFile("limits_devices.json");
                if (null != file) {
                    items.add(new ReportItem(ItemType.delimetertext, context.getString(R.string.checkconnection_limits_cache)
                            , new String[]{byBuildText(context, canonicalPath(file)).concat(cacheInfo(context, file, AppConfig.getLimitServerListUrl()))}));
                }
                if (AppConfig.isLimitsCloud()) {
                    items.addAll(urlOneItems(AppConfig.getLimitServerListUrl(), context.getString(R.string.source_limits_cloud)));
                }
                if (AppConfig.isLimitsUserEnabled()) {
                    items.addAll(urlOneItems(PrefHelper.getSourceUrl(context), context.getString(R.string.source_limits_user)));
                }
            }

            // The rows are returned even if cancel was requested meanwhile; AsyncTask then routes
            // them to onCancelled instead of onPostExecute.
            return items;
        }

        /**
         * Runs on the main thread after a run that was not cancelled and passes the rows to the
         * callback. With reportCallback this starts the write task.
         */
        @Override
        public void onPostExecute(ArrayList<ReportItem> reportItems) {
            super.onPostExecute(reportItems);
            callback.onReport(reportItems);
        }

    }

    /**
     * Passes both stored task references, which may still be null before the first run, to
     * AppUtils.cancelTask. A cancelled write task stops at its next isCancelled test.
     */
    public final void cancelTasks() {
        AppUtils.cancelTask(reportWriteTask);
        AppUtils.cancelTask(collectTask);
    }

    /**
     * Returns an empty string for a null or absent file. It falls back to the absolute path when
     * canonical resolution throws IOException.
     */
    public final String canonicalPath(File file) {
        String path = "";
        if (file != null && file.exists()) {
            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * In developer mode the given path is shown. Otherwise the generic by-build string hides it.
     */
    public final String byBuildText(Context context, String path) {
        return DeviceInfo.isDeveloperMode() ? path : context.getString(R.string.by_build);
    }

    /**
     * A textvalue row with a one-element value array, which is the shape the write task expects.
     */
    public static ReportItem valueItem(String name, String value) {
        return new ReportItem(ItemType.textvalue, name, new String[]{value});
    }

    /**
     * Shows the on or off string for value. The Boolean is unboxed, so a null value throws
     * NullPointerException.
     */
    public static ReportItem boolItem(Context context, String name, Boolean value) {
        return new ReportItem(ItemType.textvalue, name,
                new String[]{context.getString(value ? R.string.on : R.string.off)});
    }


    /**
     * Builds a title plus one probe row per enabled source. Banners, branding, contacts, accounts,
     * events and limits are tested with their feature switch; the others with their cloud switch.
     * When detached it returns an empty list, so the write task then shows nothing new.
     */
    public ArrayList<ReportItem> buildSourceChecks() {
        final Context context = getActivity();
        ArrayList<ReportItem> sources = new ArrayList<>();
        if (!isAdded() || context == null) return sources;
        sources.add(new ReportItem(context.getString(R.string.checkconnection_check_sources)));
        if (AppConfig.isBannersEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_banners), AppConfig.getBannerSourcesUrl()));
        }
        if (AppConfig.isBrandingEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_branding), AppConfig.getBrandingSourcesUrl()));
        }
        if (AppConfig.isChannelSourceEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_playlist), AppConfig.getChannelServerListUrl()));
        }
        if (AppConfig.isEpgCloudEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_epg), AppConfig.getEpgServerListUrl()));
        }
        if (AppConfig.isPiconsCloudEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_picons), AppConfig.getPiconsServerListUrl()));
        }
        if (AppConfig.isMoviesCloudEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_movie), AppConfig.getMovieServerListUrl()));
        }
        if (AppConfig.isAppCloudEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_app), AppConfig.getAppServerListUrl()));
        }
        if (AppConfig.isPagesCloudEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_deals), AppConfig.getPageServerListUrl()));
        }
        if (AppConfig.isContactsEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_contact), AppConfig.getContactSourcesUrl()));
        }
        if (AppConfig.isAccountEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_account), AppConfig.getAccountServerListUrl()));
        }
        if (AppConfig.isEventsEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_event), AppConfig.getEventServerListUrl()));
        }
        if (AppConfig.isLimitsEnabled()) {
            sources.add(new ReportItem(context.getString(R.string.checkconnection_check_source_limits), AppConfig.getLimitServerListUrl()));
        }
        return sources;
    }

    /**
     * Adds rows only when updates are enabled and an activity exists. A null server URL gives an
     * empty list, title included. Unlike the other builders there is no isAdded test here.
     */
    public ArrayList<ReportItem> buildUpdateItems() {
        final Context context = getActivity();
        ArrayList<ReportItem> items = new ArrayList<ReportItem>();
        if (AppConfig.isUpdateEnabled() && context != null) {
            if (AppConfig.getUpdateServerUrl() == null) return items;
            items.add(new ReportItem(context.getString(R.string.checkconnection_check_updates)));
            items.add(new ReportItem(context.getString(R.string.checkconnection_server), AppConfig.getUpdateServerUrl()));
        }
        return items;
    }

    /**
     * Lists the contacts build file and the branding logos. Empty logo fields produce a text row
     * naming a fixed file, visible only in developer mode through byBuildText. Non-empty fields
     * become url rows that the write task probes.
     */
    public ArrayList<ReportItem> buildContactItems() {
        final Context context = getActivity();
        ArrayList<ReportItem> items = new ArrayList<>();
        if (!isAdded() || context == null) return items;
        items.add(new ReportItem(context.getString(R.string.checkconnection_contacts)));
        File file = FileStore.getFile("rawcontacts.json");
        if (file != null) {
            items.add(new ReportItem(ItemType.delimetertext,
                    context.getString(R.string.checkconnection_contacts_build),
                    new String[]{
                            byBuildText(context, canonicalPath(file)).concat(fileInfo(file))
                    }));
        }

        items.add(new ReportItem(context.getString(R.string.checkconnection_contacts_build_branding_logos)));
        // When loadBranding returns null, all logo rows are replaced by one not-defined row.
        final BrandingSource brandingSource = BrandingSource.loadBranding(context);
        if (brandingSource != null) {
            if (TextUtils.isEmpty(brandingSource.loadingLogo)) {
                items.add(new ReportItem(ItemType.delimetertext,
                        context.getString(R.string.checkconnection_build_brand_loading),
                        new String[]{
                                byBuildText(context, "\\build_brand_loadingscreen_logo.png")
                        }));
            } else {
                items.add(new ReportItem(context.getString(R.string.checkconnection_build_brand_loading), brandingSource.loadingLogo));
            }

            // The contact-screen logo rows need the current value of RecordLiveData. With no value
            // yet, those two rows are omitted.
            final ContactSource source = RecordLiveData.getInstance().getValue();

            if (null != source) {
                if (TextUtils.isEmpty(source.brandLogo)) {
                    items.add(new ReportItem(ItemType.delimetertext,
                            context.getString(R.string.checkconnection_build_brandname_logo),
                            new String[]{
                                    byBuildText(context, "\\build_brandname_contactscreen_logo.png")
                            }));
                } else {
                    items.add(new ReportItem(context.getString(R.string.checkconnection_build_brandname_logo), source.brandLogo));
                }

                if (TextUtils.isEmpty(source.legalLogo)) {
                    items.add(new ReportItem(ItemType.delimetertext,
                            context.getString(R.string.checkconnection_build_legalname_logo),
                            new String[]{
                                    byBuildText(context, "\\build_legalname_contactscreen_logo.png")
                            }));
                } else {
                    items.add(new ReportItem(context.getString(R.string.checkconnection_build_legalname_logo), source.legalLogo));
                }
            }

            if (TextUtils.isEmpty(brandingSource.logoBadge)) {
                items.add(new ReportItem(ItemType.delimetertext,
                        context.getString(R.string.checkconnection_build_brand_logo),
                        new String[]{
                                byBuildText(context, "\\build_brand_mainscreen_logo.png")
                        }));
            } else {
                items.add(new ReportItem(context.getString(R.string.checkconnection_build_brand_logo), brandingSource.logoBadge));
            }

            if (TextUtils.isEmpty(brandingSource.logoText)) {
                items.add(new ReportItem(ItemType.delimetertext,
                        context.getString(R.string.checkconnection_build_brand_text_logo),
                        new String[]{
                                byBuildText(context, "\\build_brand_mainscreen_logotext.png")
                        }));
            } else {
                items.add(new ReportItem(context.getString(R.string.checkconnection_build_brand_text_logo), brandingSource.logoText));
            }
        } else {
            items.add(notDefinedItem(context));
        }

        return items;
    }

    /**
     * A text row that already carries yellow markup; the write task wraps it in bold.
     */
    public final ReportItem notDefinedItem(Context context) {
        return new ReportItem(ItemType.text,
                yellowText(" • ".concat(context.getString(R.string.notdefine_group_source))));
    }

    /**
     * A green on row, used where a group has no list to show.
     */
    public final ReportItem enabledItem(Context context) {
        return new ReportItem(ItemType.text, greenText(" • ".concat(context.getString(R.string.on))));
    }

    /**
     * An empty newline row, used by pairItems to separate sources.
     */
    public static ReportItem newLineItem() {
        return new ReportItem(ItemType.newline, "");
    }

    /**
     * For an existing file, returns its size and last-modified time, which File reports in
     * milliseconds since the epoch. For an absent file, returns only a red file-not-exists note
     * after a colon.
     */
    public final String fileInfo(File file) {
        String aprior = "";
        if (!file.exists()) {
            aprior = ": ".concat(redText("file not exists"));
        }

        return file.exists()
                ? "<br> Content length: "
                    .concat(greenText(String.valueOf(file.length())))
                    .concat("<br>Last modified: ")
                    .concat(greenText(String.valueOf(file.lastModified())))
                : aprior;
    }

    /**
     * The text is inserted as-is, so any markup characters it contains are interpreted by
     * Html.fromHtml.
     */
    public final String boldText(String text) {
        return "<b>" + text + "</b>";
    }

    /**
     * Wraps text in a font tag whose colour attribute is one of the names passed by the helpers
     * below.
     */
    public final String colorText(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    public final String greenText(String text) {
        return colorText(text, "green");
    }

    public final String yellowText(String text) {
        return colorText(text, "yellow");
    }

    public final String redText(String text) {
        return colorText(text, "red");
    }

    /**
     * Appends text plus a break and posts the snapshot.
     */
    public final void appendLine(String text) {
        appendText(text, true);
    }

    /**
     * Appends a break and posts a snapshot. Unlike appendText it does not clear queued messages,
     * so two snapshots can be pending at once, and the later one is shown last.
     */
    public final void flushReport() {
        reportBuilder.append("<br>");
        handler.sendMessage(handler.obtainMessage(1, 0, 0, reportBuilder.toString()));
    }

    /**
     * Appends text and optionally a break, then posts the whole buffer. For example, appendText
     * with Ok and true on a buffer holding A makes it AOk<br> and posts that whole string.
     */
    public final void appendText(String text, boolean line) {
        // Removing every pending message first leaves only the newest snapshot queued. Each
        // message carries the entire buffer, so skipping older ones loses no text.
        handler.removeCallbacksAndMessages(null);
        reportBuilder.append(text);
        if (line) {
            reportBuilder.append("<br>");
        }
        handler.sendMessage(handler.obtainMessage(1, 0, 0, reportBuilder.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes action states each time the screen becomes visible again.
        updateActionStates();
        // Removing all observers for this owner drops the one from onCreate, so only one stays
        // active. The new observer rebuilds the actions with setActions before refreshing their
        // states, so feature or mode changes show up after a connection change.
        ConnectionLiveData.getInstance().removeObservers(this);
        ConnectionLiveData.getInstance().observe(this, isConnected -> {
            setActions(buildActions());
            updateActionStates();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the default reference text until a report snapshot replaces it.
        setContentDescription(R.string.setting_reference_content_description);
        // Hides the info panel so the report text is the only detail shown.
        setDetailsEnabled(false);
        // Turns off all-caps on the guidance description view.
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    // The info panel under the guidance (the report goes to the content text)
    public void setDetailsEnabled(boolean enabled) {
        // Does nothing when there is no info layout.
        if (getInfoLayout() != null) {
            getInfoLayout().setVisibility(enabled ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    /**
     * Builds the action list from scratch on each call. It uses getActivity without a null test,
     * so it must run while the fragment is attached. The header, back, sources and check-all
     * actions are always present; the others depend on config switches and developer mode.
     */
    public final List<GuidedAction> buildActions() {
        final Context context = getActivity();
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        final List<GuidedAction> actions = new ArrayList<>();
        context.getString(R.string.notallow_source);
        // Header and back actions come first, followed by the sources check, id 10147.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        actions.add(new GuidedAction.Builder(context)
                .id(10147L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_list_sources))
                .title(R.string.checkconnection_check_sources)
                .build());

        // Each module action is added when its feature is on or the device is in developer mode.
        // When only developer mode lets it in, the title gets a (DEV) prefix, the stylist puts the
        // id in group 13, hides it and disables it, and the alternate icon is used. This banners
        // action, id 10162, runs the banners-only collect.
        if (AppConfig.isBannersEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_banners);
            if (!AppConfig.isBannersEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10162});
                stylist.setHiddenIds(new int[]{10162});
                stylist.setActionEnabled(10162, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10162L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isBannersEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Labels action, id 10163, following the same pattern.
        if (AppConfig.isLabelsEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_labels);
            if (!AppConfig.isLabelsEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10163});
                stylist.setHiddenIds(new int[]{10163});
                stylist.setActionEnabled(10163, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10163L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isLabelsEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Branding action, id 10161, following the same pattern.
        if (AppConfig.isBrandingEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_branding);
            if (!AppConfig.isBrandingEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10161});
                stylist.setHiddenIds(new int[]{10161});
                stylist.setActionEnabled(10161, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10161L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isBrandingEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Playlists action, id 10150, following the same pattern.
        if (AppConfig.isPlaylistEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_playlists);
            if (!AppConfig.isPlaylistEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10150});
                stylist.setHiddenIds(new int[]{10150});
                stylist.setActionEnabled(10150, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10150L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isPlaylistEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // EPG action, id 10152, following the same pattern.
        if (AppConfig.isEpgEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_epg);
            if (!AppConfig.isEpgEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10152});
                stylist.setHiddenIds(new int[]{10152});
                stylist.setActionEnabled(10152, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10152L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isEpgEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Picons action, id 10164, following the same pattern.
        if (AppConfig.isPiconsEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_picons);
            if (!AppConfig.isPiconsEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10164});
                stylist.setHiddenIds(new int[]{10164});
                stylist.setActionEnabled(10164, false);

            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10164L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isPiconsEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Base channels action, id 10151, following the same pattern.
        if (AppConfig.isBaseChannelsEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_basechannels);
            if (!AppConfig.isBaseChannelsEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10151});
                stylist.setHiddenIds(new int[]{10151});
                stylist.setActionEnabled(10151, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10151L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isBaseChannelsEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Catch-up action, id 10153, following the same pattern; its click sets the archive flag.
        if (AppConfig.isCatchupEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_catchup);
            if (!AppConfig.isCatchupEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10153});
                stylist.setHiddenIds(new int[]{10153});
                stylist.setActionEnabled(10153, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10153L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isCatchupEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Movies action, id 10154, following the same pattern.
        if (AppConfig.isMoviesEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_movie);
            if (!AppConfig.isMoviesEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10154});
                stylist.setHiddenIds(new int[]{10154});
                stylist.setActionEnabled(10154, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10154L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isMoviesEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());

        }

        // Apps action, id 10155, following the same pattern.
        if (AppConfig.isAppsEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_app);
            if (!AppConfig.isAppsEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10155});
                stylist.setHiddenIds(new int[]{10155});
                stylist.setActionEnabled(10155, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10155L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isAppsEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Pages action, id 10156, following the same pattern.
        if (AppConfig.isPagesEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_pages);
            if (!AppConfig.isPagesEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10156});
                stylist.setHiddenIds(new int[]{10156});
                stylist.setActionEnabled(10156, false);
            }


            actions.add(new GuidedAction.Builder(context)
                    .id(10156L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isPagesEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Contacts action, id 10160, following the same pattern.
        if (AppConfig.isContactsEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_contacts);
            if (!AppConfig.isContactsEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10160});
                stylist.setHiddenIds(new int[]{10160});
                stylist.setActionEnabled(10160, false);
            }


            actions.add(new GuidedAction.Builder(context)
                    .id(10160L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isContactsEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());

        }

        // Accounts action, id 10157, following the same pattern.
        if (AppConfig.isAccountEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_accounts);
            if (!AppConfig.isAccountEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10157});
                stylist.setHiddenIds(new int[]{10157});
                stylist.setActionEnabled(10157, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10157L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isAccountEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }


        // Events action, id 10158, following the same pattern.
        if (AppConfig.isEventsEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_events);
            if (!AppConfig.isEventsEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10158});
                stylist.setHiddenIds(new int[]{10158});
                stylist.setActionEnabled(10158, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10158L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isEventsEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Limits action, id 10159, following the same pattern.
        if (AppConfig.isLimitsEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_limits);
            if (!AppConfig.isLimitsEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10159});
                stylist.setHiddenIds(new int[]{10159});
                stylist.setActionEnabled(10159, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10159L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isLimitsEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // Updates action, id 10165, following the same pattern. Its click renders buildUpdateItems
        // directly.
        if (AppConfig.isUpdateEnabled() || DeviceInfo.isDeveloperMode()) {
            String title = context.getString(R.string.checkconnection_check_updates);
            if (!AppConfig.isUpdateEnabled()) {
                title = "(DEV) " + title;
                stylist.setActionGroup(13, new int[]{10165});
                stylist.setHiddenIds(new int[]{10165});
                stylist.setActionEnabled(10165, false);
            }

            actions.add(new GuidedAction.Builder(context)
                    .id(10165L)
                    .icon(AppCompatResources.getDrawable(context, AppConfig.isUpdateEnabled()
                            ? R.drawable.ic_guideaction_sources_check
                            : R.drawable.ic_guideaction_sources_check_donate))
                    .title(title)
                    .build());
        }

        // The check-all action is always last, and its click falls to the default branch that runs
        // startCheck.
        actions.add(new GuidedAction.Builder(context)
                .id(10166L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_sources_check_all))
                .title(R.string.checkconnection_check_all)
                .build());
        return actions;
    }
}
