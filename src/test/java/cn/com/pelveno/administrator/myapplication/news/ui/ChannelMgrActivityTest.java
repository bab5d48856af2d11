/*
 * Follows channel management from the database through ChannelMgrActivity back to the news tab.
 * Three channels are written with ChannelManagementlDb before MainActivity opens, and the news tab
 * shows them. The manager's list is tapped and dragged through ChannelItemTouchHelperCallBack. Its
 * result is then handed to the news fragment, whose tabs must follow the saved order and survive a
 * new activity. names reads the visible rows' texts.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.*;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static cn.com.pelveno.administrator.myapplication.main.ui.NewsFragmentTest.openNews;
import static cn.com.pelveno.administrator.myapplication.main.ui.NewsFragmentTest.tabs;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.application;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelMgrActivityTest {

    private static String names(RecyclerView rv) {
        // Awaited first, so that moves made just before are reflected in the rows being read.
        TestServer.await(() -> true);
        String s = "";
        for (int i = 0; i < rv.getChildCount(); i++) s += ((TextView) rv.getChildAt(i).findViewById(R.id.text)).getText();
        return s;
    }

    @Test
    public void tapReturnsTabDragSavesOrderOnTapOrBackAndRebuildsTabsInPlace() {
        TestServer.reset();
        TestServer.route("news/list", TestServer.ok("[]"));
        ChannelManagementlDb.ChannelSQL db = ChannelManagementlDb.build(application);
        // Loops from 'A' up to but not including 'D', giving three channels named A, B and C.
        for (char s = 'A'; s < 'D'; s++) db.add(s, "" + s);
        ActivityController<MainActivity> a = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment news = openNews(a.get());
        assertEquals("A,B,C,1", tabs(news));
        ChannelMgrActivity m = Robolectric.setupActivity(ChannelMgrActivity.class);
        RecyclerView rv = m.findViewById(R.id.recycler_view);
        // Tapping the third row without a drag returns result -6 with index 2, the same pair the
        // news fragment test feeds in to jump to that tab.
        rv.getChildAt(2).performClick();
        assertEquals(-6, shadowOf(m).getResultCode());
        assertEquals(2, shadowOf(m).getResultIntent().getIntExtra("Integer", 0));
        m = Robolectric.setupActivity(ChannelMgrActivity.class);
        rv = m.findViewById(R.id.recycler_view);
        // A long press on the first row must be handled before the drag calls below.
        assertTrue(rv.getChildAt(0).performLongClick());
        ChannelItemTouchHelperCallBack cb = new ChannelItemTouchHelperCallBack();
        NewsAdapter n = new NewsAdapter(null);
        // onMove with holders of types 1 and 2 from a fresh NewsAdapter returns false, and the
        // list stays ABC.
        assertFalse(cb.onMove(rv, n.createViewHolder(rv, 1), n.createViewHolder(rv, 2)));
        assertEquals("ABC", names(rv));
        // Moving position 0 to 2 yields CBA, which means the two ends are swapped; an insert would
        // have given BCA.
        assertTrue(cb.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(2)));
        assertEquals("CBA", names(rv));
        rv.getChildAt(2).performClick();
        // After a drag, a tap returns 16 instead of -6.
        assertEquals(16, shadowOf(m).getResultCode());
        m = Robolectric.setupActivity(ChannelMgrActivity.class);
        rv = m.findViewById(R.id.recycler_view);
        // A new manager reads CBA back, so the swap was saved.
        assertEquals("CBA", names(rv));
        // Swapping 0 and 1 turns CBA into BCA, and back must also return 16 with this order saved.
        assertTrue(cb.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1)));
        m.onBackPressed();
        assertEquals(16, shadowOf(m).getResultCode());
        news.onActivityResult(6, 16, shadowOf(m).getResultIntent());
        TestServer.await(() -> true);
        // Handing the result to the news fragment rebuilds its tabs as B, C, A and resets to item
        // 0.
        assertEquals("B,C,A,0", tabs(news));
        // click_3 then selects item 2 of the rebuilt tabs.
        a.get().findViewById(R.id.click_3).performClick();
        assertEquals("B,C,A,2", tabs(news));
        a.pause().stop().destroy();
        // A fresh activity shows the saved order and index after the old one is destroyed.
        assertEquals("B,C,A,2", tabs(openNews(Robolectric.setupActivity(MainActivity.class))));
    }
}
