package app.settings;

import android.animation.Animator;

import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Slides the apps page's banner row back from the margin; at the end the home screen takes over (as
 * BannerAnimatorListener does for the pages rows).
 */
public class ScrollEndListener implements Animator.AnimatorListener {
    public final HomeRowsFragment3 fragment;

    public ScrollEndListener(HomeRowsFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.firstRowGrid.setTranslationX(fragment.context.getResources().getDimensionPixelOffset(R.dimen.banner_margin_start_first));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.firstRowGrid.setTranslationX(0);
        if (fragment.getParentFragment() instanceof MainTvFragment) {
            ((MainTvFragment) fragment.getParentFragment()).onBannerAnimationEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        fragment.firstRowGrid.setTranslationX(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
