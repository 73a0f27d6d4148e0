/*
 * Shows a guided step about network state with two actions. One resets app state and opens the
 * system settings; the done action reports back through TextCallback only when a network adapter
 * is present and the device is online. Guidance texts and icon come from the arguments written by
 * newInstance, with a string resource as fallback for each missing key. The content description is
 * set on start and checked again 100 ms after the view exists, and the action list is rebuilt on
 * every ConnectionLiveData emission.
 */
package app.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class MessageFragment extends BaseGuidedFragment2 {

    public TextCallback textCallback;

    /**
     * Null parameters are left out of the bundle, so onCreateGuidance falls back to its defaults
     * for them.
     */
    public static MessageFragment newInstance(String overtitle, String title, String description, String content, Integer iconId) {
        MessageFragment fm = new MessageFragment();
        Bundle bundleArgs = new Bundle();
        if (overtitle != null) {
            bundleArgs.putString("overtitle", overtitle);
        }
        if (title != null) {
            bundleArgs.putString("title", title);
        }
        if (description != null) {
            bundleArgs.putString("title_desc", description);
        }
        if (content != null) {
            bundleArgs.putString("content_desc", content);
        }
        if (iconId != null) {
            bundleArgs.putInt("icon", iconId);
        }
        fm.setArguments(bundleArgs);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this fragment as lifecycle owner, updates stop once it is destroyed; each emission
        // replaces the whole action list.
        ConnectionLiveData.getInstance().observe(this, presentationSettings -> {
            setActions(buildActions());
        });
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle arguments) {
        setActions(buildActions());
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Drawable icon;
        String title;
        String description;
        String breadcrumb;
        // Each key is tested with containsKey, so an absent value uses the resource default rather
        // than null.
        if (args.containsKey("icon")) {
            icon = AppCompatResources.getDrawable(getActivity(), args.getInt("icon", R.drawable.ic_state_adapter));
        } else {
            icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_state_adapter);
        }
        if (args.containsKey("overtitle")) {
            breadcrumb = args.getString("overtitle");
        } else {
            breadcrumb = getResources().getString(R.string.setting_system_settings);
        }
        if (args.containsKey("title")) {
            title = args.getString("title");
        } else {
            title = getResources().getString(R.string.network_settings);
        }
        if (args.containsKey("title_desc")) {
            description = args.getString("title_desc");
        } else {
            description = getResources().getString(R.string.network_settings_description);
        }
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // The base class gets the first chance, which covers the header and back actions added in
        // buildActions.
        if (super.handleCommonAction(action)) {
            return;
        } else if (action.getId() == 10113L) {
            ApplicationBase.resetState();
            ApplicationBase.setPosterPending(true);
            AppUtils2.openSettings(requireContext());
        } else if (action.getId() == 10114L) {
            // Both the adapter check and the online check must pass before the callback fires with
            // an empty string; a null callback makes the click do nothing.
            if (DeviceInfo.isNetworkAvailable(requireContext()) && ConnectionChecks.isOnline(false)) {
                if (textCallback != null) {
                    textCallback.onText("");
                }
            } else {
                ToastUtils.showToast(requireContext(), getString(R.string.toast_noconnection));
            }
        }
    }

    /**
     * Applies group 3 for action 10114 again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GuidedActionStylist) getGuidedActionsStylist()).setActionGroup(3, new int[]{10114});
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter-missing text is set first, then replaced by refreshState with the current
        // state.
        setContentDescription(R.string.toast_noactivenetworkadapter);
        refreshState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A second check 100 ms later catches state that settles after the view is built; the
        // handler is bound to the calling thread's looper.
        new Handler().postDelayed(this::refreshState, 100L);
    }

    // What is missing: the network adapter, or the connection behind it
    public void refreshState() {
        // The delayed call can run after the fragment is detached, when requireContext would throw
        // IllegalStateException.
        if (!isAdded()) {
            return;
        }
        if (!DeviceInfo.isNetworkAvailable(requireContext())) {
            setContentDescription(R.string.toast_noactivenetworkadapter);
        } else if (!ConnectionChecks.isOnline(false)) {
            setContentDescription(R.string.toast_noconnection);
        } else {
            // An empty description when both the adapter and the connection are present.
            setContentDescription("");
        }
    }

    public final ArrayList<GuidedAction> buildActions() {
        ArrayList<GuidedAction> actions = new ArrayList<>();
        FragmentActivity activity = getActivity();
        GuidedActionStylist stylist = ((GuidedActionStylist) getGuidedActionsStylist());
        // Action groups are set on the stylist before the actions exist; 10114 is assigned to
        // group 13 and then to group 3 further down.
        stylist.setActionGroup(6, new int[]{
                10113
        });
        stylist.setActionGroup(13, new int[]{
                10114
        });
        // Header and back actions come first so they lead the list.
        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));
        actions.add(new GuidedAction.Builder(getActivity())
                .id(10113L)
                .icon(R.drawable.ic_state_adapter)
                .title(getString(R.string.network_settings))
                .description(getString(R.string.network_settings_description))
                .build());
        actions.add(new GuidedAction.Builder(getActivity())
                .id(10114L)
                .title(getString(R.string.done))
                .icon(R.drawable.ic_chevron_sort)
                .description(getString(R.string.done))
                .build());
        ((GuidedActionStylist) getGuidedActionsStylist()).setActionGroup(
                3, new int[]{10114});
        return actions;
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setTextCallback(TextCallback textCallback) {
        this.textCallback = textCallback;
    }

    public interface TextCallback {
        void onText(String text);
    }
}
