/*
 * Runs the search entry screen: a keyword box, a scrollable list of saved search history, and
 * optional tag shortcuts. Each search saves the keyword through HistoryDao and opens
 * SearchResultActivity with "search" and "type" extras. onCreate reads the launching intent (type
 * number, hint text, tag list) and wires the views, then doInitData fills in the hint and the
 * tags. onResume creates the DAO, reloads history and attaches the adapter, so the click and key
 * handlers rely on onResume having run first. The type string chosen from the numeric extra goes
 * with every search started from the box or the icon.
 */
package itmo.riyou.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import itmo.riyou.com.AppManager;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.HistoryAdapter;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.History;
import itmo.riyou.com.sql.HistoryDao;
import itmo.riyou.com.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity2 extends FragmentActivity implements IResponse, View.OnClickListener {
	private EditText etSearch; // 标题栏搜索框
	private ImageView ivBack; // 标题栏返回键
	private ImageView ivSearchs; // 搜索图标 
	private HistoryDao historyDao; // 历史记录dao
	private HistoryAdapter historyAdapter; // 历史记录适配器
	/**
	 * The empty list is replaced in onResume by the rows from historyDao.getAll(); the item click
	 * handler and the clear button both use the list the adapter was last built from.
	 */
	private List<History> historyList = new ArrayList<History>(); // 历史记录队列
	private LinearLayout llClear; // 清空历史记录按钮
	private ScrollView slHistory; // 滑动历史记录
	private MyListView mListView; // 搜索历史记录列表
	/**
	 * Stays null when the "type" extra matches no mapped number, for example the default 99, and
	 * null is then forwarded as the "type" extra.
	 */
	private String type;
	private String game; // 游戏的名称
	private int typeNum;
	private List<String> gameList; // 游戏标签队列
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2_layout);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		doInitFindView();
		doInitData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreated on every resume so that history rows saved while SearchResultActivity was on
		// top show up when the user returns; the history area is hidden entirely when there are no
		// rows.
		historyDao = new HistoryDao(this);
		historyList = historyDao.getAll();
		if (historyList.isEmpty()) {
			slHistory.setVisibility(View.GONE);
		} else {
			slHistory.setVisibility(View.VISIBLE);
		}
		historyAdapter = new HistoryAdapter(this, historyList);
		mListView.setAdapter(historyAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchActivity2.this, SearchResultActivity.class);
				// Reopens the saved keyword with the type it was saved under, not the type this
				// screen was opened with.
				intent.putExtra("search", historyList.get(position).getName());
				intent.putExtra("type", historyList.get(position).getType());
				startActivity(intent);
			}
		});
	}

	@Override
	public void doInitFindView() {
		typeNum = getIntent().getIntExtra("type", 99);
		game = getIntent().getStringExtra("game");
		gameList = getIntent().getStringArrayListExtra("game_list");
		String url = "http://mobile.app.example";
		// With this literal, characters 6 to 12 are "/mobile" (index 6 is the second slash), so
		// the comparison with "mobile" is false and the second mapping runs: 0 and 1 give "game",
		// 2 "ringtone", 3 "wallpaper".
		String typePPZS = url.substring(6, 13);
		if (typePPZS.equals("mobile")) {
			typeNum = getIntent().getIntExtra("type", 99);
			// In this mapping 2 is not listed, so a type number of 2 leaves type null.
			if (typeNum == 0) { // 游戏
				type = "game";
			} else if (typeNum == 1) { // 铃声
				type = "ringtone";
			} else if (typeNum == 3) { // 壁纸
				type = "wallpaper";
			}
		} else {
			typeNum = getIntent().getIntExtra("type", 99);
			if (typeNum == 0) { // 游戏
				type = "game";
			} else if (typeNum == 1) { // 派派游戏
				type = "game";
			} else if (typeNum == 2) { // 铃声
				type = "ringtone";
			} else if (typeNum == 3) { // 壁纸
				type = "wallpaper";
			}
		}
		
		slHistory = (ScrollView) findViewById(R.id.sl_search_history);
		etSearch = (EditText) findViewById(R.id.et_main_title_search);
		etSearch.setOnClickListener(this);
		ivBack = (ImageView) findViewById(R.id.iv_main_title_back);
		ivBack.setOnClickListener(this);
		ivSearchs = (ImageView) findViewById(R.id.iv_title_search);
		ivSearchs.setOnClickListener(this);
		llClear = (LinearLayout) findViewById(R.id.ll_search_clear);
		llClear.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.lv_search_history);
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down half of Enter, so one press runs a single search;
				// other keys return false so the EditText handles them as usual.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Only completely empty text is rejected; text made only of spaces passes this
					// check, and the name saved is its trimmed form.
					if (!etSearch.getText().toString().equals("")) {
						// 保存搜索关键字
						boolean isExist = historyDao.isExist("select * from history where name='"+etSearch.getText().toString().trim().replace("'", "''")+"'", null);
						if(!isExist){
							History history = new History();
							history.setName(etSearch.getText().toString().trim());
							history.setType(type);
							historyDao.insert(history);
							historyAdapter.notifyDataSetChanged();
						}


						// 跳转搜索结果界面
						Intent intents = new Intent(SearchActivity2.this, SearchResultActivity.class);
						// The extra carries the untrimmed text, while history stores the trimmed
						// form.
						intents.putExtra("search", etSearch.getText().toString());
						intents.putExtra("type", type);
						startActivity(intents);
						return true;
					} else {
						Toast.makeText(SearchActivity2.this, getResources().getString(R.string.search_title_hint), Toast.LENGTH_SHORT).show();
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Switches the search icon between two drawables depending on whether the box
				// holds any text.
				if (s.length() > 0) {
					ivSearchs.setImageResource(R.drawable.test_icon_titles);
				} else {
					ivSearchs.setImageResource(R.drawable.test_icon_title);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void doInitData() {
		// 设置搜索框默认字段
		etSearch.setHint(game);
		if (gameList != null && gameList.size() > 0) {
			for (int i = 0; i < gameList.size(); i++) {
				final String tag = gameList.get(i);
				// Each tag gets its own inflated view, whose TextView holds the tag both as its
				// text and as its tag object.
				View view = LayoutInflater.from(this).inflate(R.layout.item_ring_list_details_tag, null);
				final TextView tvTag = (TextView) view.findViewById(R.id.item_ring_list_details_tag);
				tvTag.setTag(tag);
				tvTag.setText(tag);
				tvTag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 保存搜索关键字
						boolean isExist = historyDao.isExist("select * from history where name='"+tvTag.getText().toString().trim().replace("'", "''")+"'", null);
						if(!isExist){
							History history = new History();
							history.setName(tvTag.getText().toString().trim());
							history.setType("game");
							historyDao.insert(history);
							historyAdapter.notifyDataSetChanged();
						}
						// 跳转搜索结果页
						Intent intent = new Intent(SearchActivity2.this, SearchResultActivity.class);
						intent.putExtra("search", tvTag.getText().toString());
						intent.putExtra("type", "game");
						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_title_back:
			finish();
			break;
		case R.id.iv_title_clear:
			etSearch.setText("");
			break;
		// Keyword priority: the typed text first, then the hint if it is non-empty, otherwise a
		// toast; both searching branches save the trimmed keyword only once, as the Enter handler
		// does.
		case R.id.iv_title_search:
			if (!etSearch.getText().toString().equals("")) {
				// 保存搜索关键字
				boolean isExist = historyDao.isExist("select * from history where name='"+etSearch.getText().toString().trim().replace("'", "''")+"'", null);
				if(!isExist){
					History history = new History();
					history.setName(etSearch.getText().toString().trim());
					history.setType(type);
					historyDao.insert(history);
					historyAdapter.notifyDataSetChanged();
				}

				// 跳转搜索结果界面
				Intent intents = new Intent(SearchActivity2.this, SearchResultActivity.class);
				intents.putExtra("search", etSearch.getText().toString());
				intents.putExtra("type", type);

				startActivity(intents);
			} else if (etSearch.getHint() != null && !etSearch.getHint().toString().equals("")) {
				// 保存搜索关键字
				boolean isExist = historyDao.isExist("select * from history where name='"+etSearch.getHint().toString().trim().replace("'", "''")+"'", null);
				if(!isExist){
					History history = new History();
					history.setName(etSearch.getHint().toString().trim());
					history.setType(type);
					historyDao.insert(history);
					historyAdapter.notifyDataSetChanged();
				}
				Intent intents = new Intent(SearchActivity2.this, SearchResultActivity.class);
				intents.putExtra("search", etSearch.getHint().toString());
				intents.putExtra("type", type);

				startActivity(intents);
			} else {
				Toast.makeText(SearchActivity2.this, getResources().getString(R.string.search_title_hint),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_search_clear:
			// Deletes every row through the DAO, then empties the list the adapter was built on in
			// onResume so the view refreshes without a reload, and hides the history area.
			historyDao.deleteAll();
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			Toast.makeText(SearchActivity2.this, getResources().getString(R.string.clear_data), Toast.LENGTH_SHORT).show();
			slHistory.setVisibility(View.GONE);
			break;
		}
	}

}
