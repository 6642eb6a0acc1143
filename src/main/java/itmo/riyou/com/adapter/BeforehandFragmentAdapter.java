/*
 * Adapts a list of MainBeforehandModel items to fragment_common_list_item rows for a ListView.
 * getView inflates a row once and caches its views in a ViewHolder stored as the view tag. When a
 * row is reused, it only rebinds the icon, time, title and category for the new position.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.model.MainBeforehandModel;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class BeforehandFragmentAdapter extends BaseAdapter {
	private List<MainBeforehandModel> list;
	private Context mContext;
	private LayoutInflater inflater;

	public BeforehandFragmentAdapter(Context context, List<MainBeforehandModel> data) {
		this.mContext = context;
		this.list = data;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives. getItem
		// and getView still need a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not stay with its item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the row's root layout params from XML are not
			// applied.
			convertView = inflater.inflate(R.layout.fragment_common_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_classfy_menu_comment);
			holder.score = (TextView) convertView.findViewById(R.id.img_classfy_menu_score);
			holder.time = (TextView) convertView.findViewById(R.id.tv_classfy_menu_comment_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_classfy_menu_comment_title);
			holder.type = (TextView) convertView.findViewById(R.id.tv_classfy_menu_comment_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// MyXUtilsBitMapUtils fills the row's ImageView from the item's icon. A reused row gets
		// the new position's icon.
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, list.get(position).getIcon());
		holder.time.setText(list.get(position).getTime());
		holder.title.setText(list.get(position).getTitle());
		holder.type.setText(list.get(position).getCategory());
		// The category text is set, but the label is kept hidden. This adapter never fills the
		// score view.
		holder.type.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Row view holder.
	 */
	public class ViewHolder {
		ImageView icon;
		TextView score;
		TextView time;
		TextView title, type;
	}

}
