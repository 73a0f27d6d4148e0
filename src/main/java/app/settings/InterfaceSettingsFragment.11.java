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

public class InterfaceSettingsFragment extends BaseGuidedFragment2
{
    public int[] defaultActionIds = {
            10016,
            10017,
            10003,
            10008,
            10005,
            10024,
            10009,
            10013,
            10006,
            10037,
            10034
    };

    public static class RemoteNavigationFragment extends BaseGuidedFragment2
    {
        // Ids of the remote navigation actions, refreshed on resume.
        public int[] remoteActionIds = {
                10039,
                10040,
                10041,
                10042,
                10043,
                10044,
                10045
        };

        public static RemoteNavigationFragment newInstance(String name) {
            RemoteNavigationFragment fragment = new RemoteNavigationFragment();

            Bundle args = new Bundle();
            args.putString("breadcrumb", name);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Adds all navigation actions to the list.
         * @param actions List to add actions to.
         * @param savedInstanceState Bundle.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();
            actions.add(ApplicationBase.getHomeAction(context));
            actions.add(ApplicationBase.getExitAction(context));
            GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

            if(AppConfig.isOkEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10039L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_setings_remote_ok))
                    .title(getResources().getString(R.string.setting_navigation_ok_title))
                    .editable(false)
                    .hasNext(true)
                    .build());

                stylist.setActionValue(10039, RemoteActionNames.okActionName());
            }

            if(AppConfig.isBackEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10040L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_setings_remote_back))
                    .title(getResources().getString(R.string.setting_navigation_back_title))
                    .hasNext(true)
                    .editable(false)
                    .build());

                stylist.setActionValue(10040, RemoteActionNames.backActionName());
            }

            if(AppConfig.isMenuEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10041L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_setings_remote_menu))
                    .title(getResources().getString(R.string.setting_navigation_menu_title))
                    .hasNext(true)
                    .editable(false)
                    .build());

                stylist.setActionValue(10041, RemoteActionNames.menuActionName());
            }

            if(AppConfig.isDpadLeftEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10043L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpadleft_title))
                    .hasNext(true)
                    .build());

                stylist.setActionValue(10043, RemoteActionNames.dpadLeftActionName());
            }

            if(AppConfig.isDpadRightEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10042L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpadright_title))
                    .hasNext(true)
                    .build());

                stylist.setActionValue(10042, RemoteActionNames.dpadRightActionName());
            }

            if(AppConfig.isDpadUpEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10044L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpadup_title))
                    .hasNext(true)
                    .build());

                stylist.setActionValue(10044, RemoteActionNames.Signature());
            }

            if(AppConfig.isDpadDownEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10045L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpaddown_title))
                    .hasNext(true)
                    .build());

                stylist.setActionValue(10045, RemoteActionNames.dpadDownActionName());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String breadcrumb = getArguments() != null && getArguments().containsKey("breadcrumb") ? getArguments().getString("breadcrumb") : getString(R.string.setting_navigation_title);
            return new GuidanceStylist.Guidance(getString(R.string.setting_navigation_remote_title), getString(R.string.setting_navigation_remote_title_description), breadcrumb, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_remote));
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if(super.handleCommonAction(action)) return;

            final Context context = getActivity();

            ToggleDialog dialog;

            switch((int)action.getId()) {
                case 10039:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_ok_title),
                        getResources().getString(R.string.setting_navigation_ok_title_description),
                        getResources().getString(R.string.setting_navigation_ok_content_description),
                        R.drawable.ic_setings_remote_ok,
                        null,
                        StringUtils.getName(context, OkMode.getNameRes()),
                        PrefHelper.getOkAction(context).ordinal(),
                        null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onSelected(int selected, Bundle data) {
                            PrefHelper.setOkAction(context, OkMode.getInstance(selected));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10040:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_back_title),
                        getResources().getString(R.string.setting_navigation_back_title_description),
                        getResources().getString(R.string.setting_navigation_back_content_description),
                        R.drawable.ic_setings_remote_back,
                        null,
                        StringUtils.getName(context, BackMode.getNameRes()),
                        PrefHelper.getBackAction(context).ordinal(),
                        null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onSelected(int selected, Bundle data) {
                            PrefHelper.setBackAction(context, BackMode.getInstance(selected));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10041:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_menu_title),
                        getResources().getString(R.string.setting_navigation_menu_title_description),
                        getResources().getString(R.string.setting_navigation_menu_content_description),
                        R.drawable.ic_setings_remote_menu,
                        null,
                        StringUtils.getName(context, MenuMode.getNameRes()),
                        PrefHelper.getMenuAction(context).ordinal(),
                        null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onSelected(int selected, Bundle data) {
                            PrefHelper.setMenuAction(context, MenuMode.getInstance(selected));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10043:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpadleft_title),
                        getResources().getString(R.string.setting_navigation_dpadleft_title_description),
                        getResources().getString(R.string.setting_navigation_dpadleft_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getName(context, DpadLeftMode.getNameRes()),
                        PrefHelper.subs(context).ordinal(),
                        null);
                    dialog.setListener((selected, data) -> PrefHelper.setDpadLeftAction(context, DpadLeftMode.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10042:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpadright_title),
                        getResources().getString(R.string.setting_navigation_dpadright_title_description),
                        getResources().getString(R.string.setting_navigation_dpadright_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getName(context, DpadRightMode.getNameRes()),
                        PrefHelper.getDpadRightAction(context).ordinal(),
                        null);
                    dialog.setListener((selected, data) -> PrefHelper.setDpadRightAction(context, DpadRightMode.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10044:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpadup_title),
                        getResources().getString(R.string.setting_navigation_dpadup_title_description),
                        getResources().getString(R.string.setting_navigation_dpadup_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getName(context, DpadUpMode.getNameRes()),
                        PrefHelper.getDpadUpAction(context).ordinal(),
                        null);
                    dialog.setListener((selected, data) -> PrefHelper.setDpadUpAction(context, DpadUpMode.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10045:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpaddown_title),
                        getResources().getString(R.string.setting_navigation_dpaddown_title_description),
                        getResources().getString(R.string.setting_navigation_dpaddown_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getName(context, DpadDownMode.getNameRes()),
                        PrefHelper.getDpadDownAction(context).ordinal(),
                        null);
                    dialog.setListener((selected, data) -> PrefHelper.setDpadDownAction(context, DpadDownMode.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
            }
        }

        /**
         * Updates the descriptions of the navigation actions from the saved settings.
         */
        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();
            if(findActionById(10039L) != null) {
                findActionById(10039L).setDescription(PrefHelper.getOkAction(context).getName(context));
                notifyActionChanged(findActionPositionById(10039L));
            }

            if(findActionById(10040L) != null) {
                findActionById(10040L).setDescription(PrefHelper.getBackAction(context).getName(context));
                notifyActionChanged(findActionPositionById(10040L));
            }

            if(findActionById(10041L) != null) {
                findActionById(10041L).setDescription(PrefHelper.getMenuAction(context).getName(context));
                notifyActionChanged(findActionPositionById(10041L));
            }

            if(findActionById(10042L) != null) {
                findActionById(10042L).setDescription(PrefHelper.getDpadRightAction(context).getName(context));
                notifyActionChanged(findActionPositionById(10042L));
            }

            if(findActionById(10043L) != null) {
                findActionById(10043L).setDescription(PrefHelper.subs(context).getName(context));
                notifyActionChanged(findActionPositionById(10043L));
            }

            if(findActionById(10044L) != null) {
                findActionById(10044L).setDescription(PrefHelper.getDpadUpAction(context).getName(context));
                notifyActionChanged(findActionPositionById(10044L));
            }

            if(findActionById(10045L) != null) {
                findActionById(10045L).setDescription(PrefHelper.getDpadDownAction(context).getName(context));
                notifyActionChanged(findActionPositionById(10045L));
            }

            refreshActions(remoteActionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setTitleRes(R.string.setting_navigation_remote_content_description);
        }
    }
}
