package androidx.leanback.app;

/**
 * The app's browse fragment: leanback's BrowseSupportFragment (served, androidx.leanback 1.0.0); the home screen reads
 * whether the headers show through the static mShowingHeaders and overrides showHeaders.
 */
public class BrowseSupportFragmentCustom extends BrowseSupportFragment {
    /** Whether the headers of the browse screen show (kept with leanback's own state). */
    public static boolean mShowingHeaders = true;

    @Override
    public void showHeaders(boolean show) {
        super.showHeaders(show);
        mShowingHeaders = show;
    }

    @Override
    void startHeadersTransitionInternal(boolean withHeaders) {
        super.startHeadersTransitionInternal(withHeaders);
        mShowingHeaders = ((BrowseSupportFragment) this).mShowingHeaders;
    }

    @Override
    public void setHeadersState(int headersState) {
        super.setHeadersState(headersState);
        mShowingHeaders = ((BrowseSupportFragment) this).mShowingHeaders;
    }
}
