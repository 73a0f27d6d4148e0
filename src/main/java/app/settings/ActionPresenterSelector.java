/*
 * Picks between a one-line and a two-line presenter for each Leanback `Action`, based on whether
 * the action has a second label. `getPresenter` routes every item. Both presenters inflate a
 * leanback action layout into an `ActionViewHolder`, which keeps the parent's layout direction
 * from creation time. On bind, each presenter sets the text, padding, the icon's side and the
 * background. The one-line presenter has two modes chosen by `showLabelOnFocus`: a plain labelled
 * button, or a fixed-width icon button whose focus listener expands it to show the label.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import androidx.leanback.app.R;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ActionPresenterSelector extends PresenterSelector {

    public final Presenter mOneLinePresenter;
    public final Presenter mTwoLineActionPresenter;
    /**
     * Returned unchanged by `getPresenters`, in the order one-line, then two-line.
     */
    public final Presenter[] mPresenters;
    /**
     * Read again inside each focus listener, so changing it after binding alters how already bound
     * views react to focus, but not the layout chosen when they were bound.
     */
    public boolean showLabelOnFocus = false;

    public ActionPresenterSelector( boolean showLabelOnFocus) {
        mOneLinePresenter = new OneLineActionPresenter();
        mTwoLineActionPresenter = new TwoLineActionPresenter();
        mPresenters = new Presenter[]{mOneLinePresenter, mTwoLineActionPresenter};
        this.showLabelOnFocus = showLabelOnFocus;
    }

    @Override
    public Presenter getPresenter(Object item) {
        // Any item that is not an `Action` fails this cast. A null or empty second label selects
        // the one-line presenter, so the two-line presenter only sees actions with a non-empty
        // second label.
        Action action = (Action) item;
        if (TextUtils.isEmpty(action.getLabel2())) {
            return mOneLinePresenter;
        } else {
            return mTwoLineActionPresenter;
        }
    }

    @Override
    public Presenter[] getPresenters() {
        return mPresenters;
    }

    /**
     * Holds the button found by the leanback id inside the inflated view. `layoutDirection` is
     * taken once from the parent at creation and is not refreshed on rebind.
     */
    public static class ActionViewHolder extends Presenter.ViewHolder {
        public Button button;
        public Action action;
        public int layoutDirection;

        public ActionViewHolder(View v, int layoutDirection) {
            super(v);
            button = (Button) v.findViewById(R.id.lb_action_button);
            this.layoutDirection = layoutDirection;
        }
    }

    public class OneLineActionPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_action_1_line, parent, false);
            return new ActionViewHolder(view, parent.getLayoutDirection());
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, Object item) {
            final Action action = (Action) item;
            final ActionViewHolder vh = (ActionViewHolder) holder;
            vh.action = action;

            // `DELTA_WIDTH` plus the icon size gives the fixed button width of the icon-only mode.
            // For example, with an icon of 40px, a big padding of 16px and a padding of 8px, the
            // width is 40 + 16 + 8 = 64px.
            int DELTA_WIDTH = vh.view.getResources().getDimensionPixelSize(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.base_internal_padding_big) + vh.view.getResources().getDimensionPixelSize(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.base_internal_padding);
            int PADDING_HEIGHT =  vh.view.getResources().getDimensionPixelSize(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.base_internal_padding);
            int PADDING_WIDTH =  vh.view.getResources().getDimensionPixelSize(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.base_internal_padding_big);

            final int W2 = vh.view.getResources().getDimensionPixelSize(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.details_action_icon_size);
            Drawable icon = action.getIcon();
            // Label mode applies only when a first label exists and labels are not deferred to
            // focus. The else branch covers both an empty first label and `showLabelOnFocus` being
            // true.
            if (!TextUtils.isEmpty(action.getLabel1()) && !showLabelOnFocus) {
                // Always show action label instead of icon on menu
                vh.button.setText(action.getLabel1());
                ViewStyler.applyRegular(vh.button);
                if (icon != null) {
                    int start = vh.view.getResources().getDimensionPixelSize(R.dimen.lb_action_with_icon_padding_start);
                    int end = vh.view.getResources().getDimensionPixelSize(R.dimen.lb_action_with_icon_padding_end);
                    vh.view.setPaddingRelative(start, 0, end, 0);
                } else {
                    int padding = vh.view.getResources().getDimensionPixelSize(R.dimen.lb_action_padding_horizontal);
                    vh.view.setPaddingRelative(padding, 0, padding, 0);
                }
            }
            else {
                // Icon-only layout: start and vertical padding with zero end padding, and a button
                // width fixed to the icon size plus `DELTA_WIDTH`.
                vh.view.setPaddingRelative(PADDING_WIDTH, PADDING_HEIGHT, 0, PADDING_HEIGHT);
                ViewGroup.LayoutParams params = vh.button.getLayoutParams();
                params.width = W2+DELTA_WIDTH;
                vh.button.setLayoutParams(params);
                ViewStyler.applyRegular(vh.button);
            }

            // Puts the icon on the start side of the text: on the right for RTL and on the left
            // otherwise.
            if (vh.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                vh.button.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else {
                vh.button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }

            // Both colours are resolved once per bind and captured by the focus listener below.
            int defButtonColor = ThemeColors.circleButtonActive(vh.button.getContext());
            int focButtonColor = ThemeColors.interfaceMain1(vh.button.getContext());
            // Binding starts with the unfocused colour, so a recycled view does not keep a focused
            // background. The listener swaps the colour as focus changes.
            vh.button.setBackground(RoundedBackground.create(defButtonColor, vh.button.getContext().getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius)));

            // Setting a listener replaces any one left on the recycled view by an earlier bind.
            // The lambda captures this bind's action and sizes.
            vh.view.setOnFocusChangeListener((v, hasFocus) -> {
                // Text and width toggle only when labels are deferred to focus and a first label
                // exists. In the other modes, focus only changes the background.
                if (!TextUtils.isEmpty(action.getLabel1()) && showLabelOnFocus) {
                    // Show label on focus
                    if (hasFocus) {
                        vh.button.setText(action.getLabel1());
                        int end = vh.view.getResources().getDimensionPixelSize(R.dimen.lb_action_with_icon_padding_end);
                        int height = vh.view.getResources().getDimensionPixelSize(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.base_internal_padding);
                        vh.view.setPaddingRelative(PADDING_WIDTH, height, end, height);
                        ViewGroup.LayoutParams lp = vh.button.getLayoutParams();
                        // The width is changed on the existing params object without calling
                        // `setLayoutParams`, so it takes effect only through the `requestLayout`
                        // at the end of the listener.
                        lp.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        // Losing focus returns the button to its icon-only state: no text, zero
                        // end padding and the fixed width.
                        vh.button.setText("");
                        int height = vh.view.getResources().getDimensionPixelSize(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.base_internal_padding);
                        vh.view.setPaddingRelative(PADDING_WIDTH, height, 0, height);
                        ViewGroup.LayoutParams lp = vh.button.getLayoutParams();
                        lp.width =  W2+DELTA_WIDTH;
                    }
                }
                if (hasFocus) {
                    vh.button.setBackground(RoundedBackground.create(focButtonColor, vh.button.getContext().getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius)));
                } else {
                    vh.button.setBackground(RoundedBackground.create(defButtonColor, vh.button.getContext().getResources().getDimensionPixelOffset(androidx.leanback.R.dimen.lb_action_button_corner_radius)));
                }
                // Needed because the width changes above only edit the params in place.
                vh.button.requestLayout();
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
            // Only the action reference is cleared. Padding, drawables and the focus listener stay
            // on the view until the next bind overwrites them.
            ActionViewHolder vh = (ActionViewHolder) holder;
            vh.action = null;
        }
    }

    public class TwoLineActionPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lb_action_2_lines, parent, false);
            return new ActionViewHolder(view, parent.getLayoutDirection());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            Action action = (Action) item;
            ActionViewHolder vh = (ActionViewHolder) holder;
            Drawable icon = action.getIcon();
            vh.action = action;

            // An icon gets the leanback start/end padding pair; without an icon, the same
            // horizontal padding goes on both sides.
            if (icon != null) {
                int start = vh.view.getResources().getDimensionPixelSize(R.dimen.lb_action_with_icon_padding_start);
                int end = vh.view.getResources().getDimensionPixelSize(R.dimen.lb_action_with_icon_padding_end);
                vh.view.setPaddingRelative(start, 0, end, 0);
            } else {
                int padding = vh.view.getResources().getDimensionPixelSize(R.dimen.lb_action_padding_horizontal);
                vh.view.setPaddingRelative(padding, 0, padding, 0);
            }

            if (vh.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                vh.button.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else {
                vh.button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }

            CharSequence text1 = action.getLabel1();
            CharSequence text2 = action.getLabel2();
            // The label present is shown on its own; when both exist they go on two lines, for
            // example "Play" and "HD" become "Play\nHD". Because of `getPresenter`, the first
            // branch covers an empty first label.
            if (TextUtils.isEmpty(text1)) {
                vh.button.setText(text2);
            } else if (TextUtils.isEmpty(text2)) {
                vh.button.setText(text1);
            } else {
                vh.button.setText(text1 + "\n" + text2);
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
            ActionViewHolder vh = (ActionViewHolder) holder;
            // Clears the icon and padding so a recycled view starts bare. `onBindViewHolder` sets
            // both again.
            vh.button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            vh.view.setPadding(0, 0, 0, 0);
            vh.action = null;
        }
    }
}
