/*
 * Binds leanback media-list header rows. For a TitledRow it paints the theme's title background,
 * shows the title in the light style, and appends up to two side views: a back-arrow label for the
 * subtitle and an arrow label for the description. Items of any other type leave the header
 * untouched.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.AbstractMediaListHeaderPresenter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public class CardHeaderPresenter extends AbstractMediaListHeaderPresenter {

    @Override
    public void onBindMediaListHeaderViewHolder(ViewHolder vh, Object item) {
        Context context = vh.view.getContext();
        if (item instanceof TitledRow) {
            TitledRow titledRow = (TitledRow) item;
            vh.view.setBackgroundColor(ThemeColors.resolveColorAttr(context, R.attr.colorTitleBackground, R.color.base_brand));
            vh.getHeaderView().setText(titledRow.title);
            ViewStyler.applyLightView(vh.getHeaderView());

            // add the side texts only once
            if (((ViewGroup) vh.view).getChildCount() < 2) {
                if (!TextUtils.isEmpty(titledRow.subtitle)) {
                    View leftView = RoundedBackground.createArrowBack(context);
                    // Padding goes only on the outer edge, left here and right for the description
                    // view below, so each label sits inset from the header's ends.
                    leftView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding), 0, 0, 0);
                    TextView left = (TextView) leftView.findViewById(R.id.back);
                    left.setTextAppearance(context, R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
                    left.setText(titledRow.subtitle);
                    ViewStyler.applyLightRecursive(left);
                    ((ViewGroup) vh.view).addView(leftView);
                }

                if (!TextUtils.isEmpty(titledRow.description)) {
                    View rightView = RoundedBackground.createArrowText(context);
                    rightView.setPadding(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.base_internal_padding), 0);
                    TextView right = (TextView) rightView.findViewById(R.id.arrow_text);
                    right.setTextAppearance(context, R.style.TextAppearance_Leanback_PlaybackMediaListHeaderTitle);
                    right.setText(titledRow.description);
                    ViewStyler.applyLightRecursive(right);
                    ((ViewGroup) vh.view).addView(rightView);
                }
            }
        }
    }
}
