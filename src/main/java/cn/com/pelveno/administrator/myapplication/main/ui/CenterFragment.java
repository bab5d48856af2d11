/*
 * Hosts the user center and swaps in a buyer or seller page according to the cached login type.
 * The view starts as a frame holding an inflated buyer layout as a placeholder, and every leaf
 * view of that placeholder sends the user to login. After the view is created it registers a login
 * broadcast receiver with itself as listener. It then calls onLoginReceive once itself, so the
 * cached login is applied without waiting for a broadcast. The chosen type is kept in a static
 * field readable without an instance, and the receiver is unregistered when the view is destroyed.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;

public class CenterFragment extends BaseSuperFragment implements LoginBroadcastReceiver.ActionListener{

    /**
     * These are the values stored in sUserType; they differ from the cached login type, where 1
     * maps to USER_BUYERS and 2 to USER_SELLER.
     */
    public static final int USER_BUYERS = 0;
    public static final int USER_SELLER = 1;

    /**
     * 用户类型
     */
    private static int sUserType;
    /**
     * 登录广播
     */
    private LoginBroadcastReceiver mBroadcastReceiver;
    /** Fragment容器ID*/
    @SuppressLint("ResourceType") @IdRes
    private int FRAGMENT_ID = 0xFFAB12;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getContext());
        // The id lets the child fragment transactions in onLoginReceive target this frame.
        layout.setId(FRAGMENT_ID);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fm_center_buyers, layout, false);
        layout.addView(v);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册登录监听
        mBroadcastReceiver = LoginBroadcastReceiver.getBroadcastReceiver(getContext(), this);
        promptLoginOnClick(view);
        onLoginReceive(null);
    }

    /**
     * Walks the view tree depth-first and gives every non-ViewGroup view a click handler that
     * shows a login prompt and starts the login screen with request code 6; containers get no
     * handler themselves. Only views present when it runs are covered, which here are the
     * placeholder's, since child fragments are committed afterwards.
     */
    private void promptLoginOnClick(View view){
        if(!(view instanceof ViewGroup))return;
        for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
            View v = ((ViewGroup) view).getChildAt(i);
            if(v instanceof ViewGroup){
                promptLoginOnClick(v);
                continue;
            }
            v.setOnClickListener((t) -> {
                ToastUtils.show("请先登录");
                startActivityForResult(LoginActivity.class, 6);
            });
        }
    }

    /**
     * 获取用户类型
     */
    public static int getUserType(){
        // Static, so it reflects the most recent onLoginReceive of any instance; before any buyer
        // or seller login has been applied it is 0, which equals USER_BUYERS.
        return sUserType;
    }

    /**
     * Type 1 shows the buyer center with a light status bar and type 2 the seller center with a
     * dark one; any other type leaves the placeholder and the previous sUserType.
     */
    @Override
    public void onLoginReceive(Intent intent) {
        // The intent argument is not read, and the decision rests only on the cached login, which
        // is why onViewCreated can pass null. Example: a cached type of 2 sets sUserType to
        // USER_SELLER, that is 1.
        Login login = Login.getCache(getActivity());
        if(login.type == 1){
            // Replaces the earlier center child; the placeholder layout is a plain view, so it stays
            // and the new child is drawn over it.
            getChildFragmentManager().beginTransaction()
                    .replace(FRAGMENT_ID, new BuyersCenterFragment())
                    .commitAllowingStateLoss();
            sUserType = USER_BUYERS;
            getSuperActivity().setStatusBarColor(getDrawableColor(R.color.yellow));
            LightStatusBarUtils.setLightStatusBar(getSuperActivity(), true);
            LightStatusBarUtils.setAndroidNativeLightStatusBar(getSuperActivity(), true);
        }
        if(login.type == 2){
            getChildFragmentManager().beginTransaction()
                    .replace(FRAGMENT_ID, new SellerCenterFragment())
                    .commitAllowingStateLoss();
            sUserType = USER_SELLER;
            getSuperActivity().setStatusBarColor(getDrawableColor(R.color.blue));
            LightStatusBarUtils.setLightStatusBar(getSuperActivity(), false);
            LightStatusBarUtils.setAndroidNativeLightStatusBar(getSuperActivity(), false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered with each view in onViewCreated, so released with it.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }
}
