/*
 * Opens the address from the c_cur_url extra in a WebView built as the whole content view. The
 * default WebViewClient keeps links loading inside this view.
 */
package com.ixvevio.jlzz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用内部webview打开指定网页（c_cur_url）
 */
public class webmain extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("c_cur_url"));
	}
}
