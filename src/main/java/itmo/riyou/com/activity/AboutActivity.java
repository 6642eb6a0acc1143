/*
 * About screen that shows the app version with its channel and a grid of five contact and share
 * entries. Tapping an entry opens the website, copies an account id to the clipboard, opens Weibo,
 * or starts a Umeng share. This activity is the share listener, and a successful share calls
 * CommandHelper.getShareTask. Activity results are passed on to UMShareAPI, and Baidu StatService
 * is notified on resume and pause.
 */
package itmo.riyou.com.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.utils.PreferencesUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.utils.UMengShare;
import itmo.riyou.com.view.MyGridView;

public class AboutActivity extends ITMOBaseActivity implements UMShareListener{
	private TextView tvVersion;
	private LinearLayout lay_back;
	private TextView tvLay;
	private UserGridsAdapter gridAdapter;
	private MyGridView myGridVeiw;
	
	private AQuery aq;
	/**
	 * img_text and imgs are parallel arrays: index i of each fills grid cell i, and the click
	 * switch also depends on that order. getCount uses img_text.length, so imgs needs at least
	 * that many entries.
	 */
	public String[] img_text = { "官网  示例游戏","微信号 exampleGame","qq群 100000000","微博  示例游戏","分享给好友"};
	public int[] imgs = { R.drawable.about_img1, R.drawable.about_img2, R.drawable.about_img3,R.drawable.about_img4,R.drawable.about_img5 };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		aq = new AQuery(this);
		tvVersion = (TextView) findViewById(R.id.tv_about_version);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		gridAdapter = new UserGridsAdapter(this);
		myGridVeiw = (MyGridView) findViewById(R.id.gridview);
		myGridVeiw.setAdapter(gridAdapter);
		tvLay.setText(getResources().getString(R.string.about));
		lay_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
				overridePendingTransition(R.anim.download_in_left, R.anim.download_out_left);
			}
		});

		String channel = PreferencesUtil.getChannel();
		
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			// The version line is set only when both the version name and the channel are
			// non-empty; otherwise the layout's default text stays.
			if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(channel)) {
				tvVersion.setText("版本号：" + version + " "+channel);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter with no data of its own: it reads the outer activity's arrays by position.
	 */
	class UserGridsAdapter extends BaseAdapter {
		private Context mContext;

		public UserGridsAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return img_text.length;
		}

		@Override
		public Object getItem(int pos) {
			// The position itself is the item, since there is no separate model object.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolders holder;
			// A new cell is inflated only when there is no recycled view; the holder stored in the
			// tag avoids repeated findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.about_item, null);
				holder = new GridViewHolders();
				holder.rl_gridView = (RelativeLayout) convertView.findViewById(R.id.rl_gridView);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item);
				holder.iv_user = (ImageView) convertView.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolders) convertView.getTag();
			}
			// Runs for new and recycled views alike, so a reused cell is re-bound with this
			// position's image, text and click listener.
			setResource(holder, position);
			return convertView;
		}

		private void setResource(final GridViewHolders holder, final int position) {
			// actual data configuration.
			holder.iv_user.setBackgroundResource(imgs[position]);
			holder.tv_name.setText(img_text[position]);
			holder.rl_gridView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The cases follow the img_text order: 0 website, 1 WeChat id, 2 QQ group, 3
					// Weibo, 4 share.
					switch (position) {
					case 0:
						Uri uri = Uri.parse("http://m.appsite.example/");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						break;

					case 1:
						// Cases 1 and 2 differ only in the fixed string they copy; both confirm
						// with the same toast.
						ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						cbm.setText("examplegame");
						ToastUtil.showShort(AboutActivity.this, "已复制到粘贴板");
						break;

					case 2:
						cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						cbm.setText("100000000");
						ToastUtil.showShort(AboutActivity.this, "已复制到粘贴板");
						break;

					case 3:
						Uri weibo = Uri.parse("http://weibo.com/u/1000000000");
						Intent it_weibo = new Intent(Intent.ACTION_VIEW, weibo);
						startActivity(it_weibo);
						break;
					case 4:
						// Passes this activity as the UMShareListener, so the outcome comes back
						// to onResult, onError or onCancel. Control then falls into default, which
						// only breaks.
						UMengShare.share(AboutActivity.this, "最全最好玩的游戏都在这里~", "", "http://www.appsite.example/momo/",
								R.drawable.app_icon, AboutActivity.this);
					default:
						break;
					}
				}
			});
		}
	}

	class GridViewHolders {
		public RelativeLayout rl_gridView;
		public TextView tv_name;
		public ImageView iv_user;
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		ToastUtil.showShort(this, "分享成功");
		// Runs only after a successful share, using the activity's AQuery instance.
		CommandHelper.getShareTask(aq);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the Umeng SDK, so share flows that return through
		// onActivityResult can finish.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data );
	}
	
	@Override
	public void onResume() {
		super.onResume();
		doInitFindView();
		StatService.onResume(this);
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
