/*
 * Adapter for the Weibo friend invite list. Each row shows one Contact's name and loads the
 * contact's large avatar into the row's image through PhotoUtil, with both views kept in a holder
 * for reuse.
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
import itmo.riyou.com.model.Contact;
import itmo.riyou.com.utils.PhotoUtil;

import java.util.List;

/**
 * 微博好友邀请列表: 头像和昵称, 点击一行发@邀请
 */
public class UserInviteWeiboAdapter extends BaseAdapter {

	private Context context;
	private List<Contact> list;

	public UserInviteWeiboAdapter(Context context, List<Contact> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		// Inflates a row only when there is no view to reuse; a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_invite_weibo, null);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_invite_weibo_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_invite_weibo_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = list.get(position);
		holder.tvName.setText(contact.getName());
		// The avatar is requested again on every bind, so a reused row gets the new contact's
		// picture rather than keeping the old one.
		PhotoUtil.displayImage(contact.getAvatar_large(), holder.imgIcon);
		return convertView;
	}

	public class ViewHolder {
		private ImageView imgIcon;
		private TextView tvName;
	}
}
