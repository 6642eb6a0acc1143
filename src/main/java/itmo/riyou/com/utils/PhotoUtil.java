package itmo.riyou.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import itmo.riyou.com.R;

import java.io.InputStream;

/**
 * Image display through Universal Image Loader (urls, "file://", "drawable://id"), and small
 * bitmap helpers for the avatar.
 */
public class PhotoUtil {

	private static final DisplayImageOptions IMAGE = options(R.drawable.icon_default_itmo).build();
	private static final DisplayImageOptions WIDTH_IMAGE = options(R.drawable.icon_default_itmo_width).build();
	private static final DisplayImageOptions ROUND_IMAGE = options(R.drawable.icon_itmo)
			.displayer(new CircleBitmapDisplayer()).build();

	private static DisplayImageOptions.Builder options(int defaultImage) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** An icon or cover. */
	public static void displayImage(String uri, ImageView view) {
		ImageLoader.getInstance().displayImage(uri, view, IMAGE);
	}

	/** A wide picture (banner, cover strip), with the wide placeholder. */
	public static void displayWidthsImage(String uri, ImageView view) {
		ImageLoader.getInstance().displayImage(uri, view, WIDTH_IMAGE);
	}

	/** The user's avatar, cut to a circle. */
	public static void displayLocal(String uri, ImageView view) {
		ImageLoader.getInstance().displayImage(uri, view, ROUND_IMAGE);
	}

	/** A bitmap from a content or file uri; null when it can't be read. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** A drawable resource decoded in RGB_565, to save memory. */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/** The centre square of a bitmap cut to a circle; null for null. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}
}
