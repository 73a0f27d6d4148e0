/*
 * Logs wall-clock time at named checkpoints, each entry showing milliseconds since construction
 * and since the previous log call.
 */
package app.settings;

import android.util.Log;

public class TimeLogger {

    public String TAG = "T I M E L O G G E R";
    public long startTime;
    public long lastTime;

    public TimeLogger(String tag) {
        TAG = "TL:"+tag;
        startTime = System.currentTimeMillis();
        lastTime = startTime;
    }

    public long log(String message) {
        long time = System.currentTimeMillis();
        long diffFirst = time - startTime;
        long diffLast = time - lastTime;
        Log.w(TAG, message+" (from start: "+diffFirst+"ms, from previous: "+diffLast+"ms)");
        // Resetting lastTime makes the next call measure from this checkpoint.
        lastTime = time;
        return diffLast;
    }

}
