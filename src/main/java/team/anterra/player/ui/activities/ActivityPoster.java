/*
 * Shows one of several channel, programme or movie detail fragments full-screen in R.id.content,
 * chosen in onCreate from the Intent extras that the static start overloads write.
 * dispatchKeyEvent is the main input path. It debounces and throttles remote keys, then lets the
 * keypad and the current fragment consume them, then maps back, left and menu keys to closing with
 * a result code or popping the fragment back stack. Results reach the caller through setResult,
 * using either the code carried in the Intent or the package-visible codes declared here. A
 * channel choice runs through onChannelAction, which may ask for a channel code before it saves
 * the static playlist filter and returns the channel.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import app.settings.ActionDialog;
import app.settings.KeypadInput;

import app.settings.MovieCard;
import app.settings.ThemeColors;
import app.settings.ToastUtils;
import app.settings.Channel3;
import app.settings.ModalActivity;

import app.settings.DetailRows;
import app.settings.DescriptionFragment;
import app.settings.ActionCallback;
import app.settings.EpgChannelFragment;
import app.settings.RecentSearchLiveData;
import app.settings.DetailsActionsFragment;
import app.settings.AppConfig;
import app.settings.ChannelGridFragment;
import app.settings.DelayedAction;
import app.settings.PrefHelper;
import app.settings.ObjectValue;
import app.settings.DetailFragment;
import app.settings.DialogHelper;
import app.settings.PosterDetailsFragment;
import app.settings.BaseDetailsFragment;
import app.settings.ListDetailsFragment;
import app.settings.EpgListBuilder;
import app.settings.PlayerAction;
import app.settings.ScreenshotFragment;
import app.settings.ChannelsLiveData;
import app.settings.EpgProgram;

import team.anterra.player.ActivityMain;
import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * Implements ActionCallback so that fragments can report a chosen channel, with or without a
 * programme, through onChannelAction.
 */
public class ActivityPoster extends ModalActivity implements ActionCallback {
    private static final String TAG = "ANT:ActivityPoster";
    /**
     * Default result code when the Intent has no KEY_RESULT_CODE. Closing with it also sends the
     * user to the main screen through ActivityMain.returnToMain.
     */
    private static final int PLAYER_QUIT = 1001;
    /**
     * Result codes the caller reads in onActivityResult. PROGRAM_SELECTED comes with an Intent
     * that holds the chosen channel, programme or movie.
     */
    static final int PROGRAM_SELECTED = 2000;
    static final int CANCEL_END = 2001;
    static final int MENU_START = 2002;
    /**
     * Set by finishIfNoProgram when the shown channel has no programme at the current time.
     */
    static final int NO_PROGRAM_DATA = 2003;
    /**
     * Request code for the overloads that take a PosterType and a result code. The MovieCard,
     * plain Channel3 and category overloads use REQUEST_SHOW_SEARCH.
     */
    private static final int REQUEST_SHOW_DETAILS = 100;
    private static final int REQUEST_START_RIGHT_MENU = 100;
    private static final int REQUEST_SHOW_SEARCH = 108;
    // keys for Intent
    private static final String KEY_TYPE = "type";
    private static final String KEY_CARD = "card";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_EPG = "epg";
    private static final String KEY_POSITION = "position";
    private static final String KEY_PLAYER_ACTIVATE = "player_activate";
    /**
     * Holds the code this screen returns when DPAD_LEFT or handleBackPress closes it. It is always
     * read with PLAYER_QUIT as the default.
     */
    private static final String KEY_RESULT_CODE = "result_code";
    /**
     * Playlist filter stored by setFilter and written to preferences only when onChannelAction
     * returns a channel. The fields are static, so every instance shares them and they outlive the
     * screen.
     */
    public static String settingsName = "";
    public static String settingsValue = "";
    public static int settingsType = 1;
    /**
     * Collects digit keys for direct channel entry. It sees every ACTION_DOWN before the
     * hard-wired keys and the fragment handlers do.
     */
    public KeypadInput keypadInput;
    /**
     * Throttles held DPAD_UP and DPAD_DOWN repeats in dispatchKeyEvent.
     */
    public DelayedAction delayedAction;
    public boolean playerActivate;
    public Channel3 currentChannel = null;
    /**
     * Starts true, so keys are swallowed right after launch. It is cleared only when 200 ms pass
     * with no key event, because each swallowed event posts enableKeysTask again.
     */
    public boolean keyEventsDisabled = true;
    public Runnable enableKeysTask = () -> keyEventsDisabled = false;
    /**
     * Posted 1.5 s after RecentSearchLiveData emits an empty list. It closes with NO_PROGRAM_DATA
     * when the shown channel has an id but ChannelsLiveData has no programme for it at the current
     * time. A null currentChannel or a null id keeps the screen open.
     */
    public Runnable finishIfNoProgram = () -> {
        if (currentChannel != null &&
                currentChannel.getId() != null &&
                ChannelsLiveData.getInstance().getProgram(currentChannel.getId(), ApplicationBase.getCurrentTime()) == null) {
            setResult(NO_PROGRAM_DATA);
            finish();
        }
    };
    // убирает двойные нажатия
    public boolean keyRepeated = false;
    public int lastKeyCode = -1, repeatCount = 0;
    public Runnable resetKeyState = () -> {
        lastKeyCode = -1;
        repeatCount = 0;
        keyRepeated = false;
    };
    /**
     * Posted for menu keys. Keeping a single Runnable instance lets removeCallbacks cancel a
     * pending run when the key is pressed again.
     */
    public Runnable handleBackPressTask = this::handleBackPress;

    /**
     * Stores the filter that onChannelAction applies later. If it is not called before the user
     * picks a channel, the earlier values are saved, or type 1 with empty strings if it was never
     * called.
     */
    public static void setFilter(int type, String name, String value) {
        ActivityPoster.settingsType = type;
        ActivityPoster.settingsName = name;
        ActivityPoster.settingsValue = value;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // убирает двойные нажатия
        if (lastKeyCode == event.getKeyCode()) {
            repeatCount++;
        }
        keyRepeated = event.getRepeatCount() != 0 || repeatCount > 2;
        lastKeyCode = event.getKeyCode();
        // Every event pushes the reset 600 ms further, so the counter clears only after a pause.
        handler.removeCallbacks(resetKeyState);
        handler.postDelayed(resetKeyState, 600);
        Log.w(TAG, "dispatchKeyEvent code: " + event.getKeyCode() +
                " repeated: " + event.getRepeatCount() + " mRepeated: " + keyRepeated +
                " mFlagDisableKeyEvent:" + keyEventsDisabled);
        // While keys are disabled the event is consumed and the re-enable moves 200 ms later. A
        // steady stream of repeats therefore keeps input blocked until the remote goes quiet.
        if (keyEventsDisabled) {
            handler.removeCallbacks(enableKeysTask);
            handler.postDelayed(enableKeysTask, 200);
            return true;
        }
        // при удержании кнопок вверх/вниз нажатия пропускаются, пока delayedAction не готов
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getRepeatCount() == 0) {
                delayedAction.reset();
                delayedAction.increment();
            } else if (delayedAction.isReady()) {
                delayedAction.increment();
            } else return true;
        }
        // The screenshot viewer receives both key actions ahead of the keypad and the global keys.
        // While it is shown, DEL, menu and yellow reach only the fragment or the default dispatch.
        if (currentFragment() instanceof ScreenshotFragment) {
            if (((ScreenshotFragment) currentFragment()).handleKeyEvent(event)) return true;
            return super.dispatchKeyEvent(event);
        }

        // Everything below reacts to ACTION_DOWN only. Key-up events fall through to the default
        // dispatch at the end of the method.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // A key the keypad consumes never reaches the global keys or the fragments below.
            if (keypadInput.handleKey(event)) return true;
            int keyCode = event.getKeyCode();
            // DEL, F4 and LAST_CHANNEL all close this screen and go to the main screen without
            // setting a result.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                finish();
                ActivityMain.exitToMain(this);
                return true;
            // нажатие кнопки меню
            } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                handler.removeCallbacks(handleBackPressTask);
                // убирает двойные нажатия
                if (keyRepeated) {
                    handler.post(handleBackPressTask);
                } else {
                    handler.postDelayed(handleBackPressTask, 600);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_F4) {
                finish();
                ActivityMain.exitToMain(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_PROG_YELLOW) {
                finishAsCancelled();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_LAST_CHANNEL) {
                finish();
                ActivityMain.exitToMain(this);
                return true;
            }

            // Fragment-specific handlers get the key next. When one returns false, the key goes on
            // to the back and left handling below.
            if (currentFragment() instanceof DetailFragment) {
                if (((DetailFragment) currentFragment()).handleKey(event)) return true;
            } else if (currentFragment() instanceof EpgChannelFragment) {
                if (((EpgChannelFragment) currentFragment()).handleKey(event)) return true;
            } else if (currentFragment() instanceof DescriptionFragment) {
                if (((DescriptionFragment) currentFragment()).handleKeyEvent(event)) return true;
            } else if (currentFragment() instanceof ActionDialog) {
                if (((ActionDialog) currentFragment()).dispatchKeyEvent(event)) return true;
            } else if (currentFragment() instanceof ChannelGridFragment) {
                if (((ChannelGridFragment) currentFragment()).handleKeyEvent(event)) return true;
                // An unhandled DPAD_LEFT in the channel grid goes straight to the default dispatch
                // and skips the back-stack and closing logic below.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return super.dispatchKeyEvent(event);
                }
            }

            // The first matching instanceof branch decides back and left handling. Keys that a
            // switch below does not list, and a BaseDetailsFragment DPAD_LEFT off the top row,
            // fall out to the default dispatch.
            if (currentFragment() instanceof PosterDetailsFragment) { //TODO Refactor it!
                PosterDetailsFragment fragment = (PosterDetailsFragment) currentFragment();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_B:
                    case KeyEvent.KEYCODE_ESCAPE:
                        // While the fragment is locked, back keys are swallowed. Otherwise
                        // CANCEL_END is set and the fragment's animateOut(true) runs instead of a
                        // direct finish.
                        if (!fragment.isLocked()) {
                            setResult(CANCEL_END);
                            fragment.animateOut(true);
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (!fragment.isLocked()) {
                            // DPAD_LEFT first unwinds the fragment back stack and closes only once
                            // the stack is empty. With no KEY_RESULT_CODE the code is PLAYER_QUIT,
                            // and returnToMain also runs. If CANCEL_END was passed in, only the
                            // result is set.
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getSupportFragmentManager().popBackStack();
                            } else if (!fragment.isLocked()) {
                                setResult(getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT));
                                fragment.animateOut(true);
                                if (getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT) == PLAYER_QUIT)
                                    ActivityMain.returnToMain(this);
                            }
                        }
                        return true;
                    default:
                        return super.dispatchKeyEvent(event);
                }
            } else if (currentFragment() instanceof ListDetailsFragment) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        } else {
                            setResult(getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT));
                            finish();
                            if (getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT) == PLAYER_QUIT)
                                ActivityMain.returnToMain(this);
                        }
                        return true;

                    default:
                        return super.dispatchKeyEvent(event);
                }
            } else if (currentFragment() instanceof BaseDetailsFragment) {
                BaseDetailsFragment fragment = (BaseDetailsFragment) currentFragment();
                // The fragment sees the key first. DPAD_LEFT leaves the screen only when the
                // fragment reports it is on the top row; otherwise the default dispatch moves
                // focus.
                if (fragment.handleKey(event)) return true;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        finishAsCancelled();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (fragment.isOnTopRow()) {
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getSupportFragmentManager().popBackStack();
                            } else {
                                setResult(getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT));
                                finish();
                                if (getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT) == PLAYER_QUIT)
                                    ActivityMain.returnToMain(this);
                            }
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_B:
                    case KeyEvent.KEYCODE_ESCAPE:
                        finishAsCancelled();
                        return true;
                }
            } else {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        finishAsCancelled();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Same pop-or-close rule as the other branches, used for any fragment not
                        // matched above, such as the EPG list or an action dialog.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        } else {
                            setResult(getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT));
                            finish();
                            if (getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT) == PLAYER_QUIT)
                                ActivityMain.returnToMain(this);
                        }
                        return true;
                    case KeyEvent.KEYCODE_B:
                    case KeyEvent.KEYCODE_ESCAPE:
                        finishAsCancelled();
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before any view is inflated. When the
        // styleEpgChoice attribute is not set, the transparent settings theme is used.
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleEpgChoice, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Turns off the enter animation.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_poster);
        activityContext = this;
        // The debounce, key re-enable, menu and no-programme tasks all post to this Handler. It is
        // created in onCreate, so they run on the main thread.
        handler = new Handler();
        // Starts the 200 ms timer that first enables key handling, so events that arrive right
        // after launch are swallowed.
        if (keyEventsDisabled) {
            handler.removeCallbacks(enableKeysTask);
            handler.postDelayed(enableKeysTask, 200);
        }


        getResources().getInteger(R.integer.duration_scroll_list_2speed);
        int durationFast = getResources().getInteger(R.integer.duration_scroll_list_fast);

        // delayedAction starts with twice the fast scroll duration. Its callback resets it with
        // the fast duration once more than 9 steps have been counted while the recent-search list
        // is empty.
        delayedAction = new DelayedAction(0, durationFast * 2, v -> {
            if (delayedAction.getCount() > 9 && RecentSearchLiveData.getInstance().getValue().isEmpty()) {
                delayedAction.reset(durationFast);
            }
        });

        // A PosterType extra picks the fragment when present; otherwise the class of the card
        // extra decides. With neither, no fragment is added and R.id.content stays empty.
        Fragment fragment = null;
        if (getIntent().getSerializableExtra(KEY_TYPE) instanceof PosterType) {
            PosterType type = (PosterType) getIntent().getSerializableExtra(KEY_TYPE);
            if (type == PosterType.GRID_CHANNEL) {
                ArrayList<Channel3> channels;
                // The all-channels label, compared ignoring case, selects every channel. Any other
                // category goes to ChannelsLiveData as a filter.
                if (getIntent().getStringExtra(KEY_CATEGORY).equalsIgnoreCase(getString(R.string.channels_all))) {
                    channels = ChannelsLiveData.getInstance().getAllChannels();
                } else {
                    channels = ChannelsLiveData.getInstance().getChannels(2, "",
                            getIntent().getStringExtra(KEY_CATEGORY));
                }
                // For the all-channels category the title is the collections label, a dash and the
                // by-channel label in lower case. For any other category, that category name
                // appears in lower case.
                fragment = ChannelGridFragment.newInstance(getString(R.string.collections)
                                + " - " + getIntent().getStringExtra(KEY_CATEGORY).replace(getString(R.string.channels_all), getString(R.string.by_channel)).toLowerCase(),
                        channels, getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false));
            } else if (type == PosterType.EPG) {
                playerActivate = getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false);
                currentChannel = (Channel3) getIntent().getSerializableExtra(KEY_CARD);
                fragment = EpgChannelFragment.newInstance(this, currentChannel, playerActivate);
            } else if (type == PosterType.EPGDETAIL) {
                playerActivate = getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false);
                currentChannel = (Channel3) getIntent().getSerializableExtra(KEY_CARD);
                // A programme passed through KEY_EPG is used first. Otherwise the channel's
                // current entry in the local EPG language is used, replaced by the globally
                // current programme when that belongs to this channel, and it is loaded before the
                // fragment is built.
                if (getIntent().hasExtra(KEY_EPG)) {
                    fragment = DetailsActionsFragment.newInstance(currentChannel, (EpgProgram) getIntent().getSerializableExtra(KEY_EPG), playerActivate);

                } else {
                    EpgProgram program = EpgListBuilder.getCurrentEntry(currentChannel, PrefHelper.getLocalEpgLang(this));
                    if (ChannelsLiveData.getInstance().getCurrentProgram() != null && ChannelsLiveData.getInstance().getCurrentProgram().getChannelId().equals(currentChannel.getUid())) {
                        program = EpgListBuilder.getCurrentEntry();
                    }
                    program.load(this);
                    fragment = DetailsActionsFragment.newInstance(currentChannel, program, playerActivate);
                }
            } else if (type == PosterType.SCREENSHOT) {
                playerActivate = getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false);
                // Opens the programme's screenshots at the given position, handing the fragment a
                // new ArrayList copy of the list.
                EpgProgram program = (EpgProgram) getIntent().getSerializableExtra(KEY_CARD);
                fragment = ScreenshotFragment.newInstance(new ArrayList<>(program.getScreenshots()), getIntent().getIntExtra(KEY_POSITION, 0));
            } else if (type == PosterType.REVIEW) {
                playerActivate = getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false);
                EpgProgram program = (EpgProgram) getIntent().getSerializableExtra(KEY_CARD);
                // The reviews come from DetailRows, not from the programme in the card extra.
                fragment = ListDetailsFragment.newInstance(DetailRows.getReviews(), getIntent().getIntExtra(KEY_POSITION, 0));
            } else if (type == PosterType.THOROUGH) {
                playerActivate = getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false);
                fragment = DetailsActionsFragment.newInstance((ObjectValue) getIntent().getSerializableExtra(KEY_CARD), true);
            } else if (type == PosterType.EPISODE) {
                playerActivate = getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false);
                fragment = DetailFragment.create(this, (ObjectValue) getIntent().getSerializableExtra(KEY_CARD), false);
            }
        } else if (getIntent().getSerializableExtra(KEY_CARD) instanceof MovieCard) {
            MovieCard movie = (MovieCard) getIntent().getSerializableExtra(KEY_CARD);

            fragment = DetailFragment.create(this, new ObjectValue(movie), getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false));
        } else if (getIntent().getSerializableExtra(KEY_CARD) instanceof Channel3) {
            currentChannel = (Channel3) getIntent().getSerializableExtra(KEY_CARD);
            fragment = DetailsActionsFragment.newInstance(new ObjectValue(currentChannel), getIntent().getBooleanExtra(KEY_PLAYER_ACTIVATE, false));
        }

        // currentChannel is set whenever the card extra is a Channel3, whichever branch built the
        // fragment, so that finishIfNoProgram has a channel to check.
        if (getIntent().hasExtra(KEY_CARD) && getIntent().getSerializableExtra(KEY_CARD) instanceof Channel3) {
            currentChannel = (Channel3) getIntent().getSerializableExtra(KEY_CARD);
        }

        keypadInput = new KeypadInput(this, new KeypadInput.Listener() {
            @Override
            public void onSubmit(String chNum) {
                // The shown digits are hidden before playChannel starts the player.
                onClear();
                playChannel(chNum);
            }

            @Override
            public void onTextChanged(String chNum) {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    int count = manager.getBackStackEntryCount();
                    // Digits are shown only while the back stack has zero or one entries, on the
                    // fragment that sits in R.id.content.
                    if (count == 0 || count == 1) {
                        if (currentFragment() instanceof DetailsActionsFragment) {
                            ((DetailsActionsFragment) currentFragment()).showNumber(chNum);
                        }
                        if (currentFragment() instanceof EpgChannelFragment) {
                            ((EpgChannelFragment) currentFragment()).showNumber(chNum);
                        }
                        if (currentFragment() instanceof DetailsActionsFragment) {
                            ((DetailsActionsFragment) currentFragment()).showNumber(chNum);
                        }
                    }
                }
            }

            @Override
            public void onClear() {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    int count = manager.getBackStackEntryCount();
                    if (count == 0 || count == 1) {
                        if (currentFragment() instanceof DetailsActionsFragment) {
                            ((DetailsActionsFragment) currentFragment()).hideNumber();
                        }
                        if (currentFragment() instanceof DetailsActionsFragment) {
                            ((DetailsActionsFragment) currentFragment()).hideNumber();
                        }
                        if (currentFragment() instanceof EpgChannelFragment) {
                            ((EpgChannelFragment) currentFragment()).hideNumber();
                        }
                    }
                }
            }
        });

        // commitAllowingStateLoss does not throw when the state has already been saved, as a plain
        // commit would.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }

        // Each emission cancels a pending no-programme check. Only a non-null empty list schedules
        // a new one 1.5 s later, so a non-empty list arriving within that window keeps the screen
        // open.
        RecentSearchLiveData.getInstance().observe(this, res -> {
            handler.removeCallbacks(finishIfNoProgram);
            if (res != null && res.isEmpty()) {
                handler.postDelayed(finishIfNoProgram, 1500);
            }
        });
        bindViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Below API level 21, a screen that is finishing fades out.
        if (Build.VERSION.SDK_INT < 21 && isFinishing())
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onSearchRequested() {
        finish();
        ActivitySearch.open(this);

        return true;
    }

    /**
     * Runs from handleBackPressTask for menu keys. With the programmes-list menu action on an EPG
     * list fragment, a single press keeps the screen open while selectNextProgram returns true.
     * Any other menu action closes with MENU_START, but nothing closes while keyEventsDisabled is
     * true.
     */
    public void handleBackPress() {
        if (PrefHelper.getMenuAction(this) == PlayerAction.programslist) {
            if (currentFragment() instanceof EpgChannelFragment && PrefHelper.isEpgList(this)) {
                Channel3 chan = ((EpgChannelFragment) currentFragment()).channel;
                if (chan != null) {
                    // A repeated press selects the current programme when it has data and sets
                    // keyEventsDisabled. That stops the close at the end of this method and also
                    // swallows the next key until 200 ms of quiet pass.
                    if (keyRepeated) {
                        EpgProgram program = EpgListBuilder.getCurrentEntry(chan, PrefHelper.getLocalEpgLang(this));
                        program.load(this);
                        if (!program.isNoData()) {
                            ((EpgChannelFragment) currentFragment()).selectEntry(program);
                            keyEventsDisabled = true;
                        }
                    } else if (((EpgChannelFragment) currentFragment()).selectNextProgram()) {
                        return;
                    }
                }
            }
        } else if (!keyEventsDisabled) {
            finishWithResult(MENU_START);
            return;
        }
        // Reached when the programmes-list path did not return: not an EPG list, no channel, no
        // next programme, or a current entry with no data. It closes with the Intent's result
        // code, PLAYER_QUIT by default.
        if (!keyEventsDisabled) finishWithResult(getIntent().getIntExtra(KEY_RESULT_CODE, PLAYER_QUIT));
    }

    /**
     * Every key route and keypad callback inspects this fragment. It returns null until the add
     * transaction from onCreate has run.
     */
    public Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Used by the back, B, escape and yellow keys. Below API level 21 it also fades out.
     */
    public void finishAsCancelled() {
        setResult(CANCEL_END);
        finish();
        if (Build.VERSION.SDK_INT < 21) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Opens the EPG list for a channel. Unlike the other overloads, the caller chooses the request
     * code.
     */
    public static void start(Activity activity, Channel3 channel, boolean playerActivate, int requestCode, int result) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, channel);
        intent.putExtra(KEY_TYPE, PosterType.EPG);
        intent.putExtra(KEY_PLAYER_ACTIVATE, playerActivate);
        intent.putExtra(KEY_RESULT_CODE, result);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The programme goes into the card extra, and onCreate reads the card as an EpgProgram only
     * for SCREENSHOT and REVIEW.
     */
    public static void start(Activity activity, EpgProgram program, int position, PosterType type, int result) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, program);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_RESULT_CODE, result);
        activity.startActivityForResult(intent, REQUEST_SHOW_DETAILS);
    }

    /**
     * For THOROUGH and EPISODE, onCreate reads this card as an ObjectValue.
     */
    public static void start(Activity activity, ObjectValue object, boolean playerActivate, PosterType type, int result) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, object);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PLAYER_ACTIVATE, playerActivate);
        intent.putExtra(KEY_RESULT_CODE, result);
        activity.startActivityForResult(intent, REQUEST_SHOW_DETAILS);
    }


    /**
     * Same as the next overload, with PLAYER_QUIT fixed as the result code, so closing with
     * DPAD_LEFT also goes to the main screen.
     */
    public static void start(Activity activity, Channel3 channel, boolean playerActivate, PosterType type) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, channel);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PLAYER_ACTIVATE, playerActivate);
        intent.putExtra(KEY_RESULT_CODE, PLAYER_QUIT);

        activity.startActivityForResult(intent, REQUEST_SHOW_DETAILS);
    }

    public static void start(Activity activity, Channel3 channel, boolean playerActivate, PosterType type, int result) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, channel);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PLAYER_ACTIVATE, playerActivate);
        intent.putExtra(KEY_RESULT_CODE, result);
        activity.startActivityForResult(intent, REQUEST_SHOW_DETAILS);
    }

    /**
     * With EPGDETAIL, the programme in KEY_EPG is shown instead of the channel's current entry.
     */
    public static void start(Activity activity, Channel3 channel, EpgProgram program, boolean playerActivate, PosterType type, int result) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, channel);
        intent.putExtra(KEY_EPG, program);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PLAYER_ACTIVATE, playerActivate);
        intent.putExtra(KEY_RESULT_CODE, result);
        activity.startActivityForResult(intent, REQUEST_SHOW_DETAILS);
    }

    /**
     * Passes no type and no result code, so onCreate builds a DetailFragment from the card and
     * DPAD_LEFT closes with PLAYER_QUIT. Below API 21, a slide animation replaces the scene
     * transition.
     */
    public static void start(Activity activity, MovieCard card, boolean playerActivate) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, card);
        intent.putExtra(KEY_PLAYER_ACTIVATE, playerActivate);
        activity.startActivityForResult(intent, REQUEST_SHOW_SEARCH, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        if (Build.VERSION.SDK_INT < 21) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * With no type, onCreate wraps the channel in an ObjectValue for DetailsActionsFragment and
     * sets currentChannel.
     */
    public static void start(Activity activity, Channel3 channel, boolean playerActivate) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_CARD, channel);
        intent.putExtra(KEY_PLAYER_ACTIVATE, playerActivate);
        activity.startActivityForResult(intent, REQUEST_SHOW_SEARCH, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
    }

    /**
     * Only the type and the category are passed. GRID_CHANNEL reads the category, and without
     * KEY_RESULT_CODE every close defaults to PLAYER_QUIT.
     */
    public static void start(Activity activity, PosterType type, String category) {
        Intent intent = new Intent(activity, ActivityPoster.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_CATEGORY, category);
        activity.startActivityForResult(intent, REQUEST_SHOW_SEARCH, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
    }

    public enum PosterType {GRID_CHANNEL, EPGDETAIL, EPG, THOROUGH, EPISODE, SCREENSHOT, REVIEW}

    /**
     * The menu fragment reaches ActivityRightMenu through a static field because a fragment
     * instance cannot travel in an Intent. The field is set before the activity is started.
     */
    public void addRightActionsFragment(ActionDialog menu) {
        Log.d(TAG, "addRightActionsFragment");
        ActivityRightMenu.pendingFragment = menu;
        startActivityForResult(new Intent(this, ActivityRightMenu.class), REQUEST_START_RIGHT_MENU);

        if (Build.VERSION.SDK_INT < 21) {
            overridePendingTransition(R.anim.slide_enter_from_right, R.anim.slide_enter_from_right);
        }
    }

    /**
     * Returns PROGRAM_SELECTED with the movie under the card key.
     */
    public void finishWithMovie(MovieCard card) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CARD, card);
        setResult(PROGRAM_SELECTED, intent);
        finish();
    }

    /**
     * A disabled channel only shows a toast and keeps the screen open. A channel with a code asks
     * for that code first. Anything else, including a null channel, saves the filter and returns
     * the channel under virtual_channel with PROGRAM_SELECTED.
     */
    @Override
    public void onChannelAction(Channel3 channel) {
        String channelCode = (channel != null) ? channel.getCode(activityContext) : "";


        if (channel != null && channel.isEnabled(activityContext) == false) {
            ToastUtils.showToast(activityContext, R.string.toast_channel_notuse);
        } else if ((channel != null) && (!channelCode.isEmpty())) {  //канал для перехода  имеет код

            // show dialog box
            DialogHelper.showInputDialog(activityContext,
                    activityContext.getString(R.string.input_chcode),
                    channel.getNumber(this.activityContext),
                    "",
                    activityContext.getResources().getString(R.string.ok),
                    activityContext.getResources().getString(R.string.back),
                    "",
                    InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String enteredCode) {
                            // An empty entry leaves the screen open and saves nothing.
                            if (!enteredCode.isEmpty()) {
                                PrefHelper.setPlaylistFilter(activityContext, ActivityPoster.settingsType, ActivityPoster.settingsName, ActivityPoster.settingsValue);
                                Intent intent = new Intent();
                                intent.putExtra("virtual_channel", channel);
                                ActivityPoster.this.setResult(PROGRAM_SELECTED, intent);
                                ActivityPoster.this.finish();
                            }
                        }

                        @Override
                        public boolean validate(String enteredCode) {
                            // The entered text must match the channel code exactly; a mismatch
                            // shows a toast and returns false. For example, code 1234 with input
                            // 1243 fails, and input 1234 passes.
                            if (!channelCode.isEmpty()) {
                                if (!enteredCode.equals(channelCode))
                                    ToastUtils.showToast(ActivityPoster.this.activityContext, R.string.toast_notvalid_chcode);
                                return enteredCode.equals(channelCode);
                            }
                            return true;
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        } else {    //канал для перехода не имеет кода
            // The filter from setFilter is saved only on a successful path. A disabled channel or
            // a code dialog that ends without valid input leaves preferences unchanged.
            PrefHelper.setPlaylistFilter(this, ActivityPoster.settingsType, ActivityPoster.settingsName, ActivityPoster.settingsValue);

            Intent intent = new Intent();
            intent.putExtra("virtual_channel", channel);
            setResult(PROGRAM_SELECTED, intent);
            finish();
        }

    }

    @Override
    public void onChannelAction(Channel3 channel, EpgProgram program) {
        String channelCode = (channel != null) ? channel.getCode(activityContext) : "";

        if (channel != null && !channel.isEnabled(activityContext)) {
            ToastUtils.showToast(this.activityContext, R.string.toast_channel_notuse);
        } else if (channel != null && !channelCode.isEmpty()) {  //канал для перехода  имеет код

            // show dialog box

            String text = (channelCode.isEmpty()) ? activityContext.getString(R.string.input_chcode) : activityContext.getString(R.string.set_chcode);

            DialogHelper.showInputDialog(activityContext,
                    text,
                    channel.getNumber(this.activityContext),
                    "",
                    activityContext.getResources().getString(R.string.ok),
                    activityContext.getResources().getString(R.string.back),
                    "",
                    InputType.TYPE_CLASS_NUMBER, new DialogHelper.SingleInputCallback() {
                        @Override
                        public void onInput(String enteredCode) {

                            if (!enteredCode.isEmpty()) {
                                PrefHelper.setPlaylistFilter(activityContext, ActivityPoster.settingsType, ActivityPoster.settingsName, ActivityPoster.settingsValue);

                                Intent intent = new Intent();
                                intent.putExtra("virtual_channel", channel);
                                intent.putExtra("epg_program", program);
                                setResult(PROGRAM_SELECTED, intent);
                                ActivityPoster.this.finish();
                            }

                        }

                        @Override
                        public boolean validate(String enteredCode) {
                            // Same exact-match check as in the single-channel variant: a mismatch
                            // shows a toast and rejects the input.
                            if (!channelCode.isEmpty()) {
                                if (!enteredCode.equals(channelCode))
                                    ToastUtils.showToast(activityContext, R.string.toast_notvalid_chcode);
                                return enteredCode.equals(channelCode);
                            }
                            return true;
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        } else {    //канал для перехода не имеет кода
            PrefHelper.setPlaylistFilter(this, ActivityPoster.settingsType, ActivityPoster.settingsName, ActivityPoster.settingsValue);

            Intent intent = new Intent();
            intent.putExtra("virtual_channel", channel);
            intent.putExtra("epg_program", program);
            setResult(PROGRAM_SELECTED, intent);
            finish();
        }

    }

    /**
     * Only PLAYER_QUIT also goes to the main screen. MENU_START and every other code just close
     * this screen.
     */
    public final void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
        if (resultCode == PLAYER_QUIT)
            ActivityMain.returnToMain(this);
    }

    /**
     * Plays the number typed on the keypad. The poster detail fragment is animated out before the
     * player is started and resumed.
     */
    public void playChannel(String chNum) {
        if (currentFragment() instanceof PosterDetailsFragment) {
            ((PosterDetailsFragment) currentFragment()).animateOut(true);
        }
        ActivityMain.startPlayer(this, chNum);
        ActivityMain.resumePlayer((Context) this);
    }
}
