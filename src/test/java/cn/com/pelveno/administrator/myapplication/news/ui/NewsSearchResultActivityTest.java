/*
 * Robolectric tests for the search result screen start it with keyword "k" against a canned
 * "news/search" reply. They check the request, the read-only keyword field, which row layout and
 * target screen each item gets, load-more paging, and the no-result and failure states. list
 * builds the reply JSON, and row scrolls a position into view and waits until it is bound.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchResultActivityTest {
    NewsSearchResultActivity a;
    RecyclerView rv;

    // News list from id, type, photo count triples
    private static String list(int... v) {
        String s = "";
        for (int i = 0; i < v.length; i += 3) {
            String p = "";
            for (int j = 0; j < v[i + 2]; j++) p += ",'http://127.0.0.1:1/p'";
            s += ",{'Id':" + v[i] + ",'type':" + v[i + 1] + ",'title':'t" + v[i] + "','filename':'f" + v[i]
                    + "','photoList':[" + p.replaceFirst(",", "") + "]}";
        }
        // Quotes are written as single quotes and swapped at the end, so list(6, 1, 0) yields
        // [{"Id":6,"type":1,"title":"t6","filename":"f6","photoList":[]}].
        return ("[" + s.replaceFirst(",", "") + "]").replace('\'', '"');
    }

    private void open(String body) {
        TestServer.reset();
        TestServer.route("news/search", body);
        a = Robolectric.buildActivity(NewsSearchResultActivity.class,
                new Intent().putExtra("result", "k")).setup().get();
        rv = a.findViewById(R.id.recycler_view);
    }

    private View row(int i) {
        // Off-screen positions have no view holder, so the row is scrolled to and awaited before
        // it is read.
        rv.scrollToPosition(i);
        TestServer.await(() -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void showsPagesOfRowsAndOpensEachKind() {
        // Items 1 to 3 are type 1 with one, two and no photos, item 4 is type 2 and item 5 is type
        // 3.
        open(TestServer.ok(list(1, 1, 1, 2, 1, 2, 3, 1, 0, 4, 2, 1, 5, 3, 1)));
        TestServer.await(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals("/news/search?keyword=k&start=0 ", TestServer.REQUESTS.get(0));
        assertEquals("k", ((TextView) a.findViewById(R.id.et_input)).getText().toString());
        assertFalse(a.findViewById(R.id.et_input).isEnabled());
        assertEquals(2, ((LinearLayout) row(1).findViewById(R.id.ll_two)).getChildCount());
        // Each row's layout is marked by a distinctive view, listed here, and the next array gives
        // the screen each row opens.
        int[] ids = {R.id.iv_picture, R.id.ll_two, R.id.tv_from, R.id.iv_cover, R.id.iv_filephoto};
        Class<?>[] opens = {NewsArticleActivity.class, NewsArticleActivity.class, NewsArticleActivity.class,
                NewsVideoActivity.class, NewsImageActivity.class};
        for (int i = 0; i < 5; i++) {
            assertNotNull(row(i).findViewById(ids[i]));
            row(i).performClick();
            Intent in = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[i].getName(), in.getComponent().getClassName());
            // The video row passes its filename, f4, as "String"; the others pass their id as
            // "Long".
            if (i == 3) assertEquals("f4", in.getStringExtra("String"));
            else assertEquals(i + 1, in.getLongExtra("Long", 0));
            // Only the three type 1 rows are checked for the grey title after being opened.
            if (i < 3) {
                TestServer.await(() -> true);
                assertEquals(Color.parseColor("#999999"), ((TextView) row(i).findViewById(R.id.tv_title)).getCurrentTextColor());
            }
        }
        TestServer.route("news/search", TestServer.ok(list(6, 1, 0)));
        a.onLoadmore((SmartRefreshLayout) a.findViewById(R.id.refresh_layout));
        TestServer.await(() -> rv.getAdapter().getItemCount() == 6);
        // After a first page of five items, the next request asks for start=1.
        assertEquals("/news/search?keyword=k&start=1 ", TestServer.REQUESTS.get(1));
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void noResultOrFailure() {
        open(TestServer.ok("[]"));
        TestServer.await(() -> a.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
        // An empty first page shows the no-result text and turns load-more off, which is read from
        // the layout's private flag.
        assertFalse((boolean) ReflectionHelpers.getField(a.findViewById(R.id.refresh_layout), "mEnableLoadmore"));
        open(TestServer.FAIL);
        // A failed reply and a null reply both leave the no-result text hidden once the latest
        // dialog has closed.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_result).getVisibility());
        open(TestServer.ok("null"));
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void viewTypeFromTypeAndPhotoCount() {
        open(TestServer.ok(list(1, 1, 0, 2, 1, 1, 3, 1, 2, 4, 1, 3, 5, 2, 0, 6, 2, 2, 7, 3, 0, 8, 3, 1)));
        TestServer.await(() -> rv.getAdapter().getItemCount() == 8);
        // For type 1 the photo count decides: none gives 3, one gives 1, and two or three give 2.
        // Type 2 always gives 4 and type 3 gives 5.
        int[] want = {3, 1, 2, 2, 4, 4, 5, 5};
        for (int i = 0; i < want.length; i++) assertEquals(want[i], rv.getAdapter().getItemViewType(i));
    }
}
