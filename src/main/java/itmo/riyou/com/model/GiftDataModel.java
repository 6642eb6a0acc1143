/*
 * Serializable holder for one gift reply: a list of gift entries, the related game record and an
 * is_game text flag. It can be built empty and filled through setters, or built whole through the
 * three-argument constructor; toString prints all three fields.
 */
package itmo.riyou.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * 礼包信息返回实体类
 *
 */
public class GiftDataModel implements Serializable{

	/**
	 * A fixed id keeps serialized instances readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 5889155852940857093L;

	private List<GiftDataGiftModel> libao;
	
	private GiftDataGameModel game;
	
	private String is_game;
	
	public GiftDataModel(){
		
	}
	
	public GiftDataModel(List<GiftDataGiftModel> libao, GiftDataGameModel game,
			String is_game) {
		super();
		this.libao = libao;
		this.game = game;
		this.is_game = is_game;
	}

	public List<GiftDataGiftModel> getLibao() {
		return libao;
	}

	public void setLibao(List<GiftDataGiftModel> libao) {
		this.libao = libao;
	}

	public GiftDataGameModel getGame() {
		return game;
	}

	public void setGame(GiftDataGameModel game) {
		this.game = game;
	}

	public String getIs_game() {
		return is_game;
	}

	public void setIs_game(String is_game) {
		this.is_game = is_game;
	}

	@Override
	public String toString() {
		return "GiftDataModel [libao=" + libao + ", game=" + game
				+ ", is_game=" + is_game + "]";
	}

}
