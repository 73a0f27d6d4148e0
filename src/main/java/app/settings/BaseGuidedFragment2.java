package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

// The one base of the guided settings screens: the app's actions stylist, the common
// actions, and a guidance panel with subtitle, header link and content description.
public class BaseGuidedFragment2 extends ActionIconFragment {

    public boolean actionsCreated;
    public String stepLabel;

    public TextView subtitleView;
    public TextView headerView;
    public TextView contentView;
    public FrameLayout infoLayout;

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        return new GuidedActionStylist();
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actionsCreated = true;
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance) {
                View view = super.onCreateView(inflater, container, guidance);
                Context context = view.getContext();
                LinearLayout panel = new LinearLayout(context);
                panel.setOrientation(LinearLayout.VERTICAL);
                subtitleView = panelText(panel);
                headerView = panelText(panel);
                contentView = panelText(panel);
                contentView.setMovementMethod(new ScrollingMovementMethod());
                contentView.setFocusable(subs());
                infoLayout = new FrameLayout(context);
                infoLayout.setVisibility(View.GONE);
                panel.addView(infoLayout);
                ((ViewGroup) view).addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                return view;
            }

            public TextView panelText(LinearLayout panel) {
                TextView text = new TextView(panel.getContext());
                text.setTextColor(getDescriptionView().getTextColors());
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDescriptionView().getTextSize());
                text.setVisibility(View.GONE);
                panel.addView(text);
                return text;
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        if (stepLabel != null) {
            showText(headerView, stepLabel);
        }
    }

    // The rows the base puts first (header, divider: ids Long.MIN_VALUE + 1 to + 4) are consumed, so that the
    // screens' switches on (int) id never take them for their own small ids (1 to 4)
    public boolean handleCommonAction(GuidedAction action) {
        return action.getId() <= -9223372036854775804L;
    }

    // Screens showing long info text let D-pad left move into the text (and right back to the actions)
    public boolean subs() {
        return false;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        if (!subs() || contentView == null || contentView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !contentView.hasFocus()) {
            return contentView.requestFocus();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && contentView.hasFocus()) {
            return getGuidedActionsStylist().getActionsGridView().requestFocus();
        }
        return false;
    }

    public final void showText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setContentDescription(int resId) {
        setContentDescription(getString(resId));
    }

    public void setContentDescription(CharSequence text) {
        showText(contentView, text);
    }

    public void setSubtitle(String subtitle) {
        showText(subtitleView, subtitle);
    }

    // The build's own link for the screen (source list, help page ...) under its title
    public void setHeader(String url, String title) {
        showText(headerView, title + "\n" + url);
    }

    public void setStepLabel(String label) {
        stepLabel = label;
    }

    public FrameLayout getInfoLayout() {
        return infoLayout;
    }

    public void loadGuidanceIcon(String url) {
        ImageLoader.getInstance().load(url, getGuidanceStylist().getIconView());
    }

    // Selects the first action that can take focus, from the current selection on
    public void updateGuidanceView() {
        List<GuidedAction> actions = getActions();
        if (getGuidedActionsStylist().getActionsGridView() == null || actions == null) {
            return;
        }
        getGuidedActionsStylist().getActionsGridView().requestFocus();
        for (int i = Math.max(getSelectedActionPosition(), 0); i < actions.size(); i++) {
            // the header, info and spacer rows (ids from Long.MIN_VALUE + 1 up) never take focus
            if (actions.get(i).getId() > -9223372036854775804L) {
                setSelectedActionPosition(i);
                return;
            }
        }
    }

    public void refreshActions() {
        for (int i = 0; i < getActions().size(); i++) {
            notifyActionChanged(i);
        }
    }

    public void refreshActions(int[] ids) {
        for (int id : ids) {
            int position = findActionPositionById(id);
            if (position >= 0) {
                notifyActionChanged(position);
            }
        }
    }

    public void setActionEnabled(long id, boolean enabled) {
        GuidedAction action = findActionById(id);
        if (action != null) {
            action.setEnabled(enabled);
            notifyActionChanged(findActionPositionById(id));
        }
    }

    // The on/off label of a switch, when the screen has built that action
    public void showOnOff(long id, boolean on) {
        GuidedAction action = findActionById(id);
        if (action != null) {
            action.setDescription(DefaultValues.getOnOffLabels()[on ? 0 : 1]);
            notifyActionChanged(findActionPositionById(id));
        }
    }

    // online: needs the connection; account: needs the user's e-mail (reports)
    public void updateAction(long id, boolean online, boolean account) {
        setActionEnabled(id, (!online || ConnectionChecks.isOnline(false))
                && (!account || !TextUtils.isEmpty(PrefHelper.getUserEmail(getActivity()))));
    }

    // The value shown while the action has no description of its own (the screens set the real one first)
    public void setActionDescription(long id, String description) {
        ((GuidedActionStylist) getGuidedActionsStylist()).setActionDescription(id, description);
        int position = findActionPositionById(id);
        if (position >= 0) {
            notifyActionChanged(position);
        }
    }
}
