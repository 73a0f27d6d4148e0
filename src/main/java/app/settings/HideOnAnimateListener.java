/*
 * Animator listener that sets the fragment's headerContainer to GONE when an animation ends or is
 * cancelled, so the header is hidden either way.
 */
package app.settings;

import android.animation.Animator;
import android.view.View;

public class HideOnAnimateListener implements Animator.AnimatorListener{
    public final MainTvFragment fragment;

    public HideOnAnimateListener(MainTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.headerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android follows a cancel with onAnimationEnd, so on cancel GONE is set twice, which has
        // no further effect.
        fragment.headerContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
