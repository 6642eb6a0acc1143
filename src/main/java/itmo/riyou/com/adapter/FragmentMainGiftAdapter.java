/*
 * Binds MainGiftModel items to fragment_main_item_content_gift rows showing the icon, game name,
 * description and remaining count. getView inflates a row once and keeps its views in a ViewHolder
 * stored in the view tag, rebinding them when the row is reused.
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
import itmo.riyou.com.model.MainGiftModel;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class FragmentMainGiftAdapter extends BaseAdapter {

	private List<MainGiftModel> list;
	private Context mContext;
	private LayoutInflater inflater;

	public FragmentMainGiftAdapter(Context context, List<MainGiftModel> data) {
		this.list = data;
		this.mContext = context;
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
			convertView = inflater.inflate(R.layout.fragment_main_item_content_gift, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.main_gift_image);
			holder.description = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.giftType = (ImageView) convertView.findViewById(R.id.img_jp);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.number = (TextView) convertView.findViewById(R.id.tv_name3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// MyXUtilsBitMapUtils fills the row's ImageView from the gift's icon.
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, list.get(position).getIcon());
		holder.description.setText(list.get(position).getDescription());
		holder.name.setText(list.get(position).getGamename());
		// Prefixes the surplus with "剩余:" (remaining), so a surplus of 12 shows as "剩余:12".
		holder.number.setText("剩余:" + list.get(position).getSurplus());
		// The gift-type image, view id img_jp, is hidden on every bind.
		holder.giftType.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Field names follow the content, not the view ids: description is tv_name2 and number is
	 * tv_name3.
	 */
	public class ViewHolder {
		TextView name, number;
		TextView description;
		ImageView icon, giftType;
	}
}
