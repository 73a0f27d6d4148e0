package team.anterra.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The main activity: hosts the player and the home screen. */
public class ActivityMain extends FragmentActivity {

    // Commands that the screens shown over the main activity send to it and to its player; EXTRA_COMMAND names one
    public static final String ACTION_COMMAND = "team.anterra.player.MAIN_COMMAND";
    public static final String EXTRA_COMMAND = "command";

    // Colour resource of the loading indicator on the screens over the player (0: their own colour)
    public static int loadingColor;

    public final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("restart".equals(intent.getStringExtra(EXTRA_COMMAND))) {
                recreate();
            }
        }
    };

    public static void sendCommand(Context context, String command) {
        context.sendBroadcast(new Intent(ACTION_COMMAND).setPackage(context.getPackageName()).putExtra(EXTRA_COMMAND, command));
    }

    public static void sendPlayPauseBroadcast(Context context) {
        sendCommand(context, "play_pause");
    }

    public static void showGuide(Context context) {
        sendCommand(context, "guide");
    }

    public static void showInfo(Context context) {
        sendCommand(context, "info");
    }

    public static void openLastChannel(Context context) {
        sendCommand(context, "last_channel");
    }

    public static void playNext(Context context) {
        sendCommand(context, "next");
    }

    public static void playPrevious(Context context) {
        sendCommand(context, "previous");
    }

    public static void rewind(Context context) {
        sendCommand(context, "rewind");
    }

    public static void fastForward(Context context) {
        sendCommand(context, "fast_forward");
    }

    public static void toggleMute(Context context) {
        sendCommand(context, "mute");
    }

    public static void reconnect(Context context) {
        sendCommand(context, "reconnect");
    }

    public static void stopStream(Context context) {
        sendCommand(context, "stop");
    }

    public static void notifyModalShown(Context context) {
        sendCommand(context, "modal_shown");
    }

    // The main activity rebuilds itself (new player, settings applied) under the screens shown over it
    public static void restart(Context context) {
        sendCommand(context, "restart");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(commandReceiver, new IntentFilter(ACTION_COMMAND));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }

    public void exitApp() {
        finishAffinity();
    }
}
