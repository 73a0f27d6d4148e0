/*
 * Builds per-channel lists of EPG programmes for display. Programme rows come from the EPG content
 * provider through queryEntries or queryLegacyEntries, which merge the per-field cursor rows into
 * one EpgProgram per time span. The getEntries, getLegacyEntries and getFullList methods then walk
 * forward from a start time, keeping each stored programme that covers the current cursor time and
 * filling gaps with synthetic slots that are at most PrefHelper.getEpgEmptyMs long. The other
 * builders make slot-only lists with no database access, and getEntryAt finds or synthesises the
 * programme at one instant.
 */
package app.settings;

import android.content.Context;
import android.database.Cursor;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;

/**
 * Stateless helper: every method is static and reads its settings from PrefHelper through
 * ApplicationBase.getContext() on each call.
 */
public class EpgListBuilder {
    /**
     * Builds a list that starts at fromTime, or at the playback position if this channel is
     * playing. It reaches at least getEpgFutureMs ahead, or to the end of the last stored
     * programme if that is later. Gaps are filled with slots of at most step length.
     */
    public static ArrayList<EpgProgram> getEntries(long fromTime,Channel3 source, String search,int count){
        ChannelsLiveData playbackState = ChannelsLiveData.getInstance();
        PlayingItem playingItem =playbackState.getCurrentPlaying();
        // When the requested channel is the one playing, the list is anchored at the player's
        // position instead of the caller's time.
        if (playingItem!=null&&source.getId().equals(playingItem.getId())){
            fromTime=playbackState.getCurrentPosition();
        }

        Context con = ApplicationBase.getContext();
        ArrayList<EpgProgram> result_list = new ArrayList<EpgProgram>();
        long step = PrefHelper.getEpgEmptyMs(con);
        long shift = 0;
        if (source.isCatchupAvailable()){
            shift=source.getArchiveSeconds()*1000L;
        }
        // Any nonzero count clears the archive shift that catch-up set just above, so limited
        // lists carry shift 0.
        if (count!=0){
            shift=0;
        }
        long toTime = fromTime+PrefHelper.getEpgFutureMs(con);
        long cicleTime = fromTime;
        int i = 0;
        ArrayList<EpgProgram> raw_list = null;
        try {
            raw_list = queryEntries(source.getId(),search,cicleTime,count);
        } catch (Exception e){
            e.printStackTrace();
        }
        // With no rows the start moves to the placeholder's start time and the horizon shrinks to
        // a single empty-slot length after it.
        if (raw_list == null||raw_list.isEmpty()){
            cicleTime = EpgEntry.createPlaceholder(cicleTime).getStartTime();
            toTime = cicleTime+PrefHelper.getEpgEmptyMs(con);
        }
        // A null list, which happens when the query threw, skips the walk entirely, so an empty
        // list is returned.
        if (raw_list != null){
            if (raw_list.size()>0){
                // Extends the horizon so the last stored programme is always fully included.
                toTime = Math.max(toTime,raw_list.get(raw_list.size()-1).getEndTime());
            }
            while (cicleTime<toTime){
                EpgProgram en;
                if ((raw_list.size()>0)&&(i<raw_list.size())) {
                    en = raw_list.get(i);
                }else{
                    en = null;
                }

                // A programme is taken when the cursor lies inside it, ends included. The cursor
                // then jumps to its end, so back-to-back programmes chain without fillers.
                if ((en != null)&&(cicleTime>=en.getStartTime())&&(cicleTime<=en.getEndTime())){
                    i++;
                    cicleTime = en.end;
                    en.setShift(shift);
                    result_list.add(en);
                }else{
                    // Gap filler. It finds the first grid point above the cursor, stepping by step
                    // from getDayStart(cicleTime), and stops the filler at that grid point or at
                    // the next programme's start, whichever comes first.
                    long time = TimeFormatter.getDayStart(cicleTime);

                    while(time<=cicleTime){
                        time+=step;
                    }

                    long min_time = Math.min(time,Long.MAX_VALUE);
                    if (en!=null){
                        min_time = Math.min(time,en.getStartTime());
                    }

                    EpgProgram e = new EpgProgram();
                    e.setStart(cicleTime);

                    // Example with a one-hour step, a grid at whole hours, the cursor at 1:30 and
                    // the next programme at 3:00. min_time is 2:00 and 1:30 plus one hour is past
                    // it, so the filler ends at 2:00. The next filler runs 2:00 to 3:00, and then
                    // the programme matches.
                    if ((cicleTime+step)>min_time){
                        e.setEnd(min_time);
                    }else{
                        e.setEnd(cicleTime+step);
                    }
                    cicleTime = e.getEndTime();

                    e.setShift(shift);
                    result_list.add(e);
                }
            }
            if ((result_list.size()>=count)&&(count>0)){
            }
        }
        return result_list;

    }

    /**
     * Same walk as getEntries, but using queryLegacyEntries and getStart/getEnd. It also stops as
     * soon as the result holds count items when count is positive.
     */
    public static ArrayList<EpgProgram> getLegacyEntries(long fromTime, Channel3 source, String search, int count){
        ChannelsLiveData playbackState = ChannelsLiveData.getInstance();
        PlayingItem playingItem = playbackState.getCurrentPlaying();
        if (playingItem!=null&&source.getId().equals(playingItem.getId())) {
            fromTime = playbackState.getCurrentPosition();
        }

        Context con = ApplicationBase.getContext();
        ArrayList<EpgProgram> result_list = new ArrayList<EpgProgram>();
        long step = PrefHelper.getEpgEmptyMs(con);
        long shift = 0;
        if (source.isCatchupAvailable()) {
            shift = source.getArchiveSeconds() * 1000L;
        }
        if (count != 0) {
            shift = 0;
        }

        long toTime = fromTime + PrefHelper.getEpgFutureMs(con);
        long cicleTime = fromTime;
        int i = 0;
        ArrayList<EpgProgram> raw_list = null;
        try {
            raw_list = queryLegacyEntries(source.getId(),search,cicleTime,count);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Unlike getEntries, an empty result restarts at getDayStart of the time, with one
        // empty-slot length as the horizon.
        if (raw_list == null || raw_list.isEmpty()) {
            cicleTime = TimeFormatter.getDayStart(cicleTime);
            toTime = cicleTime + PrefHelper.getEpgEmptyMs(con);
        }

        if (raw_list != null) {
            if (raw_list.size()>0){
                toTime = Math.max(toTime,raw_list.get(raw_list.size()-1).getEnd());
            }
            while (cicleTime < toTime) {
                EpgProgram en;
                if ((raw_list.size() > 0) && (i < raw_list.size())) {
                    en = raw_list.get(i);
                } else {
                    en = null;
                }


                if ((en != null) && (cicleTime >= en.getStart()) && (cicleTime <= en.getEnd())) {
                    i++;
                    cicleTime = en.end;

                    en.setShift(shift);
                    result_list.add(en);
                } else {
                    long time = TimeFormatter.getDayStart(cicleTime);
                    while (time <= cicleTime) {
                        time += step;
                    }
                    long min_time = Math.min(time, Long.MAX_VALUE);
                    if (en != null) {
                        min_time = Math.min(time, en.getStart());
                    }

                    EpgProgram e = new EpgProgram();
                    e.setStart(cicleTime);
                    if ((cicleTime + step) > min_time) {
                        e.setEnd(min_time);

                    } else {
                        e.setEnd(cicleTime + step);

                    }
                    cicleTime = e.getEnd();
                    e.setShift(shift);
                    result_list.add(e);

                }
                // The count includes synthetic fillers as well as real programmes, so with count 3
                // a list of two fillers and one programme ends the walk.
                if (result_list.size()>=count&&count>0){
                    return result_list;
                }
            }
        }

        return result_list;
    }

    /**
     * Full list from the database with no cache and no limit, using the four-hour default window
     * through the overload below.
     */
    public static ArrayList<EpgProgram> getEntries(long fromTime,Channel3 source, String search){
        return getFullList(null, fromTime,source,search,0);
    }

    /**
     * Slot-only list with no database access. Slots start at the grid slot containing fromTime, or
     * four hours earlier for archived channels, and run until four hours after fromTime.
     */
    public static ArrayList<EpgProgram> createEmptyEntries(Channel3 source,long fromTime){
        ArrayList<EpgProgram> result_list = new ArrayList<EpgProgram>();
        long step = PrefHelper.getEpgEmptyMs(ApplicationBase.getContext());
        long cicleTime = TimeFormatter.getDayStart(fromTime);

        // Moves forward along the step grid to the last slot start whose slot reaches fromTime.
        // With a 30-minute step and fromTime at grid origin plus 70 minutes, the start goes 0, 30,
        // 60 and stops at 60, because 60 plus 30 is not below 70.
        while (cicleTime+step<fromTime){
            cicleTime+=step;
        }
        // four hours ahead
        long toTime = fromTime+14400000L;


        // Channels that have an archive and offer catch-up or timeshift also get four hours of
        // past slots.
        if (source!=null&&source.getArchiveSeconds()>0&&(source.isCatchupAvailable()||source.hasTimeshift())){
            cicleTime = cicleTime-14400000L;
        }

        while (cicleTime<toTime){
            EpgProgram e = new EpgProgram();
            e.setStart(cicleTime);
            cicleTime+=step;
            e.setEnd(cicleTime);
            result_list.add(e);
        }
        return result_list;
    }

    /**
     * Uses a four-hour default minimum for the past window.
     */
    public static ArrayList<EpgProgram> getFullList(ArrayList<EpgProgram> cached_list,long fromTime, Channel3 source, String search, int count){
        return getFullList(cached_list,fromTime,source,search, 14400000L,count);
    }

    /**
     * Main builder. It picks a start in the past from the depth-past preference and an end from
     * the depth-future preference. It then walks the cached or queried programmes between them,
     * filling gaps with grid slots. max_window is only ever raised by the mode rules, except in
     * the non-catch-up branches of bybigger and bysmaller, which set it straight to the configured
     * period.
     */
    public static ArrayList<EpgProgram> getFullList(ArrayList<EpgProgram> cached_list,long fromTime, Channel3 source, String search, long max_window,int count){

        // A Sentry transaction is bound to the scope for the length of the build and finished just
        // before the return.
        ITransaction transaction = Sentry.startTransaction("EPGBuilderChannel-getFullList","task");
        Sentry.configureScope(scope -> {
            scope.setTransaction(transaction);
        });
        ArrayList<EpgProgram> result_list = new ArrayList<EpgProgram>();
        long step = PrefHelper.getEpgEmptyMs(ApplicationBase.getContext());

        long cicleTime = fromTime;
        long shift = 0;
        // With no source, the start stays at fromTime and the shift stays 0.
        if (source!=null) {
            // Every item in the result gets the full archive length as its shift, whatever the
            // catch-up flags are.
            shift = source.getArchiveSeconds()*1000L;
            boolean needsArchive = source.getArchiveSeconds()>0;
            if (needsArchive){
                cicleTime = TimeFormatter.getDayStart(cicleTime);
            }
            // bycatchup moves back only for catch-up or timeshift channels that have an archive,
            // by at least the archive length. Example: a 3-day archive with the 4-hour default
            // gives max_window of 259200000 ms, subtracted from the already adjusted start.
            if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("bycatchup")) {
                if (source.isCatchupAvailable()||source.hasTimeshift()) {
                    if (max_window<source.getArchiveSeconds()*1000L){
                        max_window=source.getArchiveSeconds()*1000L;
                    }
                    if (needsArchive){
                        cicleTime -= max_window;
                    }
                }
            } else if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("bybigger")){
               // bybigger always moves back. For catch-up or timeshift channels it uses the larger
               // of the configured period and the archive length, but never less than the incoming
               // window.
               if (source.isCatchupAvailable()||source.hasTimeshift()) {
                   long max = Math.max(PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                   if (max_window<max){
                       max_window=max;
                   }
               }else{
                   max_window = PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext());
               }
               cicleTime -= max_window;
            }else if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("bysmaller")){
                // bysmaller uses the smaller of the period and the archive length, but never less
                // than the incoming window. Example: a 4-hour default, a 2-hour period and a 1-day
                // archive give max(4h, 2h), so 4 hours.
                if (source.isCatchupAvailable()||source.hasTimeshift()) {
                    long max = Math.min(PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                    if (max_window<max){
                        max_window=max;
                    }
                }else{
                    max_window = PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext());
                }
                cicleTime -= max_window;
            }else if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("byperiod")){
                // byperiod raises the window to the configured period. The start moves back only
                // when the period is positive.
                if (max_window<PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext())){
                    max_window = PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext());
                }
                if (PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext())>0) {
                    cicleTime -= max_window;
                }
            }

        }
        ArrayList<EpgProgram> raw_list = null;
        // A caller-supplied list bypasses the database query completely.
        if (cached_list==null) {
            try {
                raw_list = queryEntries(source.getId(), search, cicleTime, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            raw_list = cached_list;
        }

        // The end depends on the future-depth mode. byperiod uses the configured future length,
        // bybigger and bysmaller use the larger or smaller of that and the last programme's end,
        // and any other value besides byepg uses the last programme's end.
        long toTime = fromTime;
        long epgEnd = fromTime;
        if (raw_list != null && !raw_list.isEmpty()) {
            epgEnd=raw_list.get(raw_list.size() - 1).getEndTime();
        }
        // in "byepg" mode the end stays at fromTime
        if (!PrefHelper.getDepthEpgFuturePriority(ApplicationBase.getContext()).equalsIgnoreCase("byepg")) {
            if (PrefHelper.getDepthEpgFuturePriority(ApplicationBase.getContext()).equalsIgnoreCase("byperiod")) {
                toTime = fromTime + PrefHelper.getEpgFutureMs(ApplicationBase.getContext());
            } else if (PrefHelper.getDepthEpgFuturePriority(ApplicationBase.getContext()).equalsIgnoreCase("bybigger")) {
                toTime = Math.max(fromTime+ PrefHelper.getEpgFutureMs(ApplicationBase.getContext()),epgEnd);
            }else if (PrefHelper.getDepthEpgFuturePriority(ApplicationBase.getContext()).equalsIgnoreCase("bysmaller")) {
                toTime = Math.min(fromTime + PrefHelper.getEpgFutureMs(ApplicationBase.getContext()),epgEnd);

            }else{
                toTime = epgEnd;
            }
        }

        int i = 0;
        boolean needSlot = true;
        // Same walk as getEntries, except that the very first gap also moves the cursor to
        // getDayStart, so leading fillers start on the grid.
        if (raw_list != null && !raw_list.isEmpty()) {
            while (cicleTime < toTime) {
                EpgProgram en;
                if ((raw_list.size() > 0) && (i < raw_list.size())) {
                    en = raw_list.get(i);
                } else {
                    en = null;
                }

                if ((en != null) && (cicleTime >= en.getStartTime()) && (cicleTime <= en.getEndTime())) {
                    i++;
                    cicleTime = en.end;
                    en.setShift(shift);

                    result_list.add(en);
                }else {
                    // needSlot makes this snap happen only once per call, so later gaps start
                    // exactly where the previous item ended.
                    if (needSlot){
                        cicleTime = TimeFormatter.getDayStart(cicleTime);
                        needSlot=false;
                    }
                    long time = TimeFormatter.getDayStart(cicleTime);

                    while (time <= cicleTime) {
                        time += step;
                    }

                    long min_time = Math.min(time, Long.MAX_VALUE);
                    if (en != null) {
                        min_time = Math.min(time, en.getStartTime());
                    }
                    EpgProgram e = new EpgProgram();
                    e.setStart(cicleTime);
                    if ((cicleTime + step) > min_time) {
                        e.setEnd(min_time);

                    } else {
                        e.setEnd(cicleTime + step);

                    }

                    cicleTime = e.getEndTime();
                    e.setShift(shift);

                    result_list.add(e);
                }
            }
        }else {
            // Without programmes, fixed step slots run from getDayStart of the start until they
            // reach toTime. Each slot still carries the shift.
            long time = TimeFormatter.getDayStart(cicleTime);
            while (time < toTime){
                EpgProgram en = new EpgProgram();
                en.setStart(time);
                time+=step;
                en.setEnd(time);
                en.setShift(shift);
                result_list.add(en);
            }
        }
        transaction.finish();
        return result_list;
    }

    /**
     * Slot-only list using the four-hour default minimum window.
     */
    public static ArrayList<EpgProgram> getEntries(Channel3 source,long fromTime){
        return getWindowEntries(source,fromTime, 14400000L);
    }

    /**
     * Applies the same past-depth rules as getFullList but never queries the database. It starts
     * from getDayStart(fromTime) even for channels without an archive, and in bycatchup it
     * subtracts only when the channel has an archive.
     */
    public static ArrayList<EpgProgram> getWindowEntries(Channel3 source,long fromTime,long max_window){
        ArrayList<EpgProgram> result_list = new ArrayList<EpgProgram>();
        long step = PrefHelper.getEpgEmptyMs(ApplicationBase.getContext());
        long cicleTime = TimeFormatter.getDayStart(fromTime);
        if (source!=null) {
            boolean needsArchive = source.getArchiveSeconds()>0;
            if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("bycatchup")) {
                if (source.isCatchupAvailable()||source.hasTimeshift()) {
                    if (max_window<source.getArchiveSeconds()*1000L){
                        max_window=source.getArchiveSeconds()*1000L;
                    }
                    if (needsArchive){
                        cicleTime -= max_window;
                    }
                }
            } else if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("bybigger")){
                if (source.isCatchupAvailable()||source.hasTimeshift()) {
                    long max = Math.max(PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                    if (max_window<max){
                        max_window=max;
                    }
                }else{
                    max_window = PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext());
                }
                cicleTime -= max_window;
            }else if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("bysmaller")){
                if (source.isCatchupAvailable()||source.hasTimeshift()) {
                    long max = Math.min(PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                    if (max_window<max){
                        max_window=max;
                    }
                }else{
                    max_window = PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext());
                }
                cicleTime -= max_window;
            }else if(PrefHelper.getDepthEpgPastPriority(ApplicationBase.getContext()).equalsIgnoreCase("byperiod")){
                if (max_window<PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext())){
                    max_window = PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext());
                }
                if (PrefHelper.getDepthEpgPeriod(ApplicationBase.getContext())>0) {
                    cicleTime -= max_window;
                }
            }
        }
        // The end is fixed at four hours after fromTime, whatever the future-depth preference
        // says.
        long toTime = fromTime+14400000L;
        while (cicleTime<toTime){
            EpgProgram e = new EpgProgram();
            e.setStart(cicleTime);
            cicleTime+=step;
            e.setEnd(cicleTime);
            result_list.add(e);
        }
        return result_list;
    }

    /**
     * Like createEmptyEntries without the archive extension. It also stops once the list holds
     * more than count slots, so count 0 yields one slot and count 2 yields three.
     */
    public static ArrayList<EpgProgram> buildPlaceholderEpg(int count,long fromTime){
        ArrayList<EpgProgram> result_list = new ArrayList<EpgProgram>();
        long step = PrefHelper.getEpgEmptyMs(ApplicationBase.getContext());
        long cicleTime = TimeFormatter.getDayStart(fromTime);
        while (cicleTime+step<fromTime){
            cicleTime+=step;
        }

        long toTime = fromTime+14400000L;
        while (cicleTime<toTime){
            EpgProgram e = new EpgProgram();
            e.setStart(cicleTime);
            cicleTime+=step;
            e.setEnd(cicleTime);
            result_list.add(e);

            if (result_list.size()>count){
                break;
            }
        }
        return result_list;
    }

    /**
     * A single synthetic slot of one empty-slot length, starting at getDayStart of the given time.
     */
    public static EpgProgram createEntry(long fromTime){
         long start = TimeFormatter.getDayStart(fromTime);
         long end = start+PrefHelper.getEpgEmptyMs(ApplicationBase.getContext());
        EpgProgram e = new EpgProgram();
        e.setStart(start);
        e.setEnd(end);
    return e;
    }

    /**
     * limit 0 means no limit, because the loop only stops early when limit is positive.
     */
    public static ArrayList<EpgProgram> queryEntries(Long sourceId,String search,Long limitTime){
        return queryEntries(sourceId,search,limitTime,0);
    }
    /**
     * A limit time of 0 is passed as the second selection argument.
     */
    public static ArrayList<EpgProgram> queryEntries(Long sourceId,String search){
        return queryEntries(sourceId,search,0l,0);
    }
    /**
     * Merges provider rows, which can hold one field each, into programmes keyed by their start
     * and end times. It stops after limit complete programmes when limit is positive.
     */
    public static ArrayList<EpgProgram> queryEntries(Long sourceId,String search,Long limitTime,int limit){
        Context con = ApplicationBase.getContext();
        ArrayList<EpgProgram> list = new ArrayList<EpgProgram>();

        Cursor cursor=null;
        EpgProgram e=null;
        try {

            // The channel id and the time are passed as selection arguments. The matching and
            // ordering of rows are left to EPGContentProvider.
            cursor=con.getContentResolver().query(EPGContentProvider.epgChannelUri,null,null,new String[]{sourceId.toString(),limitTime.toString()},null);
            boolean showDetails = PrefHelper.isDepthEpgFuturePriority(con);
            boolean showLanguage = PrefHelper.isVisualIdShown(con);
            int indexStart = cursor.getColumnIndex("time_start");
            int indexEnd = cursor.getColumnIndex("time_end");
            int indexLanguage = cursor.getColumnIndex("language");
            int indexType = cursor.getColumnIndex("field_type");
            int indexValue = cursor.getColumnIndex("value");
            int indexSource = cursor.getColumnIndex("id_epgsource");
            int indexVisual = cursor.getColumnIndex("id_visual");
            cursor.moveToFirst();
            long last_start=0;
            long last_end=0;
            while (!cursor.isAfterLast()){
                long start = cursor.getLong(indexStart);
                long end = cursor.getLong(indexEnd);
                Long spId = cursor.getLong(indexSource);
                int visualId = cursor.getInt(indexVisual);
                // Example rows: (100,200) title, (100,200) description, (150,250), (200,300). The
                // first two build one programme. (150,250) starts inside 100 to 200, so it is
                // dropped and last_end stays 200. (200,300) begins a new programme.
                if (start != last_start && start < last_end) {
                    // row overlaps the previous programme: skip it and keep the previous end
                    end = last_end;
                } else {
                    // Rows where only one of start or end matches the previous row add no fields,
                    // but they still update last_start and last_end.
                    if((start==last_start&&end==last_end)||(start!=last_start&&end!=last_end)) {
                        Integer type = cursor.getInt(indexType);
                        String language = cursor.getString(indexLanguage);
                        String value = cursor.getString(indexValue);

                        // A changed time span flushes the programme built so far before a new one
                        // is started. That is why the limit check counts only completed
                        // programmes.
                        if(start != last_start||end != last_end) {
                            if(e!= null) {
                                list.add(e);
                            }
                            // With limit 1, this returns as soon as a second programme begins,
                            // holding only the first one.
                            if (limit>0&&list.size()>=limit){
                                if (cursor!=null&&!cursor.isClosed()){
                                    cursor.close();
                                    cursor=null;
                                }
                                return list;
                            }
                            e = new EpgProgram(spId, sourceId.toString(), start, end);
                        }
                        e.setStart(start);
                        e.setEnd(end);

                        // The display prefix is built from the EPG source and visual ids, and gets
                        // the language in brackets when the visual-id preference is on.
                        String text = EpgDatabaseHelper.buildChannelPrefix(showLanguage,spId,visualId);
                        if(showLanguage) {
                            text += "[" + language + "] ";
                        }

                        // A null language is replaced by the string "null" only after it has been
                        // used in the prefix, so the prefix can contain "[null] ".
                        if(language==null){
                            language="null";
                        }
                        e.setValueByField(showDetails, search, type, language, value, text);
                    }
                    last_start=start;
                }
                cursor.moveToNext();
                last_end=end;
            }

            cursor.close();
            // The last programme is never followed by a changed span, so it is added here after
            // the loop.
            if(e!= null) {
                list.add(e);
            }
        }catch (Exception e2){
            e2.printStackTrace();
        }finally {
            // Any exception is printed and swallowed, so callers get the programmes merged so far
            // rather than an error.
            if (cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
        System.gc();
        return list;

    }

    /**
     * Row merging identical to queryEntries. The early return leaves closing the cursor to the
     * finally block, which runs on return too.
     */
    public static ArrayList<EpgProgram> queryLegacyEntries(Long sourceId,String search,Long limitTime,int limit){
        Context con = ApplicationBase.getContext();
        ArrayList<EpgProgram> list = new ArrayList<EpgProgram>();

        Cursor cursor=null;
        EpgProgram e=null;
        try {

            cursor=con.getContentResolver().query(EPGContentProvider.epgChannelUri,null,null,new String[]{sourceId.toString(),limitTime.toString()},null);
            boolean showDetails = PrefHelper.isDepthEpgFuturePriority(con);
            boolean showLanguage = PrefHelper.isVisualIdShown(con);
            int indexStart = cursor.getColumnIndex("time_start");
            int indexEnd = cursor.getColumnIndex("time_end");
            int indexLanguage = cursor.getColumnIndex("language");
            int indexType = cursor.getColumnIndex("field_type");
            int indexValue = cursor.getColumnIndex("value");
            int indexSource = cursor.getColumnIndex("id_epgsource");
            int indexVisual = cursor.getColumnIndex("id_visual");
            cursor.moveToFirst();
            long last_start=0;
            long last_end=0;
            while (!cursor.isAfterLast()){
                long start = cursor.getLong(indexStart);
                long end = cursor.getLong(indexEnd);
                Long spId = cursor.getLong(indexSource);
                int visualId = cursor.getInt(indexVisual);
                if (start != last_start && start < last_end) {
                    // row overlaps the previous programme: skip it and keep the previous end
                    end = last_end;
                } else {
                    if((start==last_start&&end==last_end)||(start!=last_start&&end!=last_end)) {

                        Integer type = cursor.getInt(indexType);
                        String language = cursor.getString(indexLanguage);
                        String value = cursor.getString(indexValue);

                        if(start != last_start||end != last_end) {
                            if(e!= null) {
                                list.add(e);

                            }
                            if (limit>0&&list.size()>=limit){
                                return list;
                            }
                            e = new EpgProgram(spId, sourceId.toString(), start, end);
                        }
                        e.setStart(start);
                        e.setEnd(end);
                        String text = EpgDatabaseHelper.buildChannelPrefix(showLanguage,spId,visualId);
                        if(showLanguage) {
                            text += "[" + language + "] ";
                        }

                        if(language==null){
                            language="null";
                        }
                        e.setValueByField(showDetails, search, type, language, value, text);
                    }
                    last_start=start;
                }
                cursor.moveToNext();
                last_end=end;
            }
            cursor.close();
            if(e!= null) {
                list.add(e);
            }
        }catch (Exception e2){
            e2.printStackTrace();
        }finally {
            if (cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
        System.gc();
        return list;

    }

    /**
     * The channels that have programmes in the EPG
     */
    public static ArrayList<Channel3> filter(ArrayList<Channel3> channels, String search){
        ArrayList<Channel3> result = new ArrayList<>();
        if (channels != null) {
            for (Channel3 channel : channels) {
                if (channel != null && !queryEntries(channel.getId(), search, 0L, 1).isEmpty()) {
                    result.add(channel);
                }
            }
        }
        return result;
    }

    /**
     * Entry at the clock time given by ApplicationBase.getCurrentTime.
     */
    public static EpgProgram getCurrentEntry(Channel3 source,String search){
        return getEntryAt(source,search, ApplicationBase.getCurrentTime());
    }

    /**
     * Entry for the currently selected channel at the player position, using the local EPG
     * language preference as the search value.
     */
    public static EpgProgram getCurrentEntry(){
        return getEntryAt(ChannelsLiveData.getInstance().getCurrentChannel(),PrefHelper.getLocalEpgLang(ApplicationBase.getContext()),ChannelsLiveData.getInstance().getCurrentPosition());
    }

    /**
     * Returns the stored programme covering bTime. If the next programme starts later, it returns
     * a synthetic gap entry ending at that programme's start. Otherwise it falls back to
     * createEntry.
     */
    public static EpgProgram getEntryAt(Channel3 source,String search, long bTime){
        EpgProgram e = null;

        if (source != null) {
            ArrayList<EpgProgram> raw_list = queryEntries(source.getId(), search, bTime, 1);
            if (raw_list != null&&raw_list.size()>0) {
                // containsTime decides the direct hit. If it fails and the first row does not
                // start after bTime, e stays null and the createEntry fallback is used.
                if (raw_list.get(0).containsTime(bTime)) {
                    return raw_list.get(0);
                } else if (raw_list.get(0).start>bTime){
                    // The gap entry ends where the next stored programme begins.
                    long end=raw_list.get(0).start;
                    // A second limited query from one empty-slot length before bTime looks for an
                    // earlier programme that can bound the gap's start.
                    ArrayList<EpgProgram> raw_list_prev = queryEntries(source.getId(),search,bTime-PrefHelper.getEpgEmptyMs(ApplicationBase.getContext()),1);
                    e = new EpgProgram();
                    e.setEnd(end);
                    if (raw_list_prev!=null&&raw_list_prev.size()>0) {
                        // If that programme ends before bTime, the gap starts at its end. If its
                        // start is before getDayStart of the gap end, the end is pulled back to
                        // that value.
                        if (raw_list_prev.get(0).end<bTime){
                            e.setStart(raw_list_prev.get(0).end);
                            if (e.getStartTime()<TimeFormatter.getDayStart(end)) {
                                e.setEnd(TimeFormatter.getDayStart(end));
                            }
                        }else{
                            // When no earlier programme ended before bTime, the gap starts at
                            // getDayStart(bTime) and is prepared. The same end clamping applies.
                            e.setStart(TimeFormatter.getDayStart(bTime));
                            if (e.getStartTime()<TimeFormatter.getDayStart(end)) {
                                e.setEnd(TimeFormatter.getDayStart(end));
                            }
                            e.prepare(ApplicationBase.getContext());
                        }
                    } else {
                        e.setStart(TimeFormatter.getDayStart(bTime));
                        if (e.getStartTime()<TimeFormatter.getDayStart(end)) {
                            e.setEnd(TimeFormatter.getDayStart(end));
                        }
                        e.prepare(ApplicationBase.getContext());
                    }
                }
            }
        }
        // Covers an empty query, a null source and a first row that neither covers nor follows
        // bTime.
        if (e==null){
            return createEntry(bTime);
        }
        return e;
        }
}
