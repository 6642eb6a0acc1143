/*
 * Checks a server for a newer app build and, if one exists, downloads the APK behind a progress
 * dialog and opens the system installer. startUpdate runs CheckVersionTask on a worker thread,
 * which parses an XML description into mUpdateInfo and compares its version code with the
 * installed one. The result is posted to handler on the thread that created this object. A
 * REQUIRE_UPDATE message shows a dialog whose OK button calls downLoadApk, which reads
 * mUpdateInfo, so that field must be set first. The download thread and the cancel button share
 * mConnection.
 */
package itmo.riyou.com.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.widget.Toast;

import itmo.riyou.com.R;
import itmo.riyou.com.view.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class UpdateHelper{
	/**
	 * 20 000 ms, used for both the connect and the read timeout.
	 */
	static final int TIME_OUT = 20 * 1000;
	
	static final int NO_UPDATE = 1;
	static final int REQUIRE_UPDATE = 2;
	static final int GET_UNDATEINFO_ERROR = 3; 
	static final int DOWN_ERROR = 4;
	private int mContentLength;
	private int mVersionCode = 0;
	private boolean mShowToast = false;
	
	private String mUpdateUrl;

	private Context mContext;
	private UpdateInfo mUpdateInfo;
	private UpdateProperty mUpdateProperty;
	private HttpURLConnection mConnection = null;
    private Handler mCallerHandler;
	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that constructs
	 * UpdateHelper, where the dialogs and toasts below are shown.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            // Every message is first forwarded to the caller's handler as what 99, before it is
            // handled here, so the caller learns that a check or download has ended but not its
            // outcome.
            if (mCallerHandler!=null){
                Message message=new Message();
                message.what=99;
                mCallerHandler.sendMessage(message);
            }
			switch (msg.what) {
			case NO_UPDATE:
				if (mShowToast)
					Toast.makeText(mContext, mContext.getString(R.string.not_update), Toast.LENGTH_SHORT).show();
				break;
			case REQUIRE_UPDATE:

				// msg.obj carries the version name set by CheckVersionTask.
				showUpdataDialog((String) msg.obj);
				break;
			case DOWN_ERROR:
				if (mShowToast)
					Toast.makeText(mContext, mContext.getString(R.string.download_update_fail), Toast.LENGTH_SHORT).show();
				break;

			case GET_UNDATEINFO_ERROR:
				if (mShowToast)
					Toast.makeText(mContext, mContext.getString(R.string.not_update), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private String maxSize;
	private String progressSize;

	public UpdateHelper(Context context,UpdateProperty updateProperty,Handler handler) {
		mContext = context;
		mUpdateProperty = updateProperty;
        mCallerHandler=handler;
		mUpdateUrl = mUpdateProperty.getUpdatePath();

		try {
			// If the package lookup fails, mVersionCode stays 0, so any server version code above
			// 0 triggers an update.
			mVersionCode = CommonUtil.getPackageInfo(context).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUpdateUrl(String updateUrl){
		mUpdateUrl = updateUrl;
	}
	

	public void setUpdateProperty(UpdateProperty updateProperty){
		mUpdateProperty = updateProperty;
	}
	public void setShowToast(boolean showToast){
		mShowToast = showToast;
	}
	/**
	 * 解析XML文件 。
	 * 
	 * @param is
	 * @return UpdateInfo
	 * @throws Exception
	 */
	public static UpdateInfo getUpdateInfo(InputStream is) throws Exception {
		// Walks the XML events once, reading the text of versionCode, versionName, url and
		// description tags wherever they appear; other tags are ignored, and a later duplicate tag
		// overwrites an earlier one. A non-numeric versionCode makes Integer.valueOf throw, which
		// CheckVersionTask treats as a failed check.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		UpdateInfo info = new UpdateInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("versionCode".equals(parser.getName())) {
					info.setVersionCode(Integer.valueOf(parser.nextText()));
				} else if ("versionName".equals(parser.getName())) {
					info.setVersionName(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

	public void showUpdataDialog(String versionName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.update_version)+"   "+versionName);
		// Relies on mUpdateInfo already holding the description parsed by CheckVersionTask.
		builder.setMessage(mUpdateInfo.getDescription());

		builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(mContext);
			}
		});
		builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void downLoadApk(Context context) {
		final MyProgressDialog pd = new MyProgressDialog(context);
		// 设置进度数字格式（旧版本系统可能不支持该方法）
		try {
			Method method = ProgressDialog.class.getMethod("setProgressNumberFormat", String.class);
			// Any failure here is only printed, and the dialog still shows with its default number
			// format.
			method.invoke(pd,context.getString(R.string.progress_fmt));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getString(R.string.downloading_update));
		// The disconnect runs on its own thread and breaks the download's blocking read, so
		// getFileFromServer returns null and DOWN_ERROR is posted.
		pd.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Thread() {
					public void run() {
						if (mConnection != null) {
							mConnection.disconnect();
							mConnection = null;
						}
					}
				}.start();

				dialog.dismiss();
			}
		});
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs on this worker thread; a null file means the download failed for any
					// reason, including a cancel.
					File file = getFileFromServer(mUpdateInfo.getUrl(), mUpdateProperty.getApkName(), pd);
					if (file != null) {
						sleep(1000);

						installApk(file);
					} else {
						handler.sendEmptyMessage(DOWN_ERROR);
					}
					pd.dismiss();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private HttpURLConnection openConnectionGet(String urlpath, int timeOut) {
		HttpURLConnection conn = null;

		try {
			urlpath = Uri.encode(urlpath, ":/?&=@");
			URL url = new URL(urlpath);
			// When CommonUtil.isWap() is true, the request goes through a fixed HTTP proxy on port
			// 80 instead of a direct connection.
			if (CommonUtil.isWap()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
			// Asking for identity encoding keeps getContentLength() in line with the bytes
			// actually read, which the progress bar uses as its maximum.
			conn.setRequestProperty("Accept-Encoding", "identity");
		} catch (Exception ex) {
			// Any setup error yields null; callers then fail on getResponseCode and fall into
			// their own catch blocks.
			conn = null;
		}
		return conn;
	}
	private void copyStream(InputStream inStream, OutputStream outStream, MyProgressDialog pd) throws Exception {
		// total counts the bytes copied so far; with 1024-byte reads, a 3000-byte file reports
		// 1024, 2048, then 3000.
		int total = 0;
		int current;
		byte[] buffer = new byte[1024];
		while ((current = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, current);

			// 更新进度
			total += current;
			progressSize = FileUtil.formatFileSize(total);
			pd.setProgressNumberString(progressSize, maxSize);
			pd.setProgress(total);

		}
	}
	public File getFileFromServer(String path, String filename, MyProgressDialog pd) {
		InputStream is= null;
		FileOutputStream os = null;
		File file;
		try {
			mConnection = openConnectionGet(path, TIME_OUT);

			int res = mConnection.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK || res == HttpURLConnection.HTTP_MOVED_TEMP) {
				mContentLength = mConnection.getContentLength();
				maxSize = FileUtil.formatFileSize(mContentLength);
				pd.setProgressNumberString("0kb", maxSize);
				pd.setMax(mContentLength);
				is = mConnection.getInputStream();
				// With external storage present, the file goes to the property's SD card path,
				// replacing any earlier copy and creating the folder if needed; otherwise it goes
				// to app-private storage.
				if (FileUtil.isExistSDcard()) {
					String fullFileName = mUpdateProperty.getSDCardSavePath()+filename;
					File f = new File(fullFileName);
					if (f.exists())
						FileUtil.deleteFile(fullFileName);
					File dirs = new File(mUpdateProperty.getSDCardSavePath());
					if (!dirs.exists()) {
						dirs.mkdirs();
					}
					os = new FileOutputStream(fullFileName);
					copyStream(is, os, pd);
					os.close();
					file = new File(fullFileName);
				} else {
					mContext.deleteFile(filename);
					// World-readable, so the system package installer, a separate app, can open it
					// through the file URI passed in installApk.
					os = mContext.openFileOutput(filename, Context.MODE_WORLD_READABLE);
					copyStream(is, os, pd);
					os.close();
					file = mContext.getFileStreamPath(filename);
				}
			} else {
				// Thrown only to reach the catch below, which turns every failure into a null
				// return.
				throw new IOException("http response error: " + res);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (mConnection != null) {
				mConnection.disconnect();
			}
			mConnection = null;
		}
		return file;
	}

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	public void installApk(File file) {

        PreferencesUtil.SetGuidance(true);
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext may be a non-Activity context, and
		// this runs on the download thread.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mContext.startActivity(intent);

	}

	public void startUpdate() {
		new Thread(new CheckVersionTask()).start();
	}

	class CheckVersionTask implements Runnable {
		public void run() {
			try {
				HttpURLConnection conn = openConnectionGet(mUpdateUrl, TIME_OUT);
				int res = conn.getResponseCode();
				if (res == HttpURLConnection.HTTP_OK || res == HttpURLConnection.HTTP_MOVED_TEMP) {
					InputStream is = conn.getInputStream();
					mUpdateInfo = getUpdateInfo(is);
					// Example: a server versionCode of 12 against an installed 11 posts
					// REQUIRE_UPDATE; 11 against 11 posts NO_UPDATE.
					if (mUpdateInfo.getVersionCode() <= mVersionCode) {
						Message msg = new Message();
						msg.what = NO_UPDATE;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = REQUIRE_UPDATE;
						msg.obj = mUpdateInfo.getVersionName();
						handler.sendMessage(msg);
					}
				} else {
					throw new IOException("http response error: " + res + ",url:" + mUpdateUrl);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATEINFO_ERROR;
				handler.sendMessage(msg);
			}
		}
	}

	public String inputStream2String(InputStream in) throws IOException {
		StringBuffer out = new StringBuffer();
		// Each chunk is decoded on its own with the platform default charset.
		byte[] b = new byte[1028];
		for (int n; (n = in.read(b)) != -1;) {
			out.append(new String(b, 0, n));
		}
		return out.toString();
	}
}
