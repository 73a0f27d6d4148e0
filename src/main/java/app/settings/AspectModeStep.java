/*
 * Lets the user pick an aspect mode for one channel in a leanback guided step. A header, a back
 * entry, a "default" entry and one entry per aspect mode share one check set, so only one entry
 * shows as checked. The channel arrives serialized in the fragment arguments and is read back
 * while the actions are built. A click stores or clears the channel's aspect in PrefHelper, sets
 * result 1006, sends a play/pause broadcast and closes the step.
 */
package app.settings;

import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AspectModeStep extends ChannelGuidanceFragment {

   public int selectedAspect = 0;
   public Channel3 channel;

   /**
    * The channel is passed under the "channel" key, which createActions reads back, so fragments
    * should be made here rather than with the bare constructor.
    */
   public static AspectModeStep newInstance(Channel3 channel) {

      AspectModeStep guidanceFragment = new AspectModeStep();

      Bundle bundle = new Bundle();
      bundle.putSerializable("channel", channel);
      guidanceFragment.setArguments(bundle);

      return guidanceFragment;
   }

   @Override
   public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {

      actions.addAll(createActions());
   }

   @Override
   public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

      // Reads this.channel, which is only assigned in createActions, so the actions must be built
      // before the guidance.
      return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_playback_aspect_title),
         getResources().getString(R.string.setting_playback_aspect_title_description),
         this.channel.getName(),
         AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_aspect));
   }

   @Override
   public void onGuidedActionClicked(GuidedAction action) {

      FragmentActivity activity = getActivity();

      // id -1 is the "default" entry
      if(action.getId() == -1L) {
         PrefHelper.removeChannelAspect(activity, channel);
      } else {
         // Any other id is the aspect index i given by the createActions loop, and it is stored as
         // is.
         PrefHelper.setChannelAspect(activity, channel, (int)action.getId());
      }

      getActivity().setResult(1006);

      ActivityMain.sendPlayPauseBroadcast(activity);

      finishGuidedStepSupportFragments();
   }

   @Override
   public void onStart() {

      super.onStart();

      // The offset of 2 skips the header and back entries. For example, stored aspect 1 gives
      // selectedAspect 2 and position 4: header 0, back 1, default 2, aspect 0 at 3, aspect 1 at
      // 4.
      setSelectedActionPosition(selectedAspect + 2);
      setDescription(R.string.setting_playback_aspect_content_description);
   }

   public final List<GuidedAction> createActions() {

      final FragmentActivity activity = getActivity();

      this.channel = (Channel3)getArguments().getSerializable("channel");

      List<GuidedAction> actions = new ArrayList<>();

      actions.add(ApplicationBase.createHeaderAction(activity));
      actions.add(ApplicationBase.createBackAction(activity));

      CharSequence[] aspectNames = AspectMode.getAspectModeList(activity);
      int[] aspectResIds = AspectMode.getAspectModeDescriptionResList(activity);
      selectedAspect = 0;

      if(PrefHelper.hasChannelAspect(activity, channel)) {
         // Shifted by one, so 0 means the channel has no setting (the default entry) and k+1 means
         // aspect k.
         selectedAspect = PrefHelper.getChannelAspect(activity, channel) + 1;
      }

      GuidedAction playbackAction = new GuidedAction.Builder(activity)
        .id(-1L)
        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_player_aspect_default))
        .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
        .checked(selectedAspect == 0)
        .title(this.getResources().getString(R.string.def))
        .description(AspectMode.getAspectName(activity, PrefHelper.getDefaultAspect(activity)))
        .build();

      actions.add(playbackAction);

      for(int i = 0; i < aspectNames.length; i++) {

         // Ids are aspect indexes, and aspectResIds must have at least as many entries as
         // aspectNames.
         GuidedAction aspectAction = new GuidedAction.Builder(activity)
           .id(i)
           .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
           .checked(i == selectedAspect - 1)
           .icon(AppCompatResources.getDrawable(activity, AspectMode.getIconRes(i)))
           .title(aspectNames[i])
           .description(aspectResIds[i])
           .build();

         actions.add(aspectAction);
      }

      return actions;
   }
}
