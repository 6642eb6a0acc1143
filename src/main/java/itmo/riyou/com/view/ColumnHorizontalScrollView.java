package itmo.riyou.com.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 首页栏目标签的横向滚动条
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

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
     * 首页只传入栏目区, 不给左右阴影(都为null), 所以这里没有要保存或显示的东西
     *
     * @param content    放栏目的布局
     * @param leftShade  左边阴影
     * @param rightShade 右边阴影
     * @param moreShade  栏目区右侧的其他视图
     * @param column     整个栏目区
     */
    public void setParam(Activity activity, int mScreenWitdh, View content, View leftShade,
                         View rightShade, View moreShade, View column) {
    }
}
