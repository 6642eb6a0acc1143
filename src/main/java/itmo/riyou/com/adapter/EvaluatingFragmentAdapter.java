/*
 * Binds MainEvaluatingModel items to fragment_common_list_item rows, reusing each row's views
 * through a ViewHolder kept in the view tag. Unlike BeforehandFragmentAdapter on the same layout,
 * it shows the score. It also styles the category label by the item's type before hiding it.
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
import itmo.riyou.com.model.MainEvaluatingModel;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class EvaluatingFragmentAdapter extends BaseAdapter {
	private List<MainEvaluatingModel> list;
	private Context mContext;
	private LayoutInflater inflater;

	public EvaluatingFragmentAdapter(Context context, List<MainEvaluatingModel> data) {
		this.mContext = context;
		this.list = data;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still need a non-null list.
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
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
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, list.get(position).getIcon());
				// Visibility is set on every bind because a reused row keeps its earlier state.
				// The score is shown as the model's text.
				holder.score.setVisibility(View.VISIBLE);
				holder.score.setText(list.get(position).getScore());
		holder.time.setText(list.get(position).getTime());
		holder.title.setText(list.get(position).getTitle());
		holder.type.setText(list.get(position).getCategory());
		// getType() must not be null, because equals is called on it. "chaoliu" and "2ch" get
		// green, "xinyouxi", "gonglue" and "shipin" get pink, and any other type gets blue. For
		// example, type "shipin" gives a pink background and pink text.
		if (list.get(position).getType().equals("chaoliu") || list.get(position).getType().equals("2ch")) {
			// View.setBackground needs API level 16 or higher.
			holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_green));
			holder.type.setTextColor(mContext.getResources().getColor(R.color.palegreen));
		} else if (list.get(position).getType().equals("xinyouxi") || list.get(position).getType().equals("gonglue")
				|| list.get(position).getType().equals("shipin")) {
			holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_pink));
			holder.type.setTextColor(mContext.getResources().getColor(R.color.pink));
		} else {
			holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_blue));
			holder.type.setTextColor(mContext.getResources().getColor(R.color.blueviolet));
		}
		// The label is hidden after it is styled, so the colours above have no visible effect
		// while it stays GONE.
		holder.type.setVisibility(View.GONE);
		return convertView;
	}

	public class ViewHolder {
		ImageView icon;
		TextView score;
		TextView time;
		TextView title, type;
	}
}
