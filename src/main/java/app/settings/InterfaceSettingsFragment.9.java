package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class InterfaceSettingsFragment extends BaseGuidedFragment2{
    public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};

    public static class WebBrowserStep extends BaseGuidedFragment2 {
        public int[] actionIds = new int[] {   10054,
                                               10058,
                                               10059
                                           };

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            setActions(buildActions());
        }
    
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_base_webbrowser_title);
            String breadcrumb = getString(R.string.setting_base_title);
            String description = getString(R.string.setting_base_webbrowser_title_description);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleActionClick(action))
                return;

            final Context context = getActivity();
            switch ((int) action.getId()) {
                case 10054:

                    ToggleDialog dlgFragment =
                            ToggleDialog.newInstance(
                                    getResources().getString(R.string.setting_base_webbrowser_title),   //title
                                    getResources().getString(R.string.setting_base_externalwebbrowser_title),   //settingGroupTitle
                                    getResources().getString(R.string.setting_base_externalwebbrowser_title_description),   //settingGroupDescription
                                    getResources().getString(R.string.setting_base_externalwebbrowser_content_description),   //settingGroupContentDescription
                                    R.drawable.ic_guideaction_webbrowser_external,   //settingGroupBackground
                                    null,   //options,
                                    PrefHelper.isExternalBrowserEnabled(context),   //selectedValue
                                    null    //helpMessage
                            );

                    dlgFragment.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int selectedValue, Bundle extras) {
                            PrefHelper.setExternalBrowserEnabled(context, (selectedValue == 0));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dlgFragment);
                    break;
                case 10058:
                        ToggleDialog dlgFragmentStopPlayer =
                                ToggleDialog.newInstance(
                                        getResources().getString(R.string.setting_base_webbrowser_title),   //title
                                        getResources().getString(R.string.setting_base_webbrowserstopplayer_title),   //settingGroupTitle
                                        getResources().getString(R.string.setting_base_webbrowserstopplayer_title_description),   //settingGroupDescription
                                        getResources().getString(R.string.setting_base_externalwebbrowser_content_description),   //settingGroupContentDescription
                                        R.drawable.ic_guideaction_webbrowser,   //settingGroupBackground
                                        null,   //options,
                                        PrefHelper.isStopPlayerEnabled(context),   //selectedValue
                                        null    //helpMessage
                                );

                    dlgFragmentStopPlayer.setListener((selectedValue, extras) -> {
                        PrefHelper.setStopPlayerEnabled(context, (selectedValue == 0));
                    });
                    ActionIconFragment.add(getFragmentManager(), dlgFragmentStopPlayer);
                    break;
                case 10055:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_base_webbrowseruseragent_title),     //title
                            context.getString(R.string.setting_base_webbrowseruseragent_title_description),     //message
                            "",     //helpmessage
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            PrefHelper.getUserAgent(getActivity()),   //default
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onConfirm(String input) {
                                    PrefHelper.setUserAgent(getActivity(), input);
                                    String userAgent = PrefHelper.getUserAgent(getActivity());
                                    action.setDescription((TextUtils.isEmpty(userAgent)) ? getString(R.string.by_build) : userAgent);
                                    notifyActionChanged(findActionPositionById(10055L));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 10056:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_base_webbrowserhomepage_title),     //title
                            context.getString(R.string.setting_base_webbrowserhomepage_title_description),     //message
                            "",     //helpmessage
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            PrefHelper.getHomePage(getActivity()),   //default
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    if (!AppUtils.isLocalPath(input) && !input.isEmpty()) {
                                        ToastUtils.showMessage(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onConfirm(String input) {
                                    if (AppUtils.isLocalPath(input)) {
                                        PrefHelper.setHomePage(getActivity(), input);
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        PrefHelper.setHomePage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 10057:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_base_webbrowserhelperpage_title),     //title
                            context.getString(R.string.setting_base_webbrowserhelperpage_title_description),     //message
                            "",     //helpmessage
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            PrefHelper.getHelperPage(getActivity()),   //default
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    if (!AppUtils.isLocalPath(input) && !input.isEmpty()) {
                                        ToastUtils.showMessage(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onConfirm(String input) {
                                    if (AppUtils.isLocalPath(input)) {
                                        PrefHelper.setHelperPage(getActivity(), input);
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        PrefHelper.setHelperPage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 10059:
                    if (action.hasNext()) {
                        ToggleDialog dlgFragmentDialog =
                                ToggleDialog.newInstance(
                                        getResources().getString(R.string.setting_base_webbrowser_title),   //title
                                        getResources().getString(R.string.setting_base_webbrowserdialog_title),   //settingGroupTitle
                                        getResources().getString(R.string.setting_base_webbrowserdialog_title_description),   //settingGroupDescription
                                        getResources().getString(R.string.setting_base_externalwebbrowser_content_description),   //settingGroupContentDescription
                                        R.drawable.ic_guideaction_webbrowser_dialog,   //settingGroupBackground
                                        null,   //options,
                                        PrefHelper.isDialogEnabled(context),   //selectedValue
                                        null    //helpMessage
                                );

                        dlgFragmentDialog.setListener((selectedValue, extras) -> {
                            PrefHelper.setDialogEnabled(context, (selectedValue == 0));
                        });
                        ActionIconFragment.add(getFragmentManager(), dlgFragmentDialog);
                    } else { ToastUtils.showMessage(context, R.string.setting_base_webbrowserhomepage_enter);}
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity activity = getActivity();
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            setActions(buildActions());
            GuidedAction action;
            
            action = findActionById(10054L);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isExternalBrowserEnabled(activity) ? 0 : 1)]);
                notifyActionChanged(findActionPositionById(10054L));
            }
            action = findActionById(10055L);
            if (action != null) {
                String userAgent = PrefHelper.getUserAgent(getActivity());
                action.setDescription((TextUtils.isEmpty(userAgent)) ? getString(R.string.by_build) : userAgent);
                notifyActionChanged(findActionPositionById(10055L));
            }
            action = findActionById(10056L);
            if (action != null) {
                String pref = PrefHelper.getHomePage(getActivity());
                action.setDescription(TextUtils.isEmpty(pref) ? getString(R.string.missing) : pref);
                notifyActionChanged(findActionPositionById(10056L));
            }
            action = findActionById(10057L);
            if (action != null) {
                String pref = PrefHelper.getHelperPage(getActivity());
                action.setDescription(TextUtils.isEmpty(pref) ? getString(R.string.missing) : pref);
                notifyActionChanged(findActionPositionById(10057L));
            }
            action = findActionById(10058L);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isStopPlayerEnabled(activity) ? 0 : 1)]);
                notifyActionChanged(findActionPositionById(10058L));
            }
            action = findActionById(10059L);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isDialogEnabled(activity) ? 0 : 1)]);
                if (PrefHelper.getHomePage(activity).isEmpty()) {
                    stylist.setGroup(13, new int[]{10059});
                }
                notifyActionChanged(findActionPositionById(10059L));
            }
            applyActionIds(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_base_webbrowser_content_description);
        }

        public final ArrayList<GuidedAction> buildActions() {
            
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.clear();
            stylist.setGroup(1, new int[] {10055, 10056, 10057});
            FragmentActivity activity = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();

            actions.add(createHeaderAction(activity));
            actions.add(createFooterAction(activity));

            if (AppConfig.isExternalBrowserSupported()) {
                actions.add((new GuidedAction.Builder(activity))
                        .id(10054L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_external))
                        .title(getResources().getString(R.string.setting_base_externalwebbrowser_title))
                        .hasNext(true)
                        .build());
                stylist.setGroup(10054, AppConfig2.getExternalBrowserOptions());
            }
            if (AppConfig.isStopPlayerSupported()) {
                boolean availability = AppConfig.isStopPlayerAvailable();

                actions.add((new GuidedAction.Builder(activity))
                        .id(10058L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser))
                        .title(getResources().getString(R.string.setting_base_webbrowserstopplayer_title))
                        .enabled(availability)
                        .hasNext(availability)
                        .build());
                stylist.setGroup(10058, AppConfig2.getPlayerStopOptions());
            }
            if (AppConfig.isUserAgentSupported()) {
                actions.add((new GuidedAction.Builder(activity))
                        .id(10055L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_useragent))
                        .title(getResources().getString(R.string.setting_base_webbrowseruseragent_title))
                        .build());
                stylist.setGroup(10055, AppConfig2.getUserAgentOptions());
            }
            if (AppConfig.isHomePageSupported()) {
                boolean availability = AppConfig.isHomePageEnabled();

                actions.add((new GuidedAction.Builder(activity))
                        .id(10056L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_homepage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhomepage_title))
                        .enabled(availability)
                        .build());
                stylist.setGroup(10056, AppConfig2.getHomePageOptions());
            }
            if (AppConfig.isHelperPageSupported()) {
                boolean availability = AppConfig.isHelperPageEnabled();

                actions.add((new GuidedAction.Builder(activity))
                        .id(10057L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_helperpage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhelperpage_title))
                        .enabled(availability)
                        .build());
                stylist.setGroup(10056, AppConfig2.getHelperPageOptions());
            }
            if (AppConfig.isDialogSupported()) {
                boolean availability = AppConfig.isDialogEnabled();
                // The dialog entry is dimmed while no home page is set
                Drawable dialog = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser_dialog);
                if (dialog != null) {dialog.setAlpha(TextUtils.isEmpty(PrefHelper.getHomePage(activity)) ? 51 : 255);}

                actions.add((new GuidedAction.Builder(activity))
                        .id(10059L)
                        .icon(dialog)
                        .title(getResources().getString(R.string.setting_base_webbrowserdialog_title))
                        .enabled(availability)
                        .hasNext(availability && !PrefHelper.getHomePage(activity).isEmpty())
                        .build());

                stylist.setGroup(10059, AppConfig2.getDialogOptions());
                if (PrefHelper.getHomePage(activity).isEmpty()) {
                    stylist.setGroup(13, new int[]{10059});
                }
            }
            return (ArrayList<GuidedAction>) actions;
        }
    }
}
