/*
 * Home review entry: InformationModel's fields plus a score kept as text.
 */
package itmo.riyou.com.model;

/** 首页 评测推荐 */
public class MainEvaluatingModel extends InformationModel {

	private static final long serialVersionUID = 1L;

	private String score;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
