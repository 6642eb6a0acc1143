/*
 * Shows a pager of games for the shortcut entry screen. On creation it calls finishAllActivity on
 * AppManager and registers itself, then fills the pager from a cached game list and asks
 * CommandHelper for a fresh one. The fresh list arrives in onBoardCast and replaces the entries
 * inside the same list object the adapter holds. Tapping the "more games" row opens MainActivity
 * and finishes this screen. Tapping the quicken row builds and shows a popup whose checkbox writes
 * a preference at once.
 */
package itmo.riyou.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.androidquery.AQuery;

import itmo.riyou.com.AppManager;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.GameShortcutsPagerAdapter;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortcutsActivity extends FragmentActivity implements IResponse,
		View.OnClickListener {

	public static final String IS_SHORTCUTS = "is_shortcuts";
	private Context mContext;
	private AQuery aq;
	private LinearLayout moreGame, gameQuicken;
	private ViewPager vpShortcutsGame;
	private GameShortcutsPagerAdapter gameAdapter;
	/**
	 * Shared with the pager adapter. It is cleared and refilled in place rather than replaced, so
	 * the adapter always reads the current games.
	 */
	private ArrayList<GameModel> gameList;

	private PopupWindow opWindow;
	private View popWindowView;
	private CheckBox cbGameQuicken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcuts);
		mContext = this;
		// The clear runs before addActivity, so this instance is registered after the clear and is
		// not caught by it.
		AppManager.getAppManager().finishAllActivity();
		AppManager.getAppManager().addActivity(this);
		doInitFindView();
		doInitData();
		System.out.println("onCreate");
	}

	@Override
	public void doInitFindView() {
		moreGame = (LinearLayout) findViewById(R.id.ll_shortcuts_more_game);
		gameQuicken = (LinearLayout) findViewById(R.id.ll_shortcuts_game_quicken);
		vpShortcutsGame = (ViewPager) findViewById(R.id.vp_shortcuts_game);
		moreGame.setOnClickListener(this);
		gameQuicken.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doInitData() {
		mContext = this;
		aq = new AQuery(this);

		gameList = new ArrayList<GameModel>();
		gameList.clear();
		// The cache is read under the key "id_shortcuts_game". A null or empty result leaves the
		// list empty, so the pager starts blank until the network reply arrives.
		List<GameModel> cachedGames = (ArrayList<GameModel>) CommandHelper.readObject("id_shortcuts_game");
		if (cachedGames != null && cachedGames.size() > 0) {
			gameList.addAll(cachedGames);
			System.out.println("读取缓存===" + cachedGames.size());
		}

		gameAdapter = new GameShortcutsPagerAdapter(mContext,
				getSupportFragmentManager(), gameList);
		vpShortcutsGame.setAdapter(gameAdapter);
		gameAdapter.notifyDataSetChanged();
		// This activity is passed as both the context and the IResponse listener, so the reply is
		// delivered to onBoardCast below.
		CommandHelper.getGameDesktop(aq, this, this, true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBoardCast(int what, Object... params) {
		// Only a success result tagged with the game-desktop URL is used. A null list in params[1]
		// keeps the games already shown.
		if (what == CommandHelper.RESULT_SUCCESS && params!=null && CommandHelper.URL_GAME_DESKTOP.equals(params[0])) {
			if (params[1] != null) {
				gameList.clear();
				gameList.addAll((ArrayList<GameModel>) params[1]);
				// The adapter is set on the pager again before notifying, which rebinds the pager
				// to the refilled list.
				vpShortcutsGame.setAdapter(gameAdapter);
				gameAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shortcuts_game_quicken:
			// A new popup and checkbox are built on every tap, so the checkbox always starts from
			// the stored preference and not from an older popup.
			initOpWindow();
			showOpWindow(v);
			break;
		case R.id.ll_shortcuts_more_game:
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("onStop");
	}

	/**
	 * 初始化PopupWindow
	 * */
	private void initOpWindow() {
		popWindowView = getLayoutInflater().inflate(
				R.layout.item_shortcuts_popwindow, null);
		cbGameQuicken = (CheckBox) popWindowView
				.findViewById(R.id.cb_game_quicken);
		// The checkbox starts from the stored value, and every toggle is saved immediately with no
		// confirm step.
		cbGameQuicken.setChecked(PreferencesUtil.getGameQuicken());
		cbGameQuicken
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						PreferencesUtil.setGameQuicken(isChecked);
					}
				});

		// The popup is sized to its content in both directions.
		opWindow = new PopupWindow(popWindowView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow的背景
		opWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		opWindow.update();
		// 设置PopupWindow外部区域是否可触摸
		opWindow.setOutsideTouchable(true);
		// 设置PopupWindow可获得焦点
		opWindow.setFocusable(true);
	}

	/**
	 * 显示PopupWindow
	 * */
	private void showOpWindow(View v) {
		// The popup is centred in the window. The isShowing guard keeps the same instance from
		// being shown twice.
		if (!opWindow.isShowing()) {
			opWindow.showAtLocation(popWindowView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 销毁PopupWindow
	 * */
	private void dismissOpWindow() {
		if (opWindow != null && opWindow.isShowing()) {
			opWindow.dismiss();
		}
	}

}
