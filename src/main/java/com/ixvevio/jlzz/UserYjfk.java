package com.ixvevio.jlzz;

import android.app.Activity;

/**
 * 意见反馈: another screen of the larger app, which this part only opens (a plain stand-in).
 */
public class UserYjfk extends Activity {
}
