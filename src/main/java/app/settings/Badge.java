package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * A small coloured text label (LIVE, NEW, a playlist badge ...) drawn over logos and cards.
 */
public class Badge implements Serializable {
    public String text;
    public int textColor = Color.WHITE;
    public int backgroundColor = Color.RED;
    /** Divides the size handed to render into the text height. */
    public int style = 4;

    public Badge(String text) {
        this.text = text;
    }

    public Badge(String text, int textColor, int backgroundColor) {
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    /** The badge colour (its fill), e.g. "#ff0000". */
    public void setColor(String color) {
        backgroundColor = parse(color, backgroundColor);
    }

    public void setBackground(String color) {
        setColor(color);
    }

    public void setTextColor(String color) {
        textColor = parse(color, textColor);
    }

    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Replaces the content of the container with this badge, its text sized from size. */
    public void render(Context context, int size, ViewGroup container) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding) / 2;
        TextView view = new TextView(context);
        view.setText(text);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(1, size / Math.max(1, style)));
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(padding);
        view.setBackground(background);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
