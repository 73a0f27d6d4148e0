/*
 * Shows the branding currently published by BrandingLive in a guided settings step.
 * onCreateActions snapshots that value into brandingSource and offers a header, a back action and
 * four entries for the logo badge, text logo, loading logo and search colour. If no value exists,
 * it offers a single error entry that leaves the screen instead. Clicking an entry clears the info
 * panel, then either renders a logo preview there or writes a colour swatch into the content
 * description. onStart sets a default description, and onResume replaces it with a label for where
 * the branding came from.
 */
package app.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class BrandingGuidedFragment extends BaseGuidedFragment2 {
    /**
     * Set only in onCreateActions; the click and resume handlers read this snapshot rather than
     * BrandingLive.
     */
    public BrandingSource brandingSource;

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        brandingSource = BrandingLive.getInstance().getValue();

        ((GuidedActionStylist) getGuidedActionsStylist()).setLayoutMode(3);

        // A null branding value selects the error list, whose only own entry has id 10133 and pops
        // the back stack when clicked.
        if (brandingSource != null) {
            actions.addAll(buildBrandingActions());
        } else {
            actions.addAll(buildErrorActions());
        }

        super.onCreateActions(actions, savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        final String title = getResources().getString(R.string.setting_branding_title);
        final String breadcrumb = getResources().getString(R.string.setting_apk_title);
        final String description = getResources().getString(R.string.setting_branding_title_description);
        final Drawable icon = AppCompatResources.getDrawable(getActivity(), R.drawable.ic_guideaction_branding);

        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // When the base class reports the action as handled, the panel, the description and the
        // selection below are left untouched.
        if (super.handleCommonAction(action)) return;

        // Clearing the panel and the description first means each click starts from an empty
        // detail area. Without it, a logo preview would linger under a colour section, or the
        // reverse.
        FrameLayout infoLayout = getInfoLayout();
        if (infoLayout != null) {
            infoLayout.removeAllViews();
            infoLayout.setVisibility(View.GONE);
        }
        setContentDescription("");

        // These ids match those assigned in buildBrandingActions and buildErrorActions. Id 10119
        // is not built here; if it arrives, the action's title and description are shown in a
        // dialog.
        final int id = (int) action.getId();

        switch (id) {
            case 10129:
                showLogoSection(action.getTitle().toString(), brandingSource.logoBadge);
                break;
            case 10130:
                showLogoSection(action.getTitle().toString(), brandingSource.logoText);
                break;
            case 10131:
                showLogoSection(action.getTitle().toString(), brandingSource.loadingLogo);
                break;
            case 10132:
                showColorSection(action.getTitle().toString(), brandingSource.colorSearch);
                break;
            case 10119:
                DialogHelper.showDialog(getActivity(), action.getTitle().toString(), action.getDescription().toString());
                break;
            case 10133:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The pop happens only when a back stack entry exists; with none, the click does
                // nothing beyond reselecting the action.
                if (fm != null && fm.getBackStackEntryCount() > 0)
                    fm.popBackStack();
                break;
            default:
                break;
        }

        // Runs for every click the base class did not handle, including unknown ids, so the
        // stylist marks the clicked row as selected.
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();
        stylist.setSelectedAction(action.getId(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

        final Context context = getActivity();
        // Maps the source code to a label: "BRB" and any unrecognised value show value_from_build,
        // "BRO" shows value_from_cloud and "BR" shows value_from_user. This overwrites the default
        // description set in onStart; with no branding, that default stays.
        if (brandingSource != null) {
            int id;
            if (brandingSource.source.equals("BRB"))
                id = R.string.value_from_build;
            else if (brandingSource.source.equals("BRO"))
                id = R.string.value_from_cloud;
            else if (brandingSource.source.equals("BR"))
                id = R.string.value_from_user;
            else
                id = R.string.value_from_build;

            setContentDescription(context.getString(id));

            refreshActions();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The fragment lifecycle calls onStart before onResume, so when branding is present this
        // default is replaced at once. It remains only when brandingSource is null.
        setContentDescription(R.string.setting_reference_content_description);
    }

    public final String boldTag(String content) {
        return "<b>" + content + "</b>";
    }

    public final String fontTag(String content, String color) {
        return "<font color='" + color + "'>" + content + "</font>";
    }

    public final String colorText(String title, String color) {
        return fontTag(title, color);
    }

    public void addBrandingRow(LinearLayout parent, String title, String url) {
        Context context = getActivity();

        // For title "Badge" and url u, the text becomes " • BADGE<br>u": a bullet line with the
        // upper-cased name, then the url on the next line.
        title = " \u2022 " + title.toUpperCase() + "<br>" + url;

        if (parent != null) {
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.guidance_desc, null);
            ViewStyler.applyDefault(textView);
            textView.setText(Html.fromHtml(title));

            // The image view is added below the text and is filled by ImageLoader from the same
            // url.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            ImageLoader.getInstance().load(url, imageView);

            parent.addView(textView);
            parent.addView(imageView);
        }
    }

    public void showLogoSection(String name, String url) {
        Context context = getActivity();

        // The header is the upper-cased section name between ### markers, made bold and followed
        // by two line breaks.
        String message = "### " + context.getString(R.string.checkconnection_brand_logos).toUpperCase() + " ###";
        message = boldTag(message) + "<br><br>";

        FrameLayout infoLayout = getInfoLayout();
        // Without an info panel the click shows nothing. Otherwise the panel is made visible and
        // gets a vertical container holding the header, then one branding row.
        if (infoLayout != null) {
            infoLayout.setVisibility(View.VISIBLE);
            LinearLayout containerLayout = new LinearLayout(context);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            TextView headerTextView = (TextView) getLayoutInflater().inflate(R.layout.guidance_desc, null);
            ViewStyler.applyDefault(headerTextView);
            headerTextView.setText(Html.fromHtml(message));
            containerLayout.addView(headerTextView);
            infoLayout.addView(containerLayout);

            addBrandingRow(containerLayout, name, url);
        }
    }

    public void showColorSection(String name, String color) {
        final Context context = getActivity();

        String message = "### " + context.getString(R.string.checkconnection_brand_colors).toUpperCase() + " ###";
        message = boldTag(message);
        message = message + "<br><br>";

        // For name "Search" and color "#00FF00", the message ends with " • SEARCH<br>", then two
        // full-block characters rendered in #00FF00, then the literal text #00FF00: a swatch
        // followed by its value.
        message = message + " \u2022 " + name.toUpperCase() + "<br>" + colorText("\u2588\u2588 ", color);
        message = message + color;

        // Unlike the logo section, this goes into the content description, not the info panel,
        // which stays hidden after the earlier clear.
        setContentDescription(Html.fromHtml(message));
    }

    public final List<GuidedAction> buildErrorActions() {
        final FragmentActivity context = getActivity();
        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        actions.add(new GuidedAction.Builder(context)
                .id(10133L)
                .title("ERROR LOADING BRANDING")
                .build());

        return actions;
    }

    public final List<GuidedAction> buildBrandingActions() {
        final FragmentActivity context = getActivity();
        final GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        List<GuidedAction> actions = new ArrayList<>();

        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        // Each id here must match a case in onGuidedActionClicked, which passes this title on as
        // the section name.
        actions.add(new GuidedAction.Builder(context)
                .id(10129L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_branding))
                .title(R.string.checkconnection_brand_logo)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(10130L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_branding))
                .title(R.string.checkconnection_brand_text_logo)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(10131L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_branding))
                .title(R.string.checkconnection_brand_loading)
                .build());

        actions.add(new GuidedAction.Builder(context)
                .id(10132L)
                .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_branding))
                .title(R.string.build_param_color_search)
                .build());

        return actions;
    }

    @Override
    public boolean subs() {
        return true;
    }
}
