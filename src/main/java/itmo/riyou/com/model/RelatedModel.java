/*
 * Carries one related entry's fields on top of whatever BaseModel holds, as plain getter and
 * setter pairs with no logic.
 */
package itmo.riyou.com.model;

public class RelatedModel extends BaseModel {

	/**
	 * gameType and mid are ints, so they read 0 when never set, which cannot be told apart from a
	 * real 0.
	 */
	private int gameType;
	private int mid;
	private String packages;
	private String size;
	private String furl;
	private String apk_version;
	private String extraDataUrl;
	private String id;
	private String name;
	private String cover;

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	/**
	 * The field is named packages because package is a Java keyword; the accessors are getPackage
	 * and setPackage, so bean-style binders see the property as package, not packages.
	 */
	public String getPackage() {
		return packages;
	}

	public void setPackage(String packages) {
		this.packages = packages;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFurl() {
		return furl;
	}

	public void setFurl(String furl) {
		this.furl = furl;
	}

	public String getApk_version() {
		return apk_version;
	}

	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}

	public String getExtraDataUrl() {
		return extraDataUrl;
	}

	public void setExtraDataUrl(String extraDataUrl) {
		this.extraDataUrl = extraDataUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

}
