package app.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;

public class AppDevice   extends ContentItem2 implements Serializable, DetailItem {



	public String packageName;

	public int index;

	public String appName;

	public PackageInfo packageInfo;

	public boolean subs = true;

	public String version;

	public String displayName;

	public AppDevice(PackageInfo packageInfo) {
		super(ContentType.APP);
		this.packageInfo = packageInfo;
		this.packageName = packageInfo.packageName;
		if (ApplicationBase.getContext() != null) {
			PrefHelper.isSubscribed(ApplicationBase.getContext(), "root_device_" + packageName);
			subs = PrefHelper.isSubscribed(ApplicationBase.getContext(), "master_device_" + packageName);
			appName = AppUtils2.getAppLabel(ApplicationBase.getContext(), this.packageInfo);
		}
	}

	public boolean isMaster() {
		if (ApplicationBase.getContext() != null) {
			subs = PrefHelper.isSubscribed(ApplicationBase.getContext(), "master_device_" + packageName);
		}
		return subs;
	}

	public String getAppName(Context context) {
	    if (!TextUtils.isEmpty(appName)) {
	    	return appName;
		} else {
	    	if (packageInfo != null) {
				return AppUtils2.getAppLabel(context, packageInfo);
			}
		}
	    return "";
	}

	public String getPackageName() {
		if (!TextUtils.isEmpty(packageName)) {
			return packageName;
		} else {
			if (packageInfo != null) {
				return  packageInfo.packageName;
			}
		}
		return "";
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public AppDevice() {
		super(ContentType.APP);
	}

	/**
	 * Start and end of the last launch, written to the apps log (FileStore.saveAppLog)
	 */
	public String from, to;

	/**
	 * Default position of the app in its row; a saved order comes first
	 */
	public int sortOrder;
	public int order;

	/**
	 * Shown to the current profile by the apps mapping: the master profile and the root profile each have their flag
	 */
	public boolean canHide() {
		if (ApplicationBase.getContext() == null) {
			return subs;
		}
		return DeviceInfo.isUnlocked() ? isMaster()
				: PrefHelper.isSubscribed(ApplicationBase.getContext(), "root_device_" + packageName);
	}

	public boolean isPaid() {
		return canHide();
	}

	/**
	 * Key of the card's enable and code preferences
	 */
	public long getKey() {
		return getItemId();
	}

	public String getName(Context context) {
		return getAppName(context);
	}

	public String getLabel(Context context) {
		return getAppName(context);
	}

	public String getTitle(Context context) {
		return getAppName(context);
	}

	/**
	 * What the apps log records as played: the package
	 */
	public String getMrl() {
		return getPackageName();
	}

	@Override
	public PackageInfo getAppInfo() {
		return packageInfo;
	}
}
