/*
 * Shows one news article. The article id passed in the launching Intent is fetched through
 * ServiceApi, and the page URL in the reply is shown in a WebView. When that page reports full
 * progress, the native header, the recommended-article list and the comment list are filled from
 * the same reply. A failed or empty reply reveals a restart view whose button repeats the request.
 * The reply's share fields are kept so that the share button, made visible by createView, can open
 * ShareHelper, and results from the share screens are passed on to UMShareAPI in onActivityResult.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.news.bean.Article;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsArticleActivity extends BaseSuperActivity
        implements Callback<Data<Article>>, BaseRecyclerAdapter.BindViewHolder<Article.RecArticle>, BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, ShareHelper.CallShareSuccessListener {

    private ProgressBar mProgressBar;
    private ImageButton mIbnShare;
    private View mRestartContainer;
    /**
     * Kept as a field because onItemClick reads the tapped recommended item back from it.
     */
    private BaseRecyclerAdapter<Article.RecArticle> mAdapter;

    /**
     * Copied from the reply in onResponse. mShareTitle stays null until then, and onClick checks
     * it before offering to share.
     */
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mSharePhoto;


    /**
     * Opens this screen for an article id under the "Long" extra. onItemClick also calls it, so a
     * recommended article opens as a new instance on top of the current one.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, NewsArticleActivity.class);
        intent.putExtra("Long", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_news_article);
        setSupportActionBar(R.id.action_bar, Color.TRANSPARENT);
        mIbnShare = findViewById(R.id.ibn_share);
        mIbnShare.setOnClickListener(this);
        mRestartContainer = findViewById(R.id.restart_container);
        mProgressBar = findViewById(R.id.progress_bar);
        NestedScrollView nestedScrollView = findViewById(R.id.nested_scroll_view);
        // A missing extra gives id 0, which is still sent to the server. The restart button below
        // reuses the same id.
        long id = getIntent().getLongExtra("Long", 0);
        Log.d("NewsArticleActivity", "id:" + id);

        // The reply arrives in this activity's onResponse or onFailure.
        ServiceApi.BUILD.newsArticleDetails(id).enqueue(this);

        // Tapping the transparent action bar scrolls the whole page back to the top.
        findViewById(R.id.action_bar).setOnClickListener((v) -> {
            nestedScrollView.fullScroll(View.FOCUS_UP);
        });

        findViewById(R.id.tv_restart).setOnClickListener((v) -> {
            // Hides the error view first, so it only reappears if this retry fails too.
            mRestartContainer.setVisibility(View.GONE);
            ServiceApi.BUILD.newsArticleDetails(id).enqueue(this);
        });
    }

    @Override
    public void onResponse(Call<Data<Article>> call, Response<Data<Article>> response) {
        // An error status has no body and an error reply no data: both are shown as a failure.
        if (response.body() == null || response.body().data == null) {
            onFailure(call, null);
            return;
        }
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.articleURL));
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.crtime));
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.sharePhoto));
        Log.d("NewsArticleActivity", String.valueOf(response.body().data.title));

        // Clears the error view left by an earlier failed attempt.
        mRestartContainer.setVisibility(View.GONE);

        Article article = response.body().data;

                mShareTitle = article.title;
                mShareContent = article.shareContent;
                mShareUrl = article.shareUrl;
                mSharePhoto = article.sharePhoto;


        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(article.articleURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped inside the page load in this same WebView instead of being handed
                // to another app. Returning true tells the WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Drives the progress bar. This check runs for every page the WebView loads, so
                // following a link inside it calls createView again with the same article and
                // builds new adapters each time.
                mProgressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    createView(article);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onFailure(Call<Data<Article>> call, Throwable t) {
        // Only reveals the restart view; its button sends the same request again.
        mRestartContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the screen from the reply once the web page has loaded. The title and source lose
     * their background, and the progress bar and placeholder are hidden, so the finished page
     * replaces the loading look.
     */
    private void createView(Article article) {
        mIbnShare.setVisibility(View.VISIBLE);
        setText(R.id.tv_title, article.title);
        setText(R.id.tv_source, article.source).setBackgroundColor(Color.TRANSPARENT);
        setText(R.id.tv_crtime, article.crtime);
        setTextVisible(R.id.tv_zannum, article.zannum);
        setTextVisible(R.id.tv_readnum, article.readnum);
        findViewById(R.id.tv_title).setBackgroundColor(Color.TRANSPARENT);

        mProgressBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.view_placeholder).setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so this list moves with the surrounding NestedScrollView
        // instead of scrolling on its own. The auto-measuring layout manager gives it its full
        // height.
        recyclerView.setNestedScrollingEnabled(false);
        // This activity binds the rows in onBindViewHolder and handles their taps in onItemClick.
        mAdapter = new BaseRecyclerAdapter<>(article.list, R.layout.item_news_article, this, this);
        recyclerView.setAdapter(mAdapter);
        // Each section heading appears only when its list is non-empty; a null list counts as
        // empty.
        findViewById(R.id.tv_recommend).setVisibility(article.list != null && article.list.size() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_comment).setVisibility(article.reviewlist != null && article.reviewlist.size() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_more_comment).setVisibility(article.reviewlist != null && article.reviewlist.size() > 0 ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView2 = findViewById(R.id.recycler_view2);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setSmoothScrollbarEnabled(true);
        manager2.setAutoMeasureEnabled(true);
        recyclerView2.setLayoutManager(manager2);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setNestedScrollingEnabled(false);
        // Comment rows are bound inline: nickname, text, and an avatar that Picasso loads and
        // CircleTransform crops.
        recyclerView2.setAdapter(new BaseRecyclerAdapter<>(article.reviewlist,
                R.layout.item_news_comment, (holder, data, position) -> {
            holder.text(R.id.tv_review_nickname, data.review_nickname)
                    .text(R.id.tv_review_content, data.review_content);
            Picasso.with(NewsArticleActivity.this).load(data.review_head).transform(new CircleTransform())
                    .into((ImageView) holder.findViewById(R.id.iv_review_head));
        }));

        findViewById(R.id.tv_more_comment).setOnClickListener((v) -> {
            // No article id goes with this start, so ArticleCommentActivity receives nothing from
            // this screen.
            startActivity(ArticleCommentActivity.class);
        });
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, Article.RecArticle data, int position) {
        // The row layout has a like count, which is hidden for recommended rows. The picture is
        // loaded at 120 by 85 through the holder's image helper.
        holder.findViewById(R.id.tv_zan_num).setVisibility(View.GONE);
        holder.text(R.id.tv_title, data.list_title)
                .text(R.id.tv_source, data.list_source);
        holder.text(R.id.tv_read_num, data.list_readnum)
                .image(R.id.iv_picture, data.list_photo, 120, 85);
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        // mAdapter is assigned in createView, and rows only exist after that, so it is set by the
        // time a tap arrives.
        Article.RecArticle data = mAdapter.getItem(position);
        start(this, data.list_id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibn_share) {
            // An empty title means no reply has arrived yet, so the tap does nothing.
            if (!TextUtils.isEmpty(mShareTitle)) {
                new ShareHelper(this).setShareInfo(mShareTitle, mShareContent, mShareUrl, mSharePhoto)
                        .setCallShareSuccessListener(this).create().show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK opens its own screens and needs their results forwarded here to complete
        // sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShareSuccess() {
        // Shows a short toast confirming the share.
        ToastUtils.show("分享成功");
    }
}
