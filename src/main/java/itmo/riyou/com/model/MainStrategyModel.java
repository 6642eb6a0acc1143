/*
 * Home guide entry with InformationModel's fields and nothing added.
 */
package itmo.riyou.com.model;

/** 首页 游戏攻略 */
public class MainStrategyModel extends InformationModel {

	private static final long serialVersionUID = 1L;
}
