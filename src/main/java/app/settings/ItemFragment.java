package app.settings;

import android.view.View;

import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.VerticalGridView;

/**
 * A rows page of content cards that tells the home screen which card has the focus: the info panel shows the
 * current card, and the focus moves from the title orbs into the cards.
 */
public class ItemFragment extends RowsSupportFragmentCustom {
    public ContentItem2 currentItem;
    public View focusView;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            currentItem = item instanceof ContentItem2 ? (ContentItem2) item : null;
            focusView = itemViewHolder != null ? itemViewHolder.view : null;
        });
    }

    public View getFocusView() {
        return focusView;
    }

    public ContentItem2 getCurrentItem() {
        return currentItem;
    }

    /** Gives the focus to the selected card; false when there is no card. */
    public boolean moveFocus() {
        if (focusView != null) {
            return focusView.requestFocus();
        }
        VerticalGridView grid = getVerticalGridView();
        return grid != null && grid.getChildCount() > 0 && grid.requestFocus();
    }
}
