/*
 * Shows a paged image carousel that moves forward on a timer and marks the current item with a row
 * of dots. setAdvertList copies the items, rebuilds the dots, refreshes the adapter and restarts
 * the timer. The adapter reports a thousand pages per item and maps each page back to an item by
 * remainder, so the pager can keep moving forward. The page listener does the same mapping to move
 * the highlighted dot. A single pending Handler message drives the rotation: attaching to the
 * window or calling setScroll restarts it, and detaching cancels it.
 */
package itmo.riyou.com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;

import itmo.riyou.com.R;
import itmo.riyou.com.interfaces.AdvertBase;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.ArrayList;
import java.util.List;

public class AdvertView extends FrameLayout {

	/* 图片轮换 */
	private static final int WHAT_CHANGE_IMG = 100;
	private AdvertPagerAdapter advertPagerAdapter;
	/**
	 * Found in the inflated layout; it is cast to IndexViewPage, so the layout's R.id.vp must be
	 * that type.
	 */
	private IndexViewPage viewPager;
	private List<AdvertBase> advertList;
	private LinearLayout dotLayout;
	private OnAdvertItemClickListener onAdvertItemClickListener;
	/* 选择的页码 */
	private int currentItem = 0;
	/**
	 * Holds one ImageView per item, in the same order as advertList, but only when there are two
	 * or more items; otherwise it is empty.
	 */
	private List<ImageView> dots = new ArrayList<ImageView>();
	/**
	 * The delay in milliseconds between automatic page moves.
	 */
	private int scrollInterval = 5000;
	private boolean isScroll = true;
	private Bitmap defaultImg = null;
	PointF downP = new PointF();
	PointF curP = new PointF();
	private Context context;

	public AdvertView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Inflating with this as the root puts the layout inside the carousel itself, so the returned
	 * view is this frame.
	 */
	private void initView() {
		// 加载布局文件
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.advertview, this);
		// 获取应用控件
		viewPager = (IndexViewPage) view.findViewById(R.id.vp);
		dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot);

		// The list must exist before the adapter is built, because the adapter's constructor reads
		// its size.
		advertList = new ArrayList<AdvertBase>();
		advertPagerAdapter = new AdvertPagerAdapter();
		viewPager.setOnPageChangeListener(new AdvertPagerChangeListener());
		viewPager.setAdapter(advertPagerAdapter);

	}

	/**
	 * Clears and rebuilds the dots from advertList. With three items it adds three dots, the first
	 * focused if the pager is on page 0. With zero or one item it leaves the row empty.
	 */
	private void getDotData() {
		dotLayout.removeAllViews();
		dots.clear();
		if (advertList != null && advertList.size() > 1) {
			for (int i = 0; i < advertList.size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(8, 4, 8, 4);
				img.setLayoutParams(lp);
				img.setBackgroundResource(R.drawable.ic_dot_normal);
				dots.add(img);
				// Dots get the focused look here only when the pager is on page 0; otherwise every
				// dot stays normal until the next page selection.
				if (viewPager.getCurrentItem() == 0) {
					if (i == 0) {
						dots.get(i).setBackgroundResource(
								R.drawable.ic_dot_focused);

					} else {
						dots.get(i).setBackgroundResource(
								R.drawable.ic_dot_normal);
					}
				}
				dotLayout.addView(dots.get(i));
			}
		}
	}

	/* 逻辑处理 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * data must not be null, since addAll is called on it. The dots are rebuilt before the adapter
	 * is notified, so they exist when a page-selected callback indexes into them. Removing pending
	 * messages before posting keeps just one timer message in the queue.
	 */
	public void setAdvertList(List<? extends AdvertBase> data) {
		advertList.clear();
		advertList.addAll(data);
		getDotData();
		advertPagerAdapter.notifyDataSetChanged();
		currentItem = 0;
		handler.removeMessages(WHAT_CHANGE_IMG);
		if (isScroll) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}

	}

	public void setOnAdvertItemClickListener(
			OnAdvertItemClickListener onAdvertItemClickListener) {
		this.onAdvertItemClickListener = onAdvertItemClickListener;
	}

	/**
	 * Each message moves one page and posts the next, so a single pending message keeps the
	 * rotation alive. When the adapter is empty or the view is out of its window it returns
	 * without reposting, and only setAdvertList, setScroll or a new attach restarts it. Leaving the
	 * window stops it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_CHANGE_IMG) {
				synchronized (viewPager) {
					if (advertPagerAdapter == null
							|| advertPagerAdapter.getCount() == 0
							|| getWindowToken() == null) {
						return;
					}
					// Moves one page forward. The thousandfold page count in getCount leaves room
					// for a long run before the end is reached.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
				}
			}
		}
	};

	public class AdvertPagerAdapter extends PagerAdapter {
		private int mCount = 3;
		private AQuery aQuery = new AQuery(context);

		public AdvertPagerAdapter() {

			this.mCount = advertList.size();
		}

		// 数量设置很大，因为怕他时间长时用完。
		@Override
		public int getCount() {
			// For example, three items give 3000 pages and an empty list gives 0, which also stops
			// the timer.
			return advertList == null ? 0 : advertList.size() * 1000;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(View view, int position) {
			ImageView imageView = new ImageView(getContext());
			// 默认图片填充方式
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Maps a page to an item index. For example, page 7 with three items maps to item 1.
			if (position >= advertList.size()) {
				position = position % advertList.size();
				mCount++;
			}
			if (position < 0) {
				position = -position;
				mCount--;
			}
			String adImg = advertList.get(position).getAdImg();
			String img = advertList.get(position).getImg();
			if (adImg != null) {
				MyXUtilsBitMapUtils.GetBitmapUtils(context).GetXUtilsImage(
						imageView, adImg);
			} else {
				MyXUtilsBitMapUtils.GetBitmapUtils(context).GetXUtilsImage(
						imageView, img);
			}

			// The listener keeps the item index, not the page number, so callers receive 0 to
			// size-1.
			imageView.setOnClickListener(new MyOnclickListener(imageView,
					position));
			((ViewPager) view).addView(imageView);
			return imageView;
		}

		private class MyOnclickListener implements OnClickListener {
			private int position = 0;
			private ImageView imageView;

			public MyOnclickListener(ImageView imageView, int position) {
				this.position = position;
				this.imageView = imageView;
			}

			@Override
			public void onClick(View v) {
				System.out.println("进入了。");
				if (onAdvertItemClickListener != null) {
					onAdvertItemClickListener.onClick(imageView, position);
				}
			}

		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			int pos = 0;
			if (position >= advertList.size()) {
				pos = position % advertList.size();
			}
			if (position < 0) {
				pos = -position;
			}

			((ViewPager) view).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	class AdvertPagerChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// With three items, page 4 selects dot 1. With a single item the index is always 0,
			// equal to oldPosition, so the empty dots list is never touched.
			if (position >= advertList.size()) {
				position = position % advertList.size();
			}
			if (position != oldPosition) {
				currentItem = position;
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.ic_dot_normal);
				dots.get(position).setBackgroundResource(
						R.drawable.ic_dot_focused);
				oldPosition = position;
			}
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer with the stored flag after a reattach, since onDetachedFromWindow
		// removed the pending message.
		setScroll(isScroll);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(WHAT_CHANGE_IMG);
	}

	/**
	 * Always cancels the pending move first, so repeated calls never stack timers. Passing false
	 * just stops the rotation.
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
		handler.removeMessages(WHAT_CHANGE_IMG);
		if (isScroll) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}
	}

	/**
	 * Takes effect from the next message posted, not the one already queued.
	 */
	public void setScrollInterval(int scrollInterval) {
		this.scrollInterval = scrollInterval;
	}

	public interface OnAdvertItemClickListener {
		public void onClick(View view, int position);
	}

	public void setDefaultImg(Bitmap defaultImg) {
		this.defaultImg = defaultImg;
	}

}
