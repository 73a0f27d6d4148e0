package app.settings;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

import team.anterra.player.ApplicationBase;
import team.anterra.player.epg.ListMultiKeyValue;
import team.halvatv.android.stb.home.atvcenter.stable.R;

/**
 * A programme of a channel in epg.db (programs row and its multidata), built on the EpgEntry value holders.
 * Multidata field 10 holds the title, 11 the subtitle, 12 the description.
 */
public class EpgProgram extends EpgEntry implements Serializable, Article {

    public Long sourceId;
    public String channelId;

    /**
     * The description (field 12) and the people (field 54) holders under the names the callers use
     */
    public ListMultiKeyValue info;
    public ListMultiKeyValue actors;

    /**
     * Language selected for the texts
     */
    public String language = "";

    public EpgProgram() {
        super();
    }

    public EpgProgram(Long sourceId) {
        super(0L);
        this.sourceId = sourceId;
    }

    public EpgProgram(Long sourceId, String uid, long start, long end) {
        super(0L, uid, start, end);
        this.sourceId = sourceId;
        this.channelId = uid;
    }

    @Override
    public void init(String key, Long start, Long end) {
        super.init(key, start, end);
        info = writers;
        actors = people;
    }

    /**
     * An empty programme for the EPG slot that contains the time
     */
    public static EpgProgram forTime(long time) {
        EpgEntry slot = EpgEntry.createPlaceholder(time);
        EpgProgram program = new EpgProgram();
        program.setStart(slot.getStartTime());
        program.setEnd(slot.getEndTime());
        return program;
    }

    // ---- values written by the EPG builders

    public void setMultidataId(Long id) {
        entryId = id;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Id of the programme's channel (its uid in epg.db is the channel id)
     */
    @Override
    public Long getId() {
        try {
            return channelId != null ? Long.valueOf(channelId) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getSourceId() {
        return sourceId;
    }

    @Override
    public void setLocale(String locale) {
        super.setLocale(locale);
        language = locale;
    }

    public void load(Context context) {
        prepare(context);
        loadDetails(context);
    }

    /**
     * Reads all multidata of the programme from epg.db, in the guide language chosen
     */
    public void loadDetails(Context context) {
        prepare(context);
        if (TextUtils.isEmpty(channelId) || start == null || end == null) {
            return;
        }
        SQLiteDatabase db = EpgDatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT p.id_multidata, p.id_epgsource, m.field_type, m.language, m.value " +
                    "FROM crosschannels cr, programs p, multidata m " +
                    "WHERE cr.uid_channel=? AND cr.field_type='*' AND p.id_epgsource=cr.id_epgsource AND p.id_epgchannel=cr.value " +
                    "AND p.time_start=? AND p.time_end=? AND m.id_multidata=p.id_multidata ORDER BY m._id",
                    new String[]{channelId, String.valueOf(start), String.valueOf(end)});
            while (cursor.moveToNext()) {
                entryId = cursor.getLong(0);
                sourceId = cursor.getLong(1);
                String lang = cursor.isNull(3) ? "null" : cursor.getString(3);
                setValueByField(false, locale, cursor.getInt(2), lang, cursor.getString(4), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    // ---- time

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    public boolean isSameProgram(EpgProgram program) {
        return isSameSpan(program) && TextUtils.equals(getTitle(), program.getTitle());
    }

    // ---- texts

    public final String values(ListMultiKeyValue holder) {
        String value = holder != null ? holder.getDelimeterValue(" • ", locale) : null;
        return value != null ? value : "";
    }

    public String getCountry() {
        return values(countries);
    }

    public String getSection() {
        return values(categories);
    }

    public String getGenres() {
        return value(genres);
    }

    public String getRatingText() {
        return value(rating);
    }

    /**
     * Age rating badge of the programme at the subtitle size, or null
     */
    public View getRating() {
        Context context = ApplicationBase.getAppContext();
        return buildAgeRatingView(context, null, context.getResources().getDimensionPixelOffset(R.dimen.card_inc_subtitle));
    }

    public ArrayList<String> getScreenshots() {
        return posters.getValuesList();
    }

    /**
     * The detail texts that exist, empty when there is nothing for the details screen
     */
    public ArrayList<String> getEntries() {
        ArrayList<String> result = new ArrayList<>();
        for (String text : new String[]{getDescription(), getFullInfo(), getCredits()}) {
            if (!TextUtils.isEmpty(text == null ? null : text.trim())) {
                result.add(text);
            }
        }
        return result;
    }

    // ---- flags

    public boolean isLive() {
        return !value(liveFlag).isEmpty();
    }

    public boolean isNew() {
        return !value(newFlag).isEmpty();
    }
}
