/*
 * Opens the SQLite database DBHistory with one table, history, holding an integer id and two text
 * columns, type and name. onCreate builds the table from the constants. onUpgrade drops and
 * recreates it, so stored history is cleared whenever VERSION rises.
 */
package itmo.riyou.com.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHistoryHelper extends SQLiteOpenHelper {
    public static final String DATABASE = "DBHistory";
    public static final int VERSION = 3;
    public static final String HISTORY = "history";
    public static final String _ID = BaseColumns._ID;
    public static final String TYPE = "type";
    public static final String NAME = "name";

    public DBHistoryHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS " + HISTORY + " (");
        // Without AUTOINCREMENT, SQLite may hand out the id of a deleted last row again.
        sb.append(_ID + " INTEGER PRIMARY KEY,");
        sb.append(TYPE + " VARCHAR(100),");
        sb.append(NAME + " VARCHAR(100))");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY);
        onCreate(db);
    }

}
