/*
 * Adapter for the feedback conversation. It sorts each Suggestion into one of two view types by
 * its is_reply flag and inflates a right-side or left-side row layout to match. Both layouts share
 * the content TextView id, so a single holder fits either one.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.model.Suggestion;

import java.util.List;

/**
 * 意见反馈对话: 自己发的(is_reply 为 0)显示在右边, 客服的回复显示在左边
 */
public class SuggestionsAdapter extends BaseAdapter {

	private static final int TYPE_REPLY = 0;
	private static final int TYPE_SEND = 1;

	private Context context;
	private List<Suggestion> list;

	public SuggestionsAdapter(Context context, List<Suggestion> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the whole list and redraws at once.
	 */
	public void setDataSource(List<Suggestion> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public int getViewTypeCount() {
		// With two view types the list only reuses a row for an item of the same type, so a row
		// inflated with one side's layout is never rebound to the other side.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// is_reply 0 gives TYPE_SEND (the right layout); any other value, such as 1, gives
		// TYPE_REPLY (the left layout).
		return list.get(position).getIs_reply() == 0 ? TYPE_SEND : TYPE_REPLY;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is chosen only when a row is inflated; a reused row already has the
			// layout of its type.
			convertView = LayoutInflater.from(context).inflate(
					getItemViewType(position) == TYPE_SEND ? R.layout.item_right_suggestions
							: R.layout.item_left_suggestions, null);
			holder.tvContent = (TextView) convertView.findViewById(R.id.id_content_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvContent.setText(list.get(position).getContent());
		return convertView;
	}

	public class ViewHolder {
		private TextView tvContent;
	}
}
