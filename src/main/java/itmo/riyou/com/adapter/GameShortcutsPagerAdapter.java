/*
 * Supplies a ViewPager with a single page: a GameShortcutsFragment built from the whole game list.
 * The page title is taken from the id of the game at the page position.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import itmo.riyou.com.fragment.GameShortcutsFragment;
import itmo.riyou.com.model.GameModel;

import java.util.ArrayList;

public class GameShortcutsPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<GameModel> gameList;
	private Context context;
	public GameShortcutsPagerAdapter(Context context,FragmentManager fm,ArrayList<GameModel> gameList ) {
		super(fm);
		this.context=context;
		this.gameList = gameList;
	}

	@Override
	public Fragment getItem(int position) {
		// Every page gets the full list, and with a count of 1 only position 0 is ever requested.
		return GameShortcutsFragment.newInstance(gameList);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// For page 0 this is the first game's id, so it needs a non-empty list.
		return gameList.get(position).getId();
	}

}
