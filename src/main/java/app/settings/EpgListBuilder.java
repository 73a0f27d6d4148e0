package app.settings;

import android.content.Context;
import android.database.Cursor;

import io.sentry.ITransaction;
import io.sentry.Sentry;

import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.EPGContentProvider;

public class EpgListBuilder {
    public static ArrayList<EpgEntry> getEntries(long fromTime,ChannelSource source, String search,int count){
        PlaybackState playbackState = PlaybackState.getInstance();
        PlayingItem playingItem =playbackState.getCurrentItem();
        if (playingItem!=null&&source.getId().equals(playingItem.getId())){
            fromTime=playbackState.getPosition();
        }

        Context con = ApplicationBase.getContext();
        ArrayList<EpgEntry> result_list = new ArrayList<EpgEntry>();
        long step = ChannelSettings.getStep(con);
        long shift = 0;
        if (source.isArchive()){
            shift=source.getArchiveSeconds()*1000L;
        }
        if (count!=0){
            shift=0;
        }
        long toTime = fromTime+ChannelSettings.getBeforeWindow(con);
        long cicleTime = fromTime;
        int i = 0;
        ArrayList<EpgEntry> raw_list = null;
        try {
            raw_list = queryEntries(source.getId(),search,cicleTime,count);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (raw_list == null||raw_list.isEmpty()){
            cicleTime = TimeSlots.getSlotStart(cicleTime);
            toTime = cicleTime+ChannelSettings.getStep(con);
        }
        if (raw_list != null){
            if (raw_list.size()>0){
                toTime = Math.max(toTime,raw_list.get(raw_list.size()-1).getEndTime());
            }
            while (cicleTime<toTime){
                EpgEntry en;
                if ((raw_list.size()>0)&&(i<raw_list.size())) {
                    en = raw_list.get(i);
                }else{
                    en = null;
                }

                if ((en != null)&&(cicleTime>=en.getStartTime())&&(cicleTime<=en.getEndTime())){
                    i++;
                    cicleTime = en.end;
                    en.setShift(shift);
                    result_list.add(en);
                }else{
                    long time = TimeSlots.getSlotStart(cicleTime);

                    while(time<=cicleTime){
                        time+=step;
                    }

                    long min_time = Math.min(time,Long.MAX_VALUE);
                    if (en!=null){
                        min_time = Math.min(time,en.getStartTime());
                    }

                    EpgEntry e = new EpgEntry();
                    e.setStart(cicleTime);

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

    public static ArrayList<EpgEntryLegacy> getLegacyEntries(long fromTime, ChannelSource source, String search, int count){
        PlaybackState playbackState = PlaybackState.getInstance();
        PlayingItem playingItem = playbackState.getCurrentItem();
        if (playingItem!=null&&source.getId().equals(playingItem.getId())) {
            fromTime = playbackState.getPosition();
        }

        Context con = ApplicationBase.getContext();
        ArrayList<EpgEntryLegacy> result_list = new ArrayList<EpgEntryLegacy>();
        long step = ChannelSettings.getStep(con);
        long shift = 0;
        if (source.isArchive()) {
            shift = source.getArchiveSeconds() * 1000L;
        }
        if (count != 0) {
            shift = 0;
        }

        long toTime = fromTime + ChannelSettings.getBeforeWindow(con);
        long cicleTime = fromTime;
        int i = 0;
        ArrayList<EpgEntryLegacy> raw_list = null;
        try {
            raw_list = queryLegacyEntries(source.getId(),search,cicleTime,count);
        } catch (Exception e){
            e.printStackTrace();
        }

        if (raw_list == null || raw_list.isEmpty()) {
            cicleTime = TimeSlots.getSlotStart(cicleTime);
            toTime = cicleTime + ChannelSettings.getStep(con);
        }

        if (raw_list != null) {
            if (raw_list.size()>0){
                toTime = Math.max(toTime,raw_list.get(raw_list.size()-1).getEnd());
            }
            while (cicleTime < toTime) {
                EpgEntryLegacy en;
                if ((raw_list.size() > 0) && (i < raw_list.size())) {
                    en = raw_list.get(i);
                } else {
                    en = null;
                }


                if ((en != null) && (cicleTime >= en.getStart()) && (cicleTime <= en.getEnd())) {
                    i++;
                    cicleTime = en.sourceStart;

                    en.setShift(shift);
                    result_list.add(en);
                } else {
                    long time = TimeSlots.getSlotStart(cicleTime);
                    while (time <= cicleTime) {
                        time += step;
                    }
                    long min_time = Math.min(time, Long.MAX_VALUE);
                    if (en != null) {
                        min_time = Math.min(time, en.getStart());
                    }

                    EpgEntryLegacy e = new EpgEntryLegacy();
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
                if (result_list.size()>=count&&count>0){
                    return result_list;
                }
            }
        }

        return result_list;
    }

    public static ArrayList<EpgEntry> getEntries(long fromTime,ChannelSource source, String search){
        return getFullList(null, fromTime,source,search,0);
    }

    public static ArrayList<EpgEntry> createEmptyEntries(ChannelSource source,long fromTime){
        ArrayList<EpgEntry> result_list = new ArrayList<EpgEntry>();
        long step = ChannelSettings.getStep(ApplicationBase.getContext());
        long cicleTime = TimeSlots.getSlotStart(fromTime);

        while (cicleTime+step<fromTime){
            cicleTime+=step;
        }
        // four hours ahead
        long toTime = fromTime+14400000L;


        if (source!=null&&source.getArchiveSeconds()>0&&(source.isArchive()||source.subs())){
            cicleTime = cicleTime-14400000L;
        }

        while (cicleTime<toTime){
            EpgEntry e = new EpgEntry();
            e.setStart(cicleTime);
            cicleTime+=step;
            e.setEnd(cicleTime);
            result_list.add(e);
        }
        return result_list;
    }

    public static ArrayList<EpgEntry> getFullList(ArrayList<EpgEntry> cached_list,long fromTime, ChannelSource source, String search, int count){
        return getFullList(cached_list,fromTime,source,search, 14400000L,count);
    }

    public static ArrayList<EpgEntry> getFullList(ArrayList<EpgEntry> cached_list,long fromTime, ChannelSource source, String search, long max_window,int count){

        ITransaction transaction = Sentry.startTransaction("EPGBuilderChannel-getFullList","task");
        Sentry.configureScope(scope -> {
            scope.setTransaction(transaction);
        });
        ArrayList<EpgEntry> result_list = new ArrayList<EpgEntry>();
        long step = ChannelSettings.getStep(ApplicationBase.getContext());

        long cicleTime = fromTime;
        long shift = 0;
        if (source!=null) {
            shift = source.getArchiveSeconds()*1000L;
            boolean needsArchive = source.getArchiveSeconds()>0;
            if (needsArchive){
                cicleTime = TimeSlots.getSlotStart(cicleTime);
            }
            if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("bycatchup")) {
                if (source.isArchive()||source.subs()) {
                    if (max_window<source.getArchiveSeconds()*1000L){
                        max_window=source.getArchiveSeconds()*1000L;
                    }
                    if (needsArchive){
                        cicleTime -= max_window;
                    }
                }
            } else if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("bybigger")){
               if (source.isArchive()||source.subs()) {
                   long max = Math.max(ChannelSettings.getMaxWindow(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                   if (max_window<max){
                       max_window=max;
                   }
               }else{
                   max_window = ChannelSettings.getMaxWindow(ApplicationBase.getContext());
               }
               cicleTime -= max_window;
            }else if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("bysmaller")){
                if (source.isArchive()||source.subs()) {
                    long max = Math.min(ChannelSettings.getMaxWindow(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                    if (max_window<max){
                        max_window=max;
                    }
                }else{
                    max_window = ChannelSettings.getMaxWindow(ApplicationBase.getContext());
                }
                cicleTime -= max_window;
            }else if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("byperiod")){
                if (max_window<ChannelSettings.getMaxWindow(ApplicationBase.getContext())){
                    max_window = ChannelSettings.getMaxWindow(ApplicationBase.getContext());
                }
                if (ChannelSettings.getMaxWindow(ApplicationBase.getContext())>0) {
                    cicleTime -= max_window;
                }
            }

        }
        ArrayList<EpgEntry> raw_list = null;
        if (cached_list==null) {
            try {
                raw_list = queryEntries(source.getId(), search, cicleTime, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            raw_list = cached_list;
        }

        long toTime = fromTime;
        long epgEnd = fromTime;
        if (raw_list != null && !raw_list.isEmpty()) {
            epgEnd=raw_list.get(raw_list.size() - 1).getEndTime();
        }
        // in "byepg" mode the end stays at fromTime
        if (!ChannelSettings.getFullMode(ApplicationBase.getContext()).equalsIgnoreCase("byepg")) {
            if (ChannelSettings.getFullMode(ApplicationBase.getContext()).equalsIgnoreCase("byperiod")) {
                toTime = fromTime + ChannelSettings.getBeforeWindow(ApplicationBase.getContext());
            } else if (ChannelSettings.getFullMode(ApplicationBase.getContext()).equalsIgnoreCase("bybigger")) {
                toTime = Math.max(fromTime+ ChannelSettings.getBeforeWindow(ApplicationBase.getContext()),epgEnd);
            }else if (ChannelSettings.getFullMode(ApplicationBase.getContext()).equalsIgnoreCase("bysmaller")) {
                toTime = Math.min(fromTime + ChannelSettings.getBeforeWindow(ApplicationBase.getContext()),epgEnd);

            }else{
                toTime = epgEnd;
            }
        }

        int i = 0;
        boolean needSlot = true;
        if (raw_list != null && !raw_list.isEmpty()) {
            while (cicleTime < toTime) {
                EpgEntry en;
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
                    if (needSlot){
                        cicleTime = TimeSlots.getSlotStart(cicleTime);
                        needSlot=false;
                    }
                    long time = TimeSlots.getSlotStart(cicleTime);

                    while (time <= cicleTime) {
                        time += step;
                    }

                    long min_time = Math.min(time, Long.MAX_VALUE);
                    if (en != null) {
                        min_time = Math.min(time, en.getStartTime());
                    }
                    EpgEntry e = new EpgEntry();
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
            long time = TimeSlots.getSlotStart(cicleTime);
            while (time < toTime){
                EpgEntry en = new EpgEntry();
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

    public static ArrayList<EpgEntry> getEntries(ChannelSource source,long fromTime){
        return getWindowEntries(source,fromTime, 14400000L);
    }

    public static ArrayList<EpgEntry> getWindowEntries(ChannelSource source,long fromTime,long max_window){
        ArrayList<EpgEntry> result_list = new ArrayList<EpgEntry>();
        long step = ChannelSettings.getStep(ApplicationBase.getContext());
        long cicleTime = TimeSlots.getSlotStart(fromTime);
        if (source!=null) {
            boolean needsArchive = source.getArchiveSeconds()>0;
            if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("bycatchup")) {
                if (source.isArchive()||source.subs()) {
                    if (max_window<source.getArchiveSeconds()*1000L){
                        max_window=source.getArchiveSeconds()*1000L;
                    }
                    if (needsArchive){
                        cicleTime -= max_window;
                    }
                }
            } else if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("bybigger")){
                if (source.isArchive()||source.subs()) {
                    long max = Math.max(ChannelSettings.getMaxWindow(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                    if (max_window<max){
                        max_window=max;
                    }
                }else{
                    max_window = ChannelSettings.getMaxWindow(ApplicationBase.getContext());
                }
                cicleTime -= max_window;
            }else if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("bysmaller")){
                if (source.isArchive()||source.subs()) {
                    long max = Math.min(ChannelSettings.getMaxWindow(ApplicationBase.getContext()),source.getArchiveSeconds()*1000L);
                    if (max_window<max){
                        max_window=max;
                    }
                }else{
                    max_window = ChannelSettings.getMaxWindow(ApplicationBase.getContext());
                }
                cicleTime -= max_window;
            }else if(ChannelSettings.getMode(ApplicationBase.getContext()).equalsIgnoreCase("byperiod")){
                if (max_window<ChannelSettings.getMaxWindow(ApplicationBase.getContext())){
                    max_window = ChannelSettings.getMaxWindow(ApplicationBase.getContext());
                }
                if (ChannelSettings.getMaxWindow(ApplicationBase.getContext())>0) {
                    cicleTime -= max_window;
                }
            }
        }
        long toTime = fromTime+14400000L;
        while (cicleTime<toTime){
            EpgEntry e = new EpgEntry();
            e.setStart(cicleTime);
            cicleTime+=step;
            e.setEnd(cicleTime);
            result_list.add(e);
        }
        return result_list;
    }

    public static ArrayList<EpgEntry> getCountEntries(int count,long fromTime){
        ArrayList<EpgEntry> result_list = new ArrayList<EpgEntry>();
        long step = ChannelSettings.getStep(ApplicationBase.getContext());
        long cicleTime = TimeSlots.getSlotStart(fromTime);
        while (cicleTime+step<fromTime){
            cicleTime+=step;
        }

        long toTime = fromTime+14400000L;
        while (cicleTime<toTime){
            EpgEntry e = new EpgEntry();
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

    public static EpgEntry createEntry(long fromTime){
         long start = TimeSlots.getSlotStart(fromTime);
         long end = start+ChannelSettings.getStep(ApplicationBase.getContext());
        EpgEntry e = new EpgEntry();
        e.setStart(start);
        e.setEnd(end);
    return e;
    }

    public static ArrayList<EpgEntry> queryEntries(Long sourceId,String search,Long limitTime){
        return queryEntries(sourceId,search,limitTime,0);
    }
    public static ArrayList<EpgEntry> queryEntries(Long sourceId,String search){
        return queryEntries(sourceId,search,0l,0);
    }
    public static ArrayList<EpgEntry> queryEntries(Long sourceId,String search,Long limitTime,int limit){
        Context con = ApplicationBase.getContext();
        ArrayList<EpgEntry> list = new ArrayList<EpgEntry>();

        Cursor cursor=null;
        EpgEntry e=null;
        try {

            cursor=con.getContentResolver().query(EPGContentProvider.epgChannelUri,null,null,new String[]{sourceId.toString(),limitTime.toString()},null);
            boolean showDetails = ChannelSettings.isShowDescription(con);
            boolean showLanguage = ChannelSettings.isShowLanguage(con);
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
                                if (cursor!=null&&!cursor.isClosed()){
                                    cursor.close();
                                    cursor=null;
                                }
                                return list;
                            }
                            e = new EpgEntry(0L);
                        }
                        e.setStart(start);
                        e.setEnd(end);

                        String text = EpgTextFormatter.formatText(showLanguage,spId,visualId);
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

    public static ArrayList<EpgEntryLegacy> queryLegacyEntries(Long sourceId,String search,Long limitTime,int limit){
        Context con = ApplicationBase.getContext();
        ArrayList<EpgEntryLegacy> list = new ArrayList<EpgEntryLegacy>();

        Cursor cursor=null;
        EpgEntryLegacy e=null;
        try {

            cursor=con.getContentResolver().query(EPGContentProvider.epgChannelUri,null,null,new String[]{sourceId.toString(),limitTime.toString()},null);
            boolean showDetails = ChannelSettings.isShowDescription(con);
            boolean showLanguage = ChannelSettings.isShowLanguage(con);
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
                            e = new EpgEntryLegacy(0L);
                        }
                        e.setStart(start);
                        e.setEnd(end);
                        String text = EpgTextFormatter.formatText(showLanguage,spId,visualId);
                        if(showLanguage) {
                            text += "[" + language + "] ";
                        }

                        if(language==null){
                            language="null";
                        }
                        e.setDetails(showDetails, search, type, language, value, text);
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

    public static EpgEntry getCurrentEntry(ChannelSource source,String search){
        return getEntryAt(source,search, ApplicationBase.getCurrentTime());
    }

    public static EpgEntry getCurrentEntry(){
        return getEntryAt(PlaybackState.getInstance().getCurrentItem(),ChannelSettings.advert(ApplicationBase.getContext()),PlaybackState.getInstance().getPosition());
    }

    public static EpgEntry getEntryAt(ChannelSource source,String search, long bTime){
        EpgEntry e = null;

        if (source != null) {
            ArrayList<EpgEntry> raw_list = queryEntries(source.getId(), search, bTime, 1);
            if (raw_list != null&&raw_list.size()>0) {
                if (raw_list.get(0).isOnAir(bTime)) {
                    return raw_list.get(0);
                } else if (raw_list.get(0).start>bTime){
                    long end=raw_list.get(0).start;
                    ArrayList<EpgEntry> raw_list_prev = queryEntries(source.getId(),search,bTime-ChannelSettings.getStep(ApplicationBase.getContext()),1);
                    e = new EpgEntry();
                    e.setEnd(end);
                    if (raw_list_prev!=null&&raw_list_prev.size()>0) {
                        if (raw_list_prev.get(0).end<bTime){
                            e.setStart(raw_list_prev.get(0).end);
                            if (e.getStartTime()<TimeSlots.getSlotStart(end)) {
                                e.setEnd(TimeSlots.getSlotStart(end));
                            }
                        }else{
                            e.setStart(TimeSlots.getSlotStart(bTime));
                            if (e.getStartTime()<TimeSlots.getSlotStart(end)) {
                                e.setEnd(TimeSlots.getSlotStart(end));
                            }
                            e.loadSettings(ApplicationBase.getContext());
                        }
                    } else {
                        e.setStart(TimeSlots.getSlotStart(bTime));
                        if (e.getStartTime()<TimeSlots.getSlotStart(end)) {
                            e.setEnd(TimeSlots.getSlotStart(end));
                        }
                        e.loadSettings(ApplicationBase.getContext());
                    }
                }
            }
        }
        if (e==null){
            return createEntry(bTime);
        }
        return e;
        }
}
