/*
 * greenDAO entity for cached channel news; the boxed Long Id can be null, letting the database
 * assign the key when a new row is inserted.
 */
package cn.com.pelveno.administrator.myapplication.news.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 频道新闻的本地缓存
 */
@Entity
public class NewsCache {
    @Id
    public Long Id;
    public int type;
    public String title;
    public String source;
    public String readnum;
    public String zannum;
    public String crtime;
    public String filephoto;
    public String filename;
    public String photoCache;
    public boolean read;
}
