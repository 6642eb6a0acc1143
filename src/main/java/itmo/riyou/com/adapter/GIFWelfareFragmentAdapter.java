/*
 * Shows a list of MainGifWelfareModel items as rows with an icon, a time, a title and a category
 * label. Each row is inflated once and then recycled through a ViewHolder kept in its tag. getView
 * refills every field from the item at the given position.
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
import itmo.riyou.com.model.MainGifWelfareModel;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class GIFWelfareFragmentAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<MainGifWelfareModel> list;
	
	public GIFWelfareFragmentAdapter(Context con,List<MainGifWelfareModel> li) {
		mContext = con;
		list = li;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never called.
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position is used as its id, so ids are not stable when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View contextView, ViewGroup viewgroup) {
		ViewHolder holder = null;
		// The first inflate caches the views in a ViewHolder tag. Recycled views reuse it, so a
		// contextView passed in must come from this adapter.
		if(contextView == null){
			holder = new ViewHolder();
			contextView = inflater.inflate(R.layout.fragment_common_list_item, null);
			holder.icon = (ImageView) contextView.findViewById(R.id.img_classfy_menu_comment);
			holder.score = (TextView) contextView.findViewById(R.id.img_classfy_menu_score);
			holder.time = (TextView) contextView.findViewById(R.id.tv_classfy_menu_comment_time);
			holder.title = (TextView) contextView.findViewById(R.id.tv_classfy_menu_comment_title);
			holder.type = (TextView) contextView.findViewById(R.id.tv_classfy_menu_comment_bt);
			contextView.setTag(holder);
		}else{
			holder = (ViewHolder) contextView.getTag();
		}
		// The icon is loaded by URL through the shared bitmap helper on every bind, so a recycled
		// row gets the new item's image.
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, list.get(i).getIcon());
		holder.time.setText(list.get(i).getTime());
		holder.title.setText(list.get(i).getTitle());
		holder.type.setText(list.get(i).getCategory());
		// The label gets its text and green style and is then set to GONE on every bind, so it
		// takes no space in the row whatever the category is.
		holder.type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_green));
		holder.type.setTextColor(mContext.getResources().getColor(R.color.palegreen));
		holder.type.setVisibility(View.GONE);
		return contextView;
	}
	
	public class ViewHolder{
		ImageView icon;
		TextView time;
		TextView title;
		TextView type;
		TextView score;
	}

}
