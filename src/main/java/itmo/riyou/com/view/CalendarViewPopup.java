/*
 * Shows a centered popup around a CalendarView for daily sign-in, with month paging and a confirm
 * button. Marks come from setSigninList. Clicking a date in the month before or after the shown
 * one flips the calendar; any other click stores the date string. Confirm calls
 * CommandHelper.saveSignin with this popup as the IResponse, and onBoardCast handles the reply by
 * signalling the caller's Handler, opening login, or showing a toast. The constructor builds the
 * views before setSigninList can be used, because calendar is assigned there.
 */
package itmo.riyou.com.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import itmo.riyou.com.R;
import itmo.riyou.com.activity.LoginActivity;
import itmo.riyou.com.interfaces.IResponse;
import itmo.riyou.com.utils.CommandHelper;

import java.util.ArrayList;
import java.util.List;

//签到时显示的日历控件的弹出窗
public class CalendarViewPopup extends PopupWindow implements IResponse {

	private CalendarView calendar;
	/**
	 * Collects every list passed to setSigninList, and its contents are marked on the calendar
	 * when the views are built.
	 */
	private List<String> signinList=new ArrayList<String>();
	private String date=null;
	private View parent;
	private AQuery aq;
	private Context mContext;
	
	private Handler handler;
	
	/**
	 * handle receives message 99 when onBoardCast gets status 2, so it must not be null if that
	 * reply can arrive.
	 */
	public CalendarViewPopup(Context context, View parent,Handler handle) {
		this.parent=parent;
		this.mContext=context;
		this.handler=handle;
		doInitFindView();
		doInitData();
	}
	
	/**
	 * Each call appends without clearing, and the list is also marked on the calendar at once. A
	 * null list is ignored.
	 */
	public void  setSigninList(List<String> list){
		if (list!=null) {
			signinList.addAll(list);
			calendar.addMarks(list,0);
		}
	}
	
	public void showPopup(){
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		
	}
	public void dismissPopup(){
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void doInitFindView() {
		aq=new AQuery(mContext);
		View view = View.inflate(mContext, R.layout.popupwindow_calendar, null);
		// Both animations start on the freshly inflated views, so they run when the popup first
		// shows.
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_1));

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup; a transparent one changes nothing on screen.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Applies the size, focus and touch settings to the popup.
		update();
		
		calendar = (CalendarView) view.findViewById(R.id.popupwindow_calendar);
		final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
		Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
		popupwindow_calendar_month.setText(new StringBuilder().append(calendar.getCalendarYear()).append("年").append(calendar.getCalendarMonth()).append("月"));
		
		calendar.addMarks(signinList, 0);

		calendar.setOnCalendarClickListener(new CalendarView.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// Parses the text between the first and last '-' as the month, so dateFormat must
				// hold two hyphens with a number between them.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

				// Handles the year wrap. With month 1 shown, a click on month 12 gives 1 - 12 =
				// -11 and pages back. With month 12 shown, a click on month 1 gives 1 - 12 = -11
				// in the next test and pages forward.
				if (calendar.getCalendarMonth() - month == 1//跨一个月
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();

				} else if (month - calendar.getCalendarMonth() == 1 //跨一个月
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();

				} else {
					CalendarViewPopup.this.date=dateFormat;
				}
			}
		});

		// Keeps the title in step whenever the calendar changes month, whether paged by arrow or
		// by date click.
		calendar.setOnCalendarDateChangedListener(new CalendarView.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(new StringBuilder().append(year).append("年").append(month).append("月"));
			}
		});

		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});

		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view.findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
		
		popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("DATE"+date);
				// The reply comes back through onBoardCast on this popup; the popup is dismissed
				// right after the request is sent.
				CommandHelper.saveSignin(aq,CalendarViewPopup.this);
				dismiss();
			}
		});
		
	}

	@Override
	public void doInitData() {
		
	}

	@Override
	public void onBoardCast(int code, Object... params) {
		// RESULT_SUCCESS carries the status in params[0] and the message in params[1]. Status 2 sends
		// message 99 to the caller's handler; -1 opens the login screen.
		if (code==CommandHelper.RESULT_SUCCESS&&params.length>0) {
			String msg=params[1].toString();
			int status=Integer.parseInt(params[0].toString());
			if (status==2) {
				handler.sendEmptyMessage(99);
			}else if (status==-1) {
				Intent intent = new Intent(mContext,
						LoginActivity.class);
				mContext.startActivity(intent);
			}
			// The toast shows whatever the status was. A message of "ok" in any case gives the
			// fixed success text; anything else is shown as sent.
			if (msg.equalsIgnoreCase("ok")) {
				Toast.makeText(mContext, "签到成功！", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
