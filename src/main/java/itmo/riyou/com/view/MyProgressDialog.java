package itmo.riyou.com.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog whose number line can show ready-made texts, e.g. "1.20MB/3.50MB".
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
	}

	/** Shows "progress/max" as given, in place of the numeric progress. Safe from any thread. */
	public void setProgressNumberString(String progress, String max) {
		// The number line goes through String.format, so a literal % must be doubled.
		setProgressNumberFormat((progress + "/" + max).replace("%", "%%"));
	}
}
