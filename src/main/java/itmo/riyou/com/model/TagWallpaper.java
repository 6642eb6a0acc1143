/*
 * Holds a tag's id, name and type, all set once through the constructor.
 */
package itmo.riyou.com.model;

/** 帖子的标签壁纸 */
public class TagWallpaper {

	private int id;
	private String name;
	private String type;

	public TagWallpaper(int id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
}
