/*
 * Defines the SQLite schema for channel settings through requery's SQLiteOpenHelper and hands out
 * one shared helper for the whole process. getInstance lazily builds the helper on the application
 * context. When a database is first requested and the file does not exist yet, the helper calls
 * onCreate, which runs createTables. createTables creates five tables (channels, languages,
 * dictionary entries, channel-to-dictionary links and per-channel key/value data), then their
 * indexes. The column-name constants are public so other code can build queries with the same
 * strings.
 */
package app.settings;

import android.content.Context;
import android.provider.BaseColumns;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

public class ChannelDatabase extends SQLiteOpenHelper implements BaseColumns {

    /**
     * Passed to the helper as the schema version. With a higher number, an existing file gets
     * onUpgrade with the old and new numbers instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "universalchannels.db";

    /**
     * BaseColumns supplies _ID, which is "_id", the autoincrement primary key that every table
     * below declares.
     */
    public static final String TABLE_CHANNELS = "channels";
    public static final String CHANNELS_BASEID_CHANNEL = "baseid_channel";
    public static final String CHANNELS_ENABLE = "enable";
    public static final String CHANNELS_UILANG = "uilang";
    public static final String CHANNELS_CONTENTTYPE = "contenttype";
    public static final String CHANNELS_REGION = "region";
    public static final String CHANNELS_LOGO1x1 = "logo1x1";
    public static final String CHANNELS_LOGO7x4 = "logo7x4";

    public static final String TABLE_LANGUAGE = "language";

    public static final String LANGUAGE_ID = "id";
    public static final String LANGUAGE_NAME = "name";

    /**
     * Each dictionary row holds one text value for a given type, id and language.
     */
    public static final String TABLE_DICTIONARY = "diction";
    public static final String DICTION_TYPE = "diction_type";
    public static final String DICTION_ID = "diction_id";
    public static final String DICTION_LANG= "lang";
    public static final String DICTION_VALUE= "value";

    /**
     * Several of these constants hold the same strings as columns in the channels and dictionary
     * tables ("baseid_channel", "diction_type", "diction_id"), so one name refers to matching
     * columns across tables.
     */
    public static final String TABLE_DICTIONARYDATA = "dictiondata";
    public static final String BASEID_CHANNEL = "baseid_channel";
    public static final String FIELDTYPE = "field_type";
    public static final String DICTIONNARYTYPE = "diction_type";
    public static final String DICTIONNARYID = "diction_id";

    public static final String TABLE_MULTIDATA = "multidata";
    public static final String MULTIDATA_BASEIDCHANNEL = "baseid_channel";
    public static final String MULTIDATA_FIELDTYPE = "field_type";
    public static final String MULTIDATA_KEY = "key";
    public static final String MULTIDATA_VALUE = "value";

    /**
     * Public and static; getInstance assigns it on first use and returns the same object
     * afterwards.
     */
    public static ChannelDatabase instance = null;

    /**
     * Only records the name and version. No file is opened until a database is asked for from the
     * helper.
     */
    public ChannelDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads calling at once cannot each construct a helper. The application
     * context is kept so the singleton does not hold an Activity alive.
     */
    public synchronized static ChannelDatabase getInstance(Context context) {
        if(instance == null) {
            instance = new ChannelDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Every column has a default, so inserts may leave any column out. Inserting only
     * baseid_channel into channels, for example, yields enable 0 and '' in each other text column.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT DEFAULT '',%s INTEGER DEFAULT 0, %s TEXT DEFAULT '', %s TEXT DEFAULT '', %s TEXT DEFAULT '', %s TEXT DEFAULT '', %s TEXT DEFAULT '')",
                TABLE_CHANNELS,
                CHANNELS_BASEID_CHANNEL,
                CHANNELS_ENABLE,
                CHANNELS_UILANG,
                CHANNELS_CONTENTTYPE,
                CHANNELS_REGION,
                CHANNELS_LOGO1x1,
                CHANNELS_LOGO7x4));

        // Each index statement runs after its table exists, because it names that table and
        // column.
        db.execSQL("CREATE INDEX idx_" + TABLE_CHANNELS + "_baseidchannel ON " + TABLE_CHANNELS + "(" + CHANNELS_BASEID_CHANNEL + ")");

        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT DEFAULT '', %s TEXT DEFAULT '')",
                TABLE_LANGUAGE,
                LANGUAGE_ID,
                LANGUAGE_NAME));

        db.execSQL("CREATE INDEX idx_" + TABLE_LANGUAGE + "_lang ON " + TABLE_LANGUAGE + "(" + LANGUAGE_ID + ")");

        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
                TABLE_DICTIONARY,
                DICTION_TYPE,
                DICTION_ID,
                DICTION_LANG,
                DICTION_VALUE));

        // These are three single-column indexes rather than one compound index, so a query
        // filtering on type, id and lang together can use only one of them.
        db.execSQL("CREATE INDEX idx_" + TABLE_DICTIONARY + "_type ON " + TABLE_DICTIONARY + "(" + DICTION_TYPE + ")");
        db.execSQL("CREATE INDEX idx_" + TABLE_DICTIONARY + "_id ON " + TABLE_DICTIONARY + "(" + DICTION_ID + ")");
        db.execSQL("CREATE INDEX idx_" + TABLE_DICTIONARY + "_" + DICTION_LANG + " ON " + TABLE_DICTIONARY + "(" + DICTION_LANG + ")");

        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT DEFAULT '',%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '')",
                TABLE_DICTIONARYDATA,
                BASEID_CHANNEL,
                FIELDTYPE,
                DICTIONNARYTYPE,
                DICTIONNARYID));

        db.execSQL("CREATE INDEX idx_" + TABLE_DICTIONARYDATA + "_baseidchannel ON " + TABLE_DICTIONARYDATA + "(" + BASEID_CHANNEL + ")");
        // This index covers the field_type column.
        db.execSQL("CREATE INDEX idx_" + TABLE_DICTIONARYDATA + "_" + DICTIONNARYTYPE + " ON " + TABLE_DICTIONARYDATA + "(" + FIELDTYPE + ")");
        db.execSQL("CREATE INDEX idx_" + TABLE_DICTIONARYDATA + "_" + DICTIONNARYID + " ON " + TABLE_DICTIONARYDATA + "(" + DICTIONNARYID + ")");

        db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER DEFAULT 0,%s INTEGER DEFAULT 0,%s TEXT DEFAULT '',%s TEXT DEFAULT '')",
                TABLE_MULTIDATA,
                MULTIDATA_BASEIDCHANNEL,
                MULTIDATA_FIELDTYPE,
                MULTIDATA_KEY,
                MULTIDATA_VALUE));

        // Per-channel data is indexed by channel and field type only. A lookup by key therefore
        // scans the rows that those two columns narrow down.
        db.execSQL("CREATE INDEX idx_" + TABLE_MULTIDATA + "_" + MULTIDATA_BASEIDCHANNEL + " ON " + TABLE_MULTIDATA + " (" + MULTIDATA_BASEIDCHANNEL + ")");
        db.execSQL("CREATE INDEX idx_" + TABLE_MULTIDATA + "_" + MULTIDATA_FIELDTYPE + " ON " + TABLE_MULTIDATA + " (" + MULTIDATA_FIELDTYPE + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
