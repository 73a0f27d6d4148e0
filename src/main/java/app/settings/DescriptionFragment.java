/*
 * Shows a details panel for one card whose value may be an EpgProgram, MovieCard, SeasonItem or
 * LogoItem. onCreate reads the card and the sizes. onCreateView finds the views, adds action
 * buttons for programs and movie cards, fills the views through bindContent and slides the panel
 * in. handleKeyEvent maps D-pad keys: left and right walk the action row, left from the first
 * action closes the panel through animateOut, and up and down scroll the description. Clicking the
 * language action moves the card to its next language and calls bindContent again.
 */
package app.settings;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import androidx.leanback.widget.Action;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DescriptionFragment extends Fragment {
    /**
     * Faded from transparent to opaque by animateIn; it is painted with backgroundColor in
     * onCreateView.
     */
    public View background    ;
    /**
     * Read from a color resource in onCreate, so it is set before onCreateView uses it.
     */
    public int  backgroundColor;
    public View scrollDown;
    public View scrollUp  ;

    /**
     * Slide distance in pixels, taken from the card_movie_width dimension. The panel enters from
     * this offset and leaves toward it.
     */
    public int translationOffset;

    /**
     * Holds at most one age rating view; bindContent empties it before adding a new one and hides
     * it when there is none.
     */
    public FrameLayout subs        ;
    public ImageView   image       ;
    public TextView    title       ;
    public TextView    subtitle    ;
    public TextView    subtitle2   ;
    public TextView    backLabel   ;
    public TextView    description ;
    public TextView    section     ;
    public ScrollView  scrollContainer;
    public View        rootContainer;
    public View        titleContainer;

    /**
     * Supplied through the "card" argument. onCreateView, bindContent and the click handler all
     * read its value without a null check, so the fragment needs that argument.
     */
    public ObjectValue card;
    /**
     * Row of action buttons. A child's position here is the index used by focusAction and
     * focusedActionIndex.
     */
    public LinearLayout actionsView;

    /**
     * Set by the first animateOut call and not reset, so further calls return at once and the back
     * stack is popped only once.
     */
    private boolean animatingOut;

    public DescriptionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getSerializable("card") != null) {
            card = (ObjectValue) arguments.getSerializable("card");
        }

        // Resolved here because onCreateView paints the background with it.
        backgroundColor = ContextCompat.getColor(getContext(), R.color.base_brand_secondary);
        translationOffset = getContext().getResources().getDimensionPixelOffset(
                R.dimen.card_movie_width);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the root come from the fragment
        // container when it is attached.
        View root = inflater.inflate(R.layout.fragment_description_full, null);

        // Every view field below is null until this method runs, and later methods depend on these
        // lookups.
        background = root.findViewById(R.id.background);
        background.setBackgroundColor(backgroundColor);

        subs = root.findViewById(R.id.agelimit_container);

        title       = root.findViewById(R.id.title);
        backLabel   = root.findViewById(R.id.back);
        titleContainer = root.findViewById(R.id.title_container);
        subtitle    = root.findViewById(R.id.subtitle);
        subtitle2   = root.findViewById(R.id.subtitle2);
        description = root.findViewById(R.id.description);
        section     = root.findViewById(R.id.section);
        actionsView = root.findViewById(R.id.actionsView);
        image       = root.findViewById(R.id.image);
        scrollContainer = root.findViewById(R.id.scroll_container);
        scrollUp    = root.findViewById(R.id.scroll_up);
        scrollDown  = root.findViewById(R.id.scroll_down);
        rootContainer  = root.findViewById(R.id.root_container);


        // The names are set only when AppUtils.supportsTransitions() is true, so the shared views
        // can be matched with the screen this panel opens from.
        if (AppUtils.supportsTransitions()) {
            root.setTransitionName("share");
            image.setTransitionName("share_logo");
            root.findViewById(R.id.title_view).setTransitionName("share_title");
            subtitle.setTransitionName("share_subtitle");
            subtitle2.setTransitionName("share_subtitle2");
            description.setTransitionName("share_desc");
        }


        // Builds the action row, which stays empty for SeasonItem and LogoItem. The ids 200, 300
        // and 400 go into each Action, and the click handler in createActionView acts on 400.
        if (card.getValue() instanceof EpgProgram) {
            EpgProgram epgProgram = (EpgProgram) card.getValue();
            // The remind action is added only while the program has not yet started, measured with
            // ApplicationBase.getCurrentTime().
            if (ApplicationBase.getCurrentTime() < epgProgram.getStartTime()) {
                final Action a =
                        new Action(200, getContext().getResources().getString(R.string.remind), null,
                                AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind));
                actionsView.addView(createActionView(container, a));
            }

            final Action a1 =
                    new Action(300, getContext().getResources().getString(R.string.search), null,
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_search));
            actionsView.addView(createActionView(container, a1));



            // The translate action appears only when there are at least two languages to switch
            // between.
            if (epgProgram.getLanguages().size() > 1) {
                final Action a2 =
                        new Action(400, getContext().getResources().getString(R.string.translate), null,
                                AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_translate));
                actionsView.addView(createActionView(container, a2));
            }


        } else if (card.getValue() instanceof MovieCard) {
            MovieCard movieCard = (MovieCard) card.getValue();
            // Here the remind action depends on the app version code being lower than the card's
            // minVersion, not on a time.
            if (ApplicationBase.getVersionCode() < movieCard.minVersion) {
                final Action a =
                        new Action(200, getContext().getResources().getString(R.string.remind), null,
                                AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_remind));
                actionsView.addView(createActionView(container, a));
            }

            final Action a1 =
                    new Action(300, getContext().getResources().getString(R.string.search), null,
                            AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_search));
            actionsView.addView(createActionView(container, a1));

            if (movieCard.getLanguages().size() > 1) {
                final Action a2 =
                        new Action(400, getContext().getResources().getString(R.string.translate), null,
                                AppCompatResources.getDrawable(getContext(), R.drawable.ic_action_translate));
                actionsView.addView(createActionView(container, a2));
            }
        }

        // Runs after the actions are added so that the text views are filled before the entrance
        // animation reads their visibility.
        bindContent();

        // Focus goes to the image first. If the action row is empty, focusAction(0) finds no
        // child, so focus stays on the image. The back label is still set.
        image.setFocusable(true);
        image.requestFocus();

        focusAction(0);

        animateIn();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The scroll arrows are made visible only when AppUtils.isScrollable reports scrollable
        // content. The check runs through a DelayedAction given 300, not right away; otherwise the
        // arrows keep the visibility set in the layout.
        new DelayedAction(300, data -> {
            if (scrollContainer != null && AppUtils.isScrollable(scrollContainer)) {
                scrollUp.setVisibility(View.VISIBLE);
                scrollDown.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /**
     * Inflates a leanback one-line action button for the given Action. The button is wired to
     * expand on focus and, for id 400, to cycle the language. The container is used only for its
     * context and as the inflation parent.
     */
    public final View createActionView(final ViewGroup container, final Action action) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(
                androidx.leanback.app.R.layout.lb_action_1_line, container, false);
        final Button mButton = (Button) view.findViewById(androidx.leanback.app.R.id.lb_action_button);
        mButton.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(),
                null, null, null);
        mButton.setText(action.getLabel1());
        int pR = view.getResources().getDimensionPixelSize(
                androidx.leanback.app.R.dimen.lb_action_with_icon_padding_end);
        int pV = view.getResources().getDimensionPixelSize(
                R.dimen.base_internal_padding);
        int pl = view.getResources().getDimensionPixelSize(
                R.dimen.details_logo_padding_top);
        // ml is the margin on each side of the icon in the collapsed button. For example, an icon
        // of 32 px, a big padding of 16 and an internal padding of 8 give ml = 24 and a collapsed
        // width of 32 + 24 + 24 = 80 px.
        int ml = view.getResources().getDimensionPixelSize(
                R.dimen.base_internal_padding_big)
                + view.getResources().getDimensionPixelSize(R.dimen.base_internal_padding);
        int ml2 = view.getResources().getDimensionPixelSize(
                R.dimen.base_internal_padding_big);
        int wI = view.getResources().getDimensionPixelSize(
                R.dimen.details_action_icon_size);
        view.setPaddingRelative(pl+ml2, pV, pR, pV);
        // Starts collapsed to the icon width, although the label text is set; the focus listener
        // below clears the text the first time the button loses focus.
        mButton.getLayoutParams().width = wI + ml + ml;

        ViewStyler.applyRegular(mButton);

        view.setFocusable(true);
        // The label is shown only while the action is focused; otherwise the button shrinks to its icon
        view.setOnFocusChangeListener((view1, b) -> {
            if (!TextUtils.isEmpty(action.getLabel1())) {
                if (b) {
                    mButton.setText(action.getLabel1());
                    // WRAP_CONTENT lets the focused button grow to fit icon and label;
                    // requestLayout is needed because changing the params alone does not
                    // remeasure.
                    mButton.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mButton.requestLayout();
                } else {
                    mButton.setText("");
                    mButton.getLayoutParams().width = wI + ml + ml;
                    mButton.requestLayout();
                }
            }
        });
        view.setOnClickListener(v -> {
            switch ((int)action.getId()) {
                case 400:
                    // Switch to the next available language, wrapping around to the first one
                    if (card.getValue() instanceof EpgProgram) {
                        EpgProgram item = (EpgProgram) card.getValue();
                        int ind = item.getLanguages().indexOf(item.locale);
                        if (item.getLanguages().size() > ind + 1 && ind != -1) {
                            item.setLocale(item.getLanguages().get(ind + 1));
                        } else {
                            item.setLocale(item.getLanguages().get(0));
                        }
                        // Rebinding refreshes every text and image from the item, which now
                        // reports content for the new locale.
                        bindContent();
                    }

                    // Same wrap-around rule as above, applied to the movie card's language field.
                    if (card.getValue() instanceof MovieCard) {
                        MovieCard item = (MovieCard) card.getValue();
                        int ind = item.getLanguages().indexOf(item.language);
                        if (item.getLanguages().size() > ind + 1 && ind != -1) {
                            item.setLanguage(item.getLanguages().get(ind + 1));
                        } else {
                            item.setLanguage(item.getLanguages().get(0));
                        }
                        bindContent();
                    }
                    break;
            }
        });
        return view;

    }



    /**
     * Copies the card value into the views by type. SeasonItem and LogoItem do not set section or
     * the two subtitles, so those keep whatever text they had. Called from onCreateView and again
     * after each language change.
     */
    public void bindContent() {

        if (card.getValue() instanceof EpgProgram) {
            EpgProgram current = (EpgProgram) card.getValue();
            String url;

            url = current.getImageUrl();

            ImageLoader.getInstance().load(image,
                    AppCompatResources.getDrawable(image.getContext(), R.drawable.ic_movie_empty),
                    url);

            // The title's text size is passed so the age rating badge can be sized to match the
            // title.
            View ageLimitView = current.buildAgeRatingView(getActivity(), subs, (int)title.getTextSize());

            if (ageLimitView != null) {
                // Old badges are removed first so that repeated calls leave only one badge in
                // subs.
                subs.removeAllViews();
                subs.addView(ageLimitView);
                subs.setVisibility(View.VISIBLE);
            } else {
                subs.setVisibility(View.GONE);
            }

            section.setText(current.getSection());
            title.setText(current.getTitle());
            subtitle.setText(current.getTimeLine());
            subtitle2.setText(current.getSubtitle2());
            description.setText(current.getDescription());


        } else if (card.getValue() instanceof MovieCard) {
            MovieCard current = (MovieCard) card.getValue();
            String url = current.getPoster();

            ImageLoader.getInstance().load(image,
                    AppCompatResources.getDrawable(image.getContext(), R.drawable.ic_movie_empty),
                    url);

            View ageLimitView = current.buildAgeRatingView(
                    getActivity(), subs, (int)title.getTextSize());
            if (ageLimitView != null) {
                subs.removeAllViews();
                subs.addView(ageLimitView);
                subs.setVisibility(View.VISIBLE);
            } else {
                subs.setVisibility(View.GONE);
            }

            title.setText(current.getTitle());
            subtitle.setText(current.getSubtitle());
            subtitle2.setText(current.getSeriesInfo());
            section.setText(current.getSection());
            description.setText(current.getContentText());

        } else if (card.getValue() instanceof SeasonItem) {
            SeasonItem season = (SeasonItem) card.getValue();
            String url = season.getImageUrl();

            ImageLoader.getInstance().load(image,
                    AppCompatResources.getDrawable(image.getContext(), R.drawable.ic_movie_empty),
                    url);

            subs.setVisibility(View.GONE);

            title.setText(season.getTitle());
            description.setText(season.getDescription());

        } else if (card.getValue() instanceof LogoItem) {

            LogoItem item = (LogoItem) card.getValue();
            String url;

            url = item.getImageUrl();

            // Logos are fitted inside the image view on a background color taken from the theme
            // through ThemeColors, unlike posters, which keep the layout's scale type.
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setBackgroundColor(ThemeColors.resolveColorAttr(getContext(),R.attr.colorLogoIconBackground,R.color.white_soft));

            ImageLoader.getInstance().load(image,
                    AppCompatResources.getDrawable(image.getContext(), R.drawable.background_default_thumb),
                    url);

            subs.setVisibility(View.GONE);

            title.setText(item.getTitle());
            description.setText(item.getDescription());
        }

        // Visibility follows the bound text, so an empty subtitle frees its space; animateIn and
        // animateOut read these states to choose the description line limit.
        subtitle.setVisibility(!TextUtils.isEmpty(subtitle.getText()) ? View.VISIBLE : View.GONE);
        subtitle2.setVisibility(!TextUtils.isEmpty(subtitle2.getText()) ? View.VISIBLE : View.GONE);

        ViewStyler.applyStyle(subtitle, ViewStyler.FontStyle.light);
        ViewStyler.applyStyle(subtitle2, ViewStyler.FontStyle.light);
        ViewStyler.applyStyle(title, ViewStyler.FontStyle.light);
        ViewStyler.applyStyle(titleContainer, ViewStyler.FontStyle.light);
        ViewStyler.applyDefault(description);

        // New marquee controllers are created and started for the three text lines on every bind.
        MarqueeController titleCont = new MarqueeController(title);
        titleCont.start();

        MarqueeController subCont = new MarqueeController(subtitle);
        subCont.start();

        MarqueeController subCont2 = new MarqueeController(subtitle2);
        subCont2.start();
    }

    /**
     * Returns the position of the child that itself holds focus, or -1 when the row is empty or
     * focus is elsewhere, for example on the image.
     */
    public final int focusedActionIndex() {
        if (actionsView.getChildCount() > 0) {
            for (int  i = 0; i < actionsView.getChildCount(); i++) {
                if (actionsView.getChildAt(i).isFocused()) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Slides rootContainer up from translationOffset to 0 while the background fades in, both over
     * the duration_epgchannel_enter resource.
     */
    public void animateIn() {
        int duration = getResources().getInteger(R.integer.duration_epgchannel_enter);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rootContainer, View.TRANSLATION_Y,
                translationOffset, 0);
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(background, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, alphaAnim2);
        set.setDuration(duration);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Caps the description during the slide. Both subtitles visible give 5 lines, one
                // of them gives 7, and neither gives 8. The cap is lifted when the animation ends,
                // but not if it is cancelled.
                if (subtitle.getVisibility() == View.VISIBLE) {
                    description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 5 : 7);
                } else {
                    description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 7 : 8);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                description.setMaxLines(Integer.MAX_VALUE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        set.start();
    }

    /**
     * Focuses the child at index when it exists; out-of-range indexes change only the back label.
     * Index 0 or lower selects the back string and any higher index selects the toleft string,
     * matching left from the first action closing the panel.
     */
    public final void focusAction(int index) {
        if (actionsView.getChildCount() > index && index >= 0) {
            actionsView.getChildAt(index).requestFocus();
        }
        if (index <= 0) {
            backLabel.setText(getString(R.string.back));
        } else {
            backLabel.setText(getString(R.string.toleft));
        }
    }

    /**
     * Reverse of animateIn: slides rootContainer back down to translationOffset while the whole
     * fragment view fades out, then hides it and pops the fragment back stack.
     */
    public void animateOut() {
        if (animatingOut) {
            return;
        }
        animatingOut = true;

        int duration = getResources().getInteger(R.integer.duration_epgchannel_enter);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(rootContainer, View.TRANSLATION_Y,
                0, translationOffset);
        ObjectAnimator alphaAnim2 = ObjectAnimator.ofFloat(getView(), "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnim, alphaAnim2);
        set.setDuration(duration);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // LogoItem cards are capped at 4 description lines; other cards use the same 5, 7
                // or 8 rule as animateIn.
                if (card.getValue() instanceof LogoItem) {
                    description.setMaxLines(4);
                } else {
                    if (subtitle.getVisibility() == View.VISIBLE) {
                        description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 5 : 7);
                    } else {
                        description.setMaxLines(subtitle2.getVisibility() == View.VISIBLE ? 7 : 8);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                getView().setVisibility(View.INVISIBLE);
                getFragmentManager().popBackStack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled exit still hides the view and pops the back stack, so the panel does
                // not stay half faded on screen.
                getView().setVisibility(View.INVISIBLE);
                getFragmentManager().popBackStack();
            }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        set.start();

    }


    /**
     * Returns true for the four D-pad directions it consumes and false for any other key.
     */
    public boolean handleKeyEvent(KeyEvent event) {


        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // With no action focused the index is -1, so left also closes the panel, as it
                // does from the first action.
                if (focusedActionIndex() > 0) {
                    focusAction(focusedActionIndex() - 1);
                } else {
                    animateOut();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // From -1, with focus elsewhere, this focuses the first action. From the last
                // action the index is out of range, so focus stays put and only the back label
                // changes.
                focusAction(focusedActionIndex() + 1);
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                // Scrolls the description container up by two line heights of the description, or
                // by one line when the first check fails; the key is consumed even when nothing
                // scrolls.
                if (scrollContainer.canScrollVertically(-description.getLineHeight() * 2)) {
                    scrollContainer.smoothScrollBy(0, -description.getLineHeight() * 2);
                } else if (scrollContainer.canScrollVertically(-description.getLineHeight())) {
                    scrollContainer.smoothScrollBy(0, -description.getLineHeight());
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Scrolls the container down in the same two-line or one-line steps as the up key.
                if (scrollContainer.canScrollVertically(description.getLineHeight() * 2)) {
                    scrollContainer.smoothScrollBy(0, description.getLineHeight() * 2);
                } else if (scrollContainer.canScrollVertically(description.getLineHeight())) {
                    scrollContainer.smoothScrollBy(0, description.getLineHeight());
                }
                return true;

            default:
                return false;
        }
    }
}
