package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment2 {
	public int[] actionIds = new int[] {
		10016, 10017, 10003,
		10008, 10005, 10024, 10009, 10013, 10006,
		10037, 10034
	};

	public static class FontSettingsFragment extends BaseGuidedFragment2 {
		public static class InterfaceFontsFragment extends BaseGuidedFragment2 {
			public int[] actionIds = new int[] {
				10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createBackAction(activity));
				actions.add(ApplicationBase.createHomeAction(activity));
				if (AppConfig.isInterfaceUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10101, AppConfig2.getInterfaceUppercaseSummary());
				}
				if (AppConfig.isInterfaceStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10102, AppConfig2.getInterfaceStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_interface_title),
						getString(R.string.setting_interface_fonts_interface_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				findActionById(10101L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isInterfaceUppercase(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10101L));
				findActionById(10102L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isInterfaceStylewide(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10102L));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_interface_content_description);
			}

			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleBaseAction(action)) return;
				final Context context = getActivity();
				switch ((int)action.getId()) {
				case 10102:
					ToggleDialog toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_interface_title),
							getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title),
							getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title_description),
							getResources().getString(R.string.setting_interface_fonts_interfacestylewide_content_description),
							R.drawable.ic_guideaction_fonts_register, null,
							PrefHelper.isInterfaceStylewide(context), null);
					toggleDialog.setToggleListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggled(int id, Bundle bundle) {
							PrefHelper.setInterfaceStylewide(context, id == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				case 10101:
					toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_interface_title),
							getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title),
							getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title_description),
							getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_content_description),
							R.drawable.ic_guideaction_fonts_caps, null,
							PrefHelper.isInterfaceUppercase(context), null);
					toggleDialog.setToggleListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggled(int id, Bundle bundle) {
							PrefHelper.setInterfaceUppercase(context, id == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				}
			}
		}

		public static class SubtitleFontsFragment extends BaseGuidedFragment2 {
			public int[] actionIds = new int[] {
					10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createBackAction(activity));
				actions.add(ApplicationBase.createHomeAction(activity));
				if (AppConfig.isSubtitleUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10101, AppConfig2.getSubtitleUppercaseSummary());
				}
				if (AppConfig.isStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10101, AppConfig2.getStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_subtitle_title),
						getString(R.string.setting_interface_fonts_subtitle_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				findActionById(10101L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isSubtitleUppercase(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10101L));
				findActionById(10102L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isSubtitleStylewide(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10102L));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_title_content_description);
			}

			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleBaseAction(action)) return;
				final Context activity = getActivity();
				ToggleDialog toggleDialog;
				switch ((int)action.getId()) {
				case 10102:
					toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_subtitle_title),
							getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title),
							getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title_description),
							getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_content_description),
							R.drawable.ic_guideaction_fonts_register, null,
							PrefHelper.isSubtitleStylewide(activity), null);
					toggleDialog.setToggleListener((id, bundle) -> PrefHelper.setSubtitleStylewide(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				case 10101:
					toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_subtitle_title),
							getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title),
							getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title_description),
							getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_content_description),
							R.drawable.ic_guideaction_fonts_caps, null,
							PrefHelper.isSubtitleUppercase(activity), null);
					toggleDialog.setToggleListener((id, bundle) -> PrefHelper.setSubtitleUppercase(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				}
			}
		}

		public static class TitleFontsFragment extends BaseGuidedFragment2 {
			public int[] actionIds = new int[] {
					10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createBackAction(activity));
				actions.add(ApplicationBase.createHomeAction(activity));
				if (AppConfig.isTitleUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_titleuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10101, AppConfig2.getTitleUppercaseSummary());
				}
				if (AppConfig.isStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_titlestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10102, AppConfig2.getStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_title_title),
						getString(R.string.setting_interface_fonts_title_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				findActionById(10101L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isTitleUppercase(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10101L));
				findActionById(10102L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isTitleStylewide(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10102L));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_title_content_description);
			}

			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleBaseAction(action)) return;
				final Context activity = getActivity();
				ToggleDialog toggleDialog;
				switch ((int)action.getId()) {
				case 10102:
					toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_title_title),
							getResources().getString(R.string.setting_interface_fonts_titlestylewide_title),
							getResources().getString(R.string.setting_interface_fonts_titlestylewide_title_description),
							getResources().getString(R.string.setting_interface_fonts_titlestylewide_content_description),
							R.drawable.ic_guideaction_fonts_register, null,
							PrefHelper.isTitleStylewide(activity), null);
					toggleDialog.setToggleListener((id, bundle) -> PrefHelper.setTitleStylewide(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				case 10101:
					toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_title_title),
							getResources().getString(R.string.setting_interface_fonts_titleuppercase_title),
							getResources().getString(R.string.setting_interface_fonts_titleuppercase_title_description),
							getResources().getString(R.string.setting_interface_fonts_titleuppercase_content_description),
							R.drawable.ic_guideaction_fonts_caps, null,
							PrefHelper.isTitleUppercase(activity), null);
					toggleDialog.setToggleListener((id, bundle) -> PrefHelper.setTitleUppercase(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				}
			}
		}

		public static class DescTitleFontsFragment extends BaseGuidedFragment2 {
			public int[] actionIds = new int[] {
				10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createBackAction(activity));
				actions.add(ApplicationBase.createHomeAction(activity));
				if (AppConfig.isDescTitleUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10101, AppConfig2.getDescTitleUppercaseSummary());
				}
				if (AppConfig.isDescTitleStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionDescription(10101, AppConfig2.getDescTitleStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_desctitle_title),
						getString(R.string.setting_interface_fonts_desctitle_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				findActionById(10101L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isDescTitleUppercase(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10101L));
				findActionById(10102L)
						.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isDescTitleStylewide(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10102L));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_title_content_description);
			}

			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleBaseAction(action)) return;
				final Context activity = getActivity();
				ToggleDialog toggleDialog;
				switch ((int)action.getId()) {
					case 10102:
						toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_desctitle_title),
								getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title),
								getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title_description),
								getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_content_description),
								R.drawable.ic_guideaction_fonts_register, null,
								PrefHelper.isDescTitleStylewide(activity), null);
						toggleDialog.setToggleListener((id, bundle) -> PrefHelper.setDescTitleStylewide(activity, id == 0));
						ActionIconFragment.add(getFragmentManager(), toggleDialog);
						break;
					case 10101:
						toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_fonts_desctitle_title),
								getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title),
								getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title_description),
								getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_content_description),
								R.drawable.ic_guideaction_fonts_caps, null,
								PrefHelper.isDescTitleUppercase(activity), null);
						toggleDialog.setToggleListener((id, bundle) -> PrefHelper.setDescTitleUppercase(activity, id == 0));
						ActionIconFragment.add(getFragmentManager(), toggleDialog);
						break;
				}
			}
		}
	}

	public static class ScreensFragment extends BaseGuidedFragment2 {
		public int[] actionIds = new int[] {
			10094, 10095
		};

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			FragmentActivity activity = getActivity();
			GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
			final Resources resources = getResources();

			actions.add(ApplicationBase.createBackAction(activity));
			actions.add(ApplicationBase.createHomeAction(activity));
			if (AppConfig.isEpgListAvailable()) {
				boolean isClickable = AppConfig.isEpgListClickable();
				actions.add(new GuidedAction.Builder(activity)
						.id(10095L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_listchannels))
						.title(resources.getString(R.string.setting_interface_epglist_title))
						.hasNext(isClickable)
						.enabled(isClickable)
						.build());
				stylist.setActionDescription(10095, AppConfig2.getEpgListSummary());
			}
			if (AppConfig.isEpgDetailsAvailable()) {
				boolean isClickable = AppConfig.isEpgDetailsClickable();
				actions.add(new GuidedAction.Builder(activity)
						.id(10094L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_cardchannels))
						.title(resources.getString(R.string.setting_interface_epgdetails_title))
						.hasNext(isClickable)
						.enabled(isClickable)
						.build());
				stylist.setActionDescription(10094, AppConfig2.getEpgDetailsSummary());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(getString(R.string.setting_interface_screens_title),
					getString(R.string.setting_interface_screens_title_description),
					getString(R.string.setting_interface_channels_title),
					AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
		}

		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10095L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isEpgListEnabled(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10095L));
			}
			action = findActionById(10094L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isEpgDetailsEnabled(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10094L));
			}
			refreshActions(actionIds);
		}

		@Override
		public void onStart() {
			super.onStart();
			setContentDescription(R.string.setting_interface_screens_content_description);
		}

		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleBaseAction(action)) return;
			final Context activity = getActivity();
			ToggleDialog toggleDialog;
			switch ((int)action.getId()) {
			case 10094:
				toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_screens_title),
					getResources().getString(R.string.setting_interface_epgdetails_title),
					getResources().getString(R.string.setting_interface_epgdetails_title_description),
					getResources().getString(R.string.setting_interface_epgdetails_content_description),
					R.drawable.ic_guideaction_cardchannels, null,
					PrefHelper.isEpgDetailsEnabled(activity), null);
				toggleDialog.setToggleListener(new ToggleDialog.ToggleListener() {
					@Override
					public void onToggled(int id, Bundle bundle) {
						PrefHelper.setEpgDetailsEnabled(activity, id == 0);
					}
				});
				ActionIconFragment.add(getFragmentManager(), toggleDialog);
				break;
			case 10095:
				toggleDialog = ToggleDialog.create(getResources().getString(R.string.setting_interface_screens_title),
					getResources().getString(R.string.setting_interface_epglist_title),
					getResources().getString(R.string.setting_interface_epglist_title_description),
					getResources().getString(R.string.setting_interface_epglist_content_description),
					R.drawable.ic_guideaction_listchannels, null,
					PrefHelper.isEpgListEnabled(activity), null);
				toggleDialog.setToggleListener(new ToggleDialog.ToggleListener() {
					@Override
					public void onToggled(int id, Bundle bundle) {
						PrefHelper.setEpgListEnabled(activity, id == 0);
					}
				});
				ActionIconFragment.add(getFragmentManager(), toggleDialog);
				break;
			}
		}
	}
}
