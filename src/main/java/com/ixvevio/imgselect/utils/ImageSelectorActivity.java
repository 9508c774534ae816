/*
 * Hands image picking to the platform's content picker and returns what it picks to the
 * ImageSelector caller. onCreate starts an image GET_CONTENT request, asking for multiple
 * selection unless single mode was set. onActivityResult gathers the returned URIs, keeps at most
 * the requested maximum, and finishes with a select_result string list. Any answer that is not OK,
 * or has no data, finishes with RESULT_CANCELED.
 */
package com.ixvevio.imgselect.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Hands the picking to the system picker and turns its answer into select_result.
 */
public class ImageSelectorActivity extends Activity {
	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the picker is already open, and starting it
		// again would stack a second one.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !getIntent().getBooleanExtra(ImageSelector.IS_SINGLE, false));
			startActivityForResult(pick, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		// Several picks arrive as ClipData, while a single pick may come only through getData().
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++)
				uris.add(clip.getItemAt(i).getUri());
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		int max = getIntent().getIntExtra(ImageSelector.MAX_SELECT_COUNT, 0);
		ArrayList<String> paths = new ArrayList<String>();
		for (Uri uri : uris) {
			if (max > 0 && paths.size() >= max)
				break;
			paths.add("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
		finish();
	}
}
