/*
 * Signals a successful login across the app with a broadcast. getBroadcastReceiver registers a
 * fresh receiver for the login action and stores the callback. The login form calls
 * sendLoginSuccessReceiver once the server accepts the credentials, and every receiver registered
 * at that moment passes the intent to its listener.
 */
package cn.com.pelveno.administrator.myapplication.user.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 登录成功的广播
 */
public class LoginBroadcastReceiver extends BroadcastReceiver {
    /**
     * The filter in getBroadcastReceiver and the intent in sendLoginSuccessReceiver both use this
     * action, so the two stay matched.
     */
    private static final String ACTION_LOGIN = "cn.com.pelveno.administrator.myapplication.LOGIN";
    private ActionListener mListener;

    /**
     * 注册并返回接收器，用完后调用unregisterReceiver
     */
    public static LoginBroadcastReceiver getBroadcastReceiver(Context context, ActionListener listener) {
        LoginBroadcastReceiver receiver = new LoginBroadcastReceiver();
        receiver.mListener = listener;
        context.registerReceiver(receiver, new IntentFilter(ACTION_LOGIN));
        return receiver;
    }

    public static void sendLoginSuccessReceiver(Context context) {
        // setPackage keeps the broadcast inside this app's own package.
        context.sendBroadcast(new Intent(ACTION_LOGIN).setPackage(context.getPackageName()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onLoginReceive(intent);
    }

    public interface ActionListener {
        void onLoginReceive(Intent intent);
    }
}
