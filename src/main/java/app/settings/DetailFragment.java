/*
 * Shows a details screen for one card taken from the fragment arguments, either a movie card or an
 * EPG programme, and offers guided actions for movie cards. create packs the card and a player
 * flag into the arguments and attaches fade and shared-element transitions. onCreateView and
 * onCreateActions each read the "card" argument again and store a movie card in movieCard, which
 * onGuidedActionClicked later reads. Clicking the watch action hands the movie back to the hosting
 * ActivityPoster. The details action replaces this fragment with DetailsActionsFragment on the
 * back stack, and any other action opens the link of the info item whose index it carries.
 */
package app.settings;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class DetailFragment extends PosterDetailsFragment {

    /**
     * Action ids for the watch and details rows. Item rows use their index in movieCard.items as
     * id, so these two values stay apart from item ids only while the list has fewer than 990
     * entries.
     */
    public int watchId = 990;
    public int premium = 991;

    /**
     * The card goes in under "card" and isPlayer under "player_activate". That flag is forwarded
     * unchanged to DetailsActionsFragment when the details action is clicked.
     */
    public static DetailFragment create(Activity activity, ObjectValue card, boolean isPlayer) {
        DetailFragment detailFragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        bundle.putBoolean("player_activate", isPlayer);
        // Transitions are attached only from API level 21 upward; on older devices the fragment
        // appears without these animations.
        if (Build.VERSION.SDK_INT >= 21) {
            detailFragment.setSharedElementEnterTransition(new SharedElementTransition());
            detailFragment.setEnterTransition(TransitionInflater.from(activity).inflateTransition(android.R.transition.fade));
        }
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // The list is cleared first, so rebuilding actions never leaves duplicates from an earlier
        // call.
        actions.clear();
        final FragmentActivity activity = getActivity();
        // For any value that is not a MovieCard, such as an EPG programme, the list stays empty
        // and no actions are shown.
        ObjectValue content = (ObjectValue) getArguments().getSerializable("card");
        if (content.getValue() instanceof MovieCard) {
            movieCard = (MovieCard) content.getValue();
            // The cast holds because onCreateActionsStylist returns a GuidedActionStylist.
            final GuidedActionStylist posterGuidanceStylesV1 = (GuidedActionStylist) getGuidedActionsStylist();
            // Offer playback when a non-playable card has sources or a playable card has links
            if (!movieCard.sources.isEmpty() && !movieCard.inMoviestore || movieCard.inMoviestore && !movieCard.links.isEmpty()) {
                // Because && binds tighter than ||, a store card with an empty links list gets no
                // watch row even when sources is non-empty.
                actions.add(new GuidedAction.Builder(activity)
                        .id(this.watchId)
                        .hasNext(true)
                        .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_action_play))
                        .title(getString(R.string.watch)).build());
                posterGuidanceStylesV1.setActionGroup(0, new int[]{this.watchId});
            }
            // The details row is added for every movie card, after the watch row when that one
            // exists.
            actions.add(new GuidedAction.Builder(activity)
                    .id(this.premium)
                    .hasNext(true)
                    .icon(AppCompatResources.getDrawable(activity, R.drawable.orb_details))
                    .title(getString(R.string.detailed)).build());
            posterGuidanceStylesV1.setActionGroup(0, new int[]{this.premium});
            
            // A null items list leaves only the watch and details rows.
            if (movieCard.items != null) {
                for (int i = 0; i < movieCard.items.size(); i++) {
                    MovieItem infoItem = movieCard.items.get(i);
                    if (infoItem.isValid()) {
                        // The id is the item's index in movieCard.items, not its position in
                        // actions. Invalid items are skipped but keep their index, so items
                        // [valid, invalid, valid] yield ids 0 and 2, which the click handler uses
                        // to look the item up again.
                        GuidedAction.Builder visible = new GuidedAction.Builder(activity).id((long) i);
                        visible.hasNext(false)
                               .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_guideaction_url))
                               .title(infoItem.title)
                               .description(infoItem.getValueText());
                        actions.add(visible.build());
                        // The group is picked in priority order: a non-empty QR value first, then
                        // a value text that is a local path, otherwise group 2.
                        if (!TextUtils.isEmpty(infoItem.valueQr)) {
                            posterGuidanceStylesV1.setActionGroup(11, new int[]{i});
                        } else if (AppUtils.isLocalPath(infoItem.getValueText())) {
                            posterGuidanceStylesV1.setActionGroup(4, new int[]{i});
                        } else {
                            posterGuidanceStylesV1.setActionGroup(2, new int[]{i});
                        }
                        // The action is built with getValueText as its description; a non-empty
                        // valueRef is then passed to setActionDescription under the same id.
                        if (!TextUtils.isEmpty(infoItem.valueRef)) {
                            setActionDescription((long) i, infoItem.valueRef);
                        }
                    }
                }
            }
        }
    }

    @Override
    public GuidedActionsStylist onCreateActionsStylist() {
        // onCreateActions casts getGuidedActionsStylist back to this class, so this method must
        // keep returning a GuidedActionStylist.
        GuidedActionStylist posterGuidanceStylesV1 = new GuidedActionStylist();
        posterGuidanceStylesV1.addSelected(new Long[]{-9223372036854775806L});
        posterGuidanceStylesV1.setLayoutMode(4);
        return posterGuidanceStylesV1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ObjectValue content = (ObjectValue) getArguments().getSerializable("card");
        // The card is bound only for the two known types; any other value leaves the view from
        // super.onCreateView unbound.
        if (content.getValue() instanceof MovieCard) {
            movieCard = (MovieCard) content.getValue();
            bindMovieCard();
        } else if (content.getValue() instanceof EpgProgram) {
            bindEpg((EpgProgram) content.getValue());
        }
        return view;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {

        FragmentActivity activity = getActivity();

        // Ids are compared after a cast to int, matching the int fields and the int indexes used
        // as item ids.
        if ((int) action.getId() == this.watchId) {
            ((ActivityPoster) getActivity()).finishWithMovie(this.movieCard);
        } else if ((int) action.getId() == this.premium) {

            // The movie is wrapped in a new ObjectValue, and the player flag stored by create is
            // passed through.
            final Fragment playbackFragment = DetailsActionsFragment.newInstance(new ObjectValue(this.movieCard), getArguments().getBoolean("player_activate"));
            // Mobile devices get a shared-element transition on getSharedView under the name
            // "share", plus fades. Other devices get a plain fragment fade. In both branches the
            // tag is the current back stack count, so with two entries the new fragment is tagged
            // "2". commitAllowingStateLoss lets the commit go ahead even after state has been
            // saved.
            if (DeviceInfo.isMobileDevice(getActivity())) {
                setSharedElementReturnTransition(new SharedElementTransition());
                setExitTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                playbackFragment.setSharedElementEnterTransition(new SharedElementTransition());
                playbackFragment.setEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade));
                ViewCompat.setTransitionName(getSharedView(), "share");
                getFragmentManager().beginTransaction().addSharedElement(getSharedView(), "share")
                                    .replace(R.id.content, playbackFragment, String.valueOf(getFragmentManager().getBackStackEntryCount()))
                                    .addToBackStack(null).commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                    .replace(R.id.content, playbackFragment, String.valueOf(getFragmentManager().getBackStackEntryCount()))
                                    .addToBackStack(null).commitAllowingStateLoss();
            }
        } else {
            // Any id other than the two fixed ones is treated as an item index assigned in
            // onCreateActions.
            MovieItem constitution = this.movieCard.items.get((int) action.getId());
            ApplicationBase.openLink(activity, constitution.title, constitution.value);
        }
    }

    /**
     * setLanguage is applied before the badge is built and the text getters are read. The header
     * is shown only for a non-empty title, with an empty badge text or show date passed as "". The
     * genres subtitle is skipped when it is blank after trimming. Like bindEpg, it ends with
     * updateDescriptionLines, postUnlock and updateBackground.
     */
    public final void bindMovieCard() {
        initCardView();
        movieCard.setLanguage(PrefHelper.getLocalEpgLang(getContext()));
        Badge badge = movieCard.buildBadge(getContext());
        if (!TextUtils.isEmpty(movieCard.getTitle())) {
            showHeader(movieCard.getTitle().toUpperCase(),
                         TextUtils.isEmpty(movieCard.getBadgeText()) ? "" : movieCard.getBadgeText(),
                         TextUtils.isEmpty(movieCard.getShowDate()) ? "" : movieCard.getShowDate());
        }
        setAgeLimitView(movieCard.getRating(getContext()));
        setDescription(movieCard.getSubtitle());
        setPosterLogo(movieCard.getPoster(), badge);
        // The translate icon is shown only when the card lists more than one language.
        setTranslateIconVisible(movieCard.getLanguages().size() > 1);
        setRatingsView(movieCard.buildRatingView(getContext()));
        setTitle(movieCard.getTitle());
        if (!movieCard.getGenres().trim().isEmpty()) {
            setSubtitle(movieCard.getGenres());
        }
        setInfo(movieCard.getProductionInfo());
        setFooterText(movieCard.getDuration());
        setYearText(movieCard.getYear());
        updateDescriptionLines();
        postUnlock();
        updateBackground(backgroundDrawable);
    }

    /**
     * load runs first, before any getter is read. setSubtitle is called with the genres and then
     * again with the duration text when that is non-empty. setFooterText is called with the
     * credits and then with titles and scenarists, so the second call of each always comes later.
     */
    public final void bindEpg(EpgProgram epgProgram) {
        initCardView();
        epgProgram.load(getContext());
        Badge badge = epgProgram.getBadge();
        setPosterLogo(epgProgram.getPoster(), badge);
        setTranslateIconVisible(epgProgram.getLanguages().size() > 1);
        setRatingsView(epgProgram.buildRatingView(getContext()));
        setDescription(epgProgram.getSubtitle());
        setFooterText(epgProgram.getCredits());
        setSubtitle(epgProgram.getGenres());
        setAgeLimitView(epgProgram.getRating());
        setTitle(epgProgram.getTitle());
        setInfo(epgProgram.getTitleWithNumbers(getContext()));
        if (!epgProgram.getDurationText().isEmpty()) {
            setSubtitle(epgProgram.getDurationText());
        }
        setFooterText(epgProgram.getTitleAndScenarists());
        setYearText(epgProgram.getRatingText());
        updateDescriptionLines();
        postUnlock();
        updateBackground(backgroundDrawable);
    }

    /**
     * Only the four D-pad directions are routed to the inherited handlers; every other key returns
     * false so the caller can handle it.
     */
    public boolean handleKey(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return onUpKey();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return onDownKey();
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return onLeftKey();
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return onRightKey();
            default:
                return false;
        }
    }
}
