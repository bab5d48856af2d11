/*
 * Shows the screen reached after a third-party sign-in, where the user either registers a new
 * account or binds an existing one. The caller passes a provider code (WEIXIN, QQ or WEIBO)
 * through start; onCreate reads it into mBindType, and onSuccess uses it to pick the greeting and
 * the avatar placeholder. The bind button passes mBindType on to the bind screen, while
 * registration starts without it.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;

import com.squareup.picasso.Picasso;

/**
 * 三方登录后的选择页面（注册新账号或绑定已有账号）
 */
public class SanFangLoginAct extends BaseSuperActivity {

    public static final int WEIXIN = 1;
    public static final int QQ = 2;
    public static final int WEIBO = 3;
    /**
     * Provider code from the launching intent; it defaults to WEIXIN when the extra is absent, and
     * other values are not rejected.
     */
    private int mBindType;

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, SanFangLoginAct.class);
        // The extra key "Integer" must match the key read in onCreate.
        starter.putExtra("Integer", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //先显示一个loading状态
        FrameLayout frameLayout = new FrameLayout(getBaseContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frameLayout.addView(new ProgressBar(getBaseContext()), params);
        // This loading view is replaced at once, because onSuccess is called synchronously below
        // and sets the real layout.
        setContentView(frameLayout);
        mBindType = getIntent().getIntExtra("Integer", WEIXIN);
        onSuccess();
    }

    private void onSuccess() {
        setContentView(R.layout.activity_sanfang_login);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        setStatusBarColor(Color.WHITE);
        findViewById(R.id.btn_register).setOnClickListener(this::onRegisterClick);
        findViewById(R.id.btn_bind).setOnClickListener(this::onBindClick);
        setSupportActionBar(R.id.action_bar);
        TextView hello = findViewById(R.id.tv_hello);
        // A code outside the three constants leaves the layout's own greeting text unchanged.
        if (mBindType == WEIXIN) {
            hello.setText("亲爱的微信用户");
        }
        if (mBindType == WEIBO) {
            hello.setText("亲爱的新浪微博用户");
        }
        if (mBindType == QQ) {
            hello.setText("亲爱的QQ用户");
        }

        ImageView iv_head = findViewById(R.id.iv_head);
        // The placeholder and error image default to the weixin image, so any code other than
        // WEIBO or QQ shows it.
        int placeHold = R.mipmap.weixin;
        if (mBindType == WEIBO) placeHold = R.mipmap.weibo;
        if (mBindType == QQ) placeHold = R.mipmap.qq;
        // The same fixed image is requested for every provider; only the image shown while loading
        // or on error differs.
        Picasso.with(this).load("https://cdn.example/beauty/master/one/image_a.jpg").transform(new CircleTransform()).placeholder(placeHold).error(placeHold).into(iv_head);

    }

    private void onFailure() {
        onBackPressed();
    }

    private void onBindClick(View view) {
        SanFangBindUserAct.start(this, mBindType);
    }

    private void onRegisterClick(View view) {
        startActivity(SanFangRegisterAct.class);
    }

}
