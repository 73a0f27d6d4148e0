/*
 * Binds leanback Action items to views inflated from a caller-supplied layout. The holder looks up
 * an icon, label and button, and fades the label in or out as the button gains or loses focus.
 * Binding copies the action's icon, first label and a content description onto those views.
 * Unbinding clears them so a recycled holder shows nothing stale.
 */
package app.settings;

import android.os.Build;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.R;

public class ActionPresenter extends Presenter {

    /**
     * Inflated for every holder; the layout must contain views with the icon, label and button ids
     * the holder looks up.
     */
    public int layoutId;

    public ActionPresenter (int layoutResId) {
        layoutId = layoutResId;
    }

    @Override public ViewHolder onCreateViewHolder (ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view is not attached to the parent here because the leanback container adds it
        // itself.
        View view = inflater.inflate(layoutId, parent, false);
        return new ActionViewHolder(view);
    }

    @Override public void onBindViewHolder (ViewHolder holder, Object item) {
        Action action = (Action) item;
        ActionViewHolder vh = (ActionViewHolder) holder;
        vh.icon.setImageDrawable(action.getIcon());

        if (vh.label != null) {
            vh.label.setText(action.getLabel1().toString());
        } else {
            vh.label.setText(null);
        }

        // Prefers the second label and falls back to the first when the second is null or empty;
        // with label1 "Wi-Fi" and label2 "" the description is "Wi-Fi".
        CharSequence contentDescription = TextUtils.isEmpty(action.getLabel2())
            ? action.getLabel1()
            : action.getLabel2();

        // The description is set and announced only when it changed, so rebinding the same action
        // fires no repeated event.
        if (!TextUtils.equals(vh.button.getContentDescription(), contentDescription)) {
            vh.button.setContentDescription(contentDescription);
            vh.button.sendAccessibilityEvent(32768);
        }
    }

    @Override public void onUnbindViewHolder (ViewHolder holder) {
        ActionViewHolder vh = (ActionViewHolder) holder;
        vh.icon.setImageDrawable(null);

        if (vh.label != null) {
            vh.label.setText(null);
        }

        vh.button.setContentDescription(null);
    }

    /**
     * Clicks go to the button, the same focusable view that drives the label fade.
     */
    @Override public void setOnClickListener (ViewHolder holder, View.OnClickListener listener) {
        ActionViewHolder vh = (ActionViewHolder) holder;
        vh.button.setOnClickListener(listener);
    }

    public static class ActionViewHolder extends ViewHolder {

        public ImageView icon;
        public TextView label;
        public View button;

        public ActionViewHolder (View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
            button = view.findViewById(R.id.button);

            ViewStyler.applyDefault(label);
            // The label starts fully transparent until the button first gains focus.
            label.setAlpha(0);

            // the label is only visible while the button has focus
            button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override public void onFocusChange (View view, boolean hasFocus) {
                    if (hasFocus) {
                        // API 21 and later use the animator's default duration, and older versions
                        // use an explicit 200 ms.
                        if (Build.VERSION.SDK_INT >= 21) {
                            label.animate().alpha(1f).start();
                        } else {
                            label.animate().alpha(1f)
                                .setDuration(200)
                                .start();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 21) {
                            label.animate().alpha(0f).start();
                        } else {
                            label.animate().alpha(0f)
                                .setDuration(200)
                                .start();
                        }
                    }
                }
            });
        }
    }

}
