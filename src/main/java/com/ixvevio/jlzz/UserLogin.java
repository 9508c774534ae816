package com.ixvevio.jlzz;

import android.app.Activity;

/**
 * 登录: the sign-in screen of the larger app, which this part only opens (a plain stand-in; the
 * sign-in service is not rebuilt here).
 */
public class UserLogin extends Activity {
}
