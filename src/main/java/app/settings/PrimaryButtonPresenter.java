package app.settings;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

/**
 * Presenter of the main buttons of a control bar; it keeps the row the buttons are laid out in,
 * so the bar can move the focus to a button by its position.
 */
public class PrimaryButtonPresenter extends ActionPresenter {

    public ViewGroup buttonLayout;

    public PrimaryButtonPresenter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        buttonLayout = parent;
        return super.onCreateViewHolder(parent);
    }

    public void selectPosition(int position) {
        if (buttonLayout != null && position >= 0 && position < buttonLayout.getChildCount()) {
            buttonLayout.getChildAt(position).requestFocus();
        }
    }

    public boolean hasFocus() {
        return buttonLayout != null && buttonLayout.hasFocus();
    }
}
