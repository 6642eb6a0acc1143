/*
 * Home news entry with InformationModel's fields and nothing added.
 */
package itmo.riyou.com.model;

/** 首页 先行 */
public class MainBeforehandModel extends InformationModel {

	private static final long serialVersionUID = 1L;
}
