package activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import ir.dreamapps.mashiane.R;

import java.util.Map;

/**
 * Plays a stream in the platform's video view: the address in the "URL" extra, requested with
 * the headers in the "authorization" extra.
 */
public class VideoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((TextView) findViewById(R.id.txtTitle)).setText(title());
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(stream(), headers());
        videoView.start();
    }

    protected Uri stream() {
        return Uri.parse(getIntent().getStringExtra("URL"));
    }

    @SuppressWarnings("unchecked")
    protected Map<String, String> headers() {
        return (Map<String, String>) getIntent().getSerializableExtra("authorization");
    }

    protected String title() {
        return "";
    }
}
