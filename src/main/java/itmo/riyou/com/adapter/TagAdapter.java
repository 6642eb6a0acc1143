/*
 * Shows each ChannelItem name in a tag cell that is inflated per new row and recycled through a
 * ViewHolder. The background depends on whether the name equals one of two fixed strings, and the
 * text is always gray.
 */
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

public class TagAdapter extends BaseAdapter {

	private Context context;
	private List<ChannelItem> channelList;

	public TagAdapter(Context context, List<ChannelItem> channelList) {
		this.context = context;
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the boxed position, not the ChannelItem, so callers must index channelList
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
			// The inflater is fetched from the context for each new row instead of being kept in a
			// field.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_main_tag, null);
			holder.tvTag = (TextView) convertView
					.findViewById(R.id.item_main_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTag.setText(channelList.get(position).getName());
		// getName must be non-null. Names exactly equal to either fixed string get the second tag
		// background, and every other name gets the default one.
		if (channelList.get(position).getName().equals("首页")
				|| channelList.get(position).getName().equals("礼包")) {
			holder.tvTag
					.setBackgroundResource(R.drawable.fragment_tag_grid_item2);
		} else {
			holder.tvTag
					.setBackgroundResource(R.drawable.fragment_tag_grid_item);
		}
		// Text color is reset to gray on every bind, so a recycled cell never keeps another color.
		holder.tvTag.setTextColor(Color.GRAY);
		return convertView;
	}

	public class ViewHolder {
		private TextView tvTag;

	}

}
