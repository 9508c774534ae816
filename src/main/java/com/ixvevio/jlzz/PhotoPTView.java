package com.ixvevio.jlzz;

import android.app.Activity;

/**
 * 批图: another screen of the larger app, which this part only opens (a plain stand-in).
 */
public class PhotoPTView extends Activity {
}
