package app.settings;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import team.halvatv.android.stb.home.atvcenter.stable.R;

// One text field; the entered text goes to the listener and the step closes.
public class TextInputFragment extends BaseGuidedFragment2 {

    public interface OnTextEnteredListener {
        void onTextEntered(String text);
    }

    public OnTextEnteredListener onTextEnteredListener;

    public static TextInputFragment newInstance() {
        return new TextInputFragment();
    }

    public void setOnTextEnteredListener(OnTextEnteredListener listener) {
        onTextEnteredListener = listener;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.enter_value), null, getString(R.string.setting_title), null);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(new GuidedAction.Builder(getActivity())
                .id(1L)
                .title(getString(R.string.enter_value))
                .editDescription("")
                .descriptionEditable(true)
                .build());
        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public long onGuidedActionEditedAndProceed(GuidedAction action) {
        if (onTextEnteredListener != null) {
            onTextEnteredListener.onTextEntered(action.getEditDescription().toString());
        }
        getFragmentManager().popBackStack();
        return GuidedAction.ACTION_ID_CURRENT;
    }
}
