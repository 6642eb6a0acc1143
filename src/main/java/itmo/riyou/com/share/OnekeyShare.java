/*
 * Builds share content through setters into one key-value map, shows a list dialog of five
 * platforms and, on a pick, sends a text-only share through ShareSDK with this object as the
 * result listener. show must run before any share, because it stores the Context that share and
 * the toasts use. Each outcome callback becomes a short toast posted on the main thread.
 */
package itmo.riyou.com.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;

import itmo.riyou.com.R;

import java.util.HashMap;

/**
 * The share panel: collects the share content, lets the user pick a platform and shares the text
 * (title, text and link) there through ShareSDK, then tells how it ended.
 */
public class OnekeyShare implements PlatformActionListener {
	/**
	 * PLATFORMS and LABELS are parallel: the dialog's item index picks the same position in both,
	 * so they must keep the same length and order.
	 */
	private static final String[] PLATFORMS = { "SinaWeibo", "Wechat", "WechatMoments", "QQ", "QZone" };
	private static final int[] LABELS = { R.string.sinaweibo, R.string.wechat, R.string.wechatmoments, R.string.qq,
			R.string.qzone };

	/**
	 * A setter overwrites the earlier value of the same key, and content reads the title, text and
	 * url entries of this map.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	/**
	 * Bound to the main looper so the toasts run on the UI thread whatever thread the callbacks
	 * arrive on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	/** Opens the platform list; picking one shares the content there. */
	public void show(Context context, AQuery aq) {
		this.context = context;
		String[] labels = new String[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = context.getString(LABELS[i]);
		}
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, e.g. 2 gives WechatMoments.
						share(PLATFORMS[which]);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void share(String name) {
		Platform platform = ShareSDK.getPlatform(context, name);
		platform.setPlatformActionListener(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(content());
		// SHARE_TEXT sends only the combined text built by content.
		sp.setShareType(Platform.SHARE_TEXT);
		platform.share(sp);
	}

	/** Title, text and link in one text, leaving out the link when the text holds it already. */
	private String content() {
		String title = (String) params.get("title");
		String text = (String) params.get("text");
		String url = (String) params.get("url");
		StringBuilder sb = new StringBuilder();
		if (title != null && title.length() > 0) {
			sb.append(title).append('\n');
		}
		if (text != null) {
			sb.append(text);
		}
		if (url != null && (text == null || !text.contains(url))) {
			sb.append(' ').append(url);
		}
		// trim also drops the newline after a title when neither text nor url follows, so a lone
		// title "A" gives "A".
		return sb.toString().trim();
	}

	private void toast(final int resId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		toast(R.string.share_completed);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast(R.string.share_failed);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast(R.string.share_canceled);
	}
}
