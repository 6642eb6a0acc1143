package itmo.riyou.com.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 首页栏目标签的横向滚动条: 左右还有未显示的栏目时显示对应一侧的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View ll_content;
    private View leftImage, rightImage, rl_column;
    private int mScreenWitdh;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param content    放栏目的布局
     * @param leftShade  左边阴影, 可为null
     * @param rightShade 右边阴影, 可为null
     * @param moreShade  栏目区右侧的其他视图, 不用时为null
     * @param column     整个栏目区
     */
    public void setParam(Activity activity, int mScreenWitdh, View content, View leftShade,
                         View rightShade, View moreShade, View column) {
        this.mScreenWitdh = mScreenWitdh;
        this.ll_content = content;
        this.leftImage = leftShade;
        this.rightImage = rightShade;
        this.rl_column = column;
        updateShade();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShade();
    }

    private void updateShade() {
        if (ll_content == null) {
            return;
        }
        int visibleWidth = getWidth() > 0 ? getWidth()
                : (rl_column != null && rl_column.getWidth() > 0 ? rl_column.getWidth() : mScreenWitdh);
        int contentWidth = ll_content.getWidth();
        int x = getScrollX();
        setShade(leftImage, contentWidth > visibleWidth && x > 0);
        setShade(rightImage, contentWidth > visibleWidth && x + visibleWidth < contentWidth);
    }

    private static void setShade(View shade, boolean show) {
        if (shade != null) {
            shade.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
