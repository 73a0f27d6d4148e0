/*
 * Lets the user pick a playback engine for one channel, or fall back to the default engine.
 * newInstance stores the channel in the arguments. buildActions reads the channel back and lists a
 * header, a back action, a default entry and one entry for each available engine. onStart then
 * moves the selection to the saved choice. A click saves or removes the channel's engine
 * preference, returns result 1006, finishes the activity and sends a play/pause broadcast.
 */
package app.settings;

import android.graphics.drawable.Drawable;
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

public class DecoderSwitchFragment extends ChannelGuidanceFragment {
    /**
     * 0 means the default entry and i+1 means playerEngines[i]. buildActions sets it and onStart
     * reads it.
     */
    public int selectedIndex = 0;
    public PlayerEngine[] playerEngines;
    public Channel3 channel;

    public static DecoderSwitchFragment newInstance(Channel3 currentChannelItem) {
        DecoderSwitchFragment fragment = new DecoderSwitchFragment();
        Bundle args = new Bundle();
        args.putSerializable("channel", currentChannelItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_decoder_switch_title);
        String breadcrumb = getResources().getString(R.string.setting_decoder_switch_title_description);
        String description = "";
        Drawable badgeDrawable = AppCompatResources.getDrawable(getActivity(), R.drawable.background_default_channel);

        return new GuidanceStylist.Guidance(title, breadcrumb, description, badgeDrawable);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity activity = getActivity();
        // Id -1 is the default entry, so the channel's override is removed. Any other id is an
        // engine ordinal, mapped back through PlayerEngine.byOrdinal.
        if (action.getId() == -1) {
            PrefHelper.removeChannelPlayer(activity, channel);
        } else {
            PrefHelper.setChannelPlayer(activity, channel, PlayerEngine.byOrdinal((int) action.getId()));
        }

        // The result code and the broadcast go out only after the preference has been written.
        getActivity().setResult(1006);
        getActivity().finish();
        ActivityMain.sendPlayPauseBroadcast(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skip the two leading actions and the default entry
        setSelectedActionPosition(selectedIndex + 2);
        setDescription(R.string.setting_decoder_switch_content_description);
    }

    public final List<GuidedAction> buildActions() {
        FragmentActivity ctx = getActivity();

        // channel is assigned only here, so onGuidedActionClicked relies on buildActions having
        // run first through onCreateActions.
        channel = (Channel3) getArguments().getSerializable("channel");

        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(ctx));
        actions.add(ApplicationBase.createBackAction(ctx));

        // Only engines that AppConfig.isPlayerAvailable accepts become entries, so positions
        // depend on the current configuration.
        playerEngines = PlayerEngine.getActiveListMediaPlayerId(new PlayerEngine.Checker() {
            @Override
            public boolean check(PlayerEngine engine) {
                return AppConfig.isPlayerAvailable(engine);
            }
        });

        selectedIndex = 0;
        // Ordinals are never negative, so -1 leaves selectedIndex at 0 and the default entry
        // checked. Example: a saved engine found at playerEngines[2] gives selectedIndex 3, which
        // onStart turns into action position 5.
        int selectedId = PrefHelper.hasChannelPlayer(ctx, channel) ? PrefHelper.getChannelPlayer(ctx, channel).ordinal() : -1;
        for (int i = 0; i < playerEngines.length; i++) {
            if (playerEngines[i].ordinal() == selectedId) {
                selectedIndex = i + 1;
            }
        }

        // The description names the engine currently set as the global default. Every entry shares
        // one check set, so checking one entry unchecks the others.
        actions.add(new GuidedAction.Builder(ctx)
                .id(-1)
                .icon(AppCompatResources.getDrawable(ctx, R.drawable.ic_player_default))
                .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                .checked(selectedIndex == 0)
                .title(getResources().getString(R.string.def))
                .description(PrefHelper.getDefaultPlayer(ctx).getFullNameMediaPlayer(ctx))
                .build());

        // i == selectedIndex - 1 undoes the +1 offset taken by the default entry.
        for (int i = 0; i < playerEngines.length; i++) {
            actions.add(new GuidedAction.Builder(ctx)
                    .id(playerEngines[i].ordinal())
                    .icon(AppCompatResources.getDrawable(ctx, playerEngines[i].getIconRes()))
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(i == selectedIndex - 1)
                    .title(playerEngines[i].getFullNameMediaPlayer(ctx))
                    .description(playerEngines[i].getDescriptionNameMediaPlayer(ctx))
                    .build());
        }

        return actions;
    }
}
