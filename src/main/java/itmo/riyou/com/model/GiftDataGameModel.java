package itmo.riyou.com.model;

/** 礼包详情里的游戏: GameModel's fields (name, cover, score, apk_version, size) */
public class GiftDataGameModel extends GameModel {

	private static final long serialVersionUID = 1L;
}
