package app.settings;

import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.VerticalGridView;

/**
 * A rows page whose selected row stays centred while the content is shown and lines up under the title while the
 * headers show; a row can be asked for by its header id before the rows arrive.
 */
public class CenteredRowsFragment extends RowsSupportFragmentCustom
        implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {

    public interface HeadersSupplier {
        boolean isShowingHeaders();
    }

    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter =
            new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);
    public Integer pendingId;
    public HeadersSupplier headersSupplier;

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    /** The row with this header id is selected as soon as it is there. */
    public void setPendingId(Integer id) {
        pendingId = id;
        selectPendingRow();
    }

    public void setHeadersSupplier(HeadersSupplier supplier) {
        headersSupplier = supplier;
        setHeadersVisible(supplier == null || !supplier.isShowingHeaders());
    }

    /** visible: the content is shown (the headers are hidden), so the selected row is centred. */
    public void setHeadersVisible(boolean visible) {
        VerticalGridView grid = getVerticalGridView();
        if (grid != null) {
            grid.setWindowAlignment(visible ? VerticalGridView.WINDOW_ALIGN_NO_EDGE : VerticalGridView.WINDOW_ALIGN_LOW_EDGE);
            grid.setWindowAlignmentOffsetPercent(visible ? 50f : VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        selectPendingRow();
    }

    public final void selectPendingRow() {
        ObjectAdapter adapter = getAdapter();
        if (pendingId == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.size(); i++) {
            Object row = adapter.get(i);
            if (row instanceof Row && ((Row) row).getHeaderItem() != null && ((Row) row).getHeaderItem().getId() == pendingId) {
                setSelectedPosition(i, true);
                pendingId = null;
                return;
            }
        }
    }
}
