/*
 * Footer row for a list that shows either a hint text or a progress indicator, chosen by a state
 * code, and exposes the bottom margin of its inner content view so a caller can grow it while the
 * list is pulled. The constructor inflates the layout, looks up the content, progress and hint
 * views, and starts in the normal state. hide and show collapse and restore the content height
 * without touching the margin.
 */
package itmo.riyou.com.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import itmo.riyou.com.R;

/**
 * XListView的加载更多底部: 上拉时底边距增大, 状态 0 普通, 1 松开加载, 2 加载中
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        View moreView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
        setState(STATE_NORMAL);
    }

    /**
     * Loading swaps the hint for the progress indicator. Any other value, including ones outside 0
     * to 2, shows the hint, with the ready text only for STATE_READY and the normal text
     * otherwise.
     */
    public void setState(int state) {
        if (state == STATE_LOADING) {
            mHintView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * Negative heights are ignored, so the margin keeps its last value. Zero and above are written
     * into the content view's margin parameters and re-applied so the layout updates.
     */
    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        // The cast requires the content view's parent in the inflated layout to give it
        // margin-capable layout parameters.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((ViewGroup.MarginLayoutParams) mContentView.getLayoutParams()).bottomMargin;
    }

    /** 隐藏内容 (禁止加载更多时) */
    public void hide() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        // A height of zero collapses the content while the footer view itself stays in the list;
        // show sets it back to WRAP_CONTENT.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void show() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

}
