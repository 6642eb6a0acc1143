package itmo.riyou.com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.fragment.GiftFragment;

/**
 * The side menu's gift centre: hosts GiftFragment's three tabs (installed / all / mine) inside the
 * shared collection layout, as MyGiftActivity hosts one gift list.
 */
public class GiftActivity extends ITMOBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.main_gift);
		findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_collection_info).setVisibility(View.GONE);
		findViewById(R.id.lay_back).setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new GiftFragment()).commit();
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.download_in_left, R.anim.download_out_left);
	}
}
