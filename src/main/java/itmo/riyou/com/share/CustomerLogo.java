/*
 * Bundles a bitmap, a label and a click listener as public fields.
 */
package itmo.riyou.com.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	/** logo */
	public Bitmap logo;
	/** label */
	public String label;
	/** callback */
	public View.OnClickListener listener;

}
