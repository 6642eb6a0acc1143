package itmo.riyou.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.model.ChannelItem;

import java.util.List;

/**
 * Binds channel tags to item_main_tag cells. The background depends on the tag name.
 */
public class TagAdapter extends BaseAdapter {

	private Context context;
	private List<ChannelItem> logList;

	public TagAdapter(Context content, List<ChannelItem> logList) {
		this.context = content;
		this.logList = logList;
	}

	@Override
	public int getCount() {
		return logList == null ? 0 : logList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the boxed position, not the ChannelItem, so callers must index logList
		// themselves.
		return position;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_tag, null);
			holder.tvChange = (TextView) convertView
					.findViewById(R.id.item_main_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvChange.setText(logList.get(position).getName());
		// getName() must be non-null. Only the exact names "首页" and "礼包" get the alternate
		// background.
		if (logList.get(position).getName().equals("首页")
				|| logList.get(position).getName().equals("礼包")) {
			holder.tvChange
					.setBackgroundResource(R.drawable.fragment_tag_grid_item2);
		} else {
			holder.tvChange
					.setBackgroundResource(R.drawable.fragment_tag_grid_item);
		}
		// The color is set on every bind, so recycled cells stay gray.
		holder.tvChange.setTextColor(Color.GRAY);
		return convertView;
	}

	public class ViewHolder {
		private TextView tvChange;

	}

}
