/*
 * Shows the user's collected posts as rows with an icon, a title, a time and a coloured category
 * label, and lets the user remove a post while in edit mode. Edit mode is switched through
 * hasSelect, which UserCollectActivity reaches via the listener this adapter registers in its
 * constructor; that call shows or hides each row's remove button on the next bind. Tapping remove
 * shows the progress dialog and sends CommandHelper.SetCollection with the post id and the row
 * position. For the collection reply, onBoardCast dismisses the dialog, toasts the message and
 * drops the row when the status is 0.
 */
package itmo.riyou.com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.UserCollectActivity;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.InformationModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.view.MtTextView;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

import java.util.List;

/**
 * Apart from the list, its only state is the editing flag and the shared progress dialog.
 */
public class UserCollectAdapter extends BaseAdapter implements IResponse, UserCollectActivity.EditorClickListeners{
		private Context mContext;
		private List<InformationModel> list;
		private LayoutInflater inflater;
		private AQuery aq;
		private ProgressDialog progressDialog;
		/**
		 * Starts false, so rows show no remove button until hasSelect turns editing on.
		 */
		private boolean editing = false;
		/**
		 * The context must be a UserCollectActivity, because it is cast in order to register this
		 * adapter as the activity's edit listener; any other Context throws ClassCastException.
		 */
		public UserCollectAdapter(Context context,List<InformationModel> li){
			list = li;
			mContext = context;
			inflater = LayoutInflater.from(mContext);
			aq = new AQuery(mContext);
			progressDialog = new ProgressDialog(mContext);
			((UserCollectActivity) context).setEditorClickListeners(this); 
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
			// Ids are positions, so they shift when a removed post drops out of the list.
			return position;
		}

		/**
		 * position is final so that the remove listener can send it with the request and read this
		 * row's post id.
		 */
		@Override
		public View getView( final int position, View convertView, ViewGroup arg2) {
			ViewHolder viewHolder ;
			if(convertView==null){
				viewHolder =  new ViewHolder();
				convertView = inflater.inflate(R.layout.item_information_list, null);
				viewHolder.ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
				viewHolder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
				viewHolder.tv_name = (MtTextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
				viewHolder.tv_lable = (TextView) convertView.findViewById(R.id.tv_label);
				viewHolder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MyXUtilsBitMapUtils.GetBitmapUtils(mContext).GetXUtilsImage(viewHolder.img_cover, list.get(position).getIcon());
			// The grade view is hidden on every row of this list.
			viewHolder.tv_grade.setVisibility(View.GONE);
			viewHolder.tv_name.setText(list.get(position).getTitle());
			viewHolder.tv_time.setText(list.get(position).getTime());
			viewHolder.tv_editor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage("正在加载...");
					progressDialog.show();
					// The row position travels with the request and returns as params[3], which
					// onBoardCast uses as the index to remove.
					CommandHelper.SetCollection(aq,UserCollectAdapter.this,list.get(position).getPost_id(),"post",position);
				}
			});
			viewHolder.tv_lable.setText(list.get(position).getCategory());
			// getType must not be null, since equals is called on it. chaoliu and 2ch get the
			// green label, xinyouxi, gonglue and shipin get the pink label, and every other type
			// gets the blue label.
			if(list.get(position).getType().equals("chaoliu")||list.get(position).getType().equals("2ch")){
				viewHolder.tv_lable.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_green));
				viewHolder.tv_lable.setTextColor(mContext.getResources().getColor(R.color.palegreen));
			}else if(list.get(position).getType().equals("xinyouxi")||list.get(position).getType().equals("gonglue")||list.get(position).getType().equals("shipin")){
				viewHolder.tv_lable.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_pink));
				viewHolder.tv_lable.setTextColor(mContext.getResources().getColor(R.color.pink));
			}else
			{
				viewHolder.tv_lable.setBackground(mContext.getResources().getDrawable(R.drawable.bg_post_lable_blue));
				viewHolder.tv_lable.setTextColor(mContext.getResources().getColor(R.color.blueviolet));
			}
			// Set on every bind because rows are recycled, so a reused view cannot keep the remove
			// button from an earlier edit state.
			if(editing){
				viewHolder.tv_editor.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_editor.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		public class ViewHolder{
			RelativeLayout ll_item;
			ImageView img_cover;
			MtTextView tv_name;
			TextView tv_time,tv_lable,tv_grade,tv_editor;	
		}

		@Override
		public void doInitFindView() {
			
		}

		@Override
		public void doInitData() {
			
		}

		/**
		 * Collection replies carry the URL in params[0], the message in params[1], the status in
		 * params[2] and the row position in params[3].
		 */
		@Override
		public void onBoardCast(int action, Object... params) {
			switch (action) 
			{
			/** 返回状态 **/
			case CommandHelper.RESULT_SUCCESS:
				if(params.length>0){
					if(CommandHelper.URL_COLLECTION.equals(params[0])){
						// The dialog is dismissed only here, so a reply with another action or URL
						// leaves it showing.
						progressDialog.dismiss();
						// Both parseInt calls throw NumberFormatException when the value is not an
						// integer string.
						int status = Integer.parseInt(params[2].toString());
						int position = Integer.parseInt(params[3].toString());
						String msg = params[1].toString();
						// Status 1 only shows the message and keeps the row in the list.
						if(status==1){
							ToastUtil.showShort(mContext, msg);
						}else if(status ==0){
							// the post is no longer collected, so drop it from the list
							list.remove(position);
							notifyDataSetChanged();
							ToastUtil.showShort(mContext, msg);
						}else{
							ToastUtil.showShort(mContext, msg);
						}
					}
				}
				break;
			}
		}
		/**
		 * notifyDataSetChanged rebinds the visible rows, and getView then applies the new
		 * remove-button visibility to each of them.
		 */
		@Override
		public void hasSelect(boolean editing) {
			this.editing= editing;
			notifyDataSetChanged();
		}
	}
