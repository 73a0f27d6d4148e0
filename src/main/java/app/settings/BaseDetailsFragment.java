/*
 * Abstract Leanback details screen that builds a rows adapter, with an overview row on top unless
 * the header is hidden and a presenter picked for each row by its class. One selection listener
 * records the focused item and row, sets focusOnTop, shows or hides the header background, expands
 * the description and animates the poster title, and only then calls the subclass hooks. handleKey
 * reads that same state to decide which D-pad presses it consumes. setupRows must run before
 * loadLogo, loadPoster or loadPerson, because they only set an image when detailsRow exists.
 * setupRows holds back the entrance transition, and the loaders start it when an image is set,
 * loading fails, or there is no URL or row.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.stable.R;

public abstract class BaseDetailsFragment extends DetailsSupportFragment {
    /**
     * Replaced by a new adapter on every setupRows call; handleKey reads its size and
     * updateEpisodes edits it in place.
     */
    public ArrayObjectAdapter rowsAdapter;

    /**
     * Stays null until setupRows runs with the header shown, so every path that uses it checks for
     * null first.
     */
    public ExpandableOverviewPresenter overviewPresenter  = null;
    public DetailsOverviewRow detailsRow;
    public HeaderRowPresenter episodePresenter;

    public Channel3 channel = null;
    public EpgProgram epgProgram = null;
    public boolean isCompact = false;
    public MovieCard movieCard = null;
    /**
     * Starts at -1 and changes only when an Action gets focus; the listener compares it with
     * getFirstActionId to decide focusOnTop.
     */
    public long selectedActionId = -1;
    public boolean isSeries = false;
    /**
     * When true, setupRows builds no overview row or overview presenter. The listener then shows
     * the header background on the top row and switches the back label between two strings.
     */
    public boolean isHeaderHidden = false;
    public boolean showLogo = true;
    public boolean showShadow = true;
    /**
     * Chooses between the two branches of the listener: expand the description by row position, or
     * only enable the overview presenter away from row 0.
     */
    public boolean isCollapsed = false;

    public PosterTitleController posterTitleController;

    /**
     * True while focus is on the first row or the first action; isOnTopRow falls back to it and
     * DPAD_LEFT consults it when collapsed.
     */
    public boolean focusOnTop;

    /**
     * The run of ContentItem rows that updateEpisodes swaps out. It must be non-empty and already
     * inside rowsAdapter before that method runs.
     */
    public List<ContentItem> contentItems;

    /**
     * Captured when the logo presenter binds, so the listener can change its shared-element
     * transition name later.
     */
    public ImageView logoView;

    public boolean showBackButton = true;

    /**
     * Kept so a title set before the title view exists can be applied in onInflateTitleView.
     */
    public String title;

    /**
     * The last item and row reported by the selection listener; handleKey branches on their types.
     */
    public Object selectedItem;
    public Object selectedRow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumed true before any selection event arrives, so the screen counts as on top right
        // after creation.
        focusOnTop = true;
        // Runs on every focus change: shared state is updated first, and the subclass hooks run
        // last.
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            focusOnTop = false;
            selectedItem = item;
            selectedRow = row;
            View header_bg = null;
            // Restyles the back label on every selection, because the header may have been left in
            // another style.
            if (getActivity() != null) {
                header_bg = getActivity().findViewById(R.id.header_bg);
                TextView backTextView = header_bg.findViewById(R.id.back);
                ViewStyler.applyLightRecursive(backTextView);
            }
            // Row 0 is the overview row whenever the header is shown, so this position decides
            // header visibility and description expansion.
            if (getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0) {
                focusOnTop = true;
                if (header_bg != null && isHeaderHidden) {
                    header_bg.setVisibility(View.VISIBLE);
                }
                // The logo keeps the transition name "share" only while the top row is selected.
                // Elsewhere it gets the literal name "null", so it no longer matches "share".
                if (AppUtils.supportsTransitions() && logoView != null) {
                    logoView.setTransitionName("share");
                }

                if (overviewPresenter != null && !isCollapsed) {
                    overviewPresenter.setDescExpanded(true);
                }
            } else {
                focusOnTop = false;
                if (AppUtils.supportsTransitions() && logoView != null) {
                    logoView.setTransitionName("null");
                }
                if (overviewPresenter != null && !isCollapsed) {
                    overviewPresenter.setDescExpanded(false);
                }
                if (header_bg != null) {
                    header_bg.setVisibility(View.GONE);
                }
            }

            // In the non-collapsed case the collapsed state mirrors expansion, and the poster
            // title slides in only while expanded. In the collapsed case the presenter is enabled
            // only away from row 0, and the title shows at row 0 and hides on any lower row.
            if (overviewPresenter != null && !isCollapsed) {
                overviewPresenter.setCollapsed(overviewPresenter.isExpanded());
                if (overviewPresenter.isExpanded()) {
                    posterTitleController.showAnimated();
                } else {
                    posterTitleController.hideAnimated();
                }
            } else {
                if (overviewPresenter != null) {
                    overviewPresenter.setEnabled(getRowsSupportFragment().getVerticalGridView().getSelectedPosition() != 0);
                }
                if (getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0) {
                    posterTitleController.showAnimated();
                } else if ((getRowsSupportFragment().getVerticalGridView().getSelectedPosition() > 0)) {
                    posterTitleController.hideAnimated();
                }
            }

            // An episode card pushes its joined header and detail, plus its description, into the
            // shared episode row presenter, so that row's header follows the focused card.
            if (item instanceof EpisodeItem) {
                episodePresenter.setHeaderText(StringUtils.join(" \u2022 ", ((EpisodeItem) item).getHeader(), ((EpisodeItem) item).getDetail()));
                episodePresenter.setDescription(((EpisodeItem) item).getDescription());
            }
            // With an overview presenter that is not expanded, an Action counts as top and
            // selectedActionId is left unchanged. Otherwise top means the focused action has the
            // id of the first action.
            if (item instanceof Action) {
                if (overviewPresenter != null) {
                    if (overviewPresenter.isExpanded()) {
                        selectedActionId = ((Action) item).getId();
                        focusOnTop = selectedActionId == getFirstActionId();
                    } else {
                        focusOnTop = true;
                    }
                } else {
                    selectedActionId = ((Action) item).getId();
                    focusOnTop = selectedActionId == getFirstActionId();
                }
            } else if (!(row instanceof DetailsOverviewRow) && row instanceof ListRow) {
                int selectedPosition = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView().getSelectedPosition();
                focusOnTop = false;

                if (header_bg != null && isHeaderHidden) {
                    TextView backTextView = header_bg.findViewById(R.id.back);
                    if (selectedPosition == 0 && getRowsSupportFragment().getVerticalGridView().getSelectedPosition() == 0) {
                        focusOnTop = true;
                        backTextView.setText(getString(R.string.back));
                    } else {
                        focusOnTop = false;
                        backTextView.setText(getString(R.string.toleft));
                    }
                }
            }
            onItemSelected(item, itemViewHolder);
            onRowSelected(row, rowViewHolder);

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The transparent style is applied to the theme before super inflates the views, so they
        // are built with it; true lets it override attributes already set.
        getContext().getTheme().applyStyle(R.style.Theme_Base_Transparent, true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The controller is created once and reused across view recreation; its flags are copied
        // before createView so the new view is built with them.
        if (posterTitleController == null) {
            posterTitleController = new PosterTitleController(getActivity(), isCompact);
        }
        posterTitleController.setHidden(isSeries);
        posterTitleController.showBackButton = showBackButton;
        posterTitleController.showLogo = showLogo;
        posterTitleController.showShadow = showShadow;
        posterTitleController.setTag(channel);
        parent.addView(posterTitleController.createView(inflater, channel));
        // An empty title is skipped, so a title set through setTitle earlier is not overwritten
        // with nothing.
        if (!TextUtils.isEmpty(title)) {
            posterTitleController.setTitle(title);
        }

        // The controller's view is added to the parent directly, while the base class's title view
        // is still returned to Leanback.
        return super.onInflateTitleView(inflater, parent, savedInstanceState);
    }

    /**
     * Works before or after the title view exists: the value is stored now and applied later in
     * onInflateTitleView if the controller isn't built yet.
     */
    public void setTitle(String title) {
        this.title = title;
        if (posterTitleController != null) {
            posterTitleController.setTitle(title);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        if (posterTitleController != null) {
            // Pairs with resumeLoader in onResume so the controller's loading stops while the
            // screen is paused.
            posterTitleController.pauseLoader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (posterTitleController != null) {
            // When coming back with a lower row selected, the title is hidden at once and without
            // animation, so it matches the position the listener would have set.
            if (getRowsSupportFragment().getSelectedPosition() != 0) {
                posterTitleController.hideImmediately();
            }
            posterTitleController.resumeLoader();
        }
        // The movie card's language is re-read from preferences and the EPG program is reloaded on
        // each resume, so changes made elsewhere show up.
        if (movieCard != null) {
            movieCard.setLanguage(PrefHelper.getLocalEpgLang(getContext()));
        }
        if (epgProgram != null) {
            epgProgram.load(getContext());
        }
    }

    /**
     * A focused orb index of -1 or above 0 tells where focus is in the title bar: index 0 is top,
     * index 2 is not, and -1 falls back to focusOnTop.
     */
    public boolean isOnTopRow() {
        if (posterTitleController != null) {
            int index = posterTitleController.getFocusedOrbIndex();
            if (index > -1) {
                return index == 0;
            }
        }
        return focusOnTop;
    }

    @Override
    public void onSetRowStatus(RowPresenter presenter, RowPresenter.ViewHolder holder, int adapterPosition, int selectedPosition, int selectPosition) {
        super.onSetRowStatus(presenter, holder, adapterPosition, selectedPosition, selectPosition);
    }

    /**
     * prepareEntranceTransition holds the entrance animation until a loader calls
     * startEntranceTransition. The overview row is built from buy, else channel, else movieCard;
     * when all are null, detailsRow keeps its previous value.
     */
    public void setupRows(Object buy) {
        prepareEntranceTransition();
        if (!isHeaderHidden) {
            if (buy != null) {
                detailsRow = new DetailsOverviewRow(buy);
            } else if (channel != null) {
                detailsRow = new DetailsOverviewRow(channel);
            } else if(movieCard != null) {
                detailsRow = new DetailsOverviewRow(movieCard);

            }
            // The overview presenter is created whenever the header is shown, even if detailsRow
            // is null.
            overviewPresenter = new ExpandableOverviewPresenter(getActivity(), new DetailsPresenter(), new DetailsOverviewLogoPresenter() {
                @Override
                public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
                    super.onBindViewHolder(vh, item);
                    // The bound logo view is kept so the selection listener can switch its
                    // transition name later.
                    logoView = (ImageView) vh.view;
                    if (AppUtils.supportsTransitions()) {
                        logoView.setTransitionName("share");
                    }
                }
            });
        }


        // ClassPresenterSelector looks up the row's class and then its superclasses, so a
        // presenter registered for a specific row class wins over the one for its parent.
        ClassPresenterSelector mPresenterSelector = new ClassPresenterSelector();
        if (!isHeaderHidden) {
            mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, overviewPresenter);
        }
        mPresenterSelector.addClassPresenter(ListRow.class, new HeaderRowPresenter(false));
        mPresenterSelector.addClassPresenter(AdapterListRow.class, new HeaderRowPresenter(false, false, false));
        // Kept in a field because the selection listener writes the focused episode's header text
        // and description into it.
        episodePresenter = new HeaderRowPresenter(false, true);
        mPresenterSelector.addClassPresenter(EpisodeRow.class, episodePresenter);
        mPresenterSelector.addClassPresenter(CustomListRow2.class, new HeaderRowPresenter(false, getContext().getResources().getDimensionPixelOffset(R.dimen.season_card_padding_start), 0));
        mPresenterSelector.addClassPresenter(ChannelRow.class, new HeaderRowPresenter(getContext().getResources().getDimensionPixelOffset(R.dimen.dossier_card_padding_start), true));
        mPresenterSelector.addClassPresenter(HeaderListRow.class, new HeaderRowPresenter(false, getContext().getResources().getDimensionPixelOffset(R.dimen.short_desc_padding_start), 0));
        mPresenterSelector.addClassPresenter(AdapterListRow2.class, new HeaderRowPresenter(true, getContext().getResources().getDimensionPixelOffset(R.dimen.short_desc_padding_start), 2));
        mPresenterSelector.addClassPresenter(ContentItem.class, new MediaItemPresenter());
        mPresenterSelector.addClassPresenter(TitledRow.class, new CardHeaderPresenter());
        // A fresh adapter replaces the old one, and at this point it holds at most the overview
        // row.
        rowsAdapter = new ArrayObjectAdapter(mPresenterSelector);
        if (detailsRow != null) {
            rowsAdapter.add(detailsRow);
        }
    }

    public void resetRows() {
        // With no buy object, the overview row comes from channel or movieCard.
        setupRows(null);
    }

    /**
     * Called at the end of every selection event, after focusOnTop and the header state are
     * updated.
     */
    public abstract void onItemSelected(Object item, Presenter.ViewHolder itemViewHolder);

    public abstract void onRowSelected(Object row, RowPresenter.ViewHolder rowViewHolder);

    /**
     * A default thumbnail shows at once; the loaded logo replaces it in the squad-shadow style.
     * The entrance transition starts on success with an attached activity, on failure, or at once
     * without a URL or row.
     */
    public void loadLogo(String logoUrl) {
        if (detailsRow != null) {
            detailsRow.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.background_default_thumb));
            if (!TextUtils.isEmpty(logoUrl)) {
                ImageLoader.getInstance().load(logoUrl, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String requestedURL, View target, Bitmap loadedImage) {
                        if (getActivity() != null) {
                            detailsRow.setImageBitmap(getActivity(), LogoViews.createLogoBitmap(getActivity(), LogoViews.LogoStyle.logo_squad_shadow, loadedImage));
                            startEntranceTransition();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String requestedURL, View target) {
                        startEntranceTransition();
                    }

                    @Override
                    public void onLoadingStarted(String requestedURL, View target) {

                    }
                });
            } else {
                startEntranceTransition();
            }
        } else {
            startEntranceTransition();
        }
    }

    /**
     * The empty-movie icon goes through the same poster style and ribbon badge as the real image,
     * so the placeholder and the loaded poster share one frame.
     */
    public void loadPoster(String url, Badge ribbonStyle) {
        if (detailsRow != null) {
            detailsRow.setImageBitmap(getActivity(), LogoViews.createLogoBitmap(getActivity(), LogoViews.LogoStyle.logo_poster_shadow, getResources().getDimensionPixelOffset(R.dimen.card_badge_width), LogoViews.drawableToBitmap(AppCompatResources.getDrawable(getContext(), R.drawable.ic_movie_empty)), ribbonStyle));
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().load(url, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String requestedURL, View targetView) {

                    }

                    @Override
                    public void onLoadingComplete(String requestedURL, View target, Bitmap loadedImage) {
                        // The row and activity are checked again because the callback can arrive
                        // after the fragment is detached.
                        if (detailsRow != null && getActivity() != null) {
                            detailsRow.setImageBitmap(requireActivity(), LogoViews.createLogoBitmap(requireActivity(), LogoViews.LogoStyle.logo_poster_shadow, requireActivity().getResources().getDimensionPixelOffset(R.dimen.card_badge_width), loadedImage, ribbonStyle));
                            startEntranceTransition();
                        }
                    }

                    @Override
                    public void onLoadingFailed(String requestedURL, View target) {
                        startEntranceTransition();
                    }
                });
            } else {
                startEntranceTransition();
            }
        } else {
            startEntranceTransition();
        }
    }

    /**
     * The person drawable is shown at alpha 200 of 255, about 78 percent opacity. It is set again
     * when loading starts and when it fails, so a partial or failed load always leaves the
     * placeholder.
     */
    public void loadPerson(String url) {
        if (detailsRow != null) {
            Drawable drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.person);
            drawable.setAlpha(200);
            detailsRow.setImageDrawable(drawable);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().load(url, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String requestedURL, View targetView) {
                        Drawable drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.person);
                        drawable.setAlpha(200);
                        detailsRow.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadingFailed(String requestedURL, View target) {
                        if (getActivity() != null) {
                            Drawable drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.person);
                            drawable.setAlpha(200);
                            detailsRow.setImageDrawable(drawable);
                        }
                        startEntranceTransition();
                    }

                    @Override
                    public void onLoadingComplete(String requestedURL, View target, Bitmap loadedImage) {
                        if (getActivity() != null) {
                            detailsRow.setImageBitmap(getActivity(), LogoViews.createLogoBitmap(getActivity(), LogoViews.LogoStyle.logo_squad_shadow, BitmapUtils.copyBitmap(loadedImage)));
                            startEntranceTransition();
                        }
                    }
                });
            } else {
                startEntranceTransition();
            }
        } else {
            startEntranceTransition();
        }
    }

    /**
     * Binds the overview body in a fixed order: an EPG program first, then a movie card, then the
     * raw row item, the last only while the header is shown. The channel is set on every bind.
     */
    public class DetailsPresenter extends Presenter {
        @Override
        public void onBindViewHolder(ViewHolder vh, Object item) {
            overviewPresenter.setChannel(channel);
            if (epgProgram != null) {
                overviewPresenter.bindEpgProgram(epgProgram);
            } else if (movieCard != null) {
                overviewPresenter.bindMovieCard(movieCard);
            } else if (!isHeaderHidden) {
                overviewPresenter.bindItem(item);
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder vh) {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated without attaching, because the Leanback row attaches the view itself.
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.poster_description_details, parent, false);
            return new ViewHolder(root);
        }
    }

    /**
     * Returns -1 when there is no overview row or it has no actions; otherwise it returns the id
     * of the action at index 0.
     */
    public final long getFirstActionId() {
        if (detailsRow != null && detailsRow.getActionsAdapter().size() > 0) {
            return ((Action) detailsRow.getActionsAdapter().get(0)).getId();
        }
        return -1;
    }

    /**
     * Returns true when the press is consumed. header_position -1 means no title orb has focus.
     */
    public boolean handleKey(KeyEvent event) {

        int selectedPosition = getRowsSupportFragment().getSelectedPosition();

        int header_position = -1;
        if (posterTitleController != null) {
            header_position = posterTitleController.getFocusedOrbIndex();
        }
        // On a ContentItem row, left and right resize the list instead of moving focus, and both
        // presses are consumed.
        if (selectedRow instanceof ContentItem) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                updateEpisodes(false);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                updateEpisodes(true);
                return true;
            }
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Left takes focus off the overview and is consumed, except when collapsed and not
                // on top; in that case it falls through to default handling.
                if (overviewPresenter != null && overviewPresenter.isReady()) {
                    if (isCollapsed && focusOnTop) {
                        overviewPresenter.setFocused(false);
                        return true;
                    } else if (!isCollapsed) {
                        overviewPresenter.setFocused(false);
                        return true;
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (overviewPresenter != null) {
                    if (overviewPresenter.isReady()) {
                        // The overview presenter gets the press first when it is ready, so its own
                        // scrolling takes priority.
                        if (overviewPresenter.handleKeyEvent(event)) {
                            return true;
                        }
                    }
                    // For series, up is swallowed on any action and on row 0, so focus cannot
                    // leave the overview that way.
                    if (isSeries && selectedItem instanceof Action) {
                        return true;
                    } else if (isSeries && selectedPosition == 0 && overviewPresenter.isAtTop()) {
                        return true;
                    } else if (isSeries && selectedPosition == 0 && !overviewPresenter.isAtTop() && !overviewPresenter.isNotIdle()) {
                        return true;
                    } else if ((!isSeries && !isCollapsed) || (!(selectedPosition == 1 || (selectedPosition == 2 && selectedRow instanceof ContentItem)) || !overviewPresenter.isAtTop())) {
                        if (!overviewPresenter.isReady() && header_position == -1 && selectedPosition == 0 && overviewPresenter.isExpanded()) {
                            posterTitleController.focusOrbs();
                            return true;
                        }
                    } else {
                        setSelectedPosition(0, true);
                        getRowsSupportFragment().getVerticalGridView().requestFocus();
                        return true;
                    }
                } else if (header_position == -1 && selectedPosition == 0 && !isSeries) {
                    posterTitleController.focusOrbs();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (overviewPresenter != null) {
                    if (overviewPresenter.isReady()) {
                        if (overviewPresenter.handleKeyEvent(event)) {
                            return true;
                        }
                    }
                    // Down is swallowed when the overview is hidden, no orb has focus, and the
                    // overview is the only row, because there is nothing below.
                    if (!overviewPresenter.isVisible() && header_position == -1 && rowsAdapter.size() == 1) {
                        return true;
                    } else if (!overviewPresenter.isReady() && header_position > -1) {
                        setSelectedPosition(0);
                        getRowsSupportFragment().getVerticalGridView().requestFocus();
                        return true;
                    } else if (isSeries && selectedPosition == 0 && overviewPresenter.isAtTop()) {
                        if (rowsAdapter.size() > 1) {
                            setSelectedPosition(1, true);
                        }
                        return true;
                    }
                } else if (header_position > -1) {
                    setSelectedPosition(0);
                    getRowsSupportFragment().getVerticalGridView().requestFocus();
                    return true;
                }
                break;
            }
        }

        // Anything unhandled returns false so the caller applies default navigation.
        return false;
    }

    // Replaces the current placeholder items with a list one entry longer or shorter
    public final void updateEpisodes(boolean next) {
        // Assumes the items sit together in the adapter, starting at the index of the first one,
        // since removeItems removes size entries from there.
        int position = rowsAdapter.indexOf(contentItems.get(0));
        int size = contentItems.size();
        int count = size;
        if (next) {
            count +=1;
        } else {
            count -=1;
        }
        // The list never shrinks below one entry: size 1 with next false gives 0, which is raised
        // back to 1.
        if (count < 1) {
            count = 1;
        }
        // Marks the middle entry as favorite: count 4 gives index 1, count 5 gives index 2.
        int fav = (count -1 ) /2;
        contentItems = new ArrayList<>();
        rowsAdapter.removeItems(position, size);
        for (int i = 0; i < count; i++) {
            ContentItem contentItem = new ContentItem();
            contentItem.setTitle("Replaced " + i);
            if (next) {
                contentItem.setDescription("Plus");
            } else {
                contentItem.setDescription("Minus");
            }
            // Durations grow in steps of two minutes: i 0 gives "2:00" and i 2 gives "6:00".
            contentItem.setDuration((i + 1) * 2 + ":00");
            contentItem.setNumber(i + 1);
            if (i == fav) {
                contentItem.setFavorite(true);
            }
            contentItems.add(contentItem);
        }

        rowsAdapter.addAll(position, contentItems);
        // Selection is restored 100 ms later on the calling thread's looper, after the adapter
        // change has been applied.
        new Handler().postDelayed(() -> setSelectedPosition(position,true), 100);
    }
}
