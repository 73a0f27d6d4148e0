package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * The options of a recommended app card (ActivityOptions types 2 and 3): launch it when installed, else install it
 * (AppCard.open: download, Google Play or Aptoide), show or hide it, and open the card's own items.
 */
public class RecommendedFragment extends BaseGuidedFragment2 {
    public static final int ITEMS_ID = 100;

    public AppCard app;
    public int mode = 2;

    public static RecommendedFragment newInstance(int mode) {
        RecommendedFragment fragment = new RecommendedFragment();
        fragment.mode = mode;
        return fragment;
    }

    public final AppCard getApp() {
        if (app == null && getArguments() != null) {
            app = (AppCard) getArguments().getSerializable("recomendedcard");
            mode = getArguments().getInt("mode", mode);
        }
        return app;
    }

    @NonNull
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        AppCard card = getApp();
        return new GuidanceStylist.Guidance(card.title, card.subtitle, getString(R.string.apps), null);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions, Bundle savedInstanceState) {
        Context context = getActivity();
        AppCard card = getApp();
        actions.add(ApplicationBase.createHeaderAction(context));
        actions.add(ApplicationBase.createBackAction(context));

        if (AppUtils2.isAppInstalled(context, card.packageName)) {
            actions.add(new GuidedAction.Builder(context).id(1L).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_launch)).title(R.string.app_option_open).description(R.string.app_option_open_description).build());
        } else {
            actions.add(new GuidedAction.Builder(context).id(5L).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_app_launch)).title(R.string.update_app_action_install).description(card.versionText(context)).build());
        }

        boolean shown = PrefHelper.isSubscribed(context, card.packageName);
        actions.add(new GuidedAction.Builder(context).id(4L).icon(AppCompatResources.getDrawable(context, R.drawable.ic_settings_profile)).title(shown ? context.getString(R.string.unvisible) : context.getString(R.string.visible)).build());

        if (card.items != null) {
            for (int i = 0; i < card.items.size(); i++) {
                AppItem item = card.items.get(i);
                if (item.isValid()) {
                    actions.add(new GuidedAction.Builder(context).id(ITEMS_ID + i).icon(AppCompatResources.getDrawable(context, R.drawable.ic_guideaction_contenturl)).title(item.title).description(item.getAnyValue()).build());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(getApp().iconUrl)) {
            loadGuidanceIcon(getApp().iconUrl);
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        Context context = getActivity();
        AppCard card = getApp();
        int id = (int) action.getId();
        if (id == 1) {
            ActivityMain.pausePlayback(getActivity());
            AppUtils2.launchApp(context, card.packageName);
            finishGuidedStepSupportFragments();
        } else if (id == 5) {
            card.open(context);
            finishGuidedStepSupportFragments();
        } else if (id == 4) {
            PrefHelper.putValue(context, card.packageName, !PrefHelper.isSubscribed(context, card.packageName));
            getActivity().setResult(1001);
            finishGuidedStepSupportFragments();
        } else if (id >= ITEMS_ID && card.items != null && id - ITEMS_ID < card.items.size()) {
            AppItem item = card.items.get(id - ITEMS_ID);
            ApplicationBase.openItem(getActivity(), item.title, item.value, item.valueRef, item.valueQr);
        }
    }
}
