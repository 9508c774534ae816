/*
 * Drives PhotoViewPage through Robolectric with intents built by open, whose c_ly mode picks which
 * controls show. The tests check paging dots, closing, sharing, saving, downloading, mailing,
 * commenting and following. Network work goes to the server inherited from BackendTestBase, whose
 * fields record downloads, comments and follows. idleUntil waits on a condition so background
 * threads can finish before the asserts run. Several tests swap in fakes: a proxy for the WeChat
 * API, a package manager with an extra share target, and an output stream registered for
 * MediaStore downloads.
 */
package com.ixvevio.jlzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewPageTest extends BackendTestBase {

	/**
	 * Builds and fully sets up the page with the given mode and picture addresses. The other
	 * extras are fixed, so every test sees the same caption, the id 1001, the owner u9 and the
	 * resume.docx file on the server at base.
	 */
	private PhotoViewPage open(int mode, String... pics) {
		Intent intent = new Intent().putExtra("c_array_pic", pics).putExtra("c_pic", "").putExtra("c_text", "通用简历01")
				.putExtra("c_tag", base + "/files/resume.docx").putExtra("c_item", 0).putExtra("c_id", "1001")
				.putExtra("c_uid", "u9").putExtra("c_plnum", "1").putExtra("c_ly", mode).putExtra("c_fs", 2);
		return Robolectric.buildActivity(PhotoViewPage.class, intent).setup().get();
	}

	/**
	 * Address of picture n on the server, e.g. pic(2) gives base + "/pics/p2.png".
	 */
	private String pic(int n) {
		return base + "/pics/p" + n + ".png";
	}

	/**
	 * Reads the drawable resource that the ImageView with this id was created from, so a paging
	 * dot can be compared with page_focused or page_unfocused.
	 */
	private static int dot(Activity page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int visibility(Activity page, int id) {
		return page.findViewById(id).getVisibility();
	}

	@Test
	public void showsOnePagePerPictureWithDotsAndCloses() throws Exception {
		// The empty second address is dropped, so four extras give three pages: dots up to index 2
		// are shown and dot 3 is GONE.
		PhotoViewPage page = open(1, pic(1), "", pic(2), pic(3));
		ViewPager pager = page.findViewById(R.id.view_photoviewpage_page);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, visibility(page, R.id.img_photoviewpage_page2));
		assertEquals(View.GONE, visibility(page, R.id.img_photoviewpage_page3));
		assertEquals("通用简历01", ((android.widget.TextView) page.findViewById(R.id.txt_photoviewpage_text)).getText().toString());

		// Selecting the last page moves the focused dot to index 2 and leaves index 0 unfocused.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.page_focused, dot(page, R.id.img_photoviewpage_page2));
		assertEquals(R.drawable.page_unfocused, dot(page, R.id.img_photoviewpage_page0));

		// Waits for the first page's image to load before clicking it. Tapping the picture
		// finishes the page without setting a result, so the code stays RESULT_CANCELED.
		ImageView shown = (ImageView) pager.getChildAt(0);
		idleUntil(() -> shown.getDrawable() != null);
		shown.performClick();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

		// With a single picture even the first dot is hidden, and the return button finishes the
		// page.
		PhotoViewPage single = open(1, pic(1));
		assertEquals(View.GONE, visibility(single, R.id.img_photoviewpage_page0));
		single.findViewById(R.id.btn_photoviewpage_return).performClick();
		assertTrue(single.isFinishing());

		PhotoViewPage back = open(1, pic(1));
		// The back key, fed straight into onKeyDown, also finishes the page.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
	}

	@Test
	public void modesChooseTheControls() {
		// Mode 5 shows the hint and hides the top bar and the comment bar while keeping their
		// space (INVISIBLE).
		PhotoViewPage hint = open(5, pic(1));
		assertEquals(View.VISIBLE, visibility(hint, R.id.txt_photoviewpage_hint));
		assertEquals(View.INVISIBLE, visibility(hint, R.id.lay_photoviewpage_top));
		assertEquals(View.INVISIBLE, visibility(hint, R.id.lay_photoviewpage_pl));

		// Mode 6 shows the download panel and removes the top bar, comment bar and hint from the
		// layout (GONE).
		PhotoViewPage file = open(6, pic(1));
		assertEquals(View.VISIBLE, visibility(file, R.id.flay_photoviewpage_down));
		assertEquals(View.GONE, visibility(file, R.id.lay_photoviewpage_top));
		assertEquals(View.GONE, visibility(file, R.id.lay_photoviewpage_pl));
		assertEquals(View.GONE, visibility(file, R.id.txt_photoviewpage_hint));

		// Modes 4 and 0 hide the comment button, and mode 4 also hides the share button.
		PhotoViewPage noShare = open(4, pic(1));
		assertEquals(View.INVISIBLE, visibility(noShare, R.id.ray_photoviewpage_share));
		assertEquals(View.INVISIBLE, visibility(noShare, R.id.lay_photoviewpage_btnpl));
		assertEquals(View.INVISIBLE, visibility(open(0, pic(1)), R.id.lay_photoviewpage_btnpl));

		// Mode 3 shows the follow, comment and share buttons but not the download panel, while
		// mode 1 hides the follow button.
		PhotoViewPage follow = open(3, pic(1));
		assertEquals(View.VISIBLE, visibility(follow, R.id.lay_photoviewpage_btngz));
		assertEquals(View.VISIBLE, visibility(follow, R.id.lay_photoviewpage_btnpl));
		assertEquals(View.VISIBLE, visibility(follow, R.id.ray_photoviewpage_share));
		assertEquals(View.INVISIBLE, visibility(open(1, pic(1)), R.id.lay_photoviewpage_btngz));
		assertEquals(View.GONE, visibility(follow, R.id.flay_photoviewpage_down));
	}

	/**
	 * Opens the share dialog and picks the entry at index item. It then drains the main looper so
	 * that work posted by the choice runs before the caller asserts.
	 */
	private static void pickShareItem(Activity page, int item) {
		page.findViewById(R.id.ray_photoviewpage_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareSendsThePictureToWeChatFriendsOrMoments() throws Exception {
		// A dynamic proxy stands in for IWXAPI. It records each sendReq request and answers false
		// for boolean methods and null for any other, so no real call is made.
		List<BaseReq> sent = new ArrayList<>();
		IWXAPI wechat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
				(proxy, method, args) -> {
					if (method.getName().equals("sendReq"))
						sent.add((BaseReq) args[0]);
					return method.getReturnType() == boolean.class ? false : null;
				});
		PhotoViewPage page = open(1, pic(1));
		// The page's API handle is replaced by reflection after setup, so the field name
		// weixin_api must stay in step with the activity.
		ReflectionHelpers.setField(page, "weixin_api", wechat);
		// Entry 0 sends to a WeChat chat session, carrying the picture bytes and a thumbnail.
		pickShareItem(page, 0);
		SendMessageToWX.Req friend = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
		assertTrue(((WXImageObject) friend.message.mediaObject).imageData.length > 0);
		assertTrue(friend.message.thumbData.length > 0);

		// A picture copied into app.pub_cur_sdcard is passed by its imagePath. Entry 1 targets the
		// timeline scene.
		File local = new File(app.pub_cur_sdcard, "saved.png");
		Files.copy(Paths.get("stubs/backend/data/pics/p2.png"), local.toPath());
		PhotoViewPage localPage = open(1, local.getPath());
		ReflectionHelpers.setField(localPage, "weixin_api", wechat);
		pickShareItem(localPage, 1);
		SendMessageToWX.Req moments = (SendMessageToWX.Req) sent.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(local.getPath(), ((WXImageObject) moments.message.mediaObject).imagePath);
	}

	@Test
	public void sharePanelReportsSuccessFailureAndCancel() throws Exception {
		PhotoViewPage page = open(1, pic(1));
		// Entry 2 opens a further chooser with three entries, with QQ at index 1. When nothing can
		// take the QQ share, the page shows the failure toast.
		pickShareItem(page, 2);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, panel.getListView().getAdapter().getCount());
		assertEquals("QQ", panel.getListView().getAdapter().getItem(1));
		shadowOf(panel).clickOnItem(1);
		assertEquals("分享失败！您手机上可能没有安装，无法分享。", ShadowToast.getTextOfLatestToast());

		// Registers a fake activity that accepts ACTION_SEND with text/plain, so chooser entry 0
		// can start it. The sent text begins with the caption and the page reports success.
		ComponentName other = new ComponentName("com.example.share", "com.example.share.Send");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
		pickShareItem(page, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("通用简历01"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// Cancelling the chooser, then idling so the cancel listener runs, shows the cancel toast.
		pickShareItem(page, 2);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingAsksForStorageThenStoresThePicture() throws Exception {
		PhotoViewPage page = open(1, pic(1));
		// The save button first shows a confirmation dialog. Confirming it asks for storage with
		// request code 2004.
		page.findViewById(R.id.lay_photoviewpage_btnsave).performClick();
		FindViewTest.clickPositive();
		assertEquals(2004, shadowOf(page).getLastRequestedPermission().requestCode);

		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
		// The permission result is fed back by hand: a denial shows the no-permission dialog, and
		// a grant starts the save.
		page.onRequestPermissionsResult(2004, asked, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertEquals(page.getString(R.string.qjlb_nopermerror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		page.onRequestPermissionsResult(2004, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片保存在："));
		// The save runs on the load thread, which scans the file after its toasts.
		idleUntil(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		// The load thread's Looper quits once it has sent its reply, so its toasts belong to the main one.
		assertEquals(Looper.getMainLooper(), ReflectionHelpers.<Handler>getField(ShadowToast.getLatestToast(), "mHandler").getLooper());
		// The saved path follows the toast prefix. It must lie under app.pub_cur_sdcard and match
		// p1.png byte for byte.
		String path = ShadowToast.getTextOfLatestToast().substring("图片保存在：".length());
		assertTrue(path.startsWith(app.pub_cur_sdcard));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/pics/p1.png")), Files.readAllBytes(Paths.get(path)));
		// The last broadcast is the media scan for that same file.
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(path)), scan.getData());
	}

	@Test
	public void downloadStoresTheFileAndRecordsIt() throws Exception {
		// Write access is granted before the page opens, so the click goes straight to the
		// download.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PhotoViewPage page = open(6, pic(1));
		ShadowContentResolver resolver = shadowOf(page.getContentResolver());
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		// The shadow resolver hands the bytes written to Downloads row 1 to this stream, so the
		// stored file can be compared with resume.docx.
		resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), stored);

		page.findViewById(R.id.btn_photoviewpage_downb).performClick();
		// The download runs off the UI thread: it is recorded while the main looper stands still.
		for (int i = 0; i < 1000 && server.downloads.isEmpty(); i++)
			Thread.sleep(10);
		// The server counts one download against the page's id 1001.
		assertEquals(Integer.valueOf(1), server.downloads.get("1001"));
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The file name in the dialog and in the MediaStore row is the caption plus the extension
		// of c_tag: 通用简历01 + .docx.
		assertEquals("文件已下载到您的手机上：通用简历01.docx", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("通用简历01.docx", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Downloads.DISPLAY_NAME));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/files/resume.docx")), stored.toByteArray());
	}

	@Test
	public void failedDownloadShowsItsDialogAndRecordsNothing() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Like open, but c_tag points at missing.docx. The failure dialog shows and no download is
		// counted.
		Intent intent = new Intent().putExtra("c_array_pic", new String[] { pic(1) }).putExtra("c_pic", "")
				.putExtra("c_text", "缺失").putExtra("c_tag", base + "/files/missing.docx").putExtra("c_id", "1001")
				.putExtra("c_ly", 6).putExtra("c_fs", 1);
		PhotoViewPage page = Robolectric.buildActivity(PhotoViewPage.class, intent).setup().get();
		page.findViewById(R.id.btn_photoviewpage_downb).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("下载失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(server.downloads.isEmpty());
	}

	@Test
	public void mailSendsTheCaptionAndTheFileAddress() {
		// In mode 6 the mail button starts ACTION_SENDTO on mailto:, with the caption as subject
		// and the file address at the end of the body.
		PhotoViewPage page = open(6, pic(1));
		page.findViewById(R.id.btn_photoviewpage_downa).performClick();
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("通用简历01", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(base + "/files/resume.docx"));
	}

	@Test
	public void commentNeedsAUserAndAPostedOneMarksTheResult() throws Exception {
		PhotoViewPage page = open(1, pic(1));
		// With no user signed in, the comment button opens UserLogin instead of the send bar.
		page.findViewById(R.id.lay_photoviewpage_btnpl).performClick();
		assertEquals(UserLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Once c_pub_cur_user is set, the button swaps the comment bar for the send bar, and
		// cancel swaps them back.
		app.c_pub_cur_user = "u1";
		page.findViewById(R.id.lay_photoviewpage_btnpl).performClick();
		assertEquals(View.VISIBLE, visibility(page, R.id.lay_photoviewpage_send));
		assertEquals(View.GONE, visibility(page, R.id.lay_photoviewpage_pl));
		page.findViewById(R.id.btn_photoviewpage_quxiao).performClick();
		assertEquals(View.VISIBLE, visibility(page, R.id.lay_photoviewpage_pl));
		assertEquals(View.GONE, visibility(page, R.id.lay_photoviewpage_send));

		page.findViewById(R.id.lay_photoviewpage_btnpl).performClick();
		// An empty message is rejected with a toast before anything is posted.
		page.findViewById(R.id.btn_photoviewpage_send).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());

		EditText text = page.findViewById(R.id.txt_photoviewpage_msg);
		text.setText("这个模板很好看");
		// A posted comment reaches the server as the four values 1, 1001, u1 and the text. On
		// success the box is cleared and the bars swap back.
		page.findViewById(R.id.btn_photoviewpage_send).performClick();
		idleUntil(() -> visibility(page, R.id.lay_photoviewpage_send) == View.GONE);
		assertArrayEquals(new String[] { "1", "1001", "u1", "这个模板很好看" }, server.comments.get(0));
		assertEquals("", text.getText().toString());
		assertEquals(View.VISIBLE, visibility(page, R.id.lay_photoviewpage_pl));

		// After a comment has been posted, leaving returns RESULT_OK.
		page.findViewById(R.id.btn_photoviewpage_return).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void failedCommentKeepsTheSendBar() throws Exception {
		app.c_pub_cur_user = "u1";
		PhotoViewPage page = open(1, pic(1));
		page.findViewById(R.id.lay_photoviewpage_btnpl).performClick();
		((EditText) page.findViewById(R.id.txt_photoviewpage_msg)).setText("写不进去");
		// Stopping the server makes the post fail. The fixed sleep gives the worker time before
		// the main looper drains.
		server.stop();
		page.findViewById(R.id.btn_photoviewpage_send).performClick();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// After the failure the send bar and the typed text are still there, and leaving keeps
		// RESULT_CANCELED.
		assertEquals(View.VISIBLE, visibility(page, R.id.lay_photoviewpage_send));
		assertEquals("写不进去", ((EditText) page.findViewById(R.id.txt_photoviewpage_msg)).getText().toString());
		page.findViewById(R.id.btn_photoviewpage_return).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
	}

	@Test
	public void followNeedsAUserAndPostsTheFollow() throws Exception {
		PhotoViewPage page = open(3, pic(1));
		// Without a user the follow button opens UserLogin once and nothing else is started.
		page.findViewById(R.id.lay_photoviewpage_btngz).performClick();
		assertEquals(UserLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(page).getNextStartedActivity());

		app.c_pub_cur_user = "u1";
		// The follow is recorded as u1 following the owner u9, never the reverse. The test then
		// waits for the page's worker to end.
		page.findViewById(R.id.lay_photoviewpage_btngz).performClick();
		idleUntil(() -> server.follows.contains("u1 u9"));
		assertFalse(server.follows.contains("u9 u1"));
		idleUntil(() -> !workerAlive(PhotoViewPage.class));
	}
}
