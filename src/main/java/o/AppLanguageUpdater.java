/*
 * Static helpers that probe the Android device and app environment (network interfaces and MAC
 * addresses, display metrics, system features, settings, codecs and storage) and turn the results
 * into label/value pairs, text blocks or header maps. The central path is buildInfoList, which
 * gathers app constants and device identifiers into an ordered list of pairs; buildHeaderMap turns
 * that list into a map, and getHeaderMap and buildSentryUser call it here. Identifier lookups
 * cascade: getDeviceId tries the Ethernet, Wi-Fi and Bluetooth MACs before the Android ID. Apart
 * from the LAN_INTERFACES array the class keeps no fields, and many probes catch their own
 * exceptions and return "", false, null or "unknow" instead of throwing. A few methods act rather
 * than read: they install or open files, change the locale, hide the system bars or restart the
 * process.
 */
package o;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;

import io.sentry.protocol.User;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.settings.AppConfig;
import app.settings.AppUtils;
import app.settings.AppUtils2;
import app.settings.DefaultValues;
import app.settings.LocaleUtils;
import app.settings.PrefHelper;
import app.settings.ProfileSettingsFragment;
import app.settings.StringUtils;
import app.settings.ToastUtils;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivitySplash;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppLanguageUpdater {
	/**
	 * Interface names tried in this order by getEthernetMac; the first one that exists and yields
	 * a non-empty formatted address wins, so eth0 takes precedence over usbnet0.
	 */
	public static final String[] LAN_INTERFACES = { "eth0", "usbnet0" };

	/**
	 * Full header set: both app constants and device identifiers from buildInfoList, with empty
	 * values turned into "none".
	 */
	public static Map<String, String> getHeaderMap(Context context) {
		return AppLanguageUpdater.buildHeaderMap(context, true, true);
	}

	public static String getWifiMacAddress(Context context) {
		String str;
		try {
			// Below API 23 the address comes from WifiManager's connection info; from 23 on it is
			// read straight from the wlan0 interface via getMacForInterface. Any exception along
			// either path yields "".
			if (Build.VERSION.SDK_INT < 23) {
				str = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			} else {
				str = AppLanguageUpdater.getMacForInterface("wlan0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Reads only eth0. If that interface is absent, getByName returns null and the resulting
	 * exception is logged, leaving "". getNetworkDebugInfo prints this next to getEthernetMac for
	 * comparison.
	 */
	public static String getLanMac() {
		NetworkInterface networkInterface;
		String address = "";
		try {
			networkInterface = NetworkInterface.getByName("eth0");
			byte[] hardwareAddress = networkInterface.getHardwareAddress();
			StringBuilder builder = new StringBuilder("");
			for (int k = 0; k < hardwareAddress.length; k++) {
				String hex = Integer.toHexString(hardwareAddress[k] & 0xFF).toUpperCase();
				if (hex.length() < 2) {
					builder.append(0);
				}
				builder.append(hex).append(":");
			}
			address = builder.substring(0, builder.length() - 1);
		} catch (Exception ex) {
			AppUtils.logError("getLanMAC2", ex);
		}
		return address;
	}

	/**
	 * Returns true only on API 23+, when the manufacturer check in isAmazonDevice does not match,
	 * with a non-null context and PackageManager, and when either the leanback or the live_tv
	 * system feature is present. Every other path, including an exception, gives false.
	 */
	public static boolean isAndroidTv(Context context2) {
		boolean returnValue;
		if (Build.VERSION.SDK_INT < 23) {
			return false;
		}
		if (isAmazonDevice()) {
			return false;
		}
		if (context2 != null) {
			PackageManager packageManager = context2.getApplicationContext().getPackageManager();
			if (packageManager != null) {
				try {
					if (packageManager.hasSystemFeature("android.software.leanback") || (packageManager.hasSystemFeature("android.software.live_tv"))) {
						returnValue = true;
					} else {
						returnValue = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return returnValue;
	}

	/**
	 * A null context does nothing, not even the preference write. Otherwise the install flag is
	 * stored before the installer starts, so it is set even if startActivity throws; nothing here
	 * catches that exception.
	 */
	public static void installApk(Context context, File downloadFile) {
		if (context != null) {
			PrefHelper.setIsInstallApk(context, true);
			// From API 24 the file is passed as a FileProvider content URI under the app's
			// provider authority, and flag 1 (FLAG_GRANT_READ_URI_PERMISSION) lets the installer
			// read it. Older versions take a plain file URI. NEW_TASK is added in both branches
			// because the context need not be an Activity.
			if (Build.VERSION.SDK_INT >= 24) {
				context.startActivity(new Intent("android.intent.action.INSTALL_PACKAGE").setDataAndType(FileProvider.getUriForFile(context, "team.halvatv.android.stb.home.atvcenter.stable.provider", downloadFile),
						"application/vnd.android.package-archive").setFlags(1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				context.startActivity(new Intent("android.intent.action.INSTALL_PACKAGE").setData(Uri.fromFile(downloadFile)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true));
			}
		}
	}

	/**
	 * Uses isInteractive on API 21+ and the older isScreenOn below it. A missing context or
	 * PowerManager, or a thrown exception, reports false.
	 */
	public static boolean isScreenOn(Context context) {
		boolean mResult = false;
		if (context != null && context.getSystemService(Context.POWER_SERVICE) != null) {
			PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			if (power != null) {
				try {
					if (Build.VERSION.SDK_INT >= 21) {
						mResult = power.isInteractive();
					} else {
						mResult = power.isScreenOn();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return mResult;
			}
		} else {
			return mResult;
		}
		return mResult;
	}

	public static String getScreenResolution() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * Fallback chain: Ethernet MAC, then Wi-Fi MAC, then Bluetooth MAC, then the Android ID. Each
	 * MAC result passes through formatMac, so dashes become colons and the text is upper-cased;
	 * the Android ID is returned as it is. Settings can hand back null for the Bluetooth address,
	 * and TextUtils.isEmpty treats that like "", so the chain moves on.
	 */
	public static String getDeviceId(Context context) {
		String str = getEthernetMac();
		if (TextUtils.isEmpty(str)) {
			str = getWifiMacAddress(context);
			if (TextUtils.isEmpty(str)) {
				str = getBluetoothMac();
				if (!TextUtils.isEmpty(str)) {
					return formatMac(str);
				}
				return getAndroidId(context);
			}
		}
		return formatMac(str);
	}

	public static boolean hasSpeechRecognizer(Context context) {
		boolean flag = false;
		try {
			// Flag 64 is PackageManager.GET_RESOLVED_FILTER. The result is true when at least one
			// activity handles the speech-recognition intent, and false on an empty or null list
			// or on an exception.
			List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 64);
			if (activities != null && activities.size() > 0) {
				flag = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * Scans every HOME-category handler and reports whether this app's own package is among them
	 * (compared case-insensitively), whether or not it is the chosen default. Compare
	 * isDefaultLauncher.
	 */
	public static boolean isHomeAppInstalled(Context context) {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		boolean z = false;
		for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
			String str = resolveInfo.activityInfo.packageName;
			if (str != null && str.equalsIgnoreCase(context.getPackageName())) {
				z = true;
				break;
			}
		}
		return z;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * A null context or package name gives false; otherwise isPreInstalledApp decides, and any
	 * exception from it also gives false.
	 */
	public static boolean isSelfPreInstalled(Context context) {
		if (context == null || context.getPackageName() == null) {
			return false;
		}
		boolean value = false;
		try {
			value = isPreInstalledApp(context, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static boolean isSettingsInstalled(Context context) {
		return AppUtils2.isAppInstalled(context, "com.android.settings");
	}

	public static final boolean hasWebView(Context context) {
		return context.getPackageManager().hasSystemFeature("android.software.webview");
	}

	public static final boolean hasTouchscreen(Context context) {
		return context.getPackageManager().hasSystemFeature("android.hardware.touchscreen");
	}

	/**
	 * Returns (available, total) memory in bytes as a raw Pair, or null if the ActivityManager
	 * call fails, so callers must check for null before unboxing.
	 */
	public static Pair getMemoryInfo(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			return Pair.create(memoryInfo.availMem, memoryInfo.totalMem);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Falls back to "" when the context or its ContentResolver is missing or the lookup throws; a
	 * null from Settings itself is passed through as null.
	 */
	public static String getAndroidId(Context context) {
		String str;
		if (context != null && context.getContentResolver() != null) {
			try {
				str = Settings.Secure.getString(context.getContentResolver(), "android_id");
			} catch (Exception e) {
				e.printStackTrace();
				str = "";
			}
		} else {
			str = "";
		}
		return str;
	}

	public static boolean isDefaultLauncher(Context context) {
		boolean flag = false;
		if (context != null) {
			try {
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				// 65536 is MATCH_DEFAULT_ONLY. When no default home app is chosen, resolveActivity
				// resolves to the system chooser, whose package differs, so the result is false
				// until this package is the actual default.
				ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(intent, 65536);
				if (resolveActivity != null) {
					flag = "team.halvatv.android.stb.home.atvcenter.stable".equalsIgnoreCase(resolveActivity.activityInfo.packageName);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return flag;
	}

	public static boolean hasGps(Context context) {
		boolean value = false;
		if (context == null || context.getPackageManager() == null) {
			return false;
		}
		try {
			value = context.getPackageManager().hasSystemFeature("android.hardware.location.gps");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Reports the current UI mode type, which is independent of the feature checks in isAndroidTv;
	 * getAndroidTvInfo shows both results side by side.
	 */
	public static boolean isTelevision(Context context) {
		return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}

	/**
	 * The extra fields come from buildHeaderMap with app info off and device info on, so the user
	 * carries identifiers, IP, adapter type and language but no version or agent strings. The map
	 * replaces empty values with "none" and is attached only when non-empty.
	 */
	public static User buildSentryUser(Context context) {
		Map<String, String> headerMap;
		User user = new User();
		user.setEmail(PrefHelper.getUserEmail(context));
		user.setUsername(PrefHelper.getUserName(context));
		user.setId(getAndroidId(context));
		headerMap = buildHeaderMap(context, false, true);
		try {
			if (!headerMap.isEmpty()) {
				user.setOthers(headerMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing ConnectivityManager or no active network returns false early; true needs
			// the active network to report isConnected. Exceptions also give false.
			if ((connectivity == null) || (connectivity.getActiveNetworkInfo() == null)) {
				return false;
			}
			try {
				if (connectivity.getActiveNetworkInfo() != null) {
					if (connectivity.getActiveNetworkInfo().isConnected()) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	public static String getBluetoothMac() {
		String str;
		try {
			// API 23+ reads the bluetooth_address secure setting through the application
			// singleton; older versions ask the default adapter. A device without an adapter, or
			// any exception, gives "".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				str = Settings.Secure.getString(ApplicationBase.getInstance().getContentResolver(), "bluetooth_address");
			else {
				BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (localBluetoothAdapter != null) {
					str = localBluetoothAdapter.getAddress();
				} else {
					return "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	/**
	 * Case-insensitive comparison against Build.MANUFACTURER. isAndroidTv and isMobileDevice both
	 * use this result to exclude matching devices.
	 */
	public static boolean isAmazonDevice() {
		try {
			return Build.MANUFACTURER.equalsIgnoreCase("amazon");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Player-diagnostics label/value pairs. Boolean preferences are rendered as "yes"/"no" or
	 * "on"/"off", "Players-Disable" shows AppConfig.getCurrentUserTitle() or "off" when that is
	 * empty, and the last entries reuse the same root, time and GPS probes as buildInfoList.
	 */
	public static ArrayList<Pair<String, String>> getPlayerInfoList(Context context) {
		ArrayList<Pair<String, String>> localArrayList = new ArrayList();
		localArrayList.add(Pair.create("SoftSound-Enabled", PrefHelper.isEnableAc3(context) ? "yes" : "no"));
		localArrayList.add(Pair.create("AC3-Support", isAc3Supported() ? "yes" : "no"));
		localArrayList.add(Pair.create("Hdmi-State", PrefHelper.isHdmiLastActive(context) ? "on" : "off"));
		localArrayList.add(Pair.create("Screen-State", PrefHelper.isScreenLastActive(context) ? "on" : "off"));
		localArrayList.add(Pair.create("Debug-Message", PrefHelper.isDebugEnabled(context) ? "yes" : "no"));
		localArrayList.add(Pair.create("Logging-Player", PrefHelper.isLogging(context) ? "yes" : "no"));
		localArrayList.add(Pair.create("Player", PrefHelper.getDefaultPlayer(context).getFullNameMediaPlayer(context)));
		localArrayList.add(Pair.create("Players-Disable", !TextUtils.isEmpty(AppConfig.getCurrentUserTitle()) ? AppConfig.getCurrentUserTitle() : "off"));
		localArrayList.add(Pair.create("VoiceSearch-Disable", AppConfig.isProUserFlagSet() ? "yes" : "no"));
		localArrayList.add(Pair.create("Rooted", hasRoot() ? "yes" : "no"));
		localArrayList.add(Pair.create("Auto-Time", getAutoTimeStatus()));
		localArrayList.add(Pair.create("Auto-TimeZone", getAutoTimeZoneStatus()));
		localArrayList.add(Pair.create("GPS-Support", hasGps(context) ? "yes" : "no"));
		return localArrayList;
	}

	public static boolean isTvSettingsInstalled(Context context) {
		return AppUtils2.isAppInstalled(context, "com.android.tv.settings");
	}

	/**
	 * The extension test is case-sensitive, so "x.apk" goes to installApk (with no catch around
	 * it) while "x.APK" takes the VIEW path. There, failures such as no matching viewer end in a
	 * toast instead of an exception.
	 */
	public static void openFile(Context context, File file) {
		if (file.getAbsolutePath().endsWith(".apk")) {
			installApk(context, file);
			return;
		}
		try {
			Intent localIntent = new Intent("android.intent.action.VIEW");
			// On API 24+ a content URI from the same FileProvider authority as installApk is used,
			// and the read-permission flag set below lets the receiving app open it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				localIntent.setData(FileProvider.getUriForFile(context, "team.halvatv.android.stb.home.atvcenter.stable.provider", file));
			else {
				localIntent.setData(Uri.fromFile(file));
			}
			localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
			return;
		} catch (Exception localException) {
			ToastUtils.showToast(context, "No Application found to open this type of file.");
		}
	}

	/**
	 * Null becomes "". Otherwise dashes are swapped for colons and letters upper-cased, e.g.
	 * "aa-bb-0c" becomes "AA:BB:0C".
	 */
	public static String formatMac(String str) {
		String s = "";
		if (str != null) {
			s = str;
			s = s.replace("-", ":").toUpperCase();
		}
		return s;
	}

	/**
	 * Diagnostic text with one line per interface, showing the MAC with dash separators (%02X
	 * renders a negative byte such as -1 as FF), followed by the eth0-only value from getLanMac
	 * and the three values used in the headers. An interface that throws midway is skipped
	 * silently and may leave a partial line.
	 */
	public static String getNetworkDebugInfo(Context context) {
		StringBuilder builder = new StringBuilder();

		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				try {
					builder.append(intf.getDisplayName()).append(": ");
					if (intf.getHardwareAddress() != null) {
						byte[] mac = intf.getHardwareAddress();
						for (int i = 0; i < mac.length; i++) {
							builder.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
						}
					} else {
						builder.append("Interface has no MAC");
					}
					builder.append("\n");
				} catch (Exception e) {
					// Skip interfaces that fail
				}

			}
		} catch (Exception e) {
			AppUtils.logError("getNetworkInterfaces", e);
		}

		builder.append("\n");
		builder.append("Old method for LAN: " + getLanMac()).append("\n\n");
		builder.append("In headers: ").append("\nMac LAN: " + getEthernetMac())
				.append("\nMac WiFi: " + getWifiMacAddress(context))
				.append("\nMac Bluetooth: " + getBluetoothMac());

		return builder.toString();
	}

	/**
	 * Falls back to AppConfig.defaultLanguage() only when the context, its resources or its
	 * configuration is null. It reads the configuration's first locale through the older locale
	 * field.
	 */
	public static String getLanguage(Context context) {
		String str = "";

		if (context != null && context.getResources() != null
				&& context.getResources().getConfiguration() != null)
			str = context.getResources().getConfiguration().locale.getLanguage();
		else
			str = AppConfig.defaultLanguage();
		return str;
	}

	/**
	 * Any exception ends the search and returns "". formatHardwareAddress returns null for a null
	 * or empty address, and TextUtils.isEmpty treats that as empty, so the loop moves to the next
	 * name.
	 */
	public static String getEthernetMac() {
		try {
			for (String name : AppLanguageUpdater.LAN_INTERFACES) {
				NetworkInterface networkInterface = NetworkInterface.getByName(name);
				if (networkInterface == null) {
					continue;
				}
				String returnStr = formatHardwareAddress(networkInterface.getHardwareAddress());
				if (!TextUtils.isEmpty(returnStr)) {
					return returnStr;
				}
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm;
		if (context != null && context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
				return false;
			}
			// Type 1 is ConnectivityManager.TYPE_WIFI. The Wi-Fi network has to exist and be
			// connected, whether or not it is the active network.
			return cm.getNetworkInfo(1) != null && cm.getNetworkInfo(1).isConnected();
		}
		return false;
	}

	public static String getInfoText() {
		return joinBuildInfo(": ", "\n");
	}

	public static String getLocalIp() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) { 
						return ((Inet4Address)inetAddress).getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return ex.toString();
		}
		return "";
	}

	public static ArrayList<Pair<String, String>> getDeviceInfoList(Context context) {
		ArrayList localArrayList = new ArrayList();
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_androidtv_title), getAndroidTvInfo(context)));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_sdk_title), "" + Build.VERSION.SDK_INT));
		localArrayList.add(Pair.create("SERIAL", Build.SERIAL));
		localArrayList.add(Pair.create("MANUFACTURER", Build.MANUFACTURER));
		localArrayList.add(Pair.create("MODEL", Build.MODEL));
		localArrayList.add(Pair.create("PRODUCT", Build.PRODUCT));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_build_title), Build.DISPLAY));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_macethernet_title), formatMac(getEthernetMac())));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_macwifi_title), formatMac(getWifiMacAddress(context))));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_macbluetooth_title), formatMac(getBluetoothMac())));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_density_title), getDensityName(context)));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_screensize_title), getScreenResolution()));
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_xfactor_title), Float.toString(context.getResources().getDisplayMetrics().density)));
		// supportedOptions() is indexed with 0 when an AC3 decoder is found and 1 when it is not.
		localArrayList.add(Pair.create(context.getResources().getString(R.string.setting_info_enabledac3_title), DefaultValues.supportedOptions()[!isAc3Supported() ? 1 : 0]));
		return localArrayList;
	}

	public static boolean hasRoot() {
		return runCommand("/system/xbin/which su");
	}

	public static boolean isMasterBuild() {
		return ProfileSettingsFragment.profileType.equals("master");
	}

	/**
	 * Builds text such as "Yes / Google variant:No": the first answer from isAndroidTv's feature
	 * checks, the second from isTelevision's UI mode.
	 */
	public static String getAndroidTvInfo(Context context) {
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append(isAndroidTv(context) ? "Yes" : "No");
		localStringBuilder.append(" / Google variant:");
		localStringBuilder.append(isTelevision(context) ? "Yes" : "No");
		return localStringBuilder.toString();
	}

	/**
	 * (free, total) bytes of the partition holding the app's files directory as a raw Pair, or
	 * null on failure.
	 */
	public static Pair getInternalStorageSpace(Context context) {
		try {
			File localFile = new File(context.getFilesDir().getAbsoluteFile().toString());
			return Pair.create(Long.valueOf(localFile.getFreeSpace()), Long.valueOf(localFile.getTotalSpace()));
		} catch (Exception localException) {
			localException.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts with a localized yes/no touchscreen line, then lists every system feature name one
	 * per line. Feature entries with a null name, which stand for an OpenGL ES version, are
	 * skipped.
	 */
	public static String getTouchscreenInfo(Context context) {
		StringBuilder localStringBuilder = new StringBuilder("Has touchscreen");
		localStringBuilder.append(": ");
		localStringBuilder.append(context.getString(hasTouchscreen(context) ? R.string.yes : R.string.no));
		localStringBuilder.append("\n");
		FeatureInfo[] arrayList = context.getPackageManager().getSystemAvailableFeatures();
		for (FeatureInfo localFeatureInfo : arrayList) {
			if (localFeatureInfo.name != null) {
				localStringBuilder.append(localFeatureInfo.name);
				localStringBuilder.append("\n");
			}
		}
		return localStringBuilder.toString();
	}

	/**
	 * "unknow" when the application instance, its resolver or the setting is missing; otherwise
	 * "1" maps to "yes" and any other value to "no".
	 */
	public static String getAutoTimeZoneStatus() {
		String str = "unknow";

		if (ApplicationBase.getInstance() != null) {
			if (ApplicationBase.getInstance().getContentResolver() != null) {
				String localString = Settings.Global.getString(ApplicationBase.getInstance().getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
				if (localString != null)
					str = localString.equals("1") ? "yes" : "no";
			}
		}
		return str;
	}

	/**
	 * Returns the first decoder, in MediaCodecList order, that lists the MIME type (compared
	 * case-insensitively). Encoders are skipped, and null means no decoder was found.
	 */
	public static MediaCodecInfo findCodecForType(String paramString) {
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!mediaCodecInfo.isEncoder()) {
				for (int j = 0; j < mediaCodecInfo.getSupportedTypes().length; j++) {
					if (mediaCodecInfo.getSupportedTypes()[j].equalsIgnoreCase(paramString))
						return mediaCodecInfo;
				}
			}
		}
		return null;
	}

	public static boolean isUnlocked() {
		return AppLanguageUpdater.isMasterBuild();
	}

	/**
	 * Only five density buckets are named; any other value, e.g. 480, gives "unknow".
	 */
	public static String getDensityName(Context context) {
		int i = context.getResources().getDisplayMetrics().densityDpi;
		switch (i) {
			case 120:
				return "LDPI";
			case 160:
				return "MDPI";
			case 240:
				return "HDPI";
			case 320:
				return "XHDPI";
			case 213:
				return "TVDPI";
		}
		return "unknow";
	}

	public static ArrayList<Pair<String, String>> getHeaders(Context paramContext) {
		return buildInfoList(paramContext, true, true);
	}

	public static ArrayList<Pair<String, String>> getBuildInfoList() {
		ArrayList<Pair<String, String>> arrayList = new ArrayList();
		arrayList.add(Pair.create("BOARD", Build.BOARD));
		arrayList.add(Pair.create("BOOTLOADER", Build.BOOTLOADER));
		arrayList.add(Pair.create("BRAND", Build.BRAND));
		arrayList.add(Pair.create("CPU_ABI", Build.CPU_ABI));
		arrayList.add(Pair.create("CPU_ABI2", Build.CPU_ABI2));
		arrayList.add(Pair.create("DEVICE", Build.DEVICE));
		arrayList.add(Pair.create("DISPLAY", Build.DISPLAY));
		arrayList.add(Pair.create("FINGERPRINT", Build.FINGERPRINT));
		arrayList.add(Pair.create("HARDWARE", Build.HARDWARE));
		arrayList.add(Pair.create("HOST", Build.HOST));
		arrayList.add(Pair.create("ID", Build.ID));
		arrayList.add(Pair.create("MANUFACTURER", Build.MANUFACTURER));
		arrayList.add(Pair.create("MODEL", Build.MODEL));
		arrayList.add(Pair.create("PRODUCT", Build.PRODUCT));
		arrayList.add(Pair.create("RADIO*", Build.RADIO));
		arrayList.add(Pair.create("SERIAL", Build.SERIAL));
		// The three ABI-list entries appear only when AppUtils.supportsTransitions() is true; the
		// other entries are added unconditionally.
		if (AppUtils.supportsTransitions()) {
			arrayList.add(Pair.create("SUPPORTED_32_BIT_ABIS", StringUtils.join(",", Build.SUPPORTED_32_BIT_ABIS)));
			arrayList.add(Pair.create("SUPPORTED_64_BIT_ABIS", StringUtils.join(",", Build.SUPPORTED_64_BIT_ABIS)));
			arrayList.add(Pair.create("SUPPORTED_ABIS", StringUtils.join(",", Build.SUPPORTED_ABIS)));
		}
		arrayList.add(Pair.create("TAGS", Build.TAGS));
		try {
			arrayList.add(Pair.create("TIME", String.valueOf(Build.TIME)));
		} catch (Exception exception) {
		}
		arrayList.add(Pair.create("TYPE", Build.TYPE));
		arrayList.add(Pair.create("USER", Build.USER));
		return arrayList;
	}

	/**
	 * (free, total) bytes of the external storage directory as a raw Pair; null if the lookup
	 * throws.
	 */
	public static Pair getStorageSpace() {
		try {
			File localFile = Environment.getExternalStorageDirectory();
			return Pair.create(Long.valueOf(localFile.getFreeSpace()), Long.valueOf(localFile.getTotalSpace()));
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	/**
	 * Same mapping as getAutoTimeZoneStatus, but here only the application instance is checked
	 * before the resolver is used.
	 */
	public static String getAutoTimeStatus() {
		if (ApplicationBase.getInstance() == null) {
			return "unknow";
		}
		String localString = Settings.Global.getString(ApplicationBase.getInstance().getContentResolver(), Settings.Global.AUTO_TIME);
		return localString == null ? "unknow" : localString.equals("1") ? "yes" : "no";
	}

	/**
	 * Matches the interface name case-insensitively. A found interface without a hardware address,
	 * no match, or any exception all give "". Bytes {0x0A, 0xB3} become "0A:B3" once the trailing
	 * colon is deleted.
	 */
	public static String getMacForInterface(String interfaceName) {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase(interfaceName)) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:", b));
					}
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	public static String getDeviceInfoText(Context context) {
		return StringUtils.joinPairs(getDeviceInfoList(context), ": ", "\n");
	}

	/**
	 * Same hex formatting as getLanMac. A null array throws inside the try, and an empty array
	 * makes substring(0, -1) throw, so both return null.
	 */
	public static String formatHardwareAddress(byte[] bytes) {
		String result;
		try {
			StringBuilder builder = new StringBuilder("");
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
				if (hex.length() < 2) {
					builder.append(0);
				}
				builder.append(hex);
				builder.append(":");
			}
			result = builder.substring(0, builder.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static boolean isAc3Supported() {
		return findCodecForType("audio/ac3") != null;
	}

	/**
	 * The list is copied into an anonymous HashMap subclass through an instance initializer. Pairs
	 * that are null or have an empty key are dropped, empty values become "none", and a later
	 * duplicate key would overwrite an earlier one. The map does not keep the list's order.
	 */
	public static Map<String, String> buildHeaderMap(Context context, boolean withAppInfo, boolean withDeviceInfo) {
		final ArrayList<Pair<String, String>> infoList = buildInfoList(context, withAppInfo, withDeviceInfo);
		return new HashMap<String, String>() {
			{
				for (Pair<String, String> pair : infoList) {
					if (pair != null && !TextUtils.isEmpty(pair.first)) {
						String val = pair.second;
						if (TextUtils.isEmpty(val)) {
							val = "none";
						}
						this.put(pair.first, val);
					}
				}
			}
		};
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * The flags pick which blocks are included. App and device blocks alternate, so with both
	 * flags the list order is app constants, identifiers, versions and agents, network and
	 * language, then device-state flags. getHeaders returns this list unchanged; buildHeaderMap
	 * turns it into a map.
	 */
	public static ArrayList<Pair<String, String>> buildInfoList(Context context2, boolean withAppInfo,
                                                                boolean withDeviceInfo) {
		ArrayList<Pair<String, String>> localArrayList = new ArrayList();
		if (withAppInfo) {
			localArrayList.add(Pair.create("Brand", "SampleBrand"));
			localArrayList.add(Pair.create("AppMode", "STB"));
			localArrayList.add(Pair.create("Product", "Home.ATVCenter"));
			localArrayList.add(Pair.create("Type-Version", "stable".toUpperCase()));
		}
		if (withDeviceInfo) {
			// Auth-Id comes from the getDeviceId fallback chain, so it can repeat one of the MAC
			// values below or the Android ID.
			localArrayList.add(Pair.create("Auth-Id", getDeviceId(context2)));
			localArrayList.add(Pair.create("Android-Id", getAndroidId(context2)));
			localArrayList.add(Pair.create("Serial-Id", Build.SERIAL));
			localArrayList.add(Pair.create("Mac-Ethernet", formatMac(getEthernetMac())));
			localArrayList.add(Pair.create("Mac-Wifi", formatMac(getWifiMacAddress(context2))));
			localArrayList.add(Pair.create("Mac-Bluetooth", formatMac(getBluetoothMac())));
		}
		if (withAppInfo) {
			localArrayList.add(Pair.create("Version", getVersionName()));
			localArrayList.add(Pair.create("Version-Code", "" + getVersionCode()));
			localArrayList.add(Pair.create("Web-Browser-User-Agent", PrefHelper.getWebBrowserUserAgent(context2)));
			localArrayList.add(Pair.create("Player-User-Agent", PrefHelper.getPlayerUserAgent(context2)));
			localArrayList.add(Pair.create("Device-Api", "" + Build.VERSION.SDK_INT));
			localArrayList.add(Pair.create("Device-Serial", Build.SERIAL));
			localArrayList.add(Pair.create("Device-Manufacturer", Build.MANUFACTURER));
			localArrayList.add(Pair.create("Device-Model", Build.MODEL));
			localArrayList.add(Pair.create("Device-Product", Build.PRODUCT));
			localArrayList.add(Pair.create("Device-Id", Build.ID));
			localArrayList.add(Pair.create("Firmware-Version", Build.DISPLAY));
		}
		if (withDeviceInfo) {
			localArrayList.add(Pair.create("Local-IP", getLocalIp()));
			localArrayList.add(Pair.create("NetAdapter", getConnectionType(context2)));
			localArrayList.add(Pair.create("Language", LocaleUtils.getLanguage(context2)));
		}
		if (withAppInfo) {
			localArrayList.add(Pair.create("Brand-Id", "SampleBrand"));
			localArrayList.add(Pair.create("User-Agent", "Home.ATVCenter"));
			localArrayList.add(Pair.create("AndroidTV", AppLanguageUpdater.isAndroidTv(context2) ? "yes" : "no"));
			localArrayList.add(Pair.create("Launcher", AppLanguageUpdater.isDefaultLauncher(context2) ? "yes" : "no"));
			localArrayList.add(Pair.create("Rooted", AppLanguageUpdater.hasRoot() ? "yes" : "no"));
			localArrayList.add(Pair.create("GPS-Support", AppLanguageUpdater.hasGps(context2) ? "yes" : "no"));
			localArrayList.add(Pair.create("Auto-Time", AppLanguageUpdater.getAutoTimeStatus()));
			localArrayList.add(Pair.create("Auto-TimeZone", AppLanguageUpdater.getAutoTimeZoneStatus()));
		}
		return localArrayList;
	}

	public static void restartApp(Activity activity) {
		// The splash screen is scheduled to start immediately through AlarmManager before
		// System.exit ends the process. The alarm outlives the process, which lets the app
		// relaunch; FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code
		// 777777.
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 777777, new Intent(activity, ActivitySplash.class), PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
		System.exit(0);
	}

	/**
	 * Reports the active network's type only while it is connected or connecting, e.g. type 9
	 * gives "Ethernet". Unlisted types give "Type N", no active connection gives "No connect", and
	 * an exception gives "unknow".
	 */
	public static String getConnectionType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
				switch (cm.getActiveNetworkInfo().getType()) {
					case ConnectivityManager.TYPE_WIFI /*1*/:
						return "Wi-Fi";
					case ConnectivityManager.TYPE_MOBILE /*0*/:
					case ConnectivityManager.TYPE_MOBILE_DUN /*4*/:
						return "Mobile";
					case ConnectivityManager.TYPE_WIMAX /*6*/:
						return "WiMax";
					case ConnectivityManager.TYPE_BLUETOOTH /*7*/:
						return "Bluetooth";
					case ConnectivityManager.TYPE_ETHERNET /*9*/:
						return "Ethernet";
					case ConnectivityManager.TYPE_VPN /*17*/:
						return "VPN";
					default:
						return "Type " + cm.getActiveNetworkInfo().getType();
				}
			} else {
				return "No connect";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "unknow";
		}
	}

	public static String getPackageFileName() {
		// With the current version this yields "SampleBrand.Home.ATVCenter_2.8.203.apk".
		return "SampleBrand".concat(".").concat("Home.ATVCenter").concat("_").concat(getVersionName()).concat(".apk");
	}

	/**
	 * An empty code falls back to the JVM default locale. The string must be non-null, because the
	 * Locale is built before the empty check. The chosen locale becomes the JVM default and is
	 * written into the activity's Resources configuration.
	 */
	public static void setAppLocale(Activity paramActivity, String paramString) {
		Locale localLocale = new Locale(paramString);
		if (paramString.isEmpty())
			localLocale = Locale.getDefault();
		Locale.setDefault(localLocale);
		Resources localResources = paramActivity.getResources();
		Configuration localConfiguration = localResources.getConfiguration();
		localConfiguration.setLocale(localLocale);
		localResources.updateConfiguration(localConfiguration, localResources.getDisplayMetrics());
	}

	/**
	 * True when the manufacturer check does not match and isAndroidTv reports false, which
	 * includes API levels below 23.
	 */
	public static boolean isMobileDevice(Context context) {
		return !isAmazonDevice() && !isAndroidTv(context);
	}

	/**
	 * Maps API 17 through 28 to release numbers (19 and 20 both give "4.4"); every other level,
	 * e.g. 29, gives "?".
	 */
	public static String getAndroidVersionName() {
		switch (Build.VERSION.SDK_INT) {
			case 17:
				return "4.2";
			case 18:
				return "4.3";
			case 19:
			case 20:
				return "4.4";
			case 21:
				return "5.0";
			case 22:
				return "5.1";
			case 23:
				return "6.0";
			case 24:
				return "7.0";
			case 25:
				return "7.1";
			case 26:
				return "8.0";
			case 27:
				return "8.1";
			case 28:
				return "9.0";
			default:
				return "?";
		}
	}

	public static void hideSystemUi(Activity activity) {
		if (PrefHelper.isHideNavigationBar(activity)) {
			// 2 | 4 combines SYSTEM_UI_FLAG_HIDE_NAVIGATION and SYSTEM_UI_FLAG_FULLSCREEN, and it
			// is applied only when the hide-navigation preference is on.
			activity.getWindow().getDecorView().setSystemUiVisibility(2 | 4);
		}
	}

	/**
	 * Joins getBuildInfoList with the given key/value and entry separators; getInfoText uses ": "
	 * and "\n".
	 */
	public static String joinBuildInfo(String paramString1, String paramString2) {
		return StringUtils.joinPairs(getBuildInfoList(), paramString1, paramString2);
	}

	public static boolean isPreInstalledApp(Context context, String pakageName) {
		boolean mResult = false;
		if (context != null && context.getPackageManager() != null) {
			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(pakageName, 0);
				if (applicationInfo != null) {
					return (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mResult;
	}

	/**
	 * The result only shows whether the process could be started: it is true once exec returns,
	 * without waiting for the command or reading its output.
	 */
	public static boolean runCommand(String command) {
		boolean returnValue = false;
		try {
			Runtime.getRuntime().exec(command);
			returnValue = true;
		} catch (Exception localException) {
		}
		return returnValue;
	}

	public static boolean isCrashlyticsEnabled() {
		return false;
	}

	/**
	 * Back, gamepad B and Escape count as navigation keys; every other key code gives false.
	 */
	public static boolean isNavigationKey(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_ESCAPE:
				return true;
			default:
				break;
		}
		return false;
	}

	// a debuggable (development) build of the app
	public static boolean isDeveloperMode() {
		return (ApplicationBase.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Runs isAndroidTv against the application context, so it needs no caller-supplied context.
	 */
	public static boolean isTvDevice() {
		return isAndroidTv(ApplicationBase.getAppContext());
	}

	// the search action is locked while the build disables voice search (see "VoiceSearch-Disable")
	public static boolean isLocked(Context context) {
		return AppConfig.isProUserFlagSet();
	}

	// the app speaks the default (primary) language
	public static boolean isPrimaryLocale() {
		// Compares the language code from getLanguage, e.g. "en", with
		// AppConfig.defaultLanguage().
		return getLanguage(ApplicationBase.getAppContext()).equals(AppConfig.defaultLanguage());
	}

	public static boolean isTestBuild() {
		return false;
	}

	/**
	 * Fixed constant, reported as the Version-Code value in buildInfoList.
	 */
	public static int getVersionCode() {
		return 208203;
	}

	/**
	 * Fixed constant used for the Version value and inside getPackageFileName.
	 */
	public static String getVersionName() {
		return "2.8.203";
	}
}
