/*
 * Gallery detail bean; filephoto lists its images as strings, in JSON order.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

/**
 * 图集详情
 */
public class Picture {
    public String title;
    public String source;
    public String crtime;
    public String readnum;
    public List<String> filephoto;
}
