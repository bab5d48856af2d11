/*
 * Reuses the login form to create an account. onCreate relabels it, and submit sends only the
 * username and hashed password to the register endpoint, so a success is cached and broadcast just
 * as a login is.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;

import retrofit2.Call;

/**
 * 三方登录后注册新账号
 */
public class SanFangRegisterAct extends LoginActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAsForm("注册");
    }

    @Override
    protected Call<Data<Login>> submit(String username, String md5pwd) {
        return ServiceApi.BUILD.userRegister(username, md5pwd);
    }
}
