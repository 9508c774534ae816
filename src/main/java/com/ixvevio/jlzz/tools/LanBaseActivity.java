package com.ixvevio.jlzz.tools;

import android.app.Activity;

/**
 * 页面基类
 */
public class LanBaseActivity extends Activity {
}
