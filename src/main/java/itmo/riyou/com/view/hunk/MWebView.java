/*
 * A WebView that intercepts a touch gesture only when it moves mostly vertically. A gesture
 * detector judges each scroll and sets a flag that holds until the finger lifts. Each press also
 * shifts the content one pixel down and back.
 */
package itmo.riyou.com.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MWebView extends WebView {

	private GestureDetector detector;
	private boolean canSroll;

	private static void log(String info) {
		Log.i("VGWebView", info);
	}

	public MWebView(Context context) {
		super(context);
		init();
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		detector = new GestureDetector(new VGWebDetector());
		canSroll = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			canSroll = true;
		}
		// The detector runs only when the base class would intercept, because && stops at a false
		// left side.
		return super.onInterceptTouchEvent(event)
				&& detector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int scrollY = getScrollY();
			// Scrolls one pixel and then returns to the saved offset, so the visible position ends
			// unchanged.
			scrollTo(getScrollX(), getScrollY() + 1);
			scrollTo(getScrollX(), scrollY);
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 手势识别类
	 * 
	 */
	private class VGWebDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (canSroll) {
				// Equal distances, such as 4 and 4, count as horizontal and switch interception
				// off.
				if (Math.abs(distanceY) > Math.abs(distanceX)) {
					canSroll = true;
				} else {
					canSroll = false;
				}
			}
			return canSroll;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}
}
