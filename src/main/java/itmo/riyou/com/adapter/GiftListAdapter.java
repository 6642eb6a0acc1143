/*
 * Shows a user's gift packs as rows with a game icon loaded through PhotoUtil, the game name and a
 * gift-kind count. Tapping a row opens GiftListDetailActivity with the entry's Android app id. The
 * two-argument constructor registers the adapter with ITMOActivityManager as an IResponse, though
 * its IResponse methods do nothing.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.R;
import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.utils.PhotoUtil;

import java.util.List;

public class GiftListAdapter extends BaseAdapter implements IResponse {

	private Context context;
	private List<UserGiftModel> giftList;
	private LayoutInflater inflater;

	/**
	 * Leaves every field null. getCount then reports 0, so no row is ever built.
	 */
	public GiftListAdapter() {

	}

	public GiftListAdapter(Context context, List<UserGiftModel> giftList) {
		this.context = context;
		this.giftList = giftList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the two-argument constructor registers the adapter with the shared manager.
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public int getCount() {
		return giftList == null ? 0 : giftList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The model is read before the view is set up, so the click handler and the bindings below
		// all use the same entry.
		final UserGiftModel model = giftList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gift_list, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.iv_item = (ImageView) convertView
					.findViewById(R.id.img_cover);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_gift_num = (TextView) convertView
					.findViewById(R.id.tv_gift_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Logs each icon URL under the tag "lcb" every time a row is bound.
		Log.d("lcb", "model.getIcon()    "+model.getIcon());
		PhotoUtil.displayImage(model.getIcon(), holder.iv_item);
		holder.tv_item.setText(model.getGamename());
		// The count follows a prefix from string resources, for example the prefix then 4 for four
		// kinds.
		holder.tv_gift_num.setText(context.getString(R.string.gift_species_number)+ model.getNum());

		holder.ll_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detail = new Intent(context, GiftListDetailActivity.class);
				// The id is looked up again at click time from the list and the captured position.
				detail.putExtra("gift_id", giftList.get(position).getAndroid_app_id());
				context.startActivity(detail);
			}
		});

		return convertView;
	}

	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int what, Object... params) {

	}

	public class ViewHolder {
		LinearLayout ll_item;// 整个item
		ImageView iv_item;// 图标
		TextView tv_item;// 游戏名字
		TextView tv_gift_num;// 礼包数量

	}
}
