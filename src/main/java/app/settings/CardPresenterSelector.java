package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;

/**
 * Picks the card presenter for each card item class of the home rows, player rows, search and details; reports card
 * focus and state changes to its owner.
 */
public class CardPresenterSelector extends PresenterSelector {
    public interface OnChangeListener {
        void onChanged(boolean changed);
    }

    public interface OnFocusListener {
        void onFocusChanged(boolean hasFocus);
    }

    public final Context context;
    public BaseCardPresenter.OnCardLongClickListener longClickListener;
    public final LinkedHashMap<Class<?>, Presenter> presenters = new LinkedHashMap<>();
    /** The host's card view mode (ActivityMain.getViewMode()). */
    public boolean viewMode;
    /** Cards shown over the player. */
    public boolean player;
    public OnChangeListener changeListener;
    public OnFocusListener onFocusListener;

    public CardPresenterSelector(Context context) {
        this(context, null);
    }

    public CardPresenterSelector(Context context, BaseCardPresenter.OnCardLongClickListener longClickListener) {
        this.context = context;
        this.longClickListener = longClickListener;
    }

    public void setOnLongClickListener(BaseCardPresenter.OnCardLongClickListener listener) {
        longClickListener = listener;
        for (Presenter presenter : presenters.values()) {
            Presenter inner = ((FocusPresenter) presenter).inner;
            if (inner instanceof BaseCardPresenter) {
                ((BaseCardPresenter<?, ?>) inner).longClickListener = listener;
            } else if (inner instanceof CardPresenter2) {
                ((CardPresenter2) inner).longClickListener = listener;
            }
        }
    }

    public Presenter createPresenter(Class<?> type) {
        if (ActionItem.class.isAssignableFrom(type)) return new CardPresenter2(context, longClickListener);
        if (BannerItem.class.isAssignableFrom(type)) return new ChannelCardPresenter2(context);
        if (ChannelRequest.class.isAssignableFrom(type)) return new ContentCardPresenter(context, longClickListener);
        if (ChannelContent.class.isAssignableFrom(type)) return new ContentLoaderPresenter(context, longClickListener);
        if (ChannelItem.class.isAssignableFrom(type)) return new LabelPresenter(context, longClickListener);
        if (ChannelCategoryItem.class.isAssignableFrom(type)) return new ItemPresenter3(context);
        if (AppDevice.class.isAssignableFrom(type)) return new ReviewCardPresenter(context, longClickListener);
        if (RecommendedApp.class.isAssignableFrom(type)) return new ItemAdapter(context, longClickListener);
        if (DealRequest.class.isAssignableFrom(type)) return new CardPresenter7(context, longClickListener);
        if (MovieItem2.class.isAssignableFrom(type)) return new CardPresenter(context);
        if (ToggleItem.class.isAssignableFrom(type)) {
            return new BaseCardPresenter<ToggleItem, MovieCardView>(context, longClickListener) {
                @Override
                public MovieCardView createCardView() {
                    return new MovieCardView(getContext());
                }

                @Override
                public void bindCard(ToggleItem item, MovieCardView cardView) {
                    cardView.bind(item);
                }
            };
        }
        if (LogoItem.class.isAssignableFrom(type)) return new CardPresenter3(context);
        if (TagItem.class.isAssignableFrom(type)) return new CardPresenter4(context);
        if (LabeledPosition.class.isAssignableFrom(type)) return new CardPresenter5(context);
        if (DossierItem.class.isAssignableFrom(type)) return new CardPresenter6(context);
        if (TrailerItem.class.isAssignableFrom(type)) return new ChannelCardPresenter(context);
        if (ReviewItem.class.isAssignableFrom(type)) return new CardAdapter(context);
        if (Screenshot.class.isAssignableFrom(type)) return new ItemPresenter(context);
        if (ObjectValue.class.isAssignableFrom(type)) return new ItemPresenter2(context);
        if (PersonContact.class.isAssignableFrom(type)) return new PresenterAdapter(context);
        throw new IllegalArgumentException("No card presenter for " + type.getName());
    }

    @Override
    public Presenter getPresenter(Object item) {
        Class<?> type = item.getClass();
        Presenter presenter = presenters.get(type);
        if (presenter == null) {
            presenter = new FocusPresenter(createPresenter(type));
            presenters.put(type, presenter);
        }
        return presenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return presenters.values().toArray(new Presenter[0]);
    }

    /** Stops the pending EPG refreshes of the channel cards. */
    public void release() {
        for (Presenter presenter : presenters.values()) {
            Presenter inner = ((FocusPresenter) presenter).inner;
            if (inner instanceof ContentCardPresenter) {
                ((ContentCardPresenter) inner).cancelPending();
            } else if (inner instanceof ContentLoaderPresenter) {
                ((ContentLoaderPresenter) inner).clearPending();
            }
        }
    }

    /** Runs a channel card's menu action, then tells the owner that the cards changed. */
    public void handleAction(ActivityMain activity, long channelId, boolean favorite, Object payload, Drawable icon,
                             boolean locked, long startTime, boolean archived, boolean subs, String name,
                             String description, GuidedAction action) {
        int id = (int) action.getId();
        if (payload instanceof Channel3) {
            Channel3 channel = (Channel3) payload;
            if (id == 96) {
                if (favorite) {
                    FavoritesLiveData.getInstance().remove(channel);
                } else {
                    FavoritesLiveData.getInstance().addChannel(channel);
                }
            } else if (id == 640) {
                PrefHelper.setEnableChannel(activity, channel, !channel.isEnabled(activity));
            } else if (id == 660) {
                PrefHelper.setShowChannelFlag(activity, channel, !channel.isVisible(activity));
            }
        }
        ApplicationBase.handleAction(activity, id);
        if (changeListener != null) {
            changeListener.onChanged(true);
        }
    }

    /** Hands everything to the card presenter and reports the focus of its cards. */
    public class FocusPresenter extends Presenter {
        public final Presenter inner;

        public FocusPresenter(Presenter inner) {
            this.inner = inner;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            ViewHolder holder = inner.onCreateViewHolder(parent);
            final View.OnFocusChangeListener previous = holder.view.getOnFocusChangeListener();
            holder.view.setOnFocusChangeListener((v, hasFocus) -> {
                if (previous != null) {
                    previous.onFocusChange(v, hasFocus);
                }
                if (onFocusListener != null) {
                    onFocusListener.onFocusChanged(hasFocus);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Object item) {
            inner.onBindViewHolder(holder, item);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder holder) {
            inner.onUnbindViewHolder(holder);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            inner.onViewDetachedFromWindow(holder);
        }
    }
}
