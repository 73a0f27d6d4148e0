/*
 * Static helpers for a TV launcher that query the package manager for installed apps, then label,
 * sort, decorate, open and launch them. getLaunchableApps sorts installed packages by label and
 * keeps those with a normal or leanback launch intent, leaving out the package named in the code.
 * Icons and banners are found through fallback chains that end in drawables bundled with this app,
 * looked up by package name. getSignatureHash and isReleaseSigned hash the first signing
 * certificate through sha1 and toHex. The URL openers choose between an app store, an external
 * browser and the in-app ActivityWebview, depending on preferences and which apps are installed.
 */
package app.settings;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.webview.ActivityWebview;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppUtils2 {
    public static String getFlavorName(String packageName) {
        // The suffixes are tested in order and the first match wins, so "a.b.stable" yields
        // AppConfig.getQuaternaryUuid(). A package name ending in none of the seven suffixes
        // yields "". A null packageName throws NullPointerException.
        return packageName.endsWith(".debug") ? AppConfig.getEmptyString() : packageName.endsWith(".dev") ? AppConfig.getSecondaryUuid() : packageName.endsWith(".release") ? AppConfig.getReleaseFlavor() : packageName.endsWith(".stable") ? AppConfig.getQuaternaryUuid() : packageName.endsWith(".test") ? AppConfig.getTestFlavor() : packageName.endsWith(".daily") ? AppConfig.getAppUuid() : packageName.endsWith(".early") ? AppConfig.getTertiaryUuid() : "";
    }

    // Sets an empty signature array and reads it back via reflection; true if it comes back non-empty or the read fails
    public static boolean hasSignatureField() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "team.halvatv.android.stb.home.atvcenter.stable";
        packageInfo.signatures = new Signature[0];
        try {
            // The array was set to length 0 two lines above, so a plain read gives false. Any
            // exception thrown by the reflective lookup or the cast is caught, and the method then
            // returns true.
            return ((Object[]) PackageInfo.class.getField("signatures").get(packageInfo)).length != 0;
        } catch (Exception ignored) {
            return true;
        }
    }

    public static String getSignatureHash(Context context) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures array. Only the
            // first entry is hashed.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            if (signatures.length > 0) {
                return sha1(signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The four-letter string "null" is returned, not a null reference, when the package lookup
        // fails or no signature is present. If sha1 cannot get its provider the result is ""
        // instead.
        return "null";
    }

    public static boolean isReleaseSigned(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            if (signatures.length > 0) {
                // sha1 returns upper-case hex through toHex, so the case-sensitive equals matches
                // this 40-character upper-case constant. An empty digest, returned when the
                // provider is missing, never matches, so the result is false.
                return "9F53DEA45FE54EFB439224DB33A89365D1CB5200".equals(sha1(signatures[0].toByteArray()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The label of the installed package (as getAppLabelByPackage). */
    public static String getAppLabel(Context context, String packageName) {
        return getAppLabelByPackage(context, packageName);
    }

    public static String getAppLabelByPackage(Context context, String packageName) {
        // This fallback is returned only for NameNotFoundException. Other exceptions propagate to
        // the caller.
        String label = "unknown";
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return label;
        }
    }

    public static String getAppLabel(Context context, PackageInfo packageInfo) {
        try {
            return packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null applicationInfo, gives "", not the "unknown" used by
            // getAppLabelByPackage.
            return "";
        }
    }

    /**
     * getLeanbackLaunchIntentForPackage only exists from API 21.
     */
    @TargetApi(21)
    public static Drawable getAppBannerByPackage(Context context, String packageName) {
        try {
            // The activity behind the leanback launch intent is tried first. getActivityBanner
            // returns null for a null intent, so a package without a leanback entry falls through
            // to its regular launcher activity.
            Drawable activityBanner = getActivityBanner(context, context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName));
            return activityBanner == null ? getActivityBanner(context, context.getPackageManager().getLaunchIntentForPackage(packageName)) : activityBanner;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getAppIcon(Context context, PackageInfo packageInfo) {
        try {
            return packageInfo.applicationInfo.loadIcon(context.getPackageManager());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getDefaultIcon(Context context, PackageInfo packageInfo) {
        // A drawable bundled with this app under the package name with dots replaced by
        // underscores takes precedence over the system's generic activity icon.
        Drawable drawable = getDrawableByName(context, packageInfo.packageName);
        return drawable != null ? drawable : context.getPackageManager().getDefaultActivityIcon();
    }

    public static boolean isGameApp(Context context, String packageName) {
        try {
            // Flag 128 is PackageManager.GET_META_DATA. Without it metaData would stay null and
            // the checks below could not see the meta-data keys.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 128);
            // ApplicationInfo.FLAG_IS_GAME
            if ((applicationInfo.flags & 33554432) > 0) {
                return true;
            }
            if (applicationInfo.metaData != null) {
                Bundle bundle = applicationInfo.metaData;
                if (bundle.containsKey("com.google.android.gms.games.APP_ID") || bundle.getBoolean("isGame")) {
                    return true;
                }
            }
            // Flag 16384 is PackageManager.GET_CONFIGURATIONS, which fills reqFeatures.
            FeatureInfo[] features = context.getPackageManager().getPackageInfo(packageName, 16384).reqFeatures;
            if (features != null) {
                for (FeatureInfo featureInfo : features) {
                    if (featureInfo.name != null && featureInfo.name.equals("android.hardware.gamepad")) {
                        // The first gamepad entry decides the result. FeatureInfo.FLAG_REQUIRED is
                        // 1, so a gamepad that is declared but not required returns false here,
                        // without checking further entries.
                        return featureInfo.flags > 0;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The result is true whenever no exception occurs, even when there is no launch intent and
     * only the toast is shown. It is false only when the lookup or startActivity throws.
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntentForPackage != null) {
                context.startActivity(launchIntentForPackage);
            } else {
                ToastUtils.showToast(context, R.string.toast_cant_run_app);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, R.string.toast_cant_run_app);
            return false;
        }
    }

    public static boolean launchTvApp(Context context, String packageName) {
        if (Build.VERSION.SDK_INT < 21) {
            return launchApp(context, packageName);
        }
        try {
            Intent leanbackLaunchIntentForPackage = context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
            if (leanbackLaunchIntentForPackage != null) {
                context.startActivity(leanbackLaunchIntentForPackage);
            } else {
                // The fallback's own result is ignored, so this branch reports true even if
                // launchApp failed.
                launchApp(context, packageName);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean hasLeanbackLauncher(Context context, String packageName) {
        // The && short-circuits, so the API 21 method is never called on older releases.
        return Build.VERSION.SDK_INT >= 21 && context.getPackageManager().getLeanbackLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Comparator that sorts packages by visible label using case-sensitive String.compareTo.
     * Labels are loaded from the package manager on every comparison, not cached.
     */
    public static class AppLabelComparator implements Comparator<PackageInfo> {
        public Context context;

        public AppLabelComparator(Context context) {
            this.context = context;
        }

        @Override
        public int compare(PackageInfo packageInfo, PackageInfo otherPackageInfo) {
            // A null entry, or a failure while loading a label, makes the pair compare as equal
            // instead of throwing out of the sort.
            if (packageInfo == null || otherPackageInfo == null) {
                return 0;
            }
            try {
                return packageInfo.applicationInfo.loadLabel(this.context.getPackageManager()).toString().compareTo(otherPackageInfo.applicationInfo.loadLabel(this.context.getPackageManager()).toString());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    public static boolean isLaunchable(Context context, PackageInfo packageInfo) {
        if (context == null || context.getPackageManager() == null) {
            return false;
        }
        boolean hasLauncher;
        // The two lookups are in separate try blocks, so a failure in the leanback lookup still
        // returns the result of the regular lookup. A null packageInfo throws here and yields
        // false.
        try {
            hasLauncher = context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT < 21) {
                return hasLauncher;
            }
            boolean hasLeanbackLauncher = context.getPackageManager().getLeanbackLaunchIntentForPackage(packageInfo.packageName) != null;
            // Non-short-circuit OR; both lookups have already run, so the result is true if either
            // intent exists.
            return hasLauncher | hasLeanbackLauncher;
        } catch (Exception e) {
            e.printStackTrace();
            return hasLauncher;
        }
    }

    public static ArrayList<PackageInfo> getLaunchableApps(Context context) {
        ArrayList<PackageInfo> arrayList = new ArrayList<>();
        if (context != null && context.getPackageManager() != null) {
            List<PackageInfo> list = null;
            try {
                // Flag 1 is PackageManager.GET_ACTIVITIES.
                list = context.getPackageManager().getInstalledPackages(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null) {
                try {
                    // Sorting happens before filtering, so the output keeps label order. If the
                    // sort throws, the list is still filtered, just in whatever order it is in.
                    Collections.sort(list, new AppLabelComparator(context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (PackageInfo next : list) {
                    if (isLaunchable(context, next)) {
                        try {
                            // This app's own package is dropped, compared case-insensitively. A
                            // package with a null applicationInfo throws here and is skipped.
                            if (!next.applicationInfo.packageName.equalsIgnoreCase("team.halvatv.android.stb.home.atvcenter.stable")) {
                                arrayList.add(next);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The list is empty, not null, when the context or package manager is missing or the
        // package query fails.
        return arrayList;
    }

    public static boolean openSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start
            // the settings screen.
            intent.addFlags(268435456);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Drawable getDrawableByName(Context context, String packageName) {
        try {
            // For example, "com.example.tv" becomes the resource name "com_example_tv" in this
            // app's drawables. getIdentifier returns 0 when no such resource exists, which leads
            // to null.
            int identifier = context.getResources().getIdentifier(packageName.replace(".", "_"), "drawable", context.getPackageName());
            if (identifier > 0) {
                return context.getResources().getDrawable(identifier);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            // Any exception counts as not installed, including NameNotFoundException and a null
            // manager. Flag 1 is GET_ACTIVITIES.
            packageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || context.getPackageManager() == null) {
            return false;
        }
        return isPackageInstalled(context.getPackageManager(), packageName);
    }

    public static boolean openOwnAppDetails(Context context) {
        return openAppDetails(context, context.getPackageName());
    }

    public static boolean openAppDetails(Context context, String packageName) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The "package:" URI selects which app's details screen the settings app opens.
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openNetworkSettings(Context context) {
        try {
            // The dedicated network screen is used only when the config flag is on and DeviceInfo
            // reports the TV settings app. Otherwise, or if the launch throws, control falls
            // through to the general settings screen below.
            if (AppConfig.isNetworkFeatureEnabled() && DeviceInfo.isTvSettingsInstalled(context)) {
                ComponentName componentName = new ComponentName("com.android.tv.settings", "com.android.tv.settings.connectivity.NetworkActivity");
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                // 270532608 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
                intent.setFlags(270532608);
                intent.setComponent(componentName);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        openSettings(context);
        // The result is false even when the general settings screen opened. true means only that
        // the TV network screen was launched.
        return false;
    }

    public static void openTvSettings(Context context) {
        try {
            ComponentName componentName = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setFlags(270532608);
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The general settings screen is opened only when starting the TV settings component
            // throws.
            openSettings(context);
        }
    }

    public static boolean hasMarkerResource(Context context) {
        // Resolves a classpath resource by that name through the class loader of the context's
        // class. The result is true only when a stream is returned. The stream is not read.
        return context.getClass().getClassLoader().getResourceAsStream("\u091a") != null;
    }

    /**
     * Fallback order: the app-level banner, then the banner or logo of its leanback or launcher
     * activity, then the app logo, then a bundled drawable named after the package. Below API 20
     * only the bundled drawable is tried.
     */
    public static Drawable getAppBanner(Context context, PackageInfo packageInfo) {
        Drawable drawable = null;
        try {
            if (Build.VERSION.SDK_INT >= 20) {
                Drawable banner = packageInfo.applicationInfo.loadBanner(context.getPackageManager());
                if (banner != null) {
                    drawable = banner;
                } else {
                    drawable = getAppBannerByPackage(context, packageInfo.packageName);
                    if (drawable == null) {
                        drawable = packageInfo.applicationInfo.loadLogo(context.getPackageManager());
                    }
                }
            }
            if (drawable == null) {
                drawable = getDrawableByName(context, packageInfo.packageName);
            }
        } catch (Exception e) {
            // An exception part way leaves whatever was found so far, possibly null. The
            // bundled-drawable fallback is then skipped.
            e.printStackTrace();
        }
        return drawable;
    }

    @RequiresApi(api = 20)
    public static Drawable getActivityBanner(Context context, Intent intent) {
        if (intent != null) {
            try {
                ComponentName component = intent.getComponent();
                Resources resourcesForApplication = context.getPackageManager().getResourcesForApplication(component.getPackageName());
                ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(component, 1);
                // A resource id of 0 means the attribute is unset. The activity banner is
                // preferred over its logo, and null is returned when neither is set.
                if (activityInfo.banner != 0) {
                    return resourcesForApplication.getDrawable(activityInfo.banner);
                }
                if (activityInfo.logo != 0) {
                    return resourcesForApplication.getDrawable(activityInfo.logo);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void openGooglePlay(Context context, String packageName, String title) {
        if (DeviceInfo.isAmazonDevice()) {
            // On these devices the store's own URI scheme is used. There is no fallback here if
            // nothing handles it.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("amzn://apps/android?p=" + packageName)));
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No market app handled the intent, so the web store page is opened through openUrl,
            // with the app name as user agent.
            openUrl(context, "http://play.google.com/store/apps/details?id=" + packageName, title, ApplicationBase.getAppName());
        }
    }

    public static void openLink(Context context, String url, String title) {
        try {
            // When either of these two store packages is installed, the URL goes to the system
            // VIEW intent. Otherwise it opens through openUrl. ActivityNotFoundException from the
            // VIEW intent also falls back to openUrl.
            if (isAppInstalled(context, "cm.aptoidetv.pt") || isAppInstalled(context, "cm.aptoide.pt")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(268435456);
                context.startActivity(intent);
                return;
            }
            openUrl(context, url, title, ApplicationBase.getAppName());
        } catch (ActivityNotFoundException ignored) {
            openUrl(context, url, title, ApplicationBase.getAppName());
        }
    }

    public static boolean openUrl(Context context, String url, String title, String userAgent) {
        // Opens without the extra controls flag set.
        return openUrlWithControls(context, url, title, userAgent, false);
    }

    public static boolean openUrlWithControls(Context context, String url, String title, String userAgent, boolean showControls) {
        ConnectionChecks.isOnline();
        // Route order: an external browser if the preference asks for one, else the in-app WebView
        // if DeviceInfo says one is available, else a toast and false.
        if (PrefHelper.isExternalBrowser(context)) {
            try {
                // The pending flag is set before startActivity and is not cleared if the launch
                // throws.
                ApplicationBase.setPosterPending(true);
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(context, R.string.toast_app_open_url);
                return false;
            }
        } else if (!DeviceInfo.hasWebView(context)) {
            ToastUtils.showToast(context, R.string.toast_webview_missing);
            return false;
        } else {
            ActivityWebview.start(context, title, userAgent, url, showControls);
            return true;
        }
    }

    public static String toHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] result = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns the signed byte into 0..255. For example, byte -81 becomes
            // 175, whose high nibble 10 gives 'A' and low nibble 15 gives 'F', so it is written as
            // "AF". The output is always upper case, two characters per byte, and "" for an empty
            // array.
            int value = bytes[i] & 255;
            int index = i * 2;
            result[index] = hexDigits[value >>> 4];
            result[index + 1] = hexDigits[value & 15];
        }
        return new String(result);
    }

    public static String sha1(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            // The algorithm is requested from the "BC" provider specifically. If either the
            // algorithm or the provider is unavailable, messageDigest stays null and the method
            // returns "".
            messageDigest = MessageDigest.getInstance("SHA1", "BC");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        if (messageDigest == null) {
            return "";
        }
        messageDigest.update(bytes);
        // A SHA-1 digest is 20 bytes, so a successful result is 40 hex characters.
        return toHex(messageDigest.digest());
    }
}
