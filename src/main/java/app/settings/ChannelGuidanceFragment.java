/*
 * Builds a leanback guided-step settings screen for one channel, pairing a list of actions with a
 * guidance panel that shows the channel's name, logo and a long, scrollable description. The
 * channel is read from the fragment arguments in onStart, which fills the breadcrumb and icon and
 * starts a poster load that onDestroy resets. The inner stylist tracks whether the description is
 * focused and whether it overflows, and a host forwards D-pad keys through handleKeyEvent: left
 * moves focus into the description, right moves it back, and up is reported as handled only at the
 * description's top. Panel views are revealed 750 ms after creation, and the first selectable
 * action is chosen 500 ms after the view is created.
 */
package app.settings;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.core.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ChannelGuidanceFragment extends GuidedStepSupportFragment {

    /**
     * Set only in onStart from the "channel" argument; it stays null when that key is absent.
     */
    public Channel3 channel;
    /**
     * Found in the background view; the description's focus listener recolors it, so the
     * background must be created before the description can gain focus.
     */
    public View titleContainer;

    /**
     * Created in onStart, so it is null until then, which is why onDestroy checks it.
     */
    public PosterLoader posterLoader;

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        GuidedActionStylist stylist = new GuidedActionStylist();
        // actions with this id never take focus
        stylist.addSelected(new Long[]{
                -9223372036854775806L
        });
        return stylist;
    }

    @Override
    public View onCreateBackgroundView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View background = inflater.inflate(R.layout.guidance_base_background, container, false);
        titleContainer = background.findViewById(R.id.title_container);
        return background;
    }

    /**
     * Assigned when leanback asks for the guidance stylist; setDescription and handleKeyEvent
     * dereference it, so they must not run before that.
     */
    public ChannelGuidanceStylist channelStylist;

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return channelStylist = new ChannelGuidanceStylist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid may not exist yet before super.onCreateView builds the views, so the null check
        // lets this early call do nothing.
        BaseGridView act = getGuidedActionsStylist().getActionsGridView();
        if (null != act) {
            act.setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.guidance_action_offset));
            act.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null, and is skipped, when onStart found no channel argument.
        if (posterLoader != null) posterLoader.reset();
    }

    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);
        // Re-applying the same offset and low-edge alignment on every focus change keeps the
        // focused row at a fixed height in the list.
        BaseGridView act = getGuidedActionsStylist().getActionsGridView();
        if (null != act) {
            act.setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.guidance_action_offset));
            act.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        }
    }

    public class ChannelGuidanceStylist extends GuidanceStylist {

        public TextView descriptionContent;
        /**
         * True while the description holds focus; set on entering, and cleared by the focus
         * listener or by a successful exit.
         */
        public boolean descriptionFocused;
        /**
         * Written only by updateEllipsis, so it stays false until the description has been laid
         * out, and enterDescriptionFocus refuses until then.
         */
        public boolean scrollable;

        public View arrowLeft;
        public TextView sectionView;
        public TextView backView;

        public ScrollingMovementMethod scrollMethod = new ScrollingMovementMethod();
        public int colorIconBackgroundSelected;
        public int colorTitleBackgroundSelected;
        public int colorIconBackground;
        public int colorTitleBackground;
        /**
         * The no-argument Handler binds to the Looper of the thread that creates the stylist.
         */
        public Handler handler = new Handler();

        // the description is scrollable only when its last line is ellipsized
        public Runnable updateEllipsis = new Runnable() {
            @Override
            public void run() {
                // getLayout is null before the view is laid out, which is why this runnable is
                // posted rather than run directly. Example: text laid out in 5 lines whose last
                // line has 12 ellipsized characters gives scrollable true and switches the back
                // label to the move-left hint.
                Layout layout = descriptionContent.getLayout();
                if (layout != null) {
                    int ln = layout.getLineCount();
                    if (ln > 0) {
                        scrollable = layout.getEllipsisCount(ln - 1) > 0;
                        if (scrollable) {
                            backView.setText(TextFormatter.formatHeaderRes(descriptionContent.getContext(), R.string.toleft));
                        }
                    }
                }
            }
        };

        public Runnable showViews = new Runnable() {
            @Override
            public void run() {
                // This runs 750 ms later, when the fragment may already be detached, so it checks
                // isAdded before touching the views.
                if (isAdded()) {
                    backView.setVisibility(View.VISIBLE);
                    arrowLeft.setVisibility(View.VISIBLE);
                    sectionView.setVisibility(View.VISIBLE);
                    descriptionContent.setVisibility(View.VISIBLE);
                    getBreadcrumbView().setVisibility(View.VISIBLE);
                    enableScrolling();
                }
            }
        };

        @Override
        public int onProvideLayoutId() {
            return R.layout.guidance_channelcontorl_base;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
            // The base stylist inflates the layout from onProvideLayoutId and binds the title,
            // description, breadcrumb and icon views.
            View v = super.onCreateView(inflater, container, guidance);

            Context context = container.getContext();

            // Resolved once per view creation and reused by the focus listener on every focus
            // change.
            colorTitleBackground = ThemeColors.resolveColorAttr(context, R.attr.colorTitleBackground, R.color.base_brand);
            colorTitleBackgroundSelected = ThemeColors.resolveColorAttr(context, R.attr.colorTitleBackgroundSelected, R.color.base_brand);
            colorIconBackground = ThemeColors.resolveColorAttr(context, R.attr.colorTitleIconBackground, R.color.base_brand);
            colorIconBackgroundSelected = ThemeColors.resolveColorAttr(context, R.attr.colorTitleIconBackgroundSelected, R.color.base_brand);

            descriptionContent = (TextView) v.findViewById(R.id.guidance_description_content);
            sectionView = (TextView) v.findViewById(R.id.section);
            backView = (TextView) v.findViewById(R.id.back);
            arrowLeft = v.findViewById(R.id.arrow_left);

            // Hidden until showViews runs 750 ms later.
            backView.setVisibility(View.INVISIBLE);
            arrowLeft.setVisibility(View.INVISIBLE);
            sectionView.setVisibility(View.INVISIBLE);
            descriptionContent.setVisibility(View.INVISIBLE);
            getBreadcrumbView().setVisibility(View.INVISIBLE);

            // At creation an empty description is hidden with INVISIBLE, keeping its space;
            // setDescription later uses GONE instead.
            getDescriptionView().setVisibility(TextUtils.isEmpty(getDescriptionView().getText()) ? View.INVISIBLE : View.VISIBLE);

            ViewStyler.applyStyle(v, ViewStyler.FontStyle.light);
            ViewStyler.applyDefault(descriptionContent);

            descriptionFocused = false;

            descriptionContent.setVerticalScrollBarEnabled(false);

            descriptionContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Context context = v.getContext();
                    if (hasFocus) {
                        enableScrolling();
                        // Gaining focus also reinstalls scrolling, which enterDescriptionFocus
                        // removed just before requesting focus.
                        titleContainer.setBackgroundColor(colorTitleBackgroundSelected);

                        backView.setText(TextFormatter.formatHeaderRes(context, R.string.back));

                        arrowLeft.setBackgroundColor(colorIconBackgroundSelected);
                    } else {
                        titleContainer.setBackgroundColor(colorTitleBackground);

                        backView.setText(TextFormatter.formatHeaderRes(context, R.string.toleft));

                        arrowLeft.setBackgroundColor(colorIconBackground);
                    }
                    TextView title = getTitleView();
                    if (title != null) {
                        getTitleView().setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));
                    }
                    TextView description = getDescriptionView();
                    if (description != null) {
                        getDescriptionView().setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.base_highlight : R.color.white_soft));
                    }

                    descriptionContent.invalidate();
                    // Updated last, so the flag follows real focus even when focus leaves by a
                    // route other than exitDescriptionFocus.
                    descriptionFocused = hasFocus;
                }
            });

            // Posting defers the ellipsis check until after the view has had a chance to lay out.
            descriptionContent.post(updateEllipsis);
            handler.postDelayed(showViews, 750L);
            return v;
        }

        /**
         * Called both when the views are revealed and on focus gain; the scrollbar is kept visible
         * without fading.
         */
        public void enableScrolling() {
            descriptionContent.setMovementMethod(scrollMethod);
            descriptionContent.setVerticalScrollBarEnabled(true);
            descriptionContent.setScrollbarFadingEnabled(false);
        }

        public void setDescription(String d) {
            if (isAdded()) {
                // d must not be null, since equalsIgnoreCase is called on it; text equal to "."
                // leaves the previous content in place.
                if (!d.equalsIgnoreCase(".")) {
                    descriptionContent.setText(d);
                }
                // Visibility follows the separate guidance description view's own text, not the
                // string passed in.
                getDescriptionView().setVisibility(TextUtils.isEmpty(getDescriptionView().getText()) ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Returns true whenever the description was focused, so the key is consumed even when no
         * view to the right accepts focus; the focused flag and movement method then stay
         * unchanged.
         */
        public boolean exitDescriptionFocus() {
            if (descriptionFocused) {
                // The view to the right of the description is searched for and asked to take
                // focus.
                View next = descriptionContent.focusSearch(View.FOCUS_RIGHT);
                if (next != null && next.requestFocus()) {
                    descriptionFocused = false;
                    descriptionContent.setMovementMethod(null);
                }
                return true;
            }
            return false;
        }

        public boolean enterDescriptionFocus() {
            if (scrollable && !descriptionFocused) {
                descriptionFocused = true;
                // The movement method is cleared here, and requesting focus then fires the focus
                // listener, which installs it again through enableScrolling.
                descriptionContent.setMovementMethod(null);
                descriptionContent.setFocusable(true);
                descriptionContent.setFocusableInTouchMode(true);
                descriptionContent.requestFocus();
                return true;
            }
            return false;
        }

        /**
         * True only while focused and unable to scroll further up, so the up key is reported as
         * handled only at the top; otherwise the TextView can keep scrolling.
         */
        public boolean isAtTop() {
            if (descriptionFocused) {
                return !descriptionContent.canScrollVertically(-1);
            }
            return false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseGridView act = getGuidedActionsStylist().getActionsGridView();
        if (null != act) {
            act.setWindowAlignmentOffset(getResources().getDimensionPixelOffset(R.dimen.guidance_action_offset));
            act.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        }

        Handler handler = new Handler();
        // The 500 ms delay gives the action list time to be populated before a selection is made.
        handler.postDelayed(()->selectFirstSelectableAction(), 500);
    }

    public void selectFirstSelectableAction() {
        // Without the grid or the action list there is nothing to focus or select.
        if (getGuidedActionsStylist().getActionsGridView() == null || getActions() == null) {
            return;
        }

        getGuidedActionsStylist().getActionsGridView().requestFocus();
        int index = 0;
        // A previous selection is kept as the search start only when it lies in 1..size-1; 0,
        // negative or out-of-range positions start at 0. Example: 4 actions, selected 2, search
        // starts at 2; if actions 2 and 3 both have reserved ids, nothing is changed.
        if (getSelectedActionPosition() > 0 && getSelectedActionPosition() < getActions().size()) {
            index = getSelectedActionPosition();
        }
        for (int i = index; i < getActions().size(); ++i) {
            if (getActions().size() > i) {
                GuidedAction a = getActions().get(i);
                // skip actions with the reserved non-selectable ids
                if (a.getId() != -9223372036854775806L && a.getId() != -9223372036854775805L) {
                    setSelectedActionPosition(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Context context = getActivity();
        // Without this argument the breadcrumb and icon are left as they are and posterLoader
        // stays null.
        if (getArguments().containsKey("channel")) {
            channel = (Channel3) getArguments().getSerializable("channel");
            getGuidanceStylist().getBreadcrumbView().setAllCaps(false);
            getGuidanceStylist().getBreadcrumbView().setText(channel.getDisplayName(context));
            if (!channel.isEnabled(context)) {
                getGuidanceStylist().getBreadcrumbView().setPaintFlags(getGuidanceStylist().getBreadcrumbView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Enabled channels get all paint flags reset to 0, not only the strike-through
                // flag removed.
                getGuidanceStylist().getBreadcrumbView().setPaintFlags(0);
            }

            // A logo rendered from the channel's text and badge fills the icon at once, before the
            // poster load runs.
            getGuidanceStylist().getIconView().setImageBitmap(LogoLoader.renderLogoBitmap(context, LogoLoader.LogoTemplate.logo_complex_icon_channel, context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width), channel.getLogoText(), channel.getBadge(), ThemeColors.resolveColorAttr(context, R.attr.colorNotSplittedText, R.color.white_soft)));

            Handler handler = new Handler();
            posterLoader = new PosterLoader(context, handler, getGuidanceStylist().getIconView(), LogoLoader.LogoTemplate.logo_complex_icon_channel, context.getResources().getDimensionPixelOffset(R.dimen.card_inc_logo_width));
            // Posted so the poster load starts after onStart returns.
            handler.post(()->posterLoader.load(channel));
        }
    }

    public void setDescription(@StringRes int n) {
        setDescription(getString(n));
    }

    public void setDescription(String descr) {
        // The stylist ignores the call while the fragment is not added.
        channelStylist.setDescription(descr);
    }

    @Override
    public int onProvideTheme() {
        return ThemeColors.resolveTheme(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
    }

    /**
     * Returns true when the description handled the key, so the caller can treat the event as
     * consumed; keys other than up, right and left always give false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return channelStylist.isAtTop();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return channelStylist.exitDescriptionFocus();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return channelStylist.enterDescriptionFocus();
            default:
                return false;
        }
    }
}
