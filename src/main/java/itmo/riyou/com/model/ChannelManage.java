/*
 * Keeps the channel lists for tab bars: fixed default lists, built once in a static block, and the
 * user's choices, read from and written to a database through one ChannelDao. getManage hands out
 * one shared instance, created on the first call with the helper given then; helpers passed in
 * later calls are ignored. Rows marked selected 1 are the user's channels and rows marked 0 are
 * the others; the save methods write those marks, and the read methods turn the stored string maps
 * back into ChannelItem objects. It also holds in-memory lists of post filter tags and tag
 * wallpapers that only grow.
 */
package itmo.riyou.com.model;

import android.database.SQLException;

import itmo.riyou.com.sql.ChannelDao;
import itmo.riyou.com.sql.SQLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道管理类, 主要用于管理channel表
 * 
 */
public class ChannelManage {
	private ChannelDao channelDao;
	public static ChannelManage channelManage;
	/**
	 * Set once getUserChannel finds rows; from then on getOtherChannel no longer falls back to
	 * defaultOtherChannels, so the order of calls matters.
	 */
	private boolean userExist = false;
	private List<LabelModel> tagList = new ArrayList<LabelModel>();
	private ArrayList<TagWallpaper> tagWalls = new ArrayList<TagWallpaper>();
	private List<String> tagWallsOther = new ArrayList<String>();
	/**
	 * These public static lists are shared by every caller; adding to or removing from one changes
	 * the defaults for the whole process.
	 */
	public static List<ChannelItem> defaultMainChannel = new ArrayList<ChannelItem>(); // 默认频道
	public static List<ChannelItem> defaultMainNotAddChannel = new ArrayList<ChannelItem>(); // 默认频道
	public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
	public static List<ChannelItem> defaultAppChannels = new ArrayList<ChannelItem>(); // 默认频道;
	public static List<ChannelItem> defaultMomoChannels = new ArrayList<ChannelItem>(); // 默认频道;
	public static List<LabelModel> defaultPostModels = new ArrayList<LabelModel>(); // 动态筛选

	static {
		/** 动态初始化默认频道 ，默认频道不可删除 **/
		defaultMainChannel.add(new ChannelItem(211, "system", "首页", 1, 1 , "" , "main"));
		defaultMainChannel.add(new ChannelItem(212, "system1", "前瞻", 2, 1 ,"" , "main"));
		defaultMainChannel.add(new ChannelItem(213, "system1", "攻略", 3, 1 ,"" , "main"));
		defaultMainChannel.add(new ChannelItem(214, "system1", "新游", 4, 1,"" , "main"));
		defaultMainChannel.add(new ChannelItem(215, "system1", "行业", 5, 1,"" , "main"));
		defaultMainChannel.add(new ChannelItem(216, "system1", "评测", 6, 1,"" , "main"));
		defaultMainChannel.add(new ChannelItem(217, "system1", "视频", 7, 1,"" , "main"));
		defaultMainChannel.add(new ChannelItem(218, "system1", "2ch", 8, 1,"" , "main"));
		defaultMainChannel.add(new ChannelItem(219, "system1", "事前", 9, 1 ,"" , "main"));
		/** 默认没有添加的主页频道内容 **/
		defaultMainNotAddChannel.add(new ChannelItem(253, "url", "Pokemon", 0, 1 ,"http://www.gamesite.example/pmgo/" , "main"));
		defaultMainNotAddChannel.add(new ChannelItem(254, "url", "乖离性MA", 0, 1 , "http://www.gamesite.example/wiki/glx/" , "main"));
		defaultMainNotAddChannel.add(new ChannelItem(255, "url", "偶像梦幻祭", 0, 1 , "http://www.gamesite.example/oxmhj/" , "main"));
		defaultMainNotAddChannel.add(new ChannelItem(256, "url", "偶像进行曲",0, 1 , "http://www.gamesite.example/ichu/" , "main"));
		defaultMainNotAddChannel.add(new ChannelItem(257, "url", "梦100",0, 1 , "http://www.gamesite.example/yumeprince/" , "main"));
		defaultMainNotAddChannel.add(new ChannelItem(228, "url", "刀剑乱舞", 0, 1 ,"http://www.gamesite.example/wiki/djlw/" , "main"));
		defaultMainNotAddChannel.add(new ChannelItem(259, "url", "Fate/go", 0, 1 , "http://www.gamesite.example/fate/" , "main"));
		defaultMainNotAddChannel.add(new ChannelItem(260, "url", "白猫计划", 0, 1 , "http://www.gamesite.example/wiki/bmjh/" , "main"));

		/** 动态初始化游戏默认频道 **/
		defaultOtherChannels.add(new ChannelItem(1, "推荐", "精品", 1, 1, "game"));
		defaultOtherChannels.add(new ChannelItem(2, "单机", "单机", 2, 1, "game"));
		defaultOtherChannels.add(new ChannelItem(3, "网游", "网游", 3, 1, "game"));
		defaultOtherChannels.add(new ChannelItem(4, "休闲", "休闲", 4, 1, "game"));

		/** 动态初始化社区默认频道 **/
		defaultMomoChannels.add(new ChannelItem(1, "精品", "精品", 1, 1, "game"));
		defaultMomoChannels.add(new ChannelItem(1, "最新", "最新", 2, 1, "game"));
		defaultMomoChannels.add(new ChannelItem(2, "日本", "日本", 3, 1, "game"));
		defaultMomoChannels.add(new ChannelItem(3, "韩国", "韩国", 4, 1, "game"));
		defaultMomoChannels.add(new ChannelItem(4, "美国", "美国", 5, 1, "game"));

		/** 动态初始化应用默认频道 **/
		defaultAppChannels.add(new ChannelItem(1, "推荐", "推荐", 1, 1, "app"));
		defaultAppChannels.add(new ChannelItem(2, "生活", "生活", 2, 1, "app"));
		defaultAppChannels.add(new ChannelItem(3, "影音", "影音", 3, 1, "app"));
		defaultAppChannels.add(new ChannelItem(4, "工具", "工具", 4, 1, "app"));

		/** 动态初始化帖子筛选默认频道 **/
		defaultPostModels.add(new LabelModel("全部", "all"));
		defaultPostModels.add(new LabelModel("国服资讯", "cnsp,cncp,gamecn,hangye,guonei"));
		defaultPostModels.add(new LabelModel("日服资讯", "ceping,gonglue,xinyouxi,zhoubian,shipin,shiqian"));
		defaultPostModels.add(new LabelModel("潮流2CH", "chaoliu,2ch,dmm"));
	}

	/**
	 * channelDao is always null at this point, so every construction makes a new ChannelDao from
	 * the helper's context.
	 */
	private ChannelManage(SQLHelper dbHelper) throws SQLException {
		if (channelDao == null) {
			channelDao = new ChannelDao(dbHelper.getContext());
		}
	}

	public static ChannelManage getManage(SQLHelper dbHelper) throws SQLException {
		if (channelManage == null) {
			channelManage = new ChannelManage(dbHelper);
		}
		return channelManage;
	}

	/**
	 * 清楚所有的频道
	 */
	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	/**
	 * 删除指定标签(主要用于删除游戏主页的)
	 */
	public void deleteWhereChannel(String type) {
		// type is bound as a parameter. Every row of that type is removed.
		channelDao.deleteCache("type= ?", new String[] { type });
	}

	/**
	 * @param type
	 * @return 根据类型获取所有的已选择频道
	 */
	public List<ChannelItem> getUserChannel(String type) {
		// Filters on selected being the text 1 and on the given type; id, orderId and selected are
		// parsed with Integer.valueOf, which throws NumberFormatException on a non-numeric value.
		List<Map<String, String>> maplist = channelDao.listCache("selected= ?  and type=?", new String[] { "1", type });

		List<ChannelItem> channels = new ArrayList<ChannelItem>();
		// With no rows, a new empty list is returned and userExist keeps its earlier value.
		if ((maplist != null) && (!maplist.isEmpty())) {
			userExist = true;
			int count = maplist.size();
			for (int i = 0; i < count; i++) {
				ChannelItem channelItem = new ChannelItem();
				channelItem.setId(Integer.valueOf(maplist.get(i).get("id")));
				channelItem.setName(maplist.get(i).get("name"));
				channelItem.setNickname(maplist.get(i).get("nickname"));
				channelItem.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				channelItem.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				channelItem.setType(maplist.get(i).get("type"));
				channelItem.setContent(maplist.get(i).get("content"));
				channels.add(channelItem);
			}
			return channels;
		}
		return channels;
	}
	
	/**
	 * @param type
	 * @return 根据类型获取频道列表
	 */
	public List<ChannelItem> getMainChannel(String type) {
		return channelDao.getChanelList(type);
	}

	/**
	 * @return 获取其他的频道
	 */
	public List<ChannelItem> getOtherChannel() {
		// Unlike getUserChannel, this ignores type and copies only id, name, orderId and selected,
		// so nickname, type and content stay unset.
		List<Map<String, String>> maplist = channelDao.listCache("selected= ?", new String[] { "0" });
		List<ChannelItem> channels = new ArrayList<ChannelItem>();
		if ((maplist != null) && (!maplist.isEmpty())) {
			int count = maplist.size();
			for (int i = 0; i < count; i++) {
				ChannelItem channelItem = new ChannelItem();
				channelItem.setId(Integer.valueOf(maplist.get(i).get("id")));
				channelItem.setName(maplist.get(i).get("name"));
				channelItem.setOrderId(Integer.valueOf(maplist.get(i).get("orderId")));
				channelItem.setSelected(Integer.valueOf(maplist.get(i).get("selected")));
				channels.add(channelItem);
			}
			return channels;
		} else {
			// With no unselected rows, the static defaultOtherChannels list itself is returned,
			// but only while no selected rows have been found; otherwise the empty list is
			// returned.
			if (!userExist) {
				channels = defaultOtherChannels;
			}
			return channels;
		}
	}

	/**
	 * @param channels
	 *            保存用户频道到数据库
	 */
	public void saveUserChannel(List<ChannelItem> channels) {
		// Ends when i reaches the size, so an empty list returns at once; each item is marked
		// selected 1 and keeps its own order id.
		for (int i = 0;; i++) {
			if (i >= channels.size()) {
				return;
			}
			ChannelItem channelItem = channels.get(i);
			channelItem.setSelected(1);
			channelDao.addCache(channelItem);
		}

	}

	/**
	 * @param channels
	 *            保存其他频道
	 */
	public void saveOtherChannel(List<ChannelItem> channels) {
		for (int i = 0;; i++) {
			if (i >= channels.size()) {
				return;
			}
			ChannelItem channelItem = channels.get(i);
			// Order ids are rewritten to list positions, for example three items get 0, 1 and 2,
			// and each item is marked selected 0.
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			channelDao.addCache(channelItem);
		}

	}

	/**
	 * 缓存帖子筛选信息
	 * 
	 * @param infor
	 */
	public void saveTagInfor(List<LabelModel> infor) {
		// Appends without clearing, so saving the same list twice keeps two copies.
		tagList.addAll(infor);
	}

	/**
	 * 获取缓存的帖子筛选信息
	 */
	public List<LabelModel> getTagInfor() {
		return tagList;
	}

	/**
	 * 缓存帖子的标签壁纸
	 * 
	 * @param infor
	 */
	public void saveTagWall(List<String> infor) {
		// Each string becomes a TagWallpaper whose first argument is its index and whose last
		// argument is the fixed tag_wallpaper text; repeated calls append, and their indexes start
		// again at 0.
		for (int i = 0; i < infor.size(); i++) {
			tagWalls.add(new TagWallpaper(i,
					infor.get(i),
					"tag_wallpaper"));
		}
	}

	/**
	 * 缓存帖子的标签壁纸
	 * 
	 * @param others
	 */
	public void saveTagWallOther(List<String> others) {
		// Copies the strings one by one after any saved earlier.
		for (int i = 0; i < others.size(); i++) {
			tagWallsOther.add(others.get(i));
		}
	}

	/**
	 * 获取缓存的帖子标签壁纸型号
	 */
	public List<TagWallpaper> getTagWall() {
		// Returns the internal list itself, so changes made by a caller show in later reads.
		return tagWalls;
	}

	/**
	 * 获取缓存的帖子标签壁纸型号
	 */
	public List<String> getTagWallOthers() {
		return tagWallsOther;
	}

}
