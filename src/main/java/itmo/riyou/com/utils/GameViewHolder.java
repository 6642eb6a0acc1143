/*
 * Plain holder of public view references for one game row, with no logic of its own; its fields
 * stay null until the code that inflates the row assigns them.
 */
package itmo.riyou.com.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import itmo.riyou.com.view.MyProgressBar;

/**
 * The views of one game row (layout item_game_list).
 */
public class GameViewHolder {
	public LinearLayout ll_item;
	public TextView tv_name;
	public TextView tv_content;
	public TextView tv_download;
	public TextView tv_file_size;
	public TextView tv_download_count;
	public TextView tv_cancleCollect;
	public ImageView img_cover;
	public ImageView img_country;
	public ImageView img_jp;
	public ImageView iv_vpn;
	public ImageView iv_google;
	public ImageView iv_game_data;
	public MyProgressBar pb_download;
	public MyProgressBar pb_editor;
	public RatingBar mRatingBarScore;
}
