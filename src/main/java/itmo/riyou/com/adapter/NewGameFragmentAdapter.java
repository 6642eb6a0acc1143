/*
 * Binds MainNewGameModel entries into the shared common list-item layout, caching row views in a
 * ViewHolder kept in the view tag. Each bind loads the icon through MyXUtilsBitMapUtils and sets
 * the time and title. It also styles a category label by type and then hides it.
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
import itmo.riyou.com.model.MainNewGameModel;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class NewGameFragmentAdapter extends BaseAdapter {

	private List<MainNewGameModel> list;
	private Context mContext;
	private LayoutInflater inflater;

	public NewGameFragmentAdapter(Context mContext, List<MainNewGameModel> list) {
		this.mContext = mContext;
		this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data exists. getItem and
		// getView still index the list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating with no parent drops the root element's layout_ attributes. Views are looked
		// up once and kept in the tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_common_list_item,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_classfy_menu_comment);
			holder.score = (TextView) convertView
					.findViewById(R.id.img_classfy_menu_score);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_classfy_menu_comment_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_classfy_menu_comment_title);
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_classfy_menu_comment_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon,
				list.get(position).getIcon());
		holder.time.setText(list.get(position).getTime());
		holder.title.setText(list.get(position).getTitle());

		holder.type.setText(list.get(position).getCategory());
		// getType must be non-null, since equals is called on it. "chaoliu" and "2ch" get green,
		// while "xinyouxi", "gonglue" and "shipin" get pink. Any other type, for example "other",
		// falls through to blue.
		if (list.get(position).getType().equals("chaoliu")
				|| list.get(position).getType().equals("2ch")) {
			holder.type.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_post_lable_green));
			holder.type.setTextColor(mContext.getResources().getColor(
					R.color.palegreen));
		} else if (list.get(position).getType().equals("xinyouxi")
				|| list.get(position).getType().equals("gonglue")
				|| list.get(position).getType().equals("shipin")) {
			holder.type.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_post_lable_pink));
			holder.type.setTextColor(mContext.getResources().getColor(
					R.color.pink));
		} else {
			holder.type.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_post_lable_blue));
			holder.type.setTextColor(mContext.getResources().getColor(
					R.color.blueviolet));
		}
		// The label is hidden on every bind, so the styling above is not visible while this line
		// stays.
		holder.type.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Holds the views found once per inflated row; score is looked up, but getView never writes to
	 * it.
	 */
	public class ViewHolder {
		ImageView icon;
		TextView score;
		TextView time;
		TextView title;
		TextView type;
	}
}
