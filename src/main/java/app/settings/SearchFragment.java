/*
 * Runs a search screen on a TV-style leanback layout: a typed or spoken query is debounced on a
 * handler, then three loaders for channels, programs and archive entries are started together.
 * Each loader's list becomes one row of cards in resultsAdapter. The shared fields pendingLoads,
 * channelsLoaded and archiveLoading decide when the "not found" overlay appears and where the
 * programs row is placed. A click on a card returns the channel to the hosting activity, and a
 * long press opens an action dialog whose choices change channel preferences and refresh the card
 * in place. A loading overlay fragment is added and removed through runnables posted to the same
 * handler.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SearchEditText;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.SpeechRecognitionCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.anterra.player.ui.activities.ActivityPoster;
import team.anterra.player.ui.activities.ActivitySearch;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Serves as its own search result provider, speech recognition callback and loader callbacks for
 * the three search loaders, so every query and result path runs through this one object.
 */
public class SearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider, SpeechRecognitionCallback, LoaderManager.LoaderCallbacks<Object> {
    /**
     * Each row adapter is created on the first non-null result of its loader and cleared on later
     * results, so one instance is reused across searches; updateChannel searches all three for a
     * card.
     */
    public ArrayObjectAdapter channelsAdapter;
    public ArrayObjectAdapter programsAdapter;
    public ArrayObjectAdapter archiveAdapter;

    /**
     * The rows shown below the search bar, built in onCreate and emptied by clearResults at the
     * start of every search.
     */
    public ArrayObjectAdapter resultsAdapter;
    /**
     * True only when the device has a speech recognizer and the voice preference is set; it
     * chooses the orb icon and whether recognizeSpeech opens voice input.
     */
    public boolean speechAvailable;
    /**
     * The last scheduled query, which scheduleSearch compares against so the same text is not
     * searched twice in a row.
     */
    public String query;
    public CardPresenterSelector cardPresenterSelector;
    /**
     * Incremented by each load method that actually starts its loader, decremented in
     * onLoadFinished and reset by clearResults; for example, three started loads give 3, and the
     * third finish brings it back to 0.
     */
    public int pendingLoads;
    /**
     * Null whenever no overlay is shown, because hideLoadingRunnable clears it after removing the
     * fragment.
     */
    public LoadingFragment loadingFragment;
    public SearchEditText searchEditText;
    public View rootView;
    public SearchBar searchBar;
    public SearchOrbView speechOrbView;

    /**
     * Stays true from the start of a search until the channel loader delivers a non-null result;
     * the programs case reads it to choose the programs row index.
     */
    public boolean channelsLoaded = true;
    public boolean programsLoading;
    /**
     * Stays true until the archive loader delivers a non-null result, and is read with
     * channelsLoaded when the programs row is placed.
     */
    public boolean archiveLoading = true;
    /**
     * The debounced search, the overlay runnables and the scroll runnable are all posted here, so
     * removeCallbacks can cancel a pending search or scroll before it runs.
     */
    public final Handler handler = new Handler();
    public final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The delay may end after the fragment is detached or the text is cleared; in both
            // cases nothing is loaded.
            if (!isAdded() || TextUtils.isEmpty(query))
                return;

            channelsLoaded = true;
            programsLoading = true;
            archiveLoading = true;

            // showLoadingRunnable keeps an existing overlay with its old text, so the hide is
            // posted first; posts run in order, and the new "Search..." overlay is then built
            // fresh.
            hideLoading();
            showLoading(requireActivity().getString(R.string.search) + "...");
            // Clearing first zeroes pendingLoads and the rows before the three loads each add one,
            // so pendingLoads reaches 3 when every guard passes.
            clearResults();
            loadChannels();
            loadPrograms();
            loadArchive();
        }
    };
    /**
     * Posted after results arrive so the result grid is shown from its first row.
     */
    public Runnable scrollToTopRunnable = () -> getRowsSupportFragment().getVerticalGridView().scrollToPosition(0);

    /**
     * Read only when showLoadingRunnable runs, so when several showLoading calls are posted before
     * it runs, the last message is the one used.
     */
    public String loadingMessage = "";
    public Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // A fragment is created only when none exists, so an overlay that is already shown
            // keeps the text it was built with.
            if (loadingFragment == null)
                loadingFragment = LoadingFragment.newInstance(loadingMessage);

            // Prevents adding the same fragment twice when showLoading is posted again before a
            // hide.
            if (!loadingFragment.isAdded()) {
                FragmentTransaction ftLoading = getFragmentManager().beginTransaction();
                ftLoading.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ftLoading.add(android.R.id.content, loadingFragment);
                // The transaction runs later from the handler, possibly after state is saved,
                // where a plain commit would throw IllegalStateException.
                ftLoading.commitAllowingStateLoss();
            }
        }
    };
    public Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing when no overlay exists, so extra hideLoading calls from several loaders
            // are harmless.
            if (loadingFragment != null) {
                FragmentTransaction ftLoading = getFragmentManager().beginTransaction();
                ftLoading.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ftLoading.remove(loadingFragment);
                ftLoading.commitAllowingStateLoss();
                // Clearing the reference makes the next show build a new fragment that carries the
                // current message.
                loadingFragment = null;
            }
        }
    };

    public boolean dismissKeyboard() {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isVisible = manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        if (isVisible) {
            manager.showSoftInput(getActivity().getCurrentFocus(), 0);
        }
        return isVisible;
    }

    /**
     * A full-screen text overlay placed over android.R.id.content, centred and styled with the
     * LoadingText appearance.
     */
    public static class LoadingFragment extends Fragment {
        /**
         * The message is stored in the fragment arguments rather than a field, so it is still
         * available when the view is created.
         */
        public static LoadingFragment newInstance(String msg) {
            LoadingFragment fragment = new LoadingFragment();

            Bundle args = new Bundle();
            args.putString("msg", msg);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();

            TextView view = new TextView(getActivity());
            // Without arguments or a "msg" key, the overlay shows empty text.
            view.setText(args != null && args.containsKey("msg") ? args.getString("msg") : "");
            view.setTextAppearance(getActivity(), R.style.LoadingText);
            // The values -1 and -1 are MATCH_PARENT for width and height, so the overlay covers
            // the whole content area.
            view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return resultsAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches startVoiceSearch, and -1 is Activity.RESULT_OK; leanback's
        // setSearchQuery with submit set to true routes the recognized text to onQueryTextSubmit,
        // which searches with no delay.
        if (requestCode == 1 && resultCode == -1) {
            setSearchQuery(data, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        speechAvailable = DeviceInfo.hasSpeechRecognizer(activity) && PrefHelper.isVoicePreffer(activity);
        // Acts only on channel cards: it builds the channel actions followed by the common
        // actions, shows them in a side dialog and handles the chosen id.
        CardPresenter.OnCardLongClickListener longClickListener = (view, item) -> {
            if (item instanceof ChannelRequest) {
                ActivitySearch activitySearch = (ActivitySearch) getActivity();

                ArrayList<GuidedAction> actions = new ArrayList<>();
                ChannelRequest cr = (ChannelRequest) item;

                Channel3 channel = cr.getChannel();

                actions.addAll(ApplicationBase.getChannelActions(activitySearch, cr.getChannel()));
                actions.addAll(ApplicationBase.getCommonActions(activitySearch));
                final ActionDialog actionsFragment = ActionDialog.newInstance(actions);
                actionsFragment.setTarget(channel);
                actionsFragment.setCallback(action -> {

                    // Id 0 skips these branches, but it still reaches handleAction below.
                    if (action.getId() != 0) {
                        // Play: like a plain click, the channel is returned with result 1005 and
                        // search closes, unless the channel is disabled, which shows a toast
                        // instead; a null channel is also returned.
                        if (action.getId() == 1) {
                            Channel3 chh = ((ChannelRequest) item).getChannel();
                            if ((chh == null) || chh.isEnabled(activitySearch)) {
                                Intent i = new Intent();
                                i.putExtra("channel", chh);
                                getActivity().setResult(1005, i);
                                getActivity().finish();
                            } else {
                                ToastUtils.showToast(activitySearch, R.string.toast_channel_notuse);
                            }
                        } else if (action.getId() == 2) {
                            // Opens the poster screen for the channel with the filter reset, then
                            // closes search.
                            ActivityPoster.setFilter(1, "", "");
                            ActivityPoster.start(activitySearch, ((ChannelRequest) item).getChannel(), true, 100, 1006);
                            activitySearch.finish();
                        } else if (action.getId() == 3) {
                            ActivityPoster.setFilter(1, "", "");
                            ChannelRequest cr2 = (ChannelRequest) item;
                            // Opens the EPG detail poster for the program carried by this card.
                            ActivityPoster.start(activitySearch, cr2.getChannel(), cr2.getEpgProgram(), true, ActivityPoster.PosterType.EPGDETAIL, 1001);
                            activitySearch.finish();
                        } else if (action.getId() == 69) {
                            // Toggles a flag keyed by sourceId plus the lowercased name and marks
                            // it as changed; the card is not refreshed here.
                            boolean chanFlag = PrefHelper.isShowChFlag(activitySearch, channel.sourceId + channel.getName().toLowerCase());
                            PrefHelper.setShowChFlag(activitySearch, channel.sourceId + channel.getName().toLowerCase(), !chanFlag);
                            PrefHelper.setChangeChFlag(activitySearch, channel.sourceId + channel.getName().toLowerCase(), true);
                        } else if (action.getId() == 660) {
                            // Toggles visibility; updateChannel then drops the card when the
                            // channel is hidden, or replaces it when it is visible.
                            PrefHelper.setShowChannelFlag(activitySearch, channel, !channel.isVisible(activitySearch));
                            updateChannel(cr, channel);
                        } else if (action.getId() == 640) {
                            // Toggles the enabled state and refreshes the card the same way.
                            PrefHelper.setEnableChannel(activitySearch, channel, !channel.isEnabled(activitySearch));
                            updateChannel(cr, channel);
                        } else if (action.getId() == 670) {
                            // A locked channel that has a code asks for the code first through
                            // SearchCodeCallback; otherwise the lock is flipped directly, for
                            // example an unlocked channel becomes locked by setEncrChannel(true).
                            boolean subscrbd = channel.isLocked(activitySearch);
                            String pin = channel.getCode(activitySearch);
                            if (!pin.isEmpty() && subscrbd) {

                                DialogHelper.showInputDialog(requireContext(), requireContext().getString(pin.isEmpty() ? R.string.input_chcode : R.string.set_chcode), channel.getDisplayName(activitySearch), "",
                                        requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel),
                                        "", 2, new SearchCodeCallback(this, activitySearch, channel, subscrbd, cr, pin));
                            } else {
                                PrefHelper.setEncrChannel(activitySearch, channel, !subscrbd);
                                updateChannel(cr, channel);
                            }
                        } else if (action.getId() == 96) {
                            // Adds the channel to favorites or removes it, depending on whether it
                            // is already there, then refreshes its card.
                            if (FavoritesLiveData.getInstance().contains(channel)) {
                            FavoritesLiveData.getInstance().remove(channel);
                            } else FavoritesLiveData.getInstance().addChannel(channel);
                            updateChannel(cr, channel);
                        } else if (action.getId() == 650) {
                            // Opens a code input dialog with a title chosen by whether a code
                            // exists; ThechCodeCallback handles the entered value.
                            String pin = channel.getCode(activitySearch);
                            DialogHelper.showInputDialog(requireContext(), requireContext().getString(pin.isEmpty() ? R.string.set_thechcode : R.string.input_chcode), channel.getDisplayName(activitySearch), "",
                                    requireContext().getResources().getString(R.string.ok), requireContext().getResources().getString(R.string.cancel),
                                    !pin.isEmpty() ? "" : pin, 2, new ThechCodeCallback(this, activitySearch, channel, pin, cr));
                        }
                    }
                    // Runs for every chosen id, including 0 and the ids handled above.
                    ApplicationBase.handleAction(activitySearch, (int) action.getId());
                });
                activitySearch.showRightActions(actionsFragment);
            }
        };
        // A single presenter selector serves all three row adapters and is released in onDestroy.
        cardPresenterSelector = new CardPresenterSelector(getActivity(), longClickListener);

        // Clicking a channel card returns it to the activity with result 1005, resets the playlist
        // filter, and closes the search screen.
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof ChannelRequest) {
                ChannelRequest cr = (ChannelRequest) item;
                Intent i = new Intent();
                i.putExtra("channel", cr.getChannel());
                getActivity().setResult(1005, i);
                PrefHelper.setPlaylistFilter(getContext(), 1, "", "");
                getActivity().finish();
            }
        });

        resultsAdapter = new ArrayObjectAdapter(new HeaderRowPresenter(false));
        // With this callback set, leanback calls recognizeSpeech instead of starting its own
        // recognizer.
        setSpeechRecognitionCallback(this);
        setSearchResultProvider(this);
        // Must run before any load method, because those fetch loaders by id and cast them, and an
        // uninitialized id gives no loader.
        initLoaders();
    }

    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, @Nullable Bundle args) {
        // Ids 1, 2 and 3 map to the three search loaders; any other id yields null.
        switch (id) {
            case 1:
                return (Loader) new SearchLoader(getActivity());
            case 2:
                return (Loader) new ChannelSearchLoader(getActivity());
            case 3:
                return (Loader) new EpgSearchLoader(getActivity());
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The leanback superclass builds the layout, and the search bar, text editor and speech
        // orb are found through leanback's own view ids.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        searchBar = rootView.findViewById(androidx.leanback.app.R.id.lb_search_bar);
        searchEditText = rootView.findViewById(androidx.leanback.app.R.id.lb_search_text_editor);
        speechOrbView = rootView.findViewById(androidx.leanback.app.R.id.lb_search_bar_speech_orb);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The title layout is appended inside leanback's search frame, and its time view gets the
        // wide light font.
        View contentView = layoutInflater.inflate(R.layout.title_search, null);
        ViewStyler.applyStyle(contentView.findViewById(R.id.time), ViewStyler.FontStyle.wide_light);
        ViewGroup topLayout = rootView.findViewById(androidx.leanback.app.R.id.lb_search_frame);
        topLayout.addView(contentView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels a pending scroll first, since that runnable reaches into the rows fragment's
        // grid view.
        handler.removeCallbacks(scrollToTopRunnable);
        super.onDestroy();
        cardPresenterSelector.release();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        // Decremented even for null data, so a loader that returns nothing still counts toward
        // completion.
        pendingLoads--;
        if (data != null) {
            switch (loader.getId()) {
                case 1: {
                    channelsLoaded = false;
                    if (channelsAdapter == null)
                        channelsAdapter = new ArrayObjectAdapter(cardPresenterSelector);
                    else channelsAdapter.clear();
                    ArrayList<Channel3> channels = (ArrayList<Channel3>) data;
                    if (!channels.isEmpty()) {
                        hideLoading();
                        ArrayList<String> loadedItems = new ArrayList<>();
                        for (Channel3 channel : channels) {
                            channelsAdapter.add(new ChannelRequest(channel));
                            loadedItems.add(channel.getKey());
                        }
                        HeaderItem header = new HeaderItem(TextFormatter.formatHeaderRes(getActivity(), R.string.channels));
                        // The channels row is always inserted at index 0, so it ends up on top
                        // whatever arrived before it.
                        resultsAdapter.add(0, new ListRow(0, header, channelsAdapter));
                    }
                }
                break;
                case 2: {
                    if (programsAdapter == null)
                        programsAdapter = new ArrayObjectAdapter(cardPresenterSelector);
                    else programsAdapter.clear();
                    ArrayList<Channel3> channels = (ArrayList<Channel3>) data;
                    if (!channels.isEmpty()) {
                        hideLoading();
                        ArrayList<String> loadedItems = new ArrayList<>();
                        for (Channel3 channel : channels) {
                            programsAdapter.add(new ChannelRequest(channel));
                            loadedItems.add(channel.getKey());
                        }
                        // Becomes true when a row titled "channels" is already present.
                        boolean pos = false;
                        for (int i = 0; i < resultsAdapter.size(); i++) {
                            if (((ListRow) resultsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getActivity().getString(R.string.channels))) {
                                pos = true;
                                break;
                            }
                        }
                        HeaderItem header = new HeaderItem(TextFormatter.formatHeaderRes(getActivity(), R.string.programs));
                        // An empty list gets the programs row alone; otherwise it goes to index 1
                        // when channels or archive are still pending or the channels row exists,
                        // and to index 0 in any other case. For example, rows [channels, archive]
                        // give [channels, programs, archive].
                        if (resultsAdapter.size() == 0)
                            resultsAdapter.add(new ListRow(0, header, programsAdapter));
                        else if (channelsLoaded || archiveLoading || pos)
                            resultsAdapter.add(1, new ListRow(0, header, programsAdapter));
                        else resultsAdapter.add(0, new ListRow(0, header, programsAdapter));
                    }
                }
                break;
                case 3: {
                    // Cleared as soon as data arrives, even when the list is empty, so later
                    // program rows no longer wait on the archive.
                    archiveLoading = false;
                    if (archiveAdapter == null)
                        archiveAdapter = new ArrayObjectAdapter(cardPresenterSelector);
                    else archiveAdapter.clear();
                    ArrayList<Channel3> channels = (ArrayList<Channel3>) data;
                    if (!channels.isEmpty()) {
                        hideLoading();
                        ArrayList<String> loadedItems = new ArrayList<>();
                        for (Channel3 channel : channels) {
                            archiveAdapter.add(new ChannelRequest(channel));
                            loadedItems.add(channel.getKey());
                        }
                        HeaderItem header = new HeaderItem(TextFormatter.formatHeaderRes(getActivity(), R.string.archive));
                        // The archive row is appended last, and its id equals the row count before
                        // the add.
                        if (resultsAdapter.size() == 0)
                            resultsAdapter.add(new ListRow(0, header, archiveAdapter));
                        else resultsAdapter.add(new ListRow(resultsAdapter.size(), header, archiveAdapter));
                    }
                }
                break;
            }
        }
        // "Not found" appears only when every counted load has returned and no row was added.
        if ((pendingLoads <= 0) && (resultsAdapter.size() == 0)) {
            // the note of the running search goes, so that the not-found note shows in its place
            hideLoading();
            showLoading(requireActivity().getString(R.string.notfound));
        } else {
            // Each arriving result resets a 200 ms timer, so the scroll to the top happens once,
            // after the last result in a burst.
            handler.removeCallbacks(scrollToTopRunnable);
            handler.postDelayed(scrollToTopRunnable, 200);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Object> loader) {

    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Typing waits 1000 ms before searching, so every keystroke restarts the wait; a submit
        // searches at once.
        scheduleSearch(newQuery, 1000);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        scheduleSearch(query, 0);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        setBadgeDrawable(AppCompatResources.getDrawable(getActivity(), R.drawable.ic_search_badge));
        ActivityMain.notifyStart(getActivity());
        setupSearchBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityMain.notifyStop(getActivity());
    }

    @Override
    public void recognizeSpeech() {
        // Without voice input, the search bar that leanback has just switched to listening is
        // stopped, posted so it runs after leanback's own call.
        if (speechAvailable)
            startVoiceSearch();
        // without voice input the search bar, which leanback has just set listening, takes typed text again
        else handler.post(searchBar::stopRecognition);
    }

    public void loadArchive() {
        if (!isAdded() || TextUtils.isEmpty(query))
            return;

        // setQuery followed by forceLoad reruns the loader for the new text, even when it has
        // loaded before.
        Loader loader = getLoaderManager().getLoader(3);
        ((EpgSearchLoader) loader).setQuery(query);
        loader.forceLoad();
        // The counter rises only after a load actually starts, so the guard's early return leaves
        // pendingLoads unchanged.
        pendingLoads++;
    }

    public final void startVoiceSearch() {
        try {
            Intent intent = getRecognizerIntent();
            // NO_HISTORY keeps the recognizer activity off the back stack once it returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadChannels() {
        if (!isAdded() || TextUtils.isEmpty(query))
            return;

        Loader loader = getLoaderManager().getLoader(1);
        ((SearchLoader) loader).setQuery(query);
        loader.forceLoad();
        pendingLoads++;
    }

    public final void setupSearchBar() {
        FragmentActivity activity = getActivity();
        // The orb is fetched again on each onStart before its icon and focus are set.
        speechOrbView = rootView.findViewById(androidx.leanback.app.R.id.lb_search_bar_speech_orb);
        searchEditText.setOnKeyboardDismissListener(null);
        if (speechAvailable) speechOrbView.setOrbIcon(AppCompatResources.getDrawable(activity, R.drawable.orb_microphone));
        else {
            speechOrbView.setOrbIcon(AppCompatResources.getDrawable(activity, R.drawable.orb_search));
            // Without speech, the orb shows a search icon and takes no focus, and focus moves to
            // the text editor after 500 ms if the fragment is still added.
            speechOrbView.setFocusable(false);
            if (!speechAvailable)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) searchEditText.requestFocus();
                    }
                }, 500);
        }
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or numpad Enter searches at once and hides the keyboard; the key is
                // consumed only when that succeeds.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    try {
                        scheduleSearch(searchEditText.getText().toString(), 0);
                        hideKeyboard();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Other keys, and key-up events, fall through to the editor's default handling.
                return false;
            }
        });
    }

    // Loader ids: 1 channels, 2 programs, 3 archive
    public void initLoaders() {
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(2, null, this);
        getLoaderManager().initLoader(3, null, this);
    }

    public void loadPrograms() {
        if (!isAdded() || TextUtils.isEmpty(query))
            return;

        Loader loader = getLoaderManager().getLoader(2);
        ((ChannelSearchLoader) loader).setQuery(query);
        loader.forceLoad();
        pendingLoads++;
    }

    public final void hideLoading() {
        handler.post(hideLoadingRunnable);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        DeviceInfo.hideSystemUi(getActivity());
    }

    public final void updateChannel(ChannelRequest cr, Channel3 channel) {
        // Each adapter is searched for the same card object; where it is found, the card is
        // removed if the channel is now hidden, or replaced with a new request built from the
        // channel.
        int chPos = channelsAdapter.indexOf(cr);
        if (chPos != -1) {
            if (!channel.isVisible(requireContext()))
                channelsAdapter.remove(cr);
            else channelsAdapter.replace(chPos, new ChannelRequest(channel));
        }

        int pr = programsAdapter.indexOf(cr);
        if (pr != -1) {
            if (!channel.isVisible(requireContext()))
                programsAdapter.remove(cr);
            else programsAdapter.replace(pr, new ChannelRequest(channel));
        }

        int ar = archiveAdapter.indexOf(cr);
        if (ar != -1) {
            if (!channel.isVisible(requireContext()))
                archiveAdapter.remove(cr);
            else
                archiveAdapter.replace(ar, new ChannelRequest(channel));
        }
    }

    public final void scheduleSearch(String newQuery, long delay) {
        // A null or unchanged query is ignored; for example, after typing "news", pressing Enter
        // on "news" returns here, and the search already pending still runs after the rest of its
        // 1000 ms.
        if (newQuery == null || (query != null && query.equals(newQuery)))
            return;

        // A pending search is cancelled before the new query is stored, so only the latest text is
        // searched.
        handler.removeCallbacks(searchRunnable);
        query = newQuery;
        handler.postDelayed(searchRunnable, delay);
    }

    public void clearResults() {
        // Zeroing the counter keeps results from an earlier search out of the new search's
        // completion count.
        pendingLoads = 0;
        resultsAdapter.clear();
    }

    /**
     * The message is stored before the post, and the overlay reads it only when the posted
     * runnable runs.
     */
    public final void showLoading(String msg) {
        loadingMessage = msg;
        handler.post(showLoadingRunnable);
    }

    /**
     * Shows the channel card again once its code was entered (SearchCodeCallback)
     */
    public static void submitChannel(SearchFragment fragment, ChannelRequest cr, Channel3 channel) {
        // Delegates to updateChannel, so the same hide-or-replace rule applies to all three rows.
        fragment.updateChannel(cr, channel);
    }
}
