/*
 * dispatchTouchEvent records every touch point in mLastX and mLastY. onSetDrag uses that point to
 * find the cell under the finger and copy it into a bitmap. While a drag runs,
 * onInterceptTouchEvent keeps events away from the children, onTouchEvent reports each cell
 * crossed, drawChild hides the cell at mDragPosition, and dispatchDraw paints the copy under the
 * finger. UP or CANCEL ends the drag and frees the bitmap.
 */
package itmo.riyou.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 可长按拖动排序的GridView: 长按监听里调用 onSetDrag(true) 后开始拖动, 被拖的格子跟随手指,
 * 经过别的格子时通过 OnChanageListener.onChange(from, to) 通知调用者交换数据; 前两个格子固定不动
 */
public class DragGridView extends GridView {

    /**
     * Positions below this can neither start a drag nor receive one.
     */
    private static final int FIXED_COUNT = 2;

    private boolean isDrag = false;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private float mLastX, mLastY;
    // 手指相对被拖格子左上角的偏移
    private float mOffsetX, mOffsetY;
    private final Paint mDragPaint = new Paint();
    private OnChanageListener onChanageListener;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    /** 在长按监听里调用: true 以手指下的格子开始拖动, false 不拖动 */
    public void onSetDrag(boolean drag) {
        // Any earlier drag is cleared first, so calling this twice frees the old bitmap before a
        // new one is made.
        stopDrag();
        if (!drag) {
            return;
        }
        int position = pointToPosition((int) mLastX, (int) mLastY);
        // getChildAt takes an index among the visible children, hence subtracting the first
        // visible position.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (child == null || position < FIXED_COUNT || child.getWidth() <= 0 || child.getHeight() <= 0) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(mDragBitmap));
        // Example: a touch at (130, 250) on a cell whose top-left is (100, 200) gives an offset of
        // (30, 50), so the copy is drawn at the finger minus (30, 50) and keeps the point where it
        // was grabbed.
        mOffsetX = mLastX - child.getLeft();
        mOffsetY = mLastY - child.getTop();
        mDragPosition = position;
        isDrag = true;
        if (getParent() != null) {
            // Stops scrolling parents from taking the gesture away in the middle of a drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    private void stopDrag() {
        isDrag = false;
        mDragPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored before dispatch, so a long-press handler that calls onSetDrag sees the current
        // finger position.
        mLastX = ev.getX();
        mLastY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isDrag || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDrag) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                // mDragPosition moves to the new cell before the listener runs, so the listener
                // must move its data from from to to for the hidden cell to match the adapter.
                if (to != INVALID_POSITION && to >= FIXED_COUNT && to != mDragPosition) {
                    int from = mDragPosition;
                    mDragPosition = to;
                    if (onChanageListener != null) {
                        onChanageListener.onChange(from, to);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                // 让GridView结束这次触摸, 不再当作点击
                MotionEvent cancel = MotionEvent.obtain(ev);
                // The copy is turned into a cancel so the GridView ends its own touch tracking; it
                // is recycled afterwards, while the original event stays with the caller.
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // 被拖动的格子原位置留空
        if (isDrag && child == getChildAt(mDragPosition - getFirstVisiblePosition())) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDrag && mDragBitmap != null) {
            // An alpha of 200 out of 255 leaves the dragged copy slightly see-through.
            mDragPaint.setAlpha(200);
            canvas.drawBitmap(mDragBitmap, mLastX - mOffsetX, mLastY - mOffsetY, mDragPaint);
        }
    }

    public interface OnChanageListener {
        /** 数据从 from 移到 to 的位置 */
        void onChange(int from, int to);
    }
}
