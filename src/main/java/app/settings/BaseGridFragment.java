package app.settings;

import androidx.leanback.app.BrowseSupportFragmentCustom;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * A vertical grid of cards shown as a main fragment of the browse screen: the presenter and adapter
 * the subclass sets, its item listeners and the paddings and alignment of the grid view.
 */
public class BaseGridFragment extends Fragment implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    public ObjectAdapter gridAdapter;
    public VerticalGridPresenter gridPresenter;
    public VerticalGridPresenter.ViewHolder gridViewHolder;
    public OnItemViewSelectedListener onItemViewSelectedListener;
    public OnItemViewClickedListener onItemViewClickedListener;
    public int gridSelectedPosition = -1;
    public int topPadding = -1, sidePadding = -1;
    public int alignmentOffset = -1, windowAlignment = VerticalGridView.WINDOW_ALIGN_BOTH_EDGE;
    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter = new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);

    public final OnItemViewSelectedListener viewSelectedListener = (itemViewHolder, item, rowViewHolder, row) -> {
        if (gridViewHolder != null) {
            gridSelectedPosition = gridViewHolder.getGridView().getSelectedPosition();
        }
        if (onItemViewSelectedListener != null) {
            onItemViewSelectedListener.onItemSelected(itemViewHolder, item, rowViewHolder, row);
        }
    };

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    public void setGridPresenter(VerticalGridPresenter presenter) {
        gridPresenter = presenter;
        gridPresenter.setOnItemViewSelectedListener(viewSelectedListener);
        if (onItemViewClickedListener != null) {
            gridPresenter.setOnItemViewClickedListener(onItemViewClickedListener);
        }
    }

    public VerticalGridPresenter getGridPresenter() {
        return gridPresenter;
    }

    public void setAdapter(ObjectAdapter adapter) {
        gridAdapter = adapter;
        updateAdapter();
    }

    public ObjectAdapter getAdapter() {
        return gridAdapter;
    }

    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        onItemViewSelectedListener = listener;
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        onItemViewClickedListener = listener;
        if (gridPresenter != null) {
            gridPresenter.setOnItemViewClickedListener(listener);
        }
    }

    public VerticalGridView getGridView() {
        return gridViewHolder == null ? null : gridViewHolder.getGridView();
    }

    public void setSelectedPosition(int position) {
        setSelectedPosition(position, true);
    }

    public void setSelectedPosition(int position, boolean smooth) {
        gridSelectedPosition = position;
        VerticalGridView gridView = getGridView();
        if (gridView != null && gridView.getAdapter() != null) {
            if (smooth) {
                gridView.setSelectedPositionSmooth(position);
            } else {
                gridView.setSelectedPosition(position);
            }
        }
    }

    public void setTopPadding(int padding) {
        topPadding = padding;
        applyPaddings();
    }

    public void setSidePadding(int padding) {
        sidePadding = padding;
        applyPaddings();
    }

    /**
     * Keeps the selected item at the offset from the window edge that the alignment names
     */
    public void setItemAlignment(int offset, int alignment) {
        alignmentOffset = offset;
        windowAlignment = alignment;
        applyPaddings();
    }

    public final void applyPaddings() {
        VerticalGridView gridView = getGridView();
        if (gridView == null) {
            return;
        }
        int side = sidePadding >= 0 ? sidePadding : gridView.getPaddingLeft();
        int top = topPadding >= 0 ? topPadding : gridView.getPaddingTop();
        gridView.setPadding(side, top, side, gridView.getPaddingBottom());
        if (alignmentOffset >= 0) {
            gridView.setWindowAlignment(windowAlignment);
            gridView.setWindowAlignmentOffset(alignmentOffset);
            gridView.setWindowAlignmentOffsetPercent(VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
        }
    }

    public final void updateAdapter() {
        if (gridViewHolder != null && gridPresenter != null) {
            gridPresenter.onBindViewHolder(gridViewHolder, gridAdapter);
            if (gridSelectedPosition != -1) {
                gridViewHolder.getGridView().setSelectedPosition(gridSelectedPosition);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_base_grid, container, false);
        ViewGroup gridDock = root.findViewById(R.id.browse_grid_dock);
        if (gridPresenter != null) {
            gridViewHolder = gridPresenter.onCreateViewHolder(gridDock);
            gridDock.addView(gridViewHolder.view);
            updateAdapter();
            applyPaddings();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gridViewHolder = null;
    }
}
