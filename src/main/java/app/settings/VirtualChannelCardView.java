/*
 * Shows one channel as a leanback card: number, logo, name, a row of status icons, and the current
 * programme with its start and end times, day, progress bar and time left. setContent is the entry
 * point. prepareContent resets the programme area, then epgRefresher takes the content and is
 * posted to the handler, whose run calls bind. bind fills the channel views and subscribes
 * epgObserver to SyncIntervalLiveData. Each emission refreshes the progress and posts requestEpg,
 * which loads programmes on a one-thread executor and posts applyEpg back to the handler. Most
 * methods read epgRefresher.content as shared state; cleanup clears it, stops the executor, drops
 * pending requests and unsubscribes the observer.
 */
package app.settings;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.AnyThread;
import androidx.leanback.widget.BaseCardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

public class VirtualChannelCardView extends BaseCardView {
    public View root;
    public View rightView;
    public TextView channelNumber;
    public TextView channelName;
    public ImageView channelLogo;
    public ImageView translateIcon;
    public ImageView catchupIcon;
    public ImageView audiotrackIcon;
    public ImageView parentControlIcon;
    public ImageView subtitleIcon;
    public ImageView teletextIcon;
    public ImageView actionIcon;
    public ImageView adsIcon;
    public ImageView favorIcon;
    public ImageView enableIcon;
    public ImageView visibleIcon;
    public ImageView archiveIcon;

    public TextView epgTitle;
    public TextView epgStart;
    public TextView epgEnd;
    public TextView epgLeft;
    public TextView epgDay;
    public ProgressBar progressBar;
    public FrameLayout ageLimitContainer;
    public View epgList;
    public LinearLayout epgContainer;
    public LinearLayout epgTimeContainer;
    public ImageView codeIcon;

    /**
     * Can be null after cleanup; prepareContent and bind create a new one when they find it null.
     */
    public PosterLoader logoLoader;
    /**
     * Holds the pool of the latest EPG request. requestEpg shuts the previous one down before
     * replacing it, and cleanup sets it to null.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Pixel size set in the constructor as logo height divided by 2.6. For example, a 104 px logo
     * height gives 40 px.
     */
    public int channelNumberTextSize;
    public int subtitleTextSize;
    /**
     * Supplied by the caller. Every deferred step goes through it: the refresher, the logo load,
     * requestEpg and applyEpg.
     */
    public Handler handler;
    public EpgRefresher epgRefresher = new EpgRefresher();
    /**
     * Field initialisers run before the constructor body, so initView replaces both controllers
     * with ones bound to channelName and epgTitle.
     */
    public MarqueeController titleMarquee = new MarqueeController();
    public MarqueeController epgTitleMarquee = new MarqueeController();
    public Context context;

    /**
     * Runnable that setContent posts to the handler. Its content field is the content the card
     * currently shows, and bind, cleanup and the observer all read or write it.
     */
    public class EpgRefresher implements Runnable {
        public ChannelContent content;
        @Override
        public void run() {
            bind(content);
        }

        /**
         * Installs listeners on the incoming content. Selecting the item detaches the card.
         * Clicking it rebinds the captured newContent and shows its programme when one is stored.
         */
        public synchronized void update(ChannelContent newContent){
            this.content = newContent;

            this.content.selectListener = new ContentItem2.SelectListener() {
                @Override
                public void onSelect() {
                    detach();
                }
            };
            this.content.clickListener = new ContentItem2.ClickListener() {
                @Override
                public void onClick() {
                    bind(newContent);
                    EpgProgram program = newContent.epg;
                    if(null != program) {
                        showEpg(program);
                    }
                }
            };
        }
    }
    /**
     * Kept as one instance so cleanup's removeCallbacks can cancel a pending post; a new lambda
     * per post could not be matched.
     */
    public Runnable epgRunnable = this::requestEpg;

    /**
     * The emitted clock value is not used; time comes from ApplicationBase. With no programme
     * stored, a placeholder for the current time is prepared and saved, so later emissions take
     * the first branch and reuse it.
     */
    public Observer<Long> epgObserver = clock -> {
        long time = ApplicationBase.getCurrentTime();
        if(null != epgRefresher.content && null != epgRefresher.content.epg){
            updateProgress(epgRefresher.content.epg,time);
        } else if(null != epgRefresher.content) {
            EpgProgram mock = EpgProgram.forTime(time);
            mock.prepare(context);
            epgRefresher.content.epg = mock;
            updateProgress(mock,time);
        }
        if(null != epgRefresher.content && null != epgRefresher.content.channel){
            // requestEpg is deferred by 600 ms while MainTvFragment reports the main fragment
            // shown, and posted at once otherwise.
            long delay = MainTvFragment.isMainFragmentShown() ? 600 : 0;
            handler.postDelayed(epgRunnable, delay);
        }
    };

    /**
     * Reapplies the light style on every focus change. On focus loss with the EPG list preference
     * on, the epg_more button shrinks to 0.9 over 100 ms and gets the unfocused elevation (API
     * 21+) and the action-button background, matching the look initView gives it.
     */
    public OnFocusChangeListener focusListener = (view, hasFocus) -> {
        ViewStyler.applyLightRecursive(channelName);
        ViewStyler.applyLightRecursive(epgTitle);
        if(hasFocus){
            titleMarquee.start();
            epgTitleMarquee.start();
        } else {
            View more = view.findViewById(R.id.epg_more);
            if(PrefHelper.isEpgList(more.getContext())){
                 more.animate().scaleY(0.9F).scaleX(0.9F).setDuration(100L).start();
                if (Build.VERSION.SDK_INT >= 21) {
                    ElevationUtil.setZ(more,this.getResources().getInteger(R.integer.rounded_corner_unfocused) );
                }
                more.setBackground(RoundedBackground.create(ThemeColors.actionButton(view.getContext()), 0));
            }
            titleMarquee.stop();
            epgTitleMarquee.stop();
        }
    };
    public String tag = "VirtualChannelCardView";

    /**
     * handler must be assigned before initView, because initView builds the PosterLoader with it.
     */
    public VirtualChannelCardView(Context context, Handler handler) {
        super(context);
        setFocusable(true);
        this.handler = handler;
        this.context = context;
        initView();

        ThemeColors.resolveColorAttr(context, R.attr.colorSplittedText, R.color.base_highlight);
        ThemeColors.resolveColorAttr(context, R.attr.colorNotSplittedText, R.color.white_soft);
        subtitleTextSize = context.getResources().getDimensionPixelOffset(R.dimen.card_base_subtitle);
        // Integer truncation after dividing by 2.6; for example, 100 px gives 38.
        channelNumberTextSize =  (int)(context.getResources().getDimensionPixelSize(R.dimen.card_base_logo_height)/2.6f);
    }

    /**
     * Same rule as prepareContent: a stored programme with data is redrawn; otherwise a
     * placeholder for now fills the times and title and the age-rating area is emptied.
     */
    @Override
    public void onAttachedToWindow() {
        if(null != epgRefresher && null != epgRefresher.content && null != epgRefresher.content.epg && !epgRefresher.content.epg.isNoData()){
            showEpg(epgRefresher.content.epg);
        } else {
            long time = ApplicationBase.getCurrentTime();
            EpgProgram mock = EpgProgram.forTime(time);
            mock.prepare(context);
            updateProgress(mock, time);
            epgTitle.setText(mock.getTitle());
            ageLimitContainer.removeAllViews();
            ageLimitContainer.setVisibility(GONE);
        }
        super.onAttachedToWindow();
    }

    /**
     * Inflates the card layout into this view, looks up the children, styles them and shows a
     * placeholder programme. At construction epgRefresher.content is still null, so showEpg(mock)
     * returns after preparing, and only updateProgress visibly fills the times.
     */
    public void initView() {
        setCardType(CARD_TYPE_MAIN_ONLY);

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.card_virtual_channel, this);
        Context context = layout.getContext();

        setOnFocusChangeListener(focusListener);

        root = findViewById(R.id.root);
        rightView = findViewById(androidx.core.R.id.right);
        channelNumber = (TextView) findViewById(R.id.channel_number);
        channelName = (TextView) findViewById(R.id.channel_name);
        channelLogo = (ImageView) findViewById(R.id.channel_logo);
        translateIcon = (ImageView) findViewById(R.id.icon_translate);
        catchupIcon = (ImageView) findViewById(R.id.has_catchup);
        audiotrackIcon = (ImageView) findViewById(R.id.has_audiotrack);
        parentControlIcon = (ImageView) findViewById(R.id.has_parentcontrol);
        subtitleIcon = (ImageView) findViewById(R.id.has_subtitle);
        teletextIcon = (ImageView) findViewById(R.id.has_teletext);
        actionIcon = (ImageView) findViewById(R.id.has_action);
        adsIcon = (ImageView) findViewById(R.id.has_ads);
        favorIcon = (ImageView) findViewById(R.id.has_favor);
        enableIcon = (ImageView) findViewById(R.id.has_enable);
        visibleIcon = (ImageView) findViewById(R.id.has_visible);
        archiveIcon = (ImageView) findViewById(R.id.has_archive);
        codeIcon = (ImageView)findViewById(R.id.has_code);


        epgContainer = (LinearLayout) findViewById(R.id.epg_container);
        epgTimeContainer = (LinearLayout) findViewById(R.id.epg_time_container);
        epgTitle = (TextView) findViewById(R.id.epg_title);
        epgStart = (TextView) findViewById(R.id.epg_start);
        epgEnd = (TextView) findViewById(R.id.epg_end);
        epgLeft = (TextView) findViewById(R.id.epg_left);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        epgDay = (TextView) findViewById(R.id.epg_day);
        epgList = findViewById(R.id.epg_list);
        // Looked up from the inflated layout and shown only when the EPG list preference is on,
        // with the same scale, elevation and background the focus listener restores.
        final View more = layout.findViewById(R.id.epg_more);

        if(PrefHelper.isEpgList(more.getContext())) {
            more.setVisibility(View.VISIBLE);
            more.setScaleY(0.9F);
            more.setScaleX(0.9F);
            if (Build.VERSION.SDK_INT >= 21)
                ElevationUtil.setZ(more, this.getResources().getInteger(R.integer.rounded_corner_unfocused));
            more.setBackground(RoundedBackground.create(ThemeColors.actionButton(context), 0));
        } else {
            more.setVisibility(View.GONE);
        }
        ageLimitContainer = (FrameLayout) findViewById(R.id.epg_agelimit_container);

        titleMarquee = new MarqueeController(channelName);
        epgTitleMarquee = new MarqueeController(epgTitle);

        channelLogo.setTag("unknown");
        logoLoader = new PosterLoader(getContext(), handler,channelLogo, LogoLoader.LogoTemplate.logo_icon,getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));

        epgContainer.setVisibility(View.VISIBLE);
        epgTimeContainer.setVisibility(View.VISIBLE);
        // Progress and time-left stay hidden until showEpg or prepareContent turns them on.
        progressBar.setVisibility(View.GONE);
        epgLeft.setVisibility(View.GONE);

        progressBar.setProgressDrawable(ThemeColors.getProgressDrawable(context));
        root.setBackgroundColor(ThemeColors.cardMain1(context));
        channelNumber.setBackgroundColor(ThemeColors.cardMain2(context));
        rightView.setBackgroundColor(ThemeColors.cardMain2(context));
        epgLeft.setTextColor(ThemeColors.selectText(context));

        ViewStyler.applyLightRecursive(layout);
        ViewStyler.applyLightRecursive(channelName);
        ViewStyler.applyLightRecursive(epgTitle);
        ViewStyler.applyLightRecursive(epgTimeContainer);

        // The placeholder is built for the current time so the time fields are not empty before
        // real data arrives.
        long time = ApplicationBase.getCurrentTime();
        final EpgProgram mock = EpgProgram.forTime(time);

        showEpg(mock);
        updateProgress(mock,time);
    }

    /**
     * prepareContent runs while epgRefresher still holds the previous content, so its programme
     * check applies to the card's old channel. The placeholder logo is shown only when there was
     * no previous content or the channel differs. bind then runs later from the handler.
     */
    public void setContent(ChannelContent content) {
        prepareContent(content);
        try {
            // An exception here, for example from a null channel, is printed and does not stop the
            // update and post below.
            if ((null == epgRefresher) || (null == epgRefresher.content) || !(epgRefresher.content.channel.isSameAs(content.channel)))  {
                logoLoader.showPlaceholder();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if(null != epgRefresher) {
            epgRefresher.update(content);
        }
        handler.post(epgRefresher);
    }

    /**
     * Ignores null. Subscribed channels get a generated logo through LogoLoader.loadLogo with the
     * channel number and text colour; other channels load through logoLoader, which is recreated
     * if cleanup cleared it.
     */
    public final void bind(ChannelContent content){

        if(null == content) return;
        epgRefresher.content = content;
        Channel3 channel = content.getChannel();
        Context context_ = catchupIcon.getContext();

        channelNumber.setText(content.channel.getNumber(context));

        if (null != context && null != channel && channel.isSubscribed(context)) {
            String textEncrypt = String.valueOf(R.drawable.ic_encrypt_on);
            LogoLoader.loadLogo(context, channelLogo,LogoLoader.LogoTemplate.logo_icon, getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width), channel.getNumber(context), textEncrypt, 1, channel.getLogoId(), Color.parseColor(channel.getTextColor()));
        } else if(null == logoLoader ){
                logoLoader = new PosterLoader(getContext(), handler,channelLogo, LogoLoader.LogoTemplate.logo_icon,getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));
                logoLoader.load(channel);
        } else {
            logoLoader.load(channel);
        }
        // The channel's text colour must be a string Color.parseColor accepts, or this throws
        // IllegalArgumentException.
        channelNumber.setTextColor(Color.parseColor(content.channel.getTextColor()));
        channelName.setText(channel.getName(context_));
        channelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,channelNumberTextSize);
        // Stays registered until cleanup removes it. LiveData does not add a second registration
        // for the same observer instance on repeated binds.
        SyncIntervalLiveData.getInstance().observeForever(epgObserver);
        epgList.setVisibility(content.isAccessible() ? View.VISIBLE : View.GONE);
        catchupIcon.setVisibility(PrefHelper.hasCatchup(context_,channel) ? View.VISIBLE : View.GONE);
        audiotrackIcon.setVisibility(PrefHelper.isChannelAudioTrackIconVisible(context_,channel) ? View.VISIBLE : View.GONE);
        parentControlIcon.setVisibility(PrefHelper.hasParentControl(context_,channel) ? View.VISIBLE : View.GONE);
        subtitleIcon.setVisibility(PrefHelper.hasSubtitle(context_,channel) ? View.VISIBLE : View.GONE);
        teletextIcon.setVisibility(PrefHelper.hasTeletext(context_,channel) ? View.VISIBLE : View.GONE);
        actionIcon.setVisibility(PrefHelper.hasAction(context_,channel) ? View.VISIBLE : View.GONE);
        adsIcon.setVisibility(PrefHelper.hasAds(context_,channel) ? View.VISIBLE : View.GONE);
        favorIcon.setVisibility(FavoritesLiveData.getInstance().contains(channel) ? View.VISIBLE : View.GONE);
        // These three icons are inverted: each appears when its flag is false.
        enableIcon.setVisibility(content.channel.isEnabled(context_) ? View.GONE : View.VISIBLE);
        archiveIcon.setVisibility(content.channel.isArchive(context_) ? View.GONE : View.VISIBLE);
        visibleIcon.setVisibility(content.channel.isVisible(context_) ? View.GONE : View.VISIBLE);
        codeIcon.setVisibility(content.channel.hasCode(context_) ? View.VISIBLE : View.GONE);
        // Full opacity only when archive, visible and enabled are all true; any false dims the
        // card to 0.3.
        root.setAlpha(content.channel.isArchive(context_) && content.channel.isVisible(context_) && content.channel.isEnabled(ApplicationBase.getAppContext()) ? 1.0f : 0.3f);
    }

    public void detach() {
        cleanup(this);
    }

    /**
     * Stops the EPG executor and pending epgRunnable, and unsubscribes the observer so no new
     * requests start. Clearing content last makes any applyEpg already posted return early. When
     * holder is this card, the second executor shutdown finds null.
     */
    public void cleanup(VirtualChannelCardView holder) {
        if(null != executor) executor.shutdownNow();
        executor = null;
        if(null != handler) handler.removeCallbacks(epgRunnable);

        SyncIntervalLiveData.getInstance().removeObserver(epgObserver);
        if(null != holder) {
            holder.channelLogo.clearAnimation();
            if (null != holder.logoLoader) {
                holder.logoLoader.reset();
                holder.logoLoader = null;
            }
            holder.channelLogo.setImageDrawable(null);
            if(null != holder.executor) holder.executor.shutdownNow();
            holder.executor = null;
        }
        epgRefresher.content = null;
    }

    /**
     * program.prepare runs even when the method then returns for lack of content. Subscribed
     * channels show the title passed through StringUtils.extractName.
     */
    public final void showEpg(EpgProgram program) {
        Context context = epgContainer.getContext();
        program.prepare(context);
        if(null == epgRefresher.content  || null == context) return;
        epgContainer.setVisibility(View.VISIBLE);
        epgTimeContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        epgLeft.setVisibility(View.VISIBLE);

        // The translate icon needs more than one language and real data.
        if(program.getLanguages().size() > 1 && !program.isNoData()){
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }

        String title = program.getTitle();
        if(!program.isNoData() && epgRefresher.content.channel.isSubscribed(context)){
            title = StringUtils.extractName(title);
        }
        // Title and age rating are rebuilt only for no-data programmes or when the shown text
        // differs ignoring case. For example, shown "News" against a new title "news" skips the
        // rebuild.
        if(program.isNoData() || !epgTitle.getText().toString().equalsIgnoreCase(title)) {
            epgTitle.setText(program.getTitle());
            if(!program.isNoData() && epgRefresher.content.channel.isSubscribed(context)) {
                epgTitle.setText(title);
            }
            View v = program.buildAgeRatingView(context, ageLimitContainer,subtitleTextSize);
            ageLimitContainer.removeAllViews();
            if(null != v) {
                ageLimitContainer.setVisibility(View.VISIBLE);
                ageLimitContainer.addView(v);
            } else {
                ageLimitContainer.setVisibility(View.GONE);
            }
            ageLimitContainer.requestLayout();
        }
    }

    /**
     * Any earlier request is shut down even when no channel is set. Each request gets its own
     * single-thread pool, which the task shuts in finally so its thread ends. A failure while
     * scheduling is caught and logged only when debug logging is on.
     */
    public final void requestEpg() {
        try {
            Channel3 channel = null;

            if(null != epgRefresher && null != epgRefresher.content && null != epgRefresher.content.channel) {
                channel = epgRefresher.content.channel;
            }
            if(null != executor) executor.shutdownNow();
            if(null != channel) {
                final Channel3 channelCopy = channel;
                final ExecutorService taskExecutor = Executors.newFixedThreadPool(1);
                executor = taskExecutor;
                taskExecutor.execute(() -> {
                    try {
                        final ArrayList<EpgProgram> loadedPrograms = loadEpg(channelCopy);
                        // Empty or null results post nothing, so the card keeps what it shows.
                        if (null != handler && null != loadedPrograms && !loadedPrograms.isEmpty()) {
                            handler.post(() -> applyEpg(loadedPrograms));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        taskExecutor.shutdownNow();
                    }
                });
            }
        } catch (Exception e){
            if(null != executor) executor.shutdownNow();
            String channelName = "";
            if(null != epgRefresher &&
                    null != epgRefresher.content &&
                    null != epgRefresher.content.channel)
                channelName = epgRefresher.content.channel.getDisplayName();
            if(DebugConfig.isLoggingEnabled())Log.e(tag, "cant load task doRequesEpg " + channelName);
        }
    }

    /**
     * Callable from any thread. The pivot time is the playback position when the channel matches
     * ChannelsLiveData's current program id, and the current time otherwise. A null channel or app
     * context yields an empty list.
     */
    @AnyThread
    public final ArrayList<EpgProgram> loadEpg(Channel3 channel){
        java.util.ArrayList<EpgProgram> epgItems = new java.util.ArrayList<>();

        ChannelsLiveData lettuce = ChannelsLiveData.getInstance();
        Article program = lettuce.getCurrentProgram();
        Long pivotTime = null;
        // for the channel that is playing now, build the list around the playback start time
        if (null != program && null!= channel && channel.getId().equals(program.getId())) {
            pivotTime = lettuce.getCurrentPosition();
        }
        if(null == pivotTime) {pivotTime = ApplicationBase.getCurrentTime();}

        if(null != channel && null != ApplicationBase.getAppContext()) {
            epgItems = EpgListBuilder.getEntries(pivotTime, channel, PrefHelper.getLocalEpgLang(ApplicationBase.getAppContext()), 1);
        }
        return epgItems;
    }

    /**
     * Only the first entry is used, and entries without data are ignored, so the stored programme
     * stays.
     */
    public final void applyEpg(ArrayList<EpgProgram> programs) {
        if(null == epgRefresher || null == epgRefresher.content || null == epgRefresher.content.channel || null == programs || programs.isEmpty())
            return;

        final EpgProgram program = programs.get(0);
        if(!program.isNoData()) {
            // Redraws when the stored programme is missing or has no data, or when both key and
            // title differ. For example, stored key A with title X and new key B with title X
            // skips showEpg but still updates progress and storage.
            program.prepare(context);
            // redraw only when the current program has changed
            if (null ==  epgRefresher.content.epg || epgRefresher.content.epg.isNoData() ||
                   (!epgRefresher.content.epg.getKey().equalsIgnoreCase(program.getKey()) &&
                   !epgRefresher.content.epg.getTitle().equalsIgnoreCase(program.getTitle()))) {
                showEpg(program);
            }
            updateProgress(program, ApplicationBase.getCurrentTime());
            // Stored after the comparison so the next result is compared with this programme.
            epgRefresher.content.epg = program;
        }
    }

    /**
     * Turns on the programme views and makes sure a logo loader exists. The posted load rechecks
     * logoLoader because cleanup may null it before the runnable runs.
     */
    public final void prepareContent(ChannelContent content) {
        epgContainer.setVisibility(View.VISIBLE);
        epgTimeContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        epgLeft.setVisibility(View.VISIBLE);

        channelLogo.setTag("unknown");
        if(null == logoLoader) {
            logoLoader = new PosterLoader(getContext(), handler,channelLogo,LogoLoader.LogoTemplate.logo_icon,getContext().getResources().getDimensionPixelOffset(R.dimen.base_logo_width));
        }

        if(null != content && null != handler) {
            handler.post(() -> {
                if (null != logoLoader && null != content) {
                    logoLoader.load(content.channel);
                }
            });
        }

        if(null != epgRefresher && null != epgRefresher.content && null != epgRefresher.content.epg && !epgRefresher.content.epg.isNoData()){
            showEpg(epgRefresher.content.epg);
        } else {
            long time = ApplicationBase.getCurrentTime();
            EpgProgram mock = EpgProgram.forTime(time);
            mock.prepare(context);
            updateProgress(mock, time);
            epgTitle.setText(mock.getTitle());
            ageLimitContainer.removeAllViews();
            ageLimitContainer.setVisibility(GONE);
        }
    }

    /**
     * clock uses the same units as the programme's start and end. For example, start 1000, end
     * 4600 and clock 2000 give total 3600, past 1000 and left 2600. total and past are cast to
     * int, so the spans must fit in an int.
     */
    public final void updateProgress(EpgProgram program, Long clock) {
        epgStart.setText(TimeFormatter.formatTime(program.getStart()));
        epgEnd.setText(TimeFormatter.formatTime(program.getEnd()));
        // The day label is followed by a bullet separator.
        epgDay.setText(TimeFormatter.formatDayDate(program.getStart()) + " \u2022");

        // once the program is over, measure against the playback start time
        if(clock > program.getEnd()){
            clock = ChannelsLiveData.getInstance().getCurrentPosition();
        }
        int total = (int)(program.getEnd() - program.getStart());
        int past = (int)(clock - program.getStart());
        long left = total-past;

        progressBar.setMax(total);
        progressBar.setProgress(past);
        epgLeft.setText(TimeFormatter.formatDuration(Long.valueOf(left)));
    }
}
