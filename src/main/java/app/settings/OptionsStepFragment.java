/*
 * Presents a single-choice list as a guided step built entirely from its argument Bundle, which
 * newInstance fills from titles, optional parallel description and icon arrays, the checked index
 * and guidance texts. A header and a back action come first, then one checkable action per title,
 * and onStart selects the checked option offset past those two. A click pops the step and reports
 * the action id to the callback. The color-set entry is the exception: it first asks for a
 * six-digit hex color in an input dialog.
 */
package app.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class OptionsStepFragment extends BaseGuidedFragment2 {
    public String[] titles;
    /**
     * Must be set through setCallback before any action is clicked, since both click paths call it
     * directly.
     */
    public OptionsDialogCallback listener;

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        final Bundle args = getArguments();

        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.resetActions();
        titles = args.getStringArray("titles");
        // Icons are optional. When present they are read at the same index as titles, so the array
        // needs at least titles.length entries.
        int[] icons = args.containsKey("arricon") ? args.getIntArray("arricon") : null;
        // The header and back actions always take positions 0 and 1, which is why onStart adds 2
        // to the checked index.
        GuidedAction back = ApplicationBase.createHeaderAction(context);
        actions.add(back);

        GuidedAction close = ApplicationBase.createBackAction(context);
        actions.add(close);

        // With no value argument the first option is checked.
        final int value = getArguments().containsKey("value") ? getArguments().getInt("value") : 0;
        int id = 0;
        if (getArguments().containsKey("descriptions")) {
            String[] descriptions = getArguments().getStringArray("descriptions");
            for (int i = 0; i < titles.length; i++) {
                Drawable icon = icons == null ? null : BitmapUtils.drawableForRes(icons[i]);
                // For the color-set entry, icons[i] is treated as a color rather than a drawable
                // resource.
                if (titles[i].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    icon = BitmapUtils.colorDrawable(icons[i]);

                // The color-set entry gets the fixed id 999 that onGuidedActionClicked tests for.
                // Any other option's id is its index, which the callback receives.
                id = titles[i].equalsIgnoreCase(getString(R.string.setting_profile_color_set)) ? 999 : i;
                // All options share check set 1, so checking one unchecks the others.
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .checkSetId(1)
                        .checked(i == value)
                        .icon(icon)
                        .title(titles[i])
                        .description(descriptions[i])
                        .build());
                // The color-set action goes into stylist group 1; every other option goes into
                // group 9.
                if (titles[i].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    stylist.setActionGroup(1, new int[]{id});
                else
                    stylist.setActionGroup(9, new int[]{id});
            }
        } else {
            // Mirrors the branch above without descriptions, and builds the color-set icon
            // directly as a ColorDrawable.
            for (int i = 0; i < titles.length; i++) {
                Drawable icon = icons == null ? null : BitmapUtils.drawableForRes(icons[i]);
                if (titles[i].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    icon = new ColorDrawable(icons[i]);

                id = titles[i].equalsIgnoreCase(getString(R.string.setting_profile_color_set)) ? 999 : i;
                actions.add(new GuidedAction.Builder(context)
                        .id(id)
                        .checkSetId(1)
                        .checked(i == value)
                        .icon(icon)
                        .title(titles[i])
                        .build());
                if (titles[i].equalsIgnoreCase(getString(R.string.setting_profile_color_set)))
                    stylist.setActionGroup(1, new int[]{id});
                else
                    stylist.setActionGroup(9, new int[]{id});
            }
        }
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        GuidedActionsStylist stylist = new GuidedActionStylist();
        ((GuidedActionStylist) stylist).addSelected(new Long[]{-9223372036854775806L});
        return stylist;
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        final Bundle args = getArguments();

        // Each guidance field is null when its key is absent, since newInstance stores only
        // non-null inputs.
        Drawable icon = args.containsKey("icon")
                ? BitmapUtils.drawableForRes(args.getInt("icon")) : null;

        String overtitle = args.containsKey("overtitle") ? args.getString("overtitle") : null;
        String title = args.containsKey("title") ? args.getString("title") : null;
        String description = args.containsKey("title_desc") ? args.getString("title_desc") : null;

        return new GuidanceStylist.Guidance(title, description, overtitle, icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clears the inherited actionsCreated flag every time the view is created, before the base
        // class builds it.
        actionsCreated = false;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onGuidedActionClicked(final GuidedAction action) {
        // The dialog is prefilled with the action's description minus any #, and the step stays
        // open until valid input arrives.
        if (action.getId() == 999) {
            DialogHelper.showInputDialog(
                    getContext(),
                    getString(R.string.setting_profile_color_set),
                    getString(R.string.setting_profile_color_set_description),
                    "",
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    action.getDescription() == null ? "" : action.getDescription().toString().replace("#", ""),
                    new DialogHelper.SingleInputCallback() {
                        @Override
                        public boolean validate(String text) {
                            // Accepts only six characters that Color.parseColor reads once # is
                            // prepended: FF8800 passes, FFF fails on length and GG0000 fails
                            // parsing.
                            if (text.length() == 6) {
                                try {
                                    Color.parseColor("#" + text);
                                    return true;
                                } catch (Exception e) {
                                    return false;
                                }
                            }
                            return false;
                        }

                        @Override
                        public void onInput(String text) {
                            // The step is popped before the listener runs, and the color is
                            // reported with its # restored.
                            getFragmentManager().popBackStack();
                            listener.onSelected((int) action.getId(), "#" + text, getArguments());
                        }

                        // Cancelling keeps the step open and does not notify the listener.
                        @Override
                        public void onCancel() {
                        }
                    }
            );
        } else {
            // Any other option closes the step and reports its index with an empty filter key.
            getFragmentManager().popBackStack();
            listener.onSelected((int) action.getId(), "", getArguments());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Bundle args = getArguments();
        if (args.containsKey("value")) {
            // For example, a value of 3 selects position 5, the fourth option after the two
            // leading actions; with no value, position 2 is the first option.
            int position = args.getInt("value") + 2;
            setSelectedActionPosition(position);
        } else {
            setSelectedActionPosition(2);
        }
        if (args.containsKey("content_desc")) {
            setContentDescription(args.getString("content_desc"));
        }
    }

    /**
     * Builds the arguments that every other method reads; titles is required because
     * onCreateActions iterates over it.
     */
    public static OptionsStepFragment newInstance(String overtitle, String title,
                                                  String description, String content_desc, Integer icon,
                                                  Integer theme, String[] titles, String[] descriptions,
                                                  int[] icons, Integer checkedPosition, Bundle extras) {

        OptionsStepFragment fragment = new OptionsStepFragment();

        Bundle args = new Bundle();

        // Extras go in first so that the explicit parameters below overwrite any extra with the
        // same key.
        if (extras != null) {
            args.putAll(extras);
        }

        if (overtitle != null) {
            args.putString("overtitle", overtitle);
        }
        if (title != null) {
            args.putString("title", title);
        }
        if (description != null) {
            args.putString("title_desc", description);
        }
        if (content_desc != null) {
            args.putString("content_desc", content_desc);
        }
        if (icon != null) {
            args.putInt("icon", icon);
        }
        if (theme != null) {
            args.putInt("style", theme);
        }
        if (checkedPosition != null) {
            // Stored as value, which both marks the checked option and places the initial
            // selection.
            args.putInt("value", checkedPosition);
        }
        if (descriptions != null) {
            args.putStringArray("descriptions", descriptions);
        }
        args.putStringArray("titles", titles);

        if (icons != null) {
            args.putIntArray("arricon", icons);
        }

        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(OptionsDialogCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked action's id, the entered color with # or an empty string, and the
     * step's arguments including any extras.
     */
    public interface OptionsDialogCallback {
        void onSelected(int index, String filter_key, Bundle args);
    }
}
