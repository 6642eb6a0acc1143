/*
 * Creates and versions the SQLite database "download", whose single table file_download stores
 * download entries. Its columns cover identity, game and package info, local paths, thread, status
 * and progress. The public constants name the table and columns that queries must use. onCreate
 * builds the CREATE TABLE statement from these constants. onUpgrade drops the table and rebuilds
 * it, so stored rows are lost whenever DATABASE_VERSION rises.
 */
package itmo.riyou.com.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "download";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which empties the
     * table.
     */
    public static final int DATABASE_VERSION = 7;
    public static final String DOWNLOAD_TABLE = "file_download";
    /**
     * Resolves to the standard _id column name from BaseColumns.
     */
    public static final String DB_ID = BaseColumns._ID;
    public static final String DOWNLOAD_ID = "downloadId";
	public static final String DOWNLOAD_NAME = "downloadName";
	public static final String GAME_TYPE = "gameType";
	public static final String MID = "mid";
	public static final String DOWNLOAD_TYPE = "downloadType";
	public static final String DOWNLOAD_SIZE = "downloadSize";
	public static final String DOWNLOAD_PATH = "downloadPath";
	public static final String DOWNLOAD_VERSION = "downloadVersion";
	public static final String DOWNLOAD_PACKAGE = "downloadPackage";
	public static final String DOWNLOAD_IMAGE_PATH = "downloadImagePath";
	public static final String DOWNLOAD_DATA_PATH = "downloadDataPath";
	public static final String THREAD_ID = "threadid";
	public static final String STATUS = "status";
	public static final String DOWN_LENGTH = "downlength";
	public static final String FILE_SIZE = "filesize";
	public static final String FILE_DIR = "filedir";
	public static final String FILE_NAME = "filename";
	public static final String CREATE_TIME = "createtime";

    public DBHelper(Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column definition ends with a comma except the last, which closes the parenthesis.
        // A column added at the end must take over that closing parenthesis.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS " + DOWNLOAD_TABLE + " ("); // file_download
        // AUTOINCREMENT keeps SQLite from reusing ids of rows that were deleted.
        sb.append(DB_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(DOWNLOAD_ID + " VARCHAR(50),");
        sb.append(DOWNLOAD_NAME + " VARCHAR(50),");
        sb.append(GAME_TYPE + " VARCHAR(50),");
        sb.append(MID + " VARCHAR(50),");
        // downloadType, threadid, status, downlength and filesize are INTEGER. The other columns,
        // including downloadSize and createtime, are VARCHAR text.
        sb.append(DOWNLOAD_TYPE + " INTEGER,");
        sb.append(DOWNLOAD_SIZE + " VARCHAR(20),");
        sb.append(DOWNLOAD_PATH + " VARCHAR(100),");
        sb.append(DOWNLOAD_VERSION + " VARCHAR(20),");
        sb.append(DOWNLOAD_PACKAGE + " VARCHAR(50),");
        sb.append(DOWNLOAD_IMAGE_PATH +" VARCHAR(100)," );
        sb.append(DOWNLOAD_DATA_PATH +" VARCHAR(100)," );
        sb.append(THREAD_ID + " INTEGER,");
        sb.append(STATUS + " INTEGER,");
        sb.append(DOWN_LENGTH + " INTEGER,");
        sb.append(FILE_SIZE + " INTEGER,");
        sb.append(FILE_DIR + " VARCHAR(150),");
        sb.append(FILE_NAME + " VARCHAR(50),");
        sb.append(CREATE_TIME + " VARCHAR(50))");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so every version increase rebuilds an empty table
        // with no data migrated.
        db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_TABLE);
        onCreate(db);

    }

}
