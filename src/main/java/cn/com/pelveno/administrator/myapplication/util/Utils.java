/*
 * Static helpers for a title-less loading dialog, an MD5 hex digest, the system status bar height
 * and a digit-to-character mapping for numbers. They share no state and can be called in any
 * order.
 */
package cn.com.pelveno.administrator.myapplication.util;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.com.pelveno.administrator.myapplication.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {


    //创建一个只显示loading的无标题透明背景对话框
    public static AlertDialog createDialog(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        ProgressBar pb = new ProgressBar(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout.addView(pb, params);

        pb.setBackgroundResource(R.color.white);
        // Padding values are in pixels, so the white box around the spinner changes size with
        // screen density.
        pb.setPadding(16, 12, 16, 12);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(frameLayout).create();
        // Removing the title and making the window background transparent leaves only the padded
        // spinner visible once the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        return dialog;
    }

    public static String getMd5(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on it; a null str throws NullPointerException.
            digest = md.digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        //digest返回的是一个长度为16的byte数组，需要转换为16进制字符串
        BigInteger bi = new BigInteger(1, digest);// 正数
        String result = bi.toString(16);// 16进制
        // BigInteger drops leading zeros, so a digest whose first byte is 0x0F prints only 31
        // characters and gets one '0' prepended to reach 32.
        for (int i = result.length(); i < 32; i++) {
            result = "0" + result;//前面补0到32位
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Returns 0 below Lollipop, or when the system status_bar_height dimen is not found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = context.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(
                        resourceId);
            }
        }
        return statusBarHeight;
    }

    public static String numToLetter(long num) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each character of the decimal string is shifted by 48. For example, 120 gives bytes 49,
        // 50, 48 and so "ab`", and a minus sign (45) becomes ']'.
        for (byte a : String.valueOf(num).getBytes()) {
            stringBuilder.append((char) (a + 48));//数字字符'0'-'9'偏移48
        }
        return stringBuilder.toString();
    }


}
