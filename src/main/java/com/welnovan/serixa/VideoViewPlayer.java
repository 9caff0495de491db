/*
 * Fills the activity with a VideoView, attaches the platform's playback controls and starts
 * streaming the address from the intent's "Link" extra, whose key starts with a capital L.
 */
package com.welnovan.serixa;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the address of the "Link" extra full screen.
 */
public class VideoViewPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("Link")));
		video.start();
	}
}
