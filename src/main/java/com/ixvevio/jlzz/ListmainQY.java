package com.ixvevio.jlzz;

import android.app.Activity;

/**
 * 市集列表: another screen of the larger app, which this part only opens (a plain stand-in).
 */
public class ListmainQY extends Activity {
}
