/*
 * Same envelope as Data, but with the payload as a list.
 */
package cn.com.pelveno.administrator.myapplication.base;

import java.util.List;

/**
 * 服务器返回的列表
 */
public class DataList<T> {
    public Data.Result result;
    public List<T> data;
}
