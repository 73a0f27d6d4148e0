/*
 * Builds a poster card (title, subtitles, badges, scrollable description and an optional row of
 * detail cards) into the content pane of a leanback guided-step screen, slides that card and the
 * actions pane in and out, and moves D-pad focus between three zones: the actions list, the
 * description scroller and the item rows. The shared flags animationLocked, actionsActive,
 * focusInRows and isTextTruncated record which zone holds focus and whether the description
 * overflows. onLeftKey, onRightKey, onUpKey and onDownKey return true when they consumed the key
 * and false to let it through. onCreateView calls initCardView, which creates the card views,
 * before the setters can be used, because setTitle, setDescription and the badge setters
 * dereference those views without null checks. Description overflow is measured after layout by a
 * posted updateTruncation, and the scroller's focus listener then expands or collapses the text.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * A guided-step fragment that shows a poster card with its metadata next to the actions.
 */
public class PosterDetailsFragment extends BaseGuidedFragment2 {

    /**
     * Starts true so the first onCreateView pass runs animateIn. The animator listeners set it
     * back to true while an animation runs, and postUnlock clears it shortly after. onResume also
     * clears it. isLocked exposes it.
     */
    public boolean animationLocked = true;
    /**
     * True while the item rows own focus. The rows branches of the key handlers check it first,
     * and focusActions, onDownKey and the scroller focus listener clear it.
     */
    public boolean focusInRows = false;
    /**
     * Read only by the last branch of onLeftKey, where false makes the key count as consumed.
     */
    public boolean actionsFocusable = true;
    /**
     * True while the actions list is the active zone. onRightKey uses it to open an action that
     * has sub-actions. It is cleared whenever focus leaves for the rows or the scroller.
     */
    public boolean actionsActive = false;
    /**
     * Collapsed height of the description in lines. The default is replaced by
     * updateDescriptionLines, and both the focus listener and updateScrollLine compare against it.
     */
    public int descriptionLines = 8;
    /**
     * Stays null until setItemRows receives more than one item. clearDetails sets it back to null,
     * and every key handler treats null as "no rows".
     */
    public ItemRowsFragment itemRows = null;

    public View actionFragmentRoot;
    public View contentFragment;

    /**
     * Both values are computed in onCreateView and used as slide distances: actions move by
     * actionsWidth, content moves by contentOffset.
     */
    public int actionsWidth;
    public int contentOffset;

    /**
     * Set in onCreateView from resources, then lengthened for the playing case and for movie
     * cards.
     */
    public int enterDuration;
    public int exitDuration;

    public TextView descriptionView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView subtitle2View;
    public AppCompatImageView periodBadge;
    public LinearLayout ratingsLayout;
    public TextView liveBadge;
    public TextView newBadge;
    public TextView serialBadge;
    public TextView infoView;
    public View emptySpaceTag;
    public ImageView guidanceIcon;
    public ImageView translateIcon;
    public AppCompatImageView moreIcon;
    public FrameLayout ageLimitContainer;

    public ScrollView contentScroller;
    /**
     * Set only by updateTruncation, and only while the scroller is visible. It decides whether the
     * scroller can take focus from the left key and whether focusing it expands the text.
     */
    public boolean isTextTruncated;


    public View scrollUpButton;
    public View scrollDownButton;
    public MarqueeController titleMarquee;
    public MarqueeController subtitleMarquee;
    public View cardView;

    public MovieCard movieCard;

    public RelativeLayout tagsContainer;
    public View tagsContainerHeight;

    /**
     * The "back / to left" hint of the host screen, and the detail cards shown below the description
     */
    public TextView hintView;
    public Drawable backgroundDrawable;
    /**
     * showDetails replaces this list (a null argument becomes an empty list) and clearDetails
     * resets it. It is never null after either call.
     */
    public ArrayList<ContentItem2> details = new ArrayList<>();

    /**
     * Posted by postUnlock. Clearing the flag ends the input lock that the animator listeners set.
     */
    public Runnable unlockRunnable = new Runnable() {
        public void run() {
            animationLocked = false;
        }
    };

    /**
     * Called with true from animateIn's end callback. animateOut does not call it.
     */
    public ToggleListener finishListener = null;

    /**
     * Delays the unlock by 50 ms after an animation stops. The no-argument Handler binds to the
     * calling thread's Looper, so this must run on a thread that has one, as animator callbacks
     * do.
     */
    public void postUnlock() {
        Handler handler = new Handler();
        handler.postDelayed(unlockRunnable, 50);
    }

    /**
     * Takes the base line count from the poster_description_lines resource and subtracts one per
     * visible subtitle and two for visible tags. For example, a base of 8 with only the first
     * subtitle and the tags shown gives 8 - 1 - 2 = 5 lines. Call it after the visibilities are
     * final, or the count will be stale.
     */
    public void updateDescriptionLines() {
        descriptionLines = descriptionView.getContext().getResources().getInteger(R.integer.poster_description_lines);
        if (subtitleView.getVisibility() == View.VISIBLE)
            descriptionLines -= 1;
        if (subtitle2View.getVisibility() == View.VISIBLE)
            descriptionLines -= 1;
        if (tagsContainer != null && tagsContainer.getVisibility() == View.VISIBLE)
            descriptionLines -= 2;
        descriptionView.setMaxLines(descriptionLines);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        // Sizes the scroller to exactly the collapsed lines: with a 30 px line height and 5 lines
        // it is 150 px tall. The collapsed text fills it, and the expanded text scrolls inside it.
        ViewGroup.LayoutParams layoutParams = contentScroller.getLayoutParams();
        layoutParams.height = descriptionView.getLineHeight() * descriptionLines;
        contentScroller.setLayoutParams(layoutParams);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Returns empty texts and an empty icon, because all visible content comes from the card
     * inflated in initCardView.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("", "", "", AppCompatResources.getDrawable(getActivity(), R.drawable.ic_empty));
    }

    /**
     * Empty on purpose: this method installs no fragment transitions, and entry and exit motion
     * come from animateIn and animateOut.
     */
    @Override
    public void onProvideFragmentTransitions() {
    }

    /**
     * Looks up the panes, builds the card, computes slide distances and durations, starts the
     * entry animation on first creation, and schedules focus onto the actions list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = super.onCreateView(inflater, container, savedInstanceState);

        contentFragment = root.findViewById(R.id.content_fragment);
        actionFragmentRoot = root.findViewById(R.id.action_fragment_root);
        View backgroundView = root.findViewById(R.id.action_fragment_background);
        // ThemeColors and the transparent guided-step colour are resolved against the activity, so
        // this expects the fragment to be attached.
        backgroundView.setBackgroundColor(ThemeColors.interfaceMain1(getContext()));
        // The hint is a view in the host activity's layout, not in this fragment. It is null when
        // there is no activity, and every hint setter tolerates that.
        hintView = getActivity() != null ? getActivity().findViewById(R.id.back) : null;
        backgroundDrawable = new ColorDrawable(ThemeColors.resolveColorAttr(getActivity(), androidx.leanback.R.attr.guidedStepBackground,
                R.color.base_setting_guidedstep_background_transparent));
        // Has to run after contentFragment is found above, since initCardView attaches the card to
        // it.
        initCardView();


        // width of actions menu
        actionsWidth = getResources().getDimensionPixelSize(R.dimen.lb_guidedactions_item_text_width_no_icon) +
                getResources().getDimensionPixelSize(R.dimen.lb_guidedactions_item_start_padding) +
                getResources().getDimensionPixelSize(R.dimen.lb_guidedactions_item_end_padding);
        // offset of content to left to give room for actions
        contentOffset = DeviceInfo.getScreenWidth() - actionsWidth;
        // animation time for entering details
        enterDuration = getResources().getInteger(R.integer.duration_epgchannel_enter);
        // With the playing flag and a movie card, enter time is additional + enter + 500. For
        // example, 200 + 300 + 500 gives 1000 ms, while exit time is only additional + exit.
        exitDuration = getResources().getInteger(R.integer.duration_epgchannel_exit);

        // The "id_playing" argument adds the same extra time to both entry and exit.
        if (getArguments() != null && getArguments().getBoolean("id_playing")) {
            final int additionalTime = getResources().getInteger(R.integer.duration_epgchannel_isplaying_additional);
            enterDuration = additionalTime +
                    getResources().getInteger(R.integer.duration_epgchannel_enter);
            exitDuration = additionalTime +
                    getResources().getInteger(R.integer.duration_epgchannel_exit);
        }
        // slower animation for entering posters
        if (movieCard != null) {
            // movieCard is a public field, so it has to be assigned before onCreateView for this
            // slower entry to apply.
            enterDuration += 500;
        }
        // The flag is cleared here, but animateIn's start callback sets it true again until the
        // animation finishes.
        if (animationLocked) {
            animationLocked = false;
            animateIn();
        }


        // focus actions block after content view is loaded and configured
        new Handler().postDelayed(this::focusActions, 100);

        // The focusActions call above is posted 100 ms later so the card and actions grid are laid
        // out before focus moves.
        return root;
    }

    /**
     * Re-applies the transparent movie theme to the context theme on every resume. super.onResume
     * runs only when the fragment is still added with a context.
     */
    @Override
    public void onResume() {
        if (isAdded() && getContext() != null && getContext().getTheme() != null) {
            getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent_Movie, true);
        }
        if (isAdded() && getContext() != null) {
            animationLocked = false;
            super.onResume();
        }
    }

    public View getMoreIcon() {
        return moreIcon;
    }

    /**
     * Returns false before initCardView has created the scroller.
     */
    public boolean isContentFocused() {
        if (contentScroller != null) {
            return contentScroller.isFocused();
        } else {
            return false;
        }
    }

    public boolean isLocked() {
        return animationLocked;
    }

    public boolean isFocusInRows() {
        return focusInRows;
    }

    public View getContentScroller() {
        return contentScroller;
    }

    /**
     * Handles four cases. If the scroller has focus, focus returns to the actions and the key is
     * consumed. If the rows have focus, the key passes through, and when the selected card is the
     * last one focus also returns to the actions (with itemCount 4, that is position 3). If the
     * actions are active, an action with sub-actions is clicked open. In every other case the key
     * passes through.
     */
    public boolean onRightKey() {
        if (isViewFocused(contentScroller)) {
            // The search result is not used. focusActions on the next line is what actually moves
            // focus.
            contentScroller.focusSearch(View.FOCUS_RIGHT);
            focusActions();
            return true;
        } else if (focusInRows) {
            actionsActive = false;
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) itemRows.getRowViewHolder(itemRows.getSelectedPosition());
            if (holder != null && holder.getSelectedPosition() == itemRows.itemCount - 1) {
                focusActions();
            }
            // This branch always returns false, even after focusActions, so the row or host still
            // processes the key.
            setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.toleft));
            return false;
        } else if (actionsActive && getActions().size() > 0) {
            int position = getSelectedActionPosition();
            // Bounds check on the selected position before indexing, so an out-of-range selection
            // just passes the key through.
            if (position < getActions().size()) {
                GuidedAction action = getActions().get(position);
                if (action.hasNext()) {
                    onGuidedActionClicked(action);
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Shows the scroll-line indicator when the laid-out text has more lines than the collapsed
     * count. It does nothing before the first layout, when getLayout is still null.
     */
    public void updateScrollLine() {
        Layout layoutDescriptionView = descriptionView.getLayout();
        View scrollLine = cardView.findViewById(R.id.scroll_line);

        if (layoutDescriptionView == null || scrollLine == null)
            return;

        if (layoutDescriptionView.getLineCount() > descriptionLines) {
            scrollLine.setVisibility(View.VISIBLE);
        } else {
            scrollLine.setVisibility(View.GONE);
        }
    }

    /**
     * In the rows, the key is swallowed. In the scroller, it tries a two-line step up, then a
     * one-line step. At the top, if rows exist and the tags are visible, focus moves into the
     * rows, with the "back" hint on the first card and the "toleft" hint otherwise.
     */
    public boolean onUpKey() {
        if (focusInRows) {
            return true;
        } else if (isViewFocused(contentScroller)) {
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * -2)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * -2);
                return true;
            } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * -1)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * -1);
                return true;
            } else if (itemRows != null && isVisible(tagsContainer)) {
                ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) itemRows.getRowViewHolder(itemRows.getSelectedPosition());
                if (holder != null) {
                    if (holder.getSelectedPosition() == 0) {
                        setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.back));
                    } else {
                        setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.toleft));
                    }
                    setHintVisible(true);
                    focusInRows = true;
                    if (contentScroller != null) {
                        contentScroller.focusSearch(View.FOCUS_UP);
                        // Clearing focus here makes the scroller's focus listener collapse the
                        // text. focusInRows is already true at that point, so that listener skips
                        // updateTruncation and keeps the hint visible.
                        contentScroller.clearFocus();
                    }
                    return true;
                }
            }
            // Only reached when neither scroll step applied, so it returns true while the scroller
            // cannot scroll up. That keeps the key consumed at the top instead of letting focus
            // escape.
            return !contentScroller.canScrollVertically(descriptionView.getLineHeight() * -1);
        }
        return false;
    }

    /**
     * Re-applying the current selection refreshes the highlighted action once the grid exists.
     * Hiding the hint and setting the flags marks the actions as the active zone for the other key
     * handlers.
     */
    public void focusActions() {
        actionFragmentRoot.requestFocus();
        if (hintView != null && getGuidedActionsStylist() != null && getGuidedActionsStylist().getActionsGridView() != null) {
            setSelectedActionPosition(getSelectedActionPosition());
        }
        setHintVisible(false);
        actionsActive = true;
        focusInRows = false;
    }

    /**
     * From the rows, moves one card left (selection 2 becomes 1) and passes the key through at
     * card 0. Otherwise it focuses the scroller when there is something to read or reach, then
     * falls back to the rows. Because the scroller branch already covers visible rows while the
     * scroller is shown, the rows branch is taken only when the scroller is hidden.
     */
    public boolean onLeftKey() {
        if (focusInRows) {
            actionsActive = false;
            ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) itemRows.getRowViewHolder(itemRows.getSelectedPosition());
            int position = holder != null ? holder.getSelectedPosition() : 0;
            if (position == 0) {
                return false;
            } else {
                if (position == 1)
                    setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.back));
                itemRows.setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(position - 1));
            }
            return true;
        } else if (!isViewFocused(contentScroller) && isVisible(contentScroller) && (isVisible(tagsContainer) && itemRows != null || isTextTruncated)) {
            actionsActive = false;
            // The scroller is made focusable only here, on demand, so it cannot steal focus before
            // the left key asks for it.
            contentScroller.setFocusable(true);
            contentScroller.setFocusableInTouchMode(true);
            contentScroller.requestFocus();
            return true;
        } else if (itemRows != null && isVisible(tagsContainer) && !isViewFocused(contentScroller)) {
            if (itemRows.getView() != null) {
                itemRows.getView().requestFocus();
                itemRows.setSelectedPosition(0, true, new ListRowPresenter.SelectItemViewHolderTask(0));
            }
            focusInRows = true;
            setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.back));
            setHintVisible(true);
            return true;
        } else if (isViewFocused(contentScroller)) {
            return false;
        } else {
            // Nothing else applies, so the key is consumed only when the actions are marked
            // non-focusable.
            return !actionsFocusable;
        }
    }

    /**
     * Clears the window root's background, then plays three animations together: actions slide in
     * from actionsWidth to 0, content slides from -contentOffset to 0, and the root fades from 0
     * to 1, all with deceleration over enterDuration. The lock is held while it runs, and
     * finishListener is told on end.
     */
    public void animateIn() {
        ViewGroup root = (ViewGroup) actionFragmentRoot.getRootView();
        root.setBackgroundColor(0);

        ObjectAnimator actionsAnimator = ObjectAnimator.ofFloat(actionFragmentRoot, View.TRANSLATION_X, actionsWidth, 0f);
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentFragment, View.TRANSLATION_X, -contentOffset, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(root, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(actionsAnimator, contentAnimator, alphaAnimator);
        animatorSet.setDuration(enterDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationLocked = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                postUnlock();
                if (finishListener != null)
                    finishListener.onToggle(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                postUnlock();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animationLocked = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Can be called again: any earlier card is detached first so cards never stack. All optional
     * views start GONE so each setter reveals only what it receives, and the focus flags and
     * truncation state are reset. If contentFragment is not a ViewGroup, the card is built but
     * never attached.
     */
    public void initCardView() {
        final Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (cardView != null && cardView.getParent() instanceof ViewGroup) {
            ((ViewGroup) cardView.getParent()).removeView(cardView);
        }
        cardView = inflater.inflate(R.layout.fragment_poster_base, null);
        if (contentFragment instanceof ViewGroup) {
            ((ViewGroup) contentFragment).addView(cardView);
        }

        setHintVisible(false);
        actionsActive = true;
        focusInRows = false;
        isTextTruncated = false;

        scrollUpButton = cardView.findViewById(R.id.scroll_up);
        scrollUpButton.setVisibility(View.GONE);
        scrollDownButton = cardView.findViewById(R.id.scroll_down);
        scrollDownButton.setVisibility(View.GONE);

        guidanceIcon = cardView.findViewById(R.id.guidance_icon);
        if (AppUtils.supportsTransitions()) {
            guidanceIcon.setTransitionName("share");
        }
        infoView = cardView.findViewById(R.id.guidance_info);
        infoView.setVisibility(View.GONE);
        subtitleView = cardView.findViewById(R.id.guidance_subtitle);
        subtitleView.setVisibility(View.GONE);
        subtitle2View = cardView.findViewById(R.id.guidance_subtitle2);
        subtitle2View.setVisibility(View.GONE);
        emptySpaceTag = cardView.findViewById(R.id.empty_space_tag);
        emptySpaceTag.setVisibility(View.GONE);
        titleView = cardView.findViewById(R.id.guidance_title);
        titleView.setVisibility(View.GONE);
        translateIcon = cardView.findViewById(R.id.icon_translate);
        translateIcon.setVisibility(View.GONE);
        moreIcon = cardView.findViewById(R.id.more);
        moreIcon.setVisibility(View.GONE);
        descriptionView = cardView.findViewById(R.id.guidance_description);
        descriptionView.setVisibility(View.GONE);

        liveBadge = cardView.findViewById(R.id.type_live);
        newBadge = cardView.findViewById(R.id.type_new);
        serialBadge = cardView.findViewById(R.id.type_serial);
        periodBadge = cardView.findViewById(R.id.type_period);
        ageLimitContainer = cardView.findViewById(R.id.agelimit_container);
        ageLimitContainer.setVisibility(View.GONE);
        ratingsLayout = cardView.findViewById(R.id.ratings);
        ratingsLayout.setVisibility(View.GONE);
        contentScroller = cardView.findViewById(R.id.content_scroller);
        contentScroller.setSmoothScrollingEnabled(true);
        contentScroller.setVisibility(View.GONE);

        // Marquees are started by setTitle and setSubtitle after text is set.
        titleMarquee = new MarqueeController(titleView);
        subtitleMarquee = new MarqueeController(subtitleView);
        new MarqueeController(subtitle2View);
        tagsContainer = (RelativeLayout) cardView.findViewById(R.id.tags_container_card);
        tagsContainerHeight = cardView.findViewById(R.id.tags_container_height);
        ViewStyler.applyLightView(titleView);
        ViewStyler.applyLightView(subtitleView);
        ViewStyler.applyLightRecursive((View) subtitle2View);
        ViewStyler.applyLightRecursive((View) infoView);
        ViewStyler.applyLightView(descriptionView);

        scrollUpButton.setClickable(true);
        scrollDownButton.setClickable(true);


        // The scroll buttons step two lines, with a one-line step as fallback, in the same way as
        // onUpKey and onDownKey.
        scrollUpButton.setOnClickListener(v -> {
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * -2)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * -2);
            } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * -1)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * -1);
            }
        });

        scrollDownButton.setOnClickListener(v -> {
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 2)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 2);
            } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight())) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight());
            }
        });

        descriptionView.setVerticalScrollBarEnabled(false);
        setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.back));
        // Gaining focus while truncated expands the description to unlimited lines inside the
        // scroller and shows the scroll buttons. Losing focus collapses it back to
        // descriptionLines with an ellipsis. Both directions recolour the title, the more icon,
        // both subtitles and, when truncated, the description.
        contentScroller.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (isTextTruncated) {
                    scrollUpButton.setVisibility(View.VISIBLE);
                    scrollDownButton.setVisibility(View.VISIBLE);
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    contentScroller.setVerticalScrollBarEnabled(true);
                    View scrollLine = cardView.findViewById(R.id.scroll_line);
                    scrollLine.setVisibility(View.GONE);
                    focusInRows = false;
                }
                setHintText(TextFormatter.formatHeaderRes(context, R.string.back));
                setHintVisible(true);
            } else {
                if (isTextTruncated) {
                    scrollUpButton.setVisibility(View.GONE);
                    scrollDownButton.setVisibility(View.GONE);
                    descriptionView.setMaxLines(descriptionLines);
                    contentScroller.setVerticalScrollBarEnabled(false);
                    descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                    updateScrollLine();
                }
                // When focus left for the rows, the hint stays visible and truncation is not
                // re-measured.
                if (!focusInRows) {
                    updateTruncation();
                    setHintVisible(false);
                }
            }
            titleView.setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));
            moreIcon.setColorFilter(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));
            subtitleView.setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));
            subtitle2View.setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));
            if (isTextTruncated) {
                descriptionView.setTextColor(ContextCompat.getColor(context, !hasFocus ? R.color.white_soft : R.color.base_highlight));
                descriptionView.invalidate();
                scrollUpButton.invalidate();
                scrollDownButton.invalidate();
            }
        });

        // Each item's index is used as the action id, so icons land only on actions whose ids
        // match positions in movieCard.items. Invalid items and items without an icon URL are
        // skipped.
        if (movieCard != null && movieCard.items != null) {
            for (int i = 0; i < movieCard.items.size(); i++) {
                MovieItem item = movieCard.items.get(i);
                if (item.isValid() && !TextUtils.isEmpty(item.iconUrl)) {
                    loadActionIcon(i, item.iconUrl);
                }
            }
        }
    }

    /**
     * From the rows, focus goes to the scroller and the key still passes through. In the scroller,
     * it tries a two-line step down, then one line, and the key is consumed even at the bottom.
     */
    public boolean onDownKey() {
        if (focusInRows && contentScroller != null) {
            contentScroller.requestFocus();
            focusInRows = false;
            return false;
        }

        if (isViewFocused(contentScroller)) {
            if (contentScroller.canScrollVertically(descriptionView.getLineHeight() * 2)) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight() * 2);
                return true;
            } else if (contentScroller.canScrollVertically(descriptionView.getLineHeight())) {
                contentScroller.smoothScrollBy(0, descriptionView.getLineHeight());
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier ratings view, so the container never holds more than one.
     */
    public void setRatingsView(@NonNull View layout) {
        ratingsLayout.removeAllViews();
        ratingsLayout.addView(layout);
        ratingsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty title leaves the title hidden. A non-empty one also reveals the scroller that holds
     * the text.
     */
    public void setTitle(@NonNull String title) {
        if (!title.isEmpty()) {
            titleView.setText(title);
            titleMarquee.start();
            titleView.setVisibility(View.VISIBLE);
            contentScroller.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getSharedView() {
        return guidanceIcon;
    }

    public void setTranslateIconVisible(boolean visible) {
        if (visible) {
            translateIcon.setVisibility(View.VISIBLE);
        } else {
            translateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Always clears the container. With null, the container stays empty and keeps its current
     * visibility, which is GONE unless an earlier call showed it.
     */
    public void setAgeLimitView(View ageLimitView) {
        ageLimitContainer.removeAllViews();
        if (ageLimitView != null) {
            ageLimitContainer.addView(ageLimitView);
            ageLimitContainer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isActionsActive() {
        return actionsActive;
    }

    /**
     * The text counts as truncated when the last laid-out line is ellipsized or the layout has
     * more lines than maxLines. For example, with 5 max lines and text needing 7, line index 4
     * carries an ellipsis. While the scroller is hidden, the previous flag is kept. A truncated
     * result shows the scroll line and the "toleft" hint, but a non-truncated one does not hide
     * them.
     */
    public void updateTruncation() {
        Layout layout = descriptionView.getLayout();

        if (itemRows != null && tagsContainer != null && tagsContainer.getVisibility() == View.VISIBLE) {
            setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.toleft));
        }

        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0) {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);

                int maxLines = descriptionView.getMaxLines();
                if (contentScroller.getVisibility() == View.VISIBLE) {
                    isTextTruncated = ellipsisCount > 0 || lines > maxLines;
                }

                if (isTextTruncated && cardView != null) {
                    View scrollLine = cardView.findViewById(R.id.scroll_line);
                    if (scrollLine != null) {
                        scrollLine.setVisibility(View.VISIBLE);
                    }
                    setHintText(TextFormatter.formatHeaderRes(getContext(), R.string.toleft));
                }
            }
        }
    }

    public void setLiveBadgeVisible(boolean visible) {
        if (visible) {
            liveBadge.setVisibility(View.VISIBLE);
        } else {
            liveBadge.setVisibility(View.GONE);
        }
    }

    public void setInfo(@NonNull String info) {
        if (!info.isEmpty()) {
            infoView.setText(info);
            infoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null counts as not visible, so the key handlers can pass views that initCardView or
     * setItemRows have not created.
     */
    public final boolean isVisible(View view) {
        if (view == null)
            return false;
        return view.getVisibility() == View.VISIBLE;
    }


    /**
     * Mirrors animateIn over exitDuration, with the animators' default interpolator. When finish
     * is true, the activity is finished from both the end and the cancel callbacks, so a cancelled
     * exit still closes the screen.
     */
    public void animateOut(boolean finish) {
        ViewGroup root = (ViewGroup) actionFragmentRoot.getRootView();

        ObjectAnimator actionsAnimator = ObjectAnimator.ofFloat(actionFragmentRoot, View.TRANSLATION_X, 0f, actionsWidth);
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentFragment, View.TRANSLATION_X, 0f, -contentOffset);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(root, "alpha", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(actionsAnimator, contentAnimator, alphaAnimator);
        animatorSet.setDuration(exitDuration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationLocked = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish) {
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                }
                postUnlock();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (finish) {
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.finish();
                }
                postUnlock();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animationLocked = true;
            }
        });
        animatorSet.start();
    }

    public void setPeriodBadgeVisible(boolean visible) {
        if (visible) {
            periodBadge.setVisibility(View.VISIBLE);
        } else {
            periodBadge.setVisibility(View.GONE);
        }
    }

    /**
     * updateTruncation is posted so it runs after the new text has been laid out. Measuring right
     * away would read the old layout, or a null one. An empty string hides only the description,
     * not the scroller.
     */
    public void setDescription(@NonNull String description) {
        if (!description.isEmpty()) {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
            contentScroller.setVisibility(View.VISIBLE);
            descriptionView.post(this::updateTruncation);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }


    public final boolean isViewFocused(View view) {
        return view != null && view.isFocused();
    }

    /**
     * Does nothing once detached. It first shows a shadowed placeholder made from the empty-movie
     * drawable, then replaces it when the URL loads. The passed badge's style field is
     * overwritten, so the caller's object changes.
     */
    public void setPosterLogo(String iconUrl, Badge warning) {

        if (!isAdded() || getActivity() == null || guidanceIcon == null) {
            return;
        }

        if (warning != null) {
            warning.style = 6;
        }
        guidanceIcon.setVisibility(View.VISIBLE);
        guidanceIcon.setImageBitmap(LogoViews.createLogoBitmap(getActivity(), LogoViews.LogoStyle.logo_poster_shadow,
                getResources().getDimensionPixelOffset(R.dimen.card_badge_width),
                LogoViews.drawableToBitmap(AppCompatResources.getDrawable(getContext(), R.drawable.ic_movie_empty)), warning));

        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance().load(iconUrl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The load can finish after the fragment is detached, so the activity check
                    // guards requireContext, which would otherwise throw.
                    if (getActivity() != null) {
                        guidanceIcon.setImageBitmap(LogoViews.createLogoBitmap(requireContext(), LogoViews.LogoStyle.logo_poster_shadow,
                                requireContext().getResources().getDimensionPixelOffset(R.dimen.card_badge_width), bitmap, warning));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    /**
     * An empty type hides the badge. Empty colours keep the current ones. Non-empty colours go
     * through Color.parseColor, which throws IllegalArgumentException on strings it cannot parse.
     */
    public void setLiveBadge(String type, String backgroundColor, String color) {
        if (!TextUtils.isEmpty(type)) {
            liveBadge.setText(type);
            liveBadge.setVisibility(View.VISIBLE);
        } else {
            liveBadge.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            liveBadge.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        if (!TextUtils.isEmpty(color)) {
            liveBadge.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Needs a non-null list with at least two items. Smaller lists leave the current rows
     * untouched. The rows fragment is created either way, but it is attached only when this
     * fragment is added and the tags container has an id.
     */
    public void setItemRows(ArrayList<ContentItem2> items) {
        if (items.size() > 1 && tagsContainer != null) {
            tagsContainer.removeAllViews();
            itemRows = ItemRowsFragment.newInstance(items);

            if (isAdded() && getFragmentManager() != null) {
                if (tagsContainer.getId() != 0 && itemRows != null && !itemRows.isAdded()) {
                    getFragmentManager().beginTransaction().add(tagsContainer.getId(), itemRows).commit();
                }
            }
        }
    }

    /**
     * The action is looked up by id only when the bitmap arrives, so actions added or removed in
     * the meantime are handled at that point. Any failure while applying the icon is printed and
     * ignored.
     */
    public void loadActionIcon(final long actionId, String iconUrl) {
        ImageLoader.getInstance().load(iconUrl, new ImageLoader.ImageLoadListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                try {
                    Action action = findActionById(actionId);
                    if (action != null) {
                        action.setIcon(BitmapUtils.toDrawable(bitmap));
                        notifyActionChanged(findActionPositionById(actionId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    public void setNewBadgeVisible(boolean visible) {
        if (visible) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }
    }

    public void setHintText(CharSequence text) {
        if (hintView != null) {
            hintView.setText(text);
        }
    }

    public void setHintVisible(boolean visible) {
        if (hintView != null) {
            hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Title and the lines under it in the guidance header
     */
    public void showHeader(String title, String... lines) {
        GuidanceStylist stylist = getGuidanceStylist();
        if (stylist.getTitleView() != null) {
            stylist.getTitleView().setText(title);
        }
        if (stylist.getBreadcrumbView() != null) {
            stylist.getBreadcrumbView().setText(StringUtils.join(" • ", lines));
        }
    }

    /**
     * The second line under the title
     */
    public void setFooterText(String text) {
        // Empty or null text hides the line. Since this changes a visibility, call
        // updateDescriptionLines afterwards if the collapsed height must follow.
        if (subtitle2View != null) {
            subtitle2View.setText(text);
            subtitle2View.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Short label beside the title (year, rating)
     */
    public void setYearText(String text) {
        // Writes into the badge view kept as serialBadge, hiding it for empty text.
        if (serialBadge != null) {
            serialBadge.setText(text);
            serialBadge.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Background of the screen behind the card
     */
    public void updateBackground(Drawable drawable) {
        // Replaces the whole window background, and only while the fragment has an activity.
        if (drawable != null && getActivity() != null) {
            getActivity().getWindow().setBackgroundDrawable(drawable);
        }
    }

    /**
     * A null list becomes empty. Because setItemRows needs more than one item, an empty or
     * one-item list shows nothing and leaves any existing rows in place.
     */
    public void showDetails(ArrayList<ContentItem2> items) {
        details = items != null ? items : new ArrayList<>();
        setItemRows(details);
    }

    /**
     * commitAllowingStateLoss lets the removal run even after state was saved. Nulling itemRows
     * makes every key handler fall back to its non-row branches. The tags container's visibility
     * is not changed.
     */
    public void clearDetails() {
        details = new ArrayList<>();
        if (itemRows != null && itemRows.isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(itemRows).commitAllowingStateLoss();
        }
        itemRows = null;
    }

    public void setSubtitle(@NonNull String subtitle) {
        if (!subtitle.isEmpty()) {
            subtitleView.setText(subtitle);
            subtitleMarquee.start();
            subtitleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the given items as one row of cards. itemCount records how many cards that row holds,
     * and onRightKey uses it to detect the last card. The click and selection listeners do
     * nothing.
     */
    public static class ItemRowsFragment extends RowsSupportFragment {
        public ArrayList<ContentItem2> items = null;
        public int itemCount = 0;

        /**
         * The list travels through the arguments Bundle as a Serializable, so the items must be
         * serializable for the fragment's state to be saved.
         */
        public static ItemRowsFragment newInstance(ArrayList<ContentItem2> items) {
            ItemRowsFragment f = new ItemRowsFragment();

            Bundle args = new Bundle();
            args.putSerializable("list", items);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            HeaderRowPresenter presenter = new HeaderRowPresenter(false, false, true);
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
            setAdapter(adapter);

            if (getArguments() != null) {
                items = (ArrayList<ContentItem2>) getArguments().getSerializable("list");
            }

            // Without arguments, or with a null list, the fragment shows an empty adapter and
            // itemCount stays 0.
            if (items != null) {
                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new CardPresenterSelector(getActivity()));
                for (ContentItem2 item : items) {
                    listRowAdapter.add(item);
                }
                itemCount = listRowAdapter.size();
                adapter.add(new AdapterListRow(listRowAdapter));
                setAdapter(adapter);
                setOnItemViewClickedListener((OnItemViewClickedListener) (itemViewHolder, item, rowViewHolder, row) -> {
                });
                setOnItemViewSelectedListener((OnItemViewSelectedListener) (itemViewHolder, item, rowViewHolder, row) -> {
                });
            }
        }
    }
}
