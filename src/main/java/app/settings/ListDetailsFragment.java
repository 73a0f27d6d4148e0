/*
 * Shows a list passed in the fragment arguments as leanback details rows, adds a branded title bar
 * with a back label on top, and scrolls to a requested position. newInstance stores the list and
 * position in a Bundle; onCreate reads them back, binds ContentItem2 items to MediaItemPresenter
 * and schedules the selection. The window background switches to the guided-step colour in
 * onCreate and onResume and back to transparent in onPause.
 */
package app.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.R;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListDetailsFragment extends DetailsSupportFragment {
    public int selectedPosition = 0;
    public ArrayObjectAdapter rowsAdapter;
    public ArrayList items;

    public static ListDetailsFragment newInstance(ArrayList items, int selectedPosition) {
        ListDetailsFragment fragment = new ListDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", items);
        args.putInt("pos", selectedPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The colour is resolved by ThemeColors.resolveColorAttr from the guidedStepBackground
        // attribute and the transparent guided-step colour resource.
        getActivity().getWindow().setBackgroundDrawable(
                new ColorDrawable(ThemeColors.resolveColorAttr(getActivity(),
                        R.attr.guidedStepBackground,
                        team.halvatv.android.stb.home.atvcenter.stable.R.color.base_setting_guidedstep_background_transparent)));
        // The entrance transition is prepared before the adapter is set and started only after it
        // is, as prepareEntranceTransition must come before startEntranceTransition.
        prepareEntranceTransition();

        final Bundle bundle = getArguments();
        selectedPosition = bundle.getInt("pos");
        // A negative position from the arguments is clamped to 0; positions past the end of the
        // list are not checked here.
        if (selectedPosition < 0)
            selectedPosition = 0;

        items = (ArrayList) bundle.getSerializable("list");

        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        // Only ContentItem2 has a presenter registered in this selector.
        presenterSelector.addClassPresenter(ContentItem2.class, new MediaItemPresenter());

        rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        // A missing list leaves the adapter empty.
        if (items != null)
            rowsAdapter.addAll(0, items);

        setAdapter(rowsAdapter);

        // Selection is posted 50 ms later with smooth scrolling instead of being applied during
        // onCreate.
        new Handler().postDelayed(() -> setSelectedPosition(selectedPosition, true), 50);

        startEntranceTransition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View details_view = super.onCreateView(inflater, container, savedInstanceState);

        // Extra views go into leanback's details_fragment_root; the title bar is added last, so
        // the FrameLayout draws it above the rows.
        FrameLayout root = (FrameLayout) details_view.findViewById(R.id.details_fragment_root);

        FrameLayout title_container = new FrameLayout(details_view.getContext());
        title_container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                details_view.getResources().getDimensionPixelOffset(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.content_title_height)));
        title_container.setBackgroundColor(ContextCompat.getColor(details_view.getContext(), team.halvatv.android.stb.home.atvcenter.stable.R.color.base_brand));

        View back = RoundedBackground.createArrowBack(details_view.getContext());
        back.setPadding(details_view.getResources().getDimensionPixelOffset(team.halvatv.android.stb.home.atvcenter.stable.R.dimen.base_internal_padding_big), 0, 0, 0);
        TextView backText = (TextView)back.findViewById(team.halvatv.android.stb.home.atvcenter.stable.R.id.back);
        // The back label is the back string resource converted to upper case.
        backText.setText(getText(team.halvatv.android.stb.home.atvcenter.stable.R.string.back).toString().toUpperCase());

        title_container.addView(back);
        root.addView(title_container);

        ViewStyler.applyStyle(backText, ViewStyler.FontStyle.light);
        ViewStyler.applyStyle(title_container, ViewStyler.FontStyle.light);
        ViewStyler.applyStyle(root, ViewStyler.FontStyle.light);

        return details_view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen resets the window background to transparent; onResume restores the
        // guided-step colour.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setBackgroundDrawable(
                new ColorDrawable(ThemeColors.resolveColorAttr(getActivity(),
                        R.attr.guidedStepBackground,
                        team.halvatv.android.stb.home.atvcenter.stable.R.color.base_setting_guidedstep_background_transparent)));
    }

}
