// Stand-in for Umeng's share SDK (not on Maven Central): open() lists the platforms in a dialog;
// a pick hands the text and link to Android's ACTION_SEND and reports to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
	private String text = "";
	private UMWeb web;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	/** The panel shares text and link; the picture stays with the platform's own page. */
	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++)
			names[i] = platforms[i].name();
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(platforms[which]);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null)
					listener.onCancel(null);
			}
		}).show();
	}

	private void share(SHARE_MEDIA platform) {
		if (listener != null)
			listener.onStart(platform);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		String body = text;
		if (web != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, web.title);
			body = text + "\n" + web.description + (web.url.length() > 0 ? "\n" + web.url : "");
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (send.resolveActivity(activity.getPackageManager()) == null) {
			if (listener != null)
				listener.onError(platform, new IllegalStateException("no app takes " + platform));
			return;
		}
		activity.startActivity(send);
		// onResult fires as soon as the send intent starts, before the chosen app shares anything.
		// Umeng's SDK reports a result only once the platform answers, so here it means only that
		// an app opened.
		if (listener != null)
			listener.onResult(platform);
	}
}
