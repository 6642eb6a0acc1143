/*
 * Lists the user's collected games and lets each row cancel its collection. The adapter registers
 * itself as CollectionActivity's edit listener, so hasSelect toggles editing, and a redraw shows
 * or hides each row's cancel button. Tapping cancel shows the shared progress dialog, stores the
 * game in cancelModel, and sends a request through CommandHelper.SetCollection with this adapter
 * as the listener. The reply arrives in onBoardCast, which dismisses the dialog, shows the server
 * message and, on result 0, removes cancelModel from gameList.
 */
package itmo.riyou.com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.R;
import itmo.riyou.com.activity.CollectionActivity;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.GameViewHolder;
import itmo.riyou.com.utils.PhotoUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.view.MyProgressBar;

import java.util.List;

public class CollectionListAdapter extends BaseAdapter implements IResponse,View.OnClickListener ,CollectionActivity.EditorClickListener{

	private Context context;
    private LayoutInflater inflater;
    private List<GameModel> gameList;
    private AQuery aq;
    private ProgressDialog progressDialog;
    public static final String COLLECT_EDITOR="collect_editor";
    /**
     * Starts false, so cancel buttons stay hidden until CollectionActivity calls hasSelect(true).
     */
    private boolean editing=false;
    /**
     * The game whose cancel request is pending; its reply removes this game, wherever its row is now.
     */
    private GameModel cancelModel;
    /**
     * Leaves every field null. getCount then reports 0, but getView and the reply handling need
     * the two-argument constructor.
     */
    public CollectionListAdapter() {

    }
    /**
     * The context must be a CollectionActivity, because it is cast in order to register this
     * adapter as its edit listener; any other context throws ClassCastException.
     */
    public CollectionListAdapter(Context context, List<GameModel> gameList) {
        this.context = context;
        this.gameList = gameList;
        aq = new AQuery(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ((CollectionActivity)context).setEditorClickListener(this);
        ITMOActivityManager.getInstance().add(this);
        // One dialog serves all rows. It stays up from a cancel tap until a collection reply
        // dismisses it.
        progressDialog=new ProgressDialog(context);
    }
  
	@Override
	public int getCount() {
		return gameList == null ? 0 : gameList.size();
	}
	@Override
	public Object getItem(int position) {
		return gameList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the cancel click listener below captures this row's game, not whatever the
		// recycled view shows later.
		final GameModel model = gameList.get(position);
		final GameViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_game_list, null);
			holder = new GameViewHolder();
		    holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
		    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		    holder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
			holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
			holder.tv_download_count=(TextView) convertView.findViewById(R.id.tv_download_count);
			holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
			holder.img_country = (ImageView) convertView.findViewById(R.id.img_country);
			holder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
			holder.pb_editor = (MyProgressBar) convertView.findViewById(R.id.pb_editor);
			holder.iv_vpn = (ImageView) convertView.findViewById(R.id.iv_vpn);
			holder.iv_google = (ImageView) convertView.findViewById(R.id.iv_google);
			holder.iv_game_data = (ImageView) convertView.findViewById(R.id.iv_game_data);
			holder.mRatingBarScore = (RatingBar) convertView.findViewById(R.id.rb_game_list_score);
			holder.img_jp=(ImageView) convertView.findViewById(R.id.img_jp);
			holder.tv_cancleCollect=(TextView) convertView.findViewById(R.id.tv_collect_cancle);
			convertView.setTag(holder);
		} else {
			holder = (GameViewHolder) convertView.getTag();
		}
		
		// initView sets the rating, the country flag and the VPN, Google Play and data badges
		// before the text fields are filled.
		initView(holder,model);
		holder.tv_name.setText(model.getName());
		holder.tv_file_size.setText(model.getSize());
		holder.tv_content.setText(model.getContent());
		holder.tv_download_count.setText(model.getApk_version());
		PhotoUtil.displayImage(model.getCover(), holder.img_cover);
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		}	
	});
		holder.tv_cancleCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Touching outside must not close the dialog while the request is pending.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("正在加载...");
				progressDialog.show();
				// The row position is sent with the request and comes back in the reply; the game
				// itself is kept, as rows may shift before the reply.
				cancelModel = model;
				CommandHelper.SetCollection(aq, CollectionListAdapter.this, model.getId(),"game",position);
				
			}
		});
	     // Both branches keep tv_download hidden; only the cancel button and the progress bar
	     // follow the edit mode. Visibility is set on every bind because rows are recycled.
	     if(editing){
	    	 holder.tv_cancleCollect.setVisibility(View.VISIBLE);
	    	 holder.pb_download.setVisibility(View.GONE);
             holder.tv_download.setVisibility(View.GONE);	    	
	     }else{
			 holder.tv_cancleCollect.setVisibility(View.GONE);
	    	  holder.pb_download.setVisibility(View.VISIBLE);
	          holder.tv_download.setVisibility(View.GONE);	 
	     }
		// The jp badge is separate from the country flag set in initView and shows only for the
		// area "jp".
		if ("jp".equals(model.getArea())) {
			holder.img_jp.setVisibility(View.VISIBLE);
		} else {
			holder.img_jp.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	//初始化游戏信息
		public void initView(GameViewHolder holder,GameModel gameVo){
			
			// An empty or null score hides the rating bar. Otherwise the text is parsed as a
			// float: "4.5" gives 4.5 stars, and non-numeric text throws NumberFormatException.
			if (TextUtils.isEmpty(gameVo.getScore())) {
				holder.mRatingBarScore.setVisibility(View.GONE);
			} else {
				holder.mRatingBarScore.setRating(Float.parseFloat(gameVo.getScore()));
				holder.mRatingBarScore.setVisibility(View.VISIBLE);
			}
			// The area codes ka, jp and us get their own icons. Any other non-empty code falls
			// back to tw_icom, and an empty area hides the flag.
			if (!TextUtils.isEmpty(gameVo.getArea())) {
				holder.img_country.setVisibility(View.VISIBLE);
				if (gameVo.getArea().equals("ka")) {
					holder.img_country.setImageResource(R.drawable.icon_ka);
				} else if (gameVo.getArea().equals("jp")) {
					holder.img_country.setImageResource(R.drawable.icon_jp);
				} else if (gameVo.getArea().equals("us")) {
					holder.img_country.setImageResource(R.drawable.icon_us);
				} else {
					holder.img_country.setImageResource(R.drawable.tw_icom);
				}
			} else {
				holder.img_country.setVisibility(View.GONE);
			}

			// The VPN and Google Play flags are strings. Only exactly "1" shows the icon, so null
			// or "0" hides it.
			if ("1".equals(gameVo.getIs_need_vpn())) {
				holder.iv_vpn.setVisibility(View.VISIBLE);
			} else {
				holder.iv_vpn.setVisibility(View.GONE);
			}
			if ("1".equals(gameVo.getIs_need_google_play())) {
				holder.iv_google.setVisibility(View.VISIBLE);
			} else {
				holder.iv_google.setVisibility(View.GONE);
			}
			// The data icon appears whenever the item has a non-empty extra data URL.
			if (TextUtils.isEmpty(gameVo.getExtraDataUrl())) {
				holder.iv_game_data.setVisibility(View.GONE);
			} else {
				holder.iv_game_data.setVisibility(View.VISIBLE);
			}
		}
	    /**
	     * Required by the implemented interfaces; the adapter has no views or data to set up here.
	     */
	    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Reply params: [0] request URL, [1] message, [2] result code, [3] row position, with the
        // codes parsed from text. Only replies to the collection URL are handled.
        if (what == CommandHelper.RESULT_SUCCESS && params.length > 0) {
        	if(CommandHelper.URL_COLLECTION.equals(params[0])) {
    			 // Dismissed before parsing, so a payload that fails to parse does not leave the
    			 // dialog showing.
    			 progressDialog.dismiss();
        		int result=Integer.parseInt(params[2].toString());
        		// The position is parsed, but the removal below works from cancelModel instead.
        		int position=Integer.parseInt(params[3].toString());
        		String msg=params[1].toString();
        		// Result 1 only shows the message and keeps the row.
        		if(result==1) {
        			ToastUtil.showShort(context,msg);
        		}else if(result==0){
        			// Result 0 removes the cancelled game's row and redraws the list. Every result
        			// shows the server message.
        			gameList.remove(cancelModel);
        			notifyDataSetChanged();
        			ToastUtil.showShort(context,msg);
        		}else  {
        			ToastUtil.showShort(context,msg);
        		}
    		}
        }
    }
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void hasSelect(boolean editing) {
		// Called by CollectionActivity when edit mode toggles. All visible rows are redrawn so the
		// cancel buttons follow the edit mode.
		this.editing=editing;
		notifyDataSetChanged();
	}	
	

}
