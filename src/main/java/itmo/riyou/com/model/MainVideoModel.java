/*
 * Home video entry that inherits the evaluation score along with the news fields.
 */
package itmo.riyou.com.model;

/** 首页 视频 */
public class MainVideoModel extends MainEvaluatingModel {

	private static final long serialVersionUID = 1L;
}
