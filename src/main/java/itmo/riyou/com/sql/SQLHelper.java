/*
 * Opens database.db through SQLiteOpenHelper, which calls onCreate when the file has no schema yet
 * and onUpgrade when VERSION is higher than the stored one. ChannelDao uses these column
 * constants, so its queries and this schema share the same names.
 */
package itmo.riyou.com.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The "channel" table: the tabs (channels) a user has chosen or left out, read by ChannelManage.
 */
public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "database.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String NICKNAME = "nickname";
	public static final String ORDERID = "orderId";
	public static final String SELECTED = "selected";
	public static final String TYPE = "type";
	public static final String CONTENT = "content";

	private final Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the row key and is separate from the id column, which holds the channel's own id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID + " INTEGER, " + NAME + " TEXT, " + NICKNAME + " TEXT, " + ORDERID + " INTEGER, "
				+ SELECTED + " INTEGER, " + TYPE + " TEXT, " + CONTENT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION therefore drops every stored channel row before the table is made again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
		onCreate(db);
	}
}
