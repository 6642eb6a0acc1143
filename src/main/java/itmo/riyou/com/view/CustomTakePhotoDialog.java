/*
 * Shows a centered dialog, four fifths of the screen width, with options to pick a picture from
 * the album or take a photo. The layout is inflated in initDialog before the constructor sets it
 * as content and then resizes the window. Tapping either option dismisses the dialog and then
 * calls the matching OnPicturesClickListener method.
 */
package itmo.riyou.com.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import itmo.riyou.com.R;

/**
 * 自定义弹出对话框 选择头像 从相册中获取 拍照
 * 
 **/
public class CustomTakePhotoDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private View dialog_layout;

	private LinearLayout ly_photoPick;
	private LinearLayout ly_photoTake;

	private OnPicturesClickListener mOnPicturesClickListener;

	public CustomTakePhotoDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// initDialog must run first, because setContentView needs dialog_layout to be inflated.
		initDialog();
		setContentView(dialog_layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// For example, a screen 1080 pixels wide gives a dialog 864 pixels wide. The height is
		// left as the window already has it.
		params.width = getScreenWidth(context) * 4 / 5;
		window.setAttributes(params);
	}

	/** 初始化 */
	private void initDialog() {
		dialog_layout = inflater.inflate(R.layout.dialog_set_icon, null);

		ly_photoPick = (LinearLayout) dialog_layout
				.findViewById(R.id.ly_dialog_photo_select);
		ly_photoTake = (LinearLayout) dialog_layout
				.findViewById(R.id.ly_dialog_photo_take);

		ly_photoPick.setOnClickListener(this);
		ly_photoTake.setOnClickListener(this);

	}

	/** 得到屏幕宽度 */
	private static int getScreenWidth(Context context) {
		// Reads the default display's metrics and returns its width in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public void setmOnPicturesClickListener(
			OnPicturesClickListener mOnPicturesClickListener) {
		this.mOnPicturesClickListener = mOnPicturesClickListener;
	}

	@Override
	public void onClick(View v) {
		// Dismissal happens for any click. Only the two option areas then reach the listener, and
		// nothing is called when no listener is set.
		dismiss();
		if (v == ly_photoTake) {
			if (mOnPicturesClickListener != null) {
				mOnPicturesClickListener.takePhotos();
			}
		} 
		else if (v == ly_photoPick) {
			if (mOnPicturesClickListener != null) {
				mOnPicturesClickListener.photoAlbum();
			}
		}
	}

	/** 接口回调 */
	public interface OnPicturesClickListener {
		/** 相册 */
		public void photoAlbum();

		/** 拍照 */
		public void takePhotos();

		/** 取消 */
		public void cancel();
	}

}
