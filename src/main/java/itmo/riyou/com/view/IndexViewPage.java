/*
 * Decides, gesture by gesture, whether the parent may take the touches. On DOWN interception is
 * forbidden. On each MOVE it stays forbidden only while the horizontal travel from the down point
 * is at least the vertical travel. Any other action frees the parent again.
 */
package itmo.riyou.com.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页用的ViewPager: 横向滑动时不让外层(列表或外层ViewPager)拦截, 以便嵌套的轮播能左右滑动;
 * 纵向滑动仍交给外层列表
 */
public class IndexViewPage extends ViewPager {

    private float mDownX, mDownY;

    public IndexViewPage(Context context) {
        super(context);
    }

    public IndexViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(
                            Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY));
                    break;
                default:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
