/*
 * Binds a list of video items to rows that show an icon loaded through MyXUtilsBitMapUtils, a
 * time, a title and an optional score. Rows are recycled through a ViewHolder stored in the view
 * tag. Each bind resets every view it touches, so no value carries over from the item that used
 * the view before. The category view is filled and coloured by type, but is then hidden.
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
import itmo.riyou.com.model.MainVideoModel;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

public class VideoFragmentAdapter extends BaseAdapter{
		private Context mContext;
		private List<MainVideoModel> list;
		private LayoutInflater inflater;
		
		public VideoFragmentAdapter(Context context,List<MainVideoModel> li){
			mContext = context;
			list = li;
			inflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so no rows are drawn.
			return list == null ? 0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are row positions, not item ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder ;
			// Child views are looked up only when a row is first inflated; recycled rows take
			// their ViewHolder from the tag.
			if(convertView==null){
				viewHolder =  new ViewHolder();
				convertView = inflater.inflate(R.layout.fragment_common_list_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_classfy_menu_comment);
				viewHolder.score = (TextView) convertView.findViewById(R.id.img_classfy_menu_score);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_classfy_menu_comment_time);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_classfy_menu_comment_title);
				viewHolder.type = (TextView) convertView.findViewById(R.id.tv_classfy_menu_comment_bt);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each getter is reached through list.get(position), so the list must not change size
			// while a bind is running.
			MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(viewHolder.icon, list.get(position).getIcon());
			viewHolder.time.setText(list.get(position).getTime());
			viewHolder.title.setText(list.get(position).getTitle());
			viewHolder.type.setText(list.get(position).getCategory());
			// getType must not be null, since equals is called on it. chaoliu and 2ch are coloured
			// green, xinyouxi, gonglue and shipin pink, and every other type blue.
			if(list.get(position).getType().equals("chaoliu")||list.get(position).getType().equals("2ch")){
				viewHolder.type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_green));
				viewHolder.type.setTextColor(mContext.getResources().getColor(R.color.palegreen));
			}else if(list.get(position).getType().equals("xinyouxi")||list.get(position).getType().equals("gonglue")||list.get(position).getType().equals("shipin")){
				viewHolder.type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_pink));
				viewHolder.type.setTextColor(mContext.getResources().getColor(R.color.pink));
			}else
			{
				viewHolder.type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_blue));
				viewHolder.type.setTextColor(mContext.getResources().getColor(R.color.blueviolet));
			}
			// The score view is made visible and filled only for items whose score is not null, and
			// hidden for the rest.
			if(list.get(position).getScore()!=null){
				viewHolder.score.setVisibility(View.VISIBLE);
				viewHolder.score.setText(list.get(position).getScore());
			}else{
				viewHolder.score.setVisibility(View.GONE);
			}
			// Runs after the styling above, so the type view is hidden on every row whatever its
			// type.
			viewHolder.type.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Caches the five child views of a row so that findViewById runs once per inflated row.
		 */
		public class ViewHolder{
			ImageView icon;
			TextView time,title,type,score;
		}
	}
