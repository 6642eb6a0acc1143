package itmo.riyou.com.utils;

public abstract class UpdateProperty {
	
	//更新方式的定义
	public static final int TYPE_ALPHA   = 1;    //测试版类型
	public static final int TYPE_BETA    = 2;    //Beta版类型
	public static final int TYPE_RELEASE = 3;    //正式版类型
	
	/**
	 * 获取更新时的版本类型。
	 * @return 返回TYPE_ALPHA、TYPE_BETA、TYPE_RELEASE中的一种类型。
	 */
	public abstract int getVersionType();
	
	/**
	 * 获取APK文件名。
	 * @return 返回APK文件名。
	 */
	public abstract String getApkName();
	
	/**
	 * 获取测试版的更新地址。
	 * @return 返回测试版更新地址url。
	 */
	public abstract String getAlphaUpdatePath();
	
	/**
	 * 获取Beta版的更新地址。
	 * @return 返回Beta版更新地址url。
	 */
	public abstract String getBateUpdatePath();
	
	/**
	 * 获取正式版的更新地址。
	 * @return 返回正式版更新地址url。
	 */
	public abstract String getReleaseUpdatePath();
	
	/**
	 * 获取保存至外部SD卡的路径。
	 * @return 返回保存至外部卡的路径。
	 */
	public abstract String getSDCardSavePath();

	/**
	 * 获取更新的路径。
	 * @return 返回与版本类型对应的更新地址，类型未知时返回空字符串。
	 */
	public String getUpdatePath(){
		int type = getVersionType();
		String updateUrl = "";
		switch (type) {
		case TYPE_ALPHA:
			updateUrl = getAlphaUpdatePath();
			break;
		case TYPE_BETA:
			updateUrl = getBateUpdatePath();
			break;
		case TYPE_RELEASE:
			updateUrl = getReleaseUpdatePath();
			break;
		}
		return updateUrl;
	}
}
