/*
 * Shows the news list for one channel, hosted by a NewsContainerFragment whose channel id it
 * reads. Items saved last time are loaded from a per-channel greenDAO database and shown at once,
 * while a pull-to-refresh starts automatically. A refresh replaces the list with page 0 and
 * load-more appends the next page, and both replies are handled by onResponse. mRefresh tells
 * onResponse which kind of request a reply answers. When the fragment is destroyed, whatever the
 * adapter holds is written back as the new cache and the database is closed.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.base.NewsActivityFragment;
import cn.com.pelveno.administrator.myapplication.news.bean.DaoMaster;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCache;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCacheDao;
import cn.com.pelveno.administrator.myapplication.util.Utils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends NewsActivityFragment implements Callback<DataList<News>>, BaseRecyclerAdapter.OnItemClickListener {

    private CoordinatorLayout mSnackbarContainer;
    private NewsAdapter mAdapter;

    private int mStart;
    /**
     * Set just before a refresh request and cleared by its reply or by onFailure, so onResponse
     * can tell a refresh reply from a load-more reply.
     */
    private boolean mRefresh;
    private NewsCacheDao mNewsCacheDao;
    /**
     * Holds the rows read from the cache at start. A refresh that returns items swaps its content,
     * and onDestroy refills it from the adapter before saving.
     */
    private List<NewsCache> mCacheNews;
    private long mChannelId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new NewsAdapter(this);
        recyclerView.setAdapter(mAdapter);

        // Casts the parent, so this fragment must be hosted by NewsContainerFragment, whose
        // create() adds it.
        mChannelId = ((NewsContainerFragment) getParentFragment()).getChannelId();
        Log.d("NewsFragment", "mChannelId:" + mChannelId);

        mSnackbarContainer = view.findViewById(R.id.snackbar_container);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadmoreListener(this::onLoadmore);
        // autoRefresh runs before the cache is opened below, but onRefresh waits 2 seconds before
        // sending the request, so mCacheNews is set before any reply reads it.
        refreshLayout.autoRefresh();

        // Each channel gets its own database file, named from the channel id by Utils.numToLetter.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(getContext(),
                "news-cache-" + Utils.numToLetter(mChannelId));
        mNewsCacheDao = new DaoMaster(devOpenHelper.getWritableDb()).newSession().getNewsCacheDao();
        mCacheNews = mNewsCacheDao.queryBuilder().build().list();
        // The query sets no order, and the rows are reversed before being shown.
        Collections.reverse(mCacheNews);
        mAdapter.addItems(mCacheNews);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            mRefresh = true;
            ServiceApi.BUILD.newsArticle(mChannelId, 0).enqueue(NewsFragment.this);
            // finishRefresh ends the pull animation as soon as the request is sent, not when the
            // reply arrives.
            refreshLayout.finishRefresh();
        }, 2000);
    }

    /**
     * mStart is the next page to request. For example, every refresh fetches page 0 and its reply
     * sets mStart to 1, so the next load-more asks for page 1.
     */
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            ServiceApi.BUILD.newsArticle(mChannelId, mStart).enqueue(NewsFragment.this);
            refreshLayout.finishLoadmore();
        }, 1500);
    }

    @Override
    public void onResponse(Call<DataList<News>> call, Response<DataList<News>> response) {
        // An error status has no body and an error reply no list: both are shown as a failure.
        if (response.body() == null || response.body().data == null) {
            onFailure(call, null);
            return;
        }
        List<News> data = response.body().data;

        if (mRefresh) {
            mStart = 0;
            // An empty refresh reply leaves the in-memory cache untouched. The adapter is still
            // cleared, though, so the screen shows no items.
            if (data.size() > 0) {
                mCacheNews.clear();
                mCacheNews.addAll(data);
            }
            mAdapter.removeAllItems().addItems(data);
            mRefresh = false;
        } else {
            mAdapter.addItems(data);
        }
        // mStart advances only when a page had items. For example, a refresh reply of 10 items
        // sets it to 1 and a load-more reply of 10 makes it 2. An empty reply then leaves it at 2,
        // so the next load-more asks for page 2 again.
        if (data.size() > 0) {
            mStart ++;
        }
    }

    @Override
    public void onFailure(Call<DataList<News>> call, Throwable t) {
        // A failed refresh must not make the next load-more replace the list.
        mRefresh = false;
        Snackbar.make(mSnackbarContainer, "网络崩溃了, 请刷新试试", Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        // setRead marks the row as read before its data is taken. A type that matches none of the
        // three checks opens nothing.
        NewsCache data = mAdapter.setRead(position).getItem(position);
        long id = data.Id;
        //文章类型
        if (data.type == NewsAdapter.TYPE_ARTICLE) {
            NewsArticleActivity.start(getContext(), id);
        }
        //图片类型
        if (data.type == NewsAdapter.TYPE_IMAGE) {
            NewsImageActivity.start(getContext(), id);
        }
        //视频类型
        if (data.type == NewsAdapter.TYPE_VIDEO) {
            // Video items are opened by file name rather than by id.
            NewsVideoActivity.start(getContext(), data.filename);
        }
    }

    @Override
    public void onDestroy() {
        // The saved list is whatever the adapter holds now, including appended load-more pages,
        // not just the last refresh.
        mCacheNews.clear();
        mCacheNews.addAll(mAdapter.getItems());
        mNewsCacheDao.deleteAll();
        // Replaces the whole table: all old rows are deleted, then the current list is inserted in
        // one transaction.
        mNewsCacheDao.insertInTx(mCacheNews);
        // The database is closed here, so this instance cannot use the cache again.
        mNewsCacheDao.getDatabase().close();
        super.onDestroy();
    }
}
