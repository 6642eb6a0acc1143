/*
 * Hosts a three-page ViewPager of gift lists under a row of three text tabs, each with an
 * indicator image beneath it. Tab taps and page swipes both go through selectTab, which clears all
 * tabs, highlights the one for the given index and moves the pager there. doInitFindView has to
 * run before doInitData because the latter uses vp_gift and the page listener it attaches. Both
 * run from onActivityCreated and again when a login request returns with RESULT_OK.
 */
package itmo.riyou.com.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import itmo.riyou.com.ITMOBaseFragment;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.GiftPagersAdapter;
import itmo.riyou.com.interfaces.IResponse;

public class GiftFragment extends ITMOBaseFragment implements IResponse,View.OnClickListener {
    /**
     * Inflated once and kept, so the same tree comes back each time onCreateView is called.
     */
    private View mRootView;
    private ViewPager vp_gift;
    //选项卡文字,选中时颜色高亮,未选中为黑色
    private TextView tv_item1;
    private TextView tv_item2;
    private TextView tv_item3;
    //下面方框,一个透明一个显示
    private ImageView img_item1;
    private ImageView img_item2;
    private ImageView img_item3;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(mRootView == null){
            // A View can have only one parent, so the kept tree is removed from its old container
            // below before being returned.
            mRootView = inflater.inflate(R.layout.fragment_gift_info, null);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent != null){
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        doInitFindView();
        doInitData();


    }

    @Override
    public void onBoardCast(int what, Object... params) {

    }

    @Override
    public void doInitFindView() {
        vp_gift = (ViewPager) mRootView.findViewById(R.id.vp_gift);
        tv_item1 = (TextView) mRootView.findViewById(R.id.tv_item1);
        tv_item2 = (TextView) mRootView.findViewById(R.id.tv_item2);
        tv_item3 = (TextView) mRootView.findViewById(R.id.tv_item3);
        img_item1 = (ImageView) mRootView.findViewById(R.id.img_item1);
        img_item2 = (ImageView) mRootView.findViewById(R.id.img_item2);
        img_item3 = (ImageView) mRootView.findViewById(R.id.img_item3);
        vp_gift.setOnPageChangeListener(giftChangeListener);
        tv_item1.setOnClickListener(this);
        tv_item2.setOnClickListener(this);
        tv_item3.setOnClickListener(this);

    }

    @Override
    public void doInitData() {
        // A new adapter is installed on each call, built on the child fragment manager so the
        // pages' fragments belong to this fragment.
        vp_gift.setAdapter(new GiftPagersAdapter(getActivity(), getChildFragmentManager(), null));
        // Opens on the middle page, index 1 of the three.
        vp_gift.setCurrentItem(1);

    }
    /**
     * Swipes reach selectTab through onPageSelected; a tab tap reaches it directly, and the
     * setCurrentItem it makes may lead back here, which repeats the same highlighting.
     */
    ViewPager.OnPageChangeListener giftChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            vp_gift.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Works in two steps: every indicator is hidden and every label set to black, then only the
     * chosen index gets its indicator and highlight colour and the pager moves to it.
     */
    private void selectTab(int checkedId) {
        img_item1.setVisibility(View.INVISIBLE);
        img_item2.setVisibility(View.INVISIBLE);
        img_item3.setVisibility(View.INVISIBLE);
        tv_item1.setTextColor(getResources().getColor(R.color.black));
        tv_item2.setTextColor(getResources().getColor(R.color.black));
        tv_item3.setTextColor(getResources().getColor(R.color.black));
        // An index other than 0, 1 or 2 leaves all three tabs cleared and the pager where it was.
        switch (checkedId) {
            case 0:
                vp_gift.setCurrentItem(checkedId);
                img_item1.setVisibility(View.VISIBLE);
                tv_item1.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                break;
            case 1:
                vp_gift.setCurrentItem(checkedId);
                img_item2.setVisibility(View.VISIBLE);
                tv_item2.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));

                break;
            case 2:
                vp_gift.setCurrentItem(checkedId);
                img_item3.setVisibility(View.VISIBLE);
                tv_item3.setTextColor(getResources().getColor(R.color.main_btn_color_no_click));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab maps to a fixed pager index: the first to 0, the second to 1, the third to
            // 2.
            case R.id.tv_item1:
                selectTab(0);

                break;
            case R.id.tv_item2:
                selectTab(1);
                break;
            case R.id.tv_item3:
                selectTab(2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login request that returns RESULT_OK rebinds the views and installs a fresh
        // adapter, which again starts on page 1.
        if (UserFragment.RESULT_REQUEST_LOGIN == requestCode && Activity.RESULT_OK == resultCode) {
            doInitFindView();
            doInitData();
        }
    }
}
