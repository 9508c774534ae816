/*
 * Shows a paged grid of document templates fetched as XML from a web service, with category and
 * language filters, pull-to-refresh and a dismissible notice image. load_Thread runs the POST
 * request (readwebworddata) on a background thread and posts the reply to load_handler on the main
 * thread. The handler either rebuilds the list (refreshhllistview) or appends a page
 * (refreshhlnextlistview), and both parse the reply with webworddatatoxml into WordAdapter models.
 * Filter state (c_cur_tmp_sort, c_tmp_lana) and paging counters (m_cur_page, m_cur_listitemcount,
 * endOfAlbums) are fields shared by the click handlers, the scroll listener and the loaders, while
 * the end-of-data flag passes through the application object's c_pub_tmp_boolean. The first page
 * of the unfiltered Chinese list is cached in the application object until a pull-to-refresh
 * clears it.
 */
package com.ixvevio.jlzz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.jlzz.tools.LanBaseActivity;
import com.ixvevio.jlzz.tools.MD5;
import com.ixvevio.jlzz.tools.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 模板模块 页面
 */
public class Wordlist extends LanBaseActivity implements PullRefreshLayout.OnPullListener,
		PullRefreshLayout.OnPullStateListener {
	/**
	 * Message codes for pull_mHandler: MSG_LOADING starts a reload from the pull-to-refresh
	 * header, and MSG_LOADED closes the header one second later.
	 */
	private static final int MSG_LOADED = 2;
	private static final int MSG_LOADING = 1;

	/**
	 * Category filter buttons; sortxlevent resets all eleven to the plain background before the
	 * clicked one is highlighted.
	 */
	Button btn_wordlist_all;
	Button btn_wordlist_a;
	Button btn_wordlist_b;
	Button btn_wordlist_c;
	Button btn_wordlist_d;
	Button btn_wordlist_e;
	Button btn_wordlist_f;
	Button btn_wordlist_g;
	Button btn_wordlist_h;
	Button btn_wordlist_i;
	Button btn_wordlist_j;
	TextView txt_wordlist_left;

	FrameLayout flay_wordlist_nodata;
	RelativeLayout rlay_wordlist_footer;

	RelativeLayout lay_wordlist_tz;
	ImageView img_wordlist_tzpic;

	private Animation mRotateDownAnimation;// 下拉动画
	private Animation mRotateUpAnimation;// 上拉动画

	private PullRefreshLayout mPullLayout; // 下拉刷新Layout
	private View mProgress;// 下拉刷新-进度圈
	private View mActionImage;// 下拉刷新-图片
	private TextView mActionText;// 下拉刷新-文字1
	private TextView mTimeText;// 下拉刷新-文字2

	/**
	 * A GridView despite the name; its column count and cell width are computed in onInit from the
	 * screen metric held by the application.
	 */
	GridView mListView;
	InputMethodManager tmp_cur_imm;
	private WordAdapter adapter;
	/**
	 * One LayoutParams instance built in onInit with the computed column width and shared by every
	 * cell's picture in getView, so all previews get the same width.
	 */
	RelativeLayout.LayoutParams c_tmp_listparams;

	private View loadshowFramelayout = null;// 加载中动画层

	/**
	 * Empty means all categories; the buttons set codes "10" through "19", which are sent as
	 * c_sort in the request.
	 */
	private String c_cur_tmp_sort = "";// 当前选中的类别
	private String c_cur_tmp_xl = "";// 当前选中的小类
	private String c_cur_tmp_title = "Word简历";

	private String c_tmp_cytag = "标签：";
	/**
	 * "1" or "2", sent as c_lana; "1" together with an empty category also selects the cached
	 * first page in load_Thread.
	 */
	private String c_tmp_lana = "1";// 语言分类

	/**
	 * Page number sent with a next-page request; reset to 1 by refreshhllistview and incremented
	 * by the scroll listener.
	 */
	private int m_cur_page = 1;// 当前页码
	private int tmp_colwidth;// 列数，随后为列宽
	/**
	 * Last bottom position that triggered a next-page load, so repeated onScroll callbacks at the
	 * same position don't request the same page twice.
	 */
	private int m_cur_listitem = 0;// 当前列表项位置标记
	/**
	 * Item count at which the next page is requested; it starts at 20 and grows by 20 per page,
	 * matching the page size "20" sent in every request.
	 */
	private int m_cur_listitemcount = 20;// 当前列表项总数标记
	/**
	 * True when the last reply's date_count was not "20", which stops scroll paging; a refresh
	 * load (action 1) sets it back to false before fetching.
	 */
	private boolean endOfAlbums = false;

	/**
	 * Kept apart from the action codes 1 and 2 that load_handler also receives from load_Thread.
	 */
	private final int MSG_LOADBK = 99;
	/**
	 * True from onSnapToTop until pull_dataloaded; it blocks the arrow animations and a second
	 * pull refresh while one is running.
	 */
	private boolean mInLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordlist);

		// From API 11 on, main-thread disk and network access is logged, and leaked SQLite objects
		// kill the process; the list request runs on a worker thread, so it does not trip the
		// thread policy.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		// onInit must run first because load_Thread uses the loading overlay, the adapter and the
		// footer views it creates.
		onInit();

		// Initial load: refresh action, loading overlay shown, current category (empty at start),
		// page 1.
		load_Thread(1, 1, c_cur_tmp_sort, "1");
	}

	/**
	 * 初始化本页数据
	 * 
	 */
	private void onInit() {
		// 获取键盘管理器
		tmp_cur_imm = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);

		RelativeLayout m_tmpRelativeLayout = (RelativeLayout) Wordlist.this
				.findViewById(R.id.wordlist_RLayout);

		// The loading overlay is added on top of the whole page at full size and stays hidden
		// until closeloadshowpar(true) shows it.
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		m_tmpRelativeLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		flay_wordlist_nodata = (FrameLayout) findViewById(R.id.flay_wordlist_nodata);
		flay_wordlist_nodata.setVisibility(View.GONE);

		rlay_wordlist_footer = (RelativeLayout) findViewById(R.id.rlay_wordlist_footer);
		rlay_wordlist_footer.setVisibility(View.GONE);

		// TOP_SHOW_HEIGHT is a static field rather than per-layout state, so it is set here and
		// again in onResume to keep this page's header height.
		PullRefreshLayout.TOP_SHOW_HEIGHT=getResources().getDimensionPixelSize(R.dimen.photo_thum_400);

		// 加载下拉刷新字体动画
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		// 下拉刷新Layout
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_wordlist);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);

		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		mActionText.setText(R.string.note_pull_down);

		// 中英切换
		RelativeLayout rlay_wordlist_left = (RelativeLayout) findViewById(R.id.ray_wordlist_left);
		txt_wordlist_left = (TextView) findViewById(R.id.txt_wordlist_left);
		// Any application language other than 1 starts the page in mode "2"; the label shows which
		// mode is active.
		if (((pubapplication) getApplication()).c_cur_language != 1) {
			txt_wordlist_left.setText("英文");
			c_tmp_lana = "2";
		} else {
			txt_wordlist_left.setText("中文");
			c_tmp_lana = "1";
		}
		// Flips c_tmp_lana between "1" and "2", clears the category and reloads page 1 in the new
		// language.
		rlay_wordlist_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (c_tmp_lana.equalsIgnoreCase("1")) {
					txt_wordlist_left.setText("英文");
					c_tmp_lana = "2";
				} else {
					txt_wordlist_left.setText("中文");
					c_tmp_lana = "1";
				}

				c_cur_tmp_sort = "";
				c_cur_tmp_xl = "";
				sortxlevent();

				// Set after sortxlevent, which resets every button background; in the reverse
				// order the highlight would be overwritten.
				btn_wordlist_all.setBackgroundResource(R.drawable.switch_line_effect);

			}
		});

		// INVISIBLE rather than GONE, so the right header area keeps its space and the title
		// layout does not shift.
		RelativeLayout rlay_wordlist_right = (RelativeLayout) findViewById(R.id.ray_wordlist_right);
		rlay_wordlist_right.setVisibility(View.INVISIBLE);

		// 分类按钮
		btn_wordlist_all = (Button) findViewById(R.id.btn_wordlist_all);
		// The "all" button and buttons a through j share one pattern: set the category code, clear
		// the sub-category, reload through sortxlevent, then highlight the clicked button.
		btn_wordlist_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_all.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_a = (Button) findViewById(R.id.btn_wordlist_a);
		btn_wordlist_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "10";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_a.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_b = (Button) findViewById(R.id.btn_wordlist_b);
		btn_wordlist_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "11";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_b.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_c = (Button) findViewById(R.id.btn_wordlist_c);
		btn_wordlist_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "12";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_c.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_d = (Button) findViewById(R.id.btn_wordlist_d);
		btn_wordlist_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "13";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_d.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_e = (Button) findViewById(R.id.btn_wordlist_e);
		btn_wordlist_e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "14";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_e.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_f = (Button) findViewById(R.id.btn_wordlist_f);
		btn_wordlist_f.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "15";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_f.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_g = (Button) findViewById(R.id.btn_wordlist_g);
		btn_wordlist_g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "16";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_g.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_h = (Button) findViewById(R.id.btn_wordlist_h);
		btn_wordlist_h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "17";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_h.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_i = (Button) findViewById(R.id.btn_wordlist_i);
		btn_wordlist_i.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "18";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_i.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_wordlist_j = (Button) findViewById(R.id.btn_wordlist_j);
		btn_wordlist_j.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c_cur_tmp_sort = "19";
				c_cur_tmp_xl = "";
				sortxlevent();

				btn_wordlist_j.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});

		LinearLayout layfoot_zy = (LinearLayout) findViewById(R.id.lay_wordlist_foot_zy);
		// Footer tabs open other pages with FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an
		// existing instance of that activity forward instead of stacking a new one.
		layfoot_zy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Wordlist.this, JLZZMain.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("c_in_type", "");
				mBundle.putString("c_in_value", "");
				intent.putExtras(mBundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout layfoot_qy = (LinearLayout) findViewById(R.id.lay_wordlist_foot_sj);
		// Opens ListmainQY with fixed extras, including tag "8" and sub-category "810".
		layfoot_qy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Wordlist.this, ListmainQY.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("c_in_type", "");
				mBundle.putString("c_in_tag", "8");
				mBundle.putString("c_in_soutag", "");
				mBundle.putString("c_in_xl", "810");
				mBundle.putString("c_in_yszt", "");
				mBundle.putInt("c_in_flag", 0);
				intent.putExtras(mBundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		LinearLayout layfoot_wd = (LinearLayout) findViewById(R.id.lay_wordlist_foot_wd);
		layfoot_wd.setOnClickListener(new View.OnClickListener() {
			// This footer entry has an empty listener, so tapping it leaves the page unchanged.
			@Override
			public void onClick(View v) {
			}
		});

		LinearLayout layfoot_fx = (LinearLayout) findViewById(R.id.lay_wordlist_foot_fx);
		layfoot_fx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Wordlist.this, FindView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);

			}
		});

		LinearLayout layfoot_my = (LinearLayout) findViewById(R.id.lay_wordlist_foot_my);
		layfoot_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Wordlist.this, UserMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});

		// 通知图片
		lay_wordlist_tz = (RelativeLayout) findViewById(R.id.lay_wordlist_tz);
		// The notice is hidden by default and shown only when the application's flag is not "0"
		// and its picture address has more than one character.
		lay_wordlist_tz.setVisibility(View.GONE);
		img_wordlist_tzpic = (ImageView) findViewById(R.id.img_wordlist_tzpic);
		if (!((pubapplication) getApplication()).c_cur_tz_flag_d
				.equalsIgnoreCase("0")
				&& ((pubapplication) getApplication()).c_cur_tz_pic_d.length() > 1) {
			ImageManager2.from(Wordlist.this).displayImage(img_wordlist_tzpic,
					((pubapplication) getApplication()).c_cur_tz_pic_d, -1, 0, 0, 1,
					0);
			lay_wordlist_tz.setVisibility(View.VISIBLE);
		}

		ImageView img_wordlist_picclose = (ImageView) findViewById(R.id.img_wordlist_picclose);
		img_wordlist_picclose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				lay_wordlist_tz.setVisibility(View.GONE);
			}
		});
		// The notice flag selects the action: "1" opens the URL in the in-app web page, "4" does
		// the same after a login check and parameter filling, "2" hands the URL to the system
		// viewer, "3" opens the market page of the package named in the URL, and "6" opens this
		// app's own market page. Any other flag does nothing, and a URL of one character or less
		// only shows a toast.
		img_wordlist_tzpic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String tmp_c_tzflag = ((pubapplication) getApplication()).c_cur_tz_flag_d;
				String tmp_c_tzurl = ((pubapplication) getApplication()).c_cur_tz_azurl_d;

				if (!tmp_c_tzflag.equalsIgnoreCase("0")) {
					if (tmp_c_tzurl.length() > 1) {
						if (tmp_c_tzflag.equalsIgnoreCase("1")) {
							callopenwebtwo(tmp_c_tzurl);
						} else if (tmp_c_tzflag.equalsIgnoreCase("4")) {
							// indexOf > 0 means the marker was found somewhere after the first
							// character; with no signed-in user, the login page opens instead of
							// the web page.
							if ((tmp_c_tzurl.indexOf("?login=yes") > 0)
									&& (((pubapplication) getApplication()).c_pub_cur_user
											.length() == 0)) {
								Intent intent = new Intent();
								intent.setClass(Wordlist.this, UserLogin.class);
								startActivity(intent);
								return;
							}

							// Placeholders are filled in place, e.g. "c_app=xxx" becomes "c_app=a"
							// followed by the name_lm string, the same value readwebworddata sends
							// as c_app.
							if (tmp_c_tzurl.indexOf("c_app=xxx") > 0) {
								tmp_c_tzurl = tmp_c_tzurl.replace(
										"c_app=xxx",
										"c_app=a"
												+ getResources().getString(
														R.string.name_lm));
							}
							if (tmp_c_tzurl.indexOf("c_market=xxx") > 0) {
								tmp_c_tzurl = tmp_c_tzurl
										.replace(
												"c_market=xxx",
												"c_market="
														+ getResources()
																.getString(
																		R.string.umeng_channel));
							}

							// The user id is appended raw to the end of the URL, so it lands in
							// whatever parameter the URL ends with.
							if (((pubapplication) getApplication()).c_pub_cur_user
									.length() > 0)
								tmp_c_tzurl += ((pubapplication) getApplication()).c_pub_cur_user;
							callopenwebtwo(tmp_c_tzurl);
						} else if (tmp_c_tzflag.equalsIgnoreCase("2")) {
							Uri uri = Uri.parse(tmp_c_tzurl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} else if (tmp_c_tzflag.equalsIgnoreCase("3")) {
							// startActivity throws when no app handles market: URIs; the catch
							// turns that into a toast instead of a crash.
							try {
								Uri uri = Uri.parse("market://details?id="
										+ tmp_c_tzurl);
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception ex) {
								((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
							}
						} else if (tmp_c_tzflag.equalsIgnoreCase("6")) {
							try {
								Uri uri = Uri.parse("market://details?id="
										+ getPackageName());
								Intent intent = new Intent(Intent.ACTION_VIEW,
										uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception ex) {
								((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
							}
						}

					} else {
						((pubapplication) getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");// 活动未开始
					}
				}

			}
		});
		// 列表项
		mListView = (GridView) findViewById(R.id.lview_wordlist);

		// Column count is the metric divided by the thumbnail dimension, using integer division;
		// e.g. 1080 / 272 gives 3 columns.
		tmp_colwidth = ((pubapplication) getApplication()).c_pub_cur_displaymetrics
				/ getResources().getDimensionPixelSize(R.dimen.photo_thum_136);// 初始列数
		mListView.setNumColumns(tmp_colwidth);
		// Each column loses 20 px of spacing before the width is shared out: with 1080 and 3
		// columns, (1080 - 60) / 3 = 340 px per cell.
		tmp_colwidth = (((pubapplication) getApplication()).c_pub_cur_displaymetrics - (tmp_colwidth * 20))
				/ tmp_colwidth;

		c_tmp_listparams = new RelativeLayout.LayoutParams(
				tmp_colwidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		adapter = new WordAdapter(Wordlist.this, mListView,
				(pubapplication) getApplication());
		mListView.setAdapter(adapter);

		// Infinite scroll: a next page is requested when the bottom of the visible range reaches
		// exactly the expected item count.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

				// E.g. first visible 12 and 8 visible gives position 20, which equals the initial
				// m_cur_listitemcount of 20 and requests page 2.
				int lastItemPosition = firstVisibleItem + visibleItemCount;

				if (lastItemPosition > 0 && totalItemCount > 0) {

					if (lastItemPosition == m_cur_listitemcount
							&& !endOfAlbums) {
						// onScroll fires many times at the same position; recording the position
						// lets each threshold trigger only one load.
						if (m_cur_listitem != lastItemPosition) {
							m_cur_listitem = lastItemPosition;

							// The footer spinner shows while the page loads, and the threshold
							// moves to 40 so the next trigger waits for the new rows; action 2
							// appends without the full-screen overlay.
							rlay_wordlist_footer.setVisibility(View.VISIBLE);
							m_cur_listitemcount = m_cur_listitemcount + 20;
							m_cur_page++;
							load_Thread(2, 1, c_cur_tmp_sort, m_cur_page
									+ "");
						}
					}
				}

			}
		});
	}

	/**
	 * 分类事件
	 */
	private void sortxlevent() {
		// Clears every button highlight; callers re-highlight the chosen button after this
		// returns.
		btn_wordlist_all.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_a.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_b.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_c.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_d.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_e.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_f.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_g.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_h.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_i.setBackgroundResource(R.drawable.switch_line);
		btn_wordlist_j.setBackgroundResource(R.drawable.switch_line);

		// Reloads page 1 of the newly chosen category with the overlay; the fetch runs
		// asynchronously, so the scroll below happens before the new rows arrive.
		load_Thread(1, 1, c_cur_tmp_sort, "1");

		mListView.scrollTo(0, 0);
		mListView.setSelection(0);

	}

	/**
	 * 刷新核心业务列表
	 * 
	 * @param msg
	 */
	private void refreshhllistview(String msg) {
		// Full rebuild for action 1: empties the adapter, resets paging to page 1 with a 20-item
		// threshold, then parses the reply.
		flay_wordlist_nodata.setVisibility(View.GONE);

		adapter.clean();
		// 回恢到初始状态
		m_cur_page = 1;
		m_cur_listitem = 0;
		m_cur_listitemcount = 20;

		// A false result covers an empty reply, a date_count of "0" and any parse error; each
		// shows the no-data panel.
		if (!webworddatatoxml(msg, "20", adapter))
			flay_wordlist_nodata.setVisibility(View.VISIBLE);

		// webworddatatoxml stores the end-of-data flag in the application object, so it must run
		// before this read.
		endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
		adapter.notifyDataSetChanged();

		rlay_wordlist_footer.setVisibility(View.GONE);

		// The overlay is hidden at once here, and MSG_LOADBK then schedules a second hide one
		// second later through closeloadshowpar(false).
		loadshowFramelayout.setVisibility(View.GONE);

		Message m = new Message();
		m.what = MSG_LOADBK;
		load_handler.sendMessage(m);
	}

	/**
	 * 刷新核心业务列表（加载下一页）
	 * 
	 * @param msg
	 */
	private void refreshhlnextlistview(String msg) {
		// Appends the next page to the rows already in the adapter; the result is ignored, so an
		// empty or failed page adds nothing and shows no panel.
		webworddatatoxml(msg, "20", adapter);

		endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
		adapter.notifyDataSetChanged();

		rlay_wordlist_footer.setVisibility(View.GONE);

		loadshowFramelayout.setVisibility(View.GONE);

	}

	/**
	 * 提交应用读取WEB信息
	 * 
	 * @param c_lb
	 * @param c_uid
	 * @param c_sort
	 * @param c_istj
	 * @param c_name
	 * @param c_tag
	 * @param c_lana
	 * @param i_num
	 * @param page
	 * @param c_intdate
	 * @return
	 */

	public String readwebworddata(String c_lb, String c_uid, String c_sort,
			String c_istj, String c_name, String c_tag, String c_lana,
			String i_num, String page, String c_intdate) {
		// c_lana:1中文；2英文
		String return_xml = "";
		// Any exception during the request yields an empty string, which callers treat as a
		// failure and may retry.
		try {
			Map<String, String> KeyValue = new HashMap<String, String>();

			// Two MD5 tokens go with every request: c_ac from a fixed prefix and today's date,
			// c_ac2 from list type, category, app name and user id; the same date string is sent
			// as c_acdate.
			String m_tmp_ac = MD5.lowMD5("ixvevio_pubdata_"
					+ ((pubapplication) getApplication()).GetNowDate(1));
			String m_tmp_ac2 = MD5.lowMD5("wyx_jlmblist" + "_" + c_lb + c_sort
					+ "a" + getResources().getString(R.string.name_lm) + c_uid);

			KeyValue.put("c_lb", c_lb);// 分类
			KeyValue.put("c_uid", c_uid);// 用户
			KeyValue.put("c_sort", c_sort);// 大类
			KeyValue.put("c_istj", c_istj);// 是否推荐
			KeyValue.put("c_lana", c_lana);// 语言类别
			KeyValue.put("c_title", c_name);// 标题
			KeyValue.put("c_tag", c_tag);// 标签
			KeyValue.put("c_app",
					"a" + getResources().getString(R.string.name_lm));
			KeyValue.put("i_num", i_num);// 每次提取量
			KeyValue.put("page", page);// 当前第？页
			KeyValue.put("c_ac", m_tmp_ac);
			KeyValue.put("c_ac2", m_tmp_ac2);
			KeyValue.put("c_acdate",
					((pubapplication) getApplication()).GetNowDate(1));// 验证日期
			KeyValue.put("c_randomize", c_intdate);// 0：正常提交，1：上次获取失败后重新提交

			// The main web host is used when set, otherwise the fallback domain; the XML endpoint
			// path from the application is appended to either.
			String tmp_cur_webwxml = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
			if (tmp_cur_webwxml.length() == 0)
				tmp_cur_webwxml = ((pubapplication) getApplication()).c_pub_webdomain_m;

			return_xml = pubfunc.sendPostRequest(tmp_cur_webwxml
					+ ((pubapplication) getApplication()).c_read_pubxml_url,
					KeyValue, "utf-8", 6);
			// An "http_error_400" reply is turned into an empty string, so callers see failure the
			// same way as for an exception.
			if (return_xml.equalsIgnoreCase("http_error_400")) {
				return_xml = "";
			}

			KeyValue.clear();

		} catch (Exception e) {
			return_xml = "";
		}

		return return_xml;
	}

	/**
	 * XML转模板列表
	 * 
	 * @param xmlfile
	 * @param c_count
	 * @param madapter
	 * @return
	 */
	private boolean webworddatatoxml(String xmlfile, String c_count,
			WordAdapter madapter) {
		boolean resultboolean = false;
		String tmp_urlstr = "";
		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			// getBytes() uses the platform default charset, and the parser reads the XML from
			// those bytes.
			Document doc = builder.parse(new ByteArrayInputStream(xmlfile
					.getBytes()));
			Element root = doc.getDocumentElement();

			// 总记录数
			Element ele1 = (Element) root.getElementsByTagName("date_count")
					.item(0);
			// date_count is the number of records in this reply; a missing tag or empty text
			// throws and the catch returns false.
			String tmp_count = ele1.getFirstChild().getNodeValue();

			if (!tmp_count.equalsIgnoreCase("0")) {

				// Each "lists" element is one template; every child tag read below must exist and
				// have text, or the exception stops parsing and rows added so far stay in the
				// adapter.
				NodeList nodelist = root.getElementsByTagName("lists");

				if (nodelist.getLength() > 0) {

					for (int i = 0; i < nodelist.getLength(); i++) {
						Element element = (Element) nodelist.item(i);

						// 从父节点开始查找
						String tmp_c_id = "";
						String tmp_c_lb = "";
						String tmp_c_sort = "";
						String tmp_c_title = "";
						String tmp_c_pic = "";
						String tmp_c_yl1 = "";
						String tmp_c_yl2 = "";
						String tmp_c_yl3 = "";
						String tmp_c_yl4 = "";
						String tmp_c_yl5 = "";
						String tmp_c_durl = "";
						String tmp_c_istj = "";
						String tmp_c_cretime = "";

						Element ele1_1 = (Element) element
								.getElementsByTagName("c_id").item(0);// ID
						tmp_c_id = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_type").item(0);// 类别
						tmp_c_lb = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_sort").item(0);// 分类
						tmp_c_sort = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_title").item(0);// 标题
						tmp_c_title = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_pic").item(0);// 图片
						tmp_c_pic = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_yl1").item(0);// 预留1
						tmp_c_yl1 = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_yl2").item(0);// 预留2
						tmp_c_yl2 = ele1_1.getFirstChild().getNodeValue();
						// The server sends "0" for an absent value; picture slots 2 to 5, the
						// cover picture and the title treat it as empty.
						if (tmp_c_yl2.equalsIgnoreCase("0"))
							tmp_c_yl2 = "";

						ele1_1 = (Element) element.getElementsByTagName("c_yl3").item(0);// 预留3
						tmp_c_yl3 = ele1_1.getFirstChild().getNodeValue();
						if (tmp_c_yl3.equalsIgnoreCase("0"))
							tmp_c_yl3 = "";

						ele1_1 = (Element) element.getElementsByTagName("c_yl4").item(0);// 预留4
						tmp_c_yl4 = ele1_1.getFirstChild().getNodeValue();
						if (tmp_c_yl4.equalsIgnoreCase("0"))
							tmp_c_yl4 = "";

						ele1_1 = (Element) element.getElementsByTagName("c_yl5").item(0);// 预留5
						tmp_c_yl5 = ele1_1.getFirstChild().getNodeValue();
						if (tmp_c_yl5.equalsIgnoreCase("0"))
							tmp_c_yl5 = "";

						ele1_1 = (Element) element.getElementsByTagName("c_durl").item(0);// 地址
						tmp_c_durl = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_istj").item(0);// 是否推荐
						tmp_c_istj = ele1_1.getFirstChild().getNodeValue();

						ele1_1 = (Element) element.getElementsByTagName("c_cretime").item(0);// 新增时间
						tmp_c_cretime = ele1_1.getFirstChild().getNodeValue();

						// 完整地址直接使用；非完整地址时，按ID生成文件名并拼接文件地址
						tmp_urlstr = tmp_c_durl;
						if (!tmp_c_durl
								.substring(0, 7)
								.toLowerCase()
								.equalsIgnoreCase(
										"http://")
								&& !tmp_c_durl.substring(0, 8).toLowerCase()
										.equalsIgnoreCase("https://")) {
							String tmp_ext = tmp_c_durl.substring(tmp_c_durl
									.lastIndexOf("."));
							tmp_urlstr = MD5.lowMD5("jlmb_" + tmp_c_id).toLowerCase()
									+ tmp_ext;
							// The full address is built only when the last 20 characters of the
							// generated name equal the whole given address; e.g. with ".doc" that
							// is the last 16 hex digits plus ".doc". Otherwise the bare generated
							// name is kept.
							if (tmp_urlstr
									.substring(tmp_urlstr.length() - 20)
									.equalsIgnoreCase(tmp_c_durl.toLowerCase())) {
								tmp_urlstr = "http://img.resumefiles.example/wordfile/jlmb/"
										+ tmp_c_id + "/" + tmp_urlstr;
							}
						}

						if (tmp_c_pic.equalsIgnoreCase("0")) {
							tmp_c_pic = "";
						}

						// Type 16 is the only type getView renders; a picture slot 1 of "0" falls
						// back to the cover picture, so the viewer still gets at least one image.
						madapter.addWordListView(16, tmp_c_id, tmp_c_lb, tmp_c_sort,
								tmp_c_title.equalsIgnoreCase("0") ? "" : tmp_c_title,
								tmp_c_pic, tmp_c_yl1.equalsIgnoreCase("0") ? tmp_c_pic
										: tmp_c_yl1, tmp_c_yl2, tmp_c_yl3, tmp_c_yl4,
								tmp_c_yl5, tmp_urlstr, tmp_c_istj, tmp_c_cretime);

					}
				}

				resultboolean = true;

			} else
				resultboolean = false;

			// Paging continues only when date_count equals the requested page size "20"; e.g. a
			// reply with "13" records, or with "0", marks the end of the list.
			if (!c_count.equalsIgnoreCase(tmp_count)) {
				((pubapplication) getApplication()).c_pub_tmp_boolean = true;
			} else
				((pubapplication) getApplication()).c_pub_tmp_boolean = false;

		} catch (Exception ex) {
			resultboolean = false;
		}
		return resultboolean;

	}

	/**
	 * 打开模板文件、图片页面
	 * 
	 * @param plNum
	 * @param strid
	 * @param name
	 * @param pic
	 * @param pic2
	 * @param pic3
	 * @param pic4
	 * @param pic5
	 * @param pic6
	 * @param http
	 */
	private void openwordshow(String plNum, String strid, String name,
			String pic, String pic2, String pic3, String pic4, String pic5,
			String pic6, String http) {

		// String.split drops trailing empty strings, so empty slots at the end vanish: "a;b;;;;"
		// gives ["a","b"], while an empty slot between filled ones stays as "", and five empty
		// slots give an empty array.
		String tmp_array_pic = pic2 + ";" + pic3 + ";" + pic4 + ";" + pic5 + ";"
				+ pic6 + ";";
		String[] c_pic_list = tmp_array_pic.split(";");

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		intent.setClass(Wordlist.this, PhotoViewPage.class);

		bundle.putString("c_pic", "");// 当前图片
		bundle.putString("c_tag", http);// 地址
		bundle.putInt("c_item", 0);// 当前位置
		bundle.putInt("c_ly", 6);// 来源
		bundle.putInt("c_fs", 2);// 打开方式
		bundle.putStringArray("c_array_pic", c_pic_list);// 图片列表
		bundle.putString("c_text", name);// 文字内容
		bundle.putString("c_id", strid);// 当前ID
		bundle.putString("c_uid",
				((pubapplication) getApplication()).c_pub_cur_user);// 当前用户
		// plNum receives the template's list type from the grid click, not a comment count.
		bundle.putString("c_plnum", plNum);

		intent.putExtras(bundle);
		startActivity(intent); // 打开新的图片显示页面
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 第二种打开WEB页面方式：目标地址
	 * 
	 * @param tmp_c_tzurl
	 */
	private void callopenwebtwo(String tmp_c_tzurl) {
		// Without a network only a toast appears; otherwise the in-app web page opens with the
		// URL, blank user fields and sharing enabled.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(Wordlist.this, coopwebmain.class);
			Bundle mBundle01 = new Bundle();
			mBundle01.putString("c_cur_url", tmp_c_tzurl);// 传入连接地址
			mBundle01.putString("c_cur_user", "");// 传入用户
			mBundle01.putString("c_cur_username", "");// 传入用户名
			mBundle01.putString("c_cur_userpic", "");// 传入用户头像
			mBundle01.putString("c_cur_usersex", "");// 传入用户性别
			mBundle01.putString("c_cur_area", "");// 传入城市区域ID
			mBundle01.putString("c_cur_areaname", "");// 传入城市区域名称
			mBundle01.putString("c_cur_wzgrade", "0");// 传入文章评分
			mBundle01.putInt("c_share", 1);// 传入是否允许分享
			mBundle01.putString("c_share_pic", "");// 传入分享图片
			mBundle01.putInt("c_share_sort", 0);// 传入分享分类
			mBundle01.putInt("c_share_ms", 0);// 传入分享模式
			intent.putExtras(mBundle01);
			startActivity(intent);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(
					R.string.net_message));
		}
	}

	/**
	 * Created on the main thread as a field, so its messages run on the UI thread alongside the
	 * pull-to-refresh callbacks.
	 */
	private Handler pull_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING:
				// 清空缓存的列表XML
				((pubapplication) getApplication()).c_cur_tmp_wordlistxml = "";
				// 重新加载数据
				load_Thread(1, 1, c_cur_tmp_sort, "1");

				// The header closes after a fixed one second, whether or not the reload posted by
				// load_Thread has finished.
				sendEmptyMessageDelayed(MSG_LOADED, 1000); // 延时发送加载完成消息

				break;
			case MSG_LOADED:
				pull_dataloaded();
				break;
			}
		}
	};

	/**
	 * Receives replies posted from load_Thread's worker thread and runs them on the main thread: 1
	 * rebuilds the list, 2 appends a page, 99 schedules the overlay hide.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADBK:

				closeloadshowpar(false);

				break;

			case 1:
				refreshhllistview(msg.getData().getString("msg_a"));
				break;

			case 2:
				refreshhlnextlistview(msg.getData().getString("msg_a"));
				break;

			}
		}
	};

	/**
	 * 后台读取列表数据
	 * 
	 * @param tmp_lb
	 *            动作指令：1刷新列表，2加载下一页
	 * @param showLoading
	 *            1显示加载层
	 * @param tmp_sort
	 * @param tmp_page
	 */
	private void load_Thread(final int tmp_lb, int showLoading,
			final String tmp_sort, final String tmp_page) {

		// Without a network nothing is fetched and the current list stays as it is.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {

			if (showLoading == 1)
				closeloadshowpar(true);

			// Only a refresh clears the end flag; a next-page load keeps it, so paging stays
			// stopped until a new refresh or category change.
			if (tmp_lb == 1)
				endOfAlbums = false;

			// Each call starts a new worker thread; the reply is copied into the message bundle
			// and the list is changed only on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					// Each load keeps its own reply, so loads that overlap don't send each other's.
					String cur_tmp_returnxml = "";// 当前读取返回XML

					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle data = new Bundle();

					if (tmp_lb == 1 || tmp_lb == 2) {
						// Only the first page of the unfiltered Chinese list uses the
						// application-wide cache; every other request always goes to the network.
						if (tmp_lb == 1 && tmp_sort.length() == 0
								&& c_tmp_lana.equalsIgnoreCase("1")) {
							// On a cache miss the reply is fetched, retried once with c_randomize
							// "1" if empty, and stored in the cache even when still empty, so a
							// failed fetch is retried on the next load.
							if (((pubapplication) getApplication()).c_cur_tmp_wordlistxml
									.length() == 0) {
								cur_tmp_returnxml = readwebworddata("59",
										((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "",
										"", "", c_tmp_lana, "20", tmp_page, "0");

								if (cur_tmp_returnxml.length() < 1)// 获取失败后重新提交
									cur_tmp_returnxml = readwebworddata("59",
											((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "",
											"", "", c_tmp_lana, "20", tmp_page, "1");

								((pubapplication) getApplication()).c_cur_tmp_wordlistxml = cur_tmp_returnxml;
							} else {
								cur_tmp_returnxml = ((pubapplication) getApplication()).c_cur_tmp_wordlistxml;
							}
						} else {
							// Other categories, English and next-page loads always fetch, with the
							// same single retry on an empty reply.
							cur_tmp_returnxml = readwebworddata("59",
									((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "", "", "",
									c_tmp_lana, "20", tmp_page, "0");

							if (cur_tmp_returnxml.length() < 1)// 获取失败后重新提交
								cur_tmp_returnxml = readwebworddata("59",
										((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "", "", "",
										c_tmp_lana, "20", tmp_page, "1");

						}

						// A what value other than 1 or 2 would send the message without the
						// bundle; the callers here pass only 1 or 2.
						data.putString("msg_a", cur_tmp_returnxml);

						msg.setData(data);
					}

					// A reply that is still empty reaches the handler anyway and ends up as the
					// no-data panel or an unchanged list.
					load_handler.sendMessage(msg);

					// Nothing else is queued here, so the Looper quits and the thread ends.
					Looper.myLooper().quitSafely();
					Looper.loop();
				}

			}).start();

		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(
					R.string.net_message));
		}

	}

	/**
	 * 加载层显示或延时关闭
	 * 
	 * @param isLoad
	 *            true显示加载层，false关闭加载层
	 */
	private void closeloadshowpar(boolean isLoad) {
		// Showing is immediate; hiding is posted on a Handler bound to the calling thread and runs
		// one second later.
		if (isLoad) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// 创建一个Handler
			Handler handler = new Handler();
			// 调用postDelayed()
			handler.postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}

	}

	protected void onResume() {
		// Reapplies this page's header height to the static field before the layout is shown
		// again.
		PullRefreshLayout.TOP_SHOW_HEIGHT=getResources().getDimensionPixelSize(R.dimen.photo_thum_400);

		super.onResume();
		// The analytics agent needs the matching onPause call below to measure time on the page.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 数据加载完成后恢复下拉刷新布局到顶部。
	 */
	private void pull_dataloaded() {
		// Runs only while a pull refresh is active; it restores the arrow and note text and
		// records the update time from the application's date format 2.
		if (mInLoading) {
			mInLoading = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();
			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			// If the user is still pulling, the header shows the release prompt and the arrow
			// turns up again; otherwise it returns to the pull-down prompt.
			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}
			mTimeText.setText(getString(R.string.note_update_at,
					((pubapplication) getApplication()).GetNowDate(2)));
		}
	}

	@Override
	public void onPullOut() {
		// Releasing now would refresh, so the note changes and the arrow turns up; skipped while a
		// refresh is running.
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onPullIn() {
		// Pulled back above the threshold, so the note and arrow return to the pull-down state.
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	@Override
	public void onSnapToTop() {
		if (!mInLoading) {
			// Setting the flag first stops repeated snap callbacks from queuing more reloads; the
			// header stays open with a spinner until pull_dataloaded.
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			// The reload itself runs through pull_mHandler, which clears the cached list XML
			// before loading page 1.
			pull_mHandler.sendEmptyMessage(MSG_LOADING);
		}
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {
	}

	/**
	 * 模板列表实体
	 */
	class WordAdapter extends BaseAdapter {

		/**
		 * Cached child views of one grid cell, stored in the cell's tag so recycled cells skip
		 * findViewById.
		 */
		public final class ViewHolder {
			public RelativeLayout vh_rlay;
			public ImageView vh_pic;
			public TextView vh_title;
			public FrameLayout vh_flay;
			public ImageView vh_tstb;
			public LinearLayout vh_layprice;
			public TextView vh_txtisydt;
		}

		ViewHolder list_holder = null;
		private pubapplication mApp;
		private Context mContext;
		/**
		 * Rows in display order; cleared by refreshhllistview, appended to by webworddatatoxml
		 * through addWordListView.
		 */
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private LayoutInflater mInflater;

		public WordAdapter(Context context, GridView listMainNews,
				pubapplication app) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mApp = app;
		}

		/**
		 * Appends one row; callers must call notifyDataSetChanged afterwards for the grid to show
		 * it.
		 */
		public void addWordListView(int list_model_sort, String list_model_id,
				String list_model_lb, String list_model_isfs,
				String list_model_title, String list_model_pic,
				String list_model_pic2, String list_model_pic3,
				String list_model_pic4, String list_model_pic5,
				String list_model_pic6, String list_model_http,
				String list_model_istj, String list_model_date) {

			ListViewModel newModel = new ListViewModel();
			newModel.list_model_sort = list_model_sort;
			newModel.list_model_id = list_model_id;
			newModel.list_model_lb = list_model_lb;
			newModel.list_model_isfs = list_model_isfs;
			newModel.list_model_title = list_model_title;
			newModel.list_model_pic = list_model_pic;
			newModel.list_model_pic2 = list_model_pic2;
			newModel.list_model_pic3 = list_model_pic3;
			newModel.list_model_pic4 = list_model_pic4;
			newModel.list_model_pic5 = list_model_pic5;
			newModel.list_model_pic6 = list_model_pic6;
			newModel.list_model_http = list_model_http;
			newModel.list_model_istj = list_model_istj;
			newModel.list_model_date = list_model_date;
			mModels.add(newModel);
		}

		/**
		 * 清空数据
		 */
		public void clean() {
			mModels.clear();// 删除所有对象
		}

		/**
		 * 删除一个被控件引用的对象
		 * 
		 * @param del_index
		 */
		public void clear(int del_index) {
			mModels.remove(del_index);
		}

		@Override
		public int getCount() {
			return mModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end return null instead of throwing.
			if (position >= getCount()) {
				return null;
			}
			return mModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			list_holder = null;

			final ListViewModel model = mModels.get(position);
			// Only type 16 rows with a non-empty id are bound; for anything else convertView is
			// returned as given.
			if (model.list_model_sort == 16
					&& model.list_model_id.length() != 0) {

				// A new cell is inflated only when the grid has none to recycle; a recycled cell
				// brings its ViewHolder through the tag.
				if (convertView == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(
							R.layout.listmainviewjlcj, null);

					list_holder.vh_rlay = (RelativeLayout) convertView
							.findViewById(R.id.rlay_listmainviewjlcj);
					list_holder.vh_pic = (ImageView) convertView
							.findViewById(R.id.img_listmainviewjlcj_pic);
					list_holder.vh_title = (TextView) convertView
							.findViewById(R.id.txt_listmainviewjlcj_name);

					list_holder.vh_flay = (FrameLayout) convertView
							.findViewById(R.id.fLay_listmainviewjlcj_tstb);
					list_holder.vh_tstb = (ImageView) convertView
							.findViewById(R.id.img_listmainviewjlcj_tstb);

					list_holder.vh_layprice = (LinearLayout) convertView
							.findViewById(R.id.lay_listmainviewjlcj_price);

					list_holder.vh_txtisydt = (TextView) convertView
							.findViewById(R.id.txt_listmainviewjlcj_isydt);

					convertView.setTag(list_holder);
				} else {
					list_holder = (ViewHolder) convertView.getTag();
				}

				// Every field is set on each bind, because a recycled cell still carries the
				// previous row's title, icon and picture.
				list_holder.vh_pic.setLayoutParams(c_tmp_listparams);// 设置宽度
				list_holder.vh_flay.setVisibility(View.VISIBLE);
				list_holder.vh_layprice.setVisibility(View.GONE);

				list_holder.vh_title.setText(model.list_model_title);
				// List type "2" shows the PDF badge; any other type shows the Word badge.
				if (model.list_model_lb.equalsIgnoreCase("2"))// PDF
					list_holder.vh_tstb
							.setImageResource(R.drawable.file_pdf);
				else
					list_holder.vh_tstb
							.setImageResource(R.drawable.file_word);

				// Addresses of two characters or less get the transparent placeholder instead of a
				// Glide load.
				if (model.list_model_pic.length() > 2)
					Glide.with(mContext).load(model.list_model_pic).into(list_holder.vh_pic);
				else
					list_holder.vh_pic.setImageResource(R.drawable.bg_03_toumi);

				// The listener captures this row's model, so on a recycled cell the replaced
				// listener opens the current row, not the earlier one.
				list_holder.vh_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openwordshow(model.list_model_lb, model.list_model_id,
								model.list_model_title, model.list_model_pic,
								model.list_model_pic2, model.list_model_pic3,
								model.list_model_pic4, model.list_model_pic5,
								model.list_model_pic6, model.list_model_http);
					}
				});
			}

			return convertView;
		}
	}

}
