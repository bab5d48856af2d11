/*
 * Shows the comments page shell: the layout's action_bar Toolbar becomes the action bar with a
 * closing arrow, and its title is set afterwards.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

/**
 * 全部评论
 */
public class ArticleCommentActivity extends BaseSuperActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        setSupportActionBar(R.id.action_bar);
        setTitle("全部评论");
    }
}
