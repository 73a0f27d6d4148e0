/*
 * Turns ActionItem entries into small setting cards for a Leanback row. onCreateViewHolder
 * inflates each card at a fixed width with the constructor's alpha, CardViewHolder installs the
 * focus listener that recolors and animates the card, and onBindViewHolder fills in the text, icon
 * and badges from the item's Action and from PrefHelper lookups. The static focusedColor and
 * unfocusedColor are shared by every instance. They are re-read from the theme in the constructor,
 * on each bind and on each focus change, so a theme change shows up on the next bind or focus.
 * Items must be ActionItem and holders must be CardViewHolder, or the casts in onBindViewHolder
 * and onUnbindViewHolder throw.
 */
package app.settings;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class CardPresenter2 extends Presenter {
    /**
     * Static, so whichever presenter, bind or focus change refreshed it last decides the value for
     * all cards.
     */
    public static int focusedColor;
    public static int unfocusedColor;
    /**
     * Opacity given to every card view this presenter creates; the two-argument constructor passes
     * 1, fully opaque.
     */
    public float alpha;
    /**
     * May be null, in which case bind installs no long-click listener.
     */
    public BaseCardPresenter.OnCardLongClickListener longClickListener;

    public CardPresenter2(Context context, BaseCardPresenter.OnCardLongClickListener longClickListener) {
        this(context, 1, longClickListener);
    }

    public CardPresenter2(Context context, float alpha, BaseCardPresenter.OnCardLongClickListener longClickListener) {
        focusedColor = ThemeColors.selectMain(context);
        unfocusedColor = ThemeColors.resolveColorAttr(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
        this.longClickListener = longClickListener;
        this.alpha = alpha;
    }

    /**
     * Holds the views of one card_setting layout and owns that card's focus styling.
     */
    public static class CardViewHolder extends ViewHolder {

        public TextView titleText;
        public ImageView iconView;
        public ImageView selectionView;
        public ImageView hasEnableView;
        public ImageView hasVisibleView;
        public ImageView codeBadge;

        public CardViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.icon);
            selectionView = itemView.findViewById(R.id.selection);
            // The selection overlay starts invisible; the focus listener fades it to 1 on focus
            // and back to 0 on loss.
            selectionView.setAlpha(0);
            hasEnableView = itemView.findViewById(R.id.has_enable);
            hasVisibleView = itemView.findViewById(R.id.has_visible);
            codeBadge = itemView.findViewById(R.id.has_code);
            // On gaining focus, the title, the three badges and the icon tint switch to
            // focusedColor, the overlay fades in over 200 ms and the title marquees. On losing
            // focus they go back to unfocusedColor and the title ellipsizes at the end.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Colors are re-read here so a theme change applies to an already bound card
                    // without rebinding it.
                    focusedColor = ThemeColors.selectMain(view.getContext());
                    unfocusedColor = ThemeColors.resolveColorAttr(view.getContext(), R.attr.colorMenuTextNoactive, R.color.white_soft);
                    getSelection(CardViewHolder.this).clearAnimation();
                    if (b) {
                        getTitle(CardViewHolder.this).setTextColor(focusedColor);
                        getHasEnable(CardViewHolder.this).setColorFilter(focusedColor, PorterDuff.Mode.SRC_IN);
                        getHasVisible(CardViewHolder.this).setColorFilter(focusedColor, PorterDuff.Mode.SRC_IN);
                        getCodeBadge(CardViewHolder.this).setColorFilter(focusedColor, PorterDuff.Mode.SRC_IN);
                        ObjectAnimator.ofFloat(getSelection(CardViewHolder.this), "alpha", 1f).setDuration(200).start();
                        getTitle(CardViewHolder.this).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        // A TextView only scrolls a marquee while it is focused or selected, hence
                        // the focus request right after switching the ellipsize mode.
                        getTitle(CardViewHolder.this).requestFocus();
                        DrawableCompat.setTint(getIcon(CardViewHolder.this).getDrawable(), focusedColor);
                    } else {
                        getTitle(CardViewHolder.this).setTextColor(unfocusedColor);
                        getHasEnable(CardViewHolder.this).setColorFilter(unfocusedColor, PorterDuff.Mode.SRC_IN);
                        getHasVisible(CardViewHolder.this).setColorFilter(unfocusedColor, PorterDuff.Mode.SRC_IN);
                        getCodeBadge(CardViewHolder.this).setColorFilter(unfocusedColor, PorterDuff.Mode.SRC_IN);
                        ObjectAnimator.ofFloat(getSelection(CardViewHolder.this), "alpha", 0f).setDuration(200).start();
                        getTitle(CardViewHolder.this).setEllipsize(TextUtils.TruncateAt.END);
                        DrawableCompat.setTint(getIcon(CardViewHolder.this).getDrawable(), unfocusedColor);
                    }
                }
            });

            // The same recursive styling runs again at the end of each bind.
            ViewStyler.applyLightRecursive(itemView);
        }

        public void setIcon(Drawable drawable) {
            iconView.setImageDrawable(drawable);
        }

        public void setTitle(String displayString) {
            titleText.setText(displayString);
        }

        /**
         * A true flag hides the marker, so the marker is visible only for keys that
         * PrefHelper.isAllowed reports as not allowed.
         */
        public void setHasEnable(boolean hasEnable) {
            hasEnableView.setVisibility(hasEnable ? View.GONE : View.VISIBLE);
        }

        /**
         * Same inversion: the marker shows only when isEntryVisible is false.
         */
        public void setHasVisible(boolean hasVisible) {
            hasVisibleView.setVisibility(hasVisible ? View.GONE : View.VISIBLE);
        }

        /**
         * Bind passes whether the stored code is empty, so the badge shows only when a code is
         * set: "" gives true, which gives GONE.
         */
        public void setCodeBadge(boolean hasCode) {
            codeBadge.setVisibility(hasCode ? View.GONE : View.VISIBLE);
        }

        /**
         * Static accessors through which both the focus listener and the presenter reach the child
         * views.
         */
        public static ImageView getIcon(CardViewHolder holder) {
            return holder.iconView;
        }

        public static TextView getTitle(CardViewHolder holder) {
            return holder.titleText;
        }

        public static ImageView getHasEnable(CardViewHolder holder) {
            return holder.hasEnableView;
        }

        public static ImageView getHasVisible(CardViewHolder holder) {
            return holder.hasVisibleView;
        }

        public static ImageView getCodeBadge(CardViewHolder holder) {
            return holder.codeBadge;
        }

        public static ImageView getSelection(CardViewHolder holder) {
            return holder.selectionView;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Refreshed on every bind so recycled cards pick up the current theme colors.
        focusedColor = ThemeColors.selectMain(viewHolder.view.getContext());
        unfocusedColor = ThemeColors.resolveColorAttr(viewHolder.view.getContext(), R.attr.colorMenuTextNoactive, R.color.white_soft);
        final ActionItem actionItem = (ActionItem) item;
        Action action = actionItem.getAction();
        CardViewHolder holder = ((CardViewHolder) viewHolder);
        holder.setTitle(action.getLabel1().toString());
        holder.setIcon(action.getIcon());

        holder.setCodeBadge(PrefHelper.getCode(holder.view.getContext(), actionItem.getKey()).isEmpty());
        holder.setHasEnable(PrefHelper.isAllowed(holder.view.getContext(), actionItem.getKey()));
        holder.setHasVisible(PrefHelper.isEntryVisible(holder.view.getContext(), actionItem.getKey()));
        // Alphas are reset to 1 first because a recycled holder may still carry the 0.2 dimming
        // from an earlier inactive item.
        CardViewHolder.getTitle(holder).setAlpha(1f);
        CardViewHolder.getHasEnable(holder).setAlpha(1f);
        CardViewHolder.getCodeBadge(holder).setAlpha(1f);
        CardViewHolder.getHasVisible(holder).setAlpha(1f);
        // An item that is active and allowed gets strike-through when its entry is not marked, and
        // otherwise has its flags cleared. An item that is active but not allowed, or inactive,
        // gets its flags cleared and its title and badges dimmed to 0.2.
        if (actionItem.isActive()) {
            if (PrefHelper.isAllowed(holder.view.getContext(), actionItem.getKey())) {
                if (!PrefHelper.isEntryMarked(holder.view.getContext(), (int) action.getId())) {
                    // ORs the strike-through bit into the existing flags instead of replacing
                    // them.
                    CardViewHolder.getTitle(holder).setPaintFlags(CardViewHolder.getTitle(holder).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    if (!PrefHelper.isActLabel(holder.view.getContext(), action.getId())) {
                        CardViewHolder.getTitle(holder).setPaintFlags(0);
                    } else {
                        CardViewHolder.getTitle(holder).setPaintFlags(0);
                    }
                }
            } else {
                CardViewHolder.getTitle(holder).setPaintFlags(0);
                CardViewHolder.getTitle(holder).setAlpha(0.2f);
                CardViewHolder.getHasEnable(holder).setAlpha(0.2f);
                CardViewHolder.getCodeBadge(holder).setAlpha(0.2f);
                CardViewHolder.getHasVisible(holder).setAlpha(0.2f);
            }
        } else {
            CardViewHolder.getTitle(holder).setPaintFlags(0);
            CardViewHolder.getTitle(holder).setAlpha(0.2f);
            CardViewHolder.getHasEnable(holder).setAlpha(0.2f);
            CardViewHolder.getCodeBadge(holder).setAlpha(0.2f);
            CardViewHolder.getHasVisible(holder).setAlpha(0.2f);
        }
        // A non-zero flag value on the item replaces whatever the branches above chose; zero keeps
        // their result.
        if (actionItem.getPaintFlags() != 0) {
            CardViewHolder.getTitle(holder).setPaintFlags(actionItem.getPaintFlags());
        }
        if (longClickListener != null) {
            View view = viewHolder.view;
            // The listener is replaced on each bind so it captures the current item; returning
            // true consumes the long press.
            view.setOnLongClickListener(v -> {
                longClickListener.onCardLongClick(view, actionItem);
                return true;
            });
        }
        ViewStyler.applyLightRecursive(holder.view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set explicitly below: width from the
        // transparent_action_size dimension, height wrapping content.
        View cardView = inflater.inflate(R.layout.card_setting, null);
        cardView.setAlpha(alpha);
        cardView.setLayoutParams(new ViewGroup.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.transparent_action_size),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Makes the card focusable in touch mode as well, so the focus listener still fires there.
        cardView.setFocusableInTouchMode(true);
        cardView.setBackgroundColor(Color.TRANSPARENT);

        return new CardViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        CardViewHolder holder = ((CardViewHolder) viewHolder);
        // Dropping the drawable on unbind releases the icon while the holder waits to be reused.
        holder.setIcon((Drawable) null);
    }
}
