package app.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.Serializable;

import team.anterra.player.ApplicationBase;

public class AppDevice   extends ContentItem2 implements Serializable {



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
			PrefHelper.isShowAppForName(ApplicationBase.getContext(), "root_device_" + packageName);
			subs = PrefHelper.isShowAppForName(ApplicationBase.getContext(), "master_device_" + packageName);
			appName = AppUtils2.getAppLabel(ApplicationBase.getContext(), this.packageInfo);
		}
	}

	public boolean isMaster() {
		if (ApplicationBase.getContext() != null) {
			subs = PrefHelper.isShowAppForName(ApplicationBase.getContext(), "master_device_" + packageName);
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

}
