package itmo.riyou.com.activity;

import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.fragment.GiftFragment;

/**
 * The side menu's gift centre: MyGiftActivity's screen, titled for all gifts and hosting
 * GiftFragment's three tabs (installed / all / mine) instead of the one "myself" list.
 */
public class GiftActivity extends MyGiftActivity {

	@Override
	public void doInitFindView() {
		super.doInitFindView();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.main_gift);
	}

	@Override
	public void doInitData() {
		getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new GiftFragment()).commit();
	}
}
