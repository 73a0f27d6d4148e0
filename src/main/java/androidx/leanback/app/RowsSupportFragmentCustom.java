package androidx.leanback.app;

import android.os.Handler;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * The app's rows fragment: leanback's RowsSupportFragment (served, androidx.leanback 1.0.0) with the start-position
 * request that the home pages share.
 */
public class RowsSupportFragmentCustom extends RowsSupportFragment {
    public Handler mHandler;

    /** Focuses the selected row once the grid has laid it out. */
    public final Runnable requestStartPosition = new Runnable() {
        @Override
        public void run() {
            VerticalGridView grid = getVerticalGridView();
            if (grid == null || !isAdded()) {
                return;
            }
            View child = grid.getLayoutManager() != null
                    ? grid.getLayoutManager().findViewByPosition(grid.getSelectedPosition()) : null;
            if (child != null) {
                child.requestFocus();
            } else {
                grid.requestFocus();
            }
        }
    };

    /** Moves the selection to the first row and focuses it. */
    public void requestStartPosition() {
        setSelectedPosition(0);
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.post(requestStartPosition);
    }
}
