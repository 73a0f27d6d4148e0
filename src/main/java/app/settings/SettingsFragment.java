/*
 * Builds and refreshes a leanback guided-step settings screen whose rows come from IDs stored in
 * preferences and are turned into GuidedAction items by ActionFactory. onCreate fills the label
 * and value arrays that onResume later reads, so it must run first. Each onResume rebuilds the
 * whole list and rewrites each known row's description from PrefHelper values, then recolors the
 * custom-theme rows and registers live-data observers that refresh the update rows. A click opens
 * the child fragment that ActionFactory builds for that row ID. Focusing a row swaps the guidance
 * panel text and icon to that row's ActionInfo.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Methods such as findActionById, notifyActionChanged, setActionEnabled, updateAction,
 * refreshActions and loadIcon, and fields such as actionsCreated and iconCache, are not declared
 * here, so they are inherited through BaseGuidedFragment2. Most row refreshes below follow the
 * same pattern: find the action by ID, skip it when it is not in the current list, set its
 * description, then call notifyActionChanged with its position so the adapter rebinds that row.
 */
public class SettingsFragment extends BaseGuidedFragment2 {

    /**
     * Display names for the language override row, loaded in onCreate from R.array.set_language.
     * onResume finds a position in languageValues and reads the name at that same position, so the
     * two resource arrays must keep the same length and order.
     */
    public String[] languageNames;
    /**
     * Stored language codes that line up one-to-one with languageNames. onResume searches this
     * array for PrefHelper.getLangOverride and uses the resulting position to pick the matching
     * name.
     */
    public String[] languageValues;

    /**
     * Seconds choices for the black-screen row, set in onCreate as {0.5, 1, 2, 3, 4, 5, 0}. The
     * last entry, 0, pairs with the "off" label. For example, a stored value of 2 is found at
     * index 2, and the row then shows speedLabels[2], the sec2 string.
     */
    public float[] speedValues;
    /**
     * Labels that line up index for index with speedValues. There are seven of them, sec05 through
     * sec5 followed by off, so any new speed value needs a label at the same position.
     */
    public String[] speedLabels;

    /**
     * Pair from AgeRating.getNames. onResume searches first for the stored
     * PrefHelper.getLocaleSystem value and shows the entry of second at the same index, so both
     * arrays must be parallel.
     */
    public Pair<String[], String[]> epgRegions;

    // Actions passed to initActionIds at the end of onResume
    public int[] actionIds = new int[]{
            10016, 10017, 10003, 10008, 10005, 10024, 10009, 10013, 10006, 10037, 10034, 10039, 10040,
            10041, 10042, 10043, 10044, 10045, 10046, 10047, 10048, 10049, 10054, 10058, 10059, 10060, 10061
    };

    /**
     * Static factory that returns a new fragment without arguments. All state is filled in later
     * by onCreate and onResume, so nothing has to be passed in.
     */
    public static SettingsFragment create() {
        return new SettingsFragment();
    }

    /**
     * Runs only when the theme setting equals 1050. Each of the 41 color rows, IDs 10243 through
     * 10283, is refreshed when present in the current list. A row gets a shadowed oval icon filled
     * with its color and a description made of the color-set title, a space and that color's hex
     * string. Rows that are missing are skipped, so hiding some color rows through the preference
     * list is harmless here. onResume calls this after it has rebuilt the list, so that the IDs
     * can be found.
     */
    public final void updateThemeActions(){
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // method must only be called while attached, as it is from onResume.
        Context context = requireContext();
        // The theme setting is read once, and every block below depends on this single value.
        final int currentTheme = ThemeColors.themeSetting();

            // Custom theme: refresh icon and label of every color action
            if (currentTheme == 1050) {

                getResources().getString(R.string.theme_custom);
                getResources().getString(R.string.theme_custom);
                new ArrayList<>();

                // First color row, using the selectMain getter. Every block that follows repeats
                // the same steps with its own getter pair, so a change to the pattern must be made
                // in all 41 blocks.
                GuidedAction action = findActionById(10243L);
                if (action != null) {


                    // The icon is built from the color returned before clearCache is called. The
                    // list and the hex label below are read after it, so keep this line above
                    // clearCache if the same color order is wanted.
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.selectMain(context));
                    // Clears the ThemeColors cache between the icon color read and the reads that
                    // feed the list and the hex label.
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    // colorSets holds exactly one element, the color read right after the cache
                    // was cleared.
                    colorSets.add(ThemeColors.selectMain(context));


                    // themePos is the position of a second selectMain read inside the one-element
                    // list. When both reads return the same color, for example 0xFF3366CC twice,
                    // indexOf gives 0, and index 0 is then used for both title lists below.
                    int themePos = colorSets.indexOf(ThemeColors.selectMain(context));


                    // prepare and recycle of ThemeColors.baseBitmapSet are paired around the
                    // title-list setup. If the block is edited, keep them together so the set is
                    // recycled in the same block that prepared it.
                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    // setTitles has one entry, the shared "color set" string, so position 0 is the
                    // only valid index.
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    // cardTitles holds the hex text for the same color, read through
                    // selectMainHex. This keeps it parallel to setTitles at index 0.
                    cardTitles.add(ThemeColors.selectMainHex(context));

                    action.setIcon(drawable);
                    // With themePos 0, the description reads as the color-set title, a single
                    // space, and then the hex string, for example "Color set #3366CC".
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    // The position is looked up again after the edits, so the adapter redraws the
                    // row with both the new icon and the new description.
                    notifyActionChanged(findActionPositionById(10243L));

                }

                // Second color row, refreshed the same way but with the selectCard getter and
                // selectCardHex. The local action variable is reused for every block.
                action = findActionById(10244L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.selectCard(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.selectCard(context));


                    int themePos = colorSets.indexOf(ThemeColors.selectCard(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.selectCardHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10244L));

                }
                // Text color row, using selectText and selectTextHex, with the same build-icon,
                // clear-cache, label and notify steps.
                action = findActionById(10245L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.selectText(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.selectText(context));

                    int themePos = colorSets.indexOf(ThemeColors.selectText(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.selectTextHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10245L));
                }
                // Rows 10246 to 10248 use cardMain1, cardMain2 and cardMain3 in turn, each with
                // its matching Hex getter.
                action = findActionById(10246L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.cardMain1(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.cardMain1(context));

                    int themePos = colorSets.indexOf(ThemeColors.cardMain1(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.cardMain1Hex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10246L));

                }
                action = findActionById(10247L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.cardMain2(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.cardMain2(context));

                    int themePos = colorSets.indexOf(ThemeColors.cardMain2(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.cardMain2Hex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10247L));
                }
                action = findActionById(10248L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.cardMain3(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.cardMain3(context));

                    int themePos = colorSets.indexOf(ThemeColors.cardMain3(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.cardMain3Hex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10248L));
                }

                // Rows 10249 to 10251 use interfaceMain1, interfaceMain2 and interfaceMain3 in
                // turn.
                action = findActionById(10249L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.interfaceMain1(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.interfaceMain1(context));

                    int themePos = colorSets.indexOf(ThemeColors.interfaceMain1(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.interfaceMain1Hex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10249L));
                }

                action = findActionById(10250L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.interfaceMain2(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.interfaceMain2(context));

                    int themePos = colorSets.indexOf(ThemeColors.interfaceMain2(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.interfaceMain2Hex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10250L));
                }

                action = findActionById(10251L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.interfaceMain3(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.interfaceMain3(context));

                    int themePos = colorSets.indexOf(ThemeColors.interfaceMain3(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.interfaceMain3Hex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10251L));
                }


                // Rows 10252 to 10254 use the three progress colors: progressMain, progressActive
                // and progressBuffer.
                action = findActionById(10252L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.progressMain(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.progressMain(context));

                    int themePos = colorSets.indexOf(ThemeColors.progressMain(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.progressMainHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10252L));
                }
                action = findActionById(10253L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.progressActive(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.progressActive(context));

                    int themePos = colorSets.indexOf(ThemeColors.progressActive(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.progressActiveHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10253L));
                }


                action = findActionById(10254L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.progressBuffer(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.progressBuffer(context));

                    int themePos = colorSets.indexOf(ThemeColors.progressBuffer(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.progressBufferHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10254L));
                }

                // Rows 10255 to 10262 come in pairs of normal and active colors for the search,
                // circle, nav and action buttons, in that order.
                action = findActionById(10255L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.searchButton(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.searchButton(context));


                    int themePos = colorSets.indexOf(ThemeColors.searchButton(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.searchButtonHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10255L));
                }
                action = findActionById(10256L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.searchButtonActive(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.searchButtonActive(context));


                    int themePos = colorSets.indexOf(ThemeColors.searchButtonActive(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.searchButtonActiveHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10256L));

                }
                action = findActionById(10257L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.circleButton(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.circleButton(context));


                    int themePos = colorSets.indexOf(ThemeColors.circleButton(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.circleButtonHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10257L));
                }
                action = findActionById(10258L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.circleButtonActive(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.circleButtonActive(context));


                    int themePos = colorSets.indexOf(ThemeColors.circleButtonActive(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.circleButtonActiveHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10258L));
                }
                action = findActionById(10259L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.navButton(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.navButton(context));


                    int themePos = colorSets.indexOf(ThemeColors.navButton(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.navButtonHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10259L));
                }
                action = findActionById(10260L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.navButtonActive(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.navButtonActive(context));


                    int themePos = colorSets.indexOf(ThemeColors.navButtonActive(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.navButtonActiveHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10260L));

                }
                action = findActionById(10261L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.actionButton(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.actionButton(context));


                    int themePos = colorSets.indexOf(ThemeColors.actionButton(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.actionButtonHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10261L));

                }
                action = findActionById(10262L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.actionButtonActive(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.actionButtonActive(context));


                    int themePos = colorSets.indexOf(ThemeColors.actionButtonActive(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.actionButtonActiveHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10262L));

                }
                // Rows 10263 to 10267 use the toast colors for warn, notification, error, debug
                // and wait.
                action = findActionById(10263L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.toastWarn(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.toastWarn(context));


                    int themePos = colorSets.indexOf(ThemeColors.toastWarn(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.toastWarnHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10263L));
                }

                action = findActionById(10264L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.toastNotification(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.toastNotification(context));

                    int themePos = colorSets.indexOf(ThemeColors.toastNotification(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.toastNotificationHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10264L));

                }
                action = findActionById(10265L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.toastError(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.toastError(context));

                    int themePos = colorSets.indexOf(ThemeColors.toastError(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.toastErrorHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10265L));

                }

                action = findActionById(10266L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.toastDebug(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.toastDebug(context));

                    int themePos = colorSets.indexOf(ThemeColors.toastDebug(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.toastDebugHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10266L));

                }
                action = findActionById(10267L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.toastWait(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.toastWait(context));

                    int themePos = colorSets.indexOf(ThemeColors.toastWait(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.toastWaitHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10267L));

                }
                // Rows 10268 to 10272 repeat the warn, notification, error, debug and wait order
                // with the icon getters.
                action = findActionById(10268L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.iconWarn(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.iconWarn(context));


                    int themePos = colorSets.indexOf(ThemeColors.iconWarn(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.iconWarnHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));
                    notifyActionChanged(findActionPositionById(10268L));
                }
                action = findActionById(10269L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.iconNotification(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.iconNotification(context));


                    int themePos = colorSets.indexOf(ThemeColors.iconNotification(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.iconNotificationHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10269L));
                }
                action = findActionById(10270L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.iconError(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.iconError(context));


                    int themePos = colorSets.indexOf(ThemeColors.iconError(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.iconErrorHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10270L));

                }
                action = findActionById(10271L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.iconDebug(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.iconDebug(context));

                    int themePos = colorSets.indexOf(ThemeColors.iconDebug(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.iconDebugHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10271L));
                }
                action = findActionById(10272L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.iconWait(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.iconWait(context));


                    int themePos = colorSets.indexOf(ThemeColors.iconWait(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.iconWaitHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10272L));
                }
                // Rows 10273 to 10277 use the dialog getters in the same five-state order.
                action = findActionById(10273L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.dialogWarn(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.dialogWarn(context));


                    int themePos = colorSets.indexOf(ThemeColors.dialogWarn(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.dialogWarnHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10273L));
                }
                action = findActionById(10274L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.dialogNotification(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.dialogNotification(context));

                    int themePos = colorSets.indexOf(ThemeColors.dialogNotification(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.dialogNotificationHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10274L));
                }
                action = findActionById(10275L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.dialogError(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.dialogError(context));

                    int themePos = colorSets.indexOf(ThemeColors.dialogError(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.dialogErrorHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10275L));

                }
                action = findActionById(10276L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.dialogDebug(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.dialogDebug(context));

                    int themePos = colorSets.indexOf(ThemeColors.dialogDebug(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.dialogDebugHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10276L));
                }
                action = findActionById(10277L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.dialogWait(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.dialogWait(context));


                    int themePos = colorSets.indexOf(ThemeColors.dialogWait(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.dialogWaitHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10277L));
                }
                // Rows 10278 to 10283 use the status getters in the same order, plus
                // statusEnterChannel as the last color row.
                action = findActionById(10278L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.statusWarn(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.statusWarn(context));


                    int themePos = colorSets.indexOf(ThemeColors.statusWarn(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.statusWarnHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10278L));

                }

                action = findActionById(10279L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.statusNotification(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.statusNotification(context));

                    int themePos = colorSets.indexOf(ThemeColors.statusNotification(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.statusNotificationHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10279L));
                }
                action = findActionById(10280L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.statusError(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.statusError(context));

                    int themePos = colorSets.indexOf(ThemeColors.statusError(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.statusErrorHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10280L));

                }
                action = findActionById(10281L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.statusDebug(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.statusDebug(context));

                    int themePos = colorSets.indexOf(ThemeColors.statusDebug(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.statusDebugHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10281L));
                }
                action = findActionById(10282L);
                if (action != null) {

                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.statusWait(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.statusWait(context));

                    int themePos = colorSets.indexOf(ThemeColors.statusWait(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.statusWaitHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10282L));
                }
                // Last color row in the run. Any new color row would need its own block with its
                // own ID, because no loop drives these blocks.
                action = findActionById(10283L);
                if (action != null) {
                    final Drawable drawable = RoundedBackground.createShadowOval(ThemeColors.statusEnterChannel(context));
                    ThemeColors.clearCache();
                    List<Integer> colorSets = new ArrayList<>();
                    colorSets.add(ThemeColors.statusEnterChannel(context));


                    int themePos = colorSets.indexOf(ThemeColors.statusEnterChannel(context));


                    BitmapUtils.prepare(context, ThemeColors.baseBitmapSet);
                    List<String> setTitles = new ArrayList<>();
                    setTitles.add(context.getString(R.string.setting_profile_color_set));

                    BitmapUtils.recycle(ThemeColors.baseBitmapSet);
                    List<String> cardTitles = new ArrayList<>();
                    cardTitles.add(ThemeColors.statusEnterChannelHex(context));

                    action.setIcon(drawable);
                    action.setDescription(setTitles.get(themePos) + " " + cardTitles.get(themePos));

                    notifyActionChanged(findActionPositionById(10283L));
                }
            }

    }

    /**
     * Lifecycle setup. It runs once before onResume and fills the arrays and the region pair that
     * onResume indexes into.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the base setup, the stylist is cast to GuidedActionStylist and rows 10015, 10026,
        // 10036 and 10035 are assigned to action group 1. The cast throws ClassCastException if
        // the base class ever supplies another stylist type.
        super.onCreate(savedInstanceState);

        ((GuidedActionStylist) getGuidedActionsStylist()).setActionGroup(1
                , new int[]{10015
                , 10026, 10036, 10035});

        // The seven speed values and the seven labels that follow must stay aligned by index. The
        // trailing 0 maps to the off label.
        speedValues = new float[]{0.5f, 1, 2, 3, 4, 5, 0};
        speedLabels = new String[]{
                getResources().getString(R.string.sec05),
                getResources().getString(R.string.sec1),
                getResources().getString(R.string.sec2),
                getResources().getString(R.string.sec3),
                getResources().getString(R.string.sec4),
                getResources().getString(R.string.sec5),
                getResources().getString(R.string.off)};

        getResources().getString(R.string.blackscreen_sec05_description);
        getResources().getString(R.string.blackscreen_sec1_description);
        getResources().getString(R.string.blackscreen_sec2_description);
        getResources().getString(R.string.blackscreen_sec3_description);
        getResources().getString(R.string.blackscreen_sec4_description);
        getResources().getString(R.string.blackscreen_sec5_description);
        getResources().getString(R.string.blackscreen_secOff_description);

        // Region codes and their display names come in as one pair, so their lengths match as
        // AgeRating builds them. onResume relies on that when it indexes second with a position
        // found in first.
        epgRegions = AgeRating.getNames(requireContext());

        // Loaded here so that each resume only has to search them and not reload resources. Both
        // come from resources, so they follow the current locale at creation time.
        languageNames = getResources().getStringArray(R.array.set_language);
        languageValues = getResources().getStringArray(R.array.set_language_values);
    }

    /**
     * leanback passes in a list for this method to fill. The flag is set first, then the same list
     * that buildActions also gives onResume is appended.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {

        actionsCreated = true;

        // buildActions always puts the header and back actions first, so this list always has at
        // least two entries.
        actions.addAll(buildActions());

    }

    /**
     * The title and the description both use the hidden_settings string, and the breadcrumb uses
     * setting_title. AppCompatResources loads the icon so that vector drawables also inflate on
     * older platform versions.
     */
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.hidden_settings);
        String description = getResources().getString(R.string.hidden_settings);
        String breadcrumb = getResources().getString(R.string.setting_title);
        return new GuidanceStylist.Guidance(title, description, breadcrumb
        , AppCompatResources.getDrawable(getActivity(), R.drawable.ic_visibility_off));
    }

    /**
     * Click handling runs in three stages: shared handling in the base class, a lock check, and
     * then opening a child screen. Each stage returns early once it has dealt with the click.
     */
    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // The base class gets the first chance, for example for the header or back rows. When it
        // returns true, nothing below runs.
        if (super.handleCommonAction(action)) return;

        // Rows the stylist marks with a lock icon only show a toast and never open a screen. The
        // long ID is cast to int, which holds for every ID used in this class.
        if (((GuidedActionStylist) getGuidedActionsStylist()).hasLockIcon((int) action.getId())) {
            ToastUtils.showToast(getActivity(), getString(R.string.toast_impossible_hide));
            return;
        }

        // A new factory is created on each click. When createFragment returns null for an ID, the
        // click has no further effect; buildActions puts those IDs into action group 15.
        ActionFactory actionFactory = new ActionFactory(requireActivity());
        BaseGuidedFragment2 fragment = actionFactory.createFragment((int) action.getId(), requireActivity());
        if (fragment != null){
            // The child fragment is added through ActionIconFragment.add on the current fragment
            // manager, which stacks it above this settings list.
            ActionIconFragment.add(getFragmentManager(), fragment);
        }

    }

    /**
     * Updates the guidance panel each time focus moves to a row. The base behavior runs first, and
     * then this method overwrites the title, description, breadcrumb and icon.
     */
    @Override
    public void onGuidedActionFocused(GuidedAction action) {
        super.onGuidedActionFocused(action);

        ActionFactory actionFactory;
        ActionFactory.ActionInfo actionInfo;
        // Any exception thrown while building the factory or looking up the info is printed and
        // treated like a missing entry, so focus changes never crash the screen.
        try{
            actionFactory = new ActionFactory(requireActivity());
            actionInfo = actionFactory.getActionInfo((int) action.getId());
        }catch (Exception e){
            e.printStackTrace();
            actionInfo = null;
        }
        // With info, all four guidance fields come from ActionInfo. Without it, the power-title
        // strings, the system breadcrumb and the visibility-off icon are shown.
        if (actionInfo != null){

            getGuidanceStylist().getTitleView().setText(actionInfo.title());
            getGuidanceStylist().getDescriptionView().setText(actionInfo.description());
            getGuidanceStylist().getBreadcrumbView().setText(actionInfo.breadcrumb());
            getGuidanceStylist().getIconView()
                    .setImageDrawable(actionInfo.icon());
        }else {
            getGuidanceStylist().getTitleView().setText(getResources().getString(R.string.setting_system_power_title));
            getGuidanceStylist().getDescriptionView().setText(getResources().getString(R.string.setting_system_power_title_description));
            getGuidanceStylist().getBreadcrumbView().setText(getResources().getString(R.string.system));
            getGuidanceStylist().getIconView().setImageDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_visibility_off));
        }

    }

    /**
     * Runs on every return to this screen. It rebuilds the rows from preferences, closes the
     * screen when no setting rows remain, and rewrites each known row's description. It then
     * registers observers and refreshes theme rows, icons and the actionIds rows. Because the list
     * is rebuilt, a row hidden or shown elsewhere appears or disappears here on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();

        // setActions replaces the whole list, so every row later in this method is looked up again
        // by ID and not kept from an earlier pass.
        setActions(buildActions());

        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        // Header and back are always the first two entries, so a size of 2 means no stored ID
        // produced an action. In that case the activity result is set to 1001 and the guided steps
        // are finished.
        if(getActions().size() == 2){
            requireActivity().setResult(1001);
            finishGuidedStepSupportFragments();
        }

        GuidedAction action;
        // The stored language override is looked up in languageValues, and the name at that same
        // position is shown. AppUtils.indexOf gets 0 as its last argument.
        if (findActionById(10018L) != null) {
            int position = AppUtils.indexOf(languageValues, PrefHelper.getLangOverride(activity), 0);
            findActionById(10018L).setDescription(languageNames[position]);
            notifyActionChanged(findActionPositionById(10018L));
        }
        action = findActionById(10003L);
        if (action != null) {
            // The on/off labels are indexed 0 for a true preference and 1 for false. So when voice
            // preference is enabled, the row shows the first label, and otherwise the second.
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isVoicePreffer(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10003L));
        }
        action = findActionById(10005L);
        if (action != null) {
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isLocalEpg(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10005L));
        }
        // Row 10033 always shows the same fixed description string and does not depend on any
        // preference.
        action = findActionById(10033L);
        if (action != null) {
            action.setDescription(getString(R.string.setting_region_epglocal_title_description));
            notifyActionChanged(findActionPositionById(10033L));
        }
        action = findActionById(10013L);
        if (action != null) {
            // The black-screen value is matched against speedValues. For example, 0.5 gives index
            // 0 and the sec05 label, and 0 gives index 6 and the off label.
            int index = AppUtils.indexOf(speedValues, PrefHelper.getBlackScreen(activity), 0);
            action.setDescription(speedLabels[index]);
            notifyActionChanged(findActionPositionById(10013L));
        }
        action = findActionById(10006L);
        if (action != null) {
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isFocusFullList(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10006L));
        }
        action = findActionById(10002L);
        if(action != null) {
            // Shows the full name that the default player object reports for this activity.
            action.setDescription(PrefHelper.getDefaultPlayer(activity).getFullNameMediaPlayer(activity));
            notifyActionChanged(findActionPositionById(10002L));
        }
        action = findActionById(10007L);
        if(action != null) {
            // AspectMode turns the stored default aspect into a display name for the row.
            action.setDescription(AspectMode.getAspectName(activity, PrefHelper.getDefaultAspect(activity)));
            notifyActionChanged(findActionPositionById(10007L));
        }
        action = findActionById(10008L);
        // Row 10008 is refreshed only when AppConfig.isFeature10008 is true. Otherwise it keeps
        // whatever description ActionFactory gave it.
        if(action != null && AppConfig.isFeature10008()){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isSplitPlaylist(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10008L));
        }
        action = findActionById(10009L);
        if(action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isPlayerScreenshot(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10009L));
        }
        action = findActionById(10034L);
        if(action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isDefPlayerReconnect(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10034L));
        }
        action = findActionById(10017L);
        if(action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isHideNavigationBar(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10017L));
        }

        action = findActionById(10011L);
        if(action != null){
            // The server URL preference is shown exactly as stored.
            action.setDescription(PrefHelper.getServerUrl(activity));
            notifyActionChanged(findActionPositionById(10011L));
        }
        action = findActionById(10014L);
        if(action != null){
            // Region lookup: the stored system locale is searched in epgRegions.first, and the
            // name at that index in epgRegions.second is shown.
            int position = AppUtils.indexOf(epgRegions.first, PrefHelper.getLocaleSystem(activity), 0);
            action.setDescription(epgRegions.second[position]);
            notifyActionChanged(findActionPositionById(10014L));
        }
        action = findActionById(10016L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isStartBoot(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10016L));
        }
        action = findActionById(10024L);
        if(action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isEnableAc3(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10024L));
        }
        action = findActionById(10026L);
        if(action != null){
            // The player user agent is shown as stored, with no fallback text for an empty value,
            // unlike the browser user agent row further down.
            action.setDescription(PrefHelper.getPlayerUserAgent(activity));
            notifyActionChanged(findActionPositionById(10026L));
        }
        action = findActionById(10035L);
        if (action != null){
            // Base status and the premium link on the next rows are both plain strings from
            // PrefHelper. They use getActivity() where the neighbouring rows use the cached
            // activity, which is the same object during onResume.
            action.setDescription(PrefHelper.getBaseStatus(getActivity()));
            notifyActionChanged(findActionPositionById(10035L));
        }
        action = findActionById(10037L);
        if(action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isCheckConnectionEnabled(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10037L));
        }
        action = findActionById(10036L);
        if(action != null){
            action.setDescription(PrefHelper.getPremiumLink(getActivity()));
            notifyActionChanged(findActionPositionById(10036L));
        }
        // Rows 10039 to 10045 show the name of the key mapping that PrefHelper returns for the OK,
        // back, menu, right, left, up and down actions. Each mapping object provides its own
        // display name.
        if (findActionById(10039L) != null) {

            findActionById(10039L).setDescription(PrefHelper.getNavigationOkMode(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10039L));
        }
        if (findActionById(10040L) != null) {
            findActionById(10040L).setDescription(PrefHelper.getNavigationBack(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10040L));
        }
        if (findActionById(10041L) != null) {
            findActionById(10041L).setDescription(PrefHelper.getMenuAction(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10041L));
        }
        if (findActionById(10042L) != null) {
            findActionById(10042L).setDescription(PrefHelper.getNavigationRight(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10042L));
        }
        if (findActionById(10043L) != null) {
            findActionById(10043L).setDescription(PrefHelper.getNavigationLeft(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10043L));
        }
        if (findActionById(10044L) != null) {
            findActionById(10044L).setDescription(PrefHelper.getNavigationUp(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10044L));
        }
        if (findActionById(10045L) != null) {
            findActionById(10045L).setDescription(PrefHelper.getNavigationDown(activity).getName(activity));
            notifyActionChanged(findActionPositionById(10045L));
        }
        // Rows 10046 to 10053 are player-overlay icon toggles that use the same on/off index rule:
        // true shows label 0 and false shows label 1.
        action = findActionById(10046L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowPlayer(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10046L));
        }
        action = findActionById(10047L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowCatchupIcon(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10047L));
        }
        action = findActionById(10048L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowAudioTrackIcon(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10048L));
        }
        action = findActionById(10049L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowParentControlIcon(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10049L));
        }
        action = findActionById(10050L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowSubtitleIcon(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10050L));
        }
        action = findActionById(10051L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowTeletextIcon(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10051L));
        }
        action = findActionById(10052L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowActionIcon(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10052L));
        }
        action = findActionById(10053L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowAdsIcon(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10053L));
        }
        action = findActionById(10054L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isExternalBrowser(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10054L));
        }
        // The browser rows treat an empty stored value as unset and show a placeholder string
        // instead.
        action = findActionById(10055L);

        if (action != null){
            String value = PrefHelper.getWebBrowserUserAgent(getActivity());
            // TextUtils.isEmpty is true for both null and "", so either one shows the by_build
            // string in place of a user agent.
            action.setDescription(TextUtils.isEmpty(value) ? getString(R.string.by_build) : value);
            notifyActionChanged(findActionPositionById(10055L));
        }
        action = findActionById(10056L);
        if (action != null){
            String value = PrefHelper.getWebBrowserHomePage(getActivity());
            // An empty home page shows the missing string. The helper page below uses the same
            // rule.
            action.setDescription(TextUtils.isEmpty(value) ? getString(R.string.missing) : value);
            notifyActionChanged(findActionPositionById(10056L));
        }
        action = findActionById(10057L);
        if (action != null){
            String value = PrefHelper.getWebBrowserHelperPage(getActivity());
            action.setDescription(TextUtils.isEmpty(value) ? getString(R.string.missing) : value);
            notifyActionChanged(findActionPositionById(10057L));
        }

        action = findActionById(10058L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isExternalBrowserStopPlayer(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10058L));
        }

        action = findActionById(10059L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isExternalBrowserDialogAllowed(activity) ? 0 : 1]);
            // When the web browser home page is empty, row 10059 is also assigned to action group
            // 13 on the stylist, in addition to getting its on/off description.
            if (PrefHelper.getWebBrowserHomePage(activity).isEmpty()){
                stylist.setActionGroup(13, new int[]{10059});
            }
            notifyActionChanged(findActionPositionById(10059L));
        }
        action = findActionById(10060L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isShowExtendedTime(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10060L));
        }
        action = findActionById(10061L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isClockEnabled(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10061L));
        }
        // Row 10062 is refreshed only when the stored clock angle is found among the positions and
        // that index is also valid in the label list. For example, positions [a, b, c], a saved
        // value b and three labels give index 1, and label 1 is shown. A value not in the list
        // gives -1, and the row keeps its old text.
        action = findActionById(10062L);
        if (action != null && InterfaceSettingsFragment.getPositions(activity).indexOf(PrefHelper.getAngleExtendedClockOnPlayer(activity)) >= 0
                && InterfaceSettingsFragment.getAngleLabels(activity).size() > InterfaceSettingsFragment.getPositions(activity).indexOf(PrefHelper.getAngleExtendedClockOnPlayer(activity))){

                // The label list is read at the same index that the condition above just checked,
                // and is cast to CharSequence for setDescription.
                action.setDescription((CharSequence) InterfaceSettingsFragment.getAngleLabels(activity).get(InterfaceSettingsFragment.getPositions(activity).indexOf(PrefHelper.getAngleExtendedClockOnPlayer(activity))));
            notifyActionChanged(findActionPositionById(10062L));
        }


        // These two rows first get the preference-based email and telegram values. The 10115 and
        // 10118 blocks near the end of this method set their descriptions again, so the later text
        // is what finally shows.
        if (findActionById(10115L) != null) {
            findActionById(10115L).setDescription(getEmailValue());
            notifyActionChanged(findActionPositionById(10115L));
        }
        if (findActionById(10118L) != null) {
            findActionById(10118L).setDescription(getTelegramValue());
            notifyActionChanged(findActionPositionById(10118L));
        }
        action = findActionById(10121L);
        if (action != null) {
            // UpdateStatus supplies the text for the last update check.
            action.setDescription(UpdateStatus.getLastCheckText(activity));
            notifyActionChanged(findActionPositionById(10121L));
        }
        action = findActionById(10120L);
        if (action != null) {
            // Shows the device model string that the platform reports in Build.MODEL.
            action.setDescription(android.os.Build.MODEL);
            notifyActionChanged(findActionPositionById(10120L));
        }
        action = findActionById(10170L);
        if (action != null) {
            // Enabled only when the stored last channels are non-null and the current profile has
            // last channels. The && short-circuits, so hasLastChannels is not called when the
            // first check fails.
            action.setEnabled(PrefHelper.getLastChannels(activity) != null && PrefHelper.hasLastChannels(activity, PrefHelper.getProfileCurrent(activity)));

            notifyActionChanged(findActionPositionById(10170L));
        }

        action = findActionById(10182L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isSentryNeedFeedback(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10182L));
        }
        action = findActionById(10200L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isDebugEnabled(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10200L));
        }


        action = findActionById(10199L);
        if (action != null){
            action.setDescription(PrefHelper.getCrashReportLabel(activity));
            notifyActionChanged(findActionPositionById(10199L));
        }

        // Refreshes row 10199 again with the same label. This time it is enabled only when
        // getLastLogSendTime returns a non-zero value.
        action = findActionById(10199L);
        if (action != null) {
            action.setDescription(PrefHelper.getCrashReportLabel(activity));
            action.setEnabled(PrefHelper.getLastLogSendTime(activity) != 0);
            notifyActionChanged(findActionPositionById(10199L));
        }

        action = findActionById(10207L);
        if (action != null){
            String first = PrefHelper.getSentryId(activity);
            String second = PrefHelper.getSentryInfo(activity);
            // A stored ID of "0" shows only the info text. Any other ID shows the ID, a line break
            // and the info, for example "abc" and "x" become "abc\nx".
            action.setDescription(first.equals("0") ? second : first + "\n" +  second);
            notifyActionChanged(findActionPositionById(10207L));
        }

        action = findActionById(10209L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isHdmiLastActive(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10209L));
        }

        action = findActionById(10208L);
        if (action != null){
            // This row reflects a live connectivity check made during the resume, not a stored
            // preference, so it can change between resumes without any setting being changed.
            action.setDescription(DefaultValues.getOnOffLabels()[ConnectionChecks.isOnline(false) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10208L));
        }

        action = findActionById(10210L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isScreenLastActive(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10210L));
        }

        action = findActionById(10239L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isLocalEpgShowLang(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10239L));
        }
        action = findActionById(10240L);
        if (action != null){
            action.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isLocalEpgShowNoLang(activity) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10240L));
        }
        // Builds a language list with one extra "default" choice at the front. Both lists gain one
        // leading entry, so they stay aligned. The locals shadow the fields of the same names.
        action = findActionById(10238L);
        if (action != null){
            String[] languageNames = getResources().getStringArray(R.array.set_language);
            List<String> systemLanguageNames = new ArrayList<>();
            // For example, names [A, B] and values [a, b] become names [A, A, B] and values
            // [DEFAULT_LANGUAGE, a, b]. An empty set_language array would throw here.
            systemLanguageNames.add(languageNames[0]);
            systemLanguageNames.addAll(Arrays.asList(languageNames));
            String[] languageValues = getResources().getStringArray(R.array.set_language_values);
            List<String> systemLanguageValues = new ArrayList<>();
            systemLanguageValues.add(DefaultValues.DEFAULT_LANGUAGE);
            systemLanguageValues.addAll(Arrays.asList(languageValues));
            // indexOf gives -1 for an unknown raw value, and Math.max turns that into 0, so the
            // default entry is shown. A raw value of b finds index 2 and shows B.
            action.setDescription(systemLanguageNames.get(Math.max(0, systemLanguageValues.indexOf(PrefHelper.getLocalEpgLangRaw(activity)))));
            notifyActionChanged(findActionPositionById(10238L));
        }

        // The email row is dimmed when no user email is stored. This overwrites the description
        // that the earlier 10115 block set.
        action = findActionById(10115L);
        if (action != null){
            if (!PrefHelper.getUserEmail(activity).isEmpty()){
                action.setDescription(PrefHelper.getUserEmail(activity));
                Drawable icon = action.getIcon();
                // newDrawable().mutate() makes a separate drawable, so the alpha change does not
                // affect other drawables that share the same constant state. Alpha 255 is fully
                // opaque.
                if (icon.getConstantState() != null) {
                    Drawable newIcon = icon.getConstantState().newDrawable().mutate();
                    newIcon.setAlpha(255);
                    action.setIcon(newIcon);
                }
            } else {
                action.setDescription(getString(R.string.missing_source));
                Drawable icon = action.getIcon();
                if (icon.getConstantState() != null) {
                    Drawable newIcon = icon.getConstantState().newDrawable().mutate();
                    // Alpha 51 out of 255 gives about one fifth opacity, which marks the row as
                    // having no value.
                    newIcon.setAlpha(51);
                    action.setIcon(newIcon);
                }
            }
            notifyActionChanged(findActionPositionById(10115L));
        }
        // Same present-or-dimmed handling for the telegram row, based on
        // PrefHelper.getUserTelegram.
        action = findActionById(10118L);
        if (action != null){
            if (!PrefHelper.getUserTelegram(activity).isEmpty()){
               action.setDescription(PrefHelper.getUserTelegram(activity));
                Drawable icon = action.getIcon();
                if (icon.getConstantState() != null) {
                    Drawable newIcon = icon.getConstantState().newDrawable().mutate();
                    newIcon.setAlpha(255);
                    action.setIcon(newIcon);
                }
            } else {
                action.setDescription(getString(R.string.missing_source));
                Drawable icon = action.getIcon();
                if (icon.getConstantState() != null) {
                    Drawable newIcon = icon.getConstantState().newDrawable().mutate();
                    newIcon.setAlpha(51);
                    action.setIcon(newIcon);
                }
            }
            notifyActionChanged(findActionPositionById(10118L));
        }

        // Existing observers are removed before observing again, so repeated resumes do not stack
        // extra callbacks on the same LiveData. With this fragment as lifecycle owner, callbacks
        // stop once it is destroyed.
        ConnectionLiveData.getInstance().removeObservers(this);
        // Each connection change rewrites the six last-update labels and then asks the base class
        // to update the same six rows.
        ConnectionLiveData.getInstance().observe(this, isConnect -> {
            setLastUpdateLabels();
            updateAllStatuses();
        });

        RecentSearchLiveData.getInstance().removeObservers(this);
        // connected is true only when there are no recent searches (null or empty list) and the
        // device is online. Each update row is then enabled or disabled only if its AppConfig show
        // flag, and for five of them the matching feature flag, is true. A row whose flags are off
        // keeps its enabled state unchanged.
        RecentSearchLiveData.getInstance().observe(this, dbRecentSearches ->{
            boolean connected = false;
            if ((dbRecentSearches == null || dbRecentSearches.isEmpty()) && ConnectionChecks.isOnline(false)){
                connected = true;
            }
            if (AppConfig.isUpdateAllShown()) {
                setActionEnabled(10184L, connected);
            }
            if (AppConfig.isUpdatePlaylistShown() && AppConfig.isPlaylistEnabled()) {
                setActionEnabled(10187L, connected);
            }
            if (AppConfig.isUpdateEpgShown() && AppConfig.isEpgEnabled()) {
                setActionEnabled(10185L, connected);
            }
            if (AppConfig.isUpdateMoviesShown() && AppConfig.isMoviesEnabled()) {
                setActionEnabled(10186L, connected);
            }
            if (AppConfig.isUpdateAppShown() && AppConfig.isAppsEnabled()) {
                setActionEnabled(10188L, connected);
            }
            if (AppConfig.isUpdatePagesShown() && AppConfig.isPagesEnabled()) {
                setActionEnabled(10189L, connected);
            }
        });

        // Theme colors, icons and the actionIds rows are refreshed last, after setActions and
        // every description change, so they work on the rebuilt list.
        updateThemeActions();

        refreshIcons();
        refreshActions(actionIds);
    }

    /**
     * Sets the accessibility content description each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        setContentDescription(R.string.setting_system_power_content_description);
    }

    /**
     * Reads the "telegram" preference and falls back to the not_define string when it is null or
     * empty. Unlike getEmailValue, it does not check getActivity() for null first.
     */
    public String getTelegramValue() {
        String username = PrefHelper.getString(getActivity(), "telegram", "");
        if (TextUtils.isEmpty(username)) {
            username = getActivity().getResources().getString(R.string.not_define);
        }
        return username;
    }

    /**
     * Fills the six refresh rows with their last-update times. Each row ID is paired with its
     * preference key, and all of them show the never string when no time is stored.
     */
    public void setLastUpdateLabels() {
        setRefreshTimeLabel(10184
                , "last_update_all", R.string.never);
        setRefreshTimeLabel(10185
                , "last_update_epg", R.string.never);
        setRefreshTimeLabel(10187
                , "last_update_playlist", R.string.never);
        setRefreshTimeLabel(10188
                , "last_update_app", R.string.never);
        setRefreshTimeLabel(10189
                , "last_update_pages", R.string.never);
        setRefreshTimeLabel(10186
                , "last_update_movies", R.string.never);
    }

    /**
     * Does nothing unless the fragment is added and has an activity, because the live-data
     * callback can arrive around lifecycle edges. It then calls updateAction for the same six
     * refresh IDs, each with the flags true and false.
     */
    public final void updateAllStatuses() {
        FragmentActivity activity = getActivity();
        if (isAdded() && activity != null) {
            updateAction(10184L, true, false);
            updateAction(10185L, true, false);
            updateAction(10186L, true, false);
            updateAction(10187L, true, false);
            updateAction(10188L, true, false);
            updateAction(10189L, true, false);
        }
    }

    /**
     * Returns "" when the fragment has no activity. Otherwise it reads the "email" preference and
     * falls back to the not_define string when it is empty.
     */
    public String getEmailValue() {
        if (getActivity() != null) {
            String email = PrefHelper.getString(getActivity(), "email", "");
            if (TextUtils.isEmpty(email)) {
                email = getActivity().getResources().getString(R.string.not_define);
            }
            return email;
        }
        return "";
    }

    /**
     * Builds the full row list in a fixed order: the header, the back action, then one row per ID
     * stored in preferences, in the stored order. IDs for which ActionFactory returns no action
     * are dropped. The stylist's layout mode is set to 3 before any rows are added.
     */
    public final List<GuidedAction> buildActions(){

        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setLayoutMode(3);

        FragmentActivity activity = getActivity();

        List<GuidedAction> actions_settings = new ArrayList<>();
        actions_settings.add(ApplicationBase.createHeaderAction(activity));
        actions_settings.add(ApplicationBase.createBackAction(activity));

        // Both onCreateActions and onResume call this, so the stored ID list alone decides which
        // settings appear.
        for (Integer id : PrefHelper.getShowSettingActIds(requireContext())) {

            // A new ActionFactory is created for each ID, and both createAction and createFragment
            // use that instance.
            ActionFactory actionFactory = new ActionFactory(requireContext());

            GuidedAction action = actionFactory.createAction(id);
            if (action == null) continue;

            // An ID with an action but no child fragment is placed in action group 15.
            // onGuidedActionClicked then opens nothing for it.
            BaseGuidedFragment2 fragment = actionFactory.createFragment(id, requireActivity());
            if (fragment == null) {
                stylist.setActionGroup(15, new int[]{id});
            }

             actions_settings.add(action);

        }

        return actions_settings;
    }

    /**
     * Writes the text "<event label>\n<time>" into one row's description and does not notify the
     * adapter itself. A stored value of 0, which is also the default for a missing key, shows
     * defaultTimeResId in place of a time. Any other value is formatted by TimeFormatter. Nothing
     * happens when the row is not in the list.
     */
    public final void setRefreshTimeLabel(int actionId, String key, @StringRes int defaultTimeResId) {
        Context context = getActivity();
        GuidedAction action = findActionById(actionId);
        if (action != null) {
            // The time is read from the default shared preferences with the given key. The long is
            // boxed into a Long and unboxed again by the == 0 check.
            Long lastUpdated = PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
            String lastUpdateTime = lastUpdated == 0
                    ? context.getResources().getString(defaultTimeResId)
                    : TimeFormatter.formatTimestamp(lastUpdated);
            String event = context.getResources().getString(R.string.setting_refreshing_time_event);
            action.setDescription(event + "\n" + lastUpdateTime);
        }
    }

    /**
     * Returns at once when the fragment is not added, because loadIcon may need an attached
     * context. Otherwise it calls loadIcon with the key of every entry in iconCache.
     */
    @Override
    public void refreshIcons(){
        if (!isAdded()) return;
        for (Map.Entry<String, LinkedHashSet<Long>> entry : iconCache.entries()){
            loadIcon(entry.getKey());
        }
    }
}
