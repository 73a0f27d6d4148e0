package app.settings;

import android.animation.Animator;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class TransitionListener
        implements Animator.AnimatorListener {

    // region Fields.
    public final MainBrowseFragment fragment;

    // endregion

    // region Initialization.

    /**
     * Initializes a new instance of the {@link TransitionListener} class.
     *
     * @param fragment The {@link MainBrowseFragment} reference.
     */
    public TransitionListener(final MainBrowseFragment fragment) {
        this.fragment = fragment;
    }

    // endregion

    // region Private methods.

    /**
     * Callback when animation ends.
     *
     */
    private void callback() {
        MainBrowseFragment.getRowsGrid(fragment).setTranslationX(0);
        MainTvFragment browse = (MainTvFragment) fragment.getParentFragment();
        browse.premium();
    }

    // endregion

    // region Implemented interfaces.

    /**
     * Implemented interface methods.
     */
    @Override
    public void
    onAnimationCancel(final Animator animation) {
        MainBrowseFragment.getRowsGrid(fragment).setTranslationX(0);
    }

    @Override
    public void
    onAnimationEnd(final Animator animation) {
        callback();
    }

    @Override
    public void
    onAnimationRepeat(final Animator animation) {
    }

    @Override
    public void
    onAnimationStart(final Animator animation) {
        MainBrowseFragment.getRowsGrid(fragment).setTranslationX(
                MainBrowseFragment.getFragmentContext(fragment)
                        .getResources()
                        .getDimensionPixelOffset(R.dimen.banner_margin_start_first));
    }

    // endregion
}
