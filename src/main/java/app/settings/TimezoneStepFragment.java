package app.settings;

import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.List;
import java.util.TimeZone;

import team.anterra.player.ApplicationBase;

// Guided step listing the time zones; the chosen zone id goes to the listener (first-run wizard)
public class TimezoneStepFragment extends BaseGuidedFragment2 {

    public String[] timezoneIds;
    public int selectedIndex;
    public TimezoneListener listener;

    public interface TimezoneListener {
        void onTimezoneSelected(String timezone);
    }

    public static TimezoneStepFragment newInstance(String overtitle, String title, String description, String content, Integer iconId) {
        TimezoneStepFragment fragment = new TimezoneStepFragment();
        Bundle args = new Bundle();
        args.putString("overtitle", overtitle);
        args.putString("title", title);
        args.putString("title_desc", description);
        args.putString("content_desc", content);
        if (iconId != null) {
            args.putInt("icon", iconId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTimezoneSelected(TimezoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        String current = ApplicationBase.getTimeZone(context).getID();
        timezoneIds = TimeZone.getAvailableIDs();
        for (int i = 0; i < timezoneIds.length; i++) {
            TimeZone timezone = TimeZone.getTimeZone(timezoneIds[i]);
            if (timezoneIds[i].equals(current)) {
                selectedIndex = i;
            }
            actions.add(new GuidedAction.Builder(context)
                    .id(i)
                    .checkSetId(GuidedAction.DEFAULT_CHECK_SET_ID)
                    .checked(timezoneIds[i].equals(current))
                    .title(timezoneIds[i])
                    .description(timezone.getDisplayName())
                    .build());
        }
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new GuidanceStylist.Guidance(args.getString("title"), args.getString("title_desc"), args.getString("overtitle"),
                args.containsKey("icon") ? AppCompatResources.getDrawable(getActivity(), args.getInt("icon")) : null);
    }

    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(getArguments().getString("content_desc"));
        setSelectedActionPosition(selectedIndex);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (listener != null) {
            listener.onTimezoneSelected(timezoneIds[(int) action.getId()]);
        }
    }
}
