/*
 * Collects a username and password, hashes the password with MD5 and submits the pair through a
 * Retrofit call, with the activity itself as the callback. When the result code is "200" it stores
 * the credentials and the returned login data, broadcasts the login and closes. Any other result
 * shows a toast built from the current title. Subclasses reuse the form by overriding submit for
 * another endpoint and calling showAsForm to relabel it, so onResponse and its caching serve all
 * of them.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号密码登录，或选择三方登录。注册和绑定页面沿用这个表单，只换提交的接口
 */
public class LoginActivity extends BaseSuperActivity implements Callback<Data<Login>> {
    private EditText mEtUsername;
    private EditText mEtPassword;
    /**
     * Both fields are set just before the request is queued and read back in onResponse, so the
     * stored user is what was submitted even if the fields are edited meanwhile.
     */
    private String mUsername;
    private String mMd5pwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar(R.id.action_bar);
        setTitle("登录");
        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this::onSubmitClick);
        // Each of these three buttons hands SanFangLoginAct its own type constant.
        findViewById(R.id.ib_weixin).setOnClickListener(v -> SanFangLoginAct.start(this, SanFangLoginAct.WEIXIN));
        findViewById(R.id.ib_qq).setOnClickListener(v -> SanFangLoginAct.start(this, SanFangLoginAct.QQ));
        findViewById(R.id.ib_weibo).setOnClickListener(v -> SanFangLoginAct.start(this, SanFangLoginAct.WEIBO));
    }

    private void onSubmitClick(View view) {
        // Only the username is trimmed. A username of only spaces is rejected, but a password of
        // only spaces passes and its spaces count toward the hash.
        String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入用户名和密码");
            return;
        }
        mUsername = username;
        mMd5pwd = Utils.getMd5(password);
        submit(mUsername, mMd5pwd).enqueue(this);
    }

    /**
     * 注册和绑定页面用：换标题和按钮文字，隐藏三方登录
     */
    protected void showAsForm(String name) {
        setTitle(name);
        ((Button) findViewById(R.id.btn_login)).setText(name);
        findViewById(R.id.ll_sanfang).setVisibility(View.GONE);
    }

    /**
     * Hook for subclasses. Here it is the login endpoint with a fixed third argument of 1.
     */
    protected Call<Data<Login>> submit(String username, String md5pwd) {
        return ServiceApi.BUILD.userLogin(username, md5pwd, 1);
    }

    /**
     * "200" 保存账号和登录信息并发送登录广播
     */
    @Override
    public void onResponse(Call<Data<Login>> call, Response<Data<Login>> response) {
        // Both checks matter: an HTTP success can still carry a code other than "200" in the body.
        if (response.isSuccessful() && "200".equals(response.body().result.code)) {
            Login.setUser(this, mUsername, mMd5pwd);
            Login.setCache(this, response.body().data);
            LoginBroadcastReceiver.sendLoginSuccessReceiver(this);
            finish();
        } else {
            // getTitle reflects any showAsForm call, so the toast names the form that was
            // submitted.
            ToastUtils.show(getTitle() + "失败");
        }
    }

    @Override
    public void onFailure(Call<Data<Login>> call, Throwable t) {
        ToastUtils.show("网络错误");
    }
}
