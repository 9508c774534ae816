package com.ixvevio.imgselect.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 相册选图：选中图片的路径以字符串列表 select_result 返回（RESULT_OK）
 */
public class ImageSelector {
	public static final String SELECT_RESULT = "select_result";
	static final String IS_SINGLE = "is_single";
	static final String MAX_SELECT_COUNT = "max_select_count";

	private boolean isSingle = false;
	private int maxSelectCount = 0;

	public static ImageSelector builder() {
		return new ImageSelector();
	}

	/** The system picker that does the picking offers no camera of its own. */
	public ImageSelector useCamera(boolean useCamera) {
		return this;
	}

	public ImageSelector setSingle(boolean isSingle) {
		this.isSingle = isSingle;
		return this;
	}

	/** The system picker shows its own preview. */
	public ImageSelector canPreview(boolean canPreview) {
		return this;
	}

	/** 0: no limit */
	public ImageSelector setMaxSelectCount(int maxSelectCount) {
		this.maxSelectCount = maxSelectCount;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(IS_SINGLE, isSingle);
		intent.putExtra(MAX_SELECT_COUNT, maxSelectCount);
		activity.startActivityForResult(intent, requestCode);
	}
}
