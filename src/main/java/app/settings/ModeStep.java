package app.settings;

import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The player engine used for the channels that have none of their own.
 */
public class ModeStep extends ChannelGuidanceFragment {
    public PlayerEngine[] playerEngines;
    public int selectedIndex = 0;

    public static ModeStep newInstance() {
        ModeStep fragment = new ModeStep();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_player_default_title),
                getResources().getString(R.string.setting_player_default_title_description), "",
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_decoder));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        int index = (int) action.getId();
        if (index >= 0 && index < playerEngines.length) {
            PrefHelper.setDefaultPlayer(getActivity(), playerEngines[index]);
            getActivity().setResult(1006);
            ActivityMain.sendPlayPauseBroadcast(getActivity());
            finishGuidedStepSupportFragments();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setSelectedActionPosition(selectedIndex + 2);
        setDescription(R.string.setting_player_default_content_description);
    }

    public final List<GuidedAction> buildActions() {
        FragmentActivity activity = getActivity();
        playerEngines = PlayerEngine.getActiveListMediaPlayerId(AppConfig::isPlayerAvailable);
        PlayerEngine current = PrefHelper.getDefaultPlayer(activity);

        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));
        for (int i = 0; i < playerEngines.length; i++) {
            if (playerEngines[i] == current) {
                selectedIndex = i;
            }
            actions.add(new GuidedAction.Builder(activity)
                    .id(i)
                    .icon(AppCompatResources.getDrawable(activity, playerEngines[i].getIconRes()))
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(playerEngines[i] == current)
                    .title(playerEngines[i].getFullNameMediaPlayer(activity))
                    .description(playerEngines[i].getDescriptionNameMediaPlayer(activity))
                    .build());
        }
        return actions;
    }
}
