package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Details of what the poster screens open: a channel with its programme on air, a programme of a
 * channel, a movie, or a card of the detail rows (season, person, logo). The overview row offers
 * watching and the programme list; the rows below hold the programme's screenshots, cast and links.
 */
public class DetailsActionsFragment extends BaseDetailsFragment {

    public static final long ACTION_WATCH = 1L;
    public static final long ACTION_PROGRAMS = 2L;

    public Object value;
    public boolean playerActivate;
    public TextView numberView;

    public static DetailsActionsFragment newInstance(Channel3 channel, EpgProgram program, boolean playerActivate) {
        DetailsActionsFragment fragment = new DetailsActionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("virtchannel", channel);
        args.putSerializable("epg_program", program);
        args.putBoolean("player_activate", playerActivate);
        fragment.setArguments(args);
        return fragment;
    }

    public static DetailsActionsFragment newInstance(ObjectValue object, boolean playerActivate) {
        DetailsActionsFragment fragment = new DetailsActionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("card", object);
        args.putBoolean("player_activate", playerActivate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        playerActivate = args.getBoolean("player_activate");
        if (args.containsKey("card")) {
            value = ((ObjectValue) args.getSerializable("card")).getValue();
        } else {
            value = args.getSerializable("epg_program");
            channel = (Channel3) args.getSerializable("virtchannel");
        }
        if (value instanceof Channel3) {
            channel = (Channel3) value;
            value = EpgListBuilder.getCurrentEntry(channel, PrefHelper.getLocalEpgLang(getContext()));
        }
        if (value instanceof EpgProgram) {
            epgProgram = (EpgProgram) value;
            epgProgram.load(getContext());
        } else if (value instanceof MovieCard) {
            movieCard = (MovieCard) value;
        }
        super.onCreate(savedInstanceState);

        setupRows(channel == null && epgProgram == null && movieCard == null ? value : null);
        if (detailsRow != null) {
            detailsRow.setActionsAdapter(buildActions());
        }
        if (epgProgram != null) {
            CardPresenterSelector cards = new CardPresenterSelector(getActivity());
            ArrayList<ListRow> rows = DetailRows.buildRows(getActivity(), epgProgram, cards);
            if (rows != null) {
                rowsAdapter.addAll(rowsAdapter.size(), rows);
            }
            rowsAdapter.addAll(rowsAdapter.size(), DetailRows.buildBottomRows(getActivity(), epgProgram, cards));
        }
        setAdapter(rowsAdapter);
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> onItemClicked(item));

        if (channel != null) {
            setTitle(channel.getDisplayName(getContext()));
            loadLogo(channel.getLogoPath());
        } else if (epgProgram != null) {
            loadPoster(epgProgram.getPoster(), epgProgram.getBadge());
        } else if (movieCard != null) {
            loadPoster(movieCard.getPoster(), movieCard.buildBadge(getContext()));
        } else if (value instanceof PersonContact) {
            loadPerson(((PersonContact) value).getExtra());
        } else {
            loadLogo("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = view.findViewById(androidx.leanback.R.id.details_fragment_root);
        if (root != null) {
            inflater.inflate(R.layout.activity_epgchannel_number, root, true);
            numberView = root.findViewById(R.id.number);
            ViewStyler.applyStyle(numberView, ViewStyler.FontStyle.condenced_regular);
            numberView.setVisibility(View.GONE);
        }
        return view;
    }

    public final ArrayObjectAdapter buildActions() {
        ArrayObjectAdapter actions = new ArrayObjectAdapter();
        Activity activity = getActivity();
        boolean canWatch = channel != null || (movieCard != null && (!movieCard.sources.isEmpty() || !movieCard.links.isEmpty()));
        if (canWatch) {
            actions.add(new Action(ACTION_WATCH, getString(R.string.watch), null,
                    AppCompatResources.getDrawable(activity, R.drawable.ic_action_play)));
        }
        if (channel != null) {
            actions.add(new Action(ACTION_PROGRAMS, getString(R.string.screen_poster_card), null,
                    AppCompatResources.getDrawable(activity, R.drawable.orb_epg_list)));
        }
        return actions;
    }

    public final void onItemClicked(Object item) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (item instanceof Action) {
            long id = ((Action) item).getId();
            if (id == ACTION_WATCH) {
                watch();
            } else if (id == ACTION_PROGRAMS) {
                showFragment(EpgChannelFragment.newInstance(activity, channel, playerActivate));
            }
        } else if (item instanceof Screenshot) {
            int index = epgProgram.getScreenshots().indexOf(((Screenshot) item).getPath());
            ActivityPoster.start(activity, epgProgram, Math.max(index, 0), ActivityPoster.PosterType.SCREENSHOT, 1006);
        } else if (item instanceof LinkItem) {
            AppUtils2.openUrl(activity, ((LinkItem) item).getUrl(), ((LinkItem) item).getTitle(), ApplicationBase.getAppName());
        } else if (item instanceof EpisodeItem) {
            showFragment(DetailFragment.create(activity, new ObjectValue(epgProgram), playerActivate));
        } else if (item instanceof ReviewItem) {
            ActivityPoster.start(activity, epgProgram, DetailRows.getReviews().indexOf(item), ActivityPoster.PosterType.REVIEW, 1006);
        } else if (item != null) {
            showFragment(newInstance(new ObjectValue(item), playerActivate));
        }
    }

    /**
     * Plays the channel (its programme from the archive when catch-up allows it) or the movie;
     * the host checks that the channel may be played and asks for its PIN
     */
    public final void watch() {
        Activity activity = getActivity();
        if (movieCard != null && activity instanceof ActivityPoster) {
            ((ActivityPoster) activity).finishWithMovie(movieCard);
        } else if (channel != null && activity instanceof ActionCallback) {
            long now = ApplicationBase.getCurrentTime();
            if (epgProgram != null && !epgProgram.isNoData() && epgProgram.getEndTime() < now
                    && channel.isCatchupAvailable() && channel.canPlayArchive(now - epgProgram.getStartTime())) {
                ((ActionCallback) activity).onChannelAction(channel, epgProgram);
            } else {
                ((ActionCallback) activity).onChannelAction(channel);
            }
        }
    }

    public final void showFragment(androidx.fragment.app.Fragment fragment) {
        if (getFragmentManager() != null && isAdded()) {
            getFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .replace(R.id.content, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    public void showNumber(String number) {
        if (numberView != null) {
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(number);
        }
    }

    public void hideNumber() {
        if (numberView != null) {
            numberView.setVisibility(View.GONE);
        }
    }

    /**
     * The title bar names the card in focus
     */
    @Override
    public void onItemSelected(Object item, Presenter.ViewHolder itemViewHolder) {
        if (posterTitleController == null) {
            return;
        }
        if (item instanceof PersonContact) {
            posterTitleController.setTitle(((PersonContact) item).getName());
        } else if (item instanceof LinkItem) {
            posterTitleController.setTitle(((LinkItem) item).getTitle());
        } else if (item instanceof EpisodeItem) {
            posterTitleController.setTitle(((EpisodeItem) item).getTitle());
        }
    }

    /**
     * Back on the overview row the title bar names the channel or the programme again
     */
    @Override
    public void onRowSelected(Object row, RowPresenter.ViewHolder rowViewHolder) {
        if (posterTitleController != null && row == detailsRow) {
            if (channel != null) {
                posterTitleController.setTitle(channel.getDisplayName(getContext()));
            } else if (epgProgram != null) {
                posterTitleController.setTitle(epgProgram.getTitle());
            }
        }
    }
}
