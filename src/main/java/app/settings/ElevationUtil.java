/*
 * Gives views a Z elevation with either a rounded-corner or a plain rectangular outline, on API 21
 * and up. It returns a holder recording the view and the elevation applied.
 */
package app.settings;

import android.graphics.Outline;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ElevationUtil {
    public static final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(final View view, final Outline outline) {
            // The rectangle is computed from the view's width and height when the outline is
            // requested, at full opacity.
            outline.setRect(0, 0, view.getWidth(), view.getHeight());
            outline.setAlpha(1.0f);
        }
    };

    /**
     * A positive rounding takes the rounded-corner path, while zero or a negative value uses the
     * shared rectangle provider. The holder comes back typed as Object.
     */
    public static Object elevate(View view, float elev, float shadowEffectElev, int rounding) {
        if (rounding > 0) {
            ViewOutlineHelper.setRoundedCorners(view, true, rounding);
        } else {
            view.setOutlineProvider(outlineProvider);
        }

        ElevationHolder eh = new ElevationHolder();
        eh.view = view;
        eh.elevation = elev;

        view.setZ(elev);

        return eh;
    }

    public static void setZ(View view, float z) {
        view.setZ(z);
    }

    public static class ElevationHolder {
        public View view;
        public float elevation;
    }
}
