/*
 * Shows a gift dialog with an image, a text input and a tappable text; tapping the text notifies a
 * listener only when the input has some content. The views are looked up in onCreate, so the
 * getters return null before the dialog is created.
 */
package itmo.riyou.com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import itmo.riyou.com.R;

public class GetGiftDialog extends Dialog implements View.OnClickListener{
	private ImageView image;
	private EditText edi;
	private TextView text;
	private RelativeLayout layout;
	private OnGetGiftClickListener listener;

	public void SetGetGiftListener(OnGetGiftClickListener listener) {
		this.listener = listener;
	}

	private Context mContext;

	public GetGiftDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
	}

	public GetGiftDialog(Context context, int defStyle) {
		super(context, defStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_gift_dialog_layout);
		init();
	}

	public void init() {
		image = (ImageView) findViewById(R.id.get_gift_dialog_image);
		edi = (EditText) findViewById(R.id.get_gift_dialog_edi);
		text = (TextView) findViewById(R.id.get_gift_dialog_text);
		layout =(RelativeLayout)findViewById(R.id.get_gift_dialog_relative);
		text.setOnClickListener( this );
	}

	@Override
	public void onClick(View v) {
		// Any non-empty text passes, so a single space counts, while an empty field makes the tap
		// do nothing.
		if( edi.getText() != null && !edi.getText().toString().equals("") )
			listener.exit();
	}


	public interface OnGetGiftClickListener {
		void exit();
	}

	/**
	 * Exposes the input so callers can read what was entered once exit fires.
	 */
	public EditText GetEditText()
	{
		return edi;
	}

	public ImageView GetImageView()
	{
		return image;
	}
}
