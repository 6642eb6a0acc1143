/*
 * Home new-game entry with InformationModel's fields and nothing added.
 */
package itmo.riyou.com.model;

/** 首页 新游平台 */
public class MainNewGameModel extends InformationModel {

	private static final long serialVersionUID = 1L;
}
