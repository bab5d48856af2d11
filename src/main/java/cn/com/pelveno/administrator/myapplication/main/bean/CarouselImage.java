/*
 * Carousel entry; Gson fills background from the home carousel response.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

/**
 * 首页轮播图
 */
public class CarouselImage {
    public String background;
}
