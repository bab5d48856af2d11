/*
 * News tab: shows one NewsContainerFragment page per channel in a ViewPager with matching tabs.
 * Channels come from the local channel database, or, when it is empty, from the server, whose
 * reply also fills the database; both paths end in initChannel. initChannel picks the starting
 * page from the saved preference and then from MainActivity's pending index, and onDestroy saves
 * the current page back. Returning from channel management can rebuild the whole pager from the
 * database.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import cn.com.pelveno.administrator.myapplication.news.ui.ChannelMgrActivity;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsContainerFragment;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsSearchActivity;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 新闻
 */
public class NewsFragment extends BaseSuperFragment implements Callback<Data<Channel>> {
    /**
     * Preferences key under which the current page index is saved.
     */
    private final String VIEW_PAGER_INDEX = "vpi";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Titles and fragments are parallel lists, one entry per channel in the same order.
     */
    private List<String> mContentFragmentTitles;
    private List<Fragment> mContentFragments;
    private ChannelManagementlDb.ChannelSQL mDataBase;
    private Handler mHandler;
    /**
     * Set by initChannel, so it is null until channels have loaded.
     */
    private SharedPreferences mSharedPrefs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler = new Handler();
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);

        mContentFragmentTitles = new ArrayList<>();
        mContentFragments = new ArrayList<>();

        view.findViewById(R.id.ib_channel_management).setOnClickListener(this::channelManagement);
        view.findViewById(R.id.ib_search).setOnClickListener(this::onSearchClick);
        mDataBase = ChannelManagementlDb.build(getContext());
        //网站频道列表
        List<Channel.Arr> arr = mDataBase.get();
        // A missing or empty local list triggers the network fetch, with this fragment as the
        // callback.
        if (arr == null || arr.size() == 0) {
            ServiceApi.BUILD.newsChannel().enqueue(this);
        } else {
            Log.d("NewsActivity", "本地数据库");
            initChannel(arr);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result -6 jumps to the returned tab. Result 16 saves the returned tab and rebuilds the
        // pager in place from the stored order, opening on that tab; the old channel pages go
        // first, or the pager adapter would hand them back for the new positions, and so does the
        // old page listener, as initChannel adds its own. That branch
        // needs mSharedPrefs, which is set only once initChannel has run.
        if (requestCode == 6) {
            Log.d("NewsActivity", "START_REQUEST_CODE");
            if (resultCode == -6) {
                // Falls back to page 0 when the extra is absent.
                int index = data.getIntExtra("Integer", 0);
                mViewPager.setCurrentItem(index);
            }
            if (resultCode == 16) {
                int index = data.getIntExtra("Integer", 0);
                mSharedPrefs.edit().putInt(VIEW_PAGER_INDEX, index).apply();
                mViewPager.setAdapter(null);
                mViewPager.clearOnPageChangeListeners();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (Fragment fragment : mContentFragments) {
                    transaction.remove(fragment);
                }
                transaction.commitNowAllowingStateLoss();
                initChannel(mDataBase.get());
            }
        }
    }

    @Override
    public void onResponse(Call<Data<Channel>> call, Response<Data<Channel>> response) {
        // An error reply carries no data; it is dropped like a failure.
        if (response.isSuccessful() && response.body().data != null) {
            List<Channel.Arr> arr = response.body().data.arr1;
            Log.d("NewsActivity", "网络初始化");
            // Each channel is written to the database so later starts can skip the network; the
            // pages are then built from this reply directly.
            for (Channel.Arr a : arr) {
                mDataBase.add(a.Id, a.type);
            }
            initChannel(arr);
        }
    }


    @Override
    public void onFailure(Call<Data<Channel>> call, Throwable t) {

    }

    private void channelManagement(View view) {
        ChannelMgrActivity.start(this);
    }

    private void initChannel(List<Channel.Arr> channel) {
        // Cleared first so that a rebuild does not append to the previous pages.
        mContentFragmentTitles.clear();
        mContentFragments.clear();
        for (Channel.Arr c : channel) {
            mContentFragmentTitles.add(c.type);
            // Page i loads channel i's Id, and its tab title is that channel's type.
            mContentFragments.add(NewsContainerFragment.newInstance(c.Id));
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mContentFragments, mContentFragmentTitles);
        mViewPager.setAdapter(adapter);
        // The tabs are rebuilt from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps every channel page alive once it has been created.
        mViewPager.setOffscreenPageLimit(mContentFragments.size());
        // onPageScrolled fires many times during a swipe with the leftmost visible page, so
        // create() runs repeatedly on that page.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                ((NewsContainerFragment) mContentFragments.get(position)).create();
            }
        });
        mSharedPrefs = getSuperActivity().getSharedPreferences("news_pref", Context.MODE_PRIVATE);
        // Saved page, defaulting to 1; ViewPager clamps an index past the last page.
        int index = mSharedPrefs.getInt(VIEW_PAGER_INDEX, 1);
        mViewPager.setCurrentItem(index);
        if (getSuperActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getSuperActivity();
            // A pending index from MainActivity overrides the saved one and is reset to -100 so
            // that it applies only once.
            if (mainActivity.getNewsIndex() != -100) {
                mViewPager.setCurrentItem(mainActivity.getNewsIndex());
                mainActivity.mNewsIndex = -100;
            }
        }
    }

    public void setViewPagerIndex(int index) {
        // Needs onViewCreated to have run, since mViewPager is set there.
        mViewPager.setCurrentItem(index);
    }

    private void onSearchClick(View v) {
        startActivity(NewsSearchActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // preferences exist only once the channels were loaded
        if (mSharedPrefs != null) {
            // Saves the current page, which the next initChannel reads.
            mSharedPrefs.edit().putInt(VIEW_PAGER_INDEX, mViewPager.getCurrentItem()).apply();
        }
    }
}
