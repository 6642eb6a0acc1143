package itmo.riyou.com.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback: the view's image (or background) darkens or lightens while it is touched.
 */
public class AnimationUtils {

	public static void addTouchDrak(View view) {
		addTouch(view, 0xFF999999, PorterDuff.Mode.MULTIPLY);
	}

	public static void addTouchLight(View view) {
		addTouch(view, 0x55FFFFFF, PorterDuff.Mode.SRC_ATOP);
	}

	private static void addTouch(View view, final int color, final PorterDuff.Mode mode) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground();
				if (d != null) {
					int action = event.getActionMasked();
					if (action == MotionEvent.ACTION_DOWN) {
						// mutate() keeps the filter off other views that share this resource.
						d.mutate().setColorFilter(color, mode);
					} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						d.clearColorFilter();
					}
					v.invalidate();
				}
				// The click still goes to the view's own listener.
				return false;
			}
		});
	}
}
