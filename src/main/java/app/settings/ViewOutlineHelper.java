/*
 * Turns rounded-corner clipping on or off for views on API 21 and higher. One outline provider per
 * corner radius is kept in a static cache shared by all views. Turning rounding off restores the
 * background outline and disables clipping.
 */
package app.settings;

import android.graphics.Outline;
import androidx.annotation.RequiresApi;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApi(21)
public class ViewOutlineHelper {
  public static SparseArray<ViewOutlineProvider> providers;

  public static void setRoundedCorners(View view, boolean round, int cornerSize) {
    if (round) {
      if (providers == null) {
        providers = new SparseArray<>();
      }

      ViewOutlineProvider provider = providers.get(cornerSize);
      if (provider == null) {
        provider = new RoundRectOutlineProvider(cornerSize);

        // Cache at most 32 providers
        if (providers.size() < 32) {
          providers.put(cornerSize, provider);
        }
      }
      view.setOutlineProvider(provider);
    } else {
      view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
    }
    // Clipping follows the round flag, so the rounded outline takes effect only when round is
    // true.
    view.setClipToOutline(round);
  }

  public static final class RoundRectOutlineProvider extends ViewOutlineProvider {
    public int radius;
    
    public RoundRectOutlineProvider(int radius) {
      this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
      // The outline is computed from the view's current size, so one provider serves views of any
      // size.
      outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
      outline.setAlpha(1.0f);
    }
  }
}
