/*
 * Static helpers with no fields, used across the settings code for several jobs: classifying
 * source strings as paths or URLs, copying, reading and deleting files, styling and measuring
 * views, clipboard and share intents, and Android version and thread checks. The source checks
 * build on one another: isUserSource and isSafeLocalPath both end in isLocalPath, which in turn
 * calls isUrl. The only state kept between calls is in checkReboot, which stores its last result
 * in private shared preferences. No method needs to be called before any other.
 */
package app.settings;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import androidx.leanback.widget.GuidanceStylist;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppUtils {
    public static boolean isAbsolutePath(String path){
        // Empty or null input is never a path. The lowercasing has no effect on the result, since
        // only the leading slash is tested.
        if(!TextUtils.isEmpty(path)){
            path = path.toLowerCase();
            return path.startsWith("/");
        }else
            return false;
    }

    public static boolean isUrl(String path){
        if(!TextUtils.isEmpty(path)){
            path = path.toLowerCase();

            if(path.contains(".") && (path.startsWith("http://") || path.startsWith("https://")
                    || path.startsWith("udp://")|| path.startsWith("rtp://")|| path.startsWith("rtsp://"))){
                return true;
            }else
                return false;
        }else
            return false;
    }

    // true for absolute paths and for network urls
    public static boolean isLocalPath(String path){
        if(!TextUtils.isEmpty(path)){
            // Lowercasing does not change the result here, because isUrl lowercases its own copy.
            path = path.toLowerCase();
            return (path.startsWith("/") || isUrl(path));
        }else
            return false;
    }

    public static boolean isSupportedSource(String str) {
        // Strings with a single or double quote are refused. Everything else that is non-empty
        // passes.
        if(!TextUtils.isEmpty(str) && !str.contains("'") && !str.contains("\""))
            return true;
        else
            return false;
    }

    public static boolean isSafeLocalPath(String path) {
        // All three checks must pass. For example, "/sdcard/a.ts" passes, but "/sdcard/it's.ts"
        // fails the quote check.
        if(!TextUtils.isEmpty(path) && isLocalPath(path) && isSupportedSource(path))
            return true;
        else
            return false;
    }

    public static boolean hasSafeExtension(String path){
        if(!TextUtils.isEmpty(path)){
            path = path.toLowerCase();
            // Ends in a dot-free name or a playlist, archive, XML or JSON suffix gives false. Any
            // other name with a dot gives true, so "clip.mp4" passes and "list.M3U8" fails after
            // lowercasing.
            if(path.contains(".") && !path.endsWith(".m3u") && !path.endsWith(".m3u8") && !path.endsWith(".gz") && !path.endsWith(".tar") && !path.endsWith(".zip") && !path.endsWith(".m3u") && !path.endsWith(".7z") && !path.endsWith(".xml") && !path.endsWith(".json"))
                return true;
            else
                return false;
        }else
            return false;
    }

    public static boolean isUserSource(String url) {
        if(!TextUtils.isEmpty(url)){
            // The unbraced ifs chain into the single return: a link containing "/pastebin.com/" is
            // only let through when it also has "/raw/". Any URL equal to one of the configured
            // server or source list URLs falls through to false. What survives must still be a
            // path or URL by isLocalPath.
            if(!url.contains("/pastebin.com/") || url.contains("/raw/"))
                if(!url.equals(AppConfig.getAccountServerListUrl()))
                    if(!url.equals(AppConfig.getAppServerListUrl()))
                        if(!url.equals(AppConfig.getBannerSourcesUrl()))
                            if(!url.equals(AppConfig.getBrandingSourcesUrl()))
                                if(!url.equals(AppConfig.getChannelServerListUrl()))
                                    if(!url.equals(AppConfig.getEpgServerListUrl()))
                                        if(!url.equals(AppConfig.getContactSourcesUrl()))
                                            if(!url.equals(AppConfig.getEventServerListUrl()))
                                                if(!url.equals(AppConfig.getLabelSourcesUrl()))
                                                    if(!url.equals(AppConfig.getLimitServerListUrl()))
                                                        if(!url.equals(AppConfig.getMovieServerListUrl()))
                                                            if(!url.equals(AppConfig.getPageServerListUrl()))
                                                                    return isLocalPath(url);
        }

        return false;
    }
	
	public static boolean copyFile(File src, File dst){
       FileChannel inChannel = null, outChannel = null;
       boolean copied = false;
       try {
           // The whole length of the source is handed to a single transferTo call. copied is set
           // only after it returns.
           inChannel = new FileInputStream(src).getChannel();
           outChannel = new FileOutputStream(dst).getChannel();
           inChannel.transferTo(0, inChannel.size(), outChannel);
           copied = true;
       }
       catch(Exception e){
           e.printStackTrace();
       }
       finally {
           // The channels are closed here so they are released on every path. A failing close
           // turns an otherwise successful copy into false.
           try {
               if (inChannel != null) inChannel.close();
               if (outChannel != null) outChannel.close();
           }
           catch(Exception e){
               e.printStackTrace();
               copied = false;
           }
       }
       return copied;
    }
	
    public static String readFileText(File file){

        // The result is a charset name, not the file's contents. It defaults to UTF-8 when
        // detection fails or yields nothing.
        String text = StandardCharsets.UTF_8.name();
        CharsetDetector charsetDetector = new CharsetDetector(null);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream in = null;
        try  {
            in = new FileInputStream(file);
            int b;
            // Bytes are gathered one at a time until read returns zero or less, or the detector
            // reports it is done. They are then fed to it in one block.
            while ((b = in.read()) > 0) {
                if(!charsetDetector.isDone()){
                    bos.write(b);
                }else
                    break;
            }
            charsetDetector.feed( bos.toByteArray(), 0, bos.size() );
            charsetDetector.finish();
            String detectedText = charsetDetector.getResult();
            if (!TextUtils.isEmpty(detectedText)) {
                text = detectedText;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            charsetDetector.close();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    public static boolean isScrollable(ScrollView scrollView){
        boolean scrollable = false;
        View view = scrollView.getChildAt(0);
        if(view != null){
            // A missing child means false. Otherwise the view scrolls when its own height is
            // smaller than the child's height plus its vertical padding. Example: 500 < 480 + 10 +
            // 20 gives true.
            if(scrollView.getHeight() < (view.getHeight() + scrollView.getPaddingTop() + scrollView.getPaddingBottom())){
                scrollable = true;
            }
        }
        return scrollable;
    }

    public static int indexOf(float[] array, float value, int defaultValue){
        for(int i = 0; i < array.length; i++){
            // Floats are matched exactly with ==, so 0.1f only finds a stored 0.1f, and NaN never
            // matches.
            if(array[i]==value){
                return i;
            }
        }
        return defaultValue;
    }

    public static int indexOf(String[] array, String value, int defaultValue){
        for(int i = 0; i < array.length; i++){
            // Each array element must be non-null. A null value never matches and yields
            // defaultValue.
            if(array[i].equalsIgnoreCase(value)){
                return i;
            }
        }
        return defaultValue;
    }

    public static void adjustVolume(final int keyCode){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // sendKeyDownUpSync is synchronous and may not run on the app's main thread,
                    // so it gets its own thread. Any failure, such as a missing permission to
                    // inject keys, is swallowed.
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                }catch (Exception ex){}
            }
        }).start();
    }

    public static void setStyledText(TextView label, String text){
        // An empty string or a lone "." leaves the label exactly as it was, including its
        // visibility.
        if(!TextUtils.isEmpty(text) && !text.equalsIgnoreCase(".")){
            label.setVisibility(View.VISIBLE);
            label.setText(text);
            label.setSingleLine(false);
            label.setMaxLines(2);
            label.setTag(ViewStyler.FontStyle.wide_light);
            label.setAllCaps(false);
        }
    }

    public static void setVisible(View view, boolean isVisible){
        if(view!=null){
            if(isVisible){
                view.setVisibility(View.VISIBLE);
            }else{
                // GONE rather than INVISIBLE, so the view also gives up its layout space.
                view.setVisibility(View.GONE);
            }
        }
    }

    public static boolean isValidIndex(int index){
        // Only negative values count as invalid. No upper bound is checked.
        return index >= 0;
    }

    public static boolean isEven(int value){
        // Works for negatives as well: -3 % 2 is -1, so it gives false.
        return value % 2 == 0;
    }


    public static boolean supportsTransitions() {
        return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isPieOrLater() {
        return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
    }

    public static boolean isOreo() {
        // True on Oreo and every later API level, not only Oreo.
        return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    public static float roundFloat(float number, int decimalPosition){
        // Example: roundFloat(3.14159f, 2) scales by 100 to 314.159, rounds to 314, and divides
        // back to 3.14.
        float positionVal = (int)Math.pow(10, decimalPosition);
        return Math.round(number * positionVal) / positionVal;
    }

    public static void logError(final String message, Exception ex){
        Log.w("ExceptionAfterLog", message);
        if(ex != null){
            ex.printStackTrace();
        }
    }

    public static int dpToPx(Context context, float dp){

        int densityDpi = DeviceInfo.getDensityDpi(context);
        float density = context.getResources().getDisplayMetrics().density;

        float k = 1f;

        // Low, medium and high density buckets get an extra factor of 1.3333. All others use 1.
        switch (densityDpi){
            case DisplayMetrics.DENSITY_HIGH:  //240 * k
            case DisplayMetrics.DENSITY_MEDIUM: //160 * k
            case DisplayMetrics.DENSITY_LOW: // 120 * k
                k *= 1.3333f;
                break;
            default:
                k *= 1f;
                break;
        }

        // A non-zero check_density dimension overrides the display density with 2. Example: 10 dp
        // on a 160 dpi screen gives 10 × 1.3333 × 2 = 26.67, truncated to 26.
        if(context.getResources().getDimensionPixelOffset(R.dimen.check_density) != 0){
            density = 2f;
        }
        return (int)(dp * k * density);
    }
    
    public static void shareText(Context context, String subject, String text){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Receivers are offered through a chooser titled with the share_link string.
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_link)));
    }
	
	public static String getClipboardText(Context context) {
		String result = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only a clip described as plain text is read. A null item text throws, is caught, and
            // leaves the empty string.
            if (hasClipboardText(context)) {
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                // Gets the clipboard as text.
                result = item.getText().toString();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
		return result;
	}
	
    public static void copyToClipboard(Context context, String text){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is left empty. Only the text matters to readers such as getClipboardText.
        ClipData clip = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clip);
    }
	
    public static boolean hasClipboardText(Context context){
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Each failure, whether a missing service, no clip or an exception, yields false.
            if(clipboard != null && clipboard.getPrimaryClipDescription() != null)
                return clipboard.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
	
    public static void clearDirectory(File fileOrDirectory) {
        try {
            // Only files are deleted; subdirectories are emptied but kept. Passing a non-directory
            // makes listFiles return null, and the resulting exception is caught and logged.
            for (File child : fileOrDirectory.listFiles())
                if(child.isFile()){
                    deleteFile(child);
                }else{
                    clearDirectory(child);
                }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
	
    public static void deleteFile(File file) {
        try {
            if(file != null && file.exists()){
                // The boolean from delete is ignored, so a failed delete, such as a non-empty
                // directory, goes unreported.
                file.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
	public static List<File> listFilesRecursive(File fileOrDirectory) {
			List<File> files = new ArrayList<File>();
			// There is no catch here. A non-directory or unreadable argument makes listFiles
			// return null and throws to the caller.
			for (File child : fileOrDirectory.listFiles())
				if (child.isDirectory()) {
					files.addAll(listFilesRecursive(child));
				}else{
					files.add(child);
				}
			return files;
	}
	
	public static boolean isAppInBackground(final Context context) {
		// Get the Activity Manager
		final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Get a list of running tasks, we are only interested in the last one,
		// the top most so we give a 1 as parameter so we only get the topmost.
		final List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		// An empty task list counts as foreground.
		if (!tasks.isEmpty()) {
			// Get the info we need for comparison.
			final ComponentName topActivity = tasks.get(0).topActivity;
			// Check if it matches our package name.
			if (!context.getPackageName().equals(topActivity.getPackageName()))
				return true;
		}
		// By default return false.
		return false;
	}

    public static Drawable tint(Drawable drawable, int color){
        // mutate is called before tinting so that other users of the same drawable resource keep
        // their colour. SRC_IN keeps the drawable's alpha shape and fills it with the colour.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static View addBackArrow(Context context, GuidanceStylist stylist){
        View icon = stylist.getIconView().getRootView();

        ViewStyler.applyLightRecursive(stylist.getIconView().getRootView());
        ViewStyler.applyDefault(icon);

        ViewStyler.applyStyle(stylist.getTitleView(), ViewStyler.FontStyle.light);

        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // On medium and high density screens, the breadcrumb, title and description sizes are
        // scaled by the same 1.3333 factor as dpToPx.
        if(dpi == DisplayMetrics.DENSITY_MEDIUM || dpi == DisplayMetrics.DENSITY_HIGH){
            TextView breadcrumbTV = stylist.getBreadcrumbView();
            TextView titleTV = stylist.getTitleView();
            TextView descriptionTV = stylist.getDescriptionView();

            breadcrumbTV.setTextSize(breadcrumbTV.getTextSize() * 1.3333f);
            titleTV.setTextSize(titleTV.getTextSize() * 1.3333f);
            descriptionTV.setTextSize(descriptionTV.getTextSize() * 1.3333f);

        }

        int base_padding = context.getResources().getDimensionPixelSize(R.dimen.base_internal_padding);
        // The arrow is added to the breadcrumb's grandparent with RelativeLayout params. It is
        // returned so callers can attach focus or click handling.
        ViewGroup parent = (ViewGroup)stylist.getBreadcrumbView().getParent().getParent();
        int padding = context.getResources().getDimensionPixelSize(R.dimen.epgchannel_content_padding_horizontal);

        ImageView arrowLeft = new ImageView(context);
        arrowLeft.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_left));
        arrowLeft.setPadding(padding, padding, 0, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(base_padding, base_padding, base_padding, base_padding);
        parent.addView(arrowLeft, params);
        return arrowLeft;
    }

    public static boolean fileExists(String filePath){
        try {
            File file = new File(filePath);
            // A null path makes the File constructor throw, and that is caught as false.
            return file.exists();
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        }
    }

    public static void logDebug(String tag, String message){
        // Messages are dropped unless DeviceInfo reports developer mode.
        if(DeviceInfo.isDeveloperMode()){
            Log.w(tag, message);
        }
    }

    public static void cancelTask(AsyncTask asyncTask){
        // Only tasks in the RUNNING state are cancelled, with interruption allowed. Pending or
        // finished tasks are left alone.
        if(asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING){
            Log.w("~~STOPTASK", asyncTask.toString() + " : " + asyncTask.getStatus());
            asyncTask.cancel(true);
        }
    }

    public static boolean checkReboot(Context context){

        SharedPreferences sp = context.getSharedPreferences("reboot prefs", Context.MODE_PRIVATE);
        long rebootKey = sp.getLong("reboot key", 0);
        // Wall-clock time minus uptime estimates the moment of boot. It is stored on every call
        // and compared with the stored value.
        long rebootOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        sp.edit().putLong("reboot key", rebootOffset).apply();
        // True when the estimate moved by 2000 ms or more. Example: stored 1,000,000 against now
        // 1,000,500 gives false, while 1,005,000 gives true. The first call compares with 0 and so
        // reports true. A wall-clock change also moves the estimate.
        return rebootOffset >= rebootKey + 2000 || rebootOffset <= rebootKey - 2000;
    }

    public static String readRawResource(final Context context, final int resource) {
        final InputStream inputStream = context.getResources().openRawResource(resource);

        final Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            // The resource is decoded as UTF-8 in chunks of 1024 chars. Any failure returns null
            // rather than partial text.
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

            inputStream.close();

            final String text = writer.toString();

            return text;
        } catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    public static boolean isMainThread(){
        // Compares the calling thread with the thread of the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
