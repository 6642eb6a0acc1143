/*
 * Shows an exit confirmation dialog with yes and no images and forwards each tap to a listener
 * that the caller registers. The layout is inflated and the views are wired in onCreate, so the
 * view fields stay null until the dialog is created, and setBackground can only be used after
 * that. The dialog does not dismiss itself on either tap; what happens next is left to the
 * listener.
 */
package itmo.riyou.com.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import itmo.riyou.com.R;
import itmo.riyou.com.utils.AnimationUtils;
import itmo.riyou.com.utils.MyFileUtil;

/**
 * 退出弹框
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    private ImageView mImageYes,mImageNo;
    private RelativeLayout mRelativeLayoutExit;
    private OnExitClickListener mOnExitClickListener;
    private Context context;

    /**
     * Uses the R.style.MyDialog theme by default; the context is kept for loading the background
     * drawable.
     */
    public ExitDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context=context;
    }

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_exit);

        initViews();
    }

    @SuppressLint("NewApi")
    public void initViews() {
        mRelativeLayoutExit = (RelativeLayout) findViewById(R.id.rl_exit);
        mImageYes = (ImageView) findViewById(R.id.iv_yes);
        mImageNo = (ImageView) findViewById(R.id.iv_no);

        // Both images get this dialog as their click handler, so onClick tells them apart by view
        // id.
        mImageYes.setOnClickListener(this);
        mImageNo.setOnClickListener(this);
        AnimationUtils.addTouchDrak(mImageYes);
        AnimationUtils.addTouchDrak(mImageNo);

        mRelativeLayoutExit.setBackground(MyFileUtil.getSmallBitmapDrawable(context, R.drawable.bg_exit1));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Taps made while no listener is set are ignored rather than failing.
            case R.id.iv_yes:
                if (mOnExitClickListener != null) {
                    mOnExitClickListener.exit();
                }
                break;
            case R.id.iv_no:
                if (mOnExitClickListener != null) {
                    mOnExitClickListener.cancel();
                }
                break;
        }
    }


    @SuppressLint("NewApi")
    public void setBackground(int tag){
        // Only tag 1 selects bg_exit1; any other value, such as 0 or 2, selects bg_exit2.
        if (tag==1){
            mRelativeLayoutExit.setBackground(MyFileUtil.getSmallBitmapDrawable(context, R.drawable.bg_exit1));
        } else {
            mRelativeLayoutExit.setBackground(MyFileUtil.getSmallBitmapDrawable(context, R.drawable.bg_exit2));
        }

    }

    public interface OnExitClickListener {
        void exit();

        void cancel();
    }

    public void setExitClickListener(OnExitClickListener onExitClickListener) {
        this.mOnExitClickListener = onExitClickListener;
    }
}
