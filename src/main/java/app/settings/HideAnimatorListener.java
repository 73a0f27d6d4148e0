package app.settings;

/**
 * Hides the home screen's caption once it has faded out: the header animation listener HideOnAnimateListener.
 */
public class HideAnimatorListener extends HideOnAnimateListener {

    public HideAnimatorListener(MainTvFragment fragment) {
        super(fragment);
    }
}
