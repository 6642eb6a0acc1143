/*
 * Runs the user's profile screen: name, avatar, bound phone, and links to password change,
 * feedback and logout. doInitFindView must run before doInitData, which fills the views from
 * SimpleAppliaction.userModel and stored preferences. An avatar change goes camera or album pick,
 * then a 200x200 crop, then an upload through CommandHelper. Server replies for logout, upload and
 * rename all come back through onBoardCast, and where each value sits in its params depends on the
 * request URL. A successful rename or logout ends the screen with RESULT_OK, and so does Save when
 * an avatar was uploaded and the name is unchanged.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.model.LogingModel;
import itmo.riyou.com.utils.AnimationUtils;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.view.CustomTakePhotoDialog;

import java.io.File;

public class SafetyActivity extends ITMOBaseActivity implements View.OnClickListener,
		CustomTakePhotoDialog.OnPicturesClickListener {
	/**
	 * Avatar request codes: 0 and 1 start the camera or the album, and 2 and 3 deliver the crop
	 * for each source, so onActivityResult knows which URI holds the image. The phone-binding
	 * screen uses 0x110 (272), which does not clash with these.
	 */
	private static int TAKEPHOTOS_REQUEST_CODE = 0;
	private static int PHOTOALBUM_REQUEST_CODE = 1;
	private static int RESULT_REQUEST_CODE_T = 2;
	private static int RESULT_REQUEST_CODE_P = 3;
	/**
	 * Static, so its value is shared by every instance of this screen and outlives it. It tracks
	 * whether the name field is in edit mode; doInitData seeds it and the name icon click toggles
	 * it.
	 */
	private static boolean IsChangeName = false;
	private ImageView lay_back, tvSave;
	private TextView log_out;
	private LinearLayout rl_change, feedBack;
	private CustomTakePhotoDialog CTDialog;
	private ImageView mImageViewFace;
	private EditText mTextName;
	private AQuery aq;
	/**
	 * Set in takePhotos before the camera starts; the camera writes there, and the crop reads from
	 * and writes back to the same URI.
	 */
	private Uri takePhotoUri;
	/**
	 * Set in onActivityResult just before photoAlbumZoom reads it as the crop output.
	 */
	private Uri photoAlbumUri;
	private ImageView changeName;
	/**
	 * Non-null once a cropped avatar has been sent for upload; Save checks it to decide whether to
	 * return RESULT_OK when the name is unchanged.
	 */
	private File file;
	private TextView txt_bind_phone;

	/**
	 * Built on the first bind tap and reused after that.
	 */
	private Intent bindIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data_layout);
		// Views must exist before doInitData writes into them.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lay_back = (ImageView) findViewById(R.id.activity_feedback_back);
		tvSave = (ImageView) findViewById(R.id.activity_feedback_ok);
		log_out = (TextView) findViewById(R.id.activity_user_data_out);
		rl_change = (LinearLayout) findViewById(R.id.activity_user_data_change_password);
		mImageViewFace = (ImageView) findViewById(R.id.activity_user_data_image);
		mTextName = (EditText) findViewById(R.id.activity_user_data_name);
		changeName = (ImageView) findViewById(R.id.activity_user_data_name_image);
		feedBack = (LinearLayout) findViewById(R.id.activity_user_data_feedback);

		feedBack.setOnClickListener(this);
		changeName.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		lay_back.setOnClickListener(this);
		log_out.setOnClickListener(this);
		rl_change.setOnClickListener(this);
		mImageViewFace.setOnClickListener(this);

		txt_bind_phone = (TextView) findViewById(R.id.activity_user_data_phone);
		txt_bind_phone.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		// Passed to every CommandHelper network call; the replies reach onBoardCast.
		aq = new AQuery(this);
		// 设置绑定手机
		if (SimpleAppliaction.userModel != null && SimpleAppliaction.userModel.isBindState()) {
			setBindPhoneInfo();
		} else {
			txt_bind_phone.setEnabled(true);
			txt_bind_phone.setText("立即绑定");
		}

		mTextName.setText(SimpleAppliaction.userModel.getUsername());
		// getIs_edit() 0 makes the field unfocusable and disables the name icon, so the name
		// cannot be edited. Any other value disables only the field, and the icon click later
		// enables it.
		if (SimpleAppliaction.userModel.getIs_edit() == 0) {
			IsChangeName = true;
			mTextName.setFocusable(false);
			changeName.setEnabled(false);
		} else {
			IsChangeName = false;
			mTextName.setEnabled(false);
		}
		CTDialog = new CustomTakePhotoDialog(this);
		CTDialog.setmOnPicturesClickListener(this);
		CTDialog.setCanceledOnTouchOutside(true);
		AnimationUtils.addTouchDrak(mImageViewFace);
		// Avatar precedence: first the local crop URI saved after the last upload, then the server
		// icon from userModel, else the default drawable. A saved URI that fails to decode also
		// falls back to the default.
		if (!TextUtils.isEmpty(PreferencesUtil.getIconLocal())) {
			Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, Uri.parse(PreferencesUtil.getIconLocal()));
			if (bitmap == null) {
				mImageViewFace.setImageResource(R.drawable.icon_itmo);
			} else {
				mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
			}
		} else if (SimpleAppliaction.userModel != null) {
			if (SimpleAppliaction.userModel.getIcon() == null) {
				mImageViewFace.setImageResource(R.drawable.icon_itmo);
			} else {
				PhotoUtil.displayLocal(SimpleAppliaction.userModel.getIcon(), mImageViewFace);
			}
		} else {
			mImageViewFace.setImageResource(R.drawable.icon_itmo);
		}
	}

	/**
	 * Disables the entry so a bound phone cannot start binding again, and shows the mobile number
	 * with a bound suffix.
	 */
	private void setBindPhoneInfo() {
		txt_bind_phone.setEnabled(false);
		txt_bind_phone.setText(SimpleAppliaction.userModel.getMobile() + "(已绑定)");
		txt_bind_phone.setTextColor(getResources().getColor(
				R.color.bind_phone_txt_color));
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Closed for every reply, whatever its outcome.
		closeProgressDialog();
		// 请求数据
		if (what == CommandHelper.RESULT_SUCCESS) {
			// Index 2 holds the URL for logout and upload replies, and index 0 holds it for
			// rename. Logout: [0] message, [1] status. Upload: [0] status, [1] message, [3] server
			// icon, [4] local Uri. Rename: [1] status, [2] message. A status of 1 means success.
			if (params.length > 0) {
				// 退出系统
				if (params[2] != null
						&& CommandHelper.URL_LOGOUT.equals(params[2])) {
					String msg = params[0].toString();
					int status = Integer.parseInt(params[1].toString());
					if (status == 1) {
						Toast.makeText(SafetyActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						try {
							// Also signs out of CyanSdk; a failure there is only printed and the
							// logout still completes.
							CyanSdk.getInstance(this).logOut();
						} catch (CyanException e) {
							e.printStackTrace();
						}
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(SafetyActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				} else if (params[2] != null
						&& CommandHelper.URL_UPLOAD_PICTURES.equals(params[2])) {
					String msg = params[1].toString();
					int status = Integer.parseInt(params[0].toString());
					String icon = params[3].toString();
					Uri uri = (Uri) params[4];

					if (status == 1) {
						// Stores the server icon and the local crop URI, so the re-run doInitData
						// shows the cropped image first. Re-running both init steps also rebinds
						// the listeners and recreates the dialog and AQuery.
						SimpleAppliaction.userModel.setIcon(icon);
						PreferencesUtil.setIcon(icon);
						PreferencesUtil.setIconLocal(uri.toString());
						doInitFindView();
						doInitData();
					} else {
						// The cropped preview is already shown before the upload, so a failure
						// resets it to the default image.
						mImageViewFace.setImageResource(R.drawable.icon_itmo);
						ToastUtil.showShort(this, msg);
					}

				} else if (params[0] != null
						&& CommandHelper.URL_UPLOAD_USERNAME.equals(params[0])) {
					String msg = params[2].toString();
					int status = Integer.parseInt(params[1].toString());
					if (status == 1) {
						ToastUtil.showShort(this, msg);
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.showShort(this, msg);
					}

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_feedback_back:
			finish();
			break;
		case R.id.activity_feedback_ok:
			String name = mTextName.getText().toString().trim();
			// The name is trimmed, so blank text gets the empty-name toast. If it matches the
			// stored name, no request is sent, and RESULT_OK plus a toast come only if an avatar
			// was uploaded. A changed name goes to changeUser, and its reply arrives in
			// onBoardCast under URL_UPLOAD_USERNAME.
			if (name != null && name.length() > 0) {
				if (SimpleAppliaction.userModel != null
						&& name.equals(SimpleAppliaction.userModel.getUsername())) {
					if (file != null) {
						ToastUtil.showShort(this, "上传成功");
						setResult(RESULT_OK);
						finish();
					} else {
						finish();
					}

				} else {
					showProgressDialog("正在保存...");
					CommandHelper.changeUser(aq, this, name);
				}
			} else {
				ToastUtil.showShort(this, R.string.login_username_not_null);
			}

			break;
		case R.id.activity_user_data_image:
			CTDialog.show();
			break;
		case R.id.activity_user_data_name_image:
			// Toggles edit mode. When enabling, it puts the cursor at the end, focuses the field
			// and toggles the soft keyboard.
			if (IsChangeName) {
				IsChangeName = false;
				mTextName.setEnabled(false);
			} else {
				IsChangeName = true;
				mTextName.setEnabled(true);
				mTextName.setSelection(mTextName.getText().length());
				mTextName.requestFocus();
				((InputMethodManager) mTextName.getContext().getSystemService(
						INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.activity_user_data_change_password:
			// getIsqq() 0 opens the password screen with a slide animation; any other value only
			// shows a toast.
			if (SimpleAppliaction.userModel.getIsqq() == 0) {
				Intent passwordIntent = new Intent(this,
						SetPasswordActivity.class);
				startActivity(passwordIntent);
				overridePendingTransition(R.anim.main_download_in_right,
						R.anim.main_download_out_right);
			} else {
				ToastUtil.showShort(this, R.string.no_change_password);
			}

			break;
		case R.id.activity_user_data_feedback:
			Intent feedbackIntent = new Intent();
			feedbackIntent.setClass(this, SuggestionsActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.activity_user_data_phone:
			if (bindIntent == null) {
				bindIntent = new Intent(this, BindPhoneActivity.class);
			}
			// The bind result returns with code 0x110 and is handled at the top of
			// onActivityResult.
			bindIntent.putExtra("from", "Safety");
			startActivityForResult(bindIntent, 0x110);
			break;
		case R.id.activity_user_data_out:
			showProgressDialog("退出中...");
			// Replaces the stored "LOGINGMODEL" object with a fresh LogingModel before the logout
			// request is sent, so this happens whatever the server replies.
			CommandHelper.saveObject(new LogingModel(),
					"LOGINGMODEL");
			CommandHelper.logout(aq, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The StatService page statistics need each onResume paired with an onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void takePhotos() {
		// EXTRA_OUTPUT makes the camera write the full image to this URI instead of returning it
		// in the result data.
		takePhotoUri = Uri.parse(FileUtil.getPicturePath(this));
		Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
	}

	@Override
	public void photoAlbum() {
		// The picked image's URI comes back in the result intent's data.
		Intent mAlbumIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(mAlbumIntent, PHOTOALBUM_REQUEST_CODE);
	}

	@Override
	public void cancel() {
		CTDialog.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 绑定手机回调
		if (requestCode == 0x110 && resultCode == RESULT_OK) {
			setBindPhoneInfo();
		}

		// Camera done: crop the captured file in place.
		if (TAKEPHOTOS_REQUEST_CODE == requestCode
				&& RESULT_OK == resultCode) {
			if (takePhotoUri != null) {
				takePhotosZoom(takePhotoUri);
			}
		} else if (PHOTOALBUM_REQUEST_CODE == requestCode
				&& RESULT_OK == resultCode) {
			if (data != null) {
				// The output URI must be set before photoAlbumZoom, which reads the field; the
				// picked image is the crop input.
				photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(this));
				photoAlbumZoom(data.getData());
			}
		} else if (RESULT_REQUEST_CODE_T == requestCode
				&& RESULT_OK == resultCode) {
			// Crop done: decode the crop, show it rounded, and upload the file from
			// getPicturePaths together with the URI, which returns as params[4] in onBoardCast. A
			// decode failure shows the default image and returns, skipping super.onActivityResult.
			if (takePhotoUri != null) {
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, takePhotoUri);
				if (bitmap == null) {
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
					return;
				} else {
					mImageViewFace.setImageBitmap(PhotoUtil
							.toRoundBitmap(bitmap));
					file = new File(FileUtil.getPicturePaths(this));
					CommandHelper.uploadPictures(aq, this, file, takePhotoUri);
					CTDialog.dismiss();
				}
			}
		} else if (RESULT_REQUEST_CODE_P == requestCode
				&& RESULT_OK == resultCode) {
			// Album crop done: handled the same way as the camera crop, but the file comes from
			// getPhotoPaths and the URI is photoAlbumUri.
			if (photoAlbumUri != null) {
				Bitmap bitmap = PhotoUtil
						.decodeUriAsBitmap(this, photoAlbumUri);
				if (bitmap == null) {
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
					return;
				} else {
					mImageViewFace.setImageBitmap(PhotoUtil
							.toRoundBitmap(bitmap));
					file = new File(FileUtil.getPhotoPaths(this));
					CommandHelper.uploadPictures(aq, this, file, photoAlbumUri);
					CTDialog.dismiss();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests a square 200x200 crop written back to takePhotoUri. With return-data false, the bitmap
	 * is not carried back in the result intent. The result arrives under RESULT_REQUEST_CODE_T.
	 */
	public void takePhotosZoom(final Uri uri) {
		// uri is the crop input, while the output always goes to the takePhotoUri field; the only
		// caller passes that same URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE_T);
	}

	/**
	 * Same crop as takePhotosZoom, but the input is the picked album image and the output is
	 * photoAlbumUri, which must be set first. The result arrives under RESULT_REQUEST_CODE_P.
	 */
	public void photoAlbumZoom(final Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoAlbumUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE_P);
	}

}
