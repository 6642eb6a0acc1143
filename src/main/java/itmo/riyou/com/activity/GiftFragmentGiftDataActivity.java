/*
 * Shows one gift entry taken from a GiftDataModel in the extras, at the index passed as
 * "gift_item_numner", and claims it over xUtils HTTP. Tapping the button opens a dialog that loads
 * a fresh captcha image. Submitting builds the claim URL from the gift id and the typed code, and
 * Succeed or Failure then shows the result as a toast.
 */
package itmo.riyou.com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import itmo.riyou.com.R;
import itmo.riyou.com.xutils.MyHttpURL;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.model.GiftDataGiftModel;
import itmo.riyou.com.model.GiftDataModel;
import itmo.riyou.com.model.MainGiftGetGiftModel;
import itmo.riyou.com.myfastjson.MyFastJsonUtils;
import itmo.riyou.com.utils.NetWorkUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.view.GetGiftDialog;
import itmo.riyou.com.xutils.MyHttpXUtils;
import itmo.riyou.com.xutils.MyXUtilsBitMapUtils;

public class GiftFragmentGiftDataActivity extends Activity implements XUtilsInterface,GetGiftDialog.OnGetGiftClickListener,View.OnClickListener {
	private ImageView back;
	private TextView title;
	private ImageView icon;
	private TextView name;
	private TextView nowNumber,allNumber,content;
	private TextView getGift;

	private ProgressDialog progressDialog;
	private GiftDataModel giftdata;
	private GetGiftDialog giftDialog;
	private ImageView dialogImage;
	private EditText dialogEdit;
	private String EditCode;
	/**
	 * Passed as the request tag. Succeed handles every reply the same way and does not check it.
	 */
	private String Gift_Get="Gift_Get";
	/**
	 * Index into giftdata.getLibao(), used for both display and claim. For example, "2" selects
	 * the third entry.
	 */
	private int gift_item_numner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_giftdata_layout);
		init();
		initData();
	}
	
	public void init(){
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("领取中...");
		
		giftDialog=new GetGiftDialog(this);
		//设置监听
		giftDialog.SetGetGiftListener(this);
		
		getGift=(TextView) findViewById(R.id.activity_fragment_giftdata_tv_getGift);
		
		// Without extras giftdata stays null, and initData then leaves the views unfilled.
		Bundle bu=getIntent().getExtras();
		if(bu!=null){
			giftdata=(GiftDataModel) bu.getSerializable("giftmodel");
		}
		
		// The extra must be present and numeric, or parseInt throws.
		gift_item_numner=Integer.parseInt(getIntent().getStringExtra("gift_item_numner"));
		
		back=(ImageView) findViewById(R.id.main_conmon_img_back);
		title=(TextView) findViewById(R.id.main_conmon_tv_title);
		
		name=(TextView) findViewById(R.id.activity_fragment_giftdata_tv_giftName);
		nowNumber=(TextView) findViewById(R.id.activity_fragment_giftdata_tv_gift_surpuls);
		allNumber=(TextView) findViewById(R.id.activity_fragment_giftdata_tv_gift_count);
		content=(TextView) findViewById(R.id.activity_fragment_giftdata_tv_gift_description);
		icon=(ImageView) findViewById(R.id.activity_fragment_giftdata_img_cover);
		
		back.setOnClickListener(this);
		getGift.setOnClickListener(this);
	}
	
	public void initData(){
		title.setText("礼包详情");
		if(giftdata!=null){	
			MyXUtilsBitMapUtils.GetBitmapUtils(this).GetXUtilsImage(icon, giftdata.getGame().getCover());
			name.setText(giftdata.getLibao().get(gift_item_numner).getName());
			nowNumber.setText(giftdata.getLibao().get(gift_item_numner).getSurplus());
			// Here the slash goes before the count, e.g. "5" and "/20".
			allNumber.setText("/"+giftdata.getLibao().get(gift_item_numner).getCount());
			content.setText(giftdata.getLibao().get(gift_item_numner).getDescription());
		}
	}
	
	
	public void initGet(){
		// The format fills in the gift id and the captcha text. Uri.encode keeps spaces or
		// non-ASCII input from breaking the query, e.g. "a b" becomes "a%20b".
		String url=String.format(MyHttpURL.URL_GetGift, 
				giftdata.getLibao().get(gift_item_numner).getGift_id(),
				Uri.encode(EditCode));
		
		// The reply goes to this activity's Succeed or Failure.
		MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, Gift_Get);
	}
	
	
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_conmon_img_back:
			finish();
			break;
		case R.id.activity_fragment_giftdata_tv_getGift:
			initShowDialog();
			break;
		}
	}
	
	/**
	 * 显示领取礼包的验证码对话框
	 */
	public void initShowDialog(){
		giftDialog.show();
		dialogEdit=giftDialog.GetEditText();//editdialog
		dialogImage=giftDialog.GetImageView();
		dialogImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cache is cleared before reloading; otherwise the same URL could return the
				// cached captcha instead of a new one.
				MyXUtilsBitMapUtils.GetBitmapUtils(GiftFragmentGiftDataActivity.this).ClearCache(MyHttpURL.URL_GetGift_Verify_Picture);
				MyXUtilsBitMapUtils.GetBitmapUtils(GiftFragmentGiftDataActivity.this).GetXUtilsImage(dialogImage,MyHttpURL.URL_GetGift_Verify_Picture);
			}
		});
		
		MyXUtilsBitMapUtils.GetBitmapUtils(this).ClearCache(MyHttpURL.URL_GetGift_Verify_Picture);
		MyXUtilsBitMapUtils.GetBitmapUtils(this).GetXUtilsImage(dialogImage,MyHttpURL.URL_GetGift_Verify_Picture);
	}
	
	
	
	/**
	 * 领取礼包的dialog的提交按钮
	 */
	@Override
	public void exit() {
		// Progress is shown before the request, and both Succeed and Failure dismiss it.
		giftDialog.dismiss();
		progressDialog.show();
		// EditCode must be set here because initGet reads it.
		EditCode=dialogEdit.getText().toString();
		
		initGet();
	}
	
	@Override
	public void Succeed(String result, String iden) {
		progressDialog.dismiss();
		MainGiftGetGiftModel getGiftModel=MyFastJsonUtils.MainGiftGetGiftJTB(result, MainGiftGetGiftModel.class);
		// Status is compared as a string, and values other than "0", "1" and "-2" show no toast.
		// Example: status "1" with number "X" shows "领取成功|X".
		if(getGiftModel.getStatus().equals("0")){
			ToastUtil.showShort(this, "未登录");
		}else if(getGiftModel.getStatus().equals("1")){
			ToastUtil.showShort(this, "领取成功|"+getGiftModel.getNumber());
		}else if(getGiftModel.getStatus().equals("-2")){
			ToastUtil.showShort(this, "领取失败");
		}
	}
	@Override
	public void Failure(HttpException exc) {
		progressDialog.dismiss();
		// A missing network gets its own message; any other HTTP failure gets the plain failure
		// text.
		if(!NetWorkUtil.isNetworkAvailable(this)){
			ToastUtil.showShort(this, "领取失败！请检查网络设置!");
		}else{
			ToastUtil.showShort(this, "领取失败");
		}
	}

}
