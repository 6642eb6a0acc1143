/*
 * Runs the player center screen, which shows the avatar, name, points, a nine-cell menu grid and a
 * logout button. onCreate and every later refresh call doInitFindView, then doInitData, which read
 * SimpleAppliaction.userModel to fill the views and wire the listeners. Sign-in log, user detail,
 * logout and avatar upload requests go through CommandHelper with aq, and their replies come back
 * through onBoardCast, which fills signinList and userDetail and rebinds the grid. Login,
 * security, task and photo screens are started for a result, and onActivityResult re-queries the
 * server or continues the camera/album → crop → upload chain using the URI fields set between
 * those calls.
 */
package itmo.riyou.com.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.IntegralAdapter;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.model.LogListModel;
import itmo.riyou.com.model.UserDetailModel;
import itmo.riyou.com.utils.AnimationUtils;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.UMengShare;
import itmo.riyou.com.view.BindPhoneTipDialog;
import itmo.riyou.com.view.CalendarViewPopup;
import itmo.riyou.com.view.ChatHandyPop;
import itmo.riyou.com.view.MyGridView;
import itmo.riyou.com.view.PicturesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 玩家中心 界面
 *
 */
public class UserActivity extends
        ITMOBaseActivity implements PicturesDialog.OnPicturesClickListener,UMShareListener, View.OnClickListener {

    /**
     * Every CommandHelper request gets this AQuery as its first argument, so it is created in
     * onCreate before the first request.
     */
    private AQuery aq;
    /**
     * Icons for the grid cells, indexed by grid position. setResource reads imgs[position] for
     * positions up to img_text.length - 1, so this array must be at least as long as img_text.
     */
    private int imgs[] = {R.drawable.user_item1,
            R.drawable.user_item2,
            R.drawable.user_item3,
            R.drawable.user_item4,
            R.drawable.user_item5,
            R.drawable.user_item6,
            R.drawable.user_item7,
            R.drawable.user_item8,
            R.drawable.user_item10};


    /**
     * Grid labels, indexed by position. Their count (nine) is the adapter's getCount. While a user
     * is logged in, the label of cell 0 is replaced by the sign-in state.
     */
    private int img_text[] = {R.string.user_item1,
            R.string.user_item2,
            R.string.user_item3,
            R.string.user_item4,
            R.string.user_item5,
            R.string.user_item6,
            R.string.user_item7,
            R.string.user_item8,
            R.string.user_item9};


    /**
     * A new dialog is built on each doInitFindView pass. This activity is its listener, so
     * takePhotos, photoAlbum and cancel are called from it.
     */
    private PicturesDialog mPicturesDialog;

    // 拍照相关请求码
    private static int TAKEPHOTOS_REQUEST_CODE = 0;
    /**
     * The pick result arrives under 1 and the camera result under 0. Each then starts a crop whose
     * result comes back under 3 (album) or 2 (camera).
     */
    private static int PHOTOALBUM_REQUEST_CODE = 1;
    private static int RESULT_REQUEST_CODE_T = 2;
    private static int RESULT_REQUEST_CODE_P = 3;
    /**
     * These public codes are for the security, login, task and register screens. They must stay
     * distinct from 0–3, because onActivityResult picks its branch by request code alone.
     */
    public static int RESULT_REQUEST_EXIT = 4;
    public static int RESULT_REQUEST_LOGIN = 5;
    public static int RESULT_REQUEST_TASK = 6;
    public static int RESULT_REQUEST_REGISTER = 7;
    /**
     * Set only when an album pick returns OK. It is then the crop output and the URI decoded and
     * uploaded under RESULT_REQUEST_CODE_P.
     */
    private Uri photoAlbumUri;    //相册照片路径
    /**
     * Set in takePhotos before the camera starts. The camera writes to it, the crop overwrites it,
     * and the RESULT_REQUEST_CODE_T branch decodes and uploads it.
     */
    private Uri takePhotoUri;      //相机照片路径
    /**
     * Holds the file most recently passed to uploadPictures.
     */
    private File file;

    // ROOT VIEW
    private View mRootView;

    // 玩家头像
    private ImageView mImageViewFace;
    // 退出按钮
    private Button mButtonExit;
    // 返回按钮
    private ImageView mImageViewBack;
    // 设置按钮
    private ImageView mImageViewSetting;
    /**
     * Stays null until the first user-detail reply with status 2. Until then cell 0 reads as
     * already signed in and tapping it only shows a toast.
     */
    private UserDetailModel userDetail;
    /**
     * Shared by the weibo and contact buttons of the popup. setClass retargets the same Intent
     * before each start.
     */
    private Intent intent = null;

    // 玩家名字
    private TextView mTextViewName;

    // 玩家积分
    private LinearLayout mLinearLayoutIntegral;
    // 玩家积分
    private TextView mTextViewIntegral;
    // 通知数
    private TextView tv_notice;

    // gridView
    private MyGridView myGridVeiw;
    // mGridAdapter
    private UserGridsAdapter gridAdapter;

    private List<LogListModel> logList;
    private IntegralAdapter adapter;
    /**
     * Badge count taken from the launching intent's "num" extra, which defaults to 0. It is read
     * once in onCreate.
     */
    private int num;
    // Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 99 re-fetches the sign-in log and user detail behind a progress dialog. The
            // first reply reaching onBoardCast closes that dialog. This handler is handed to
            // CalendarViewPopup in setResource.
            if (msg.what == 99) {
                showProgressDialog("刷新积分");
                CommandHelper.getSigninLog(aq,
                        UserActivity.this);
                CommandHelper.getUserDetail(aq,
                        UserActivity.this);
            }
            super.handleMessage(msg);
        }
    };


    /**
     * The action that myBroadcastReceiver filters on. The receiver is registered only from
     * onClick, when the avatar or name is tapped while logged out.
     */
    public static final String DYNAMICACTION = "com.bn.pp2.dynamicreceiver";

    /**
     * Filled from the sign-in log reply. The same list object is given to CalendarViewPopup, so
     * onBoardCast clears and refills it in place rather than replacing it.
     */
    private List<String> signinList;

    /**
     * Built on the first showDialog call and reused after that.
     */
    private BindPhoneTipDialog mBindDialog;
    private boolean receiverRegistered; // myBroadcastReceiver is registered once, until onDestroy
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, although the filter built in onClick admits only
            // DYNAMICACTION.
            if (intent.getAction().equals(UserActivity.DYNAMICACTION)) {

                // This re-queries the server and then rebuilds the views, the same steps the login
                // result and WHAT_COLSE_ACTIVITY paths run.
                CommandHelper.getSigninLog(aq,
                        UserActivity.this);
                CommandHelper.getUserDetail(aq,
                        UserActivity.this);

                // doInitFindView re-reads SimpleAppliaction.userModel, so the name, points and
                // avatar switch to the new login state.
                doInitFindView();
                doInitData();
            }
        }
    };

    /**
     * A full-size, unrounded copy of the avatar, or plain white when there is no picture.
     */
    private ImageView img_under;
    private TextView tv_problem;
    /**
     * Tapping it opens the help page, and initPop anchors the invite popup to it.
     */
    private LinearLayout ly_question;
    private RelativeLayout ry_root;

    /**
     * Sets the layout and the state that the two init methods need, then sends the first sign-in
     * log request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user);
        // Read before doInitData, which shows it as the notice badge.
        num=getIntent().getIntExtra("num",0);
        aq = new AQuery(this);
        // Must exist before doInitData attaches it to the grid.
        gridAdapter = new UserGridsAdapter(this);

        // The sign-in log is requested whether or not a user is logged in. The user detail is
        // requested only from doInitFindView, and only when logged in.
        CommandHelper.getSigninLog(
                aq, this);
        // Created before doInitFindView runs, so a sign-in log reply handled afterwards finds a
        // list to fill.
        signinList = new ArrayList<String>();

        doInitFindView();
        doInitData();
    }


    /**
     * Looks up the views and shows name, points and avatar for the current userModel. It runs
     * again after logout, upload, login, the security screen and the login broadcast.
     */
    @Override
    public void doInitFindView() {
        ry_root= (RelativeLayout) findViewById(R.id.ry_user_activity_root);

        mImageViewFace = (ImageView) findViewById(R.id.iv_user_face);
        mImageViewBack = (ImageView) findViewById(R.id.iv_back);
        mImageViewSetting = (ImageView) findViewById(R.id.iv_setting);
        mTextViewName = (TextView) findViewById(R.id.tv_user_name);
        tv_problem= (TextView) findViewById(R.id.tv_problem);

        // 玩家积分
        mTextViewIntegral = (TextView) findViewById(R.id.tv_amb_num);

        // GridVeiw
        myGridVeiw = (MyGridView) findViewById(R.id.gridview);

        mButtonExit = (Button) findViewById(R.id.btn_user_exit);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        img_under= (ImageView) findViewById(R.id.img_user_inside);
        ly_question= (LinearLayout) findViewById(R.id.ly_problem);



        // With no user logged in, the name view works as a login prompt, and its click in onClick
        // opens LoginActivity.
        if (SimpleAppliaction.userModel == null) {
            mTextViewName.setText("点击登录");
        } else {
            mTextViewName.setText(SimpleAppliaction.userModel.getUsername());
        }
        // Logged out, the points show as "$ 0". Logged in, they stay unchanged until the
        // user-detail reply sets them in onBoardCast.
        if (SimpleAppliaction.userModel == null) {
            mTextViewIntegral.setText("$ " + 0);

        } else {
            CommandHelper.getUserDetail(aq, this);
        }

        //设置玩家头像
        if (!TextUtils.isEmpty(PreferencesUtil.getIconLocal())){
            // A stored local avatar URI wins over the server icon. onBoardCast saves one after a
            // successful upload.
            Bitmap bitmap= PhotoUtil.decodeUriAsBitmap(this, Uri.parse(PreferencesUtil.getIconLocal()));
            if (bitmap==null){
                // If the saved URI no longer decodes, the default icon and a white backdrop are
                // shown.
                mImageViewFace.setImageResource(R.drawable.icon_itmo);
                img_under.setImageResource(R.color.white);
                return;
            }else{
                // The face gets a round copy, and the backdrop gets the full bitmap.
                mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
                img_under.setImageBitmap(bitmap);

            }

        }else{
            // With no local file, a logged-in user's server icon is loaded, or the defaults are
            // used if it is null. Logged out, the defaults are always used.
            if (SimpleAppliaction.userModel != null) {
                if (SimpleAppliaction.userModel.getIcon() == null) {
                    mImageViewFace.setImageResource(R.drawable.icon_itmo);
                    img_under.setImageResource(R.color.white);
                }else{
                    PhotoUtil.displayLocal(SimpleAppliaction.userModel.getIcon(), mImageViewFace);
                    PhotoUtil.displayImage(SimpleAppliaction.userModel.getIcon(), img_under);

                }
            } else {
                mImageViewFace.setImageResource(R.drawable.icon_itmo);
                img_under.setImageResource(R.color.white);
            }

        }
        // Rebuilt on each pass and wired back to this activity as its listener.
        mPicturesDialog = new PicturesDialog(this);
        mPicturesDialog
                .setmOnPicturesClickListener(this);
        mPicturesDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Attaches the click listeners and the grid adapter, and shows or hides the badge. It repeats
     * each time the init pair runs.
     */
    @Override
    public void doInitData() {
        mImageViewFace.setOnClickListener(this);
        mTextViewName.setOnClickListener(this);
        mButtonExit.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        mImageViewSetting.setOnClickListener(this);
        ly_question.setOnClickListener(this);

        FileUtil.init(this);
        AnimationUtils.addTouchDrak(mImageViewFace);
        // Setting the adapter again makes the grid rebind every cell, so cell 0 picks up the
        // current login state.
        myGridVeiw.setAdapter(gridAdapter);

        // Only a positive count shows the badge. For example, num = 3 shows "3", and 0 or a
        // missing extra hides it.
        if(num>0){
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(String.valueOf(num));
        }else{
            tv_notice.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // StatService gets matching onResume and onPause calls for this page.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The flag is set only in onClick. Unregistering a receiver that was never registered
        // throws IllegalArgumentException, so the check is needed.
        if (receiverRegistered) {
            unregisterReceiver(myBroadcastReceiver);
        }
        super.onDestroy();
    }


    /**
     * Keeps a cell's three views in the cell's tag, so a recycled cell skips findViewById.
     */
    class GridViewHolders {
        public TextView tv_name;
        public ImageView iv_user;
        public RelativeLayout rl_gridView;
    }

    /**
     * Item and id are both the position. All binding, including the click listener, is done in
     * setResource.
     */
    class UserGridsAdapter extends BaseAdapter {

        private Context mContext;

        public UserGridsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Nine cells, positions 0 to 8.
            return img_text.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            GridViewHolders holder;

            // A cell is inflated only when no recycled view is offered. Otherwise the cached
            // holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.grid_user_item, null);
                holder = new GridViewHolders();
                holder.rl_gridView = (RelativeLayout) convertView
                        .findViewById(R.id.rl_gridView);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_item);
                holder.iv_user = (ImageView) convertView
                        .findViewById(R.id.iv_item);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolders) convertView.getTag();
            }
            // Runs for new and recycled cells alike, so icon, label and listener are reset on
            // every bind.
            setResource(holder, position);
            return convertView;
        }

    }

    /**
     * Binds one cell and installs its click listener. For cell 0 while logged in, the label reads
     * "未签到" only when userDetail reports signin -1. Any other value, or a null userDetail, shows
     * "已签到". Logged out, the cell shows its normal label.
     */
    private void setResource(final GridViewHolders holder, final int position) {

        if (position==0){
            if (SimpleAppliaction.userModel != null) {
                if (userDetail != null && userDetail.getSignin() == -1) {
                    holder.iv_user.setBackgroundResource(imgs[position]);
                    holder.tv_name.setText("未签到");

                } else {
                    holder.iv_user.setBackgroundResource(imgs[position]);
                    holder.tv_name.setText("已签到");
                }
            } else {
                holder.iv_user.setBackgroundResource(imgs[position]);
                holder.tv_name.setText(img_text[position]);
            }

        }else{
            holder.iv_user.setBackgroundResource(imgs[position]);
            holder.tv_name.setText(img_text[position]);
        }



        // Each bind installs a new listener that captures this position and holder, replacing the
        // one a recycled view carried.
        holder.rl_gridView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cell 8 opens the invite popup. Cells 0, 1, 2, 4 and 5 need a login and otherwise
                // start LoginActivity. Cells 3, 6 and 7 open without one.
                switch (position) {
                    case 8:
                        initPop();
                        break;
                    case 0:
                        // A logged-out tap starts login for RESULT_REQUEST_LOGIN, and an OK result
                        // refreshes the data and views in onActivityResult.
                        if (SimpleAppliaction.userModel == null) {
                            Intent login=new Intent(UserActivity.this, LoginActivity.class);
                            startActivityForResult(login, RESULT_REQUEST_LOGIN);
                            return;
                        }
                        // While userDetail is still null, a tap only shows the "已签到" toast. The
                        // calendar popup opens only after the detail reply reports sign-in value
                        // -1.
                        if (userDetail != null && userDetail.getSignin() == -1) {
                            // The popup is anchored to the tapped cell. It gets the handler, whose
                            // message 99 refreshes the points, and the shared signinList.
                            CalendarViewPopup calendar = new CalendarViewPopup(UserActivity.this, holder.rl_gridView, handler);
                            calendar.setSigninList(signinList);
                            calendar.showPopup();

                        } else {
                            ToastUtil.showShort(
                                    UserActivity.this,
                                    "已签到");
                        }
                        break;
                    case 1://我的收藏

                        if (SimpleAppliaction.userModel == null) {
                            Intent login=new Intent(UserActivity.this, LoginActivity.class);
                            startActivityForResult(login, RESULT_REQUEST_LOGIN);
                            return;
                        }

                        Intent collectionIntent = new Intent(UserActivity.this, UserCollectActivity.class);
                        startActivity(collectionIntent);
                        overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
                        StatService.onEvent(UserActivity.this, "id_collection_list", getString(R.string.main_collection), 1);

                        break;
                    case 2:

                        if (SimpleAppliaction.userModel == null) {
                            Intent login=new Intent(UserActivity.this, LoginActivity.class);
                            startActivityForResult(login, RESULT_REQUEST_LOGIN);
                            return;
                        }

                        // 安全中心 s
                        Intent safetyIntent = new Intent(UserActivity.this,
                                SafetyActivity.class);
                        // Started for RESULT_REQUEST_EXIT, so an OK result re-runs doInitFindView
                        // and doInitData.
                        startActivityForResult(safetyIntent, RESULT_REQUEST_EXIT);
                        overridePendingTransition(R.anim.main_download_in_right,
                                R.anim.main_download_out_right);
                        StatService.onEvent(UserActivity.this, "id_safety", "", 1);

                        break;
                    case 3://游戏管理器
                        Intent intent = new Intent();
                        intent.setClass(UserActivity.this,
                                ProgramActivity.class);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.main_download_in_right,
                                R.anim.main_download_out_right);
                        StatService.onEvent(UserActivity.this, "id_game_manager", getString(R.string.game_admin), 1);

                        break;


                    case 4:
                        if (SimpleAppliaction.userModel == null) {
                            Intent login=new Intent(UserActivity.this, LoginActivity.class);
                            startActivityForResult(login, RESULT_REQUEST_LOGIN);
                            return;
                        }
                        Intent giftIntents = new Intent(UserActivity.this,
                                MyGiftActivity.class);
                        startActivity(giftIntents);
                        overridePendingTransition(R.anim.main_download_in_right,
                                R.anim.main_download_out_right);
                        StatService.onEvent(UserActivity.this, "id_gift_list", "myself", 1);
                        break;
                    case 5:
                        // 我的任务
                        if (SimpleAppliaction.userModel == null) {
                            Intent login=new Intent(UserActivity.this, LoginActivity.class);
                            startActivityForResult(login, RESULT_REQUEST_LOGIN);
                            return;
                        }
                        Intent taskIntent = new Intent(UserActivity.this,
                                MyTaskActivity.class);
                        // Started for RESULT_REQUEST_TASK, so an OK result re-fetches the sign-in
                        // log and the user detail.
                        startActivityForResult(taskIntent, RESULT_REQUEST_TASK);
                        overridePendingTransition(R.anim.main_download_in_right,
                                R.anim.main_download_out_right);
                        StatService.onEvent(UserActivity.this, "id_task_list", getString(R.string.task_my), 1);
                        break;

                    case 6:
                        // Cells 6 and 7 open WebViewActivity with "url" and "title" extras. They
                        // differ only in page, title and stat event.
                        Intent bbsIntent = new Intent(UserActivity.this, WebViewActivity.class);
                        bbsIntent.putExtra("url", "http://bbs.gamehub.example");
                        bbsIntent.putExtra("title", getString(R.string.main_wiki));
                        startActivity(bbsIntent);
                        StatService.onEvent(UserActivity.this, "id_wiki", getString(R.string.main_wiki), 1);
                        overridePendingTransition(R.anim.main_download_in_right,
                                R.anim.main_download_out_right);
                        break;
                    case 7:
                        Intent wikiIntent = new Intent(UserActivity.this, WebViewActivity.class);
                        wikiIntent.putExtra("url", "http://m.gamehub.example/wiki/index");
                        wikiIntent.putExtra("title", getString(R.string.main_prefecture));
                        startActivity(wikiIntent);
                        StatService.onEvent(UserActivity.this, "id_prefecture", getString(R.string.main_prefecture), 1);
                        overridePendingTransition(R.anim.main_download_in_right,
                                R.anim.main_download_out_right);
                        break;
                    default:
                        ToastUtil.showShort(UserActivity.this, img_text[position]);
                        break;
                }
            }
        });

    }

    private ChatHandyPop pop;

    /**
     * The popup is created once and reused. Its settings and listeners are applied again on every
     * open.
     */
    private void initPop() {
        if (pop == null) {
            pop = new ChatHandyPop(this);
        }
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.setOnPopClickListener(new ChatHandyPop.OnPopClickListener() {

            @Override
            public void weiboClick(View v) {

                // The shared intent field is created on first use by either invite button.
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(UserActivity.this, UserInviteWeiboActivity.class);
                startActivity(intent);
            }

            @Override
            public void bookClick(View v) {
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(UserActivity.this, UserInviteContactActivity.class);
                startActivity(intent);

            }

            @Override
            public void shareClick(View v) {
                // Dismissing first runs the dismiss listener, which restores full window alpha
                // before the share UI appears.
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                // This activity is the share listener, so the outcome arrives at onResult, onError
                // or onCancel.
                UMengShare.share(UserActivity.this, "在游戏伴发现好玩的，大家来看一下！", "", "http://www.gamehub.example/momo/", "http://www.gamehub.example/images/100momo.png", UserActivity.this);
            }
        });
        // The popup drops below ly_question, offset 300 px upward.
        pop.showAsDropDown(ly_question, 0, -300);
        // The whole window dims to 0.2 while the popup is open. The dismiss listener below sets it
        // back to 1.0.
        setAlpha(0.2f);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1.0f);
            }
        });

    }

    /**
     * Changes the alpha of the activity's whole window by writing back a modified copy of its
     * layout attributes.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onBoardCast(int what, Object... params) {

        // Each request reports back in its own argument layout, so the URL that tells them apart
        // is at params[2] for logout and changeIcon but at params[3] for the sign-in log and point
        // detail. The params[2] checks must stay first. For the params[3] layouts, params[2] holds
        // a message and never matches those URLs. The length check only guards params[0]; every
        // branch assumes its full layout is present.
        // Any reply, an error one too, closes the progress dialog opened for logout or for the
        // sign-in refresh.
        closeProgressDialog();
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
            if (params[2] != null
                    && CommandHelper.URL_LOGOUT.equals(params[2])) {
                // In the logout reply, params[0] is the message and params[1] the status. Status 1
                // re-runs the init pair so the views follow userModel, and any status shows the
                // message.
                String msg = params[0].toString();
                int status = Integer.parseInt(params[1].toString());
                if (status == 1) {
                    ToastUtil.showShort(UserActivity.this, msg);
                    doInitFindView();
                    doInitData();

                } else {
                    ToastUtil.showShort(UserActivity.this, msg);
                }

            } else if (params[2] != null
                    && CommandHelper.URL_UPLOAD_PICTURES
                    .equals(params[2])) {
                // In the upload reply, the status and message sit in the reverse order from the
                // logout reply. params[3] is the server icon and params[4] the local Uri passed to
                // uploadPictures.
                String msg = params[1].toString();
                int status = Integer.parseInt(params[0].toString());
                String icon = params[3].toString();
                Uri uri = (Uri) params[4];

                if (status == 1) {
                    // On success the icon is saved on userModel and in both preference keys.
                    // doInitFindView then shows the local URI, because it is checked first.
                    SimpleAppliaction.userModel.setIcon(icon);
                    //修改玩家头像
                    PreferencesUtil.setIcon(icon);
                    PreferencesUtil.setIconLocal(uri.toString());
                    ToastUtil.showShort(UserActivity.this, "上传成功");
                    doInitFindView();
                    doInitData();

                } else {
                    // On failure only the round face is reset. The backdrop keeps the picture that
                    // failed to upload.
                    mImageViewFace.setImageResource(R.drawable.icon_itmo);
                    ToastUtil.showShort(UserActivity.this, msg);
                }

            } else if (params[3] != null
                    && CommandHelper.URL_SIGNIN_LOG.equals(params[3])) {
                // In the sign-in log reply, status 2 replaces the list with params[0], -1 shows
                // the message, and -2 empties the list. Any other status leaves it unchanged.
                int status = Integer.parseInt(params[1].toString());
                String msg = params[2].toString();
                if (status == 2) {
                    List<String> signinDates = (List<String>) params[0];
                    signinList.clear();
                    signinList.addAll(signinDates);

                } else if (status == -1) {
                    ToastUtil.showShort(UserActivity.this, msg);
                } else if (status == -2) {
                    signinList.clear();
                }

            } else if (params[3] != null
                    && CommandHelper.URL_USER_DETAIL.equals(params[3])) {

                String msg = params[2].toString();
                // In the user detail reply, status 2 stores the model, shows "$ " plus its points,
                // and rebinds the grid so cell 0 reflects the sign-in value.
                int status = Integer.parseInt(params[1].toString());
                if (status == -1) {
                    ToastUtil.showShort(UserActivity.this, msg);
                } else if (status == 2) {
                    userDetail = (UserDetailModel) params[0];
                    mTextViewIntegral.setText("$ " + userDetail.getPoint());
                    gridAdapter.notifyDataSetChanged();
                }

            }

        }
        // Network errors are handled outside the success check, so they show a toast whatever the
        // params hold.
        if (what == CommandHelper.WHAT_NETWORK_ERROR) {
            ToastUtil.showShort(UserActivity.this, R.string.app_no_wifi);
        }
        // Refreshes the data and views the same way as a successful login result.
        if (what == CommandHelper.WHAT_COLSE_ACTIVITY) {
            CommandHelper.getSigninLog(aq,
                    UserActivity.this);
            CommandHelper.getUserDetail(aq,
                    UserActivity.this);

            doInitFindView();
            doInitData();

        }
    }

    /**
     * Routes taps on the back, avatar, name, logout, settings and help views. The avatar and name
     * start login while logged out.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_user_face:

                // Logged out, the login broadcast receiver is registered before LoginActivity
                // starts, so a later DYNAMICACTION broadcast refreshes this screen.
                if (SimpleAppliaction.userModel == null) {

                    IntentFilter dynamic_filter = new IntentFilter();
                    dynamic_filter.addAction(DYNAMICACTION); //添加动态广播的Action
                    // The flag keeps the receiver from being registered twice on repeated taps. It
                    // stays registered until onDestroy.
                    if (!receiverRegistered) {
                        registerReceiver(myBroadcastReceiver, dynamic_filter);
                        receiverRegistered = true;
                    }
                    Intent login=new Intent(UserActivity.this, LoginActivity.class);
                    startActivityForResult(login, RESULT_REQUEST_LOGIN);

                } else {
                    // 安全中心 s
                    Intent safetyIntent = new Intent(UserActivity.this,
                            SafetyActivity.class);
                    startActivityForResult(safetyIntent, RESULT_REQUEST_EXIT);
                    overridePendingTransition(R.anim.main_download_in_right,
                            R.anim.main_download_out_right);
                    StatService.onEvent(UserActivity.this, "id_safety", "", 1);
                }

                break;
            case R.id.tv_user_name:
                // The name acts only while logged out. A logged-in tap does nothing.
                if (SimpleAppliaction.userModel == null) {
                    IntentFilter dynamic_filter = new IntentFilter();
                    dynamic_filter.addAction(DYNAMICACTION); //添加动态广播的Action
                    if (!receiverRegistered) {
                        registerReceiver(myBroadcastReceiver, dynamic_filter);
                        receiverRegistered = true;
                    }
                    Intent login=new Intent(UserActivity.this, LoginActivity.class);
                    startActivityForResult(login, RESULT_REQUEST_LOGIN);
                }
                break;

            case R.id.btn_user_exit:

                // Logout needs a user. The progress dialog stays up until a reply reaches
                // onBoardCast, which closes it.
                if (SimpleAppliaction.userModel == null) {

                    ToastUtil.showShort(UserActivity.this, R.string.not_login_in);

                } else {
                    showProgressDialog("退出中...");
                    CommandHelper.logout(
                            aq, UserActivity.this);
                }
                break;
            case R.id.iv_setting:
                Intent intent = new Intent(UserActivity.this,
                        UserAdminActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_problem:
                // Opens a fixed help page in WebViewActivity and logs a stat event.
                Intent problem_intent = new Intent(this, WebViewActivity.class);
                problem_intent.putExtra("url", "http://mobile.gamehub.example/post2/view_130?id=23558&type=gonglue");
                problem_intent.putExtra("title", getString(R.string.user_problem));
                startActivity(problem_intent);
                StatService.onEvent(this, "id_problem",getString(R.string.user_problem), 1);
                overridePendingTransition(R.anim.main_download_in_right,
                        R.anim.main_download_out_right);
                break;
            default:
                break;
        }
    }



    /**
     * The dialog is created on first use. The bind listener is set again after each show.
     */
    private void showDialog() {

        if (mBindDialog == null) {
            mBindDialog = new BindPhoneTipDialog(UserActivity.this);
        }
        mBindDialog.show();
        mBindDialog.setOnGoBindClickListener(bindClickListener);
    }

    /**
     * Opens BindPhoneActivity with "from" set to "User".
     */
    private BindPhoneTipDialog.OnGoBindClickListener bindClickListener = new BindPhoneTipDialog.OnGoBindClickListener() {

        @Override
        public void onBindClick(View v) {
            Intent intent = new Intent(UserActivity.this, BindPhoneActivity.class);
            intent.putExtra("from", "User");
            startActivity(intent);
        }
    };


    /**
     * Continues the avatar chain, refreshes after the security, login and task screens, and passes
     * every result on to the superclass and the share SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照
        if (TAKEPHOTOS_REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode) {
            // A camera result with no stored URI is dropped.
            if (takePhotoUri != null) {
                takePhotosZoom(takePhotoUri);
            }
            // 相册
        } else if (PHOTOALBUM_REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // The album crop output is chosen here, because photoAlbumZoom reads photoAlbumUri
                // as its EXTRA_OUTPUT. The picked content URI is only the crop source.
                photoAlbumUri = Uri.parse(FileUtil.getPhotoPath(this));
                photoAlbumZoom(data.getData());
            }
            // 拍完照回调
        } else if (RESULT_REQUEST_CODE_T == requestCode
                && Activity.RESULT_OK == resultCode) {
            // The cropped camera image is decoded from takePhotoUri. If it fails to decode, the
            // defaults are shown and nothing is uploaded.
            if (takePhotoUri != null) {
                Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(
                        UserActivity.this, takePhotoUri);
                if (bitmap == null) {
                    mImageViewFace.setImageResource(R.drawable.icon_itmo);
                    img_under.setImageResource(R.color.white);
                    return;
                } else {
                    mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap)
                    );
                    img_under.setImageBitmap(bitmap);
                    // The upload file comes from FileUtil.getPicturePaths, and takePhotoUri
                    // travels with the request so the reply can save it as the local icon.
                    file = new File(FileUtil.getPicturePaths(this));

                    CommandHelper.uploadPictures(aq,UserActivity.this, file, takePhotoUri);

                    mPicturesDialog.dismiss();
                }

            }
            // 选择完本地图片回调
        } else if (RESULT_REQUEST_CODE_P == requestCode
                && Activity.RESULT_OK == resultCode) {
            if (photoAlbumUri != null) {
                Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(
                        UserActivity.this, photoAlbumUri);
                if (bitmap == null) {
                    mImageViewFace.setImageResource(R.drawable.icon_itmo);
                    img_under.setImageResource(R.color.white);
                    return;
                } else {
                    mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap)
                    );
                    img_under.setImageBitmap(bitmap);
                    // The album path uploads the file from FileUtil.getPhotoPaths and sends
                    // photoAlbumUri along for the reply.
                    file = new File(FileUtil.getPhotoPaths(this));
                    CommandHelper.uploadPictures(aq,UserActivity.this, file, photoAlbumUri);
                    mPicturesDialog.dismiss();
                }

            }
        } else if (RESULT_REQUEST_EXIT == requestCode
                && Activity.RESULT_OK == resultCode) {

            doInitFindView();
            doInitData();
        } else if (RESULT_REQUEST_LOGIN == requestCode
                && Activity.RESULT_OK == resultCode) {
            // After login, a user whose phone is not bound sees the bind dialog.
            if (!SimpleAppliaction.userModel.isBindState()) {
                showDialog();
            }

            CommandHelper.getSigninLog(aq,
                    UserActivity.this);
            CommandHelper.getUserDetail(aq,
                    UserActivity.this);

            doInitFindView();
            doInitData();

        }else if (RESULT_REQUEST_TASK == requestCode
                && Activity.RESULT_OK == resultCode) {

            CommandHelper.getSigninLog(aq,
                    UserActivity.this);
            CommandHelper.getUserDetail(aq,
                    UserActivity.this);
        }
        // Each result reaches the superclass and UMShareAPI, whatever its request code, so share
        // flows can finish.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现 Takling of photo zoom
     *
     * @param uri
     */
    public void takePhotosZoom(Uri uri) {
        // Asks the system crop activity for a 200×200 square. return-data is false, so the image
        // comes back through the file at takePhotoUri, not through the result intent. The result
        // arrives with RESULT_REQUEST_CODE_T.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        // Called with takePhotoUri as uri, so the crop writes over the captured photo at the same
        // location.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE_T);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void photoAlbumZoom(Uri uri) {
        // Crops the picked image to the same 200×200 square, writing to photoAlbumUri. The result
        // arrives with RESULT_REQUEST_CODE_P.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪切的图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoAlbumUri);
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE_P);
    }

    ////////////////// 照片相关//////////////////
    // 照相
    @Override
    public void takePhotos() {
        // The camera output location is stored before the camera starts, because later results
        // carry no URI for it.
        takePhotoUri = Uri.parse(FileUtil.getPicturePath(this));
        Intent mCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        mCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePhotoUri);
        startActivityForResult(mCameraIntent, TAKEPHOTOS_REQUEST_CODE);
    }

    // 相册
    @Override
    public void photoAlbum() {
        // Picks from external images. The picked content URI returns in the result intent's data.
        Intent mAlbumIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(mAlbumIntent,
                PHOTOALBUM_REQUEST_CODE);
    }

    // 取消
    @Override
    public void cancel() {
        // Called from the pictures dialog's cancel action.
        mPicturesDialog.dismiss();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {

    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Only a successful share shows a toast and calls CommandHelper.getShareTask. Cancel and
        // error do nothing.
        ToastUtil.showShort(UserActivity.this, "分享成功");
        CommandHelper.getShareTask(aq);
    }


}
