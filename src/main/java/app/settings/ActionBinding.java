/*
 * Captures one card's channel and program state when built and replays it when a menu action is
 * chosen. Every field is final and set once in the constructor. onAction hands all of them, with
 * the chosen GuidedAction last, to the selector's handleAction. The selector decides what each
 * action does, and this class holds no logic of its own.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import androidx.leanback.widget.GuidedAction;

import team.anterra.player.ActivityMain;

public final class ActionBinding
        implements MoreMenuItem {

    // region Fields.
    private final CardPresenterSelector selector;
    private final ActivityMain activity;
    private final long channelId;
    private final boolean favorite;

    /**
     * Kept as a plain Object and passed through unchanged, so handleAction alone decides what it
     * holds.
     */
    private final Object payload;
    private final Drawable icon;

    private final boolean locked;
    private final long startTime;
    private final boolean archived;

    private final boolean subs;
    private final String name;
    private final String description;

    // endregion

    // region Initialization.

    /**
     * Initializes a new instance of {@link ActionBinding} class.
     */
    public ActionBinding(
            final CardPresenterSelector selector,
            final ActivityMain activity,
            final long channelId,
            final boolean favorite,
            final Object payload,
            final Drawable icon,
            final boolean locked,
            final long startTime,
            final boolean archived,
            final boolean subs,
            final String name,
            final String description) {
        this.selector = selector;
        this.activity = activity;
        this.channelId = channelId;
        this.favorite = favorite;
        this.payload = payload;
        this.icon = icon;
        this.locked = locked;
        this.startTime = startTime;
        this.archived = archived;
        this.subs = subs;
        this.name = name;
        this.description = description;
    }

    // endregion

    // region Implemented interfaces.

    /**
     * Implemented interface methods.
     */
    @Override
    public final void
    onAction(final GuidedAction action) {
        // The argument order must match the parameter order of handleAction. name and description
        // are both Strings, so swapping them here would still compile but pass the wrong values.
        selector.handleAction(
                activity,
                channelId,
                favorite,
                payload,
                icon,
                locked,
                startTime,
                archived,
                subs,
                name,
                description,
                action);
    }

    // endregion
}
