/*
 * Binds category game entries to rows with an icon, title, time and category label. The icon is
 * loaded through MyXUtilsBitMapUtils from the entry's icon value. The label's background and text
 * colour follow the entry's type key, but the label is hidden at the end of every bind.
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
import itmo.riyou.com.model.MainIndustryModel;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

/**
 * MENU分类游戏列表
 * 
 * 
 */
public class IndustryFragmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<MainIndustryModel> list;

	public IndustryFragmentAdapter(Context context,
			List<MainIndustryModel> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
		// The image is requested on every bind for the holder's ImageView, because a recycled row
		// still holds the previous entry's views.
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(
				holder.icon, list.get(position).getIcon());
		holder.title.setText(list.get(position).getTitle());
		holder.time.setText(list.get(position).getTime());
		holder.type.setText(list.get(position).getCategory());
		// getType must be non-null or equals throws. The keys chaoliu and 2ch give green, and
		// xinyouxi, gonglue and shipin give pink. Any other key, an empty one included, falls to
		// blue.
		if (list.get(position).getType().equals("chaoliu") || list.get(position).getType().equals("2ch")) {
			holder.type.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_post_lable_green));
			holder.type.setTextColor(mContext.getResources().getColor(
					R.color.palegreen));
		} else if(list.get(position).getType().equals("xinyouxi") || list.get(position).getType().equals("gonglue")|| list.get(position).getType().equals("shipin")) {
			holder.type.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_post_lable_pink));
			holder.type.setTextColor(mContext.getResources()
					.getColor(R.color.pink));

		}else{
			holder.type.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_post_lable_blue));
			holder.type.setTextColor(mContext.getResources().getColor(
					R.color.blueviolet));
		}
		// Runs after the colouring on every bind, so the category label is never visible in this
		// list, whatever the type.
		holder.type.setVisibility(View.GONE);
		return convertView;
	}

	public class ViewHolder {
		ImageView icon;
		TextView type, title, score, time;
	}
}
