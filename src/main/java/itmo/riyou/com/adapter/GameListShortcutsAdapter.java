/*
 * Shows a grid or list of installed-game shortcuts from GameModel entries, followed by one extra
 * cell for adding games. Tapping a game cell launches that app through CommonUtil.startApk and
 * closes the hosting activity. If the launch fails, the game is removed from the list, the view is
 * refreshed and the shortened list is saved through CommandHelper. Tapping the extra cell opens
 * MainActivity and closes the current one.
 */
package itmo.riyou.com.adapter;

import android.app.Activity;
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
import android.widget.Toast;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.MainActivity;
import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.PhotoUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏快捷方式
 * */
public class GameListShortcutsAdapter extends BaseAdapter {

	private List<GameModel> gameList;
	/**
	 * An Activity rather than a plain Context, because the click handlers call finish on it.
	 */
	private Activity context;
	private LayoutInflater inflater;

	public GameListShortcutsAdapter(Activity context, List<GameModel> gameList) {
		this.context = context;
		this.gameList = gameList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// one extra cell at the end for the "add game" entry
		return gameList == null ? 1 : gameList.size()+1;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_game_list_shortcuts, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_cover= (ImageView) convertView.findViewById(R.id.img_cover);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The last position is the extra cell. With 3 games getCount is 4, so position 3 shows the
		// install entry and positions 0 to 2 show games.
		if((position+1)==getCount()){
			holder.tv_name.setText(context.getString(R.string.shortcuts_install));
			PhotoUtil.displayImage("drawable://" + R.drawable.icon_shortcuts_install,holder.img_cover);
			// A new listener is set on every bind, because a recycled row can switch between the
			// install cell and a game cell.
			holder.ll_item.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainActivity.class);
					context.startActivity(intent);
					context.finish();
				}
			});
		}else{
			// The model is captured as final so the click handler acts on the game this row showed
			// when it was bound.
			final GameModel model = gameList.get(position);
			holder.tv_name.setText(model.getName());
			PhotoUtil.displayImage(model.getCover(),holder.img_cover);
			holder.ll_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("OnClick=========================");
					System.out.println(model.getId());
					
					// startApk reports whether the launch worked. Only on success is the shortcut
					// screen closed.
					boolean started=CommonUtil.startApk(context, model.getId());
					if (started) {
						context.finish();
					}else{
						// On failure a toast is shown, the game is dropped from the shared list
						// and notifyDataSetChanged refreshes the view. getCount then shrinks by
						// one, and the install cell moves up a position.
						Toast.makeText(context, "此游戏已经被卸载", Toast.LENGTH_LONG).show();
						gameList.remove(model);
						notifyDataSetChanged();
						// The list is saved under "id_shortcuts_game", an empty one too, so the
						// game stays gone. The list must be Serializable for the cast.
						if (gameList!=null) {
							CommandHelper.saveObject((Serializable) gameList, "id_shortcuts_game");
						}
					}
				}
			});
}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_item;
		ImageView img_cover;
		TextView tv_name;
	}
}
