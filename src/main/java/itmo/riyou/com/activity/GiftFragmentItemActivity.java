/*
 * Shows one game's details and its gift packs, loaded by an HTTP GET keyed by the "app_id" intent
 * extra, and lets the user claim a pack after typing a picture code. Both requests go through the
 * same XUtils helper and come back to Succeed or Failure, told apart by the tag string passed with
 * each request. GetGift stores the pack id and opens the code dialog, and exit reads the typed
 * code and sends the claim, so gift_id and EditCode carry state between those steps. A showing
 * progress dialog marks a claim in flight.
 */
package itmo.riyou.com.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import itmo.riyou.com.R;
import itmo.riyou.com.xutils.MyHttpURL;
import itmo.riyou.com.adapter.GiftFragmentListAdapter;
import itmo.riyou.com.interfaces.GetGiftInterface;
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

import java.util.ArrayList;
import java.util.List;

public class GiftFragmentItemActivity extends Activity implements GetGiftDialog.OnGetGiftClickListener, GetGiftInterface, XUtilsInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read from the intent in init and filled into the detail URL by initData.
     */
    private String app_id;
    private GiftDataModel giftmodel;
    private GiftFragmentListAdapter giftlistadapter;
    private GetGiftDialog giftDialog;
    private String gift_id;
    private String EditCode;
    private EditText dialogEdit;
    private ImageView dialogImage;


    /**
     * Tag sent with claim requests; Succeed treats any response with another tag as the detail
     * load.
     */
    private String Gift_Get = "Gift_Get";
    private ImageView back;
    private TextView title;
    private ListView giftList;
    private RatingBar ratingBar;
    private ImageView icon;
    private TextView name;
    private TextView versions;
    private TextView size;
    private RelativeLayout gamelayout;
    /**
     * Shared with the adapter, so fillData refills this same instance in place rather than
     * assigning a new list the adapter would not see.
     */
    private List<GiftDataGiftModel> list = new ArrayList<GiftDataGiftModel>();
    private TextView errorText;
    private RelativeLayout error;
    private LinearLayout loading;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_giftfragmentitem_layout);
       // Must run before initData, because the response callbacks use the views, the adapter and
       // app_id set up here.
       init();
        initData();
    }

    public void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("领取中...");
        giftDialog = new GetGiftDialog(this);
        giftDialog.SetGetGiftListener(this);
        app_id = getIntent().getStringExtra("app_id");
        errorText = (TextView) findViewById(R.id.tv_netword_error_refresh);
        error = (RelativeLayout) findViewById(R.id.activity_gift_error);
        loading = (LinearLayout) findViewById(R.id.activity_gift_loading);
        back=(ImageView)findViewById(R.id.main_conmon_img_back);
        title=(TextView)findViewById(R.id.main_conmon_tv_title);
        gamelayout=(RelativeLayout)findViewById(R.id.activity_giftfragmentitem__giftList_detail);
        giftList = (ListView) findViewById(R.id.activity_giftfragmentitem_lv_gift_list);
        ratingBar = (RatingBar) findViewById(R.id.activity_giftfragmentitem_rb_game_list_score);
        icon = (ImageView) findViewById(R.id.activity_giftfragmentitem_img_cover);
        name = (TextView) findViewById(R.id.activity_giftfragmentitem_tv_name);
        versions = (TextView) findViewById(R.id.activity_giftfragmentitem_tv_versions_count);
        size = (TextView) findViewById(R.id.activity_giftfragmentitem_tv_file_size);
        title.setText("礼包列表");
        back.setOnClickListener(this);
        giftlistadapter = new GiftFragmentListAdapter(this, list, GiftFragmentItemActivity.this);
        giftList.setAdapter(giftlistadapter);
        giftList.setOnItemClickListener(this);
        gamelayout.setOnClickListener(this);
        errorText.setOnClickListener(this);
    }


    private void initData() {
        // If the intent had no "app_id" extra, String.format writes the text "null" into the URL.
        String url = String.format(MyHttpURL.URL_GIFT_DETAIL, app_id);
        MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, "gift");

    }

    public void fillData() {
        if (giftmodel != null)
        {
            // Float.parseFloat needs the score to be a numeric string such as "4.5".
            ratingBar.setRating(Float.parseFloat(giftmodel.getGame().getScore()));
            name.setText(giftmodel.getGame().getName());
            versions.setText(giftmodel.getGame().getApk_version());
            size.setText(giftmodel.getGame().getSize());
            MyXUtilsBitMapUtils.GetBitmapUtils(this).GetXUtilsImage(icon, giftmodel.getGame().getCover());
            // Clearing before adding keeps a reload, such as one from the refresh text, from
            // duplicating the packs.
            list.clear();
            list.addAll(giftmodel.getLibao());
            giftlistadapter.notifyDataSetChanged();
        }

    }
    public void initShowDialog() {
        giftDialog.show();
        // The edit box and image are fetched again each time the dialog opens, and exit reads the
        // code from this edit box.
        dialogEdit = giftDialog.GetEditText();
        dialogImage = giftDialog.GetImageView();
        dialogImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture URL never changes, so the cached entry is cleared first to force a
                // fresh code image on each tap.
                MyXUtilsBitMapUtils.GetBitmapUtils(GiftFragmentItemActivity.this).ClearCache(MyHttpURL.URL_GetGift_Verify_Picture);
                MyXUtilsBitMapUtils.GetBitmapUtils(GiftFragmentItemActivity.this).GetXUtilsImage(dialogImage, MyHttpURL.URL_GetGift_Verify_Picture);
            }
        });
        MyXUtilsBitMapUtils.GetBitmapUtils(this).ClearCache(MyHttpURL.URL_GetGift_Verify_Picture);
        MyXUtilsBitMapUtils.GetBitmapUtils(this).GetXUtilsImage(dialogImage, MyHttpURL.URL_GetGift_Verify_Picture);
    }
    public void initGet() {
        // The typed code is URI-encoded so spaces or reserved characters cannot break the query,
        // while gift_id is inserted as given.
        String url = String.format(MyHttpURL.URL_GetGift, gift_id, Uri.encode(EditCode));
        MyHttpXUtils.GetMyHttpXUtils().XUtilsGet(url, null, this, Gift_Get);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.main_conmon_img_back:
               finish();
                break;
            case R.id.tv_netword_error_refresh:
                // Without a network the tap does nothing and the error panel stays visible.
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    loading.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    initData();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent it=new Intent();
        it.setClass(this, GiftFragmentGiftDataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("giftmodel", giftmodel);
        // The whole model travels with the tapped index as a string, for example "3", so the next
        // screen picks the pack itself.
        bundle.putString("gift_item_numner",position+"");
        it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    public void Succeed(String result, String iden) {
        // Claim responses close the progress dialog first, so it is gone whichever status follows.
        if (iden.equals(Gift_Get)) {
             progressDialog.dismiss();
         MainGiftGetGiftModel getGiftModel= MyFastJsonUtils.MainGiftGetGiftJTB(result,MainGiftGetGiftModel.class);
            // Only statuses "0", "1" and "-2" get a toast; any other value is passed over
            // silently.
            if(   getGiftModel.getStatus().equals("0"))
            {
               ToastUtil.showShort(this,"未登录");
            }
            else if(  getGiftModel.getStatus().equals("1"))
            {
                ToastUtil.showShort(this,"领取成功|"+  getGiftModel.getNumber());
            }
            else if(  getGiftModel.getStatus().equals("-2"))
            {
                ToastUtil.showShort(this,"领取失败");
            }

        }
        else {
            // Any tag other than Gift_Get, here "gift", is parsed as the game detail response.
            giftmodel = MyFastJsonUtils.GiftDataJsonToBean(result, GiftDataModel.class);
        fillData();
            loading.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
        }
    }

    @Override
    public void Failure(HttpException e) {
        loading.setVisibility(View.GONE);
        // The progress dialog shows only while a claim is under way, so a failed claim keeps the
        // loaded list and a failed detail load shows the error panel.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            ToastUtil.showShort(this, "领取失败");
        } else
            error.setVisibility(View.VISIBLE);
    }

    @Override
    public void GetGift(String id) {
        // Stored here because exit, called later from the dialog, builds the claim URL from it.
        gift_id = id;
        initShowDialog();
    }

    @Override
    public void exit() {
        giftDialog.dismiss();
        // Showing the progress dialog before the request lets Failure recognise a failed claim.
        progressDialog.show();
        // The code is captured before initGet, which formats it into the request URL.
        EditCode = dialogEdit.getText().toString();
        initGet();
    }
}
