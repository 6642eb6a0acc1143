/*
 * Feedback entry: its text plus an integer reply flag.
 */
package itmo.riyou.com.model;

/** 意见反馈条目 */
public class Suggestion {

	private String content;
	/**
	 * An int rather than a boolean, kept as it arrives.
	 */
	private int is_reply;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIs_reply() {
		return is_reply;
	}

	public void setIs_reply(int is_reply) {
		this.is_reply = is_reply;
	}
}
