package team.anterra.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.Predicate;

import app.settings.ChannelsLiveData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import team.anterra.player.ui.activities.ActivityRightMenu;
import team.anterra.player.ui.activities.ActivitySearch;
import team.anterra.player.ui.activities.ActivitySettings;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The app on a phone of 360 x 740 dp, drawn for real (native graphics) and walked by touch from its first screen: the
 * search orb, the more orb's menu and its search, a settings card and a setting, then a tab and a channel of its list.
 * On each screen every control and text is more than 0 px and on the screen (or in a list that scrolls), and the
 * touched one is not covered by another view and takes the touch.
 */
@Config(qualifiers = "w360dp-h740dp-port", shadows = AppDriver.InjectedKeys.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest extends AppTest {

    private AppDriver app;

    @Test
    public void screensWithinThreeTouchesFitAndTakeTouches() throws Exception {
        try (ChannelsFixture channels = new ChannelsFixture()) {
            app = channels.app;
            fits();
            touch(orb(app.window().getDecorView(), 1)); // an orb, a card or a setting takes the first touch as its focus
            touch(orb(app.window().getDecorView(), 1));
            assertEquals(ActivitySearch.class, app.top().getClass());
            fits();
            app.step("BACK");

            touch(orb(app.window().getDecorView(), 3));
            touch(orb(app.window().getDecorView(), 3));
            assertEquals(ActivityRightMenu.class, app.top().getClass());
            fits();
            touch(text("Search"));
            touch(text("Search"));
            assertEquals(ActivitySearch.class, app.top().getClass());
            app.step("BACK");

            touch(text("Setting interface main title"));
            touch(text("Setting interface main title"));
            assertEquals(ActivitySettings.class, app.top().getClass());
            fits();
            touch(text("Setting interface main banners title"));
            touch(text("Setting interface main banners title"));
            assertNotNull(find(app.window().getDecorView(), "Off"));
            app.step("BACK");

            app.launch(); // again from the launcher (its rows stay at the settings): it opens on the channels' menu
            fits();
            touch(text("News")); // a tab: the section of the header touched
            assertEquals("News", ((TextView) app.window().getDecorView().findViewById(R.id.category)).getText().toString());
            fits();
            touch(clickable(text("Two"))); // its card, beside leanback's headers

            assertEquals("Two", ChannelsLiveData.getInstance().getCurrentChannel().getName());
        }
    }

    private View text(String text) {
        View found = find(app.window().getDecorView(), text);
        assertNotNull("no " + text + " shown on " + app.report(), found);
        return found;
    }

    /** The main screen title's orb with this tag (OrbRowBuilder's: 1 search, 3 more; 2 shows once a channel plays). */
    private static View orb(View root, int tag) {
        return first(root, v -> Integer.valueOf(tag).equals(v.getTag()));
    }

    private static View find(View root, String text) {
        return first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view shown, in the tree's order, that matches. */
    private static View first(View v, Predicate<View> matches) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (matches.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), matches);
            if (found != null) return found;
        }
        return null;
    }

    /** Every control and text shown is more than 0 px, and on the screen unless a list scrolls it there. */
    private void fits() {
        View root = app.window().getDecorView();
        fits(root, root.getWidth(), root.getHeight(), false, false);
    }

    private void fits(View v, int width, int height, boolean scrollsX, boolean scrollsY) {
        if (v.getVisibility() != View.VISIBLE) return;
        // a control that the code emptied (leanback's search orb, whose views MainTvFragment takes out) shows nothing
        boolean control = (v.isClickable() || v.isFocusable()) && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0)
                || v instanceof TextView && ((TextView) v).getText().length() > 0;
        Rect r = bounds(v);
        if (control && (v.getWidth() == 0 || v.getHeight() == 0)) fail(describe(v) + " is 0 px on " + app.report());
        if (control && (!scrollsX && (r.left < 0 || r.right > width) || !scrollsY && (r.top < 0 || r.bottom > height))) {
            fail(describe(v) + " is off the screen on " + app.report());
        }
        // leanback slides the main screen's rows aside while its headers show (a TV's too), over the screen's edge
        if (v.getId() == androidx.leanback.R.id.browse_container_dock && headersShown(v.getRootView())) scrollsX = true;
        if (v instanceof RecyclerView && ((RecyclerView) v).getLayoutManager() != null) {
            scrollsX |= ((RecyclerView) v).getLayoutManager().canScrollHorizontally();
            scrollsY |= ((RecyclerView) v).getLayoutManager().canScrollVertically();
        }
        scrollsX |= v instanceof HorizontalScrollView;
        scrollsY |= v instanceof ScrollView || v instanceof AbsListView;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            fits(((ViewGroup) v).getChildAt(i), width, height, scrollsX, scrollsY);
        }
    }

    /** The view that takes a touch of v: v or the nearest parent that can be clicked (a card of its text). */
    private static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static boolean headersShown(View root) {
        View headers = root.findViewById(androidx.leanback.R.id.browse_headers_root);
        return headers != null && headers.isShown() && bounds(headers).left >= 0;
    }

    /** Touches the view's middle as a finger does, after checking that nothing drawn lies over it there. */
    private void touch(View v) throws Exception {
        assertNotNull("nothing to touch on " + app.report(), v);
        Rect r = bounds(v); // its part on the screen
        assertTrue(describe(v) + " is 0 px or off the screen", r.width() > 0 && r.height() > 0
                && r.intersect(0, 0, app.window().getDecorView().getWidth(), app.window().getDecorView().getHeight()));
        View top = topmost(app.window().getDecorView(), r.centerX(), r.centerY());
        if (top != null && !within(top, v) && !within(v, top)) fail(describe(v) + " is covered by " + describe(top));
        tap(r.centerX(), r.centerY());
    }

    private void tap(float x, float y) throws Exception {
        View root = app.window().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0));
        app.settle(1500);
    }

    /** The last drawn view at the point that shows something (a text, a picture, a background) or takes a touch. */
    private static View topmost(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0 || !bounds(v).contains(x, y)) return null;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = topmost(((ViewGroup) v).getChildAt(i), x, y);
            if (found != null) return found;
        }
        boolean shows = v.isClickable() || v.getBackground() != null
                || v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        return shows ? v : null;
    }

    private static boolean within(View inner, View outer) {
        for (View p = inner; ; p = (View) p.getParent()) {
            if (p == outer) return true;
            if (!(p.getParent() instanceof View)) return false;
        }
    }

    private static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static String describe(View v) {
        String id = v.getId() > 0 && v.getId() >>> 24 != 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
        return v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + " " + bounds(v).toShortString();
    }
}
