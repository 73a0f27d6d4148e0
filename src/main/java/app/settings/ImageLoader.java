package app.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import team.anterra.player.ApplicationBase;

/**
 * Loads images from http(s) URLs and local files on background threads. Loaded images are kept in a memory
 * cache, downloads also in the graphics cache dir; results are delivered on the main thread.
 */
public class ImageLoader {

    public static final String TAG = "ImageLoader";

    /**
     * Callbacks of a load, called on the main thread; view is the target view or null.
     */
    public interface ImageLoadListener {
        default void onLoadingStarted(String imageUri, View view) {
        }

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        default void onLoadingFailed(String imageUri, View view) {
        }

        default void onLoadingCancelled(String imageUri, View view) {
        }
    }

    public static ImageLoader instance;

    public final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public final ExecutorService executor = Executors.newFixedThreadPool(3);

    public final Handler handler = new Handler(Looper.getMainLooper());

    // the url last asked for each view: a result for an older one is dropped
    public final Map<ImageView, String> requests = new WeakHashMap<>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static File getGraphicsCacheDir() {
        return new File(ApplicationBase.getAppContext().getCacheDir(), "graphics");
    }

    public static void clearCache() {
        getInstance().memoryCache.evictAll();

        File[] files = getGraphicsCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void load(String url, ImageView view) {
        load(view, (Drawable) null, url);
    }

    public void load(ImageView view, int placeholderRes, String url) {
        load(view, AppCompatResources.getDrawable(view.getContext(), placeholderRes), url);
    }

    /**
     * Shows the placeholder (if any) until the image of the url is loaded into the view.
     */
    public void load(final ImageView view, Drawable placeholder, String url) {
        requests.put(view, url);

        Bitmap cached = TextUtils.isEmpty(url) ? null : memoryCache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }

        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }

        if (!TextUtils.isEmpty(url)) {
            load(url, view, (imageUri, target, loadedImage) -> view.setImageBitmap(loadedImage));
        }
    }

    public void load(String url, ImageLoadListener listener) {
        load(url, null, listener);
    }

    public void load(final String url, final ImageView view, final ImageLoadListener listener) {
        listener.onLoadingStarted(url, view);

        if (TextUtils.isEmpty(url)) {
            listener.onLoadingFailed(url, view);
            return;
        }

        executor.execute(() -> {
            final Bitmap bitmap = decode(url);

            handler.post(() -> {
                if (view != null && !url.equals(requests.get(view))) {
                    listener.onLoadingCancelled(url, view);
                } else if (bitmap == null) {
                    listener.onLoadingFailed(url, view);
                } else {
                    listener.onLoadingComplete(url, view, bitmap);
                }
            });
        });
    }

    public void remove(String url) {
        memoryCache.remove(url);
        cacheFile(url).delete();
    }

    public static File cacheFile(String url) {
        return new File(getGraphicsCacheDir(), Integer.toHexString(url.hashCode()));
    }

    public Bitmap decode(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }

        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                File file = cacheFile(url);

                if (!file.exists()) {
                    getGraphicsCacheDir().mkdirs();
                    File tmp = new File(file.getPath() + ".tmp");
                    HttpHelper.download(tmp, url);
                    tmp.renameTo(file);
                }

                bitmap = BitmapFactory.decodeFile(file.getPath());

                if (bitmap == null) {
                    file.delete();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
            }
        } catch (Exception e) {
            Log.e(TAG, "LOAD ERROR " + url, e);
        }

        if (bitmap != null) {
            memoryCache.put(url, bitmap);
        }

        return bitmap;
    }
}
