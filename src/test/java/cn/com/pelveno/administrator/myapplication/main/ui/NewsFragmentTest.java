/*
 * Checks that the news tab builds one tab per channel from the news/channel reply and keeps the
 * chosen tab index across activities. tabs renders a fragment's tab labels followed by the pager's
 * current item, for example "A,B,C,1". openNews clicks the third bar button and waits until that
 * string shows at least one label. started reads the short class name of the next launched
 * activity.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.com.pelveno.administrator.myapplication.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    public static String tabs(Fragment f) {
        TabLayout t = f.getView().findViewById(R.id.tab_layout);
        String s = "";
        for (int i = 0; i < t.getTabCount(); i++) s += t.getTabAt(i).getText() + ",";
        return s + ((ViewPager) f.getView().findViewById(R.id.view_pager)).getCurrentItem();
    }

    public static Fragment openNews(MainActivity a) {
        MainActivityTest.bottomBar(a).getChildAt(2).performClick();
        TestServer.await(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag("news");
            // With no tabs the string is just the current item, for example "0", which is length
            // 1. A length above one therefore means at least one label such as "A," is present.
            return f != null && f.getView() != null && tabs(f).length() > 1;
        });
        return a.getSupportFragmentManager().findFragmentByTag("news");
    }

    private static String started(MainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void fetchesChannelsOnceOpensSavedOrPickedTab() {
        TestServer.reset();
        TestServer.route("news/channel", TestServer.ok("null"));
        MainActivityTest.bottomBar(Robolectric.setupActivity(MainActivity.class)).getChildAt(2).performClick();
        // A null channel payload is served first. The counter makes the condition true only on its
        // 21st evaluation, which gives the fragment time to handle that empty reply.
        int[] n = {0};
        TestServer.await(() -> ++n[0] > 20);
        TestServer.route("news/channel", TestServer.ok("{\"arr1\":[{\"Id\":1,\"type\":\"A\"},{\"Id\":2,\"type\":\"B\"},{\"Id\":3,\"type\":\"C\"}]}"));
        // A second activity is set up after the real list is routed; its news tab must show A, B
        // and C with item 1 selected.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment f = openNews(c.get());
        assertEquals("A,B,C,1", tabs(f));
        // The search and channel management buttons each launch their own screen, and started
        // compares the class name relative to the app package.
        f.getView().findViewById(R.id.ib_search).performClick();
        assertEquals(".news.ui.NewsSearchActivity", started(c.get()));
        f.getView().findViewById(R.id.ib_channel_management).performClick();
        assertEquals(".news.ui.ChannelMgrActivity", started(c.get()));
        // Result code -6 with extra "Integer" set to 2 must move the pager to item 2.
        f.onActivityResult(6, -6, new Intent().putExtra("Integer", 2));
        assertEquals("A,B,C,2", tabs(f));
        c.pause().stop().destroy();
        TestServer.reset();
        // After destroy and a server reset, a fresh activity still shows the three channels and
        // item 2, so both outlive the activity.
        assertEquals("A,B,C,2", tabs(openNews(Robolectric.setupActivity(MainActivity.class))));
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // Clicking click_2 in a new activity must bring the news tab back to item 1.
        a.findViewById(R.id.click_2).performClick();
        assertEquals("A,B,C,1", tabs(openNews(a)));
        // REQUESTS was emptied at the reset, so the later activities must have built their tabs
        // without a channel request.
        assertFalse(TestServer.REQUESTS.toString().contains("channel"));
    }
}
