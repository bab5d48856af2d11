/*
 * Channel list bean; each Arr pairs a numeric Id with a type label and is also built from database
 * rows.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import java.util.List;

/**
 * 新闻频道列表
 */
public class Channel {
    public List<Arr> arr1;

    public static class Arr {
        public long Id;
        public String type;

        public Arr(long id, String type) {
            this.Id = id;
            this.type = type;
        }
    }
}
