/*
 * Shows a full-screen screenshot viewer on a leanback details fragment. The image, a loading
 * spinner and a bar with left and right arrow labels are inserted into the details layout.
 * currentIndex into screenshotPaths is the shared cursor; showScreenshot moves it and loads the
 * image through ImageLoader, and the arrow labels follow it. The host passes key events to
 * handleKeyEvent: the arrows step through the list, while back and enter toggle a PlaybackFragment
 * overlay that showOverlay creates on demand and whose callbacks navigate the same list. Overlay
 * focus, display and removal are posted on the Handler, each after removing any pending copy, so
 * at most one of each is queued.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ScreenshotFragment extends DetailsSupportFragment {
    /**
     * Taken from the "pos" argument and clamped to at least 0 in onCreate; every later change goes
     * through showScreenshot.
     */
    public int currentIndex = 0;
    /**
     * Read from the "list" argument and indexed directly, so it must be non-null and hold at least
     * currentIndex + 1 entries.
     */
    public ArrayList<String> screenshotPaths;
    /**
     * Created by showOverlay and set back to null by removeFragmentRunnable, so the next
     * showOverlay builds a fresh overlay.
     */
    public PlaybackFragment playbackFragment;
    public ImageView screenshotView;
    public FrameLayout overlayContainer;
    public View leftArrowContainer;
    public View rightArrowContainer;
    public RelativeLayout loadingContainer;
    public TextView backText;
    public TextView arrowText;
    public PlaybackFragment.PlaybackCallbacks playbackCallbacks = new PlaybackFragment.PlaybackCallbacks() {
        @Override
        public void onEdit() {
            handler.removeCallbacks(startPlaybackRunnable);
            // Any pending focus request is dropped, and the buttons are refocused after 100 ms.
            handler.postDelayed(startPlaybackRunnable, 100L);
        }

        @Override
        public void onFadeOutComplete2() {
            // After the overlay fades out, it is removed 100 ms later, unless the activity is
            // finishing or already gone.
            if (!isFragmentActive()) return;
            handler.removeCallbacks(removeFragmentRunnable);
            handler.postDelayed(removeFragmentRunnable, 100L);
        }

        @Override
        public void onFadeInComplete2() {
        }

        @Override
        public void onRefresh() {
            hideControls();
            showScreenshot(currentIndex);
        }

        @Override
        public void close() {
            goBack();
        }

        @Override
        public void onBack() {
            // These bounds match canGoBack and canGoForward, so the overlay cannot step past
            // either end of the list.
            if (currentIndex > 0) {
                hideControls();
                showScreenshot(currentIndex - 1);
            }
        }

        @Override
        public void onForward() {
            if (currentIndex < screenshotPaths.size() - 1) {
                hideControls();
                showScreenshot(currentIndex + 1);
            }
        }

        @Override
        public String getSubtitle() {
            // The overlay subtitle is the raw path of the current screenshot.
            return screenshotPaths.get(currentIndex);
        }

        @Override
        public void onHome(String title) {

        }

        @Override
        public boolean canGoBack() {
            return currentIndex > 0;
        }

        @Override
        public boolean canGoForward() {
            return currentIndex < (screenshotPaths.size() - 1);
        }

        @Override
        public String getTitle() {
            // For index 0 in a list of 5, this gives the screenshots string followed by " 1/5".
            return getString(R.string.screenshots) + " " + (currentIndex + 1) + "/" + screenshotPaths.size();
        }
    };
    /**
     * A Handler made with the no-argument constructor is tied to the creating thread's looper, so
     * every posted runnable runs on that thread.
     */
    public Handler handler = new Handler();
    public Runnable removeFragmentRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackFragment != null) {
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    // commitAllowingStateLoss keeps the removal from throwing if the host has
                    // already saved its state.
                    fm.beginTransaction().remove(playbackFragment).commitAllowingStateLoss();
                }
                // Cleared even when no FragmentManager is available, so the overlay is no longer
                // tracked.
                playbackFragment = null;
            }
        }
    };
    public Runnable startPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            if (playbackFragment != null) {
                playbackFragment.focusButtons();
            }
        }
    };
    public Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (overlayContainer != null && playbackFragment != null) {
                // Shows the overlay only once the views from onCreateView exist and the overlay
                // fragment is still present.
                playbackFragment.showControlsOverlay(true);
            }
        }
    };
    public Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    public final void showOverlay() {
        // Does nothing while the activity is finishing or destroyed.
        if (!isFragmentActive()) return;

        if (playbackFragment == null) {
            playbackFragment = new PlaybackFragment();
            // With auto-hide off, the overlay stays until hideControls or a back key hides it.
            playbackFragment.setControlsOverlayAutoHideEnabled(false);
            playbackFragment.setCallbacks(playbackCallbacks);
            playbackFragment.setOnItemViewClickedListener(new OnItemViewClickedListener() {
                @Override
                public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                    if (item instanceof Screenshot) {
                        // Items carry trimmed paths, so the lookup compares trimmed list entries
                        // to find the index.
                        showScreenshot(indexOfTrimmedPath(((Screenshot) item).getPath().trim()));
                        hideControls();
                    }
                }
            });

            // Starts hidden, then showControlsRunnable reveals it 100 ms after the add below.
            playbackFragment.hideControlsOverlay(false);

            // Items are set before the fragment is added, so its list is filled when it appears.
            populatePlayback();

            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .add(androidx.leanback.app.R.id.video_surface_container, playbackFragment)
                        .commitAllowingStateLoss();
            }
        }

        handler.removeCallbacks(startPlaybackRunnable);
        // Focus is requested right away, while the controls are shown 100 ms later; both are
        // rescheduled on each call.
        handler.postDelayed(startPlaybackRunnable, 0);

        handler.removeCallbacks(showControlsRunnable);
        handler.postDelayed(showControlsRunnable, 100L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int bgColor = ThemeColors.resolveColorAttr(getActivity(), androidx.leanback.R.attr.guidedStepBackground,
                R.color.base_setting_guidedstep_background_transparent);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));

        // The entrance transition is prepared and then started within the same onCreate.
        prepareEntranceTransition();

        Bundle args = getArguments();
        // getInt returns 0 when "pos" is missing, and a negative value is raised to 0 on the next
        // line.
        currentIndex = args.getInt("pos");
        if (currentIndex < 0) currentIndex = 0;
        screenshotPaths = args.getStringArrayList("list");

        startEntranceTransition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // These leanback layout ids are present in the details layout; the image fills the video
        // surface container behind the rows dock.
        FrameLayout videoSurfaceContainer = (FrameLayout) view.findViewById(androidx.leanback.app.R.id.video_surface_container);
        FrameLayout detailsDock = view.findViewById(androidx.leanback.app.R.id.details_rows_dock);

        screenshotView = new ImageView(view.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        screenshotView.setLayoutParams(layoutParams);
        screenshotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoSurfaceContainer.addView(screenshotView);

        // Initialize progress bar in the center of the screen
        loadingContainer = new RelativeLayout(view.getContext());
        final ProgressBar progressBar = new ProgressBar(view.getContext(), null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // The spinner is 100 by 100 pixels, centred in a container that fills the surface.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(100, 100);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(progressBar, layoutParams2);
        loadingContainer.setVisibility(View.INVISIBLE); // Initially hidden
        videoSurfaceContainer.addView(loadingContainer);

        // Adds the bar with left and right arrows
        overlayContainer = new FrameLayout(view.getContext());
        // The arrow bar spans the width, is as tall as the content title dimension, and sits in
        // the details rows dock.
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                view.getResources().getDimensionPixelOffset(R.dimen.content_title_height));
        overlayContainer.setLayoutParams(layoutParams3);
        overlayContainer.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.base_brand));
        leftArrowContainer = RoundedBackground.createArrowBack(view.getContext());
        leftArrowContainer.setPadding(view.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0, 0, 0);
        overlayContainer.addView(leftArrowContainer);
        // backText and arrowText are looked up here because showScreenshot uses backText and
        // rightArrowContainer right away.
        backText = leftArrowContainer.findViewById(R.id.back);
        backText.setTextAppearance(view.getContext(), androidx.leanback.R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
        backText.setText(getText(R.string.toleft));
        rightArrowContainer = RoundedBackground.createArrowText(view.getContext());
        rightArrowContainer.setPadding(0, 0, view.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding_big), 0);
        overlayContainer.addView(rightArrowContainer);
        arrowText = rightArrowContainer.findViewById(R.id.arrow_text);
        arrowText.setTextAppearance(view.getContext(), androidx.leanback.R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
        arrowText.setText(getString(R.string.toright));
        detailsDock.addView(overlayContainer);

        // Loads the starting screenshot; it has to come after the arrow views are built.
        showScreenshot(currentIndex);
        return view;
    }

    public static ScreenshotFragment newInstance(ArrayList<String> screenshotPaths, int index) {
        ScreenshotFragment fragment = new ScreenshotFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("list", screenshotPaths);
        args.putInt("pos", index);
        fragment.setArguments(args);
        return fragment;
    }

    public final void showScreenshot(final int index) {
        // Set left and right arrow texts
        if (index == 0) {
            backText.setText(getString(R.string.back));
        } else {
            backText.setText(getString(R.string.toleft));
            // For a list of 3, index 2 hides the right arrow and index 1 shows it.
            if (index == screenshotPaths.size() - 1) {
                rightArrowContainer.setVisibility(View.GONE);
            } else {
                rightArrowContainer.setVisibility(View.VISIBLE);
            }
        }

        // The index is stored before loading, so the overlay's title and subtitle report the new
        // screenshot.
        currentIndex = index;
        //Show the loading circle
        ImageLoader.getInstance().load(screenshotPaths.get(currentIndex), new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String url, View view) {
                if (loadingContainer != null) loadingContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String url, View view) {

            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                // These null checks keep a late callback from failing if the views have not been
                // created.
                if (screenshotView != null) screenshotView.setImageBitmap(loadedImage);
                if (loadingContainer != null) loadingContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    public final void populatePlayback() {
        if (playbackFragment == null) return;
        List<ContentItem2> screenshots = new ArrayList<>();
        for (String path : screenshotPaths) {
            // Each path is trimmed, and the other two Screenshot fields are left empty.
            screenshots.add(new Screenshot("", "", path.trim()));
        }
        playbackFragment.setItems(screenshots);
    }

    private int indexOfTrimmedPath(String path) {
        for (int i = 0; i < screenshotPaths.size(); i++) {
            if (screenshotPaths.get(i).trim().equals(path)) return i;
        }
        // -1 means no trimmed entry equals the given path.
        return -1;
    }

    public final void goBack() {
        // Pops the fragment back stack when it has entries; otherwise it finishes the activity
        // with the "result_code" intent extra, or 2003 when that extra is absent.
        if (!isFragmentActive() || getActivity() == null) return;
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().setResult(getActivity().getIntent().getIntExtra("result_code", 2003));
            getActivity().finish();
        }
    }

    public final boolean isControlsVisible() {
        if (playbackFragment == null) return false;
        // Without an overlay fragment, the controls count as hidden.
        return playbackFragment.isControlsOverlayVisible();
    }

    public void hideControls() {
        if (!isFragmentActive()) return;
        if (playbackFragment != null) playbackFragment.hideControlsOverlay(true);
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 0);
    }

    public final boolean isFragmentActive() {
        // The activity must exist and be neither finishing nor destroyed before any fragment or
        // overlay work is done.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    // Back keys are consumed on key down, and the toggle happens on key up.
                    return true;
                default:
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Back opens the overlay when it is hidden and hides it when shown; it never
                    // leaves the viewer.
                    if (!isControlsVisible()) {
                        showOverlay();
                    } else {
                        hideControls();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Enter opens a hidden overlay; while the overlay is shown, enter returns
                    // false so the overlay handles it.
                    if (!isControlsVisible()) {
                        showOverlay();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left steps back only while the overlay is hidden; at index 0 it leaves
                    // through goBack but still returns false.
                    if (currentIndex > 0 && !isControlsVisible()) {
                        showScreenshot(currentIndex - 1);
                        return true;
                    }
                    if (!isControlsVisible()) {
                        goBack();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right at the last screenshot, or with the overlay shown, is left unhandled.
                    if (currentIndex < (screenshotPaths.size() - 1) && !isControlsVisible()) {
                        showScreenshot(currentIndex + 1);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The window background is cleared on pause, and onResume sets the themed color again.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(android.R.color.transparent)));
    }

    @Override
    public void onResume() {
        super.onResume();
        int bgColor = ThemeColors.resolveColorAttr(getActivity(), androidx.leanback.R.attr.guidedStepBackground,
                R.color.base_setting_guidedstep_background_transparent);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
    }
}
