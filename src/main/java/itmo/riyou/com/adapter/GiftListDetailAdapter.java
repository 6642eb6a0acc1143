/*
 * Binds a list of user gift records to rows. Each row shows the name, remaining and total counts,
 * a code or a description, and one action button whose label is picked from the record's stock and
 * status. A tap on the button is routed by the label it currently shows. The copy label puts the
 * code on the clipboard, and other labels hand the record to the owning screen through the
 * supplied Handler. The adapter registers itself with ITMOActivityManager. Its onBoardCast handles
 * the gift-claim result by refreshing the list, dismissing the progress dialog and, on success,
 * copying the returned code and notifying the Handler.
 */
package itmo.riyou.com.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import itmo.riyou.com.ITMOActivityManager;
import itmo.riyou.com.utils.CommandHelper;
import itmo.riyou.com.R;
import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.model.GameModel;
import itmo.riyou.com.model.UserGiftModel;
import itmo.riyou.com.utils.AnimationUtils;
import itmo.riyou.com.utils.FileUtil;
import itmo.riyou.com.utils.ToastUtil;

import java.util.List;

/**
 * 礼包列表
 * 
 */
public class GiftListDetailAdapter extends BaseAdapter implements IResponse {
	private Context context;
	private List<UserGiftModel> giftList;
	private LayoutInflater inflater;
	private AQuery aq;
	/**
	 * Handler owned by the calling screen. It gets what=77 with the record to claim, 88 when the
	 * user picks login in the prompt, and 99 after a successful claim.
	 */
	private Handler handler;
	private GameModel gameModel;
	/**
	 * Created in the constructor; within this class it is only dismissed, in onBoardCast.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Leaves every field null, so getCount returns 0. Rows can only be bound after the
	 * four-argument constructor.
	 */
	public GiftListDetailAdapter() {
		super();
	}

	public GiftListDetailAdapter(Context _context, List<UserGiftModel> _giftList, Handler _handler,
			GameModel gameModel) {
		this.context = _context;
		this.giftList = _giftList;
		this.handler = _handler;
		this.gameModel = gameModel;
		aq = new AQuery(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Registers with the activity manager singleton as an IResponse, whose onBoardCast below
		// reacts to the claim request's result.
		ITMOActivityManager.getInstance().add(this);
		progressDialog = new ProgressDialog(_context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return giftList == null ? 0 : giftList.size();
	}

	@Override
	public Object getItem(int position) {
		return giftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserGiftModel model = giftList.get(position);
		// The holder caches the row's views in the view's tag, so recycled rows skip the
		// findViewById lookups.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gift_list_detail, null);
			holder = new ViewHolder();
			holder.ll_gift = (LinearLayout) convertView.findViewById(R.id.ll_gift);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.ll_gift_number = (LinearLayout) convertView.findViewById(R.id.ll_gift_number);
			holder.tv_giftName = (TextView) convertView.findViewById(R.id.tv_giftName);
			holder.tv_gift_surpuls = (TextView) convertView.findViewById(R.id.tv_gift_surpuls);
			holder.tv_gift_count = (TextView) convertView.findViewById(R.id.tv_gift_count);
			holder.tv_gift_number = (TextView) convertView.findViewById(R.id.tv_gift_number);
			holder.tv_getGift = (TextView) convertView.findViewById(R.id.tv_getGift);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_gift_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnimationUtils.addTouchLight(holder.tv_getGift);// 添加灯光效果
		holder.tv_giftName.setText(model.getName());
		holder.tv_gift_surpuls.setText(model.getSurplus() + "/");
		holder.tv_gift_count.setText(model.getCount() + "");
		holder.tv_gift_number.setText(model.getNumber());
		holder.tv_description.setText(FileUtil.guoHtml(model.getDescription()));
		// Rows are recycled, so both branches set all three visibilities. With no code yet, or
		// status 2 or 3, the gift info and description show and the code row hides. Otherwise the
		// code row shows instead.
		if (TextUtils.isEmpty(model.getNumber()) || model.getStatus() == 2 || model.getStatus() == 3) {
			holder.ll_gift.setVisibility(View.VISIBLE);
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.ll_gift_number.setVisibility(View.GONE);
		} else {
			holder.ll_gift.setVisibility(View.GONE);
			holder.ll_gift_number.setVisibility(View.VISIBLE);
			holder.tv_description.setVisibility(View.GONE);
			holder.tv_getGift.setText(R.string.gift_copy);
			holder.tv_getGift.setBackground(context.getResources().getDrawable(
					R.drawable.fragment_gift_getgift3));
		}

		// This block always runs after the one above and sets the final label, overriding any text
		// set there. Example: surplus 5, status 1 and code X shows the code row with the copy
		// label. Surplus 0 shows the end label with the description, whatever the status.
		if (model.getSurplus() == 0) {
			holder.tv_getGift.setText(R.string.gift_end);
			holder.tv_getGift.setBackground(context.getResources().getDrawable(
					R.drawable.fragment_gift_getgift3));
			holder.ll_gift.setVisibility(View.VISIBLE);
			holder.tv_description.setVisibility(View.VISIBLE);
			holder.ll_gift_number.setVisibility(View.GONE);

		} else {
			// With stock left, status 0 gives the end label and 1 the copy label. Any other value
			// gives the get label with the other background.
			if (model.getStatus() == 0) {
				holder.tv_getGift.setText(R.string.gift_end);
				holder.tv_getGift.setBackground(context.getResources().getDrawable(
						R.drawable.fragment_gift_getgift3));
			} else if (model.getStatus() == 1) {
				holder.tv_getGift.setText(R.string.gift_copy);
				holder.tv_getGift.setBackground(context.getResources().getDrawable(
						R.drawable.fragment_gift_getgift3));
			} else {
				holder.tv_getGift.setText(R.string.gift_get);
				holder.tv_getGift.setBackground(context.getResources().getDrawable(
						R.drawable.fragment_gift_getgift1));
			}
		}

		// A new listener is set on every bind so it captures this position's model, not the one a
		// recycled view showed before.
		holder.tv_getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen by comparing the visible label with the string resources,
				// so it follows whatever getView last set.
				String str_gift = holder.tv_getGift.getText().toString().trim();
				if (str_gift.equals(context.getString(R.string.gift_copy))) {
					// A non-null SimpleAppliaction.userModel is taken as a logged-in user; without
					// one only a toast appears.
					if (SimpleAppliaction.userModel != null) {
						ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(model.getNumber());
						ToastUtil.showShort(context, context.getString(R.string.gift_have_copy));
					} else {
						ToastUtil.showShort(context, R.string.not_login_in);
					}
				} else if (str_gift.equals(context.getString(R.string.gift_none))) {
					ToastUtil.showShort(context, R.string.gift_none);
				} else {
					// Any other label reaches here. A record with status 0 is ignored. Otherwise
					// the record goes to the Handler to be claimed, or a login prompt appears when
					// no user is set.
					if (model.getStatus() != 0) {
						if (SimpleAppliaction.userModel != null) {
							Message msg = new Message();
							msg.obj = model;
							msg.what = 77;
							handler.sendMessage(msg);
						} else {
							// The prompt's login button only posts what=88 to the Handler, and
							// cancel just closes it.
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(context.getString(R.string.tips));
							builder.setMessage(context.getString(R.string.not_login_in));
							builder.setNegativeButton(context.getString(R.string.cancel), null);
							builder.setPositiveButton(context.getString(R.string.login),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Message msgs = new Message();
											msgs.what = 88;
											handler.sendMessage(msgs);
										}
									});
							builder.create().show();
						}
					}
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_gift, ll_item, ll_gift_number;

		TextView tv_giftName, tv_gift_surpuls, tv_gift_count, tv_gift_number,
				tv_getGift, tv_description;
	}

	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Only RESULT_SUCCESS with the gift-claim URL in params[0] is handled. params[1] is the
		// message, params[2] the status and params[3] the number, so all four must be present.
		// parseInt throws if the status is not an integer.
		if (what == CommandHelper.RESULT_SUCCESS) {
			if (params.length > 0) {
				if (CommandHelper.URL_GIFT_GET.equals(params[0])) {
					notifyDataSetChanged();
					progressDialog.dismiss();
					// The list is refreshed and the dialog dismissed before parsing, so both
					// happen even when the status is not 1.
					int status = Integer.parseInt(params[2].toString());
					String msg = params[1].toString();
					String number = params[3].toString();
					// On status 1 the Handler gets what=99 and the returned code goes to the
					// clipboard. Any other status only shows the server message as a toast.
					if (status == 1) {
						Message msgs = new Message();
						msgs.what = 99;
						handler.sendMessage(msgs);
						ClipboardManager clipboard = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(number);
					} else if (status == 2) {
						ToastUtil.showShort(context, msg);
					} else {
						ToastUtil.showShort(context, msg);
					}
				}
			}
		}
	}

}
