/*
 * Presents a short description card for either an EpgEntry or a MovieCard. onCreateViewHolder
 * inflates the layout and caches its child views in a DescriptionViewHolder. onBindViewHolder
 * stores the item and holder in the presenter's public fields, themes the background and the two
 * action buttons, then calls bindData to fill in text, poster and age badge. Because item and
 * viewHolder live on the presenter, they always reflect the most recent bind, and bindData writes
 * through viewHolder, so it needs a prior onBindViewHolder call.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.R;
import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the title, subtitle, description and poster of an EPG entry or a movie card.
 */
public class DescriptionPresenter extends Presenter {

    /**
     * When true, the action background strip is shown and the body gets fewer lines (6 or 8
     * instead of 9 or 10).
     */
    public boolean compact = false;
    /**
     * Last bound item, overwritten on every bind and read by getEpgEntry.
     */
    public Object item;
    /**
     * Holder from the most recent bind; bindData writes into it, so it must be set before bindData
     * is called directly.
     */
    public DescriptionViewHolder viewHolder;

    /**
     * Caches the card's child views once per inflated view, so later binds do no id lookups.
     */
    public static class DescriptionViewHolder extends ViewHolder {

        public final ImageView poster;
        public final TextView body;
        public final FrameLayout subs;
        public final TextView titleView;
        public final ImageView iconTranslate;
        public final TextView subtitle;
        public final Button more;
        public final Button moreActions;
        public final View rootContainer;
        public final View actionBg;

        /**
         * Looks up each child by id in the inflated view; an id missing from the layout leaves its
         * field null.
         */
        public DescriptionViewHolder(View view) {
            super(view);
            rootContainer = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.root_container);
            actionBg = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.action_bg);
            more = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.more);
            moreActions = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.moreActions);
            poster = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.details_overview_poster);
            titleView = view.findViewById(androidx.work.R.id.title);
            iconTranslate = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.icon_translate);
            subtitle = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.subtitle);
            body = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.body);
            subs = view.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.agelimit_container);
        }

        public FrameLayout getSubs() {
            return subs;
        }
    }

    @Override
    public final DescriptionViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the leanback container attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(team.halvatv.android.stb.home.atvcenter.stable.R.layout.short_description_presenter, parent, false);

        DescriptionViewHolder descriptionViewHolder = new DescriptionViewHolder(view);
        return descriptionViewHolder;
    }

    public DescriptionPresenter(boolean compact) {
        this.compact = compact;
    }

    /**
     * Returns the bound item only when it is an EpgEntry; for a MovieCard, or before any bind, it
     * returns null.
     */
    public EpgEntry getEpgEntry() {
        if(item instanceof EpgEntry) {
            return (EpgEntry) item;
        } else {
            return null;
        }
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        this.item = item;
        // The cast relies on holders coming from this presenter's onCreateViewHolder.
        this.viewHolder = (DescriptionViewHolder) viewHolder;
        // The transition names pair these views with same-named views elsewhere for shared element
        // animations, and are set only when transitions are supported.
        if(AppUtils.supportsTransitions()) {
            this.viewHolder.poster.setTransitionName("share_logo");
            this.viewHolder.titleView.setTransitionName("share_title");
            this.viewHolder.body.setTransitionName("share_desc");
            this.viewHolder.subtitle.setTransitionName("share_subtitle");
        }

        this.viewHolder.actionBg.setVisibility(compact?View.VISIBLE:View.GONE);
        Context context = this.viewHolder.body.getContext();

        int focusedColor = ThemeColors.actionButtonActive(context);
        int defaultColor = ThemeColors.actionButton(context);
        ContextCompat.getColor(context, android.R.color.transparent);
        this.viewHolder.rootContainer.setBackgroundColor(ThemeColors.cardMain3(context));
        // Both buttons start with the unfocused rounded background, and their focus listeners swap
        // between the active and default theme colours using the leanback action button corner
        // radius.
        this.viewHolder.more.setFocusable(true);
        this.viewHolder.more.setBackground(RoundedBackground.create(defaultColor, context.getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));

        // A new rounded drawable is built on every focus change rather than kept in a state list.
        this.viewHolder.more.setOnFocusChangeListener((v, hasFocus) -> {
            this.viewHolder.more.setBackground(RoundedBackground.create(hasFocus?focusedColor:defaultColor, context.getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
            });

        this.viewHolder.moreActions.setFocusable(true);
        this.viewHolder.moreActions.setBackground(RoundedBackground.create(defaultColor, context.getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
        this.viewHolder.moreActions.setOnFocusChangeListener((v, hasFocus) -> {
            this.viewHolder.moreActions.setBackground(RoundedBackground.create(hasFocus?focusedColor:defaultColor, context.getResources().getDimensionPixelOffset(R.dimen.lb_action_button_corner_radius)));
        });
        bindData(item);
    }

    /**
     * Fills the cached views from the item. Types other than EpgEntry and MovieCard leave text and
     * poster untouched but still get the light text styling below.
     */
    public void bindData(Object item) {
        if(item instanceof EpgEntry) {
            EpgEntry epgEntry = (EpgEntry) item;
            if (epgEntry != null) {
                viewHolder.titleView.setText(epgEntry.getTitle());
                viewHolder.subtitle.setText(epgEntry.getSubtitle());
                viewHolder.body.setText(epgEntry.getDescription());
                // The translate icon appears only with at least two actors on an entry that has
                // data; one actor, or a no-data entry, hides it.
                if(epgEntry.getActors().size()>1 && !epgEntry.isNoData()) {
                    viewHolder.iconTranslate.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconTranslate.setVisibility(View.GONE);
                }
                // The subtitle is hidden when empty, and the body line limit depends on that. For
                // example, compact with a subtitle allows 6 lines, and non-compact without one
                // allows 10.
                viewHolder.subtitle.setVisibility(epgEntry.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
                if (compact) {
                    viewHolder.body.setMaxLines(viewHolder.subtitle.getVisibility() == View.VISIBLE ? 6 : 8);
                } else {
                    viewHolder.body.setMaxLines(viewHolder.subtitle.getVisibility() == View.VISIBLE ? 9 : 10);
                }
                // Starts marquee scrolling on the title and subtitle, which may be too long for
                // one line.
                new MarqueeController(viewHolder.titleView).start();
                new MarqueeController(viewHolder.subtitle).start();
                // The empty movie drawable is passed to the loader along with the entry's image
                // URL as the poster's fallback image.
                ImageLoader.getInstance().load(viewHolder.poster, AppCompatResources.getDrawable(viewHolder.poster.getContext(), team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_movie_empty), epgEntry.getImageUrl());
                FrameLayout fl = viewHolder.getSubs();
                // The age badge is sized from the title text size in pixels, truncated to int.
                // removeAllViews clears the badge from a previous bind of this reused holder, and
                // a null badge hides the container.
                View child = epgEntry.buildAgeRatingView(fl.getContext(), fl, (int)viewHolder.titleView.getTextSize());
                fl.removeAllViews();
                if(child != null) {
                    fl.addView(child);
                    fl.setVisibility(View.VISIBLE);
                } else {
                    fl.setVisibility(View.GONE);
                }
            }
        } else if(item instanceof MovieCard) {
            MovieCard movieCard = (MovieCard) item;
            viewHolder.titleView.setText(movieCard.getTitleLine());
            viewHolder.subtitle.setText(movieCard.getSubtitle());
            viewHolder.body.setText(movieCard.getContentText());
            // For movie cards, the translate icon depends on having more than one language, not on
            // actors.
            if(movieCard.getLanguages().size()>1) {
                viewHolder.iconTranslate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconTranslate.setVisibility(View.GONE);
            }
            viewHolder.subtitle.setVisibility(movieCard.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
            if (compact) {
                viewHolder.body.setMaxLines(viewHolder.subtitle.getVisibility() == View.VISIBLE ? 6 : 8);
            } else {
                viewHolder.body.setMaxLines(viewHolder.subtitle.getVisibility() == View.VISIBLE ? 9 : 10);
            }
            new MarqueeController(viewHolder.titleView).start();
            new MarqueeController(viewHolder.subtitle).start();
            ImageLoader.getInstance().load(viewHolder.poster, AppCompatResources.getDrawable(viewHolder.poster.getContext(), team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_movie_empty), movieCard.getPoster());

            FrameLayout fl = viewHolder.getSubs();
            View child = movieCard.buildAgeRatingView(fl.getContext(), fl, (int)viewHolder.titleView.getTextSize());
            fl.removeAllViews();
            if(child != null) {
                fl.addView(child);
                fl.setVisibility(View.VISIBLE);
            } else {
                fl.setVisibility(View.GONE);
            }
        }

        // Runs after either branch, so every bound card gets the same light text styling.
        ViewStyler.applyLightView(viewHolder.titleView);
        ViewStyler.applyLightView(viewHolder.subtitle);
        ViewStyler.applyLightView(viewHolder.body);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
