/*
 * Shows a short toast through the application context, so callers need no Activity of their own.
 */
package cn.com.pelveno.administrator.myapplication.util;

import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.base.BaseApplication;

public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
