/*
 * Shows a dialog with a background image, sized from CommonUtil's width and height, that holds a
 * single "go bind" button. Tapping the button dismisses the dialog and then calls the registered
 * OnGoBindClickListener.
 */
package itmo.riyou.com.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import itmo.riyou.com.R;
import itmo.riyou.com.utils.CommonUtil;
import itmo.riyou.com.utils.MyFileUtil;

public class BindPhoneTipDialog extends Dialog implements View.OnClickListener {
	private RelativeLayout rl_dialog;
	private TextView txt_bind;//去绑定按钮

	private OnGoBindClickListener mBindClickListener;
	
	public BindPhoneTipDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_bind_phone);
		initDialogView(context);
	}

	@SuppressLint({ "NewApi", "CutPasteId" })
	private void initDialogView(Context context) {
		rl_dialog= (RelativeLayout) findViewById(R.id.id_rl_dialog);
		txt_bind=(TextView) findViewById(R.id.id_txt_bind);
		txt_bind.setOnClickListener(this);
		
		ViewGroup.LayoutParams params =rl_dialog.getLayoutParams();
		// For example, if CommonUtil reports 1080 by 1920, the box is 864 wide and 768 high, and
		// the button's bottom margin below becomes 768/15 = 51.
		params.width = CommonUtil.getWidth(context) * 8 / 10;
		params.height = CommonUtil.getHeight(context) *2/5;
		rl_dialog.setLayoutParams(params);
		
		RelativeLayout.LayoutParams txtParams=(RelativeLayout.LayoutParams) txt_bind.getLayoutParams();
		txtParams.bottomMargin=params.height/15;
		txt_bind.setLayoutParams(txtParams);
		
		RelativeLayout bg = (RelativeLayout)findViewById(R.id.id_rl_dialog);
		bg.setBackground(
				MyFileUtil.getSmallBitmapDrawable(context, R.drawable.icon_tip_bind_phone));
	}

	public void setOnGoBindClickListener(OnGoBindClickListener lis){
		this.mBindClickListener=lis;
	}
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, and a missing listener only dismisses
		// it.
		if(v==txt_bind){
			dismiss();
			if (mBindClickListener!=null) {
				mBindClickListener.onBindClick(v);
			}
		}
	}

	public interface OnGoBindClickListener {
		public void onBindClick(View v);
	}
}
