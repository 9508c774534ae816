// Stand-in for Umeng's share SDK (not on Maven Central): a picture to share, by address or bitmap.
// The stand-in panel shares text and link only, so it keeps neither.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
