package itmo.riyou.com.interfaces;

/**
 * 实现该接口的类,在初始化布局时 可以告别 initView事件
 * 
 */
public interface IActivity {
	/** 初始化布局 **/
	void doInitFindView();

	/** 初始化布局后 可以拿到已知控件 **/
	void doInitData();
}
