package itmo.riyou.com.utils;

import android.content.Context;
import android.os.Environment;
import android.text.Html;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's file places: the camera shot ("picture") and the cropped album pick ("photo") used as
 * avatar, and the cache folder.
 */
public class FileUtil {
	private static final String IMAGE_DIR = "image";
	private static final String PICTURE = "picture.jpg";
	private static final String PHOTO = "photo.jpg";

	public static boolean isExistSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A folder of the app: on external storage when mounted (so the camera can write it), else internal. */
	static File dir(Context context, String name) {
		File root = isExistSDcard() ? context.getExternalFilesDir(null) : null;
		File dir = new File(root != null ? root : context.getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** Creates the image folder the path getters point into. */
	public static void init(Context context) {
		dir(context, IMAGE_DIR);
	}

	/** The camera shot as a file path. */
	public static String getPicturePaths(Context context) {
		return new File(dir(context, IMAGE_DIR), PICTURE).getAbsolutePath();
	}

	/** The camera shot as a file:// uri string. */
	public static String getPicturePath(Context context) {
		return "file://" + getPicturePaths(context);
	}

	/** The cropped album picture as a file path. */
	public static String getPhotoPaths(Context context) {
		return new File(dir(context, IMAGE_DIR), PHOTO).getAbsolutePath();
	}

	/** The cropped album picture as a file:// uri string. */
	public static String getPhotoPath(Context context) {
		return "file://" + getPhotoPaths(context);
	}

	public static String getCachPath(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** A byte count as text, e.g. 512B, 12.50KB, 3.20MB. */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Drops the HTML markup of a text and decodes its entities. */
	public static String guoHtml(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}
}
