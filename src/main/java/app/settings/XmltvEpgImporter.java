package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.tickaroo.tikxml.TikXml;
import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import io.requery.android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

import team.anterra.player.epg.ListMultiKeyValue;
import team.anterra.player.epg.MultiKeyValue;
import team.anterra.player.epg.parsers.TikEPGModel;

/**
 * Imports an XMLTV file into epg.db for its EPG source: the channels (id, display names, icon) and the programmes
 * (times, titles, descriptions and the other texts), read one element at a time through the TikXml adapters of
 * team.anterra.player.epg.parsers. The former data of the source is replaced; the programmes are then linked to
 * the playlist channels by tvg-id and tvg-name (crosschannels).
 */
public class XmltvEpgImporter extends FileJob {

    public static final int BATCH = 5000;

    public Context context;
    public SQLiteDatabase db;
    public SimpleDateFormat formatShort;
    public SimpleDateFormat formatLong;
    public long minEnd;
    public int pending;
    public int channelCount;
    public int programCount;

    public XmltvEpgImporter(File file, EpgSource source) {
        super(file, source);
    }

    @Override
    public boolean execute(Context ctx, long updateTime) {
        context = ctx;
        formatShort = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        formatLong = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        minEnd = updateTime - PrefHelper.getDepthEpgPeriod(ctx);
        db = EpgDatabaseHelper.getInstance(ctx).getWritableDatabase();

        TypeAdapter<Object> root = new TypeAdapter<Object>() {
            @Override
            public Object fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
                readTv(reader, config);
                return null;
            }

            @Override
            public void toXml(XmlWriter writer, TikXmlConfig config, Object value, String tagName) {
            }
        };
        TikXml xml = new TikXml.Builder().exceptionOnUnreadXml(false).addTypeAdapter(XmltvEpgImporter.class, root).build();

        boolean result = false;
        BufferedSource in = null;
        db.beginTransactionNonExclusive();
        try {
            db.delete("programs", "id_epgsource=?", new String[]{String.valueOf(source.id)});
            db.execSQL("DELETE FROM multidata WHERE id_multidata IN (SELECT id_multidata FROM channels WHERE id_epgsource=?)", new Object[]{source.id});
            db.delete("channels", "id_epgsource=?", new String[]{String.valueOf(source.id)});
            in = Okio.buffer(Okio.source(file));
            // TikXml reads from the root element on: the prolog (declaration, DOCTYPE) is skipped
            long rootStart = in.indexOf(ByteString.encodeUtf8("<tv"));
            if (rootStart > 0) {
                in.skip(rootStart);
            }
            xml.read(in, XmltvEpgImporter.class);
            db.setTransactionSuccessful();
            result = channelCount > 0 || programCount > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (result) {
            EpgDatabaseHelper.deleteByFieldTypeForSource(ctx, "*", source.id);
            EpgDatabaseHelper.rebuildCrossChannels(ctx, source.id);
            if (callback != null) {
                callback.onFinished();
            }
        } else if (callback != null) {
            callback.onError(channelCount + programCount);
        }
        return result;
    }

    // The children of <tv>: each <channel> and <programme> is written as soon as it is read
    public final void readTv(XmlReader reader, TikXmlConfig config) throws IOException {
        while (reader.hasAttribute()) {
            reader.nextAttributeName();
            reader.skipAttributeValue();
        }
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String name = reader.nextElementName();
                if (name.equals("channel")) {
                    saveChannel(config.getTypeAdapter(TikEPGModel.Channel.class).fromXml(reader, config));
                } else if (name.equals("programme")) {
                    saveProgramme(config.getTypeAdapter(TikEPGModel.Programme.class).fromXml(reader, config));
                } else {
                    reader.skipRemainingElement();
                    continue;
                }
                reader.endElement();
            } else if (reader.hasTextContent()) {
                reader.skipTextContent();
            } else {
                return;
            }
        }
    }

    public final void saveChannel(TikEPGModel.Channel item) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return;
        }
        Channel4 channel = new Channel4(source.id);
        channel.setValue(item.id);
        channel.setMultidataId(EpgDatabaseHelper.nextId(context));
        if (item.displayNames != null) {
            for (TikEPGModel.LangValue name : item.displayNames) {
                if (!TextUtils.isEmpty(name.text)) {
                    // the names match the playlist's lower-cased channel names (cross-channels of type N)
                    channel.setInfo(name.lang, text(name.text).toLowerCase());
                }
            }
        }
        if (item.icons != null && !item.icons.isEmpty() && source.useLogo) {
            channel.setIcon(item.icons.get(0).src);
        }
        insert("channels", EpgDatabaseHelper.buildChannelValues(channel));
        for (ContentValues values : EpgDatabaseHelper.buildChannelsValues(channel)) {
            insert("multidata", values);
        }
        channelCount++;
    }

    public final void saveProgramme(TikEPGModel.Programme item) {
        if (item == null || TextUtils.isEmpty(item.channel) || TextUtils.isEmpty(item.start)) {
            return;
        }
        EpgProgram program = new EpgProgram(source.id);
        program.setChannelId(item.channel);
        program.setStart(formatShort, formatLong, item.start.trim());
        if (!TextUtils.isEmpty(item.stop)) {
            program.setEnd(formatShort, formatLong, item.stop.trim());
        } else {
            program.setEnd(program.getStartTime());
        }
        if (program.getStartTime() == 0L || program.getEndTime() < minEnd) {
            return;
        }
        program.setMultidataId(EpgDatabaseHelper.nextId(context));
        put(program.programTitle, item.title);
        put(program.title, item.titleOriginal);
        put(program.altTitle, item.subTitle);
        put(program.info, item.desc);
        put(program.categories, item.category);
        put(program.genres, item.genre);
        put(program.countries, item.country);
        put(program.awards, item.award);
        put(program.rating, item.rating);
        put(program.season, item.season);
        put(program.episode, item.episodeNumber);
        put(program.kinopoiskRating, item.kinopoisk);
        put(program.imdbRating, item.imdb);
        put(program.ageHint, item.parental);
        put(program.liveFlag, item.live);
        put(program.newFlag, item.premiere);
        put(program.links, item.url);
        if (item.icon != null && !item.icon.isEmpty()) {
            put(program.posters, item.icon.get(0).src);
        }
        insert("programs", EpgDatabaseHelper.buildEpgProgramValues(program));
        for (ContentValues values : EpgDatabaseHelper.buildEntryValues(program)) {
            insert("multidata", values);
        }
        programCount++;
    }

    public final void put(MultiKeyValue holder, List<TikEPGModel.LangValue> values) {
        if (values != null) {
            for (TikEPGModel.LangValue value : values) {
                if (!TextUtils.isEmpty(value.text)) {
                    holder.setValue(language(value.lang), text(value.text));
                }
            }
        }
    }

    public final void put(ListMultiKeyValue holder, List<TikEPGModel.LangValue> values) {
        if (values != null) {
            for (TikEPGModel.LangValue value : values) {
                if (!TextUtils.isEmpty(value.text)) {
                    holder.setValue(language(value.lang), text(value.text));
                }
            }
        }
    }

    public final void put(MultiKeyValue holder, String value) {
        if (!TextUtils.isEmpty(value)) {
            holder.setValue("", value.trim());
        }
    }

    // The adapters keep the XML entities of the texts (&amp; ...)
    public final String text(String value) {
        return value.indexOf('&') >= 0 ? Html.fromHtml(value).toString().trim() : value.trim();
    }

    public final String language(String lang) {
        return lang != null ? lang : "";
    }

    // Rows go into the open transaction, committed in batches so that a large guide does not hold one huge transaction
    public final void insert(String table, ContentValues values) {
        db.insert(table, null, values);
        if (++pending >= BATCH) {
            pending = 0;
            db.setTransactionSuccessful();
            db.endTransaction();
            db.beginTransactionNonExclusive();
        }
    }
}
