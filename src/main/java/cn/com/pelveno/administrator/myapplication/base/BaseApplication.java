/*
 * Stores the Application in a static field during onCreate so code lacking a Context can get one
 * from getContext().
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.app.Application;
import android.content.Context;

/**
 * 保存全局Context，供ToastUtils使用
 */
public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
