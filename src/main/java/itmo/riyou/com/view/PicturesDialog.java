/*
 * Offers a choice of picture source: taking a photo, picking from the album, or cancelling. Each
 * tap is passed to a registered listener. The three views are found in onCreate and given this
 * dialog as their click handler, and onClick maps the tapped view's id to the matching listener
 * method. The dialog neither dismisses itself nor starts any capture; both are left to the
 * listener.
 */
package itmo.riyou.com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import itmo.riyou.com.R;

public class PicturesDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mLinearLayoutTakePhotos, mLinearLayoutPhotoAlbum;
    private Button mButtonCancel;
    private OnPicturesClickListener mOnPicturesClickListener;
    private Context context;
    /**
     * Defaults to the R.style.MyDialog theme; the second constructor lets a caller pass another
     * theme.
     */
    public PicturesDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context=context;
    }

    public PicturesDialog(Context context, int theme) {
        super(context, theme);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pictures);

        initViews();
    }

    public void initViews() {
        mLinearLayoutTakePhotos = (LinearLayout) findViewById(R.id.ll_pictures_take_photos);
        mLinearLayoutPhotoAlbum = (LinearLayout) findViewById(R.id.ll_pictures_photo_album);
        mButtonCancel = (Button) findViewById(R.id.btn_pictures_cancel);

        mLinearLayoutTakePhotos.setOnClickListener(this);
        mLinearLayoutPhotoAlbum.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the three ids maps to one callback; a null listener makes every tap a no-op, and
        // clicks from any other view fall through unhandled.
        switch (v.getId()) {
            case R.id.ll_pictures_take_photos:
                if (mOnPicturesClickListener != null) {
                    mOnPicturesClickListener.takePhotos();
                }
                break;
            case R.id.ll_pictures_photo_album:
                if (mOnPicturesClickListener != null) {
                    mOnPicturesClickListener.photoAlbum();
                }
                break;
            case R.id.btn_pictures_cancel:
                if (mOnPicturesClickListener != null) {
                    mOnPicturesClickListener.cancel();
                }
                break;
        }
    }

    public interface OnPicturesClickListener {
        void takePhotos();
        void photoAlbum();
        void cancel();
    }

    /**
     * May be called before or after the dialog is shown, since onClick reads the field at tap
     * time.
     */
    public void setmOnPicturesClickListener(OnPicturesClickListener onPicturesClickListener) {
        this.mOnPicturesClickListener = onPicturesClickListener;
    }
}
