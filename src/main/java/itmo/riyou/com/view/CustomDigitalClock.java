/*
 * mTicker writes the time left until mEndTime and reposts itself one second later while the view
 * is attached. setEndTime and attachment both cancel any pending tick before running one at once,
 * so only one tick chain is ever queued; detaching removes it.
 */
package itmo.riyou.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时TextView: 每秒显示距结束时间还剩多少, 到时显示已结束
 */
public class CustomDigitalClock extends TextView {

    private long mEndTime;
    private boolean mAttached;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - System.currentTimeMillis();
            // Less than one whole second left counts as ended, so the text switches at the last
            // full second rather than at zero.
            if (left / 1000 > 0) {
                setText(formatLeft(left / 1000));
                if (mAttached) {
                    postDelayed(this, 1000);
                }
            } else {
                setText("已结束");
            }
        }
    };

    public CustomDigitalClock(Context context) {
        super(context);
    }

    public CustomDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param endTime 结束时间, 毫秒 */
    public void setEndTime(long endTime) {
        mEndTime = endTime;
        removeCallbacks(mTicker);
        mTicker.run();
    }

    private static String formatLeft(long seconds) {
        // Example: 90061 seconds is 1 day plus 3661 seconds, giving "剩余1天01:01:01".
        long day = seconds / 86400;
        String time = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return day > 0 ? "剩余" + day + "天" + time : "剩余" + time;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        // 0 means setEndTime has not been called, so nothing is shown or scheduled until it is.
        if (mEndTime != 0) {
            removeCallbacks(mTicker);
            mTicker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
        removeCallbacks(mTicker);
    }
}
