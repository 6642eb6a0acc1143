/*
 * Supplies a pager with three gift-list pages, each a GiftListFragment built from one type key, in
 * the order install, all, myself.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import itmo.riyou.com.fragment.GiftListFragment;

import java.util.List;

/**
 * 分类礼包列表适配器
 * 
 */
public class GiftPagersAdapter extends FragmentPagerAdapter {
	private Context context;
	private String type[] = {"install","all","myself"};
	public GiftPagersAdapter(Context _context, FragmentManager fm,
			List<Fragment> lists) {
		super(fm);
		this.context = _context;
	}

	@Override
	public Fragment getItem(int position) {
		// Makes a new fragment on each call. FragmentPagerAdapter calls getItem only when no
		// fragment for that item id exists yet.
		return GiftListFragment.newInstance(type[position]);
	}

	@Override
	public int getCount() {
		return type.length;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

}
