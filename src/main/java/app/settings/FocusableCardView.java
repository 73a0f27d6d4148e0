/*
 * Makes a focusable Leanback card that recolours its background or text and starts or stops title
 * marquees when focus changes. setCardScroller, setCardSubScroller and setCardBackground store
 * views and MarqueeController instances in fields. One of three listener installers then registers
 * a focus listener that reads those fields on every focus change, so controllers added later still
 * take part. Each installer replaces whatever listener was set before it, so only the last one
 * called is active.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import android.view.View;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class FocusableCardView extends BaseCardView {
    /**
     * These colours are resolved once in the constructor, but the listeners read them at each
     * focus change, so reassigning these public fields affects the next transition.
     */
    public int normalBackgroundColor;
    public int focusedBackgroundColor;
    public View backgroundView;
    public int unfocusedTextColor;
    public int focusedTextColor;
    /**
     * A null controller means no marquee for that line, and every listener skips it.
     */
    public MarqueeController cardScroller;
    public MarqueeController cardSubScroller;
    public TextView titleView;
    public TextView subTitleView;

    public FocusableCardView(Context context) {
        super(context);

        // Without this the card cannot take focus, so no focus listener would ever run.
        setFocusable(true);
        normalBackgroundColor = ThemeColors.cardMain3(context);
        focusedBackgroundColor = ThemeColors.selectCard(context);
        focusedTextColor = ThemeColors.selectText(context);
        // The inactive text colour comes from the colorMenuTextNoactive theme attribute, with
        // R.color.white_soft passed as the second argument.
        unfocusedTextColor = ThemeColors.resolveColorAttr(context, R.attr.colorMenuTextNoactive, R.color.white_soft);
    }

    public void setCardScroller(TextView titleView1) {
        // A null view keeps any existing controller rather than clearing it.
        if (titleView1 != null) {
            this.cardScroller = new MarqueeController(titleView1);
        }
    }

    public void setCardSubScroller(TextView titleView1) {
        if (titleView1 != null) {
            this.cardSubScroller = new MarqueeController(titleView1);
        }
    }

    public void setDefaultFocusListener(TextView titleView1) {
        // Only this listener's text view is stored. A subTitleView set by an earlier call stays in
        // the field but is never recoloured here, and the background is left alone.
        titleView = titleView1;
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (cardScroller != null) {
                        cardScroller.start();
                    }
                    if (cardSubScroller != null) {
                        cardSubScroller.start();
                    }
                    if (titleView != null) {
                        // The text keeps its layout colour until the first focus change, because
                        // nothing sets it beforehand.
                        titleView.setTextColor(focusedTextColor);

                    }
                } else {
                    if (cardScroller != null) {
                        cardScroller.stop();
                    }
                    if (cardSubScroller != null) {
                        cardSubScroller.stop();
                    }
                    if (titleView != null) {
                        titleView.setTextColor(unfocusedTextColor);

                    }
                }
            }
        });
    }

    /**
     * @param titleView2      TextView to scroll while focused; may be null;
     * @param backgroundView1 View to apply background color;
     */
    public void setCardBackground(TextView titleView2, View backgroundView1) {
        // backgroundView1 must be non-null, or the next line throws. It gets the unfocused colour
        // at once, so the card looks right before any focus event.
        backgroundView = backgroundView1;
        backgroundView.setBackgroundColor(normalBackgroundColor);
        if (titleView2 != null) {
            // This replaces any controller set by setCardScroller; a null title keeps the old one.
            this.cardScroller = new MarqueeController(titleView2);
        }
    }

    public void setBackgroundFocusListener() {
        // This listener changes only the background and the marquees; text colours are not
        // touched.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (cardScroller != null) {
                        cardScroller.start();
                    }
                    if (cardSubScroller != null) {
                        cardSubScroller.start();
                    }
                    if (backgroundView != null) {
                        backgroundView.setBackgroundColor(focusedBackgroundColor);
                    }
                } else {
                    if (cardScroller != null) {
                        cardScroller.stop();
                    }
                    if (cardSubScroller != null) {
                        cardSubScroller.stop();
                    }
                    if (backgroundView != null) {
                        backgroundView.setBackgroundColor(normalBackgroundColor);
                    }
                }
            }
        });
    }

    public void setSubTitleFocusListener(TextView titleView1, TextView subTitleView1) {
        titleView = titleView1;
        subTitleView = subTitleView1;
        // Title and subtitle always share one colour: focusedTextColor while focused and
        // unfocusedTextColor otherwise.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (cardScroller != null) {
                        cardScroller.start();
                    }
                    if (cardSubScroller != null) {
                        cardSubScroller.start();
                    }
                    if (titleView != null) {
                        titleView.setTextColor(focusedTextColor);
                    }
                    if (subTitleView != null) {
                        subTitleView.setTextColor(focusedTextColor);
                    }
                } else {
                    if (cardScroller != null) {
                        cardScroller.stop();
                    }
                    if (cardSubScroller != null) {
                        cardSubScroller.stop();
                    }
                    if (titleView != null) {
                        titleView.setTextColor(unfocusedTextColor);
                    }
                    if (subTitleView != null) {
                        subTitleView.setTextColor(unfocusedTextColor);
                    }
                }
            }
        });
    }

    // The card views set up their title scroller, background and focus colours under these names too
    public void setFocusArea(TextView titleView1, View backgroundView1) {
        setCardBackground(titleView1, backgroundView1);
    }

    public void setupTitleView(TextView titleView1, View backgroundView1) {
        setCardBackground(titleView1, backgroundView1);
    }

    public void initTitle(TextView titleView1, View backgroundView1) {
        setCardBackground(titleView1, backgroundView1);
    }

    public void configureCard() {
        // This is the same as setBackgroundFocusListener. Calling it after
        // setSubTitleFocusListener or setDefaultFocusListener drops their text recolouring.
        setBackgroundFocusListener();
    }

    public void setupCard() {
        setBackgroundFocusListener();
    }

    public void initDefaults() {
        setBackgroundFocusListener();
    }

    public void updateLayout() {
        setBackgroundFocusListener();
    }

    public void setupMarquee(TextView titleView1, TextView subTitleView1) {
        // This is the same as setSubTitleFocusListener, so no background colour changes while it
        // is the active listener.
        setSubTitleFocusListener(titleView1, subTitleView1);
    }
}
