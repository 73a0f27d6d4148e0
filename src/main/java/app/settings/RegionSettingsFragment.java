/*
 * Builds a guided settings screen with three entries for the local language and two show flags,
 * and opens a ToggleDialog for whichever entry is clicked. createActions supplies the rows with
 * ids 10238, 10239 and 10240. onGuidedActionClicked switches on those same ids, and each dialog's
 * listener writes the choice through PrefHelper. onResume reads the same preferences back into the
 * row descriptions, so values saved in a dialog show on the rows once the screen resumes. Rows and
 * handlers are matched only by these numeric ids, so they must stay in step across all three
 * methods.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class RegionSettingsFragment extends BaseGuidedFragment2 {

    /**
     * Only the two toggle rows are listed here and passed to refreshActions in onResume; the
     * language row 10238 is not included.
     */
    public int[] settingIds = new int[] {10239, 10240};

    public static RegionSettingsFragment newInstance() {
        return new RegionSettingsFragment();
    }

    /**
     * Own rows are added before calling super, so the header and back rows from createActions come
     * first in the list handed to the base class.
     */
    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.addAll(createActions());
        super.onCreateActions(actions, savedInstanceState);
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(
                getResources().getString(R.string.setting_region_epglocal_title),
                getResources().getString(R.string.setting_region_epglocal_title_description),
                getResources().getString(R.string.setting_region_title),// Breadcrumb
                AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_epglanguage));
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        // Common rows, such as the back action, are consumed by the base class, and the switch
        // below never sees them.
        if (super.handleCommonAction(action)) return;

        final Context context = getContext();

        switch ((int) action.getId()) {
            case 10238:
                // Icon i goes with option i of the dialog; the first two entries are the same
                // because the dialog's first two options are both labelled with the first language
                // name.
                final int[] iconResIds = {
                        R.drawable.ic_guideaction_lang_def,
                        R.drawable.ic_guideaction_lang_def,
                        R.drawable.ic_guideaction_lang_eng,
                        R.drawable.ic_guideaction_lang_rus,
                        R.drawable.ic_guideaction_lang_ukr,
                        R.drawable.ic_guideaction_lang_bul};

                String[] langVals = getResources().getStringArray(R.array.set_language_values);
                // The value list gets DEFAULT_LANGUAGE at index 0, so each resource value shifts
                // up by one. The label and description lists below are padded by one entry in the
                // same way, keeping all three aligned by index.
                List<String> langValuesList = new ArrayList<>(); // default first!
                langValuesList.add(DefaultValues.DEFAULT_LANGUAGE);
                langValuesList.addAll(Arrays.asList(langVals));
                String currentLanguage = PrefHelper.getLocalEpgLangRaw(context);
                int langIndex = langValuesList.indexOf(currentLanguage);
                // indexOf gives -1 when the stored value is absent from the list, and that falls
                // back to the default slot 0. For example, a stored value equal to the second
                // resource value gives index 2.
                if (langIndex <= 0) langIndex = 0;

                String[] epgLangOptions = getResources().getStringArray(R.array.set_language);
                List<String> epgLangTotalValues = new ArrayList<>();
                epgLangTotalValues.add(epgLangOptions[0]);
                // The first label is added twice so that index 0 (the default) and index 1 (the
                // first real value) both show that name; index 2 then shows the second label.
                epgLangTotalValues.addAll(Arrays.asList(epgLangOptions));
                String[] epgLangDescriptions = getResources().getStringArray(R.array.set_language_description);
                List<String> epgLangTotalDescriptions = new ArrayList<>();
                // The default slot is described with the app_value string instead of a language
                // description.
                epgLangTotalDescriptions.add(getString(R.string.app_value));
                epgLangTotalDescriptions.addAll(Arrays.asList(epgLangDescriptions));
                ToggleDialog eEpgLang = ToggleDialog.newInstance(
                        getString(R.string.setting_region_title),
                        getString(R.string.setting_region_epglocal_title),
                        getResources().getString(R.string.setting_region_epglocal_title_description2),
                        getResources().getString(R.string.setting_region_epglocal_content_description),
                        R.drawable.ic_guideaction_epglanguage, null,
                        epgLangTotalValues.toArray(new String[epgLangTotalValues.size()]),
                        epgLangTotalDescriptions.toArray(new String[epgLangTotalValues.size()]),
                        iconResIds,
                        langIndex, null);
                eEpgLang.setListener((actionId, extraData) -> {
                    // actionId is the selected option index and is used directly on
                    // langValuesList, so the dialog options must keep the same order as that list;
                    // picking option 0 stores DEFAULT_LANGUAGE.
                    PrefHelper.setLocalEpgLang(context, langValuesList.get(actionId));
                });
                ActionIconFragment.add(getFragmentManager(), eEpgLang);
                break;

            // Opens an on/off dialog seeded with the current flag.
            case 10239:
                ToggleDialog epgShowLang = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_epgshowlang_title),
                        getResources().getString(R.string.setting_region_epgshowlang_title_description),
                        getResources().getString(R.string.setting_region_epgshowlang_content_description),
                        R.drawable.ic_guideaction_epglanguage, null,
                        PrefHelper.isLocalEpgShowLang(context),
                        null);
                // Option 0 is taken as on; onResume uses the same convention, with label 0 for
                // true and label 1 for false.
                epgShowLang.setListener((actionId, extraData) -> {
                    PrefHelper.setLocalEpgShowLang(context, actionId == 0);
                });
                ActionIconFragment.add(getFragmentManager(), epgShowLang);
                break;

            // Same on/off pattern as 10239, but for the show-no-lang preference.
            case 10240:
                ToggleDialog epgShowNoLang = ToggleDialog.newInstance(
                        getResources().getString(R.string.setting_region_title),
                        getResources().getString(R.string.setting_region_epgshownolang_title),
                        getResources().getString(R.string.setting_region_epgshownolang_title_description),
                        getResources().getString(R.string.setting_region_epgshownolang_content_description),
                        R.drawable.ic_guideaction_epglanguage, null,
                        PrefHelper.isLocalEpgShowNoLang(context),
                        null);
                epgShowNoLang.setListener((actionId, extraData) -> {
                    PrefHelper.setLocalEpgShowNoLang(context, actionId == 0);
                });
                ActionIconFragment.add(getFragmentManager(), epgShowNoLang);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity context = getActivity();

        // Each row is looked up by id and skipped when absent, so a missing row does not stop the
        // other descriptions from updating.
        GuidedAction actionLang;
        actionLang = findActionById(10239L);
        if (actionLang != null) {
            actionLang.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isLocalEpgShowLang(context) ? 0 : 1]);
            // notifyActionChanged needs the row position, not its id, so the row is redrawn with
            // the new description.
            notifyActionChanged(findActionPositionById(10239L));
        }
        actionLang = findActionById(10240L);
        if (actionLang != null) {
            actionLang.setDescription(DefaultValues.getOnOffLabels()[PrefHelper.isLocalEpgShowNoLang(context) ? 0 : 1]);
            notifyActionChanged(findActionPositionById(10240L));
        }

        // Rebuilds the same padded label and value lists as the click handler so that the row's
        // description matches what the dialog shows as selected.
        actionLang = findActionById(10238L);
        if (actionLang != null) {
            String[] epgLangOptions = getResources().getStringArray(R.array.set_language);
            List<String> epgLangTotalValues = new ArrayList<>();
            epgLangTotalValues.add(epgLangOptions[0]);
            epgLangTotalValues.addAll(Arrays.asList(epgLangOptions));
            String[] langVals = getResources().getStringArray(R.array.set_language_values);
            List<String> langValuesList = new ArrayList<>();
            langValuesList.add(DefaultValues.DEFAULT_LANGUAGE);
            langValuesList.addAll(Arrays.asList(langVals));
            String currentLanguage = PrefHelper.getLocalEpgLangRaw(context);
            int langIndex = langValuesList.indexOf(currentLanguage);
            // An unknown or default stored value maps to slot 0, which shows the first label
            // because of the duplicate entry added at index 0.
            if (langIndex <= 0) langIndex = 0;

            actionLang.setDescription(epgLangTotalValues.get(langIndex));
            notifyActionChanged(findActionPositionById(10238L));
        }

        // Called after the descriptions are set, so whatever refreshActions does with the two
        // toggle rows works on their current text.
        refreshActions(settingIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts and reuses the language row's content description
        // string for the whole screen.
        setContentDescription(R.string.setting_region_epglocal_content_description);
    }

    /**
     * Returns a fresh list on each call, with header and back rows first and then the three
     * setting rows in id order. Descriptions are left empty here and are filled in by onResume.
     */
    public List<GuidedAction> createActions() {
        FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        // hasNext marks each row as leading to a further screen, matching the dialog that the
        // click handler opens for it.
        actions.add(new GuidedAction.Builder(context)
                .id(10238L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epglanguage))
                .title(getResources().getString(R.string.setting_region_epglocal_title))
                .hasNext(true)
                .editable(false)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(10239L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epglanguage))
                .title(getResources().getString(R.string.setting_region_epgshowlang_title))
                .hasNext(true)
                .editable(false)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(10240L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_epglanguage))
                .title(getResources().getString(R.string.setting_region_epgshownolang_title))
                .hasNext(true)
                .editable(false)
                .build());

        return actions;
    }

}
