/*
 * Generic envelope that Gson fills from a response: a result code plus one payload object.
 */
package cn.com.pelveno.administrator.myapplication.base;

/**
 * 服务器返回的单个对象：result.code 为 "200" 表示成功
 */
public class Data<T> {
    public Result result;
    public T data;

    public static class Result {
        public String code;
    }
}
