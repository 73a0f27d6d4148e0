package app.settings;

import android.content.Context;

import team.anterra.player.ApplicationBase;

// Check marks of the font and EPG depth entries: set when the user has turned on or changed what the entry opens
public class ActionCheckStates {

    public static Context context() {
        return ApplicationBase.getAppContext();
    }

    public static boolean isInterfaceFontsChecked() {
        return PrefHelper.isUppercase(context());
    }

    public static boolean isInterfaceFontsSynced() {
        return PrefHelper.isWideLight(context());
    }

    public static boolean isTitleFontsChecked() {
        return PrefHelper.isUpperCaseTitle(context());
    }

    public static boolean isTitleFontsSynced() {
        return PrefHelper.isWideTextTitle(context());
    }

    public static boolean isSubtitleFontsChecked() {
        return PrefHelper.isUpperCaseSubtitle(context());
    }

    public static boolean isSubtitleFontsSynced() {
        return PrefHelper.isWideTextSubtitle(context());
    }

    public static boolean isDescTitleFontsChecked() {
        return PrefHelper.isUpperCaseDescriptionTitle(context());
    }

    public static boolean isDescTitleFontsSynced() {
        return PrefHelper.isWideTextDescriptionTitle(context());
    }

    public static boolean isDescUppercaseChecked() {
        return PrefHelper.isDescUppercase(context());
    }

    public static boolean isDescriptionWideChecked() {
        return PrefHelper.isDescWideText(context());
    }

    // The past depth has its own priority unless it follows the archive ("bycatchup")
    public static boolean isDepthEpgPriority() {
        return !InterfaceSettingsFragment.CATCHUP_BY_CATCHUP_STR.equals(PrefHelper.getDepthEpgPastPriority(context()));
    }

    public static boolean isDepthEpgPeriodChecked() {
        return PrefHelper.isDepthEpgPeriodManual(context());
    }

    // The past depth entry opens the priority and period settings
    public static boolean isDepthEpgChecked() {
        return isDepthEpgPriority() || isDepthEpgPeriodChecked();
    }

    public static boolean isDepthEpgFutureChecked() {
        return PrefHelper.isDepthEpgFuturePriority(context());
    }

    public static boolean isEpgSlicingChecked() {
        return PrefHelper.getEpgEmptyMs(context()) > 0;
    }
}
