/*
 * Guided-step screen that sets a per-channel user agent. newInstance stores the channel in the
 * arguments, and buildActions, run from onCreateActions, reads it back into the channel field.
 * onCreateGuidance, the click handler and updateDescription all read that field, so they depend on
 * buildActions having run first. Clicking action 1 opens an input dialog: empty input removes the
 * stored value, and other text stores it. The action's description is then refreshed to show
 * either the stored value or the from_channels text. onStart selects that action, sets the
 * activity result and refreshes the description.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.InputType;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class UserAgentFragment extends ChannelGuidanceFragment {
    /**
     * Null until buildActions restores it from the arguments.
     */
    public Channel3 channel;
    /**
     * Position of the user-agent action among the actions added after the header and back actions.
     * onStart adds 2 to skip those two.
     */
    public int actionIndex = 0;

    public UserAgentFragment() {
    }

    /**
     * The channel travels in the arguments so buildActions can restore it after the fragment is
     * recreated.
     */
    public static UserAgentFragment newInstance(Channel3 channel) {
        UserAgentFragment fragment = new UserAgentFragment();
        Bundle args = new Bundle();
        args.putSerializable("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.setting_playback_useragent_title);
        String breadcrumb = getResources().getString(R.string.setting_playback_useragent_title_description);
        String description = channel.getName();
        Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_player_useragent);
        return new GuidanceStylist.Guidance(title, breadcrumb, description, icon);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(buildActions());
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        final Context context = getActivity();
        // Only id 1 is handled; any other id falls through the switch and does nothing.
        switch ((int) action.getId()) {
            case 1:
                // The dialog is prefilled with the value stored in PrefHelper for this channel.
                // validate accepts any text, including empty.
                DialogHelper.showInputDialog(
                        context,
                        context.getString(R.string.setting_playback_useragent_title),
                        context.getString(R.string.setting_playback_useragent_title_description),
                        getString(R.string.from_channels),
                        context.getString(R.string.save),
                        context.getString(R.string.cancel),
                        PrefHelper.getChannelUserAgent(context, channel),
                        channel.userAgent,
                        InputType.TYPE_CLASS_TEXT,
                        new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String inputText) {
                                return true;
                            }

                            @Override
                            public void onInput(String inputText) {
                                // Empty input clears the per-channel override, so
                                // updateDescription then shows the from_channels text.
                                if (TextUtils.isEmpty(inputText)) {
                                    PrefHelper.removeChannelUserAgent(context, channel);
                                } else {
                                    PrefHelper.setChannelUserAgent(context, channel, inputText);
                                }
                                updateDescription();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Adding 2 skips the header and back actions at positions 0 and 1, so with actionIndex 0
        // the user-agent action at position 2 is selected.
        setSelectedActionPosition(actionIndex + 2);
        setDescription(R.string.setting_playback_aspect_content_description);

        // The result code is set on every start, whether or not anything was changed.
        getActivity().setResult(1006);

        // Refreshes the description so it shows the currently saved value each time the screen
        // starts.
        updateDescription();
    }

    public final List<GuidedAction> buildActions() {
        FragmentActivity activity = getActivity();

        ((GuidedActionStylist) getGuidedActionsStylist()).setActionGroup(1, new int[]{1});

        // Restores the channel here; every later use of the field depends on this line having run.
        channel = (Channel3) getArguments().getSerializable("channel");

        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));

        // 0 because the user-agent action is the first one after the two fixed actions.
        int index = 0;
        actionIndex = index;
        actions.add(new GuidedAction.Builder(activity)
                .id(1)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_player_useragent))
                .title(getResources().getString(R.string.setting_playback_useragent_title))
                .build());

        return actions;
    }

    public void updateDescription() {
        FragmentActivity activity = getActivity();

        GuidedAction action = findActionById(1);
        // Shows the stored agent when one exists, otherwise the from_channels text.
        if (PrefHelper.hasChannelUserAgent(activity, channel)) {
            String ua = PrefHelper.getChannelUserAgent(activity, channel);
            action.setDescription(ua);
        } else {
            action.setDescription(getString(R.string.from_channels));
        }
        // Redraws the row at the action's position so the new description appears.
        notifyActionChanged(findActionPositionById(1));
    }
}
