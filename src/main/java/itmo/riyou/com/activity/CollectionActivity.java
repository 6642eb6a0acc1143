/*
 * Shows a collection screen with three tabs and an edit toggle. doInitFindView binds the views and
 * click handling, and both tab taps and the page-change listener go through selectTab, which
 * resets all three tabs before highlighting one. The top-right label switches between "编辑" and
 * "完成" and passes the new mode to whichever of the two callbacks are registered. Resume and pause
 * are reported to Baidu Mobile Stats.
 */
package itmo.riyou.com.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;

public class CollectionActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	private LinearLayout lay_back;
	private TextView tvLay, tv_download;
	private TextView tv_item1, tv_item2, tv_item3;
	private ImageView img_item1, img_item2, img_item3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		// Views must be bound before doInitData or any click, because selectTab and onClick use
		// these fields directly.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		super.doInitFindView();
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tv_download = (TextView) findViewById(R.id.tv_download);

		tv_item1 = (TextView) findViewById(R.id.tv_item1);
		tv_item2 = (TextView) findViewById(R.id.tv_item2);
		tv_item3 = (TextView) findViewById(R.id.tv_item3);
		img_item1 = (ImageView) findViewById(R.id.img_item1);
		img_item2 = (ImageView) findViewById(R.id.img_item2);
		img_item3 = (ImageView) findViewById(R.id.img_item3);
		tv_item1.setOnClickListener(this);
		tv_item2.setOnClickListener(this);
		tv_item3.setOnClickListener(this);

		tvLay.setText(getString(R.string.main_collection));
		tv_download.setVisibility(View.VISIBLE);
		lay_back.setOnClickListener(this);
		tv_download.setOnClickListener(this);

	}

	@Override
	public void doInitData() {

	}

	/**
	 * Maps a page change to the matching tab highlight, so a swipe and a tab tap end in the same
	 * state; it has an effect only once it is set on a ViewPager.
	 */
	ViewPager.OnPageChangeListener collectionChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Clears every tab first, then marks only the one for checkedId: 0, 1 and 2 map to item1 to
	 * item3, and any other value leaves all three black with no indicator.
	 */
	private void selectTab(int checkedId) {
		img_item1.setVisibility(View.INVISIBLE);
		img_item2.setVisibility(View.INVISIBLE);
		img_item3.setVisibility(View.INVISIBLE);
		tv_item1.setTextColor(getResources().getColor(R.color.black));
		tv_item2.setTextColor(getResources().getColor(R.color.black));
		tv_item3.setTextColor(getResources().getColor(R.color.black));
		switch (checkedId) {
		case 0:
			img_item1.setVisibility(View.VISIBLE);
			tv_item1.setTextColor(getResources().getColor(
					R.color.main_btn_color_no_click));
			break;
		case 1:
			img_item2.setVisibility(View.VISIBLE);
			tv_item2.setTextColor(getResources().getColor(
					R.color.main_btn_color_no_click));
			break;
		case 2:
			img_item3.setVisibility(View.VISIBLE);
			tv_item3.setTextColor(getResources().getColor(
					R.color.main_btn_color_no_click));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;
		case R.id.tv_download: {
			// The label text itself holds the mode: tapping "编辑" sends true and tapping "完成" sends
			// false, with both callbacks receiving the same flag. The text changes only when at
			// least one callback is registered, so with none set the label stays "编辑" and the tap
			// does nothing.
			if (tv_download.getText().toString().equals("编辑")) {
				if (listener != null) {
					listener.hasSelect(true);
					tv_download.setText("完成");
				}
				if (listeners != null) {
					listeners.hasSelect(true);
					tv_download.setText("完成");
				}
			} else if (tv_download.getText().toString().equals("完成")) {
				if (listener != null) {
					listener.hasSelect(false);
					tv_download.setText("编辑");
				}
				if (listeners != null) {
					listeners.hasSelect(false);
					tv_download.setText("编辑");
				}
			}
		}
			break;
		case R.id.tv_item1: {
			selectTab(0);
		}
			break;
		case R.id.tv_item2:
			selectTab(1);
			break;
		case R.id.tv_item3:
			selectTab(2);
			break;
		}
	}

	/**
	 * Both may be null; each is set through its own setter and called separately by the edit
	 * toggle.
	 */
	private EditorClickListener listener = null;
	private EditorClickListeners listeners = null;

	public interface EditorClickListener {
		public void hasSelect(boolean flag);
	}

	public interface EditorClickListeners {
		public void hasSelect(boolean flag);
	}

	public void setEditorClickListener(EditorClickListener listener) {
		this.listener = listener;
	}

	public void setEditorClickListeners(EditorClickListeners listeners) {
		this.listeners = listeners;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Pairs with StatService.onPause below so the stats SDK can time the visit.
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}
