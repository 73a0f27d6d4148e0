/*
 * Shows a full-width details row whose description toggles between a short, line-limited view and
 * a full-height, scrollable view, built on leanback's FullWidthDetailsOverviewRowPresenter.
 * createRowViewHolder rebuilds parts of the row (actions wrapper, guidance background, arrows,
 * content layout) and stores the views in public fields, which every other method reads, so it
 * must run before any bind, toggle or key method. The bind methods fill those views from one of
 * five item types and then call updateDescriptionLines, which posts layoutRunnable to decide after
 * layout whether the description is truncated and the more controls should appear. Pressing more
 * calls setDescExpanded, which fades the actions and arrow, then runTransition resizes
 * detailsFrame under a ChangeBounds transition and sets up the scroll buttons. All display state
 * is held on the presenter, not the view holder, so it is shared by every row it presents.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Layout;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Views and display state live in fields of the presenter, not in a view holder, so each call to
 * createRowViewHolder overwrites them and later calls act on the most recently created row.
 */
public class ExpandableOverviewPresenter extends FullWidthDetailsOverviewRowPresenter {
    public ViewGroup actionsBackground;
    public HorizontalGridView actionsGrid;
    /**
     * Frame whose height runTransition and setDetailsHeight switch between shortHeight and
     * fullHeight; guidanceBackground is inserted into it at index 0 and contentLayout after it.
     */
    public ViewGroup detailsFrame;
    public TextView titleView;
    public TextView infoView;
    public TextView serialBadge;
    public TextView liveBadge;
    public TextView newBadge;
    public View periodBadge;
    public TextView bottomTextLine;
    public View bottomTextLineContainer;
    /**
     * In the non-wide layout this shows an up or down arrow for the row state, and its alpha is
     * faded with the actions grid when the description toggles.
     */
    public ImageView arrowImage;
    public ImageView translateIcon;
    public View moreContainer;
    public Button moreButton;
    public TextView subtitleView, subtitle2View;
    public TextView descriptionView;
    /**
     * Built only by createCollapseArrows and otherwise null, which is why fadeInArrows and
     * fadeOutArrows check for null.
     */
    public View collapseArrowView;
    public ImageView arrowLeft;
    public LinearLayout collapseLayout;
    public ScrollView contentScroller;
    public LinearLayout contentLayout;
    public FrameLayout ageLimitContainer;
    public View scrollUpButton, scrollDownButton;
    public FrameLayout guidanceBackground;
    public FragmentActivity activity;
    /**
     * Used both as the left padding of contentLayout and as part of its top padding.
     */
    public int paddingLeft;
    /**
     * shortHeight and fullHeight are the two heights applied to detailsFrame; fullHeight is used
     * when expanded, and also when collapsed if compact is set.
     */
    public int shortHeight;
    public int fullHeight;
    public int backgroundColor;
    public int frameColor;
    /**
     * Subtracted from the logo's top margin in onLayoutLogo's default state when not collapsed.
     */
    public int logoCorrection;
    /**
     * Set by layoutRunnable from the laid-out line count and returned by isVisible.
     */
    public boolean visible;
    /**
     * Drives text colours, max lines, the more icon and text, and the frame height in
     * runTransition; it is set before the animation starts because both animation steps read it.
     */
    public boolean descExpanded;
    /**
     * When true, calculateMaxLines adds 8 lines and a collapsed description keeps fullHeight
     * instead of shortHeight.
     */
    public boolean compact;
    /**
     * Must be set before createRowViewHolder, which uses it to choose where the actions grid and
     * arrows are placed; layoutRunnable and the animations also read it live.
     */
    public boolean wideLayout;
    public boolean collapsed;
    // The more button may take focus on its own only once
    public boolean ready = true;
    /**
     * True while the view holder is in STATE_HALF, as updated by onStateChanged.
     */
    public boolean isIdle = true;
    /**
     * Base line limit for the collapsed description; each bind resets it from resources and adds
     * one for each subtitle that is hidden.
     */
    public int descLines;
    /**
     * Starts at 1 on each bind and gains one for each subtitle shown; layoutRunnable compares the
     * description's line count to 6 minus this value.
     */
    public int descLineCount;
    // The toggle listener is notified only once
    public boolean showMore = true;
    public ToggleListener toggleListener;
    /**
     * Set by setPendingTranslate and consumed by onLayoutLogo when collapsed; only the Y value is
     * reset to 0 afterwards, and a Y of 0 means nothing is pending.
     */
    public int pendingTranslateY = 0;
    public int pendingTranslateX = 0;
    /**
     * When set and isLocked reports true, bindEpgProgram passes every text through
     * StringUtils.extractName before showing it.
     */
    public Channel3 channel = null;

    /**
     * Caches resource dimensions, the screen height and theme colours, then resets the layout
     * flags. It runs from the constructor before any views exist, so it only sets values; ready
     * and showMore are not reset here.
     */
    public final void initFromActivity(final FragmentActivity activity) {
        this.activity = activity;

        paddingLeft = activity.getResources()
                .getDimensionPixelOffset(R.dimen.details_padding_left);
        shortHeight = activity.getResources()
                .getDimensionPixelOffset(R.dimen.epgchannel_description_short_height);
        fullHeight = DeviceInfo.getScreenHeight();
        descLines = activity.getResources()
                .getInteger(R.integer.epg_description_lines);
        descLineCount = 1;

        frameColor = ThemeColors.cardMain1(activity);
        backgroundColor = ThemeColors.interfaceMain1(activity);
        ThemeColors.resolveColorAttr(activity, R.attr.colorTitleBackgroundSelected, R.color.base_brand);
        ThemeColors.resolveColorAttr(activity, R.attr.colorTitleIconBackground, R.color.base_brand);
        ThemeColors.resolveColorAttr(activity, R.attr.colorTitleIconBackgroundSelected, R.color.base_brand);
        logoCorrection = this.activity.getResources()
                .getDimensionPixelOffset(R.dimen.epgchannelcard_logo_vertical_correction);

        descExpanded = false;
        compact = false;
        collapsed = false;
        wideLayout = false;
        visible = true;
    }

    /**
     * Only the leanback presenters go to the superclass; views are created later in
     * createRowViewHolder.
     */
    public ExpandableOverviewPresenter(FragmentActivity activity, Presenter detailsPresenter, DetailsOverviewLogoPresenter logoPresenter) {
        super(detailsPresenter, logoPresenter);

        initFromActivity(activity);
    }

    /**
     * Returns the number of extra lines added to descLines while collapsed. Starting from 3, it
     * adds 3 when guidanceBackground is hidden, adds 8 when compact, and subtracts one for the
     * wide layout and one more when compact with both subtitles shown. For example, compact,
     * guidance hidden, not wide and both subtitles visible gives 3+3+8-1 = 13, while not compact,
     * guidance visible and wide gives 3-1 = 2.
     */
    public final int calculateMaxLines() {
        int base垂直射 = 3;
        if (guidanceBackground.getVisibility() == View.GONE || guidanceBackground.getVisibility() == View.INVISIBLE) base垂直射 += 3;
        if (compact) base垂直射 += 8;
        if (wideLayout) base垂直射--;
        if (compact && subtitleView.getVisibility() == View.VISIBLE && subtitle2View.getVisibility() == View.VISIBLE) base垂直射--;
        return base垂直射;
    }

    /**
     * Undoes the fixed height that onTransitionEnd gives the scroller, so the next layout measures
     * it against the whole frame again.
     */
    public final void resetScrollHeight() {
        ViewGroup.LayoutParams scrollParams = contentScroller.getLayoutParams();
        scrollParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentScroller.setLayoutParams(scrollParams);
    }

    /**
     * Runs only in the non-wide layout while moreContainer is shown. It replaces the container's
     * layout params with new bottom-aligned RelativeLayout params, so any earlier rules on it are
     * dropped. The top margin uses the larger full dimension when both subtitles are visible.
     */
    public final void applyMoreMargins() {
        if (!wideLayout && moreContainer.getVisibility() != View.GONE && moreContainer.getVisibility() != View.INVISIBLE) {
            RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int baseMargin = moreContainer.getContext().getResources().getDimensionPixelSize(R.dimen.more_row_padding_top);
            int epgMargin = moreContainer.getContext().getResources().getDimensionPixelSize(R.dimen.more_row_padding_top_full);
            boolean bothVisible = subtitleView.getVisibility() == View.VISIBLE && subtitle2View.getVisibility() == View.VISIBLE;
            moreParams.setMargins(0, bothVisible ? epgMargin : baseMargin, 0, 0);
            moreContainer.setLayoutParams(moreParams);
        }
    }

    /**
     * Expanding fades the actions grid from 1 to 0 and the arrow from 0.7 to 0; collapsing does
     * the reverse. runTransition starts only when the fade ends, so the resize follows the fade;
     * below KitKat it runs at once.
     */
    public final void animateActionsAlpha() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            float actionsFromAlpha = descExpanded ? 1f : 0;
            float actionsToAlpha = descExpanded ? 0 : 1f;
            float arrowFromAlpha = descExpanded ? 0.7f : 0;
            float arrowToAlpha = descExpanded ? 0 : 0.7f;
            ObjectAnimator actionsAnimator = ObjectAnimator.ofFloat(actionsGrid, View.ALPHA, actionsFromAlpha, actionsToAlpha);
            ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowImage, View.ALPHA, arrowFromAlpha, arrowToAlpha);

            List<Animator> transitionList = new ArrayList<>();
            // In the wide layout the grid sits in guidanceBackground and keeps its alpha; only the
            // arrow fades.
            if (!wideLayout) transitionList.add(actionsAnimator);
            transitionList.add(arrowAnimator);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(transitionList);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    runTransition();
                }
            });
            animatorSet.start();
        } else {
            runTransition();
        }

    }

    /**
     * On KitKat and later it starts a delayed ChangeBounds transition on the root view, so the
     * property changes made synchronously below are animated over 350 ms at the next layout. The
     * rest sets colours, line limits, scroll controls, button text and the frame height from
     * descExpanded.
     */
    public final void runTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionSet transitionSet = new TransitionSet()
                    .addTransition(new ChangeBounds())
                    .setDuration(350)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .addListener(new TransitionSet.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {
                            // While the bounds animate, the scroller is set back to MATCH_PARENT
                            // and its scroll controls are hidden, so it follows the frame's size.
                            resetScrollHeight();
                            updateMoreIcon();
                            scrollUpButton.setVisibility(View.GONE);
                            scrollDownButton.setVisibility(View.GONE);
                            contentScroller.setVerticalScrollBarEnabled(false);
                            contentScroller.setScrollbarFadingEnabled(true);
                            contentScroller.invalidate();
                        }

                        @Override
                        public void onTransitionEnd(Transition arg0) {
                            // Scrollability is checked again here because only now are the final
                            // bounds known.
                            if (descExpanded) {
                                if (contentScroller.canScrollVertically(descriptionView.getLineHeight())
                                        || contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                                    scrollUpButton.setVisibility(View.VISIBLE);
                                    scrollDownButton.setVisibility(View.VISIBLE);
                                    contentScroller.setVerticalScrollBarEnabled(true);
                                    contentScroller.setScrollbarFadingEnabled(false);
                                    contentScroller.invalidate();
                                } else {
                                    scrollUpButton.setVisibility(View.GONE);
                                    scrollDownButton.setVisibility(View.GONE);
                                    contentScroller.setVerticalScrollBarEnabled(false);
                                    contentScroller.setScrollbarFadingEnabled(true);
                                    contentScroller.invalidate();
                                }

                                // Shrink the scroller to a whole number of description lines
                                ViewGroup.LayoutParams scrollParams = contentScroller.getLayoutParams();
                                // The loop finds the first k = i + linesOffset with k line heights
                                // greater than the current height plus 20, and sets the height to
                                // k-1 lines. For example, with a line height of 40 and a scroller
                                // of 500, k is 14 (560 > 520), giving 13 lines = 520. With
                                // linesOffset 3 the result is the same unless the test already
                                // holds at i = 0, which gives linesOffset-1 lines. If no i passes
                                // before getMaxLines, the height is left as it was.
                                int linesOffset = 1;
                                if (subtitle2View.getVisibility() == View.VISIBLE && subtitleView.getVisibility() == View.VISIBLE) linesOffset += 2;
                                for (int i = 0; i < descriptionView.getMaxLines(); i++) {
                                    if (contentScroller.getHeight() + 20 < (i + linesOffset) * descriptionView.getLineHeight()) {
                                        scrollParams.height = (i + linesOffset - 1) * descriptionView.getLineHeight();
                                        break;
                                    }
                                }

                                contentScroller.setLayoutParams(scrollParams);
                            } else {
                                // Once collapsed, the line limit is reapplied and layoutRunnable
                                // is posted to decide about the more controls again.
                                updateDescriptionLines(false);
                            }
                        }

                        @Override
                        public void onTransitionPause(Transition arg0) {
                        }

                        @Override
                        public void onTransitionCancel(Transition arg0) {
                        }

                        @Override
                        public void onTransitionResume(Transition arg0) {
                        }
                    });
            TransitionManager.beginDelayedTransition((ViewGroup) detailsFrame.getRootView(), transitionSet);
        }
        // Title, subtitles and description all switch to the highlight colour when expanded and
        // back to the soft white colour when collapsed.
        int semiViolet = ContextCompat.getColor(titleView.getContext(),  descExpanded ? R.color.base_highlight : R.color.white_soft);
        titleView.setTextColor(semiViolet);
        subtitleView.setTextColor(ContextCompat.getColor(titleView.getContext(), descExpanded ? R.color.base_highlight : R.color.white_soft));
        subtitle2View.setTextColor(ContextCompat.getColor(titleView.getContext(), descExpanded ? R.color.base_highlight : R.color.white_soft));
        descriptionView.setTextColor(ContextCompat.getColor(titleView.getContext(), descExpanded ? R.color.base_highlight : R.color.white_soft));

        int height = shortHeight;
        // Removing the line limit lets the description grow to its full length inside the
        // scroller. The scroll check right after it runs before the new layout; on KitKat and
        // later onTransitionEnd repeats it.
        if (descExpanded) {
            height = fullHeight;
            descriptionView.setMaxLines(Integer.MAX_VALUE);

            if (contentScroller.canScrollVertically(descriptionView.getLineHeight())
                    || contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                scrollUpButton.setVisibility(View.VISIBLE);
                scrollDownButton.setVisibility(View.VISIBLE);
                contentScroller.setVerticalScrollBarEnabled(true);
                contentScroller.setScrollbarFadingEnabled(false);
                contentScroller.invalidate();
            } else {
                scrollUpButton.setVisibility(View.GONE);
                scrollDownButton.setVisibility(View.GONE);
                contentScroller.setVerticalScrollBarEnabled(false);
                contentScroller.setScrollbarFadingEnabled(true);
                contentScroller.invalidate();
            }

            moreButton.setText(R.string.less);
        } else {
            // Collapsing clears the fixed scroller height and restores the line limit; a compact
            // presenter still uses fullHeight.
            resetScrollHeight();
            updateDescriptionLines(false);
            if (compact) {
                height = fullHeight;
            } else {
                height = shortHeight;
            }
            contentScroller.setVerticalScrollBarEnabled(false);
            contentScroller.setScrollbarFadingEnabled(true);
            scrollUpButton.setVisibility(View.GONE);
            scrollDownButton.setVisibility(View.GONE);
            moreButton.setText(R.string.more);
        }
        arrowLeft.setAlpha(0.7f);

        // Setting this height is the bounds change that the ChangeBounds transition animates.
        ViewGroup.LayoutParams layoutParams = detailsFrame.getLayoutParams();
        layoutParams.height = height;
        detailsFrame.setLayoutParams(layoutParams);
    }

    /**
     * Three cases apply. A bind (true) on a row that is not collapsed limits the description to
     * descLines and posts nothing. A row that is not expanded gets descLines plus
     * calculateMaxLines, for example 4 + 6 = 10, and posts layoutRunnable so the line count is
     * read after layout. An expanded row gets no limit, and the scroll buttons follow whether the
     * scroller can move.
     */
    public void updateDescriptionLines(boolean visibleItem) {
        if (visibleItem && !collapsed) {
            descriptionView.setMaxLines(descLines);
        } else if (!descExpanded) {
            descriptionView.setMaxLines(descLines + calculateMaxLines());
            descriptionView.post(layoutRunnable);
        } else {
            descriptionView.setMaxLines(Integer.MAX_VALUE);

            if (contentScroller.canScrollVertically(descriptionView.getLineHeight())
                    || contentScroller.canScrollVertically(-descriptionView.getLineHeight())) {
                scrollUpButton.setVisibility(View.VISIBLE);
                scrollDownButton.setVisibility(View.VISIBLE);
                contentScroller.setVerticalScrollBarEnabled(true);
                contentScroller.setScrollbarFadingEnabled(false);
                contentScroller.invalidate();
            } else {
                scrollUpButton.setVisibility(View.GONE);
                scrollDownButton.setVisibility(View.GONE);
                contentScroller.setVerticalScrollBarEnabled(false);
                contentScroller.setScrollbarFadingEnabled(true);
                contentScroller.invalidate();
            }
        }
    }


    public void setToggleListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Passing true selects shortHeight. createRowViewHolder passes !compact, so a compact
     * presenter starts at fullHeight, which matches runTransition's collapsed height.
     */
    public final void setDetailsHeight(boolean compact) {
        ViewGroup.LayoutParams layoutParams = detailsFrame.getLayoutParams();
        layoutParams.height = compact ? shortHeight : fullHeight;
        detailsFrame.setLayoutParams(layoutParams);
    }

    public void setChannel(Channel3 channel) {
        this.channel = channel;
    }


    // Shows the more controls once the laid out description turns out to be ellipsized
    public Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            // getLayout returns null before the text has been laid out, in which case nothing
            // changes.
            Layout layout = descriptionView.getLayout();
            if (layout != null) {
                int lines = layout.getLineCount();
                // For example, with both subtitles shown descLineCount is 3, so more than 3 lines
                // counts as visible; with neither, more than 5 lines is needed.
                visible = lines > 6 - descLineCount;
                // INVISIBLE rather than GONE keeps the arrow's space in the actions row;
                // translation support alone also shows it.
                if (!wideLayout) arrowImage.setVisibility(visible || AppConfig.isTranslateEnabled() ? View.VISIBLE : View.INVISIBLE);
                if (lines > 1) {
                    int linesOffset = lines - 1;
                    // Truncation is detected from the ellipsis count on the last laid-out line;
                    // more than one ellipsized character counts as truncated, and a one-line
                    // description is never checked.
                    int ellypses = layout.getEllipsisCount(linesOffset);
                    if (ellypses > 1) {
                        guidanceBackground.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(wideLayout ? View.INVISIBLE : View.VISIBLE);

                        // showMore flips to false, so the listener hears onToggle(true) only on
                        // the first truncation this presenter sees.
                        if (toggleListener != null && showMore) {
                            showMore = false;
                            toggleListener.onToggle(true);
                        }
                        moreContainer.setVisibility(View.VISIBLE);
                        applyMoreMargins();
                        // Auto focus happens at most once, since ready flips to false, and only on
                        // a TV device, in the non-wide layout, on a row that is not collapsed.
                        if (!moreButton.isFocused() && ready && !collapsed && !wideLayout && DeviceInfo.isTvDevice()) {
                            ready = false;
                            moreButton.requestFocus();
                        }
                        // Showing guidanceBackground removes the 3 lines that calculateMaxLines
                        // adds for a hidden background, so the limit is set again and the
                        // description shrinks by three lines.
                        descriptionView.setMaxLines(descLines + calculateMaxLines());
                    } else {
                        if (!wideLayout) {
                            // Clearing ready here also stops any later truncation from moving
                            // focus to the more button.
                            ready = false;
                            moreContainer.setVisibility(View.GONE);
                            guidanceBackground.setVisibility(View.GONE);
                            moreButton.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            }
        }
    };


    /**
     * Dispatches on the runtime type; an item of any other type is ignored and the views keep the
     * previous item's content.
     */
    public void bindItem(Object item) {
        if (item instanceof MovieCard) {
            bindMovieCard((MovieCard) item);
        } else if (item instanceof EpgProgram) {
            bindEpgProgram((EpgProgram) item);
        } else if (item instanceof SeasonItem) {
            bindSeasonItem((SeasonItem) item);
        } else if (item instanceof PersonContact) {
            bindPersonContact((PersonContact) item);
        } else if (item instanceof LogoItem) {
            bindLogoItem((LogoItem) item);
        }
    }

    /**
     * Both counters are reset first, so the increments below start from the resource value on
     * every bind. With both subtitles missing, descLines becomes the resource value plus 2 and
     * descLineCount stays 1.
     */
    public void bindEpgProgram(EpgProgram epgProgram) {
        Context context = titleView.getContext();
        descLines = context.getResources()
                .getInteger(R.integer.epg_description_lines);
        descLineCount = 1;
        // The age rating view replaces whatever the container held; when none is returned the
        // container is hidden.
        View extraView = epgProgram.buildAgeRatingView(context, ageLimitContainer, (int) titleView.getTextSize());
        if (extraView != null) {
            ageLimitContainer.setVisibility(View.VISIBLE);
            ageLimitContainer.removeAllViews();
            ageLimitContainer.addView(extraView);
        } else {
            ageLimitContainer.setVisibility(View.GONE);
        }

        String subtitle = epgProgram.getSubtitle(context);
        String subtitle2 = epgProgram.getSubtitle2();
        String title = epgProgram.getTitle();
        String description = epgProgram.getDescription();

        // Only a locked channel with real program data has its texts reduced through extractName.
        if (channel != null && channel.isLocked(activity) && !epgProgram.isNoData()) {
            title = StringUtils.extractName(title);
            subtitle = StringUtils.extractName(subtitle);
            subtitle2 = StringUtils.extractName(subtitle2);
            description = StringUtils.extractName(description);
        }


        // The translate icon appears only for programs with data and more than one language.
        if (epgProgram.getLanguages().size() > 1 && !epgProgram.isNoData()) translateIcon.setVisibility(View.VISIBLE);
        else translateIcon.setVisibility(View.GONE);

        titleView.setText(TextFormatter.formatHeader(context, title));
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
            descLineCount++;
        } else {
            subtitleView.setVisibility(View.GONE);
            descLines++;
        }

        if (!TextUtils.isEmpty(subtitle2)) {
            subtitle2View.setVisibility(View.VISIBLE);
            subtitle2View.setText(subtitle2);
            descLineCount++;
        } else {
            subtitle2View.setVisibility(View.GONE);
            descLines++;
        }

        descriptionView.setText(description);
        infoView.setText(epgProgram.getFullInfo());
        infoView.setVisibility(View.VISIBLE);
        // The title is forced onto one line and the title and both subtitles get marquee
        // controllers so long text scrolls.
        titleView.setSingleLine();
        new MarqueeController(titleView).start();
        new MarqueeController(subtitleView).start();
        new MarqueeController(subtitle2View).start();
        // Passing true applies the base line limit for a row that is not collapsed; the more
        // controls are decided later by layoutRunnable.
        updateDescriptionLines(true);
        // The rating view is rebuilt on each bind, so views from the previous item are removed
        // first.
        contentLayout.removeAllViews();
        contentLayout.addView(epgProgram.buildRatingView(context));

        liveBadge.setVisibility(epgProgram.isLive() ? View.VISIBLE : View.GONE);
        newBadge.setVisibility(epgProgram.isNew() ? View.VISIBLE : View.GONE);
        periodBadge.setVisibility(epgProgram.isPeriod() ? View.VISIBLE : View.GONE);
    }

    /**
     * Follows the same counter and subtitle rules as bindEpgProgram, and also sets a custom badge
     * and an announcement line.
     */
    public void bindMovieCard(MovieCard movieItem) {
        Context context = titleView.getContext();
        descLines = context.getResources()
                .getInteger(R.integer.epg_description_lines);
        descLineCount = 1;

        View extraView = movieItem.buildAgeRatingView(context, ageLimitContainer, (int) titleView.getTextSize());
        if (extraView != null) {
            ageLimitContainer.setVisibility(View.VISIBLE);
            ageLimitContainer.removeAllViews();
            ageLimitContainer.addView(extraView);
        } else {
            ageLimitContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(movieItem.getBadgeText())) {
            liveBadge.setText(movieItem.getBadgeText());
            liveBadge.setVisibility(View.VISIBLE);
        } else {
            liveBadge.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(movieItem.badgeColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            liveBadge.setBackgroundColor(Color.parseColor(movieItem.badgeColor));
        }

        if (!TextUtils.isEmpty(movieItem.badgeTextColor)) {
            liveBadge.setTextColor(Color.parseColor(movieItem.badgeTextColor));
        }

        periodBadge.setVisibility(movieItem.regular ? View.VISIBLE : View.GONE);

        String subtitle = movieItem.getSubtitle();
        String subtitle2 = movieItem.getSeriesInfo();


        if (movieItem.getLanguages().size() > 1) translateIcon.setVisibility(View.VISIBLE);
        else translateIcon.setVisibility(View.GONE);

        titleView.setText(TextFormatter.formatHeader(context, movieItem.getTitle()));
        if (!subtitle.isEmpty()) {
            subtitleView.setVisibility(View.VISIBLE);
            descLineCount++;
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
            descLines++;
        }

        if (!TextUtils.isEmpty(subtitle2)) {
            subtitle2View.setVisibility(View.VISIBLE);
            subtitle2View.setText(subtitle2);
            descLineCount++;
        } else {
            subtitle2View.setVisibility(View.GONE);
            descLines++;
        }

        descriptionView.setText(movieItem.getContentText());
        infoView.setText(movieItem.getInfoLine());
        infoView.setVisibility(View.VISIBLE);

        // The bottom line is shown only when an announcement is present.
        if (!TextUtils.isEmpty(movieItem.getAnnouncement())) {
            bottomTextLineContainer.setVisibility(View.VISIBLE);
            bottomTextLine.setText(movieItem.getAnnouncement());
        } else {
            bottomTextLineContainer.setVisibility(View.GONE);
        }

        titleView.setSingleLine();
        new MarqueeController(titleView).start();
        new MarqueeController(subtitleView).start();
        new MarqueeController(subtitle2View).start();
        updateDescriptionLines(true);

        contentLayout.removeAllViews();
        contentLayout.addView(movieItem.buildRatingView(context));
    }

    /**
     * A season item has no subtitles, so descLines gains 2; the info text is the season number
     * followed by the localised word for season, and no rating view is added.
     */
    public void bindSeasonItem(SeasonItem seasonItem) {
        Context context = titleView.getContext();
        descLines = context.getResources()
                .getInteger(R.integer.epg_description_lines);
        descLineCount = 1;
        ageLimitContainer.setVisibility(View.GONE);

        titleView.setText(TextFormatter.formatHeader(context, seasonItem.getTitle()));
        subtitleView.setVisibility(View.GONE);
        descLines++;
        subtitle2View.setVisibility(View.GONE);
        descLines++;

        descriptionView.setText(seasonItem.getDescription());
        infoView.setText(seasonItem.getSeasonNumber() + " " + context.getString(R.string.season));
        infoView.setVisibility(View.VISIBLE);
        titleView.setSingleLine();
        new MarqueeController(titleView).start();
        new MarqueeController(subtitleView).start();
        new MarqueeController(subtitle2View).start();
        updateDescriptionLines(true);
        contentLayout.removeAllViews();
    }

    /**
     * The roles, when not empty, become the subtitle; the info text next to the arrow is hidden
     * and there is no second subtitle, so descLines gains at least 1.
     */
    public void bindPersonContact(PersonContact personItem) {
        Context context = titleView.getContext();
        descLines = context.getResources()
                .getInteger(R.integer.epg_description_lines);
        descLineCount = 1;
        ageLimitContainer.setVisibility(View.GONE);

        titleView.setText(TextFormatter.formatHeader(context, personItem.getName()));
        if (!personItem.getRoles().isEmpty()) {
            subtitleView.setVisibility(View.VISIBLE);
            descLineCount++;
            subtitleView.setText(personItem.getRoles());
        } else {
            subtitleView.setVisibility(View.GONE);
            descLines++;
        }
        subtitle2View.setVisibility(View.GONE);
        descLines++;

        descriptionView.setText(personItem.getDescription());
        infoView.setVisibility(View.GONE);
        titleView.setSingleLine();
        new MarqueeController(titleView).start();
        new MarqueeController(subtitleView).start();
        new MarqueeController(subtitle2View).start();
        updateDescriptionLines(true);
        contentLayout.removeAllViews();
    }

    /**
     * Follows the same layout as bindPersonContact: roles as the optional subtitle, no second
     * subtitle and no info text.
     */
    public void bindLogoItem(LogoItem logoItem) {
        Context context = titleView.getContext();
        descLines = context.getResources()
                .getInteger(R.integer.epg_description_lines);
        descLineCount = 1;
        ageLimitContainer.setVisibility(View.GONE);

        titleView.setText(TextFormatter.formatHeader(context, logoItem.getName()));
        if (!logoItem.getRoles().isEmpty()) {
            subtitleView.setVisibility(View.VISIBLE);
            descLineCount++;
            subtitleView.setText(logoItem.getRoles());
        } else {
            subtitleView.setVisibility(View.GONE);
            descLines++;
        }
        subtitle2View.setVisibility(View.GONE);
        descLines++;

        descriptionView.setText(logoItem.getDescription());
        infoView.setVisibility(View.GONE);
        titleView.setSingleLine();
        new MarqueeController(titleView).start();
        new MarqueeController(subtitleView).start();
        new MarqueeController(subtitle2View).start();
        updateDescriptionLines(true);
        contentLayout.removeAllViews();
    }

    /**
     * The view structure is chosen only in the next createRowViewHolder; methods that read
     * wideLayout live see the change at once.
     */
    public void setWideLayout(boolean wideLayout) {
        this.wideLayout = wideLayout;
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        // The superclass builds the standard leanback row, and the views it made are then
        // rearranged and looked up from it.
        RowPresenter.ViewHolder vh = super.createRowViewHolder(parent);

        Context context = parent.getContext();

        actionsBackground = (ViewGroup) vh.view.findViewById(R.id.details_overview_actions_background);
        actionsGrid = (HorizontalGridView) vh.view.findViewById(R.id.details_overview_actions);
        // Clearing the background lets actionsGrid be added to a new parent below; addView throws
        // when a view still has a parent.
        actionsBackground.removeAllViews();

        RelativeLayout actionWrapper = new RelativeLayout(context);

        // In the non-wide layout the grid sits on the themed background. In the wide layout a
        // transparent spacer as tall as the actions row plus mode-top padding holds the same
        // vertical space, because the grid moves into guidanceBackground.
        if (!wideLayout) {
            actionsBackground.setBackgroundColor(backgroundColor);
            actionWrapper.addView(actionsGrid);
        } else {
            actionsBackground.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            LinearLayout emptyLayout = new LinearLayout(context);
            emptyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.lb_details_v2_actions_height) + context.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop)));
            actionWrapper.addView(emptyLayout);
        }
        actionsBackground.addView(actionWrapper);

        // The back arrow and collapse layout join the actions wrapper only in the non-wide layout;
        // in the wide layout they are added to guidanceBackground further down.
        View leftView = RoundedBackground.createArrowBack(context);
        leftView.setLayoutParams(RoundedBackground.createArrowBackParams(context));
        if (!wideLayout) actionWrapper.addView(leftView);
        arrowLeft = (ImageView) leftView.findViewById(R.id.arrow_left);
        arrowLeft.setBackgroundColor(ThemeColors.navButton(activity));
        LinearLayout arrowLayout = createCollapseLayout();
        if (!wideLayout) actionWrapper.addView(arrowLayout);
        View arrowView = RoundedBackground.createArrowText(context);

        arrowLayout.addView(arrowView);

        // infoView is the text beside the actions arrow, so the bind methods write their info line
        // into the actions row.
        arrowImage = (ImageView) arrowView.findViewById(R.id.arrow);
        infoView = (TextView) arrowView.findViewById(R.id.arrow_text);

        // The cast holds because actionWrapper is a RelativeLayout, which gives its children
        // RelativeLayout params.
        if (!wideLayout) ((RelativeLayout.LayoutParams) actionsGrid.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, arrowImage.getId());

        detailsFrame = (ViewGroup) vh.view.findViewById(R.id.details_frame);
        detailsFrame.setBackgroundColor(frameColor);

        bottomTextLineContainer = vh.view.findViewById(R.id.bottom_textline_view);
        bottomTextLine = (TextView) vh.view.findViewById(R.id.bottom_textline);
        // The guidance background is bottom-aligned and inserted at index 0 of detailsFrame, so it
        // is drawn behind the content added after it.
        guidanceBackground = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.guidance_base_background, null, false);
        FrameLayout.LayoutParams guidanceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        guidanceParams.gravity = Gravity.BOTTOM;
        guidanceBackground.setLayoutParams(guidanceParams);
        if (wideLayout) {
            // In the wide layout the actions and arrows live in the guidance background
            leftView.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            arrowLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            arrowLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            arrowLayout.setGravity(Gravity.END);
            guidanceBackground.addView(actionsGrid);
            guidanceBackground.addView(arrowLayout);
            guidanceBackground.addView(leftView);
        } else {
            // createCollapseArrows builds arrows only while guidanceBackground is visible, so it
            // must run before the background is hidden; swapping these two lines would leave
            // collapseArrowView and collapseLayout null.
            createCollapseArrows();
            guidanceBackground.setVisibility(View.GONE);
        }
        detailsFrame.addView(guidanceBackground, 0);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The top padding pushes the rating content below the actions row; the wide layout adds
        // the mode-top padding on top of the rating padding.
        int paddingTop = wideLayout ? context.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop) +
                activity.getResources().getDimensionPixelSize(R.dimen.base_rating_padding_top_big) : activity.getResources().getDimensionPixelSize(R.dimen.base_rating_padding_top_big);
        contentLayout.setPadding(paddingLeft, activity.getResources().getDimensionPixelOffset(R.dimen.lb_details_v2_actions_height) + paddingLeft + paddingTop, 0, 0);
        detailsFrame.addView(contentLayout);

        // Later views are found from the root, and clipping is turned off so children can draw
        // outside their parents' bounds.
        ViewGroup overviewGroup = (ViewGroup) detailsFrame.getRootView();
        overviewGroup.setClipChildren(false);
        overviewGroup.setClipToPadding(false);
        serialBadge = (TextView) overviewGroup.findViewById(R.id.type_serial);
        liveBadge = (TextView) overviewGroup.findViewById(R.id.type_live);
        newBadge = (TextView) overviewGroup.findViewById(R.id.type_new);
        periodBadge = overviewGroup.findViewById(R.id.type_period);
        ageLimitContainer = (FrameLayout) overviewGroup.findViewById(R.id.agelimit_container);

        titleView = (TextView) overviewGroup.findViewById(R.id.title);
        translateIcon = (ImageView) overviewGroup.findViewById(R.id.icon_translate);
        moreButton = (Button) overviewGroup.findViewById(R.id.more);
        moreContainer = overviewGroup.findViewById(R.id.container_more);

        subtitleView = (TextView) overviewGroup.findViewById(R.id.subtitle);
        subtitle2View = (TextView) overviewGroup.findViewById(R.id.subtitle2);

        descriptionView = (TextView) overviewGroup.findViewById(R.id.description);
        descriptionView.setVerticalScrollBarEnabled(false);

        contentScroller = (ScrollView) overviewGroup.findViewById(R.id.content_scroller);
        scrollUpButton = overviewGroup.findViewById(R.id.scroll_up);
        scrollDownButton = overviewGroup.findViewById(R.id.scroll_down);

        overviewGroup.findViewById(R.id.arrow_up_bg).setBackground(RoundedBackground.create(backgroundColor));
        overviewGroup.findViewById(R.id.arrow_down_bg).setBackground(RoundedBackground.create(backgroundColor));

        // Gaining focus calls updateDescriptionLines(false), which posts layoutRunnable to check
        // the more controls again, and applies a rounded active background; losing focus makes the
        // background transparent.
        moreButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                updateDescriptionLines(false);

                int color = ThemeColors.actionButtonActive(context);
                moreButton.setBackground(RoundedBackground.create(color, context.getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius)));
            } else {
                moreButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
            moreButton.requestLayout();
        });
        // The more controls start hidden and the scroller cannot take focus; layoutRunnable
        // reveals the controls once truncation is found.
        moreButton.setVisibility(View.GONE);
        moreContainer.setVisibility(View.GONE);
        contentScroller.setVerticalScrollBarEnabled(false);
        contentScroller.setFocusable(false);

        scrollUpButton.setClickable(true);
        scrollDownButton.setClickable(true);

        // Each tap scrolls by three description line heights, with a one-line step as the fallback
        // branch.
        scrollUpButton.setOnClickListener(v -> {
            if (contentScroller.canScrollVertically(-descriptionView.getLineHeight() * 3)) {
                contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight() * 3);
            } else if (contentScroller.canScrollVertically(-descriptionView.getLineHeight() * 1)) {
                contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight() * 1);
            }
        });
        scrollDownButton.setOnClickListener(v -> {
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 3)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 3);
            } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 1)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 1);
            }
        });
        ViewStyler.applyLightView(titleView);
        ViewStyler.applyLightView(bottomTextLine);
        ViewStyler.applyLightView(subtitleView);
        ViewStyler.applyLightRecursive((View) subtitle2View);
        ViewStyler.applyLightView(descriptionView);
        ViewStyler.applyRegular(moreButton);


        // The more button toggles between expanded and collapsed through setDescExpanded.
        moreButton.setOnClickListener(v -> setDescExpanded(!descExpanded));

        setDetailsHeight(!compact);

        updateMoreIcon();

        return vh;
    }

    /**
     * In the non-wide layout the arrow points up in STATE_FULL and down otherwise; isIdle records
     * whether the row is now half-shown.
     */
    @Override
    public void onStateChanged(final FullWidthDetailsOverviewRowPresenter.ViewHolder vh, int state) {
        super.onStateChanged(vh, state);
        if (arrowImage != null && !wideLayout) {
            if (state == FullWidthDetailsOverviewRowPresenter.STATE_FULL) {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            } else {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_down));
            }
        }
        isIdle = vh.getState() == FullWidthDetailsOverviewRowPresenter.STATE_HALF;
    }

    /**
     * ready becomes false after the first auto focus, or when the description is not truncated in
     * the non-wide layout, and nothing here sets it back to true.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * The description is scrolled to its start
     */
    public boolean isAtTop() {
        // canScrollVertically(-1) asks whether any upward scroll remains; before
        // createRowViewHolder the scroller is null, which counts as the top.
        return contentScroller == null || !contentScroller.canScrollVertically(-1);
    }

    public void setFocused(boolean focused) {
        if (moreButton != null) {
            if (focused) {
                moreButton.requestFocus();
            } else {
                moreButton.clearFocus();
            }
        }
    }

    /**
     * Changing focusability along with the enabled state keeps a disabled button from taking
     * focus.
     */
    public void setEnabled(boolean enabled) {
        if (moreButton != null) {
            moreButton.setFocusable(enabled);
            moreButton.setEnabled(enabled);
        }
    }

    public boolean isNotIdle() {
        return !isIdle;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The flag is stored before the animation, since animateActionsAlpha and runTransition both
     * read it; passing the current value again replays the fade and transition.
     */
    public void setDescExpanded(boolean descExpanded) {
        this.descExpanded = descExpanded;
        animateActionsAlpha();
    }

    public boolean isExpanded() {
        return this.descExpanded;
    }

    /**
     * The views are made VISIBLE before the alpha animation because a GONE view is not drawn; the
     * fade in takes 300 ms, starting from each view's current alpha.
     */
    public void fadeInArrows() {
        if (collapseArrowView != null) {
            collapseArrowView.setVisibility(View.VISIBLE);
            collapseArrowView.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    collapseArrowView.setVisibility(View.VISIBLE);
                }
            });
        }
        if (collapseLayout != null) {
            collapseLayout.setVisibility(View.VISIBLE);
            collapseLayout.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    collapseLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The fade out takes 100 ms and ends with GONE, so the arrows stop taking space once hidden.
     */
    public void fadeOutArrows() {
        if (collapseArrowView != null) {
            collapseArrowView.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    collapseArrowView.setVisibility(View.GONE);
                }
            });
        }
        if (collapseLayout != null) {
            collapseLayout.animate().alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    collapseLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the less icon while expanded and the more icon while collapsed; runTransition calls
     * this when the transition starts.
     */
    public void updateMoreIcon() {
        Drawable moreIcon = AppCompatResources.getDrawable(moreButton.getContext(), descExpanded ? R.drawable.ic_less : R.drawable.ic_more);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(moreIcon, null, null, null);
    }

    /**
     * Read live by calculateMaxLines and runTransition, and by createRowViewHolder for the
     * starting frame height.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isMoreFocused() {
        return moreButton != null && moreButton.isFocused();
    }

    public void setArrowUp(boolean arrowUp) {
        if (arrowImage != null) {
            if (arrowUp) {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            } else {
                arrowImage.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_down));
            }
        }
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * A button not yet created counts as hidden, as does INVISIBLE.
     */
    public boolean isMoreButtonHidden() {
        return moreButton == null || moreButton.getVisibility() == View.GONE || moreButton.getVisibility() == View.INVISIBLE;
    }

    /**
     * Runs only while guidanceBackground exists and is visible. It adds a back arrow at 0.7 alpha
     * and a right-aligned up arrow with its text hidden, both GONE until fadeInArrows shows them.
     */
    public void createCollapseArrows() {
        if (guidanceBackground != null && guidanceBackground.getVisibility() != View.GONE && guidanceBackground.getVisibility() != View.INVISIBLE) {
            collapseArrowView = RoundedBackground.createArrowBack(guidanceBackground.getContext());
            collapseArrowView.setPadding(guidanceBackground.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0, 0);
            collapseArrowView.setAlpha(0.7f);
            collapseArrowView.setVisibility(View.GONE);
            guidanceBackground.addView(collapseArrowView);

            collapseLayout = createCollapseLayout();
            View arrowView = RoundedBackground.createArrowText(collapseLayout.getContext());
            ImageView arrowImageView = (ImageView) arrowView.findViewById(R.id.arrow);
            arrowImageView.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_up));
            View arrowt = arrowView.findViewById(R.id.arrow_text);
            arrowt.setVisibility(View.GONE);
            collapseLayout.addView(arrowView);
            collapseLayout.setPadding(0, guidanceBackground.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0);
            // getLayoutParams is not null here because createCollapseLayout always sets params.
            collapseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            collapseLayout.setGravity(Gravity.END);

            collapseLayout.setVisibility(View.GONE);

            guidanceBackground.addView(collapseLayout);
        }
    }

    /**
     * The RelativeLayout rules align the layout to the right edge and centre it vertically when
     * its parent is a RelativeLayout such as actionWrapper.
     */
    public final LinearLayout createCollapseLayout() {
        LinearLayout collapseLinearLayout = new LinearLayout(activity);
        collapseLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        collapseLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams linearLayoutParams = RoundedBackground.createArrowRightParams(collapseLinearLayout.getContext());
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        collapseLinearLayout.setLayoutParams(linearLayoutParams);
        return collapseLinearLayout;
    }

    /**
     * Sets the logo's position in place of the leanback default, without calling super. A
     * collapsed row animates, or jumps, the logo's translation to below the blank and actions
     * areas; the top margin is then animated toward a per-state target.
     */
    @Override
    public void onLayoutLogo(ViewHolder viewHolder, int oldState, boolean logoChanged) {
        View logoView = viewHolder.getLogoViewHolder().view;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) logoView.getLayoutParams();
        int logoStartMargine = logoView.getResources().getDimensionPixelSize(R.dimen.epgchannel_logo_margin_left);
        int logoTopMargine = logoView.getResources().getDimensionPixelSize(R.dimen.epgchannel_logo_margin_top);
        int logoTopMode = wideLayout ? logoView.getResources().getDimensionPixelOffset(R.dimen.lb_details_actions_padding_modetop) : 0;
        layoutParams.setMarginStart(logoStartMargine);
        // A pending Y animates the logo from the stored offsets back to the collapsed position
        // over 500 ms; only the Y value is then cleared, so a later call without a new Y jumps
        // directly.
        if (collapsed && pendingTranslateY != 0) {
            ObjectAnimator transY = ObjectAnimator.ofFloat(logoView, View.TRANSLATION_Y, pendingTranslateY, logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) + logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + logoTopMargine + logoTopMode);
            ObjectAnimator transX = ObjectAnimator.ofFloat(logoView, View.TRANSLATION_X, pendingTranslateX, 0);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(transY, transX);
            set.setDuration(500);
            set.start();
            pendingTranslateY = 0;

        } else if (collapsed) {
            logoView.setTranslationY(logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) + logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + logoTopMargine + logoTopMode);
        }

        // In STATE_HALF the logo sits below the blank and actions heights; in STATE_SMALL the
        // margin is 0. Otherwise it follows the collapsed rule, or for an expanded row it is
        // centred on the blank edge, for example 200 - 100/2 - 10 = 140 for a 200 blank, a 100
        // logo and a correction of 10.
        int topMargin;
        switch (viewHolder.getState()) {
            case FullWidthDetailsOverviewRowPresenter.STATE_HALF:
                topMargin = logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) +
                        logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + logoTopMargine + logoTopMode;
                break;
            case FullWidthDetailsOverviewRowPresenter.STATE_SMALL:
                topMargin = 0;
                break;
            default:
                if (collapsed)
                    topMargin = logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) +
                            logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_actions_height) + logoTopMargine + logoTopMode;
                else
                    topMargin = logoView.getResources().getDimensionPixelSize(R.dimen.lb_details_v2_blank_height) - (layoutParams.height) / 2 - logoCorrection;
        }
        // The animation starts from the current margin, and each frame checks collapsed, so
        // collapsing during the 300 ms run freezes the margin where it is.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.topMargin, topMargin);
        valueAnimator.addUpdateListener(animation -> {
            if (!collapsed) {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                logoView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Stored offsets that the next collapsed onLayoutLogo animates from.
     */
    public void setPendingTranslate(int translateX, int translateY) {
        this.pendingTranslateX = translateX;
        this.pendingTranslateY = translateY;
    }

    /**
     * Returns true to consume the key. Up and down always end in true, whether or not the content
     * scrolls. Left, back, centre and enter return false so they pass to the caller, and every
     * other key is consumed.
     */
    public boolean handleKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (contentScroller.canScrollVertically(-descriptionView.getLineHeight() * 3)) {
                    contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight() * 3);
                    return true;
                } else if (contentScroller.canScrollVertically(-descriptionView.getLineHeight() * 1)) {
                    contentScroller.smoothScrollBy(0, -descriptionView.getLineHeight() * 1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 3)) {
                    contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 3);
                    return true;
                } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 1)) {
                    contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return false;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return false;
            default:
                return true;
        }

        return true;
    }
}
