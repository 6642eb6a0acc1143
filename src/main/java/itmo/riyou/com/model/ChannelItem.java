/*
 * Serializable channel row with id, name, nickname, sort order, selection flag, type and optional
 * content. equals and hashCode compare only id and name, so two items with the same id and name
 * match in collections even when their order or selection differ.
 */
package itmo.riyou.com.model;

import java.io.Serializable;

/** 频道 (channel 表的一行); 同 id 同 name 即同一频道 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String nickname;
	private int orderId;
	private int selected;
	private String type;
	private String content;

	public ChannelItem() {
	}

	/**
	 * Note the argument order: nickname comes before name. This constructor leaves content null.
	 */
	public ChannelItem(int id, String nickname, String name, int orderId, int selected, String type) {
		this(id, nickname, name, orderId, selected, null, type);
	}

	public ChannelItem(int id, String nickname, String name, int orderId, int selected, String content, String type) {
		this.id = id;
		this.nickname = nickname;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.content = content;
		this.type = type;
	}

	/**
	 * Only id and name are compared. Two null names count as equal, so id 3 with a null name
	 * equals any other item with id 3 and a null name.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChannelItem)) {
			return false;
		}
		ChannelItem other = (ChannelItem) o;
		return id == other.id && (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// The hash uses the same two fields as equals, which keeps hash-based collections
		// consistent. id 3 with a null name hashes to 93.
		return 31 * id + (name == null ? 0 : name.hashCode());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
