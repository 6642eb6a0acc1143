/*
 * Shows the gift packs of one game and lets the user claim one with a captcha code. doInitData
 * reads the id extra and requests the detail through CommandHelper, and every reply comes back
 * through onBoardCast, keyed by the URL in params[0]. Handler codes coming from the adapter or
 * from a successful claim drive the rest: a refresh, the login screen, or the claim dialog. The
 * claim dialog, the captcha fetch and the claim request all use the shared cookie lists. onRestart
 * runs a silent claim round, marked by IsCheck, and logs in again from the saved login record when
 * the server's reply shows the session has lapsed.
 */
package itmo.riyou.com.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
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
import itmo.riyou.com.adapter.GiftListDetailAdapter;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.fragment.UserFragment;
import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.model.LogingModel;
import itmo.riyou.com.model.UserModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.DialogHelper;
import itmo.riyou.com.utils.GameViewHolder;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.app.AppManager;
import itmo.riyou.com.utils.app.InstalledAppInfo;
import itmo.riyou.com.view.GetGiftDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftListDetailActivity extends ITMOBaseActivity implements GetGiftDialog.OnGetGiftClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key that carries the id passed to CommandHelper.getGiftDetail for this screen.
     */
    public static final String GIFT_ID = "gift_id";

    private TextView mTitle;

    private LinearLayout mLinearLayoutBack;

    private ImageView gameIcon;
    private ImageView mImageViewVpn;
    private ImageView mImageViewGoogle;
    private ImageView iv_game_data, mImageViewCountry;
    private ImageView dialogImage;


    private TextView gameName;
    private TextView mTextViewDownloads;
    private TextView gameSize;
    private TextView game_download_count;
    private RatingBar mRatingBarScore;

    private RelativeLayout mRelativeLayoutGameDetail, mRelativeLayoutError;
    private LinearLayout mLinearLayoutLoading;

    //刷新，错误页面按钮
    private TextView mTextViewRefresh;

    /**
     * Rows mirror giftList, which the adapter shares, so the list is refilled in place rather than
     * replaced.
     */
    private ListView mLvGift;
    private List<UserGiftModel> giftList;

    private GiftListDetailAdapter giftDetailAdapter;

    /**
     * Id of the single gift being claimed, taken from the UserGiftModel in handler message 77;
     * distinct from giftId, which names the whole list.
     */
    private String gift_Id;
    private boolean flag = false;
    private GetGiftDialog giftDialog;

    /**
     * Input field of the claim dialog, bound in initShowDialog; exit() reads it.
     */
    private EditText dialogEdit;

    /**
     * Phone credentials kept from Login() so that LoginAnalysis can store them in preferences once
     * the phone login succeeds.
     */
    private String username;
    private String password;

    private AQuery aq;
    private GameViewHolder mViewHolder;

    private LinearLayout ll_item;

    /**
     * Id read from the launching intent and reused for every reload of the gift list.
     */
    private String giftId;

    private GameModel gameModel;

    /**
     * Last captcha text typed by the user; GetGift sends it, including during the silent check in
     * onRestart.
     */
    private String EditCode;

    /**
     * Parallel name and value lists filled by CommandHelper.setCookie; the captcha fetch and the
     * claim request both receive these same two lists.
     */
    private List<String> cookieName = new ArrayList<String>();

    private List<String> cookieValus = new ArrayList<String>();

    /**
     * True while the onRestart check round is in flight, so captcha and claim replies are routed
     * to the re-login logic instead of the dialog.
     */
    private boolean IsCheck = false;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list_detail);
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        mRelativeLayoutGameDetail = (RelativeLayout) findViewById(R.id.rl_giftList_detail);
        mLinearLayoutLoading = (LinearLayout) findViewById(R.id.lay_loading);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        mRelativeLayoutError = (RelativeLayout) findViewById(R.id.rl_netword_error);
        mTextViewRefresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
        mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
        mTitle = (TextView) findViewById(R.id.tv_title);

        gameIcon = (ImageView) findViewById(R.id.img_cover);
        mImageViewVpn = (ImageView) findViewById(R.id.iv_vpn);
        mImageViewGoogle = (ImageView) findViewById(R.id.iv_google);
        iv_game_data = (ImageView) findViewById(R.id.iv_game_data);

        mImageViewCountry = (ImageView) findViewById(R.id.img_country);
        gameName = (TextView) findViewById(R.id.tv_name);

        mTextViewDownloads = (TextView) findViewById(R.id.tv_download_count);
        gameSize = (TextView) findViewById(R.id.tv_file_size);
        mRatingBarScore = (RatingBar) findViewById(R.id.rb_game_list_score);
        mLvGift = (ListView) findViewById(R.id.lv_gift_list);

        mViewHolder = new GameViewHolder();
        mLinearLayoutBack.setOnClickListener(this);
        mTextViewRefresh.setOnClickListener(this);
        mLvGift.setOnItemClickListener(this);
        ll_item.setOnClickListener(this);
        giftDialog = new GetGiftDialog(this);
        giftDialog.SetGetGiftListener(this);
        giftDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void doInitData() {
        // AQuery's progress view is the loading layout, so it is shown while requests run.
        aq = new AQuery(this).progress(mLinearLayoutLoading);
        giftId = getIntent().getStringExtra(GIFT_ID);
        // With no id there is nothing to load, so the error page replaces the detail area at once.
        if (!TextUtils.isEmpty(giftId)) {
            CommandHelper.getGiftDetail(aq, this, giftId);
        } else {
            mRelativeLayoutError.setVisibility(View.VISIBLE);
            mRelativeLayoutGameDetail.setVisibility(View.GONE);
        }
        mTitle.setText(R.string.gift_list);
        giftList = new ArrayList<UserGiftModel>();
        // The adapter receives the handler, so its rows can post codes 77 and 88 back to this
        // activity.
        giftDetailAdapter = new GiftListDetailAdapter(GiftListDetailActivity.this, giftList, handler, gameModel);
        mLvGift.setAdapter(giftDetailAdapter);
    }

    /**
     * Fills the header from the game record; type is accepted but not read here.
     */
    private void initHeader(GameModel gameModel, int type) {
        PhotoUtil.displayImage(gameModel.getCover(), gameIcon);
        gameName.setText(gameModel.getName());
        gameSize.setText(gameModel.getSize());
        mTextViewDownloads.setText(gameModel.getApk_version());
        // An empty score hides the rating bar; otherwise the text is parsed as a float, for
        // example "4.5" gives four and a half stars.
        if (TextUtils.isEmpty(gameModel.getScore())) {
            mRatingBarScore.setVisibility(View.GONE);
        } else {
            mRatingBarScore.setRating(Float.parseFloat(gameModel.getScore()));
            mRatingBarScore.setVisibility(View.VISIBLE);
        }

        // Area codes map to flags: "ka", "jp" and "us" get their own icons, and any other
        // non-empty code falls back to the tw icon.
        if (!TextUtils.isEmpty(gameModel.getArea())) {
            mImageViewCountry.setVisibility(View.VISIBLE);
            if (gameModel.getArea().equals("ka")) {
                mImageViewCountry.setImageResource(R.drawable.icon_ka);
            } else if (gameModel.getArea().equals("jp")) {
                mImageViewCountry.setImageResource(R.drawable.icon_jp);
            } else if (gameModel.getArea().equals("us")) {
                mImageViewCountry.setImageResource(R.drawable.icon_us);
            } else {
                mImageViewCountry.setImageResource(R.drawable.tw_icom);
            }
        } else {
            mImageViewCountry.setVisibility(View.GONE);
        }
        // Only the exact string "1" shows the VPN or Google Play badge; null or any other value
        // hides it.
        if ("1".equals(gameModel.getIs_need_vpn())) {
            mImageViewVpn.setVisibility(View.VISIBLE);
        } else {
            mImageViewVpn.setVisibility(View.GONE);
        }
        if ("1".equals(gameModel.getIs_need_google_play())) {
            mImageViewGoogle.setVisibility(View.VISIBLE);
        } else {
            mImageViewGoogle.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(gameModel.getExtraDataUrl())) {
            iv_game_data.setVisibility(View.GONE);
        } else {
            iv_game_data.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    private boolean isInstalled(GameModel gameModel) {
        boolean installed = false;
        List<InstalledAppInfo> installedApps = AppManager.getInstalledAppList(this);
        for (InstalledAppInfo app : installedApps) {
            if (app.getPackageName().equals(gameModel.getId())) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * Central callback for every CommandHelper request; the success, error, network-error and
     * captcha branches are checked independently, one after another.
     */
    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
            mRelativeLayoutError.setVisibility(View.GONE);
            mLinearLayoutLoading.setVisibility(View.GONE);
            closeProgressDialog();
            // Every success reply is first run through the login parser, which only acts when
            // params[3] equals a login URL.
            LoginAnalysis(params);
            if (CommandHelper.URL_GIFT_DETAIL.equals(params[0])) {
                // Gift detail reply layout: [1] game, [2] gift list, [3] integer type.
                gameModel = (GameModel) params[1];
                mRelativeLayoutGameDetail.setVisibility(View.VISIBLE);
                int type = (Integer) params[3];
                initHeader(gameModel, type);
                List<UserGiftModel> gifts = (List<UserGiftModel>) params[2];
                // Clearing and adding keeps the same list object that the adapter holds.
                giftList.clear();
                giftList.addAll(gifts);

                giftDetailAdapter.notifyDataSetChanged();

                StatService.onEvent(GiftListDetailActivity.this, "id_gift_details", gameModel.getName(), 1);
            }

            // Claim reply layout: [1] message, [2] status as text, [3] gift code.
            if (CommandHelper.URL_GIFT_GET.equals(params[0])) {
                if (IsCheck) {
                    IsCheck = false;
                    // In the silent check, this exact message means the session has lapsed, so the
                    // user model is dropped and the saved login is replayed.
                    if (params[1].toString().equals("获取题目失败")) {
                        SimpleAppliaction.userModel = null;
                        Login();
                    }
                } else {
                    giftDetailAdapter.notifyDataSetChanged();
                    int status = Integer.parseInt(params[2].toString());
                    String msg = params[1].toString();
                    String number = params[3].toString();
                    // Status 1 posts code 99 to reload the list and copies the code to the
                    // clipboard; status 0 only shows the message; any other status also loads a
                    // fresh captcha image.
                    if (status == 1) {
                        giftDialog.dismiss();
                        Message msgs = new Message();
                        msgs.what = 99;
                        handler.sendMessage(msgs);
                        ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        c.setText(number);
                        ToastUtil.showShort(this, "领取成功");
                    } else if (status == 0) {
                        giftDialog.dismiss();
                        ToastUtil.showShort(this, msg);
                    } else {
                        giftDialog.dismiss();
                        CommandHelper.getGiftCode(aq, this, this, cookieName, cookieValus);
                        ToastUtil.showShort(this, msg);
                    }
                }
            }
        }

        if (what == CommandHelper.WHAT_ERROR) {
            closeProgressDialog();
            mRelativeLayoutGameDetail.setVisibility(View.GONE);
            mRelativeLayoutError.setVisibility(View.VISIBLE);
            DialogHelper.showToast(this, R.string.loading_error);
        }
        if (what == CommandHelper.WHAT_NETWORK_ERROR) {
            closeProgressDialog();
            mRelativeLayoutError.setVisibility(View.VISIBLE);
        }
        //获取验证码图片
        if (what == CommandHelper.WHAT_Get_GIFT_CODE && params.length > 0) {
            if (IsCheck) {
                GetGift();
            } else {
                bitmap = (Bitmap) params[1];
                if (bitmap != null) {
                    dialogImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Replays the login kind saved under "LOGINGMODEL"; a missing record or type does nothing, and
     * the reply is handled later by LoginAnalysis.
     */
    public void Login() {
        LogingModel lm = (LogingModel) CommandHelper.readObject("LOGINGMODEL");
        if (lm != null &&
                lm.getType() != null) {
            if (lm.getType().equals("PHONE"))//手机 登录
            {
                username = lm.getPhone();
                password = lm.getPass();
                CommandHelper.login(aq, this, this, lm.getPhone(), lm.getPass());
            } else if (lm.getType().equals("QQ"))//QQ登录
            {
                CommandHelper.loginQQ(aq, this, this, lm.getQq_name(), lm.getQq_openid(), lm.getQq_gender(), lm.getQq_figureurl(), lm.getQq_access_token(), lm.getQq_expires_time(), lm.getQq_pay_token());
            } else if (lm.getType().equals("WEIXIN")) {
                // The saved WeChat sex is stored as text and must parse as an integer here.
                CommandHelper.loginWeiXin(aq, this, this, lm.getWeixin_nickname(), lm.getWeixin_openid(), Integer.parseInt(lm.getWeixin_sex()), lm.getWeixin_language(), lm.getWeixin_city(), lm.getWeixin_province(), lm.getWeixin_country(), lm.getWeixin_access_token());
                SimpleAppliaction.resp = null;
            }
        }
    }

    /**
     * Parses a login reply laid out as [0] message, [1] status, [2] user, [3] URL; status 1 stores
     * the user globally and sets RESULT_OK, and any other status clears the global user.
     */
    public void LoginAnalysis(Object... params) {

        //手机登录
        if (CommandHelper.URL_LOGIN.equals(params[3])) {
            String statusMsg = params[0].toString();
            int status = Integer.parseInt(params[1].toString());
            if (status == 1) {
                SimpleAppliaction.userModel = (UserModel) params[2];
                // Only phone login saves credentials; the QQ and WeChat branches below overwrite
                // them with empty strings.
                PreferencesUtil.setUsername(username);
                PreferencesUtil.setPassword(password);
                PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
                CommandHelper.setAlias(GiftListDetailActivity.this, SimpleAppliaction.userModel.getUser_id());
                AccountInfo account = new AccountInfo();
                account.isv_refer_id = SimpleAppliaction.userModel.getUid();
                account.nickname = SimpleAppliaction.userModel.getUsername();
                account.img_url = SimpleAppliaction.userModel.getIcon();
                // Hands the user to the comment SDK; both callbacks ignore the outcome.
                CyanSdk.getInstance(GiftListDetailActivity.this).setAccountInfo(account, new CallBack() {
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

        if (CommandHelper.URL_LOGIN_QQ.equals(params[3])) {
            String statusMsg = params[0].toString();
            int status = Integer.parseInt(params[1].toString());
            if (status == 1) {
                SimpleAppliaction.userModel = (UserModel) params[2];
                PreferencesUtil.setUsername("");
                PreferencesUtil.setPassword("");
                PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
                CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());
                // The registration channel is reported only when a user id is present.
                if (SimpleAppliaction.userModel != null && !TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
                    CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
                }
                this.setResult(RESULT_OK);
            } else {
                SimpleAppliaction.userModel = null;
            }
        }
        if (CommandHelper.URL_LOGIN_WEIXIN.equals(params[3])) {
            String statusMsg = params[0].toString();
            int status = Integer.parseInt(params[1].toString());
            if (status == 1) {
                SimpleAppliaction.userModel = (UserModel) params[2];
                PreferencesUtil.setUsername("");
                PreferencesUtil.setPassword("");
                PreferencesUtil.setIcon(SimpleAppliaction.userModel.getIcon());
                CommandHelper.setAlias(this, SimpleAppliaction.userModel.getUser_id());
                if (SimpleAppliaction.userModel != null && !TextUtils.isEmpty(SimpleAppliaction.userModel.getUser_id())) {
                    CommandHelper.setMobileUserRegChannnel(this, aq, SimpleAppliaction.userModel.getUser_id());
                }
                this.setResult(RESULT_OK);

            } else {
                SimpleAppliaction.userModel = null;
            }
        }
    }

    /**
     * Message codes: 99 reloads the gift list with a progress dialog, 88 opens the login screen
     * for a result, and 77 starts a claim for the UserGiftModel in msg.obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                showProgressDialog("刷新礼包列表");
                CommandHelper.getGiftDetail(aq, GiftListDetailActivity.this, giftId);
            }
            if (msg.what == 88) {
                Intent login = new Intent(GiftListDetailActivity.this, LoginActivity.class);
                startActivityForResult(login, UserFragment.RESULT_REQUEST_LOGIN);
            }
            if (msg.what == 77) {
                UserGiftModel model = (UserGiftModel) msg.obj;
                gift_Id = model.getGift_id();
                StatService.onEvent(GiftListDetailActivity.this, "id_gift_get", model.getName(), 1);
                initShowDialog();
            }
        }
    };


    /**
     * Refreshes the cookies before showing the dialog, so the captcha fetched here and the later
     * claim use the same cookie lists.
     */
    public void initShowDialog() {
        //验证码
        UpdateCookie();
        giftDialog.show();
        dialogEdit = giftDialog.GetEditText();
        dialogImage = giftDialog.GetImageView();
        // Tapping the captcha image fetches a new one with the same cookies.
        dialogImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommandHelper.getGiftCode(aq, GiftListDetailActivity.this, GiftListDetailActivity.this, cookieName, cookieValus);

            }
        });
        CommandHelper.getGiftCode(aq, this, this, cookieName, cookieValus);

    }

    /**
     * Clears both lists first so that setCookie does not append to the previous entries.
     */
    public void UpdateCookie() {
        cookieName.clear();
        cookieValus.clear();
        CommandHelper.setCookie(cookieName, cookieValus, this);
    }

    /**
     * Claims gift_Id with the stored EditCode; its reply arrives in onBoardCast under
     * URL_GIFT_GET.
     */
    public void GetGift() {
        CommandHelper.getGiftWithCode(aq, GiftListDetailActivity.this, gift_Id, GiftListDetailActivity.this, EditCode, cookieName, cookieValus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_netword_error_refresh:
                // Refresh retries only with a network and an id; otherwise the tap does nothing.
                if (NetWorkUtil.isNetworkAvailable(this) && giftId != null) {
                    mLinearLayoutLoading.setVisibility(View.VISIBLE);
                    mRelativeLayoutError.setVisibility(View.GONE);
                    CommandHelper.getGiftDetail(aq, this, giftId);
                }

                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * StatService resume and pause calls are kept in pairs so analytics can time the page.
     */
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

    /**
     * A successful return from login or from the gift detail screen reloads the list so claim
     * states are current.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (UserFragment.RESULT_REQUEST_LOGIN == requestCode && RESULT_OK == resultCode) {
            showProgressDialog("刷新礼包列表");
            CommandHelper.getGiftDetail(aq, this, giftId);
        }

        if (UserFragment.RESULT_REQUEST_TASK == requestCode && RESULT_OK == resultCode) {
            showProgressDialog("刷新礼包列表");
            CommandHelper.getGiftDetail(aq, this, giftId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens one gift with both records passed as Parcelable, under the request code that triggers
     * a reload when the result is OK.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GiftDetailActivity.class);
        intent.putExtra("gift", (Parcelable) giftList.get(position));
        intent.putExtra("game", (Parcelable) gameModel);
        startActivityForResult(intent, UserFragment.RESULT_REQUEST_TASK);
    }


    /**
     * Claim button callback from the dialog: stores the typed code, sends the claim, then clears
     * the field for the next attempt.
     */
    @Override
    public void exit() {
        EditCode = dialogEdit.getText().toString();
        GetGift();
        dialogEdit.setText("");
    }

    /**
     * Coming back to the screen starts a silent claim round: fetching a captcha with IsCheck set
     * leads onBoardCast to call GetGift, and its reply decides whether to log in again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (NetWorkUtil.isNetworkAvailable(this)) {
            IsCheck = true;
            UpdateCookie();
            CommandHelper.getGiftCode(aq, this, this, cookieName, cookieValus);
        } else {
            mRelativeLayoutError.setVisibility(View.VISIBLE);
        }
    }
}
