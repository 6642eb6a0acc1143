/*
 * Binds a list of tasks to rows that show an icon, a name, an award and an action that depends on
 * the task's status. Tapping a row passes the task's mid to the owning screen's Handler as message
 * 88. Tapping the claim button shows the shared progress dialog and sends CommandHelper.getAward
 * with this adapter as the IResponse. The reply comes back through onBoardCast, which dismisses
 * the dialog and toasts the server message, and on status 1 it also posts message 99 to the same
 * Handler.
 */
package itmo.riyou.com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.R;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.TaskModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.ToastUtil;

import java.util.List;

/**
 * Implements IResponse so that the award request can report back to this adapter directly, and the
 * constructor also registers it with ITMOActivityManager.
 */
public class TaskListAdapter extends BaseAdapter implements IResponse{
	private Context context;
	private LayoutInflater inflater;
	private List<TaskModel> taskList;
	private Handler mHandler;
	private AQuery aq;
	private ProgressDialog progressDialog;

	
	
	/**
	 * Leaves every field null, so getCount reports 0, but getView and the click handlers rely on
	 * the fields that the three-argument constructor sets.
	 */
	public TaskListAdapter() {
		super();
	}
	/**
	 * The Handler receives message 88 for row taps and message 99 after a successful claim. The
	 * list reference is stored as given, so callers who change it must call notifyDataSetChanged.
	 */
	public TaskListAdapter(Context context,List<TaskModel> taskList,Handler handler) {
		super();
		this.context = context;
		this.taskList = taskList;
		this.mHandler = handler;
		this.aq = new AQuery(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ITMOActivityManager.getInstance().add(this);
		// One dialog is shared by all rows. A claim shows it, and onBoardCast dismisses it when
		// the reply arrives.
		progressDialog = new ProgressDialog(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows.
		return taskList == null ? 0 : taskList.size();
	}
	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are row positions, not task ids, so an id changes whenever the list order changes.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Captured as final so that both click listeners below act on this row's task. The
		// listeners are set again on every bind, so a recycled view never keeps the previous row's
		// task.
		final TaskModel model = taskList.get(position);
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder stored in the view's tag.
		if(convertView == null){
			convertView  = inflater.inflate(R.layout.item_task,null);
			viewHolder = new ViewHolder();
			viewHolder.ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
		    viewHolder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			viewHolder.tv_taskName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_award = (TextView) convertView.findViewById(R.id.tv_award);
			viewHolder.tv_editor = (TextView) convertView.findViewById(R.id.tv_editor);
			viewHolder.tv_task = (TextView) convertView.findViewById(R.id.tv_task);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PhotoUtil.displayImage(model.getIcon(), viewHolder.img_cover);
		viewHolder.tv_taskName.setText(model.getMname());
		// For an award of 10 this shows "+10" followed by the coin suffix.
		viewHolder.tv_award.setText("+"+model.getAward()+"爱萌币");
		viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.obj = model.getMid();
				// Message 88 carries the task mid in obj; the Handler decides what a row tap does.
				msg.what = 88;
				mHandler.sendMessage(msg);
			}
		});
		viewHolder.tv_editor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Touches outside the dialog do not close it, so it stays up until onBoardCast
				// dismisses it.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在加载...");
				progressDialog.show();
				CommandHelper.getAward(aq,TaskListAdapter.this,model.getMid());
			}
		});
		// Status picks the visible view: 0 shows tv_task with the layout's "去完成" in white, 1 shows
		// the claim button tv_editor, and 2 shows tv_task with "已完成" in the no-click colour. Any
		// other value changes neither view.
		int _status =  model.getStatus();
		if(_status==0){//未完成
			viewHolder.tv_task.setVisibility(View.VISIBLE);
			viewHolder.tv_editor.setVisibility(View.GONE);	
			viewHolder.tv_task.setText("去完成");
			viewHolder.tv_task.setTextColor(context.getResources().getColor(R.color.white));
		}else if(_status==1){//已完成
			viewHolder.tv_task.setVisibility(View.GONE);
			viewHolder.tv_editor.setVisibility(View.VISIBLE);
		}else if(_status ==2){
			viewHolder.tv_task.setVisibility(View.VISIBLE);
			viewHolder.tv_editor.setVisibility(View.GONE);	
			viewHolder.tv_task.setText("已完成");
			viewHolder.tv_task.setTextColor(context.getResources().getColor(R.color.main_btn_color_no_click));
		}
		return convertView;
	}
	/**
	 * Caches a row's child views so that findViewById runs once per inflated row.
	 */
	public class ViewHolder{
		RelativeLayout ll_item;
		ImageView img_cover;
		TextView tv_taskName,tv_task,tv_award,tv_editor;
	}
	@Override
	public void doInitFindView() {
		
	}
	@Override
	public void doInitData() {
		
	}
	/**
	 * Replies arrive with params[0] holding the request URL, params[1] the server message and
	 * params[2] the status.
	 */
	@Override
	public void onBoardCast(int action, Object... params) {
		// Any reply, an error one too, ends the claim.
		progressDialog.dismiss();
		switch (action) 
		{
		/** 返回状态 **/
		case CommandHelper.RESULT_SUCCESS:
			if(params.length>0){
			
				// Only the award request is handled; a reply for any other URL only closes the
				// dialog.
				if(CommandHelper.URL_MISSION_GETAWARD.equals(params[0])){
					// parseInt throws NumberFormatException when the status is not an integer
					// string.
					int status = Integer.parseInt(params[2].toString());
					String msgs = params[1].toString();
					if(status==1){//成功返回
						Message msg = new Message();
						// Message 99 tells the owning screen that the claim succeeded; the adapter
						// leaves the task's status in the list unchanged.
						msg.what = 99;
						mHandler.sendMessage(msg);
						ToastUtil.showShort(context, msgs);
					}else if(status ==0){//错误返回
						ToastUtil.showShort(context, msgs);
					}else{
						ToastUtil.showShort(context, msgs);
					}
				}
			}
			break;
		}
	}
}
