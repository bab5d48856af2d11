/*
 * Main screen. A five-button RadioGroup switches between five tab fragments in one container and
 * sets the status bar color for each tab. At start it selects the home tab, retries the stored
 * login in the background, and adds the update and permission fragments. Other screens drive it
 * through setBottomButtonClick. setNewsIndex holds a news page in mNewsIndex, where -100 means
 * none is pending, until NewsFragment can apply it.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.version.UpdateFragment;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.service.LoginBroadcastReceiver;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主页面
 */
public class MainActivity extends BaseSuperActivity {

    private RadioGroup mRadioGroup;
    /**
     * Pending news page index, or -100 for none. NewsFragment reads it and resets it after loading
     * channels.
     */
    public int mNewsIndex = -100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSlideBackFinish(false);
        setStatusBarColor(getDrawableColor(R.color.colorPrimary));
        setContentView(R.layout.activity_main);
        mRadioGroup = findViewById(R.id.radio_group);
        // The order matters: a button's index in the group selects the fragment, tag and status
        // bar color at the same index.
        Fragment[] fragments = new Fragment[]{new HomeFragment(), new LiveBroadcastFragment(), new NewsFragment(), new WanDouFragment(), new CenterFragment()};
        // "news" is the tag that setNewsIndex looks up.
        String[] tags = new String[]{"home", "live broadcast", "news", "wan dou", "center"};
        // Records which tabs are already in the container, so each is added only once.
        boolean[] isAdds = new boolean[fragments.length];
        // Every selection first hides every fragment the manager holds, including the update and
        // permission fragments. A tab is then added to the container on its first selection, and
        // shown on later ones.
        mRadioGroup.setOnCheckedChangeListener((group, id) -> {
            // Maps the checked button id to its position in the group.
            int index = group.indexOfChild(group.findViewById(id));
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getFragmentTransaction().hide(fragment).commitAllowingStateLoss();
            }
            if (isAdds[index]) {
                getFragmentTransaction().show(fragments[index]).commitAllowingStateLoss();
            } else {
                getFragmentTransaction().add(R.id.fm_container, fragments[index], tags[index]).commitAllowingStateLoss();
                isAdds[index] = true;
            }
            setVariableStatusBarColor(index);
        });
        // Selects the home tab, which adds HomeFragment through the listener above.
        mRadioGroup.getChildAt(0).performClick();
        //尝试登录用户
        loginUser();
        //版本升级
        getFragmentTransaction().add(R.id.fm_container, new UpdateFragment()).commitAllowingStateLoss();
        //权限管理器
        getFragmentTransaction().add(R.id.fm_container, new PermissionsManagerFm()).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back from any tab but home returns to home; from home it does the default back action.
        if (mRadioGroup.indexOfChild(mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId())) != 0) {
            mRadioGroup.getChildAt(0).performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every fragment still held, then clears the cached login by passing null.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            getFragmentTransaction().remove(fragment).commitAllowingStateLoss();
        }
        Login.setCache(this, null);
    }

    //状态栏颜色
    private void setVariableStatusBarColor(int index) {
        // Default color; every case below overwrites it.
        int statusBarColor = getDrawableColor(R.color.colorAccent);
        boolean lightBar = false;
        switch (index) {
            case 0:
                statusBarColor = getDrawableColor(R.color.lightBlue);
                break;

            case 1:
                statusBarColor = getDrawableColor(R.color.colorAccent);
                break;

            case 2:
                // White, so the light-bar flag is set for dark status bar icons.
                statusBarColor = Color.WHITE;
                lightBar = true;
                break;

            case 3:
                statusBarColor = getDrawableColor(R.color.colorAccent);
                break;

            default:
                // Index 4: sellers get blue with the flag off, and everyone else gets yellow with
                // the light-bar flag on.
                if (CenterFragment.getUserType() == CenterFragment.USER_SELLER) {
                    statusBarColor = getDrawableColor(R.color.blue);
                } else {
                    statusBarColor = getDrawableColor(R.color.yellow);
                    lightBar = true;
                }
                break;
        }
        setStatusBarColor(statusBarColor);
        // The same flag is passed to both helpers.
        LightStatusBarUtils.setLightStatusBar(this, lightBar);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, lightBar);
    }

    private void loginUser() {
        Login.User user = Login.getUser(this);
        // Without a stored user there is no login attempt.
        if (user == null) return;
        ServiceApi.BUILD.userLogin(user.username, user.md5pwd, 1).enqueue(new retrofit2.Callback<Data<Login>>() {
            @Override
            public void onResponse(Call<Data<Login>> call, Response<Data<Login>> response) {
                // The && short-circuits, so the body is read only on HTTP success. Any other
                // reply, or a code other than "200", logs the user out through Login.exit.
                if (response.isSuccessful() && response.body().result.code.equals("200")) {
                    Log.d("LoginFm", response.body().data.toString());
                    // Caches the fresh login, then announces it with a broadcast.
                    Login.setCache(MainActivity.this, response.body().data);
                    LoginBroadcastReceiver.sendLoginSuccessReceiver(MainActivity.this);
                } else {
                    Login.exit(MainActivity.this);
                }
            }

            // A network failure changes nothing, so the stored user stays.
            @Override
            public void onFailure(Call<Data<Login>> call, Throwable t) {
            }
        });
    }

    /**
     * 模拟底部点击
     */
    public void setBottomButtonClick(int index) {
        // Ignores indexes past the last button. performClick on an unchecked button fires the tab
        // listener.
        if (mRadioGroup.getChildCount() > index) {
            mRadioGroup.getChildAt(index).performClick();
        }
    }

    /**
     * 设置新闻位置标识
     */
    public void setNewsIndex(int position) {
        // Stores the index first. If the news fragment is found, the index is applied now and
        // reset to -100; otherwise it waits for NewsFragment.initChannel.
        mNewsIndex = position;
        // commitAllowingStateLoss runs later, so right after the news tab is first added, this
        // lookup can still return null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("news");
        if (fragment != null && fragment instanceof NewsFragment) {
            ((NewsFragment) fragment).setViewPagerIndex(position);
            mNewsIndex = -100;
        }
    }

    /**
     * 获得新闻位置标识
     */
    public int getNewsIndex() {
        // Read by NewsFragment once its channels are loaded.
        return mNewsIndex;
    }
}
