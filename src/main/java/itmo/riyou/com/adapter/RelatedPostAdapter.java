/*
 * Binds AdvertModel entries into information-list rows showing a title, a cover image and a
 * creation time. The title passes through FileUtil.guoHtml before display and the cover loads
 * through PhotoUtil. The label and grade views of the shared layout are hidden on every bind.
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
import itmo.riyou.com.model.AdvertModel;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.view.MtTextView;

import java.util.List;

public class RelatedPostAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<AdvertModel> relatedList;

	public RelatedPostAdapter(Context context, List<AdvertModel> relatedList) {
		super();
		this.context = context;
		this.relatedList = relatedList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Leaves relatedList null; getCount then reports 0, so the list view requests no rows from
	 * getView.
	 */
	public RelatedPostAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return relatedList == null ? 0 : relatedList.size();
	}

	@Override
	public Object getItem(int position) {
		return relatedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is read before the holder, so an out-of-range position throws here before any
		// view is touched.
		AdvertModel model = relatedList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_information_list, null);
			holder = new ViewHolder();
			holder.img_cover = (ImageView) convertView
					.findViewById(R.id.img_cover);
			holder.tv_name = (MtTextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_lable = (TextView) convertView
					.findViewById(R.id.tv_label);
			holder.tv_grade = (TextView) convertView
					.findViewById(R.id.tv_grade);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(FileUtil.guoHtml(model.getTitle()));
		PhotoUtil.displayImage(model.getImg(), holder.img_cover);
		holder.tv_time.setText(model.getCreate_time());
		// These two views belong to the shared layout but are hidden on each bind, including on
		// recycled rows.
		holder.tv_lable.setVisibility(View.GONE);
		holder.tv_grade.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		ImageView img_cover;
		MtTextView tv_name;
		TextView tv_time;
		TextView tv_lable;
		TextView tv_grade;
	}
}
