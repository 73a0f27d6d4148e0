/*
 * Adapts ContentItem2 items into card views for a Leanback list. The framework calls
 * onCreateViewHolder, which asks the subclass for a view through createCardView. It then calls
 * onBindViewHolder, which hands the item and view to bindCard and attaches the optional long-press
 * listener. Unbind and window-detach events are passed on to the overridable onUnbindCard and
 * onViewDetached hooks, whose defaults do nothing.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCardPresenter<C extends ContentItem2, V extends BaseCardView> extends Presenter {
    public final Context context;
    public OnCardLongClickListener longClickListener;

    public BaseCardPresenter(Context context) {
        this(context, null);
    }

    public BaseCardPresenter(Context context, OnCardLongClickListener longClickListener) {
        this.context = context;
        this.longClickListener = longClickListener;
    }

    public abstract V createCardView();

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(createCardView());
    }

    public Context getContext() {
        return context;
    }

    abstract public void bindCard(C item, V cardVew);

    @Override
    public final void onBindViewHolder(ViewHolder holder, Object object) {
        // The cast to C is erased to ContentItem2, so an object of another type throws here before
        // bindCard runs.
        C item = (C) object;
        bindCard(item, (V) holder.view);

        // The listener is read at bind time, so a listener assigned later only reaches cards bound
        // after that. Returning true consumes the long press.
        if (this.longClickListener != null) {
            final BaseCardView cardView = (BaseCardView) holder.view;
            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickListener.onCardLongClick(cardView, item);
                    return true;
                }
            });
        }
    }

    public void onUnbindCard(V cardView) {

    }

    public void onViewDetached(V cardView) {

    }

    @Override
    public final void onUnbindViewHolder(ViewHolder holder) {
        onUnbindCard((V) holder.view);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        onViewDetached((V) holder.view);
    }

    /**
     * Guided action rows reuse the card callback: the default onLongClick passes the GuidedAction
     * on as the item.
     */
    public interface OnCardLongClickListener {
        void onCardLongClick(View view, Object item);

        /** A long press on a guided action row (GuidedActionStylist) */
        default void onLongClick(View view, GuidedAction action) {
            onCardLongClick(view, action);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean select);
    }
}
