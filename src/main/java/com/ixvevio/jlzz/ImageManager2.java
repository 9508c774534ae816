package com.ixvevio.jlzz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * 图片显示：本地或网络图片，交给Glide加载
 */
public class ImageManager2 {
	private final Context mContext;

	private ImageManager2(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ImageManager2 from(Context context) {
		return new ImageManager2(context);
	}

	/**
	 * @param loadingRes
	 *            大于0时作为加载中的占位图
	 * @param arg3
	 *            arg3 to arg6: the callers' size and mode hints; Glide sizes the picture to the view
	 */
	public void displayImage(ImageView view, String path, int loadingRes, int arg3, int arg4, int arg5, int arg6) {
		RequestBuilder<Drawable> request = Glide.with(mContext).load(path);
		if (loadingRes > 0)
			request = request.placeholder(mContext.getDrawable(loadingRes));
		request.into(view);
	}
}
