/*
 * Plays a video whose address arrives as the "String" extra set by start, in a VideoView with
 * standard media controls; the back button acts like the system back key.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;

public class NewsVideoActivity extends BaseSuperActivity {
    public static void start(Context context,String str) {
        Intent intent = new Intent(context, NewsVideoActivity.class);
        intent.putExtra("String",str);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_news_video);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        String videoUrl = getIntent().getStringExtra("String");
        final VideoView videoView = findViewById(R.id.video_view);
        // Places the video surface above the window so the window does not cover it.
        videoView.setZOrderOnTop(true);

        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);
        // Parses the extra as given; NewsSearchResultActivity passes the item's filename here.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();

    }
}
