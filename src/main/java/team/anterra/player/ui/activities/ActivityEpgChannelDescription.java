/*
 * Shows program details and actions for one channel in a full-screen modal and reports the user's
 * choice through the activity result. The caller passes the channel, an optional program and a
 * player flag as intent extras. Key presses go first to a numeric keypad for typing a channel
 * number, then to the details fragment, and only then to the activity's own left and yellow
 * handling. A channel action returns code 2000 with the channel and, when given, the program.
 */
package team.anterra.player.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.settings.Channel3;
import app.settings.DetailsActionsFragment;
import app.settings.ActionCallback;
import app.settings.EpgListBuilder;
import app.settings.EpgProgram;
import app.settings.KeypadInput;
import app.settings.ModalActivity;
import app.settings.PrefHelper;
import app.settings.ThemeColors;

import team.anterra.player.ActivityMain;
import team.halvatv.android.stb.home.atvcenter.stable.R;

public class ActivityEpgChannelDescription extends ModalActivity implements ActionCallback {
    /**
     * Set in onCreate and used both by dispatchKeyEvent and by the keypad callbacks.
     */
    public DetailsActionsFragment fragment;
    public KeypadInput keypadInput;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The keypad goes first, so digit entry consumes keys before the fragment can use them
            // for navigation.
            if (keypadInput.handleKey(event))
                return true;
            if (fragment.handleKey(event))
                return true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left closes only from the top row; on lower rows it falls through to normal
                    // focus movement. The result code comes from the "result_code" extra, or 1001
                    // when that extra is absent.
                    if (fragment.isOnTopRow()) {
                        setResult(getIntent().getIntExtra("result_code", 1001));
                        finish();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    // Yellow closes without calling setResult.
                    finish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeColors.resolveTheme(this, R.attr.styleEpgChoice, R.style.Theme_Base_Settings_Transparent));
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Zero for both animations suppresses the opening transition.
        overridePendingTransition(0, 0);
        Channel3 vch = (Channel3) getIntent().getSerializableExtra("virtchannel");
        EpgProgram program = (EpgProgram) getIntent().getSerializableExtra("epg_program");
        boolean playerActivate = getIntent().getBooleanExtra("player_activate", false);
        // Example: opened with only "virtchannel", the program becomes the channel's current EPG
        // entry in the local EPG language.
        if(program == null) {
            program = EpgListBuilder.getCurrentEntry(vch, PrefHelper.getLocalEpgLang(this));
        }
        fragment = DetailsActionsFragment.newInstance(vch, program, playerActivate);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        keypadInput = new KeypadInput(ActivityEpgChannelDescription.this, new KeypadInput.Listener() {
            @Override
            public void onSubmit(String input) {
                // Hides the typed number before the screen leaves for the chosen channel.
                onClear();
                openChannel(input);
            }

            @Override
            public void onTextChanged(String input) {
                getDescriptionFragment(ActivityEpgChannelDescription.this).showNumber(input);
            }

            @Override
            public void onClear() {
                getDescriptionFragment(ActivityEpgChannelDescription.this).hideNumber();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before Lollipop, and only while finishing, the exit animation is replaced by a fade.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (isFinishing())
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The details screen closes before search opens.
        finish();
        ActivitySearch.launch(this);
        return true;
    }

    public static DetailsActionsFragment getDescriptionFragment(ActivityEpgChannelDescription description) {
        return description.fragment;
    }

    @Override
    public void onChannelAction(Channel3 vch) {
        Intent intent = new Intent();
        intent.putExtra("virtual_channel", vch);
        setResult(2000, intent);
        finish();
    }

    @Override
    public void onChannelAction(Channel3 vch, EpgProgram program) {
        Intent intent = new Intent();
        intent.putExtra("virtual_channel", vch);
        intent.putExtra("epg_program", program);
        setResult(2000, intent);
        finish();
    }

    public void openChannel(String number) {
        // Closes this screen, asks the main activity to play the typed number, then resumes
        // playback.
        finish();
        ActivityMain.playChannelNumber(this, number);
        ActivityMain.resumePlayback((Context) this);
    }
}
