/*
 * Pages a caller-supplied fragment list, which setFragments can replace as a whole.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页设置Fragment适配器
 * 
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
	private Context context;
	private FragmentManager fm;
	private List<Fragment> fragmentList;

	public MainFragmentAdapter(Context _context, FragmentManager _fm,
			List<Fragment> _fragmentList) {
		super(_fm);
		this.context = _context;
		this.fm = _fm;
		this.fragmentList = _fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged, so a
		// list swapped in by setFragments is actually shown.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

	public void setFragments(List<Fragment> _list) {
		this.fragmentList = _list;
		notifyDataSetChanged();
	}

	/**
	 * FragmentPagerAdapter tags fragments by item id and reuses one it already holds under that
	 * tag. Using the fragment's hashCode gives a new instance a new id, so it is added instead of
	 * the old fragment being reused.
	 */
	@Override
	public long getItemId(int position) {
		// 获取当前fragment的hascode
		return fragmentList.get(position).hashCode();
	}
}
