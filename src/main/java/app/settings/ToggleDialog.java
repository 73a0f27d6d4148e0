package app.settings;

import android.os.Bundle;

// Guided on/off or option chooser: the options step with on/off as the options of a switch.
public class ToggleDialog extends OptionsStepFragment {

    public interface ToggleListener {
        void onToggle(int index, Bundle args);
    }

    public static ToggleDialog newInstance(String overtitle, String title, String description, String contentDesc,
                                           Integer icon, Integer theme, Boolean value, Bundle extras) {
        return newInstance(overtitle, title, description, contentDesc, icon, theme, DefaultValues.getOnOffLabels(), value ? 0 : 1, extras);
    }

    public static ToggleDialog newInstance(String overtitle, String title, String description, String contentDesc,
                                           Integer icon, Integer theme, String[] options, Integer index, Bundle extras) {
        return newInstance(overtitle, title, description, contentDesc, icon, theme, options, null, null, index, extras);
    }

    public static ToggleDialog newInstance(String overtitle, String title, String description, String contentDesc,
                                           Integer icon, Integer theme, String[] options, String[] descriptions,
                                           int[] icons, Integer index, Bundle extras) {
        ToggleDialog dialog = new ToggleDialog();
        dialog.setArguments(OptionsStepFragment.newInstance(overtitle, title, description, contentDesc, icon, theme,
                options, descriptions, icons, index, extras).getArguments());
        return dialog;
    }

    public void setListener(ToggleListener listener) {
        setCallback((index, value, args) -> listener.onToggle(index, args));
    }
}
