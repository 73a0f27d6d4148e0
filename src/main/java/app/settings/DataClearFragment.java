/*
 * Settings screen offering one action per kind of stored player data. Each action deletes every
 * default shared preference whose key starts with a given prefix. createActions builds the list,
 * adding most options only when AppConfig enables them and handing each option's configured value
 * to the stylist. onGuidedActionClicked maps the clicked id to a prefix, and onResume recomputes
 * whether the latest-channels option is enabled.
 */
package app.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DataClearFragment extends BaseGuidedFragment2 {


  public static DataClearFragment newInstance() {
    return new DataClearFragment();
  }

  @Override
  public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    // This screen's actions are added before whatever the base class adds.
    actions.addAll(createActions());
    super.onCreateActions(actions, savedInstanceState);
  }

  @Override
  public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
    Resources res = getResources();
    return new GuidanceStylist.Guidance(res.getString(R.string.setting_data_clear_title),
            res.getString(R.string.setting_data_clear_title_description),
            res.getString(R.string.setting_data_title),
            AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_clear));
  }

  @Override
  public void onGuidedActionClicked(GuidedAction action) {
    // Actions the base class recognises are handled there, and the id switch below is skipped for
    // them.
    if (super.handleCommonAction(action)) return;

    FragmentActivity activity = getActivity();
    // These ids match the ones given to the actions in createActions.
    switch ((int) action.getId()) {
      // Clear all
      case 10169:
        // Clear all removes only the audio track, decoder and aspect prefixes. It passes 0 so no
        // per-prefix toast appears, and one combined toast follows.
        clearPrefs("audiotrack_", 0);
        clearPrefs("player_", 0);
        clearPrefs("aspect_", 0);
        ToastUtils.showToast(getActivity(), R.string.setting_clear_all_done);
        break;
      // Clear latest channels
      case 10170:
        // The prefix depends on the profile; for profile "2" it removes keys starting with
        // "2_last_channels".
        clearPrefs(PrefHelper.getProfileCurrent(activity) + "_last_channels", R.string.setting_clear_latest_channels_done);
        break;

      // Clear audio tracks
      case 10171:
        clearPrefs("audiotrack_", R.string.setting_clear_tracks_done);
        break;

      // Clear decoders
      case 10172:
        clearPrefs("player_", R.string.setting_clear_decoder_done);
        break;

      // Clear aspect settings
      case 10173:
        clearPrefs("aspect_", R.string.setting_clear_aspect_done);
        break;

      // Clear crop settings
      case 10174:
        clearPrefs("crop_", R.string.setting_clear_crop_done);
        break;

      // Clear user agents
      case 10175:
        clearPrefs("useragent_", R.string.setting_clear_aspect_done);
        break;

      default:
        break;
    }
    // Shown after every branch, including default, so most clicks produce two toasts.
    ToastUtils.showToast(activity, R.string.done);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Update actions
    final FragmentActivity activity = getActivity();

    // Disable latest channels clear function if needed
    GuidedAction action = findActionById(10170L);
    if (action != null) {
      // Enabled only when last channels exist for the current profile. The check is repeated on
      // every resume so the state matches the stored data when the user returns to this screen.
      action.setEnabled((PrefHelper.getLastChannels(activity) != null && PrefHelper.hasLastChannels(activity, PrefHelper.getProfileCurrent(activity))));
      // Redraws the action so that the new enabled state becomes visible.
      notifyActionChanged(findActionPositionById(10170L));
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    setContentDescription(R.string.setting_data_clear_content_description);
  }

  public void clearPrefs(String startsWith, int messageId) {
    FragmentActivity activity = getActivity();
    // Only the default shared preferences are scanned; keys in other preference files are
    // untouched.
    Map<String, ?> pm = PreferenceManager.getDefaultSharedPreferences(activity).getAll();
    for (Map.Entry<String, ?> entry : pm.entrySet()) {
      String prefKey = entry.getKey();
      // This is a plain prefix match: "player_" removes "player_42" and any other key that begins
      // with it.
      if (prefKey.startsWith(startsWith)) {
        PrefHelper.removeKey(activity, prefKey);
      }
    }

    // A messageId of 0 suppresses the toast; clear all relies on this.
    if (messageId > 0) {
      ToastUtils.showToast(activity, messageId);
    }
  }

  /**
   * Create guide actions.
   */
  public final List<GuidedAction> createActions() {
    // Assumes the actions stylist is this package's GuidedActionStylist; any other stylist makes
    // the cast throw.
    GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
    stylist.setLayoutMode(3);

    FragmentActivity activity = getActivity();
    List<GuidedAction> actions = new ArrayList<>();

    // Header and back always come first, so the clear options follow them in the order added
    // below.
    actions.add(ApplicationBase.createHeaderAction(activity));
    actions.add(ApplicationBase.createBackAction(activity));

    // Clear decoder
    if (AppConfig.hasDecoderClear()) {
      actions.add(new GuidedAction.Builder(activity)
              .id(10172L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_decoders))
              .title(R.string.setting_clear_decoder_title)
              .description(R.string.setting_clear_decoder_title_description)
              .build()
      );

      // Each option's configured value is registered with the stylist under the same id as its
      // action.
      stylist.setMarked(10172, AppConfig2.getDecoderValue());
    }

    // Clear aspect
    if (AppConfig.hasAspectClear()) {
      actions.add(new GuidedAction.Builder(activity)
              .id(10173L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_aspect))
              .title(R.string.setting_clear_aspect_title)
              .description(R.string.setting_clear_aspect_title_description)
              .build()
      );

      stylist.setMarked(10173, AppConfig2.getAspectValue());
    }

    // Clear crop
    if (AppConfig.hasCropClear()) {
      actions.add(new GuidedAction.Builder(activity)
              .id(10174L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_crop))
              .title(R.string.setting_clear_crop_title)
              .description(R.string.setting_clear_crop_title_description)
              .build()
      );

      stylist.setMarked(10174, AppConfig2.getCropValue());
    }

    // Clear audio track
    if (AppConfig.hasTracksClear()) {
      actions.add(new GuidedAction.Builder(activity)
              .id(10171L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_audiotracks))
              .title(R.string.setting_clear_tracks_title)
              .description(R.string.setting_clear_tracks_title_description)
              .build()
      );

      // Set value
      stylist.setMarked(10171, AppConfig2.getTracksValue());
    }

    // Clear user agents
    if (AppConfig.hasUserAgentClear()) {
      actions.add(new GuidedAction.Builder(activity)
              .id(10175L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_useragent))
              .title(R.string.setting_clear_useragent_title)
              .description(R.string.setting_clear_useragent_title_description)
              .build()
      );

      // Set value
      stylist.setMarked(10175, AppConfig2.getUserAgentValue());
    }

    // Clear latest channels
    actions.add(new GuidedAction.Builder(activity)
            .id(10170L)
            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_channels_last))
            .title(R.string.setting_clear_latest_channels_title)
            .description(R.string.setting_clear_latest_channels_title_description)
            .enabled(PrefHelper.getLastChannels(activity) != null && PrefHelper.hasLastChannels(activity, PrefHelper.getProfileCurrent(activity)))
            .build()
    );

    // Clear all
    if (AppConfig.hasAllClear()) {
      actions.add(new GuidedAction.Builder(activity)
              .id(10169L)
              .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_channels))
              .title(R.string.setting_clear_all_title)
              .description(R.string.setting_clear_all_title_description)
              .build()
      );

      // Set all value
      stylist.setMarked(10169, AppConfig2.getAllValue());
    }

    // The latest-channels option is always present, while the other clear options depend on
    // AppConfig flags.
    return actions;
  }


}
