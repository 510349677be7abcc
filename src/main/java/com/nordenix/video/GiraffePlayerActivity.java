package com.nordenix.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The app's own video player: plays a video from a path or URL over the whole screen, with the
 * system's media controls.
 */
public class GiraffePlayerActivity extends Activity {

    /**
     * videoId names the video (the box's fid, or the file name of a local file).
     */
    public static void play(Activity activity, String url, String videoId, String title, boolean autoPlay) {
        Intent intent = new Intent(activity, GiraffePlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("autoPlay", autoPlay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        if (getIntent().getBooleanExtra("autoPlay", false)) {
            videoView.start();
        }
    }
}
