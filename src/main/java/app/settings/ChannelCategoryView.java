/*
 * A focusable card that shows a channel category's name and optional icon. The constructor
 * resolves two theme colors, then initView inflates the layout into the card, caches the icon and
 * title views and installs the focus listener. On a focus change the listener switches the
 * background between those colors and starts or stops the title marquee. setItem or bind fills the
 * views and needs initView to have run first.
 */
package app.settings;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ChannelCategoryView extends FocusableCardView {
    public View rootView;
    public ImageView icon;
    public TextView title;
    public MarqueeController marquee;
    public int unfocusedColor, focusedColor;
    public OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // rootView is the card itself, so the whole card changes color.
            rootView.setBackgroundColor(hasFocus ? focusedColor : unfocusedColor);
            if (hasFocus) {
                marquee.start();
            } else {
                marquee.stop();
            }
        }
    };

    public ChannelCategoryView(Context context) {
        super(context);
        // Both colors are read before initView because it paints the unfocused color right away.
        unfocusedColor = ThemeColors.cardMain3(context);
        focusedColor = ThemeColors.selectCard(context);
        setFocusable(true);
        initView();
    }

    public void setItem(ChannelCategoryItem item) {
        title.setText(item.getName());
        // An icon resource of 0 leaves the current drawable as it is.
        if (item.getIconRes() != 0) {
            icon.setImageDrawable(AppCompatResources.getDrawable(getContext(), item.
                    getIconRes()));
        }
    }

    public void initView() {
        setCardType(0);
        setOnFocusChangeListener(focusListener);
        // inflating into this card returns the card itself
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.card_channel_category, this);
        rootView.setBackgroundColor(unfocusedColor);
        icon = this
                .findViewById(R.id.icon);
        title = this
                .findViewById(R.id.title);
        ViewStyler.applyLightView(title);
        icon.setAlpha(0.5f);
        marquee = new MarqueeController(title);
        setCardBackground(title, (View) title.getParent());
    }

    public void bind(ChannelCategoryItem item) {
        setItem(item);
    }
}
