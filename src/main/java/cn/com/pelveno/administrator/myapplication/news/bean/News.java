/*
 * Adds the photo list and a getter for the inherited type field.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

/**
 * 服务器返回的新闻，比缓存多了图片列表
 */
public class News extends NewsCache {
    public List<String> photoList;

    public int getType() {
        return type;
    }
}
