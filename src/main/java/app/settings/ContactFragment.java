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

    public ContactSource contactSource;

    public static ContactFragment newInstance (String breadcrumb) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putString("overtitle", breadcrumb);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        contactSource = ContactSource.load(getActivity());
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setDefaultChevron(4);

        if (contactSource != null) {
            actions.addAll(createContactActions());
        } else {
            actions.addAll(createErrorActions());
        }

        new Handler().postDelayed(this::onDelayedRefresh, 100);
        super.onCreateActions(actions, savedInstanceState);
    }

    public final List<GuidedAction> createErrorActions() {
        FragmentActivity activity = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.createHeaderAction(activity));
        actions.add(ApplicationBase.createDividerAction(activity));

        actions.add(new GuidedAction.Builder(activity)
            .id(10168)
            .title("ERROR LOADING CONTACT OF DEVELOPER")
            .build());

        return actions;
    }

    public final List<GuidedAction> createContactActions() {
        FragmentActivity activity = getActivity();
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        List<GuidedAction> actions = new ArrayList<>();

        if (contactSource != null) {
            actions.add(ApplicationBase.createHeaderAction(activity));
            GuidedAction legalAction = createLegalAction();
            if (legalAction != null) actions.add(legalAction);

            if (contactSource.contacts != null) {
                for (int i = 0; i < contactSource.contacts.size(); i++) {
                    ContactItem contact = contactSource.contacts.get(i);

                    String subtitle = contact.getSubtitle();
                    long actionId = i;
                    showDetail(actionId, contact.detail, true);
                    actions.add(new GuidedAction.Builder(activity)
                        .id(actionId)
                        .title(contact.title)
                        .description(subtitle)
                        .build());

                    if (!TextUtils.isEmpty(contact.detail)) {
                        showDetail(actionId, contact.detail, true);
                    }

                    if (!TextUtils.isEmpty(contact.link) ) {
                        stylist.putIcon(11, new int[]{i});
                    } else if (AppUtils.isLocalPath(subtitle) == false) {
                        stylist.putIcon(2, new int[]{i});
                    }
                }
            }
        }

        return actions;
    }

    public final GuidedAction createLegalAction () {
        String title = "";
        String description = "";

        if (contactSource != null && contactSource.hasLegal()) {
            title = contactSource.legalTitle;
            description = contactSource.legalDescription;
        }

        return new GuidedAction.Builder(getActivity())
            .id(-9223372036854775806L)
            .title(title)
            .description(description)
            .icon(AppCompatResources.getDrawable(getActivity(), R.drawable.build_legalname_contactscreen_logo))
            .build();
    }

    @Override public int onProvideTheme () {
        return ThemeColors.themeAttrResourceId(getActivity(), R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent);
    }

    @Override public GuidanceStylist.Guidance onCreateGuidance (Bundle savedInstanceState) {
        if (contactSource != null) {
            String breadcrumb = null;
            if (getArguments().containsKey("overtitle")) {
                breadcrumb = getArguments().getString("overtitle");
            }
            return new GuidanceStylist.Guidance(
                contactSource.title,
                contactSource.description,
                breadcrumb,
                AppCompatResources.getDrawable(getActivity(), R.drawable.build_brandname_contactscreen_logo));
        } else {
            return new GuidanceStylist.Guidance("", "", "", null);
        }
    }

    @Override public void onResume () {
        super.onResume();
        Context context = getActivity();

        if (contactSource != null) {
            setSubtitle(context.getString(R.string.by_order, AppConfig.teamName()));

            // same id as the legal action
            if (!TextUtils.isEmpty(contactSource.headerTitle)) {
                updateActionDetail(-9223372036854775806L, contactSource.headerTitle, true);
            }

            if (!TextUtils.isEmpty(contactSource.logoUrl)) {
                ImageLoader.getInstance().load(contactSource.logoUrl, getGuidanceStylist().getIconView());
            }

            refreshHeader();
            ViewUtils.announce(contactSource.brandContentDescription);
            ViewUtils.setVisibility(View.GONE);
        }
    }

    @Override public void onStart () {
        super.onStart();

        ViewStyler.applyStyle(getGuidanceStylist().getDescriptionView(), ViewStyler.FontStyle.wide_light);
        getGuidanceStylist().getTitleView().setAllCaps(false);
        getGuidanceStylist().getDescriptionView().setAllCaps(false);
    }

    @Override public boolean showsActions () {
        return true;
    }

    @Override public boolean showsGuidance () {
        return true;
    }

    @Override public void onGuidedActionClicked (GuidedAction action) {
        if (super.handleCommonAction(action)) return;
        int id = (int) action.getId();

        if (id != 10168 && contactSource != null && id < contactSource.contacts.size()) {
            String title = action.getTitle().toString();
            ContactItem contact = contactSource.contacts.get(id);
            ApplicationBase.openContact(getActivity(), title, contact.kind, contact.address, contact.link);
        }
    }

}
