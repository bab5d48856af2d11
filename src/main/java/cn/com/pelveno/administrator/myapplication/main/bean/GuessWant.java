/*
 * Recommended product row; Gson maps each field from the same-named JSON key.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

/**
 * 猜你喜欢
 */
public class GuessWant {
    public long pid;
    public String title;
    public String shopname;
    public String price;
    public String photo;
}
