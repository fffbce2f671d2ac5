/*
 * Builds the whole screen from one VideoView, attaches the platform media controller and starts
 * streaming the URI given in the "video_url" extra.
 */
package com.ElneZa.MemberSuite.media;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ElneZa.MemberSuite.utility.BaseActivity;

/**
 * Plays the video at the "video_url" extra, with the platform's controls.
 */
public class VideoStreamingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        // The VideoView is the content view itself, so it fills the window without a layout file.
        setContentView(video);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        video.start();
    }
}
