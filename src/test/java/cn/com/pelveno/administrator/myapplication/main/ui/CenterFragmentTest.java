/*
 * Tests the fragment tagged "center", opened by the fifth bottom-bar button. openCenter starts
 * MainActivity with an optional cached Login of a given type and clicks that button. assertShows
 * waits for the single child fragment and checks its class, name, status bar color and icon
 * lightness, then checks that its login button opens LoginActivity.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {
    static final String HEAD = "http://127.0.0.1:1/h.png";
    MainActivity a;

    private Fragment openCenter(int type) {
        TestServer.reset();
        a = Robolectric.setupActivity(MainActivity.class);
        // Type 0 leaves no cached login; types 1 and 2 are expected to give the buyer and seller
        // views.
        if (type > 0) Login.setCache(a, new Login(1, "ann", type, "A", HEAD, "t"));
        MainActivityTest.bottomBar(a).getChildAt(4).performClick();
        // An always-true condition just runs the looper once, so the work queued by the click
        // settles.
        TestServer.await(() -> true);
        return a.getSupportFragmentManager().findFragmentByTag("center");
    }

    private void assertLoginOpened() {
        assertEquals(LoginActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
    }

    private void assertShows(Fragment center, Class<?> type, int color, boolean light) {
        TestServer.await(() -> center.getChildFragmentManager().getFragments().size() == 1);
        Fragment f = center.getChildFragmentManager().getFragments().get(0);
        assertTrue(type.isInstance(f));
        assertEquals("ann", ((TextView) f.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals(a.getResources().getColor(color), a.getWindow().getStatusBarColor());
        assertEquals(light, (a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        f.getView().findViewById(R.id.ib_login).performClick();
        assertLoginOpened();
    }

    @Test
    public void loggedOutEveryViewAsksForLoginThenALoginShowsTheUser() {
        Fragment center = openCenter(0);
        // The first child of the root's first child holds the items clicked below, and each one is
        // expected to ask for login.
        ViewGroup g = (ViewGroup) ((ViewGroup) ((ViewGroup) center.getView()).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < g.getChildCount(); i++) {
            ShadowToast.reset();
            shadowOf(a).clearNextStartedActivities();
            g.getChildAt(i).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertLoginOpened();
        }
        assertTrue(center.getChildFragmentManager().getFragments().isEmpty());
        // The login answer carries type 2, so after the form succeeds the center should show the
        // seller view.
        TestServer.route("user/login", TestServer.ok("{\"name\":\"ann\",\"type\":2,\"head\":\"" + HEAD + "\"}"));
        Intent i = shadowOf(a).getNextStartedActivity();
        // The intent captured from the last click is used to build LoginActivity, because
        // Robolectric does not launch started activities by itself.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        ((EditText) l.findViewById(R.id.et_username)).setText("ann");
        ((EditText) l.findViewById(R.id.et_password)).setText("pw");
        l.findViewById(R.id.btn_login).performClick();
        // Nothing reopens the center tab here, so this passes only if the fragment updates from
        // the login that the form broadcasts.
        assertShows(center, SellerCenterFragment.class, R.color.blue, false);
    }

    @Test
    public void cachedTypeOneShowsBuyerCenterTypeTwoSeller() {
        assertShows(openCenter(1), BuyersCenterFragment.class, R.color.yellow, true);
        assertShows(openCenter(2), SellerCenterFragment.class, R.color.blue, false);
    }
}
