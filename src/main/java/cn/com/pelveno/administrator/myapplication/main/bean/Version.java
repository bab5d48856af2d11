/*
 * Latest-version record; Gson maps each field from the same-named JSON key.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

/**
 * 服务器上的最新版本
 */
public class Version {
    public String name;
    public String content;
    public String uptime;
    public String url;
}
