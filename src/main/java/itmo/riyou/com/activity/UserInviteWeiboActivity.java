/*
 * Lists the user's friends after a Sina authorization and invites a tapped friend by sharing an
 * @-mention with the invite text. onCreate starts GetWeiBoFriend, which authorizes through
 * UMShareAPI and, once the profile is fetched, pages through friends with ShareSDK's listFriend on
 * the weibo platform object. The same PlatformActionListener callbacks serve both listing and
 * sharing, and isSendWeibo tells them apart. Results are posted as message codes to handleMessage,
 * which fills the list or shows a toast. GetWeiBoFriendTest is a separate chain that gathers
 * friend data into the friend string instead of the list.
 */
package itmo.riyou.com.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.view.UMFriendListener;

import itmo.riyou.com.ITMOBaseActivity;
import itmo.riyou.com.R;
import itmo.riyou.com.adapter.UserInviteWeiboAdapter;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m.framework.utils.UIHandler;

public class UserInviteWeiboActivity extends ITMOBaseActivity implements
		IResponse, PlatformActionListener, Handler.Callback, AdapterView.OnItemClickListener {

	private LinearLayout ly_back, ly_loading;
	private TextView tv_title;
	private TextView textv;
	private RelativeLayout ry_noData;
	private ListView listView;

	private List<Contact> list;
	private UserInviteWeiboAdapter adapter;
	/**
	 * False while friends are being listed. The first tap sets it true and nothing here resets it,
	 * so every later platform callback is read as a share result.
	 */
	private boolean isSendWeibo = false;

	private Platform weibo;
	private ProgressDialog progressDialog;
	/**
	 * Friends are requested 100 per page. weibo_pageindex starts at 0 and grows by 1 after each
	 * non-empty page.
	 */
	private final int weibo_max_count = 100;
	private int weibo_pageindex = 0;
	private UMShareAPI umShareAPI;

	// 创建Handler对象
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only GetWeiBoFriendTest sends message 1 to this handler. Built during construction,
			// the handler runs on the activity's thread and shows the no-data view rather than a
			// list.
			if (msg.what == 1) {
				// 更新界面的组件信息
				ly_loading.setVisibility(View.GONE);
				ry_noData.setVisibility(View.VISIBLE);

			}
		}
	};
	/**
	 * Filled by GetWeiBoFriendTest with one key=value line per entry of the friend map; clicking
	 * textv shows it. Example: a map {a=1, b=2} becomes "a=1\r\nb=2\r\n".
	 */
	private String friend="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invite_weibo);
		initView();
		GetWeiBoFriend();
		
	}

	private void initView() {
		textv=(TextView)findViewById(R.id.textView1);
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		ry_noData = (RelativeLayout) findViewById(R.id.rl_no_data);
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.lv_user_invite_weibo);
		listView.setOnItemClickListener(this);

		ry_noData.setVisibility(View.GONE);
		tv_title.setText("从微博邀请");
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		textv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textv.setText(friend);
			}
		});

		// Created here for onItemClick to show; handleMessage dismisses it for every message code.
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * Runs the same authorize-then-profile chain as GetWeiBoFriend, but then asks UMShareAPI for
	 * friends itself. An error or cancel during the first two steps does nothing, so the loading
	 * view stays up.
	 */
	public  void GetWeiBoFriendTest(){
	
	       umShareAPI = UMShareAPI.get(this);  //初始化ShareAPI
	       umShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {  //授权
	           @Override
	           public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
	        
	        	  
	           }
	           @Override
	           public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
	               //授权成功之后，再获取个人信息
	               umShareAPI.getPlatformInfo(UserInviteWeiboActivity.this, share_media, new UMAuthListener() {   //获取个人信息
	                   @Override
	                   public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
	                    
	                   }
	                   @Override
	                   public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
	                     
	                	   umShareAPI.getFriend(UserInviteWeiboActivity.this, share_media, new UMFriendListener(){
							@Override
							  public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
		                	 ly_loading.setVisibility(View.GONE);
		 					ry_noData.setVisibility(View.VISIBLE);
						}
                             @Override
							  public void onComplete(SHARE_MEDIA share_media, int i, Map<String, Object> map) {
								// A null map leaves the loading view as it is. A non-null one,
								// even an empty one, becomes text and triggers message 1.
								if(map!=null)
								{
									StringBuilder sStringBuilder=new StringBuilder();
									 Set<String> keys = map.keySet();
									   for (String key : keys) {
										   sStringBuilder.append( key + "=" + map.get(key).toString() + "\r\n");
									   }
									   friend=sStringBuilder.toString();
									   myhandler.sendEmptyMessage(1);
								}

						  }
                             @Override
							  public void onCancel(SHARE_MEDIA share_media, int i) {						
                                 ly_loading.setVisibility(View.GONE);
		 					      ry_noData.setVisibility(View.VISIBLE);

								}
	                   } );
	                	  
	                   }
	                   @Override
	                   public void onCancel(SHARE_MEDIA share_media, int i) {
	                   }
	               } );
	           }
	           @Override
	           public void onCancel(SHARE_MEDIA share_media, int i) {
	           }
	       } );
	}
	
	/**
	 * Authorizes, then fetches the profile. On profile success the friends are listed through
	 * ShareSDK; handleMessage shows them, or the no-data view when there are none.
	 */
	public  void GetWeiBoFriend(){
		
	       umShareAPI = UMShareAPI.get(this);  //初始化ShareAPI
	       // An error or cancel during authorization or the profile fetch is ignored, leaving the
	       // loading view up with no list.
	       umShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {  //授权
	           @Override
	           public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
	        
	        	  
	           }
	           @Override
	           public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> stringStringMap) {
	               //授权成功之后，再获取个人信息
	               umShareAPI.getPlatformInfo(UserInviteWeiboActivity.this, share_media, new UMAuthListener() {   //获取个人信息
	                   @Override
	                   public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
	                    
	                   }
	                   @Override
	                   public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
	                	   getWeiBoFriendList();
	                   }
	                   @Override
	                   public void onCancel(SHARE_MEDIA share_media, int i) {
	                   }
	               } );
	           }
	           @Override
	           public void onCancel(SHARE_MEDIA share_media, int i) {
	           }
	       } );
	}
	
	private void getWeiBoFriendList() {
		// ShareSDK is initialized before getPlatform, and the listener is set before listFriend so
		// that the first page reaches onComplete.
		ShareSDK.initSDK(this);
		weibo = ShareSDK.getPlatform(this, "");
		weibo.setPlatformActionListener(this);
		weibo.SSOSetting(false);
		weibo.listFriend(weibo_max_count, weibo_pageindex, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// UMShareAPI must receive this result so that its authorization callbacks can run after
		// the login screen returns.
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// A cancel while friends are being listed closes the activity. A cancel of a share shows
		// message 3 instead.
		if (isSendWeibo) {
			UIHandler.sendEmptyMessage(3, this);
		} else {
			finish();
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) {
		Log.d("lcb", "res = " + result);
		// A null result is ignored in both modes, so no message is sent and the dialog or loading
		// view stays.
		if (result != null) {
			if (isSendWeibo) {
				UIHandler.sendEmptyMessage(2, this);
			} else {
				try {
					if (list == null) {
						list = new ArrayList<Contact>();
					}
					 @SuppressWarnings("unchecked")
					List<Map<String, Object>> users = (List<Map<String, Object>>) result
							.get("users");
					// Paging stops only on a missing or empty "users" list, and a short page still
					// asks for the next one. Example: with 100 friends, page 0 adds 100 rows, page
					// 1 comes back empty, and message 0 shows the 100 rows.
					if (users != null && users.size() > 0) {
						for (Map<String, Object> user : users) {
							if (user != null) {
								Contact contact = new Contact();
								// String.valueOf turns a missing key into the text "null" rather
								// than throwing.
								contact.setId(String.valueOf(user.get("id")));
								contact.setName(String.valueOf(user.get("name")));
								contact.setAvatar_large(String.valueOf(user.get("avatar_large")));
								list.add(contact);
							}
						}
						weibo_pageindex = weibo_pageindex + 1;
						weibo.listFriend(weibo_max_count, weibo_pageindex, null);
					} else {
						UIHandler.sendEmptyMessage(0, this);
					}
				} catch (Exception e) {
					// A parsing failure is only logged. No message 0 follows, so the list is never
					// shown for that run.
					Log.d("lcb", "e.getMessage() = " + e.getMessage());
				}
			}

		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Errors while friends are being listed are ignored and the loading view remains. Only
		// share errors become message 1.
		if (isSendWeibo) {
			UIHandler.sendEmptyMessage(1, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (msg.what == 0) {
			// Message 0 builds a fresh adapter over the whole collected list once paging has
			// ended.
			adapter = new UserInviteWeiboAdapter(this, list);
			listView.setAdapter(adapter);
			ly_loading.setVisibility(View.GONE);
			if (list.size() == 0) {
				ry_noData.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == 1) {
			Toast.makeText(this, "邀请失败，请重试", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 2) {
			Toast.makeText(this, "邀请成功", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 3) {
			Toast.makeText(this, "邀请被取消", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在邀请，请稍等...");
		// Not cancelable, so only handleMessage dismisses the dialog, once a share result arrives.
		progressDialog.setCancelable(false);
		progressDialog.show();

		this.isSendWeibo = true;
		// weibo is still null if the friend listing never reached getWeiBoFriendList, so it is
		// fetched here the same way.
		if (weibo == null) {
			ShareSDK.initSDK(this);
			weibo = ShareSDK.getPlatform(this, "");
		}
		if (weibo != null) {
			weibo.setPlatformActionListener(this);
			weibo.SSOSetting(false);
			Platform.ShareParams sp = new Platform.ShareParams();
			// For a friend named x, the shared text is "@x " followed by the invite string.
			String content = "@" + list.get(position).getName() + " "
					+ getResources().getString(R.string.momo_invite);
			sp.setText(content);
			sp.setShareType(Platform.SHARE_TEXT);
			weibo.share(sp);
		}
	}

}
