/*
 * Adapter for the contact invite list. Each row binds one Contact's name and phone into two
 * TextViews, which are kept in a holder on the row for reuse.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.model.Contact;

import java.util.List;

/**
 * 通讯录邀请列表: 联系人姓名和号码, 点击一行发短信邀请
 */
public class UserInviteContactAdapter extends BaseAdapter {

	private Context context;
	private List<Contact> list;

	public UserInviteContactAdapter(Context context, List<Contact> list) {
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
		// A row is inflated and its two views looked up only when there is no view to reuse;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_invite_contact, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_invite_contact_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_invite_contact_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is read once and both fields are bound from it, so a reused row is fully
		// overwritten.
		Contact contact = list.get(position);
		holder.tvName.setText(contact.getName());
		holder.tvPhone.setText(contact.getPhone());
		return convertView;
	}

	public class ViewHolder {
		private TextView tvName, tvPhone;
	}
}
