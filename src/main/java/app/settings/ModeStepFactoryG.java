package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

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
 * Per-channel crop: the borders cut from the picture (top, bottom, left, right), or none.
 */
public class ModeStepFactoryG extends ChannelGuidanceFragment {

    public static final long ACTION_NONE = -1L, ACTION_TOP = 1L, ACTION_BOTTOM = 2L, ACTION_LEFT = 3L, ACTION_RIGHT = 4L;

    public static ModeStepFactoryG newInstance(Channel3 channel) {
        ModeStepFactoryG fragment = new ModeStepFactoryG();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(createActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_playback_crop_title),
                getResources().getString(R.string.setting_playback_crop_title_description),
                this.channel.getName(),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_player_crop));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (action.getId() == ACTION_NONE) {
            PrefHelper.removeCropBorders(getActivity(), channel);
            applyCrop();
            finishGuidedStepSupportFragments();
        }
    }

    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        Context context = getActivity();
        CharSequence text = action.getDescription();
        int value = 0;
        try {
            value = TextUtils.isEmpty(text) ? 0 : Math.max(0, Integer.parseInt(text.toString().trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (action.getId() == ACTION_TOP) {
            PrefHelper.setChannelBordersTop(context, channel, value);
        } else if (action.getId() == ACTION_BOTTOM) {
            PrefHelper.setChannelBordersBottom(context, channel, value);
        } else if (action.getId() == ACTION_LEFT) {
            PrefHelper.setChannelBordersLeft(context, channel, value);
        } else if (action.getId() == ACTION_RIGHT) {
            PrefHelper.setChannelBordersRight(context, channel, value);
        }
        action.setDescription(String.valueOf(value));
        applyCrop();
        return GuidedAction.ACTION_ID_CURRENT;
    }

    /**
     * The player takes the new borders when it plays the channel again
     */
    public final void applyCrop() {
        getActivity().setResult(1006);
        ActivityMain.sendPlayPauseBroadcast(getActivity());
    }

    public final List<GuidedAction> createActions() {
        final FragmentActivity activity = getActivity();
        this.channel = (Channel3) getArguments().getSerializable("channel");

        List<GuidedAction> actions = new ArrayList<>();
        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));

        actions.add(new GuidedAction.Builder(activity)
                .id(ACTION_NONE)
                .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_clear_crop))
                .title(getResources().getString(R.string.setting_clear_crop_title))
                .description(getResources().getString(R.string.setting_clear_crop_title_description))
                .build());
        actions.add(borderAction(activity, ACTION_TOP, R.string.setting_playback_crop_top, PrefHelper.getChannelBordersTop(activity, channel)));
        actions.add(borderAction(activity, ACTION_BOTTOM, R.string.setting_playback_crop_bottom, PrefHelper.getChannelBordersBottom(activity, channel)));
        actions.add(borderAction(activity, ACTION_LEFT, R.string.setting_playback_crop_left, PrefHelper.getChannelBordersLeft(activity, channel)));
        actions.add(borderAction(activity, ACTION_RIGHT, R.string.setting_playback_crop_right, PrefHelper.getChannelBordersRight(activity, channel)));
        return actions;
    }

    public final GuidedAction borderAction(Context context, long id, int titleRes, Integer value) {
        return new GuidedAction.Builder(context)
                .id(id)
                .title(getResources().getString(titleRes))
                .description(String.valueOf(value))
                .descriptionEditable(true)
                .descriptionEditInputType(InputType.TYPE_CLASS_NUMBER)
                .build();
    }
}
