/*
 * Shows a list of MainPostsModel posts as rows, each with a cover icon loaded through
 * MyXUtilsBitMapUtils, a title, a time and a category label. getView inflates a row layout only
 * when no recycled view is passed in, keeps the child views in a ViewHolder stored as the view's
 * tag, and fills them from the post at that position. The category label's background and text
 * colour depend on the post's type string.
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
import itmo.riyou.com.model.MainPostsModel;
import itmo.riyou.com.view.MtTextView;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class FragmentMainPostsAdapter extends BaseAdapter {
	private List<MainPostsModel> list;
	private Context mContext;
	private LayoutInflater inflater;
	
	public FragmentMainPostsAdapter(Context con,List<MainPostsModel> li) {
		list = li;
		mContext = con;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and getView is never asked for
		// one.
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
	public View getView(final int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;
		// A null view means a fresh row: inflate it and cache its children in the tag. Otherwise
		// the recycled row's holder is reused and only its contents change.
		if(view == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.fragment_main_item_content_information, null);
			holder.category = (TextView) view.findViewById(R.id.tv_label);
			holder.name = (MtTextView) view.findViewById(R.id.tv_name);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.icon = (ImageView) view.findViewById(R.id.img_cover);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(holder.icon, list.get(i).getIcon());
		holder.name.setText(list.get(i).getTitle());
		holder.time.setText(list.get(i).getTime());
		holder.category.setText(list.get(i).getCategory());
		
		// "chaoliu" or "2ch" gives green, three other types give pink, and any other type gives
		// blue. Each branch sets both the background and the text colour, so a recycled row never
		// keeps the previous post's label style.
		if(list.get(i).getType().equals("chaoliu") || list.get(i).getType().equals("2ch")){
			holder.category.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_green));
			holder.category.setTextColor(mContext.getResources().getColor(R.color.palegreen));
		}else if(list.get(i).getType().equals("xinyouxi") || list.get(i).getType().equals("gonglue") || list.get(i).getType().equals("shipin")){
			holder.category.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_pink));
			holder.category.setTextColor(mContext.getResources().getColor(R.color.pink));
		}else{
			holder.category.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_blue));
			holder.category.setTextColor(mContext.getResources().getColor(R.color.blueviolet));
		}
		
		
		return view;
	}
	
	public class ViewHolder{
		ImageView icon;
		MtTextView name;
		TextView time;
		TextView category;
	}

}
