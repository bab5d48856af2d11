/*
 * Covers the article, picture gallery and video screens. open launches each screen through its
 * static start method from a plain host activity and builds it from the recorded intent, so the
 * screen reads real extras. text and vis read a view's text or visibility by id. load waits for
 * the WebView's chrome client, then reports progress 100. The article tests follow a full reply
 * into the header, lists and share dialog, and failed or empty replies through the retry panel.
 * The gallery and video tests check paging, bar toggling and playback.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailScreensTest {
    @Before
    public void setUp() {
        // Each test starts with a clean server, so REQUESTS.get(0) is the screen's own first
        // request.
        TestServer.reset();
    }

    private static <T extends Activity> T open(Class<T> c, Consumer<Activity> start) {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The lambda calls the screen's start method with the host, whose shadow then holds the
        // intent that start sent.
        start.accept(host);
        return Robolectric.buildActivity(c, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void load(Activity a) {
        WebView web = a.findViewById(R.id.web_view);
        // Waits until a chrome client is attached, then reports progress 100, the value a finished
        // page load gives.
        TestServer.await(() -> shadowOf(web).getWebChromeClient() != null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        TestServer.await(() -> true);
    }

    @Test
    public void articleShowsPageHeaderListsAndShares() {
        // Full reply with one recommended item whose list_id is 7, one review, and separate page
        // and share URLs.
        TestServer.route("news/article", TestServer.ok("{\"title\":\"T\",\"source\":\"S\",\"crtime\":\"C\",\"zannum\":\"5\",\"readnum\":\"9\","
                + "\"articleURL\":\"http://a/1\",\"shareUrl\":\"http://s/1\",\"sharePhoto\":\"p\",\"list\":[{\"list_id\":7,\"list_title\":\"R\"}],"
                + "\"reviewlist\":[{\"review_nickname\":\"N\",\"review_content\":\"good\"}]}"));
        NewsArticleActivity a = open(NewsArticleActivity.class, h -> NewsArticleActivity.start(h, 3));
        load(a);
        // The id 3 given to start must appear as the id query of the first request.
        assertTrue(TestServer.REQUESTS.get(0).startsWith("/news/article?id=3 "));
        assertEquals("http://a/1", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("T S C 5 9", text(a, R.id.tv_title) + " " + text(a, R.id.tv_source) + " " + text(a, R.id.tv_crtime)
                + " " + text(a, R.id.tv_zannum) + " " + text(a, R.id.tv_readnum));
        // With counts, lists and reviews present, all these views must be visible; the failure
        // test checks the same ids hidden.
        for (int id : new int[]{R.id.tv_zannum, R.id.tv_readnum, R.id.tv_recommend, R.id.tv_comment, R.id.tv_more_comment, R.id.ibn_share})
            assertEquals(View.VISIBLE, vis(a, id));
        RecyclerView rec = a.findViewById(R.id.recycler_view), com = a.findViewById(R.id.recycler_view2);
        assertEquals("R", ((TextView) rec.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("good", ((TextView) com.getChildAt(0).findViewById(R.id.tv_review_content)).getText().toString());
        rec.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a recommendation opens another article screen that carries list_id 7 as its
        // "Long" extra.
        assertEquals(7, next.getLongExtra("Long", 0));
        a.findViewById(R.id.tv_more_comment).performClick();
        assertEquals(ArticleCommentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Runs the share flow twice, cancelled first and confirmed second, so only RESULT_OK may
        // produce the success toast.
        for (int r : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            a.findViewById(R.id.ibn_share).performClick();
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals("微信 QQ 新浪微博", items.getAdapter().getItem(0) + " " + items.getAdapter().getItem(1) + " " + items.getAdapter().getItem(2));
            // Choosing item position 1 must start a chooser wrapping a plain ACTION_SEND.
            items.performItemClick(null, 1, 1);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // (?s) lets . match across newlines, so the text only has to start with the title and
            // end with shareUrl.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)T.*http://s/1"));
            shadowOf(a).receiveResult(chooser, r, null);
            // No toast has appeared before the cancelled round, so null there proves that
            // cancelling shows none.
            assertEquals(r == Activity.RESULT_OK ? "分享成功" : null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void articleFailureRetriesAndShareWaitsForLoad() {
        // With a failing route, no article has loaded, and the share button must show no dialog.
        TestServer.route("news/article", TestServer.FAIL);
        NewsArticleActivity a = open(NewsArticleActivity.class, h -> NewsArticleActivity.start(h, 4));
        a.findViewById(R.id.ibn_share).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        TestServer.await(() -> vis(a, R.id.restart_container) == View.VISIBLE);
        // An ok reply with null data must keep the retry container visible, as a failure does.
        TestServer.route("news/article", TestServer.ok("null"));
        a.findViewById(R.id.tv_restart).performClick();
        TestServer.await(() -> vis(a, R.id.restart_container) == View.VISIBLE);
        // Minimal reply with a title, an empty zannum and a page URL; the retry click must hide
        // the container right away.
        TestServer.route("news/article", TestServer.ok("{\"title\":\"T\",\"zannum\":\"\",\"articleURL\":\"http://a/2\"}"));
        a.findViewById(R.id.tv_restart).performClick();
        assertEquals(View.GONE, vis(a, R.id.restart_container));
        load(a);
        // Three requests in all, one per attempt: the failure, the null reply and this one, each
        // for id 4.
        assertEquals(3, TestServer.REQUESTS.size());
        assertTrue(TestServer.REQUESTS.get(2).startsWith("/news/article?id=4 "));
        assertEquals(View.GONE, vis(a, R.id.restart_container));
        assertEquals("T", text(a, R.id.tv_title));
        // An empty zannum and missing counts, lists and reviews must hide all these views.
        for (int id : new int[]{R.id.tv_zannum, R.id.tv_readnum, R.id.tv_recommend, R.id.tv_comment, R.id.tv_more_comment})
            assertEquals(View.GONE, vis(a, id));
    }

    @Test
    public void galleryPagesPhotosAndTapTogglesBars() {
        // A null gallery reply leaves the title empty. The counter lets the condition pass only on
        // the 21st evaluation after the request is recorded.
        TestServer.route("news/picture", TestServer.ok("null"));
        NewsImageActivity e = open(NewsImageActivity.class, h -> NewsImageActivity.start(h, 6));
        int[] n = {0};
        TestServer.await(() -> TestServer.REQUESTS.size() > 0 && ++n[0] > 20);
        assertEquals("", text(e, R.id.tv_title));
        // Reset so that the second gallery's request becomes REQUESTS.get(0).
        TestServer.reset();
        TestServer.route("news/picture", TestServer.ok("{\"title\":\"G\",\"source\":\"S\",\"crtime\":\"C\",\"readnum\":\"9\",\"filephoto\":[\"http://x/1\",\"http://x/2\",\"http://x/3\"]}"));
        NewsImageActivity a = open(NewsImageActivity.class, h -> NewsImageActivity.start(h, 5));
        TestServer.await(() -> text(a, R.id.tv_title).length() > 0);
        assertTrue(TestServer.REQUESTS.get(0).startsWith("/news/picture?id=5 "));
        // The title view holds the page counter, a carriage return, then the title; for example,
        // "1/3\rG" is the first of three photos.
        assertEquals("1/3\rG S C 9", text(a, R.id.tv_title) + " " + text(a, R.id.tv_source) + " " + text(a, R.id.tv_crtime) + " " + text(a, R.id.tv_readnum));
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping to the last page changes the counter to 3/3 and keeps the title.
        pager.setCurrentItem(2);
        assertEquals("3/3\rG", text(a, R.id.tv_title));
        // Waits until all three photo pages exist as children before tapping one.
        TestServer.await(() -> pager.getChildCount() == 3);
        View photo = pager.getChildAt(0);
        // The first tap hides both the action bar and the bottom view, and the second tap shows
        // them again.
        photo.performClick();
        assertEquals(View.GONE, vis(a, R.id.action_bar));
        assertEquals(View.GONE, vis(a, R.id.ll_bottom_view));
        photo.performClick();
        assertEquals(View.VISIBLE, vis(a, R.id.action_bar));
        assertEquals(View.VISIBLE, vis(a, R.id.ll_bottom_view));
    }

    @Test
    public void videoPlaysGivenUrlAndBackLeaves() {
        NewsVideoActivity a = open(NewsVideoActivity.class, h -> NewsVideoActivity.start(h, "http://v/1.mp4"));
        VideoView v = a.findViewById(R.id.video_view);
        // The URL given to start must be played as given and started, with a MediaController
        // attached.
        assertEquals("http://v/1.mp4", shadowOf(v).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(v).getCurrentVideoState());
        assertTrue(ReflectionHelpers.getField(v, "mMediaController") instanceof MediaController);
        // The back button must finish the screen.
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }
}
