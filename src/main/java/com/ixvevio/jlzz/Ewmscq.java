package com.ixvevio.jlzz;

import android.app.Activity;

/**
 * 二维码生成: another screen of the larger app, which this part only opens (a plain stand-in).
 */
public class Ewmscq extends Activity {
}
