/*
 * Shows a list of image URLs as swipeable full-screen pages on black. create() passes the URLs
 * under the "ArrayList" extra, and onCreate reads that same key, building one ImageFragment per
 * URL in list order.
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏浏览一组图片
 */
public class ImageBrowser extends BaseSuperActivity {

    public static void create(Activity activity, ArrayList<String> images) {
        Intent intent = new Intent(activity, ImageBrowser.class);
        intent.putStringArrayListExtra("ArrayList", images);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        // A pager built in code has no id, so it gets one here for saving its state.
        viewPager.setId(R.id.view_pager);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        List<Fragment> fragments = new ArrayList<>();
        // The extra must be present, as create() supplies it; an empty list yields a pager with no
        // pages.
        for (String url : getIntent().getStringArrayListExtra("ArrayList")) {
            fragments.add(ImageFragment.newInstance(url));
        }
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
    }
}
