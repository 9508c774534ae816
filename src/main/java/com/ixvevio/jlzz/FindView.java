/*
 * Builds a discovery screen. Most entries open other screens, and one opens an in-page overlay
 * where a pasted link is sent to a server that answers with a video address. onCreate inflates the
 * layout, adds a hidden loading overlay, wires the link overlay through wlsyinit, and shows or
 * hides two entries by marker substrings in the application's flag string. The submit button runs
 * readcoopqr, which checks the text on the UI thread, calls readcoopqsy on a worker thread for a
 * signed POST, and branches on the reply's code back on the UI thread. Images picked from the
 * gallery return through onActivityResult as a JSON array string. Back presses exit only inside a
 * two-second window.
 */
package com.ixvevio.jlzz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvevio.imgselect.utils.ImageSelector;
import com.ixvevio.jlzz.tools.LanBaseActivity;
import com.ixvevio.jlzz.tools.MD5;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindView extends LanBaseActivity {
	/**
	 * Loading overlay laid over the whole root layout in onCreate, and null until then.
	 * closeloadshowpar shows it and hides it again after a delay.
	 */
	private View loadshowFramelayout = null;
	/**
	 * isExit is static, so every FindView instance in the process shares it.
	 */
	private static boolean isExit = false;
	/**
	 * Replaced by newexittask on each first back press and then handed to tExit.schedule.
	 */
	TimerTask task;

	// / <summary>
	// / 去水印弹层
	// / </summary>
	FrameLayout flay_findview_coopsy;
	// / <summary>
	// / 去水印链接编辑框
	// / </summary>
	EditText edt_findview_coopedit;
	// / <summary>
	// / 去水印清空按钮
	// / </summary>
	ImageButton btn_findview_coopclear;
	// 键盘
	InputMethodManager tmp_cur_imm;

	/**
	 * One Timer per activity instance; the tasks that reset isExit run on its background thread.
	 */
	Timer tExit = new Timer();

	@Override
	/** 创建Activity时调用 */
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.findview);
		/* strict模式 */
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// On API levels above GINGERBREAD_MR1, disk and network access on the main thread is
			// logged, and leaked SQLite objects end the process because the VM policy uses
			// penaltyDeath.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork() // or .detectAll() for all detectable
										// problems
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects() // 探测SQLite数据库操作
					.penaltyLog() // 打印logcat
					.penaltyDeath().build());
		}
		// 键盘
		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		RelativeLayout main_rlay_all = (RelativeLayout) findViewById(R.id.findview_RLayout);
		LayoutInflater loadshowInflater = super.getLayoutInflater();
		// Inflated with a null parent, so its size comes from the MATCH_PARENT values given to
		// addView below.
		loadshowFramelayout = loadshowInflater.inflate(R.layout.loadshow, null);
		main_rlay_all.addView(loadshowFramelayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Starts hidden; callopenweb, through closeloadshowpar, is what makes it visible.
		loadshowFramelayout.setVisibility(View.GONE);

		// / <summary>
		// / 初始化去水印弹层
		// / </summary>
		wlsyinit();

		// 视频去水印入口
		LinearLayout linearLayout_findview_spsy = (LinearLayout) findViewById(R.id.lay_findview_spsy);
		// 是否有设置权限
		if (((pubapplication) getApplication()).c_cur_dhcd_flag.indexOf("|wlqsp|") >= 0) {
			// The entry is visible only when c_cur_dhcd_flag contains the substring "|wlqsp|";
			// otherwise it is GONE and takes no space.
			linearLayout_findview_spsy.setVisibility(View.VISIBLE);
		} else {
			linearLayout_findview_spsy.setVisibility(View.GONE);
		}
		// Only reveals the overlay prepared by wlsyinit; text from an earlier use is still in the
		// edit box.
		linearLayout_findview_spsy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flay_findview_coopsy.setVisibility(View.VISIBLE);
			}
		});

		// 相册选图
		LinearLayout linearLayout_findview_zppt = (LinearLayout) findViewById(R.id.lay_findview_zppt);
		// Opens the gallery picker for up to nine images, with no camera and no preview; the paths
		// come back to onActivityResult under REQUEST_PIC_CODE.
		linearLayout_findview_zppt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 相册批图
				ImageSelector.builder().useCamera(false).setSingle(false).canPreview(false)
						.setMaxSelectCount(9)
						.start(FindView.this, REQUEST_PIC_CODE);
			}
		});

		// 二维码
		LinearLayout linearLayout_findview_ewm = (LinearLayout) findViewById(R.id.lay_findview_ewm);
		// 是否有设置权限
		if (((pubapplication) getApplication()).c_cur_dhcd_flag.indexOf("|ewmsc|") >= 0) {
			// Same rule as the watermark entry, keyed on the substring "|ewmsc|".
			linearLayout_findview_ewm.setVisibility(View.VISIBLE);
		} else {
			linearLayout_findview_ewm.setVisibility(View.GONE);
		}
		linearLayout_findview_ewm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go_Intent = new Intent(FindView.this, Ewmscq.class);
				startActivity(go_Intent);
			}
		});

		// 底部按钮
		// 主页
		LinearLayout linearLayout_findview_foot_zy = (LinearLayout) findViewById(R.id.lay_findview_foot_zy);
		linearLayout_findview_foot_zy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance of the target is moved
				// to the front, and these extras reach it through onNewIntent rather than
				// onCreate.
				Intent go_Intent = new Intent(FindView.this, JLZZMain.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_in_type", ""); // 主类型
				bundle.putString("c_in_value", ""); // 其他值（文章搜索）
				go_Intent.putExtras(bundle);
				go_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(go_Intent);
			}
		});
		// 市集
		LinearLayout linearLayout_findview_foot_sj = (LinearLayout) findViewById(R.id.lay_findview_foot_sj);
		linearLayout_findview_foot_sj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All values are strings except c_in_flag, which is an int, so the receiver must
				// read it with getInt.
				Intent go_Intent = new Intent(FindView.this, ListmainQY.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_in_type", "");
				bundle.putString("c_in_tag", "8");
				bundle.putString("c_in_soutag", "");
				bundle.putString("c_in_xl", "810");
				bundle.putString("c_in_yszt", "0");
				bundle.putInt("c_in_flag", 0);
				go_Intent.putExtras(bundle);
				go_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(go_Intent);
			}
		});
		// 文档
		LinearLayout linearLayout_findview_foot_wd = (LinearLayout) findViewById(R.id.lay_findview_foot_wd);
		linearLayout_findview_foot_wd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent go_Intent = new Intent(FindView.this, Wordlist.class);
				go_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(go_Intent);
			}
		});
		// 我的
		LinearLayout linearLayout_findview_foot_my = (LinearLayout) findViewById(R.id.lay_findview_foot_my);
		linearLayout_findview_foot_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty c_pub_cur_user means no one is logged in, so the login screen opens
				// instead of the user screen.
				if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
					// 未登录去登录
					Intent go_Intent = new Intent();
					go_Intent.setClass(FindView.this, UserLogin.class);
					startActivity(go_Intent);
				} else {
					Intent go_Intent = new Intent(FindView.this, UserMain.class);
					go_Intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(go_Intent);
				}
			}
		});
	}

	// / <summary>
	// / 初始化去水印弹层
	// / </summary>
	private void wlsyinit() {
		// 弹层
		flay_findview_coopsy = (FrameLayout) findViewById(R.id.flay_findview_coopsy);
		// 编辑框
		edt_findview_coopedit = (EditText) findViewById(R.id.edt_findview_coopedit);
		// edtSYWatcher is a field initialised before onCreate runs, so it already exists when
		// attached here.
		edt_findview_coopedit.addTextChangedListener(edtSYWatcher);
		// 清除按钮
		btn_findview_coopclear = (ImageButton) findViewById(R.id.btn_findview_coopclear);
		// Hidden at start because the box is empty; edtSYWatcher shows it once text appears.
		btn_findview_coopclear.setVisibility(View.GONE);
		btn_findview_coopclear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isActive with no argument tells whether the input method is active at all; the
				// clicked view's window token picks the window to hide it from.
				if (tmp_cur_imm.isActive())// 强制隐藏键盘
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				// Setting empty text fires edtSYWatcher, which also hides this button. The height
				// is reset here by hand because the watcher never shrinks the box.
				edt_findview_coopedit.setText("");
				ViewGroup.LayoutParams lp = edt_findview_coopedit.getLayoutParams();
				// thum_26 is the one-line height used on reset; afterTextChanged sizes by
				// multiples of thum_24 instead.
				lp.height = getResources().getDimensionPixelSize(R.dimen.thum_26);
				edt_findview_coopedit.setLayoutParams(lp);
				btn_findview_coopclear.setVisibility(View.GONE);
			}
		});
		// 提交按钮
		Button btn_findview_coopqr = (Button) findViewById(R.id.btn_findview_coopqr);
		btn_findview_coopqr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tmp_cur_imm.isActive())// 强制隐藏键盘
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				// 提取视频地址
				readcoopqr();
			}
		});
		// 关闭按钮
		ImageView img_close_findviewcoopsy = (ImageView) findViewById(R.id.img_close_findviewcoopsy);
		img_close_findviewcoopsy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tmp_cur_imm.isActive())// 强制隐藏键盘
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				// Hiding keeps the typed text, so reopening shows the last link.
				flay_findview_coopsy.setVisibility(View.GONE);
			}
		});
	}

	// / <summary>
	// / 提交链接并提取视频地址
	// / </summary>
	private void readcoopqr() {
		if (edt_findview_coopedit.getText().toString().length() > 0) {
			String tmp_text = edt_findview_coopedit.getText().toString().replace("%", "").replace("'", "").replace("\n",
					" ");
			if (tmp_text.indexOf("https://") >= 0 || tmp_text.indexOf("http://") >= 0) {
				// 先提交到服务端
				new Thread(new Runnable() {
					public void run() {
						// The request waits on the network here, off the UI thread; the reply is handled
						// back on the UI thread.
						final String result = readcoopqsy("1", "", tmp_text);
						runOnUiThread(new Runnable() {
							public void run() {
								// The page may have closed while the request ran.
								if (isFinishing())
									return;
								// readcoopqsy returns empty on any exception or on an
								// http_error_400 reply, so an empty result is reported here as a
								// bad link.
								if (result.length() > 0) {
									try {
										JSONObject jso_decorate = new JSONObject(result);
										// A missing code field defaults to "101", which matches
										// none of the codes below and so ends in the plain message
										// dialog.
										String tmp_code = jso_decorate.optString("code", "101");
										if (tmp_code.equalsIgnoreCase("200")) {
											// 播放视频
											String tmp_video = jso_decorate.optString("data", "");

											// On code 200 the data field is taken as the video
											// address and passed to the player with type "3" and
											// playback allowed. A missing data field gives an
											// empty address.
											Intent go_Intent = new Intent(FindView.this, UserVedioPlay.class);
											Bundle bundle = new Bundle();
											bundle.putString("c_go_sppath", ""); // 视频保存路径
											bundle.putString("c_go_spfile", tmp_video); // 视频地址
											bundle.putString("c_go_sptype", "3"); // 视频类型
											bundle.putString("c_in_cjid", ""); // 视频参数：cjid
											bundle.putString("c_in_type", ""); // 视频参数：收费类型
											bundle.putString("c_in_title", ""); // 视频参数：收费文字描述
											bundle.putString("c_in_price", "0"); // 视频参数：价格
											bundle.putBoolean("c_in_flag", true); // 视频参数：是否有权限播放
											bundle.putInt("c_in_fs", 2); // 视频参数：分享方式
											go_Intent.putExtras(bundle);
											startActivity(go_Intent);
											// The overlay closes only on success; after a failure
											// it stays open so the link can be edited.
											flay_findview_coopsy.setVisibility(View.GONE);
										} else {
											// The server's msg, or a default failure text, is what
											// every non-200 branch shows.
											final String tmp_code_msg = jso_decorate.optString("msg", "视频地址获取失败！");
											// Codes 102 and 104 offer a help page, 105 offers
											// feedback, and any other code only shows the message.
											if (tmp_code.equalsIgnoreCase("102") || tmp_code.equalsIgnoreCase("104")) {
												Dialog dialog_find = new AlertDialog.Builder(FindView.this).setTitle(R.string.hello)
														.setMessage(tmp_code_msg).setPositiveButton("查看操作帮助",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int whichButton) {
																		// The help address starts from c_pub_cur_webmain_m,
																		// falls back to c_pub_webdomain_m when that is
																		// empty, and then gets the help path with c_app set
																		// to "a" followed by name_lm.
																		String tmp_web = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
																		if (tmp_web.length() == 0)
																			tmp_web = ((pubapplication) getApplication()).c_pub_webdomain_m;
																		tmp_web += "/help/qsysm.html?c_app=a" + getResources().getString(R.string.name_lm);
																		callopenweb(tmp_web, 0, 0, "", "", "", 0);
																	}
																})
														.setNegativeButton(R.string.close_btn, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int whichButton) {
																// 取消
															}
														}).create();
												dialog_find.show();
												// Set after show; touches outside do not dismiss the
												// dialog, so one of the two buttons has to be
												// chosen.
												dialog_find.setCanceledOnTouchOutside(false); // 屏蔽外部区域
											} else if (tmp_code.equalsIgnoreCase("105")) {
												// 提交使用者意见反馈
												Dialog dialog_find = new AlertDialog.Builder(FindView.this).setTitle(R.string.hello)
														.setMessage(tmp_code_msg + "\n您也可以把你要去除的水印内容反馈给我们，我们会不断的改进更新。")
														.setPositiveButton("意见反馈", new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog, int whichButton) {
																Intent go_Intent = new Intent();
																Bundle bundle = new Bundle();
																go_Intent.setClass(FindView.this, UserYjfk.class);
																// The feedback text carries the cleaned link text
																// captured from readcoopqr.
																bundle.putString("c_go_txt", "我的视频地址内容无法去水印，请帮忙看看是否能改进，内容如下：" + tmp_text);
																bundle.putInt("c_go_lm", 1);
																bundle.putString("c_go_url", "");
																go_Intent.putExtras(bundle);
																startActivity(go_Intent);
															}
														}).setNegativeButton(R.string.close_btn, new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int whichButton) {
																// 取消
															}
														}).create();
												dialog_find.show();
												dialog_find.setCanceledOnTouchOutside(false); // 屏蔽外部区域
											} else {
												((pubapplication) getApplication()).showpubDialog(FindView.this,
														getResources().getString(R.string.hint_title), tmp_code_msg);
											}
										}
									} catch (JSONException e) {
										((pubapplication) getApplication()).showpubDialog(FindView.this, getResources().getString(R.string.hint_title),
												"视频地址获取失败！" + e.toString());
									}
								} else {
									((pubapplication) getApplication()).showpubDialog(FindView.this, getResources().getString(R.string.hint_title),
											"您输入的链接地址不正确。");
								}
							}
						});
					}
				}).start();
			} else {
				((pubapplication) getApplication()).showpubDialog(FindView.this, getResources().getString(R.string.hint_title),
						"您输入的链接地址不正确。");
			}
		} else {
			((pubapplication) getApplication()).showpubDialog(FindView.this, getResources().getString(R.string.hint_title),
					"请先输入的链接地址才能提取。");
		}
	}

	// 服务器 提交或者获取服务器数据
	// c_lb=1 提交链接，返回http或者https的视频地址
	private String readcoopqsy(String c_lb, String c_lm, String c_qsydata) {
		// Sends one POST and returns its body. It returns an empty string when the request throws
		// or when the body equals http_error_400, ignoring case. It is called only from the worker
		// thread in readcoopqr.
		String result = "";
		try {
			// The text is URL-encoded before signing, so the signature covers the same encoded
			// value that is sent as c_txt. If encoding throws, the raw text is used.
			c_qsydata = URLEncoder.encode(c_qsydata, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// The sign is the lowercase MD5 of the fixed prefix, c_lb, c_lm, the current user, the
		// encoded text, "a" and name_lm, joined with no separators in that order. Each of these
		// pieces also goes into the map as its own field, so the two must be changed together.
		try {
			// 签名：md5("coop_dyqsy_"+c_lb+c_lm+c_uid+c_txt+"a"+软件)
			String c_sign = MD5.lowMD5("coop_dyqsy_" + c_lb + c_lm + ((pubapplication) getApplication()).c_pub_cur_user + c_qsydata + "a"
					+ getResources().getString(R.string.name_lm));
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", c_lb);
			map.put("c_lm", c_lm);
			map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("c_txt", c_qsydata);
			map.put("c_sign", c_sign);
			map.put("c_app", "a" + getResources().getString(R.string.name_lm));
			// Posted to c_cur_wby_domain plus a fixed path, with "utf-8" and 6 as the last
			// arguments. Any exception here returns empty at once.
			result = pubfunc.sendPostRequest(((pubapplication) getApplication()).c_cur_wby_domain + "/wxxcxweb/getTpDecorate/qsyapi.php", map,
					"utf-8", 6);
		} catch (Exception e) {
			return "";
		}
		try {
			if (result.equalsIgnoreCase("http_error_400"))
				result = "";
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Keeps the clear button in step with whether the box has text, and grows the box with its
	 * line count.
	 */
	private TextWatcher edtSYWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().length() > 0)
				btn_findview_coopclear.setVisibility(View.VISIBLE);
			else
				btn_findview_coopclear.setVisibility(View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 多行时按行数增高编辑框
			int tmp_line = edt_findview_coopedit.getLineCount();
			// At one line the height is left unchanged. Otherwise it becomes thum_24 times the
			// line count, so three lines give 3 × thum_24. Deleting back to one line keeps the
			// last taller height until the clear button resets it.
			if (tmp_line > 1) {
				ViewGroup.LayoutParams lp = edt_findview_coopedit.getLayoutParams();
				lp.height = getResources().getDimensionPixelSize(R.dimen.thum_24) * tmp_line;
				edt_findview_coopedit.setLayoutParams(lp);
			}
		}
	};

	// / <summary>
	// / 1007=批图
	// / </summary>
	private final int REQUEST_PIC_CODE = 1007;

	/**
	 * 相册选图返回后，拼接图片列表并跳转批图界面
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the picker request is handled; super.onActivityResult
		// still runs for every result.
		if (requestCode == REQUEST_PIC_CODE && resultCode == RESULT_OK) {
			ArrayList<String> requestlist = data.getStringArrayListExtra("select_result");
			if (requestlist.size() > 0) {
				String c_cj_piclist = "";
				for (int i = 0; i < requestlist.size(); i++) {
					// Empty paths are skipped, and each item after the first gets a leading comma.
					// Paths "a" and "b" give {"url":"a","text":""},{"url":"b","text":""}.
					if (requestlist.get(i).length() > 0) {
						if (c_cj_piclist.length() == 0)
							c_cj_piclist = c_cj_piclist + "{\"url\":\"" + requestlist.get(i) + "\",\"text\":\"\"}";
						else
							c_cj_piclist = c_cj_piclist + ",{\"url\":\"" + requestlist.get(i) + "\",\"text\":\"\"}";
					}
				}
				// When every path was empty the string is shorter than 3 and is sent as empty;
				// otherwise it is wrapped in brackets to form the array.
				if (c_cj_piclist.length() < 3)
					c_cj_piclist = "";
				else
					c_cj_piclist = "[" + c_cj_piclist + "]";

				// 跳转添加界面
				Intent go_Intent = new Intent();
				go_Intent.setClass(FindView.this, PhotoPTView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_in_fs", 1);
				// Counts every returned path, empty ones included, so it can be larger than the
				// number of array items.
				bundle.putInt("c_in_num", requestlist.size());
				bundle.putInt("c_in_width", 540);
				bundle.putInt("c_in_height", 960);
				bundle.putString("c_in_linkid", "");
				bundle.putString("c_in_hlid", "");
				bundle.putString("c_in_type", "");
				bundle.putString("c_in_sort", "");
				bundle.putString("c_in_xl", "");
				bundle.putString("c_in_piclist", c_cj_piclist);
				bundle.putString("c_in_title", "");
				bundle.putString("c_in_pic", "");
				bundle.putString("c_in_locpic", "");
				bundle.putString("c_in_price", "");
				bundle.putString("c_in_flag", "0");
				bundle.putString("c_in_lochbid", "");
				bundle.putString("c_in_loctext", "");
				go_Intent.putExtras(bundle);
				startActivity(go_Intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// / <summary>
	// / 用内部webview打开指定网页
	// / </summary>
	// / <param name="url">指定的网页地址</param>
	// / <param name="c_go_lm">c_zoom参数</param>
	// / <param name="c_go_fs">c_share参数</param>
	// / <param name="c_go_cjid">分享地址</param>
	// / <param name="c_go_share_text">分享名称</param>
	// / <param name="c_go_share_sub">分享内容</param>
	// / <param name="c_go_share_wxs">未使用</param>
	private void callopenweb(String url, int c_go_lm, int c_go_fs, String c_go_cjid, String c_go_share_text,
			String c_go_share_sub, int c_go_share_wxs) {
		// Opens webmain only when the network is available; otherwise it shows a toast. The
		// loading overlay is shown before the start and hidden one second later.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);
			Intent go_Intent = new Intent();
			go_Intent.setClass(this, webmain.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", c_go_lm);
			bundle.putInt("c_share", c_go_fs);
			bundle.putString("c_cur_url", url);
			bundle.putString("c_share_url", c_go_cjid);
			bundle.putString("c_share_name", c_go_share_text);
			bundle.putString("c_share_text", c_go_share_sub);
			go_Intent.putExtras(bundle);
			startActivity(go_Intent);
			closeloadshowpar(false);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/**
	 * 页面加载模式显示与关闭
	 * 
	 * @param isShow
	 *            参数：true显示；false关闭
	 */
	private void closeloadshowpar(boolean isShow) {
		if (isShow) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// A Handler made with no arguments uses the calling thread's looper, here the main
			// thread, so the hide runs on the UI thread 1000 ms later. Each call posts a new
			// runnable, and nothing cancels an earlier one.
			Handler handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					// 等待的动作
					loadshowFramelayout.setVisibility(View.GONE);
				}
			};
			handler.postDelayed(r, 1000);// 延时1秒
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; each onResume call pairs with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 定时器，设置标记为false */
	private void newexittask() {
		// Called on every first back press: two seconds later the new task clears isExit, so a
		// second press must come within that window to exit.
		task = new TimerTask() {
			public void run() {
				isExit = false;
			}
		};
	}

	/** 监听返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/*
		 * 以下是程序退出的代码段
		 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press sets isExit and opens a two-second window. A second press while
			// isExit is still true finishes this activity and then calls exitmain.
			if (isExit == false) {
				isExit = true;// 准备退出
				((pubapplication) getApplication()).showpubToast(this.getResources().getString(R.string.quit_message));// "再按一次退出程序"
				// A TimerTask can be scheduled only once, so each window gets a new one.
				newexittask();
				// After 2000 ms the task runs on tExit's thread and sets the static flag back to
				// false from there.
				tExit.schedule(task, 2000);
			} else {
				this.finish();
				((pubapplication) getApplication()).exitmain();
			}
		}
		return false;
	}
}
