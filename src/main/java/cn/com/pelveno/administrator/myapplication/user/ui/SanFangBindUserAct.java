/*
 * Reuses the login form to link an existing account. start stores a type under the "Integer"
 * extra, and onCreate relabels the form. submit sends the credentials with that type to the bind
 * endpoint, and the parent's onResponse handles the answer.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;

import retrofit2.Call;

/**
 * 三方登录后绑定已有账号
 */
public class SanFangBindUserAct extends LoginActivity {

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, SanFangBindUserAct.class);
        starter.putExtra("Integer", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAsForm("绑定");
    }

    @Override
    protected Call<Data<Login>> submit(String username, String md5pwd) {
        // Falls back to SanFangLoginAct.WEIXIN when the activity was started without the extra.
        return ServiceApi.BUILD.userBind(username, md5pwd, getIntent().getIntExtra("Integer", SanFangLoginAct.WEIXIN));
    }
}
