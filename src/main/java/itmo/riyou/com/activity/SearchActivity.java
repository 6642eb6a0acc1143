/*
 * Runs the search entry screen. A query can come from typed text, the field's hint, a game tag or
 * a past search, and each path opens SearchResultActivity with "search" and "type" extras. Except
 * for past-search clicks, it first records the query in the history table through HistoryDao when
 * the name is not already there. doInitFindView reads the intent extras, maps the type number to a
 * type string and wires the title bar; doInitData builds the tag views. onResume reloads history
 * from the database on every return and rebuilds the adapter, so historyDao exists only after the
 * first onResume.
 */
package itmo.riyou.com.activity;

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

public class SearchActivity extends FragmentActivity implements IResponse,
		View.OnClickListener {

	private View titleView;
	private ImageView ivBack, ivClear, ivSearch, ivSearchs;
	private EditText etSearch;
	private View divider;

	/**
	 * Tag names from the "game_list" extra; null when the extra is absent.
	 */
	private List<String> gameList;

	/**
	 * The raw "type" extra, 99 when missing; type holds the string it maps to.
	 */
	private int typeNum;
	private String game;
	private String type;

	private MyListView mListView;
	private ScrollView slHistory;
	/**
	 * Replaced with a fresh list from HistoryDao on each onResume.
	 */
	private List<History> historyList = new ArrayList<History>();
	private HistoryDao historyDao;
	private HistoryAdapter historyAdapter;
	private LinearLayout llClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		AppManager.getAppManager().addActivity(this);
		doInitFindView();
		doInitData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume so rows inserted before SearchResultActivity opened appear when
		// the user comes back. An empty history hides the whole section.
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
					final int position, long id) {
				Intent intents = new Intent(SearchActivity.this,
						SearchResultActivity.class);
				// A history click reuses the stored name and type of that row.
				intents.putExtra("search", historyList.get(position).getName());
				intents.putExtra("type", historyList.get(position).getType());
				startActivity(intents);
			}
		});
	}

	@Override
	public void doInitFindView() {
		typeNum = getIntent().getIntExtra("type", 99);
		game = getIntent().getStringExtra("game");
		gameList = getIntent().getStringArrayListExtra("game_list");
		// Both branches reread the type extra and map it to a type string. They differ only for 1
		// and 2. Any number without a mapping, including the default 99, leaves type null, and
		// null is then passed on as the "type" extra.
		if ("http://mobile.app.example".substring(6, 13).equals("mobile")) {
			typeNum = getIntent().getIntExtra("type", 99);
			if (typeNum == 0)
				type = "game";
			else if (typeNum == 1)
				type = "ringtone";
			else if (typeNum == 3)
				type = "wallpaper";
		} else {
			typeNum = getIntent().getIntExtra("type", 99);
			if (typeNum == 0)
				type = "game";
			else if (typeNum == 1)
				type = "game";
			else if (typeNum == 2)
				type = "ringtone";
			else if (typeNum == 3)
				type = "wallpaper";
		}

		slHistory = (ScrollView) findViewById(R.id.sl_search_history);

		titleView = findViewById(R.id.title_search);
		etSearch = (EditText) titleView.findViewById(R.id.et_main_title_search);

		ivBack = (ImageView) titleView.findViewById(R.id.iv_main_title_back);
		ivBack.setOnClickListener(this);

		ivSearch = (ImageView) titleView.findViewById(R.id.img_download);
		ivSearch.setOnClickListener(this);

		ivClear = (ImageView) titleView.findViewById(R.id.iv_title_clear);
		// The clear button and divider stay hidden until text is typed; the TextWatcher below
		// shows or hides them.
		ivClear.setVisibility(View.GONE);
		ivClear.setOnClickListener(this);

		ivSearchs = (ImageView) titleView.findViewById(R.id.iv_title_search);
		ivSearchs.setOnClickListener(this);

		divider = titleView.findViewById(R.id.view_search_title_divider);
		divider.setVisibility(View.GONE);

		llClear = (LinearLayout) findViewById(R.id.ll_search_clear);
		llClear.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.lv_search_history);

		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Acts only on key-down Enter, so the matching key-up does not search twice. It
				// hides the keyboard first. It returns true only when a search starts; empty text
				// shows the hint toast and returns false.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					if (etSearch.getText().toString().equals("")) {
						Toast.makeText(
								SearchActivity.this,
								SearchActivity.this
										.getResources()
										.getString(R.string.search_title_hint),
								Toast.LENGTH_SHORT).show();
					} else {
						// Checks duplicates by trimmed name, so each name is stored once whatever
						// its type. historyList is not changed here; the new row appears when
						// onResume reloads it. The search extra sends the untrimmed text, so " abc
						// " is stored as "abc" but searched as " abc ".
						boolean isExist = historyDao
								.isExist("select * from history where name=?",
										new String[] { etSearch.getText().toString().trim() });
						if (!isExist) {
							History his = new History();
							his.setName(etSearch.getText().toString().trim());
							his.setType(type);
							historyDao.insert(his);
							historyAdapter.notifyDataSetChanged();
						}
						Intent intents = new Intent(SearchActivity.this,
								SearchResultActivity.class);
						intents.putExtra("search", etSearch.getText()
								.toString());
						intents.putExtra("type", type);
						startActivity(intents);
						result = true;
					}
				}
				return result;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty field shows the clear button and divider and swaps the search icon;
				// clearing it reverses all three.
				if (s.length() > 0) {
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
		// Each tag gets an inflated view with a click listener. Tags are recorded and searched
		// with type "game", whatever type this screen was opened with.
		if (gameList != null && gameList.size() > 0) {
			for (int i = 0; i < gameList.size(); i++) {
				final String tag = gameList.get(i);
				LayoutInflater mInflater = LayoutInflater.from(this);
				View view = mInflater.inflate(
						R.layout.item_ring_list_details_tag, null);
				final TextView tvTag = (TextView) view
						.findViewById(R.id.item_ring_list_details_tag);
				tvTag.setTag(tag);
				tvTag.setText(tag);
				tvTag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isExist = historyDao
								.isExist("select * from history where name=?",
										new String[] { tvTag.getText().toString().trim() });
						if (!isExist) {
							History his = new History();
							his.setName(tvTag.getText().toString().trim());
							his.setType("game");
							historyDao.insert(his);
							historyAdapter.notifyDataSetChanged();
						}
						Intent intents = new Intent(SearchActivity.this,
								SearchResultActivity.class);
						intents.putExtra("search", tvTag.getText().toString());
						intents.putExtra("type", "game");
						startActivity(intents);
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
		case R.id.iv_title_search:
			// Uses typed text first; if the field is empty, the hint becomes the query; with
			// neither, it shows a toast.
			if (etSearch.getText() != null
					&& !etSearch.getText().toString().equals("")) {
				boolean isExist = historyDao
						.isExist("select * from history where name=?",
								new String[] { etSearch.getText().toString().trim() });
				if (!isExist) {
					History his = new History();
					his.setName(etSearch.getText().toString().trim());
					his.setType(type);
					historyDao.insert(his);
					historyAdapter.notifyDataSetChanged();
				}
				Intent intents = new Intent(SearchActivity.this,
						SearchResultActivity.class);
				intents.putExtra("search", etSearch.getText().toString());
				intents.putExtra("type", type);
				startActivity(intents);
			} else if (etSearch.getHint() != null
					&& !etSearch.getHint().toString().equals("")) {
				boolean isExist = historyDao
						.isExist("select * from history where name=?",
								new String[] { etSearch.getHint().toString().trim() });
				if (!isExist) {
					History his = new History();
					his.setName(etSearch.getHint().toString().trim());
					his.setType(type);
					historyDao.insert(his);
					historyAdapter.notifyDataSetChanged();
				}
				Intent intents = new Intent(SearchActivity.this,
						SearchResultActivity.class);
				intents.putExtra("search", etSearch.getHint().toString());
				intents.putExtra("type", type);
				startActivity(intents);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.search_title_hint),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ll_search_clear:
			// Empties both the table and the in-memory list the adapter shows, then hides the
			// history section.
			historyDao.deleteAll();
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			Toast.makeText(this,
					getResources().getString(R.string.clear_data),
					Toast.LENGTH_SHORT).show();
			slHistory.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

}
