/*
 * Animator listener that prepares the fragment's headers container: on start it is shown at zero
 * alpha, and on cancel its alpha is restored to full.
 */
package app.settings;

import android.animation.Animator;

public class FadeAnimatorListener implements Animator.AnimatorListener {
    public final MainTvFragment fragment;

    public FadeAnimatorListener(MainTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.fragment.headersContainer.setAlpha(1.0f);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Alpha is zeroed before the view becomes visible (0 is View.VISIBLE), so it never appears
        // at full opacity first.
        this.fragment.headersContainer.setAlpha(0.0f);
        this.fragment.headersContainer.setVisibility(0);
    }
}
