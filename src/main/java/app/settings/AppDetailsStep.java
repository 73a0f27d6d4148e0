/*
 * Shows one installed package's label, version and icon as leanback guidance, with actions to
 * launch it, open its system details, uninstall it, or flip a stored per-package visibility flag.
 * The package name comes from the "packagename" argument. onCreateGuidance, createActions and
 * loadPackage each copy it into the packageName field, and onGuidedActionClicked reads that field.
 * On every start, onStart rebuilds the action list, so the visibility action's label follows the
 * value that is stored now.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppDetailsStep extends BaseGuidedFragment2 {
	/**
	 * Written by onCreateGuidance, createActions and loadPackage from the fragment arguments and
	 * read by every click handler, so clicks act on whichever package was loaded last.
	 */
	public String packageName;

	@Override
	public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
		// The whole list comes from createActions, the same builder that loadPackage reuses on
		// restart.
		actions.addAll(createActions());
	}

	@Override
	public GuidedActionsStylist onCreateActionsStylist() {
		GuidedActionStylist guidedActionStylist = new GuidedActionStylist();
		Long[] hiddenIds = new Long[1];
		hiddenIds[0] = -9223372036854775806L;
		guidedActionStylist.addSelected(hiddenIds);
		guidedActionStylist.setLayoutMode(6);
		guidedActionStylist.setActionGroup(3, new int[]{4});
		return guidedActionStylist;
	}

	@Override
	public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
		// If the package is not installed, NameNotFoundException leaves the icon null and the
		// description becomes the stream_error text, while the title is still looked up by label.
		Context context = getActivity();
		packageName = getArguments().getString("packagename");
		String title = AppUtils2.getAppLabel(getActivity(), packageName);
		StringBuilder desc = new StringBuilder();
		BitmapDrawable icon = null;
		try {
			int iconSize = AppUtils.dpToPx(context, 100.0F);
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			Bitmap scaledBitmap = BitmapUtils.drawableToBitmap(pi.applicationInfo
					.loadIcon(context.getPackageManager()), iconSize, iconSize);
			// ThumbnailUtils.extractThumbnail returns a bitmap of exactly iconSize by iconSize,
			// centred, whatever the source icon's proportions.
			icon = new BitmapDrawable(ThumbnailUtils.extractThumbnail(scaledBitmap, iconSize, iconSize));
			// For versionName "2.1" and versionCode 21 this yields the installed label, then ":
			// 2.1 (21)", with two spaces because ": " and " " are both appended.
			desc.append(context.getString(R.string.app_option_installed)).append(": ").append(" ").append(pi.versionName).append(" (").append(pi.versionCode).append(")");
		} catch (PackageManager.NameNotFoundException e) {
			desc.append(context.getString(R.string.stream_error));
			e.printStackTrace();
		}

		return new GuidanceStylist.Guidance(title, desc.toString(),
				getString(R.string.apps), icon);
	}

	@Override
	public void onGuidedActionClicked(GuidedAction action) {
		FragmentActivity context = getActivity();
		// Cases match the ids built in createActions (1 launch, 2 details, 3 uninstall, 4
		// visibility); the header and back actions match no case and do nothing here.
		switch((int)action.getId()) {
			case 1:
				// Playback is paused before the launch, and every branch then closes the whole
				// guided-step stack.
				ActivityMain.pausePlayback(getActivity());
				AppUtils2.launchApp(context, packageName);
				finishGuidedStepSupportFragments();
				break;
			case 2:
				AppUtils2.openAppDetails(context, packageName);
				finishGuidedStepSupportFragments();
				break;
			case 3:
				try {
					// ACTION_DELETE with a "package:" URI hands uninstalling to the system; if
					// startActivity throws, the error is printed and the steps still close.
					Intent intent = new Intent("android.intent.action.DELETE");
					intent.setData(Uri.parse("package:" + packageName));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finishGuidedStepSupportFragments();
				break;
			case 4:
				String key = packageName;
				// Inverts the stored flag for this package, marks the package as changed, and sets
				// result 1001 on the host activity for whoever started it for a result.
				boolean alreadySubscribed = PrefHelper.isSubscribed(context, key);
				PrefHelper.putValue(context, key, !alreadySubscribed);
				PrefHelper.setChangeAppFlag(context, packageName, true);
				getActivity().setResult(1001);
				finishGuidedStepSupportFragments();
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads only for a non-empty argument, so a missing name keeps the list built at
		// creation.
		String key = getArguments().getString("packagename");
		if (!TextUtils.isEmpty(key)) {
			loadPackage(getArguments().getString("packagename"));
		}
	}

	public final ArrayList<GuidedAction> createActions() {
		Context context = getActivity();
		ArrayList<GuidedAction> actions = new ArrayList<>();
		GuidedActionStylist guidedActionStylist = new GuidedActionStylist();
		guidedActionStylist.setActionGroup(3, new int[]{4});
		// Header and back come first, then ids 1 to 4; if building the uninstall action throws,
		// the list simply lacks id 3.
		actions.add(ApplicationBase.createHeaderAction(context));
		actions.add(ApplicationBase.createBackAction(context));

		actions.add(new GuidedAction.Builder(context).id(1L).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_launch)).title(R.string.app_option_open).description(R.string.app_option_open_description).build());
		actions.add(new GuidedAction.Builder(context).id(2L).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_setting)).title(R.string.app_option_settings).description(R.string.app_option_settings_description).build());

		try {
			actions.add(new GuidedAction.Builder(context).id(3L).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_uninstall)).title(R.string.app_option_uninstall).description(R.string.app_option_uninstall_description).build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		packageName = getArguments().getString("packagename");
		boolean subscribed = PrefHelper.isSubscribed(context, packageName);
		Drawable vis = AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile);
		// Title and description use the same string: "unvisible" while the flag is set, "visible"
		// otherwise.
		actions.add(new GuidedAction.Builder(context).id(4L).icon(vis).title(subscribed ? context.getString(R.string.unvisible) : context.getString(R.string.visible)).description(subscribed ? context.getString(R.string.unvisible) : context.getString(R.string.visible)).build());
		return actions;
	}

	/**
	 * The screen starts again (back from the app's settings or the uninstaller): its actions show the package's state
	 */
	public void loadPackage(String packageName) {
		this.packageName = packageName;
		// setActions replaces the shown list, so the label of action 4 is rebuilt from the stored
		// flag.
		setActions(createActions());
	}
}
