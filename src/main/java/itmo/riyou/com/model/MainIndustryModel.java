/*
 * Home industry entry with InformationModel's fields and nothing added.
 */
package itmo.riyou.com.model;

/** 首页 业界热点 */
public class MainIndustryModel extends InformationModel {

	private static final long serialVersionUID = 1L;
}
