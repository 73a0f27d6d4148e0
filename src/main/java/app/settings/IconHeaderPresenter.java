package app.settings;

import android.annotation.SuppressLint;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class IconHeaderPresenter extends RowHeaderPresenter {

    /**
     * Read on every bind, so enableBigPadding must be called before rows bind for the extra bottom
     * padding to apply.
     */
    public boolean bigPadding = false;

    @SuppressLint("RestrictedApi")
    public IconHeaderPresenter() {
        super(R.layout.row_header_icon);
    }

    /** As leanback's RowHeaderPresenter(layout, animateSelect); layout 0 is the icon header layout. */
    @SuppressLint("RestrictedApi")
    public IconHeaderPresenter(int layoutResourceId, boolean animateSelect) {
        // A zero layout id falls back to the icon header layout, so IconHeaderPresenter(0, true)
        // inflates row_header_icon with select animation on.
        super(layoutResourceId != 0 ? layoutResourceId : R.layout.row_header_icon, animateSelect);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        super.onBindViewHolder(holder, item);

        ImageView logoView = holder.view.findViewById(R.id.icon_header);
        // Hidden first on each bind so a reused view drops the previous row's icon; it is shown
        // again below only when this row's header supplies an icon or title.
        if (logoView != null)
            logoView.setVisibility(View.GONE);

        if (holder.view.findViewById(R.id.row_header_description) != null) {
            holder.view.findViewById(R.id.row_header_description).setVisibility(View.GONE);
        }

        if (bigPadding)
            holder.view.setPadding(0, 0, 0,
                    holder.view.getContext().getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big));

        // Assumes every bound item is a Row; any other item throws ClassCastException.
        Row row = (Row)item;
        if (logoView != null && row.getHeaderItem() instanceof SortedHeaderItem) {
            SortedHeaderItem hi = (SortedHeaderItem)row.getHeaderItem();
            // iconRes is a boxed value, so the null check must come before the comparison with 0,
            // which unboxes it.
            if (hi.iconRes != null && hi.iconRes != 0 && logoView.getContext() != null) {
                logoView.setImageDrawable(AppCompatResources.getDrawable(logoView.getContext(), hi.iconRes));
                logoView.setVisibility(View.VISIBLE);
            }
            // When both an icon resource and a non-empty title exist, both branches target the
            // same view, the title load running after the drawable is set.
            if (!TextUtils.isEmpty(hi.title)) {
                ImageLoader.getInstance().load(hi.title, logoView);
                logoView.setVisibility(View.VISIBLE);
            }
        }

        ViewStyler.applyLightRecursive(holder.view);
    }

    public void enableBigPadding () {
        bigPadding = true;
    }
}
