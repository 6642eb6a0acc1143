/*
 * Home post shown in the home tab's list, with InformationModel's fields and nothing added.
 */
package itmo.riyou.com.model;

/** 首页 资讯 */
public class MainPostsModel extends InformationModel {

	private static final long serialVersionUID = 1L;
}
