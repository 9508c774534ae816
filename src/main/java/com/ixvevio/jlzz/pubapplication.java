/*
 * Holds app-wide state that screens read and write directly: the current user, menu rights, server
 * addresses and storage paths set in onCreate. It also keeps a list of registered pages for
 * exitmain and shows toasts and dialogs from any thread. Its download helpers all read through
 * openStream, which handles http(s) URLs and local paths alike, and copyStream, which writes to a
 * file, a MediaStore download entry or a decoded bitmap. The two image-send methods build a
 * thumbnail and a request for the IWXAPI.
 */
package com.ixvevio.jlzz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ixvevio.jlzz.tools.MD5;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用全局：当前用户、服务器地址、公共提示与文件下载
 */
public class pubapplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 */
	private static pubapplication instance;
	/**
	 * Pages are added through addActivity and finished together by exitmain; the list keeps strong
	 * references to them until then.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public String c_pub_cur_user = "";// 当前登录用户ID，空为未登录
	public String c_cur_dhcd_flag = "";// 菜单权限，如 |wlqsp|ewmsc|
	public int c_cur_language = 1;// 1中文
	public String c_cur_tz_flag_d = "0";// 通知类型，0无
	public String c_cur_tz_pic_d = "";
	public String c_cur_tz_azurl_d = "";
	public String c_cur_tmp_wordlistxml = "";// 模板列表缓存（全部、中文）
	public boolean c_pub_tmp_boolean = false;
	public int c_pub_cur_displaymetrics;// 屏幕宽度（像素）
	public String pub_cur_sdcard = "";
	public String PUB_DOWN_PATH = "";
	private String PUB_PIC_PATH = "";

	// 服务器地址
	public String c_pub_webdomain_m = "";
	public String c_pub_cur_webmain_m = "";
	public String c_cur_wby_domain = "";
	public String c_cur_user_domain = "";
	public String c_read_pubxml_url = "/jlapi/readpubxml.php";
	public String c_save_pubdata_m_url = "/jlapi/savepubdata.php";

	public static pubapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The wby domain starts equal to the main server address, but it is a separate field that
		// can be pointed elsewhere later.
		c_pub_webdomain_m = getResources().getString(R.string.pub_server_url);
		c_cur_wby_domain = c_pub_webdomain_m;
		c_pub_cur_displaymetrics = getResources().getDisplayMetrics().widthPixels;
		// Both app folders sit under the external storage root, for example /sdcard/jlzz/down/.
		// They are created only when addsdquanxian or getFileURI runs.
		pub_cur_sdcard = Environment.getExternalStorageDirectory().getPath();
		PUB_DOWN_PATH = pub_cur_sdcard + "/jlzz/down/";
		PUB_PIC_PATH = pub_cur_sdcard + "/jlzz/pic/";
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有加入的页面，退出程序 */
	public void exitmain() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared so that finished pages are not kept or finished a second time.
		activityList.clear();
	}

	/** A worker thread's call shows the toast on the main thread, as its own Looper may quit first. */
	public void showpubToast(final String msg) {
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(pubapplication.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		// On the main thread the toast shows at once; from any other thread it is posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper())
			show.run();
		else
			new Handler(Looper.getMainLooper()).post(show);
	}

	/** context is the calling Activity; a worker thread's call shows the dialog on its UI thread. */
	public void showpubDialog(final Context context, final String title, final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				// The page may have closed while its worker ran.
				if (((Activity) context).isFinishing())
					return;
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton(R.string.close_btn, null).show();
			}
		});
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * @param tmp_lb
	 *            1日期（签名用）；2刷新时间
	 */
	public String GetNowDate(int tmp_lb) {
		// Type 1 gives the date alone; any other value adds the hour and minute.
		return new SimpleDateFormat(tmp_lb == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** 已有存储权限：建立SD卡上的应用目录 */
	public void addsdquanxian(int tmp_lb) {
		// mkdirs does nothing when the folder already exists, so repeated calls are harmless.
		new File(PUB_DOWN_PATH).mkdirs();
		new File(PUB_PIC_PATH).mkdirs();
	}

	/** 把图片（网络图片下载，本地文件复制）保存到应用图片目录，返回保存路径 */
	public String getImageURI(String url, String name) throws Exception {
		if (name.length() == 0) {
			String tmp_ext = url.lastIndexOf(".") > url.lastIndexOf("/") ? url.substring(url.lastIndexOf(".")) : ".jpg";
			name = MD5.lowMD5(url) + tmp_ext;
		}
		return getFileURI(url, PUB_PIC_PATH, name);
	}

	/** 下载（或复制本地文件）到 folder/name，返回文件路径 */
	public String getFileURI(String url, String folder, String name) throws Exception {
		// The folder must exist before FileOutputStream opens the file, or the open throws.
		new File(folder).mkdirs();
		File file = new File(folder, name);
		InputStream in = openStream(url);
		try {
			// copyStream closes the output stream, and the finally block closes the input even if
			// the copy fails.
			copyStream(in, new FileOutputStream(file));
		} finally {
			in.close();
		}
		return file.getPath();
	}

	/** Android 10及以上：下载到系统下载目录，返回新文件的Uri，失败返回null */
	public Uri downMusicVideoPicFromService(Context context, String url, String name, String dir) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Downloads.DISPLAY_NAME, name);
		values.put(MediaStore.Downloads.RELATIVE_PATH, dir);
		Uri uri = null;
		try {
			// The entry is inserted first so that a failure during the copy can delete the
			// half-written file.
			uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
			InputStream in = openStream(url);
			try {
				copyStream(in, resolver.openOutputStream(uri));
			} finally {
				in.close();
			}
			return uri;
		} catch (Exception e) {
			// On any failure the partial entry is removed, and the caller gets null instead of an
			// exception.
			if (uri != null)
				resolver.delete(uri, null, null);
			return null;
		}
	}

	/** 微信发送网络图片：scene 0好友，1朋友圈 */
	public void weixin_pubtoimgsend(IWXAPI api, String url, int scene) {
		try {
			InputStream in = openStream(url);
			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			weixin_imgsend(api, new WXImageObject(bmp), bmp, scene);
		} catch (Exception e) {
			showpubToast("图片读取失败，无法发送！");
		}
	}

	/** 微信发送本地图片：scene 0好友，1朋友圈 */
	public void weixin_pubtobdimgsend(IWXAPI api, String path, int scene) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		// decodeFile returns null for an unreadable file, and weixin_imgsend then sends the
		// message without a thumbnail.
		weixin_imgsend(api, imgObj, BitmapFactory.decodeFile(path), scene);
	}

	private void weixin_imgsend(IWXAPI api, WXImageObject imgObj, Bitmap bmp, int scene) {
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		if (bmp != null) {
			// The thumbnail is 150 pixels wide and keeps the aspect ratio, so 600x400 becomes
			// 150x100. The floor of 1 stops a very wide image from getting zero height: 3000x10
			// would give 150*10/3000 = 0.
			msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, Math.max(1, 150 * bmp.getHeight() / bmp.getWidth()), true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time gives each request its own transaction tag.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		// Scene 0 goes to a chat session; any other value goes to the timeline.
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private InputStream openStream(String url) throws Exception {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("http " + conn.getResponseCode());
			return conn.getInputStream();
		}
		return new FileInputStream(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
	}

	private void copyStream(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			// Only the output is closed here, even on failure; the caller closes the input.
			out.close();
		}
	}
}
