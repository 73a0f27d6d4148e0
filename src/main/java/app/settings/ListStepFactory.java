package app.settings;

import android.os.Bundle;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Picks one entry of a list (the audio tracks of the stream); the host is told the index.
 */
public class ListStepFactory extends ChannelGuidanceFragment {

    public interface ItemSelectedListener {
        void onItemSelected(int index);
    }

    public ItemSelectedListener itemSelectedListener;
    public ArrayList<String> items;
    public int selectedIndex;

    public static ListStepFactory newInstance(Channel3 channel, ArrayList<String> items, int selectedIndex) {
        ListStepFactory fragment = new ListStepFactory();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", channel);
        bundle.putStringArrayList("items", items);
        bundle.putInt("selected", selectedIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        items = getArguments().getStringArrayList("items");
        selectedIndex = getArguments().getInt("selected", 0);

        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(i)
                        .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                        .checked(i == selectedIndex)
                        .title(items.get(i))
                        .build());
            }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Channel3 channel = (Channel3) getArguments().getSerializable("channel");
        return new GuidanceStylist.Guidance(getResources().getString(R.string.setting_playback_tracks_title),
                getResources().getString(R.string.player_action_label_audiotrack),
                channel != null ? channel.getName() : "",
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_player_audiotrack));
    }

    @Override
    public void onStart() {
        super.onStart();
        setSelectedActionPosition(selectedIndex + 2);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        int index = (int) action.getId();
        if (itemSelectedListener != null && items != null && index >= 0 && index < items.size()) {
            itemSelectedListener.onItemSelected(index);
        }
    }
}
