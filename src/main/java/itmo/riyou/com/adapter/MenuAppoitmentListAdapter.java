/*
 * Binds a list of AppoitmentList entries into rows of the appointment layout, reusing each row's
 * views through a ViewHolder kept in the view tag. getView fills the cover, an area marker, a
 * video slot and a photo slot. It then styles the action button from getIs_make and from whether
 * the entry has content. Tapping the button opens the entry's URL through ACTION_VIEW when content
 * is present, and tapping the row starts InformationDetailsActivity with the cover, the id and a
 * fixed type.
 */
package itmo.riyou.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.R;
import itmo.riyou.com.activity.InformationDetailsActivity;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.AppoitmentList;
import itmo.riyou.com.utils.PhotoUtil;

import java.util.List;

/**
 * Implements IResponse with callbacks that do nothing, and registers itself with
 * ITMOActivityManager when built with a context and list.
 */
public class MenuAppoitmentListAdapter extends BaseAdapter implements IResponse {

	private Context context;
	private LayoutInflater inflater;
	private List<AppoitmentList> gameList;

	/**
	 * Set by each getView call from the current entry's content and read later in that same call,
	 * so it carries nothing from one row to the next.
	 */
	private boolean isBefore = false;

	/**
	 * Leaves context, inflater and gameList null; getCount then reports 0, and nothing in this
	 * class assigns them afterwards.
	 */
	public MenuAppoitmentListAdapter() {
		super();
	}

	public MenuAppoitmentListAdapter(Context context, List<AppoitmentList> list) {
		super();
		this.context = context;
		this.gameList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registers this adapter with ITMOActivityManager each time one is built through this
		// constructor.
		ITMOActivityManager.getInstance().add(this);
	}

	@Override
	public int getCount() {
		return gameList == null ? 0 : gameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the AppoitmentList entry itself; an out-of-range position throws from List.get.
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once. Recycled rows reuse the holder
		// stored in the tag, so every view state below must be set on each bind or a previous
		// row's values stay visible.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_xlistview_classify_appointment, null);
			holder = new ViewHolder();
			holder.img_game_icon = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_icon);
			holder.img_game_video = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_video);
			holder.img_game_video_play = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_video_play);
			holder.img_game_photos = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_photos);
			holder.tv_game_name = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_game_name);
			holder.img_game_area = (ImageView) convertView
					.findViewById(R.id.img_appointment_list_icon_area);
			holder.tv_game_content = (TextView) convertView
					.findViewById(R.id.tv_appointment_content);
			holder.tv_game_time = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_time);
			holder.tv_game_type = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_describe);
			holder.tv_game_appoitment = (TextView) convertView
					.findViewById(R.id.tv_appointment_list_button);
			holder.ly_photos = (LinearLayout) convertView
					.findViewById(R.id.ly_appointment_list_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoUtil.displayImage(gameList.get(position).getCover(),
				holder.img_game_icon);
		// Only an area exactly equal to "jp" shows the area marker; null or any other value hides
		// it.
		if (gameList.get(position).getArea() != null
				&& gameList.get(position).getArea().equals("jp")) {
			holder.img_game_area.setVisibility(View.VISIBLE);
		} else {
			holder.img_game_area.setVisibility(View.GONE);
		}
		// Non-empty content sets isBefore and hides both the content text and the play icon, while
		// empty or null content shows ly_photos instead. The play icon's visibility is then set
		// again by the video_img check just below in either case.
		if (gameList.get(position).getContent() != null
				&& !gameList.get(position).getContent().equals("")) {
			isBefore = true;
			holder.tv_game_content.setText(gameList.get(position).getContent());
			holder.tv_game_content.setVisibility(View.GONE);
			holder.img_game_video_play.setVisibility(View.GONE);
		} else {
			isBefore = false;
			holder.tv_game_content.setVisibility(View.GONE);
			holder.ly_photos.setVisibility(View.VISIBLE);
		}
		if (gameList.get(position).getVideo_img() != null
				&& !gameList.get(position).getVideo_img().equals("")) {
			holder.img_game_video_play.setVisibility(View.VISIBLE);
		} else {
			holder.img_game_video_play.setVisibility(View.GONE);
		}

		// Only a non-empty video URL triggers the load, and the image loaded is video_img, not the
		// video itself. Otherwise the slot gets the placeholder, not an earlier row's picture.
		if (gameList.get(position).getVideo() != null
				&& !gameList.get(position).getVideo().equals("")) {
			PhotoUtil.displayWidthsImage(gameList.get(position).getVideo_img(),
					holder.img_game_video);
		} else {
			PhotoUtil.displayWidthsImage(null, holder.img_game_video);
		}

		// getImage() must be non-null. With two or more images and non-empty content, image 0
		// replaces the video cover loaded above and image 1 fills the photo slot. Otherwise image
		// 0 goes to the photo slot. With no image the photo slot gets the placeholder.
		if (gameList.get(position).getImage().size() > 0) {
			if (gameList.get(position).getImage().size() >= 2
					&& gameList.get(position).getContent() != null
					&& gameList.get(position).getContent().length() > 0) {
				PhotoUtil.displayWidthsImage(
						gameList.get(position).getImage().get(0),
						holder.img_game_video);
				PhotoUtil.displayWidthsImage(
						gameList.get(position).getImage().get(1),
						holder.img_game_photos);
			} else {
				PhotoUtil.displayWidthsImage(
						gameList.get(position).getImage().get(0),
						holder.img_game_photos);
			}
		} else {
			PhotoUtil.displayWidthsImage(null, holder.img_game_photos);
		}
		holder.tv_game_name.setText(gameList.get(position).getName());
		holder.tv_game_time.setText(gameList.get(position).getIssue_time());
		holder.tv_game_type.setText(gameList.get(position).getTag());
		// is_make 0 gives an enabled green button, while 1 and 2 give a disabled grey one with
		// different text. Any other value leaves the button as this recycled view last showed it.
		if (gameList.get(position).getIs_make() == 0) {
			holder.tv_game_appoitment.setText("预约");
			holder.tv_game_appoitment.setTextColor(context.getResources()
					.getColor(R.color.green_light));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_green_small);
			holder.tv_game_appoitment.setEnabled(true);
		} else if (gameList.get(position).getIs_make() == 1) {
			holder.tv_game_appoitment.setText("已预约");
			holder.tv_game_appoitment.setTextColor(context.getResources()
					.getColor(R.color.no_apponitment_text));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_gay);
			holder.tv_game_appoitment.setEnabled(false);
		} else if (gameList.get(position).getIs_make() == 2) {
			holder.tv_game_appoitment.setText("已首发");
			holder.tv_game_appoitment.setTextColor(context.getResources()
					.getColor(R.color.no_apponitment_text));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_gay);
			holder.tv_game_appoitment.setEnabled(false);
		}

		// Entries with content override the is_make styling: the button becomes enabled and green
		// with its own label. For example, is_make 1 with content "abc" ends enabled, not
		// disabled.
		if (isBefore) {
			holder.tv_game_appoitment.setText("事前");
			holder.tv_game_appoitment.setTextColor(context.getResources()
					.getColor(R.color.green_light));
			holder.tv_game_appoitment
					.setBackgroundResource(R.drawable.button_circle_green_small);
			holder.tv_game_appoitment.setEnabled(true);
		}
		// Listeners are replaced on each bind and capture the final position, so a recycled row
		// acts on its current entry rather than an earlier one.
		holder.tv_game_appoitment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 链接到游戏的URL中去
				if (gameList.get(position).getContent() != null
						&& !gameList.get(position).getContent().equals("")) {
					// Only entries with non-empty content react to a button tap. getUrl is parsed
					// into a Uri and handed to an ACTION_VIEW intent, so the system picks the
					// viewer.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Log.d("网站URL--", "" + gameList.get(position).getUrl());
					intent.setData(Uri.parse(gameList.get(position).getUrl()));
					context.startActivity(intent);
				}
			}
		});
		// Giving the video image a click listener makes it consume taps, so touching it does not
		// trigger the row listener that opens the details screen.
		holder.img_game_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Passes the cover and the id converted to a string under fixed extra keys, plus the type
		// "shiqian", to InformationDetailsActivity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						InformationDetailsActivity.class);
				intent.putExtra("detail_icon", gameList.get(position)
						.getCover());
				intent.putExtra("detail_id",
						gameList.get(position).getId() + "");
				intent.putExtra("detail_type", "shiqian");
				Log.d("lcb", "game.getCover()  "
						+ gameList.get(position).getCover());
				Log.d("lcb",
						"game.getId()  " + gameList.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views so each findViewById runs only once per inflated row.
	 */
	public class ViewHolder {
		private ImageView img_game_icon;
		private ImageView img_game_video;
		private ImageView img_game_video_play;
		private ImageView img_game_photos;
		private TextView tv_game_name;
		private ImageView img_game_area;
		private TextView tv_game_content;
		private TextView tv_game_time;
		private TextView tv_game_type;
		private TextView tv_game_appoitment;
		private LinearLayout ly_photos;
	}

	/**
	 * The IResponse callbacks do nothing in this adapter.
	 */
	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int key, Object... values) {

	}

}
