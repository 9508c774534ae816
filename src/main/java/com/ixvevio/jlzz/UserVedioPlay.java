/*
 * Plays the video whose address comes in the c_go_spfile extra. A VideoView built in code is the
 * whole content view, with a MediaController for the play controls, and playback starts as soon as
 * the URI is set.
 */
package com.ixvevio.jlzz;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放视频（c_go_spfile）
 */
public class UserVedioPlay extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("c_go_spfile")));
		videoView.start();
	}
}
