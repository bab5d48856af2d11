/*
 * Robolectric tests cover the password login and the platform flows, where SanFangRegisterAct and
 * SanFangBindUserAct reuse LoginActivity's form and SanFangLoginAct offers the choice between
 * them. setUp makes user/login fail by default and lets register and bind succeed. A success is
 * proved by the activity finishing, the first request's text, the stored user and cached name, and
 * at least one broadcast.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The password value that each request and the stored user must carry when 123456 is typed.
     */
    static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";

    @Before
    public void setUp() {
        TestServer.reset();
        // The failing-login test relies on this reply with code 400; the success test routes its
        // own reply instead.
        TestServer.route("user/login", "{\"result\":{\"code\":\"400\"}}");
        TestServer.route("user/register", TestServer.ok("{\"name\":\"bob\",\"type\":1,\"head\":\"http://x/h\"}"));
        TestServer.route("user/bind", TestServer.ok("{\"name\":\"cat\",\"type\":2,\"head\":\"http://x/h\"}"));
    }

    /**
     * Builds the given class with an intent or null, fills both fields and clicks the login
     * button.
     */
    private LoginActivity submit(Class<? extends LoginActivity> c, Intent i, String user, String pwd) {
        LoginActivity a = Robolectric.buildActivity(c, i).setup().get();
        ((EditText) a.findViewById(R.id.et_username)).setText(user);
        ((EditText) a.findViewById(R.id.et_password)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    private void assertLoggedIn(LoginActivity a, String name, String request) {
        // Finishing marks a completed login; setUp reset the server, so index 0 is this submit's
        // request.
        TestServer.await(a::isFinishing);
        assertEquals(request, TestServer.REQUESTS.get(0));
        assertEquals(MD5, Login.getUser(a).md5pwd);
        assertEquals(name, Login.getCache(a).name);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() > 0);
    }

    @Test
    public void loginPostsMd5StoresTheUserAndBroadcasts() {
        TestServer.route("user/login", TestServer.ok("{\"name\":\"ann\",\"type\":1,\"head\":\"http://x/h\"}"));
        // The name is trimmed, and a plain login sends type=1.
        assertLoggedIn(submit(LoginActivity.class, null, " ann ", "123456"), "ann", "/user/login username=ann&password=" + MD5 + "&type=1");
    }

    @Test
    public void emptyFieldOrWrongPasswordStoresNothing() {
        for (String[] f : new String[][]{{"", "123456"}, {"ann", ""}}) {
            submit(LoginActivity.class, null, f[0], f[1]);
            assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        }
        LoginActivity a = submit(LoginActivity.class, null, "ann", "bad");
        TestServer.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // One request in all means that the two blank forms sent nothing.
        assertEquals(1, TestServer.REQUESTS.size());
        assertFalse(a.isFinishing());
        assertNull(Login.getUser(a));
        // type 0 is what the cache holds when no login was stored.
        assertEquals(0, Login.getCache(a).type);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void platformButtonsOpenTheChoiceWithTheirType() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // The three buttons map in order to types 1, 2 and 3, passed as the "Integer" extra.
        int[] ids = {R.id.ib_weixin, R.id.ib_qq, R.id.ib_weibo};
        for (int t = 1; t <= 3; t++) {
            a.findViewById(ids[t - 1]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(SanFangLoginAct.class.getName(), i.getComponent().getClassName());
            assertEquals(t, i.getIntExtra("Integer", 0));
        }
    }

    @Test
    public void choiceGreetsThePlatformAndOpensRegisterOrBind() {
        String[] hello = {"亲爱的微信用户", "亲爱的QQ用户", "亲爱的新浪微博用户"};
        int[] head = {R.mipmap.weixin, R.mipmap.qq, R.mipmap.weibo};
        for (int t = 1; t <= 3; t++) {
            Intent in = new Intent().putExtra("Integer", t);
            // Each type picks its greeting and head icon; register opens its screen, and bind
            // forwards the type.
            SanFangLoginAct a = Robolectric.buildActivity(SanFangLoginAct.class, in).setup().get();
            assertEquals(hello[t - 1], ((TextView) a.findViewById(R.id.tv_hello)).getText().toString());
            assertEquals(head[t - 1], shadowOf(((ImageView) a.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
            a.findViewById(R.id.btn_register).performClick();
            assertEquals(SanFangRegisterAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            a.findViewById(R.id.btn_bind).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(SanFangBindUserAct.class.getName(), i.getComponent().getClassName());
            assertEquals(t, i.getIntExtra("Integer", 0));
        }
    }

    @Test
    public void registerCreatesTheAccount() {
        // Registering sends no type parameter.
        assertLoggedIn(submit(SanFangRegisterAct.class, null, "bob", "123456"), "bob", "/user/register username=bob&password=" + MD5);
    }

    @Test
    public void bindLogsInForThePlatform() {
        Intent i = new Intent().putExtra("Integer", 3);
        // The type from the intent, 3, is appended as type=3.
        assertLoggedIn(submit(SanFangBindUserAct.class, i, "cat", "123456"), "cat", "/user/bind username=cat&password=" + MD5 + "&type=3");
    }
}
