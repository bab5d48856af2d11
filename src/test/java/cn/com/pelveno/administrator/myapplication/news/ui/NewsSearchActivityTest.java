/*
 * Robolectric tests for the search screen submit a keyword typed into et_input, either through the
 * search IME action or through tv_search. They check the NewsSearchResultActivity intent, the
 * history list under rl_hository and the blank-keyword toast. open starts a fresh activity and
 * rebinds a and rv, so a second call shows whether the history outlived the old instance.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.view.View.GONE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest {
    NewsSearchActivity a;
    RecyclerView rv;

    private void open() {
        TestServer.reset();
        a = Robolectric.setupActivity(NewsSearchActivity.class);
        rv = a.findViewById(R.id.recycler_view);
    }

    private String opened() {
        // Returns null when nothing was started; otherwise it checks the target class and returns
        // the "result" keyword.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(NewsSearchResultActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("result");
    }

    private String search(String s, boolean ime) {
        EditText et = a.findViewById(R.id.et_input);
        et.setText(s);
        // 3 is EditorInfo.IME_ACTION_SEARCH; the other path clicks the search label instead.
        if (ime) et.onEditorAction(3); else a.findViewById(R.id.tv_search).performClick();
        TestServer.await(() -> true);
        return opened();
    }

    private String row(int i) {
        // Each history row is itself a TextView.
        return ((TextView) rv.getChildAt(i)).getText().toString();
    }

    private int hository() {
        return a.findViewById(R.id.rl_hository).getVisibility();
    }

    @Test
    public void searchesStoresAndClearsHistory() {
        open();
        assertEquals(GONE, hository());
        // Surrounding spaces are trimmed before the keyword is passed on.
        assertEquals("a", search(" a ", true));
        TestServer.await(() -> rv.getChildCount() == 1);
        // 0 is View.VISIBLE, so the first search makes the history block appear.
        assertEquals(0, hository());
        assertEquals("a", row(0));
        rv.getChildAt(0).performClick();
        assertEquals("a", opened());
        a.findViewById(R.id.ibn_del).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除历史记录？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog hides both the history block and its list.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> hository() == GONE);
        assertEquals(GONE, rv.getVisibility());
    }

    @Test
    public void blankKeywordToastsAndOpensNothing() {
        open();
        for (String s : new String[]{"", "  "}) {
            for (boolean ime : new boolean[]{true, false}) {
                ShadowToast.reset();
                assertNull(search(s, ime));
                assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals(GONE, hository());
    }

    @Test
    public void keywordStoredOnce() {
        open();
        search("b", true);
        search("b", false);
        search("c", false);
        // Reopening reads the stored history: the repeated b appears once, and keywords keep the
        // order of their first search.
        open();
        TestServer.await(() -> rv.getChildCount() == 2);
        assertEquals("b", row(0));
        assertEquals("c", row(1));
    }
}
