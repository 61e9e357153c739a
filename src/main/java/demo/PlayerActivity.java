package demo;

import activity.AppConfig;
import activity.VideoActivity;

import android.net.Uri;

import com.google.android.exoplayer.CommonUtility;

import java.util.Map;

import webservice.WebService;

/**
 * Plays a video's stream: the intent's data, with the title in "video_title", requested with the
 * user's authorization as the player reads it from the app's preferences.
 */
public class PlayerActivity extends VideoActivity {

    @Override
    protected Uri stream() {
        return getIntent().getData();
    }

    @Override
    protected Map<String, String> headers() {
        return WebService.authorization(CommonUtility.getUserId(), CommonUtility.getVerificationCode(), AppConfig.getSalt());
    }

    @Override
    protected String title() {
        return getIntent().getStringExtra("video_title");
    }
}
