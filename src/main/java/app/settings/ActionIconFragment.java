/*
 * Shows remote images as icons on the actions of a guided-step screen. putIcon and loadPicon
 * record in iconCache which action ids use each image URL, and record in selectedIds which ids are
 * selected; loadPicon and refreshIcons then ask ImageLoader for the URLs. When a bitmap arrives,
 * every id recorded for that URL has its action icon replaced and its row redrawn through
 * notifyActionChanged. The cache is emptied in onDestroy.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.Action;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActionIconFragment extends GuidedStepSupportFragment {

    /**
     * Keyed by image URL with a set of action ids per URL, so one download can update several
     * actions that share the same image.
     */
    public IconCache iconCache = new IconCache();
    public HashSet<Long> selectedIds = new HashSet<>();

    /**
     * Places the fragment in the R.id.content container and returns the value from the Leanback
     * add call.
     */
    public static int add(final FragmentManager fm, GuidedStepSupportFragment fragment) {
        return GuidedStepSupportFragment.add(fm, fragment, R.id.content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        iconCache.clear();
    }

    public void loadPicon(Long id, String imageUrl, boolean selected) {
        // Does nothing for an empty URL or a null id, and also while the fragment is not attached;
        // putIcon, by contrast, records the icon without loading it.
        if (isAdded() && !TextUtils.isEmpty(imageUrl) && id != null) {
            iconCache.put(imageUrl, id);
            // Passing false removes an id that was selected earlier, so the last call for an id
            // decides its state.
            if (selected)
                selectedIds.add(id);
            else
                selectedIds.remove(id);
            loadIcon(imageUrl);
        }
    }

    public void putIcon(Long id, String imageUrl, boolean selected) {
        if (!TextUtils.isEmpty(imageUrl) && id != null) {
            iconCache.put(imageUrl, id);
            if (selected)
                selectedIds.add(id);
            else
                selectedIds.remove(id);
        }
    }

    public String getLogoUrl(Long id) {
        return iconCache != null ? iconCache.getUrl(id) : null;
    }

    public void refreshIcons() {
        if (isAdded()) {
            for (Map.Entry<String, LinkedHashSet<Long>> entry : iconCache.entries()) {
                loadIcon(entry.getKey());
            }
        }
    }

    // Loads the bitmap and applies it on the corresponding cached actions.
    public void loadIcon(final String imageUrl) {
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) { }

            @Override
            public void onLoadingFailed(String s, View view) { }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                try {
                    // The load finishes asynchronously, so attachment is checked again before
                    // touching the actions.
                    if (isAdded()) {
                        LinkedHashSet<Long> ids = iconCache.getIds(imageUri);

                        if (ids != null) {
                            for (Long id : ids) {
                                Action action = findActionById(id);

                                if (action != null) {
                                    Drawable drawable = BitmapUtils.toDrawable(loadedImage);

                                    if (!selectedIds.contains(id))
                                        action.setIcon(BitmapUtils.toGrayscale(drawable));

                                    action.setIcon(drawable);
                                    notifyActionChanged(findActionPositionById(id));
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
