/*
 * Shows gift packs as rows with a game icon, a game name and a count of gift kinds. Rows are
 * inflated once and recycled through a ViewHolder in the tag. Tapping a row opens
 * GiftListDetailActivity for that entry.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.GiftListDetailActivity;
import itmo.riyou.com.model.GiftModel_002;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class GiftFragmentAdapter extends BaseAdapter {

	private List<GiftModel_002> list;
	private LayoutInflater inflater;
	private Context mContext;
	
	public GiftFragmentAdapter(Context con,List<GiftModel_002> li) {
		list = li;
		inflater = LayoutInflater.from(con);
		mContext = con;
	}

	@Override
	public int getCount() {
		// A null list is shown as no rows.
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
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_gift_list_item, null);
			holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.fragment_gift_ll_item);
			holder.giftIcon = (ImageView) convertView.findViewById(R.id.fragment_gift_img_cover);
			holder.name = (TextView) convertView.findViewById(R.id.fragment_gift_tv_name);
			holder.number = (TextView) convertView.findViewById(R.id.fragment_gift_tv_gift_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is fetched through the shared xUtils bitmap helper each time a row is bound.
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.giftIcon, list.get(position).getIcon());
		holder.name.setText(list.get(position).getGamename());
		// The number is appended after a fixed prefix, for example a count of 3 shows the prefix
		// followed by 3.
		holder.number.setText("礼包种类:" + list.get(position).getNum());
		
		// The listener is replaced on every bind, so a recycled row opens the entry at its current
		// position.
		holder.giftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(mContext, GiftListDetailActivity.class);
				// The "gift_id" extra carries the entry's Android app id, which the detail screen
				// reads under that key.
				it.putExtra("gift_id", list.get(position).getAndroid_app_id());
				mContext.startActivity(it);
			}
		});
		return convertView;
	}
	
	public class ViewHolder{
		ImageView giftIcon;
		TextView name;
		TextView number;
		LinearLayout giftLayout;
	}
}
