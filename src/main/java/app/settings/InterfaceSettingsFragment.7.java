package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * This class is for interface menu actions/subactions
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment2 {

	public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

	public static class LoadingSettingsFragment extends BaseGuidedFragment2 {

		public int[] actionIds = {10067, 10068, 10069};

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			final FragmentActivity activity = getActivity();
			final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
			actions.add(ApplicationBase.createTopAction(activity));
			actions.add(ApplicationBase.createBottomAction(activity));

			if (AppConfig.isShowAppNameAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10067L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens))
				                .title(getResources()
				                                .getString(R.string.setting_interface_loading_showappname_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10067,
				                AppConfig2.getShowAppNameSetting());
			}

			if (AppConfig.isShowAppVerAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10068L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens))
				                .title(getResources()
				                                .getString(R.string.setting_interface_loading_showappver_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10068,
				                AppConfig2.getShowAppVerSetting());
			}

			if (AppConfig.isShowWizardAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10069L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens))
				                .title(getResources()
				                                .getString(R.string.setting_interface_loading_showwizard_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10069,
				                AppConfig2.getShowWizardSetting());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			setDescriptionRes(R.string.setting_interface_main_content_description);
		}

		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10067L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isShowAppNameOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10067L));
			}

			action = findActionById(10068L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isShowAppVerOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10068L));
			}

			action = findActionById(10069L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isShowWizardOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10069L));
			}
			refreshActions(actionIds);
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(getString(R.string.setting_interface_loading_title),
			                getString(R.string.setting_interface_loading_title_description),
			                getString(R.string.setting_interface_screens_settings_title),
			                AppCompatResources.getDrawable(getActivity(),
			                                R.drawable.ic_guideaction_screens));
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleActionClick(action)) {
				return;
			}
			final Context activity = getActivity();
			switch ((int) action.getId()) {
				case 10067: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_loading_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappname_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappname_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappname_content_description),
					                R.drawable.ic_guideaction_screens, null,
					                PrefHelper.isShowAppNameOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setShowAppNameOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10068: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_loading_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappver_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappver_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappver_content_description),
					                R.drawable.ic_guideaction_screens, null,
					                PrefHelper.isShowAppVerOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setShowAppVerOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10069: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_loading_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showwizard_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showwizard_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showwizard_content_description),
					                R.drawable.ic_guideaction_screens, null,
					                PrefHelper.isShowWizardOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setShowWizardOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;
			}
		}

	}

	public static class MainMenuSettingsFragment extends BaseGuidedFragment2 {

		public int[] actionIds = {10070, 10073};

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(getString(R.string.setting_interface_main_title),
			                getString(R.string.setting_interface_main_title_description),
			                getString(R.string.setting_interface_screens_settings_title),
			                AppCompatResources.getDrawable(getActivity(),
			                                R.drawable.ic_menu_dots_main));
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleActionClick(action)) {
				return;
			}
			final Context activity = getActivity();
			switch ((int) action.getId()) {
				case 10070: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_main_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_banners_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_banners_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_main_banners_content_description),
					                R.drawable.ic_guideaction_screens_main_banners, null,
					                PrefHelper.isBannersOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setBannersOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10071:
					ActionIconFragment.add(getFragmentManager(), new PartitionsFragment());
					break;

				case 10072:
					ActionIconFragment.add(getFragmentManager(), new ExtraSettingsFragment());
					break;

				case 10073: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_labels_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_labels_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_labels_content_description),
					                                R.drawable.ic_guideaction_screens_main_labels,
					                                null,
					                                PrefHelper.isLabelsOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setLabelsOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;
			}
		}

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			final FragmentActivity activity = getActivity();
			final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
			actions.add(ApplicationBase.createTopAction(activity));
			actions.add(ApplicationBase.createBottomAction(activity));

			if (AppConfig.isBannersAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10070L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_banners))
				                .title(getResources()
				                                .getString(R.string.setting_interface_main_banners_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10070,
				                AppConfig2.getBannersSetting());
			}

			if (AppConfig.isPartitionsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10071L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_sections))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_title))
				                .description(getResources().getString(
				                                R.string.setting_interface_main_partitions_title_description))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10071,
				                AppConfig2.getPartitionsSetting());
			}

			if (AppConfig.isExtraAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10072L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_sections))
				                .title(getResources()
				                                .getString(R.string.setting_interface_main_extra_title))
				                .description(getResources()
				                                .getString(R.string.setting_interface_main_extra_title_description))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10072,
				                AppConfig2.getExtraSetting());
			}

			if (AppConfig.isLabelsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10073L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_labels))
				                .title(getResources()
				                                .getString(R.string.setting_interface_main_labels_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10073,
				                AppConfig2.getLabelsSetting());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			setDescriptionRes(R.string.setting_interface_main_content_description);
		}

		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10070L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isBannersOn(activity) ? 0 : 1]);
				notifyActionChanged(
				                findActionPositionById(10070L));
			}
			action = findActionById(10073L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isLabelsOn(activity) ? 0 : 1]);
				notifyActionChanged(
				                findActionPositionById(10073L));
			}
			refreshActions(actionIds);
		}
	}

	public static class PartitionsFragment extends BaseGuidedFragment2 {

		public int[] actionIds = {10074, 10075, 10078, 10076, 10077};

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			final FragmentActivity activity = getActivity();
			final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
			actions.add(ApplicationBase.createTopAction(activity));
			actions.add(ApplicationBase.createBottomAction(activity));

			if (AppConfig.isChannelsEnabled() && AppConfig.isChannelsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10074L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_channels2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_channels_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(
				                10074,
				                AppConfig2.getChannelsSetting());
			}

			if (AppConfig.isMoviesEnabled() && AppConfig.isMoviesAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10075L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_movie2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_movies_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10075,
				                AppConfig2.getMoviesSetting());
			}

			if (AppConfig.isCollectionsEnabled() && AppConfig.isCollectionsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10078L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_collection2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_collections_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(
				                10078,
				                AppConfig2.getCollectionsSetting());
			}

			if (AppConfig.isAppsEnabled() && AppConfig.isAppsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10076L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_apps2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_apps_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10076,
				                AppConfig2.getAppsSetting());
			}

			if (AppConfig.isPagesEnabled() && AppConfig.isPagesAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10077L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_page2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_pages_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionValue(10077,
				                AppConfig2.getPagesSetting());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			setDescriptionRes(R.string.setting_interface_main_content_description);
		}

		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10074L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isChannelsOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10074L));
			}
			action = findActionById(10075L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isMoviesOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10075L));
			}
			action = findActionById(10078L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isCollectionsOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10078L));
			}
			action = findActionById(10076L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isAppsOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10076L));
			}
			action = findActionById(10077L);
			if (action != null) {
				action.setDescription(DefaultValues.getStatusTexts()[PrefHelper
				                .isPagesOn(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10077L));
			}
			refreshActions(actionIds);
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(
			                getString(R.string.setting_interface_main_partitions_title),
			                getString(R.string.setting_interface_main_partitions_title_description),
			                getString(R.string.setting_interface_main_title),
			                AppCompatResources.getDrawable(getActivity(),
			                                R.drawable.ic_guideaction_screens_main_sections));
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleActionClick(action)) {
				return;
			}
			final Context activity = getActivity();
			switch ((int) action.getId()) {
				case 10074: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_partitions_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_channels_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_channels_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_channels_content_description),
					                                R.drawable.ic_menu_dots_channels2, null,
					                                PrefHelper.isChannelsOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setChannelsOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10075: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_partitions_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_movies_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_movies_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_movies_content_description),
					                                R.drawable.ic_menu_dots_movie2, null,
					                                PrefHelper.isMoviesOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setMoviesOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10078: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_partitions_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_collections_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_collections_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_collections_content_description),
					                                R.drawable.ic_menu_dots_collection2, null,
					                                PrefHelper.isCollectionsOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setCollectionsOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10076: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_main_partitions_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_apps_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_apps_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_apps_content_description),
					                R.drawable.ic_menu_dots_apps2, null,
					                PrefHelper.isAppsOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setAppsOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10077: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_main_partitions_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_pages_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_pages_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_pages_content_description),
					                R.drawable.ic_menu_dots_page2, null,
					                PrefHelper.isPagesOn(activity), null);
					dialog.setOnResultListener(new ToggleDialog.ResultListener() {
						@Override
						public void onResultType(int which, Bundle arguments) {
							PrefHelper.setPagesOn(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;
			}
		}
	}

}
