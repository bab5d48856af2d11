/*
 * Article detail bean that Gson fills from the article response, with recommended articles in list
 * and reviews in reviewlist.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

/**
 * 文章详情，带推荐文章和评论
 */
public class Article {
    public String title;
    public String source;
    public String crtime;
    public String zannum;
    public String readnum;
    public String articleURL;
    public String shareContent;
    public String shareUrl;
    public String sharePhoto;
    public List<RecArticle> list;
    public List<Review> reviewlist;

    /**
     * Recommended article entry, whose JSON keys carry the list_ prefix.
     */
    public static class RecArticle {
        public long list_id;
        public String list_title;
        public String list_source;
        public String list_readnum;
        public String list_photo;
    }

    /**
     * One review, whose JSON keys carry the review_ prefix.
     */
    public static class Review {
        public String review_nickname;
        public String review_content;
        public String review_head;
    }
}
