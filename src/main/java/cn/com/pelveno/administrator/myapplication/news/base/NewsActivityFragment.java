package cn.com.pelveno.administrator.myapplication.news.base;

import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

/**
 * 新闻模块Fragment的基类
 */
public class NewsActivityFragment extends BaseSuperFragment {
}
