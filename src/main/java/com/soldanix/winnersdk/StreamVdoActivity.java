/*
 * Plays the stream at the "url" extra in a VideoView with standard media controls, starting as
 * soon as the activity is created.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video of a "vdo" push (extra "url") that is not a YouTube link. */
public class StreamVdoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stream_vdo);
		VideoView mVvStream = (VideoView) findViewById(R.id.mVvStream);
		mVvStream.setMediaController(new MediaController(this));
		mVvStream.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// Calling start before the video is prepared is allowed; VideoView begins playback once
		// preparation finishes.
		mVvStream.start();
	}
}
