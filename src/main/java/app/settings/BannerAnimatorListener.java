/*
 * Moves the fragment's banner view to the first banner start margin when the animation starts, and
 * back to zero when it ends or is cancelled. On a normal end it also casts the parent fragment to
 * MainTvFragment and calls onBannerAnimationEnd.
 */
package app.settings;

import android.animation.Animator;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BannerAnimatorListener implements Animator.AnimatorListener {
    public final BrowseRowsFragment fragment;

    public BannerAnimatorListener(BrowseRowsFragment browseRowsFragment) {
        this.fragment = browseRowsFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        BrowseRowsFragment.getBannerView(fragment).setTranslationX(BrowseRowsFragment.getFragmentContext(fragment).getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        BrowseRowsFragment.getBannerView(fragment).setTranslationX(0);

        ((MainTvFragment) fragment.getParentFragment()).onBannerAnimationEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel resets the offset but does not notify the parent fragment.
        BrowseRowsFragment.getBannerView(fragment).setTranslationX(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
