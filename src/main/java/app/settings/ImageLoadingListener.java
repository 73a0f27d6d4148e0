/*
 * Receives the stages of loading one image into a view, each with the image uri and the target
 * view; completion also delivers the loaded Bitmap.
 */
package app.settings;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for image loading process
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
