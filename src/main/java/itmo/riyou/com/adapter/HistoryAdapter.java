/*
 * Adapter for the search history list. Each row shows one History's name, and the row's TextView
 * is kept in a holder so that recycled rows skip the lookup.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.model.History;

import java.util.List;

/**
 * 搜索历史记录列表
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private List<History> list;

	public HistoryAdapter(Context context, List<History> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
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
		// A row is inflated only when the list has no view to reuse; a reused view gets its holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_history_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getName());
		return convertView;
	}

	public class ViewHolder {
		private TextView tvName;
	}
}
