/*
 * Settings screen whose rows open the about and feedback screens, create a game shortcut after a
 * confirm dialog, clear caches, check for updates and toggle a Wi-Fi lock. The lock state lives in
 * the static DialogHelper.isOpen: drawWifiLock reads it, and each toggle flips it and saves it to
 * preferences. The update check shows a progress dialog, and that dialog is closed when message 99
 * reaches the handler passed to UpdateHelper.
 */
package itmo.riyou.com.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import itmo.riyou.com.R;
import itmo.riyou.com.utils.DataCleanManager;
import itmo.riyou.com.utils.DialogHelper;
import itmo.riyou.com.utils.FileSizeUtil;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.ITMOUpdateProperty;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ShortcutUtils;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.UpdateHelper;

public class UserAdminActivity extends Activity implements View.OnClickListener {

	private ProgressDialog progress;
	private LinearLayout about, shortcut, update, feedback, clean, back,locks;
	private TextView title,off,open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdata_admin_layout);
		init();
		initView();
	}

	/**
	 * Must run before any update click, because the update row shows this dialog.
	 */
	public void init() {
		progress = new ProgressDialog(UserAdminActivity.this);
		progress.setMessage("版本检测中...");
	}

	public void initView() {
		off=(TextView) findViewById(R.id.tv_offs);
		open=(TextView) findViewById(R.id.tv_opens);
		locks = (LinearLayout) findViewById(R.id.ll_locks);
		about = (LinearLayout) findViewById(R.id.lay_linear_about);
		shortcut = (LinearLayout) findViewById(R.id.lay_linear_shortcut);
		update = (LinearLayout) findViewById(R.id.lay_linear_update);
		feedback = (LinearLayout) findViewById(R.id.lay_linear_feedback);
		clean = (LinearLayout) findViewById(R.id.lay_data_clean);
		back = (LinearLayout) findViewById(R.id.main_conmon_linear_back);
		title = (TextView) findViewById(R.id.main_conmon_tv_title);

		locks.setOnClickListener(this);
		about.setOnClickListener(this);
		shortcut.setOnClickListener(this);
		update.setOnClickListener(this);
		feedback.setOnClickListener(this);
		clean.setOnClickListener(this);
		back.setOnClickListener(this);
		title.setText("管理");
		// Draws the switch from the static flag as it stands when the screen opens.
		drawWifiLock();
	}

	public void addGameOfShortcut() {
		Dialog alertDialog = new AlertDialog.Builder(UserAdminActivity.this)
				.setTitle("创建游戏快捷方式").setMessage("您确定创建游戏快捷方式吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The preference is set before the shortcut is added. Cancel closes the
						// dialog and changes nothing.
						PreferencesUtil.setGameShortcut(true);
						ShortcutUtils.addGameShortcut(UserAdminActivity.this);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_conmon_linear_back:
			finish();
			break;
		case R.id.lay_data_clean:// 清除缓存
			try {
				// The size is measured before clearing, so the toast reports the amount that was
				// removed.
				double size = FileSizeUtil.getFileOrFilesSize(
						FileUtil.getCachPath(this), 3);
				boolean flag = DataCleanManager.clearAllCache(this);
				// The toast appears only when clearAllCache returns true. The image loader's
				// memory and disk caches are cleared either way, unless an earlier step throws.
				if (flag) {
					ToastUtil.showShort(this, "清除了" + size + "M缓存");
				}
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
			} catch (Exception e) {
				// Any exception from measuring or clearing skips the remaining steps and shows a
				// no-cache toast.
				ToastUtil.showShort(this, "没有缓存");
				e.printStackTrace();
			}
			break;
		case R.id.lay_linear_feedback:// 意见反馈
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(this, SuggestionsActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.lay_linear_update:// 版本更新
			// Shown before the check starts; only message 99 in the handler dismisses it.
			progress.show();
			UpdateHelper helper = new UpdateHelper(this, new ITMOUpdateProperty(
					this), handler);
			helper.setShowToast(true);
			helper.startUpdate();
			break;
		case R.id.lay_linear_shortcut:
			addGameOfShortcut();
			break;
		case R.id.ll_locks:
			selectWifiLock();
			break;
		case R.id.lay_linear_about:// 关于
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		}
		}

	private void selectWifiLock() {
		// The shared flag is flipped first and then redrawn and saved, so the switch and the
		// preference both follow the new value. Example: false becomes true, the open half is
		// drawn with text and true is stored.
		DialogHelper.isOpen = !DialogHelper.isOpen;
		drawWifiLock();
		PreferencesUtil.setWifiLock(DialogHelper.isOpen);
	}

	/** Draws the switch in the state of DialogHelper.isOpen. */
	private void drawWifiLock() {
		// Only one half carries text at a time: the off half when the lock is off, and the open
		// half when it is on.
		if (!DialogHelper.isOpen) {
			open.setBackgroundColor(Color.parseColor("#CFCFCF"));
			open.setText("");
			off.setBackgroundColor(Color.parseColor("#BABABA"));
			off.setText(getString(R.string.off));
		} else {
			open.setBackgroundColor(Color.parseColor("#14A7E0"));
			open.setText(getString(R.string.open));
			off.setBackgroundColor(Color.parseColor("#CFCFCF"));
			off.setText("");
		}
	}

	/**
	 * Handler bound to the thread that creates the activity. Any message other than 99 is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 99) {
				progress.dismiss();
			}
		}

	};
}
