/*
 * Lists the gifts inside one gift pack, showing name, remaining count, total count and
 * description. The row's get button does not fetch anything itself: it passes the gift id to the
 * GetGiftInterface given at construction, and the caller does the work. Rows are recycled through
 * a ViewHolder kept in the tag.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.interfaces.GetGiftInterface;
import itmo.riyou.com.model.GiftDataGiftModel;

import java.util.List;

public class GiftFragmentListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<GiftDataGiftModel> list;
	private LayoutInflater inflater;
	/**
	 * A callback supplied by the owner. It is called with a gift id when a row's get button is
	 * tapped.
	 */
	private GetGiftInterface getGiftInterface;
	
	public GiftFragmentListAdapter(Context con,List<GiftDataGiftModel> li,GetGiftInterface giftInterface) {
		mContext = con;
		list = li;
		inflater = LayoutInflater.from(mContext);
		getGiftInterface = giftInterface;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View contentview, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if(contentview == null){
			holder = new ViewHolder();
			contentview = inflater.inflate(R.layout.activity_gift_data_list_item, null);
			holder.name = (TextView) contentview.findViewById(R.id.activity_giftdata_tv_giftName);
			holder.nowNumber = (TextView) contentview.findViewById(R.id.activity_giftdata_tv_gift_surpuls);
			holder.allNumber = (TextView) contentview.findViewById(R.id.activity_giftdata_tv_gift_count);
			holder.content = (TextView) contentview.findViewById(R.id.activity_giftdata_tv_gift_description);
			holder.getGift = (TextView) contentview.findViewById(R.id.activity_giftdata_tv_getGift);
			contentview.setTag(holder);
		}else{
			holder = (ViewHolder) contentview.getTag();
		}
		holder.name.setText(list.get(position).getName());
		
		// The remaining and total counts go into two separate views, with a slash put before the
		// total, so 5 left of 20 reads "5" and "/20".
		holder.nowNumber.setText(list.get(position).getSurplus());
		holder.allNumber.setText("/" + list.get(position).getCount());
		holder.content.setText(list.get(position).getDescription());
		// The listener is set again on each bind, and position is final, so a recycled row reports
		// the gift it now shows.
		holder.getGift.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getGiftInterface.GetGift(list.get(position).getGift_id());
			}
		});
		
		return contentview;
	}
	
	public class ViewHolder{
		TextView name;
		TextView nowNumber;
		TextView allNumber;
		TextView content;
		TextView getGift;
	}

}
