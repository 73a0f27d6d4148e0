/*
 * Builds a TV-style guided settings screen of power actions (stop stream, reload app, exit app,
 * reboot device, power off) and a nested screen that either runs the chosen action at once or
 * stores a delay or time text for it in preferences. The outer fragment lists an action only when
 * its AppConfig flag is on. Clicking one opens a PowerTimerFragment whose argument bundle carries
 * the action id and three strings. That nested fragment copies the arguments into fields in
 * onCreateGuidance, and refreshActions rewrites its row descriptions from preferences on every
 * resume and every sync-interval emission. runPowerAction is the shared static dispatcher that
 * performs an action by its id.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Top-level power menu. Its action ids are passed unchanged to runPowerAction and serve as the
 * keys under which PowerTimerFragment stores timer state.
 */
public class PowerSettingsFragment extends BaseGuidedFragment2 {

  // Action ids: 10285 reload app, 10286 reload tv, 10287 stop stream, 10288 exit app, 10289 exit tv
  public static void runPowerAction(Activity activity, int id) {
    if (id == 10288) {
      ActivityMain.exitApp();
      activity.finish();
    } else if (id == 10285) {
      DeviceInfo.restartApp(activity);
    } else if (id == 10286) {
      try {
        // Runs reboot through su and blocks the calling thread until the process exits. Any
        // exception is only printed, so the caller gets no result or feedback; the click handler
        // checks root before this path is offered.
        Runtime.getRuntime().exec(new String[]{ "su", "-c", "reboot" }).waitFor();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (id == 10289) {
      try {
        // Same blocking call and error handling as the reboot branch, but passes -p to reboot.
        Runtime.getRuntime().exec(new String[]{ "su", "-c", "reboot -p" }).waitFor();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (id == 10287) {
      ActivityMain.stopStream(activity);
    }
  }

  public static PowerSettingsFragment newInstance() {
    return new PowerSettingsFragment();
  }

  @Override
  public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    // The actions are appended to the framework's list before super runs, so the base class sees
    // the full list.
    actions.addAll(buildActions());
    super.onCreateActions(actions, savedInstanceState);
  }

  @Override
  public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    return new GuidanceStylist.Guidance(
        getResources().getString(R.string.setting_system_power_title),
        getResources().getString(R.string.setting_system_power_title_description),
        getResources().getString(R.string.system),
        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_power));
  }

  @Override
  public void onGuidedActionClicked(GuidedAction action) {
    // Shared rows such as header and back are consumed by the base class first, so only power ids
    // reach the switch.
    if (super.handleCommonAction(action)) {
      return;
    }
    Context context = getContext();
    // Every case opens the same PowerTimerFragment with the clicked id and that action's three
    // strings. The two device-level ids check root again here because buildActions also lists them
    // on TV devices without root; there a click shows a toast instead.
    switch ((int) action.getId()) {
      case 10288:
        ActionIconFragment.add(getFragmentManager(),
            PowerSettingsFragment.PowerTimerFragment.newInstance(
              (int) action.getId(),
              getString(R.string.setting_system_power_exit_app_title),
              getString(R.string.setting_system_power_exit_app_title_description),
              getString(R.string.setting_system_power_exit_app_content_description)));
        break;
      case 10285:
        ActionIconFragment.add(getFragmentManager(),
            PowerSettingsFragment.PowerTimerFragment.newInstance(
              (int) action.getId(),
              getString(R.string.setting_system_power_reload_app_title),
              getString(R.string.setting_system_power_reload_app_title_description),
              getString(R.string.setting_system_power_reload_app_content_description)));
        break;
      case 10289:
        if (DeviceInfo.hasRoot()) {
          ActionIconFragment.add(getFragmentManager(),
              PowerSettingsFragment.PowerTimerFragment.newInstance(
                (int) action.getId(),
                getString(R.string.setting_system_power_exit_tv_title),
                getString(R.string.setting_system_power_exit_tv_title_description),
                getString(R.string.setting_system_power_exit_tv_content_description)));
        } else {
          ToastUtils.showToast(context, R.string.toast_need_root);
        }
        break;
      case 10286:
        if (DeviceInfo.hasRoot()) {
          ActionIconFragment.add(getFragmentManager(),
              PowerSettingsFragment.PowerTimerFragment.newInstance(
                (int) action.getId(),
                getString(R.string.setting_system_power_reload_tv_title),
                getString(R.string.setting_system_power_reload_tv_title_description),
                getString(R.string.setting_system_power_reload_tv_content_description)));
        } else {
          ToastUtils.showToast(context, R.string.toast_need_root);
        }
        break;
      case 10287:
        ActionIconFragment.add(getFragmentManager(),
            PowerSettingsFragment.PowerTimerFragment.newInstance(
              (int) action.getId(),
              getString(R.string.setting_system_power_stop_stream_title),
              getString(R.string.setting_system_power_stop_stream_title_description),
              getString(R.string.setting_system_power_stop_stream_content_description)));
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    setContentDescription(R.string.setting_system_power_content_description);
  }

  /**
   * The order of adds sets the on-screen order: header, back, stop stream, reload app, exit app,
   * reload device, power off, each only when its AppConfig flag is on. Titles come from
   * StringUtils.buildTitle using the configured key and value plus the default string. It also
   * configures the stylist, and it uses getActivity and getResources, so it needs an attached
   * fragment.
   */
  public final List<GuidedAction> buildActions() {
    GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
    stylist.setLayoutMode(3);

    FragmentActivity activity = getActivity();
    List<GuidedAction> actions = new ArrayList<>();

    actions.add(ApplicationBase.createHeaderAction(activity));
    actions.add(ApplicationBase.createBackAction(activity));

    if (AppConfig.isStopStreamEnabled()) {
      String title = StringUtils.buildTitle(AppConfig2.getStopStreamKey(),
          AppConfig2.getStopStreamValue(),
          getResources().getString(R.string.setting_system_power_stop_stream_title));
      actions.add(new GuidedAction.Builder(activity)
          .id(10287L)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(title)
          .description(R.string.setting_system_power_stop_stream_title_description)
          .hasNext(true)
          .build());
      // Registers the configured key for this action id with the stylist; every listed action gets
      // the same call with its own key.
      stylist.setMarked(10287, AppConfig2.getStopStreamKey());
    }

    if (AppConfig.isReloadAppEnabled()) {
      String title = StringUtils.buildTitle(AppConfig2.getReloadAppKey(),
          AppConfig2.getReloadAppValue(),
          getResources().getString(R.string.setting_system_power_reload_app_title));
      actions.add(new GuidedAction.Builder(activity)
          .id(10285L)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(title)
          .description(R.string.setting_system_power_reload_app_title_description)
          .hasNext(true)
          .build());
      stylist.setMarked(10285, AppConfig2.getReloadAppKey());
    }

    if (AppConfig.isExitAppEnabled()) {
      String title = StringUtils.buildTitle(AppConfig2.getExitAppKey(),
          AppConfig2.getExitAppValue(),
          getResources().getString(R.string.setting_system_power_exit_app_title));
      actions.add(new GuidedAction.Builder(activity)
          .id(10288L)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(title)
          .description(R.string.setting_system_power_exit_app_title_description)
          .hasNext(true)
          .build());
      stylist.setMarked(10288, AppConfig2.getExitAppKey());
    }

    // Device-level actions are listed with root or on a TV device, but hasNext shows the forward
    // arrow only with root. This matches the click handler, which opens the timer screen only when
    // root is present.
    if (AppConfig.isReloadTvEnabled() && ( DeviceInfo.hasRoot() || DeviceInfo.isTvDevice() )) {
      String title = StringUtils.buildTitle(AppConfig2.getReloadTvKey(),
          AppConfig2.getReloadTvValue(),
          getResources().getString(R.string.setting_system_power_reload_tv_title));
      actions.add(new GuidedAction.Builder(activity)
          .id(10286L)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(title)
          .description(R.string.setting_system_power_reload_tv_title_description)
          .hasNext(DeviceInfo.hasRoot())
          .build());
      stylist.setMarked(10286, AppConfig2.getReloadTvKey());
      // Device-level actions are placed in stylist group 13, as the power-off action is below.
      stylist.setActionGroup(13, new int[] { 10286 });
    }

    if (AppConfig.isExitTvEnabled() && ( DeviceInfo.hasRoot() || DeviceInfo.isTvDevice() )) {
      String title = StringUtils.buildTitle(AppConfig2.getExitTvKey(),
          AppConfig2.getExitTvValue(),
          getResources().getString(R.string.setting_system_power_exit_tv_title));
      actions.add(new GuidedAction.Builder(activity)
          .id(10289L)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(title)
          .description(R.string.setting_system_power_exit_tv_title_description)
          .hasNext(DeviceInfo.hasRoot())
          .build());
      stylist.setMarked(10289, AppConfig2.getExitTvKey());
      stylist.setActionGroup(13, new int[] { 10289 });
    }

    return actions;
  }

  /**
   * Timer screen for one power action. Its fields start at -1 and empty strings and keep those
   * defaults for any argument key that is missing.
   */
  public static class PowerTimerFragment extends BaseGuidedFragment2 {

    public int timerId = -1;
    public String title = "";
    public String subtitle = "";
    public String content = "";

    /**
     * Arguments are set only here. They live in the fragment's Bundle, and the public fields are
     * refilled from it in onCreateGuidance.
     */
    public static PowerTimerFragment newInstance(int id, String title, String subtitle, String content) {
      PowerTimerFragment fragment = new PowerTimerFragment();
      Bundle args = new Bundle();
      args.putInt("id", id);
      args.putString("title", title);
      args.putString("subtitle", subtitle);
      args.putString("content", content);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The fragment is the lifecycle owner, so LiveData delivers changes only while the fragment
      // is started and drops the observer when it is destroyed.
      SyncIntervalLiveData.getInstance().observe(this, changed -> refreshActions());
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
      FragmentActivity activity = getActivity();
      actions.add(ApplicationBase.createHeaderAction(activity));
      actions.add(ApplicationBase.createBackAction(activity));

      GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
      // Ids 1 to 4 are local to this screen: run now, delay in minutes, exact time, schedule. They
      // cannot clash with the outer ids because each fragment has its own action list.
      stylist.setActionGroup(1, new int[] { 2 });
      stylist.setActionGroup(1, new int[] { 3 });
      stylist.setActionGroup(13, new int[] { 4 });
      stylist.setActionGroup(3, new int[] { 1 });

      actions.add(new GuidedAction.Builder(activity)
          .id(1)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(getResources().getString(R.string.setting_system_power_now_title))
          .description(getResources().getString(R.string.setting_system_power_now_title_description))
          .build());
      actions.add(new GuidedAction.Builder(activity)
          .id(2)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(getResources().getString(R.string.setting_system_power_after_title))
          .description(getResources().getString(R.string.setting_system_power_after_title_description))
          .build());
      actions.add(new GuidedAction.Builder(activity)
          .id(3)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(getResources().getString(R.string.setting_system_power_extact_title))
          .description(getResources().getString(R.string.setting_system_power_extact_title_description))
          .build());
      actions.add(new GuidedAction.Builder(activity)
          .id(4)
          .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_power))
          .title(getResources().getString(R.string.setting_system_power_schedule_title))
          .description(getResources().getString(R.string.setting_system_power_schedule_title_description))
          .build());

      super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public @NonNull GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
      // Each field is overwritten only when its key is present. If "id" is absent, timerId stays
      // -1 and every preference read and write below uses -1 as the key.
      if (getArguments() != null && getArguments().containsKey("id")) {
        timerId = getArguments().getInt("id", -1);
      }
      if (getArguments() != null && getArguments().containsKey("title")) {
        title = getArguments().getString("title");
      }
      if (getArguments() != null && getArguments().containsKey("subtitle")) {
        subtitle = getArguments().getString("subtitle");
      }
      if (getArguments() != null && getArguments().containsKey("content")) {
        content = getArguments().getString("content");
      }
      return new GuidanceStylist.Guidance(
          title,
          subtitle,
          getString(R.string.setting_system_power_title),
          AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_power));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
      if (super.handleCommonAction(action)) {
        return;
      }
      // The activity is captured here as the context the dialog callbacks below use.
      Context context = getActivity();
      switch ((int) action.getId()) {
        case 1:
          PowerSettingsFragment.runPowerAction(getActivity(), getTimerId(this));
          break;
        case 2:
          // Prefills the dialog with the remaining minutes. For example, an end 10 min 30 s ahead
          // gives 630000 / 1000 / 60 = 10, bumped to 11. An expired or unset end gives 0 or less;
          // it is reset to 0 in preferences and shown as 0.
          long timerEnd = PrefHelper.getTimerEnd(context, getTimerId(this));
          int timeLeft = (int) ((timerEnd - ApplicationBase.getCurrentTime()) / 1000L / 60L);
          if (timeLeft > 0) {
            timeLeft++;
          } else {
            PrefHelper.setTimerEnd(context, getTimerId(this), 0L);
            timeLeft = 0;
          }
          DialogHelper.showInputDialog(context,
              context.getString(R.string.setting_system_power_after_title),
              context.getString(R.string.setting_system_power_after_title_set),
              "",
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel),
              "" + timeLeft, InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                @Override
                public void onInput(String value) {
                  // Empty input counts as 0 minutes, which stores an end time of now.
                  if (value.isEmpty()) {
                    value = "0";
                  }
                  try {
                    // Non-numeric text throws here. The exception is printed and the stored end
                    // time is left unchanged.
                    int minutes = Integer.parseInt(value);
                    // Minutes are converted to milliseconds and added to now: 5 gives now +
                    // 300000.
                    long timerend = ApplicationBase.getCurrentTime() + (minutes * 1000 * 60);
                    PrefHelper.setTimerEnd(context, getTimerId(PowerTimerFragment.this), timerend);
                    // onResume is called directly to rerun refreshActions, so the row description
                    // updates without leaving the screen.
                    onResume();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                @Override
                public void onCancel() {}
                @Override
                public boolean validate(String value) { return true; }
              });
          break;
        case 3:
          // Prefills the dialog with the stored text, or with the current time formatted by
          // TimeFormatter when none is stored. The dialog is told whether a stored value existed.
          String text = PrefHelper.getTimerText(context, getTimerId(this));
          boolean exists = ! TextUtils.isEmpty(text);
          if (TextUtils.isEmpty(text)) {
            text = TimeFormatter.formatTime(ApplicationBase.getCurrentTime());
          }
          DialogHelper.showInputDialog(context,
              context.getString(R.string.setting_system_power_extact_title),
              context.getString(R.string.setting_system_power_extact_title_set),
              context.getResources().getString(R.string.save),
              context.getResources().getString(R.string.cancel),
              text, exists,
              new DialogHelper.SingleInputCallback() {
                @Override
                public void onInput(String value) {
                  // Saves the entered text under this timer id, then refreshes the rows through
                  // onResume.
                  PrefHelper.setActionKeyByType(context, getTimerId(PowerTimerFragment.this), value);
                  onResume();
                }
                @Override
                public void onCancel() {}
                @Override
                public boolean validate(String value) {
                  return true;
                }
              });
          break;
        case 4:
          // Only shows a toast; no schedule is stored.
          ToastUtils.showToast(getActivity(), R.string.toast_future_developments);
          break;
      }
    }

    @Override
    public void onResume() {
      super.onResume();
      // Refreshing on every resume picks up values written by the dialogs or elsewhere while the
      // screen was hidden.
      refreshActions();
    }

    @Override
    public void onStart() {
      super.onStart();
      // Uses the content string that onCreateGuidance copied from the arguments.
      setContentDescription(content);
    }

    /**
     * Rewrites the descriptions of rows 2 and 3 from preferences. The null checks skip any row
     * that is not in the list.
     */
    public final void refreshActions() {
      Context context = getActivity();
      GuidedAction action = findActionById(2);
      if (action != null) {
        long timerEnd = PrefHelper.getTimerEnd(getActivity(), getTimerId(this));
        // An end time in the past is cleared to 0 and the generic description is shown. Otherwise
        // the minutes left are shown plus one: 90 s left gives 90000 / 1000 / 60 = 1, then 1 + 1 =
        // "Left 2 min".
        if (timerEnd < ApplicationBase.getCurrentTime()) {
          PrefHelper.setTimerEnd(context, getTimerId(this), 0L);
          action.setDescription(getString(R.string.setting_system_power_after_title_description));
        } else {
          timerEnd = timerEnd - ApplicationBase.getCurrentTime();
          action.setDescription(StringUtils.capitalize(getString(R.string.left))
          + " " + (int) (timerEnd / 1000L / 60L + 1L) + " " + getString(R.string.min));
        }
        // Redraws only the row whose description changed.
        notifyActionChanged(findActionPositionById(2));
      }
      action = findActionById(3);
      if (action != null) {
        // Reads the stored text for this timer id and shows it in place of the generic description
        // when it is not empty.
        String text = PrefHelper.getTimerText(context, getTimerId(this));
        if (TextUtils.isEmpty(text)) {
          action.setDescription(getString(R.string.setting_system_power_extact_title_description));
        } else {
          action.setDescription(text);
        }
        notifyActionChanged(findActionPositionById(3));
      }
    }

    /**
     * Static accessor; the anonymous dialog callbacks pass PowerTimerFragment.this to reach the
     * timer id.
     */
    public static int getTimerId(PowerTimerFragment fragment) {
      return fragment.timerId;
    }
  }
}
