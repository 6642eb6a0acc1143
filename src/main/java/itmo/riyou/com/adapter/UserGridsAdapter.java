/*
 * Fills a fixed nine-cell user menu grid from two parallel arrays, one of string resources and one
 * of drawable resources. Cell 0 replaces its label with a sign-in state when
 * SimpleAppliaction.userModel is set. Tapping any cell passes that cell's string resource id to
 * the UserInterfaces callback.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.interfaces.UserInterfaces;
import itmo.riyou.com.model.UserDetailModel;

public class UserGridsAdapter extends BaseAdapter {

	/**
	 * Runs parallel to imgs, so index i gives cell i's label. Its length sets the cell count, so
	 * both arrays must stay the same length.
	 */
	private int[] img_text = { R.string.user_item1, R.string.user_item2,
			R.string.user_item3, R.string.user_item4, R.string.user_item5,
			R.string.user_item6, R.string.user_item7, R.string.user_item8,
			R.string.user_item9 };
	private int[] imgs = { R.drawable.user_item1, R.drawable.user_item2,
			R.drawable.user_item3, R.drawable.user_item4, R.drawable.user_item5,
			R.drawable.user_item6, R.drawable.user_item7, R.drawable.user_item8,
			R.drawable.user_item10 };
	private Context mContext;
	private UserDetailModel userModel;
	private UserInterfaces userInterfaces;
	public UserGridsAdapter(Context context,UserDetailModel user,UserInterfaces userInterfaces) {
		this.mContext = context;
		this.userModel = user;
		this.userInterfaces = userInterfaces;
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects back the cells; callers identify a cell by its position or by the id
		// passed to GridViewOnClick.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_user_item, null);
			holder = new ViewHolder();
			holder.rl_gridView = (RelativeLayout) convertView
					.findViewById(R.id.rl_gridView);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item);
			holder.iv_user = (ImageView) convertView.findViewById(R.id.iv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			// When SimpleAppliaction.userModel is set, a signin of -1 on this adapter's model
			// shows the not-signed-in text, while any other value, or a null model, shows the
			// signed-in text. When it is not set, the cell uses its usual resource label.
			if (SimpleAppliaction.userModel != null) {
				if (userModel != null&&userModel.getSignin()==-1) {
					holder.iv_user.setBackgroundResource(imgs[position]);
					holder.tv_name.setText("未签到");
				} else {
					holder.iv_user.setBackgroundResource(imgs[position]);
					holder.tv_name.setText("已签到");
				}

			} else {
				holder.iv_user.setBackgroundResource(imgs[position]);
				holder.tv_name.setText(img_text[position]);
			}
		} else {
			holder.iv_user.setBackgroundResource(imgs[position]);
			holder.tv_name.setText(img_text[position]);
		}
		holder.rl_gridView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback receives the resource id, not the text shown, so cell 0 reports
				// R.string.user_item1 even while it shows a sign-in state.
				userInterfaces.GridViewOnClick(img_text[position]);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout rl_gridView;
		public ImageView iv_user;
		public TextView tv_name;
	}
}
