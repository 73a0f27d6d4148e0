/*
 * Shows one leanback guided-step screen, chosen by the int extra PARAM_MODE, or a three-step
 * first-run wizard. open() launches it for a result with request code 106. onCreate() builds the
 * root step from the mode, and the wizard chains its steps: each step's callback creates and adds
 * the next one, saving the language, then the timezone, and finally clearing the wizard flag.
 * dispatchKeyEvent() turns a left key that nothing else handled on the root step into closing the
 * whole step stack with result 1001.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.AppUtils;
import app.settings.DeviceInfo;
import app.settings.MessageFragment;
import app.settings.PosterActivity;
import app.settings.PrefHelper;
import app.settings.SettingsDeviceFragment;
import app.settings.SettingsFragment2;
import app.settings.SettingsInfoFragment;
import app.settings.ThemeColors;
import app.settings.TimezoneStepFragment;
import app.settings.ToggleDialog;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivitySettingsInfo extends PosterActivity {

    /**
     * Set only in onCreate(); stays null when the mode matches no branch, and the wizard callbacks
     * use its fragment manager to add later steps.
     */
    public GuidedStepSupportFragment rootFragment;

    /**
     * The caller receives the result under request code 106; mode must be one of the values
     * onCreate() checks, or no step is shown.
     */
    public static void open(Activity context, int mode) {
        Intent intent = new Intent(context, ActivitySettingsInfo.class);
        intent.putExtra("PARAM_MODE", mode);
        Bundle context1 = ActivityOptionsCompat.makeSceneTransitionAnimation(context).toBundle();
        context.startActivityForResult(intent, 106, context1);
        // Below API 21 a fade is applied through overridePendingTransition as well as the scene
        // transition options.
        if (Build.VERSION.SDK_INT < 21) {
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Super runs first, so the left-key shortcut below only acts on events that no view
        // consumed; moving focus left inside a step still works.
        boolean result = super.dispatchKeyEvent(event);
        if (!result) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                FragmentManager f = getSupportFragmentManager();
                if (f != null) {
                    // An empty back stack means the root step is on screen, because steps added
                    // with GuidedStepSupportFragment.add go on the back stack; on those nested
                    // steps left keeps its default handling.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && f.getBackStackEntryCount() == 0) {
                        setResult(1001);
                        rootFragment.finishGuidedStepSupportFragments();
                        return true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);

        // The default 100004 makes a missing extra open the info screen; each branch reads the
        // extra again with the same default.
        if (this.getIntent().getIntExtra("PARAM_MODE", 100004) == 100004) {
            rootFragment = SettingsInfoFragment.newInstance();
        } else if (this.getIntent().getIntExtra("PARAM_MODE", 100004) == 100008) {
            rootFragment = SettingsDeviceFragment.newInstance();
        } else if (this.getIntent().getIntExtra("PARAM_MODE", 100004) == 100009) {
            rootFragment = SettingsFragment2.newInstance();
        } else if (this.getIntent().getIntExtra("PARAM_MODE", 100004) == 100030) {
            // First-run wizard: language, then timezone, then network
            int[] drawables = new int[]{R.drawable.ic_guideaction_lang_def, R.drawable.ic_guideaction_lang_eng,
                    R.drawable.ic_guideaction_lang_rus, R.drawable.ic_guideaction_lang_ukr, R.drawable.ic_guideaction_lang_bul,};
            final String[] languages = getResources().getStringArray(R.array.set_language_values);
            String language = PrefHelper.getLangOverride(this);
            // Any index below 1 preselects item 0, so a stored language not in set_language_values
            // falls back to the first entry.
            int i = AppUtils.indexOf(languages, language, 0);
            ToggleDialog toggleDialog = ToggleDialog.newInstance(
                    getString(R.string.wizard),
                    getString(R.string.setting_region_applanguage_title),
                    getString(R.string.setting_region_applanguage_title_description),
                    getString(R.string.setting_region_applanguage_content_description),
                    R.drawable.ic_wizard, null,
                    getResources().getStringArray(R.array.set_language),
                    getResources().getStringArray(R.array.set_language_description),
                    drawables, i > 0 ? i : 0, null
            );
            toggleDialog.setStepLabel(getString(R.string.step) + " 1/3");
            // itemIndex indexes set_language_values, so that array must stay in step with the
            // set_language titles and the five drawables.
            toggleDialog.setListener((itemIndex, subItemIndex) -> {
                String languageSelected = languages[itemIndex];
                PrefHelper.setLang(this, languageSelected);
                // The locale is applied before the step-2 strings below are read with getString.
                DeviceInfo.setAppLocale(this, languageSelected);
                TimezoneStepFragment timezoneDialog = TimezoneStepFragment.newInstance(
                        getString(R.string.wizard),
                        getString(R.string.setting_region_timezone_title),
                        getString(R.string.setting_region_timezone_title_description),
                        getString(R.string.setting_region_timezone_content_description),
                        R.drawable.ic_wizard
                );
                timezoneDialog.setStepLabel(getString(R.string.step) + " 2/3");
                timezoneDialog.setOnTimezoneSelected(timezone -> {
                    PrefHelper.setTimeTimezone(this, timezone);
                    MessageFragment messageDialog = MessageFragment.newInstance(
                            getString(R.string.wizard),
                            getString(R.string.network_settings),
                            getString(R.string.network_settings_description),
                            getString(R.string.toast_noactivenetworkadapter),
                            R.drawable.ic_wizard
                    );
                    messageDialog.setStepLabel(getString(R.string.step) + " 3/3");
                    messageDialog.setTextCallback(selected -> {
                        // The wizard flag is cleared only here, on the last step; leaving earlier
                        // with the left key still returns 1001 but keeps the flag set.
                        PrefHelper.setLoadingScreenShowWizardFlag(this, false);
                        setResult(1001);
                        finish();
                    });
                    GuidedStepSupportFragment.add(rootFragment.getFragmentManager(), messageDialog, R.id.content);
                });
                GuidedStepSupportFragment.add(rootFragment.getFragmentManager(), timezoneDialog, R.id.content);
            });
            // Assigned after the listener is set but before any selection, so the callbacks always
            // see this dialog as rootFragment.
            rootFragment = toggleDialog;
        }
        // Guards modes that matched no branch, which leave the activity without a step.
        if (rootFragment != null) {
            GuidedStepSupportFragment.addAsRoot(this, rootFragment, R.id.content);
        }
    }
}
