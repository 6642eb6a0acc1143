/*
 * Shares a text, an image and a link through OnekeyShare after fetching the image in the
 * background. showShare starts a GetImageTask. The task shows a progress dialog and downloads
 * imageUrl to a local file off the main thread. Back on the main thread, it dismisses the dialog,
 * initializes ShareSDK, fills the share panel and shows it. Because it is an AsyncTask, showShare
 * has to be called from the main thread.
 */
package itmo.riyou.com.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;

import itmo.riyou.com.R;
import itmo.riyou.com.utils.MyFileUtil;

public class ShareUtil {

	/**
	 * Each call creates a new task, since an AsyncTask instance can be executed only once.
	 */
	public static void showShare(AQuery aq, Context context, String text, String imageUrl, String pageUrl, String type,
			String id) {
		new GetImageTask(aq, context, text, imageUrl, pageUrl, type, id).execute();
	}

	/**
	 * Appended to the share text in both branches, and also the shared link when type or pageUrl
	 * is empty.
	 */
	private static String appUrl = "http://share.example/app/";

	private static class GetImageTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		private AQuery aq;
		private Context context;
		private String msgText;
		private String imageUrl;
		private String pageUrl;
		private String type;
		private String id;

		public GetImageTask(AQuery aq, Context context, String msgText, String imageUrl, String pageUrl, String type,
				String id) {
			this.aq = aq;
			this.context = context;
			this.msgText = msgText;
			this.imageUrl = imageUrl;
			this.pageUrl = pageUrl;
			this.type = type;
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(context, "", "正在加载...", true, false);
		}

		@Override
		protected String doInBackground(String... parms) {
			// Stays null if the download throws, and then no local image path is set below.
			String imgPath = null;
			try {
				imgPath = MyFileUtil.downloadImgUrlToSDCard(context, imageUrl, "temp", 32);
			} catch (Exception e) {

			}
			return imgPath;
		}

		@Override
		protected void onPostExecute(String imgPath) {
			super.onPostExecute(imgPath);
			progressDialog.dismiss();
			// Runs on the main thread once the download has finished or failed, so the panel is
			// built only after the dialog is gone.
			ShareSDK.initSDK(context);
			OnekeyShare oks = new OnekeyShare();
			oks.setAddress("");
			// Shares the given link only when both type and pageUrl are non-empty. Otherwise it falls
			// back to the app link. A null pageUrl with a non-empty type throws here.
			if (type != null && !type.equals("") && !pageUrl.equals("")) {
				oks.setText("很不错的游戏平台momo助手" + appUrl);
				oks.setTitle(msgText + "");
				oks.setUrl(pageUrl);
				oks.setTitleUrl(pageUrl);
			} else {
				oks.setText("很不错的游戏平台momo助手" + appUrl);
				oks.setTitle("很不错的游戏平台momo助手");
				oks.setUrl(appUrl);
				oks.setTitleUrl(appUrl);
			}

			// The local file is attached only when the download returned a path, while imageUrl is
			// set in either case.
			if (!TextUtils.isEmpty(imgPath)) {
				oks.setImagePath(imgPath);
			}
			oks.setImageUrl(imageUrl);
			oks.setComment(context.getString(R.string.share));
			oks.setSite(context.getString(R.string.app_name));
			oks.setVenueName("");

			oks.setSilent(false);
			oks.setSiteUrl(imageUrl);

			// Opens the panel with the same context and AQuery the caller passed to showShare.
			oks.show(context, aq);
		}

	}
}
