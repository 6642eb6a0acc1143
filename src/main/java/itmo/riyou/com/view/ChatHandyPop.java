/*
 * Shows a full-width popup with three tappable areas. Any tap dismisses the popup, and the view id
 * selects which OnPopClickListener method receives the tapped view.
 */
package itmo.riyou.com.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import itmo.riyou.com.R;

/** 微博分享书匣子的UI */
public class ChatHandyPop extends PopupWindow implements View.OnClickListener {

	private View toWeibo;
	private View toBook;
	private View toShare;

	/**
	 * The popup's content view, taken from the popup once super(...) has set it.
	 */
	private View view;
	private OnPopClickListener listener;

	public ChatHandyPop(Context context) {
		// The inflated layout is handed straight to PopupWindow with full width and wrapped
		// height.
		super(LayoutInflater.from(context).inflate(R.layout.chat_winbo_book_share_ope_ly,
				null), ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view = getContentView();
		initView();
	}

	public void initView() {
		toWeibo = view.findViewById(R.id.id_ly_weibo);
		toBook = view.findViewById(R.id.id_ly_book);
		toShare = view.findViewById(R.id.id_ly_share);

		toWeibo.setOnClickListener(this);
		toBook.setOnClickListener(this);
		toShare.setOnClickListener(this);
	}

	public void setOnPopClickListener(OnPopClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The three public methods do nothing when no listener is set, so a click before
	 * setOnPopClickListener only dismisses.
	 */
	public void toWeibo(View v) {
		if (listener != null) {
			listener.weiboClick(v);
		}
	}

	public void toBook(View v) {
		if (listener != null) {
			listener.bookClick(v);
		}
	}

	public void toShare(View v) {
		if (listener != null) {
			listener.shareClick(v);
		}
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before routing, so a listener that reopens it sees it closed.
		this.dismiss();
		// Ids other than the three areas fall to default and are ignored.
		switch (v.getId()) {
		case R.id.id_ly_weibo:
			toWeibo(v);
			break;
		case R.id.id_ly_book:
			toBook(v);
			break;
		case R.id.id_ly_share:
			toShare(v);
			break;
		default:
			break;
		}

	}

	public interface OnPopClickListener {
		void weiboClick(View v);

		void bookClick(View v);

		void shareClick(View v);
	}

}
