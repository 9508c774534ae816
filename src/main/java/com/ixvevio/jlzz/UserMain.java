package com.ixvevio.jlzz;

import android.app.Activity;

/**
 * 用户中心: another screen of the larger app, which this part only opens (a plain stand-in).
 */
public class UserMain extends Activity {
}
