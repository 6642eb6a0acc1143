/*
 * Shows the results of one keyword search as two pages, games and gifts, in a ViewPager with
 * custom tab headers and a count line under the title bar. onCreate reads the "search" and "type"
 * extras, wires the views, then asks CommandHelper for results. The answer returns through
 * onBoardCast, which parses the counts and lists, builds a SearchFragmentAdapter and picks the
 * starting tab. selectTab is the one place that updates tab highlighting and the count text; it is
 * reached from header clicks, from swipes through onPageSelected, and from onBoardCast. A new
 * search from the box does not reload this screen: it finishes this screen and the search screen,
 * then starts a fresh instance with the new keyword.
 */
package itmo.riyou.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;

import itmo.riyou.com.AppManager;
import itmo.riyou.com.R;
import itmo.riyou.com.fragment.SearchGameFragment;
import itmo.riyou.com.fragment.SearchGiftFragment;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.model.MainNewGameModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.NetWorkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends FragmentActivity implements IResponse, View.OnClickListener, ViewPager.OnPageChangeListener {
	private EditText etSearch; // 标题栏搜索框
	private ImageView ivBack; // 标题栏返回键
	private ImageView ivSearchs; // 标题栏搜索键
	private ImageView ivClear; // 标题栏清空（x号）键
	private TextView tvGame; // 游戏
	private TextView tvGift; // 礼包分类
	private LinearLayout llGame; // 游戏分类
	private LinearLayout llGift; // 礼包分类
	private LinearLayout llRing;
	private LinearLayout llWallpaper;
	private LinearLayout llLoading; // 加载圈
	private ImageView ivGame;
	private ImageView ivGift;
	private ViewPager vpResult;
	private TextView tvGameNum;
	private TextView tvGiftNum;
	private TextView tvResultNum; // 标题栏搜索结果中搜索关键字的结果数量
	private TextView tv_netword_error_refresh;
	private View divider; // 标题栏下分割线
	private View titleView; // 标题栏
	private RelativeLayout rl_netword_error; // 网络错误提示
	private ImageView ivDownload; // 下载历史
	/**
	 * Rebuilt on each successful response and null until the first one arrives.
	 */
	FragmentPagerAdapter adapter;
	private String search; // 搜索关键字
	private ArrayList<MainNewGameModel> gameList = new ArrayList<MainNewGameModel>(); // 游戏信息列表
	private ArrayList<UserGiftModel> giftList = new ArrayList<UserGiftModel>(); // 礼包信息列表
	/**
	 * Counts are kept as strings and compared with "0"; both are null until a response arrives.
	 */
	private String gameNum; // 搜索到的游戏数量
	private String giftNum; // 搜索到的礼包数量
	private AQuery aq;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		doInitFindView();
		// Created after doInitFindView so that search already holds the keyword; the same instance
		// is reused by the retry request.
		aq = new AQuery(this);
		//网络获取搜索数据
		CommandHelper.getSearch(aq, this, search, "", 0, 0);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// The loading indicator is hidden on every callback, whatever the result.
		llLoading.setVisibility(View.GONE);
		if (what == CommandHelper.RESULT_SUCCESS) {
			if (params.length > 0) {
				// Expects params[1] to be a JSONObject holding data.dataList with postNum,
				// libaoNum, postList and libaoList. A missing object or array throws
				// JSONException, which is only printed, so the previous adapter and tab state stay
				// as they were.
				try {
					// 得到搜索结果
					JSONObject jsonObject = ((JSONObject) params[1]).getJSONObject("data").getJSONObject("dataList");
					//返回搜索游戏的数量
					gameNum = jsonObject.optString("postNum");
					//返回搜索礼包的数量
					giftNum = jsonObject.optString("libaoNum");
					// optString returns "" for a missing key, and "" differs from "0", so a
					// missing postNum is handled like a non-zero game count.
					if (!"0".equals(gameNum)) {
						//如果游戏数量不为 0
						tvGameNum.setText(gameNum);
						tvGameNum.setVisibility(View.VISIBLE);
						tvResultNum.setText(String.format(getString(R.string.search_result_game), gameNum));
					} else {
						//如果游戏数量为 0
						tvResultNum.setText("");
					}
					// When both counts are non-zero, the gift text overwrites the game text set
					// above until selectTab rewrites it.
					if (!"0".equals(giftNum)) {
						//如果礼包数量不为 0
						String resultNum = String.format(getString(R.string.search_result_gift), giftNum);
						tvGiftNum.setText(giftNum);
						tvGiftNum.setVisibility(View.VISIBLE);
						tvResultNum.setText(resultNum);
					}
					//获取游戏列表
					JSONArray gameJson = jsonObject.getJSONArray("postList");
					//获取礼包列表
					JSONArray giftJson = jsonObject.getJSONArray("libaoList");
					gameList = (ArrayList<MainNewGameModel>) JSON.parseArray(gameJson.toString(), MainNewGameModel.class);
					giftList = (ArrayList<UserGiftModel>) JSON.parseArray(giftJson.toString(), UserGiftModel.class);
					// The adapter receives the keyword, both lists and both counts so that each
					// page fragment can show its own list and total.
					adapter = new SearchFragmentAdapter(getSupportFragmentManager(), search, gameList, giftList, gameNum, giftNum);
					vpResult.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// A null type skips this step; any non-null value other than "game" selects
					// the gift tab.
					if (type != null) {
						if (type.equals("game")) {
							selectTab(0);

						} else {
							selectTab(1);
						}
					}
					// This runs after the type check and always calls selectTab. The gift tab
					// is chosen only when games are "0" and gifts are not; every other case
					// selects the game tab.
					if ("0".equals(gameNum) && !"0".equals(giftNum)) {
						// 显示礼包搜索结果
						selectTab(1);
					} else if (!"0".equals(gameNum) && "0".equals(giftNum)) {
						// 显示游戏搜索结果
						selectTab(0);
					} else {
						// Example: gameNum "3" and giftNum "5" end up here and show the game tab;
						// "0" and "0" also end up here, leaving the count line empty.
						selectTab(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(what==CommandHelper.WHAT_NETWORK_ERROR){
			// Only the network-error code shows the retry panel; any other failure code just hides
			// the loading indicator.
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public void doInitFindView() {
		search = getIntent().getStringExtra("search");
		type = getIntent().getStringExtra("type");
		llLoading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		rl_netword_error.setVisibility(View.GONE);
		titleView = findViewById(R.id.title_search_result);
		ivBack = (ImageView) titleView.findViewById(R.id.iv_main_title_back);
		ivBack.setOnClickListener(this);
		ivDownload = (ImageView) titleView.findViewById(R.id.img_download);
		ivDownload.setOnClickListener(this);
		etSearch = (EditText) titleView.findViewById(R.id.et_main_title_search);
		etSearch.setText("");
		etSearch.setText(getIntent().getStringExtra("search"));
		etSearch.setOnClickListener(this);
		ivClear = (ImageView) titleView.findViewById(R.id.iv_title_clear);
		// The watcher that toggles the clear button, divider and icon is added at the end of this
		// method, after the keyword is placed in the box, so their starting state is set by hand
		// here to match a non-empty keyword.
		ivClear.setVisibility(View.VISIBLE);
		ivClear.setOnClickListener(this);
		ivSearchs = (ImageView) titleView.findViewById(R.id.iv_title_search);
		ivSearchs.setOnClickListener(this);
		divider = titleView.findViewById(R.id.view_search_title_divider);
		divider.setVisibility(View.VISIBLE);
		ivSearchs.setImageResource(R.drawable.test_icon_titles);
		llGame = (LinearLayout) findViewById(R.id.ll_search_result_game);
		llRing = (LinearLayout) findViewById(R.id.ll_search_result_ring);
		llWallpaper = (LinearLayout) findViewById(R.id.ll_search_result_wallpaper);
		llGift = (LinearLayout) findViewById(R.id.ll_search_result_gift);
		tvGame = (TextView) findViewById(R.id.tv_search_result_game);
		tvGift = (TextView) findViewById(R.id.tv_search_result_gift);
		tvGameNum = (TextView) findViewById(R.id.tv_search_result_game_num);
		tvGiftNum = (TextView) findViewById(R.id.tv_search_result_gift_num);
		ivGame = (ImageView) findViewById(R.id.iv_search_result_game);
		ivGift = (ImageView) findViewById(R.id.iv_search_result_gift);
		vpResult = (ViewPager) findViewById(R.id.vp_search_result);
		tvResultNum = (TextView) findViewById(R.id.tv_search_result_num);
		llGame.setOnClickListener(this);
		llRing.setOnClickListener(this);
		llWallpaper.setOnClickListener(this);
		llGift.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		vpResult.setOnPageChangeListener(this);
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key-down of Enter with text runs a new search: this screen finishes itself, asks
				// AppManager to finish SearchActivity and this instance, then starts a new results
				// screen with the new keyword and the same type.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (!etSearch.getText().toString().equals("")) {
						search = etSearch.getText().toString();
						// 重新跳转搜索结果界面
						Intent intent = new Intent(SearchResultActivity.this, SearchResultActivity.class);
						intent.putExtra("search", search);
						intent.putExtra("type", type);
						SearchResultActivity.this.finish();
						//finish掉所有页面
						AppManager.getAppManager().finishActivity(SearchActivity.class);
						AppManager.getAppManager().finishActivity(SearchResultActivity.this);
						startActivity(intent);
						return true;
					} else {
						//提示:请输入搜索关键字
						Toast.makeText(SearchResultActivity.this, getString(R.string.search_title_hint), Toast.LENGTH_SHORT).show();
						// Returning false after the toast leaves the Enter event to default
						// handling.
						return false;
					}
				}
				return false;
			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					// Divider, clear button and icon follow whether the box holds any text, so
					// clearing the box hides the clear button.
					divider.setVisibility(View.VISIBLE);
					ivClear.setVisibility(View.VISIBLE);
					ivSearchs.setImageResource(R.drawable.test_icon_titles);
				} else {
					divider.setVisibility(View.GONE);
					ivClear.setVisibility(View.GONE);
					ivSearchs.setImageResource(R.drawable.test_icon_title);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	//返回键监听
	@Override
	public void onBackPressed() {
		//finish掉所有页面：SearchActivity、SearchResultActivity
		AppManager.getAppManager().finishActivity(SearchActivity.class);
		// Asks AppManager to close the search screen and this one before the default back handling
		// runs.
		AppManager.getAppManager().finishActivity(SearchResultActivity.this);
		super.onBackPressed();
	}

	//点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button relies on AppManager alone and does not call super.onBackPressed.
		case R.id.iv_main_title_back:
			//点击返回键
			//finish掉所有页面：SearchActivity、SearchResultActivity
			AppManager.getAppManager().finishActivity(SearchActivity.class);
			AppManager.getAppManager().finishActivity(SearchResultActivity.this);
			break;
		case R.id.iv_title_clear:
			//点击 “x” 键
			etSearch.setText("");
			break;
		// Same re-search as the Enter handler, with no fallback to a hint; an empty box only shows
		// a toast.
		case R.id.iv_title_search:
			//点击搜索键
			if (!etSearch.getText().toString().equals("")) {
				search = etSearch.getText().toString();
				// 重新跳转搜索结果界面
				Intent intents = new Intent(SearchResultActivity.this, SearchResultActivity.class);
				intents.putExtra("search", search);
				intents.putExtra("type", type);
				//finish掉所有页面：SearchActivity、SearchResultActivity
				AppManager.getAppManager().finishActivity(SearchActivity.class);
				AppManager.getAppManager().finishActivity(SearchResultActivity.this);
				SearchResultActivity.this.startActivity(intents);
			} else {
				//没有文字搜索的时候，提示文字:。。。。。。
				Toast.makeText(SearchResultActivity.this, getString(R.string.search_title_hint), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_search_result_game:
			// 根据点击事件进行切换游戏页面
			selectTab(0);
			break;
		case R.id.ll_search_result_gift:
			// 根据点击事件进行切换礼包页面
			selectTab(1);
			break;
		case R.id.tv_netword_error_refresh://刷新
			// Retries only when a network is available: it hides the error panel, shows loading
			// and requests again with the current keyword, and the answer comes back through
			// onBoardCast like the first request.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				rl_netword_error.setVisibility(View.GONE);
				llLoading.setVisibility(View.VISIBLE);
				CommandHelper.getSearchAll(aq, this, search, "", 0, 0);
			} else {
				Toast.makeText(this, R.string.no_network_connection, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据点击事件切换页面
	 */
	public void selectTab(int checkedId) {
		// Both tabs are reset to inactive first, so exactly one ends up highlighted for 0 or 1;
		// any other id leaves both inactive.
		ivGame.setVisibility(View.INVISIBLE);
		ivGift.setVisibility(View.INVISIBLE);
		tvGame.setTextColor(getResources().getColor(R.color.black));
		tvGift.setTextColor(getResources().getColor(R.color.black));
		switch (checkedId) {
		case 0:
			// When this changes the page, the ViewPager calls onPageSelected, which calls
			// selectTab again with the same index, and that second call finds the page already
			// current.
			vpResult.setCurrentItem(0);
			ivGame.setVisibility(View.VISIBLE);
			tvGame.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			// Before any response gameNum is null, which also differs from "0", so the formatted
			// branch runs with a null count.
			if (!"0".equals(gameNum)) {
				tvResultNum.setText("");
				tvResultNum.setText(String.format(getString(R.string.search_result_game), gameNum));
			} else {
				tvResultNum.setText("");
			}
			break;
		case 1:
			vpResult.setCurrentItem(1);
			ivGift.setVisibility(View.VISIBLE);
			tvGift.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
			// Same rule for the gift page: the count line is filled only when giftNum is not "0".
			if (!"0".equals(giftNum)) {
				String resultNum = String.format(getString(R.string.search_result_gift), giftNum);
				tvResultNum.setText("");
				tvResultNum.setText(resultNum);
			} else {
				tvResultNum.setText("");
			}
			break;
		}
	}

	/**
	 * 适配器
	 */
	public static class SearchFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the data of one response: page 0 builds a SearchGameFragment from the game list
		 * and count, page 1 a SearchGiftFragment from the gift list and count.
		 */
		private String key;
		private String gameNum;
		private String giftNum;
		private ArrayList<MainNewGameModel> gameList;
		private ArrayList<UserGiftModel> giftList;

		public SearchFragmentAdapter(FragmentManager fm, String key, ArrayList<MainNewGameModel> gameList, ArrayList<UserGiftModel> giftList, String gameNum, String giftNum) {
			super(fm);
			this.key = key;
			this.gameList = gameList;
			this.giftList = giftList;
			this.gameNum = gameNum;
			this.giftNum = giftNum;
		}

		@Override
		public int getCount() {
			// Always two pages, matching the two header indices that selectTab handles.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return SearchGameFragment.newInstance(key, gameList, gameNum);
			} else if (position == 1) {
				return SearchGiftFragment.newInstance(key, giftList, giftNum);
			} else {
				return null;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles are supplied; the tabs are the separate header views wired in
			// doInitFindView.
			return null;
		}
	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the header highlight and count text in step with swipes.
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
