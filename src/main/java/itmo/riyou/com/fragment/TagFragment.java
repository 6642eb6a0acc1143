/*
 * Lets the user edit the home tags: tags shows in a draggable grid and notAddedTags in a plain
 * grid. doInitData reads both lists from the cache, falls back to the ChannelManage defaults for
 * the not-added list, and binds an adapter to each grid. A tap moves a tag from one list to the
 * other, and dragging reorders tags; the first tag and tags marked "system" cannot be removed.
 * tags, notAddedTags and isChange are public static, so other classes can read the edited lists
 * and whether anything changed. This class itself saves only the default not-added list.
 */
package itmo.riyou.com.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import itmo.riyou.com.R;
import itmo.riyou.com.adapter.TagAdapter;
import itmo.riyou.com.model.ChannelItem;
import itmo.riyou.com.model.ChannelManage;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.ToastUtil;
import itmo.riyou.com.view.DragGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//主页标签编辑页面
@SuppressLint("HandlerLeak")
public class TagFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnTouchListener {
	/**
	 * Cache key under which the added tags are read.
	 */
	private static final String identification="mainActivity";
	private View mRootView;
	/**
	 * 0 means the can't-delete toast may show; otherwise it holds the time of the last toast until
	 * the handler clears it 2 seconds later.
	 */
	private long tipTime = 0;
	//已经添加的标签
	public static List<ChannelItem> tags;
	//未添加的标签
	public static List<ChannelItem> notAddedTags;
	private TagAdapter adapter;
	private TagAdapter notAddedAdapter;
	private DragGridView mDragGridView;
	private GridView mGridView;
	/**
	 * Set on every reorder, every move between lists and every allowed long press; nothing here
	 * resets it.
	 */
	public static boolean isChange = false;
	private static boolean mNeedShake = false;
	/**
	 * The tag most recently moved from the not-added list into tags.
	 */
	private ChannelItem tag_add;

	/**
	 * Handler用于重置提示时间，避免重复提示
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// onItemClick sends message 9 with a 2000 ms delay, which lets the toast show again.
			case 9:
				tipTime = 0;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater
					.inflate(R.layout.fragment_tag, null);
		}

		ViewGroup parent = (ViewGroup) mRootView.getParent();
		// Because onTouch returns true, touches that reach the root are consumed instead of
		// passing to views behind it.
		mRootView.setOnTouchListener(this);
		if (parent != null) {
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

	private void init(){
		tags=new ArrayList<ChannelItem>();
		notAddedTags=new ArrayList<ChannelItem>();
		adapter=new TagAdapter(getActivity(), tags);
		notAddedAdapter=new TagAdapter(getActivity(), notAddedTags);
	}
	
	@Override
	public void doInitFindView() {
		mDragGridView = (DragGridView) mRootView.findViewById(R.id.dragGridView);
		mGridView = (GridView) mRootView.findViewById(R.id.GridViews);
		// Both grids share one listener; onItemClick tells them apart by the parent's id.
		mDragGridView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void doInitData() {
		tags=new ArrayList<ChannelItem>();
		notAddedTags=new ArrayList<ChannelItem>();
		tags=(List<ChannelItem>) CommonUtil.readObject(identification);
		notAddedTags = (List<ChannelItem>) CommonUtil.readObject("mainTangNotAdd");
		// When the not-added list is missing or empty, the defaults are used and written back to
		// the cache.
		if(notAddedTags==null||notAddedTags.size()==0){
			// This assigns the default list itself, so later adds and removes through notAddedTags
			// change ChannelManage.defaultMainNotAddChannel as well.
			notAddedTags = ChannelManage.defaultMainNotAddChannel;
			CommonUtil.saveObject((Serializable) notAddedTags,"mainTangNotAdd");
		}
		// Each call binds new adapters over the lists just read: an earlier adapter still wraps the
		// lists tags and notAddedTags held before, e.g. when the view is made again.
		adapter = new TagAdapter(getActivity(),tags);
		mDragGridView.setAdapter(adapter);
		
		notAddedAdapter = new TagAdapter(getActivity(),notAddedTags);
		mGridView.setAdapter(notAddedAdapter);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			
			@Override
			public void onChange(int from, int to) {
				//排除第一个标签
				if(from<1||to<1){
					ToastUtil.showShort(getActivity(), "该栏目不能更变");
					return;
				}
				ChannelItem temp = tags.get(from);
				// The moved tag bubbles to its new place by adjacent swaps: moving from 1 to 3
				// turns [a,b,c,d] into [a,c,b,d] and then [a,c,d,b]; the set below writes the same
				// tag that is already there.
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(tags, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(tags, i, i - 1);
					}
				}
				tags.set(to, temp);
				adapter.notifyDataSetChanged();
				isChange = true;
			}
		});
		
		mDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 turn dragging off and consume the long press; other positions
				// enable dragging and return false, leaving the event unconsumed.
				if(position<2){
					mDragGridView.onSetDrag(false);
					ToastUtil.showShort(getActivity(), "该栏目不能更变");
					return true;
				}
				isChange = true;
				mDragGridView.onSetDrag(true);
				return false;
			}
		});
	}
	
	@Override
	public void onBoardCast(int what, Object... params) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	//标签主页面点击事件设置
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.dragGridView:
				// This relies on TagAdapter.getItem returning the item's index in its list as an
				// Integer.
				Integer tagIndex=(Integer) parent.getAdapter().getItem(position);
				if(tagIndex<1){
					ToastUtil.showShort(getActivity(), "该栏目不能更变");
					return;
				}
				//标签为系统默认的标签
				if(tags.get(tagIndex).getNickname()!=null&&tags.get(tagIndex).getNickname().equals("system")){
					if (tipTime == 0) {
						tipTime = System.currentTimeMillis();
						handler.sendEmptyMessageDelayed(9, 2000L);
						ToastUtil.showShort(getActivity(), "该栏目不能删除");
					}
					return;
				}
				// The tag is added to the other list first; tags is then rebuilt from a copy
				// without every element equal to it, so equal duplicates are removed too.
				notAddedTags.add(tags.get(tagIndex));
				ChannelItem removedTag = tags.get(tagIndex);
				List<ChannelItem> tagsCopy = new ArrayList<ChannelItem>();
				tagsCopy.addAll(tags);
				tags.clear();
				for (int i = 0; i < tagsCopy.size(); i++) {
					if (!tagsCopy.get(i).equals(removedTag)) {
						tags.add(tagsCopy.get(i));
					}
				}

				adapter.notifyDataSetChanged();
				notAddedAdapter.notifyDataSetChanged();
				isChange = true;
				break;
			case R.id.GridViews:
				Integer notAddedIndex=(Integer) parent.getAdapter().getItem(position);
				
				//防止已经添加过该标签，出现重复
				for(int i=0;i<tags.size();i++){
					if (tags.get(i).equals(notAddedTags.get(notAddedIndex))){
						Toast.makeText(getActivity(), "标签已存在，不可重复添加哦~",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// The same move in the other direction: the tag is appended to the end of tags,
				// then dropped from notAddedTags by equals.
				tags.add(notAddedTags.get(notAddedIndex));
				tag_add = notAddedTags.get(notAddedIndex);
				List<ChannelItem> notAddedCopy = new ArrayList<ChannelItem>();
				notAddedCopy.addAll(notAddedTags);
				notAddedTags.clear();
				for (int i = 0; i < notAddedCopy.size(); i++) {
					if (!notAddedCopy.get(i).equals(tag_add)) {
						notAddedTags.add(notAddedCopy.get(i));
					}
				}
				adapter.notifyDataSetChanged();
				notAddedAdapter.notifyDataSetChanged();
				isChange = true;
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
