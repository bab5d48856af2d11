/*
 * Shows a swipeable gallery for a picture post. The id from the launching Intent is fetched
 * through ServiceApi, and the reply fills in the title, source, time and read count. It also
 * supplies one ImageFragment page per photo URL. mTitle holds the "/count" and title suffix, and
 * the page listener puts the current page number in front of it. Tapping any picture toggles the
 * action bar and the bottom view.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ImageFragment;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.Picture;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsImageActivity extends BaseSuperActivity
        implements Callback<Data<Picture>>, View.OnClickListener {

    private ViewPager mViewPager;
    private TextView mTvTitle;
    private String mTitle;
    private boolean mFullScreen;

    public static void start(Context context, long id){
        Intent intent = new Intent(context, NewsImageActivity.class);
        intent.putExtra("Long", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_news_image);
        setSupportActionBar(R.id.action_bar, Color.BLACK);
        mViewPager = findViewById(R.id.view_pager);
        mTvTitle = findViewById(R.id.tv_title);
        // A missing extra gives id 0, which is still requested.
        long id = getIntent().getLongExtra("Long", 0);
        ServiceApi.BUILD.newsPictureDetails(id).enqueue(this);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page numbers start at 1. For example, with 5 photos, selecting position 1 shows
                // "2/5", a carriage return, then the title.
                mTvTitle.setText((position + 1) + mTitle);
            }
        });
    }

    @Override
    public void onResponse(Call<Data<Picture>> call, Response<Data<Picture>> response) {
        // An error status has no body and an error reply no data: both are dropped like a failure.
        if (response.body() == null || response.body().data == null) return;
        Picture info = response.body().data;
        // Built before the adapter is set below, so the page listener finds it filled in when
        // pages change.
        mTitle  = "/" + info.filephoto.size() + "\r" +info.title;
        mTvTitle.setText("1" + mTitle);
        setText(R.id.tv_source, info.source);
        setText(R.id.tv_crtime, info.crtime);
        setText(R.id.tv_readnum, info.readnum);

        List<Fragment> fragments = new ArrayList<>();
        for (String s : info.filephoto) {
            // Every page reports its taps to this activity's onClick.
            fragments.add(ImageFragment.newInstance(s).setClickListener(this));
        }
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        // Keeps every page alive instead of recreating pages on swipe. ViewPager raises a limit
        // below 1 to 1, so an empty photo list still gives a valid limit.
        mViewPager.setOffscreenPageLimit(info.filephoto.size());
    }

    @Override
    public void onFailure(Call<Data<Picture>> call, Throwable t) {

    }

    /**
     * A tap on any picture toggles the action bar and the bottom view together. mFullScreen is
     * true while they are hidden.
     */
    @Override
    public void onClick(View v) {
        if (!mFullScreen) {
            findViewById(R.id.action_bar).setVisibility(View.GONE);
            findViewById(R.id.ll_bottom_view).setVisibility(View.GONE);
        }else{
            findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_bottom_view).setVisibility(View.VISIBLE);
        }
        mFullScreen = !mFullScreen;
    }
}
