package app.settings;

import android.os.Bundle;
import android.os.Handler;

import androidx.leanback.app.BrowseSupportFragmentCustom;
import androidx.leanback.app.RowsSupportFragmentCustom;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * The banner carousel: the loaded banners (InstanceLiveData) in one row that moves on to its next banner every five
 * seconds while it is active and not focused; a banner click opens its url or shows its message (RowClickListener).
 * Shown above the channel grid and as the page of the banners header (99).
 */
public class BannerFragment extends RowsSupportFragmentCustom
        implements BrowseSupportFragmentCustom.MainFragmentAdapterProvider {
    public static final long AUTO_SCROLL_MS = 5000;

    public BrowseSupportFragmentCustom.MainFragmentAdapter mainFragmentAdapter =
            new BrowseSupportFragmentCustom.MainFragmentAdapter<>(this);
    public ArrayObjectAdapter bannerAdapter;
    public HorizontalGridView bannerGrid;
    public Handler handler = new Handler();
    public boolean active = true;

    public final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (active && bannerGrid != null && !bannerGrid.hasFocus() && bannerAdapter != null && bannerAdapter.size() > 1) {
                setCurrentIndex((getCurrentIndex() + 1) % bannerAdapter.size());
            }
            handler.postDelayed(this, AUTO_SCROLL_MS);
        }
    };

    @Override
    public BrowseSupportFragmentCustom.MainFragmentAdapter getMainFragmentAdapter() {
        return mainFragmentAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClassPresenterSelector presenters = new ClassPresenterSelector();
        presenters.addClassPresenter(AdapterListRow2.class, new HeaderRowPresenter(true, 1) {
            @Override
            public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
                super.onBindRowViewHolder(holder, item);
                bannerGrid = ((ListRowPresenter.ViewHolder) holder).getGridView();
            }
        });
        bannerAdapter = new ArrayObjectAdapter(new CardPresenterSelector(getActivity()));
        ArrayObjectAdapter rows = new ArrayObjectAdapter(presenters);
        rows.add(new AdapterListRow2(bannerAdapter));
        setAdapter(rows);

        InstanceLiveData.getInstance().observe(this, bannerSource -> {
            bannerAdapter.clear();
            if (bannerSource != null && bannerSource.items != null) {
                for (BannerConfig banner : bannerSource.items) {
                    BannerItem item = banner.getItem("");
                    if (item != null) {
                        bannerAdapter.add(item);
                    }
                }
            }
        });

        if (getMainFragmentAdapter().getFragmentHost() != null) {
            getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
        }
        setAlignment(0);
        setOnItemViewClickedListener(new RowClickListener(getActivity()));
        handler.postDelayed(autoScroll, AUTO_SCROLL_MS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoScroll);
        super.onDestroy();
    }

    public boolean isBannerFocused() {
        return bannerGrid != null && bannerGrid.hasFocus();
    }

    public void requestBannerFocus() {
        if (bannerGrid != null) {
            bannerGrid.requestFocus();
        }
    }

    /** The headers take the focus back: the banner takes it when there is one. */
    public boolean focusBanner() {
        if (bannerAdapter == null || bannerAdapter.size() == 0) {
            return false;
        }
        requestBannerFocus();
        return true;
    }

    /** Whether the banners move on by themselves. */
    public void setActive(boolean active) {
        this.active = active;
        handler.removeCallbacks(autoScroll);
        if (active) {
            handler.postDelayed(autoScroll, AUTO_SCROLL_MS);
        }
    }

    /** The user moves through the banners: the next automatic move waits again. */
    public void onLeftPressed() {
        setActive(active);
    }

    /** The focus leaves the banners: they move on by themselves again. */
    public void leaveBanner() {
        setActive(true);
    }

    /** The content is shown: the banners take the focus. */
    public void onHideHeaders() {
        focusBanner();
    }

    public int getCurrentIndex() {
        return bannerGrid != null ? bannerGrid.getSelectedPosition() : 0;
    }

    public void setCurrentIndex(int index) {
        if (bannerGrid != null && bannerAdapter != null && index >= 0 && index < bannerAdapter.size()) {
            bannerGrid.setSelectedPositionSmooth(index);
        }
    }
}
