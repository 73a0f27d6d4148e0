/*
 * Shows a leanback playback overlay with a controls row and an optional screenshots row. The
 * primary buttons are back, home, refresh, edit and forward, and the secondary actions are QR
 * code, close and share. onCreate calls initControls, which builds the presenters, the click
 * handler and the actions. For that reason callbacks, items and compact must be set before
 * onCreate if they are to decide which buttons exist and what their ids are. Clicks and fade
 * events go to the PlaybackCallbacks object, which also supplies the title and subtitle shown in
 * the description area.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.app.R;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.PlaybackControlsRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PlaybackFragment extends PlaybackSupportFragment {

    public PlaybackControlsRow controlsRow;
    public ArrayObjectAdapter rowsAdapter;
    public PlaybackCallbacks callbacks;

    public ArrayObjectAdapter primaryActions;
    public ArrayObjectAdapter secondaryActions;
    public PrimaryButtonPresenter primaryPresenter;

    public PlaybackControlsRowPresenter controlsPresenter;
    public ActionPresenter secondaryPresenter;

    public DescriptionPresenter descriptionPresenter ;
    public Context context;

    public ButtonAction backButton;
    public ButtonAction forwardButton;
    public ButtonAction refreshButton;
    public ButtonAction homeButton;
    public ButtonAction editButton;

    public ViewGroup rootView;

    public List<ContentItem2> items;

    /**
     * When true, initActions leaves out the home and edit buttons, and focusButtons targets the
     * second button instead of the third.
     */
    public boolean compact=false;

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fade completions are forwarded only while the fragment is attached and callbacks exist.
        setFadeCompleteListener(new OnFadeCompleteListener() {
            @Override
            public void onFadeInComplete() {
                if (isAdded() && getCallbacks(PlaybackFragment.this)!=null)
                    getCallbacks(PlaybackFragment.this).onFadeInComplete2();
            }

            @Override
            public void onFadeOutComplete() {
                if (isAdded() && getCallbacks(PlaybackFragment.this)!=null)
                    getCallbacks(PlaybackFragment.this).onFadeOutComplete2();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before initControls runs, because initActions loads drawables and strings through
        // this context.
        context = getActivity();

        new Handler();

        initControls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void initControls(){
        descriptionPresenter = new DescriptionPresenter(getActivity());
        // Customises each new controls row view. It hides the leanback current-time view, found
        // from the root view, and tints the controls container with the theme's active
        // circle-button colour.
        controlsPresenter = new PlaybackControlsRowPresenter(descriptionPresenter){
            @Override
            public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
                ViewHolder vh=(ViewHolder)super.createRowViewHolder(parent);
                View v=vh.view;

                Context context = parent.getContext();

                View root = v.getRootView();
                View clock = root.findViewById(R.id.current_time);
                clock.setVisibility(View.GONE);

                ViewGroup controlsContainer = (ViewGroup) v.findViewById(R.id.controls_container);
                controlsContainer.setBackgroundColor(ThemeColors.circleButtonActive(context));

                return vh;
            }
        };
        controlsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action1) {
                // The action id picks the handler. Back or forward built with id -1, because
                // navigation was not possible, match no case and do nothing.
                int action=(int)action1.getId();

                switch (action) {
                    case 110:
                        if (isAdded() && getCallbacks(PlaybackFragment.this)!=null)
                            getCallbacks(PlaybackFragment.this).onBack();
                        break;
                    case 120:
                        if (isAdded() && getCallbacks(PlaybackFragment.this)!=null)
                            getCallbacks(PlaybackFragment.this).onForward();
                        break;
                    case 130:
                        if (isAdded() && getCallbacks(PlaybackFragment.this)!=null)
                            getCallbacks(PlaybackFragment.this).onRefresh();
                        break;
                    // Home passes the last channel name from preferences, which is why this case
                    // also needs a non-null activity.
                    case 150:
                        if (getActivity()!=null && isAdded() && getCallbacks(PlaybackFragment.this)!=null)
                            getCallbacks(PlaybackFragment.this).onHome(PrefHelper.getLastChannelName(getActivity()));
                        break;
                    case 140:
                        if (isAdded() && getCallbacks(PlaybackFragment.this)!=null)
                            getCallbacks(PlaybackFragment.this).onEdit();
                        break;
                    // The QR code dialog is built from the callbacks' title and subtitle.
                    case 200:
                        if (getActivity()!=null && isAdded() && getCallbacks(PlaybackFragment.this)!=null) {
                            DialogHelper.showDialog(getActivity(), getCallbacks(PlaybackFragment.this).getTitle(), getCallbacks(PlaybackFragment.this).getSubtitle(), getCallbacks(PlaybackFragment.this).getSubtitle(), true);
                        }
                        break;
                    case 201:
                        if (isAdded() && getCallbacks(PlaybackFragment.this)!=null) {
                            getCallbacks(PlaybackFragment.this).close();
                        }
                        break;
                    case 202:
                        if (getActivity()!=null && isAdded() && getCallbacks(PlaybackFragment.this)!=null) {
                            AppUtils.shareText(getActivity(), getCallbacks(PlaybackFragment.this).getTitle(), getCallbacks(PlaybackFragment.this).getSubtitle());
                        }
                        break;
                }
            }
        });

        // ListRow rows, such as screenshots, use HeaderRowPresenter, while the controls row uses
        // the customised presenter above.
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(PlaybackControlsRow.class, controlsPresenter);
        presenterSelector.addClassPresenter(ListRow.class,
                new HeaderRowPresenter(false));

        rowsAdapter = new ArrayObjectAdapter(presenterSelector);

        initActions();


        // The adapter is set only after initActions has filled it.
        setAdapter(rowsAdapter);
    }

    /**
     * Moves focus to a middle primary button. When not compact and home is enabled, the children
     * are back, home, refresh, edit and forward, so index 2 is refresh. With home disabled, index
     * 2 is edit. In compact mode the children are back, refresh and forward, so index 1 is
     * refresh. Nothing happens before the button layout exists.
     */
    public void focusButtons(){
        if (primaryPresenter!=null && primaryPresenter.buttonLayout!=null){
            if (!compact && primaryPresenter.buttonLayout.getChildCount()>2)
                primaryPresenter.buttonLayout.getChildAt(2).requestFocus();
            else if (primaryPresenter.buttonLayout.getChildCount()>1)
                primaryPresenter.buttonLayout.getChildAt(1).requestFocus();
        }
    }

    /**
     * Used by the anonymous listeners and returns the current field. A later setCallbacks is
     * therefore seen by clicks and fades, but not by buttons that are already built.
     */
    public static PlaybackCallbacks getCallbacks(PlaybackFragment fragment){
        return fragment.callbacks;
    }

    public void setCallbacks(PlaybackCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The order of the add calls fixes the order of the primary buttons, which focusButtons relies
     * on.
     */
    public final void initActions(){
        primaryPresenter=new PrimaryButtonPresenter(R.layout.lb_control_button_primary);
        primaryActions=new ArrayObjectAdapter(primaryPresenter);
        secondaryPresenter =new ActionPresenter(team.halvatv.android.stb.home.atvcenter.stable.R.layout.lb_control_button_secondary_custom);
        secondaryActions=new ArrayObjectAdapter(secondaryPresenter);


        // The callbacks object becomes the row item that DescriptionPresenter binds.
        controlsRow= new PlaybackControlsRow(callbacks);
        controlsRow.setPrimaryActionsAdapter(primaryActions);
        controlsRow.setSecondaryActionsAdapter(secondaryActions);

        backButton = new ButtonAction(110);
        backButton.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_action_player_back));
        // Back keeps id 110 only when callbacks exist and canGoBack is true. Otherwise its id is
        // -1, so clicks are ignored while the icon still shows.
        backButton.setId(callbacks!=null && callbacks.canGoBack() ? 110 : -1);
        primaryActions.add(backButton);

        // Home appears only outside compact mode and only when AppConfig enables it.
        if (!compact && AppConfig.isHomeButtonEnabled()) {
            homeButton = new ButtonAction(150);
            homeButton.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_chevron_home));
            homeButton.setId(150);
            primaryActions.add(homeButton);
        }

        refreshButton = new ButtonAction(130);
        refreshButton.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_action_player_refresh));
        primaryActions.add(refreshButton);

        if (!compact) {
            editButton = new ButtonAction(140);
            editButton.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_chevron_edit));
            editButton.setId(140);
            primaryActions.add(editButton);
        }

        forwardButton = new ButtonAction(120);
        forwardButton.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_action_player_forward));
        // Forward follows the same rule as back, with id 120.
        forwardButton.setId(callbacks!=null && callbacks.canGoForward()? 120 : -1);
        primaryActions.add(forwardButton);

        Action action;

        // The secondary actions use ids 200, 201 and 202, each with an icon and a label. The click
        // listener in initControls handles them.
        action = new ButtonAction(200);
        action.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_action_player_qrcode));
        action.setLabel1(context.getResources().getString(team.halvatv.android.stb.home.atvcenter.stable.R.string.qrcode));
        secondaryActions.add(action);

        action = new ButtonAction(201);
        action.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_action_player_close));
        action.setLabel1(context.getResources().getString(team.halvatv.android.stb.home.atvcenter.stable.R.string.close));
        secondaryActions.add(action);

        action = new ButtonAction(202);
        action.setIcon(AppCompatResources.getDrawable(context, team.halvatv.android.stb.home.atvcenter.stable.R.drawable.ic_action_player_share));
        action.setLabel1(context.getResources().getString(team.halvatv.android.stb.home.atvcenter.stable.R.string.share));
        secondaryActions.add(action);

        // The controls row is always the first row, and the screenshots row, if any, comes after
        // it.
        rowsAdapter.add(controlsRow);

        // The screenshots row is added only when setItems supplied a non-null list before this
        // ran. An empty list still produces a row with no cards.
        if (items !=null) {
            ArrayObjectAdapter mItemRowAdapter = new ArrayObjectAdapter(new CardPresenterSelector(getActivity()));

            for (ContentItem2 item : items) {
                mItemRowAdapter.add(item);
            }

            HeaderItem header = new HeaderItem(
                    TextFormatter.formatHeader(getContext(), getContext().getString(team.halvatv.android.stb.home.atvcenter.stable.R.string.screenshots)));

            rowsAdapter.add(new ListRow(header, mItemRowAdapter));
        }
    }

    /**
     * A MultiAction used for every button here; its id drives the switch in the click listener.
     */
    public class ButtonAction extends PlaybackControlsRow.MultiAction {
        public ButtonAction(int id) {
            super(id);
        }
    }

    /**
     * Fills the title and subtitle of the controls row from the callbacks item. It keeps the title
     * on one line with a running marquee and applies the light style to both views.
     */
    public class DescriptionPresenter extends AbstractDetailsDescriptionPresenter {

        public DescriptionPresenter(Context context) {
        }

        @Override
        public void onBindDescription(ViewHolder viewHolder, Object item) {
            // The row item is the callbacks object that was passed to PlaybackControlsRow in
            // initActions.
            PlaybackCallbacks c=(PlaybackCallbacks)item;

            if (viewHolder!=null) {
                viewHolder.getTitle().setText(c.getTitle());
                viewHolder.getSubtitle().setText(c.getSubtitle());

                viewHolder.getTitle().setSingleLine();

                MarqueeController marqueeController = new MarqueeController(viewHolder.getTitle());
                marqueeController.start();

                ViewStyler.applyLightRecursive(viewHolder.getTitle());
                ViewStyler.applyLightView(viewHolder.getSubtitle(), true);
            }
        }
    }

    /**
     * Implemented by the host. canGoBack and canGoForward are read once in initActions. The action
     * methods run from button clicks and fade events, and the getters feed the description, the QR
     * dialog and the share text.
     */
    public interface PlaybackCallbacks {
        boolean canGoBack();
        void onBack();

        boolean canGoForward();
        void onForward();

        String getTitle();
        String getSubtitle();

        void onFadeInComplete2();
        void onFadeOutComplete2();

        void onRefresh();
        void onHome(String sChannelTag);
        void onEdit();
        void close();
    }

    /**
     * Takes effect only if called before onCreate, because the screenshots row is built once in
     * initActions.
     */
    public void setItems(List<ContentItem2> items) {
        this.items = items;
    }
}
