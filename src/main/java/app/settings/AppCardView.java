/*
 * Builds a Leanback main-only card for an installed app and fills it from an AppDevice. The
 * constructor inflates the card layout and caches its child views, which bind then uses to dim
 * locked apps, show the two lock badges and choose between the app's own icon drawable and a
 * coloured fallback tile. The fallback tile's colour comes from colorFor.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.BaseCardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class AppCardView extends BaseCardView {
    public TextView title;
    public LinearLayout root;
    public ImageView hideBadge;
    public ImageView hideMobile;
    public View container;
    public ImageView icon;

    public AppCardView(Context context) {
        super(context);
        initViews();
        setFocusable(true);
    }

    /**
     * Palette for fallback tiles. colorFor picks from it by the package name's hash, so one
     * package keeps the same colour across binds.
     */
    public static int[] appColors = {
            R.color.app_1,
            R.color.app_2,
            R.color.app_3,
            R.color.app_4,
            R.color.app_5,
            R.color.app_6,
            R.color.app_7,
            R.color.app_8,
    };

    public void initViews() {
        setCardType(BaseCardView.CARD_TYPE_MAIN_ONLY);
        LayoutInflater.from(getContext()).inflate(R.layout.card_app, this);
        root = (LinearLayout) findViewById(R.id.root);
        title = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);
        hideBadge = (ImageView) findViewById(R.id.hide_b);
        hideMobile = (ImageView) findViewById(R.id.hide_m);
        container = findViewById(R.id.container);
        ViewStyler.applyLightView(title);
    }

    public void bind(AppDevice appItem) {
        Context context = getContext();
        PackageInfo info = appItem.getPackageInfo();

        // A card counts as locked when the app is unpaid, its package has no subscription, or the
        // static isLockDisabled flag on HomeRowsFragment3 is set. Locked cards draw at 30%
        // opacity.
        boolean lock = !appItem.isPaid() || !PrefHelper.isSubscribed(context, appItem.getPackageName())
                || HomeRowsFragment3.isLockDisabled;


        title.setAlpha(lock ? 0.3F : 1.0F);
        root.setAlpha(lock ? 0.3F : 1.0F);
        AppUtils.setVisible(hideBadge, !appItem.isPaid());
        AppUtils.setVisible(hideMobile, !PrefHelper.isSubscribed(context, appItem.getPackageName()));

        Drawable iconDrawable = AppUtils2.getAppIcon(context, info);
        String labelName = AppUtils2.getAppLabel(context, info);
        title.setText(labelName);

        // When an icon drawable exists, it fills the whole card and the title and small icon are
        // hidden. Otherwise the card gets a package-derived colour, the default icon and a visible
        // label.
        if (iconDrawable != null) {
            root.setBackground(iconDrawable);
            title.setVisibility(GONE);
            icon.setVisibility(GONE);
        } else {
            Drawable defaultColorIconDrawable = AppUtils2.getDefaultIcon(context, info);
            root.setBackground(null);
            root.setBackgroundColor(colorFor(info.packageName));
            icon.setImageDrawable(defaultColorIconDrawable);
            title.setVisibility(VISIBLE);
            icon.setVisibility(VISIBLE);
        }
    }

    public int colorFor(String key) {
        // The remainder of the hash by length minus one can be negative, so abs keeps the index in
        // 0..6. For example, hash -10 gives -10 % 7 = -3, which becomes index 3.
        int hash = key.hashCode() % (appColors.length - 1);
        int index = Math.abs(hash);
        return getContext().getResources().getColor(appColors[index]);
    }
}
