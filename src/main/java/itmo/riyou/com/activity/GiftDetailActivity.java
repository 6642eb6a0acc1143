/*
 * Shows one user gift passed in the "gift" extra and lets the user either copy a code they already
 * hold or claim one by typing a captcha. Every network reply arrives through onBoardCast, which
 * tells replies apart by a URL constant in params[0] (or params[3] for login replies). It then
 * redraws with doInitData, shows the captcha bitmap, or acts on the claim status. Captcha and
 * claim requests both send the cookies that UpdateCookie puts into cookieName/cookieValus, so
 * those lists must be filled first. After onRestart, IsCheck turns the next captcha and claim
 * replies into a silent session check that can trigger Login.
 */
package itmo.riyou.com.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.fragment.UserFragment;
import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.model.LogingModel;
import itmo.riyou.com.model.UserModel;
import itmo.riyou.com.utils.AnimationUtils;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.app.AppManager;
import itmo.riyou.com.utils.app.InstalledAppInfo;
import itmo.riyou.com.view.GetGiftDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailActivity extends ITMOBaseActivity implements GetGiftDialog.OnGetGiftClickListener,View.OnClickListener{
	private LinearLayout mLinearLayoutLoading;
	private RelativeLayout mRelativeLayoutError;
	private TextView mTextViewRefresh, mTitle, tv_giftName,tv_gift_surpuls,tv_gift_count, tv_getGift, tv_gift_number;
	private LinearLayout mLinearLayoutBack, ll_gift,ll_gift_number;
	private RelativeLayout mRelativeLayoutGameDetail;


	private ImageView img_cover;
	private AQuery aq;
	private UserGiftModel model;
	private GetGiftDialog giftDialog;
	private TextView tv_description;
	private ImageView dialogImage;
	private EditText dialogEdit;
	private Bitmap bitmap;
	private String giftId;
	private GameModel gameModel;
	/**
	 * Parallel lists: entry i of cookieName pairs with entry i of cookieValus. UpdateCookie
	 * rebuilds them, and every captcha and claim request sends them.
	 */
	private List<String> cookieName= new ArrayList<>();
	private List<String> cookieValus= new ArrayList<>();
	/**
	 * Captcha text typed in the dialog. exit() copies it here before GetGift sends it.
	 */
	private String EditCode;
	/**
	 * True from onRestart until the next URL_GIFT_GET reply. While true, onBoardCast treats
	 * captcha and claim replies as a login check instead of a user-visible claim.
	 */
	private boolean IsCheck=false;
	/**
	 * Only Login's PHONE branch sets these, so a successful phone login in LoginAnalysis can store
	 * the same credentials in preferences.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail);

		// A "gift" extra is required: doInitData reads model straight away with no null check.
		model = (UserGiftModel) getIntent().getParcelableExtra("gift");
		gameModel = (GameModel) getIntent().getParcelableExtra("game");
		doInitFindView();
		// The progress view is mLinearLayoutLoading, so doInitFindView must run before this line
		// to assign it.
		aq = new AQuery(this).progress(mLinearLayoutLoading);

		doInitData();

	}

	@Override
	public void doInitFindView() {
		mLinearLayoutLoading = (LinearLayout) findViewById(R.id.lay_loading);
		mRelativeLayoutError = (RelativeLayout) findViewById(R.id.rl_netword_error);
		mTextViewRefresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		ll_gift= (LinearLayout) findViewById(R.id.ll_gift);
		img_cover = (ImageView) findViewById(R.id.img_cover);
		ll_gift_number= (LinearLayout) findViewById(R.id.ll_gift_number);
		tv_giftName = (TextView) findViewById(R.id.tv_giftName);
		tv_gift_surpuls = (TextView) findViewById(R.id.tv_gift_surpuls);
		tv_gift_count = (TextView) findViewById(R.id.tv_gift_count);
		tv_gift_number = (TextView) findViewById(R.id.tv_gift_number);
		tv_getGift = (TextView) findViewById(R.id.tv_getGift);
		tv_description = (TextView) findViewById(R.id.tv_gift_description);

		mLinearLayoutBack.setOnClickListener(this);
		mTextViewRefresh.setOnClickListener(this);
		tv_getGift.setOnClickListener(this);

		// One dialog is created here and reused for every claim. Because this activity is its
		// listener, the dialog's submit button lands in exit().
		giftDialog = new GetGiftDialog(this);
		// 设置监听
		giftDialog.SetGetGiftListener(this);
		giftDialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void doInitData() {
		mTitle.setText(R.string.gift_detail);
		AnimationUtils.addTouchLight(tv_getGift);

		tv_giftName.setText(model.getName());
		// Surplus and count share one line, e.g. surplus 5 and count 20 render as "5/" and "20".
		tv_gift_surpuls.setText(model.getSurplus() + "/");
		tv_gift_count.setText(model.getCount() + "");
		tv_gift_number.setText(model.getNumber());
		PhotoUtil.displayImage(model.getIcon(), img_cover);
		tv_description.setText(FileUtil.guoHtml(model.getDescription()));
		// With no number yet, or status 3, the gift info block is shown. Otherwise the number
		// block is shown and the button becomes copy. The two checks below run afterwards and
		// override this. Example: number "ABC", status 1, surplus 0 first gets the copy layout,
		// then the surplus check sets the end label and hides the number block again.
		if (TextUtils.isEmpty(model.getNumber())||model.getStatus()==3) {
			ll_gift.setVisibility(View.VISIBLE);
			ll_gift_number.setVisibility(View.GONE);
		} else {
			ll_gift.setVisibility(View.GONE);
			ll_gift_number.setVisibility(View.VISIBLE);
			tv_getGift.setText(R.string.gift_copy);
			tv_getGift.setBackground(getResources().getDrawable(R.drawable.fragment_gift_getgift3));
		}
		if(model.getStatus()==0){
			tv_getGift.setText(R.string.gift_end);
			tv_getGift.setBackground(getResources().getDrawable(R.drawable.fragment_gift_getgift3));
		}
		if(model.getSurplus()==0){
			tv_getGift.setText(R.string.gift_end);
			tv_getGift.setBackground(getResources().getDrawable(R.drawable.fragment_gift_getgift3));
			ll_gift.setVisibility(View.VISIBLE);
			tv_description.setVisibility(View.VISIBLE);
			ll_gift_number.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every callback closes the progress dialog first, whatever its kind, including the one
		// shown by handler message 99.
		closeProgressDialog();

		// The params layout depends on the request: gift data is [url, model]; gift claim is [url,
		// msg, status, number]; login is [msg, status, user, url].
		if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
			if(CommandHelper.URL_GIFT_DATA.equals(params[0])){
				model=(UserGiftModel) params[1];
				doInitData();
			}

			// Any result with more than three params goes to LoginAnalysis, which matches on
			// params[3], so claim replies pass through it without effect.
			if (params.length > 3)
				LoginAnalysis(params);
			if (CommandHelper.URL_GIFT_GET.equals(params[0])){
				if(IsCheck){
					IsCheck=false;
					// Only this exact server message clears the session and logs in again with the
					// saved credentials. Any other reply just ends the check.
					if(params[1].toString().equals("获取题目失败")){
						SimpleAppliaction.userModel=null;
						Login();
					}
				}else{
					// params[2] must be an integer string, or parseInt throws.
					int status = Integer.parseInt(params[2].toString());
					String msg = params[1].toString();
					String number=params[3].toString();
					// On success, message 99 makes the handler reload the gift data and set
					// RESULT_OK, and the new code is copied to the clipboard.
					if (status == 1) {
						giftDialog.dismiss();
						Message msgs = new Message();
						msgs.what = 99;
						handler.sendMessage(msgs);
						ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						c.setText(number);
						ToastUtil.showShort(GiftDetailActivity.this,"领取成功");
					} else if (status == 0) {
						giftDialog.dismiss();
						ToastUtil.showShort(GiftDetailActivity.this,msg);
					} else {
						giftDialog.dismiss();
						//刷新数据
						CommandHelper.getGiftCode(aq,this,GiftDetailActivity.this,cookieName,cookieValus);
						ToastUtil.showShort(GiftDetailActivity.this,msg);
					}
				}
			}

		}
		if (what == CommandHelper.WHAT_NETWORK_ERROR) {
			mRelativeLayoutError.setVisibility(View.VISIBLE);
		}
		// In check mode the captcha image is ignored and the claim is sent at once with the
		// current EditCode. Otherwise params[1] holds the bitmap. That path relies on dialogImage
		// having been set by initShowDialog.
		if (what==CommandHelper.WHAT_Get_GIFT_CODE&&params.length>0){
			if(IsCheck){
				GetGift();
			}else{
				bitmap= (Bitmap) params[1];
				if(bitmap!=null){
					dialogImage.setImageBitmap(bitmap);
				}
			}

		}
	}
	//重新登录
	public void Login(){
		// The saved login record is stored under "LOGINGMODEL". A null record or an unmatched type
		// sends no login request.
		LogingModel lm= (LogingModel) CommandHelper.readObject("LOGINGMODEL");
		if(lm!=null&&lm.getType()!=null){
			if(lm.getType().equals("PHONE")){
				username=lm.getPhone();
				password=lm.getPass();
				CommandHelper.login(aq, this, this,lm.getPhone(), lm.getPass());
			}else if(lm.getType().equals("QQ")){
				CommandHelper.loginQQ(aq, this, this,lm.getQq_name(), lm.getQq_openid(), lm.getQq_gender(), lm.getQq_figureurl(), lm.getQq_access_token(), lm.getQq_expires_time(), lm.getQq_pay_token());
			}else if(lm.getType().equals("WEIXIN")){
				// The stored sex field must be numeric for parseInt. After the request is sent,
				// SimpleAppliaction.resp is cleared.
				CommandHelper.loginWeiXin(aq,this,this,lm.getWeixin_nickname(),lm.getWeixin_openid(),Integer.parseInt(lm.getWeixin_sex()),lm.getWeixin_language(),lm.getWeixin_city(),lm.getWeixin_province(),lm.getWeixin_country(),lm.getWeixin_access_token());
				SimpleAppliaction.resp=null;
			}
		}
	}

	//登陆解析
	public void LoginAnalysis(Object... params) {
		//解析登陆数据
		if (CommandHelper.URL_LOGIN.equals(params[3])) {
			// Login replies put message, status, user and URL in that order. Each block below
			// handles one login URL and clears userModel on any status other than 1.
			String msg = params[0].toString();
			int status = Integer.parseInt(params[1].toString());
			if (status == 1) {

				SimpleAppliaction.userModel = (UserModel) params[2];
				// These values come from the username/password fields set by Login's PHONE branch.
				PreferencesUtil.setUsername(username);
				PreferencesUtil.setPassword(password);
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());

				//畅言登录
				AccountInfo account = new AccountInfo();
				account.isv_refer_id = SimpleAppliaction.userModel.getUid();
				account.nickname = SimpleAppliaction.userModel.getUsername();
				account.img_url = SimpleAppliaction.userModel.getIcon();
				// Both callbacks are empty, so a failure here does not affect the login result.
				CyanSdk.getInstance(this).setAccountInfo(account, new CallBack() {
					@Override
					public void success() {
					}

					@Override
					public void error(CyanException e) {
					}
				});
				setResult(RESULT_OK);

			} else {
				SimpleAppliaction.userModel = null;
			}
		}

		//解析QQ登录
		if (CommandHelper.URL_LOGIN_QQ.equals(params[3])) {
			String msg = params[0].toString();
			int status = Integer.parseInt(params[1].toString());
			if (status == 1) {

				SimpleAppliaction.userModel = (UserModel) params[2];
				// QQ and WeChat logins clear any stored phone credentials.
				PreferencesUtil.setUsername("");
				PreferencesUtil.setPassword("");
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());
				// The channel is registered only when the user id is non-empty.
				if(SimpleAppliaction.userModel!=null&&!TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())){
					CommandHelper.setMobileUserRegChannnel(this,aq,SimpleAppliaction.userModel.getUser_id());
				}
				setResult(RESULT_OK);
			} else {
				SimpleAppliaction.userModel = null;
			}
		}

		//解析微信登录
		if (CommandHelper.URL_LOGIN_WEIXIN.equals(params[3])) {
			String msg = params[0].toString();
			int status = Integer.parseInt(params[1].toString());
			if (status == 1) {
				SimpleAppliaction.userModel = (UserModel) params[2];
				PreferencesUtil.setUsername("");
				PreferencesUtil.setPassword("");
				PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
				CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());
				if(SimpleAppliaction.userModel!=null&&!TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())){
					CommandHelper.setMobileUserRegChannnel(this,aq,SimpleAppliaction.userModel.getUser_id());
				}
				setResult(RESULT_OK);
			} else {
				SimpleAppliaction.userModel = null;
			}
		}
	}

	//初始化dialog
	public void initShowDialog(){
		// Cookies are refreshed before the first captcha request, so the captcha and the later
		// claim carry the same cookie set.
		UpdateCookie();
		giftDialog.show();
		// dialogEdit and dialogImage are taken from the dialog here. exit() and the captcha branch
		// of onBoardCast read them, so they need this method to have run first.
		dialogEdit = giftDialog.GetEditText();// editdialog
		dialogImage = giftDialog.GetImageView();
		dialogImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image asks for a new captcha with the same cookies. The bitmap comes
				// back through onBoardCast.
				CommandHelper.getGiftCode(aq,GiftDetailActivity.this,GiftDetailActivity.this,cookieName,cookieValus);
			}
		});

		CommandHelper.getGiftCode(aq,this,this,cookieName,cookieValus);
	}

	//获取cookie
	public void UpdateCookie(){
		// Both lists are emptied first, so they hold only what setCookie adds on this call.
		cookieName.clear();
		cookieValus.clear();
		CommandHelper.setCookie(cookieName,cookieValus,this);
	}

	//获取礼包
	public void GetGift(){
		// The reply comes back to onBoardCast as URL_GIFT_GET with [url, msg, status, number].
		CommandHelper.getGiftWithCode(aq,this,model.getGift_id(),this,EditCode,cookieName,cookieValus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_getGift:
				// The action depends on the label doInitData set. Any label other than copy or
				// gift_none, including the end label, reaches the claim path. That path checks
				// only status != 0, login and network.
				String str_gift=tv_getGift.getText().toString().trim();
				if(str_gift.equals(getString(R.string.gift_copy))){
					if(SimpleAppliaction.userModel!=null){
						ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						c.setText(model.getNumber());
						ToastUtil.showShort(GiftDetailActivity.this,getString(R.string.gift_have_copy));
					}else{
						ToastUtil.showShort(GiftDetailActivity.this,R.string.not_login_in);
					}
				}else if(str_gift.equals(getString(R.string.gift_none))){
						ToastUtil.showShort(GiftDetailActivity.this,R.string.gift_none);
				}else{
					//领取礼包，未登录时提示去登录
					if(model.getStatus()!=0){
						if(SimpleAppliaction.userModel!=null){
							if(NetWorkUtil.isNetworkAvailable(this)){
								initShowDialog();
							}else{
								ToastUtil.showShort(this,"请检查网络设置");
							}
						}else{
							AlertDialog.Builder builder = new AlertDialog.Builder(GiftDetailActivity.this);
							builder.setTitle(getString(R.string.tips));
							builder.setMessage(getString(R.string.not_login_in));
							builder.setNegativeButton(getString(R.string.cancel), null);
							builder.setPositiveButton(getString(R.string.login), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The positive button posts message 88 instead of starting
									// LoginActivity itself. The handler starts it for a result
									// that onActivityResult handles.
									Message msgs = new Message();
									msgs.what = 88;
									handler.sendMessage(msgs);
								}
							});
							builder.create().show();
						}
					}
				}
				break;
			case R.id.tv_netword_error_refresh:
				if (NetWorkUtil.isNetworkAvailable(this)) {
					mLinearLayoutLoading.setVisibility(View.VISIBLE);
					// The reply arrives as URL_GIFT_DATA and redraws the screen through
					// doInitData.
					CommandHelper.getGiftData(aq,this,model.getGift_id());
				} else {
					ToastUtil.showShort(this,getString(R.string.no_network_connection));
				}
				break;
			case R.id.ll_back:
				finish();
				break;
		}
	}

	private GiftListener listener = null;

	public interface GiftListener {
		void setIsRefresh(boolean isRefresh);
	}

	/**
	 * Message 99 follows a successful claim: it shows progress, marks RESULT_OK for the caller and
	 * reloads the gift. The progress dialog closes when onBoardCast receives the reply. Message 88
	 * opens login.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 99) {
				showProgressDialog("刷新礼包列表");
				setResult(RESULT_OK);
				CommandHelper.getGiftData(aq, GiftDetailActivity.this, model.getGift_id());
			}
			if(msg.what==88){
				Intent login = new Intent(GiftDetailActivity.this, LoginActivity.class);
				startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
			}
		};
	};


	private boolean isInstalled(GameModel gameModel) {
		boolean installed = false;
		List<InstalledAppInfo> installedApps = AppManager.getInstalledAppList(GiftDetailActivity.this);
		for (InstalledAppInfo app : installedApps) {
			if (app.getPackageName().equals(gameModel.getId())) {
				installed = true;
			}
		}
		return installed;
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login the gift is reloaded, so its status and number match the
		// logged-in user.
		if (UserFragment.RESULT_REQUEST_LOGIN == requestCode) {
			if(RESULT_OK == resultCode){
				showProgressDialog("刷新礼包数据");
				CommandHelper.getGiftData(aq,this,model.getGift_id());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void setListener(GiftListener listener) {
		this.listener = listener;
	}

	/**
	 * 领取礼包的dialog的提交按钮
	 */
	@Override
	public void exit() {
		// The typed code is read before GetGift, which sends EditCode. The field is then cleared
		// so the next attempt starts empty, and the claim is logged as event "id_gift_get" under
		// the gift name.
		EditCode=dialogEdit.getText().toString();
		GetGift();
		dialogEdit.setText("");
		StatService.onEvent(this, "id_gift_get", model.getName(), 1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to this activity the code starts the silent check: set IsCheck, refresh
		// cookies, request a captcha. The WHAT_Get_GIFT_CODE branch then submits a claim, and its
		// reply decides whether to log in again.
		IsCheck=true;
		UpdateCookie();
		CommandHelper.getGiftCode(aq,this,this,cookieName,cookieValus);
	}
}
