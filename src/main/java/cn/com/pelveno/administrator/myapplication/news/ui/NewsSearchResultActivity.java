/*
 * Shows paged news search results for a keyword passed in through start. onCreate reuses the
 * search layout with the input read-only, shows a progress dialog and requests page 0. Each
 * load-more requests page mStart. The activity is its own network callback: onResponse appends
 * results to NewsSearchAdapter and advances mStart after a non-empty page. It is also the item
 * click listener, which marks a row read and opens the article, image or video screen.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCache;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NewsSearchResultActivity extends BaseSuperActivity
        implements retrofit2.Callback<DataList<News>>, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Intent extra key that carries the keyword from start to onCreate.
     */
    private static final String          RESULT = "result";
    private              EditText        mEditStr;
    private              RecyclerView    mRecycleView;
    /**
     * Next page index sent to newsSearch; it starts at 0 and goes up after each non-empty page.
     */
    private              int             mStart;
    private              NewsSearchAdapter mAdapter;
    private              ProgressDialog  mDialog;
    private              TextView        mTvNo;
    private              SmartRefreshLayout smartRefreshLayout;

    /**
     * Opens this screen with the keyword as an extra; NewsSearchActivity calls it for typed and
     * history searches.
     */
    public static void start(Activity activity, String str) {
        Intent intent = new Intent(activity, NewsSearchResultActivity.class);
        intent.putExtra(RESULT,str);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setLightStatusBar(this, true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_news_search);
        String keyword = getIntent().getStringExtra(RESULT);
        setSupportActionBar(R.id.action_bar);
        mEditStr = findViewById(R.id.et_input);
        // This screen shares the search layout, so the search button and history section are
        // hidden and the input only shows the keyword.
        findViewById(R.id.tv_search).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_hository).setVisibility(View.GONE);
        mTvNo = findViewById(R.id.tv_no_result);
        mEditStr.setText(keyword);
        mEditStr.setFocusable(false);
        mEditStr.setFocusableInTouchMode(false);
        mEditStr.setEnabled(false);

        smartRefreshLayout = findViewById(R.id.refresh_layout);
        smartRefreshLayout.setEnableRefresh(false);
        // Load-more is the only gesture here; pull-to-refresh is turned off just above.
        smartRefreshLayout.setOnLoadmoreListener(this::onLoadmore);
        mRecycleView = findViewById(R.id.recycler_view);
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("搜索中...");
        mDialog.show();

        // Retrofit delivers callbacks on the Android main thread, so onResponse runs after
        // onCreate returns, when mAdapter has been set below.
        ServiceApi.BUILD.newsSearch(keyword,0).enqueue(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewsSearchAdapter(this, this);
        mRecycleView.setAdapter(mAdapter);
    }

    public void onLoadmore(RefreshLayout refreshlayout) {
        // Waits 1500 ms, then requests page mStart with the shown keyword and ends the load-more
        // animation at once, without waiting for the response.
        refreshlayout.getLayout().postDelayed(() -> {
            String keyword = mEditStr.getText().toString();
            ServiceApi.BUILD.newsSearch(keyword,mStart).enqueue(this);

            refreshlayout.finishLoadmore();
        }, 1500);
    }

    @Override public void onResponse(Call<DataList<News>> call, Response<DataList<News>> response) {
        mDialog.dismiss();
        // A missing body or data list is ignored once the dialog is hidden.
        if (response == null || response.body() == null || response.body().data == null) return;
        List<News> newses = response.body().data;
        // The no-result text shows only when the first page is empty, and load-more is then turned
        // off; pages 0 and 1 with results make mStart 2, and an empty page 2 leaves it at 2.
        if (newses.size() == 0 && mStart == 0) {
            mTvNo.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        }
        mAdapter.addData(newses);
        if (newses.size() > 0) {
            mStart++;
        }
    }

    /**
     * A failure only hides the dialog; mStart stays the same, so the next load-more asks for the
     * same page.
     */
    @Override public void onFailure(Call<DataList<News>> call, Throwable t) {
        mDialog.dismiss();
    }

    @Override public void onItemClick(RecyclerViewHolder holder, int position) {
        // setRead greys the row, and the same item then supplies the Id and filename used below.
        NewsCache news = mAdapter.setRead(position).getItem(position);
        int type = mAdapter.getItemViewType(position);
        long id = news.Id;
        // Articles (the three ARTICLE_ kinds) and images open by Id, while videos open by filename.
        switch (type) {
            case NewsSearchAdapter.ARTICLE_ONE_PHOTO:
            case NewsSearchAdapter.ARTICLE_PHOTOS:
            case NewsSearchAdapter.ARTICLE_NO_PHOTO:

                NewsArticleActivity.start(this, id);
                break;
        }
        switch (type) {
            case NewsSearchAdapter.IMAGE:

                NewsImageActivity.start(this, id);
                break;
        }
        switch (type) {
            case NewsSearchAdapter.VIDEO:

                NewsVideoActivity.start(this, news.filename);
                break;
        }
    }
}
