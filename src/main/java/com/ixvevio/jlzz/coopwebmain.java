package com.ixvevio.jlzz;

/**
 * 用内部webview打开指定网页（c_cur_url）：活动、通知页面
 */
public class coopwebmain extends webmain {
}
