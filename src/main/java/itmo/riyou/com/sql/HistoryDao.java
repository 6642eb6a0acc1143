/*
 * Maps History objects to the type and name columns of the history table. getAll, insert, isExist
 * and deleteAll each finish with the helper closed, so they can be called in any order.
 */
package itmo.riyou.com.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import itmo.riyou.com.model.History;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history (table history of DBHistoryHelper). Each call opens and closes the database.
 */
public class HistoryDao {
	private final DBHistoryHelper helper;

	public HistoryDao(Context context) {
		helper = new DBHistoryHelper(context);
	}

	/** Every search, newest first. */
	public List<History> getAll() {
		List<History> list = new ArrayList<History>();
		Cursor cursor = helper.getReadableDatabase().query(DBHistoryHelper.HISTORY,
				new String[] { DBHistoryHelper.TYPE, DBHistoryHelper.NAME }, null, null, null, null,
				DBHistoryHelper._ID + " DESC");
		try {
			while (cursor.moveToNext()) {
				History history = new History();
				history.setType(cursor.getString(0));
				history.setName(cursor.getString(1));
				list.add(history);
			}
		} finally {
			cursor.close();
			// The cursor is closed before the helper, whose close shuts the database the cursor
			// read from.
			helper.close();
		}
		return list;
	}

	public void insert(History history) {
		ContentValues values = new ContentValues();
		values.put(DBHistoryHelper.TYPE, history.getType());
		values.put(DBHistoryHelper.NAME, history.getName());
		helper.getWritableDatabase().insert(DBHistoryHelper.HISTORY, null, values);
		helper.close();
	}

	/** True when the query (its ? bound to args) finds a row. */
	public boolean isExist(String sql, String[] args) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
		try {
			// The result is taken before finally runs, and moveToFirst is false for an empty
			// result.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
			helper.close();
		}
	}

	public void deleteAll() {
		// A null where clause deletes every row.
		helper.getWritableDatabase().delete(DBHistoryHelper.HISTORY, null, null);
		helper.close();
	}
}
