package cn.com.pelveno.administrator.myapplication.news.bean;

/**
 * 小视频的服务器接口数据
 */
public class SmallVideo {
}
