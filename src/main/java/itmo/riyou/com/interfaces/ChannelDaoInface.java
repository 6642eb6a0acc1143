/*
 * Declares storage operations over a table of channel rows: reading one or many rows as
 * column-name maps by a where clause and its arguments, and adding, updating, deleting or clearing
 * rows.
 */
package itmo.riyou.com.interfaces;

import android.content.ContentValues;

import itmo.riyou.com.model.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public Map<String, String> viewCache(String where, String[] whereArg);
	public List<Map<String, String>> listCache(String where, String[] whereArg);
	public boolean addCache(ChannelItem channelItem);
	public boolean updateCache(ContentValues cv, String where, String[] whereArg);
	public boolean deleteCache(String where, String[] whereArg);
	public void clearFeedTable();
}
