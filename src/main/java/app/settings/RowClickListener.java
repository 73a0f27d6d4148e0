/*
 * Handles clicks on leanback row items, branching on the item's runtime type. Most types first
 * pass PrefHelper.isAllowed and, when a code is stored for the item's key, a code prompt from
 * askCode. A valid entry sets codeVerified and replays onItemClicked, which passes the gate once
 * and clears the flag. ActionItem and ChannelItem ids go to handleSetting, which starts a settings
 * screen or calls into the host and returns false for unknown ids. ChannelItem then falls back to
 * its own id switch. Several paths cast the activity to ActivityMain, so they need that host.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.WorkManager;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.works.EpgDeleteTrashWork;
import team.anterra.player.ui.activities.ActivityGuidestepModes;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySettings;
import team.anterra.player.ui.activities.ActivitySettingsAccount;
import team.anterra.player.ui.activities.ActivitySettingsContact;
import team.anterra.player.ui.activities.ActivitySettingsDebug;
import team.anterra.player.ui.activities.ActivitySettingsInfo;
import team.anterra.player.ui.activities.ActivitySettingsSources;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class RowClickListener implements OnItemViewClickedListener {
	public Activity activity;
	/**
	 * Passed on to ToggleItem.toggle and ActivityPoster.start; stays false with the one-argument
	 * constructor.
	 */
	public boolean topLevel = false;
	/**
	 * One-shot pass set only by askCode after a valid code; the replayed click consumes it and
	 * resets it to false.
	 */
	public boolean codeVerified = false;

	public RowClickListener(Activity activity) {
		this.activity = activity;
	}

	public RowClickListener(Activity activity, boolean topLevel) {
		this.activity = activity;
		this.topLevel = topLevel;
	}


	@Override
	public void onItemClicked(final Presenter.ViewHolder itemViewHolder, final Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
		if (item instanceof ActionItem) {
			// A key that is not allowed drops the click without feedback.
			if(!PrefHelper.isAllowed(activity, ((ActionItem) item).getKey())) {
				return;
			}
			// With a stored code "1234", the first click opens the prompt and returns. After a
			// correct entry the replay sees codeVerified true, runs the action and clears the
			// flag, so the next click prompts again.
			if(!codeVerified && !PrefHelper.getCode(activity, ((ActionItem) item).getKey()).isEmpty()) {
				askCode(activity, ((ActionItem) item).getAction().getLabel1().toString(), PrefHelper.getCode(activity, ((ActionItem) item).getKey()), itemViewHolder, item, rowViewHolder, row);
				return;
			} else {
				if(codeVerified) {
					codeVerified = false;
				}
			}
			int id = (int)((ActionItem) item).getAction().getId();
			boolean active = ((ActionItem) item).isActive();
			// Inactive items never run: ids 100033 to 100036 and 100038 show the action-disabled
			// toast, and any other id shows the module-disabled toast.
			if(active) {
				handleSetting(id);
			} else {
				switch(id) {
					case 100033:
					case 100034:
					case 100035:
					case 100036:
					case 100038:
						ToastUtils.showToast(activity, R.string.toast_action_disable);
						break;
					default:
						ToastUtils.showToast(activity, R.string.toast_build_module_disable);
						break;
				}
			}
		} else if (item instanceof ChannelItem) {
			if(!PrefHelper.isAllowed(activity, ((ChannelItem) item).getId())) {
				return;
			}
			if(!codeVerified && !PrefHelper.getCode(activity, ((ChannelItem) item).getId()).isEmpty()) {
				askCode(activity, ((ChannelItem) item).getTitle(), PrefHelper.getCode(activity, ((ChannelItem) item).getId()), itemViewHolder, item, rowViewHolder, row);
				return;
			} else {
				if(codeVerified) {
					codeVerified = false;
				}
			}
			int id = ((ChannelItem) item).getId();

			// The local switch below runs only for ids that handleSetting reported as not handled.
			if(!handleSetting(id)) {
				switch(id) {
					case 499:
						ToastUtils.showToast(activity, R.string.toast_build_module_disable);
						break;
					case 411:
						ActivitySettings.open(activity, 411);
						break;
					case 10310:
					case 100012:
					case 100017:
						ActivitySettings.open(activity, id);
						break;
					case 400:
						// Deliberate crash: parseInt throws a NumberFormatException
						Log.e("DEBUG", "Debug Crash");
						int number = Integer.parseInt("Debug Crash");
						Log.e("DEBUG", "Debug Crash " + number);
						break;
					case 401:
						// Recent searches are cleared only when the list holds entries.
						if(!RecentSearchLiveData.getInstance().getValue().isEmpty()) {
							RecentSearchLiveData.getInstance().clear();
						}

						// Cancel workers
						WorkManager.getInstance().cancelAllWorkByTag("work_deleteonexit");
						WorkManager.getInstance().cancelAllWorkByTag("work_loadsource");
						WorkManager.getInstance().cancelAllWorkByTag("LoaderWork");
						WorkManager.getInstance().cancelAllWorkByTag("EpgCheckerWork");
						WorkManager.getInstance().cancelAllWorkByTag("EpgWork");

						WorkManager.getInstance().cancelAllWork();
						break;
					case 402:
						WorkManager.getInstance().enqueue(EpgDeleteTrashWork.create());
						break;
					case 403:
					case 404:
					case 405:
						ActivitySettingsSources.start(activity, id);
						break;
					case 406:
						ActivitySettings.open(activity, 100012);
						break;
					case 407:
						ActivitySettings.open(activity, 100017);
						break;
					case 408:
						ActivitySettings.open(activity, 100011);
						break;
					case 409:
						ActivitySettingsAccount.open(activity, id);
						break;
					case 410:
						ActivitySettingsContact.open(activity, id);
						break;
					default:
						// For any other id, ActionFactory may build a fragment. It is stored in
						// the static ActivitySettings.currentFragment before the settings screen
						// opens with id 10073. A null result does nothing.
						BaseGuidedFragment2 fragment = new ActionFactory(activity).createFragment(id, activity);
						if(fragment != null) {
							ActivitySettings.currentFragment = fragment;
							ActivitySettings.open(activity, 10073);
						}
						break;
				}
			}
		} else if (item instanceof BannerItem) {
			ConnectionChecks.isOnline();
			// A local-path URL opens the in-app browser, with the banner's title and page title or
			// their defaults. Any other URL, or no URL, only shows the banner message, and only
			// when it has one.
			if (!TextUtils.isEmpty(((BannerItem) item).getUrl())) {
				if(AppUtils.isLocalPath(((BannerItem) item).getUrl())) {
					String title = !TextUtils.isEmpty(((BannerItem) item).getTitle()) ? ((BannerItem) item).getTitle() : activity.getString(R.string.setting_base_webbrowser_title);
					String pageTitle = !TextUtils.isEmpty(((BannerItem) item).getPageTitle()) ? ((BannerItem) item).getPageTitle() : ApplicationBase.getAppName();
					AppUtils2.openUrlWithControls(activity, ((BannerItem) item).getUrl(), title, pageTitle, false);
				} else if(!TextUtils.isEmpty(((BannerItem) item).getMessage())) {
					ToastUtils.showToast(activity, ((BannerItem) item).getMessage());
				}
			} else if(!TextUtils.isEmpty(((BannerItem) item).getMessage())) {
				ToastUtils.showToast(activity, ((BannerItem) item).getMessage());
			}
		} else if (item instanceof AppDevice) {
			// Here the password prompt comes before the allow and code checks; RecommendedApp runs
			// isAllowed first.
			if(((ActivityMain) activity).isPasswordProtected()) {
				((ActivityMain) activity).promptPassword();
			} else {
				if(!PrefHelper.isAllowed(activity, ((AppDevice) item).getKey())) {
					return;
				}
				if(!codeVerified && !PrefHelper.getCode(activity, ((AppDevice) item).getKey()).isEmpty()) {
					askCode(activity, ((AppDevice) item).getTitle(activity), PrefHelper.getCode(activity, ((AppDevice) item).getKey()), itemViewHolder, item, rowViewHolder, row);
					return;
				} else {
					if(codeVerified) {
						codeVerified = false;
					}
				}
				// Before the launch, playback is paused, the item is passed to playDetail and the
				// loaded flag is set.
				ActivityMain.pausePlayback(activity);
				ActivityMain.playDetail((AppDevice) item);
				PrefHelper.setLoaded(activity, true);
				AppUtils2.launchApp(activity, ((AppDevice) item).getPackageName());
			}
		} else if (item instanceof RecommendedApp) {
			if(!PrefHelper.isAllowed(activity, ((RecommendedApp) item).getKey())) {
				return;
			}
			if(((ActivityMain) activity).isPasswordProtected()) {
				((ActivityMain) activity).promptPassword();
			} else {
				if(!codeVerified && !PrefHelper.getCode(activity, ((RecommendedApp) item).getKey()).isEmpty()) {
					askCode(activity, ((RecommendedApp) item).getTitle(), PrefHelper.getCode(activity, ((RecommendedApp) item).getKey()), itemViewHolder, item, rowViewHolder, row);
					return;
				} else {
					if(codeVerified) {
						codeVerified = false;
					}
				}
				ConnectionChecks.isOnline();
				((RecommendedApp) item).open(activity);
			}
		} else if (item instanceof DealRequest) {
			if(!PrefHelper.isAllowed(activity, ((DealRequest) item).getKey())) {
				return;
			}
			if(!codeVerified && !PrefHelper.getCode(activity, ((DealRequest) item).getKey()).isEmpty()) {
				askCode(activity, ((DealRequest) item).getInfo().title, PrefHelper.getCode(activity, ((DealRequest) item).getKey()), itemViewHolder, item, rowViewHolder, row);
				return;
			} else {
				if(codeVerified) {
					codeVerified = false;
				}
			}


			((DealRequest) item).execute(activity);
		} else if (item instanceof ToggleItem) {
			((ToggleItem) item).toggle(activity, topLevel);
		} else if(item instanceof ChannelRequest) {
			if(!PrefHelper.isAllowed(activity, ((ChannelRequest) item).getItemId())) {
				return;
			}
			if(!codeVerified && !PrefHelper.getCode(activity, ((ChannelRequest) item).getItemId()).isEmpty()) {
				askCode(activity, ((ChannelRequest) item).getChannelName(), PrefHelper.getCode(activity, ((ChannelRequest) item).getItemId()), itemViewHolder, item, rowViewHolder, row);
				return;
			} else {
				if(codeVerified) {
					codeVerified = false;
				}
			}
			// A channel name opens the grid poster by name. Otherwise the poster opens for the
			// channel object, but only if its channels filtered by the local EPG language are not
			// empty. With neither, nothing opens.
			if(!TextUtils.isEmpty(((ChannelRequest) item).getChannelName())) {
				ApplicationBase.setPosterPending(true);
				ActivityPoster.start(activity, ActivityPoster.PosterType.GRID_CHANNEL, ((ChannelRequest) item).getChannelName());
			} else if((((ChannelRequest) item).getChannel() != null && !EpgListBuilder.filter(((ChannelRequest)item).getChannel().channels, PrefHelper.getLocalEpgLang(activity)).isEmpty())) {
				ApplicationBase.setPosterPending(true);
				ActivityPoster.start(activity, ((ChannelRequest) item).getChannel(), topLevel);
			}
		} else if(item instanceof ChannelCategoryItem) {
			// Category items skip the allow and code checks and open only when they carry a
			// channel id.
			if(!TextUtils.isEmpty(((ChannelCategoryItem) item).getChannelId())) {
				ApplicationBase.setPosterPending(true);
				ActivityPoster.start(activity, ActivityPoster.PosterType.GRID_CHANNEL, ((ChannelCategoryItem) item).getChannelId());
			}
		}
	}

	// Returns false when the id is not a setting handled here
	public final boolean handleSetting(int setting) {
		// Every listed id returns true once its action has started, even when that action is only
		// a dialog.
		switch (setting) {
			case 10310:
			case 100000:
				ActivitySettings.open(activity, setting);
				break;
			case 100002:
				// The negative button's handler is empty, so the button only closes the dialog.
				new AlertDialog.Builder(activity).setTitle("Network Interfaces").setMessage(DeviceInfo.getNetworkDebugInfo(activity.getApplicationContext())).setNegativeButton(android.R.string.no, (dialog, which) -> {

				}).show();
				break;
			case 100003:
				ActivityGuidestepModes.start(activity, 3, null, 1001);
				break;
			case 100004:
			case 100008:
			case 100009:
				ActivitySettingsInfo.open(activity, setting);
				break;
			case 100005:
				ActivitySettingsSources.start(activity, 0);
				break;
			case 100006:
			case 100007:
				ActivitySettingsAccount.open(activity, setting);
				break;
			case 100010:
			case 100011:
			case 100012:
			case 100013:
			case 100016:
				ActivitySettings.open(activity, setting);
				break;
			case 100014:
				ActivitySettingsDebug.open(activity);
				break;
			case 100015:
				ActivitySettingsContact.open(activity, setting);
				break;
			case 100018:
			case 100019:
				ActivitySettings.open(activity, setting);
				break;
			case 100021:
			case 100024:
			case 100025:
			case 100026:
			case 100027:
			case 100028:
			case 100032:
				((ActivityMain) activity).handleSettingInMain(setting);
				break;
			case 100023:
				((ActivityMain) activity).showMenu();
				break;
			case 100029:
				AppUtils2.openUrlWithControls(activity, PrefHelper.getWebBrowserHomePage(activity), activity.getString(R.string.setting_base_webbrowser_title), ApplicationBase.getAppName(), true);
				break;
			case 100030:
				// Yes opens the info screen with id 100030. No clears the show-wizard flag.
				// Dismissing leaves the flag as it is.
				DialogHelper.showConfirmDialog(activity, activity.getString(R.string.wizard), activity.getString(R.string.wizard_question), activity.getString(R.string.yes), activity.getString(R.string.no), new DialogHelper.DialogCallback() {
					@Override
					public void onConfirm() {
						ActivitySettingsInfo.open(activity, setting);
					}

					@Override
					public void onCancel() {
						PrefHelper.setLoadingScreenShowWizardFlag(activity, false);
					}

					@Override
					public void onDismiss() {

					}
				}).show();
				break;
			case 100031:
				// An empty helper page setting gives a toast instead of an empty browser.
				if(!TextUtils.isEmpty(PrefHelper.getWebBrowserHelperPage(activity))) {
					AppUtils2.openUrlWithControls(activity, PrefHelper.getWebBrowserHelperPage(activity), activity.getString(R.string.setting_base_webbrowserhelperpage_title), ApplicationBase.getAppName(), false);
				} else {
					ToastUtils.showToast(activity, R.string.toast_webhelper_missing);
				}
				break;
			case 100033:
				((ActivityMain) activity).showSearch();
				break;
			case 100034:
				// 100034 and 100035 reset app state and mark a poster pending before handing off
				// to system settings.
				ApplicationBase.resetState();
				ApplicationBase.setPosterPending(true);
				AppUtils2.openSettings(activity);
				break;
			case 100035:
				ApplicationBase.resetState();
				ApplicationBase.setPosterPending(true);
				AppUtils2.openNetworkSettings(activity);
				break;
			case 100036:
				try {
					// TV devices open the system home settings in a new task; other devices open
					// the network settings. A failure in either path is printed and still returns
					// true.
					if(DeviceInfo.isTvDevice())
					{
						ApplicationBase.resetState();
						ApplicationBase.setPosterPending(true);
						try {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Settings.ACTION_HOME_SETTINGS);
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else
					{
						AppUtils2.openNetworkSettings(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 100037:
				ActivityMain.openAppSettings(activity);
				break;
			case 100038:
				ActivitySettings.open(activity, setting);
				break;
			case 100039:
				((ActivityMain) activity).openDebug();
				break;
			case 100040:
				ActivitySettings.open(activity, setting);
				break;
			default:
				return false;
		}

		return true;
	}

	public final void askCode(Context context, String title, String requiredCode, Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
		// validate compares the entry with requiredCode, showing an error toast on a mismatch, and
		// an empty requiredCode accepts any entry. onInput sets the pass and replays the click
		// only for a non-empty entry. Cancel does nothing, so that click is dropped.
		DialogHelper.showInputDialog(context, context.getString(R.string.input_code), title, "",
				context.getResources().getString(R.string.ok),
				context.getResources().getString(R.string.cancel), "", 2, new DialogHelper.SingleInputCallback() {
					@Override
					public void onInput(String input) {
						if(!input.isEmpty()) {
							codeVerified = true;
							onItemClicked(itemViewHolder, item, rowViewHolder, row);
						}
					}

					@Override
					public boolean validate(String code) {
						if (!requiredCode.isEmpty()) {
							if(!code.equals(requiredCode)) {
								ToastUtils.showError(context, R.string.toast_notvalid_code);
							}
							return code.equals(requiredCode);
						}
						return true;
					}

					@Override
					public void onCancel() {
					}
				});
	}
}
