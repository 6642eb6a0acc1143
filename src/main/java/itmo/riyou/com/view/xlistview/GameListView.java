/*
 * Extends XListView so it also builds a carousel header: each of the three constructors runs the
 * parent setup and then this class's initWithContext. That method inflates the carousel layout
 * into the public mHeaderViewViewPage field. This class never adds the header to the list itself.
 */
package itmo.riyou.com.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import itmo.riyou.com.R;

/**
 * 自定义XListview, 主要是为了添加头部轮播器的功能
 */
public class GameListView extends XListView {

    /**
     * Holds the inflated carousel header; it stays null until initWithContext has run.
     */
    public LinearLayout mHeaderViewViewPage;

    public GameListView(Context context) {
        super(context);

        initWithContext(context);
    }

    public GameListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initWithContext(context);
    }

    public GameListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWithContext(context);
    }


    @Override
    protected void initWithContext(Context context) {
        super.initWithContext(context);

        //游戏轮播广告的头部布局
        mHeaderViewViewPage = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_carousel, null);
    }

}
