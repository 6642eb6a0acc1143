/*
 * Home welfare entry with InformationModel's fields and nothing added.
 */
package itmo.riyou.com.model;

/** 首页 福利 */
public class MainGifWelfareModel extends InformationModel {

	private static final long serialVersionUID = 1L;
}
