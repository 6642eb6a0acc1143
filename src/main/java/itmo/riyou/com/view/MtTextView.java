/*
 * Adds no behaviour: each constructor only forwards to TextView, so it acts as a plain TextView
 * wherever it is used.
 */
package itmo.riyou.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表中显示帖子标题的TextView
 */
public class MtTextView extends TextView {

    public MtTextView(Context context) {
        super(context);
    }

    public MtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MtTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
