/*
 * Shows a side panel with the next one or two programme guide entries for a channel, plus a
 * separate arrow icon, inside two FrameLayouts created in onCreateView. show inflates the panel,
 * fixes the reference time, draws a three-entry placeholder through updateEpg and then calls
 * loadEpg. loadEpg fetches real entries on a single-thread executor and posts them to the
 * main-thread handler for updateLegacyEpg. The active flag, channelSource, currentTime and
 * selectedIndex are shared between these steps, and hide clears active so that late results are
 * dropped. A sync LiveData observer repeats the load while the panel is visible, and
 * updateEpgTranslation moves the panel next to the selected row.
 */
package app.settings;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ChannelInfoFragment extends Fragment {

    public View infoView;
    /**
     * Reference time for deciding which entries are still to come: the playback position when the
     * shown channel is the one playing, otherwise the application clock. It is written by show and
     * again by loadLegacyEpg on the worker thread.
     */
    public Long currentTime;
    /**
     * Single-thread pool that runs one EPG load at a time; loadEpg shuts it down and replaces it
     * on each call, and onDestroyView and hide shut it down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public Channel3 channelSource;
    public Activity hostActivity;

    /**
     * Marquee controllers for the second and third rows, created by updateEpg and started by
     * animateIn when the slide-in ends; they keep their last value between updates.
     */
    public MarqueeController marqueeEpg2 = null;
    public MarqueeController marqueeEpg3 = null;
    public FrameLayout arrowContainer;
    public FrameLayout epgContainer;

    /**
     * Position of the selected channel row; -1 means none, and for it updateEpgTranslation leaves
     * the panel where it is.
     */
    public int selectedIndex = -1;
    /**
     * Set by show and cleared by hide; updateEpg, updateLegacyEpg and loadLegacyEpg do nothing
     * while it is false, and onCreateView replays show when it is true.
     */
    public boolean active = false;

    /**
     * Created in onCreateView, so it is bound to the main looper and stays null until the view
     * exists; loadEpg posts results only when it is set.
     */
    public Handler handler;


    public static ChannelInfoFragment newInstance() {
        return new ChannelInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FragmentActivity ctx = getActivity();
        FrameLayout root = new FrameLayout(ctx);
        // Both dimensions are -1, which is MATCH_PARENT.
        root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        epgContainer = new FrameLayout(ctx);
        arrowContainer = new FrameLayout(ctx);
        handler = new Handler();

        root.addView(epgContainer);
        root.addView(arrowContainer);

        // If show ran before the view existed, its containers were null and nothing was attached,
        // so it is repeated here with the saved activity, channel and position.
        if (active)
            show(hostActivity, channelSource, selectedIndex);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops any running EPG load so that no result is posted for a destroyed view; the
        // executor is not replaced until loadEpg runs again.
        executor.shutdownNow();
        super.onDestroyView();
    }


    public void showArrow(Activity activity, int translationOffset) {
        hostActivity = activity;

        // The icon is built before the null check below, so a call made before onCreateView
        // creates it and then returns without touching any container.
        ImageView iconView = new ImageView(hostActivity);
        iconView.setImageDrawable(AppCompatResources.getDrawable(hostActivity, R.drawable.ic_arrow_left_menu));
        iconView.setColorFilter(ThemeColors.navButtonActive(hostActivity));

        iconView.setScaleX(1.2f);
        iconView.setScaleY(1.2f);


        if (arrowContainer == null)
            return;

        // On API levels above O the container is made transparent first, so the fade below starts
        // from zero; on older levels it animates from its current alpha.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
            arrowContainer.setAlpha(0.f);


        int iconSize = activity.getResources().getDimensionPixelSize(R.dimen.header_item_icon_size);

        // The container was added to the root FrameLayout in onCreateView, so it already has
        // layout params to resize.
        arrowContainer.getLayoutParams().height = iconSize;
        arrowContainer.getLayoutParams().width = iconSize;

        // Removing old children first keeps a single arrow even when showArrow is called
        // repeatedly.
        arrowContainer.removeAllViews();
        arrowContainer.addView(iconView);

        // Y comes from the arrow_back_y dimension; X is the caller's offset in pixels.
        arrowContainer.setTranslationY(hostActivity.getResources().getDimensionPixelOffset(R.dimen.arrow_back_y));
        arrowContainer.setTranslationX(translationOffset);

        arrowContainer.animate()
                .alpha(1.f)
                .setDuration(300L)
                .start();
    }

    public void hide() {
        // Clearing active first makes any result the worker has already posted return early in
        // updateLegacyEpg.
        active = false;

        if (infoView != null)
            infoView.setVisibility(View.GONE);

        if (epgContainer != null)
            epgContainer.removeAllViews();

        // Interrupts a load in progress; a later show gets a new executor through loadEpg.
        executor.shutdownNow();
    }

    public final void loadEpg() {
        try {
            // Shutting down the previous pool interrupts an older request before the new one
            // starts.
            executor.shutdownNow();
            ExecutorService current = Executors.newFixedThreadPool(1);
            executor = current;

            // The task captures its own pool as current, so the finally block ends that pool even
            // if executor has since been replaced by a newer call.
            current.execute(() -> {
                try {
                    // Runs off the main thread. The list is handed to the UI only when it has at
                    // least one entry, and the update is posted through the handler because views
                    // may only be touched on the main thread.
                    ArrayList<EpgProgram> entries = loadLegacyEpg(channelSource);
                    if (handler != null && entries != null && !entries.isEmpty())
                        handler.post(() -> updateLegacyEpg(entries));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    current.shutdownNow();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clearArrow() {
        if (arrowContainer != null)
            arrowContainer.removeAllViews();
    }

    public final void updateEpg(ArrayList<EpgProgram> entries) {

        // Updates are ignored when the fragment is detached or hidden, or when show has not
        // inflated the panel yet.
        if (!isAdded() || !active)
            return;


        if (infoView == null)
            return;


        // The panel becomes visible and is repositioned, but the three row containers are hidden
        // and restyled so each update starts blank; only the branches below turn them back on.
        infoView.setVisibility(View.VISIBLE);

        updateEpgTranslation(selectedIndex);

        View epg1Container = infoView.findViewById(R.id.container);
        epg1Container.setVisibility(View.GONE);

        View epg2Container = infoView.findViewById(R.id.epg2_container);
        epg2Container.setVisibility(View.GONE);

        View epg3Container = infoView.findViewById(R.id.epg3_container);
        epg3Container.setVisibility(View.GONE);

        ViewStyler.applyDefault(epg2Container);
        ViewStyler.applyDefault(epg3Container);
        ViewStyler.applyDefault(epg2Container.findViewById(R.id.epg2_day));
        ViewStyler.applyDefault(epg3Container.findViewById(R.id.epg3_day));

        // At least two entries are needed, and the second must start after currentTime, otherwise
        // the rows stay hidden. For example, with currentTime 1000 and the second entry starting
        // at 1000, nothing is shown.
        if (entries == null || entries.size() <= 1 || entries.get(1).getStartTime() <= currentTime) {
            return;
        }

        TextView epg2Day = infoView.findViewById(R.id.epg2_period);
        TextView epg2Title = infoView.findViewById(R.id.epg2_program);
        TextView epg2Time = infoView.findViewById(R.id.epg2_time);
        TextView epg3Day = infoView.findViewById(R.id.epg3_period);
        TextView epg3Title = infoView.findViewById(R.id.epg3_program);
        TextView epg3Time = infoView.findViewById(R.id.epg3_time);

        // A next programme that starts exactly when the current one ends goes in the second row,
        // with the one after it in the third. Otherwise the second row marks the gap and the third
        // shows the next programme. The check compares the int values of both times.
        if (entries.get(1).getStartTime().intValue() == entries.get(0).getEndTime().intValue()) {
            EpgEntry nextEpg = entries.get(1);
            nextEpg.prepare(infoView.getContext());

            epg2Day.setText(nextEpg.getPeriod());

            final String nextTitle = nextEpg.getTitle();
            epg2Title.setText(nextTitle);

            // For a locked channel with real data, the title is reduced with
            // StringUtils.extractName instead of being shown in full.
            if (!nextEpg.isNoData()) {
                Activity a = requireActivity();
                if (a != null && channelSource.isLocked(a)) {
                    epg2Title.setText(StringUtils.extractName(nextEpg.getTitle()));
                }
            }

            epg2Time.setVisibility(View.VISIBLE);
            // Duration is end minus start divided by 1000; times 5,400,000 apart give 5400, which
            // TimeFormatter.formatGmtOffset then formats.
            long date = (nextEpg.getEndTime() - nextEpg.getStartTime()) / 1000;
            String time = TimeFormatter.formatGmtOffset(date);
            epg2Time.setText(time);

            // A fresh controller wraps the title; animateIn starts it once the slide-in finishes.
            marqueeEpg2 = new MarqueeController(epg2Title);

            setAgeLimit((ViewGroup) infoView.findViewById(R.id.epg_agelimit_container2), nextEpg);
            epg2Container.setVisibility(View.VISIBLE);

            // The third row needs a third entry that also starts after currentTime; otherwise it
            // stays hidden.
            if (entries.size() > 2 && entries.get(2).getStartTime() > currentTime) {
                EpgEntry next2Epg = entries.get(2);
                next2Epg.prepare(infoView.getContext());

                epg3Day.setText(next2Epg.getPeriod());

                final String next2Title = next2Epg.getTitle();
                epg3Title.setText(next2Title);

                if (!next2Epg.isNoData() && channelSource.isLocked(requireContext())) {
                    epg3Title.setText(StringUtils.extractName(next2Epg.getTitle()));
                }

                epg3Time.setVisibility(View.VISIBLE);
                long date2 = (next2Epg.getEndTime() - next2Epg.getStartTime()) / 1000;
                String time2 = TimeFormatter.formatGmtOffset(date2);
                epg3Time.setText(time2);

                marqueeEpg3 = new MarqueeController(epg3Title);

                setAgeLimit((ViewGroup) infoView.findViewById(R.id.epg_agelimit_container3), next2Epg);
                epg3Container.setVisibility(View.VISIBLE);
            }

        } else {
            // The gap row shows the range from the end of the current programme to the start of
            // the next one, with no title and no age rating.
            epg2Day.setText(TimeFormatter.formatRange(entries.get(0).getEndTime(), entries.get(1).getStartTime()));
            epg2Title.setText("");

            final View age2Pane = infoView.findViewById(R.id.epg_agelimit_container2);
            age2Pane.setVisibility(View.GONE);

            EpgEntry nextEpg = entries.get(1);
            nextEpg.prepare(infoView.getContext());

            epg3Day.setText(nextEpg.getPeriod());

            epg3Title.setText(nextEpg.getTitle());

            if (!nextEpg.isNoData() && channelSource.isLocked(requireContext())) {
                epg3Title.setText(StringUtils.extractName(nextEpg.getTitle()));
            }

            long date = (nextEpg.getEndTime() - nextEpg.getStartTime()) / 1000;
            epg3Time.setVisibility(View.VISIBLE);
            String time2 = TimeFormatter.formatGmtOffset(date);
            epg3Time.setText(time2);

            setAgeLimit((ViewGroup) infoView.findViewById(R.id.epg_agelimit_container3), nextEpg);
            epg2Container.setVisibility(View.VISIBLE);
            epg3Container.setVisibility(View.VISIBLE);
        }

        // Outside view mode 2 animateIn does nothing, so the first container keeps the GONE state
        // set above.
        animateIn(epg1Container);
    }

    /**
     * Applies loaded entries to the panel that updateEpg already laid out. It uses the same row
     * rules but leaves container visibility as it is, so rows hidden by the placeholder update
     * stay hidden, and it also toggles the translation icons.
     */
    public final void updateLegacyEpg(ArrayList<EpgProgram> entries) {

        if (!isAdded() || !active)
            return;


        if (infoView == null)
            return;


        if (entries == null || entries.size() <= 1 || entries.get(1).getStartTime() <= currentTime) {
            return;
        }

        TextView epg2Day = infoView.findViewById(R.id.epg2_period);
        TextView epg2Title = infoView.findViewById(R.id.epg2_program);
        ImageView icon2 = infoView.findViewById(R.id.icon2_translate);
        TextView epg2Time = infoView.findViewById(R.id.epg2_time);
        TextView epg3Day = infoView.findViewById(R.id.epg3_period);
        TextView epg3Title = infoView.findViewById(R.id.epg3_program);
        ImageView icon3 = infoView.findViewById(R.id.icon3_translate);
        TextView epg3Time = infoView.findViewById(R.id.epg3_time);

        if (entries.get(1).getStartTime().intValue() == entries.get(0).getEndTime().intValue()) {
            EpgProgram nextEpg = entries.get(1);
            nextEpg.prepare(infoView.getContext());

            // Text is replaced only when it differs, ignoring case, so repeated sync updates with
            // the same data leave these views unchanged.
            if (!epg2Day.getText().toString().equalsIgnoreCase(nextEpg.getPeriod()))
                epg2Day.setText(nextEpg.getPeriod());

            if (!epg2Title.getText().toString().equalsIgnoreCase(nextEpg.getTitle())) {
                epg2Title.setText(nextEpg.getTitle());

                if (!nextEpg.isNoData() && channelSource.isLocked(requireContext())) {
                    epg2Title.setText(StringUtils.extractName(nextEpg.getTitle()));
                }
            }

            // The translation icon appears only for real data with more than one language.
            if (nextEpg.getLanguages().size() > 1 && !nextEpg.isNoData()) {
                icon2.setVisibility(View.VISIBLE);
            } else {
                icon2.setVisibility(View.GONE);
            }

            epg2Time.setVisibility(View.VISIBLE);
            long date = (nextEpg.getEndTime() - nextEpg.getStartTime()) / 1000;
            String time = TimeFormatter.formatGmtOffset(date);
            epg2Time.setText(time);

            setAgeLimit((ViewGroup) infoView.findViewById(R.id.epg_agelimit_container2), nextEpg);

            if (entries.size() > 2 && entries.get(2).getStartTime() > currentTime) {
                EpgProgram next2Epg = entries.get(2);
                next2Epg.prepare(infoView.getContext());

                if (!epg3Day.getText().toString().equalsIgnoreCase(next2Epg.getPeriod()))
                    epg3Day.setText(next2Epg.getPeriod());

                if (!epg3Title.getText().toString().equalsIgnoreCase(next2Epg.getTitle())) {
                    epg3Title.setText(next2Epg.getTitle());

                    if (!next2Epg.isNoData() && channelSource.isLocked(requireContext())) {
                        epg3Title.setText(StringUtils.extractName(next2Epg.getTitle()));
                    }
                }

                if (next2Epg.getLanguages().size() > 1 && !next2Epg.isNoData()) {
                    icon3.setVisibility(View.VISIBLE);
                } else {
                    icon3.setVisibility(View.GONE);
                }

                epg3Time.setVisibility(View.VISIBLE);
                long date2 = (next2Epg.getEndTime() - next2Epg.getStartTime()) / 1000;
                String time2 = TimeFormatter.formatGmtOffset(date2);
                epg3Time.setText(time2);

                setAgeLimit((ViewGroup) infoView.findViewById(R.id.epg_agelimit_container3), next2Epg);
            }

        } else {
            epg2Day.setText(TimeFormatter.formatRange(entries.get(0).getEndTime(), entries.get(1).getStartTime()));
            epg2Title.setText("");

            final View age2Pane = infoView.findViewById(R.id.epg_agelimit_container2);
            age2Pane.setVisibility(View.GONE);

            EpgProgram nextEpg = entries.get(1);
            nextEpg.prepare(infoView.getContext());

            epg3Day.setText(nextEpg.getPeriod());

            epg3Title.setText(nextEpg.getTitle());

            if (!nextEpg.isNoData() && channelSource.isLocked(requireContext())) {
                epg3Title.setText(StringUtils.extractName(nextEpg.getTitle()));
            }

            // In the gap layout the third row never shows the translation icon.
            icon3.setVisibility(View.GONE);
            long date = (nextEpg.getEndTime() - nextEpg.getStartTime()) / 1000;
            epg3Time.setVisibility(View.VISIBLE);
            String time2 = TimeFormatter.formatGmtOffset(date);
            epg3Time.setText(time2);

            setAgeLimit((ViewGroup) infoView.findViewById(R.id.epg_agelimit_container3), nextEpg);
        }
    }

    public boolean isInfoShowing() {
        // True only when the panel is attached to the container and visible; a panel that show
        // inflated but updateEpg has not yet revealed counts as not showing.
        return epgContainer != null && infoView != null && epgContainer.getChildCount() > 0 && infoView.getVisibility() == View.VISIBLE;
    }

    public void show(Activity activity, Channel3 channel, int position) {
        // Nothing happens, and active keeps its value, when there is no activity or the EPG
        // details preference is off.
        if (activity == null || !PrefHelper.isEpgDetails(activity))
            return;

        active = true;


        // A new panel is inflated on every call and replaces the previous one in the container; it
        // stays GONE until updateEpg reveals it.
        infoView = LayoutInflater.from(activity).inflate(R.layout.info_channel_main, null);
        infoView.setVisibility(View.GONE);

        ViewStyler.applyDefault(infoView);

        if (epgContainer != null) {
            epgContainer.removeAllViews();
            epgContainer.addView(infoView);
        }

        // Access is allowed only when the channel is enabled, available and not locked; otherwise
        // both rows drop to 30% opacity and the main container gets a black background.
        boolean accessAllowed = channel.isEnabled(activity) &&
                channel.isAvailable(activity) &&
                !channel.isLocked(activity);


        View info2 = infoView.findViewById(R.id.epg2_container);
        info2.setAlpha(accessAllowed ? 1.f : 0.3f);

        View info3 = infoView.findViewById(R.id.epg3_container);
        info3.setAlpha(accessAllowed ? 1.f : 0.3f);

        View container = infoView.findViewById(R.id.container);

        container.setBackgroundColor(ContextCompat.getColor(activity, accessAllowed ? android.R.color.transparent : R.color.black));

        infoView.findViewById(R.id.epg2_container).setBackgroundColor(ThemeColors.interfaceMain2(activity));
        infoView.findViewById(R.id.epg3_container).setBackgroundColor(ThemeColors.interfaceMain2(activity));


        hostActivity = activity;
        channelSource = channel;
        PlayingItem currentPlayingItem = ChannelsLiveData.getInstance().getCurrentPlaying();
        // Channel ids are compared as strings, ignoring case; a match means the panel describes
        // what is playing, so times are measured against the playback position.
        if (currentPlayingItem != null &&
                channelSource.getId().toString().equalsIgnoreCase(currentPlayingItem.getId().toString())) {
            currentTime = ChannelsLiveData.getInstance().getCurrentPosition();
        } else {
            currentTime = ApplicationBase.getCurrentTime();
        }

        selectedIndex = position;
        // The position is stored for the replay in onCreateView and for updateEpg; before the view
        // exists epgContainer is null and the translation is skipped.
        updateEpgTranslation(position);

        // Removing earlier observers first keeps one observer on this fragment when show is called
        // again. The observer refreshes the channel object and reloads the EPG only while the
        // panel is visible.
        SyncIntervalLiveData.getInstance().removeObservers(this);
        SyncIntervalLiveData.getInstance().observe(this, val -> {
            if (infoView.getVisibility() == View.VISIBLE && channelSource != null) {
                channelSource = ChannelsLiveData.getInstance().loadChannels(channelSource.getId(), channelSource.getNumber());
                loadEpg();
            }
        });

        // A three-entry placeholder built for currentTime is drawn at once, then loadEpg fills in
        // the real entries in the background.
        updateEpg(EpgListBuilder.buildPlaceholderEpg(3, currentTime));

        loadEpg();
    }


    /**
     * Needs an attached activity and otherwise returns without change. The container is emptied
     * and shown only when the entry builds an age-rating view, sized with the card_inc_subtitle
     * offset.
     */
    public final void setAgeLimit(ViewGroup container, EpgEntry epgEntry) {
        Context ctx = getActivity();
        if (ctx == null) {
            return;
        }

        container.removeAllViews();
        View ageView = epgEntry.buildAgeRatingView(ctx, container, ctx.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
        if (ageView != null) {
            container.setVisibility(View.VISIBLE);
            container.addView(ageView);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the EpgEntry overload, for EpgProgram entries.
     */
    public final void setAgeLimit(ViewGroup container, EpgProgram epgEntry) {
        Context ctx = getActivity();
        if (ctx == null) {
            return;
        }

        container.removeAllViews();
        View ageView = epgEntry.buildAgeRatingView(ctx, container, ctx.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
        if (ageView != null) {
            container.setVisibility(View.VISIBLE);
            container.addView(ageView);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public final ArrayList<EpgProgram> loadLegacyEpg(Channel3 channel) {
        ArrayList<EpgProgram> entries = new ArrayList<>();

        Context ctx = ApplicationBase.getContext();
        // Uses the stored local EPG language, or ru when the application context is missing.
        String lang = ctx != null ? PrefHelper.getLocalEpgLang(ctx) : "ru";

        // Without an active panel or a channel id the empty list is returned, which loadEpg treats
        // as nothing to post.
        if (active && channel != null && channel.getId() != null) {
            PlayingItem currentPlayingItem = ChannelsLiveData.getInstance().getCurrentPlaying();

            if (currentPlayingItem != null && channel.getId().toString().equalsIgnoreCase(currentPlayingItem.getId().toString())) {
                // currentTime is refreshed here on the worker thread, so the later UI update
                // compares against the same time used to build the list.
                currentTime = ChannelsLiveData.getInstance().getCurrentPosition();
            } else {
                currentTime = ApplicationBase.getCurrentTime();
            }

            // Requests three entries, matching the three indexes that updateEpg and
            // updateLegacyEpg read.
            entries = EpgListBuilder.getLegacyEntries(currentTime, channel, lang, 3);
        }

        return entries;
    }


    public final void animateIn(View view) {
        // The slide-in runs only when the host is ActivityMain in view mode 2; in any other case
        // the view is left untouched.
        if (hostActivity != null && hostActivity instanceof ActivityMain && ((ActivityMain)hostActivity).viewMode == 2) {
            int translationYPx = view.getContext().getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle);
            // The view starts at zero height and shifted up by twice the subtitle offset, then
            // grows while moving down by the same amount; with an offset of 20 px it goes from -40
            // to 0.
            view.setTranslationY(-translationYPx * 2.f);
            view.setScaleY(0.f);
            view.setVisibility(View.VISIBLE);

            view.animate()
                    .scaleY(1.f)
                    .translationYBy(translationYPx * 2L)
                    .setDuration(400L)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) { }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The marquees start after the view has reached its final size.
                            if (marqueeEpg2 != null)
                                marqueeEpg2.start();

                            if (marqueeEpg3 != null)
                                marqueeEpg3.start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) { }

                        @Override
                        public void onAnimationRepeat(Animator animator) { }
                    })
                    .start();
        }
    }

    // Positions the info panel vertically next to the selected channel row.
    public final void updateEpgTranslation(int position) {
        // Reads resources through infoView, so show must have inflated it first. Position 0 adds
        // one logo height plus the banner height, position 1 without banners adds two logo
        // heights, and any other position except -1 (including 1 with banners) adds three, each
        // minus a small multiple of diff_additional_channel. With offset 100, logo 50, diff 4 and
        // no banners this gives 145, 192 and 239.
        if (epgContainer != null) {

            int diffOffset = infoView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.diff_additional_channel);

            int offset2 = infoView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.card_inc_logo_height);

            int offset = infoView.getContext().getResources()
                    .getDimensionPixelOffset(R.dimen.def_additional_height);

            int offset3 = hostActivity.findViewById(R.id.banners).getVisibility() == View.VISIBLE ?
                    infoView.getContext().getResources().getDimensionPixelOffset(R.dimen.banners_fragment_height) : 0;

            if (position == 0) {
                int diff = diffOffset != 0 ? diffOffset + 1 : diffOffset;
                epgContainer.setTranslationY(offset + offset2 + offset3 - diff);
            } else if (position == 1 && offset3 == 0) {
                int diff = diffOffset != 0 ? diffOffset * 2 : diffOffset;
                epgContainer.setTranslationY(offset + offset2 + offset2 - diff);
            } else if (position != -1) {
                int diff = diffOffset != 0 ? diffOffset * 3 - 1 : diffOffset;
                epgContainer.setTranslationY(offset + offset2 * 2 + offset2 - diff);
            }
        }
    }
}
