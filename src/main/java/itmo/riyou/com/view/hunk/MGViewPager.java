/*
 * A ViewPager that takes over a touch gesture only when the movement is mostly horizontal, leaving
 * vertical drags to its children. A gesture detector classifies each scroll, and a shared flag
 * keeps the verdict until the finger lifts.
 */
package itmo.riyou.com.view.hunk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MGViewPager extends ViewPager {
	private boolean canSroll;

	private GestureDetector mGestureDetector; // 手势识别器

	private static void log(String info) {
	}

	public MGViewPager(Context context) {
		super(context);
		init();
	}

	public MGViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mGestureDetector = new GestureDetector(new VGViewPagerDetector());
		canSroll = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			canSroll = true;
		}
		return super.onInterceptTouchEvent(event)
				&& mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 手势识别器
	 */
	private class VGViewPagerDetector extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (canSroll) {
				// With distanceX 3 and distanceY 5, the flag turns false and stays false for the
				// rest of the gesture, since this check only runs while it is true.
				if (Math.abs(distanceX) <= Math.abs(distanceY)) {
					canSroll = false;
				} else {
					canSroll = true;
				}
			}

			return canSroll;
		}
	}

}
