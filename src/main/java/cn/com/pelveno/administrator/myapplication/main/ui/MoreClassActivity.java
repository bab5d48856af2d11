/*
 * Shows a page with only a titled toolbar; the layout must contain the action_bar Toolbar, which
 * becomes the action bar whose arrow closes the page.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;

/**
 * 更多分类
 */
public class MoreClassActivity extends BaseSuperActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        setSupportActionBar(R.id.action_bar);
        setTitle("更多分类");
    }
}
