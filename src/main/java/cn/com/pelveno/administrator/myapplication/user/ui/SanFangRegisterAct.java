package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import cn.com.pelveno.administrator.myapplication.R;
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
        setTitle("注册");
        ((Button) findViewById(R.id.btn_login)).setText("注册");
        findViewById(R.id.ll_sanfang).setVisibility(View.GONE);
    }

    @Override
    protected Call<Data<Login>> submit(String username, String md5pwd) {
        return ServiceApi.BUILD.userRegister(username, md5pwd);
    }
}
