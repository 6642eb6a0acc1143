/*
 * Holds one search history entry: the search name and its type.
 */
package itmo.riyou.com.model;

/** 搜索历史 */
public class History {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
