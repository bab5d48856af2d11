/*
 * Opens ProductDetailActivity through its start method with a canned product reply. It checks the
 * rendered summary, the image pager and browser, the spec dialog, and the slide between the
 * summary and the detail tabs. open asserts that the first request asks for id 7. texts flattens a
 * view tree into its TextView texts, each followed by "|". slide sends a down, move, move, up
 * gesture along y. The class runs on a 400 by 1600 dp screen.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProductDetailTest {
    /**
     * Fixture for id 7 with prices 10 to 20, two photos, two price specs and one parameter; the
     * second test edits it with String.replace.
     */
    static final String JSON = "{\"Id\":7,\"userid\":1,\"companyName\":\"Shop\",\"logo\":\"l\",\"offer\":1,\"code\":\"c\",\"title\":\"Tea\","
            + "\"priceRangeMin\":10,\"priceRangeMax\":20,\"numMin\":5,\"collectNum\":3,\"detail\":\"<p>D</p>\",\"productCount\":4,"
            + "\"photoList\":[{\"photo\":\"a\"},{\"photo\":\"b\"}],\"priceList\":[{\"guige\":\"Red\"},{\"guige\":\"Blue\"}],\"params\":[{\"name\":\"N\",\"value\":\"V\"}]}";

    private ProductDetailActivity open(String json) {
        TestServer.reset();
        TestServer.route("product", json);
        Activity from = Robolectric.setupActivity(Activity.class);
        ProductDetailActivity.start(from, 7);
        // The intent that start sent from a plain host activity is replayed into the built
        // activity, so the id arrives through the real extras.
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TestServer.await(() -> a.getSupportFragmentManager().getFragments().size() > 0);
        assertEquals("/product?id=7 ", TestServer.REQUESTS.get(0));
        return a;
    }

    static String texts(View v) {
        // A TextView adds its text plus "|" and is not descended into. Empty texts still add "|",
        // so "||" at the start means two empty text views.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        // Views that are neither a TextView nor a ViewGroup add nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private void slide(View v, int from, int to) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp and x stays at 100 while y moves. For example,
        // slide(info, 1000, 300) sends y values 1000, 650, 300 and 300.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        TestServer.await(() -> true);
    }

    @Test
    public void showsProductAndSlidesToDetails() {
        ProductDetailActivity a = open(TestServer.ok(JSON));
        View info = a.findViewById(R.id.slideLayout);
        // In order, the prefix holds the title, the price range built from priceRangeMin and
        // priceRangeMax, numMin, the first spec, the company name, collectNum and productCount,
        // between fixed labels.
        assertTrue(texts(info).startsWith("||Tea|¥10～¥20|起批量|≥5|已选|Red|Shop|3|收藏|4|商品|"));
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the first image must launch a browser that receives both photo strings under the
        // "ArrayList" extra.
        pager.getChildAt(0).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList("a", "b"), browse.getStringArrayListExtra("ArrayList"));
        ViewPager images = Robolectric.buildActivity(ImageBrowser.class, browse).setup().get().findViewById(R.id.view_pager);
        assertEquals(2, images.getAdapter().getCount());
        // The spec button opens a dialog that lists the title, the price range and both specs.
        a.findViewById(R.id.img_type).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("Tea||¥10～¥20|Red|Blue|"));
        ShadowDialog.getLatestDialog().dismiss();
        // Sliding up from y 1000 to 300 switches to the details: mTvPull shows, mTab hides, and
        // the first page loads the detail HTML into a WebView.
        slide(info, 1000, 300);
        assertEquals(View.VISIBLE, a.mTvPull.getVisibility());
        assertEquals(View.GONE, a.mTab.getVisibility());
        ViewGroup content = a.findViewById(R.id.fl_content);
        assertEquals("<p>D</p>", shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        TestServer.await(() -> texts(content).equals("N：V|"));
        // Sliding back down from 300 to 1000 restores the summary state.
        slide(info, 300, 1000);
        assertEquals(View.GONE, a.mTvPull.getVisibility());
        assertEquals(View.VISIBLE, a.mTab.getVisibility());
    }

    @Test
    public void missingFieldLeavesViewsEmpty() {
        // Removing only the code field leaves every data text empty while the fixed labels remain,
        // so one missing field blanks the whole summary.
        ProductDetailActivity a = open(TestServer.ok(JSON.replace("\"code\":\"c\",", "")));
        assertTrue(texts(a.findViewById(R.id.slideLayout)).startsWith("||||||||收藏||商品|"));
    }
}
