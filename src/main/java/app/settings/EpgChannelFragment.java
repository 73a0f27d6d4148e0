/*
 * Shows one channel's programme guide as a Leanback guided-action list beside a details panel for
 * the focused programme. buildActions turns EpgListBuilder entries into rows: a date header with
 * id -1 starts each day, and every programme row carries its index into the programs list as its
 * id, so entryAt maps a row back to its programme. The finishListener callback set in onCreate
 * builds the first list; after that, each SyncIntervalLiveData tick may rebuild it on a
 * single-thread executor and hand it to applyActions on the UI thread, which picks the row to
 * select. Focus changes in EpgActionsStylist pass the focused programme through pendingEntry to
 * bindEntry, which fills the panel partly through 700 ms delayed runnables on the shared handler.
 * Key handling jumps between date headers or opens DetailsActionsFragment, and a long press opens
 * an ActionDialog whose play choices reach the host through ActionCallback.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.leanback.widget.VerticalGridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class EpgChannelFragment extends PosterDetailsFragment {

    /**
     * Channel-number overlay inflated in onCreateView; showNumber and hideNumber switch it on and
     * off, so both must only run after the view exists.
     */
    public TextView numberView;

    /**
     * Position in the action list, not an index into programs, of the row treated as playing.
     * buildActions sets it with header rows counted in. The initial 1 skips the date header that
     * buildActions puts at position 0.
     */
    public int selectedEntryIndex = 1;

    /**
     * Filled lazily from the "virtchannel" argument and replaced on sync ticks with the copy
     * ChannelsLiveData returns. buildActions dereferences it, so it must be set before rows are
     * built.
     */
    public Channel3 channel;

    /**
     * Created only in EpgActionsStylist.onCreateView, so every lifecycle method checks it for null
     * before use.
     */
    public PosterLoader logoLoader;

    /**
     * These drawables are both the row icons and markers of row state: buildActions assigns one
     * instance per row, and onBindViewHolder and the live-row refresh compare getIcon() by
     * reference. Replacing them between building and binding would stop those checks from
     * matching.
     */
    public Drawable liveIcon;
    public Drawable alertIcon;
    public Drawable catchupIcon;
    public Drawable catchupInactiveIcon;

    /**
     * Main-thread handler for every delayed runnable in this class. Each post is preceded by
     * removeCallbacks of the same runnable, so only the latest request of each kind is pending.
     */
    public Handler handler;
    /**
     * Programmes behind the current rows; a row id of 0 or more indexes this list. It is written
     * at the end of buildActions, which on the reload path runs on the executor thread.
     */
    public ArrayList<EpgProgram> programs;

    /**
     * Host activity, cast in onAttach; play requests from the dialog and from the row key listener
     * go through it.
     */
    public ActionCallback actionCallback;

    /**
     * Colours resolved once in onCreate and read on every row bind.
     */
    public int focusColor;
    public int defaultIconColor;
    public int primaryTextColor;
    public int descriptionColor;
    public int premiumColor;

    /**
     * Programme that covers the playback position. buildActions picks it, and applyActions uses it
     * to choose the selected row after a reload. After the first focus event it follows the
     * focused row.
     */
    public EpgProgram playingEntry = null;
    /**
     * Programme waiting to be shown by pendingRunnable. The stylist also compares its start time
     * with the newly focused row to skip rebinding the same programme.
     */
    public EpgProgram pendingEntry = null;
    /**
     * Programme last bound to the details panel. The title and details runnables and
     * nextAudioTrack read it, so they assume bindEntry has run at least once.
     */
    public EpgProgram currentEntry = null;

    /**
     * Starts true and is set true again by every ChannelsLiveData emission or when the selected
     * programme has ended. The sync observer reloads only while it is true and clears it right
     * after scheduling the load.
     */
    public boolean needsReload = true;

    /**
     * One worker thread. Each reload calls shutdownNow on it and swaps in a fresh pool, so a new
     * load does not queue behind an older one.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * True while focus is moving between rows. clearNavigatingRunnable resets it 200 ms after the
     * last focus event. It decides whether the left key commits the selection first and whether
     * the right key may open a programme.
     */
    public boolean userNavigating = true;
    /**
     * Set only by applyActions: true after a list built by a background reload, false after the
     * first synchronous list and in onCreateActions. selectNextProgram requires it to be true.
     */
    public boolean userNavigatingFlag;
    /**
     * Chooses between replacing rows outright and letting a DiffCallback match them. The
     * background reload runs only while it is false, and applyActions clears it after each reload.
     */
    public boolean useDiffCallback = false;

    /**
     * Static entry point used by the stylist's focus handler to push a programme into the details
     * panel.
     */
    public static void showEntry(EpgChannelFragment fragment, EpgProgram entry) {
        fragment.selectEntry(entry);
    }

    /**
     * Static entry point used by the long-click listener that the stylist sets on the focused row.
     */
    public static void openActionDialog(EpgChannelFragment fragment, EpgProgram entry, String title) {
        fragment.showActionDialog(entry, title);
    }

    /**
     * The host activity must implement ActionCallback. Any other activity fails at attach with a
     * ClassCastException that carries the activity's description.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            this.actionCallback = (ActionCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentChannelControlActionListener");
        }
    }

    /**
     * Colours and icons are resolved here, before any row is bound, because onBindViewHolder and
     * buildActions read them and compare the icon instances.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        this.premiumColor = ThemeColors.resolveColorAttr(activity, R.attr.colorEpgChoiceActionDateDelimeter, R.color.white_soft);
        this.primaryTextColor = ThemeColors.resolveColorAttr(activity, R.attr.colorEpgChoiceActionTitle, R.color.white_soft);
        this.descriptionColor = ThemeColors.resolveColorAttr(activity, R.attr.colorEpgChoiceActionDescription, R.color.white_soft);
        this.focusColor =  ThemeColors.actionButton(activity);
        this.defaultIconColor = ContextCompat.getColor(activity, R.color.white_soft);
        this.liveIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_live);
        this.alertIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_alert);
        this.catchupIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_catchup);
        this.catchupInactiveIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_epg_catchup_noactive);

        @SuppressWarnings("unused")
        int chevronSize = this.getActivity().getResources().getDimensionPixelSize(R.dimen.epgchannel_chevron_size);

        this.handler = new Handler();

        if (this.getContext() != null && this.getActivity() != null) {
            // Runs when the base fragment reports loading finished. It builds the first list
            // synchronously on the calling thread from EpgListBuilder.getEntries(channel, now),
            // then subscribes to sync ticks for later refreshes.
            this.finishListener = loaded -> {
                if(this.channel == null && this.getArguments() != null){
                    this.channel = (Channel3)this.getArguments().getSerializable("virtchannel");
                }

                long now = ApplicationBase.getCurrentTime();
                ArrayList<EpgProgram> programs = EpgListBuilder.getEntries(this.channel, now);
                List<GuidedAction> actions = this.buildActions(false, now, programs);
                this.applyActions(actions, false, programs);

                // On each sync tick: refresh the channel object, check whether the selected
                // programme has ended, reload the list off the main thread if needed, and rebind
                // the first live row. It returns early once the fragment has lost its context or
                // activity.
                SyncIntervalLiveData.getInstance().observe(this, lastUpdate -> {
                    if (this.getContext() == null || this.getActivity() == null) {
                        return;
                    }
                    if (this.channel != null) {
                        // Looks the channel up again by id and number so later steps see current
                        // data. If the lookup yields null, the next check falls back to the
                        // argument copy.
                        this.channel = ChannelsLiveData.getInstance().loadChannels(this.channel.getId(), this.channel.getNumber());
                    }
                    if (this.channel == null) {
                        this.channel = (Channel3)this.getArguments().getSerializable("virtchannel");
                    }

                    List<GuidedAction> rows = this.getActions();
                    // Maps the selected row to its programme. A header row has id -1, so entryAt
                    // returns null and the ended-programme check below is skipped.
                    EpgProgram entry = rows != null && this.selectedEntryIndex >= 0 && this.selectedEntryIndex < rows.size() ? this.entryAt((int) rows.get(this.selectedEntryIndex).getId()) : null;
                    // When the selected programme's end time has passed since the last load, the
                    // list must move forward. Example: end 10:00 and now 10:01 gives needsReload
                    // true, and this same tick reloads.
                    if (entry != null && !this.needsReload && !this.useDiffCallback && entry.getEndTime() < ApplicationBase.getCurrentTime()) {
                        this.needsReload = true;
                    }

                    if (!this.useDiffCallback && this.needsReload && this.channel != null) {
                        // Asks any load still running on the old pool to stop before the new one
                        // starts on its own single-thread pool.
                        this.executor.shutdownNow();
                        ExecutorService current = Executors.newFixedThreadPool(1);
                        this.executor = current;
                        // Builds the entries with the locale's EPG language and converts them to
                        // rows on the worker thread. Only applyActions, which touches views, is
                        // posted back to the UI thread.
                        current.execute(() -> {
                            try {
                                long callTime = ApplicationBase.getCurrentTime();
                                ArrayList<EpgProgram> programs2 = EpgListBuilder.getEntries(callTime, this.channel, PrefHelper.getLocalEpgLang(this.getContext()));
                                List<GuidedAction> actions2 = this.buildActions(true, callTime, programs2);
                                // requireActivity throws once the fragment is detached; the catch
                                // below swallows that, so a late load is dropped.
                                this.requireActivity().runOnUiThread(() -> this.applyActions(actions2, true, programs2));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The pool runs only this one task, so it is shut down as soon as
                                // the task finishes.
                                current.shutdownNow();
                            }

                        });
                        // Cleared when the load is scheduled, not when it completes, so ticks that
                        // arrive during the load do not start another one.
                        this.needsReload = false;
                    }

                    // refresh the first live entry
                    if (this.getActions() != null && !this.getActions().isEmpty()) {
                        // Walks the rows until it finds the first one whose icon is the liveIcon
                        // instance; if there is none, the lambda returns. Notifying that position
                        // rebinds it, so its remaining-time text in onBindViewHolder is recomputed
                        // for the new tick.
                        Iterator<GuidedAction> iterator = this.getActions().iterator();

                        GuidedAction action;
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            action = iterator.next();
                        } while(action.getIcon() != this.liveIcon);

                        this.notifyActionChanged(this.findActionPositionById(action.getId()));
                    }
                });
            };
        }

        // Any channel or playback change only marks the list stale; the reload itself waits for
        // the next sync tick.
        ChannelsLiveData.getInstance().observe(this, livePlayItem -> this.needsReload = true);
    }

    /**
     * Adds no rows here, because the rows come later from finishListener. It makes sure the
     * channel and handler exist and schedules the logo load 1 s later, replacing any earlier
     * pending one.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        this.userNavigatingFlag = false;
        if (this.channel == null && this.getArguments() != null) {
            this.channel = (Channel3)this.getArguments().getSerializable("virtchannel");
        }

        if (this.handler == null) {
            this.handler = new Handler();
        }

        this.handler.removeCallbacks(this.logoRunnable);
        this.handler.postDelayed(this.logoRunnable, 1000L);
    }

    /**
     * Supplies the stylist that lays out and colours the rows and reacts to their focus.
     */
    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        return new EpgChannelFragment.EpgActionsStylist();
    }

    /**
     * Adds the channel-number overlay into the guided-step background root and paints the
     * background with the card colour from ThemeColors.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frameLayout = view.findViewById(R.id.guidedstep_background_view_root);
        View background = frameLayout.findViewById(R.id.action_fragment_background);
        background.setBackgroundColor(ThemeColors.selectCard(this.getContext()));
        this.getActivity().getLayoutInflater().inflate(R.layout.activity_epgchannel_number, frameLayout, true);
        this.numberView = frameLayout.findViewById(R.id.number);
        ViewStyler.applyStyle(this.numberView, ViewStyler.FontStyle.condenced_regular);
        @SuppressWarnings("unused")
        int duration = this.getResources().getInteger(R.integer.duration_epgchannel_enter);

        if (this.getArguments() != null && this.getArguments().getBoolean("id_playing")) {
            duration = this.getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional);

            duration = this.getResources().getInteger(R.integer.duration_epgchannel_enter);
        }

        return view;
    }

    /**
     * Resets the logo loader and stops the reload executor before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (this.logoLoader != null) {
            this.logoLoader.reset();
        }

        this.executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // An empty selectedLanguage makes nextAudioTrack start again from the programme's own
        // language the next time a view is created.
        super.onDestroyView();
        selectedLanguage = "";
    }

    /**
     * Restarts the logo and rebinds the details panel for the selected row. A programme row is
     * reloaded and bound with the same-entry skip active. A header row rebinds currentEntry, or an
     * empty programme when none has been bound yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.isAdded() && this.logoLoader != null && this.currentEntry != null && this.channel != null) {
            this.logoLoader.load(this.channel);
            this.logoLoader.startLoading();
        }
        if (this.isAdded() && this.getGuidedActionsStylist() != null && this.getGuidedActionsStylist().getActionsGridView() != null) {
            // Guards against a selection outside the current list, which can happen after the rows
            // were replaced while paused.
            if (this.getSelectedActionPosition() != -1 && this.getActions() != null && this.getActions().size() > this.getSelectedActionPosition()) {
                int entryIndex = (int)this.getActions().get(this.getSelectedActionPosition()).getId();
                this.focusActions();
                EpgProgram entry;
                if (entryIndex >= 0) {
                    entry = this.entryAt(entryIndex);
                    if (entry != null) {
                        entry.load(this.getContext());
                        this.selectEntry(entry);
                    }
                } else if (this.currentEntry != null) {
                    this.currentEntry.load(this.getContext());
                    this.bindEntry(this.currentEntry, false);
                } else {
                    EpgProgram entry2 = new EpgProgram();
                    this.bindEntry(entry2, false);
                }
            }
        }
    }

    /**
     * Logo loading follows the visible lifecycle: it starts here and is reset in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.logoLoader != null) {
            this.logoLoader.startLoading();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.logoLoader != null) {
            this.logoLoader.reset();
        }

    }

    /**
     * Right-key action for a programme row: opens that programme's details and returns true to
     * consume the key. It works only after a reloaded list, when focus is not moving, on an
     * Android TV device, and for rows built with hasNext. Otherwise it returns false so the key is
     * handled elsewhere.
     */
    public boolean selectNextProgram() {
        if (!this.userNavigating) {
            this.handler.removeCallbacks(this.clearNavigatingRunnable);
            this.handler.postDelayed(this.clearNavigatingRunnable, 200L);
        }

        if (this.userNavigatingFlag && !this.userNavigating && DeviceInfo.isAndroidTv(this.getActivity())) {
            int actionIndex = this.getSelectedActionPosition();
            if (actionIndex >= 0 && actionIndex < this.getActions().size()) {
                GuidedAction selectedAction = this.getActions().get(actionIndex);
                int nextIndex = (int)selectedAction.getId();
                // hasNext is set in buildActions only when the catchup-icon preference is on, the
                // list came from a reload, and the programme has data and a non-empty country; the
                // size check keeps the id inside programs.
                if (nextIndex >= 0 && selectedAction.hasNext() && this.programs.size() > nextIndex) {
                    EpgProgram next = this.programs.get(nextIndex);
                    this.openEntry(next);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Binds with the same-programme skip enabled, so refocusing the programme already shown leaves
     * the panel as it is.
     */
    public final void selectEntry(EpgProgram entry) {
        this.bindEntry(entry, true);
    }

    /**
     * Jumps from the selected row to the nearest date header (id -1) in the given direction.
     * Example: rows H,P,P,H,P with row 1 selected and forward gives row 3. The panel gets an empty
     * programme after 700 ms. It returns false when nothing is selected or no header lies that
     * way.
     */
    public final boolean moveToAdjacentAction(boolean forward) {
        if (this.getActions() != null && this.getSelectedActionPosition() != -1) {
            int start;
            int i;
            if (forward) {
                for(start = this.getSelectedActionPosition() + 1; start < this.getActions().size(); ++start) {
                    i = start;
                    if (this.getActions().get(i).getId() == -1L) {
                        this.setSelectedActionPosition(i);
                        pendingEntry = new EpgProgram();
                        this.handler.removeCallbacks(this.pendingRunnable);
                        this.handler.postDelayed(this.pendingRunnable, 700L);
                        return true;
                    }
                }
            } else {
                for(start = this.getSelectedActionPosition() - 1; start >= 0; --start) {
                    i = start;
                    if (this.getActions().get(i).getId() == -1L) {
                        this.setSelectedActionPosition(i);
                        pendingEntry = new EpgProgram();
                        this.handler.removeCallbacks(this.pendingRunnable);
                        this.handler.postDelayed(this.pendingRunnable, 700L);
                        return true;
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public void hideNumber() {
        this.numberView.setVisibility(View.GONE);
    }
    /**
     * The audio language chosen through nextAudioTrack; empty means none has been chosen. It is
     * cleared when focus moves to another row and when the view is destroyed.
     */
    public String selectedLanguage = "";
    /**
     * Cycles currentEntry through its languages and rebinds it. Example: languages en, fr, de with
     * fr chosen gives index 1, and 3 > 2 moves to de; from de, 3 > 3 fails and it wraps to en. An
     * unknown language (index -1) also goes to the first. It needs a bound entry with at least one
     * language, or get(0) throws.
     */
    public final void nextAudioTrack() {
        if (selectedLanguage.isEmpty()){
            selectedLanguage = currentEntry.language;
        }
        int index  = currentEntry.getLanguages().indexOf(selectedLanguage);
        int size = currentEntry.getLanguages().size();
        if (size > index + 1 && index != -1) {
            selectedLanguage = currentEntry.getLanguages().get(index + 1);
        } else {
            selectedLanguage = currentEntry.getLanguages().get(0);
        }
        currentEntry.setLocale(selectedLanguage);
        bindEntry(currentEntry, false);
    }
    /**
     * Binds the selected row's programme right away and cancels a delayed pendingRunnable so a
     * stale selection cannot overwrite it. A header row binds an empty programme. When the
     * selection is out of range, the entry stays null and nothing changes. It also ends the
     * navigating state.
     */
    @SuppressWarnings("all")
    public final void resetPlaybackFocus() {
        int entryIndex = 0;
        EpgProgram selectedEntry = null;
        if (this.getActions().size() > this.getSelectedActionPosition() && this.getSelectedActionPosition() > -1) {
            entryIndex = (int)this.getActions().get(this.getSelectedActionPosition()).getId();
            selectedEntry = this.entryAt(entryIndex);
        }

        if (entryIndex == -1) {
            selectedEntry = new EpgProgram();
        }

        if (selectedEntry != null) {
            this.userNavigating = false;
            this.pendingEntry = selectedEntry;
            this.handler.removeCallbacks(this.pendingRunnable);
            this.selectEntry(this.pendingEntry);
        }

    }

    public void showNumber(String number) {
        this.numberView.setVisibility(View.VISIBLE);
        this.numberView.setText(number);
    }

    /**
     * Builds and shows the action menu for a programme. The list always starts with the date
     * title, and watch is added only for an enabled programme row whose programme has started.
     * Remind (future only) and search (programmes with data) are added when reminders are on, and
     * translate is added for more than one language. Extra application actions follow.
     */
    public final void showActionDialog(EpgProgram toFocusedProgram, String date) {
        // While true, the row key listener ignores centre and enter releases, so the key-up that
        // ends the long press is not also taken as a play request. It is cleared 300 ms later at
        // the end of this method.
        suppressLongClick = true;
        ArrayList<GuidedAction> actions = new ArrayList<>();
        actions.add((new GuidedAction.Builder(this.getActivity())).id(-9223372036854775804L).title(date).build());
        GuidedAction selectedAction = this.getActions().get(this.getSelectedActionPosition());
        if (selectedAction.isEnabled() && selectedAction.getId() != -1L && toFocusedProgram.getStartTime() <= ApplicationBase.getCurrentTime()) {
            actions.add((new GuidedAction.Builder(this.getActivity())).id(-9223372036854775804L).title(this.getString(R.string.actions)).build());
            actions.add(new GuidedAction.Builder(this.getActivity()).id(200004L).hasNext(false).icon(AppCompatResources.getDrawable(this.getActivity(), R.drawable.ic_action_play_square)).title(this.getString(R.string.watch)).build());
        }

        if (AppConfig.isRemindEnabled()) {
            if (ApplicationBase.getCurrentTime() < toFocusedProgram.getStartTime()) {
                actions.add(new GuidedAction.Builder(this.getActivity()).id(200003L).hasNext(false).icon(AppCompatResources.getDrawable(this.getActivity(), R.drawable.ic_action_remind)).title(this.getString(R.string.remind)).build());
            }
            if (!toFocusedProgram.isNoData()) {
                actions.add(new GuidedAction.Builder(this.getActivity()).id(200002L).hasNext(false).icon(AppCompatResources.getDrawable(this.getActivity(), R.drawable.ic_action_search)).title(this.getString(R.string.search)).build());
            }
        }

        if (toFocusedProgram.getLanguages().size() > 1 && !toFocusedProgram.isNoData()) {
            actions.add(new GuidedAction.Builder(this.getActivity()).id(200000L).hasNext(false).icon(AppCompatResources.getDrawable(this.getActivity(), R.drawable.ic_action_translate_round)).title(this.getString(R.string.translate)).build());
        }

        // With anything beyond the date row, a "more" header is inserted before it; the second
        // branch places it at index 2 instead when the first title already reads as the actions
        // label. With only the date row, no header is added.
        if (actions.size() > 1 && !actions.get(0).getTitle().toString().equalsIgnoreCase(this.getString(R.string.actions))) {
            actions.add(0, (new GuidedAction.Builder(this.getActivity())).id(-9223372036854775804L).title(this.getString(R.string.action_more)).build());
        } else if (actions.size() > 2 && !actions.get(2).getTitle().toString().equalsIgnoreCase(this.getString(R.string.action_more))) {
            actions.add(2, (new GuidedAction.Builder(this.getActivity())).id(-9223372036854775804L).title(this.getString(R.string.action_more)).build());
        }

        actions.addAll(ApplicationBase.getExtraActions(this.getActivity()));
        ActionDialog actionDialog = ActionDialog.newInstance(actions);
        actionDialog.setTarget(this.channel);
        // Id 200000 switches the audio track, and 200004 plays a programme that has ended or is
        // running now, as catchup when the channel supports it and its archive still covers the
        // time since the end, else as live. Example: end 10:00 and now 10:30 checks canPlayArchive
        // with 30 minutes in ms. Every id, these two included, is also passed to
        // ApplicationBase.onActionSelected.
        actionDialog.setCallback(action -> {
            int actionId = (int)action.getId();
            switch (actionId){
                case 200000:
                    nextAudioTrack();
                    break;
                case 200004:
                    long currentTime = ApplicationBase.getCurrentTime();
                    if (channel != null && (currentTime > toFocusedProgram.getEndTime() || currentTime > toFocusedProgram.getStartTime() && currentTime < toFocusedProgram.getEndTime())) {
                        PrefHelper.setPlaylistFilter(getContext(), ActivityPoster.settingsType, ActivityPoster.settingsName, ActivityPoster.settingsValue);
                        if (channel.isCatchupAvailable() && channel.canPlayArchive(currentTime - toFocusedProgram.getEndTime().longValue())) {
                            EpgChannelFragment.this.actionCallback.onChannelAction(channel, toFocusedProgram);
                        } else {
                            EpgChannelFragment.this.actionCallback.onChannelAction(channel);
                        }
                    }
                    break;
            }

            ApplicationBase.onActionSelected(EpgChannelFragment.this.getActivity(), (int) action.getId());
        });
        // The dialog is shown only inside ActivityPoster; other hosts get no menu.
        if (this.getActivity() instanceof ActivityPoster) {
            ((ActivityPoster) this.getActivity()).addRightActionsFragment(actionDialog);
        }

        this.handler.postDelayed(() -> suppressLongClick = false, 300L);
    }
    public boolean suppressLongClick = false;
    /**
     * Delayed selection used by moveToAdjacentAction; it binds whatever pendingEntry holds when it
     * runs, not when it was posted.
     */
    public Runnable pendingRunnable = () -> this.selectEntry(this.pendingEntry);
    /**
     * Fills the header title 700 ms after bindEntry, which first shows only the time line with an
     * empty title.
     */
    public Runnable titleRunnable = () -> this.showHeader(this.currentEntry.getTitle(), this.currentEntry.getTimeLine());
    /**
     * Builds the detail rows for currentEntry when it runs, so after fast scrolling only the last
     * bound programme is rendered.
     */
    public Runnable detailsRunnable = () -> {
        this.showDetails(DetailRows.buildDetailsEntry(this.getContext(), this.currentEntry));
        this.refreshActions();
    };
    /**
     * Loads the channel logo only if the fragment is still attached and the loader and channel
     * exist by the time the post fires.
     */
    public Runnable logoRunnable = new Runnable() {
        @Override
        public void run() {
            if (EpgChannelFragment.this.isAdded() && EpgChannelFragment.this.logoLoader != null && EpgChannelFragment.this.channel != null) {
                EpgChannelFragment.this.logoLoader.load(EpgChannelFragment.this.channel);
            }

        }
    };
    public Runnable clearNavigatingRunnable = () -> this.userNavigating = false;

    /**
     * Fills the details panel for a programme; it does nothing while the fragment is detached or
     * removing, has no context or stylist, or gets a null entry. Badges, subtitle, text and
     * actions update at once. Title and detail rows are debounced: each call cancels the previous
     * 700 ms posts, so scrolling past A, B and C within 700 ms shows only C's title.
     */
    public final void bindEntry(EpgProgram entry, boolean withDescription) {

        if (this.isAdded() && !this.isDetached() && !this.isRemoving() && this.getContext() != null && this.getGuidedActionsStylist() != null && entry != null) {
            // skip rebinding the same program while its subtitle is already shown
            if (currentEntry != null && withDescription && currentEntry.getStartTime().equals(entry.getStartTime()) && currentEntry.getTitle().equalsIgnoreCase(entry.getTitle()) && currentEntry.getTitle().equalsIgnoreCase(entry.getTitle()) && !TextUtils.isEmpty(subtitleView.getText())) {
                return;
            }
            // Set before the delayed runnables run, because they read currentEntry instead of
            // capturing the entry.
            this.currentEntry = entry;

            this.clearDetails();
            this.showHeader("", entry.getTimeLine());
            this.handler.removeCallbacks(this.titleRunnable);
            this.handler.postDelayed(this.titleRunnable, 700L);
            this.handler.removeCallbacks(this.detailsRunnable);
            this.handler.postDelayed(this.detailsRunnable, 700L);
            this.setRatingsView(entry.buildRatingView(getContext()));

            this.setAgeLimitView(entry.buildAgeRatingView(this.getContext(), ageLimitContainer, (int) getTitleView().getTextSize()));

            subtitleView.setText(entry.getSubtitle());


            String description;
            List<GuidedAction> actions = this.getActions();
            // When the selection is a date header, the subtitle shows that header's date instead
            // of the programme's subtitle, and the user is marked as navigating.
            if (actions != null && this.getGuidedActionsStylist().getActionsGridView() != null && this.getSelectedActionPosition() != -1) {
                GuidedAction selectedAction = this.getActions().get(this.getSelectedActionPosition());
                if (selectedAction.getId() == -1L) {
                    this.userNavigating = true;
                    this.subtitleView.setText(selectedAction.getTitle());
                }
            }

            this.setLiveBadgeVisible(entry.isLive());
            this.setNewBadgeVisible(entry.isNew());
            this.setPeriodBadgeVisible(entry.isPeriod());

            String programTitle = entry.getTitle();
            description = entry.getDescription();
            String language = entry.getDetailsLine();
            String country = entry.getCountry();

            Channel3 followingChannel = this.channel;
            // Texts of a locked channel pass through StringUtils.extractName before display;
            // placeholder entries without data are shown as they are.
            if (followingChannel != null && followingChannel.isLocked(getActivity()) && !entry.isNoData()) {
                programTitle = StringUtils.extractName(programTitle);
                description = StringUtils.extractName(description);
                language = StringUtils.extractName(language);
                country = StringUtils.extractName(country);
            }

            this.setTitle(programTitle);
            this.setTranslateIconVisible(entry.getLanguages().size() > 1 && !entry.isNoData());
            // A long press on the fragment root opens the action menu for this programme; entries
            // without data set neither the listener nor the info view.
            if (!entry.isNoData()) {
                infoView.setVisibility(View.VISIBLE);
                actionFragmentRoot.setOnLongClickListener(view -> {
                    showActionDialog(entry, entry.getTitle());
                    return true;
                });
            }

            // The emptiness check uses the entry's raw description, so a locked channel's masked
            // text is set whenever the original text is non-empty.
            if (!entry.getDescription().isEmpty()) {
                this.setDescription(description);
            }

            this.setInfo(language);
            this.setFooterText(country);

            this.refreshActions();
            this.refreshActions();

            this.showDetails(this.details);
        }
    }

    /**
     * Installs a new row list and selects a row. now is true for lists from the background reload
     * and false for the first synchronous list. Failures while installing are printed and
     * swallowed, but the finally block still refreshes the rows and commits the selection.
     */
    @SuppressWarnings("all")
    public final void applyActions(List<GuidedAction> actions, boolean now, ArrayList<EpgProgram> programs) {
        if (actions != null && !actions.isEmpty()) {
            try {
                if (!this.useDiffCallback) {
                    this.setActionsDiffCallback(null);
                } else {
                    // Rows match when their titles and descriptions are equal ignoring case, or on
                    // whichever of the two both rows have. areContentsTheSame always returns
                    // false, so every matched row is rebound.
                    this.setActionsDiffCallback(new DiffCallback<GuidedAction>() {
                        @Override
                        public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
                            if (oldItem.getDescription() != null && newItem.getDescription() != null && oldItem.getTitle() != null && newItem.getTitle() != null) {
                                return oldItem.getDescription().toString().equalsIgnoreCase(newItem.getDescription().toString()) && oldItem.getTitle().toString().equalsIgnoreCase(newItem.getTitle().toString());
                            } else if (oldItem.getTitle() != null && newItem.getTitle() != null) {
                                return oldItem.getTitle().toString().equalsIgnoreCase(newItem.getTitle().toString());
                            } else if (oldItem.getDescription() != null && newItem.getDescription() != null) {
                                return oldItem.getDescription().toString().equalsIgnoreCase(newItem.getDescription().toString());
                            } else {
                                return false;
                            }
                        }

                        @Override
                        public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {

                            return false;
                        }
                    });
                }

                this.setActions(actions);
                // After a reload, the selection follows the playing programme: every programme row
                // is scanned, and the last one whose time window holds the playing start wins.
                // Example: playing start 10:15 and a row at position 3 for 10:00 to 10:30 gives
                // index 3. If the chosen position is a header, the row after it is used.
                if (now && this.playingEntry != null) {
                    int index = this.selectedEntryIndex;

                    for(int i = 0; i < actions.size(); ++i) {
                        int entryIndex = (int)(actions.get(i)).getId();
                        if (entryIndex >= 0) {
                            EpgProgram program = programs.get(entryIndex);
                            if (this.playingEntry.getStartTime() >= program.getStartTime() && this.playingEntry.getStartTime() <= program.getEndTime()) {
                                index = i;
                            }
                        }
                    }

                    this.setSelectedActionPosition(this.getActions().get(index).getId() == -1L ? index + 1 : index);
                } else {
                    // Otherwise the position from buildActions is used, stepping past a header. A
                    // position beyond the list throws, and the catch swallows it.
                    if (this.getActions().get(this.selectedEntryIndex).getId() == -1L) {
                        ++this.selectedEntryIndex;
                    }

                    this.setSelectedActionPosition(this.selectedEntryIndex);
                }

                // A header selection gives a null programme here, and bindEntry ignores null.
                EpgProgram selectedProgram = this.entryAt((int)(this.getActions().get(this.getSelectedActionPosition())).getId());
                this.selectEntry(selectedProgram);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // refresh the rows around the selection
                    for (int i = -3; i < 6; ++i) {
                        // Covers three rows above to five below the selection; position 0, the
                        // first header, is never refreshed. Example: selection 5 refreshes
                        // positions 2 to 10 that exist.
                        int position = this.getSelectedActionPosition() + i;
                        if (position > 0 && position < this.getActions().size()) {
                            this.notifyActionChanged(position);
                        }
                    }

                    // Commits the selection right away and cancels any delayed one, so the new
                    // list and the details panel agree.
                    this.resetPlaybackFocus();

                    if (!this.userNavigating) {
                        this.handler.removeCallbacks(this.clearNavigatingRunnable);
                        this.handler.postDelayed(this.clearNavigatingRunnable, 200L);
                    }
                } catch (Exception ignored) {
                }
            }

            System.gc();
            // Only a reloaded list enables the right-key shortcut in selectNextProgram.
            this.userNavigatingFlag = now;
            if (now) {
                this.useDiffCallback = false;
            }
        }
    }

    /**
     * Turns programmes into rows and sets playingEntry, selectedEntryIndex and programs as side
     * effects. Row icons depend on actionStart: future rows get the alert icon, running rows the
     * live icon, and ended rows the catchup icon or the inactive one. Needs a non-null channel. On
     * the reload path it runs on the worker thread.
     */
    public final List<GuidedAction> buildActions(boolean now, Long actionStart, ArrayList<EpgProgram> programs) {
        Activity activity = this.getActivity();
        List<GuidedAction> actions = new ArrayList<>();
        Long currentTime = actionStart;
        String lastDate = "";

        // When this channel is the one playing, the player position replaces the wall clock for
        // choosing the playing programme, so a time-shifted or catchup playback selects the
        // programme actually watched.
        PlayingItem livePlayItem = ChannelsLiveData.getInstance().getCurrentPlaying();
        if (livePlayItem != null && this.channel.getId().equals(livePlayItem.getId())) {
            currentTime = ChannelsLiveData.getInstance().getCurrentPosition();
        }

        boolean playback = PrefHelper.isShowCatchupIcon(activity) && now;

        int groupIndex = 0;
        for(int i = 0; i < programs.size(); ++i) {
            EpgProgram entry = programs.get(i);
            entry.load(this.getContext());
            String date = TimeFormatter.formatDayDate(entry.getStartTime().longValue());
            // A header is added whenever the formatted day changes; the first has no icon, later
            // ones carry the left arrow. Without an activity no headers are made.
            if (!lastDate.equals(date) && activity != null) {
                if (actions.isEmpty()) {
                    actions.add((new GuidedAction.Builder(activity)).id(-1L).title(date).hasNext(true).build());
                } else {
                    actions.add((new GuidedAction.Builder(activity)).id(-1L).title(date).icon(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_left)).hasNext(true).build());
                }

                // groupIndex counts every row added, so it always equals the position the next row
                // takes. Example: A and B on day 1, C on day 2 gives rows H0, A1, B2, H3, C4, and
                // C's position is 4.
                ++groupIndex;
            }

            boolean programActive = true;
            Drawable iconDrawable = this.alertIcon;
            if (actionStart >= entry.getStartTime()) {
                if (actionStart > entry.getEndTime()) {
                    // Ended programmes count as archived when the channel has catchup, a positive
                    // archive length, and the programme ended inside that window. Example: 86400
                    // archive seconds gives an 86,400,000 ms window, so a programme ending 2 h ago
                    // is archived and one ending 2 days ago gets a disabled row.
                    boolean archived = this.channel.isCatchupAvailable() && this.channel.getArchiveSeconds() > 0 && entry.getEndTime() >= ApplicationBase.getCurrentTime() - (long)(1000 * this.channel.getArchiveSeconds());
                    if (archived) {
                        iconDrawable = this.catchupIcon;
                    } else {
                        iconDrawable = this.catchupInactiveIcon;
                    }

                    programActive = archived;
                } else {
                    iconDrawable = this.liveIcon;
                }
            }

            // The programme containing currentTime becomes the playing one. Failing that, a row
            // whose programme encloses the earlier playingEntry takes over, which keeps the
            // selection on the same slot after the list is rebuilt.
            if (currentTime >= entry.getStartTime() && currentTime <= entry.getEndTime()) {
                this.playingEntry = entry;
                this.selectedEntryIndex = groupIndex;
            } else if (this.playingEntry != null && this.playingEntry.getStartTime() >= entry.getStartTime() && this.playingEntry.getEndTime() <= entry.getEndTime()) {
                this.playingEntry = entry;
                this.selectedEntryIndex = groupIndex;
            }

            String programTitle = entry.getTitle();
            if (this.channel.isLocked(activity) && !entry.isNoData()) {
                programTitle = StringUtils.extractName(programTitle);
            }

            if (!TextUtils.isEmpty(programTitle)) {
                // Input type 555 marks rows with more than one language, and onBindViewHolder
                // shows the language icon for them. The row id is the programme index i, which is
                // how every other method maps a row back.
                GuidedAction.Builder builder = new GuidedAction.Builder(activity).id(i).icon(iconDrawable).title(programTitle).description(TimeFormatter.formatRange(entry.getStartTime().longValue(), entry.getEndTime().longValue())).editable(false).enabled(programActive).inputType(entry.getLanguages().size() > 1 && !entry.isNoData() ? 555 : -1).hasNext(DeviceInfo.isAndroidTv(this.getActivity()) && playback && !entry.isNoData() && !entry.getCountry().trim().isEmpty());
                actions.add(builder.build());
            } else {
                // A programme without a title shows its time range as the title and has no
                // description.
                actions.add(new GuidedAction.Builder(activity).id(i).icon(iconDrawable).enabled(programActive).title(TimeFormatter.formatRange(entry.getStartTime().longValue(), entry.getEndTime().longValue())).editable(false).build());
            }

            ++groupIndex;
            lastDate = date;
        }

        this.programs = programs;

        return actions;
    }

    /**
     * Routes remote keys and returns true when one is consumed. On a date header, left and right
     * jump between headers. On a programme row, left while focus is still moving first commits the
     * selection and runs the left handling 100 ms later. Right opens the programme only when focus
     * sits in the action list; otherwise the base fragment handles it.
     */
    public boolean handleKey(KeyEvent event) {
        boolean groupItem = false;
        if (this.getActions() != null && this.getSelectedActionPosition() != -1) {
            GuidedAction selectedAction = this.getActions().get(this.getSelectedActionPosition());
            groupItem = selectedAction.getId() == -1L;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return this.onUpKey();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return this.onDownKey();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (groupItem) {
                    return this.moveToAdjacentAction(false);
                } else if (this.userNavigating) {
                    this.resetPlaybackFocus();
                    this.userNavigating = false;
                    this.handler.postDelayed(() -> onLeftKey(), 100);
                    return true;
                } else {
                    return this.onLeftKey();
                }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (groupItem) {
                    return this.moveToAdjacentAction(true);
                } else if (this.isContentFocused() || this.isFocusInRows() || !this.isActionsActive()) {
                    return this.onRightKey();
                } else {
                    return this.selectNextProgram();
                }
            default:
                return false;
        }
    }

    /**
     * Returns null for header ids (-1), out-of-range ids, or before any list was built; callers
     * use the null to tell header rows apart.
     */
    public EpgProgram entryAt(int index) {
        return this.programs != null && index >= 0 && index < this.programs.size() ? this.programs.get(index) : null;
    }

    /**
     * Replaces the content container with the programme's details fragment and adds it to the back
     * stack. Tablets with a shared view animate the shared element named "share" and fade this
     * fragment out. commitAllowingStateLoss lets the commit run even after the state was saved.
     */
    public void openEntry(EpgProgram entry) {
        @SuppressWarnings("all")
        Fragment programFragment =  DetailsActionsFragment.newInstance(this.channel, entry, this.getArguments().getBoolean("id_playing"));

        if (this.getFragmentManager() != null && this.isAdded()) {
            if (!ViewStyler.isTablet() || this.getSharedView() == null) {
                this.getFragmentManager().beginTransaction().setTransition(4099).replace(R.id.content, programFragment).addToBackStack((String)null).commitAllowingStateLoss();
            } else {
                this.setSharedElementReturnTransition(new SharedElementTransition());
                this.setExitTransition(TransitionInflater.from(this.getActivity()).inflateTransition(android.R.transition.fade));
                Fragment nextFragment = programFragment;
                programFragment.setSharedElementEnterTransition(new SharedElementTransition());
                this.getFragmentManager().beginTransaction().addSharedElement(this.getSharedView(), "share").replace(R.id.content, nextFragment).addToBackStack((String)null).commitAllowingStateLoss();
            }

        }
    }

    /**
     * Builds the fragment with the argument keys "virtchannel" and "id_playing" that the rest of
     * this class reads. Enter transitions are set only on API 21 and later.
     */
    public static EpgChannelFragment newInstance(Activity activity, Channel3 channel, boolean isPlaying) {
        EpgChannelFragment fragment = new EpgChannelFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("virtchannel", channel);
        arguments.putBoolean("id_playing", isPlaying);
        if (Build.VERSION.SDK_INT >= 21) {
            fragment.setSharedElementEnterTransition(new SharedElementTransition());
            fragment.setEnterTransition(TransitionInflater.from(activity).inflateTransition(android.R.transition.fade));
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Lays out and colours the rows and turns focus changes into details-panel updates and per-row
     * listeners.
     */
    public class EpgActionsStylist extends GuidedActionsStylist {
        public int titleTextSize;
        /**
         * Position seen on the previous focus event; losing focus to a different position resets
         * the chosen audio language.
         */
        public int lastFocusedPosition = 0;
        /**
         * Lets the first focus event after creation leave playingEntry alone; later focus events
         * move it.
         */
        public boolean hasPreviousFocus = false;
        /**
         * One controller is reused, so only the focused row's title scrolls; setView moves it to
         * the newly focused row.
         */
        public MarqueeController marquee = new MarqueeController();
        public int chevronSize = AppUtils.dpToPx(ApplicationBase.getAppContext(), 18.0F);

        /**
         * Called when a row gains and when it loses focus. Gaining focus marks navigation, with a
         * 200 ms reset. For the selected row it updates playingEntry, shows the programme unless
         * it has the same start time as pendingEntry, drives the marquee, and sets the long-click
         * and key listeners on a focused row.
         */
        @Override
        public void onAnimateItemFocused(GuidedActionsStylist.ViewHolder vh, boolean focused) {
            int selectedPosition = EpgChannelFragment.this.getSelectedActionPosition();
            if (focused) {
                EpgChannelFragment.this.userNavigating = true;
                EpgChannelFragment.this.handler.removeCallbacks(EpgChannelFragment.this.clearNavigatingRunnable);
                EpgChannelFragment.this.handler.postDelayed(EpgChannelFragment.this.clearNavigatingRunnable, 200L);
            } else {
                EpgProgram pending = EpgChannelFragment.this.pendingEntry;
                if (pending != null && lastFocusedPosition != selectedPosition) {
                    // leaving the row resets the chosen audio language
                    EpgChannelFragment.this.selectedLanguage = "";
                    pending.load(EpgChannelFragment.this.getContext());
                }
            }

            lastFocusedPosition = EpgChannelFragment.this.getSelectedActionPosition();
            if (selectedPosition >= 0 && selectedPosition < EpgChannelFragment.this.getActions().size()) {
                GuidedAction action = EpgChannelFragment.this.getActions().get(selectedPosition);
                int entryIndex = (int)action.getId();
                EpgProgram entry = EpgChannelFragment.this.entryAt(entryIndex);
                // A header row is shown as an empty programme so the details panel clears.
                if (entryIndex == -1) {
                    entry = new EpgProgram();
                }

                if (entry != null) {
                    if (focused) {
                        if (hasPreviousFocus) {
                            // From the second focus on, the focused programme becomes the playing
                            // one, so applyActions keeps the user's row after a reload.
                            EpgChannelFragment.this.playingEntry = entry;
                        }
                        hasPreviousFocus = true;
                    }

                    boolean sameEntry = false;
                    EpgProgram pending = EpgChannelFragment.this.pendingEntry;
                    if (pending != null) {
                        // Programmes are compared by start time only; two rows with the same start
                        // count as the same entry.
                        sameEntry = pending.getStartTime().equals(entry.getStartTime());
                    }

                    if (focused && !sameEntry) {
                        EpgChannelFragment.this.pendingEntry = entry;
                        entry.load(EpgChannelFragment.this.requireContext());
                        EpgChannelFragment.showEntry(EpgChannelFragment.this, EpgChannelFragment.this.pendingEntry);
                    }

                    if (!sameEntry) {
                        marquee.setView((TextView) vh.itemView.findViewById(R.id.title_real));
                        if (focused) {
                            marquee.start();
                        } else {
                            marquee.stop();
                        }
                    }
                }

                if (focused) {
                    View itemView = vh.itemView;
                    if (itemView != null) {
                        itemView.setOnLongClickListener(view -> {
                            EpgChannelFragment.openActionDialog(EpgChannelFragment.this, EpgChannelFragment.this.pendingEntry, action.getTitle().toString());
                            return true;
                        });
                        // A centre or enter release on an enabled programme row plays it, unless a
                        // long press has just opened the menu. Ended programmes (with a channel
                        // set) and running ones play as catchup when canPlayArchive accepts the
                        // time since the end, else live. Returning false leaves the key to normal
                        // handling.
                        vh.itemView.setOnKeyListener((view, keyCode, event) -> {
                            if (action.isEnabled() && event.getAction() == KeyEvent.ACTION_UP
                                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                    && !EpgChannelFragment.this.suppressLongClick && view.isFocused() && entryIndex > -1) {
                                long currentTime = ApplicationBase.getCurrentTime();
                                EpgProgram program = EpgChannelFragment.this.entryAt(entryIndex);
                                if (program != null && (EpgChannelFragment.this.channel != null && currentTime > program.getEndTime()
                                        || currentTime > program.getStartTime() && currentTime < program.getEndTime())) {
                                    PrefHelper.setPlaylistFilter(EpgChannelFragment.this.getContext(), ActivityPoster.settingsType, ActivityPoster.settingsName, ActivityPoster.settingsValue);
                                    if (EpgChannelFragment.this.channel.canPlayArchive(currentTime - program.getEndTime().longValue())) {
                                        EpgChannelFragment.this.actionCallback.onChannelAction(EpgChannelFragment.this.channel, program);
                                    } else {
                                        EpgChannelFragment.this.actionCallback.onChannelAction(EpgChannelFragment.this.channel);
                                    }
                                }
                            }
                            return false;
                        });
                    }
                }
            }
        }

        /**
         * Binds one row. Views are recycled, so every alpha, translation, visibility and colour
         * set for one kind of row is reset for the others. Kinds: id -2 centred and not focusable,
         * -1 date header, anything else a programme. The row at selectedEntryIndex is highlighted
         * and shows the remaining time; others show their duration.
         */
        @Override
        public void onBindViewHolder(final GuidedActionsStylist.ViewHolder vh, GuidedAction action) {
            super.onBindViewHolder(vh, action);
            FrameLayout agelimitContainer = vh.itemView.findViewById(R.id.agelimit_container);

            TextView liveLabel = vh.itemView.findViewById(R.id.guidedactions_live);

            TextView premiereLabel = vh.itemView.findViewById(R.id.guidedactions_premiere);
            TextView seriesLabel = vh.itemView.findViewById(R.id.guidedactions_serial);
            View regularLabel = vh.itemView.findViewById(R.id.guidedactions_regular);
            View more = vh.itemView.findViewById(R.id.epg_more);
            final ImageView epg_lang = vh.itemView.findViewById(R.id.epg_lang);

            ImageView iconView = vh.getIconView();
            TextView titleView = vh.itemView.findViewById(R.id.title_real);
            TextView descriptionView = vh.itemView.findViewById(R.id.guidedactions_item_description);
            TextView timeView  = vh.itemView.findViewById(R.id.left_time);
            titleView.setSingleLine();
            titleView.setMaxLines(1);

            ImageView chevronView = vh.getChevronView();
            chevronView.setImageDrawable(AppCompatResources.getDrawable(EpgChannelFragment.this.getActivity(), R.drawable.ic_rigth_action));
            chevronView.getLayoutParams().height = chevronSize;
            chevronView.getLayoutParams().width = chevronSize;
            // Undoes the 0.45 dimming a recycled view may carry from a future or disabled row.
            titleView.setAlpha(1.0f);
            descriptionView.setAlpha(1.0f);
            timeView.setAlpha(1.0f);

            iconView.setAlpha(1.0f);
            if (action.getInputType() == 555){
                epg_lang.setVisibility(View.VISIBLE);
                epg_lang.setAlpha(0.7f);
            } else {
                epg_lang.setVisibility(View.GONE);
            }

            EpgProgram entry = null;
            boolean liveVisible = false;
            boolean premiereVisible = false;
            boolean seriesVisible = false;
            boolean regularVisible = false;
            View agelimitView = null;
            if (action.getId() == -2L) {
                titleView.setPaintFlags(titleView.getPaintFlags() & -9);
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                vh.itemView.setFocusable(false);
                titleView.setTextColor(EpgChannelFragment.this.premiumColor);
                descriptionView.setTextColor(EpgChannelFragment.this.premiumColor);
            } else if (action.getId() == -1L) {
                // date header row
                ImageView iconView1 = vh.itemView.findViewById(R.id.guidedactions_item_icon);
                ImageView chevronView1 = vh.itemView.findViewById(R.id.guidedactions_item_chevron);
                iconView1.setTranslationX((float)EpgChannelFragment.this.requireContext().getResources().getDimensionPixelSize(R.dimen.lb_search_bar_items_margin_start));
                chevronView1.setTranslationX((float)(-(EpgChannelFragment.this.requireContext().getResources().getDimensionPixelSize(R.dimen.lb_search_bar_items_margin_start) - EpgChannelFragment.this.requireContext().getResources().getDimensionPixelSize(R.dimen.base_internal_padding_big))));
                more.setTranslationX((float)(-EpgChannelFragment.this.requireContext().getResources().getDimensionPixelSize(R.dimen.lb_search_bar_items_margin_start)));
                // The header chevron is shown only when another header follows; the scan stops
                // before the last row. Example: headers at 0 and 3 in five rows show the chevron
                // on 0 but not on 3.
                boolean hasGroupItem = false;

                for(int i = EpgChannelFragment.this.getActions().indexOf(action) + 1; i < EpgChannelFragment.this.getActions().size() - 1; ++i) {
                    if (EpgChannelFragment.this.getActions().get(i).getId() == -1L) {
                        hasGroupItem = true;
                        break;
                    }
                }

                chevronView1.setVisibility(hasGroupItem ? View.VISIBLE : View.INVISIBLE);
                // A gone icon becomes invisible so header text stays in the same place.
                iconView1.setVisibility(iconView1.getVisibility() == View.GONE ? View.INVISIBLE : View.VISIBLE);
                titleView.setPaintFlags(titleView.getPaintFlags() | 8);
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                titleView.setGravity(Gravity.CENTER);
                descriptionView.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                vh.itemView.setFocusable(true);
                titleView.setTextColor(EpgChannelFragment.this.premiumColor);
                descriptionView.setTextColor(EpgChannelFragment.this.premiumColor);
            } else {
                ImageView iconView1 = vh.itemView.findViewById(R.id.guidedactions_item_icon);
                ImageView chevronView1 = vh.itemView.findViewById(R.id.guidedactions_item_chevron);
                iconView1.setTranslationX(0.0F);
                chevronView1.setTranslationX(0.0F);
                more.setTranslationX(0.0F);
                titleView.setPaintFlags(titleView.getPaintFlags() & ~8);
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                descriptionView.setGravity(Gravity.LEFT);
                vh.itemView.setFocusable(true);
                titleView.setTextColor(EpgChannelFragment.this.primaryTextColor);
                descriptionView.setTextColor(EpgChannelFragment.this.descriptionColor);
                timeView.setTextColor(EpgChannelFragment.this.descriptionColor);
                // Programme rows take their badges and age-limit view from the programme behind
                // the id; the size check skips ids beyond the current list.
                if (action.getId() != -1L && EpgChannelFragment.this.programs.size() > (int)action.getId()) {
                    entry = EpgChannelFragment.this.programs.get((int)action.getId());
                    agelimitView = entry.buildAgeRatingView(EpgChannelFragment.this.getActivity(), agelimitContainer, titleTextSize);
                    liveVisible = entry.isLive();
                    premiereVisible = entry.isNew();
                    regularVisible = entry.isPeriod();
                }
            }

            liveLabel.setVisibility(liveVisible ? View.VISIBLE : View.GONE);
            seriesLabel.setVisibility(seriesVisible ? View.VISIBLE : View.GONE);
            premiereLabel.setVisibility(premiereVisible ? View.VISIBLE : View.GONE);
            regularLabel.setVisibility(regularVisible ? View.VISIBLE : View.GONE);
            // Cleared on every bind so a recycled row never keeps a previous programme's age-limit
            // view.
            agelimitContainer.removeAllViews();
            if (agelimitView != null) {
                agelimitContainer.addView(agelimitView);

                agelimitContainer.setVisibility(View.VISIBLE);
            } else {
                agelimitContainer.setVisibility(View.GONE);
            }

            List<GuidedAction> actionsCopy;
            if (EpgChannelFragment.this.getActions() != null) {
                actionsCopy = new ArrayList<>(EpgChannelFragment.this.getActions());
            } else {
                actionsCopy = new ArrayList<>();
            }

            // Rows are compared by id with the row at selectedEntryIndex, so the playing row stays
            // highlighted wherever focus is. Live and catchup icons switch to their focus versions
            // tinted with the focus colour.
            if (EpgChannelFragment.this.selectedEntryIndex != -1 && EpgChannelFragment.this.selectedEntryIndex < actionsCopy.size() && action.getId() == actionsCopy.get(EpgChannelFragment.this.selectedEntryIndex).getId()) {
                titleView.setTextColor(EpgChannelFragment.this.focusColor);
                if (action.getIcon() != catchupInactiveIcon && action.getIcon() != catchupIcon) {
                    if (action.getIcon() == liveIcon) {
                        iconView.setImageDrawable(AppCompatResources.getDrawable(EpgChannelFragment.this.getActivity(), R.drawable.ic_epg_live_focus));
                        iconView.setColorFilter(EpgChannelFragment.this.focusColor, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    iconView.setImageDrawable(AppCompatResources.getDrawable(EpgChannelFragment.this.getActivity(), R.drawable.ic_epg_catchup_focus));
                    iconView.setColorFilter(EpgChannelFragment.this.focusColor, PorterDuff.Mode.SRC_IN);
                }
                descriptionView.setTextColor(EpgChannelFragment.this.primaryTextColor);
                timeView.setTextColor(EpgChannelFragment.this.focusColor);
                epg_lang.setColorFilter(EpgChannelFragment.this.focusColor);
                epg_lang.setAlpha(1.0f);

                if (entry != null) {
                    // Remaining time is the length minus the time elapsed. Example: 10:00 to 11:00
                    // is 3,600,000 ms, and at 10:20 the elapsed 1,200,000 ms leaves 2400 s. For an
                    // ended programme the player position replaces the clock, which suits catchup
                    // playback.
                    int length = (int)(entry.getEndTime() - entry.getStartTime());
                    long current = ApplicationBase.getCurrentTime();
                    Long playbackOffset;
                    if (current > entry.getEndTime()) {
                        playbackOffset = ChannelsLiveData.getInstance().getCurrentPosition();
                    } else {
                        playbackOffset = current;
                    }

                    int timeLeft = (int)(playbackOffset - entry.getStartTime());
                    int oldRemaining = length - timeLeft;
                    String remaining = TimeFormatter.formatRemaining((long)(oldRemaining / 1000));
                    timeView.setText(remaining);
                    if (!timeView.getText().toString().isEmpty() && descriptionView.getVisibility() == View.VISIBLE) {
                        timeView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Rows that are not highlighted get default tints. Because && binds tighter than
                // ||, future rows, or disabled rows with the inactive catchup icon, are dimmed to
                // 0.45. Their time text is the duration, for example 5400 s for 90 minutes.
                iconView.setColorFilter(EpgChannelFragment.this.defaultIconColor, PorterDuff.Mode.SRC_IN);
                epg_lang.setColorFilter(EpgChannelFragment.this.descriptionColor);
                timeView.setTextColor(EpgChannelFragment.this.descriptionColor);

                descriptionView.setTextColor(EpgChannelFragment.this.descriptionColor);
                epg_lang.setAlpha(0.7f);
                if (action.getIcon() == EpgChannelFragment.this.alertIcon || action.getIcon() == EpgChannelFragment.this.catchupInactiveIcon && !action.isEnabled()) {
                    titleView.setAlpha(0.45f);
                    descriptionView.setAlpha(0.45f);
                    timeView.setAlpha(0.45f);
                    iconView.setAlpha(0.45f);
                    if (action.hasNext())
                    chevronView.setAlpha(1f);

                }
                if (entry != null) {
                    long length = entry.getEndTime() - entry.getStartTime();
                    String remaining = TimeFormatter.formatDuration(length / 1000);
                    timeView.setText(remaining);
                    if (!timeView.getText().toString().isEmpty() && descriptionView.getVisibility() == View.VISIBLE) {
                        timeView.setVisibility(View.VISIBLE);
                    }
                }
            }

            ViewStyler.applyStyle(premiereLabel, ViewStyler.FontStyle.condenced_regular);
            ViewStyler.applyStyle(seriesLabel, ViewStyler.FontStyle.condenced_regular);
            ViewStyler.applyStyle(regularLabel, ViewStyler.FontStyle.condenced_regular);

            ViewStyler.applyRegular(titleView);
            ViewStyler.applyLight(descriptionView);
            ViewStyler.applyLight(timeView);

            titleView.setText(action.getTitle());
            // Descriptions follow the uppercase preference; when time text exists, the description
            // is set again with a separator so it reads before the time.
            if (action.getDescription() != null) {
                descriptionView.setText(PrefHelper.isUppercase(EpgChannelFragment.this.getContext()) ? action.getDescription().toString().toUpperCase() : action.getDescription());
                if (!timeView.getText().toString().isEmpty()) {
                    descriptionView.setText(action.getDescription() + " • ");
                }
            }

            if (Build.VERSION.SDK_INT >= 21) {
                descriptionView.setLetterSpacing(0.1F);
                timeView.setLetterSpacing(0.1F);
            }

        }

        /**
         * Adds the channel header above the list with logo, name and status icons, and creates the
         * logoLoader that the lifecycle methods drive. titleTextSize is read first because
         * onBindViewHolder sizes age-limit views with it. The channel must be set before this
         * runs, since its flags are read directly.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container) {
            this.titleTextSize = EpgChannelFragment.this.getResources().getDimensionPixelOffset(R.dimen.epgchannel_action_title_text);
            View view = super.onCreateView(inflater, container);
            Context context = view.getContext();
            View infoView = EpgChannelFragment.this.getActivity().getLayoutInflater().inflate(R.layout.title_epgchannels_actions, (ViewGroup)view, true);
            infoView.findViewById(R.id.container).setBackgroundColor(ThemeColors.interfaceMain1(view.getContext()));
            ImageView logoView = infoView.findViewById(R.id.logo);
            TextView channelNameView = infoView.findViewById(R.id.channel_name);
            infoView.findViewById(R.id.has_catchup).setVisibility(PrefHelper.hasCatchup(view.getContext(), channel) ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_audiotrack).setVisibility(PrefHelper.isChannelAudioTrackIconVisible(view.getContext(), channel) ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_parentcontrol).setVisibility(PrefHelper.hasParentControl(view.getContext(), channel) ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_subtitle).setVisibility(PrefHelper.hasSubtitle(view.getContext(), channel) ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_teletext).setVisibility(PrefHelper.hasTeletext(view.getContext(), channel) ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_action).setVisibility(PrefHelper.hasAction(view.getContext(), channel) ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_ads).setVisibility(PrefHelper.hasAds(view.getContext(), channel) ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_favor).setVisibility(FavoritesLiveData.getInstance().hasChannel(channel, true) ? View.VISIBLE : View.GONE);
            // These four icons have inverted logic: they appear when the channel is not enabled,
            // has archive off, or is not visible, and for has_code when a code is set.
            infoView.findViewById(R.id.has_enable).setVisibility(channel.isEnabled(context) ? View.GONE : View.VISIBLE);
            infoView.findViewById(R.id.has_archive).setVisibility(channel.isArchiveEnabled(context)  ? View.GONE : View.VISIBLE);
            infoView.findViewById(R.id.has_code).setVisibility(channel.hasCode(view.getContext())  ? View.VISIBLE : View.GONE);
            infoView.findViewById(R.id.has_visible).setVisibility(channel.isVisible(context)  ? View.GONE : View.VISIBLE);

            VerticalGridView list = view.findViewById(R.id.guidedactions_list);
            // The offset and top padding keep the selected row clear of the header panel inflated
            // above.
            list.setWindowAlignmentOffset(EpgChannelFragment.this.getResources().getDimensionPixelSize(R.dimen.epgchannel_action_vertical_selection_offset));
            list.setPadding(list.getPaddingLeft(), EpgChannelFragment.this.getResources().getDimensionPixelSize(R.dimen.epgchannel_action_header_height), list.getPaddingRight(), list.getPaddingBottom());
            EpgChannelFragment.this.logoLoader = new PosterLoader(context, new Handler(), logoView, LogoLoader.LogoTemplate.logo_complex_icon_channel_shadow, context.getResources().getDimensionPixelOffset(R.dimen.base_logo_width));

            if (channel != null) {
                // Color.parseColor throws IllegalArgumentException when the channel's colour
                // string cannot be parsed, which would fail view creation.
                LogoLoader.loadLogo(context, logoView, LogoLoader.LogoTemplate.logo_complex_icon_channel_shadow, context.getResources().getDimensionPixelOffset(R.dimen.base_logo_width), channel.getLogoText(), "", -1, channel.getBadge(), Color.parseColor(channel.getColor()));
                channelNameView.setText(channel.getDisplayName(context));
                if (!channel.isEnabled(context)) {
                    // A disabled channel's name is struck through; the enabled branch clears every
                    // paint flag, not only that one.
                    channelNameView.setPaintFlags(channelNameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    channelNameView.setPaintFlags(0);
                }
            }

            MarqueeController mc = new MarqueeController(channelNameView);
            mc.start();

            ViewStyler.applyStyle(infoView.findViewById(R.id.time), ViewStyler.FontStyle.wide_light);
            ViewStyler.applyStyle(infoView, ViewStyler.FontStyle.light);
            ViewStyler.applyRegular(channelNameView);

            return view;
        }

        @Override
        public GuidedActionsStylist.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The chevron size is fixed when each holder is created; onBindViewHolder applies it
            // again on every bind.
            GuidedActionsStylist.ViewHolder holder = super.onCreateViewHolder(parent);
            ViewGroup.LayoutParams layoutParams = holder.getChevronView().getLayoutParams();
            layoutParams.height = chevronSize;
            layoutParams.width = chevronSize;
            return holder;
        }

        @Override
        public int onProvideItemLayoutId() {
            // Row layout that holds the custom title, time, badge, language and age-limit views
            // looked up in onBindViewHolder.
            return R.layout.epg_channel_actionitem;
        }
    }
}
