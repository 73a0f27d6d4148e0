/*
 * Runs on every received broadcast: clears the EPG-loading flag and schedules the delayed EPG
 * check, then, only for BOOT_COMPLETED with the start-on-boot preference on, launches the splash
 * activity.
 */
package team.anterra.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.PrefHelper;

import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.ui.activities.ActivitySplash;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            PrefHelper.setLoadingEpg(context, false);
            EpgCheckerWork.scheduleDelayedWork();
        }
        if (context != null && intent != null && intent.getAction() != null && intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && PrefHelper.isStartBoot(context)) {
            // The received intent is replaced here, so its action is not read after this point.
            intent = new Intent(context, ActivitySplash.class);
            intent.setFlags(268435456);
            context.startActivity(intent);
        }
    }
}
