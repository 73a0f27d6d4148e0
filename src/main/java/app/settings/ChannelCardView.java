/*
 * Shows one channel as a focusable leanback card: its logo, name, feature badges and the current
 * EPG entry with start time, time range and a progress bar. The constructor resolves colors and
 * sizes, then initViews inflates the layout, caches child views and shows a placeholder program.
 * bind attaches a ChannelRequest, installs select and click callbacks on it, and fills the logo
 * and badges from the channel, or from the request's name alone when there is no channel.
 * reloadPrograms runs buildPrograms on a single-thread executor and posts the result through the
 * handler to showPrograms, which calls showTitle and showTime. releaseResources stops that work
 * and detaches the sync observer.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import androidx.leanback.widget.BaseCardView;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ChannelCardView extends BaseCardView {

    public View root;
    public ImageView logo;
    public ProgressBar progressBar;
    public TextView channelName;
    public ImageView translateIcon;
    public ViewGroup detailContainer;

    public View epgTimeContainer;
    public TextView epgTime;
    public TextView epgLeft;

    public View epgProgramContainer;
    public FrameLayout ageLimitContainer;
    public TextView channelProgram;


    /**
     * logoWidth, logoHeight and subtitleSize are pixel sizes read from dimension resources in the
     * constructor.
     */
    public int logoWidth;
    public int logoHeight;
    public int subtitleSize;

    /**
     * The detail container switches between these two colors as focus changes, through
     * focusListener.
     */
    public int defaultColor;
    public int highlightColor;
    public Handler handler;

    public ImageView enableIcon;
    public ImageView archiveIcon;
    public ImageView visibleIcon;
    public ImageView codeIcon;

    public View catchupIcon;
    public View audioTrackIcon;
    public View parentControlIcon;
    public ImageView subtitleIcon;
    public ImageView teletextIcon;

    public ImageView actionIcon;
    public ImageView adsIcon;
    public ImageView favorIcon;

    public Context context;

    /**
     * Replaced by a new single-thread pool on every reloadPrograms call and set to null by
     * releaseResources, so code using it checks for null first.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    public MarqueeController titleMarquee;
    public MarqueeController programMarquee;

    public PosterLoader posterLoader;

    /**
     * Colors and sizes must be set before initViews runs, because initViews sizes the logo from
     * logoWidth and logoHeight and paints the detail container with defaultColor.
     */
    public ChannelCardView(Context context, Handler handler) {
        super(context);
        setFocusable(true);

        this.handler = handler;
        this.context = context;

        defaultColor = ThemeColors.cardMain3(context);
        highlightColor = ThemeColors.selectCard(context);
        ThemeColors.resolveColorAttr(context, R.attr.colorSplittedText, R.color.base_highlight);
        ThemeColors.resolveColorAttr(context, R.attr.colorNotSplittedText, R.color.white_soft);

        subtitleSize = context.getResources().getDimensionPixelOffset(R.dimen.card_base_subtitle);
        logoWidth = context.getResources().getDimensionPixelOffset(R.dimen.base_logo_width);
        // Height is derived from width, e.g. a 200 px logo width gives (int) (200 / 1.7391304) =
        // 115 px.
        logoHeight = (int) (logoWidth / 1.7391304F);

        titleMarquee = new MarqueeController();
        programMarquee = new MarqueeController();

        initViews();
    }

    /**
     * Static accessor used by focusListener to reach the detail container.
     */
    public static ViewGroup getDetailContainer(ChannelCardView cardView) {
        return cardView.detailContainer;
    }

    public void unbind() {
        releaseResources(this);
    }

    public void initViews() {
        setCardType(CARD_TYPE_MAIN_ONLY);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this card itself; every findViewById below depends on this step.
        inflater.inflate(R.layout.card_virtual_channel_short, this);

        setOnFocusChangeListener(focusListener);

        root = findViewById(R.id.root);
        logo = findViewById(R.id.logo);
        // The logo is laid out wider than logoWidth by one logo height, e.g. 200 and 115 give a
        // 315 x 115 px view.
        logo.setLayoutParams(new LinearLayout.LayoutParams(logoHeight + logoWidth, logoHeight));
        detailContainer = findViewById(R.id.detail_container);
        progressBar = findViewById(R.id.progress);

        channelName = findViewById(R.id.channel_name);
        translateIcon = findViewById(R.id.icon_translate);

        epgTimeContainer = findViewById(R.id.epg_time_container);
        epgTime = findViewById(R.id.epg_time);
        epgLeft = findViewById(R.id.epg_left);
        epgProgramContainer = findViewById(R.id.epg_program_container);
        ageLimitContainer = findViewById(R.id.epg_agelimit_container);
        channelProgram = findViewById(R.id.channel_program);

        catchupIcon = findViewById(R.id.has_catchup);
        audioTrackIcon = findViewById(R.id.has_audiotrack);
        parentControlIcon = findViewById(R.id.has_parentcontrol);
        subtitleIcon = findViewById(R.id.has_subtitle);
        teletextIcon = findViewById(R.id.has_teletext);

        actionIcon = findViewById(R.id.has_action);
        adsIcon = findViewById(R.id.has_ads);
        favorIcon = findViewById(R.id.has_favor);

        enableIcon = findViewById(R.id.has_enable);
        visibleIcon = findViewById(R.id.has_visible);
        archiveIcon = findViewById(R.id.has_archive);
        codeIcon = findViewById(R.id.has_code);

        titleMarquee.setView(channelName);
        programMarquee.setView(channelProgram);

        // Same template and width as the fallback loader bind creates when posterLoader is null.
        posterLoader = new PosterLoader(getContext(), handler, logo,
            LogoLoader.LogoTemplate.logo_complex_icon_channel, logoWidth);

        progressBar.setProgressDrawable(ThemeColors.getProgressDrawable(progressBar.getContext()));
        detailContainer.setBackgroundColor(defaultColor);
        root.setBackgroundColor(ThemeColors.cardMain1(logo.getContext()));
        logo.setBackgroundColor(ThemeColors.cardMain1(logo.getContext()));
        logo.setTag("unknown");

        ViewStyler.applyLightRecursive(this);
        ViewStyler.applyLightRecursive(channelName);
        ViewStyler.applyLightRecursive(channelProgram);
        ViewStyler.applyLightRecursive(epgTimeContainer);

        // A single timestamp is used for both placeholder calls so the title and the time range
        // describe the same instant.
        long now = new TimedValue(ApplicationBase.getCurrentTime()).getValue();
        showTitle(EpgEntry.createPlaceholder(now));
        showTime(EpgEntry.createPlaceholder(now), now);
    }

    /**
     * Marquees scroll only while the card has focus, and the detail container shows highlightColor
     * only while focused.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focused) {
            if (focused) {
                titleMarquee.start();
                programMarquee.start();
                getDetailContainer(ChannelCardView.this).setBackgroundColor(highlightColor);
             } else {
                titleMarquee.stop();
                programMarquee.stop();
                getDetailContainer(ChannelCardView.this).setBackgroundColor(defaultColor);
            }
        }
    };

    /**
     * Null until bind runs and reset to null by the select callback; reloadPrograms and showTitle
     * read it.
     */
    public ChannelRequest request = null;

    /**
     * Overwrites any previous request and its callbacks; if the request has neither a channel nor
     * a name, logo, badges and program views keep whatever they showed before.
     */
    public void bind(ChannelRequest request) {
        Context context = getContext();
        this.request = request;
        // On select the card releases its work and drops the request, so a later reloadPrograms
        // finds no channel and schedules nothing.
        request.selectListener = new ContentItem2.SelectListener() {
            @Override
            public void onSelect() {
                unbind();
                ChannelCardView.this.request = null;
            }
        };

        // On click the same request is bound again and programs are fetched anew.
        this.request.clickListener = new ContentItem2.ClickListener() {
            @Override
            public void onClick() {
                bind(ChannelCardView.this.request);
                reload(ChannelCardView.this);
            }
        };

        logo.setTag("unknown");
        // The branch tests getChannel() but the body below reads the request.channel field.
        Channel3 ch = request.getChannel();
        if (ch != null) {
            // A logo bitmap is drawn synchronously first, so the card has an image before any
            // asynchronous load posted below completes.
            logo.setImageBitmap(LogoLoader.viewToBitmap(LogoLoader.createLogoView(getContext(), LogoLoader.LogoTemplate.logo_complex_icon_channel, logoWidth, null,
                request.channel.getLogoUrl(context),
                request.channel.getFallbackUrl(),
                Color.parseColor(request.channel.getBackgroundHex()))));
            logo.setTag("unknown");
            Channel3 channel = request.channel;
            // Encrypted channels get the lock icon drawn over their logo
            if (this.context != null && channel != null && channel.isEncrypted(this.context)) {
                String logoUrl = channel.getLogoUrl(this.context);
                String zeroLogoUrl = String.valueOf(R.drawable.ic_encrypt_on);

                LogoLoader.loadLogo(this.context, logo, LogoLoader.LogoTemplate.logo_complex_icon_channel, logoWidth, logoUrl, zeroLogoUrl,
                    1, channel.getFallbackUrl(), Color.parseColor(channel.getBackgroundHex()));
            } else {
                if (posterLoader != null) {
                    posterLoader.reset();
                    // The lambda reads request.channel when the handler runs it, not when it is
                    // posted.
                    handler.post(() -> posterLoader.load(request.channel));
                } else {
                    posterLoader = new PosterLoader(context, handler, logo, LogoLoader.LogoTemplate.logo_complex_icon_channel, logoWidth);
                    handler.post(() -> posterLoader.load(channel));
                }
            }
            channelName.setText(channel.getDisplayName(context));
            // Each badge is visible exactly when its PrefHelper check returns true for this
            // channel.
            catchupIcon.setVisibility(PrefHelper.hasCatchup(context, channel) ? VISIBLE : GONE);
            audioTrackIcon.setVisibility(PrefHelper.isChannelAudioTrackIconVisible(context, channel) ? VISIBLE : GONE);
            parentControlIcon.setVisibility(PrefHelper.hasParentControl(context, channel) ? VISIBLE : GONE);
            subtitleIcon.setVisibility(PrefHelper.hasSubtitle(context, channel) ? VISIBLE : GONE);
            teletextIcon.setVisibility(PrefHelper.hasTeletext(context, channel) ? VISIBLE : GONE);

            actionIcon.setVisibility(PrefHelper.hasAction(context, channel) ? VISIBLE : GONE);
            adsIcon.setVisibility(PrefHelper.hasAds(context, channel) ? VISIBLE : GONE);
            favorIcon.setVisibility(FavoritesLiveData.getInstance().contains(channel) ? VISIBLE : GONE);


            // Each bind registers the observer forever; releaseResources is the only place it is
            // removed.
            SyncIntervalLiveData.getInstance().observeForever(observer);

            // These three badges are inverted: each appears when the channel lacks the property,
            // e.g. enableIcon shows for a disabled channel.
            enableIcon.setVisibility(channel.isEnabled(context) ? GONE : VISIBLE);
            archiveIcon.setVisibility(channel.hasArchive(context) ? GONE : VISIBLE);
            visibleIcon.setVisibility(channel.isVisible(context) ? GONE : VISIBLE);
            codeIcon.setVisibility(channel.hasCode(context) ? VISIBLE : GONE);

            // The card is fully opaque only when archive, visibility and enabled all hold; any one
            // missing dims it to 0.3 alpha.
            boolean avail = channel.hasArchive(context) && channel.isVisible(context) && channel.isEnabled(context);
            root.setAlpha(avail ? 1.0f : 0.3f);
        } else if (!TextUtils.isEmpty(request.getChannelName())) {
            channelName.setText(request.getChannelName());
            logo.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_epg_live));
            logo.setAlpha(0.7f);

            catchupIcon.setVisibility(GONE);
            audioTrackIcon.setVisibility(GONE);
            parentControlIcon.setVisibility(GONE);
            subtitleIcon.setVisibility(GONE);
            teletextIcon.setVisibility(GONE);

            actionIcon.setVisibility(GONE);
            adsIcon.setVisibility(GONE);
            favorIcon.setVisibility(GONE);

            enableIcon.setVisibility(GONE);
            archiveIcon.setVisibility(GONE);
            visibleIcon.setVisibility(GONE);
            codeIcon.setVisibility(GONE);

            hideProgramViews();
        }
    }

    // Reloads the programs shortly after each sync tick
    public Observer<Long> observer = value -> handler.postDelayed(this::reloadPrograms, 800);

    public static void reload(ChannelCardView cardView) {
        cardView.reloadPrograms();
    }

    /**
     * Shuts down the previous pool first, then starts a fresh one that shuts itself down in its
     * finally block, so each call keeps at most this one task queued. Null or empty results post
     * nothing, leaving the last shown program on screen.
     */
    public final void reloadPrograms() {
        try {
            if (executor != null) {
                executor.shutdownNow();
            }
            // With no request or no channel, the old executor is shut down and nothing new is
            // scheduled.
            Channel3 channel = request == null ? null : request.channel != null ? request.channel : null;
            if (channel != null) {

                ExecutorService current = Executors.newFixedThreadPool(1);
                executor = current;
                current.execute(() -> {
                    try {
                        ArrayList<EpgEntry> result = buildPrograms(channel);
                        if (handler != null && result != null && !result.isEmpty()) {
                            handler.post(() -> showPrograms(result));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        current.shutdownNow();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (executor != null) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Returns an empty list when the channel or the application context is null.
     */
    public final ArrayList<EpgEntry> buildPrograms(Channel3 channel) {
        ArrayList<EpgEntry> result = new ArrayList<>();
        ChannelsLiveData data = ChannelsLiveData.getInstance();
        Article currentProgram = data.getCurrentProgram();
        // When this channel is the one currently playing (keys match), the player's position
        // replaces the wall clock as the reference time, so the card follows playback.
        Long liveTime = currentProgram != null && channel != null && channel.getKey().equals(currentProgram.getKey())
            ? data.getCurrentPosition()
            : null;
        Long now = liveTime == null ? ApplicationBase.getCurrentTime() : liveTime;
        if (channel != null && ApplicationBase.getAppContext() != null) {
            result = new ArrayList<>(EpgListBuilder.getEntries(now, channel, PrefHelper.getLocalEpgLang(ApplicationBase.getAppContext()), 1));
        }
        return result;
    }

    /**
     * prepare must run first because the languages, noData flag and title read below depend on it.
     */
    public final void showTitle(EpgEntry program) {
        program.prepare(epgTimeContainer.getContext());
        // The translate icon appears only for real data offered in more than one language.
        if (program.getLanguages().size() > 1 && !program.isNoData()) {
            translateIcon.setVisibility(VISIBLE);
        } else {
            translateIcon.setVisibility(GONE);
        }
        epgProgramContainer.setVisibility(View.VISIBLE);
        String title = program.getTitle();
        if (request != null) {
            Channel3 channel = request.channel;
            // For an encrypted channel with real data, the title is passed through
            // StringUtils.extractName before display.
            title = channel != null && channel.isEncrypted(context) && !program.isNoData() ? StringUtils.extractName(title) : title;
        }
        // Text and age badge are rebuilt only for placeholders or when the title differs ignoring
        // case; an equal title leaves both untouched.
        if (program.isNoData() || !channelProgram.getText().toString().equalsIgnoreCase(title)) {
            channelProgram.setText(title);
            program.isNoData();

            View view = program.buildAgeRatingView(getContext(), ageLimitContainer, subtitleSize);
            // Cleared before adding so the container never holds more than one age view.
            ageLimitContainer.removeAllViews();
            if (view != null) {
                ageLimitContainer.setVisibility(VISIBLE);
                ageLimitContainer.addView(view);
            } else {
                ageLimitContainer.setVisibility(GONE);
            }
            ageLimitContainer.requestLayout();
        }

    }

    /**
     * The time container is made visible only when a channel is bound; the construction-time
     * placeholder runs with no request, so it leaves visibility as the layout set it.
     */
    public final void showTime(EpgEntry program, Long now) {

        if (request != null && request.channel != null) {
            epgTimeContainer.setVisibility(VISIBLE);
        }
        epgTime.setText(TimeFormatter.formatTime(program.getStartTime()));
        epgLeft.setText(TimeFormatter.formatRange(program.getStartTime(), program.getEndTime()));
        progressBar.setVisibility(View.VISIBLE);
        // Past the program's end, progress is measured from ChannelsLiveData's current position
        // instead of now.
        Long finish = now > program.getEndTime() ? ChannelsLiveData.getInstance().getCurrentPosition() : now;
        // Example: start 1000, end 4600, now 2800 gives max 3600 and progress 1800, a half-filled
        // bar; both values are cast to int.
        int max = (int) (program.getEndTime() - program.getStartTime());
        int progress = (int) (finish - program.getStartTime());
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }


    /**
     * unbind passes this card, so the executor and observer steps apply to the same instance; the
     * null check allows calling with no card.
     */
    public void releaseResources(ChannelCardView cardView) {
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
        SyncIntervalLiveData.getInstance().removeObserver(observer);
        if (cardView != null) {
            cardView.logo.clearAnimation();
            if (cardView.posterLoader != null) {
                cardView.posterLoader.reset();
            }
            cardView.logo.setImageDrawable(null);
            if (cardView.executor != null) {
                cardView.executor.shutdownNow();
            }
            cardView.executor = null;
        }
    }


    /**
     * Only the first entry is used, as the live program; a subscribed request hides all program
     * views instead.
     */
    public final void showPrograms(ArrayList<EpgEntry> programs) {
        if (request != null) {
            if (request.isSubscribed()) {
                hideProgramViews();
                return;
            }
            if (request.channel != null && programs != null && !programs.isEmpty()) {
                EpgEntry live = programs.get(0);
                // The cast requires the first entry to be an EpgProgram at runtime.
                request.currentProgram = (EpgProgram) live;
                live.prepare(context);
                // Entries without data leave the previous title and time on screen.
                if (!live.isNoData()) {
                    showTitle(live);
                    showTime(live, ApplicationBase.getCurrentTime());
                }
            }
        }
    }

    /**
     * Hides progress, time and title together; showTitle and showTime make their parts visible
     * again.
     */
    public final void hideProgramViews() {
        progressBar.setVisibility(GONE);
        epgTimeContainer.setVisibility(GONE);
        epgProgramContainer.setVisibility(GONE);
    }
}
