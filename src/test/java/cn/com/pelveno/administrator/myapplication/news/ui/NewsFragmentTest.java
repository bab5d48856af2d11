/*
 * Robolectric tests drive the news list inside MainActivity against canned TestServer replies.
 * open routes page 0 and starts the activity. The tests then read row titles, tap rows and call
 * load-more and refresh directly, checking the start offset each request carried. Every helper
 * reaches the live NewsFragment through list, which needs the controller a that open sets.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import cn.com.pelveno.administrator.myapplication.*;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static cn.com.pelveno.administrator.myapplication.main.ui.NewsFragmentTest.openNews;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.application;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NewsFragmentTest {
    private ActivityController<MainActivity> a;

    /**
     * Takes the first child of the fragment openNews returns, waits until that child holds a
     * fragment of its own and returns it; the lookup is redone on each call against a.get().
     */
    private NewsFragment list() {
        Fragment f = openNews(a.get()).getChildFragmentManager().getFragments().get(0);
        TestServer.await(() -> f.getChildFragmentManager().getFragments().size() > 0);
        return (NewsFragment) f.getChildFragmentManager().getFragments().get(0);
    }

    private RecyclerView rv() {
        return list().getView().findViewById(R.id.recycler_view);
    }

    /**
     * Rebuilds the comma-terminated title list on each attempt until it contains wait and returns
     * the last snapshot, such as "t9,t7,t5,"; the one-slot array lets the lambda hand the result
     * out.
     */
    private String rows(String wait) {
        String[] s = {""};
        TestServer.await(() -> {
            RecyclerView r = rv();
            s[0] = "";
            for (int i = 0; i < r.getChildCount(); i++) s[0] += ((TextView) r.getChildAt(i).findViewById(R.id.tv_title)).getText() + ",";
            return s[0].contains(wait);
        });
        return s[0];
    }

    private String tap(int i) {
        rv().getChildAt(i).performClick();
        TestServer.await(() -> true);
        Intent n = shadowOf(a.get()).getNextStartedActivity();
        // getShortClassName gives a package-relative name such as ".news.ui.NewsArticleActivity";
        // dropping nine characters leaves "NewsArticleActivity", and the extras append as
        // "Bundle[{Long=9}]".
        return n.getComponent().getShortClassName().substring(9) + n.getExtras();
    }

    private void more(String page, String start) {
        TestServer.route("news/list", page);
        int n = TestServer.REQUESTS.size();
        list().onLoadmore((SmartRefreshLayout) list().getView().findViewById(R.id.refresh_layout));
        TestServer.await(() -> TestServer.REQUESTS.size() > n);
        assertTrue(TestServer.REQUESTS.get(n).endsWith("start=" + start + " "));
    }

    private void open(String page0) {
        TestServer.reset();
        TestServer.route("news/list", page0);
        a = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String page(int... ids) {
        String s = "";
        // type is id % 3 + 1, so 9 maps to 1, 7 to 2 and 5 to 3; replaceFirst drops the leading
        // comma before the first item.
        for (int id : ids) s += ",{\"Id\":" + id + ",\"type\":" + (id % 3 + 1) + ",\"title\":\"t" + id + "\",\"filename\":\"f" + id + "\",\"photoList\":[]}";
        return TestServer.ok("[" + s.replaceFirst(",", "") + "]");
    }

    @Test
    public void page0ReplacesCacheMoreAppendsTapsOpenEachKind() {
        ChannelManagementlDb.build(application).add(5, "X");
        open(page(9, 7, 5));
        assertEquals("t9,t7,t5,", rows("t9"));
        assertTrue(TestServer.REQUESTS.contains("/news/list?channel=5&start=0 "));
        // Rows 9, 7 and 5 have types 1, 2 and 3, which open the article, video and image screens;
        // the video screen gets the filename instead of the id.
        assertEquals("NewsArticleActivityBundle[{Long=9}]", tap(0));
        assertEquals(0xFF999999, ((TextView) rv().findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals("NewsVideoActivityBundle[{String=f7}]", tap(1));
        assertEquals("NewsImageActivityBundle[{Long=5}]", tap(2));
        more(page(3), "1");
        assertEquals("t9,t7,t5,t3,", rows("t3"));
        // A new activity first shows the previous rows, and then page 0's reply replaces them with
        // t2 alone.
        a.pause().stop().destroy();
        open(page(2));
        assertEquals("t9,t7,t5,t3,", rows("t9"));
        assertEquals("t2,", rows("t2"));
    }

    @Test
    public void emptyPageDoesNotAdvanceStartRefreshResetsItFailureShowsSnackbar() {
        ChannelManagementlDb.build(application).add(6, "X");
        open(page(9));
        rows("t9");
        more(page(), "1");
        // The empty page before left the offset at 1, so this request still asks for start=1.
        more(page(6), "1");
        assertEquals("t9,t6,", rows("t6"));
        more(page(), "2");
        TestServer.route("news/list", page(8));
        // Refresh replaces the rows and resets the offset, so the following load-more asks for
        // start=1 again.
        list().onRefresh((SmartRefreshLayout) list().getView().findViewById(R.id.refresh_layout));
        assertEquals("t8,", rows("t8"));
        more(page(4), "1");
        // After the reply at start 1 the offset is 2; a failure shows the snackbar, and the next
        // call shows that it leaves the offset at 2.
        more(TestServer.FAIL, "2");
        TextView[] t = {null};
        TestServer.await(() -> (t[0] = list().getView().findViewById(R.id.snackbar_text)) != null);
        assertEquals("网络崩溃了, 请刷新试试", t[0].getText() + "");
        more(TestServer.ok("null"), "2");
        int[] n = {0};
        // Twenty failing checks before the condition holds give the null reply time to be handled
        // before the rows are compared.
        TestServer.await(() -> ++n[0] > 20);
        assertEquals("t8,t4,", rows("t4"));
        a.recreate();
        NewsContainerFragment c = (NewsContainerFragment) a.get().getSupportFragmentManager().findFragmentByTag("news").getChildFragmentManager().getFragments().get(0);
        // Calling create again on the recreated container still leaves exactly one child fragment.
        c.create();
        TestServer.await(() -> true);
        assertEquals(1, c.getChildFragmentManager().getFragments().size());
    }
}
