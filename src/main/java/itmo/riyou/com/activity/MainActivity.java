/*
 * Builds the main screen: a horizontal row of channel tabs and a matching pager of fragments, both
 * made from a channel list loaded from cache or taken from defaults, plus a side menu that
 * animates in and out and opens other screens and web pages. onCreate binds the layout and calls
 * init, which wires every view, builds the tabs and fragments through initTag, and fills in the
 * user's name and avatar; init runs again after login, logout, avatar upload or account changes to
 * refresh the screen. The selected tab, the pager page, SimpleAppliaction.current and
 * currentString are kept in step by the tab click handler and pageListener. Server replies arrive
 * in onBoardCast keyed by request URL, and results from started screens arrive in
 * onActivityResult. Back first closes the menu, then the tag picker, and only then shows the exit
 * dialog.
 */
package itmo.riyou.com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.umeng.socialize.UMShareAPI;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.MainFragmentAdapter;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.fragment.BeforehandFragment;
import itmo.riyou.com.fragment.EvaluatingFragment;
import itmo.riyou.com.fragment.GIFWelfareFragment;
import itmo.riyou.com.fragment.IndustryFragment;
import itmo.riyou.com.fragment.MainFragment;
import itmo.riyou.com.fragment.MenuAppointmentFragment;
import itmo.riyou.com.fragment.NewGameFragment;
import itmo.riyou.com.fragment.StrategyFragment;
import itmo.riyou.com.fragment.TagFragment;
import itmo.riyou.com.fragment.VideoFragment;
import itmo.riyou.com.fragment.WebViewFragment;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.ChannelItem;
import itmo.riyou.com.model.ChannelManage;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.ITMOUpdateProperty;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.UpdateHelper;
import itmo.riyou.com.view.BindPhoneTipDialog;
import itmo.riyou.com.view.ColumnHorizontalScrollView;
import itmo.riyou.com.view.ExitDialog;
import itmo.riyou.com.view.IndexViewPage;
import itmo.riyou.com.view.PicturesDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 *
 */
public class MainActivity extends ITMOBaseActivity implements IResponse,
        View.OnClickListener, ExitDialog.OnExitClickListener {

    // 请求相应值
    private static int RESULT_REQUEST_CODE_T = 2;
    /**
     * Request codes for the camera and album results; onActivityResult matches on them to choose
     * which stored Uri to decode.
     */
    private static int RESULT_REQUEST_CODE_P = 3;
    /**
     * onActivityResult compares incoming codes with these values, but the menu starts its screens
     * with UserActivity's constants of the same names, so the two sets must hold equal numbers for
     * results to be matched.
     */
    public static int RESULT_REQUEST_EXIT = 4;
    public static int RESULT_REQUEST_LOGIN = 5;
    public static int RESULT_REQUEST_TASK = 6;
    public static int RESULT_REQUEST_REGISTER = 7;
    /**
     * Action that myBroadcastReceiver listens for; the receiver is registered only when the login
     * entry is tapped with no user signed in.
     */
    public static final String DYNAMICACTION = "com.bn.pp2.dynamicreceiver";
    /**
     * Created on first use in showDialog and reused after that.
     */
    private BindPhoneTipDialog mBindDialog;

    // 相应控件
    /** 下拉列表 **/
    public ImageView shade_left,// 隐藏view,在左边
            shade_right;// 隐藏view，在右边
    private LinearLayout mRadioGroup_content;
    private TextView columnTextView;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private RelativeLayout rl_column, rl_advert;


    /** 菜单 **/
    private LinearLayout menuLayout, luntangLayout, settingLayout,
            itmoLayout, weiBoLayout, weiXinLayout, backlLayout,
            gameLayout, collectLayout, giftLayout, logingLayout;

    /**
     * Created in init and passed to every CommandHelper request, so each run of init replaces it.
     */
    private AQuery aq;

    /** 用户权限信息 **/
    private RelativeLayout user;
    private ImageView mImageViewFace;
    private TextView mTextViewName;

    /** 标签信息 **/
    private TagFragment tf;
    private RelativeLayout ly_search;
    private LinearLayout tag, muneLayout;
    private TextView mTextViewHead;
    private View mLeftView;
    private ImageView ImageTag;
    private ExitDialog exitDialog;// 退出对话框
    /**
     * Channels in tab order; the tab at index i and the fragment at index i both come from the
     * element at index i.
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();// 标题

    private MainFragmentAdapter mainFragmentAdapter;
    /**
     * Written by selectTab; initTabColumn highlights the tab at this index when it rebuilds the
     * row.
     */
    private int columnSelectIndex = 0;
    private int mScreenWidth = 0;
    /**
     * Rebuilt by getFragmentlist in the same order as userChannelList and handed to the pager
     * adapter.
     */
    private List<Fragment> mainFragmentList = new ArrayList<Fragment>();
    /**
     * The fixed channel fragments are each created once per activity and reused every time the
     * fragment list is rebuilt, so reordering channels does not recreate them.
     */
    private MainFragment mainFragment = new MainFragment();// 主页fragment
    private MenuAppointmentFragment appointmentFragment = new MenuAppointmentFragment();// 预约fragment
    private BeforehandFragment beforehandFragment = new BeforehandFragment();// 先行fragment
    private EvaluatingFragment evaluatingFragment = new EvaluatingFragment();// 点评fragment
    private GIFWelfareFragment gifWelfareFragment = new GIFWelfareFragment();// 福利fragment
    private IndustryFragment industryFragment = new IndustryFragment();// 行业fragment
    private NewGameFragment newGameFragment = new NewGameFragment();// 新作fragment
    private StrategyFragment strategyFragment = new StrategyFragment();// 攻略fragment
    private VideoFragment videoFragment = new VideoFragment();// 视频fragment

    // 点击标签显示
    private boolean flag = true;
    /**
     * Channel value read from manifest metadata in onCreate and saved to preferences.
     */
    private String channelValue;
    /**
     * Read from the launching intent's "showAd" extra in onCreate.
     */
    private String showAd;
    public static final String TITLE = "title";
    public static final String DETAIL_URL = "detail_url";
    public static final String ICON = "icon";
    public static final String POST_ID = "post_id";
    /** 缓存Fragment标记 */
    private static final String identification = "mainActivity";

    /**
     * Static, so it refers to the pager of whichever instance ran init most recently.
     */
    private static IndexViewPage mViewPager;

    /** 广告 */
    private ImageView advert;
    private ImageView closeImage;
    /**
     * Message codes for handler: one hides the ad views, the other drives the repeating tip cycle.
     */
    private final int WHAT_ClOSE_ADVERT = 1;
    private final int WHAT_TIP = 2;
    /**
     * Delay in milliseconds between WHAT_TIP messages.
     */
    private int scrollInterval = 5000;


        /**
         * Name of the selected channel; initTag uses it to find that channel's index again after
         * the list is rebuilt.
         */
        private String currentString;
    /**
     * Channel list read from cache in initTag; null when nothing was cached.
     */
    private List<ChannelItem> tagShowList;

    private File file;
    /**
     * Camera and album image Uris; onActivityResult does nothing for a result whose Uri is null.
     */
    private Uri takePhotoUri;
    private Uri photoAlbumUri;
    /**
     * Dismissed in onActivityResult only after a picked image decodes successfully.
     */
    private PicturesDialog mPicturesDialog;

    /**
     * Stops a second close animation from starting: cleared when a close begins and set back to
     * true when any menu animation ends.
     */
    private boolean IsBack = true;// 返回键点击事件
    /**
     * Filled from the URL_GETTIP result in onBoardCast.
     */
    private List<String> gameList; //标题
    /**
     * Messages are handled on the thread that creates the activity. WHAT_TIP keeps itself going:
     * each one posts WHAT_TIP again after scrollInterval. Once started, it repeats every 5000 ms
     * until onDestroy removes it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hides the ad image, its close button and its container together.
                case WHAT_ClOSE_ADVERT:
                    advert.setVisibility(View.GONE);
                    closeImage.setVisibility(View.GONE);
                    rl_advert.setVisibility(View.GONE);
                    break;

                // The repeat comes from posting WHAT_TIP again, on this handler and no new thread.
                case WHAT_TIP:
                    handler.sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before injection and init, because init looks up every view with
        // findViewById.
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        init();
        // Read after init, so nothing that init does can see this value.
        showAd = getIntent().getStringExtra("showAd");
        try {
            //从AndroidManifest中获取渠道信息
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Reads the channel entry from the application's manifest metadata and stores it so
            // other code can read it from preferences.
            channelValue = ai.metaData.getString("BaiduMobAd_CHANNEL");
            //渠道信息存入preference
            PreferencesUtil.setChannel(channelValue);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Starts the update check with its toasts turned off.
        UpdateHelper helper = new UpdateHelper(this, new ITMOUpdateProperty(this), null);
        helper.setShowToast(false);
        helper.startUpdate();

        CommonUtil.getLanguage();

        // Sends the version and tip requests; both results come back through onBoardCast.
        getAppUpdate();

        // Needs aq, which init has already created.
        CommandHelper.init(aq, this);
    }

    public void getAppUpdate() {
        // The tip result triggers the WHAT_TIP cycle in onBoardCast.
        CommandHelper.getGameVersion(aq, this, this);
        CommandHelper.getTip(aq, this);
    }

    /**
     * 初始化控件
     */
    public void init() {
        // A fresh AQuery on every call, so requests issued after a refresh use the new instance.
        aq = new AQuery(this);

        /** 广告 */
        advert = (ImageView) findViewById(R.id.activity_main_iv_advert);
        closeImage = (ImageView) findViewById(R.id.activity_main_iv_close);
        rl_advert = (RelativeLayout) findViewById(R.id.activity_main_rl_advert);

        mTextViewHead = (TextView) findViewById(R.id.activity_main_tv_head);
        mLeftView = findViewById(R.id.activity_main_left_view);
        /** 展开标签 */
        ImageTag = (ImageView) findViewById(R.id.activity_main_img_tag);
        tag = (LinearLayout) findViewById(R.id.activity_main_ll_tag);

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.activity_main_mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.activity_main_mRadioGroup_content);
        rl_column = (RelativeLayout) findViewById(R.id.activity_main_column);
        mViewPager = (IndexViewPage) findViewById(R.id.activity_main_mViewPager);
        user = (RelativeLayout) findViewById(R.id.activity_main_user);// 菜单
        /** 底部菜单 */
        menuLayout = (LinearLayout) findViewById(R.id.activity_main_mune);
        backlLayout = (LinearLayout) findViewById(R.id.activity_main_mune2);
        logingLayout = (LinearLayout) findViewById(R.id.activity_main_mune_loging);//登录用户
        /** 菜单上部详情 */
        collectLayout = (LinearLayout) findViewById(R.id.activity_main_menu_collect);//我的收藏
        giftLayout = (LinearLayout) findViewById(R.id.activity_main_menu_gift);//礼包中心
        /** 菜单中部开始 */
        gameLayout = (LinearLayout) findViewById(R.id.activity_main_menu_game);//游戏专区
        luntangLayout = (LinearLayout) findViewById(R.id.activity_main_menu_luntang);//游戏论坛
        /** 菜单中部结束 */
        settingLayout = (LinearLayout) findViewById(R.id.activity_main_menu_setting);//系统设置
        /** 菜单下部 */
        weiXinLayout = (LinearLayout) findViewById(R.id.activity_main_menu_weixin);//关注微信
        itmoLayout = (LinearLayout) findViewById(R.id.activity_main_menu_itmo);//手机网页版
        weiBoLayout = (LinearLayout) findViewById(R.id.activity_main_menu_weibo);//关注微博
        /** 主内容动画对象 处理内容 **/
        muneLayout = (LinearLayout) findViewById(R.id.activity_main_mune1);
        /** 登录用户头像 */
        mImageViewFace = (ImageView) findViewById(R.id.activity_main_menu_image);
        mTextViewName = (TextView) findViewById(R.id.activity_main_menu_name);
        ly_search = (RelativeLayout) findViewById(R.id.activity_main_menu_search);
        // Every clickable view routes to this activity's onClick; running init again simply sets
        // the same listener again.
        ly_search.setOnClickListener(this);
        mImageViewFace.setOnClickListener(this);
        /** 监听器 */
        muneLayout.setOnClickListener(this);
        backlLayout.setOnClickListener(this);
        logingLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        gameLayout.setOnClickListener(this);
        luntangLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        weiXinLayout.setOnClickListener(this);
        itmoLayout.setOnClickListener(this);
        weiBoLayout.setOnClickListener(this);
        tag.setOnClickListener(this);
        user.setOnClickListener(this);

        // Builds the tabs and pager before the user section is filled in.
        initTag();


        // User details are requested only when a user model exists; the reply is handled in the
        // URL_USER_DETAIL branch of onBoardCast.
        if (SimpleAppliaction.userModel != null) {
            CommandHelper.getUserDetail(aq, this);
        }

        // Shows the cached name and avatar at once, before any server reply arrives.
        initUser();
    }


    private void initUser() {
        // A signed-out user sees the login prompt in place of a name.
        if (SimpleAppliaction.userModel == null) {
            mTextViewName.setText("点击登录");
        } else {
            mTextViewName.setText(SimpleAppliaction.userModel.getUsername());
        }
        // Avatar order of choice: a locally saved image Uri first, then the user model's icon,
        // then the default drawable. A saved Uri that fails to decode also falls back to the
        // default, even when the user model has an icon.
        if (!TextUtils.isEmpty(PreferencesUtil.getIconLocal())) {
            Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, Uri.parse(PreferencesUtil.getIconLocal()));
            if (bitmap != null) {
                mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
            } else {
                mImageViewFace.setImageResource(R.drawable.icon_itmo);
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
     * 初始化标签
     */
    private void initTag() {

        // The exit dialog is recreated on every initTag run, and this activity receives its exit
        // and cancel callbacks.
        exitDialog = new ExitDialog(this);
        exitDialog.setExitClickListener(this);
        exitDialog.setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, used by selectTab to center the chosen tab.
        mScreenWidth = dm.widthPixels;
        // Reads the channel list cached under the identification key; the unchecked cast expects
        // an ArrayList of ChannelItem.
        Object tags = CommonUtil.readObject(identification);
        tagShowList = (tags == null) ? null : (ArrayList<ChannelItem>) tags;

        // A non-empty cached list is copied into userChannelList; a null or empty one falls
        // through to the defaults.
        if (tagShowList != null && tagShowList.size() > 0) {

            userChannelList.clear();
            userChannelList.addAll(tagShowList);
        } else {

            // Uses the default channel list and caches it, so the next launch takes the cached
            // branch.
            userChannelList = ((ArrayList<ChannelItem>) ChannelManage.defaultMainChannel);
            CommonUtil.saveObject(userChannelList, identification);
        }
        // Tabs are built before fragments, and both follow the same userChannelList order.
        initTabColumn();
        getFragmentlist(userChannelList);
        // The adapter is created once; later runs only give it the rebuilt fragment list.
        if (mainFragmentAdapter == null) {
            mainFragmentAdapter = new
                    MainFragmentAdapter(this, getSupportFragmentManager(), mainFragmentList);
            mViewPager.setAdapter(mainFragmentAdapter);
        } else {
            mainFragmentAdapter.setFragments(mainFragmentList);
        }

        mViewPager.setOnPageChangeListener(pageListener);

        // Looks up the index of the channel named by currentString in the rebuilt list. If the
        // name appears twice, the last match wins; if it is missing, current keeps its old value.
        for (int i = 0; i < userChannelList.size(); i++) {

            if (currentString != null && !currentString.equals("")) {
                if (currentString.equals(userChannelList.get(i).getName())) {
                    SimpleAppliaction.current = i;
                }
            }
        }

        // Moves the pager only when current is a valid index. For example, with 5 channels and
        // current 4 the pager shows page 4, but with current 6 current is reset to 0 and the pager
        // is left where it is.
        if ((userChannelList.size() - 1) >= SimpleAppliaction.current) {
            mViewPager.setCurrentItem(SimpleAppliaction.current);
        } else {
            SimpleAppliaction.current = 0;
        }

    }

    /**
     * 初始化标题
     */
    @SuppressLint("InflateParams")
    private void initTabColumn() {

        // Clears the old tabs so a rebuild does not append a second row.
        mRadioGroup_content.removeAllViews();

        // Hands the scroll view the screen width, the tab container and the column layout; the
        // three null arguments are passed as they stand.
        mColumnHorizontalScrollView.setParam(this, mScreenWidth,
                mRadioGroup_content, null, null, null, rl_column);

        for (int i = 0; i < userChannelList.size(); i++) {

            // Each tab is inflated without a parent and added to the container at its own index
            // below.
            LinearLayout tabItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                    .column_radio_item, null);
            columnTextView = (TextView) tabItem.findViewById(R.id.tv_game_item_tag);
            columnTextView.setText(userChannelList.get(i).getName());
            // The tab at columnSelectIndex is highlighted, and currentString and
            // SimpleAppliaction.current are set from it.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextColor(getResources().getColorStateList(R.color.yellow_light));
                currentString = userChannelList.get(i).getName();
                SimpleAppliaction.current = i;
            }
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finds the clicked tab's index by comparing each child with v. setCurrentItem
                    // on that index fires pageListener, which recolors every tab through
                    // selectTab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {

                        View child = mRadioGroup_content.getChildAt(i);

                        if (child != v) {
                            columnTextView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            columnTextView.setTextColor(getResources().getColor(R.color.yellow_light));
                            mViewPager.setCurrentItem(i);
                            currentString = userChannelList.get(i).getName();
                            SimpleAppliaction.current = i;
                        }
                    }
                }
            });
            // Adding at index i keeps the child order the same as userChannelList.
            mRadioGroup_content.addView(tabItem, i);
        }
    }

    /**
     * 获取fragmentlist数据
     *
     * @param userChannelList
     */
    private void getFragmentlist(
            ArrayList<ChannelItem> userChannelList) {
        // Empties the list so each rebuild starts from nothing.
        if (mainFragmentList.size() > 0) {
            mainFragmentList.clear();
        }


        for (int i = 0; i < userChannelList.size(); i++) {


            // The first channel always gets the main fragment, whatever its orderId.
            if (i == 0) {
                mainFragmentList.add(mainFragment);
                continue;
            }

            // Other channels are matched to a fixed fragment by orderId, and any unmatched orderId
            // gets a new WebViewFragment built from the channel's content. For example, channels
            // with orderIds [1, 6, 11] produce [mainFragment, evaluatingFragment,
            // WebViewFragment].
            if (userChannelList.get(i).getOrderId() == 8) {
                mainFragmentList.add(gifWelfareFragment);// 福利
            } else if (userChannelList.get(i).getOrderId() == 6) {
                mainFragmentList.add(evaluatingFragment);// 点评
            } else if (userChannelList.get(i).getOrderId() == 2) {
                mainFragmentList.add(appointmentFragment);// 预约

            } else if (userChannelList.get(i).getOrderId() == 5) {
                mainFragmentList.add(industryFragment);// 行业

            } else if (userChannelList.get(i).getOrderId() == 3) {
                mainFragmentList.add(strategyFragment);// 攻略

            } else if (userChannelList.get(i).getOrderId() == 7) {
                mainFragmentList.add(videoFragment);// 视频

            } else if (userChannelList.get(i).getOrderId() == 4) {
                mainFragmentList.add(newGameFragment);// 新作

            } else if (userChannelList.get(i).getOrderId() == 9) {
                mainFragmentList.add(beforehandFragment);// 先行

            } else {
                mainFragmentList.add(WebViewFragment.newInstance(userChannelList.get(i)
                        .getContent(), this));
            }
        }
    }

    /**
     * 选择的栏目
     *
     * @param tab_postion
     */
    private void selectTab(int tab_postion) {
        // Stored so the next initTabColumn highlights this tab.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(tab_postion);
            if (checkView != null) {
                // Scrolls so the tab's center sits at the screen's center. With tabLeft 600, width
                // 100 and a 720-pixel screen, scrollX is 600 + 50 - 360 = 290; a tab near the left
                // gives a negative value, which the scroll view treats as its leftmost position.
                int tabWidth = checkView.getMeasuredWidth();
                int tabLeft = checkView.getLeft();
                int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
                mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
            }
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Only the selected tab gets the highlight color and a visible indicator; every other
            // tab is set to black with its indicator INVISIBLE, so the row keeps its layout.
            LinearLayout checkView = (LinearLayout) mRadioGroup_content.getChildAt(j);
            if (j == tab_postion) {
                TextView tabText = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
                tabText.setTextColor(getResources().getColor(R.color.yellow_light));
                checkView.findViewById(R.id.iv_game_item_tag).setVisibility(View
                        .VISIBLE);
            } else {
                TextView tabText = (TextView) checkView.findViewById(R.id.tv_game_item_tag);
                tabText.setTextColor(getResources().getColor(R.color.black));
                checkView.findViewById(R.id.iv_game_item_tag).setVisibility(View
                        .INVISIBLE);
            }
        }
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab row, SimpleAppliaction.current and currentString in step with the
            // page. The position must be a valid index into userChannelList.
            mViewPager.setCurrentItem(position);
            selectTab(position);
            SimpleAppliaction.current = position;
            currentString = userChannelList.get(position).getName();
        }
    };

    //菜单显示/隐藏动画
    public void menuInOrOut() {
        // Does nothing before init has bound the menu layout.
        if (menuLayout != null) {
            Animation animation;
            final int visibility;
            // A visible menu plays the out animation and ends GONE. A hidden menu is made VISIBLE
            // before the in animation starts, otherwise the animation would not be seen.
            if (menuLayout.getVisibility() != View.GONE) {
                animation = AnimationUtils.loadAnimation(this, R.anim.main_menu_out);
                visibility = View.GONE;
            } else {
                animation = AnimationUtils.loadAnimation(this, R.anim.main_menu_in);
                visibility = View.VISIBLE;
                menuLayout.setVisibility(visibility);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {

                }

                @Override
                public void onAnimationRepeat(Animation anim) {

                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    // The final visibility is applied only when the animation ends, and the back
                    // guard is re-enabled at that point.
                    menuLayout.setVisibility(visibility);//判断滑动布局
                    IsBack = true;
                }
            });
            menuLayout.startAnimation(animation);
        }
    }

    /**
     * 菜单item设置
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_user:
                // The user header toggles the menu with no IsBack check, unlike back and the
                // backdrop.
                menuInOrOut();
                break;
            case R.id.activity_main_ll_tag:
                // One transaction either opens or closes the tag picker, depending on flag.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                //点击请，跳转频道选择
                if (flag) {
                    // Reuses a picker that is already attached by showing it; otherwise adds it
                    // over the root layout.
                    if (tf == null) {
                        tf = new TagFragment();
                    }
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    if (tf.isAdded()) {
                        ft.show(tf).commit();
                    } else {
                        ft.add(R.id.activity_main_root, tf);
                        ft.commit();
                    }
                    // flag false records that the picker is open, so the next tap closes it; the
                    // channel row is hidden while it is open.
                    flag = false;
                    mLeftView.setVisibility(View.INVISIBLE);
                    mTextViewHead.setVisibility(View.VISIBLE);
                    rl_column.setVisibility(View.GONE);
                    ImageTag.setImageResource(R.drawable.ic_top4);
                } else {//点击保存
                    flag = true;
                    mLeftView.setVisibility(View.VISIBLE);
                    mTextViewHead.setVisibility(View.GONE);
                    rl_column.setVisibility(View.VISIBLE);
                    ImageTag.setImageResource(R.drawable.ic_top3);
                    // The picker is removed and dropped, so the next open creates a fresh one.
                    ft.remove(tf).commit();
                    tf = null;
                    // Only when the picker reports a change are both tag lists saved and the tabs
                    // and pages rebuilt. initTag already calls initTabColumn, so the following
                    // call builds the tab row a second time.
                    if (TagFragment.isChange) {
                        CommonUtil.saveObject((Serializable) TagFragment.tags, identification);
                        CommonUtil.saveObject((Serializable) TagFragment.notAddedTags, "mainTangNotAdd");
                        initTag();
                        initTabColumn();
                    }
                }
                break;
            case R.id.activity_main_mune_loging:
                // With no user signed in, the receiver is registered first so that a login
                // broadcast can refresh the screen, and then the login screen is started for a
                // result.
                if (SimpleAppliaction.userModel == null) {//用户未登录
                    //动态广播接受登陆用户信息，刷新界面
                    IntentFilter dynamic_filter = new IntentFilter();
                    dynamic_filter.addAction(DYNAMICACTION);
                    registerReceiver(myBroadcastReceiver, dynamic_filter);
                    Intent login = new Intent(this, LoginActivity.class);
                    this.startActivityForResult(login, UserActivity.RESULT_REQUEST_LOGIN);
                } else {
                    Intent safetyIntent = new Intent(this, SafetyActivity.class);
                    this.startActivityForResult(safetyIntent, UserActivity.RESULT_REQUEST_EXIT);
//activity切换效果
                    overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
                    // Records a statistics event for opening the account screen.
                    StatService.onEvent(this, "id_safety", "", 1);
                }
                break;
            case R.id.activity_main_menu_collect:
                // Collections require a signed-in user; otherwise the login screen is started for
                // a result instead.
                if (SimpleAppliaction.userModel == null) {//用户未登录
                    Intent login = new Intent(this, LoginActivity.class);
                    this.startActivityForResult(login, UserActivity.RESULT_REQUEST_LOGIN);
                } else {
                    Intent collectIntent = new Intent(this, UserCollectActivity.class);
                    this.startActivity(collectIntent);
//activity切换效果
                    overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
                    StatService.onEvent(this, "id_collection_list", getString(R.string.main_collection), 1);
                }
                break;
            case R.id.activity_main_menu_gift:
                startActivity(new Intent(this, GiftActivity.class));
                break;
            case R.id.activity_main_menu_luntang:
//原生activity click页面
                Intent forumIntent = new Intent(this, WebViewActivity.class);
                forumIntent.putExtra("url", "http://bbs.app.example/");
                forumIntent.putExtra("title", getString(R.string.main_wiki));
                startActivity(forumIntent);
                StatService.onEvent(this, "id_wiki", getString(R.string.main_wiki), 1);
//activity切换效果
                overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
                break;
            case R.id.activity_main_menu_game:
//原生activity click页面
                Intent gameIntent = new Intent(this, WebViewActivity.class);
                gameIntent.putExtra("url", "http://www.app.example/wiki/");
                gameIntent.putExtra("title", "游戏专区");
                startActivity(gameIntent);
                StatService.onEvent(this, "id_wiki", getString(R.string.main_wiki), 1);
//activity切换效果
                overridePendingTransition(R.anim.main_download_in_right, R.anim.main_download_out_right);
                break;
            case R.id.activity_main_menu_image://玩家中心
                startActivity(new Intent(this, UserActivity.class));
                break;
            case R.id.activity_main_menu_setting://系统设置
                Intent intent = new Intent(this, UserAdminActivity.class);
                this.startActivity(intent);
                break;
            case R.id.activity_main_menu_search:
                startActivity(new Intent(this,SearchActivity.class));
                break;
            case R.id.activity_main_menu_weixin:
//粘贴板
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText(null, "sampleaccount"));

                Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                break;
            case R.id.activity_main_menu_itmo:
// activity click页面
                Intent siteIntent = new Intent(this, WebViewActivity.class);
                siteIntent.putExtra("url", "http://m.app.example/");
                siteIntent.putExtra("title", "示例官网");
                startActivity(siteIntent);
                break;
            case R.id.activity_main_menu_weibo:
// activity click页面
                Intent weiboIntent = new Intent(this, WebViewActivity.class);
                weiboIntent.putExtra("url", "http://weibo.com/u/0000000000");
                weiboIntent.putExtra("title", "关注微博");
                startActivity(weiboIntent);
                break;
//	底部回收
            case R.id.activity_main_mune2:
                // Tapping the backdrop closes the menu the same way back does, guarded by IsBack
                // so that only one close runs.
                if (menuLayout.getVisibility() == View.VISIBLE && IsBack) {
                    IsBack = false;
                    menuInOrOut();
                }
                break;
//	查看已下载游戏
            case R.id.lay_download:
                startActivity(new Intent(this,ProgramActivity.class));
                break;
        }
    }

    /**
     * 回调函数用于接收申请代码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK; a cancelled result only reaches super and the share
        // library below.
        if (RESULT_REQUEST_CODE_T == requestCode && Activity.RESULT_OK == resultCode) {
            if (takePhotoUri != null) {
                // The photo is decoded and shown as a round bitmap before the upload starts; the
                // upload result is handled in onBoardCast.
                Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, takePhotoUri);
                // 判断空指针
                if (bitmap == null) {
                    mImageViewFace.setImageResource(R.drawable.icon_itmo);
                } else {
                    mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
                    file = new File(FileUtil.getPicturePaths(this));
                    CommandHelper.uploadPictures(aq, this, file, photoAlbumUri);
                    mPicturesDialog.dismiss();
                }
            }
        } else if (RESULT_REQUEST_CODE_P == requestCode && Activity.RESULT_OK == resultCode) {
            if (photoAlbumUri != null) {
                Bitmap bitmap = PhotoUtil.decodeUriAsBitmap(this, photoAlbumUri);
                // 判断空指针
                if (bitmap == null) {
                    mImageViewFace.setImageResource(R.drawable.icon_itmo);
                } else {
                    mImageViewFace.setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
                    file = new File(FileUtil.getPhotoPaths(this));
                    CommandHelper.uploadPictures(aq, this, file, photoAlbumUri);
                    mPicturesDialog.dismiss();
                }
            }
        } else if (RESULT_REQUEST_EXIT == requestCode && Activity.RESULT_OK == resultCode) {
            // A return from the account screen refreshes everything through init.
            init();
        } else if (RESULT_REQUEST_LOGIN == requestCode && Activity.RESULT_OK == resultCode) {
            // Expects userModel to be set by the login screen; an account that is not bound gets
            // the bind-phone prompt before the refresh.
            if (!SimpleAppliaction.userModel.isBindState()) {
                showDialog();
            }
            CommandHelper.getUserDetail(aq, this);
            init();
        } else if (RESULT_REQUEST_TASK == requestCode && Activity.RESULT_OK == resultCode) {
            CommandHelper.getUserDetail(aq, this);
        }
        // super runs after the local handling, and every result is also passed on to the share
        // library.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void showDialog() {
        // Reuses one dialog; the listener is set again on each show.
        if (mBindDialog == null) {
            mBindDialog = new BindPhoneTipDialog(this);
        }
        mBindDialog.show();
        mBindDialog.setOnGoBindClickListener(bindClickListener);
    }

    private BindPhoneTipDialog.OnGoBindClickListener bindClickListener = new BindPhoneTipDialog.OnGoBindClickListener() {

        @Override
        public void onBindClick(View v) {
            // Starts the bind-phone screen with "from" set to "User".
            Intent intent = new Intent(MainActivity.this, BindPhoneActivity.class);
            intent.putExtra("from", "User");
            startActivity(intent);
        }
    };

    @Override
    public void onBoardCast(int what, Object... params) {
        super.onBoardCast(what, params);
        // For RESULT_SUCCESS the layout of params depends on the request. The checks below pick the
        // layout by the URL found in params[0], params[2] or params[3].
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
            if (CommandHelper.URL_GETTIP.equals(params[0])) {
                // Stores the tip list and starts the WHAT_TIP cycle.
                gameList = (List<String>) params[1];
                handler.sendEmptyMessageDelayed(WHAT_TIP, scrollInterval);
            }
            if (CommandHelper.URL_INIT.equals(params[0])) {
                // When params[2] is "1" the cached user is shown; any other value logs out.
                if (params[2].toString().equals("1")) {//登录的用户
                    initUser();
                } else {
                    CommandHelper.logout(aq, this);
                }
            }
            if (params.length > 2 && (params[2] != null) && (CommandHelper.URL_LOGOUT.equals(params[2]))) {
                // For a logout reply, params holds message, status and then URL. Status 1 shows
                // the message and refreshes with init.
                String msg = params[0].toString();
                int status = Integer.parseInt(params[1].toString());
                if (status == 1) {
                    ToastUtil.showShort(this, msg);
                    init();
                }
                return;
            } else if (params.length > 2 && (params[2] != null) && (CommandHelper.URL_UPLOAD_PICTURES.equals(params[2]))) {
                // For an upload reply the order changes to status, message, URL, icon and Uri. On
                // status 1 the remote icon and the local Uri are both saved, so initUser later
                // prefers the local image.
                String msg = params[1].toString();
                int status = Integer.parseInt(params[0].toString());
                String icon = params[3].toString();
                Uri uri = (Uri) params[4];
                if (status == 1) {
                    SimpleAppliaction.userModel.setIcon(icon);
                    PreferencesUtil.setIcon(icon);
                    PreferencesUtil.setIconLocal(uri.toString());
                    ToastUtil.showShort(this, "上传成功");
                    init();
                } else {
                    mImageViewFace.setImageResource(R.drawable.icon_itmo);
                    ToastUtil.showShort(this, msg);
                }
                return;
            }

            if (params.length > 3 && (params[3] != null) && (CommandHelper.URL_USER_DETAIL.equals(params[3]))) {
                // For a user-detail reply, params[1] holds the status, and only status 2 refreshes
                // the name and avatar.
                int status = Integer.parseInt(params[1].toString());
                if (status == 2) {
                    initUser();
                }
                return;
            }
        }
        // WHAT_NETWORK_ERROR reports no network. WHAT_COLSE_ACTIVITY refreshes user details and
        // rebuilds the screen.
        if (what == CommandHelper.WHAT_NETWORK_ERROR) {
            ToastUtil.showShort(this, R.string.app_no_wifi);
        }
        if (what == CommandHelper.WHAT_COLSE_ACTIVITY) {
            CommandHelper.getUserDetail(aq, this);
            init();
        }

    }

    /**
     * 退出对话框
     */
    @Override
    public void onBackPressed() {
        // Back closes the menu first, then an open tag picker, and only then shows the exit
        // dialog.
        if (menuLayout.getVisibility() == View.VISIBLE && IsBack) {
            IsBack = false;
            menuInOrOut();
        } else {
            if (tf != null && tf.isAdded()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                flag = true;
                mLeftView.setVisibility(View.VISIBLE);
                mTextViewHead.setVisibility(View.GONE);
                rl_column.setVisibility(View.VISIBLE);
                ImageTag.setImageResource(R.drawable.ic_top2);
                ft.remove(tf).commit();
                tf = null;
                // When the picker is closed by back, changed tags are saved as by the tab button
                // before the tabs are rebuilt.
                if (TagFragment.isChange) {
                    CommandHelper.saveObject((Serializable) TagFragment.tags, identification);
                    CommandHelper.saveObject((Serializable) TagFragment.notAddedTags, "mainTangNotAdd");
                    initTag();
                    initTabColumn();
                }
            } else {
                // setBackground is called after show with the value 1.
                exitDialog.show();
                exitDialog.setBackground(1);
            }
        }
    }


    @Override
    public void exit() {
        // The dialog is dismissed before finish so that it is not left attached to a closing
        // window.
        exitDialog.dismiss();
        finish();
    }

    @Override
    public void cancel() {
        exitDialog.dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending WHAT_TIP so that the cycle stops with the activity.
        handler.removeMessages(WHAT_TIP);
    }

    //动态广播
    public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the login broadcast, fetches user details and rebuilds the screen.
            if (intent.getAction().equals(DYNAMICACTION)) {
                CommandHelper.getUserDetail(aq, MainActivity.this);
                init();
            }
        }

    };
}
