/*
 * Builds a guided-step screen for one page card that is read as a serialized "deal" from the
 * fragment's arguments. The guidance area takes the card's title, description and a page icon. The
 * actions list gets header and back actions, then one action per valid item, each put into a
 * stylist group by the kind of link it holds. Clicking an item action maps the action id back to
 * the item's index and hands the item's fields to ApplicationBase.openItem. When started, the
 * screen loads the card's icon or banner into the guidance view and uses the first local-path item
 * as the background.
 */
package app.settings;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DealDetailsFragment extends BaseGuidedFragment2 {

    /**
     * Set from the arguments in onCreateGuidance and onCreateActions; onStart reads
     * deal.titleDescription before it reassigns the field, so it relies on deal already being set.
     */
    public PageCard deal;
    public boolean showsIcons() {
        return true;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        deal = (PageCard) getArguments().getSerializable("deal");
        GuidedActionStylist stylist = (GuidedActionStylist) getGuidedActionsStylist();

        // With no items list, nothing is added at all, not even the header and back actions.
        if (deal.items != null) {
            actions.add(ApplicationBase.createHeaderAction(context));
            actions.add(ApplicationBase.createBackAction(context));
            // The loop index is also the action id, which onGuidedActionClicked uses to find the
            // item again; invalid items are skipped but keep their index, so ids can have gaps.
            for (int i = 0; i < deal.items.size(); i++) {
                PageItem item = deal.items.get(i);
                // Registered for every item under its index, including items skipped as invalid
                // below.
                putIcon((long) i, item.iconUrl, true);

                if (item.isValid()) {
                    actions.add(new GuidedAction.Builder(context)
                            .id(i)
                            .icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_contenturl))
                            .title(item.title)
                            .description(item.getUrl())
                            .build());
                    // A non-empty QR value wins over a local path, which wins over any other url.
                    // For example, a local url that also has a QR value goes to group 11.
                    if (!TextUtils.isEmpty(item.valueQr))
                        stylist.setActionGroup(11, new int[]{i});
                    else if (AppUtils.isLocalPath(item.getUrl())) {
                        stylist.setActionGroup(4, new int[]{i});
                    } else {
                        stylist.setActionGroup(2, new int[]{i});
                    }
                }

            }
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        FragmentActivity context = getActivity();
        // The id is cast back to the index set in onCreateActions, and the item's title, value,
        // reference and QR value are all passed on.
        PageItem item = deal.items.get((int) action.getId());
        ApplicationBase.openItem(context, item.title, item.value, item.valueRef, item.valueQr);
    }

    @NonNull
    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        GuidedActionStylist stylist = new GuidedActionStylist();
        stylist.addSelected(new Long[] {-9223372036854775806L});
        stylist.setLayoutMode(4);
        return stylist;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        // Reloads the card from the arguments so the guidance does not depend on onCreateActions
        // having run.
        deal = (PageCard) getArguments().getSerializable("deal");
        String title = deal.title;
        String description = deal.contentDescription;
        String breadCrumb = getString(R.string.pages);
        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_option_page);

        return new GuidanceStylist.Guidance(title, description, breadCrumb, icon);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces the breadcrumb set in onCreateGuidance from R.string.pages with the card's own
        // titleDescription.
        setBreadcrumb(deal.titleDescription);

        // The icon url takes precedence and the banner is used only when no icon url is set. With
        // neither, the drawable from onCreateGuidance stays.
        if (!TextUtils.isEmpty(deal.iconUrl))
            ImageLoader.getInstance().load(deal.iconUrl, getGuidanceStylist().getIconView());
        else if (!TextUtils.isEmpty(deal.bannerUrl))
            ImageLoader.getInstance().load(deal.bannerUrl, getGuidanceStylist().getIconView());

        deal = (PageCard) getArguments().getSerializable("deal");

        // Only the first item with a local-path url becomes the background. The null check in the
        // condition covers cards without items.
        for (int i = 0; deal.items != null && i < deal.items.size(); i++) {
            PageItem item = deal.items.get(i);
            if (AppUtils.isLocalPath(item.getUrl())) {
                setBackgroundUrl(item.getUrl());
                break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls updateGuidanceView about 100 ms later on the current thread's looper, after the
        // view has been created.
        new Handler().postDelayed(this::updateGuidanceView, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIcons();
    }

    public void setBreadcrumb(String text) {
        // The guidance layout may have no breadcrumb view, in which case the text is dropped.
        if (getGuidanceStylist().getBreadcrumbView() != null) {
            getGuidanceStylist().getBreadcrumbView().setText(text);
        }
    }

    /** Shows the image at the url (a page item's local picture) behind the screen. */
    public void setBackgroundUrl(String url) {
        ImageLoader.getInstance().load(url, (imageUri, view, loadedImage) -> {
            // The load can finish after the fragment's view is gone, so the view is checked when
            // the callback runs; a null bitmap leaves the background unchanged.
            if (getView() != null && loadedImage != null) {
                getView().setBackground(new BitmapDrawable(getResources(), loadedImage));
            }
        });
    }
}
