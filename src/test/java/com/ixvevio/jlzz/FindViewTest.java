/*
 * Drives FindView through its views against the backend server started by BackendTestBase. The
 * tests cover which entries the rights string shows, the watermark popup that sends pasted text to
 * the server, and picking from the album through ImageSelectorActivity. They also cover the footer
 * navigation and the double-press back exit. The open, type and submit helpers build on one
 * another. Because the page answers a submission off the UI thread, submit waits with idleUntil
 * until either a dialog or a started screen appears.
 */
package com.ixvevio.jlzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.VideoView;

import com.ixvevio.imgselect.utils.ImageSelectorActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class FindViewTest extends BackendTestBase {

	/**
	 * The rights are set before setup, because the visibility checks depend on the value present
	 * when the page is created.
	 */
	private FindView open(String rights) {
		app.c_cur_dhcd_flag = rights;
		return Robolectric.buildActivity(FindView.class).setup().get();
	}

	/** Opens the watermark popup and types the text. */
	private FindView type(String text) {
		FindView page = open("|menu|wlqsp|");
		page.findViewById(R.id.lay_findview_spsy).performClick();
		((EditText) page.findViewById(R.id.edt_findview_coopedit)).setText(text);
		return page;
	}

	/** Submits the text and waits for the answer: a dialog or a started screen. */
	private FindView submit(String text) throws InterruptedException {
		FindView page = type(text);
		// Resetting first stops a dialog from an earlier submission from satisfying the wait.
		ShadowAlertDialog.reset();
		page.findViewById(R.id.btn_findview_coopqr).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null || shadowOf(page).peekNextStartedActivity() != null);
		return page;
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Clicking the positive button runs its handler, and idling the main looper then runs anything
	 * it posted, such as starting the next screen.
	 */
	static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void entriesShowOnlyWithTheirRight() {
		// Rights are pipe-separated tokens that act on their own: wlqsp shows the watermark entry
		// and ewmsc shows the QR entry, each whether or not the other is present.
		FindView page = open("|menu|wlqsp|ewmsc|");
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_findview_spsy).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_findview_ewm).getVisibility());

		page = open("|wlqsp|");
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_findview_spsy).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.lay_findview_ewm).getVisibility());

		page = open("|ewmsc|");
		assertEquals(View.GONE, page.findViewById(R.id.lay_findview_spsy).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.lay_findview_ewm).getVisibility());
	}

	@Test
	public void videoLinkPlaysTheVideoAndClosesThePopup() throws Exception {
		// The link is buried in other text, and the page still finds it. The server data maps this
		// page to the clip address checked below.
		FindView page = type("看看这个 " + base + "/pages/video1.html 复制打开");
		page.findViewById(R.id.btn_findview_coopqr).performClick();
		// The link goes to the server off the UI thread, so the click returns before the answer.
		assertNull(shadowOf(page).peekNextStartedActivity());
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);

		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(UserVedioPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(base + "/media/clip.mp4", play.getStringExtra("c_go_spfile"));
		// After a successful extraction the popup is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.flay_findview_coopsy).getVisibility());

		// The player is built from the same intent, to show that it loads and starts exactly that
		// address.
		UserVedioPlay player = Robolectric.buildActivity(UserVedioPlay.class, play).setup().get();
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(base + "/media/clip.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}

	@Test
	public void unopenableLinkOffersTheHelpPage() throws Exception {
		// When the link cannot be opened, the page shows a message and keeps the popup open. The
		// dialog's button then leads to the help page with its c_app parameter.
		FindView page = submit(base + "/pages/gone.html");
		assertTrue(dialogMessage().contains("链接无法打开"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.flay_findview_coopsy).getVisibility());

		clickPositive();
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(webmain.class.getName(), web.getComponent().getClassName());
		assertEquals(base + "/help/qsysm.html?c_app=ajlzz", web.getStringExtra("c_cur_url"));

		webmain help = Robolectric.buildActivity(webmain.class, web).setup().get();
		WebView view = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(base + "/help/qsysm.html?c_app=ajlzz", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void pageWithoutVideoOffersFeedbackWithTheText() throws Exception {
		FindView page = submit(base + "/pages/novideo.html");
		assertTrue(dialogMessage().contains("没有在页面中找到视频"));

		clickPositive();
		Intent feedback = shadowOf(page).getNextStartedActivity();
		assertEquals(UserYjfk.class.getName(), feedback.getComponent().getClassName());
		// The feedback screen receives text that ends with the submitted link.
		assertTrue(feedback.getStringExtra("c_go_txt").endsWith(base + "/pages/novideo.html"));
	}

	@Test
	public void emptyBoxNoLinkAndNoReplyEachShowTheirMessage() throws Exception {
		// The three cases are an empty box, text with no link, and a link while the server is
		// stopped. The unreachable server gives the same message as a bad link and starts no
		// screen.
		submit("");
		assertEquals("请先输入的链接地址才能提取。", dialogMessage());
		submit("没有链接的文字");
		assertEquals("您输入的链接地址不正确。", dialogMessage());
		server.stop();
		FindView page = submit(base + "/pages/video1.html");
		assertEquals("您输入的链接地址不正确。", dialogMessage());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void otherCodesShowTheirMessageAndABadReplyTheFailureDialog() throws Exception {
		// A one-element array lets the handler's reply be changed between submissions.
		String[] answer = { "{\"code\":\"103\",\"msg\":\"今日次数已用完\"}" };
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		try {
			// Only the wby domain points to this second server, while the submitted link stays on
			// the main one, which shows the page sends its request to the wby domain.
			app.c_cur_wby_domain = "http://127.0.0.1:" + other.getAddress().getPort();
			submit(base + "/pages/video1.html");
			assertEquals("今日次数已用完", dialogMessage());
			// A reply that is not JSON gives the failure dialog rather than a code message.
			answer[0] = "<html>";
			submit(base + "/pages/video1.html");
			assertTrue(dialogMessage().startsWith("视频地址获取失败！"));
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void popupBoxClearButtonGrowsAndClears() {
		FindView page = open("|menu|wlqsp|");
		page.findViewById(R.id.lay_findview_spsy).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText box = page.findViewById(R.id.edt_findview_coopedit);
		View clear = page.findViewById(R.id.btn_findview_coopclear);
		// An empty box is one line tall at thum_26, and a growing box takes thum_24 for each line.
		int oneLine = page.getResources().getDimensionPixelSize(R.dimen.thum_26);
		int lineHeight = page.getResources().getDimensionPixelSize(R.dimen.thum_24);

		box.setText("a");
		assertEquals(View.VISIBLE, clear.getVisibility());
		box.setText("a\nb\nc");
		// Three lines of text give a box height of the line height times the line count.
		assertEquals(lineHeight * box.getLineCount(), box.getLayoutParams().height);
		assertTrue(box.getLineCount() > 1);

		clear.performClick();
		assertEquals("", box.getText().toString());
		// Clearing the box restores the one-line height and hides the clear button again.
		assertEquals(oneLine, box.getLayoutParams().height);
		assertEquals(View.GONE, clear.getVisibility());

		page.findViewById(R.id.img_close_findviewcoopsy).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.flay_findview_coopsy).getVisibility());
	}

	@Test
	public void albumPicksUpToNineAndOpensTheBatchPage() throws Exception {
		FindView page = open("");
		page.findViewById(R.id.lay_findview_zppt).performClick();
		Intent toSelector = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ImageSelectorActivity.class.getName(), toSelector.getComponent().getClassName());

		Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector).setup().get();
		Intent pick = shadowOf(selector).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		// Ten picks, p0 to p9, are returned, and the selector keeps the first nine, so the page's
		// request carries a maximum of nine.
		ClipData clip = ClipData.newRawUri("", Uri.parse("file:///sdcard/DCIM/p0.jpg"));
		for (int i = 1; i < 10; i++)
			clip.addItem(new ClipData.Item(Uri.parse("file:///sdcard/DCIM/p" + i + ".jpg")));
		Intent answer = new Intent();
		answer.setClipData(clip);
		shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, answer);
		assertTrue(selector.isFinishing());
		Intent picked = shadowOf(selector).getResultIntent();
		ArrayList<String> paths = picked.getStringArrayListExtra("select_result");
		assertEquals(9, paths.size());
		assertEquals("/sdcard/DCIM/p0.jpg", paths.get(0));

		// The selector's result is passed back to the page. The page starts the batch screen with
		// the count and a JSON list holding one url field per picture, with p8 last.
		shadowOf(page).receiveResult(toSelector, Activity.RESULT_OK, picked);
		Intent batch = shadowOf(page).getNextStartedActivity();
		assertEquals(PhotoPTView.class.getName(), batch.getComponent().getClassName());
		assertEquals(9, batch.getIntExtra("c_in_num", 0));
		JSONArray list = new JSONArray(batch.getStringExtra("c_in_piclist"));
		assertEquals(9, list.length());
		assertEquals("/sdcard/DCIM/p8.jpg", list.getJSONObject(8).getString("url"));
	}

	@Test
	public void qrEntryOpensTheQrPage() {
		FindView page = open("|menu|ewmsc|");
		page.findViewById(R.id.lay_findview_ewm).performClick();
		assertEquals(Ewmscq.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bottomBarOpensEachScreenWithItsExtras() {
		FindView page = open("");
		page.findViewById(R.id.lay_findview_foot_zy).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(JLZZMain.class.getName(), home.getComponent().getClassName());
		assertEquals("", home.getStringExtra("c_in_type"));
		// The home intent carries only the reorder flag, so an existing home screen is brought
		// forward.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());

		page.findViewById(R.id.lay_findview_foot_sj).performClick();
		Intent market = shadowOf(page).getNextStartedActivity();
		assertEquals(ListmainQY.class.getName(), market.getComponent().getClassName());
		assertEquals("810", market.getStringExtra("c_in_xl"));
		assertEquals("8", market.getStringExtra("c_in_tag"));

		page.findViewById(R.id.lay_findview_foot_wd).performClick();
		assertEquals(Wordlist.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		page.findViewById(R.id.lay_findview_foot_my).performClick();
		// With no current user, the my-tab opens sign-in; once a user ID is set, the same tab
		// opens the user centre.
		assertEquals(UserLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		app.c_pub_cur_user = "u1";
		page.findViewById(R.id.lay_findview_foot_my).performClick();
		assertEquals(UserMain.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceQuitsTheApp() throws Exception {
		// Another screen is opened first, so the final press can show that quitting also finishes
		// other open pages.
		Activity viewer = Robolectric.buildActivity(PhotoViewPage.class, new Intent().putExtra("c_pic", base + "/pics/p1.png")
				.putExtra("c_text", "").putExtra("c_fs", 2)).setup().get();
		FindView page = open("");
		// Every first press opens its own two-second window; a press after it only warns again.
		int toasts = ShadowToast.shownToastCount();
		// Each press after the first waits three seconds, which is longer than the two-second
		// window, so every press counts as a first press and shows a new toast.
		for (int i = 1; i <= 3; i++) {
			if (i > 1)
				Thread.sleep(3000);
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertEquals(toasts + i, ShadowToast.shownToastCount());
			assertTrue(!page.isFinishing());
		}
		// A press made at once, inside the window opened by the previous press, finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertTrue(viewer.isFinishing());
	}
}
