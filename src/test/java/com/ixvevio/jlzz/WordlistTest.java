/*
 * Drives the Wordlist template screen against the server from BackendTestBase. Each list load is a
 * post with c_lb 59 recorded in server.posts, and loaded waits until the grid holds the expected
 * count and the footer row is GONE. The tests cover the first page, category and language
 * switches, paging on scroll, pull-to-refresh in PullRefreshLayout, opening a template, the notice
 * banner's flag-driven actions, the bottom bar and the offline message. drag and release build raw
 * MotionEvents so the pull logic sees the event stream a finger would give.
 */
package com.ixvevio.jlzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.jlzz.tools.PullRefreshLayout;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WordlistTest extends BackendTestBase {

	/**
	 * Opens the screen and blocks until the first load shows items entries.
	 */
	private Wordlist open(int items) throws InterruptedException {
		Wordlist page = Robolectric.buildActivity(Wordlist.class).setup().get();
		loaded(page, items);
		return page;
	}

	private static GridView grid(Wordlist page) {
		return page.findViewById(R.id.lview_wordlist);
	}

	/**
	 * A load counts as done only when the grid holds items entries and the footer row is GONE.
	 */
	private static void loaded(Wordlist page, int items) throws InterruptedException {
		idleUntil(() -> grid(page).getAdapter().getCount() == items
				&& page.findViewById(R.id.rlay_wordlist_footer).getVisibility() == View.GONE);
	}

	/**
	 * Counts the recorded posts whose c_lb is 59. The count tells whether a step reached the
	 * server or was served without a request.
	 */
	private int listPosts() {
		return (int) server.posts.stream().filter(p -> "59".equals(p.get("c_lb"))).count();
	}

	private Map<String, String> lastListPost() {
		return server.posts.get(server.posts.size() - 1);
	}

	/**
	 * Resource id the view's background was created from, used to tell a selected category button
	 * from a plain one.
	 */
	private static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensWithTheFirstPageOfTemplates() throws Exception {
		// The first request has an empty sort, language 1 and page 1, and the raw reply is kept in
		// c_cur_tmp_wordlistxml.
		Wordlist page = open(20);
		assertEquals("", lastListPost().get("c_sort"));
		assertEquals("1", lastListPost().get("c_lana"));
		assertEquals("1", lastListPost().get("page"));
		assertEquals(View.GONE, page.findViewById(R.id.flay_wordlist_nodata).getVisibility());
		assertTrue(app.c_cur_tmp_wordlistxml.contains("<date_count>20</date_count>"));

		View first = grid(page).getChildAt(0);
		assertEquals("通用简历01", ((TextView) first.findViewById(R.id.txt_listmainviewjlcj_name)).getText().toString());
		ImageView icon = first.findViewById(R.id.img_listmainviewjlcj_tstb);
		// The icon follows each item's file type: entry 0 gets file_word and entry 2 gets
		// file_pdf.
		assertEquals(R.drawable.file_word, shadowOf(icon.getDrawable()).getCreatedFromResId());
		ImageView pdfIcon = grid(page).getChildAt(2).findViewById(R.id.img_listmainviewjlcj_tstb);
		assertEquals(R.drawable.file_pdf, shadowOf(pdfIcon.getDrawable()).getCreatedFromResId());
		ImageView picture = first.findViewById(R.id.img_listmainviewjlcj_pic);
		// Waits for the picture to load and for the worker thread to end before the test finishes.
		idleUntil(() -> picture.getDrawable() != null);
		idleUntil(() -> !workerAlive(Wordlist.class));
	}

	@Test
	public void categoriesReloadAndMarkTheirButton() throws Exception {
		Wordlist page = open(20);
		// Category b posts sort 11 and gives 4 items. Its button takes switch_line_effect and All
		// falls back to switch_line.
		View b = page.findViewById(R.id.btn_wordlist_b);
		b.performClick();
		loaded(page, 4);
		assertEquals("11", lastListPost().get("c_sort"));
		assertEquals(R.drawable.switch_line_effect, resId(b));
		assertEquals(R.drawable.switch_line, resId(page.findViewById(R.id.btn_wordlist_all)));

		// Category j posts sort 19 and gets no items, so the no-data frame shows and the grid
		// empties.
		page.findViewById(R.id.btn_wordlist_j).performClick();
		idleUntil(() -> page.findViewById(R.id.flay_wordlist_nodata).getVisibility() == View.VISIBLE);
		assertEquals("19", lastListPost().get("c_sort"));
		assertEquals(0, grid(page).getAdapter().getCount());

		// All, in Chinese, comes from the cache.
		int posts = listPosts();
		page.findViewById(R.id.btn_wordlist_all).performClick();
		loaded(page, 20);
		// Returning to All adds no list post.
		assertEquals(posts, listPosts());
		assertEquals(View.GONE, page.findViewById(R.id.flay_wordlist_nodata).getVisibility());
	}

	@Test
	public void languageSwitchReloadsInTheOtherLanguage() throws Exception {
		Wordlist page = open(20);
		// The language label starts as 中文 after the first load.
		TextView language = page.findViewById(R.id.txt_wordlist_left);
		assertEquals("中文", language.getText().toString());
		page.findViewById(R.id.btn_wordlist_b).performClick();
		loaded(page, 4);

		// Toggling posts c_lana 2 with the sort reset to empty and gives 7 items, and All becomes
		// the selected button again. A second toggle brings back the 20 items.
		page.findViewById(R.id.ray_wordlist_left).performClick();
		loaded(page, 7);
		assertEquals("英文", language.getText().toString());
		assertEquals("2", lastListPost().get("c_lana"));
		assertEquals("", lastListPost().get("c_sort"));
		assertEquals(R.drawable.switch_line_effect, resId(page.findViewById(R.id.btn_wordlist_all)));

		page.findViewById(R.id.ray_wordlist_left).performClick();
		loaded(page, 20);
		assertEquals("中文", language.getText().toString());
	}

	@Test
	public void scrollingToTheTwentiethLoadsTheLastPage() throws Exception {
		Wordlist page = open(20);
		// Selecting position 19, the twentieth item, requests page 2, which brings the total to
		// 29.
		grid(page).setSelection(19);
		loaded(page, 29);
		assertEquals("2", lastListPost().get("page"));
		int posts = listPosts();

		// Page 2 held only 9 items (29 − 20), and selecting the last one asks for nothing more.
		// After idling and a short sleep the post count and the grid size are unchanged.
		grid(page).setSelection(28);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(posts, listPosts());
		assertEquals(29, grid(page).getAdapter().getCount());
	}

	/**
	 * Sends a DOWN at from, then MOVE events 10 ms apart in equal steps up to to. For example, a
	 * drag from 20 to 60 gives 120 moves.
	 */
	private static void drag(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		// Moves of a third of a pixel, as a slow finger gives at a high touch rate.
		int moves = (int) Math.abs(to - from) * 3;
		float step = (to - from) / moves;
		for (int i = 1; i <= moves; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + step * i, 0));
	}

	/**
	 * Ends the gesture with an UP at y 0 rather than where the drag stopped.
	 */
	private static void release(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	@Test
	public void pullingPastTheHeaderReloadsWithTheCacheCleared() throws Exception {
		Wordlist page = open(20);
		PullRefreshLayout pull = page.findViewById(R.id.pull_container_wordlist);
		TextView note = page.findViewById(R.id.pull_note);
		TextView time = page.findViewById(R.id.refresh_time);
		// The header is the layout's first child, and the pull distances below are measured
		// against its height.
		int header = pull.getChildAt(0).getHeight();
		int posts = listPosts();

		// A short pull goes back without reloading; the cached list stays.
		drag(pull, 20, 20 + header / 2);
		assertEquals("下拉可以刷新", note.getText().toString());
		// The list follows the finger from where the drag was taken (past the touch slop).
		assertEquals(header / 2 - ViewConfiguration.get(page).getScaledTouchSlop(), grid(page).getTranslationY(), 1f);
		// Releasing a short pull puts the list back at once, and no reload post follows even after
		// two seconds.
		release(pull);
		assertEquals(0f, grid(page).getTranslationY(), 0f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(posts, listPosts());

		// This drag covers 40 pixels plus twice the header, which passes the release threshold:
		// the note changes and isPullOut turns true.
		drag(pull, 20, 60 + header * 2);
		assertEquals("松开立即刷新", note.getText().toString());
		assertTrue(pull.isPullOut());
		// On release the list parks at exactly the header height while the refreshing note shows,
		// and one new list post follows.
		release(pull);
		assertEquals(header, grid(page).getTranslationY(), 0f);
		assertEquals("正在刷新…", note.getText().toString());
		idleUntil(() -> listPosts() == posts + 1);
		loaded(page, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the reload the time line starts with the current date from GetNowDate(1), and the
		// layout returns to rest.
		assertTrue(time.getText().toString().startsWith("最后更新：" + app.GetNowDate(1)));
		assertEquals("下拉可以刷新", note.getText().toString());
		assertEquals(0f, grid(page).getTranslationY(), 0f);
		assertFalse(pull.isPullOut());
	}

	@Test
	public void pullStopsAtTheLimitAndUpwardDragsLeaveTheGrid() throws Exception {
		Wordlist page = open(20);
		PullRefreshLayout pull = page.findViewById(R.id.pull_container_wordlist);
		// TOP_SHOW_HEIGHT is a static field. With it set to 100, a 390-pixel drag is clamped to a
		// translation of 100.
		PullRefreshLayout.TOP_SHOW_HEIGHT = 100;
		drag(pull, 10, 400);
		assertEquals(100f, grid(page).getTranslationY(), 0f);
		release(pull);
		loaded(page, 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, grid(page).getTranslationY(), 0f);

		// Dragging up at the top scrolls the grid and pulls nothing.
		drag(pull, 300, 20);
		release(pull);
		assertEquals(0f, grid(page).getTranslationY(), 0f);
		// The grid has scrolled away from its top, so it can scroll up again.
		assertTrue(grid(page).canScrollVertically(-1));
	}

	@Test
	public void tappingATemplateOpensItsPicturesAndFile() throws Exception {
		Wordlist page = open(20);
		// Tapping an item's picture opens PhotoViewPage in mode 6. The intent carries the item's
		// caption, id and file address, plus its picture list, here p2 and p3.
		grid(page).getChildAt(0).findViewById(R.id.img_listmainviewjlcj_pic).performClick();
		Intent show = shadowOf(page).getNextStartedActivity();
		assertEquals(PhotoViewPage.class.getName(), show.getComponent().getClassName());
		assertEquals(6, show.getIntExtra("c_ly", 0));
		assertEquals("通用简历01", show.getStringExtra("c_text"));
		assertEquals("1001", show.getStringExtra("c_id"));
		assertEquals(base + "/files/resume.docx", show.getStringExtra("c_tag"));
		assertArrayEquals(new String[] { base + "/pics/p2.png", base + "/pics/p3.png" }, show.getStringArrayExtra("c_array_pic"));
	}

	@Test
	public void noticeBannerActsByItsFlag() throws Exception {
		// Flag 1 opens the notice address inside coopwebmain.
		app.c_cur_tz_flag_d = "1";
		app.c_cur_tz_pic_d = base + "/pics/p1.png";
		app.c_cur_tz_azurl_d = base + "/pages/novideo.html";
		Wordlist page = open(20);
		View banner = page.findViewById(R.id.lay_wordlist_tz);
		View picture = page.findViewById(R.id.img_wordlist_tzpic);
		assertEquals(View.VISIBLE, banner.getVisibility());

		picture.performClick();
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(coopwebmain.class.getName(), web.getComponent().getClassName());
		assertEquals(base + "/pages/novideo.html", web.getStringExtra("c_cur_url"));

		// Flag 4 needs a user: without one it opens UserLogin. With one, c_app's xxx becomes
		// ajlzz, c_market's becomes default, and the empty uid becomes u1.
		app.c_cur_tz_flag_d = "4";
		app.c_cur_tz_azurl_d = base + "/act.html?login=yes&c_app=xxx&c_market=xxx&uid=";
		picture.performClick();
		assertEquals(UserLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		app.c_pub_cur_user = "u1";
		picture.performClick();
		assertEquals(base + "/act.html?login=yes&c_app=ajlzz&c_market=default&uid=u1",
				shadowOf(page).getNextStartedActivity().getStringExtra("c_cur_url"));

		// Flag 2 hands the same address to an ACTION_VIEW intent.
		app.c_cur_tz_flag_d = "2";
		picture.performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app.c_cur_tz_azurl_d, view.getDataString());

		// Flag 3 treats the address as a package name and opens its market page. Flag 6 opens this
		// app's own page even though the address still names another package.
		app.c_cur_tz_flag_d = "3";
		app.c_cur_tz_azurl_d = "com.example.other";
		picture.performClick();
		assertEquals("market://details?id=com.example.other", shadowOf(page).getNextStartedActivity().getDataString());

		app.c_cur_tz_flag_d = "6";
		picture.performClick();
		assertEquals("market://details?id=com.ixvevio.jlzz", shadowOf(page).getNextStartedActivity().getDataString());

		// With flag 6 and an empty address, a toast shows instead of a started activity.
		app.c_cur_tz_azurl_d = "";
		picture.performClick();
		assertEquals("暂时没有最新活动内容，不能打开！", ShadowToast.getTextOfLatestToast());

		// The close button hides the whole banner.
		page.findViewById(R.id.img_wordlist_picclose).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void bannerStaysHiddenWithoutANotice() throws Exception {
		// With only the picture set and the flag left as it starts, the banner stays GONE.
		app.c_cur_tz_pic_d = base + "/pics/p1.png";
		Wordlist page = open(20);
		assertEquals(View.GONE, page.findViewById(R.id.lay_wordlist_tz).getVisibility());
	}

	@Test
	public void bottomBarOpensEachScreen() throws Exception {
		Wordlist page = open(20);
		// The home tab passes an empty c_in_value and the market tab passes c_in_xl 810. The wd
		// tab starts nothing.
		page.findViewById(R.id.lay_wordlist_foot_zy).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(JLZZMain.class.getName(), home.getComponent().getClassName());
		assertEquals("", home.getStringExtra("c_in_value"));

		page.findViewById(R.id.lay_wordlist_foot_sj).performClick();
		Intent market = shadowOf(page).getNextStartedActivity();
		assertEquals(ListmainQY.class.getName(), market.getComponent().getClassName());
		assertEquals("810", market.getStringExtra("c_in_xl"));

		page.findViewById(R.id.lay_wordlist_foot_wd).performClick();
		assertEquals(null, shadowOf(page).getNextStartedActivity());

		page.findViewById(R.id.lay_wordlist_foot_fx).performClick();
		assertEquals(FindView.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		page.findViewById(R.id.lay_wordlist_foot_my).performClick();
		assertEquals(UserMain.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkLoadingShowsTheMessage() {
		// With no active network the load is not attempted: the toast shows and no post reaches
		// the server.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Wordlist.class).setup();
		assertEquals("网络不可用，请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.posts.isEmpty());
	}
}
