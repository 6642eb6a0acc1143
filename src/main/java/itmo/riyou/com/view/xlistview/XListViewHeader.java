/*
 * Pull-to-refresh header whose inner container starts at zero height and grows as a caller sets
 * its visible height. setState moves between normal, ready and refreshing, swapping an arrow for a
 * progress indicator and changing the hint text. The arrow flips through two 180 ms rotations, and
 * which one plays is chosen from the previous state held in mState. getVisibleHeight reads back
 * the height last set on the container's layout parameters.
 */
package itmo.riyou.com.view.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import itmo.riyou.com.R;

/**
 * XListView的下拉刷新头部: 高度随下拉变化, 箭头和提示文字随状态变化
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private View mContainer;
    private ImageView mArrowImageView;
    private View mProgressBar;
    private TextView mHintTextView;
    private int mState = STATE_NORMAL;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    public XListViewHeader(Context context) {
        super(context);
        // 初始高度为0, 下拉时才显示
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        // Bottom gravity places the container at the lower edge of the header.
        setGravity(Gravity.BOTTOM);

        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = findViewById(R.id.xlistview_header_progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);
        mHintTextView.setText(R.string.xlistview_header_hint_normal);

        // Rotates about the arrow's centre from 0 to -180 degrees. Fill-after keeps the flipped
        // angle once the 180 ms run ends, and mRotateDownAnim turns it back from -180 to 0.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);
    }

    public void setState(int state) {
        // Repeating the current state returns early, so a caller can call this on every move
        // without restarting the arrow animation.
        if (state == mState) {
            return;
        }
        if (state == STATE_REFRESHING) {
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // Only a drop back from ready plays the down rotation. Coming from refreshing, the
                // arrow's animation was already cleared, so it is simply cleared again.
                if (mState == STATE_READY) {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                } else {
                    mArrowImageView.clearAnimation();
                }
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                // Stops any down rotation still running before the up flip starts.
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(mRotateUpAnim);
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }
        // Recorded only after the visuals change, because the NORMAL branch above reads the
        // previous state.
        mState = state;
    }

    public void setVisibleHeight(int height) {
        // Unlike the footer's margin, a negative height is clamped rather than ignored; for
        // example, -15 becomes 0 and the header collapses fully.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

}
