/*
 * Registration step for choosing and uploading an avatar. Camera and album picks each pass through
 * a 1:1, 200x200 crop. The crop result is shown as a round bitmap and kept in file. Upload sends
 * file through CommandHelper.uploadPictures and waits for the reply in onBoardCast. On success the
 * server icon and a local Uri are saved, then RegisterSuccessActivity opens. Skip opens that
 * activity without uploading.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.AppManager;
import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.PreferencesUtil;

import java.io.File;

public class AvatarSettingActivity extends ITMOBaseActivity implements View.OnClickListener {
    private LinearLayout mLinearLayoutBack;//返回

    private Button mButtonTakePhotos;//拍照
    private Button mButtonPhotoAlbum;//照片
    private Button mButtonNext;//下一步
    private Button mButtonSkip;//跳过

    private ImageView mImageViewPicture;//上传头像
    /**
     * 照片临时保存路径
     */
    private Uri takePhotoUri;
    /**
     * Crop output for album picks. It is set when an album pick returns and cleared after a camera
     * crop, and onBoardCast checks it first when saving the local icon.
     */
    private Uri photoAlbumUri;
    /**
     * 这里的resultCode和requestCode都是码值
     */
    private static int TAKEPHOTOS_REQUEST_CODE = 0;
    private static int PHOTOALBUM_REQUEST_CODE = 1;
    private static int RESULT_REQUEST_CODE_T = 2;
    private static int RESULT_REQUEST_CODE_P = 3;
    //文件

    private File file;

    //AQuery
    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_setting);
        AppManager.getAppManager().addActivity(this);
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_register_back);//返回

        mButtonTakePhotos = (Button) findViewById(R.id.btn_take_photos);//拍照
        mButtonPhotoAlbum = (Button) findViewById(R.id.btn_photo_album);//照片
        mButtonNext = (Button) findViewById(R.id.btn_upload_pictures);//下一步
        mButtonSkip = (Button) findViewById(R.id.btn_skip);//跳过

        mImageViewPicture = (ImageView) findViewById(R.id.iv_user_picture);//上传头像

    }

    @Override
    public void doInitData() {
        aq = new AQuery(this);

        mButtonTakePhotos.setOnClickListener(this);
        mButtonPhotoAlbum.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        mButtonSkip.setOnClickListener(this);
        mLinearLayoutBack.setOnClickListener(this);


        // Runs during onCreate, before any click can reach the FileUtil path getters used in
        // onClick and onActivityResult.
        FileUtil.init(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photos:
                // A fresh target each time. The camera writes the full photo here, and the same
                // Uri later serves as both crop input and crop output.
                takePhotoUri = Uri.parse(FileUtil.getPicturePath(this));//拍照保存路径
                Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);// 指定调用相机拍照后照片的储存路径
                startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
                break;
            case R.id.btn_photo_album:
                // The pick returns the chosen image's content Uri in data.getData(), which becomes
                // the crop input.
                Intent mAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(mAlbumIntent, PHOTOALBUM_REQUEST_CODE);

                break;
            case R.id.btn_upload_pictures://上传照片到服务器
                /**
                 * 上传图片到服务器
                 */
                if (file != null && file.exists()) {
                    showProgressDialog("上传中...");
                    // The reply comes back asynchronously through onBoardCast, which closes this
                    // progress dialog.
                    CommandHelper.uploadPictures(aq, this, file, null);
                } else {
                    Toast.makeText(this, "请选择图片...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_skip:
                startActivity(new Intent(this, RegisterSuccessActivity.class));
                break;
            case R.id.ll_register_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Reply layout read here: params[0] status, params[1] message, params[3] icon URL.
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {

            String msg = params[1].toString();
            String icon = params[3].toString();
            int status = Integer.parseInt(params[0].toString());
            if (status == 1) {
                SimpleAppliaction.userModel.setIcon(icon);
                PreferencesUtil.setIcon(icon);
                //保存头像地址到本地
                if (photoAlbumUri != null) {
                    PreferencesUtil.setIconLocal(photoAlbumUri.toString());
                } else if (takePhotoUri != null) {
                    PreferencesUtil.setIconLocal(takePhotoUri.toString());
                }

                Toast.makeText(this, "上传成功", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, RegisterSuccessActivity.class));
            }
            // The server message is toasted for every status, so a success shows two toasts.
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

        }

        if (what == CommandHelper.WHAT_ERROR || what == CommandHelper.WHAT_NETWORK_ERROR) {
            String msg = getString(R.string.get_server_version_fail);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        // Runs for every event code, handled or not, so any broadcast dismisses the upload dialog.
        closeProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch also needs RESULT_OK, so a cancelled camera, picker or crop leaves every
        // field unchanged.
        if (TAKEPHOTOS_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {//拍照
            takePhotosZoom(takePhotoUri);
        } else if (PHOTOALBUM_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {//相册
            if (data != null) {
                // Assigned before the crop starts because photoAlbumZoom reads this field as the
                // crop's output location.
                photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(this));
                photoAlbumZoom(data.getData());
            }
        } else if (RESULT_REQUEST_CODE_T == requestCode && RESULT_OK == resultCode) {
            if (takePhotoUri != null) {
                //将拍摄的照片显示出来
                Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, takePhotoUri);
                Bitmap mBitmap = PhotoUtil.toRoundBitmap(bitmap);
                mImageViewPicture.setImageBitmap(mBitmap);
                // The upload file comes from getPicturePaths, not from takePhotoUri directly. An
                // earlier album crop is no longer the one to upload.
                file = new File(FileUtil.getPicturePaths(this));
                photoAlbumUri = null;
            }
        } else if (RESULT_REQUEST_CODE_P == requestCode && RESULT_OK == resultCode) {
            if (photoAlbumUri != null) {
                // The preview is drawn only when decoding works, but file is set either way, so
                // upload can still go ahead.
                Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, photoAlbumUri);
                if (bitmap != null) {
                    Bitmap mBitmap = PhotoUtil.toRoundBitmap(bitmap);
                    mImageViewPicture.setImageBitmap(mBitmap);
                }

                // Unlike the camera branch, this leaves takePhotoUri as it was; onBoardCast still
                // prefers photoAlbumUri.
                file = new File(FileUtil.getPhotoPaths(this));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	/*
       * 剪切图片
	 */

    public void takePhotosZoom(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        //将剪切的图片保存到目标Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);

        // With return-data false the crop writes to EXTRA_OUTPUT rather than returning a bitmap in
        // the result intent. That is why onActivityResult decodes from the Uri.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, RESULT_REQUEST_CODE_T);
    }

    /**
     * Same crop settings as takePhotosZoom. The output goes to photoAlbumUri, which must already
     * be set.
     */
    public void photoAlbumZoom(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoAlbumUri);

        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, RESULT_REQUEST_CODE_P);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Baidu StatService is paired here with onPause so each visible period is recorded.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
