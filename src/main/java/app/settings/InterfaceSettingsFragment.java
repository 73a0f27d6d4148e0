/*
 * Builds leanback guided-step settings screens: the outer fragment turns an integer mode argument
 * into one of six action lists, and each nested static fragment is a sub-screen opened from it or
 * from a sibling. The screens share one pattern. onCreateActions adds a header and a back action,
 * then only the entries AppConfig allows. Where an entry shows a value, onResume rewrites its
 * description from PrefHelper. onGuidedActionClicked lets handleCommonAction consume the click
 * first, then opens a ToggleDialog, an input dialog or a child screen through
 * ActionIconFragment.add, and dialog listeners write straight to PrefHelper. Static helpers return
 * ordered key lists and label lists that the EPG depth and clock-corner screens index in parallel.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.util.Pair;
import android.graphics.drawable.Drawable;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import androidx.leanback.widget.GuidanceStylist;

import java.util.ArrayList;
import java.util.List;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ActivityMain;
import team.anterra.player.works.ConnectionLinkCheckerWork;
import team.halvatv.android.stb.home.atvcenter.stable.R;

// Settings screen whose title, icon and content description depend on the "mode" argument.
/**
 * This class is for interface menu actions/subactions
 */
public class InterfaceSettingsFragment extends BaseGuidedFragment2 {

    /**
     * Bundle key for the section selector. forMode writes it and onCreateActions reads it. The
     * four getMode* helpers read the same key but spell it as the literal "mode", so this constant
     * and those literals must stay equal. If they drift apart, Bundle.getInt finds no value and
     * every helper returns its default branch while onCreateActions builds the real section.
     */
    private static final String MODE = "mode";

    /**
     * Stored keys for the player clock corner, in the exact order getPositions returns them.
     * getAngleLabels lists its labels in the same nine positions, so DateTimeSettingsFragment can
     * turn one list index into both a display label and the key it saves. A new corner must be
     * added to both lists at the same position, or labels and saved keys fall out of step.
     */
    public static final String POS_TOP = "top";
    public static final String POS_BOTTOM = "bottom";
    public static final String POS_RIGHT = "right";
    public static final String POS_LEFT = "left";
    public static final String POS_CENTER = "center";
    public static final String POS_TOP_RIGHT = "topright";
    public static final String POS_TOP_LEFT = "topleft";
    public static final String POS_BOTTOM_RIGHT = "bottomright";
    public static final String POS_BOTTOM_LEFT = "bottomleft";

    /**
     * Keys for the past-EPG priority, returned in this order by getCatchupModes and saved by
     * DepthEpgPastFragment. getPriorityLabelsWithoutPeriod holds the matching labels at the same
     * indexes. "byperiod", "bybigger" and "bysmaller" are the same strings as the EPG_MODE_* keys,
     * so getPriorityLabel can label keys from both families with one switch.
     */
    public static final String CATCHUP_BY_CATCHUP_STR = "bycatchup";
    public static final String CATCHUP_BY_PERIOD_STR = "byperiod";
    public static final String CATCHUP_BY_BIGGER_STR = "bybigger";
    public static final String CATCHUP_BY_SMALLER_STR = "bysmaller";

    /**
     * Keys for the future-EPG priority, in getEpgModes order and paired index by index with the
     * getDepthEpgPriorities labels. EpgDepthSettingsFragment saves the key at the index the user
     * picks, so reordering these strings in getEpgModes changes what each dialog row saves.
     */
    public static final String EPG_MODE_BY_EPG_STR = "byepg";
    public static final String EPG_MODE_BY_PERIOD_STR = "byperiod";
    public static final String EPG_MODE_BY_BIGGER_STR = "bybigger";
    public static final String EPG_MODE_BY_SMALLER_STR = "bysmaller";

    /**
     * Four parallel arrays, filled in onCreateActions, that describe the black-screen choices:
     * index i holds a delay value passed to PrefHelper.setBlackScreen, plus its icon, label and
     * description. All four get seven entries and must keep the same order, because the dialog
     * shows the names and icons by index and the listener saves blackscreenDelays at the chosen
     * index.
     */
    public float[] blackscreenDelays;
    public int[] blackscreenIcons;
    public String[] blackscreenTimeoutNames;
    public String[] blackscreenDescriptions;

    /**
     * Language labels, stored language values and dialog icons, paired by index. languageNames and
     * languageValues are loaded from the set_language and set_language_values resource arrays, so
     * the two resource arrays must list languages in the same order and length for onResume to
     * show the right name.
     */
    public String[] languageNames;
    public String[] languageValues;
    public int[] languageIcons;
    /**
     * Pair of parallel arrays from AgeRating.getNames. The first array holds the keys PrefHelper
     * stores and the second the labels shown to the user. The age-limit dialog lists second and
     * saves first at the chosen index, so both arrays must be the same length.
     */
    public Pair< String[], String[] > ageRatingNames;

    /**
     * Ids handed to refreshActions at the end of onResume. The list covers entries from several
     * modes, so in any one screen some of these ids have no action in the list.
     */
    public int[] actionIds = {10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034};
    public String[] countryNames;
    public int[] extraActionIds;

    /**
     * Creates the fragment with the section selector stored under MODE. onCreateActions and the
     * getMode* helpers call getArguments() with no null check, so an instance made without an
     * arguments Bundle fails there; creating it through this method avoids that. A value without
     * its own case, such as 100000, builds the default section.
     */
    public static InterfaceSettingsFragment forMode(int mode) {
        InterfaceSettingsFragment fragment = new InterfaceSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns the nine corner keys in a fixed order that matches getAngleLabels. The context is
     * only tested for null and is not otherwise used; a null context gives an empty list, so any
     * indexOf on it returns -1 and any get on it throws IndexOutOfBoundsException.
     */
    public static ArrayList< String > getPositions(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(POS_TOP);
            result.add(POS_BOTTOM);
            result.add(POS_RIGHT);
            result.add(POS_LEFT);
            result.add(POS_CENTER);
            result.add(POS_TOP_RIGHT);
            result.add(POS_TOP_LEFT);
            result.add(POS_BOTTOM_RIGHT);
            result.add(POS_BOTTOM_LEFT);
        }
        return result;
    }

    /**
     * Returns the four past-priority keys. Position i pairs with label i of
     * getPriorityLabelsWithoutPeriod. Example: a stored "bybigger" is at index 2, so
     * DepthEpgPastFragment pre-selects the third label, the max label. A null context gives an
     * empty list.
     */
    public static ArrayList< String > getCatchupModes(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(CATCHUP_BY_CATCHUP_STR);
            result.add(CATCHUP_BY_PERIOD_STR);
            result.add(CATCHUP_BY_BIGGER_STR);
            result.add(CATCHUP_BY_SMALLER_STR);
        }
        return result;
    }

    /**
     * Returns the four future-priority keys. Position i pairs with label i of
     * getDepthEpgPriorities. Example: "byperiod" sits at index 1, the same place as the manual
     * label, so choosing the second row saves "byperiod". A null context gives an empty list.
     */
    public static ArrayList< String > getEpgModes(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(EPG_MODE_BY_EPG_STR);
            result.add(EPG_MODE_BY_PERIOD_STR);
            result.add(EPG_MODE_BY_BIGGER_STR);
            result.add(EPG_MODE_BY_SMALLER_STR);
        }
        return result;
    }

    /**
     * Labels for the getEpgModes keys in the same order: epg, manual, max, min. The
     * future-priority dialog is built from this list and the chosen index is looked up in
     * getEpgModes, so both lists must keep four entries in matching order.
     */
    public static ArrayList< String > getDepthEpgPriorities(Context context) {
        ArrayList< String > result = new ArrayList<>();
        if (context != null) {
            result.add(context.getString(R.string.setting_interface_depthepg_priority_epg));
            result.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            result.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            result.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }
        return result;
    }

    /**
     * Builds the action list for the section chosen by the mode argument. It first fills the
     * choice arrays that onResume and the click handler index into. It then adds the header and
     * back actions. Each setting is added only when its AppConfig.show* check passes, and its mark
     * comes from SettingsMarks right after it is added. super.onCreateActions runs last, on the
     * finished list.
     */
    @Override
    public void onCreateActions(@NonNull List< GuidedAction > actions, Bundle savedInstanceState) {
        // The activity serves as the Context for builders, drawables and PrefHelper reads in every
        // case below.
        final FragmentActivity context = getActivity();

        // The cast requires this fragment's actions stylist to be the project's
        // GuidedActionStylist; otherwise a ClassCastException is thrown here before any action is
        // added. setActionGroup and setMarked below need that subclass.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        // Puts entries 10015, 10026, 10036 and 10035 into group 1. In onGuidedActionClicked these
        // four are the ones that open a text or number input dialog rather than a toggle or a
        // sub-screen.
        stylist.setActionGroup(1, new int[]{ 10015, 10026, 10036, 10035 });

        // The delay values, in the same order as the icons, names and descriptions below. The last
        // entry, 0f, lines up with the "off" label. Example: a stored 3f is at index 3, so
        // onResume shows the sec3 label and the dialog pre-selects the fourth row.
        blackscreenDelays = new float[]{ 0.5f, 1f, 2f, 3f, 4f, 5f, 0f };

        blackscreenIcons = new int[]{
                R.drawable.ic_guideaction_blackscreen_05,
                R.drawable.ic_guideaction_blackscreen_1,
                R.drawable.ic_guideaction_blackscreen_2,
                R.drawable.ic_guideaction_blackscreen_3,
                R.drawable.ic_guideaction_blackscreen_4,
                R.drawable.ic_guideaction_blackscreen_5,
                R.drawable.ic_guideaction_blackscreen_off
        };

        // One label per delay in blackscreenDelays order. onResume shows the label at the stored
        // delay's position, and the black-screen dialog uses this array as its row titles.
        blackscreenTimeoutNames = new String[]{
                getResources().getString(R.string.sec05),
                getResources().getString(R.string.sec1),
                getResources().getString(R.string.sec2),
                getResources().getString(R.string.sec3),
                getResources().getString(R.string.sec4),
                getResources().getString(R.string.sec5),
                getResources().getString(R.string.off)
        };

        // Per-row descriptions for the black-screen dialog, again seven entries in delay order. A
        // new delay needs a value, icon, label and description added at the same index in all four
        // arrays.
        blackscreenDescriptions = new String[]{
                getResources().getString(R.string.blackscreen_sec05_description),
                getResources().getString(R.string.blackscreen_sec1_description),
                getResources().getString(R.string.blackscreen_sec2_description),
                getResources().getString(R.string.blackscreen_sec3_description),
                getResources().getString(R.string.blackscreen_sec4_description),
                getResources().getString(R.string.blackscreen_sec5_description),
                getResources().getString(R.string.blackscreen_secOff_description)
        };

        // Loaded once per onCreateActions and kept in a field. The click handler and onResume both
        // read it later without reloading, so they see the pair built here.
        ageRatingNames = AgeRating.getNames(context);

        // Labels that onResume shows on the app-language entry. onResume indexes this array with
        // the position of the stored override in languageValues, so an index valid in one array
        // must be valid in the other.
        languageNames = getResources().getStringArray(R.array.set_language);

        // Dialog icons for the app-language choices. The dialog pairs icon i with language i from
        // set_language, so this array has to grow and reorder along with that resource array.
        languageIcons = new int[]{
                R.drawable.ic_guideaction_lang_def,
                R.drawable.ic_guideaction_lang_eng,
                R.drawable.ic_guideaction_lang_rus,
                R.drawable.ic_guideaction_lang_ukr,
                R.drawable.ic_guideaction_lang_bul
        };

        // Values that PrefHelper.setLang and DeviceInfo.setAppLocale receive. The dialog's
        // selected index is used directly into this array, so its order defines what each
        // displayed language saves.
        languageValues = getResources().getStringArray(R.array.set_language_values);

        // Header and back come first in every mode; the section entries follow them. Ids from the
        // switch below never collide with these two, because the click handler sends every click
        // through handleCommonAction first.
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        // The "mode" argument selects which settings section is shown
        switch (getArguments().getInt(MODE, 100000)) {
            // Mode 100010 shows screens, theme, transparency, depth EPG, date/time, fonts and
            // info-icon entries. Each entry is added only when its AppConfig check passes, and
            // most of them open a sub-screen on click.
            case 100010:
                if (AppConfig.showScreensSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10029L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_screens))
                                    .title(getResources().getString(R.string.setting_interface_screens_settings_title))
                                    .description(getResources().getString(R.string.setting_interface_screens_settings_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    // setMarked flags the entry by id in the stylist, using SettingsMarks. Each
                    // flagged entry in every branch is marked right after its action is added to
                    // the list.
                    stylist.setMarked(10029, SettingsMarks.isScreensMarked());
                }
                if (AppConfig.showThemeSetting()) {
                    // The theme title is built by StringUtils.buildTitle from the same mark flag
                    // used by setMarked below plus an extra title part from SettingsMarks. A
                    // marked theme entry can therefore differ both in its marker and in its title
                    // text.
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10001L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_theme))
                                    .title(
                                            StringUtils.buildTitle(
                                                    SettingsMarks.isThemeMarked(),
                                                    SettingsMarks.getThemeTitleExtra(),
                                                    getResources().getString(R.string.setting_interface_theme_title)
                                            )
                                    )
                                    .description(getString(R.string.setting_interface_theme_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10001, SettingsMarks.isThemeMarked());
                }
                if (AppConfig.showTransparencySetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10030L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_transparent))
                                    .title(getString(R.string.setting_interface_transparent_title))
                                    .description(getString(R.string.setting_interface_transparent_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10030, SettingsMarks.isTransparencyMarked());
                }
                if (AppConfig.showDepthEpgSetting()) {
                    // Depth EPG is listed whenever its show flag holds. It is enabled and gets a
                    // next arrow only when AppConfig.isDepthEpgAvailable() is true, so an
                    // unavailable feature still appears but cannot be opened.
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10031L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg))
                                    .title(getString(R.string.setting_interface_depthepg_title))
                                    .description(getString(R.string.setting_interface_depthepg_title_description))
                                    .hasNext(AppConfig.isDepthEpgAvailable())
                                    .enabled(AppConfig.isDepthEpgAvailable())
                                    .build()
                    );
                    stylist.setMarked(10031, SettingsMarks.isDepthEpgMarked());
                }
                if (AppConfig.showDateTimeSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10028L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime))
                                    .title(getString(R.string.setting_interface_datetime_title))
                                    .description(getString(R.string.setting_interface_datetime_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10028, SettingsMarks.isDateTimeMarked());
                }
                if (AppConfig.showFontsSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10023L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_fonts))
                                    .title(getString(R.string.setting_interface_fonts_title))
                                    .description(getString(R.string.setting_interface_fonts_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10023, SettingsMarks.isFontsMarked());
                }
                if (AppConfig.showInfoIconSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10025L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_interface_icons))
                                    .title(getString(R.string.setting_interface_infoicon_title))
                                    .description(getString(R.string.setting_interface_infoicon_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10025, SettingsMarks.isInfoIconMarked());
                }
                break;

            // Mode 100011 shows player entries: reconnect, decoder, soft audio, aspect ratio,
            // screenshot, black screen and user agent. The toggles here all open ToggleDialog
            // instances, and decoder and aspect changes restart ActivityMain once saved.
            case 100011:
                if (AppConfig.showRestartChannelSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10034L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_relanchchannel))
                                    .title(getResources().getString(R.string.setting_player_restartchannel_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10034, SettingsMarks.isRestartChannelMarked());
                }
                if (AppConfig.showDecoderSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10002L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_decoder))
                                    .title(getResources().getString(R.string.setting_player_default_title))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10002, SettingsMarks.isDecoderMarked());
                }
                if (AppConfig.showSoftAudioSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10024L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_ac3))
                                    .title(getResources().getString(R.string.setting_info_softaudio_title))
                                    .description(getResources().getString(R.string.setting_info_softaudio_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10024, SettingsMarks.isSoftAudioMarked());
                }
                if (AppConfig.showAspectRatioSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10007L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_aspectratio))
                                    .title(getResources().getString(R.string.setting_player_aspectdefault_title))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10007, SettingsMarks.isAspectRatioMarked());
                }
                // The screenshot entry needs both the show flag and
                // AppConfig.isScreenshotSupported(). Its mark additionally requires
                // SettingsMarks.isScreenshotAvailable(), so a supported but unavailable screenshot
                // is listed without a mark.
                if (AppConfig.showScreenshotSetting()) {
                    if (AppConfig.isScreenshotSupported()) {
                        actions.add(
                                new GuidedAction.Builder(context)
                                        .id(10009L)
                                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_playerscreenshoot))
                                        .title(getResources().getString(R.string.setting_player_playerscreenshoot_title))
                                        .hasNext(true)
                                        .editable(false)
                                        .build()
                        );
                        stylist.setMarked(
                                10009,
                                SettingsMarks.isScreenshotMarked() && SettingsMarks.isScreenshotAvailable()
                        );
                    }
                }
                if (AppConfig.showBlackScreenSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10013L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_blackscreen))
                                    .title(getResources().getString(R.string.setting_player_blackscreen_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10013, SettingsMarks.isBlackScreenMarked());
                }
                // The user-agent entry gets no next arrow because its click opens a text input
                // dialog in place rather than a sub-screen. Its description starts empty and is
                // filled by onResume.
                if (AppConfig.showUserAgentSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10026L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_useragent))
                                    .title(getResources().getString(R.string.setting_player_useragent_title))
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10026, SettingsMarks.isUserAgentMarked());
                }
                break;

            // Mode 100012 shows navigation entries: the group-list focus toggle and the remote-key
            // screen. Both open further UI on click and write nothing from this method.
            case 100012:
                if (AppConfig.showFocusGenreListSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10006L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_returntogrouplist))
                                    .title(getResources().getString(R.string.setting_interface_focusgenrelist_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10006, SettingsMarks.isFocusGenreListMarked());
                }
                if (AppConfig.showRemoteSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10012L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                                    .title(getResources().getString(R.string.setting_navigation_remote_title))
                                    .description(getResources().getString(R.string.setting_navigation_remote_title_description))
                                    .editable(false)
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10012, SettingsMarks.isRemoteMarked());
                }
                break;

            // Mode 100013 shows region entries. The country entry is built disabled, with only the
            // region name from StringUtils.getRegionName as its description, so it can never be
            // clicked.
            case 100013:
                if (AppConfig.showCountrySetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10032L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_country))
                                    .title(getResources().getString(R.string.setting_region_country_title))
                                    .description(StringUtils.getRegionName(AppConfig.getWorldwideRegion()))
                                    .enabled(false)
                                    .build()
                    );
                    stylist.setMarked(10032, SettingsMarks.isCountryMarked());
                }
                if (AppConfig.showAppLanguageSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10018L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_language))
                                    .title(getResources().getString(R.string.setting_region_applanguage_title))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10018, SettingsMarks.isAppLanguageMarked());
                }
                if (AppConfig.showTimeZoneSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10011L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_timezone))
                                    .title(getResources().getString(R.string.setting_region_timezone_title))
                                    .description(PrefHelper.getPlayerTimeZone(context))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10011, SettingsMarks.isTimeZoneMarked());
                }
                if (AppConfig.showAgeLimitSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10014L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_agelimitsystem))
                                    .title(getResources().getString(R.string.setting_region_agelimit_title))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10014, SettingsMarks.isAgeLimitMarked());
                }
                if (AppConfig.showEpgLanguageSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10005L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epglanguage))
                                    .title(getResources().getString(R.string.setting_region_epglanguage_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10005, SettingsMarks.isEpgLanguageMarked());
                }
                // The local EPG entry (10033) is the one entry in this branch added with no
                // AppConfig check, so it appears in every region screen. onResume gives it its
                // fixed description.
                actions.add(
                        new GuidedAction.Builder(context)
                                .id(10033L)
                                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epglanguage))
                                .title(getResources().getString(R.string.setting_region_epglocal_title))
                                .hasNext(true)
                                .editable(false)
                                .build()
                );
                // The NTP, check-connection and check-URL entries pass string resource ids
                // straight to the builder and start with the nodata description. onResume then
                // replaces those descriptions with the stored status, yes/no flag and address.
                if (AppConfig.showNtpTimeSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10035L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_country))
                                    .title(R.string.setting_info_ntptime_title)
                                    .description(R.string.nodata)
                                    .enabled(AppConfig.isNtpTimeEnabled())
                                    .build()
                    );
                    stylist.setMarked(10035, SettingsMarks.isNtpTimeMarked());
                }
                if (AppConfig.showCheckConnectionSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10037L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_checkconnection))
                                    .title(R.string.checkconnection_gen_title)
                                    .description(R.string.nodata)
                                    .hasNext(true)
                                    .enabled(AppConfig.isCheckConnectionEnabled())
                                    .build()
                    );
                    stylist.setMarked(10037, SettingsMarks.isCheckConnectionMarked());
                }
                if (AppConfig.showCheckConnectionUrlSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10036L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_checkconnection))
                                    .title(R.string.checkconnection_title_url)
                                    .description(R.string.nodata)
                                    .enabled(AppConfig.isCheckConnectionUrlEnabled())
                                    .build()
                    );
                    stylist.setMarked(10036, SettingsMarks.isCheckConnectionUrlMarked());
                }
                break;

            // Mode 100016 shows data entries: refresh sources, parser server, clear data and
            // delete. Each opens its own screen and nothing is saved from this fragment.
            case 100016:
                if (AppConfig.showDataRefreshSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10019L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_refresh))
                                    .title(getResources().getString(R.string.setting_data_refreshing_title))
                                    .description(getResources().getString(R.string.setting_data_refreshing_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10019, SettingsMarks.isDataRefreshMarked());
                }
                if (AppConfig.showParserSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10022L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_parsing))
                                    .title(getResources().getString(R.string.setting_data_parser_title))
                                    .description(getResources().getString(R.string.setting_data_parser_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10022, SettingsMarks.isParserMarked());
                }
                if (AppConfig.showDataClearSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10020L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_clear))
                                    .title(getResources().getString(R.string.setting_data_clear_title))
                                    .description(getResources().getString(R.string.setting_data_clear_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10020, SettingsMarks.isDataClearMarked());
                }
                if (AppConfig.showDataDeleteSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10021L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_clear_cache))
                                    .title(getResources().getString(R.string.setting_data_delete_title))
                                    .description(getResources().getString(R.string.setting_data_delete_title_description))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10021, SettingsMarks.isDataDeleteMarked());
                }
                break;

            // Any other mode value builds the base section, including the 100000 default that
            // getInt returns when the key is missing. It holds start screen, start on boot,
            // navigation bar, voice search, web browser, merge channels and HTTP timeout.
            default:
                if (AppConfig.showStartScreenSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10038L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_startscreen))
                                    .title(
                                            StringUtils.buildTitle(
                                                    SettingsMarks.isStartScreenMarked(),
                                                    SettingsMarks.getStartScreenTitleExtra(),
                                                    getResources().getString(R.string.setting_base_startscreen_title)
                                            )
                                    )
                                    .description(getResources().getString(R.string.setting_base_startscreen_title_description))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10038, SettingsMarks.isStartScreenMarked());
                }
                if (AppConfig.showStartOnBootSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10016L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_startonboot))
                                    .title(getResources().getString(R.string.setting_base_startonboot_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10016, SettingsMarks.isStartOnBootMarked());
                }
                if (AppConfig.showNavigationBarSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10017L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_navbar))
                                    .title(getResources().getString(R.string.setting_interface_hidenavigationbar_title))
                                    .hasNext(true)
                                    .build()
                    );
                    stylist.setMarked(10017, SettingsMarks.isNavigationBarMarked());
                }
                // Voice search is listed only when the device also has a speech recognizer,
                // checked through DeviceInfo. The mark repeats the same recognizer check together
                // with SettingsMarks.
                if (AppConfig.showVoiceSearchSetting() && DeviceInfo.hasSpeechRecognizer(context)) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10003L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_voicesearch))
                                    .title(getResources().getString(R.string.setting_base_voicepreffer_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10003, SettingsMarks.isVoiceSearchMarked() && DeviceInfo.hasSpeechRecognizer(context));
                }
                if (AppConfig.showWebBrowserSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10004L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_webbrowser))
                                    .title(getResources().getString(R.string.setting_base_webbrowser_title))
                                    .description(getResources().getString(R.string.setting_base_webbrowser_title_description))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10004, SettingsMarks.isWebBrowserMarked());
                }
                if (AppConfig.showMergeChannelsSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10008L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_mergechannels))
                                    .title(getResources().getString(R.string.setting_base_mergechannels_title))
                                    .hasNext(true)
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10008, SettingsMarks.isMergeChannelsMarked());
                }
                // The HTTP timeout entry shows the stored value as its description. It has no next
                // arrow because a click opens a numeric input dialog, and that dialog rewrites
                // this description after saving.
                if (AppConfig.showHttpTimeoutSetting()) {
                    actions.add(
                            new GuidedAction.Builder(context)
                                    .id(10015L)
                                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_timeout))
                                    .title(getResources().getString(R.string.setting_base_httptimeout_title))
                                    .description(PrefHelper.getHttpTimeout(context).toString())
                                    .editable(false)
                                    .build()
                    );
                    stylist.setMarked(10015, SettingsMarks.isVoiceSearchMarked());
                }
                break;
        }
        // Called last so the base class receives the complete list, header and back included.
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * The guidance panel texts follow the mode through getModeTitle, getModeDescription and
     * getModeIcon. The breadcrumb is the general settings title in every mode.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getModeTitle(), getModeDescription(), getString(R.string.setting_title), getModeIcon());
    }

    /**
     * Handles clicks for every mode in one switch keyed by action id. Ids not built in the current
     * mode never reach it. Most cases open a ToggleDialog whose listener writes PrefHelper, and
     * for the two-way toggles choice index 0 stores true and any other index stores false.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // When the base class returns true the click is already handled, for example the header or
        // back action, and none of the setting cases run.
        if (super.handleCommonAction(action)) {
            return;
        }

        final Context context = getActivity();

        // Action ids are longs in leanback. Every id handled below fits in an int, so this cast
        // keeps the value unchanged and lets a plain int switch be used.
        final int id = (int) action.getId();

        switch (id) {
            // Default decoder. Only players that pass AppConfig.isPlayerAvailable are listed, with
            // names, descriptions and icons in parallel arrays. The pre-selected row is the one
            // whose ordinal matches the stored default player.
            case 10002: {
                final PlayerEngine[] players = PlayerEngine.getActiveListMediaPlayerId(new PlayerEngine.Checker() {
                    @Override
                    public boolean check(PlayerEngine player) {
                        return AppConfig.isPlayerAvailable(player);
                    }
                });
                // Ordinals are compared because the filtered array can skip players, so a player's
                // array index need not equal its ordinal. Example: available [A, C] with stored C
                // gives currentIndex 1; if the stored player was filtered out, currentIndex stays
                // 0.
                final int currentOrdinal = PrefHelper.getDefaultPlayer(context).ordinal();
                final String[] playerNames = new String[players.length];
                final String[] playerDescriptions = new String[players.length];
                final int[] playerIcons = new int[players.length];
                int currentIndex = 0;
                for (int i = 0; i < players.length; i++) {
                    final PlayerEngine player = players[i];
                    playerNames[i] = player.getFullNameMediaPlayer(context);
                    playerDescriptions[i] = player.getDescriptionNameMediaPlayer(context);
                    if (player.ordinal() == currentOrdinal) {
                        currentIndex = i;
                    }
                    playerIcons[i] = player.getIconRes();
                }
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_default_title),
                        getResources().getString(R.string.setting_player_default_title_description),
                        getResources().getString(R.string.setting_player_default_content_description),
                        R.drawable.ic_guideaction_decoder, null,
                        playerNames, playerDescriptions, playerIcons, currentIndex, null);
                // The bounds check ignores any index past the filtered array. A valid choice is
                // saved and ActivityMain.restart is called, so a new player takes effect through a
                // restart of the main activity.
                dialog.setListener((selectedIndex, bundle) -> {
                    if (selectedIndex < players.length) {
                        PrefHelper.setDefaultPlayer(context, players[selectedIndex]);
                        ActivityMain.restart(context);
                    }
                });
                // The dialog is handed to ActionIconFragment.add with this fragment's manager.
                // Every case that builds a dialog or a sub-screen in this switch ends the same
                // way.
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Voice search preference. The boolean overload of ToggleDialog gets the current
            // value, and the listener stores selectedIndex == 0, so choosing the first row turns
            // the preference on.
            case 10003: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_base_voicepreffer_title),
                        getResources().getString(R.string.setting_base_voicepreffer_title_description),
                        getResources().getString(R.string.setting_base_voicepreffer_content_description),
                        R.drawable.ic_guideaction_voicesearch, null,
                        PrefHelper.isVoicePreffer(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setVoicePreffer(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Opens the web browser screen. All browser values are edited there, not in this
            // switch.
            case 10004:
                ActionIconFragment.add(getFragmentManager(), new WebBrowserStep());
                break;
            // Local EPG language toggle. Choice 0 saves true through setLocalEpg; onResume shows
            // the yes or no label from the stored value.
            case 10005: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_epglanguage_title),
                        getResources().getString(R.string.setting_region_epglanguage_title_description),
                        getResources().getString(R.string.setting_region_epglanguage_content_description),
                        R.drawable.ic_guideaction_epglanguage, null,
                        PrefHelper.isLocalEpg(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setLocalEpg(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Group-list focus toggle, same two-row pattern: the dialog starts from
            // isFocusFullList and choice 0 stores true.
            case 10006: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_interface_title),
                        getResources().getString(R.string.setting_interface_focusgenrelist_title),
                        getResources().getString(R.string.setting_interface_focusgenrelist_title_description),
                        getResources().getString(R.string.setting_interface_focusgenrelist_content_description),
                        R.drawable.ic_settings_returntogrouplist, null,
                        PrefHelper.isFocusFullList(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setFocusFullList(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Aspect ratio. Rows come from the AspectMode name, description and icon lists, and
            // the pre-selection is the stored aspect's ordinal. The listener maps the index back
            // with AspectMode.getInstance, so the lists must follow the enum order. Saving
            // restarts ActivityMain.
            case 10007: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_aspectdefault_title),
                        getResources().getString(R.string.setting_player_aspectdefault_title_description),
                        getResources().getString(R.string.setting_player_aspectdefault_content_description),
                        R.drawable.ic_guideaction_aspectratio, null,
                        AspectMode.getAspectModeStringList(context),
                        AspectMode.getAspectModeDescriptionStringList(context),
                        AspectMode.getIconsRes(), PrefHelper.getDefaultAspect(context).ordinal(), null);
                dialog.setListener((selectedIndex, bundle) -> {
                    PrefHelper.setDefaultAspectMode(context, AspectMode.getInstance(selectedIndex));
                    ActivityMain.restart(getActivity());
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10008: {
                // The flag is read once, when the dialog opens. The listener compares the new
                // choice against this captured value, not against whatever is stored when the
                // dialog closes.
                final boolean mergeChannelsBefore = PrefHelper.isSplitPlaylist(context);
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_base_mergechannels_title),
                        getResources().getString(R.string.setting_base_mergechannels_title_description),
                        getResources().getString(R.string.setting_base_mergechannels_content_description),
                        R.drawable.ic_guideaction_mergechannels, null,
                        PrefHelper.isSplitPlaylist(context), null);
                dialog.setListener((selectedIndex, bundle) -> {
                    // Only store the value when it actually changed
                    if (mergeChannelsBefore != (selectedIndex == 0)) {
                        PrefHelper.setSplitPlaylist(context, selectedIndex == 0);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10009: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_playerscreenshoot_title),
                        getResources().getString(R.string.setting_player_playerscreenshoot_title_description),
                        getResources().getString(R.string.setting_player_playerscreenshoot_content_description),
                        R.drawable.ic_guideaction_playerscreenshoot, null,
                        PrefHelper.isPlayerScreenshot(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setPlayerScreenshot(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            case 10011: {
                PrefHelper.clearLastChannel(context);
                final TextInputFragment textInputFragment = TextInputFragment.newInstance();
                textInputFragment.setOnTextEnteredListener(new TextInputFragment.OnTextEnteredListener() {
                    @Override
                    public void onTextEntered(String enteredUrl) {
                        PrefHelper.setServerUrl(getActivity(), enteredUrl);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), textInputFragment);
                break;
            }
            // Remote key screen, created without arguments.
            // RemoteNavigationFragment.onCreateGuidance then finds no breadcrumb and uses the
            // navigation title.
            case 10012:
                ActionIconFragment.add(getFragmentManager(), new RemoteNavigationFragment());
                break;
            // Black-screen delay. The pre-selected row is the position of the stored delay in
            // blackscreenDelays, and AppUtils.indexOf receives 0 as its last argument.
            case 10013: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_blackscreen_title),
                        getResources().getString(R.string.setting_player_blackscreen_title_description),
                        getResources().getString(R.string.setting_player_blackscreen_content_description),
                        R.drawable.ic_guideaction_blackscreen, null,
                        blackscreenTimeoutNames, blackscreenDescriptions, blackscreenIcons,
                        AppUtils.indexOf(blackscreenDelays, PrefHelper.getBlackScreen(context), 0), null);
                // Saves the delay at the chosen index: index 0 stores 0.5f and index 6 stores 0f,
                // the entry labelled off. The dialog rows and this array must have the same
                // length, or a valid row index can go past the array.
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setBlackScreen(context, blackscreenDelays[selectedIndex]));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Age limit. options.second feeds the rows and options.first holds the keys at the
            // same positions. The pre-selection is the stored locale system's position in the key
            // array.
            case 10014: {
                final Pair<String[], String[]> options = ageRatingNames;
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_agelimit_title),
                        getResources().getString(R.string.setting_region_agelimit_title_description),
                        getResources().getString(R.string.setting_region_agelimit_content_description),
                        R.drawable.ic_guideaction_agelimitsystem, null,
                        options.second,
                        AppUtils.indexOf(options.first, PrefHelper.getLocaleSystem(context), 0), null);
                // The listener reads ageRatingNames.first at the chosen index. That is the same
                // Pair object as options above, so row i of the dialog saves key i.
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setAgeLimitSystem(context, ageRatingNames.first[selectedIndex]));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Numeric input for the HTTP timeout. validate accepts any text. onInput parses it,
            // and a non-number or empty string throws NumberFormatException, which is caught and
            // printed, so nothing is saved and the description keeps its old text.
            case 10015:
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_base_httptimeout_title),
                        context.getString(R.string.setting_base_httptimeout_title_desctiption),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getHttpTimeout(getActivity()).toString(),
                        InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String input) {
                                try {
                                    int newHttpTimeout = Integer.parseInt(input);
                                    PrefHelper.setHttpTimeout(context, newHttpTimeout);
                                    // The description is read back from PrefHelper rather than
                                    // copied from the input, so it shows the value actually
                                    // stored. The action can be looked up because the click came
                                    // from it.
                                    findActionById(10015L).setDescription(PrefHelper.getHttpTimeout(context).toString());
                                    notifyActionChanged(findActionPositionById(10015L));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });
                break;
            // Start-on-boot toggle. Choice 0 saves true; onResume shows the yes or no label from
            // isStartBoot.
            case 10016: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_base_startonboot_title),
                        getResources().getString(R.string.setting_base_startonboot_title_description),
                        getResources().getString(R.string.setting_base_startonboot_content_description),
                        R.drawable.ic_guideaction_startonboot, null,
                        PrefHelper.isStartBoot(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setStartBoot(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Navigation bar toggle, same pattern. The dialog starts from isHideNavigationBar and
            // choice 0 stores true.
            case 10017: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_base_title),
                        getResources().getString(R.string.setting_interface_hidenavigationbar_title),
                        getResources().getString(R.string.setting_interface_hidenavigationbar_title_description),
                        getResources().getString(R.string.setting_interface_hidenavigationbar_content_description),
                        R.drawable.ic_guideaction_navbar, null,
                        PrefHelper.isHideNavigationBar(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setHideNavigationBar(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // App language. The index of the stored override in languageValues becomes the
            // pre-selection, and the ternary turns any negative index into 0, so -1 selects the
            // first row. Labels and descriptions are read fresh from resources while icons come
            // from languageIcons, all paired by index.
            case 10018: {
                final int index = AppUtils.indexOf(languageValues, PrefHelper.getLangOverride(context), 0);
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getString(R.string.setting_region_title),
                        getString(R.string.setting_region_applanguage_title),
                        getString(R.string.setting_region_applanguage_title_description),
                        getString(R.string.setting_region_applanguage_content_description),
                        R.drawable.ic_guideaction_language, null,
                        getResources().getStringArray(R.array.set_language),
                        getResources().getStringArray(R.array.set_language_description),
                        languageIcons,
                        index > 0 ? index : 0, null);
                // Saves the value at the chosen index and passes the same value to
                // DeviceInfo.setAppLocale on the current activity. Row order in set_language must
                // therefore match set_language_values.
                dialog.setListener((selectedIndex, bundle) -> {
                    PrefHelper.setLang(context, languageValues[selectedIndex]);
                    DeviceInfo.setAppLocale(getActivity(), languageValues[selectedIndex]);
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // The data section entries each open their own screen through ActionIconFragment.add;
            // no preference is written here.
            case 10019:
                ActionIconFragment.add(getFragmentManager(), SourceLoader.newInstance());
                break;
            case 10020:
                ActionIconFragment.add(getFragmentManager(), DataClearFragment.newInstance());
                break;
            case 10021:
                ActionIconFragment.add(getFragmentManager(), DataSettingsFragment.newInstance());
                break;
            case 10022:
                ActionIconFragment.add(getFragmentManager(), AuroraServerSettingsFragment.newInstance());
                break;
            case 10023:
                ActionIconFragment.add(getFragmentManager(), new FontSettingsFragment());
                break;
            // Soft audio toggle. The dialog starts from isEnableAc3, and choice 0 stores true
            // through setEnableAc3.
            case 10024: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_info_softaudio_title),
                        getResources().getString(R.string.setting_info_softaudio_title_description),
                        getResources().getString(R.string.setting_info_softaudio_content_description),
                        R.drawable.ic_guideaction_ac3, null,
                        PrefHelper.isEnableAc3(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setEnableAc3(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // The info-icon entry opens IconToggleFragment, where each icon has its own toggle.
            case 10025:
                ActionIconFragment.add(getFragmentManager(), new IconToggleFragment());
                break;
            // User agent. validate accepts any text. After saving, the value is read back: an
            // empty stored agent shows the by_build string and anything else shows the agent
            // itself. The clicked action object is updated directly, then its row is notified by
            // position.
            case 10026:
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_player_useragent_title),
                        context.getString(R.string.setting_player_useragent_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getPlayerUserAgent(getActivity()),
                        InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String input) {
                                PrefHelper.setPlayerUserAgent(getActivity(), input);
                                final String value = PrefHelper.getPlayerUserAgent(getActivity());
                                action.setDescription(TextUtils.isEmpty(value) ? getString(R.string.by_build) : value);
                                notifyActionChanged(findActionPositionById(10026L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });
                break;
            // Date/time, screens, transparency, depth EPG and region entries each open a
            // sub-screen; these cases only navigate.
            case 10028:
                ActionIconFragment.add(getFragmentManager(), new DateTimeSettingsFragment());
                break;
            case 10029:
                ActionIconFragment.add(getFragmentManager(), new ScreensSettingsFragment());
                break;
            case 10030:
                ActionIconFragment.add(getFragmentManager(), new TransparentMenuFragment());
                break;
            case 10031:
                ActionIconFragment.add(getFragmentManager(), new DepthEpgFragment());
                break;
            case 10033:
                ActionIconFragment.add(getFragmentManager(), RegionSettingsFragment.newInstance());
                break;
            // Channel reconnect toggle. The dialog starts from isDefPlayerReconnect and choice 0
            // stores true.
            case 10034: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_player_title),
                        getResources().getString(R.string.setting_player_restartchannel_title),
                        getResources().getString(R.string.setting_player_restartchannel_title_description),
                        getResources().getString(R.string.setting_player_restartchannel_content_description),
                        R.drawable.ic_settings_player, null,
                        PrefHelper.isDefPlayerReconnect(context), null);
                dialog.setListener((selectedIndex, bundle) -> PrefHelper.setDefPlayerReconnect(context, selectedIndex == 0));
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // NTP server. The dialog starts from PrefHelper.getBaseStatus. onInput saves the text
            // with setNtpServer and shows the typed text as the description, and validate accepts
            // anything, including an empty string.
            case 10035:
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.setting_info_ntptime_title),
                        context.getString(R.string.setting_info_ntptime_title_description),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getBaseStatus(getActivity()),
                        InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public void onInput(String input) {
                                PrefHelper.setNtpServer(getActivity(), input);
                                action.setDescription(input);
                                notifyActionChanged(findActionPositionById(10035L));
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public boolean validate(String input) {
                                return true;
                            }
                        });
                break;
            // Check URL. validate shows a toast and rejects text that is neither empty nor
            // accepted by AppUtils.isUrl. An empty string passes and clears the address. Both
            // callbacks call input.isEmpty(), so they need a non-null input.
            case 10036:
                DialogHelper.showInputDialog(context,
                        context.getString(R.string.checkconnection_title_url),
                        context.getString(R.string.checkconnection_title_url),
                        "",
                        context.getResources().getString(R.string.save),
                        context.getResources().getString(R.string.cancel),
                        PrefHelper.getPremiumLink(getActivity()), InputType.TYPE_CLASS_TEXT, new DialogHelper.SingleInputCallback() {
                            @Override
                            public boolean validate(String input) {
                                if (!AppUtils.isUrl(input) && !input.isEmpty()) {
                                    ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                                    return false;
                                }
                                return true;
                            }

                            @Override
                            public void onInput(String input) {
                                // An empty value is accepted and clears the check address
                                if (AppUtils.isUrl(input) || input.isEmpty()) {
                                    // onInput repeats the validate test before saving, so only a
                                    // URL or an empty string is stored. The description is then
                                    // set to the input and the link checker work is started again.
                                    PrefHelper.setCheckConnectionUrl(getActivity(), input);
                                    action.setDescription(input);
                                    notifyActionChanged(findActionPositionById(10036L));
                                    ConnectionLinkCheckerWork.start();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            // Check-connection toggle. Choice 0 saves true and starts ConnectionLinkCheckerWork;
            // any other index saves false and calls stopCheck with this context. The preference is
            // written before the worker call in both branches.
            case 10037: {
                final ToggleDialog dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.checkconnection_gen_title),
                        getResources().getString(R.string.checkconnection_gen_title_description),
                        getResources().getString(R.string.checkconnection_content_description),
                        R.drawable.ic_guideaction_checkconnection, null,
                        PrefHelper.isCheckConnectionEnabled(context), null);
                dialog.setListener((selectedIndex, bundle) -> {
                    PrefHelper.setCheckConnectionGen(context, selectedIndex == 0);
                    if (selectedIndex == 0) {
                        ConnectionLinkCheckerWork.start();
                    } else {
                        ConnectionLinkCheckerWork.stopCheck(context);
                    }
                });
                ActionIconFragment.add(getFragmentManager(), dialog);
                break;
            }
            // Start screen settings open their own fragment from newInstance; the title mark shown
            // here comes from SettingsMarks when the list is built.
            case 10038:
                ActionIconFragment.add(getFragmentManager(), StartScreenSettingsFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Rewrites the description of each action in the current mode from its stored preference.
     * findActionById gives null for ids not in this list, and each block checks for that before
     * touching the action. Several blocks index the arrays filled in onCreateActions, so they rely
     * on that method having run first.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        // The index from languageValues is used directly on languageNames. Both resource arrays
        // must be the same length and order for the shown name to match the stored language.
        if (findActionById(10018L) != null) {
            int index = AppUtils.indexOf(languageValues, PrefHelper.getLangOverride(activity), 0);

            findActionById(10018L).setDescription(languageNames[index]);
            notifyActionChanged(findActionPositionById(10018L));
        }

        // Yes/no labels: index 0 when the option is on, 1 when it is off
        GuidedAction channel_name = findActionById(10003L);
        if (channel_name != null) {
            channel_name.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isVoicePreffer(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10003L));
        }

        GuidedAction ac = findActionById(10005L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isLocalEpg(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10005L));
        }

        // The local EPG entry always gets the same fixed description. It is set here because the
        // entry is built without one.
        ac = findActionById(10033L);
        if (ac != null) {
            ac.setDescription(getString(R.string.setting_region_epglocal_title_description));
            notifyActionChanged(findActionPositionById(10033L));
        }

        // Same lookup as the dialog: the stored delay's position in blackscreenDelays selects the
        // label. Example: a stored 5f is at index 5 and shows the sec5 label.
        GuidedAction gsa = findActionById(10013L);
        if (gsa != null) {
            int i = AppUtils.indexOf(blackscreenDelays, PrefHelper.getBlackScreen(activity), 0);
            gsa.setDescription(blackscreenTimeoutNames[i]);
            notifyActionChanged(findActionPositionById(10013L));
        }

        ac = findActionById(10006L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isFocusFullList(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10006L));
        }

        // Shows the full name of the stored default player, even when that player is filtered out
        // of the decoder dialog.
        ac = findActionById(10002L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getDefaultPlayer(activity).getFullNameMediaPlayer(activity));
            notifyActionChanged(findActionPositionById(10002L));
        }

        ac = findActionById(10007L); // aspect
        // The aspect name comes from AspectMode.getAspectName for the stored mode, not from the
        // dialog's name list.
        if (ac != null) {
            ac.setDescription(AspectMode.getAspectName(activity, PrefHelper.getDefaultAspect(activity)));
            notifyActionChanged(findActionPositionById(10007L));
        }

        // The merge entry's description is refreshed only when AppConfig.isSpecialVisible() also
        // holds; otherwise it keeps its current text.
        ac = findActionById(10008L);
        if (ac != null && AppConfig.isSpecialVisible()) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isSplitPlaylist(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10008L));
        }

        ac = findActionById(10009L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isPlayerScreenshot(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10009L));
        }

        ac = findActionById(10034L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isDefPlayerReconnect(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10034L));
        }
        ac = findActionById(10017L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isHideNavigationBar(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10017L));
        }

        ac = findActionById(10011L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getServerUrl(activity));
            notifyActionChanged(findActionPositionById(10011L));
        }
        // Shows the label at the position of the stored key in ageRatingNames.first, mirroring the
        // age dialog's pre-selection.
        ac = findActionById(10014L);
        if (ac != null) {
            int itemIndex = AppUtils.indexOf(ageRatingNames.first, PrefHelper.getLocaleSystem(activity), 0);
            ac.setDescription(ageRatingNames.second[itemIndex]);
            notifyActionChanged(findActionPositionById(10014L));
        }

        ac = findActionById(10016L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isStartBoot(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10016L));
        }

        ac = findActionById(10024L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isEnableAc3(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10024L));
        }

        // Shows the stored user agent string as it is.
        ac = findActionById(10026L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getPlayerUserAgent(activity));
            notifyActionChanged(findActionPositionById(10026L));
        }

        // The NTP and check-URL entries show the stored values, replacing the nodata text they
        // were built with.
        ac = findActionById(10035L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getBaseStatus(getActivity()));
            notifyActionChanged(findActionPositionById(10035L));
        }

        ac = findActionById(10037L);
        if (ac != null) {
            ac.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isCheckConnectionEnabled(activity)) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10037L));
        }

        ac = findActionById(10036L);
        if (ac != null) {
            ac.setDescription(PrefHelper.getPremiumLink(getActivity()));
            notifyActionChanged(findActionPositionById(10036L));
        }

        // refreshActions runs after all descriptions are set, with the fixed id list.
        // updateSpecialAction then updates the data refresh entry on its own.
        refreshActions(actionIds);
        updateSpecialAction();
    }

    /**
     * The accessibility description follows the mode through getModeContentDescription, which
     * returns a string resource id.
     */
    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(getModeContentDescription());
    }

    /**
     * Uses the same mode-to-resource mapping as getModeTitle, getModeIcon and
     * getModeContentDescription. A mode without a case, including the 100000 default for a missing
     * key, returns the base description. A new mode in onCreateActions needs a case in all four
     * helpers.
     */
    public final String getModeDescription() {
        Context context = getActivity();
        switch (getArguments().getInt("mode", 100000)) {
            case 100011:
                return getResources().getString(R.string.setting_player_title_description);
            case 100010:
                return getResources().getString(R.string.setting_interface_title_description);
            case 100013:
                return getResources().getString(R.string.setting_region_title_description);
            case 100012:
                return  getResources().getString(R.string.setting_navigation_title_description);
            case 100016:
                return getResources().getString(R.string.setting_data_title_description);
        }

        // The fallback goes through the activity's resources, so it needs an attached activity;
        // the mode cases use the fragment's getResources instead.
        return context.getResources().getString(R.string.setting_base_title_description);
    }

    /**
     * Title counterpart of getModeDescription. The guidance panel uses it as its main heading,
     * with the same fallback to the base title for unknown modes.
     */
    public final String getModeTitle() {
        Context context = getActivity();
        switch (getArguments().getInt("mode", 100000)) {
            case 100011:
                return getResources().getString(R.string.setting_player_title);
            case 100010:
                return getResources().getString(R.string.setting_interface_title);
            case 100013:
                return getResources().getString(R.string.setting_region_title);
            case 100012:
                return getResources().getString(R.string.setting_navigation_title);
            case 100016:
                return getResources().getString(R.string.setting_data_title);
        }

        return context.getResources().getString(R.string.setting_base_title);
    }

    /**
     * Runs only while the fragment is added and has an activity, so a call after detaching does
     * nothing. It asks the base class to update the data refresh action (10019) with the fixed
     * flags true and false.
     */
    public final void updateSpecialAction() {
        FragmentActivity activity = getActivity();
        if (isAdded() && activity != null) {
            updateAction(10019L, true, false);
        }
    }

    /**
     * AppCompatResources.getDrawable loads vector drawables on older platforms as well. Unknown
     * modes get the base section icon.
     */
    public final Drawable getModeIcon() {
        FragmentActivity activity = getActivity();
        switch (getArguments().getInt("mode", 100000)) {
            case 100011:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_player);
            case 100010:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_interface);
            case 100013:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_region);
            case 100012:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_navigation);
            case 100016:
                return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_data);
        }

        return AppCompatResources.getDrawable(activity, R.drawable.ic_settings_base);
    }

    /**
     * Returns a string resource id rather than text; onStart passes it to setContentDescription.
     * The navigation case uses a resource whose name ends in an underscore, so a renamed resource
     * must keep that spelling here.
     */
    public final int getModeContentDescription() {
        int mode;
        mode = getArguments().getInt("mode", 100000);
        switch (mode) {
            case 100011:
                return R.string.setting_player_content_description;
            case 100010:
                return R.string.setting_interface_content_description;
            case 100013:
                return R.string.setting_region_content_description;
            case 100012:
                return R.string.setting_navigation_content_description_;
            case 100016:
                return R.string.setting_data_content_description;
        }

        return R.string.setting_base_content_description;
    }

    /**
     * Maps a stored priority key to its label. "byperiod", "bybigger" and "bysmaller" belong to
     * both key families, so one case serves both. An unknown key is returned unchanged, and so is
     * any key when the context is null. Example: "bycatchup" gives the archive label.
     */
    public static String getPriorityLabel(Context context, String key) {
        String result = key;

        if (context != null) {
            // A switch on a String calls hashCode on it, so a null key with a non-null context
            // throws NullPointerException here. Callers pass keys read from PrefHelper.
            switch (key) {
                case "bycatchup":
                    return context.getString(R.string.setting_interface_depthepg_priority_archive);

                case "byepg":
                    return context.getString(R.string.setting_interface_depthepg_priority_epg);

                case "byperiod":
                    return context.getString(R.string.setting_interface_depthepg_priority_manual);

                case "bybigger":
                    return context.getString(R.string.setting_interface_depthepg_priority_max);

                case "bysmaller":
                    return context.getString(R.string.setting_interface_depthepg_priority_min);

                // Unknown keys fall through the empty default to the final return of the key
                // itself.
                default:
            }
        }
        return result;
    }

    /**
     * Labels in getCatchupModes order: archive, manual, max, min. DepthEpgPastFragment builds its
     * dialog from this list and saves the getCatchupModes key at the chosen index, so both lists
     * must keep four matching entries.
     */
    public static ArrayList<String> getPriorityLabelsWithoutPeriod(Context context) {
        ArrayList<String> labels = new ArrayList<>();

        if (context != null) {
            labels.add(context.getString(R.string.setting_interface_depthepg_priority_archive));

            labels.add(context.getString(R.string.setting_interface_depthepg_priority_manual));
            labels.add(context.getString(R.string.setting_interface_depthepg_priority_max));
            labels.add(context.getString(R.string.setting_interface_depthepg_priority_min));
        }

        return labels;
    }

    /**
     * Nine labels in getPositions order. Example: index 5 is the top-right label and the
     * "topright" key, and DateTimeSettingsFragment saves that key when the sixth row is chosen.
     */
    public static ArrayList<String> getAngleLabels(Context context) {
        ArrayList<String> labels = new ArrayList<>();

        if (context != null) {
            labels.add(context.getString(R.string.setting_interface_angle_top));
            labels.add(context.getString(R.string.setting_interface_angle_bottom));

            labels.add(context.getString(R.string.setting_interface_angle_right));
            labels.add(context.getString(R.string.setting_interface_angle_left));

            labels.add(context.getString(R.string.setting_interface_angle_center));

            labels.add(context.getString(R.string.setting_interface_angle_top_right));
            labels.add(context.getString(R.string.setting_interface_angle_top_left));

            labels.add(context.getString(R.string.setting_interface_angle_bottom_right));
            labels.add(context.getString(R.string.setting_interface_angle_bottom_left));
        }

        return labels;
    }

    /**
     * Sub-screen opened from DepthEpgFragment with two on/off entries, 10111 and 10112. Each entry
     * is shown by one AppConfig visibility check and enabled by a separate availability check, and
     * its values are read and written through PrefHelper.
     */
    public static class EpgNextSettingsFragment extends BaseGuidedFragment2 {

        /**
         * Passed to refreshActions after the two descriptions are rewritten.
         */
        public int[] nextActionIds = new int[]{
                10111,
                10112,
        };

        /**
         * Both cases are two-row toggles. Each dialog is built from the stored flag and its
         * listener saves result == 0, so the first row turns the option on.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }

            Context activity = getActivity();
            int id = (int)action.getId();
            switch (id) {
                case 10111: {
                    ToggleDialog toggleDialog = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg,
                            null,
                            PrefHelper.isShowChannelNextEpg(activity),
                            null);
                    // Choice 0 means "on"
                    toggleDialog.setListener((result, extra) -> {
                        PrefHelper.setShowChannelNextEpgFlag(activity, result == 0);
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                }
                // The second entry's dialog starts from isMultiEpgEnabled and saves through
                // setShowChannelNextEpgInfo. refreshDescriptions reads isMultiEpgEnabled again for
                // this entry's label.
                case 10112: {
                    ToggleDialog toggleDialog = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_showepg_next_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description),
                            getResources().getString(R.string.setting_interface_showepg_nextepg_content_description),
                            R.drawable.ic_guideaction_depth_epg,
                            null,
                            PrefHelper.isMultiEpgEnabled(activity),
                            null);
                    toggleDialog.setListener((result, extra) -> {
                        PrefHelper.setShowChannelNextEpgInfo(activity, result == 0);
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                }
            }
        }

        /**
         * The breadcrumb is the depth EPG title, which is also the title of the screen that opens
         * this one.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_showepg_next_title),
                    getString(R.string.setting_interface_showepg_next_title_description),
                    getString(R.string.setting_interface_depthepg_title),
                    AppCompatResources.getDrawable(getActivity(),R.drawable.ic_guideaction_depth_epg)
            );
        }

        /**
         * Layout mode 0 is set before any action is added. Entries appear only when their visible
         * flag holds, are enabled and get a next arrow only when their available flag holds, and
         * take their stylist enabled state from AppConfig2.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(0);

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            if (AppConfig.isNextChannelVisible()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10111L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                        .title(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title))
                        .description(getResources().getString(R.string.setting_interface_showepg_nextepg_channel_title_description))
                        .hasNext(AppConfig.isNextChannelAvailable())
                        .enabled(AppConfig.isNextChannelAvailable())
                        .build()
                );
                stylist.setActionEnabled(10111, AppConfig2.getChannelSubActions());
            }

            if (AppConfig.isNextInfoVisible()) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(10112L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg))
                        .title(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title))
                        .description(getResources().getString(R.string.setting_interface_showepg_nextepg_info_title_description))
                        .hasNext(AppConfig.isNextInfoAvailable())
                        .enabled(AppConfig.isNextInfoAvailable())
                        .build()
                );
                stylist.setActionEnabled(10112, AppConfig2.getInfoSubActions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_showepg_next_content_description);
        }

        /**
         * Descriptions are refreshed on every resume, so values changed in a dialog show when this
         * screen is resumed again.
         */
        @Override
        public void onResume() {
            super.onResume();
            refreshDescriptions();
        }

        /**
         * Public so it can run outside the resume cycle. Each block skips an action that was not
         * added, and index 0 of the yes/no labels is shown for a true flag.
         */
        public final void refreshDescriptions() {
            FragmentActivity activity = getActivity();
            GuidedAction action = findActionById(10111L);
            if (action != null) {
                action.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isShowChannelNextEpg(activity)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10111L));
            }

            action = findActionById(10112L);
            if (action != null) {
                action.setDescription(DefaultValues.getYesNoLabels()[(PrefHelper.isMultiEpgEnabled(activity)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10112L));
            }

            // Refreshed after the descriptions, with this screen's own id list.
            refreshActions(nextActionIds);
        }
    }

    /**
     * Future EPG depth: a priority (10109) saved as a getEpgModes key and a period entered in
     * hours (10110). Both click paths refresh the descriptions right after saving, so the new
     * value shows without leaving the screen.
     */
    public static class EpgDepthSettingsFragment extends BaseGuidedFragment2 {
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }

            Context context = getActivity();
            int id = (int)action.getId();
            switch (id) {
                // The dialog lists getDepthEpgPriorities and pre-selects the stored key's index in
                // getEpgModes. ArrayList.indexOf returns -1 when the stored key is not one of the
                // four, and that value is boxed and passed to the dialog unchanged.
                case 10109: {
                    ToggleDialog td = ToggleDialog.newInstance(
                            getString(R.string.setting_interface_depthepgfuture_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_future,
                            null,
                            InterfaceSettingsFragment.getDepthEpgPriorities(context).toArray(new String[InterfaceSettingsFragment.getDepthEpgPriorities(context).size()]),
                            null,
                            null,
                            Integer.valueOf(InterfaceSettingsFragment.getEpgModes(context).indexOf(PrefHelper.getDepthEpgFuturePriority(context))),
                            null);
                    // The chosen index is mapped back through getEpgModes, so label i must
                    // describe key i. Example: index 1 saves "byperiod", which getPriorityLabel
                    // then shows as the manual label.
                    td.setListener((result, extra) -> {
                        PrefHelper.setDepthEpgFuturePriority(context, InterfaceSettingsFragment.getEpgModes(context).get(result));
                        refreshDescriptions();
                    });
                    ActionIconFragment.add(getFragmentManager(), td);
                    break;
                }
                // The dialog starts from the stored value divided by 3,600,000 with integer
                // division, so 129,600,000 shows 36 and any remainder is dropped.
                case 10110: {
                    DialogHelper.showInputDialog(context,
                            context.getString(R.string.setting_interface_depthepgfuture_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(PrefHelper.getEpgFutureMs(context) / (1000 * 60 * 60)),
                            InputType.TYPE_CLASS_NUMBER,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String input) {
                                    try {
                                        // A non-number or empty string makes parseLong throw. The
                                        // catch below prints it and nothing is saved.
                                        long period = Long.parseLong(input); // hours
                                        // The setter receives hours × 3600: 48 saves 172,800 and 1
                                        // saves 3600.
                                        PrefHelper.setEpgFuture(context, period * 60 * 60 * 1000 / 1000);
                                        // Goes through the static refresh helper on this instance,
                                        // which calls refreshDescriptions and updates both
                                        // entries.
                                        EpgDepthSettingsFragment.refresh(EpgDepthSettingsFragment.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }
                            });
                    break;
                }
            }
        }

        /**
         * The breadcrumb is the depth EPG title, matching the parent DepthEpgFragment.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_depthepgfuture_title),
                    getString(R.string.setting_interface_depthepgfuture_title_description),
                    getString(R.string.setting_interface_depthepg_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_future)
            );
        }

        /**
         * Layout mode 1 is used. The priority entry is placed in group 0 before it is built, and
         * the period entry in group 1 only when it is visible.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{10109});
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // Shown when AppConfig.isPriorityVisible() holds; enabled and given a next arrow only
            // when priority is available.
            if (AppConfig.isPriorityVisible()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10109L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_future))
                        .title(getResources().getString(R.string.setting_interface_depthepg_priority_title))
                        .hasNext(AppConfig.isPriorityAvailable())
                        .enabled(AppConfig.isPriorityAvailable())
                        .build()
                );
                stylist.setActionEnabled(10109, AppConfig2.getPrioritySubActions());
            }

            // The period entry has no next arrow because it opens an input dialog in place.
            if (AppConfig.isPeriodVisible()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10110L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_depth_epg_future))
                        .title(getResources().getString(R.string.setting_interface_depthepg_period_title))
                        .enabled(AppConfig.isPeriodAvailable())
                        .build()
                );
                stylist.setActionGroup(1, new int[]{10110});
                stylist.setActionEnabled(10110, AppConfig2.getPeriodSubActions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_depthepgfuture_content_description);
        }

        @Override
        public void onResume() {
            super.onResume();
            refreshDescriptions();
        }

        /**
         * Period shown in whole hours (stored value / 3,600,000, e.g. 172,800,000 shows 48).
         * Priority is shown through getPriorityLabel, so an unknown stored key appears as raw
         * text.
         */
        public final void refreshDescriptions() {
            FragmentActivity activity = getActivity();
            GuidedAction action = findActionById(10110L);
            if (action != null) {
                action.setDescription(String.valueOf(PrefHelper.getEpgFutureMs(activity) / (1000 * 60 * 60)));
                notifyActionChanged(findActionPositionById(10110L));
            }

            action = findActionById(10109L);
            if (action != null) {
                action.setDescription(InterfaceSettingsFragment.getPriorityLabel(activity, PrefHelper.getDepthEpgFuturePriority(activity)));
                notifyActionChanged(findActionPositionById(10109L));
            }
        }

        /**
         * Static wrapper that lets the anonymous input callback reach refreshDescriptions on the
         * screen that opened the dialog.
         */
        public static void refresh(EpgDepthSettingsFragment fragment) {
            fragment.refreshDescriptions();
        }
    }

    /**
     * Past EPG depth: a priority chosen among the getCatchupModes keys and a period in hours.
     * Saving a longer period can mark the EPG database for reparsing. The entries use ids 10107
     * and 10108.
     */
    static public class DepthEpgPastFragment extends BaseGuidedFragment2 {

        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();

            final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{10107});

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // The priority entry is built only when past depth is available and enabled by a
            // separate flag; its stylist enabled state comes from ActionCheckStates.
            if (AppConfig.isDepthEpgPastAvailable()) {
                final GuidedAction depthEpgPastAction = new GuidedAction.Builder(activity).id(10107L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_past)).
                        title(getResources().getString(R.string.setting_interface_depthepg_priority_title)).
                        hasNext(AppConfig.isDepthEpgPastEnabled()).enabled(AppConfig.isDepthEpgPastEnabled()).build();
                actions.add(depthEpgPastAction);
                final boolean isChecked = ActionCheckStates.isDepthEpgPriority();
                stylist.setActionEnabled(10107, isChecked);
            }

            // The period entry goes to group 1 and, like the future screen, opens an input dialog
            // rather than a sub-screen.
            if (AppConfig.isDepthEpgPeriodAvailable()) {
                final GuidedAction depthEpgPeriodAction = new GuidedAction.Builder(activity).id(10108L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_past)).
                        title(getResources().getString(R.string.setting_interface_depthepg_period_title)).
                        enabled(AppConfig.isDepthEpgPeriodEnabled()).build();
                actions.add(depthEpgPeriodAction);
                stylist.setActionGroup(1, new int[]{10108});
                final boolean isChecked = ActionCheckStates.isDepthEpgPeriodChecked();
                stylist.setActionEnabled(10108, isChecked);
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(final Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_depthepgpast_title),
                    getString(R.string.setting_interface_depthepgpast_title_description),
                    getString(R.string.setting_interface_depthepg_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg_past)
            );
        }

        /**
         * The priority click shows a dialog and the period click an input dialog; both refresh the
         * descriptions after saving.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))  {
                return;
            }

            final Context context = getActivity();
            switch ((int) action.getId()) {
                // Rows come from getPriorityLabelsWithoutPeriod; the list is built twice, once for
                // the array and once for its size.
                case 10107:
                    final String[] titles = InterfaceSettingsFragment.getPriorityLabelsWithoutPeriod(context).toArray(
                            new String[InterfaceSettingsFragment.getPriorityLabelsWithoutPeriod(context).size()]);
                    // The stored key's index in getCatchupModes, or -1 when it is not one of the
                    // four; that value is passed to the dialog unchanged.
                    final int checkedItem = InterfaceSettingsFragment.getCatchupModes(context).indexOf(PrefHelper.getDepthEpgPastPriority(context));
                    final ToggleDialog toggleDialog = ToggleDialog.newInstance(getString(R.string.setting_interface_depthepgpast_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title),
                            getResources().getString(R.string.setting_interface_depthepg_priority_title_description),
                            getResources().getString(R.string.setting_interface_depthepg_priority_content_description),
                            R.drawable.ic_guideaction_depth_epg_past,
                            null,
                            titles,
                            null, null, checkedItem, null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int itemIndex, Bundle params) {
                            // Maps the row back to its key, e.g. row 3 saves "bysmaller". The
                            // labels and keys must stay in the same order for this mapping to
                            // hold.
                            final String selectedCatchupMode = InterfaceSettingsFragment.getCatchupModes(context).get(itemIndex);
                            PrefHelper.setDepthEpgPastPriority(context, selectedCatchupMode);
                            updateDescriptions();
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(),  toggleDialog);
                    break;
                // The input dialog gets 2 as its input type, the value of
                // InputType.TYPE_CLASS_NUMBER. It starts from the stored period divided by
                // 3,600,000, i.e. whole hours.
                case 10108:
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_interface_depthepgpast_title),
                            context.getString(R.string.setting_interface_depthepg_period_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(PrefHelper.getDepthEpgPeriod(context) / 3600000L),
                            2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String result) {
                                    try {
                                        // Hours entered by the user, stored in seconds
                                        final long newPeriod = Long.parseLong(result) * 3600000L / 1000L;
                                        // The stored value divided by 1000, the same unit as
                                        // newPeriod. Example: stored 86,400,000 gives 86,400, and
                                        // typing 48 gives 172,800, which is larger.
                                        final long oldPeriod = PrefHelper.getDepthEpgPeriod(context) / 1000L;
                                        // A longer period reloads the EPG, unless reloading is manual
                                        if (newPeriod > oldPeriod && !PrefHelper.isDepthEpgPeriodManual(context)) {
                                            // The helper instance is obtained first, then every
                                            // entry is marked for parsing through the static call
                                            // on this fragment's activity.
                                            EpgDatabaseHelper.getInstance(context);
                                            EpgDatabaseHelper.markAllNeedParse(DepthEpgPastFragment.this.getActivity());
                                        }
                                        // Saved after the comparison, so oldPeriod still reflects
                                        // the previous setting. A shorter or equal period is only
                                        // saved, with no reparse.
                                        PrefHelper.setDepthEpgPast(context, newPeriod);
                                        refresh(DepthEpgPastFragment.this);
                                    } catch (Exception e) {
                                        e.printStackTrace(); // Catch parse integer errors
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
            }
        }

        /**
         * Static wrapper used by the input callback to reach updateDescriptions on this screen.
         */
        static public void refresh(final DepthEpgPastFragment depthEpgPastFragmente) {
            depthEpgPastFragmente.updateDescriptions();
        }

        @Override
        public void onResume() {
            super.onResume();
            updateDescriptions();
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_depthepgpast_content_description);
        }

        /**
         * Both blocks skip actions that are not in the list, which happens when their AppConfig
         * flag hid them.
         */
        public final void updateDescriptions() {
            final FragmentActivity activity = getActivity();
            {
                final GuidedAction action = findActionById(10108L);
                if(null != action) {
                    // Whole hours: 172,800,000 shows 48, and a value below 3,600,000 shows 0.
                    action.setDescription(String.valueOf(PrefHelper.getDepthEpgPeriod(activity) /  3600000L));
                    notifyActionChanged(findActionPositionById(10108L));
                }
            }
            {
                final GuidedAction action = findActionById(10107L);
                if (null != action) {
                    action.setDescription(InterfaceSettingsFragment.getPriorityLabel(activity, PrefHelper.getDepthEpgPastPriority(activity)));
                    notifyActionChanged(findActionPositionById(10107L));
                }
            }
        }
    }

    /**
     * Depth EPG screen. It opens the past, future and next-EPG screens, and edits the EPG slicing
     * value in minutes directly through an input dialog.
     */
    static public class DepthEpgFragment extends BaseGuidedFragment2 {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
            stylist.setLayoutMode(1);
            stylist.setActionGroup(0, new int[]{10103});
            stylist.setActionGroup(0, new int[]{10104});
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Each entry is built only when its available flag holds; enabled state and next arrow
            // follow the matching enabled flag, and the stylist enabled state comes from
            // ActionCheckStates.
            if (AppConfig.isDepthEpgAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10103L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_past)).
                        title(getResources().getString(R.string.setting_interface_depthepgpast_title)).
                        hasNext(AppConfig.isDepthEpgEnabled()).enabled(AppConfig.isDepthEpgEnabled()).build();
                actions.add(action);
                final boolean isChecked = ActionCheckStates.isDepthEpgChecked();
                stylist.setActionEnabled(10103, isChecked);
            }

            if (AppConfig.isDepthEpgFutureAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10104L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg_future)).
                        title(getResources().getString(R.string.setting_interface_depthepgfuture_title)).
                        hasNext(AppConfig.isDepthEpgFutureEnabled()).enabled(AppConfig.isDepthEpgFutureEnabled()).build();
                actions.add(action);
                final boolean isChecked = ActionCheckStates.isDepthEpgFutureChecked();
                stylist.setActionEnabled(10104, isChecked);
            }

            // The slicing entry goes to group 1 and has no next arrow, because it opens an input
            // dialog.
            if (AppConfig.isEpgSlicingAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10105L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_epg_slicing)).
                        title(getResources().getString(R.string.setting_interface_epgslicing_title)).
                        enabled(AppConfig.isEpgSlicingEnabled()).build();
                actions.add(action);
                stylist.setActionGroup(1, new int[]{10105});
                final boolean isChecked = ActionCheckStates.isEpgSlicingChecked();
                stylist.setActionEnabled(10105, isChecked);
            }

            // The next-EPG entry is added when either flag holds, and the same two-flag check is
            // passed to setActionEnabled. It is always enabled and always has a next arrow.
            if (AppConfig.isShowEpgNextAvailable() || AppConfig.isShowEpgNextEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10106L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_depth_epg)).
                        title(getResources().getString(R.string.setting_interface_showepg_next_title)).
                        hasNext(true).enabled(true).build();
                actions.add(action);
                final boolean isChecked = AppConfig.isShowEpgNextAvailable() || AppConfig.isShowEpgNextEnabled();
                stylist.setActionEnabled(10106, isChecked);
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_depthepg_title),
                    getString(R.string.setting_interface_depthepg_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_depth_epg)
            );
        }

        /**
         * Three of the four cases only navigate; the slicing case edits its value here.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }

            final Context context = getActivity();
            switch ((int) action.getId()) {
                case 10103:
                    ActionIconFragment.add(getFragmentManager(),  new DepthEpgPastFragment());
                    break;
                case 10104:
                    ActionIconFragment.add(getFragmentManager(),  new EpgDepthSettingsFragment());
                    break;
                // The dialog starts from the stored value in whole minutes (stored / 60,000, e.g.
                // 1,800,000 shows 30). Input type 2 is TYPE_CLASS_NUMBER.
                case 10105:
                    DialogHelper.showInputDialog(context, context.getString(R.string.setting_interface_epgslicing_title),
                            context.getString(R.string.setting_interface_epgslicing_title_description),
                            "",
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            String.valueOf(PrefHelper.getEpgEmptyMs(context) / 60000L),
                            2,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public void onInput(String result) {
                                    try {
                                        // Minutes entered by the user, stored in seconds
                                        final long value = Long.parseLong(result);
                                        PrefHelper.setEpgEmpty(context, value * 60000L  / 1000L);
                                        // The typed minutes were multiplied by 60 before saving,
                                        // so 30 saved 1,800. onResume is then called directly to
                                        // rewrite the slicing description; a parse failure skips
                                        // both steps.
                                        DepthEpgFragment.this.onResume();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                case 10106:
                    ActionIconFragment.add(getFragmentManager(),  new EpgNextSettingsFragment());
                    break;
            }
        }

        /**
         * The slicing entry is the only one with a value to show, and it is refreshed in whole
         * minutes.
         */
        @Override
        public void onResume() {
            super.onResume();
            final FragmentActivity activity = getActivity();
            findActionById(10103L);
            {
                final GuidedAction action = findActionById(10105L);
                if (null != action) {
                    action.setDescription(String.valueOf(PrefHelper.getEpgEmptyMs(activity) / 60000L));
                    notifyActionChanged(findActionPositionById(10105L));
                }
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_depthepg_content_description);
        }
    }

    /**
     * Font hub. Each of five entries opens a nested screen for one text role. An entry is added
     * when its available or enabled flag holds, and its tick state comes from the
     * checked-or-synced pair in ActionCheckStates.
     */
    static public class FontSettingsFragment extends BaseGuidedFragment2 {
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // The interface font entry needs either flag from AppConfig. Each entry carries a
            // fixed description and a next arrow.
            if (AppConfig.isInterfaceFontsAvailable()  || AppConfig.isInterfaceFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10096L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_interface)).
                        title(getResources().getString(R.string.setting_interface_fonts_interface_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_interface_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isInterfaceFontsChecked() || ActionCheckStates.isInterfaceFontsSynced();
                stylist.setActionEnabled(10096, isChecked);
            }

            if (AppConfig.isTitleFontsAvailable()  || AppConfig.isTitleFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10097L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_interface)).
                        title(getResources().getString(R.string.setting_interface_fonts_title_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_title_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isTitleFontsChecked() || ActionCheckStates.isTitleFontsSynced();
                stylist.setActionEnabled(10096, isChecked);
            }

            if (AppConfig.isSubtitleFontsAvailable()  || AppConfig.isSubtitleFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10098L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_interface)).
                        title(getResources().getString(R.string.setting_interface_fonts_subtitle_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_subtitle_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isSubtitleFontsChecked() || ActionCheckStates.isSubtitleFontsSynced();
                stylist.setActionEnabled(10096, isChecked);
            }

            if (AppConfig.isDescTitleFontsAvailable()  || AppConfig.isDescTitleFontsEnabled()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10099L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_description)).
                        title(getResources().getString(R.string.setting_interface_fonts_desctitle_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_desctitle_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isDescTitleFontsChecked() || ActionCheckStates.isDescTitleFontsSynced();
                stylist.setActionEnabled(10096, isChecked);
            }

            // The description entry is shown when either description option is available, and its
            // tick reflects whether either option is checked.
            if (AppConfig.isDescriptionWideAvailable()  || AppConfig.isDescriptionUppercaseAvailable()) {
                final GuidedAction action = new GuidedAction.Builder(activity).id(10100L).
                        icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_description)).
                        title(getResources().getString(R.string.setting_interface_fonts_description_title)).
                        description(getResources().getString(R.string.setting_interface_fonts_description_title_description)).
                        hasNext(true).build();
                actions.add(action);
                boolean isChecked = ActionCheckStates.isDescriptionWideChecked() || ActionCheckStates.isDescUppercaseChecked();
                stylist.setActionEnabled(10100, isChecked);
            }
            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(
                    getString(R.string.setting_interface_fonts_title),
                    getString(R.string.setting_interface_fonts_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts)
            );
        }

        /**
         * Each id opens one nested font screen. No preference is written here; the nested screens
         * write PrefHelper.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action)) {
                return;
            }

            switch ((int) action.getId()) {
                case 10096:
                    ActionIconFragment.add(getFragmentManager(), new InterfaceFontsFragment());
                    break;
                case 10097:
                    ActionIconFragment.add(getFragmentManager(), new TitleFontsFragment());
                    break;
                case 10098:
                    ActionIconFragment.add(getFragmentManager(), new FontSettingsFragment.SubtitleFontsFragment());
                    break;
                case 10099:
                    ActionIconFragment.add(getFragmentManager(), new DescTitleFontsFragment());
                    break;
                case 10100:
                    ActionIconFragment.add(getFragmentManager(), new FontsDescriptionFragment());
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_fonts_content_description);
        }

        /**
         * Description text style with an uppercase toggle (10101) and a wide-text toggle (10102).
         * On resume each stored flag goes to the base class's showOnOff for the matching id.
         */
        static public class FontsDescriptionFragment extends BaseGuidedFragment2 {
            /**
             * The same ids 10101 and 10102 are reused by the sibling font screens. This works
             * because each screen builds its own action list.
             */
            public int fontActionIds[] = {10101, 10102};

            @Override
            public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
                final FragmentActivity activity = getActivity();
                final GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
                actions.add(ApplicationBase.createHeaderAction(activity));
                actions.add(ApplicationBase.createBackAction(activity));

                // Each toggle is listed only when its AppConfig option is available, and its
                // stylist enabled state comes from ActionCheckStates.
                if (AppConfig.isDescriptionUppercaseAvailable()) {
                    final GuidedAction action = new GuidedAction.Builder(activity).id(10101L).
                            icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps)).
                            title(getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title)).
                            hasNext(true).build();
                    actions.add(action);
                    stylist.setActionEnabled(10101, ActionCheckStates.isDescUppercaseChecked());
                }

                if (AppConfig.isDescriptionWideAvailable()) {
                    final GuidedAction action = new GuidedAction.Builder(activity).id(10102L).
                            icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register)).
                            title(getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title)).
                            hasNext(true).build();
                    actions.add(action);
                    stylist.setActionEnabled(10102, ActionCheckStates.isDescriptionWideChecked());
                }
                super.onCreateActions(actions, savedInstanceState);
            }

            @NonNull
            @Override
            public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
                return new GuidanceStylist.Guidance(
                        getString(R.string.setting_interface_fonts_description_title),
                        getString(R.string.setting_interface_fonts_description_title_description),
                        getString(R.string.setting_interface_fonts_title),
                        AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_description)
                );
            }

            /**
             * Both cases are two-row toggles built from the stored flag; choice 0 stores true.
             */
            @Override
            public void onGuidedActionClicked(final GuidedAction action) {
                if (super.handleCommonAction(action)) {
                    return;
                }

                final Context context = getActivity();
                switch ((int) action.getId()) {
                    case 10101: {
                        final ToggleDialog toggleDialog = ToggleDialog.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionuppercase_content_description),
                                R.drawable.ic_guideaction_fonts_caps,
                                null,
                                PrefHelper.isDescUppercase(context),
                                null);
                        toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                            @Override
                            public void onToggle(int itemIndex, Bundle params) {
                                PrefHelper.setDescUpperCase(context, itemIndex == 0);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), toggleDialog);
                        break;
                    }
                    case 10102: {
                        final ToggleDialog toggleDialog = ToggleDialog.newInstance(
                                getResources().getString(R.string.setting_interface_fonts_description_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_title_description),
                                getResources().getString(R.string.setting_interface_fonts_descriptionstylewide_content_description),
                                R.drawable.ic_guideaction_fonts_register,
                                null,
                                PrefHelper.isDescWideText(context),
                                null);
                        toggleDialog.setListener(new ToggleDialog.ToggleListener() {
                            @Override
                            public void onToggle(int itemIndex, Bundle params) {
                                PrefHelper.setDescWideText(context, itemIndex == 0);
                            }
                        });
                        ActionIconFragment.add(getFragmentManager(), toggleDialog);
                        break;
                    }
                }
            }

            /**
             * Labels are written with showOnOff before refreshActions, so the refresh sees the new
             * descriptions.
             */
            @Override
            public void onResume() {
                super.onResume();
                final FragmentActivity activity = getActivity();
                showOnOff(10101L, PrefHelper.isDescUppercase(activity));
                showOnOff(10102L, PrefHelper.isDescWideText(activity));
                refreshActions(fontActionIds);
            }

            @Override
            public void onStart() {
                super.onStart();
                setContentDescription(R.string.setting_interface_fonts_description_content_description);
            }
        }
		/**
		 * Interface font style: uppercase and wide toggles, in the same pattern as the other font
		 * screens. Each toggle pre-selects from its PrefHelper flag and stores choice 0 as true.
		 */
		public static class InterfaceFontsFragment extends BaseGuidedFragment2 {
			/**
			 * Refreshed on resume. These are the same ids as in the sibling screens, but they
			 * belong to this screen's own list.
			 */
			public int[] actionIds = new int[] {
				10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createHeaderAction(activity));
				actions.add(ApplicationBase.createBackAction(activity));
				if (AppConfig.isInterfaceUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10101, AppConfig2.getInterfaceUppercaseSummary());
				}
				if (AppConfig.isInterfaceStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10102, AppConfig2.getInterfaceStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_interface_title),
						getString(R.string.setting_interface_fonts_interface_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			/**
			 * The uppercase label reads isUppercase and the wide label reads isWideLight, the same
			 * getters used to pre-select the dialogs.
			 */
			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				showOnOff(10101L, PrefHelper.isUppercase(activity));
				showOnOff(10102L, PrefHelper.isWideLight(activity));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_interface_content_description);
			}

			/**
			 * One-line early return when the base class handles the click.
			 */
			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleCommonAction(action)) return;
				final Context context = getActivity();
				// toggleDialog is declared in the first case and only assigned in the second. Java
				// allows this because the whole switch body is one scope.
				switch ((int)action.getId()) {
				case 10102:
					ToggleDialog toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_interface_title),
							getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title),
							getResources().getString(R.string.setting_interface_fonts_interfacestylewide_title_description),
							getResources().getString(R.string.setting_interface_fonts_interfacestylewide_content_description),
							R.drawable.ic_guideaction_fonts_register, null,
							PrefHelper.isWideLight(context), null);
					toggleDialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int id, Bundle bundle) {
							PrefHelper.setWideText(context, id == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				case 10101:
					toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_interface_title),
							getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title),
							getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_title_description),
							getResources().getString(R.string.setting_interface_fonts_interfaceuppercase_content_description),
							R.drawable.ic_guideaction_fonts_caps, null,
							PrefHelper.isUppercase(context), null);
					toggleDialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int id, Bundle bundle) {
							PrefHelper.setUpperCase(context, id == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				}
			}
		}

		/**
		 * Subtitle font style: uppercase and wide toggles on the subtitle-specific PrefHelper
		 * flags.
		 */
		public static class SubtitleFontsFragment extends BaseGuidedFragment2 {
			public int[] actionIds = new int[] {
					10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createHeaderAction(activity));
				actions.add(ApplicationBase.createBackAction(activity));
				if (AppConfig.isSubtitleUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10101, AppConfig2.getSubtitleUppercaseSummary());
				}
				if (AppConfig.isStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10101, AppConfig2.getStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_subtitle_title),
						getString(R.string.setting_interface_fonts_subtitle_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			/**
			 * Labels come from isUpperCaseSubtitle and isWideTextSubtitle, the same flags the
			 * dialogs start from.
			 */
			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				showOnOff(10101L, PrefHelper.isUpperCaseSubtitle(activity));
				showOnOff(10102L, PrefHelper.isWideTextSubtitle(activity));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_title_content_description);
			}

			/**
			 * Each listener stores id == 0, where id is the chosen row index, not the action id.
			 */
			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleCommonAction(action)) return;
				final Context activity = getActivity();
				ToggleDialog toggleDialog;
				switch ((int)action.getId()) {
				case 10102:
					toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_subtitle_title),
							getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title),
							getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_title_description),
							getResources().getString(R.string.setting_interface_fonts_subtitlestylewide_content_description),
							R.drawable.ic_guideaction_fonts_register, null,
							PrefHelper.isWideTextSubtitle(activity), null);
					toggleDialog.setListener((id, bundle) -> PrefHelper.setWideTextSubtitle(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				case 10101:
					toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_subtitle_title),
							getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title),
							getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_title_description),
							getResources().getString(R.string.setting_interface_fonts_subtitleuppercase_content_description),
							R.drawable.ic_guideaction_fonts_caps, null,
							PrefHelper.isUpperCaseSubtitle(activity), null);
					toggleDialog.setListener((id, bundle) -> PrefHelper.setUpperCaseSubtitle(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				}
			}
		}

		/**
		 * Title font style: the same two toggles on the title-specific flags. The wide entry is
		 * shown under AppConfig.isStylewideAvailable(), the same check as in the subtitle screen.
		 */
		public static class TitleFontsFragment extends BaseGuidedFragment2 {
			public int[] actionIds = new int[] {
					10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createHeaderAction(activity));
				actions.add(ApplicationBase.createBackAction(activity));
				if (AppConfig.isTitleUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_titleuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10101, AppConfig2.getTitleUppercaseSummary());
				}
				if (AppConfig.isStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_titlestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10102, AppConfig2.getStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_title_title),
						getString(R.string.setting_interface_fonts_title_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				showOnOff(10101L, PrefHelper.isUpperCaseTitle(activity));
				showOnOff(10102L, PrefHelper.isWideTextTitle(activity));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_title_content_description);
			}

			/**
			 * Both dialogs use the title font heading as their title, and each listener saves
			 * choice 0 as true.
			 */
			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleCommonAction(action)) return;
				final Context activity = getActivity();
				ToggleDialog toggleDialog;
				switch ((int)action.getId()) {
				case 10102:
					toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_title_title),
							getResources().getString(R.string.setting_interface_fonts_titlestylewide_title),
							getResources().getString(R.string.setting_interface_fonts_titlestylewide_title_description),
							getResources().getString(R.string.setting_interface_fonts_titlestylewide_content_description),
							R.drawable.ic_guideaction_fonts_register, null,
							PrefHelper.isWideTextTitle(activity), null);
					toggleDialog.setListener((id, bundle) -> PrefHelper.setWideTextTitle(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				case 10101:
					toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_title_title),
							getResources().getString(R.string.setting_interface_fonts_titleuppercase_title),
							getResources().getString(R.string.setting_interface_fonts_titleuppercase_title_description),
							getResources().getString(R.string.setting_interface_fonts_titleuppercase_content_description),
							R.drawable.ic_guideaction_fonts_caps, null,
							PrefHelper.isUpperCaseTitle(activity), null);
					toggleDialog.setListener((id, bundle) -> PrefHelper.setUpperCaseTitle(activity, id == 0));
					ActionIconFragment.add(getFragmentManager(), toggleDialog);
					break;
				}
			}
		}

		/**
		 * Description title font style: uppercase and wide toggles on the description-title flags,
		 * in the same pattern as the other font screens.
		 */
		public static class DescTitleFontsFragment extends BaseGuidedFragment2 {
			public int[] actionIds = new int[] {
				10101, 10102
			};

			@Override
			public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
				FragmentActivity activity = getActivity();
				GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

				actions.add(ApplicationBase.createHeaderAction(activity));
				actions.add(ApplicationBase.createBackAction(activity));
				if (AppConfig.isDescTitleUppercaseAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10101L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_caps))
							.title(getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10101, AppConfig2.getDescTitleUppercaseSummary());
				}
				if (AppConfig.isDescTitleStylewideAvailable()) {
					actions.add(new GuidedAction.Builder(activity)
							.id(10102L)
							.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_fonts_register))
							.title(getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title))
							.hasNext(true)
							.build());
					stylist.setActionEnabled(10101, AppConfig2.getDescTitleStylewideSummary());
				}

				super.onCreateActions(actions, savedInstanceState);
			}

			@NonNull
			@Override
			public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
				return new GuidanceStylist.Guidance(getString(R.string.setting_interface_fonts_desctitle_title),
						getString(R.string.setting_interface_fonts_desctitle_title_description),
						getString(R.string.setting_interface_fonts_title),
						AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_fonts_interface));
			}

			@Override
			public void onResume() {
				super.onResume();
				FragmentActivity activity = getActivity();
				showOnOff(10101L, PrefHelper.isUpperCaseDescriptionTitle(activity));
				showOnOff(10102L, PrefHelper.isWideTextDescriptionTitle(activity));

				refreshActions(actionIds);
			}

			@Override
			public void onStart() {
				super.onStart();
				setContentDescription(R.string.setting_interface_fonts_title_content_description);
			}

			/**
			 * Case order is the reverse of the ids; each case builds its own dialog, so the order
			 * has no effect.
			 */
			@Override
			public void onGuidedActionClicked(GuidedAction action) {
				if (super.handleCommonAction(action)) return;
				final Context activity = getActivity();
				ToggleDialog toggleDialog;
				switch ((int)action.getId()) {
					case 10102:
						toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_desctitle_title),
								getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title),
								getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_title_description),
								getResources().getString(R.string.setting_interface_fonts_desctitlestylewide_content_description),
								R.drawable.ic_guideaction_fonts_register, null,
								PrefHelper.isWideTextDescriptionTitle(activity), null);
						toggleDialog.setListener((id, bundle) -> PrefHelper.setWideTextDescriptionTitle(activity, id == 0));
						ActionIconFragment.add(getFragmentManager(), toggleDialog);
						break;
					case 10101:
						toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_fonts_desctitle_title),
								getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title),
								getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_title_description),
								getResources().getString(R.string.setting_interface_fonts_desctitleuppercase_content_description),
								R.drawable.ic_guideaction_fonts_caps, null,
								PrefHelper.isUpperCaseDescriptionTitle(activity), null);
						toggleDialog.setListener((id, bundle) -> PrefHelper.setUpperCaseDescriptionTitle(activity, id == 0));
						ActionIconFragment.add(getFragmentManager(), toggleDialog);
						break;
				}
			}
		}
    }

	/**
	 * EPG list (10095) and EPG details (10094) toggles. Each entry is enabled and gets a next
	 * arrow only when its clickable flag holds, so a non-clickable entry stays visible but
	 * inactive.
	 */
	public static class ScreensFragment extends BaseGuidedFragment2 {
		public int[] actionIds = new int[] {
			10094, 10095
		};

		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			FragmentActivity activity = getActivity();
			GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();
			final Resources resources = getResources();

			actions.add(ApplicationBase.createHeaderAction(activity));
			actions.add(ApplicationBase.createBackAction(activity));
			// The list entry is added before the details entry, so the screen order is 10095 then
			// 10094.
			if (AppConfig.isEpgListAvailable()) {
				boolean isClickable = AppConfig.isEpgListClickable();
				actions.add(new GuidedAction.Builder(activity)
						.id(10095L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_listchannels))
						.title(resources.getString(R.string.setting_interface_epglist_title))
						.hasNext(isClickable)
						.enabled(isClickable)
						.build());
				stylist.setActionEnabled(10095, AppConfig2.getEpgListSummary());
			}
			if (AppConfig.isEpgDetailsAvailable()) {
				boolean isClickable = AppConfig.isEpgDetailsClickable();
				actions.add(new GuidedAction.Builder(activity)
						.id(10094L)
						.icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_cardchannels))
						.title(resources.getString(R.string.setting_interface_epgdetails_title))
						.hasNext(isClickable)
						.enabled(isClickable)
						.build());
				stylist.setActionEnabled(10094, AppConfig2.getEpgDetailsSummary());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(getString(R.string.setting_interface_screens_title),
					getString(R.string.setting_interface_screens_title_description),
					getString(R.string.setting_interface_channels_title),
					AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
		}

		/**
		 * Both descriptions use the on/off labels, not the yes/no labels used in the outer
		 * fragment.
		 */
		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10095L);
			if (action != null) {
				// !flag ? 1 : 0 picks the same entry as flag ? 0 : 1: the on label at index 0 for
				// a true flag.
				action.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isEpgList(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10095L));
			}
			action = findActionById(10094L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[!PrefHelper.isEpgDetails(activity) ? 1 : 0]);
				notifyActionChanged(findActionPositionById(10094L));
			}
			refreshActions(actionIds);
		}

		@Override
		public void onStart() {
			super.onStart();
			setContentDescription(R.string.setting_interface_screens_content_description);
		}

		/**
		 * Both cases are two-row toggles; choice 0 stores true through the matching setter.
		 */
		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleCommonAction(action)) return;
			final Context activity = getActivity();
			ToggleDialog toggleDialog;
			switch ((int)action.getId()) {
			case 10094:
				toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_screens_title),
					getResources().getString(R.string.setting_interface_epgdetails_title),
					getResources().getString(R.string.setting_interface_epgdetails_title_description),
					getResources().getString(R.string.setting_interface_epgdetails_content_description),
					R.drawable.ic_guideaction_cardchannels, null,
					PrefHelper.isEpgDetails(activity), null);
				toggleDialog.setListener(new ToggleDialog.ToggleListener() {
					@Override
					public void onToggle(int id, Bundle bundle) {
						PrefHelper.setEpgDetails(activity, id == 0);
					}
				});
				ActionIconFragment.add(getFragmentManager(), toggleDialog);
				break;
			case 10095:
				toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_screens_title),
					getResources().getString(R.string.setting_interface_epglist_title),
					getResources().getString(R.string.setting_interface_epglist_title_description),
					getResources().getString(R.string.setting_interface_epglist_content_description),
					R.drawable.ic_guideaction_listchannels, null,
					PrefHelper.isEpgList(activity), null);
				toggleDialog.setListener(new ToggleDialog.ToggleListener() {
					@Override
					public void onToggle(int id, Bundle bundle) {
						PrefHelper.setEpgList(activity, id == 0);
					}
				});
				ActionIconFragment.add(getFragmentManager(), toggleDialog);
				break;
			}
		}
	}

    /**
     * Channel groups settings
     */
    public static class ChannelGroupsFragment extends BaseGuidedFragment2 {

        /**
         * Refreshed on resume. The count entry 10089 is not in this list, but onResume rewrites
         * its description itself.
         */
        public int[] actionIds = {10087, 10088, 10092, 10093, 10091};

        /**
         * The last-channels count entry is always added, at the end, with editable false; the
         * group toggles above it depend on AppConfig.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();

            // Group 1 is set for the count entry before it exists; it is the only entry here that
            // opens a number input rather than a toggle.
            actionsStylist.setActionGroup(1, new int[]{10089});

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            if (AppConfig.isGroupSourceEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10087L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupsource_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionEnabled(10087, AppConfig2.groupSourceOptions());
            }

            if (AppConfig.isGroupGroupsEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10091L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_groupgroups_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionEnabled(10091, AppConfig2.groupGroupsOptions());
            }

            if (AppConfig.isGroupLastEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10088L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_last))
                        .title(getResources().getString(R.string.setting_interface_channels_grouplast_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionEnabled(10088, AppConfig2.groupLastOptions());
            }

            if (AppConfig.isGroupFavEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10092L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_fav))
                        .title(getResources().getString(R.string.setting_interface_channels_groupfav_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionEnabled(10092, AppConfig2.groupFavOptions());
            }

            if (AppConfig.isGroupHideEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10093L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_hide))
                        .title(getResources().getString(R.string.setting_interface_channels_grouphide_title))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionEnabled(10088, AppConfig2.groupHideOptions());
            }

            actions.add(new GuidedAction.Builder(context)

                    .id(10089L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_channels_last))
                    .title(getResources().getString(R.string.setting_interface_channels_grouplast_count_title))
                    .editable(false)

                    .build());

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_channels_groupcontrol_title),
                    getString(R.string.setting_interface_channels_groupcontrol_title_description),
                    getString(R.string.setting_interface_channels_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_menu_dots_channels1));
        }

        /**
         * The toggle cases only build and configure the dialog; it is shown once after the switch.
         * The count case shows its own input dialog and leaves toggleDialog null.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action))
                return;

            final Context context = getActivity();
            // Starts null so the check after the switch skips any id that built no dialog.
            ToggleDialog toggleDialog = null;

            switch ((int) action.getId()) {

                case 10089:

                    showCountInput(context);

                    break;

                case 10088:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_grouplast_title),
                            getResources().getString(R.string.setting_interface_channels_grouplast_title_description),
                            getResources().getString(R.string.setting_interface_channels_grouplast_content_description),
                            R.drawable.ic_menu_channels_last, null, PrefHelper.isShowGroupLast(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowGroupLast(context, (i == 0)));

                    break;

                case 10092:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupfav_title),
                            getResources().getString(R.string.setting_interface_channels_groupfav_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupfav_content_description),
                            R.drawable.ic_menu_channels_fav, null, PrefHelper.isFavoritesEnabled(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowGroupFav(context, (i == 0)));

                    break;

                case 10093:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_grouphide_title),
                            getResources().getString(R.string.setting_interface_channels_grouphide_title_description),
                            getResources().getString(R.string.setting_interface_channels_grouphide_content_description),
                            R.drawable.ic_menu_channels_hide, null, PrefHelper.isShowGroupHide(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowGroupHide(context, (i == 0)));

                    break;

                case 10087:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title),
                            getResources().getString(R.string.setting_interface_channels_groupsource_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupsource_content_description),
                            R.drawable.ic_menu_dots_channels1, null, PrefHelper.isShowGroupByChannelsFlag(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowGroupByChannels(context, (i == 0)));

                    break;

                case 10091:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_channels_groupcontrol_title),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_title),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_title_description),
                            getResources().getString(R.string.setting_interface_channels_groupgroups_content_description),
                            R.drawable.ic_menu_dots_channels1, null, PrefHelper.isChannelGroupsVisible(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowGroupChannelsByGroup(context, (i == 0)));

                    break;
            }

            // Any id without a case, and the count case, leaves this null, so nothing else is
            // shown.
            if (toggleDialog != null)
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
        }

        /**
         * Every toggle entry shows the on/off label for its stored flag; the count shows the
         * stored number.
         */
        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            GuidedAction selectedAction = findActionById(10088L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowGroupLast(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10088L));
            }

            selectedAction = findActionById(10092L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isFavoritesEnabled(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10092L));
            }

            selectedAction = findActionById(10093L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowGroupHide(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10093L));
            }

            selectedAction = findActionById(10087L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowGroupByChannelsFlag(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10087L));
            }

            selectedAction = findActionById(10091L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isChannelGroupsVisible(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10091L));
            }

            // The count description is the stored number as text, e.g. 25 shows "25".
            selectedAction = findActionById(10089L);
            if (selectedAction != null) {
                selectedAction.setDescription(String.valueOf(PrefHelper.getCountLastChannels(context)));
                notifyActionChanged(findActionPositionById(10089L));
            }

            refreshActions(actionIds);
        }

        /**
         * Asks for the number of last channels to keep; values above 100 ask again.
         */
        public final void showCountInput(Context context) {
            // The dialog starts from the stored count and uses a number keyboard. validate accepts
            // anything, so the range check happens in onInput.
            DialogHelper.showInputDialog(context,

                    context.getString(R.string.setting_interface_channels_grouplast_count_title),
                    context.getString(R.string.setting_interface_channels_grouplast_count_title_description),
                    "",
                    context.getResources().getString(R.string.save),
                    context.getResources().getString(R.string.cancel),
                    PrefHelper.getCountLastChannels(getActivity()).toString(),
                    InputType.TYPE_CLASS_NUMBER,
                    new DialogHelper.SingleInputCallback() {

                        @Override
                        public void onInput(String input) {

                            try {
                                // An empty or non-numeric string throws here and the catch prints
                                // it, leaving the stored count unchanged.
                                int count = Integer.parseInt(input);

                                // 100 itself is accepted. Example: 25 is saved and the description
                                // is re-read from PrefHelper, while 150 reopens this same dialog
                                // through a recursive call with the stored value as its start.
                                if (count <= 100) {
                                    PrefHelper.setCountLastChannels(context, count);

                                    findActionById(10089L).setDescription(PrefHelper.getCountLastChannels(context).toString());

                                    notifyActionChanged(findActionPositionById(10089L));
                                } else
                                    showCountInput(context);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public boolean validate(String input) {
                            return true;
                        }
                    }
            );
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_screens_content_description);
        }
    }

    /**
     * Channels settings
     */
    public static class ChannelsSettingsFragment extends BaseGuidedFragment2 {

        /**
         * Only the channels button toggle has a value to refresh on resume.
         */
        public int[] actionIds = {10086};

        /**
         * The group control entry (10084) is always added. The screens and channels-button entries
         * depend on AppConfig.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            if (AppConfig.isScreensEnabled()) {

                actions.add(new GuidedAction.Builder(context)

                        .id(10085L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_screens))
                        .title(getResources().getString(R.string.setting_interface_screens_title))
                        .description(getResources().getString(R.string.setting_interface_screens_title_description))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionEnabled(10085, AppConfig2.screensOptions());

            }

            // The group control entry opens ChannelGroupsFragment and has no stylist enabled flag.
            actions.add(new GuidedAction.Builder(context)

                    .id(10084L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                    .title(getResources().getString(R.string.setting_interface_channels_groupcontrol_title))
                    .description(getResources().getString(R.string.setting_interface_channels_groupcontrol_title_description))
                    .hasNext(true)

                    .build());


            if (AppConfig.isChannelsButtonEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10086L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_button_title))
                        .description(getResources().getString(R.string.setting_interface_channels_button_title_description))
                        .hasNext(true)

                        .build());

                actionsStylist.setActionEnabled(10086, AppConfig2.channelsButtonOptions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_channels_title),
                    getString(R.string.setting_interface_channels_title_description),
                    getString(R.string.setting_interface_screens_settings_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_menu_dots_channels));
        }

        /**
         * Navigation cases open a screen and leave toggleDialog null; only the channels button
         * builds a toggle, which is shown after the switch.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action))
                return;

            final Context context = getActivity();
            // Starts null so that navigation cases skip the show step below.
            ToggleDialog toggleDialog = null;

            switch ((int) action.getId()) {

                case 10084:

                    ActionIconFragment.add(getFragmentManager(), new ChannelGroupsFragment());
                    break;

                case 10085:

                    ActionIconFragment.add(getFragmentManager(), new ScreensFragment());
                    break;

                case 10086:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_channels_title),
                            getResources().getString(R.string.setting_interface_channels_button_title),
                            getResources().getString(R.string.setting_interface_channels_button_title_description),
                            getResources().getString(R.string.setting_interface_channels_button_content_description),
                            R.drawable.ic_menu_dots_channels1, null, PrefHelper.isShowChannelAction(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowChannelAction(context, (i == 0)));

                    break;

            }

            if (toggleDialog != null)
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
        }

        /**
         * Only the channels button entry shows a stored value, using the on/off labels.
         */
        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            GuidedAction selectedAction = findActionById(10086L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowChannelAction(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10086L));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_channels_content_description);
        }
    }

    /**
     * Extra settings
     */
    public static class ExtraSettingsFragment extends BaseGuidedFragment2 {

        /**
         * Refreshed on resume together with the on/off labels written just before.
         */
        public int[] actionIds = {10079, 10081, 10082, 10083};

        /**
         * The browser and helper entries require both AppConfig.isBrowserPartitionEnabled() and
         * their own flag. The settings entry is built disabled.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            Context context = getActivity();
            GuidedActionStylist actionsStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            if (AppConfig.isPartitionsWizardEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10079L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_wizard2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_wizard_title))
                        .hasNext(true)
                        .enabled(true)

                        .build());

                actionsStylist.setActionEnabled(10079, AppConfig2.partitionsWizardOptions());

            }

            // Both conditions must hold for the browser entry to appear.
            if (AppConfig.isBrowserPartitionEnabled() && AppConfig.isBrowserEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10081L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_browser2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_browser_title))
                        .hasNext(true)
                        .enabled(true)

                        .build());

                actionsStylist.setActionEnabled(10081, AppConfig2.browserOptions());

            }

            if (AppConfig.isBrowserPartitionEnabled() && AppConfig.isHelperEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10082L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_browserhelp2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_helper_title))
                        .hasNext(true)
                        .enabled(true)

                        .build());

                actionsStylist.setActionEnabled(10081, AppConfig2.helperOptions());

            }

            // The settings entry is shown but built with enabled(false), so it cannot be clicked.
            if (AppConfig.isSettingsEnabled()) {
                actions.add(new GuidedAction.Builder(context)

                        .id(10083L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_settings_inverse2))
                        .title(getResources().getString(R.string.setting_interface_main_partitions_settings_title))
                        .hasNext(true)
                        .enabled(false)

                        .build());

                actionsStylist.setActionEnabled(10083, AppConfig2.settingsOptions());

            }


            super.onCreateActions(actions, savedInstanceState);
        }

        @Override
        @NonNull
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_main_extra_title),
                    getString(R.string.setting_interface_main_extra_title_description),
                    getString(R.string.setting_interface_main_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens_main_sections));
        }

        /**
         * All four cases build a toggle; the dialog is shown once after the switch.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            if (super.handleCommonAction(action))
                return;

            final Context context = getActivity();
            ToggleDialog toggleDialog = null;

            switch ((int) action.getId()) {

                case 10079:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_wizard_content_description),
                            R.drawable.ic_menu_dots_wizard2, null, PrefHelper.isShowPartitionWizard(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowPartitionWizard(context, (i == 0)));

                    break;

                case 10081:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_browser_content_description),
                            R.drawable.ic_menu_dots_browser2, null, PrefHelper.isShowPartitionBrowser(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowPartitionBrowser(context, (i == 0)));

                    break;

                case 10082:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_title),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_helper_content_description),
                            R.drawable.ic_menu_dots_browserhelp2, null, PrefHelper.isShowPartitionHelperFlag(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowPartitionHelper(context, (i == 0)));

                    break;

                case 10083:

                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_main_partitions_title),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_title),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_title_description),
                            getResources().getString(R.string.setting_interface_main_partitions_settings_content_description),
                            R.drawable.ic_menu_dots_settings_inverse2, null, PrefHelper.isShowPartitionSettings(context), null);

                    toggleDialog.setListener((i, bundle) -> PrefHelper.setShowPartitionSettings(context, (i == 0)));

                    break;

            }

            if (toggleDialog != null)
                ActionIconFragment.add(getFragmentManager(), toggleDialog);
        }

        /**
         * On/off labels come from the stored partition flags for each entry present.
         */
        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity context = getActivity();

            GuidedAction selectedAction = findActionById(10079L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowPartitionWizard(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10079L));
            }

            selectedAction = findActionById(10081L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowPartitionBrowser(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10081L));
            }

            selectedAction = findActionById(10082L);
            if (selectedAction != null) {
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowPartitionHelperFlag(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10082L));
            }

            // The settings entry is disabled again on every resume before its label is refreshed,
            // so it stays disabled.
            selectedAction = findActionById(10083L);
            if (selectedAction != null) {
                selectedAction.setEnabled(false);
                selectedAction.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isShowPartitionSettings(context)) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10083L));
            }

            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_interface_main_extra_content_description);
        }
    }

	/**
	 * Loading screen options: three toggles for showing the app name, app version and wizard.
	 */
	public static class LoadingSettingsFragment extends BaseGuidedFragment2 {

		/**
		 * Ids of the three toggles, refreshed after their labels are written.
		 */
		public int[] actionIds = {10067, 10068, 10069};

		/**
		 * Each toggle is shown only when AppConfig allows it, and is always enabled with a next
		 * arrow.
		 */
		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			final FragmentActivity activity = getActivity();
			final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
			actions.add(ApplicationBase.createHeaderAction(activity));
			actions.add(ApplicationBase.createBackAction(activity));

			if (AppConfig.isShowAppNameAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10067L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens))
				                .title(getResources()
				                                .getString(R.string.setting_interface_loading_showappname_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10067,
				                AppConfig2.getShowAppNameSetting());
			}

			if (AppConfig.isShowAppVerAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10068L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens))
				                .title(getResources()
				                                .getString(R.string.setting_interface_loading_showappver_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10068,
				                AppConfig2.getShowAppVerSetting());
			}

			if (AppConfig.isShowWizardAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10069L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens))
				                .title(getResources()
				                                .getString(R.string.setting_interface_loading_showwizard_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10069,
				                AppConfig2.getShowWizardSetting());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			setContentDescription(R.string.setting_interface_main_content_description);
		}

		/**
		 * Each present toggle shows the on/off label for its stored flag; index 0 is used when the
		 * flag is true.
		 */
		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10067L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isLoadingScreenShowAppName(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10067L));
			}

			action = findActionById(10068L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isLoadingScreenShowAppVer(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10068L));
			}

			action = findActionById(10069L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isLoadingScreenShowWizard(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10069L));
			}
			refreshActions(actionIds);
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(getString(R.string.setting_interface_loading_title),
			                getString(R.string.setting_interface_loading_title_description),
			                getString(R.string.setting_interface_screens_settings_title),
			                AppCompatResources.getDrawable(getActivity(),
			                                R.drawable.ic_guideaction_screens));
		}

		/**
		 * Each case builds a two-row toggle from the stored flag and stores which == 0.
		 */
		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleCommonAction(action)) {
				return;
			}
			final Context activity = getActivity();
			switch ((int) action.getId()) {
				case 10067: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_loading_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappname_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappname_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappname_content_description),
					                R.drawable.ic_guideaction_screens, null,
					                PrefHelper.isLoadingScreenShowAppName(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setLoadingScreenShowAppName(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10068: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_loading_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappver_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappver_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showappver_content_description),
					                R.drawable.ic_guideaction_screens, null,
					                PrefHelper.isLoadingScreenShowAppVer(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setLoadingScreenShowAppVer(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10069: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_loading_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showwizard_title),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showwizard_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_loading_showwizard_content_description),
					                R.drawable.ic_guideaction_screens, null,
					                PrefHelper.isLoadingScreenShowWizard(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setLoadingScreenShowWizard(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;
			}
		}

	}

	/**
	 * Main menu screen: banner and label toggles, plus entries that open the partitions and extra
	 * screens.
	 */
	public static class InterfaceMainFragment extends BaseGuidedFragment2 {

		/**
		 * Only the two toggles are refreshed on resume; the navigation entries have no stored
		 * value.
		 */
		public int[] actionIds = {10070, 10073};

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(getString(R.string.setting_interface_main_title),
			                getString(R.string.setting_interface_main_title_description),
			                getString(R.string.setting_interface_screens_settings_title),
			                AppCompatResources.getDrawable(getActivity(),
			                                R.drawable.ic_menu_dots_main));
		}

		/**
		 * Ids 10070 and 10073 build toggles; 10071 and 10072 open sub-screens.
		 */
		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleCommonAction(action)) {
				return;
			}
			final Context activity = getActivity();
			switch ((int) action.getId()) {
				case 10070: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_main_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_banners_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_banners_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_main_banners_content_description),
					                R.drawable.ic_guideaction_screens_main_banners, null,
					                PrefHelper.isBannerEnabled(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setShowBanners(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				// Partition and extra entries only navigate, so they have no dialog and write
				// nothing here.
				case 10071:
					ActionIconFragment.add(getFragmentManager(), new PartitionsFragment());
					break;

				case 10072:
					ActionIconFragment.add(getFragmentManager(), new ExtraSettingsFragment());
					break;

				// The labels dialog starts from PrefHelper.hasChannelData and saves through
				// setShowLabels; onResume reads hasChannelData for this entry's label.
				case 10073: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_labels_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_labels_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_labels_content_description),
					                                R.drawable.ic_guideaction_screens_main_labels,
					                                null,
					                                PrefHelper.hasChannelData(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setShowLabels(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;
			}
		}

		/**
		 * Each entry depends on its own AppConfig check and takes its stylist enabled state from
		 * AppConfig2.
		 */
		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			final FragmentActivity activity = getActivity();
			final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
			actions.add(ApplicationBase.createHeaderAction(activity));
			actions.add(ApplicationBase.createBackAction(activity));

			if (AppConfig.isBannersAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10070L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_banners))
				                .title(getResources()
				                                .getString(R.string.setting_interface_main_banners_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10070,
				                AppConfig2.getBannersSetting());
			}

			if (AppConfig.isPartitionsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10071L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_sections))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_title))
				                .description(getResources().getString(
				                                R.string.setting_interface_main_partitions_title_description))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10071,
				                AppConfig2.getPartitionsSetting());
			}

			if (AppConfig.isExtraAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10072L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_sections))
				                .title(getResources()
				                                .getString(R.string.setting_interface_main_extra_title))
				                .description(getResources()
				                                .getString(R.string.setting_interface_main_extra_title_description))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10072,
				                AppConfig2.getExtraSetting());
			}

			if (AppConfig.isLabelsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10073L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_guideaction_screens_main_labels))
				                .title(getResources()
				                                .getString(R.string.setting_interface_main_labels_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10073,
				                AppConfig2.getLabelsSetting());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			setContentDescription(R.string.setting_interface_main_content_description);
		}

		/**
		 * Only the banner and label toggles get on/off descriptions here.
		 */
		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10070L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isBannerEnabled(activity) ? 0 : 1]);
				notifyActionChanged(
				                findActionPositionById(10070L));
			}
			action = findActionById(10073L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .hasChannelData(activity) ? 0 : 1]);
				notifyActionChanged(
				                findActionPositionById(10073L));
			}
			refreshActions(actionIds);
		}
	}

	/**
	 * Partition visibility: five toggles for channels, movies, collections, apps and pages.
	 */
	public static class PartitionsFragment extends BaseGuidedFragment2 {

		/**
		 * The order here matches the build order, with collections (10078) before apps and pages.
		 */
		public int[] actionIds = {10074, 10075, 10078, 10076, 10077};

		/**
		 * Each partition is listed only when both its enabled and its allowed flags hold.
		 */
		@Override
		public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
			final FragmentActivity activity = getActivity();
			final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
			actions.add(ApplicationBase.createHeaderAction(activity));
			actions.add(ApplicationBase.createBackAction(activity));

			// A partition needs both flags for its entry to appear.
			if (AppConfig.isChannelsEnabled() && AppConfig.isChannelsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10074L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_channels2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_channels_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(
				                10074,
				                AppConfig2.getChannelsSetting());
			}

			if (AppConfig.isMoviesEnabled() && AppConfig.isMoviesAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10075L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_movie2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_movies_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10075,
				                AppConfig2.getMoviesSetting());
			}

			if (AppConfig.isCollectionsEnabled() && AppConfig.isCollectionsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10078L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_collection2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_collections_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(
				                10078,
				                AppConfig2.getCollectionsSetting());
			}

			if (AppConfig.isAppsEnabled() && AppConfig.isAppsAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10076L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_apps2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_apps_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10076,
				                AppConfig2.getAppsSetting());
			}

			if (AppConfig.isPagesEnabled() && AppConfig.isPagesAllowed()) {
				actions.add(
				                new GuidedAction.Builder(activity)
				                .id(10077L)
				                .icon(AppCompatResources
				                                .getDrawable(activity,
				                                                R.drawable.ic_menu_dots_page2))
				                .title(getResources().getString(
				                                R.string.setting_interface_main_partitions_pages_title))
				                .hasNext(true).enabled(true).build());
				stylist.setActionEnabled(10077,
				                AppConfig2.getPagesSetting());
			}

			super.onCreateActions(actions, savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			setContentDescription(R.string.setting_interface_main_content_description);
		}

		/**
		 * Each present entry shows the on/off label for its stored partition flag.
		 */
		@Override
		public void onResume() {
			super.onResume();
			FragmentActivity activity = getActivity();
			GuidedAction action = findActionById(10074L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isShowPartitionChannels(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10074L));
			}
			action = findActionById(10075L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isShowPartitionMovies(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10075L));
			}
			action = findActionById(10078L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isShowPartitionCollections(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10078L));
			}
			action = findActionById(10076L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isShowPartitionApps(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10076L));
			}
			action = findActionById(10077L);
			if (action != null) {
				action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper
				                .isShowPartitionPages(activity) ? 0 : 1]);
				notifyActionChanged(findActionPositionById(10077L));
			}
			refreshActions(actionIds);
		}

		@NonNull
		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			return new GuidanceStylist.Guidance(
			                getString(R.string.setting_interface_main_partitions_title),
			                getString(R.string.setting_interface_main_partitions_title_description),
			                getString(R.string.setting_interface_main_title),
			                AppCompatResources.getDrawable(getActivity(),
			                                R.drawable.ic_guideaction_screens_main_sections));
		}

		/**
		 * Each case builds a two-row toggle; choice 0 stores true for that partition.
		 */
		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (super.handleCommonAction(action)) {
				return;
			}
			final Context activity = getActivity();
			switch ((int) action.getId()) {
				case 10074: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_partitions_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_channels_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_channels_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_channels_content_description),
					                                R.drawable.ic_menu_dots_channels2, null,
					                                PrefHelper.isShowPartitionChannels(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setShowPartitionChannels(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10075: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_partitions_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_movies_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_movies_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_movies_content_description),
					                                R.drawable.ic_menu_dots_movie2, null,
					                                PrefHelper.isShowPartitionMovies(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setShowPartitionMovies(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10078: {
					ToggleDialog dialog =
					                ToggleDialog.newInstance(getResources().getString(
					                                R.string.setting_interface_main_partitions_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_collections_title),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_collections_title_description),
					                                getResources()
					                                                .getString(R.string.setting_interface_main_partitions_collections_content_description),
					                                R.drawable.ic_menu_dots_collection2, null,
					                                PrefHelper.isShowPartitionCollections(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setShowPartitionCollections(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10076: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_main_partitions_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_apps_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_apps_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_apps_content_description),
					                R.drawable.ic_menu_dots_apps2, null,
					                PrefHelper.isShowPartitionApps(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setShowPartitionApps(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;

				case 10077: {
					ToggleDialog dialog = ToggleDialog.newInstance(
					                getResources().getString(R.string.setting_interface_main_partitions_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_pages_title),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_pages_title_description),
					                getResources()
					                                .getString(R.string.setting_interface_main_partitions_pages_content_description),
					                R.drawable.ic_menu_dots_page2, null,
					                PrefHelper.isShowPartitionPages(activity), null);
					dialog.setListener(new ToggleDialog.ToggleListener() {
						@Override
						public void onToggle(int which, Bundle arguments) {
							PrefHelper.setShowPartitionPages(activity, which == 0);
						}
					});
					ActionIconFragment.add(getFragmentManager(), dialog);
				}
				break;
			}
		}
	}

    /**
     * Hub for screen styles: the loading entry is always present, while the main menu and channels
     * entries depend on AppConfig.
     */
    public static class ScreensSettingsFragment extends BaseGuidedFragment2
    {

        /**
         * Actions are built in nested blocks, and the loading entry is the only one with no
         * condition.
         */
        @Override
        public void onCreateActions(@androidx.annotation.NonNull List<GuidedAction> actions, Bundle savedInstanceState)
        {
            Context context = getActivity();
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // Loading title
            {
                // The loading entry is always enabled and has no stylist enabled flag.
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(10066L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_screens))
                    .title(getResources().getString(R.string.setting_interface_loading_title))
                    .description(getResources().getString(R.string.setting_interface_loading_title_description))
                    .hasNext(true);

                actions.add(builder.enabled(true).build());
            }

            // The main menu entry appears only when AppConfig.isMainMenuEnabled() holds.
            if (AppConfig.isMainMenuEnabled())
            {
                // Main menu style
                {
                    GuidedAction.Builder builder = new GuidedAction.Builder(context)
                        .id(10064L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_main))
                        .title(getResources().getString(R.string.setting_interface_main_title))
                        .description(getResources().getString(R.string.setting_interface_main_title_description))
                        .hasNext(true);

                    actions.add(builder.enabled(true).build());
                    actionStylist.setActionEnabled(10064, AppConfig2.getMainMenuOptions());
                }
            }

            if (AppConfig.isChannelsEnabled())
            {
                // Channels menu style
                {
                    GuidedAction.Builder builder = new GuidedAction.Builder(context)
                        .id(10065L)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_menu_dots_channels1))
                        .title(getResources().getString(R.string.setting_interface_channels_title))
                        .description(getResources().getString(R.string.setting_interface_channels_title_description))
                        .hasNext(true);

                    actions.add(builder.enabled(true).build());
                    actionStylist.setActionEnabled(10065, AppConfig2.getChannelsOptions());
                }
            }
            super.onCreateActions(actions,savedInstanceState);
        }


        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_screens_settings_title), getString(R.string.setting_interface_screens_settings_title_description),
                getString(R.string.setting_interface_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_screens));
        }


        /**
         * Each id opens one sub-screen; there is no onResume here because no entry shows a stored
         * value.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            if (super.handleCommonAction(action))
                return;

            getActivity();
            int actionId = (int) action.getId();
            switch (actionId)
            {
                case 10066:
                    ActionIconFragment.add(getFragmentManager(), new LoadingSettingsFragment());
                    break;

                case 10064:
                    ActionIconFragment.add(getFragmentManager(), new InterfaceMainFragment());
                    break;

                case 10065:
                    ActionIconFragment.add(getFragmentManager(), new ChannelsSettingsFragment());
                    break;
            }
        }


        @Override
        public void onStart()
        {
            super.onStart();
            this.setContentDescription(R.string.setting_interface_screens_settings_content_description);
        }

    }

    /**
     * Menu transparency screen with a single multi-choice entry that uses action id 1.
     */
    public static class TransparentMenuFragment extends BaseGuidedFragment2
    {
        /**
         * Empty, so the refreshActions call in onResume receives no ids.
         */
        public int[] actionIds = new int[]
            {
            };

        /**
         * The only setting entry is added when AppConfig.isTransparentMenuEnabled() holds.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState)
        {
            Context context = getActivity();
            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            // Transparency

            if (AppConfig.isTransparentMenuEnabled())
            {
                // Id 1 identifies this entry in onGuidedActionClicked and onResume.
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(1L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_transparentmenu))
                    .title(getResources().getString(R.string.setting_interface_transparentmenu_title))
                    .hasNext(true)
                    .editable(false);

                actions.add(builder.build());
                actionStylist.setActionEnabled(1, AppConfig2.getTransparentMenuOptions());
            }

            super.onCreateActions(actions,savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_transparent_title), getString(R.string.setting_interface_transparent_title_description),
                getString(R.string.setting_interface_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_transparent));
        }

        /**
         * Only action id 1 is handled; any other id falls to the empty default.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            if (super.handleCommonAction(action))
                return;

            Context context = getActivity();
            int actionId = (int) action.getId();
            ToggleDialog toggleDialog;
            switch (actionId)
            {
                // Rows are the MenuTransparency names resolved by StringUtils.getStrings, with
                // their icons. The pre-selection is the stored level's ordinal.
                case 1:
                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_transparent_title),
                        getResources().getString(R.string.setting_interface_transparentmenu_title),
                        getResources().getString(R.string.setting_interface_transparentmenu_title_description),
                        getResources().getString(R.string.setting_interface_transparentmenu_content_description),
                        R.drawable.ic_guideaction_transparentmenu,
                        null,
                        StringUtils.getStrings(context, MenuTransparency.getNameRes()),
                        null,
                        MenuTransparency.getIconRes(),
                        PrefHelper.getMenuTransparency(context).ordinal(),
                        null);
                    toggleDialog.setListener(new ToggleDialog.ToggleListener()
                    {
                        @Override
                        public void onToggle(int optionIndex, Bundle extras)
                        {
                            // getInstance maps the row index back to a level, so the name and icon
                            // resources must follow the enum order.
                            PrefHelper.setMenuTransparency(context, MenuTransparency.getInstance(optionIndex));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                default:
                    break;
            }
        }

        /**
         * The description is the stored level's name, looked up through getName on the level.
         */
        @Override
        public void onResume()
        {
            super.onResume();
            Context context = getActivity();

            if (findActionById(1L) != null)
            {
                findActionById(1L).setDescription(PrefHelper.getMenuTransparency(context).getName(context));
                notifyActionChanged(findActionPositionById(1L));
            }
            this.refreshActions(actionIds);
        }


        @Override
        public void onStart()
        {
            super.onStart();
            this.setContentDescription(R.string.setting_interface_screens_content_description);
        }
    }

    /**
     * Date and time display: the extended time toggle, the player clock toggle and a nine-way
     * clock corner choice.
     */
    public static class DateTimeSettingsFragment extends BaseGuidedFragment2
    {
        /**
         * Refreshed on resume; the corner entry 10062 is not in this list.
         */
        public int[] actionIds =
            {
                10060,
                10061,
            };

        /**
         * Each of the three entries depends on its own AppConfig flag and takes its stylist
         * enabled state from AppConfig2.
         */
        @Override
        public void onCreateActions(@androidx.annotation.NonNull List<GuidedAction> actions, Bundle savedInstanceState)
        {
            Context context = getActivity();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            GuidedActionStylist actionStylist = (GuidedActionStylist) getGuidedActionsStylist();

            if (AppConfig.isShowDateEnabled())
            {
                actions.add(new GuidedAction.Builder(context)
                    .id(10060L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime_showdate))
                    .title(getString(R.string.setting_interface_showextendedtime_title))
                    .description(getString(R.string.setting_interface_showextendedtime_title_description))
                    .hasNext(true)
                    .build());
                actionStylist.setActionEnabled(10060, AppConfig2.getShowDateOptions());
            }

            if (AppConfig.isPlayerClockEnabled())
            {
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(10061L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_playerclock))
                    .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title))
                    .hasNext(true)
                    .editable(false);

                actions.add(builder.build());
                actionStylist.setActionEnabled(10061, AppConfig2.getPlayerClockOptions());
            }

            // The corner entry opens a nine-row dialog built from getAngleLabels.
            if (AppConfig.isClockAngleEnabled())
            {
                GuidedAction.Builder builder = new GuidedAction.Builder(context)
                    .id(10062L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_datetime))
                    .title(getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title))
                    .hasNext(true)
                    .editable(false);

                actions.add(builder.build());
                actionStylist.setActionEnabled(10062, AppConfig2.getClockAngleOptions());
            }



            super.onCreateActions(actions,savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_datetime_title), getString(R.string.setting_interface_datetime_title_description),
                getString(R.string.setting_interface_title), AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_datetime));
        }

        /**
         * The two toggles store choice 0 as true; the corner case saves a key from getPositions.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            if (super.handleCommonAction(action))
                return;

            Context context = getActivity();
            int actionId = (int) action.getId();
            ToggleDialog toggleDialog;
            switch (actionId)
            {
                // Extended time toggle, pre-selected from isShowExtendedTime.
                case 10060:
                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_datetime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_title_description),
                        getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                        R.drawable.ic_guideaction_datetime_showdate,
                        null,
                        PrefHelper.isShowExtendedTime(context),
                        null);
                    toggleDialog.setListener((optionIndex, extras) -> PrefHelper.setShowExtendedTime(context, optionIndex == 0));
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;

                case 10061:
                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_datetime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclock_title_description),
                        getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                        R.drawable.ic_guideaction_playerclock,
                        null,
                        PrefHelper.isClockEnabled(context),
                        null);
                    toggleDialog.setListener((optionIndex, extras) -> PrefHelper.setShowExtendedClockOnPlayer(context, optionIndex == 0));
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                // Rows from getAngleLabels and pre-selection from the stored key's index in
                // getPositions, -1 when the stored key is not one of the nine.
                case 10062:
                    toggleDialog = ToggleDialog.newInstance(getResources().getString(R.string.setting_interface_datetime_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title),
                        getResources().getString(R.string.setting_interface_showextendedtime_playerclockangle_title_description),
                        getResources().getString(R.string.setting_interface_showextendedtime_content_description),
                        R.drawable.ic_guideaction_datetime,
                        null,
                        InterfaceSettingsFragment.getAngleLabels(context).toArray(new String[InterfaceSettingsFragment.getAngleLabels(context).size()]),
                        null,
                        null,
                        InterfaceSettingsFragment.getPositions(context).indexOf(PrefHelper.getAngleExtendedClockOnPlayer(context)),
                        null);
                    // Saves getPositions().get(optionIndex), e.g. row 4 saves "center". The two
                    // lists must stay aligned for this to hold.
                    toggleDialog.setListener((optionIndex, extras) -> PrefHelper.setAngleExtendedClockOnPlayer(context, InterfaceSettingsFragment.getPositions(context).get(optionIndex)));
                    ActionIconFragment.add(getFragmentManager(), toggleDialog);
                    break;
                default:
                    break;
            }
        }

        /**
         * The toggles show on/off labels; the corner shows the label at the stored key's index.
         */
        @Override
        public void onResume()
        {
            super.onResume();
            Context context = getActivity();

            if (findActionById(10060L) != null)
            {
                findActionById(10060L).setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowExtendedTime(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10060L));
            }

            if (findActionById(10061L) != null)
            {
                findActionById(10061L).setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isClockEnabled(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10061L));
            }

            // The stored key must be found in getPositions and its index must be below the label
            // count; otherwise the description is left as it was.
            if (findActionById(10062L) != null
                && InterfaceSettingsFragment.getPositions(context).indexOf(PrefHelper.getAngleExtendedClockOnPlayer(context)) >= 0 && InterfaceSettingsFragment.getAngleLabels(context).size() > InterfaceSettingsFragment.getPositions(context).indexOf(PrefHelper.getAngleExtendedClockOnPlayer(context)))
            {
                findActionById(10062L).setDescription((CharSequence) InterfaceSettingsFragment.getAngleLabels(context).get(InterfaceSettingsFragment.getPositions(context).indexOf(PrefHelper.getAngleExtendedClockOnPlayer(context))));
                notifyActionChanged(findActionPositionById(10062L));
            }
            this.refreshActions(actionIds);
        }


        @Override
        public void onStart()
        {
            super.onStart();
            this.setContentDescription(R.string.setting_interface_datetime_content_description);
        }
    }

    /**
     * Web browser settings. Unlike the other screens, it rebuilds its whole action list with
     * setActions(buildActions()), both on create and on every resume. The enabled states, next
     * arrow and dim icon of the dialog entry therefore follow the current home page.
     */
    public static class WebBrowserStep extends BaseGuidedFragment2 {
        /**
         * Refreshed at the end of onResume; the page and user-agent ids are not in this list.
         */
        public int[] actionIds = new int[] {   10054,
                                               10058,
                                               10059
                                           };

        /**
         * The list passed in is left empty; setActions installs the list from buildActions
         * instead.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            setActions(buildActions());
        }
    
        /**
         * The breadcrumb is the base settings title, the section that opens this screen.
         */
        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = getString(R.string.setting_base_webbrowser_title);
            String breadcrumb = getString(R.string.setting_base_title);
            String description = getString(R.string.setting_base_webbrowser_title_description);
            Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser);
            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        /**
         * Toggles store choice 0 as true. The text entries open input dialogs with input type 1,
         * the value of InputType.TYPE_CLASS_TEXT.
         */
        @Override
        public void onGuidedActionClicked(final GuidedAction action) {
            if (super.handleCommonAction(action))
                return;

            final Context context = getActivity();
            switch ((int) action.getId()) {
                // External browser toggle, pre-selected from isExternalBrowser.
                case 10054:

                    ToggleDialog dlgFragment =
                            ToggleDialog.newInstance(
                                    getResources().getString(R.string.setting_base_webbrowser_title),   //title
                                    getResources().getString(R.string.setting_base_externalwebbrowser_title),   //settingGroupTitle
                                    getResources().getString(R.string.setting_base_externalwebbrowser_title_description),   //settingGroupDescription
                                    getResources().getString(R.string.setting_base_externalwebbrowser_content_description),   //settingGroupContentDescription
                                    R.drawable.ic_guideaction_webbrowser_external,   //settingGroupBackground
                                    null,   //options,
                                    PrefHelper.isExternalBrowser(context),   //selectedValue
                                    null    //helpMessage
                            );

                    dlgFragment.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int selectedValue, Bundle extras) {
                            PrefHelper.setExternalBrowser(context, (selectedValue == 0));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dlgFragment);
                    break;
                // Stop-player toggle, pre-selected from isExternalBrowserStopPlayer.
                case 10058:
                        ToggleDialog dlgFragmentStopPlayer =
                                ToggleDialog.newInstance(
                                        getResources().getString(R.string.setting_base_webbrowser_title),   //title
                                        getResources().getString(R.string.setting_base_webbrowserstopplayer_title),   //settingGroupTitle
                                        getResources().getString(R.string.setting_base_webbrowserstopplayer_title_description),   //settingGroupDescription
                                        getResources().getString(R.string.setting_base_externalwebbrowser_content_description),   //settingGroupContentDescription
                                        R.drawable.ic_guideaction_webbrowser,   //settingGroupBackground
                                        null,   //options,
                                        PrefHelper.isExternalBrowserStopPlayer(context),   //selectedValue
                                        null    //helpMessage
                                );

                    dlgFragmentStopPlayer.setListener((selectedValue, extras) -> {
                        PrefHelper.setExternalBrowserStopPlayer(context, (selectedValue == 0));
                    });
                    ActionIconFragment.add(getFragmentManager(), dlgFragmentStopPlayer);
                    break;
                // User agent input. validate accepts anything, and an empty stored agent is shown
                // as the by_build string.
                case 10055:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_base_webbrowseruseragent_title),     //title
                            context.getString(R.string.setting_base_webbrowseruseragent_title_description),     //message
                            "",     //helpmessage
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            PrefHelper.getWebBrowserUserAgent(getActivity()),   //default
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    return true;
                                }

                                // The value is read back after saving, so the description shows
                                // what was stored.
                                @Override
                                public void onInput(String input) {
                                    PrefHelper.setWebBrowserUserAgent(getActivity(), input);
                                    String userAgent = PrefHelper.getWebBrowserUserAgent(getActivity());
                                    action.setDescription((TextUtils.isEmpty(userAgent)) ? getString(R.string.by_build) : userAgent);
                                    notifyActionChanged(findActionPositionById(10055L));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                // Home page input. validate shows a toast and rejects text that is neither empty
                // nor accepted by AppUtils.isLocalPath.
                case 10056:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_base_webbrowserhomepage_title),     //title
                            context.getString(R.string.setting_base_webbrowserhomepage_title_description),     //message
                            "",     //helpmessage
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            PrefHelper.getWebBrowserHomePage(getActivity()),   //default
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    if (!AppUtils.isLocalPath(input) && !input.isEmpty()) {
                                        ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }
                                    return true;
                                }

                                // Saves only the same two cases, then calls onResume. That
                                // rebuilds the list, so the dialog entry's icon and next arrow
                                // follow the new page.
                                @Override
                                public void onInput(String input) {
                                    if (AppUtils.isLocalPath(input)) {
                                        PrefHelper.setWebBrowserHomePage(getActivity(), input);
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        PrefHelper.setWebBrowserHomePage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                // Helper page input, with the same validation and save rules as the home page.
                case 10057:
                    DialogHelper.showInputDialog(
                            context,
                            context.getString(R.string.setting_base_webbrowserhelperpage_title),     //title
                            context.getString(R.string.setting_base_webbrowserhelperpage_title_description),     //message
                            "",     //helpmessage
                            context.getResources().getString(R.string.save),
                            context.getResources().getString(R.string.cancel),
                            PrefHelper.getWebBrowserHelperPage(getActivity()),   //default
                            1,
                            new DialogHelper.SingleInputCallback() {
                                @Override
                                public boolean validate(String input) {
                                    if (!AppUtils.isLocalPath(input) && !input.isEmpty()) {
                                        ToastUtils.showToast(getActivity(), getString(R.string.toast_notvalid_url));
                                        return false;
                                    }
                                    return true;
                                }

                                @Override
                                public void onInput(String input) {
                                    if (AppUtils.isLocalPath(input)) {
                                        PrefHelper.setWebBrowserHelperPage(getActivity(), input);
                                        onResume();
                                    } else if (input.isEmpty()) {
                                        PrefHelper.setWebBrowserHelperPage(getActivity(), input);
                                        onResume();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
                // Browser dialog toggle.
                case 10059:
                    // hasNext is true only when the dialog entry is available and a home page is
                    // set, so without a home page the click shows the
                    // setting_base_webbrowserhomepage_enter toast instead of the dialog.
                    if (action.hasNext()) {
                        ToggleDialog dlgFragmentDialog =
                                ToggleDialog.newInstance(
                                        getResources().getString(R.string.setting_base_webbrowser_title),   //title
                                        getResources().getString(R.string.setting_base_webbrowserdialog_title),   //settingGroupTitle
                                        getResources().getString(R.string.setting_base_webbrowserdialog_title_description),   //settingGroupDescription
                                        getResources().getString(R.string.setting_base_externalwebbrowser_content_description),   //settingGroupContentDescription
                                        R.drawable.ic_guideaction_webbrowser_dialog,   //settingGroupBackground
                                        null,   //options,
                                        PrefHelper.isExternalBrowserDialogAllowed(context),   //selectedValue
                                        null    //helpMessage
                                );

                        dlgFragmentDialog.setListener((selectedValue, extras) -> {
                            PrefHelper.setExternalBrowserDialog(context, (selectedValue == 0));
                        });
                        ActionIconFragment.add(getFragmentManager(), dlgFragmentDialog);
                    } else { ToastUtils.showToast(context, R.string.setting_base_webbrowserhomepage_enter);}
                    break;
            }
        }

        /**
         * Rebuilds the list first, so the later findActionById calls see the fresh actions.
         */
        @Override
        public void onResume() {
            super.onResume();
            FragmentActivity activity = getActivity();
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            // setActions replaces the current list with a new one from buildActions.
            setActions(buildActions());
            GuidedAction action;
            
            action = findActionById(10054L);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isExternalBrowser(activity) ? 0 : 1)]);
                notifyActionChanged(findActionPositionById(10054L));
            }
            action = findActionById(10055L);
            if (action != null) {
                String userAgent = PrefHelper.getWebBrowserUserAgent(getActivity());
                action.setDescription((TextUtils.isEmpty(userAgent)) ? getString(R.string.by_build) : userAgent);
                notifyActionChanged(findActionPositionById(10055L));
            }
            action = findActionById(10056L);
            if (action != null) {
                String pref = PrefHelper.getWebBrowserHomePage(getActivity());
                action.setDescription(TextUtils.isEmpty(pref) ? getString(R.string.missing) : pref);
                notifyActionChanged(findActionPositionById(10056L));
            }
            action = findActionById(10057L);
            if (action != null) {
                String pref = PrefHelper.getWebBrowserHelperPage(getActivity());
                action.setDescription(TextUtils.isEmpty(pref) ? getString(R.string.missing) : pref);
                notifyActionChanged(findActionPositionById(10057L));
            }
            action = findActionById(10058L);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isExternalBrowserStopPlayer(activity) ? 0 : 1)]);
                notifyActionChanged(findActionPositionById(10058L));
            }
            // The dialog entry shows its on/off label and, while the home page is empty, is placed
            // in group 13 again.
            action = findActionById(10059L);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[(PrefHelper.isExternalBrowserDialogAllowed(activity) ? 0 : 1)]);
                if (PrefHelper.getWebBrowserHomePage(activity).isEmpty()) {
                    stylist.setActionGroup(13, new int[]{10059});
                }
                notifyActionChanged(findActionPositionById(10059L));
            }
            // Refreshed after the descriptions are written.
            refreshActions(actionIds);
        }

        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_base_webbrowser_content_description);
        }

        /**
         * Builds the list used by setActions. resetActions is called first, so groups and enabled
         * flags are set again on each rebuild. The user-agent, home page and helper page entries
         * share group 1.
         */
        public final ArrayList<GuidedAction> buildActions() {
            
            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
            stylist.resetActions();
            stylist.setActionGroup(1, new int[] {10055, 10056, 10057});
            FragmentActivity activity = getActivity();
            List<GuidedAction> actions = new ArrayList<GuidedAction>();

            actions.add(ApplicationBase.createHeaderAction(activity));
            actions.add(ApplicationBase.createBackAction(activity));

            // Each entry depends on its own support flag and takes its stylist enabled state from
            // AppConfig2.
            if (AppConfig.isExternalBrowserSupported()) {
                actions.add((new GuidedAction.Builder(activity))
                        .id(10054L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_external))
                        .title(getResources().getString(R.string.setting_base_externalwebbrowser_title))
                        .hasNext(true)
                        .build());
                stylist.setActionEnabled(10054, AppConfig2.getExternalBrowserOptions());
            }
            // The stop-player entry is enabled and gets a next arrow only when it is available.
            if (AppConfig.isStopPlayerSupported()) {
                boolean availability = AppConfig.isStopPlayerAvailable();

                actions.add((new GuidedAction.Builder(activity))
                        .id(10058L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser))
                        .title(getResources().getString(R.string.setting_base_webbrowserstopplayer_title))
                        .enabled(availability)
                        .hasNext(availability)
                        .build());
                stylist.setActionEnabled(10058, AppConfig2.getPlayerStopOptions());
            }
            if (AppConfig.isUserAgentSupported()) {
                actions.add((new GuidedAction.Builder(activity))
                        .id(10055L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_useragent))
                        .title(getResources().getString(R.string.setting_base_webbrowseruseragent_title))
                        .build());
                stylist.setActionEnabled(10055, AppConfig2.getUserAgentOptions());
            }
            // The home page entry is enabled only when AppConfig.isHomePageEnabled() holds; it has
            // no next arrow because it opens an input.
            if (AppConfig.isHomePageSupported()) {
                boolean availability = AppConfig.isHomePageEnabled();

                actions.add((new GuidedAction.Builder(activity))
                        .id(10056L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_homepage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhomepage_title))
                        .enabled(availability)
                        .build());
                stylist.setActionEnabled(10056, AppConfig2.getHomePageOptions());
            }
            if (AppConfig.isHelperPageSupported()) {
                boolean availability = AppConfig.isHelperPageEnabled();

                actions.add((new GuidedAction.Builder(activity))
                        .id(10057L)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_webbrowser_helperpage))
                        .title(getResources().getString(R.string.setting_base_webbrowserhelperpage_title))
                        .enabled(availability)
                        .build());
                stylist.setActionEnabled(10056, AppConfig2.getHelperPageOptions());
            }
            // The dialog entry's icon, next arrow and group all depend on whether a home page is
            // stored.
            if (AppConfig.isDialogSupported()) {
                boolean availability = AppConfig.isDialogEnabled();
                // The dialog entry is dimmed while no home page is set
                Drawable dialog = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_webbrowser_dialog);
                // setAlpha takes 0 to 255. 51 is one fifth of full opacity, used while the home
                // page is empty; 255 is fully opaque.
                if (dialog != null) {dialog.setAlpha(TextUtils.isEmpty(PrefHelper.getWebBrowserHomePage(activity)) ? 51 : 255);}

                // hasNext needs both availability and a non-empty home page, and the click handler
                // checks that same flag.
                actions.add((new GuidedAction.Builder(activity))
                        .id(10059L)
                        .icon(dialog)
                        .title(getResources().getString(R.string.setting_base_webbrowserdialog_title))
                        .enabled(availability)
                        .hasNext(availability && !PrefHelper.getWebBrowserHomePage(activity).isEmpty())
                        .build());

                stylist.setActionEnabled(10059, AppConfig2.getDialogOptions());
                // Group 13 is assigned only while the home page is empty.
                if (PrefHelper.getWebBrowserHomePage(activity).isEmpty()) {
                    stylist.setActionGroup(13, new int[]{10059});
                }
            }
            // The cast works because the list was created as an ArrayList.
            return (ArrayList<GuidedAction>) actions;
        }
    }

    /**
     * Info-panel icon toggles 10046 to 10053. The last four are added only when isShowExtraIcons
     * holds, and all four take their enabled state from AppConfig2.getToggleOptions.
     */
    public static class IconToggleFragment extends BaseGuidedFragment2 {

        /**
         * Ids passed to refreshActions on resume.
         */
        public int[] actionIds = {10046, 10047, 10048, 10049};

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_interface_infoicon_title),
                    getString(R.string.setting_interface_infoicon_title_description),
                    getString(R.string.setting_interface_title),
                    AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_interface_icons));
        }

        /**
         * Each entry has a fixed description and a next arrow; onResume replaces the description
         * with the on/off label.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            FragmentActivity context = getActivity();

            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));

            GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

            if(AppConfig.isShowDecoder()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10046)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showdecoder))
                        .title(getString(R.string.setting_interface_showdecodername_title))
                        .description(getString(R.string.setting_interface_showdecodername_title_description))
                        .hasNext(true).build());
                stylist.setActionEnabled(10046, AppConfig2.getDecoderOptions());
            }

            if(AppConfig.isShowCatchup()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10047)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showcatchup))
                        .title(getString(R.string.setting_interface_showcatchupicon_title))
                        .description(getString(R.string.setting_interface_showcatchupicon_title_description))
                        .hasNext(true).build());

                stylist.setActionEnabled(10047, AppConfig2.getCatchupOptions());
            }

            if(AppConfig.isVip()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10048)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaudio))
                        .title(getString(R.string.setting_interface_showaudioicon_title))
                        .description(getString(R.string.setting_interface_showaudioicon_title_description))
                        .hasNext(true).build());

                stylist.setActionEnabled(10048, AppConfig2.getAudioOptions());
            }

            if(AppConfig.isShowParentControl()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10049)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showparentcontrol))
                        .title(getString(R.string.setting_interface_showparentcontrol_title))
                        .description(getString(R.string.setting_interface_showparentcontrol_title_description))
                        .hasNext(true).build());

                stylist.setActionEnabled(10049, AppConfig2.getParentControlOptions());
            }

            // The subtitle, teletext, action and ads entries each repeat the same isShowExtraIcons
            // check.
            if(AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10050)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showsubtitle))
                        .title(getString(R.string.setting_interface_showsubtitleicon_title))
                        .description(getString(R.string.setting_interface_showsubtitleicon_title_description))
                        .hasNext(true).build());

                stylist.setActionEnabled(10050, AppConfig2.getToggleOptions());
            }

            if(AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10051)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showteletext))
                        .title(getString(R.string.setting_interface_showteletexticon_title))
                        .description(getString(R.string.setting_interface_showteletexticon_title_description))
                        .hasNext(true).build());

                stylist.setActionEnabled(10051, AppConfig2.getToggleOptions());
            }

            if (AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10052)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showaction))
                        .title(getString(R.string.setting_interface_showactionicon_title))
                        .description(getString(R.string.setting_interface_showactionicon_title_description))
                        .hasNext(true).build());

                stylist.setActionEnabled(10052, AppConfig2.getToggleOptions());
            }

            if(AppConfig.isShowExtraIcons()) {
                actions.add(new GuidedAction.Builder(context)
                        .id(10053)
                        .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_showads))
                        .title(getString(R.string.setting_interface_showadsicon_title))
                        .description(getString(R.string.setting_interface_showadsicon_title_description))
                        .hasNext(true).build());

                stylist.setActionEnabled(10053, AppConfig2.getToggleOptions());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        /**
         * Each case builds a two-row toggle from the stored icon flag and saves through the
         * matching setter.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if(super.handleCommonAction(action)) return;

            final Context context = getActivity();

            // Option 0 turns the icon on, any other option turns it off
            switch ((int) action.getId()) {
                case 10046: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title),
                            getResources().getString(R.string.setting_interface_showdecodername_title_description),
                            getResources().getString(R.string.setting_interface_showdecodername_content_description),
                            R.drawable.ic_guideaction_showdecoder,
                            null,
                            PrefHelper.isShowPlayer(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowPlayer(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10047: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title),
                            getResources().getString(R.string.setting_interface_showcatchupicon_title_description),
                            getResources().getString(R.string.setting_interface_showcatchupicon_content_description),
                            R.drawable.ic_guideaction_showcatchup,
                            null,
                            PrefHelper.isShowCatchupIcon(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowCatchupIcon(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10048: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title),
                            getResources().getString(R.string.setting_interface_showaudioicon_title_description),
                            getResources().getString(R.string.setting_interface_showaudioicon_content_description),
                            R.drawable.ic_guideaction_showaudio,
                            null,
                            PrefHelper.isShowAudioTrackIcon(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowAudioTrackIcon(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10049: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title),
                            getResources().getString(R.string.setting_interface_showparentcontrol_title_description),
                            getResources().getString(R.string.setting_interface_showparentcontrol_content_description),
                            R.drawable.ic_guideaction_showparentcontrol,
                            null,
                            PrefHelper.isShowParentControlIcon(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowParentControlIcon(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10050: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_title_description),
                            getResources().getString(R.string.setting_interface_showsubtitleicon_content_description),
                            R.drawable.ic_guideaction_showsubtitle,
                            null,
                            PrefHelper.isShowSubtitleIcon(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowSubtitleIcon(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10051: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title),
                            getResources().getString(R.string.setting_interface_showteletexticon_title_description),
                            getResources().getString(R.string.setting_interface_showteletexticon_content_description),
                            R.drawable.ic_guideaction_showteletext,
                            null,
                            PrefHelper.isShowTeletextIcon(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowTeletextIcon(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10052: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title),
                            getResources().getString(R.string.setting_interface_showactionicon_title_description),
                            getResources().getString(R.string.setting_interface_showactionicon_content_description),
                            R.drawable.ic_guideaction_showaction,
                            null,
                            PrefHelper.isShowActionIcon(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowActionIcon(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
                case 10053: {
                    ToggleDialog settingsAction = ToggleDialog.newInstance(
                            getResources().getString(R.string.setting_interface_infoicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title),
                            getResources().getString(R.string.setting_interface_showadsicon_title_description),
                            getResources().getString(R.string.setting_interface_showadsicon_content_description),
                            R.drawable.ic_guideaction_showads,
                            null,
                            PrefHelper.isShowAdsIcon(context),
                            null);
                    settingsAction.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int option, Bundle payload) {
                            PrefHelper.setShowAdsIcon(context, option == 0);
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), settingsAction);
                }
                break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            setContentDescription(R.string.setting_interface_infoicon_content_description);
        }

        /**
         * Each present entry shows the on/off label for its stored icon flag.
         */
        @Override
        public void onResume() {
            super.onResume();

            final Context context = getActivity();
            GuidedAction action;

            action = findActionById(10046);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowPlayer(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10046));
            }

            action = findActionById(10047);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowCatchupIcon(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10047));
            }

            action = findActionById(10048);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowAudioTrackIcon(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10048));
            }

            action = findActionById(10049);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowParentControlIcon(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10049));
            }

            action = findActionById(10050);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowSubtitleIcon(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10050));
            }

            action = findActionById(10051);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowTeletextIcon(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10051));
            }

            action = findActionById(10052);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowActionIcon(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10052));
            }

            action = findActionById(10053);
            if (action != null) {
                action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowAdsIcon(context) ? 0 : 1]);
                notifyActionChanged(findActionPositionById(10053));
            }

            // Refreshed after the labels are written.
            refreshActions(actionIds);
        }
    }

    /**
     * Remote key mapping: each key entry opens a dialog that picks one value of that key's own
     * enum.
     */
    public static class RemoteNavigationFragment extends BaseGuidedFragment2
    {
        // Ids of the remote navigation actions, refreshed on resume.
        public int[] remoteActionIds = {
                10039,
                10040,
                10041,
                10042,
                10043,
                10044,
                10045
        };

        /**
         * Stores a breadcrumb string. Without it, as when the outer fragment creates this screen
         * with the plain constructor, onCreateGuidance falls back to the navigation title.
         */
        public static RemoteNavigationFragment newInstance(String name) {
            RemoteNavigationFragment fragment = new RemoteNavigationFragment();

            Bundle args = new Bundle();
            args.putString("breadcrumb", name);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Adds all navigation actions to the list.
         * @param actions List to add actions to.
         * @param savedInstanceState Bundle.
         */
        @Override
        public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
            // The stylist receives a description per id as each entry is added; onResume rewrites
            // these descriptions from PrefHelper.
            FragmentActivity context = getActivity();
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            GuidedActionStylist stylist = (GuidedActionStylist)getGuidedActionsStylist();

            // Each key entry is added only when AppConfig enables that key.
            if(AppConfig.isOkEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10039L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_setings_remote_ok))
                    .title(getResources().getString(R.string.setting_navigation_ok_title))
                    .editable(false)
                    .hasNext(true)
                    .build());

                stylist.setActionDescription(10039, RemoteActionNames.okActionName());
            }

            if(AppConfig.isBackEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10040L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_setings_remote_back))
                    .title(getResources().getString(R.string.setting_navigation_back_title))
                    .hasNext(true)
                    .editable(false)
                    .build());

                stylist.setActionDescription(10040, RemoteActionNames.backActionName());
            }

            if(AppConfig.isMenuEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10041L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_setings_remote_menu))
                    .title(getResources().getString(R.string.setting_navigation_menu_title))
                    .hasNext(true)
                    .editable(false)
                    .build());

                stylist.setActionDescription(10041, RemoteActionNames.menuActionName());
            }

            // The left key (10043) is added before the right key (10042), so the list order is not
            // the id order.
            if(AppConfig.isDpadLeftEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10043L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpadleft_title))
                    .hasNext(true)
                    .build());

                stylist.setActionDescription(10043, RemoteActionNames.dpadLeftActionName());
            }

            if(AppConfig.isDpadRightEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10042L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpadright_title))
                    .hasNext(true)
                    .build());

                stylist.setActionDescription(10042, RemoteActionNames.dpadRightActionName());
            }

            if(AppConfig.isDpadUpEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10044L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpadup_title))
                    .hasNext(true)
                    .build());

                stylist.setActionDescription(10044, RemoteActionNames.Signature());
            }

            if(AppConfig.isDpadDownEnabled()) {
                actions.add(new GuidedAction.Builder(context)
                    .id(10045L)
                    .icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_remote))
                    .title(getResources().getString(R.string.setting_navigation_dpaddown_title))
                    .hasNext(true)
                    .build());

                stylist.setActionDescription(10045, RemoteActionNames.dpadDownActionName());
            }

            super.onCreateActions(actions, savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Uses the breadcrumb only when arguments exist and contain the key; otherwise the
            // navigation title is shown.
            String breadcrumb = getArguments() != null && getArguments().containsKey("breadcrumb") ? getArguments().getString("breadcrumb") : getString(R.string.setting_navigation_title);
            return new GuidanceStylist.Guidance(getString(R.string.setting_navigation_remote_title), getString(R.string.setting_navigation_remote_title_description), breadcrumb, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_settings_remote));
        }

        /**
         * Each key has its own enum. The dialog shows its names through StringUtils.getStrings,
         * pre-selects the stored value's ordinal and saves getInstance(selected), so the name
         * resources must follow the enum order.
         */
        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if(super.handleCommonAction(action)) return;

            final Context context = getActivity();

            ToggleDialog dialog;

            // Case order follows the build order, with 10043 before 10042.
            switch((int)action.getId()) {
                case 10039:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_ok_title),
                        getResources().getString(R.string.setting_navigation_ok_title_description),
                        getResources().getString(R.string.setting_navigation_ok_content_description),
                        R.drawable.ic_setings_remote_ok,
                        null,
                        StringUtils.getStrings(context, ShowMode.getNameRes()),
                        PrefHelper.getNavigationOkMode(context).ordinal(),
                        null);
                    // Saves the ShowMode for the chosen row.
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int selected, Bundle data) {
                            PrefHelper.setNavigationOk(context, ShowMode.getInstance(selected));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10040:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_back_title),
                        getResources().getString(R.string.setting_navigation_back_title_description),
                        getResources().getString(R.string.setting_navigation_back_content_description),
                        R.drawable.ic_setings_remote_back,
                        null,
                        StringUtils.getStrings(context, DpadUpDownAction.getNameRes()),
                        PrefHelper.getNavigationBack(context).ordinal(),
                        null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int selected, Bundle data) {
                            PrefHelper.setNavigationBack(context, DpadUpDownAction.getInstance(selected));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10041:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_menu_title),
                        getResources().getString(R.string.setting_navigation_menu_title_description),
                        getResources().getString(R.string.setting_navigation_menu_content_description),
                        R.drawable.ic_setings_remote_menu,
                        null,
                        StringUtils.getStrings(context, PlayerAction.getNameRes()),
                        PrefHelper.getMenuAction(context).ordinal(),
                        null);
                    dialog.setListener(new ToggleDialog.ToggleListener() {
                        @Override
                        public void onToggle(int selected, Bundle data) {
                            PrefHelper.setNavigationMenu(context, PlayerAction.getInstance(selected));
                        }
                    });
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10043:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpadleft_title),
                        getResources().getString(R.string.setting_navigation_dpadleft_title_description),
                        getResources().getString(R.string.setting_navigation_dpadleft_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getStrings(context, KeyAction.getNameRes()),
                        PrefHelper.getNavigationLeft(context).ordinal(),
                        null);
                    // Left saves a KeyAction and right saves a DpadLeftRightAction; the up and
                    // down keys use ChannelAction and DpadUpDownMode.
                    dialog.setListener((selected, data) -> PrefHelper.setNavigationLeft(context, KeyAction.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10042:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpadright_title),
                        getResources().getString(R.string.setting_navigation_dpadright_title_description),
                        getResources().getString(R.string.setting_navigation_dpadright_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getStrings(context, DpadLeftRightAction.getNameRes()),
                        PrefHelper.getNavigationRight(context).ordinal(),
                        null);
                    dialog.setListener((selected, data) -> PrefHelper.setNavigationRight(context, DpadLeftRightAction.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10044:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpadup_title),
                        getResources().getString(R.string.setting_navigation_dpadup_title_description),
                        getResources().getString(R.string.setting_navigation_dpadup_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getStrings(context, ChannelAction.getNameRes()),
                        PrefHelper.getNavigationUp(context).ordinal(),
                        null);
                    dialog.setListener((selected, data) -> PrefHelper.setNavigationUp(context, ChannelAction.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;

                case 10045:
                    dialog = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_navigation_remote_title),
                        getResources().getString(R.string.setting_navigation_dpaddown_title),
                        getResources().getString(R.string.setting_navigation_dpaddown_title_description),
                        getResources().getString(R.string.setting_navigation_dpaddown_content_description),
                        R.drawable.ic_settings_remote,
                        null,
                        StringUtils.getStrings(context, DpadUpDownMode.getNameRes()),
                        PrefHelper.getNavigationDown(context).ordinal(),
                        null);
                    dialog.setListener((selected, data) -> PrefHelper.setNavigationDown(context, DpadUpDownMode.getInstance(selected)));
                    ActionIconFragment.add(getFragmentManager(), dialog);
                    break;
            }
        }

        /**
         * Updates the descriptions of the navigation actions from the saved settings.
         */
        @Override
        public void onResume() {
            // Each description is the stored enum's getName text.
            super.onResume();
            FragmentActivity context = getActivity();
            if(findActionById(10039L) != null) {
                findActionById(10039L).setDescription(PrefHelper.getNavigationOkMode(context).getName(context));
                notifyActionChanged(findActionPositionById(10039L));
            }

            if(findActionById(10040L) != null) {
                findActionById(10040L).setDescription(PrefHelper.getNavigationBack(context).getName(context));
                notifyActionChanged(findActionPositionById(10040L));
            }

            if(findActionById(10041L) != null) {
                findActionById(10041L).setDescription(PrefHelper.getMenuAction(context).getName(context));
                notifyActionChanged(findActionPositionById(10041L));
            }

            if(findActionById(10042L) != null) {
                findActionById(10042L).setDescription(PrefHelper.getNavigationRight(context).getName(context));
                notifyActionChanged(findActionPositionById(10042L));
            }

            if(findActionById(10043L) != null) {
                findActionById(10043L).setDescription(PrefHelper.getNavigationLeft(context).getName(context));
                notifyActionChanged(findActionPositionById(10043L));
            }

            if(findActionById(10044L) != null) {
                findActionById(10044L).setDescription(PrefHelper.getNavigationUp(context).getName(context));
                notifyActionChanged(findActionPositionById(10044L));
            }

            if(findActionById(10045L) != null) {
                findActionById(10045L).setDescription(PrefHelper.getNavigationDown(context).getName(context));
                notifyActionChanged(findActionPositionById(10045L));
            }

            // Refreshed after all seven descriptions are written.
            refreshActions(remoteActionIds);
        }

        /**
         * The content description is fixed for this screen.
         */
        @Override
        public void onStart() {
            super.onStart();
            setContentDescription(R.string.setting_navigation_remote_content_description);
        }
    }
}
