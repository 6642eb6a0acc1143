/*
 * Walks the user through five guide images, moving on one image per tap and, after the last,
 * showing the go button and no longer taking taps on the image. Each image is decoded at screen
 * size through MyFileUtil.getSmallBitmap and kept in mBitmaps so that onDestroy can recycle all of
 * them. goAPPIndex clears the guidance flag in preferences, starts MainActivity and finishes this
 * screen.
 */
package itmo.riyou.com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.MyFileUtil;
import itmo.riyou.com.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends ITMOBaseActivity implements
		View.OnClickListener {	
	private int[] imgIds = new int[] {R.drawable.icon_nav_1,
			R.drawable.icon_nav_2, R.drawable.icon_nav_3, R.drawable.icon_nav_4,
			R.drawable.icon_nav_5};
	private int imgIndex = 0;
	private ImageView img_nav;
	private ImageView img_go;
	/**
	 * Every bitmap decoded here, kept so onDestroy can recycle them; at most five entries, one per
	 * image shown.
	 */
	private List<Bitmap> mBitmaps;
	private int width;
	private int height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		
		width = CommonUtil.getWidth(this);
		height = CommonUtil.getHeight(this);
		mBitmaps = new ArrayList<Bitmap>();
		img_nav = (ImageView) findViewById(R.id.id_img_nav);
		img_nav.setOnClickListener(this);
		Bitmap bmp = MyFileUtil.getSmallBitmap(this, imgIds[imgIndex], width, height);
		img_nav.setImageBitmap(bmp);
		mBitmaps.add(bmp);
		
		img_go = (ImageView) findViewById(R.id.id_img_go);
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img_go.getLayoutParams();
		// Places the go button a fifth of the screen height above the bottom, e.g. 384 px on a
		// screen 1920 px tall.
		imgParams.bottomMargin = (CommonUtil.getHeight(this)) / 5;
		img_go.setLayoutParams(imgParams);
	}

	@Override
	public void onClick(View v) {
		// The bound check keeps imgIndex at most 4; reaching 4 reveals img_go and disables img_nav
		// so no further taps arrive.
		if(v == img_nav && imgIndex < imgIds.length - 1){
			imgIndex++;
			Bitmap bmp = MyFileUtil.getSmallBitmap(this, imgIds[imgIndex], width, height);
			img_nav.setImageBitmap(bmp);
			mBitmaps.add(bmp);
			if(imgIndex == imgIds.length - 1){
				img_go.setVisibility(View.VISIBLE);
				img_nav.setEnabled(false);
			}
		}
	}
	
	public void goAPPIndex(View v){
		PreferencesUtil.SetGuidance(false);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(int i = 0; i < mBitmaps.size(); i++){
			Bitmap bmp = mBitmaps.get(i);
			//内存回收
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
		}
		mBitmaps = null;
	}
}
