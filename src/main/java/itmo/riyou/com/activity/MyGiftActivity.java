/*
 * Hosts a GiftListFragment created with type "myself" inside the shared collection layout, showing
 * its fragment container and hiding the other info section. onCreate runs doInitFindView before
 * doInitData, so the container is already visible when the fragment transaction adds into it; the
 * back row closes the screen with a slide animation.
 */
package itmo.riyou.com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.fragment.GiftListFragment;

public class MyGiftActivity extends ITMOBaseActivity implements View.OnClickListener {
	private GiftListFragment fragment;
	private LinearLayout lay_back;
	private TextView tvLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		doInitFindView();
		doInitData();
	}
	
	@Override
	public void doInitFindView() {
		super.doInitFindView();
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tvLay.setText(getString(R.string.gift_me));

		findViewById(R.id.realtabcontent).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_collection_info).setVisibility(View.GONE);

		lay_back.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		fragment = GiftListFragment.newInstance("myself");
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.realtabcontent, fragment);
		transaction.commit();
		// The base class's doInitData runs only after the fragment transaction has been committed.
		super.doInitData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			// Applied right after finish() so the closing uses these animations instead of the
			// default transition.
			overridePendingTransition(R.anim.download_in_left,
					R.anim.download_out_left);
			break;

		default:
			break;
		}
	}
}
