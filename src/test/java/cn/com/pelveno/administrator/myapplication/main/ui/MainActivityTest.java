/*
 * Drives MainActivity under Robolectric through its bottom bar, back key, status bar styling and
 * login with a stored user. TestServer is reset before every test. bottomBar locates the bar by
 * where it sits in the layout. The login helper routes a canned reply whose result code the caller
 * picks. It also writes a stored user and a stale cached Login before the activity is created, so
 * the activity finds both when it starts.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so that routes and recorded requests from an earlier test do not
        // carry over.
        TestServer.reset();
    }

    /** The bottom bar: the carousel inside the home tab holds a radio_group too. */
    static RadioGroup bottomBar(MainActivity activity) {
        // Depends on layout order: the bar must stay the last child of the container's parent, or
        // the cast below fails or returns the wrong view.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.fm_container).getParent();
        return (RadioGroup) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void startsOnHomeAndEachTabOpensItsFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RadioGroup group = bottomBar(activity);
        // Tags and fragment classes pair by index with the bar's first five children, so index 2
        // means the "news" tag and NewsFragment.
        String[] tags = {"home", "live broadcast", "news", "wan dou", "center"};
        Class<?>[] types = {HomeFragment.class, LiveBroadcastFragment.class, NewsFragment.class, WanDouFragment.class, CenterFragment.class};
        for (int i = 0; i < tags.length; i++) {
            group.getChildAt(i).performClick();
            // Awaits a condition that is already true before reading the fragment manager, so the
            // switch started by the click can settle first.
            TestServer.await(() -> true);
            assertTrue(types[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag(tags[i])));
            for (String t : tags) {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag(t);
                // For every tag, a fragment counts as shown only if it exists and is visible. Only
                // the clicked tab's fragment may pass, and the tag serves as the failure message.
                assertEquals(t, t.equals(tags[i]), f != null && f.isVisible());
            }
        }
        // The loop ends on the center tab, so this click checks that going back to home hides
        // center and checks button index 0.
        group.getChildAt(0).performClick();
        TestServer.await(() -> true);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("center").isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertEquals(0, group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
    }

    @Test
    public void backReturnsHomeThenLeavesAndStatusBarFollowsTab() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        RadioGroup g = bottomBar(a);
        // Expected status bar color for each tab index. Tabs 2 and 4 must also set the light
        // status bar flag, and every other tab must clear it.
        int[] colors = {0xFF03A9F4, 0xFFFF4081, -1, 0xFFFF4081, 0xFFFFC107};
        for (int i = 0; i < 5; i++) {
            g.getChildAt(i).performClick();
            assertEquals(colors[i], a.getWindow().getStatusBarColor());
            // The mask keeps only the light status bar bit; for tab 2 the result must be non-zero.
            int light = a.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            assertEquals(i == 2 || i == 4, light != 0);
        }
        // The loop ended on tab 4, so the first back press must return to the first tab without
        // finishing. Only the second press, made on home, finishes the activity.
        a.onBackPressed();
        assertEquals(g.getChildAt(0).getId(), g.getCheckedRadioButtonId());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Builds the activity without creating it, so the stored user and a cached Login named "old"
     * are written before setup. The code string becomes result.code in the routed reply: "200" is
     * the accepted path and "201" the refused one.
     */
    private MainActivity login(String code) {
        TestServer.route("user/login", "{\"result\":{\"code\":\"" + code + "\"},\"data\":{\"name\":\"buyer\",\"type\":1,\"head\":\"h\"}}");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        Login.setUser(c.get(), "buyer", "e14fcd72fc01736928c70c08a0328de5");
        Login.setCache(c.get(), new Login(9, "old", 1, "", null, ""));
        return c.setup().get();
    }

    @Test
    public void storedUserLogsInAndCenterShowsIt() {
        MainActivity a = login("200");
        bottomBar(a).getChildAt(4).performClick();
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for a view whose text matches "buyer". The found list is
        // reused across evaluations, so once it is filled the condition stays true.
        TestServer.await(() -> {
            a.getWindow().getDecorView().findViewsWithText(found, "buyer", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        assertEquals("buyer", Login.getCache(a).name);
        // The recorded request must carry the stored username, the stored password value and
        // type=1 in its body after the path.
        assertTrue(TestServer.REQUESTS.contains("/user/login username=buyer&password=e14fcd72fc01736928c70c08a0328de5&type=1"));
    }

    @Test
    public void refusedLoginClearsCache() {
        MainActivity a = login("201");
        // With code "201", the cached name "old" must become empty; reaching this condition is the
        // test's only check.
        TestServer.await(() -> Login.getCache(a).name.isEmpty());
    }
}
