/*
 * Builds a leanback guided settings screen that lists the developer's contact entries loaded
 * through ContactSource, or a short error list when loading returns null. onCreateActions fills
 * the shared contactSource field first. onCreateGuidance, onResume and onGuidedActionClicked all
 * read that field and do nothing or fall back when it is null. Each contact row's action id equals
 * its index in contactSource.items, and the click handler relies on that to map a row back to its
 * item.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ContactFragment extends BaseGuidedFragment2 {

    /**
     * Set once in onCreateActions. Null means loading failed, and every later use checks for null
     * first.
     */
    public ContactSource contactSource;

    /**
     * The breadcrumb is stored under "overtitle", the key onCreateGuidance reads back.
     */
    public static ContactFragment newInstance (String breadcrumb) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putString("overtitle", breadcrumb);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Loaded before any action is built, because the choice between contact rows and the error
        // list depends on it.
        contactSource = ContactSource.load(getActivity());
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setLayoutMode(4);

        if (contactSource != null) {
            actions.addAll(createContactActions());
        } else {
            actions.addAll(createErrorActions());
        }

        // Posts updateGuidanceView to the current thread's looper with a 100 ms delay, so it runs
        // after this method and super.onCreateActions have returned.
        new Handler().postDelayed(this::updateGuidanceView, 100);
        super.onCreateActions(actions, savedInstanceState);
    }

    /**
     * Holds a header, a back action and one non-clickable-content row with id 10168, which
     * onGuidedActionClicked excludes from contact lookup.
     */
    public final List<GuidedAction> createErrorActions() {
        FragmentActivity activity = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createBackAction(activity));

        actions.add(new GuidedAction.Builder(activity)
            .id(10168)
            .title("ERROR LOADING CONTACT OF DEVELOPER")
            .build());

        return actions;
    }

    /**
     * Builds the rows in order: header, then the legal row, then one row per item, each carrying
     * the item's details as its description.
     */
    public final List<GuidedAction> createContactActions() {
        FragmentActivity activity = getActivity();
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();

        if (contactSource != null) {
            actions.add(ApplicationBase.createHeaderAction(activity));
            GuidedAction legalAction = createLegalAction();
            if (legalAction != null) actions.add(legalAction);

            if (contactSource.items != null) {
                for (int i = 0; i < contactSource.items.size(); i++) {
                    ContactItem contact = contactSource.items.get(i);

                    String subtitle = contact.getDetails();
                    // The id is the list index, so the third item gets id 2, and the click handler
                    // later casts it back to int to fetch the same item.
                    long actionId = i;
                    putIcon(actionId, contact.iconUrl, true);
                    actions.add(new GuidedAction.Builder(activity)
                        .id(actionId)
                        .title(contact.title)
                        .description(subtitle)
                        .build());

                    if (!TextUtils.isEmpty(contact.iconUrl)) {
                        putIcon(actionId, contact.iconUrl, true);
                    }

                    // Items with a QR value join group 11. Items without one join group 2 only
                    // when their details are not a local path. A local-path item with no QR value
                    // gets no group.
                    if (!TextUtils.isEmpty(contact.valueQr) ) {
                        stylist.setActionGroup(11, new int[]{i});
                    } else if (AppUtils.isLocalPath(subtitle) == false) {
                        stylist.setActionGroup(2, new int[]{i});
                    }
                }
            }
        }

        return actions;
    }

    /**
     * The result is never null. Title and description stay empty strings unless the source has a
     * legal title. The fixed id is the one onResume uses to attach the legal logo.
     */
    public final GuidedAction createLegalAction () {
        String title = "";
        String description = "";

        if (contactSource != null && contactSource.hasLegalTitle()) {
            title = contactSource.legalTitle;
            description = contactSource.legalTitleDescription;
        }

        return new GuidedAction.Builder(getActivity())
            .id(-9223372036854775806L)
            .title(title)
            .description(description)
            .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.build_legalname_contactscreen_logo))
            .build();
    }

    @Override public int onProvideTheme () {
        return ThemeColors.resolveTheme(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
    }

    /**
     * Guidance is filled only when onCreateActions has already loaded the source. Otherwise all
     * texts are empty and there is no icon.
     */
    @Override public GuidanceStylist.Guidance onCreateGuidance (Bundle savedInstanceState) {
        if (contactSource != null) {
            String breadcrumb = null;
            // The breadcrumb stays null when no "overtitle" argument was given.
            if (getArguments().containsKey("overtitle")) {
                breadcrumb = getArguments().getString("overtitle");
            }
            return new GuidanceStylist.Guidance(
                contactSource.brandTitle,
                contactSource.brandTitleDescription,
                breadcrumb,
                AppCompatResources.getDrawable(getActivity(), R.drawable.build_brandname_contactscreen_logo));
        } else {
            return new GuidanceStylist.Guidance("", "", "", null);
        }
    }

    /**
     * All styling below applies only when the source loaded. On failure the error rows keep the
     * default subtitle and info layout.
     */
    @Override public void onResume () {
        super.onResume();
        Context context = getActivity();

        if (contactSource != null) {
            setSubtitle(context.getString(R.string.by_order, AppConfig.teamName()));

            // same id as the legal action
            if (!TextUtils.isEmpty(contactSource.legalLogo)) {
                putIcon(-9223372036854775806L, contactSource.legalLogo, true);
            }

            if (!TextUtils.isEmpty(contactSource.brandLogo)) {
                // Loads into the guidance icon view, the same view onCreateGuidance filled with
                // the bundled brand drawable.
                ImageLoader.getInstance().load(contactSource.brandLogo, getGuidanceStylist().getIconView());
            }

            // Runs after the legal icon is registered, so the rebuilt rows are drawn after that
            // registration.
            refreshActions();
            setContentDescription(contactSource.brandContentDescription);
            getInfoLayout().setVisibility(View.GONE);
        }
    }

    @Override public void onStart () {
        super.onStart();

        // Applied on every start to the guidance views created earlier. Caps are turned off so the
        // loaded titles show in their own case.
        ViewStyler.applyStyle(getGuidanceStylist().getDescriptionView(), ViewStyler.FontStyle.wide_light);
        getGuidanceStylist().getTitleView().setAllCaps(false);
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    public boolean showsActions () {
        return true;
    }

    public boolean showsGuidance () {
        return true;
    }

    @Override public void onGuidedActionClicked (GuidedAction action) {
        // Anything the base class handles stops here. Only contact rows reach the lookup below.
        if (super.handleCommonAction(action)) return;
        long id = action.getId();

        // The bounds check keeps the cast index valid. With three items, ids 0 to 2 open a
        // contact, while the legal row's negative id and the error row's id 10168 fall through.
        if (id != 10168 && contactSource != null && contactSource.items != null && id >= 0 && id < contactSource.items.size()) {
            String title = action.getTitle().toString();
            ContactItem contact = contactSource.items.get((int) id);
            ApplicationBase.openContact(getActivity(), title, contact.value, contact.valueRef, contact.valueQr);
        }
    }

}
