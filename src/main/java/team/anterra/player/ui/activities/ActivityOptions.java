/*
 * Hosts one guided step chosen by the integer "type" extra: app details for a package, a
 * recommended card in two forms, or a deal page. Each static starter builds the intent for one
 * type and starts it for result with request code 0 and a scene transition, adding a fade before
 * Lollipop. Fragments see keys first. Only a D-pad left press they leave unhandled, while the root
 * step is showing, sets result 1001 and closes all guided steps.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;

import app.settings.AppCard;
import app.settings.AppDetailsStep;
import app.settings.DealDetailsFragment;
import app.settings.DetailItem;
import app.settings.PageCard;
import app.settings.PosterActivity;
import app.settings.RecommendedFragment;
import app.settings.ThemeColors;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityOptions extends PosterActivity {
    /**
     * Root step built in onCreate and left null for an unknown type; on left it closes the whole
     * flow.
     */
    public GuidedStepSupportFragment guidedStepSupportFragment;

    public static void startPackage(Activity activty, DetailItem item) {
        Intent intent = new Intent(activty, ActivityOptions.class);
        intent.putExtra("type", 1);
        // Only the package name travels in the intent; onCreate copies it into the step's
        // arguments.
        intent.putExtra("packagename", item.getAppInfo().packageName);
        activty.startActivityForResult(intent, 0,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activty).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activty.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startRecommendedCardStep(Activity activty, AppCard item) {
        Intent intent = new Intent(activty, ActivityOptions.class);
        // Type 3 is the step form of the card; startRecommendedCard sends the same card as type 2.
        intent.putExtra("type", 3);
        intent.putExtra("recomendedcard", item);
        activty.startActivityForResult(intent, 0,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activty).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activty.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Super runs first so fragments and views can handle the key; the fallback below runs only
        // when nothing did.
        boolean value = super.dispatchKeyEvent(event);
        if (!value) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // An empty back stack means the root step is showing.
                            if (fm.getBackStackEntryCount() == 0) {
                                setResult(1001);
                                guidedStepSupportFragment.finishGuidedStepSupportFragments();
                                return true;
                            }
                            break;
                    }
                }
            }
        }

        return value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleSettings, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        // Sets the inherited activityContext and handler before the step is added and bindViews
        // runs.
        activityContext = this;
        handler = new Handler();
        Bundle bundle = new Bundle();

        // 1 is package details, 2 a recommended card built with the default constructor, 3
        // RecommendedFragment.newInstance(3) with mode 3 in the arguments, 4 a deal. A missing
        // extra gives 0, which matches no case.
        switch (getIntent().getIntExtra("type", 0)) {

            case 1:
                guidedStepSupportFragment = new AppDetailsStep();
                // Each case copies its intent extra into a fresh arguments bundle for the step.
                bundle.putString("packagename", getIntent().getStringExtra("packagename"));
                guidedStepSupportFragment.setArguments(bundle);
                break;
            case 2:
                guidedStepSupportFragment = new RecommendedFragment();
                bundle.putSerializable("recomendedcard", getIntent().getSerializableExtra("recomendedcard"));

                guidedStepSupportFragment.setArguments(bundle);
                break;
            case 3:
                guidedStepSupportFragment = RecommendedFragment.newInstance(3);
                bundle.putSerializable("recomendedcard", getIntent().getSerializableExtra("recomendedcard"));
                bundle.putSerializable("mode", 3);
                guidedStepSupportFragment.setArguments(bundle);
                break;
            case 4:
                guidedStepSupportFragment = new DealDetailsFragment();
                bundle.putSerializable("deal", getIntent().getSerializableExtra("deal"));
                guidedStepSupportFragment.setArguments(bundle);
                break;
        }
        // When the type matched no case, no step is added.
        if (getSupportFragmentManager() != null && guidedStepSupportFragment != null) {
            GuidedStepSupportFragment.addAsRoot(this, guidedStepSupportFragment, R.id.content);

        }
        bindViews();
    }

    public static void startRecommendedCard(Activity activty, AppCard item) {
        Intent intent = new Intent(activty, ActivityOptions.class);
        intent.putExtra("type", 2);
        intent.putExtra("recomendedcard", item);
        activty.startActivityForResult(intent, 0,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activty).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activty.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startDeal(Activity activty, PageCard item) {
        Intent intent = new Intent(activty, ActivityOptions.class);
        intent.putExtra("type", 4);
        // The PageCard is sent under "deal", and onCreate passes it on to DealDetailsFragment for
        // type 4.
        intent.putExtra("deal", item);
        activty.startActivityForResult(intent, 0,
                ActivityOptionsCompat.makeSceneTransitionAnimation(activty).toBundle());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            activty.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Opens a recommended app's card (type 2). */
    public static void open(Activity activty, AppCard item) {
        startRecommendedCard(activty, item);
    }

    /** Opens a page card's items (type 4). */
    public static void open(Activity activty, PageCard item) {
        startDeal(activty, item);
    }
}
