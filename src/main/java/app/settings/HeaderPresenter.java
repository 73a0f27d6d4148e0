package app.settings;

/**
 * The side menu's header presenter (IconHeaderPresenter2) reports a long press on a header through this listener.
 */
public class HeaderPresenter {
    public interface OnCardLongClickListener extends BaseCardPresenter.OnCardLongClickListener {
    }
}
