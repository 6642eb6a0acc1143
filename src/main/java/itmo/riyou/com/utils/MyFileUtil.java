package itmo.riyou.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFileUtil {

	/** A drawable resource decoded no larger than needed for width x height. */
	public static Bitmap getSmallBitmap(Context context, int resId, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt);
		int sample = 1;
		while (width > 0 && height > 0 && opt.outWidth / (sample * 2) >= width && opt.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opt.inSampleSize = sample;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/** A drawable resource decoded at most at screen size, as a drawable. */
	public static Drawable getSmallBitmapDrawable(Context context, int resId) {
		Bitmap bitmap = getSmallBitmap(context, resId, CommonUtil.getWidth(context), CommonUtil.getHeight(context));
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Downloads an image and saves it as name.jpg, compressed to at most maxKb kilobytes (share
	 * thumbnails have such a limit). Returns the file path, or null when the answer is no image.
	 */
	public static String downloadImgUrlToSDCard(Context context, String imgUrl, String name, int maxKb) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		Bitmap bitmap;
		InputStream in = conn.getInputStream();
		try {
			bitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			conn.disconnect();
		}
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxKb * 1024 && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			if (quality > 10) {
				quality -= 10;
			} else {
				bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
			}
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		File file = new File(FileUtil.dir(context, "share"), name + ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			out.writeTo(fos);
		} finally {
			fos.close();
		}
		return file.getAbsolutePath();
	}
}
