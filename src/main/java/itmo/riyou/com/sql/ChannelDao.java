/*
 * Reads and writes the channel table of SQLHelper. Inserts, deletes and updates report whether a
 * row was touched, and every read goes through one query helper that returns rows as maps of
 * column name to text, ordered by orderId. getChanelList turns those maps back into ChannelItem
 * objects.
 */
package itmo.riyou.com.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import itmo.riyou.com.interfaces.ChannelDaoInface;
import itmo.riyou.com.model.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the channel table as column-name to text maps (ChannelManage reads them so).
 */
public class ChannelDao implements ChannelDaoInface {
	/**
	 * This order fixes the cursor indexes that query reads, so a column added to the table must
	 * also be added here to appear in the maps.
	 */
	private static final String[] COLUMNS = { SQLHelper.ID, SQLHelper.NAME, SQLHelper.NICKNAME, SQLHelper.ORDERID,
			SQLHelper.SELECTED, SQLHelper.TYPE, SQLHelper.CONTENT };
	private final SQLHelper helper;

	public ChannelDao(Context context) {
		helper = new SQLHelper(context);
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.NICKNAME, item.getNickname());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SELECTED, item.getSelected());
		values.put(SQLHelper.TYPE, item.getType());
		values.put(SQLHelper.CONTENT, item.getContent());
		// insert returns -1 on failure, otherwise the new row id.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean deleteCache(String where, String[] whereArg) {
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, where, whereArg) > 0;
	}

	@Override
	public boolean updateCache(ContentValues values, String where, String[] whereArg) {
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, values, where, whereArg) > 0;
	}

	@Override
	public Map<String, String> viewCache(String where, String[] whereArg) {
		List<Map<String, String>> rows = query(where, whereArg, "1");
		// With no matching row the caller gets an empty map, never null; the limit "1" together
		// with the orderId order returns the matching row of lowest orderId.
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String where, String[] whereArg) {
		return query(where, whereArg, null);
	}

	@Override
	public void clearFeedTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(SQLHelper.TABLE_CHANNEL, null, null);
		// Removing the table's sqlite_sequence entry restarts the AUTOINCREMENT _id counter once
		// the table is empty.
		db.delete("sqlite_sequence", "name=?", new String[] { SQLHelper.TABLE_CHANNEL });
	}

	/** The channels of one type, in their order. */
	public List<ChannelItem> getChanelList(String type) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (Map<String, String> row : query(SQLHelper.TYPE + "=?", new String[] { type }, null)) {
			ChannelItem item = new ChannelItem();
			// id, orderId and selected must hold numeric text, because Integer.valueOf throws
			// NumberFormatException on null or on other text.
			item.setId(Integer.valueOf(row.get(SQLHelper.ID)));
			item.setName(row.get(SQLHelper.NAME));
			item.setNickname(row.get(SQLHelper.NICKNAME));
			item.setOrderId(Integer.valueOf(row.get(SQLHelper.ORDERID)));
			item.setSelected(Integer.valueOf(row.get(SQLHelper.SELECTED)));
			item.setType(row.get(SQLHelper.TYPE));
			item.setContent(row.get(SQLHelper.CONTENT));
			list.add(item);
		}
		return list;
	}

	private List<Map<String, String>> query(String where, String[] whereArg, String limit) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cursor = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, COLUMNS, where, whereArg, null,
				null, SQLHelper.ORDERID, limit);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < COLUMNS.length; i++) {
					// getString returns every column as text, e.g. an orderId of 3 as "3", and
					// null for a null column.
					row.put(COLUMNS[i], cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
