/*
 * Shows the user profile screen: avatar, name, point balance and a nine-cell shortcut grid, and
 * lets the user replace the avatar by camera or gallery, system crop and upload. Network requests
 * go through CommandHelper with this fragment as the IResponse callback. onBoardCast identifies
 * each reply by the URL constant found in params, then updates the views, signinList, userDetail
 * and logList. At each click and view refresh, whether SimpleAppliaction.userModel is null decides
 * between sending the user to LoginActivity and acting on the account. After logout, upload,
 * return from SafetyActivity, a login result or the DYNAMICACTION broadcast, doInitFindView and
 * then doInitData run again to re-bind the views.
 */
package itmo.riyou.com.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.CollectionActivity;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.activity.MyGiftActivity;
import itmo.riyou.com.activity.SafetyActivity;
import itmo.riyou.com.adapter.IntegralAdapter;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.LogListModel;
import itmo.riyou.com.model.UserDetailModel;
import itmo.riyou.com.utils.AnimationUtils;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.view.CalendarViewPopup;
import itmo.riyou.com.view.MyGridView;
import itmo.riyou.com.view.PicturesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The face, name, problem text and exit button report to onClick, the picture dialog's camera,
 * album and cancel choices come back through the listener methods, and CommandHelper replies
 * arrive in onBoardCast.
 */
public class UserFragment extends BaseFragment implements IResponse, PicturesDialog.OnPicturesClickListener,
		View.OnClickListener {

	private ImageView mImageViewFace;
	private TextView mTextViewName, tv_problem, mTextViewIntegral;
	private LinearLayout mLinearLayoutIntegral;
	private PicturesDialog mPicturesDialog;
	private Button mButtonExit;
	/**
	 * Holds the cropped image's file just before each upload; only the uploadPictures call that
	 * follows reads it.
	 */
	private File file;
	// 拿到系统图库的的requestCode
	private static int TAKEPHOTOS_REQUEST_CODE = 0, PHOTOALBUM_REQUEST_CODE = 1, RESULT_REQUEST_CODE_T = 2,
			RESULT_REQUEST_CODE_P = 3, RESULT_REQUEST_EXIT = 4;
	/**
	 * onActivityResult matches 5 and 6: 5 reloads data and rebinds views after login, 6 only
	 * re-requests the sign-in log and user detail.
	 */
	public static int RESULT_REQUEST_LOGIN = 5,RESULT_REQUEST_TASK = 6,RESULT_REQUEST_REGISTER = 7;
	private MyGridView myGridVeiw;
	private UserGridsAdapter gridAdapter;
	/**
	 * This is the same list instance handed to adapter in initData, so replies clear and refill it
	 * in place rather than replacing it.
	 */
	private List<LogListModel> logList;
	private IntegralAdapter adapter;
	/**
	 * takePhotoUri is set in takePhotos before the camera starts, and photoAlbumUri is set when
	 * the album result arrives. Each is then the crop output and is decoded again when the crop
	 * returns.
	 */
	private Uri takePhotoUri, photoAlbumUri;
	/**
	 * Inflated once and kept, so later onCreateView calls return the same view tree and the fields
	 * found in doInitFindView keep pointing into it.
	 */
	private View mRootView;
	private AQuery aq;
	/**
	 * Stays null until the first successful user-detail reply. setResource and the cell 0 click
	 * read it to decide the sign-in state.
	 */
	private UserDetailModel userDetail;
	/**
	 * Sign-in dates from the last sign-in log reply; they are handed to CalendarViewPopup when the
	 * calendar opens.
	 */
	private List<String> signinList;
	
	//grid文字
	private int[] img_text = { R.string.user_item1, R.string.user_item2, R.string.user_item3,
			R.string.user_item4, R.string.user_item5, R.string.user_item6, R.string.user_item7,
			R.string.user_item8, R.string.user_item9 };
	
	//grid图片
	private int[] imgs = { R.drawable.user_item1, R.drawable.user_item2, R.drawable.user_item3,
			R.drawable.user_item4, R.drawable.user_item5, R.drawable.user_item6, R.drawable.user_item7,
			R.drawable.user_item8, R.drawable.user_item9 };
	
	/**
	 * This handler is passed to CalendarViewPopup. Message 99 refreshes the sign-in log and the
	 * user detail, which updates the balance and grid, behind a progress dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 99) {
				showProgressDialog("刷新积分");
				CommandHelper.getSigninLog(aq, UserFragment.this);
				CommandHelper.getUserDetail(aq, UserFragment.this);
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists, so aq and gridAdapter are ready when doInitFindView and
		// doInitData use them in onActivityCreated.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
			// Inflated with no parent; the cached view is detached below so it can be attached
			// again.
			if (mRootView == null) {
				mRootView = inflater.inflate(R.layout.fragment_user, null);
			}
			// 缓存的rootView需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		return mRootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// doInitFindView must run first, because doInitData sets listeners on the fields it
		// assigns.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		mImageViewFace = (ImageView) mRootView.findViewById(R.id.iv_user_face);
		mTextViewName = (TextView) mRootView.findViewById(R.id.tv_user_name);
		tv_problem = (TextView) mRootView.findViewById(R.id.tv_problem);
		mTextViewIntegral = (TextView) mRootView.findViewById(R.id.tv_amb_num);
		myGridVeiw = (MyGridView) mRootView.findViewById(R.id.gridview);
		mButtonExit = (Button) mRootView.findViewById(R.id.btn_user_exit);
		if (SimpleAppliaction.userModel == null) {
			mTextViewName.setText("点击登录");
		} else {
			mTextViewName.setText(SimpleAppliaction.userModel.getUsername());
		}

		// With no user the balance is set to "$ 0" directly; otherwise it stays unchanged until
		// the URL_USER_DETAIL reply writes it.
		if (SimpleAppliaction.userModel == null) {
			mTextViewIntegral.setText("$ 0");
		} else {
			CommandHelper.getUserDetail(aq, UserFragment.this);
		}

		// Avatar source order: the crop URI saved in preferences, then the user model's icon, then
		// the default drawable. A saved URI that fails to decode falls back to the default
		// drawable.
		if (!TextUtils.isEmpty(PreferencesUtil.getIconLocal())) {

			Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(getActivity(), Uri.parse(PreferencesUtil.getIconLocal()));
			if (null == bitmap) {
				mImageViewFace.setImageResource(R.drawable.icon_itmo);
				return;
			} else {
				mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
			}
		} else {
			if (SimpleAppliaction.userModel != null) {
				if (null == SimpleAppliaction.userModel.getIcon()) {
					mImageViewFace.setImageResource(R.drawable.icon_itmo);

				} else {
					PhotoUtil.displayLocal(SimpleAppliaction.userModel.getIcon(), mImageViewFace);

				}
			} else {

				mImageViewFace.setImageResource(R.drawable.icon_itmo);
			}

		}

		// Built anew each time this point is reached; its choices call back into takePhotos,
		// photoAlbum and cancel.
		mPicturesDialog = new PicturesDialog(getActivity());
		mPicturesDialog.setmOnPicturesClickListener(this);
		mPicturesDialog.setCanceledOnTouchOutside(true);

	}
	@Override
	public void doInitData() {
		// Calling this again on re-bind replaces the listeners and re-sets the same gridAdapter,
		// which makes the grid rebind every cell.
		mImageViewFace.setOnClickListener(this);
		mTextViewName.setOnClickListener(this);
		mButtonExit.setOnClickListener(this);
		tv_problem.setOnClickListener(this);
		// FileUtil is set up here before takePhotos and onActivityResult ask it for file paths.
		FileUtil.init(getActivity());
		AnimationUtils.addTouchDrak(mImageViewFace);
		myGridVeiw.setAdapter(gridAdapter);

	
	}
	
	
	/**
	 * 初始化adapter
	 */
	public void initData(){
		aq = new AQuery(getActivity());
		gridAdapter = new UserGridsAdapter(getActivity());
		logList = new ArrayList<LogListModel>();
		adapter = new IntegralAdapter(getActivity(), logList);
		// Starts a sign-in log request at creation whatever the login state; the reply fills
		// signinList.
		CommandHelper.getSigninLog(aq, UserFragment.this);
		signinList = new ArrayList<String>();
	}
	@Override
	public void onBoardCast(int what, Object... params) {
		if (what == CommandHelper.RESULT_SUCCESS) {
			if (params.length > 0) {
				// Any non-empty success reply closes the progress dialog before the reply is
				// dispatched.
				closeProgressDialog();
				if (params[2] != null && CommandHelper.URL_LOGOUT.equals(params[2])) {
					String msg = params[0].toString();
					int status = Integer.parseInt(params[1].toString());
					// Status 1 rebinds name, balance and avatar from SimpleAppliaction.userModel
					// as it now stands.
					if (status == 1) {
						ToastUtil.showShort(getActivity(), msg);
						doInitFindView();
						doInitData();
					} else {
						ToastUtil.showShort(getActivity(), msg);
					}
				} else if (params[2] != null && CommandHelper.URL_UPLOAD_PICTURES.equals(params[2])) {
					String msg = params[1].toString();
					int status = Integer.parseInt(params[0].toString());
					String icon = params[3].toString();
					Uri uri = (Uri) params[4];
					// On success the remote icon goes to the user model and preferences, and the
					// local crop URI goes to preferences so doInitFindView loads the avatar from
					// it first.
					if (status == 1) {
						SimpleAppliaction.userModel.setIcon(icon);
						PreferencesUtil.setIcon(icon);
						PreferencesUtil.setIconLocal(uri.toString());
						ToastUtil.showShort(getActivity(), "上传成功");
						doInitFindView();
						doInitData();
					} else {

						// The cropped preview was already shown in onActivityResult, so on failure
						// it is replaced with the default image.
						mImageViewFace.setImageResource(R.drawable.icon_itmo);
						ToastUtil.showShort(getActivity(), msg);
					}
				} else if (params[3] != null && CommandHelper.URL_SIGNIN_LOG.equals(params[3])) {
					int status = Integer.parseInt(params[1].toString());
					String msg = params[2].toString();
					// Status 2 replaces the dates, -1 only shows the message, and -2 empties the
					// list; any other status leaves it unchanged.
					if (status == 2) {
						List<String> signinDates = (List<String>) params[0];
						signinList.clear();
						signinList.addAll(signinDates);
					} else if (status == -1) {
						ToastUtil.showShort(getActivity(), msg);
					} else if (status == -2) {
						signinList.clear();
					}

				} else if (params[3] != null && CommandHelper.URL_USER_DETAIL.equals(params[3])) {
					String msg = params[2].toString();
					int status = Integer.parseInt(params[1].toString());
					if (status == -1) {
						ToastUtil.showShort(getActivity(), msg);

					} else if (status == 2) {
						userDetail = (UserDetailModel) params[0];
						mTextViewIntegral.setText("$ " + userDetail.getPoint());
						// Makes the grid call setResource again so cell 0 shows the new
						// getSignin() value.
						gridAdapter.notifyDataSetChanged();
						List<LogListModel> temp = new ArrayList<LogListModel>();
						if (mLinearLayoutIntegral == null) {
							// fragment_user has no integral detail view to show or hide.
						} else if (temp == null || temp.size() < 0) {
							mLinearLayoutIntegral.setVisibility(View.GONE);
						} else {
							mLinearLayoutIntegral.setVisibility(View.VISIBLE);
						}
						// Refilled in place from the detail's log list so adapter sees the new
						// entries after notifyDataSetChanged.
						temp = userDetail.getLogList();
						logList.clear();
						logList.addAll(temp);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else if (what == CommandHelper.WHAT_NETWORK_ERROR) {
			// Network errors show the no-network text; the progress dialog is not closed on this
			// path.
			ToastUtil.showShort(getActivity(), R.string.app_no_wifi);
		}

	}

	@Override
	public void onClick(View v) {
		IntentFilter dynamic_filter;
		Intent login;
		switch (v.getId()) {
		// Logged out: listen for DYNAMICACTION, then open login with code 5. Logged in: open
		// SafetyActivity with code 4, so an OK return rebinds the views.
		case R.id.iv_user_face:
			if (SimpleAppliaction.userModel == null) {
				dynamic_filter = new IntentFilter();
				dynamic_filter.addAction(DYNAMICACTION);
				// The receiver goes on the host activity, so a DYNAMICACTION broadcast sent while
				// login is open reloads this fragment's data.
				getActivity().registerReceiver(myBroadcastReceiver, dynamic_filter);
				login = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			} else {
				Intent safetyIntent = new Intent(getActivity(), SafetyActivity.class);
				startActivityForResult(safetyIntent, RESULT_REQUEST_EXIT);
				getActivity().overridePendingTransition(R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				StatService.onEvent(getActivity(), "id_safety", "", 1);
			}
			break;
		// The name only acts while logged out; for a logged-in user the click does nothing.
		case R.id.tv_user_name:
			if (SimpleAppliaction.userModel == null) {
				dynamic_filter = new IntentFilter();
				dynamic_filter.addAction(DYNAMICACTION);
				getActivity().registerReceiver(myBroadcastReceiver, dynamic_filter);
				login = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(login, RESULT_REQUEST_LOGIN);
			}
			break;
		case R.id.btn_user_exit:
			if (SimpleAppliaction.userModel == null) {
				ToastUtil.showShort(getActivity(), R.string.not_login_in);
			} else {
				// The dialog stays up until the URL_LOGOUT reply reaches onBoardCast.
				showProgressDialog("退出中...");
				CommandHelper.logout(aq, UserFragment.this);
			}
			break;
		}
		
	}

	/**
	 * A cancelled or failed result matches no branch and only reaches super. Camera flow: code 0,
	 * then crop with code 2, then upload. Album flow: code 1, then crop with code 3, then upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 用于判断用户是否点击了“返回键”
		if (TAKEPHOTOS_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			if (takePhotoUri != null) {
				takePhotosZoom(takePhotoUri);
			}
		} else if (PHOTOALBUM_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			if (data != null) {
				// The album crop writes to a new FileUtil path, not over the picked image;
				// photoAlbumUri must be set here because photoAlbumZoom reads it as the crop
				// output.
				photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(getActivity()));
				photoAlbumZoom(data.getData());
			}
		} else if (RESULT_REQUEST_CODE_T == requestCode && Activity.RESULT_OK == resultCode) {
			if (takePhotoUri != null) {
				
				// The crop wrote back over takePhotoUri, so decoding it now yields the 200x200
				// square.
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(getActivity(), takePhotoUri);
				if (null == bitmap) {
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
					return;
				} else {
					mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
					file = new File(FileUtil.getPicturePaths(getActivity()));
					// takePhotoUri travels with the upload; the reply's params[4] is what
					// onBoardCast saves as the local avatar URI.
					CommandHelper.uploadPictures(aq, UserFragment.this, file,takePhotoUri);
					mPicturesDialog.dismiss();
				}
			}
		} else if (RESULT_REQUEST_CODE_P == requestCode && Activity.RESULT_OK == resultCode) {
			if (photoAlbumUri != null) {
				Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(getActivity(), photoAlbumUri);
				
				if (null == bitmap) {
					mImageViewFace.setImageResource(R.drawable.icon_itmo);
					return;
				} else {
					mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
					file = new File(FileUtil.getPhotoPaths(getActivity()));
					// Same steps as the camera branch, but with the album crop file and
					// photoAlbumUri.
					CommandHelper.uploadPictures(aq, UserFragment.this, file,photoAlbumUri);
					mPicturesDialog.dismiss();
				}
			}
		} else if (RESULT_REQUEST_EXIT == requestCode && Activity.RESULT_OK == resultCode) {
			// An OK return from SafetyActivity rebinds the views from the current user model.
			doInitFindView();
			doInitData();
		}else if (RESULT_REQUEST_LOGIN == requestCode && Activity.RESULT_OK == resultCode) {
			
			// After login the data requests go out before the rebind, so the balance and sign-in
			// cell fill in when the replies arrive.
			CommandHelper.getSigninLog(aq, UserFragment.this);
			CommandHelper.getUserDetail(aq, UserFragment.this);
			doInitFindView();
			doInitData();
		}else if (RESULT_REQUEST_TASK == requestCode && Activity.RESULT_OK == resultCode) {
			
			CommandHelper.getSigninLog(aq, UserFragment.this);
			CommandHelper.getUserDetail(aq, UserFragment.this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the system crop on the camera image at uri, asking for a 1:1 box scaled to 200x200 and
	 * written back over the same uri with no bitmap in the result. The reply comes back as code 2.
	 */
	public void takePhotosZoom(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);// 裁剪框宽高比
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 200);// 设置输出显示宽
		intent.putExtra("outputY", 200);// 设置输出显示高

		intent.putExtra("scale", true);
		intent.putExtra("output", uri);// 接收的Uri
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE_T);// 可以在onActivityResult当中接受并显示该图片
	}

	/**
	 * Same crop request as takePhotosZoom, but it reads the picked image uri and writes to
	 * photoAlbumUri, which onActivityResult sets just before. The reply comes back as code 3.
	 */
	public void photoAlbumZoom(Uri uri) {

		 
		 Intent intent = new Intent("com.android.camera.action.CROP");  
	     intent.setDataAndType(uri, "image/*");  
	     intent.putExtra("crop", "true");  
	     intent.putExtra("aspectX", 1);  
	     intent.putExtra("aspectY", 1); 
	     intent.putExtra("outputX", 200);  
	     intent.putExtra("outputY", 200);  
	     intent.putExtra("scale", true); 
	     intent.putExtra("output", photoAlbumUri); 
	     intent.putExtra("return-data", false);  
	     intent.putExtra("noFaceDetection", true); 
		startActivityForResult(intent, RESULT_REQUEST_CODE_P);// 可以在onActivityResult当中接受并显示该图片
		
	}

	@Override
	public void takePhotos() {
		// The output URI is kept in a field because the camera result is matched only by request
		// code and its intent is not read; the crop step needs this URI.
		takePhotoUri = Uri.parse(FileUtil.getPicturePath(getActivity()));
		Intent mCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
		startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
	}

	@Override
	public void photoAlbum() {
		// The chosen image's URI comes back as the result intent's data under code 1.
		Intent mAlbumIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(mAlbumIntent, PHOTOALBUM_REQUEST_CODE);
	}

	@Override
	public void cancel() {
		mPicturesDialog.dismiss();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the analytics library can record this page's
		// visible time.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * 图片grid头
	 */
	class GridViewHolders {
		public RelativeLayout rl_gridView;
		public TextView tv_name;
		public ImageView iv_user;
	}
	
	/**
	 * grid布局
	 * @param holder
	 * @param position
	 */
	private void setResource(final GridViewHolders holder,final int position) {
		// Only cell 0 has dynamic text. getSignin() == -1 means not signed in. While logged in and
		// userDetail is still null, "已签到" is shown.
		if (position == 0) {
            if(SimpleAppliaction.userModel!=null){
            	if(userDetail!=null){
            		if(userDetail.getSignin()==-1){
						holder.iv_user.setBackgroundResource(imgs[position]);
      					holder.tv_name.setText("未签到");
      				
            		}else{
						holder.iv_user.setBackgroundResource(imgs[position]);
      		holder.tv_name.setText("已签到");
            		}
            	}else{
            		holder.iv_user.setBackgroundResource(imgs[position]);
        			holder.tv_name.setText("已签到");
            	}
            	
            }else{
            	holder.iv_user.setBackgroundResource(imgs[position]);
    			holder.tv_name.setText(img_text[position]);
            }
		}else{
			holder.iv_user.setBackgroundResource(imgs[position]);
			holder.tv_name.setText(img_text[position]);
		}
       // A new listener is attached on every bind and captures position, so a recycled cell acts
       // for the position it shows now.
       holder.rl_gridView.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (position) {
			case 0:
				if(SimpleAppliaction.userModel==null){
					Intent login=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(login, RESULT_REQUEST_LOGIN);
				}else{
					// The calendar opens only when the detail says not signed in; while userDetail
					// is still null the click shows "已签到".
					if(userDetail!=null && userDetail.getSignin()==-1){
						CalendarViewPopup calendar=new CalendarViewPopup(getActivity(), holder.rl_gridView ,handler);
						calendar.setSigninList(signinList);
					    calendar.showPopup();
					}else{
						ToastUtil.showShort(getActivity(), "已签到");
					}
				}
				
				
				break;
			case 1:
				if(SimpleAppliaction.userModel==null){
					Intent login=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(login, RESULT_REQUEST_LOGIN);
				}else{
					// Plain startActivity, so returning from the collection list triggers no
					// refresh.
					Intent collectionIntent = new Intent(getActivity(), CollectionActivity.class);
					startActivity(collectionIntent);
					getActivity().overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
					StatService.onEvent(getActivity(), "id_collection_list", getString(R.string.main_collection), 1);
				}
				
				break;
			case 2:
				if(SimpleAppliaction.userModel==null){
					Intent login=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(login, RESULT_REQUEST_LOGIN);
				}else{
					Intent safetyIntent = new Intent(getActivity(), SafetyActivity.class);
					// Code 4 makes onActivityResult rebind the views when SafetyActivity returns
					// OK.
					startActivityForResult(safetyIntent, RESULT_REQUEST_EXIT);
					getActivity().overridePendingTransition(R.anim.main_download_in_right,
							R.anim.main_download_out_right);
					StatService.onEvent(getActivity(), "id_safety", "", 1);
				}
			
				break;

			case 3:
				getActivity().overridePendingTransition(R.anim.main_download_in_right,
						R.anim.main_download_out_right);
				StatService.onEvent(getActivity(), "id_game_manager", getString(R.string.game_admin), 1);
				break;

			case 4:
				if(SimpleAppliaction.userModel==null){
					Intent login=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(login, RESULT_REQUEST_LOGIN);
				}else{
					// Opened without a request code, like the collection list, so onActivityResult
					// sees nothing on return.
					Intent giftIntent = new Intent(getActivity(), MyGiftActivity.class);
					startActivity(giftIntent);
					getActivity().overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
					StatService.onEvent(getActivity(), "id_gift_list", "myself", 1);
				}
				break;
			case 5:
				if(SimpleAppliaction.userModel==null){
					Intent login=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(login, RESULT_REQUEST_LOGIN);
				}else{
					getActivity().overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
					StatService.onEvent(getActivity(), "id_task_list", getString(R.string.task_my), 1);
				}
				break;
			case 6:

				break;
			case 7:

				break;
			case 8:

				break;
			default:
				ToastUtil.showShort(getActivity(), img_text[position]);
				break;
			}
		}
	});
	}

	/**
	 * 图片布局adapter
	 */
	class UserGridsAdapter extends BaseAdapter {

		private Context mContext;

		public UserGridsAdapter(Context mContext) {

			this.mContext = mContext;
		}

		public int getCount() {
			// Nine cells; imgs must be at least as long, since setResource indexes both arrays
			// with the same position.
			return img_text.length;
		}

		public Object getItem(int position) {
			// The item is the position itself; the cell content comes from the arrays, not from an
			// item object.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			GridViewHolders holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_user_item, null);
				holder = new GridViewHolders();
				holder.rl_gridView = (RelativeLayout) convertView.findViewById(R.id.rl_gridView);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item);
				holder.iv_user = (ImageView) convertView.findViewById(R.id.iv_item);

				convertView.setTag(holder);
			} else {
				holder = (GridViewHolders) convertView.getTag();
			}

				// Runs for new and recycled views alike, so text, icon and click listener always
				// match the current position.
				setResource(holder,position);
			
			


			return convertView;
		}
	}
	
	/**
	 * 广播事件
	 */
	public static final String DYNAMICACTION = "com.bn.pp2.dynamicreceiver";
	/**
	 * Registered by the face and name clicks while logged out. On DYNAMICACTION it does the same
	 * reload and rebind as a login result with code 5.
	 */
	public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() { // 声明一个广播接收者
		@Override
		public void onReceive(Context context, Intent intent) { // 重写广播接收的处理函数
			// getAction() is dereferenced directly, so this expects every intent delivered here to
			// carry an action.
			if (intent.getAction().equals(DYNAMICACTION)) // 如果发出的是指定的广播
			{
				System.out.println("完成注册");
				CommandHelper.getSigninLog(aq, UserFragment.this);
				CommandHelper.getUserDetail(aq, UserFragment.this);
				doInitFindView();
				doInitData();
			}

		}
	};
}
