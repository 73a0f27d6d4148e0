package app.settings;

import android.content.Context;
import android.provider.BaseColumns;

import io.requery.android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.SQLiteOpenHelper;

// The lite EPG database behind EPGLiteContentProvider: sources, their channels and programs
public class EpgDatabase extends SQLiteOpenHelper implements BaseColumns {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "epglite.db";

    public static EpgDatabase instance = null;

    public EpgDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public synchronized static EpgDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EpgDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sources (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_epgsource INTEGER DEFAULT 0, " +
                "type TEXT DEFAULT '', priority INTEGER DEFAULT 0, enable INTEGER DEFAULT 1, name TEXT DEFAULT '', url TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE IF NOT EXISTS channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_epgsource INTEGER DEFAULT 0, " +
                "id_channel TEXT DEFAULT '', name TEXT DEFAULT '', icon TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE IF NOT EXISTS programs (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_epgsource INTEGER DEFAULT 0, " +
                "id_channel TEXT DEFAULT '', time_start INTEGER DEFAULT 0, time_end INTEGER DEFAULT 0, title TEXT DEFAULT '', description TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_programs_channel ON programs (id_epgsource, id_channel, time_end)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
