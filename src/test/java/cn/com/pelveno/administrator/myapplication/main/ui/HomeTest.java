/*
 * Drives the home tab of MainActivity against TestServer routes, and checks HomeAdapter rows
 * directly. homeTab serves two carousel entries and thirty guess items. It then checks that pager
 * and dots stay in sync, along with row texts, click targets, the bar fading with scroll and the
 * shortcuts into the news tab. adapterRowTypesAndTitle checks row types and the fourth row's
 * visibility.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;
import cn.com.pelveno.administrator.myapplication.main.bean.GuessWant;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsSearchActivity;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class HomeTest {

    static int checked(RadioGroup g) {
        // Turns the checked button's id into its position among the group's children.
        return g.indexOfChild(g.findViewById(g.getCheckedRadioButtonId()));
    }

    static void started(Activity a, Class<?> c) {
        assertEquals(c.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeTab() {
        TestServer.reset();
        TestServer.route("home/carousel", TestServer.ok("[{},{}]"));
        StringBuilder rows = new StringBuilder("[");
        // Pids 1 to 29 plus one empty object make 30 guess items.
        for (int i = 1; i < 30; i++) rows.append("{\"pid\":" + i + ",\"title\":\"T\",\"shopname\":\"S\",\"price\":\"9.5\"},");
        TestServer.route("home/guess", TestServer.ok(rows.append("{}]").toString()));
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // 34 rows are expected: the 30 guess items plus four fixed rows above them.
        TestServer.await(() -> list.getAdapter().getItemCount() == 34 && list.getChildCount() > 5);
        ViewPager pager = list.getChildAt(0).findViewById(R.id.view_pager);
        RadioGroup dots = list.getChildAt(0).findViewById(R.id.radio_group);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        assertEquals(1, checked(dots));
        dots.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, list.getChildAt(3).getVisibility());
        View row = list.getChildAt(4);
        // The fifth child is the first guess row, pid 1, showing title, shop name and price.
        assertEquals("T|S|¥ 9.5|", ProductDetailTest.texts(row));
        row.performClick();
        started(a, ProductDetailActivity.class);
        assertEquals(1L, shadowOf(a).getNextStartedActivity().getLongExtra("Long", 0));
        a.findViewById(R.id.tv_search).performClick();
        started(a, NewsSearchActivity.class);
        list.getChildAt(1).findViewById(R.id.rbtn_more).performClick();
        started(a, MoreClassActivity.class);
        View bar = a.findViewById(R.id.ll_bar);
        list.scrollBy(0, 110);
        // After 110 pixels the alpha should be about half, within 2 of 127. At 410 pixels it
        // should be a full 255, and back at the top it should be 0.
        assertEquals(127, bar.getBackground().getAlpha(), 2);
        list.scrollBy(0, 300);
        assertEquals(255, bar.getBackground().getAlpha());
        list.scrollBy(0, -410);
        assertEquals(0, bar.getBackground().getAlpha());
        RadioGroup bottom = MainActivityTest.bottomBar(a);
        list.getChildAt(1).findViewById(R.id.rbtn_news).performClick();
        assertEquals(2, checked(bottom));
        // The news shortcut is expected to leave index -100, and the click_2 item index 1.
        assertEquals(-100, a.getNewsIndex());
        bottom.getChildAt(0).performClick();
        list.getChildAt(2).findViewById(R.id.click_2).performClick();
        assertEquals(2, checked(bottom));
        assertEquals(1, a.getNewsIndex());
    }

    @Test
    public void adapterRowTypesAndTitle() {
        Activity a = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        // Built with null and then given an empty carousel list, the adapter is expected to show
        // four rows, with the fourth INVISIBLE until guess items arrive.
        HomeAdapter adapter = new HomeAdapter(null);
        list.setAdapter(adapter);
        a.setContentView(list);
        adapter.setCarouselImage(Collections.emptyList());
        TestServer.await(() -> list.getChildCount() == 4);
        assertEquals(View.INVISIBLE, list.getChildAt(3).getVisibility());
        adapter.setGuessWant(Arrays.asList(new GuessWant(), new GuessWant()));
        TestServer.await(() -> list.getChildCount() == 6);
        int[] types = new int[6];
        for (int i = 0; i < 6; i++) types[i] = adapter.getItemViewType(i);
        // Types 0 to 3 belong to the fixed rows, and each guess item has type 4.
        assertEquals("[0, 1, 2, 3, 4, 4]", Arrays.toString(types));
        assertEquals(View.VISIBLE, list.getChildAt(3).getVisibility());
    }
}
