/*
 * Binds ProgramModel entries into rows with a title, a cover, a status image and a
 * CustomDigitalClock. getView converts each model's time through CommonUtil.dateToTime and
 * compares the result with System.currentTimeMillis to choose the status image. It then hands the
 * same value to the clock view.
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
import itmo.riyou.com.model.ProgramModel;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.view.CustomDigitalClock;

import java.util.List;

/**
 * 节目列表的适配器
 */

public class ProgramAdapter extends BaseAdapter {

	private Context context;
	private List<ProgramModel> list;
	private LayoutInflater inflater;

	public ProgramAdapter(Context context, List<ProgramModel> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// There is no null check, so the list given to the constructor must be non-null.
		return list.size();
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
		ProgramModel model = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_program, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_program_title);
			holder.tv_program_time = (CustomDigitalClock) convertView
					.findViewById(R.id.tv_program_time);
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.iv_program_status = (ImageView) convertView
					.findViewById(R.id.iv_program_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(model.getTitle());
		PhotoUtil.displayWidthsImage(model.getIcon(), holder.iv_cover);
		// 根据时间判断是否是进行中
		long endTime = CommonUtil.dateToTime(model.getTime());
		long currentTime = System.currentTimeMillis();
		// Integer division by 1000 truncates, so the first image is chosen only when the
		// difference is at least 1000. A difference of 1500 gives 1 and takes the first branch,
		// while 999 gives 0 and falls to the second image, as does any negative difference.
		if ((endTime - currentTime) / 1000 > 0) {
			// 进行中
			holder.iv_program_status.setImageBitmap(PhotoUtil.readBitMap(
					context, R.drawable.iv_program_status1));
			// Both branches pass endTime to the clock, so only the status image depends on the
			// comparison.
			holder.tv_program_time.setEndTime(endTime);
		} else {
			holder.iv_program_status.setImageBitmap(PhotoUtil.readBitMap(
					context, R.drawable.iv_program_status2));
			holder.tv_program_time.setEndTime(endTime);
		}
		return convertView;
	}

	/**
	 * Views looked up once per inflated row and reused through the tag.
	 */
	public class ViewHolder {
		ImageView iv_program_status;
		CustomDigitalClock tv_program_time;
		TextView tv_title;
		ImageView iv_cover;
	}

}
