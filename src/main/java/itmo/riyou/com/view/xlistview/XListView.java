/*
 * onTouchEvent turns pulls at the top into extra header height and pulls at the bottom into footer
 * bottom margin, both divided by OFFSET_RADIO. On release it decides whether to start a refresh or
 * a load-more and calls the listener. It then animates the header or footer back with one shared
 * Scroller, which computeScroll applies; mScrollBack says which of the two is moving. The caller
 * ends each phase with stopRefresh or stopLoadMore, and the footer only appears once setAdapter
 * has been called.
 */
package itmo.riyou.com.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import itmo.riyou.com.R;

/**
 * 支持下拉刷新和上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    // 上拉超过该距离(px)松开即加载更多
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // 拉动阻尼
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous pointer position is known, so the next event becomes the new reference.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Says which view the running animation resizes; only one can animate at a time because both
     * share mScroller.
     */
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private View mHeaderViewContent;
    /**
     * Cached full height of the header content, 0 until getHeaderHeight finds it.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private XListViewFooter mFooterView;
    /**
     * False until setPullLoadEnable(true), so the footer starts hidden and pulling up does
     * nothing.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** 子类在自己的构造方法里调用, 加入它自己的初始化 */
    protected void initWithContext(Context context) {
    }

    private void init(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());

        mHeaderView = new XListViewHeader(context);
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        // Passing false for isSelectable keeps the header out of item clicks and selection.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部要在setAdapter之前加入, 并且只加一次
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE hides the content but keeps its layout space.
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Re-enabling clears any pending load, so the footer accepts clicks and pulls again.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public XListViewFooter getFooterView() {
        return mFooterView;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private int getHeaderHeight() {
        // Uses the laid-out height if there is one; otherwise it measures the content with no
        // constraint. A result of 0 is not cached, so the next call tries again.
        if (mHeaderViewHeight <= 0) {
            mHeaderViewHeight = mHeaderViewContent.getHeight();
            if (mHeaderViewHeight <= 0) {
                mHeaderViewContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
            }
        }
        return mHeaderViewHeight;
    }

    private void updateHeaderHeight(float delta) {
        // The header grows or shrinks by the damped delta and shows ready once it is taller than
        // its content. Its state is left alone while a refresh runs. setSelection(0) keeps the
        // list pinned to the top while pulling.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (!mPullRefreshing) {
            mHeaderView.setState(mHeaderView.getVisibleHeight() > getHeaderHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        // Nothing to do when the header is already closed, or when a refresh is running and the
        // header is no taller than its content.
        if (height == 0 || (mPullRefreshing && height <= getHeaderHeight())) {
            return;
        }
        // 刷新中停在头部高度, 否则收起
        int finalHeight = mPullRefreshing ? getHeaderHeight() : 0;
        mScrollBack = SCROLLBACK_HEADER;
        // Example: released at 300px while refreshing, with 120px content, the header scrolls from
        // 300 by -180 to 120 over 400ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer's bottom margin is the pull distance; more than 50px shows the ready state
        // unless a load is already running.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (!mPullLoading) {
            mFooterView.setState(height > PULL_LOAD_MORE_DELTA
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Guards against a second load when a footer click and a pull both trigger one.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If this view never saw the DOWN, the first event it sees sets the reference point.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Delta since the previous event; for example, a 90px downward move adds 90 / 1.8
                // = 50px of header height.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header wins when the first item shows and the header is already open or the
                // finger moves down. Otherwise the footer takes upward moves once the last item
                // shows.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // UP, CANCEL and any other unmasked action end the gesture. Releasing with the
                // header taller than its content starts a refresh, releasing with more than 50px
                // of footer margin starts a load, and both views then animate back.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > getHeaderHeight()) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // super still runs for every event, so normal list scrolling and item clicks keep working
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame copies the scroller's current value onto the header height or the footer
        // margin and keeps invalidating until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

}
