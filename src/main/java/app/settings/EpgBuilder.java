/*
 * Builds a map from channel uid to lists of EPG programs, read from the EPG content provider for
 * one time value, and rebuilds it on a repeating timer. A main-looper Handler holds at most one
 * pending message 0. Its callback starts an EpgBuildTask on the serial executor. The task runs
 * build() in the background, passes the map to the listener on the main thread, and schedules the
 * next run after refreshInterval. build() walks consecutive cursor rows, merges rows that share
 * channel, start and end into one EpgProgram, and groups the programs by channel. stop() ends the
 * cycle and clears the map.
 */
package app.settings;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;

public class EpgBuilder {
    /**
     * Most recently started background build; it is cancelled before a new one starts and again in
     * stop().
     */
    public EpgBuildTask task;
    /**
     * Delay in milliseconds between periodic builds, used as the Handler delay whenever a build is
     * not requested immediately.
     */
    public Long refreshInterval;
    public EpgBuildListener listener = null;
    public String selection, sourceKey;
    /**
     * Used twice: as the last id segment of the query URI, and as the maximum number of programs
     * kept in each channel list.
     */
    public Integer channelId;
    public HashMap<String, ArrayList<EpgProgram>> programMap;
    public long lastUpdateTime;
    public Handler mHandler;
    public TimedValue timedValue;
    /**
     * Set while build() is reading the cursor so that a second call returns at once; it is reset
     * in the finally block.
     */
    public boolean building = false;
    public long requestTime;

    /**
     * Joins the ids with commas and stores the result as the query selection passed to init.
     */
    public EpgBuilder(Context context, String sourceKey, long[]ids, int channelId, long refreshInterval, EpgBuildListener listener) {
        String str = StringUtils.join(ids, ",");
        init ( context, sourceKey, str, channelId, refreshInterval, listener);
     }

    public interface EpgBuildListener {
        void onBuildFinished(long timeStamp, HashMap<String, ArrayList<EpgProgram>> programMap, long requestTime);
    }

    /**
     * Removes the pending timer message, so no further build starts from the Handler; a task that
     * is already running is not touched.
     */
    public void cancelScheduled() {
        Log.w("ANT:EpgBuilder", "Stop");
        if (mHandler != null) {
           mHandler.removeMessages(0);
        }
    }

    public boolean isScheduled() {
        return mHandler != null && mHandler.hasMessages(0);
    }

    /**
     * Builds synchronously on the caller's thread and notifies the listener even when build()
     * fails or is skipped; in that case the listener gets the previous map.
     */
    public void buildAndNotify() {
        try {
            build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onBuildFinished(this.getTimedValue().getValue(), programMap, requestTime);
        }
    }

    public TimedValue getTimedValue() {
        return this.timedValue;
    }

    public void requestUpdate(boolean flag) {
        // Because init sets lastUpdateTime to 0, the first call always schedules an immediate
        // build. Later calls are immediate only if flag is set or more than 30000 ms have passed
        // since the last build started.
        boolean flagTime = System.currentTimeMillis() - lastUpdateTime > 30000;
        Log.w("ANT:EpgBuilder", "update flagTime:" + flagTime);
        if (flag || flagTime) {
            this.scheduleBuild(true);
        }
        else {
            this.scheduleBuild(false);
        }
    }

    public final boolean useDepthPriority() {
        return PrefHelper.isDepthEpgFuturePriority(ApplicationBase.getContext());
    }

    /**
     * Resets all state for a new source, selection or channel. A null listener disables scheduling
     * entirely, because scheduleBuild does nothing without one.
     */
    public final void init(Context context, String sourceKey, String selection, int channelId, long refreshInterval, EpgBuildListener listener) {
        Log.w("ANT:EpgBuilder", "init");
        building = false;
        this.selection = selection;
        this.channelId = channelId;
        this.refreshInterval = refreshInterval;
        this.sourceKey = sourceKey;
        programMap = new HashMap<String, ArrayList<EpgProgram>>();
        this.listener = listener;
        this.lastUpdateTime = 0;
        this.timedValue = new TimedValue(ApplicationBase.getTimeOffset());
    }

    public void stop() {
        Log.w("ANT:EpgBuilder", "stop");
        cancelScheduled();
        AppUtils.cancelTask(task);
        if (programMap != null) {
            programMap.clear();
        }
    }

    /**
     * Sets the time the EPG is built for and then schedules a build. The overload without a flag
     * only stores the value.
     */
    public void setTimeValue( long value, boolean flag){
        timedValue.setValue(value);
        this.requestUpdate(flag);
    }

    public void setTimeValue( long value){
        timedValue.setValue(value);
    }

    public final void scheduleBuild(boolean flag) {
        Log.w("ANT:EpgBuilder", "Start immediately: " + flag);
        if (listener != null) {
            if (mHandler == null) {
                // The Handler is created lazily on the main looper, so the callback and the task's
                // start always run on the main thread.
                mHandler = new Handler(Looper.getMainLooper(), callback);
            }
            // Removing before sending keeps a single pending build: a new request replaces an
            // older one instead of adding a second.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, flag ? 20 : refreshInterval);
        }
    }

    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only an unfinished task is cancelled, so a slower previous build does not deliver a
            // result after the new one starts.
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
            task = new EpgBuildTask();
            try {
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    public synchronized void build() {
        if(selection == null || timedValue == null || building){
            Log.w("ANT:EpgBuilder", "build skipped");
            return;
        }
        Context c = ApplicationBase.getContext();
        boolean cache = PrefHelper.isVisualIdShown(c);
        building = true;
        lastUpdateTime = System.currentTimeMillis();
        Cursor cursor = null;
        boolean useBEC = useDepthPriority();
        EpgProgram p = null;
        ArrayList<EpgProgram> programList = null;
        long curTimeValue = timedValue.getValue();
        String uidChannel = "";
        long timeStart = 0, timeEnd = 0;
        TimeLogger timeLogger = new TimeLogger("ANT:EpgBuilder");
        // The URI carries the time value and then the channel id as two appended id segments.
        Uri uri = ContentUris.withAppendedId(ContentUris.withAppendedId(EPGContentProvider.epgUri, curTimeValue), channelId);
        try {
            cursor = c.getContentResolver().query(uri, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int indexIdChannel = cursor.getColumnIndex("uid_channel");
                int indexTimeStart = cursor.getColumnIndex("time_start");
                int indexTimeEnd = cursor.getColumnIndex("time_end");
                int indexType = cursor.getColumnIndex("field_type");
                int indexLang = cursor.getColumnIndex("language");
                int indexValue = cursor.getColumnIndex("value");
                int indexSource = cursor.getColumnIndex("id_epgsource");
                int indexVisual = cursor.getColumnIndex("id_visual");
                requestTime = timeLogger.log("EPB Builder request");
                timeLogger.log("Start processing");
                // The map is filled locally and assigned to the field only after the loop, so the
                // listener never receives a half-built map.
                HashMap<String, ArrayList<EpgProgram>> programMap = new HashMap<String, ArrayList<EpgProgram>>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    try {
                        String uid = cursor.getString(indexIdChannel);
                        long startTime = cursor.getLong(indexTimeStart);
                        long endTime = cursor.getLong(indexTimeEnd);
                        // rows of a program that shares only its start or only its end with the previous program of the same channel are skipped
                        if (!uid.equals(uidChannel) || (startTime == timeStart && endTime == timeEnd)
                                || (startTime != timeStart && endTime != timeEnd)) {
                            int type = cursor.getInt(indexType);
                            String lang = cursor.getString(indexLang);
                            String value = cursor.getString(indexValue);
                            Long idSource = cursor.getLong(indexSource);
                            int idVisual = cursor.getInt(indexVisual);
                            // A new EpgProgram starts when channel, start or end changes.
                            // Otherwise the row adds another field (for example a different type
                            // or language) to the current program.
                            if (!uid.equals(uidChannel) || startTime != timeStart || endTime != timeEnd) {
                                if (p != null && programList != null) {
                                    // The finished program goes into the current list only while
                                    // the list holds fewer than channelId entries. With channelId
                                    // 3, a channel keeps at most its first three programs.
                                    if (programList.size() < channelId) {
                                        programList.add(p);
                                    }
                                }
                                p = new EpgProgram(idSource, uid, startTime, endTime);
                            }
                            // This check runs after the flush above, so the finished program is
                            // already in the old channel's list before that list is judged and
                            // replaced.
                            if(!uidChannel.equals(uid)) {
                                if(!TextUtils.isEmpty(uidChannel) && programList != null && programList.size() > 0) {
                                    // An earlier channel is kept only if its first program
                                    // strictly contains the time value. With a value of 1000, a
                                    // program from 900 to 1100 qualifies, but one from 1000 to
                                    // 1200 does not.
                                    if (curTimeValue > programList.get(0).getStartTime() && curTimeValue < programList.get(0).getEndTime()) {
                                        programMap.put(uidChannel, programList);
                                    }
                                }
                                programList = new ArrayList<>();
                            }
                            String description = EpgDatabaseHelper.buildChannelPrefix(cache, idSource, idVisual);
                            // A null language becomes the text "null" so that the bracketed
                            // language tag can still be lower-cased.
                            if (lang == null) {
                                lang = "null";
                            }
                            if (cache) {
                                description += "[" + lang.toLowerCase() + "] ";
                            }
                            p.setValueByField(useBEC, sourceKey, type, lang, value, description);
                            uidChannel = uid;
                            timeStart = startTime;
                            timeEnd = endTime;
                        }
                    } catch (Exception e) {
                        // A failing row is logged and skipped. The previous channel, start and end
                        // stay in place, so the next row is compared with the last good one.
                        AppUtils.logError("indexIdChannel: " + indexIdChannel, e);
                    }
                    // Advancing sits outside the inner try, so a bad row cannot stall the loop.
                    cursor.moveToNext();
                }
                cursor.close();
                // Flushes the last program, which the loop only adds when a later row starts a new
                // one.
                if (p != null && programList != null) {
                    if (programList.size() < channelId) {
                        programList.add(p);
                    }
                }
                // The last channel is stored without the time-containment check that earlier
                // channels must pass.
                if (!TextUtils.isEmpty(uidChannel) && programList != null && programList.size() > 0) {
                    programMap.put(uidChannel, programList);
                }
                this.programMap = programMap;
                timeLogger.log("End processing size=" + programMap.size());
                building = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            building = false;
        }
    }

    /**
     * Runs build() off the main thread. Each completed run notifies the listener and schedules the
     * next build, which keeps the periodic cycle going until cancelScheduled or stop.
     */
    public class EpgBuildTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            try {
                build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            if (listener != null) {
                listener.onBuildFinished(timedValue.getValue(), programMap, requestTime);
            }
            // Each completed run queues the next build after refreshInterval.
            scheduleBuild(false);
        }
    }
}
