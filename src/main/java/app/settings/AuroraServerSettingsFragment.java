package app.settings;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// Opened from the data section's parser entry (InterfaceSettingsFragment, id 10022).
public class AuroraServerSettingsFragment extends BaseGuidedFragment2 {

    public static AuroraServerSettingsFragment newInstance() {
        return new AuroraServerSettingsFragment();
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.setting_data_parser_title),
                getString(R.string.setting_data_parser_title_description),
                getString(R.string.setting_data_title),
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_parsing));
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));
        super.onCreateActions(actions, savedInstanceState);
    }
}
