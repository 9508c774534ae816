/*
 * Shows a swipeable set of pictures passed in by the starting intent, with a row of up to twenty
 * dot indicators that mark the current page, and lets the user share, save or download the current
 * item, comment on it, or follow its user. onCreate reads the extras into fields, and onInit wires
 * the views and click handlers. getPageList then builds the path and title lists, which both the
 * adapter and the page-change listener index by position. Network and storage work goes through
 * load_Thread on a background thread, which reports to load_handler on the main thread, and that
 * handler hides the loading overlay. The caller's c_ly value (c_cur_sort) decides which buttons
 * and panels show, and whether saving stores a picture or downloads a file.
 */
package com.ixvevio.jlzz;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvevio.jlzz.tools.MD5;
import com.ixvevio.jlzz.tools.MMAlert;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoViewPage extends FragmentActivity {
	private ViewPager mViewPager;
	private PhotoPageAdapter mAdapter;

	/**
	 * Fixed set of twenty dot indicators, one per page position; pages at position 20 or beyond
	 * get no dot.
	 */
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	private ImageView mPage4;
	private ImageView mPage5;
	private ImageView mPage6;
	private ImageView mPage7;
	private ImageView mPage8;
	private ImageView mPage9;
	private ImageView mPage10;
	private ImageView mPage11;
	private ImageView mPage12;
	private ImageView mPage13;
	private ImageView mPage14;
	private ImageView mPage15;
	private ImageView mPage16;
	private ImageView mPage17;
	private ImageView mPage18;
	private ImageView mPage19;


	private LinearLayout lay_photoviewpage_pl;
	private LinearLayout lay_photoviewpage_btnpl;
	private LinearLayout lay_photoviewpage_btngz;
	private LinearLayout lay_photoviewpage_btnsave;
	private LinearLayout lay_photoviewpage_send;
	private EditText txt_photoviewpage_msg;
	FrameLayout flay_photoviewpage_down;

	InputMethodManager tmp_cur_imm;

	TextView txt_photoviewpage_text;

	/**
	 * Path or URL of the picture on screen, kept in step with the pager by onPageSelected and read
	 * by share and save.
	 */
	private String c_cur_pic = "";
	private String c_cur_text = "";
	/**
	 * In the file-download mode (sort 6) this is the file URL that filesavetolocmob fetches, and
	 * the email body also appends it.
	 */
	private String c_cur_tag = "";
	private String c_cur_linkid = "";
	private String c_cur_link_uid = "";
	/**
	 * Display mode from the caller: 3 shows the follow button, 4 hides share, 5 shows the hint and
	 * hides the top and comment bars, 6 shows the download buttons, and 0, 4 and 6 hide the
	 * comment button.
	 */
	private int    c_cur_sort = 0;
	/**
	 * Chooses the image loader for pages: 1 uses ImageManager2 and any other value uses Glide.
	 */
	private int tmp_pic_fs=1;
	/**
	 * Set to 1 once a comment has been posted, so that closing the page reports RESULT_OK to the
	 * caller.
	 */
	private int tmp_pl_flag=0;
	private String c_cur_plnum="";

	private String[] c_cur_array_pic = null;
	/**
	 * Page to open on, used as the index passed to setCurrentItem.
	 */
	private int c_cur_item=0;

	private String cur_tmp_returnxml="";
	private String c_cur_pagenum="20";
	/**
	 * Whether storage write permission is held; save and download ask for it first while this is
	 * false.
	 */
	private boolean c_cur_ischunqx=false;

	/**
	 * Parallel lists: entry i of each holds the path and the title of page i.
	 */
	List<String> m_pagelist_pic = new ArrayList<String>();
	List<String> m_pagelist_title = new ArrayList<String>();

	private View loadshowFramelayout=null;

	private final int PERMISSION_WRITE_CODE_C = 2004;
	private String tmp_savepath="";
	private IWXAPI weixin_api;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoviewpage);

		pubapplication.getInstance().addActivity(this);

		// The thread policy only logs disk and network access on the main thread, and does not stop
		// the app. A leaked SQLite object, by contrast, kills the process.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads()
					.detectDiskWrites()
					.detectNetwork()
					.penaltyLog()
					.build());

			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.penaltyLog()
					.penaltyDeath()
					.build());
		}

		// The intent must carry extras, and c_pic must be present (it may be empty), because its
		// length is read below without a null check.
		Bundle b = getIntent().getExtras(); 
		c_cur_array_pic = b.getStringArray("c_array_pic"); 
		c_cur_pic = b.getString("c_pic"); 
		c_cur_text = b.getString("c_text"); 
		c_cur_tag = b.getString("c_tag"); 
		c_cur_item = b.getInt("c_item"); 
		c_cur_linkid = b.getString("c_id"); 
		c_cur_link_uid = b.getString("c_uid");
		c_cur_plnum=b.getString("c_plnum");
		c_cur_sort = b.getInt("c_ly");
		tmp_pic_fs= b.getInt("c_fs");
		// With an empty c_pic and an array given, the first array entry becomes the current
		// picture, so the array must then have at least one element.
		if (c_cur_pic.length() == 0 && c_cur_array_pic != null)
		{
			c_cur_pic = c_cur_array_pic[0];
		}

		// onInit must run before getPageList, which writes into the text view and dot views that
		// onInit looks up.
		onInit();

		mViewPager = (ViewPager) findViewById(R.id.view_photoviewpage_page);
		mViewPager.setOnPageChangeListener(new PhotoPageChangeListener());

		mAdapter = new PhotoPageAdapter(this, getPageList());

		// The overlay starts hidden; this only schedules another hide one second later.
		this.closeloadshowpar(false,1000);

		mViewPager.setAdapter(mAdapter);
		// For example, c_item 2 with three non-empty array entries opens on the third picture.
		mViewPager.setCurrentItem(c_cur_item);

	}


	private void onInit() {
		//---动态获取读写权限------
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			c_cur_ischunqx=false;
		}else{
			c_cur_ischunqx=true;
			((pubapplication) getApplication()).addsdquanxian(1);
		}

		// Used by share choices 0 and 1 to send the picture to WeChat.
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		// The overlay is stretched over the whole page and stays hidden until
		// closeloadshowpar(true, ...) shows it.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout main_rlay_all = (RelativeLayout) findViewById(R.id.lay_photoviewpage);
		main_rlay_all.addView(loadshowFramelayout, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		lay_photoviewpage_pl = (LinearLayout) findViewById(R.id.lay_photoviewpage_pl);
		lay_photoviewpage_btnpl = (LinearLayout) findViewById(R.id.lay_photoviewpage_btnpl);
		lay_photoviewpage_btngz = (LinearLayout) findViewById(R.id.lay_photoviewpage_btngz);
		lay_photoviewpage_btnsave = (LinearLayout) findViewById(R.id.lay_photoviewpage_btnsave);
		lay_photoviewpage_send = (LinearLayout) findViewById(R.id.lay_photoviewpage_send);
		// The comment input panel stays hidden until the comment button swaps it in for the
		// comment bar.
		lay_photoviewpage_send.setVisibility(View.GONE);
		txt_photoviewpage_msg = (EditText) findViewById(R.id.txt_photoviewpage_msg);
		txt_photoviewpage_text = (TextView) findViewById(R.id.txt_photoviewpage_text);
		flay_photoviewpage_down=(FrameLayout) findViewById(R.id.flay_photoviewpage_down);

		mPage0 = (ImageView) findViewById(R.id.img_photoviewpage_page0);
		mPage1 = (ImageView) findViewById(R.id.img_photoviewpage_page1);
		mPage2 = (ImageView) findViewById(R.id.img_photoviewpage_page2);
		mPage3 = (ImageView) findViewById(R.id.img_photoviewpage_page3);
		mPage4 = (ImageView) findViewById(R.id.img_photoviewpage_page4);
		mPage5 = (ImageView) findViewById(R.id.img_photoviewpage_page5);
		mPage6 = (ImageView) findViewById(R.id.img_photoviewpage_page6);
		mPage7 = (ImageView) findViewById(R.id.img_photoviewpage_page7);
		mPage8 = (ImageView) findViewById(R.id.img_photoviewpage_page8);
		mPage9 = (ImageView) findViewById(R.id.img_photoviewpage_page9);
		mPage10 = (ImageView) findViewById(R.id.img_photoviewpage_page10);
		mPage11 = (ImageView) findViewById(R.id.img_photoviewpage_page11);
		mPage12 = (ImageView) findViewById(R.id.img_photoviewpage_page12);
		mPage13 = (ImageView) findViewById(R.id.img_photoviewpage_page13);
		mPage14 = (ImageView) findViewById(R.id.img_photoviewpage_page14);
		mPage15 = (ImageView) findViewById(R.id.img_photoviewpage_page15);
		mPage16 = (ImageView) findViewById(R.id.img_photoviewpage_page16);
		mPage17= (ImageView) findViewById(R.id.img_photoviewpage_page17);
		mPage18 = (ImageView) findViewById(R.id.img_photoviewpage_page18);
		mPage19 = (ImageView) findViewById(R.id.img_photoviewpage_page19);

		tmp_cur_imm= (InputMethodManager) this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);

		LinearLayout tmp_lay=(LinearLayout)findViewById(R.id.lay_photoviewpage_top);
		TextView tmp_Hint=(TextView)findViewById(R.id.txt_photoviewpage_hint);
		tmp_Hint.setVisibility(View.GONE);
		// Mode 5 shows only the pictures and the hint; mode 6 replaces the top and comment bars
		// with the download frame that holds the two download buttons.
		if (c_cur_sort==5)
		{
			tmp_lay.setVisibility(View.INVISIBLE);
			lay_photoviewpage_pl.setVisibility(View.INVISIBLE);
			tmp_Hint.setVisibility(View.VISIBLE);
			tmp_Hint.setText("提示："+"图中的二维码不是推广二维码，请不要截图去推广；\n"+"　　　点击一键转发按钮后会自动替换成您的推广二维码。");
		}else if(c_cur_sort==6){
			tmp_lay.setVisibility(View.GONE);
			lay_photoviewpage_pl.setVisibility(View.GONE);
			flay_photoviewpage_down.setVisibility(View.VISIBLE);
		}

		ImageView l_return = (ImageView) findViewById(R.id.btn_photoviewpage_return);
		l_return.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the caller see that a comment was added, so it can refresh.
				if (tmp_pl_flag==1){setResult(RESULT_OK);}
				finish();
			}
		});

		RelativeLayout l_share = (RelativeLayout) findViewById(R.id.ray_photoviewpage_share);
		if (c_cur_sort==4){l_share.setVisibility(View.INVISIBLE);}
		l_share.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				MMAlert.showAlert(PhotoViewPage.this, PhotoViewPage.this.getString(R.string.send_share),
						PhotoViewPage.this.getResources().getStringArray(R.array.send_share_item3), null, new MMAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								// Choices 0 and 1 go to WeChat, with whichButton passed on as the
								// target. A path that contains the app's sdcard path is sent as a
								// local file, and any other path goes by the image route. Choice 2
								// opens the general share panel.
								switch (whichButton) {
									case 0:
									case 1:
										String tmp_path=c_cur_pic;
										if(tmp_path.indexOf(((pubapplication) getApplication()).pub_cur_sdcard)>=0){
											((pubapplication) getApplication()).weixin_pubtobdimgsend(weixin_api,tmp_path,whichButton);
										}else{
											((pubapplication) getApplication()).weixin_pubtoimgsend(weixin_api,tmp_path,whichButton);
										}
										break;
									case 2:
										readumengshare();
										break;
								}
							}
						});
			}
		});

		lay_photoviewpage_btnpl.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty current-user string means no one is signed in, so the login page opens
				// instead.
				if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
					Intent intent = new Intent();
					intent.setClass(PhotoViewPage.this, UserLogin.class);
					startActivity(intent);
				} else {
					lay_photoviewpage_pl.setVisibility(View.GONE);
					lay_photoviewpage_send.setVisibility(View.VISIBLE);
				}
			}
		});

		lay_photoviewpage_btngz.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
					Intent intent = new Intent();
					intent.setClass(PhotoViewPage.this, UserLogin.class);
					startActivity(intent);
				} else {
					// showLoad 1 skips showing the overlay; the handler still schedules its hide.
					load_Thread(2,1);
				}
			}});
		lay_photoviewpage_btnsave.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without write permission the dialog asks first. A grant then runs the save from
				// onRequestPermissionsResult, so the user does not tap again.
				if (!c_cur_ischunqx) {
					AlertDialog dialog = new AlertDialog.Builder(PhotoViewPage.this).setTitle(getResources().getString(R.string.app_name)+getResources().getString(R.string.qx_write_title)).setMessage(getResources().getString(R.string.qx_write_message)).setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							ActivityCompat.requestPermissions(PhotoViewPage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_CODE_C);
						}
					}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
				}else{
					load_Thread(3,0);
				}
			}
		});

		Button btnSend = (Button) findViewById(R.id.btn_photoviewpage_send);
		btnSend.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
					Intent intent = new Intent();
					intent.setClass(PhotoViewPage.this, UserLogin.class);
					startActivity(intent);
				} else {
					// Empty input shows a toast and posts nothing. Otherwise the keyboard is
					// hidden and the comment is posted under the overlay.
					if (txt_photoviewpage_msg.getText().length() > 0) {
						tmp_cur_imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						load_Thread(1,0);
					} else {
						((pubapplication) getApplication()).showpubToast("请输入评论内容！");
					}
				}
			}
		});

		Button btnQuXiao = (Button) findViewById(R.id.btn_photoviewpage_quxiao);
		btnQuXiao.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				lay_photoviewpage_pl.setVisibility(View.VISIBLE);
				lay_photoviewpage_send.setVisibility(View.GONE);
			}
		});

		Button btnDownA = (Button) findViewById(R.id.btn_photoviewpage_downa);
		btnDownA.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					// ACTION_SENDTO with a bare mailto: limits the choice to mail apps. The
					// subject is the item text and the body ends with c_cur_tag.
					Intent intent=new Intent(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_SUBJECT, c_cur_text);
					intent.putExtra(Intent.EXTRA_TEXT,"您好，欢迎使用示例应用App。"+
							"示例应用"
							+"是一款集多媒体简历、传统word简历、图片海报简历一体的简历模板下载与简历制作工具，满足所有场景下的简历需求，为您打造航空母舰级的简历制作与参考，制作让您突引而出的手机简历制作应用软件，"+
							"示例应用"+"app为用户提供了免费的手机简历制作的功能，有动感简历（集文字、语音、视频等一体）、图片简历"+"（由专门设计师设计打造各类型的图片海报简历模板）"+
							"、传统Word简历（海量HR推荐Word优质简历模板）。动感简历可在线直接制作，有长页和翻页效果，高端大气上档次；图片简历也可在线制作，把您的简历作成一张海报形式，更可以成为您的个人电子海报名片；传统Word简历提供了专业简历模板，一键下载或发送到你的邮箱，非常的方便。"+
							"\n"+"您也可以分享给你的好友使用，"+"示例应用"+"下载地址："+c_cur_tag);
					startActivity(intent);
				} catch (Exception e) {
					((pubapplication) getApplication()).showpubDialog(PhotoViewPage.this,"提示","对不起，可能没有权限调用邮箱，无法发送。"+e.getMessage().toString());
				}
			}
		});
		Button btnDownB = (Button) findViewById(R.id.btn_photoviewpage_downb);
		btnDownB.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same flow as the save button; in mode 6 load_Thread(3,0) downloads the file
				// instead of saving a picture.
				if (!c_cur_ischunqx) {
					AlertDialog dialog = new AlertDialog.Builder(PhotoViewPage.this).setTitle(getResources().getString(R.string.app_name)+getResources().getString(R.string.qx_write_title)).setMessage(getResources().getString(R.string.qx_write_message)).setPositiveButton(getResources().getString(R.string.qx_btn_queren), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							ActivityCompat.requestPermissions(PhotoViewPage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_CODE_C);
						}
					}).setNegativeButton(getResources().getString(R.string.qx_btn_quxiao), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
				}else{
					load_Thread(3,0);
				}
			}
		});

		// Runs after the mode block above, so these visibilities override any set there.
		if (c_cur_sort==0||c_cur_sort==4||c_cur_sort==6){lay_photoviewpage_btnpl.setVisibility(View.INVISIBLE);}
		if (c_cur_sort==3){lay_photoviewpage_btngz.setVisibility(View.VISIBLE);}else{lay_photoviewpage_btngz.setVisibility(View.INVISIBLE);}

	}

	private List<String> getPageList() {
		// Fresh lists on each call. The returned list is the same object kept in m_pagelist_pic,
		// so the adapter and onPageSelected index one list.
		m_pagelist_pic = new ArrayList<String>();
		m_pagelist_title = new ArrayList<String>();

		txt_photoviewpage_text.setText(c_cur_text);

		if (c_cur_array_pic != null)
		{
			for (int i=0; i<c_cur_array_pic.length; i++)
			{
				// Empty entries are skipped, so page positions count only real pictures. For
				// example, {"a", "", "b"} gives two pages, and dots 0 and 1 are shown.
				if (c_cur_array_pic[i].length()>0) 
				{
					m_pagelist_pic.add(c_cur_array_pic[i]);
					// Each page gets the same title, the item text.
					m_pagelist_title.add(c_cur_text);
				}
			}
		}
		else
		{
			// With no array the single c_pic is the only page, even if it is empty.
			m_pagelist_pic.add(c_cur_pic);
			m_pagelist_title.add(c_cur_text);
		}
		if (m_pagelist_pic.size() > 0) mPage0.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 1) mPage1.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 2) mPage2.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 3) mPage3.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 4) mPage4.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 5) mPage5.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 6) mPage6.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 7) mPage7.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 8) mPage8.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 9) mPage9.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 10) mPage10.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 11) mPage11.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 12) mPage12.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 13) mPage13.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 14) mPage14.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 15) mPage15.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 16) mPage16.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 17) mPage17.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 18) mPage18.setVisibility(View.VISIBLE);
		if (m_pagelist_pic.size() > 19) mPage19.setVisibility(View.VISIBLE);

		// A single page needs no indicator, so its one dot is hidden again.
		if (m_pagelist_pic.size()==1)
		{
			mPage0.setVisibility(View.GONE);
		}

		return m_pagelist_pic;
	}

	public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			// position comes from the pager, whose count is the size of this same list, so it is
			// always in range.
			c_cur_pic = m_pagelist_pic.get(position);
			c_cur_text = m_pagelist_title.get(position);
			txt_photoviewpage_text.setText(c_cur_text);
			// All dots are reset before one is highlighted, so only the current page's dot shows
			// as focused.
			mPage0.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage1.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage2.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage3.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage4.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage5.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage6.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage7.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage8.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage9.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage10.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage11.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage12.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage13.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage14.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage15.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage16.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage17.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage18.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));
			mPage19.setImageDrawable(getResources().getDrawable(
					R.drawable.page_unfocused));

			// Positions 20 and up match no case, so no dot is highlighted for them.
			switch (position) {
				case 0:
					mPage0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 1:
					mPage1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 2:
					mPage2.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 3:
					mPage3.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 4:
					mPage4.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 5:
					mPage5.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 6:
					mPage6.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 7:
					mPage7.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 8:
					mPage8.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 9:
					mPage9.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 10:
					mPage10.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 11:
					mPage11.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 12:
					mPage12.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 13:
					mPage13.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 14:
					mPage14.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 15:
					mPage15.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 16:
					mPage16.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 17:
					mPage17.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 18:
					mPage18.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
				case 19:
					mPage19.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					break;
			}
		}

	}

	private class PhotoPageAdapter extends PagerAdapter {
		private Context mContext;
		private List<String> mPaths;
		LinearLayout.LayoutParams mlayoutParam;

		public PhotoPageAdapter(Context mContext, List<String> mPaths) {
			super();
			// Page views and image loads use the application context instead of the activity.
			this.mContext = mContext.getApplicationContext();
			this.mPaths = mPaths;
			mlayoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mlayoutParam.gravity = Gravity.CENTER;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView itself, as returned by instantiateItem.
			return view == (View) object;
		}

		/**
		 * Removes a page view that the pager has dropped.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView view = new ImageView(mContext);
			// Tapping a picture closes the page the same way the return button does, plus the zoom
			// animation.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tmp_pl_flag==1){setResult(RESULT_OK);}
					finish();
					overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
				}
			});
			// Load errors, out-of-memory included, are swallowed, and the page is left without a
			// picture.
			try {
				if (tmp_pic_fs==1){
					ImageManager2.from(mContext).displayImage(view, mPaths.get(position), R.drawable.loading, 0, 0, 0, 1);
				}else{
					Glide.with(mContext).load(mPaths.get(position)).into(view);
				}
			}catch (OutOfMemoryError error) {
			} catch (Exception e) {
			}
			((ViewPager) container).addView(view, 0);
			return view;

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// Returns null and restoreState is empty, so the adapter keeps nothing across state
			// saves.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}

	private void picsavetolocmob() {
		try {
			// The application saves the current picture and returns the saved path, which is then
			// shown to the user.
			tmp_savepath = ((pubapplication) getApplication()).getImageURI(c_cur_pic, "");
			((pubapplication) getApplication()).showpubToast("图片保存在：" + tmp_savepath);
			((pubapplication) getApplication()).showpubToast("图片保存在：" + tmp_savepath);
			((pubapplication) getApplication()).showpubToast("图片保存在：" + tmp_savepath);

			// The media-scan broadcast makes the saved file appear in the gallery.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(tmp_savepath));
			intent.setData(uri);
			sendBroadcast(intent);
		} catch (Exception e) {
			((pubapplication) getApplication()).showpubToast("图片保存失败！");
		}
	}

	private void filesavetolocmob(){
		try{
			String tmp_fileurl=c_cur_tag;
			// The file name is the item text plus the URL's extension; for example, text Resume
			// and URL .../t.docx give Resume.docx. A URL with no dot makes substring(-1) throw,
			// and the outer catch reports the failure.
			String tmp_filename=c_cur_text+tmp_fileurl.substring(tmp_fileurl.lastIndexOf("."));
			String tmp_returnmsg;

			//Android10 10版本新的存储机制
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
				Uri tmp_returnid = ((pubapplication) PhotoViewPage.this.getApplication()).downMusicVideoPicFromService(this, tmp_fileurl, tmp_filename, Environment.DIRECTORY_DOWNLOADS);
				if (tmp_returnid!=null){
					// The download is recorded on the server only after it succeeds.
					savejljsdata(c_cur_linkid);
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(tmp_returnid);
					sendBroadcast(intent);
					((pubapplication) getApplication()).showpubDialog(PhotoViewPage.this,getResources().getString(R.string.hint_title),"文件已下载到您的手机上："+tmp_filename);
				}else{
					((pubapplication) getApplication()).showpubDialog(PhotoViewPage.this,getResources().getString(R.string.hint_title),"下载失败!");
				}
			}else{
				// Before Android 10 the file is written under the app's download path, and a
				// returned path no longer than one character counts as failure.
				String PUB_DOWN_PATH = ((pubapplication) getApplication()).PUB_DOWN_PATH;
				try {
					tmp_returnmsg = ((pubapplication) PhotoViewPage.this.getApplication()).getFileURI(tmp_fileurl, PUB_DOWN_PATH, tmp_filename);
				} catch (Exception e) {
					((pubapplication) getApplication()).showpubDialog(PhotoViewPage.this, getResources().getString(R.string.hint_title), "下载失败!网络问题或您的手机没有存储权限" + e.getMessage().toString());
					tmp_returnmsg = "";
				}

				if (tmp_returnmsg.length() > 1) {
					savejljsdata(c_cur_linkid);
					Uri localUri = Uri.fromFile(new File(tmp_returnmsg));
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(localUri);
					sendBroadcast(intent);

					((pubapplication) getApplication()).showpubDialog(PhotoViewPage.this, getResources().getString(R.string.hint_title), "文件已下载到您的手机上：" + tmp_returnmsg);
				}
			}
		}catch (Exception e) {
			((pubapplication) getApplication()).showpubDialog(PhotoViewPage.this,getResources().getString(R.string.hint_title),"下载失败!"+e.getMessage().toString());
		}
	}

	private void readumengshare() {
		String tmp_content = c_cur_text;
		UMImage image;
		// A path of two or more characters is used as the share image; a shorter path or a failed
		// image falls back to the app icon.
		if (c_cur_pic.length() > 1) {
			try {
				image = new UMImage(PhotoViewPage.this, c_cur_pic);
			} catch ( Exception e) {
				image = new UMImage(PhotoViewPage.this, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
			}
		} else {
			image = new UMImage(PhotoViewPage.this, BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		}

		// The link card carries the item text as its title and the picture as its thumbnail.
		UMWeb web = new UMWeb("");
		web.setTitle(tmp_content);//标题
		web.setThumb(image);  //缩略图
		web.setDescription("我正在使用“"+getResources().getString(R.string.app_name)+"”手机APP，觉的这个挺好的，分享给你看一下。");//描述

		// The panel offers only Sina, QQ and QZone, and results arrive in umShareListener.
		new ShareAction(PhotoViewPage.this)
				.withText(tmp_content)
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
				.withMedia(image)
				.withText(tmp_content)
				.withMedia(web)
				.setCallback(umShareListener)
				.open();
	}

	/**
	 * Each share outcome only shows a toast; nothing else changes.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			((pubapplication) getApplication()).showpubToast("分享成功");
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			((pubapplication) getApplication()).showpubToast("分享失败！您手机上可能没有安装，无法分享。");
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			((pubapplication) getApplication()).showpubToast("分享取消");
		}
	};

	/**
	 * Records the download of the given id (category 55). Returns "ok" only on a reply of "1",
	 * ignoring case. Any other reply, or an error, returns an empty string.
	 */
	private String savejljsdata(String tmp_f_id){
		return savepubdata("55", tmp_f_id, "").equalsIgnoreCase("1") ? "ok" : "";
	}

	/**
	 * Posts a record of category tmp_f_lb for the given id: 55 a download, 56 a comment with its
	 * text, 57 a follow. c_ac hashes the salt, category and today's date, and c_acdate sends that
	 * date, so both must use the same GetNowDate(1). c_ac2 hashes the salt, category, id, user and
	 * "a"+name_lm in that order, the same values sent as parameters. Returns the reply, or an
	 * empty string on an error.
	 */
	private String savepubdata(String tmp_f_lb, String tmp_f_id, String tmp_f_txt){

		String c_ac = MD5.lowMD5("YOUR_SAVEDATA_SALT_"+tmp_f_lb+""+((pubapplication) getApplication()).GetNowDate(1));
		String c_ac2 = MD5.lowMD5("YOUR_JLDOWN_SALT_"+tmp_f_lb+tmp_f_id+((pubapplication) getApplication()).c_pub_cur_user+"a"+getResources().getString(R.string.name_lm));

		String tmp_postdata = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("c_lb", tmp_f_lb);
		params.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
		params.put("c_id", tmp_f_id);
		params.put("c_app", "a"+getResources().getString(R.string.name_lm));
		params.put("c_ac", c_ac);
		params.put("c_ac2", c_ac2);
		params.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		params.put("c_txt", tmp_f_txt);

		try{
			// The user's own domain is used when set, otherwise the public domain, with the save
			// path appended to it.
			String tmp_save_url=((pubapplication) getApplication()).c_cur_user_domain;
			if (tmp_save_url.length()==0){tmp_save_url=((pubapplication) getApplication()).c_pub_webdomain_m;}
			tmp_save_url=tmp_save_url+((pubapplication) getApplication()).c_save_pubdata_m_url;
			tmp_postdata = pubfunc.sendPostRequest(tmp_save_url,params, "utf-8",6);
			// The error reply is turned into an empty string, so callers see it as failure, the
			// same as a thrown exception.
			if (tmp_postdata.equalsIgnoreCase("http_error_400")){tmp_postdata="";}
		}catch (Exception ex) {

		}
		return tmp_postdata;
	}

	/**
	 * tmp_lb picks the job (1 comment, 2 follow, 3 save or download) and is echoed as msg.what for
	 * load_handler. showLoad 0 shows the overlay first.
	 */
	private void load_Thread(final int tmp_lb, int showLoad) {
		if (showLoad==0){this.closeloadshowpar(true,10);}

		new Thread(new Runnable() {
			public void run() {
				// Gives this worker thread its own Looper; it is quit and run once below.
				Looper.prepare();
				Message msg = new Message();
				msg.what = tmp_lb;
				Bundle b = new Bundle();
				if (tmp_lb == 1) {
					// The reply is the new comment's id, empty when the post failed.
					b.putString("msg_a", savepubdata("56", c_cur_linkid, txt_photoviewpage_msg.getText().toString()));
				}else if (tmp_lb == 2) {

					saveguanzhitoweb();
				}else if (tmp_lb == 3) {
					// Saving and downloading reach the network and storage, so they run on this thread.
					if(c_cur_sort==6){
						filesavetolocmob();
					}else {
						picsavetolocmob();
					}
				}
				// Only job 1 puts a result in the bundle; jobs 2 and 3 send it empty.
				msg.setData(b);
				load_handler.sendMessage(msg);
				// Nothing else is queued here, so the Looper quits and the thread ends.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Created on the main thread, so handleMessage runs on it. Case 3 comes after the save or
	 * download is done.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// A non-empty id means the comment was stored: the flag is set for RESULT_OK,
					// the input is cleared and the comment bar returns.
					String tmp_pl_id=msg.getData().getString("msg_a");
					if (tmp_pl_id != null && tmp_pl_id.length()>0){
						tmp_pl_flag=1;
						txt_photoviewpage_msg.setText("");
						lay_photoviewpage_pl.setVisibility(View.VISIBLE);
						lay_photoviewpage_send.setVisibility(View.GONE);
					}

					break;
				case 2:

					break;
				case 3:

					break;
			}
			// Every reply, whatever its case, hides the overlay 10 ms later.
			closeloadshowpar(false,10);
		}
	};

	/**
	 * true shows the overlay at once; false hides it after loadtime milliseconds through a Handler
	 * on the calling thread, the main thread for the callers here.
	 */
	private void closeloadshowpar(boolean isOpen,int loadtime) {
		if (isOpen) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			Handler loadhanlder = new Handler();
			loadhanlder.postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, loadtime);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//设置返回键动作
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			// Back closes the page with the same zoom animation as a tap on the picture.
			finish();
			overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
		}
		return false;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Plays exitAnim as the entering animation and none for the leaving one, so calls with
		// (zoomout, zoomin) play zoomin.
		super.overridePendingTransition(exitAnim,0);
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmap only if one is set and not yet recycled.
		if (mPageBitmap != null && !mPageBitmap.isRecycled()) {
			mPageBitmap.recycle();
			mPageBitmap = null;
			System.gc();
		}
		// Drops the page lists; onPageSelected must not run after this point.
		m_pagelist_pic = null;
		m_pagelist_title = null;
		super.onDestroy();
	}

	private Bitmap mPageBitmap;

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//重写onActivityResult
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK, so shares that return through another app reach
		// umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//传递
	}

	//存储权限申请结果
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_WRITE_CODE_C:
				// Only the first result, the write permission, is checked. A grant starts the save
				// or download at once, and a denial leaves the flag false and explains why.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					c_cur_ischunqx=true;
					((pubapplication) getApplication()).addsdquanxian(1);
					load_Thread(3,0);//有权限，做保存功能
				} else {
					c_cur_ischunqx=false;
					((pubapplication) getApplication()).showpubDialog(PhotoViewPage.this,getResources().getString(R.string.hint_title),getResources().getString(R.string.qjlb_nopermerror));
				}
				break;
		}
	}

	/**
	 * Posts the follow of the picture's user (c_uid) by the current user.
	 */
	private void saveguanzhitoweb() {
		// The reply is not checked; load_handler case 2 only hides the overlay.
		savepubdata("57", c_cur_link_uid, "");
	}
}
