/*
 * Binds points-history entries to rows of description, change and balance, colouring and signing
 * the change by whether it is a deduction.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.model.LogListModel;

import java.util.List;

/**
 * 积分明细
 * 
 */
public class IntegralAdapter extends BaseAdapter {
	private List<LogListModel> logList;
	private Context context;

	public IntegralAdapter(Context _context, List<LogListModel> _logList) {
		this.context = _context;
		this.logList = _logList;
	}

	@Override
	public int getCount() {
		return logList == null ? 0 : logList.size();
	}

	@Override
	public Object getItem(int position) {
		return logList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_integral_detail, null);
			holder.tvExplain = (TextView) convertView
					.findViewById(R.id.tv_integral_detail_explain);
			holder.tvChange = (TextView) convertView
					.findViewById(R.id.tv_integral_detail_change);
			holder.tvBalance = (TextView) convertView
					.findViewById(R.id.tv_integral_detail_balance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LogListModel model = logList.get(position);
		holder.tvExplain.setText(model.getDescription());
		// Colours are set on every bind, the fixed ones too, so recycled rows always get the same
		// styling.
		holder.tvExplain.setTextColor(context.getResources().getColor(R.color.integrak_detail_explain));
		// A change containing a minus sign counts as a deduction and is shown as is in the
		// deduction colour. Anything else is a gain shown with a plus prefix. Example: -20 stays
		// -20 and 15 becomes +15. getChange must be non-null.
		if(model.getChange().contains("-")){
			holder.tvChange.setTextColor(context.getResources().getColor(R.color.integrak_detail_changes));
			holder.tvChange.setText(model.getChange());
		}else{
			holder.tvChange.setTextColor(context.getResources().getColor(R.color.integrak_detail_change));
			holder.tvChange.setText("+" + model.getChange());
		}
		holder.tvBalance.setText(model.getPoint());
		holder.tvBalance.setTextColor(context.getResources().getColor(R.color.integrak_detail_explain));
		return convertView;
	}

	public class ViewHolder {
		private TextView tvExplain, tvChange, tvBalance;
	}
}
